package com.caldedex.wufawutian.tool;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Number badge on the launcher icon, through the badge broadcast that launchers with badges
 * listen for; 0 clears it, and launchers without badges ignore it.
 */
public class AppShortCutUtil {

	public static boolean setCount(int count, Context context) {
		try {
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			ComponentName component = launch == null ? null : launch.getComponent();
			Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
			// Negative counts are sent as 0, which clears the badge.
			intent.putExtra("badge_count", Math.max(count, 0));
			intent.putExtra("badge_count_package_name", context.getPackageName());
			// The class name is "" when the package has no launch activity.
			intent.putExtra("badge_count_class_name", component == null ? "" : component.getClassName());
			context.sendBroadcast(intent);
			return true;
		} catch (Exception e) {
			// true only means the broadcast went out, not that a launcher showed it.
			return false;
		}
	}
}
