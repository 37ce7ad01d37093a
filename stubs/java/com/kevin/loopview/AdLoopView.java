package com.kevin.loopview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.kevin.loopview.internal.BaseLoopAdapter;
import com.kevin.loopview.internal.LoopData;

/**
 * 代替 LoopView 库的 AdLoopView（无仓库提供）：广告轮播图。refreshData 换数据，
 * startAutoLoop 后每 5 秒翻到下一张（到末尾回到第一张），离开窗口时停止。
 */
public class AdLoopView extends FrameLayout {

	private static final long INTERVAL = 5000;

	private final ViewPager pager;
	private BaseLoopAdapter adapter;
	private BaseLoopAdapter.OnItemClickListener onItemClickListener;
	private boolean looping;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (adapter != null && adapter.getCount() > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getCount());
			}
			postDelayed(this, INTERVAL);
		}
	};

	public AdLoopView(Context context) {
		this(context, null);
	}

	public AdLoopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void refreshData(LoopData data) {
		adapter = new BaseLoopAdapter(data);
		adapter.setOnItemClickListener(onItemClickListener);
		pager.setAdapter(adapter);
	}

	public void startAutoLoop() {
		removeCallbacks(next);
		looping = true;
		postDelayed(next, INTERVAL);
	}

	public void setOnClickListener(BaseLoopAdapter.OnItemClickListener listener) {
		onItemClickListener = listener;
		if (adapter != null) {
			adapter.setOnItemClickListener(listener);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (looping) {
			startAutoLoop();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
