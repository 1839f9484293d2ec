/*
 * Keeps one static, mutable list of activities shared by the whole process.
 */
package com.ixnenor.truecontrol.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityUtils {

	public static List<Activity> activityList = new ArrayList<Activity>(); // 存储Activity

}
