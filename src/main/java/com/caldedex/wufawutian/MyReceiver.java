/*
 * Turns a broadcast's extras into a screen to open: onReceive passes zero to
 * AppShortCutUtil.setCount, reads DataType, DataId and PageUrl, and hands them to go. go maps
 * DataType to a target activity. If a task based on this package is running it starts the target
 * directly; otherwise it starts the app's launch activity with the target on top of it.
 */
package com.caldedex.wufawutian;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.caldedex.wufawutian.my.MyCouponActivity;
import com.caldedex.wufawutian.my.MyCoursesActivity;
import com.caldedex.wufawutian.tool.AppShortCutUtil;

import java.util.List;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			AppShortCutUtil.setCount(0, context);
			// Bundle.getInt yields 0 when DataType is absent, and go sets no target class for 0 or
			// any value outside 1 to 6.
			int DataType = bundle.getInt("DataType");
			String DataId = bundle.getString("DataId");
			String PageUrl = bundle.getString("PageUrl");
			go(context, DataType, DataId, PageUrl);
		}
	}

	public static void go(Context context, int DataType, String DataId, String PageUrl) {
		Intent intent = new Intent();
		if (DataType == 1) {
			intent.setClass(context, LectureContentActivity.class);
			intent.putExtra("id", DataId);
			
		} else if (DataType == 2) {
			intent.setClass(context, CourseContentActivity.class);
			intent.putExtra("id", DataId);
			
		} else if (DataType == 3) {
			intent.setClass(context, PackageContentActivity.class);
			intent.putExtra("id", DataId);
			
		} else if (DataType == 4) {
			intent.setClass(context, MyCouponActivity.class);
			
		} else if (DataType == 5) {
			intent.setClass(context, MyCoursesActivity.class);
			intent.putExtra("type", 2);
			
		} else if (DataType == 6) {
			intent.setClass(context, WebBrowserActivity.class);
			intent.putExtra("name", "活动页");
			intent.putExtra("Mlink", PageUrl);
		}
		
		if(isAppRunning(context, context.getPackageName())){
			// A receiver's context is not an activity, so NEW_TASK is needed to start an activity
			// from it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			
		} else {
			// With no task of this app, the launch intent goes first in the array so the target
			// opens above the app's entry screen and Back returns there instead of leaving the
			// app.
			Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			Intent[] intents = {i, intent};
			context.startActivities(intents);
		}
	}
	
	/**
	 * 是否正在运行
	 * @param context 上下文
	 * @param packageName 包名
	 * @return boolean
	 */
	public static boolean isAppRunning(Context context, String packageName) {
		boolean isAppRunning = false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Scans at most 100 tasks and matches on each task's base activity package, stopping at
		// the first hit.
		List<RunningTaskInfo> list = am.getRunningTasks(100);
		if(list.size() > 0){
			for (RunningTaskInfo info : list) {
				if (info.baseActivity.getPackageName().equals(packageName)) {
					isAppRunning = true;
					break;
				}
			}
		}
		return isAppRunning;
	}
}
