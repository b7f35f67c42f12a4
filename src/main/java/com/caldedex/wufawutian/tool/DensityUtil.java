package com.caldedex.wufawutian.tool;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen measures in pixels; every layout of the app is computed from these.
 */
public class DensityUtil {

	static DisplayMetrics metrics(Context context) {
		// These metrics follow the current configuration, so width and height swap on rotation.
		return context.getResources().getDisplayMetrics();
	}

	/** Pixels per dp (DisplayMetrics.density): a blank of 10 at a scale of 3.0 gives 30 px. */
	public static float getScale(Context context) {
		return metrics(context).density;
	}

	/** Screen width in px. */
	public static int getWidth(Context context) {
		return metrics(context).widthPixels;
	}

	/** Full screen height in px, status bar included. */
	public static int getHeight(Context context) {
		return metrics(context).heightPixels;
	}

	/** Height of the status bar in px, 0 when the system has none. */
	public static int getStatusBarHeight(Context context) {
		// Looks up the platform's own dimension by name; an id of 0 means it does not exist.
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}
}
