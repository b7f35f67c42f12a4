/*
 * Builds a password-reset screen entirely in code: a top menu, then phone, verification-code,
 * new-password and confirm-password fields stacked below it, each with a red message label beside
 * it. A MyLoginActivity object is created with new, is given this context, the phone and code
 * fields and their labels, and is the click listener of the get-code button; its timer is
 * cancelled when this screen is destroyed. The finish button checks the fields in order and stops
 * at the first failure with an alert and focus on that field. When all checks pass it posts the
 * fields to Reg.ashx, and the reply either closes the screen or re-enables the button.
 */
package com.caldedex.wufawutian.my;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.caldedex.wufawutian.MyLoginActivity;
import com.caldedex.wufawutian.tool.Config;
import com.caldedex.wufawutian.tool.DensityUtil;
import com.caldedex.wufawutian.tool.HttpUtil;
import com.caldedex.wufawutian.tool.MyEditText;
import com.caldedex.wufawutian.tool.MyJSONObject;
import com.caldedex.wufawutian.tool.MyRelativeLayout;
import com.caldedex.wufawutian.tool.MyTextView;
import com.caldedex.wufawutian.tool.Tool;
import com.caldedex.wufawutian.view.TopMenu;

import org.json.JSONException;

public class ModifyPasswordActivity extends Activity {

	private MyRelativeLayout parentLayout;
	/**
	 * Static, so every instance shares it and each onCreate overwrites it; all sizes and offsets
	 * below are multiplied by it.
	 */
	private static float FZ_Scale;// 缩放比例
	private static int leftTopSpace;
	MyLoginActivity LoginActivity;

	private MyEditText mobile, code, password, password1;
	private MyTextView mobileMsg, codeMsg, passwordMsg, password1Msg;
	private TopMenu topMenu;
	private View submitBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		FZ_Scale = DensityUtil.getScale(this);
		// Vertical gap between rows, scaled; for example a blank of 20 at scale 1.5 gives 30
		// pixels.
		leftTopSpace = (int) (Config.blank * FZ_Scale);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		parentLayout = new MyRelativeLayout(this);
		parentLayout.setLayoutParams(params);
		setContentView(parentLayout);
		topMenu = new TopMenu(this, "重设密码");
		parentLayout.addView(topMenu);

		parentLayout.setBackgroundColor(Color.parseColor("#ffffff"));

