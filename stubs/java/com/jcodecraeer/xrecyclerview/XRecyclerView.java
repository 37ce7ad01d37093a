package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 代替 XRecyclerView 库（无仓库提供）：可加头部 View 的 RecyclerView。
 * 在顶部下拉超过 80dp 后松手回调 onRefresh，滚到最后一项停下时回调 onLoadMore；
 * 回调后要等 refreshComplete / loadMoreComplete 才会再次触发。
 */
public class XRecyclerView extends RecyclerView {

	public interface LoadingListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int HEADER_TYPE = Integer.MIN_VALUE;

	private final ArrayList<View> headers = new ArrayList<View>();
	private LoadingListener listener;
	private WrapAdapter wrapAdapter;
	private boolean pullRefreshEnabled = true;
	private boolean loadingMoreEnabled = true;
	private boolean refreshing;
	private boolean loadingMore;
	private float downY = -1;

	public XRecyclerView(Context context) {
		super(context);
	}

	public XRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addHeaderView(View view) {
		headers.add(view);
		if (wrapAdapter != null) {
			wrapAdapter.notifyDataSetChanged();
		}
	}

	public void setLoadingListener(LoadingListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		pullRefreshEnabled = enabled;
	}

	public void setLoadingMoreEnabled(boolean enabled) {
		loadingMoreEnabled = enabled;
	}

	/** 这里加载更多时不画进度，样式不用 */
	public void setLoadingMoreProgressStyle(int style) {
	}

	public void refreshComplete() {
		refreshing = false;
	}

	public void loadMoreComplete() {
		loadingMore = false;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		wrapAdapter = new WrapAdapter(adapter);
		super.setAdapter(wrapAdapter);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = canScrollVertically(-1) ? -1 : ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			float pulled = ev.getRawY() - downY;
			if (downY >= 0 && pullRefreshEnabled && listener != null && !refreshing
					&& pulled > 80 * getResources().getDisplayMetrics().density) {
				refreshing = true;
				listener.onRefresh();
			}
			downY = -1;
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		if (state != SCROLL_STATE_IDLE || listener == null || !loadingMoreEnabled || loadingMore
				|| getAdapter() == null) {
			return;
		}
		int last = -1;
		LayoutManager manager = getLayoutManager();
		if (manager instanceof LinearLayoutManager) {
			last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
		} else if (manager instanceof StaggeredGridLayoutManager) {
			for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
				last = Math.max(last, position);
			}
		}
		if (last >= getAdapter().getItemCount() - 1) {
			loadingMore = true;
			listener.onLoadMore();
		}
	}

	/** 头部 View 在前，其后是调用方的 Adapter */
	private class WrapAdapter extends Adapter<ViewHolder> {

		private final Adapter<ViewHolder> inner;

		@SuppressWarnings("unchecked")
		WrapAdapter(Adapter<?> adapter) {
			inner = (Adapter<ViewHolder>) adapter;
			inner.registerAdapterDataObserver(new AdapterDataObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onItemRangeChanged(int start, int count) {
					notifyDataSetChanged();
				}

				@Override
				public void onItemRangeInserted(int start, int count) {
					notifyDataSetChanged();
				}

				@Override
				public void onItemRangeRemoved(int start, int count) {
					notifyDataSetChanged();
				}

				@Override
				public void onItemRangeMoved(int from, int to, int count) {
					notifyDataSetChanged();
				}
			});
		}

		@Override
		public int getItemCount() {
			// No refresh header or load-more footer rows here, unlike the library.
			return headers.size() + inner.getItemCount();
		}

		@Override
		public int getItemViewType(int position) {
			if (position < headers.size()) {
				return HEADER_TYPE + position;
			}
			return inner.getItemViewType(position - headers.size());
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType >= HEADER_TYPE && viewType < HEADER_TYPE + headers.size()) {
				View header = headers.get(viewType - HEADER_TYPE);
				if (header.getParent() instanceof ViewGroup) {
					((ViewGroup) header.getParent()).removeView(header);
				}
				return new ViewHolder(header) {
				};
			}
			return inner.onCreateViewHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			if (position >= headers.size()) {
				inner.onBindViewHolder(holder, position - headers.size());
			}
		}
	}
}
