package com.pritalio.weizi.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.Context;

import java.util.List;

/**
 * Queries running tasks through ActivityManager and can lift the keyguard.
 */
public class TaskUtils {
	/**
	 * Returns 1 when the package tops the first of up to 20 running tasks, 2 when it tops another,
	 * 3 otherwise; an empty list makes get(0) throw.
	 */
	public static int getPackageStatus(Context ctx, String packageName){
		
		//获得ActivityManager服务的对象  
		ActivityManager mActivityManager = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);  
		
		//获得正在运行的Task(任务)  
		List<RunningTaskInfo> taskList = mActivityManager.getRunningTasks(20);  
		//应用程序位于堆栈的顶层
		if(taskList.get(0).topActivity.getPackageName().equals(packageName)){
			return 1;
		}
		for(RunningTaskInfo info :taskList ){
			//应用程序在后台
			if(info.topActivity.getPackageName().equals(packageName)){
				return 2;
			}
		}
		//应用程序不存在
		return 3;
	}
	
	public static  boolean isActivityRunning(Context ctx, String packageName,Activity activity){
		 boolean isRuning = false;
		 ActivityManager activityManager = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
		 List<RunningTaskInfo> tasksInfoList = activityManager.getRunningTasks(20);
		 for(RunningTaskInfo taskInfo : tasksInfoList){
			
			 // Matches by class name against the top activity of any listed task; a null activity
			 // always gives false.
			 if(activity != null && taskInfo.topActivity.getClassName().equals(activity.getClass().getName())){
				 isRuning = true;
				break; 
			 }
		 }
		 return isRuning;
	}
	 
	public static void unlockKeyguard(Context ctx){
		 KeyguardManager km = (KeyguardManager )ctx.getSystemService(Context.KEYGUARD_SERVICE);
        // Only acts while the keyguard restricts input; the lock object is not kept after
        // disabling.
        if(km.inKeyguardRestrictedInputMode()){
        	KeyguardLock kl = km.newKeyguardLock("");
        	//解锁
        	kl.disableKeyguard();
        }
	}
}
