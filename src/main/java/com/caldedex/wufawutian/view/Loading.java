/*
 * A loading box, 52 units square times the density scale and centred on the screen, with an
 * indeterminate ProgressBar drawn by dialog_loading; hide() removes it from its parent.
 */
package com.caldedex.wufawutian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.caldedex.wufawutian.R;
import com.caldedex.wufawutian.tool.DensityUtil;
import com.caldedex.wufawutian.tool.MyRelativeLayout;

public class Loading extends MyRelativeLayout {

	public Loading(Context context) {	
		this(context, null, 0);
	}
	
	public Loading(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
		
	public Loading(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		float FZ_Scale = DensityUtil.getScale(context);
		
		// With scale 2 the box is 104×104 px, and on a 1080 px wide screen its x is (1080 − 104) /
		// 2 = 488.
		int w = (int) (52 * FZ_Scale);
		int h = (int) (52 * FZ_Scale);

		//设置界面坐标和大小
		this.setFrame(
			(float) ((DensityUtil.getWidth(context) - w) / 2),
			(float) ((DensityUtil.getHeight(context) - h) / 2),
			(float) w,
			(float) h
		);

		this.setGravity(Gravity.CENTER); //居中显示
		this.setBackgroundResource(R.drawable.loading_bg);
		
        ProgressBar loadView = new ProgressBar(context);
        // The spinner is 52 raw pixels, not scaled, and is centred by the gravity set above.
        loadView.setLayoutParams(new RelativeLayout.LayoutParams(52, 52));
        
        loadView.setIndeterminateDrawable(getResources().getDrawable(R.drawable.dialog_loading));
        
        this.setTag(100000);
        this.addView(loadView);
	}
    
	/**
	 * Does nothing visible when there is no parent; the exception is swallowed.
	 */
	public void hide()
	{
		if(this != null)
		try {
			((ViewGroup)this.getParent()).removeView(this);
		} catch (Exception e) {

		}
	}
}
