/*
 * An empty-state panel as wide as the screen: a 150×115 image centred near the top and, under it,
 * a grey label of the same width, with every size multiplied by the density scale. The panel's own
 * height is computed from the label's bottom plus a margin and then applied with setFrame at (0,
 * 0).
 */
package com.caldedex.wufawutian.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import com.caldedex.wufawutian.R;
import com.caldedex.wufawutian.tool.Config;
import com.caldedex.wufawutian.tool.DensityUtil;
import com.caldedex.wufawutian.tool.MyImageView;
import com.caldedex.wufawutian.tool.MyRelativeLayout;
import com.caldedex.wufawutian.tool.MyTextView;

public class NoContent extends MyRelativeLayout {	
	int 	leftTopSpace; //顶部留空高度，左边和顶部默认相等
	float 	FZ_Scale;

	public NoContent(Context context) {	
		this(context, null, 0);
	}
	
	public NoContent(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
		
	public NoContent(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);	

		this.FZ_Scale = DensityUtil.getScale(context); //分辨率放大倍数

		this.leftTopSpace = (int) (Config.blank * FZ_Scale); //顶部留空高度，左边和顶部默认相等
		
		int FZ_MainScreen_WIDTH = DensityUtil.getWidth(context); //界面宽度
		// Centres the image: a 1080 px screen with scale 3 gives (1080 − 450) / 2 = 315.
		float imageX = (FZ_MainScreen_WIDTH - 150 * FZ_Scale)/2;
		float imageY = 50 * FZ_Scale;
		float imageWidth = 150 * FZ_Scale;
		float imageHeight = 115 * FZ_Scale;
		MyImageView imageView = new MyImageView(context, imageX, imageY, imageWidth, imageHeight);
		imageView.setBackgroundResource(R.drawable.nocontent);	
		this.addView(imageView);
		
		float x = imageView.getX();
		// Taken from the image view's position and layout height, so the label follows wherever
		// the image ends.
		float imageBottom = imageView.getY() + imageView.getLayoutParams().height;
		
		// The gap between the image and the label equals leftTopSpace.
		float labelY = leftTopSpace + imageBottom;
		float labelWidth = imageView.getLayoutParams().width;
		float labelHeight = 30 * FZ_Scale;
		MyTextView label = new MyTextView(context, x, labelY, labelWidth, labelHeight);
		label.setGravity(Gravity.CENTER); //居中显示
		label.setTextSize(14);
		label.setTextColor(Color.parseColor("#999999"));
		label.setText("暂无内容");
		this.addView(label);

		float nocontent_W, nocontent_H;
		nocontent_W = FZ_MainScreen_WIDTH;
		// The panel ends leftTopSpace below the label's bottom.
		nocontent_H = label.getY() + label.getLayoutParams().height + leftTopSpace;
		
		//重新设置界面坐标和大小
		this.setFrame(
			0, //坐标
			0,
			nocontent_W,
			nocontent_H
		);
	}

}
