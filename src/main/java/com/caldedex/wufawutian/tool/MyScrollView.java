/*
 * A ScrollView with scroll bars hidden that reports scroll changes, scroll stop, reaching the top
 * and reaching the bottom to four optional listeners. onScrollChanged drives all four. Stop
 * detection is debounced through mHandler, which delivers a message 200 ms after the latest change
 * and is cleared on detach. The scroll helpers post their work to run later on the view's message
 * queue.
 */
package com.caldedex.wufawutian.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
	public interface OnMyScrollChangeListener {
		public void onMyScrollChange(MyScrollView v, int l, int t, int oldl, int oldt);
	}

	public interface OnMyScrollStopListener {
		public void onMyScrollStop(MyScrollView v);
	}

	public interface OnMyScrollTopListener {
		public void onMyScrollTop(MyScrollView v);
	}

	public interface OnMyScrollBottomListener {
		public void onMyScrollBottom(MyScrollView v);
	}

	private OnMyScrollChangeListener onMyScrollChangeListener;
	private OnMyScrollStopListener onMyScrollStopListener;
	private OnMyScrollTopListener onMyScrollTopListener;
	private OnMyScrollBottomListener onMyScrollBottomListener;
	/**
	 * Message 1 means scrolling has stopped; the no-argument Handler delivers on the looper of the
	 * thread that created the view.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (MyScrollView.this.onMyScrollStopListener != null) {
					MyScrollView.this.onMyScrollStopListener.onMyScrollStop(MyScrollView.this);
				}
				break;
			default:
			}
		}
	};

	public MyScrollView(Context context){
		this(context,null);
	}

	public MyScrollView(Context context,AttributeSet attrs){
		this(context,attrs,0);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Width and height are truncated to int for the RelativeLayout params, and the position is
	 * applied through setX/setY.
	 */
	public MyScrollView(Context context,float x,float y,float w,float h){
		super(context);	
		setX(x);
		setY(y);
		setLayoutParams(new RelativeLayout.LayoutParams((int)w,(int)h));
		
		init();
	}

	private void init() {
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onMyScrollChangeListener != null) {
			onMyScrollChangeListener.onMyScrollChange(this, l, t, oldl, oldt);
		}
		if (onMyScrollStopListener != null) {
			mHandler.removeCallbacksAndMessages(null);// 每次滚动改变都要把上次的滚动停止detection删除掉
			// Each change restarts the timer, so the stop callback fires once, 200 ms after the
			// last movement.
			mHandler.sendEmptyMessageDelayed(1, 200);
		}
		if (onMyScrollTopListener != null) {
			// Fires only when the offset crosses into the top, e.g. oldt 30 to t 0, not on every
			// change while already at 0.
			if (oldt > 0 && t <= 0) {
				onMyScrollTopListener.onMyScrollTop(this);
			}
		}
		if (onMyScrollBottomListener != null) {
			// Fires on every change that ends with the visible height plus the offset reaching the
			// content range, e.g. height 800 and range 2000 from t 1200, not only on the crossing.
			if (getHeight() + t >= computeVerticalScrollRange()) {
				onMyScrollBottomListener.onMyScrollBottom(this);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops a pending stop message so its callback does not fire after the view is detached.
		mHandler.removeCallbacksAndMessages(null);
	}

	public void setOnMyScrollChangeListener(OnMyScrollChangeListener onMyScrollChangeListener) {
		this.onMyScrollChangeListener = onMyScrollChangeListener;
	}

	public void removeOnMyScrollChangeListener() {
		this.onMyScrollChangeListener = null;
	}

	public void setOnMyScrollStopListener(OnMyScrollStopListener onMyScrollStopListener) {
		this.onMyScrollStopListener = onMyScrollStopListener;
	}

	public void removeOnMyScrollStopListener() {
		this.onMyScrollStopListener = null;
	}

	public void setOnMyScrollTopListener(OnMyScrollTopListener onMyScrollTopListener) {
		this.onMyScrollTopListener = onMyScrollTopListener;
	}

	public void removeOnMyScrollTopListener() {
		this.onMyScrollTopListener = null;
	}

	public void setOnMyScrollBottomListener(OnMyScrollBottomListener onMyScrollBottomListener) {
		this.onMyScrollBottomListener = onMyScrollBottomListener;
	}

	public void removeOnMyScrollBottomListener() {
		this.onMyScrollBottomListener = null;
	}

	/**
	 * Posting defers the jump until after work already queued, such as a pending layout, so the
	 * content size is known.
	 */
	public void scrollToTop() {
		post(new Runnable() {
			@Override
			public void run() {
				fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}

	public void scrollToBottom() {
		post(new Runnable() {
			@Override
			public void run() {
				fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	public void scrollTo(int offsetY) {
		scrollTo(0, offsetY);
	}

	public void scrollTo(final int offsetX, final int offsetY) {
		post(new Runnable() {
			@Override
			public void run() {
				// Calls the ScrollView implementation directly, because a plain scrollTo here
				// would resolve to this override and post again without end.
				MyScrollView.super.scrollTo(offsetX, offsetY);
			}
		});
	}

}
