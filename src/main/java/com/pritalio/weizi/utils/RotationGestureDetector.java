/*
 * Turns two-finger touch movement into rotation callbacks. The line between pointers 0 and 1 is
 * measured by its slope, and each move reports to the listener the change in atan angle in degrees
 * along with the midpoint of the two pointers.
 */
package com.pritalio.weizi.utils;

import android.view.MotionEvent;

public class RotationGestureDetector {
	
	private RotationListener listener;
	private static final int MAX_ANGLE = 120;
	
	private float x1;
	private float x2;
	private float y1;
	private float y2;
	
	private float previousSlope;
	private float currentSlope;

	public RotationGestureDetector(RotationListener listener){
		this.listener = listener;
	}
	
	public void onTouchEvent(MotionEvent event){
		switch(event.getActionMasked()){
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// Resets the reference slope when a finger lands or lifts with two pointers in the
			// event, so the next move measures from the new pair.
			if(event.getPointerCount() == 2){
				previousSlope = computeSlope(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(event.getPointerCount()>1){
				currentSlope = computeSlope(event);
				double deltaAngle = 
						Math.toDegrees(Math.atan(currentSlope)) - 
						Math.toDegrees(Math.atan(previousSlope));
				// atan keeps angles within -90..90, so turning past vertical jumps by about 180
				// degrees; changes over 120 are not reported, yet the slope still updates below.
				if(Math.abs(deltaAngle)<=MAX_ANGLE){
					if(listener!=null)
					listener.onRotation((float)deltaAngle, (x2+x1)/2, (y2+y1)/2);
				}
				previousSlope = currentSlope;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
	}
	
	private float computeSlope(MotionEvent event){
		 x1 = event.getX(0);
		 y1 = event.getY(0);
		 x2 = event.getX(1);
		 y2 = event.getY(1);
		// Float division does not throw: a vertical line gives infinite slope, whose atan is 90
		// degrees, and identical points give NaN.
		return (y2-y1)/(x2-x1);
	}
}
