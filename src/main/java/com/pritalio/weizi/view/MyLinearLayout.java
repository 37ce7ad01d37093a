/*
 * Detects a downward drag on this layout and calls a registered RefreshListener when the finger is
 * released more than 200 pixels below where it went down. The refreshing flag is set on each
 * trigger and cleared by finishRefresh.
 */
package com.pritalio.weizi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout implements View.OnTouchListener {

	private static final String TAG = "TAG";
	private static final int MIN_DISTANCE = 20;
	private float downY;
	private float upY;
	private boolean refreshing;

	public MyLinearLayout(Context context) {
		super(context);

	}

	public MyLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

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

		case MotionEvent.ACTION_MOVE:
			break;

		case MotionEvent.ACTION_UP:
			upY = event.getY();
			// MIN_DISTANCE * 10 = 200, e.g. down at 100, up at 350 gives 250 > 200 and triggers;
			// upward drags never do.
			if (upY - downY > MIN_DISTANCE * 10) {
				refreshing = true;
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			}
			break;
		}

		// Returning true claims the whole gesture, so ACTION_UP reaches this view.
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
