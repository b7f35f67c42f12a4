/*
 * Builds a balance top-up screen entirely in code, with no XML layout. onCreate works out a
 * density scale, reads the saved session from the file "data", and only when that is non-empty
 * adds the TopMenu and calls createPageUI. createPageUI stacks separators, an amount field, a
 * notice, a WeChat Pay row, an Alipay row and a submit view, placing each one at an absolute
 * position taken from the y and height of a view added before it, so reordering those steps shifts
 * everything below. The inner complete callback moves to the UI thread and stops on a null
 * response.
 */
package com.caldedex.wufawutian.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.Window;
import android.widget.RelativeLayout;

import com.caldedex.wufawutian.R;
import com.caldedex.wufawutian.tool.Config;
import com.caldedex.wufawutian.tool.DensityUtil;
import com.caldedex.wufawutian.tool.FileSystems;
import com.caldedex.wufawutian.tool.HttpUtil;
import com.caldedex.wufawutian.tool.MyEditText;
import com.caldedex.wufawutian.tool.MyImageView;
import com.caldedex.wufawutian.tool.MyJSONObject;
import com.caldedex.wufawutian.tool.MyRelativeLayout;
import com.caldedex.wufawutian.tool.MyTextView;
import com.caldedex.wufawutian.view.TopMenu;

public class UserRechargeActivity extends Activity {
	private TopMenu topMenu;
	private MyRelativeLayout parentLayout;
	/**
	 * Static, so all instances share these two values; each onCreate recomputes them before any
	 * layout math reads them.
	 */
	private static float FZ_Scale;
	private static int leftTopSpace;
	private MyEditText money;
	private MyTextView zhifubaoButton;
	private MyTextView weixinButton;
	private MyTextView moneyMsg;
	private String sessionId;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		FZ_Scale = DensityUtil.getScale(this);
		// Config.blank scaled and truncated to int; createPageUI subtracts it from the menu's
		// bottom edge and halves it for the submit view.
		leftTopSpace = (int) (Config.blank * FZ_Scale);

		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		parentLayout = new MyRelativeLayout(this);

		parentLayout.setLayoutParams(layout);

		this.setContentView(parentLayout);
		parentLayout.setBackgroundColor(Color.parseColor("#f6f6f6"));

		// 读取登录信息
		sessionId = FileSystems.read(this, "data");

		// Without a session the screen keeps only the grey background; topMenu stays null, so
		// createPageUI must not run on this path because its first line reads topMenu.
		if (sessionId == null || sessionId.equals("")) {
			return;// 未登录则不创建页面
		}

		topMenu = new TopMenu(this, "余额充值");
		parentLayout.addView(topMenu);

