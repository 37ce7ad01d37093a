/*
 * Static activity list shared process-wide, plus a maxSize value of nine.
 */
package com.pritalio.weizi.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
	public static List<Activity> activities = new ArrayList<Activity>();
	public static int maxSize = 9;
}
