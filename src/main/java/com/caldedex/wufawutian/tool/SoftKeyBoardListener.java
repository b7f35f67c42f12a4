/*
 * Registers a global-layout listener on the activity's decor view that compares the window's
 * visible height with the last height it accepted, and calls keyBoardShow or keyBoardHide on a
 * large change. State lives in a new instance per call, and a show must come before a hide.
 */
package com.caldedex.wufawutian.tool;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells an activity when the soft keyboard opens or closes, from the change of the window's
 * visible height; the hide event reports the height that the show event reported.
 */
public class SoftKeyBoardListener {

	public interface OnSoftKeyBoardChangeListener {
		void keyBoardShow(int height);

		void keyBoardHide(int height);
	}

	View rootView;
	int visibleHeight;
	int keyboardHeight;

	public static void setListener(Activity activity, final OnSoftKeyBoardChangeListener listener) {
		final SoftKeyBoardListener self = new SoftKeyBoardListener();
		self.rootView = activity.getWindow().getDecorView();
		self.rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				self.rootView.getWindowVisibleDisplayFrame(r);
				int height = r.height();
				// The first layout only sets the baseline height.
				if (self.visibleHeight == 0 || height == self.visibleHeight) {
					if (self.visibleHeight == 0) self.visibleHeight = height;
					return;
				}
				// 可见高度变小超过200px视为键盘弹出，恢复视为键盘收起
				if (self.keyboardHeight == 0 && self.visibleHeight - height > 200) {
					// From 1920 px visible to 1100 px, 820 is stored and reported; changes of 200
					// px or less leave the baseline unchanged.
					self.keyboardHeight = self.visibleHeight - height;
					self.visibleHeight = height;
					listener.keyBoardShow(self.keyboardHeight);
				} else if (self.keyboardHeight > 0 && height - self.visibleHeight > 200) {
					int h = self.keyboardHeight;
					self.keyboardHeight = 0;
					self.visibleHeight = height;
					listener.keyBoardHide(h);
				}
			}
		});
	}
}