		createPageUI();
	}

	/**
	 * Each y below is computed from an earlier view's getY() plus its layout height, so views must
	 * be added in this order. For example, with FZ_Scale 2 the white band line4 is 172 high, the
	 * label starts 56 below its top and the amount field starts 48 below it.
	 */
	void createPageUI() {
		
		// Starts just under the menu: its bottom edge, minus leftTopSpace, plus one scaled unit.
		float y1 = (topMenu.getY() + topMenu.getLayoutParams().height - leftTopSpace) + ( 1 * FZ_Scale);
		MyRelativeLayout lineTop = new MyRelativeLayout(UserRechargeActivity.this, 0, y1, DensityUtil.getWidth(UserRechargeActivity.this), (float)(4*FZ_Scale));
		lineTop.setBackgroundColor(Color.parseColor("#e5e4e4"));
		parentLayout.addView(lineTop);
		
		float y2 = (lineTop.getY() + lineTop.getLayoutParams().height);
		MyRelativeLayout line2 = new MyRelativeLayout(UserRechargeActivity.this, 0, y2, DensityUtil.getWidth(UserRechargeActivity.this), 10 *FZ_Scale);
		line2.setBackgroundColor(Color.parseColor("#f6f6f6"));
		parentLayout.addView(line2);
		
		
		float y3 = (line2.getY() + line2.getLayoutParams().height);
		MyRelativeLayout line3 = new MyRelativeLayout(UserRechargeActivity.this, 0, y3, DensityUtil.getWidth(UserRechargeActivity.this), 1 *FZ_Scale);
		line3.setBackgroundColor(Color.parseColor("#deddde"));
		parentLayout.addView(line3);
		
		float y4 = (line3.getY() + line3.getLayoutParams().height);
		MyRelativeLayout line4 = new MyRelativeLayout(UserRechargeActivity.this, 0, y4, DensityUtil.getWidth(UserRechargeActivity.this), 86 *FZ_Scale);
		line4.setBackgroundColor(Color.parseColor("#ffffff"));
		parentLayout.addView(line4);
		
		int color1 = Color.parseColor("#666666");
		float x = 25 * FZ_Scale;
		// Same as y4 plus 28 scaled units, so the label sits inside the white line4 band.
		float y = (line3.getY() + line3.getLayoutParams().height) + 28 * FZ_Scale;
		// -2 matches the value of LayoutParams.WRAP_CONTENT; the field below takes the label's
		// width from getWidth1() rather than from this value.
		float width = -2.0f;
		float height = 38 * FZ_Scale;
		MyTextView textView = new MyTextView(UserRechargeActivity.this, x, y, width, height);

		textView.setBoldofSize(14);
		textView.setTextColor(color1);
		textView.setText("金额");
		parentLayout.addView(textView);
		
		// The field starts 18 scaled units to the right of the label's measured width.
		float x2 = textView.getX() + textView.getWidth1() + 18* FZ_Scale;
		// Raised 4 scaled units above the label, at the same 38-unit height.
		float y2_1 = (textView.getY() - 4 * FZ_Scale);
		float width2 = DensityUtil.getWidth(UserRechargeActivity.this)  - (100* FZ_Scale);
		float height2 = 38 * FZ_Scale;
		this.money = new MyEditText(UserRechargeActivity.this, x2, y2_1, width2, height2);

		money.setBoldofSize(14);
		money.setPlaceholder("请输入充值金额", Color.parseColor("#deddde"));
		money.setContentDescription("money");
		// Restricts the keyboard to digits.
		money.setInputType(InputType.TYPE_CLASS_NUMBER);
		parentLayout.addView(money);
		
		
		// Occupies the right half of the same row as the amount field; red, with no text set here.
		float x3 = DensityUtil.getWidth(UserRechargeActivity.this) / 2;
		float y3_1 = (money.getY());
		float width3 =  DensityUtil.getWidth(UserRechargeActivity.this) / 2;
		float height3 = 38* FZ_Scale;
		
		this.moneyMsg = new MyTextView(UserRechargeActivity.this, x3, y3_1, width3, height3);
		moneyMsg.setBoldofSize(14);
		moneyMsg.setTextColor(Color.parseColor("#ff0000"));
		parentLayout.addView(moneyMsg);
		
		
		float y5 = (money.getY() + money.getLayoutParams().height + 24 * FZ_Scale);
		// Unlike line3, the height of 1 is not multiplied by FZ_Scale.
		MyRelativeLayout line5 = new MyRelativeLayout(UserRechargeActivity.this, 0, y5, DensityUtil.getWidth(UserRechargeActivity.this), 1);
		line5.setBackgroundColor(Color.parseColor("#deddde"));
		parentLayout.addView(line5);
		
		float x4 = 25 * FZ_Scale;
		float y4_1 = (line5.getY() + line5.getLayoutParams().height + 22 * FZ_Scale);
		float width4 = DensityUtil.getWidth(UserRechargeActivity.this) -  50 * FZ_Scale;
		float height4 = 38*FZ_Scale;
		MyTextView textView4 = new MyTextView(UserRechargeActivity.this, x4, y4_1, width4, height4);
		textView4.setBoldofSize(14);
		textView4.setTextColor(Color.parseColor("#999999"));
		textView4.setText("温馨提示: 充值后不可提现, 仅支持在网站内消费.");
		parentLayout.addView(textView4);
		
		float y6 = (textView4.getY() + textView4.getLayoutParams().height + 22 * FZ_Scale);
		MyRelativeLayout line6 = new MyRelativeLayout(UserRechargeActivity.this, 0, y6, DensityUtil.getWidth(UserRechargeActivity.this), 1 );
		line6.setBackgroundColor(Color.parseColor("#eaeaea"));
		parentLayout.addView(line6);
		
		float x5 = 24* FZ_Scale;
		float y5_1 = (line6.getY() + line6.getLayoutParams().height + 18 * FZ_Scale);
		float width5 =  35 * FZ_Scale;
		float height5 = 35 * FZ_Scale;
		MyImageView c5 = new MyImageView(UserRechargeActivity.this, x5, y5_1, width5, height5);
		c5.setBackgroundResource(R.drawable.weixin2);
		parentLayout.addView(c5);
		
		float x6 = (c5.getX() + c5.getLayoutParams().width) + 20* FZ_Scale;
		// The label is offset 24 units below line6 and the icon 18, which puts the 38-high text
		// alongside the 35-high icon.
		float y6_1 = (line6.getY() + line6.getLayoutParams().height + 24 * FZ_Scale);
		float width6 =  DensityUtil.getWidth(UserRechargeActivity.this) / 2;
		float height6 = 38*FZ_Scale;
		MyTextView c6 = new MyTextView(UserRechargeActivity.this, x6,y6_1 , width6, height6);
		c6.setBoldofSize(14);
		c6.setTextColor(Color.parseColor("#666666"));
		c6.setText("微信支付");
		parentLayout.addView(c6);
		
		// Right-aligned: the 20-unit marker starts 66 scaled units from the right edge, 30 units
		// below line6.
		float x7 = DensityUtil.getWidth(UserRechargeActivity.this) - 66*FZ_Scale;
		float y7 = (line6.getY() + line6.getLayoutParams().height + 30 * FZ_Scale);
		float width7 =  20 * FZ_Scale;
		float height7 = 20 * FZ_Scale;
		this.weixinButton = new MyTextView(UserRechargeActivity.this, x7, y7, width7, height7);
		
		weixinButton.setBackgroundResource(R.drawable.cz22x);
		parentLayout.addView(weixinButton);
		
		
		
		// The next row is measured from the icon's bottom, not from the text's bottom.
		float y8 = (c5.getY() + c5.getLayoutParams().height + 18 * FZ_Scale);
		MyRelativeLayout line8 = new MyRelativeLayout(UserRechargeActivity.this, 0,y8 , DensityUtil.getWidth(UserRechargeActivity.this), 1 *FZ_Scale);
		line8.setBackgroundColor(Color.parseColor("#eaeaea"));
		parentLayout.addView(line8);
		
		
		float x9 = 24* FZ_Scale;
		float y9 = (line8.getY() + line8.getLayoutParams().height + 18 * FZ_Scale);
		float width9 =  35 * FZ_Scale;
		float height9 = 35 * FZ_Scale;
		MyImageView c9 = new MyImageView(UserRechargeActivity.this, x9, y9, width9, height9);
		c9.setBackgroundResource(R.drawable.zhifubao);
		parentLayout.addView(c9);
		
		float x10 = (c9.getX() + c9.getLayoutParams().width) + 20* FZ_Scale;
		float y10 = (line8.getY() + line8.getLayoutParams().height + 24 * FZ_Scale);
		float width10 =  DensityUtil.getWidth(UserRechargeActivity.this) / 2;
		float height10 = 38*FZ_Scale;
		MyTextView c10 = new MyTextView(UserRechargeActivity.this, x10,y10 , width10, height10);
		c10.setBoldofSize(14);
		c10.setTextColor(Color.parseColor("#666666"));
		c10.setText("支付宝支付");
		parentLayout.addView(c10);
		
		float x7_1 = DensityUtil.getWidth(UserRechargeActivity.this) - 66*FZ_Scale;
		float y7_1 = (line8.getY() + line8.getLayoutParams().height + 30 * FZ_Scale);
		float width7_2 =  20 * FZ_Scale;
		float height7_3 = 20 * FZ_Scale;
		this.zhifubaoButton = new MyTextView(UserRechargeActivity.this, x7_1, y7_1, width7_2, height7_3);
		// This marker uses a different drawable from weixinButton's cz22x.
		zhifubaoButton.setBackgroundResource(R.drawable.wxz);
		parentLayout.addView(zhifubaoButton);
		
		
		
		float y11 = (c9.getY() + c9.getLayoutParams().height + 18 * FZ_Scale);
		MyRelativeLayout line11 = new MyRelativeLayout(UserRechargeActivity.this, 0,y11 , DensityUtil.getWidth(UserRechargeActivity.this), 1 *FZ_Scale);
		line11.setBackgroundColor(Color.parseColor("#eaeaea"));
		parentLayout.addView(line11);
		
		// The x of 24, the gap of 45 and the side margins of 24 * 2 are not scaled, while the
		// height of 40 is.
		MyTextView mytextView = new MyTextView(UserRechargeActivity.this, 24, (line11.getY() + line11.getLayoutParams().height + 45), DensityUtil.getWidth(UserRechargeActivity.this) - (24 * 2), 40 * FZ_Scale, leftTopSpace / 2, 0,"#00a0ea");
		mytextView.setGravity(Gravity.CENTER);
		mytextView.setBoldofSize(16);
		// The label "充值" is set through setPlaceholder in white rather than through setText.
		mytextView.setPlaceholder("充值", Color.parseColor("#ffffff"));
		parentLayout.addView(mytextView);		
	}
	
	@SuppressLint("InflateParams")
	public class complete implements HttpUtil.OnComplete {

		public void onComplete(final MyJSONObject json) {
			UserRechargeActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// A null response ends the handler with nothing changed.
					if (json == null) {
						return;
					}

				}
			});
		}

	}
}
