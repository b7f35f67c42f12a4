/*
 * Builds a registration screen entirely in code: a phone field, a verification-code field with a
 * "get code" button, a password field, a confirm-password field, a register button and a row of
 * agreement links. A MyLoginActivity instance is created in onCreate and handles the get-code
 * click, shares the phone and code fields with this screen, checks the phone number through
 * checkMobile and owns a timer that onDestroy cancels. Pressing register runs regBtnClick, which
 * validates the fields in a fixed order and then posts them to Reg.ashx. The server reply goes to
 * complete, which opens RegSuccessActivity when the reply's code is "1" and otherwise shows the
 * reply's msg.
 */
package com.caldedex.wufawutian.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.RelativeLayout;

import com.caldedex.wufawutian.MyLoginActivity;
import com.caldedex.wufawutian.WebBrowserActivity;
import com.caldedex.wufawutian.tool.Config;
import com.caldedex.wufawutian.tool.DensityUtil;
import com.caldedex.wufawutian.tool.HttpUtil;
import com.caldedex.wufawutian.tool.MaskView;
import com.caldedex.wufawutian.tool.MyEditText;
import com.caldedex.wufawutian.tool.MyJSONObject;
import com.caldedex.wufawutian.tool.MyRelativeLayout;
import com.caldedex.wufawutian.tool.MyTextView;
import com.caldedex.wufawutian.tool.Tool;
import com.caldedex.wufawutian.view.TopMenu;

import org.json.JSONException;

public class RegActivity extends Activity{
	/**
	 * Static, so every instance shares it; each onCreate recomputes it from the current screen
	 * before any layout uses it.
	 */
	private static float FZ_Scale;
	private static int leftTopSpace;
	private MyRelativeLayout parentLayout;
	private TopMenu topMenu;
	
	/**
	 * Each field's content description doubles as the key under which its text is sent in the
	 * registration request.
	 */
	private MyEditText mobile,password,password1,code;
	private MyTextView mobileMsg, passwordMsg, password1Msg, codeMsg;
	private MyTextView regBtn;
	
