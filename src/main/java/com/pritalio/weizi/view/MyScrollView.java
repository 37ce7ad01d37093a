/*
 * A ScrollView that takes a touch stream from its children only when ScrollView itself would and
 * the gesture detector sees a mostly vertical scroll, so mainly horizontal drags stay with child
 * views.
 */
package com.pritalio.weizi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

	private GestureDetector gestureDetector;
	View.OnTouchListener touchListener;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(new GestureListener());
		setFadingEdgeLength(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// && short-circuits, so the detector is fed only the events ScrollView already wants to
		// intercept.
		return super.onInterceptTouchEvent(ev)
				&& gestureDetector.onTouchEvent(ev);
	}

	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Vertical wins only when strictly larger, e.g. distanceX 30 and distanceY 10 return
			// false.
			return Math.abs(distanceY) > Math.abs(distanceX);
		}
	}
}
