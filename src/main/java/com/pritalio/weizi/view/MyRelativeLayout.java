/*
 * A LinearLayout that calls a registered RefreshListener when the finger is released more than 200
 * pixels above where it went down. The refreshing flag is set on each trigger and cleared by
 * finishRefresh.
 */
package com.pritalio.weizi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class MyRelativeLayout extends LinearLayout implements View.OnTouchListener {

	private static final String TAG = "TAG";
	private static final int MIN_DISTANCE = 20;
	private float downY;
	private float upY;
	private boolean refreshing;

	public MyRelativeLayout(Context context) {
		super(context);

	}

	public MyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * Returns false without acting, so wherever this is set as a listener the touched view still
	 * handles its own events.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			break;

		case MotionEvent.ACTION_UP:
			upY = event.getY();
			// downY - upY measures upward travel, e.g. down at 500, up at 250 gives 250 > 200 and
			// triggers.
			if (downY - upY > MIN_DISTANCE * 10) {
				refreshing = true;
				if (refreshListener != null) {
					refreshListener.onRefresh();
					org.xutils.common.util.LogUtil.i("加载了====");
				}
			}
			break;
		}

		// True for every event; without it the view would not receive the ACTION_UP this check
		// needs.
		return true;
	}

	public RefreshListener refreshListener;

	// 注册self.setRefersh(refreshListener);
	public void setRefersh(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void finishRefresh() {
		refreshing=false;
	}

	public interface RefreshListener {
		public abstract void onRefresh();
	}

}