	/**
	 * Helper object that handles the get-code button and phone checks; it reads and writes this
	 * screen's fields through its public members.
	 */
	private MyLoginActivity LoginActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题栏
		FZ_Scale = DensityUtil.getScale(RegActivity.this); // 屏幕比例
		leftTopSpace = (int) (Config.blank * FZ_Scale);
		LayoutParams rlMP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		parentLayout = new MyRelativeLayout(this);
		parentLayout.setLayoutParams(rlMP);
		setContentView(parentLayout);
		topMenu = new TopMenu(this, "账号注册");
		parentLayout.addView(topMenu);
		parentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		
		// The helper must exist before createPageUI, which registers it as the get-code click
		// listener. The fields are handed to it only afterwards, because they are null until
		// createPageUI builds them.
		LoginActivity = new MyLoginActivity();
		createPageUI();
		LoginActivity.context = RegActivity.this;
		LoginActivity.mobile = mobile;
		LoginActivity.code = code;
		LoginActivity.mobileMsg = mobileMsg;
		LoginActivity.codeMsg = codeMsg;
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// LoginActivity is always non-null here because onCreate creates it; only its timer may be
		// missing.
		if (LoginActivity.timer!= null) LoginActivity.timer.cancel();
	}
	
	void createPageUI() {
		// Starts the content just below the top menu, pulled up by half the base spacing so it
		// sits closer to the menu.
		MyRelativeLayout scrollContentView = new MyRelativeLayout(this,0,topMenu.getY()+topMenu.getLayoutParams().height-leftTopSpace/2,DensityUtil.getWidth(this),DensityUtil.getHeight(this));
		scrollContentView.setBackgroundColor(Color.parseColor("#ffffff"));
		parentLayout.addView(scrollContentView);
		MyRelativeLayout loginStyle2 = new MyRelativeLayout(this,0,leftTopSpace*2,DensityUtil.getWidth(this),DensityUtil.getHeight(this)) ;
		scrollContentView.addView(loginStyle2);
		int color=Color.parseColor("#deddde");

		mobile = new MyEditText(this,40*FZ_Scale,0,DensityUtil.getWidth(this)-80*FZ_Scale,40*FZ_Scale,leftTopSpace/2,1,"#009fe5");
		mobile.setPlaceholder("请输入手机号", color);
		mobile.setBoldofSize(14);
		// Becomes the "UserName" key in the request built by regBtnClick.
		mobile.setContentDescription("UserName");
		mobile.setText("");
		mobile.setInputType(InputType.TYPE_CLASS_PHONE);
		loginStyle2.addView(mobile);
		mobile.setFocusable(true);
		mobile.setFocusableInTouchMode(true);
		// Puts the cursor in the phone field when the screen opens.
		mobile.requestFocus();
		// Error text for the phone row sits in the right half of the row, over the input itself.
		mobileMsg=new MyTextView(this,(DensityUtil.getWidth(this)/2),mobile.getY(),DensityUtil.getWidth(this)/2,40*FZ_Scale);
		mobileMsg.setTextSize(14f);
		mobileMsg.setTextColor(Color.parseColor("#ff0000"));
		loginStyle2.addView(mobileMsg);

		code = new MyEditText(this,40*FZ_Scale,mobile.getY()+mobile.getLayoutParams().height+leftTopSpace,DensityUtil.getWidth(this)-80*FZ_Scale,40*FZ_Scale);
		code.setPlaceholder("请输入验证码", color);
		code.setBoldofSize(14);
		code.setContentDescription("VerifyCode");
		code.setText("");
		code.setInputType(InputType.TYPE_CLASS_NUMBER);
		loginStyle2.addView(code);
		codeMsg=new MyTextView(this,DensityUtil.getWidth(this)/2-40*FZ_Scale,code.getY(),DensityUtil.getWidth(this)/2,40*FZ_Scale);
		codeMsg.setTextSize(14f);
		codeMsg.setTextColor(Color.parseColor("#ff0000"));
		// An empty description is the state regBtnClick treats as "no code requested yet".
		// Registration is refused until it holds text, and that text is sent as Random.
		codeMsg.setContentDescription("");
		loginStyle2.addView(codeMsg);
		MyTextView button=new MyTextView(this,code.getX()+code.getLayoutParams().width-100*FZ_Scale,code.getY(),100*FZ_Scale,40*FZ_Scale);
		button.setBackgroundColor(Color.parseColor("#eaf1f7"));
		button.setTextSize(14f);
		button.setGravity(Gravity.CENTER);
		button.setPlaceholder("获取验证码", Color.parseColor("#1fa1df"));
		button.setTag(5);
		// The click goes to the shared helper rather than to this activity.
		button.setOnClickListener(LoginActivity);
		loginStyle2.addView(button);
		MaskView maskView=new MaskView(this,code,leftTopSpace/2,1,"#bbbbbb");
		maskView.setXY();
		loginStyle2.addView(maskView);
		
		password = new MyEditText(
				this,
				40*FZ_Scale,
				code.getY()
						+ code.getLayoutParams().height + leftTopSpace,
				DensityUtil.getWidth(this) - 80*FZ_Scale,
				40*FZ_Scale,
				leftTopSpace/2,1,"#bbbbbb");
		// Password variation masks the typed characters.
		password.setInputType(InputType.TYPE_CLASS_TEXT  
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		password.setPlaceholder("请输入密码", color);
		password.setBoldofSize(14);
		password.setContentDescription("Password");
		password.setText("");
		loginStyle2.addView(password);
		passwordMsg=new MyTextView(this,(DensityUtil.getWidth(this)/2),password.getY(),DensityUtil.getWidth(this)/2,40*FZ_Scale);
		passwordMsg.setTextSize(14f);
		passwordMsg.setTextColor(Color.parseColor("#ff0000"));
		loginStyle2.addView(passwordMsg);

		password1 = new MyEditText(
				this,
				40*FZ_Scale,
				password.getY()
						+ password.getLayoutParams().height + leftTopSpace,
				DensityUtil.getWidth(this) - 80*FZ_Scale,
				40*FZ_Scale,
				leftTopSpace/2,1,"#bbbbbb");
		password1.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		password1.setPlaceholder("请再次输入密码", color);
		password1.setBoldofSize(14);
		// "Password1" is skipped when the request is built, so only the first password is sent.
		password1.setContentDescription("Password1");
		password1.setText("");
		loginStyle2.addView(password1);
		password1Msg=new MyTextView(this,(DensityUtil.getWidth(this)/2),password1.getY(),DensityUtil.getWidth(this)/2,40*FZ_Scale);
		password1Msg.setTextSize(14f);
		password1Msg.setTextColor(Color.parseColor("#ff0000"));
		loginStyle2.addView(password1Msg);

		MyTextView button1 = new MyTextView(
				this,
				40*FZ_Scale,
				password1.getY()
						+ password1.getLayoutParams().height + leftTopSpace,
				DensityUtil.getWidth(this) - 80*FZ_Scale,
				40*FZ_Scale,
				leftTopSpace/2,0,"#00a0ea");
		button1.setBoldofSize(16);
		button1.setGravity(Gravity.CENTER);
		button1.setPlaceholder("立即注册", Color.parseColor("#ffffff"));
		button1.setOnClickListener(new regBtnClick());
		loginStyle2.addView(button1);
		
		// Lays out four labels on one line. Each label starts at the previous label's x plus its
		// width, minus 1*FZ_Scale, and w adds up their widths so the row can be centred. For
		// example, widths 200, 80, 20 and 80 give w=380. On a 1080-wide screen with scale 3, the
		// row starts at (1080-380)/2-24=326 and is 380+24=404 wide.
		MyRelativeLayout rl=new MyRelativeLayout(this);
		MyTextView lb = new MyTextView(this, 12*FZ_Scale,0,-2, -2);
		lb.setTextSize(12);
		lb.setTextColor(Color.parseColor("#b5b3b4"));
		lb.setText("温馨提示:点击注册按钮即为您同意");
		rl.addView(lb);
		int w=(int) lb.getWidth1();
		MyTextView lb1 = new MyTextView(this, lb.getX()+lb.getWidth1()-1*FZ_Scale,lb.getY(),-2,-2);
		lb1.setTextSize(12);
		lb1.setTextColor(Color.parseColor("#a2caed"));
		lb1.setText("《用户协议》");
		lb1.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View view) {
 				// Opens the in-app browser, passing the page title as name and the address as
 				// Mlink.
 				Intent intent=new Intent(RegActivity.this,WebBrowserActivity.class);
 				intent.putExtra("name", "用户协议");
 				intent.putExtra("Mlink", "http://m.legalsite.example/user/agreement.shtml");
 				startActivity(intent);
 			}
 		});
		rl.addView(lb1);
		w+=(int) lb1.getWidth1();
		MyTextView lb2 = new MyTextView(this, lb1.getX()+lb1.getWidth1()-1*FZ_Scale,lb1.getY(),-2,-2);
		lb2.setTextSize(12);
		lb2.setTextColor(Color.parseColor("#b5b3b4"));
		lb2.setText("及");
		rl.addView(lb2);
		w+=(int) lb2.getWidth1();
		MyTextView lb3 = new MyTextView(this, lb2.getX()+lb2.getWidth1()-1*FZ_Scale, lb2.getY(),-2,-2);
		lb3.setTextSize(12);
		lb3.setTextColor(Color.parseColor("#a2caed"));
		lb3.setText("《隐私政策》");
		lb3.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View view) {
 				Intent intent=new Intent(RegActivity.this,WebBrowserActivity.class);
 				intent.putExtra("name", "隐私政策");
 				intent.putExtra("Mlink", "http://m.legalsite.example/user/privacy.shtml");
 				startActivity(intent);
 			}
 		});
		rl.addView(lb3);
		w+=(int) lb3.getWidth1();
		rl.setFrame((DensityUtil.getWidth(this)-w)/2-8*FZ_Scale,button1.getY()+button1.getLayoutParams().height+40*FZ_Scale,w+8*FZ_Scale,40*FZ_Scale);
		loginStyle2.addView(rl);
	}

	/**
	 * Callback for the registration request. It switches to the UI thread before touching any
	 * views.
	 */
	public class complete implements HttpUtil.OnComplete {
		@Override
		public void onComplete(MyJSONObject myJSONObject) {
			runOnUiThread(new Runnable(){
				public void run() {
					// Re-enables the register button when there is no reply or the code is not
					// "1". On success it stays disabled while the success screen opens. A null
					// reply re-enables the button without showing any alert.
					if (regBtn != null && (myJSONObject == null || !myJSONObject.getString1("code").equals("1"))) regBtn.setEnabled(true);
					if (myJSONObject != null) {
						if (myJSONObject.getString1("code").equals("1")){
							Intent intent = new Intent(RegActivity.this,RegSuccessActivity.class);
							startActivity(intent);
						}
						else Tool.alert(RegActivity.this, myJSONObject.getString1("msg"));
					}
				}
			});
		}
	}

	/**
	 * Clears all four messages, then checks the fields in order: phone, code present, code
	 * requested, password present, password of at least 6 characters, confirmation present,
	 * confirmation matching. The first failure writes its message, moves focus to the phone field
	 * and stops.
	 */
	class regBtnClick implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			MyTextView btn=(MyTextView)v;
			mobileMsg.setText("");
			codeMsg.setText("");
			passwordMsg.setText("");
			password1Msg.setText("");
			String txt = mobile.getText().toString();
			// When checkMobile returns false, no further checks run and nothing is sent.
			if (LoginActivity.checkMobile(RegActivity.this, txt)) {
				txt = code.getText().toString();
				if (txt == null || txt.equals(""))
				{
					codeMsg.setText("不能为空!");
					code.setFocusable(true);
					mobile.setFocusableInTouchMode(true);
					mobile.requestFocus();
					return;
				} else if (codeMsg.getContentDescription().length()==0)
				{
					codeMsg.setText("请先获取 >");
					code.setFocusable(true);
					mobile.setFocusableInTouchMode(true);
					mobile.requestFocus();
					return;
				} else {
					txt = password.getText().toString();
					if (txt == null || txt.equals(""))
					{
						passwordMsg.setText("密码不能为空!");
						password.setFocusable(true);
						mobile.setFocusableInTouchMode(true);
						mobile.requestFocus();
						return;
					} else if (txt.length()<6) {
						passwordMsg.setText("密码不能少于6位!");
						password.setFocusable(true);
						mobile.setFocusableInTouchMode(true);
						mobile.requestFocus();
						return;
					} else {
						txt = password1.getText().toString();
						if (txt == null || txt.equals(""))
						{
							password1Msg.setText("确认密码不能为空!");
							password1.setFocusable(true);
							mobile.setFocusableInTouchMode(true);
							mobile.requestFocus();
							return;
						} else if (!password.getText().toString().equals(txt)) {
							password1Msg.setText("确认密码不匹配!");
							password1.setFocusable(true);
							mobile.setFocusableInTouchMode(true);
							mobile.requestFocus();
							return;
						} else {
							//注册
							btn.setEnabled(false);
							// Disabling the button blocks a second submission while the request is
							// in flight. Keeping a reference to it lets complete re-enable it
							// after a failure.
							regBtn = btn;
							MyJSONObject pars = null;
							try {
								// The JSON text is built by concatenation, so Random carries the
								// description exactly as stored, without quotes. If parsing
								// throws, pars stays null.
								pars = new MyJSONObject("{action:3,Random:" + codeMsg.getContentDescription() + "}");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							MyRelativeLayout vp = (MyRelativeLayout) btn.getParent();
							// Walks the button's siblings in loginStyle2 and adds each edit field
							// except the confirmation, keyed by its content description. The
							// request ends up as action 3 and Random, plus UserName, VerifyCode
							// and Password taken from the field texts.
							for (int i = 0; i < vp.getChildCount(); i++) {
								View rl = vp.getChildAt(i);
								if (rl instanceof MyEditText) {
									if (!rl.getContentDescription().equals(
											"Password1")) {
										MyEditText tf = (MyEditText) rl;
										pars = MyJSONObject.setJSONObject(pars,
												tf.getContentDescription()
														.toString(), tf
														.getText().toString());
									}
								}
							}
							// Sends the request to the Reg.ashx endpoint; complete handles the
							// reply.
							HttpUtil.post(RegActivity.this, "Reg.ashx", pars, new complete());
						} 
					}
				}
			}
		}
	}

}
