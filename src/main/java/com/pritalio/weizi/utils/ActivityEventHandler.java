/*
 * Receives an activity and event code; every code hits default.
 */
package com.pritalio.weizi.utils;

import android.app.Activity;

public class ActivityEventHandler {
	
	public void handleActivityEvent(Activity activity, int event){
		switch(event){
		default:
			break;
		}
	}
}
