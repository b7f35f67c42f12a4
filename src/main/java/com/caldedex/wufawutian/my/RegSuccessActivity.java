/*
 * Builds a registration-success screen entirely in code, with no layout XML. Every view is placed
 * by absolute coordinates scaled by the density factor. onCreate computes that factor and the
 * spacing into static fields and adds the top menu. Only then can createPageUI run, since it
 * places each view below the previous one by reading back that view's y and height. createPageUI
 * calls createSubPageUI once per coupon card, and the bottom button opens MainActivity.
 */
package com.caldedex.wufawutian.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout.LayoutParams;

import com.caldedex.wufawutian.MainActivity;
import com.caldedex.wufawutian.R;
import com.caldedex.wufawutian.tool.Config;
import com.caldedex.wufawutian.tool.DensityUtil;
import com.caldedex.wufawutian.tool.MyImageView;
import com.caldedex.wufawutian.tool.MyRelativeLayout;
import com.caldedex.wufawutian.tool.MyTextView;
import com.caldedex.wufawutian.tool.Tool;
import com.caldedex.wufawutian.view.TopMenu;

import java.util.Calendar;
import java.util.Date;

public class RegSuccessActivity extends Activity {

	private MyRelativeLayout parentLayout;
	private TopMenu topMenu;

	/**
	 * Static, so every instance shares it. It is written in onCreate and read by both layout
	 * methods, which must therefore run after it is set.
	 */
	private static float FZ_Scale;
	/**
	 * The base gap in pixels, truncated to int. Halves and doubles of it space the coupon cards
	 * and the button.
	 */
	private static int leftTopSpace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		FZ_Scale = DensityUtil.getScale(this);
		// The cast truncates, so a scaled gap of 15.6 becomes 15.
		leftTopSpace = (int) (Config.blank * FZ_Scale);
		LayoutParams mParam = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		parentLayout = new MyRelativeLayout(this);
		parentLayout.setLayoutParams(mParam);
		setContentView(parentLayout);
		topMenu = new TopMenu(this, "注册成功");
		parentLayout.addView(topMenu);
		parentLayout.setBackgroundColor(Color.parseColor("#f6f6f6"));
		// This must come after topMenu is added, because createPageUI starts its first label from
		// topMenu's y and height.
		createPageUI();
	}

	void createPageUI() {
		
		float mrlX = 0;
		float mrlY = topMenu.getY() + topMenu.getLayoutParams().height
				+ RegSuccessActivity.leftTopSpace;
		float mrlWidth = DensityUtil.getWidth(this);
		float mrlHeight = 35 * RegSuccessActivity.FZ_Scale;
		MyTextView titleLb = new MyTextView(this, mrlX, mrlY, mrlWidth,
				mrlHeight);
		titleLb.setBoldofSize(16);
		titleLb.setTextColor(Color.parseColor("#666666"));
		titleLb.setGravity(Gravity.CENTER);
		titleLb.setText("恭喜您! 注册成功");
		parentLayout.addView(titleLb);
		

		// A white panel inset 16 scaled units on each side. It is added before the labels and
		// cards, which go into parentLayout rather than into this panel. Because they are added
		// later, they are drawn on top of it.
		mrlX = 16 * RegSuccessActivity.FZ_Scale;
		mrlY = titleLb.getY() + titleLb.getLayoutParams().height + 20
				* RegSuccessActivity.FZ_Scale;
		mrlWidth = DensityUtil.getWidth(this)-16 *RegSuccessActivity.FZ_Scale*2;
		mrlHeight = 720 *RegSuccessActivity.FZ_Scale;
		MyRelativeLayout mrl = new MyRelativeLayout(this, mrlX,mrlY,mrlWidth,mrlHeight,leftTopSpace,0,"#ffffff");
		parentLayout.addView(mrl);
		
		mrlX = 0;
		// This sits 12 units below the panel's top, so the subtitle lies inside the white panel.
		mrlY = mrl.getY() + 12 * RegSuccessActivity.FZ_Scale;
		mrlWidth = DensityUtil.getWidth(this);
		mrlHeight = 35 * RegSuccessActivity.FZ_Scale;
		MyTextView titleLb1 = new MyTextView(this, mrlX, mrlY, mrlWidth,
				mrlHeight);
		titleLb1.setBoldofSize(14);
		titleLb1.setTextColor(Color.parseColor("#666666"));
		titleLb1.setGravity(Gravity.CENTER);
		parentLayout.addView(titleLb1);
		
		String contentStr = "恭喜您, 获得价值365元的新人大礼包";
		SpannableStringBuilder builder = new SpannableStringBuilder(contentStr);
		int parseColor = Color.parseColor("#fac402");
		// Indices 9 to 12 (end exclusive) cover the three characters "365" in contentStr. Counting
		// from zero: the three leading characters, the comma, the space and four more fill slots 0
		// to 8. If the text is edited, these indices must be moved to match.
		builder.setSpan(new ForegroundColorSpan(parseColor),9,12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		titleLb1.setText(builder);
		
		
		
		// Each card's top is the previous view's bottom plus a gap. With leftTopSpace 15, the gap
		// between cards is 15/2 = 7 pixels, by integer division. The four face values 5, 60, 100
		// and 200 add up to the 365 highlighted above.
		int mrlTop = (int) (titleLb1.getY()
				+ titleLb1.getLayoutParams().height + 32 * RegSuccessActivity.FZ_Scale);
		mrl = this.createSubPageUI(mrlTop,"5","50");//通用券
		parentLayout.addView(mrl);
		
		mrlTop = (int) (mrl.getY()
				+ mrl.getLayoutParams().height + RegSuccessActivity.leftTopSpace/2);
		mrl = this.createSubPageUI(mrlTop,"60","200");//通用券
		parentLayout.addView(mrl);
		
		mrlTop = (int) (mrl.getY()
				+ mrl.getLayoutParams().height + RegSuccessActivity.leftTopSpace/2);
		mrl = this.createSubPageUI(mrlTop,"100","300");//通用券
		parentLayout.addView(mrl);
		
		mrlTop = (int) (mrl.getY()
				+ mrl.getLayoutParams().height + RegSuccessActivity.leftTopSpace/2);
		mrl = this.createSubPageUI(mrlTop,"200","600");//通用券
		parentLayout.addView(mrl);
		
		
		mrlX = 24 * RegSuccessActivity.FZ_Scale;
		// The button sits two base gaps below the last card. The corner radius below reuses the
		// halved, integer-divided gap.
		mrlY = mrl.getY() + mrl.getLayoutParams().height+RegSuccessActivity.leftTopSpace*2;
		mrlWidth = DensityUtil.getWidth(this) - 48 * RegSuccessActivity.FZ_Scale;
		mrlHeight = 40 * RegSuccessActivity.FZ_Scale;
		float mrlRadius = RegSuccessActivity.leftTopSpace/2;
		MyTextView button = new MyTextView(this, mrlX, mrlY, mrlWidth,
				mrlHeight,mrlRadius,0,"#00a0ea");
		button.setGravity(Gravity.CENTER);
		button.setPlaceholder("去首页", Color.parseColor("#ffffff"));
		button.setOnClickListener(new goBtnClick());
		parentLayout.addView(button);
	}

	/**
	 * Builds one coupon card whose top edge is mrlTop. The card is 72 scaled units high. Its left
	 * part is a 150 by 70 image with a currency sign and the face value curM, and its right part
	 * is a grey block with the minimum order countM and an expiry date. The caller must add the
	 * returned layout to a parent; this method does not.
	 */
	MyRelativeLayout createSubPageUI(int mrlTop,String curM,String countM) {
		MyRelativeLayout mrl;
		float mrlX = 24 * RegSuccessActivity.FZ_Scale;
		float mrlWidth = DensityUtil.getWidth(this) - 48* RegSuccessActivity.FZ_Scale;
		float mrlHeight = 72 * RegSuccessActivity.FZ_Scale;
		mrl = new MyRelativeLayout(this, mrlX, mrlTop, mrlWidth, mrlHeight);

		float mrlX1 = 0;
		float mrlY1 = 0;
		float mrlWidth1 = 150 * RegSuccessActivity.FZ_Scale;
		float mrlHeight1 = 70 * RegSuccessActivity.FZ_Scale;
		MyImageView background = new MyImageView(this, mrlX1, mrlY1, mrlWidth1,
				mrlHeight1);
		background.setBackgroundColor(Color.parseColor("#ff5555"));
		background.setBackgroundResource(R.drawable.yhq_03);
		mrl.addView(background);

		mrlX1 = 20 * RegSuccessActivity.FZ_Scale;
		mrlY1 = 30 * RegSuccessActivity.FZ_Scale;
		mrlWidth1 = 33 * RegSuccessActivity.FZ_Scale;
		mrlHeight1 = 44 * RegSuccessActivity.FZ_Scale;
		MyTextView titleLb = new MyTextView(this, mrlX1, mrlY1, mrlWidth1,
				mrlHeight1);
		titleLb.setBoldofSize(20);
		titleLb.setTextColor(Color.parseColor("#fff69f"));
		titleLb.setText("￥");
		mrl.addView(titleLb);

		// The amount starts where the currency sign ends. With scale 1, that is 20 + 33 = 53.
		mrlX1 = titleLb.getX() + titleLb.getLayoutParams().width;
		mrlY1 = 10 * RegSuccessActivity.FZ_Scale;
		mrlWidth1 = 170 * RegSuccessActivity.FZ_Scale;
		mrlHeight1 = 70 * RegSuccessActivity.FZ_Scale;
		MyTextView titleLb1 = new MyTextView(this, mrlX1, mrlY1, mrlWidth1,
				mrlHeight1);
		titleLb1.setBoldofSize(40);
		titleLb1.setTextColor(Color.parseColor("#fff69f"));
		titleLb1.setText(curM);
		mrl.addView(titleLb1);

		// The grey block fills the rest of the card's width. For example, with scale 1 on a
		// 360-pixel-wide screen the card is 360 − 48 = 312 wide, so the block is 312 − 150 = 162
		// wide.
		mrlX1 = background.getX() + background.getLayoutParams().width;
		mrlY1 = background.getY();
		mrlWidth1 = mrl.getLayoutParams().width
				- background.getLayoutParams().width;
		mrlHeight1 = background.getLayoutParams().height;
		MyImageView background1 = new MyImageView(this, mrlX1, mrlY1, mrlWidth1,
				mrlHeight1);
		background1.setBackgroundColor(Color.parseColor("#f6f6f6"));
		mrl.addView(background1);

		// Text x is taken from the grey block's x, so the text lines stay aligned with the right
		// part of the card.
		mrlX1 = background1.getX() + 18 * RegSuccessActivity.FZ_Scale;
		mrlY1 = 6 * RegSuccessActivity.FZ_Scale;
		mrlWidth1 = 350 * RegSuccessActivity.FZ_Scale;
		mrlHeight1 = 28 * RegSuccessActivity.FZ_Scale;
		MyTextView titleLb2 = new MyTextView(this, mrlX1, mrlY1, mrlWidth1,
				mrlHeight1);
		titleLb2.setBoldofSize(16);
		titleLb2.setTextColor(Color.parseColor("#333333"));
		titleLb2.setText("订单满"+countM+"元可用");
		mrl.addView(titleLb2);
		
		mrlX1 = titleLb2.getX();
		mrlY1 = titleLb2.getY()+titleLb2.getLayoutParams().height+10* RegSuccessActivity.FZ_Scale;
		mrlWidth1 = 350 * RegSuccessActivity.FZ_Scale;
		mrlHeight1 = 28 * RegSuccessActivity.FZ_Scale;
		MyTextView titleLb3 = new MyTextView(this, mrlX1, mrlY1, mrlWidth1,
				mrlHeight1);
		titleLb3.setTextSize(14);
		titleLb3.setTextColor(Color.parseColor("#999999"));
		
		// The expiry date is one year from the moment the card is built. Calendar.add moves 29
		// February to 28 February of the next year.
		Date date= new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.YEAR, 1);
        date = cal.getTime();
        
		titleLb3.setText("有效期至: "+Tool.dateToStr(date));
		mrl.addView(titleLb3);

		
		
		return mrl;
	}

	class goBtnClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			// NEW_TASK is set on the intent. This activity is not finished here, so it stays in
			// its task.
			Intent intent = new Intent(RegSuccessActivity.this,
					MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			RegSuccessActivity.this.startActivity(intent);
			System.gc();
		}
	}
}
