/*
 * A top bar 50 density-scaled units high: a white area of height h above a 1-pixel divider, where
 * h is 8 units less. Every convenience constructor calls the seven-argument one. That constructor
 * adds, as given, a tappable back area on the left, a centred bold title, and on the right an icon
 * or a text menu (both if both are given), each firing its callback. With no BackCallback, tapping
 * back finishes the host, so the context must then be an Activity.
 */
package com.caldedex.wufawutian.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldedex.wufawutian.R;
import com.caldedex.wufawutian.tool.DensityUtil;
import com.caldedex.wufawutian.tool.MyRelativeLayout;

public class TopMenu extends MyRelativeLayout {

	//图标摆放顺序：左边返回键，中间顶部标题，可选的右边菜单键
	
	public interface BackCallback { //声明回调
		/**
		 * Replaces the default finish() when the back area is tapped.
		 */
		public void onBackCallback();
	}
	
	public interface SubTitleCallback { //声明回调
		/**
		 * Fired by either the right icon or the right text.
		 */
		public void onSubTitleCallback();
	}
	
	BackCallback backCallback;
	SubTitleCallback subTitleCallback;
	
	/**
	 * These three constructors only call the superclass and add no children.
	 */
	public TopMenu(Context context) {
		super(context);
	}

	public TopMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	//一般有返回键标题页
	public TopMenu(Context context, String title) {
		// Back icon fanhui, with the default finish behaviour.
		this(context, R.drawable.fanhui, null, title, null, 0, null);
	}
	
	public TopMenu(Context context, BackCallback backCallback, String title) {
		this(context, R.drawable.fanhui, backCallback, title, null, 0, null);
	}
	
	//无左侧返回键
	public TopMenu(Context context, Boolean bool, String title) {
		// The Boolean is ignored; a backIco of 0 skips the back area entirely.
		this(context, 0, null, title, null, 0, null);
	}

	//subTitle是另一类型的菜单，非图标类
	public TopMenu(Context context, BackCallback backCallback, String title, String subTitle, SubTitleCallback subTitleCallback) {
		this(context, R.drawable.fanhui, backCallback, title, subTitle, 0, subTitleCallback);
	}
	
	public TopMenu(Context context, BackCallback backCallback, String title, int subIco, SubTitleCallback subTitleCallback) {
		this(context, R.drawable.fanhui, backCallback, title, null, subIco, subTitleCallback);
	}
	
	public TopMenu(Context context, int backIco, final BackCallback backCallback, String title, String subTitle, int subIco, final SubTitleCallback subTitleCallback) {
		super(context);
		
		float FZ_Scale = DensityUtil.getScale(context); //分辨率放大倍数

		// With scale 2, hh = 100 and h = 100 − 16 = 84, so the divider sits at y 84 and 15 px of
		// the bar remain below it.
		int hh = (int) (50 * FZ_Scale);
		int h = (int) (hh - 8 * FZ_Scale);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, hh);		
		this.setLayoutParams(params);	
		this.setBackgroundColor(Color.parseColor("#ffffff"));
		
		RelativeLayout bg = new RelativeLayout(context);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, h);		
		bg.setLayoutParams(params1);	
		bg.setBackgroundColor(Color.parseColor("#ffffff"));
		this.addView(bg);
		
		if(backIco > 0) //左侧图标
		{
			RelativeLayout backView = new RelativeLayout(context);
			// The tap target is hh wide and h high, much larger than the icon.
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(hh, h);
			backView.setLayoutParams(params2);
			this.addView(backView);		
			
			ImageView backImageView = new ImageView(context);
			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams((int) (8 * FZ_Scale), (int) (15 * FZ_Scale));
			// The icon is 8×15 units, 14 units from the left and centred in h: with scale 2 the
			// top margin is (84 − 30) / 2 = 27.
			params3.setMargins((int) (14 * FZ_Scale), (h - (int) (15 * FZ_Scale)) / 2, 0, 0);
			backImageView.setLayoutParams(params3);
			backImageView.setBackgroundResource(backIco);
			backView.addView(backImageView);
			
			// The guanbi icon is given a square 15×15 box, 20 units in.
			if (backIco == R.drawable.guanbi) {
				RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams((int) (15 * FZ_Scale), (int) (15 * FZ_Scale));
				params4.setMargins((int) (20 * FZ_Scale), (h - (int) (15 * FZ_Scale)) / 2, 0, 0);
				backImageView.setLayoutParams(params4);
			}
			
			backView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Casting here needs context to be an Activity, or it throws
					// ClassCastException.
					if(backCallback == null) {//默认行为，关闭当前页面
						((Activity)context).finish(); //关闭当前页
					}
					else {
						backCallback.onBackCallback();
					}
				}
			});
		}

		if (title != null) { //中间顶部标题
			TextView titleLb = new TextView(context);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, h);
			// Equal hh margins keep the title centred on the bar and clear of the left and right
			// slots.
			params2.setMargins(hh, 0, hh, 0); //平分左右宽度给标题
			titleLb.setLayoutParams(params2);
			titleLb.getPaint().setFakeBoldText(true); //加粗			
			titleLb.setTextSize(15);
			titleLb.setTextColor(Color.parseColor("#111111"));
			titleLb.setGravity(Gravity.CENTER); //居中显示			
			titleLb.setText(title);
			this.addView(titleLb);	
		}
		
		if (subIco > 0) { //右侧图标
			ImageView imageView = new ImageView(context);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(h, h);
			// Occupies the last hh pixels of the screen width, 12 units from the top.
			params2.setMargins(DensityUtil.getWidth(context) - hh, (int) (12 * FZ_Scale), 0, 0);
			imageView.setLayoutParams(params2);
			imageView.setBackgroundResource(subIco);
			this.addView(imageView);
			
			// fenxiang1 is resized to 20×20, 35 units in from the right edge and centred in h.
			if (subIco == R.drawable.fenxiang1) {
				RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams((int) (20 * FZ_Scale), (int) (20 * FZ_Scale));
				params3.setMargins((int) (DensityUtil.getWidth(context) - 35 * FZ_Scale), (h - (int) (20 * FZ_Scale)) / 2, 0, 0);
				imageView.setLayoutParams(params3);
			}
			
			// Without a callback the icon is shown but does nothing when tapped.
			if (subTitleCallback != null){
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						subTitleCallback.onSubTitleCallback();
					}
				});
			}
		}

		// Uses the same right-hand slot as subIco, so if both are given they overlap.
		if (subTitle != null) {
			TextView titleLb = new TextView(context);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(hh, h);
			params2.setMargins(DensityUtil.getWidth(context) - hh, 0, 0, 0);
			titleLb.setGravity(Gravity.CENTER_VERTICAL);
			titleLb.setLayoutParams(params2);
			titleLb.setTextSize(15);
			titleLb.setTextColor(Color.parseColor("#777777"));
			titleLb.setText(subTitle);
			this.addView(titleLb);
			
			// The "保存" text is drawn blue and underlined.
			if(subTitle.equals("保存")) {
				titleLb.setTextColor(Color.parseColor("#479de3"));
				titleLb.getPaint().setUnderlineText(true); //提供下划线
			}
			
			if(subTitleCallback != null){
				titleLb.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						subTitleCallback.onSubTitleCallback();
					}
				});
			}
		}
	
		RelativeLayout line = new RelativeLayout(context);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		// The divider sits at y = h, the bottom of the bg area.
		params2.setMargins(0, h, 0, 0); //设置顶部边界坐标
		line.setLayoutParams(params2);
		line.setBackgroundColor(Color.parseColor("#f2f2f2"));
		this.addView(line);
	}
}