		// Must exist before createPageUI, because the get-code button registers it as its click
		// listener there. Its field references are assigned only afterwards, because the views
		// they point to are created inside createPageUI.
		LoginActivity = new MyLoginActivity();
		createPageUI();
		LoginActivity.context = this;
		LoginActivity.mobile = mobile;
		LoginActivity.code = code;
		LoginActivity.mobileMsg = mobileMsg;
		LoginActivity.codeMsg = codeMsg;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The timer is null unless something has set it, so cancel only when present.
		if (LoginActivity.timer != null)
			LoginActivity.timer.cancel();
	}

	void createPageUI() {
		// Top edge of the form: the menu's y plus its height plus one gap.
		float h = topMenu.getY() + topMenu.getLayoutParams().height + leftTopSpace; // 菜单下面的位置

		// 主背景定义
		MyRelativeLayout loginStyle2 = new MyRelativeLayout(this, 0, h, DensityUtil.getWidth(this), DensityUtil.getHeight(this));
		parentLayout.addView(loginStyle2);

		int lineBottomColor = Color.parseColor("#deddde");

		// 电话号码
		mobile = new MyEditText(this, 40 * FZ_Scale, 0, DensityUtil.getWidth(this) - (80 * FZ_Scale), 40 * FZ_Scale, leftTopSpace / 2, 1, "#bbbbbb");
		mobile.setPlaceholder("请输入手机号", lineBottomColor);
		mobile.setBoldofSize(14);
		mobile.setContentDescription("UserName");
		mobile.setText("");
		mobile.setInputType(InputType.TYPE_CLASS_PHONE);
		loginStyle2.addView(mobile);
		mobile.setFocusable(true);
		mobile.setFocusableInTouchMode(true);
		mobile.requestFocus();

		// Sits on the right half of the same row as the phone field.
		mobileMsg = new MyTextView(this, DensityUtil.getWidth(this) / 2, mobile.getY(), DensityUtil.getWidth(this) / 2, 40 * FZ_Scale);
		mobileMsg.setTextSize(14);
		mobileMsg.setTextColor(Color.parseColor("#ff0000"));
		loginStyle2.addView(mobileMsg);

		// 验证码
		code = new MyEditText(this, 40 * FZ_Scale, mobile.getY() + mobile.getLayoutParams().height + leftTopSpace, DensityUtil.getWidth(this) - (170 * FZ_Scale), 40 * FZ_Scale, leftTopSpace / 2, 1, "#bbbbbb");
		code.setPlaceholder("请输入验证码", lineBottomColor);
		code.setBoldofSize(14);
		code.setContentDescription("VerifyCode");
		code.setText("");
		code.setInputType(InputType.TYPE_CLASS_NUMBER);
		loginStyle2.addView(code);

		// The submit handler reads this label's content description. Empty means no code has been
		// fetched; otherwise its text is sent as Random.
		codeMsg = new MyTextView(this, DensityUtil.getWidth(this) / 2 - (40 * FZ_Scale), code.getY(), DensityUtil.getWidth(this) / 2, 40 * FZ_Scale);
		codeMsg.setTextSize(14);
		codeMsg.setTextColor(Color.parseColor("#ff0000"));
		codeMsg.setContentDescription("");
		loginStyle2.addView(codeMsg);

		// Placed 10 scaled units left of the code field's right edge, so it overlaps the field
		// slightly. It is shifted down by a quarter gap less one scaled unit.
		MyTextView tv = new MyTextView(this, code.getX() + code.getLayoutParams().width - 10 * FZ_Scale, code.getY() + leftTopSpace / 4 - 1 * FZ_Scale, 100 * FZ_Scale, 39 * FZ_Scale);
		tv.setBackgroundColor(Color.parseColor("#eaf1f7"));
		tv.setTextSize(14);
		tv.setGravity(Gravity.CENTER);
		tv.setPlaceholder("获取验证码", Color.parseColor("#1fa1df"));
		tv.setTag(5);
		tv.setOnClickListener(LoginActivity);
		loginStyle2.addView(tv);

		// 新密码
		password = new MyEditText(this, 40 * FZ_Scale, code.getY() + code.getLayoutParams().height + leftTopSpace, DensityUtil.getWidth(this) - (80 * FZ_Scale), 40 * FZ_Scale, leftTopSpace / 2, 1, "#bbbbbb");
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		password.setPlaceholder("请输入新密码", lineBottomColor);
		password.setBoldofSize(14);
		password.setContentDescription("Password");
		password.setText("");
		loginStyle2.addView(password);

		passwordMsg = new MyTextView(this, DensityUtil.getWidth(this) / 2, password.getY(), DensityUtil.getWidth(this) / 2, 40 * FZ_Scale);
		passwordMsg.setTextSize(14);
		passwordMsg.setTextColor(Color.parseColor("#ff0000"));
		loginStyle2.addView(passwordMsg);

		// 重复密码
		password1 = new MyEditText(this, 40 * FZ_Scale, password.getY() + password.getLayoutParams().height + leftTopSpace, DensityUtil.getWidth(this) - (80 * FZ_Scale), 40 * FZ_Scale, leftTopSpace / 2, 1, "#bbbbbb");
		password1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		password1.setPlaceholder("请再次输入新密码", lineBottomColor);
		password1.setBoldofSize(14);
		password1.setContentDescription("Password1");
		password1.setText("");
		loginStyle2.addView(password1);

		password1Msg = new MyTextView(this, DensityUtil.getWidth(this) / 2, password1.getY(), DensityUtil.getWidth(this) / 2, 40 * FZ_Scale);
		password1Msg.setTextSize(14);
		password1Msg.setTextColor(Color.parseColor("#ff0000"));
		loginStyle2.addView(password1Msg);

		// 完成按钮定义
		MyTextView loginBtn = new MyTextView(this, 40 * FZ_Scale, password1.getY() + password1.getLayoutParams().height + leftTopSpace, DensityUtil.getWidth(this) - (80 * FZ_Scale), 40 * FZ_Scale, leftTopSpace / 2, 0, "#00a0ea");
		loginBtn.setBoldofSize(16);
		loginBtn.setGravity(Gravity.CENTER);
		loginBtn.setPlaceholder("完成", Color.parseColor("#ffffff"));
		loginBtn.setOnClickListener(new regBtnClick());
		loginStyle2.addView(loginBtn);
	}

	class regBtnClick implements View.OnClickListener {
		public void onClick(View v) {
			final MyTextView btn = (MyTextView) v;
			// Clears all four labels so messages from an earlier press do not linger.
			mobileMsg.setText("");
			codeMsg.setText("");
			passwordMsg.setText("");
			password1Msg.setText("");

			String txt = mobile.getText().toString();
			// checkMobile gives its own feedback; a false result ends the submission here.
			if (!LoginActivity.checkMobile(ModifyPasswordActivity.this, txt)) {
				return;
			}

			txt = code.getText().toString();
			if (txt == null || txt.equals("")) {
				Tool.alert(ModifyPasswordActivity.this, "验证码不能为空!");
				code.setFocusable(true);
				code.setFocusableInTouchMode(true);
				code.requestFocus();
			} else if (codeMsg.getContentDescription().length() == 0) {
				Tool.alert(ModifyPasswordActivity.this, "验证码未获取!");
				code.setFocusable(true);
				code.setFocusableInTouchMode(true);
				code.requestFocus();
			} else {
				txt = password.getText().toString();
				if (txt == null || txt.equals("")) {
					Tool.alert(ModifyPasswordActivity.this, "密码不能为空!");
					password.setFocusable(true);
					password.setFocusableInTouchMode(true);
					password.requestFocus();
				} else if (txt.length() < 6) {
					Tool.alert(ModifyPasswordActivity.this, "密码不能少于6位!");
					password.setFocusable(true);
					password.setFocusableInTouchMode(true);
					password.requestFocus();
				} else {
					txt = password1.getText().toString();
					if (txt == null || txt.equals("")) {
						Tool.alert(ModifyPasswordActivity.this, "确认密码不能为空!");
						password1.setFocusable(true);
						password1.setFocusableInTouchMode(true);
						password1.requestFocus();
					} else if (password.getText().toString().equals(txt) == false) {
						Tool.alert(ModifyPasswordActivity.this, "确认密码不匹配!");
						password1.setFocusable(true);
						password1.setFocusableInTouchMode(true);
						password1.requestFocus();
					} else {
						// Disabled to block repeat taps until the reply arrives. It is kept in
						// submitBtn so the callback can enable it again.
						btn.setEnabled(false);
						submitBtn = btn;
						MyJSONObject pars = null;
						try {
							// The stored code is joined unquoted into the JSON text next to action
							// 8.
							pars = new MyJSONObject("{action:8,Random:" + codeMsg.getContentDescription() + "}");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

						// Walks the button's siblings and adds every edit field except the
						// confirmation field. Each is keyed by its content description, so
						// UserName, VerifyCode and Password go into the request.
						MyRelativeLayout vp = (MyRelativeLayout) btn.getParent();
						for (int i = 0; i < vp.getChildCount(); i++) {
							View rl = vp.getChildAt(i);
							if (rl instanceof MyEditText) {
								if (!rl.getContentDescription().equals("Password1")) {
									MyEditText tf = (MyEditText) rl;
									pars = MyJSONObject.setJSONObject(pars, tf.getContentDescription().toString(), tf.getText().toString());
								}
							}
						}

						HttpUtil.post(ModifyPasswordActivity.this, "Reg.ashx", pars, new complete());
					}
				}
			}
		}
	}

	public class complete implements HttpUtil.OnComplete {
		public void onComplete(final MyJSONObject myJSONObject) {
			// Work is posted to the UI thread, because the alert and the button change touch
			// views.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A null reply shows no alert and only re-enables the button.
					if (myJSONObject != null) {
						Tool.alert(ModifyPasswordActivity.this, myJSONObject.getString1("msg"));
						// Only code "1" closes the screen, and the button stays disabled. Any
						// other code shows the server message and lets the user try again.
						if (myJSONObject.getString1("code").equals("1")) {
							ModifyPasswordActivity.this.finish();
							return;
						}
					}
					submitBtn.setEnabled(true);
				}
			});
		}
	}
}
