/*
 * Builds a feedback form and sends what the user types to the server. onCreate sets up a white
 * container with a top menu, then posts a request to DataList.ashx. The shared complete callback
 * builds the form from that reply, because Content is still null at that point. The submit button
 * checks that the content is not empty. It then posts all three fields, each keyed by its view's
 * content description, to UserInfo.ashx through the same callback. A reply whose code is "1" shows
 * its message and closes the screen three seconds later.
 */
package com.caldedex.wufawutian.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.caldedex.wufawutian.tool.Config;
import com.caldedex.wufawutian.tool.DensityUtil;
import com.caldedex.wufawutian.tool.FileSystems;
import com.caldedex.wufawutian.tool.HttpUtil;
import com.caldedex.wufawutian.tool.HttpUtil.OnComplete;
import com.caldedex.wufawutian.tool.MyEditText;
import com.caldedex.wufawutian.tool.MyJSONObject;
import com.caldedex.wufawutian.tool.MyRelativeLayout;
import com.caldedex.wufawutian.tool.MyTextView;
import com.caldedex.wufawutian.tool.Tool;
import com.caldedex.wufawutian.view.TopMenu;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class FeedbackActivity extends Activity {
	// 屏幕分辨率缩放值
	private static float FZ_Scale;

	// 边距
	private static int leftTopSpace;

	// 父容器
	private MyRelativeLayout parentLayout;

	// 顶部菜单栏
	private TopMenu topMenu;

	/**
	 * Stays null until createPageUI runs, and complete uses that null to tell whether the form
	 * still needs building.
	 */
	private MyEditText Content;

	private MyEditText ContactWay;

	private MyEditText userName;

	/**
	 * Holds only the contact-info request, because the submit handler builds its own local
	 * parameter object.
	 */
	private MyJSONObject pars;

	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 初始化静态变量
		FZ_Scale = DensityUtil.getScale(this);
		// Scales the configured margin to screen pixels and truncates it to an int; for example, a
		// blank of 10 at scale 1.5 gives 15.
		leftTopSpace = (int) (Config.blank * FZ_Scale);

		// 参数1：宽度，参数2：高度
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// 初始化页面容器
		parentLayout = new MyRelativeLayout(this);
		parentLayout.setLayoutParams(params);
		setContentView(parentLayout);
		parentLayout.setBackgroundColor(Color.parseColor("#ffffff"));

		topMenu = new TopMenu(this, "反馈问题/意见");
		parentLayout.addView(topMenu);

		try {
			url = "DataList.ashx";
			// If this literal fails to parse, the exception is only printed and no request is
			// sent, so the form is never built and the screen shows only the top menu.
			pars = new MyJSONObject("{TypeId:14,Id:1}");
			HttpUtil.post(this, url, pars, new complete());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stacks the views top to bottom, placing each one at the previous view's y plus its height
	 * plus a scaled gap; the positions come from getY and layout-param heights that were set at
	 * construction.
	 */
	void createPageUI(MyJSONObject data) {
		// 分隔线条1
		MyRelativeLayout line1 = new MyRelativeLayout(this, 0, topMenu.getY()
				+ topMenu.getLayoutParams().height - leftTopSpace + 1 * FZ_Scale,
				DensityUtil.getWidth(this), 1 * FZ_Scale);
		line1.setBackgroundColor(Color.parseColor("#e5e4e4"));
		parentLayout.addView(line1);

		int color = Color.parseColor("#d3d3d3");
		
		// Inset 24 scaled pixels on each side, which is why the width is the screen width minus 48
		// times the scale.
		Content = new MyEditText(this, 24 * FZ_Scale, line1.getY()
				+ line1.getLayoutParams().height + leftTopSpace * 2,
				DensityUtil.getWidth(this) - 48 * FZ_Scale, 100 * FZ_Scale,
				leftTopSpace / 2, 1, "#aaaaaa");
		Content.setMinLines(10);
		Content.setGravity(Gravity.TOP);
		Content.setBoldofSize(14);
		Content.setTextColor(color);
		Content.setPlaceholder("请描述您的问题或建议（必填）", color);
		// The content description doubles as the request key when the form is submitted, so
		// changing "Contents", "Mobile" or "Name" changes what the server receives.
		Content.setContentDescription("Contents");
		
		// Keeps the soft keyboard showing and puts the cursor in the content box as soon as the
		// form appears.
		getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE );
		Content.setFocusable(true);
		Content.setFocusableInTouchMode(true);
		Content.requestFocus();
		Content.setCursorVisible(true);
		
		parentLayout.addView(Content);

		ContactWay = new MyEditText(this, 24 * FZ_Scale, Content.getY()
				+ Content.getLayoutParams().height + 18 * FZ_Scale,
				DensityUtil.getWidth(this) - 48 * FZ_Scale, 40 * FZ_Scale,
				leftTopSpace / 2, 1, "#aaaaaa");
		ContactWay.setPlaceholder(" 您的手机号/微信号/邮箱", color);
		ContactWay.setBoldofSize(14);
		ContactWay.setContentDescription("Mobile");
		parentLayout.addView(ContactWay);

		userName = new MyEditText(this, 24 * FZ_Scale, ContactWay.getY()
				+ ContactWay.getLayoutParams().height + 12 * FZ_Scale,
				DensityUtil.getWidth(this) - 48 * FZ_Scale, 40 * FZ_Scale,
				leftTopSpace / 2, 1, "#aaaaaa");
		userName.setPlaceholder(" 您的称呼", color);
		userName.setBoldofSize(14);
		userName.setContentDescription("Name");
		parentLayout.addView(userName);

		// The button sits (15 + 3) × scale, that is 18 scaled pixels, below the name field; its
		// text is set as a placeholder in white on the blue fill.
		MyTextView button = new MyTextView(this, 24 * FZ_Scale, userName.getY()
				+ userName.getLayoutParams().height + (float) (15 + 3) * FZ_Scale,
				DensityUtil.getWidth(this) - 48 * FZ_Scale, 40 * FZ_Scale,
				leftTopSpace / 2, 0, "#00a0ea");
		button.setGravity(Gravity.CENTER);
		button.setBoldofSize(15);
		button.setPlaceholder("提交", Color.parseColor("#ffffff"));
		button.setOnClickListener(new submitBtnClick());
		parentLayout.addView(button);
		
		MyTextView titleLb = new MyTextView(this, button.getX(), button.getY()
				+ button.getLayoutParams().height + 18 * FZ_Scale,
				DensityUtil.getWidth(this) - button.getX() * 2, LayoutParams.WRAP_CONTENT);
		titleLb.setBoldofSize(14);
		titleLb.setTextColor(Color.parseColor("#666666"));
		
		// Reads WeixinPlatform, Tel and Email from the contact-info reply passed in by complete.
		titleLb.setText("或通过以下方式联系我们\n" +
				"\n公众号：" + data.getString1("WeixinPlatform") + "\n" +
				"\n联系电话：" + data.getString1("Tel") + "\n" + 
				"\n联系邮箱：" + data.getString1("Email"));
		parentLayout.addView(titleLb);
	}

	/**
	 * Handles both the contact-info reply and the submit reply. A code of "1" means the submission
	 * succeeded; any other reply builds the form from contact data if it is not built yet, and
	 * otherwise shows the reply's message.
	 */
	@SuppressLint("InflateParams")
	public class complete implements OnComplete {

		@Override
		public void onComplete(final MyJSONObject jsonObject) {
			// The work is posted to the UI thread because the callback adds views, shows alerts
			// and finishes the activity.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (jsonObject != null) {
						// A missing code is checked before equals is called, so a reply without a
						// code falls through to the branches below.
						if (jsonObject.getString1("code") != null
								&& jsonObject.getString1("code").equals("1")) {
							Tool.alert(FeedbackActivity.this,
									jsonObject.getString1("msg"));

							// The TimerTask runs on the Timer's own thread, so finish is posted
							// back to the UI thread.
							TimerTask timerTask = new TimerTask() {

								@Override
								public void run() {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											finish();
										}
									});
								}
							};

							Timer timer = new Timer();
							// Waits 3000 ms so the success alert stays visible before the screen
							// closes.
							timer.schedule(timerTask, 3000);

						} else if (Content == null) {
							createPageUI(jsonObject);
						} else {
							Tool.alert(FeedbackActivity.this,
									jsonObject.getString1("msg"));
						}
					}
				}
			});
		}
	}

	class submitBtnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			String txt = Content.getText().toString();
			// Only a fully empty string is rejected, so text made only of spaces still gets
			// submitted; on rejection the keyboard and focus return to the content box.
			if(txt == null || txt.equals("")) {
				Tool.alert(FeedbackActivity.this, "请填写问题或建议");
				
				getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE );
				Content.setFocusable(true);
				Content.setFocusableInTouchMode(true);
				Content.requestFocus();
				Content.setCursorVisible(true);
			}
			else
			{
				
				try {
					MyJSONObject pars = new MyJSONObject();
					pars.put("action", "11");
					pars.put("TypeId", "1");
					// The session id is read from the stored "data" file, the same file
					// IncomeDetailsActivity reads.
					pars.put("sessionId", FileSystems.read(FeedbackActivity.this,"data"));
					// Each key comes from the field's content description, which createPageUI set
					// to "Contents", "Mobile" and "Name".
					pars.put(Content.getContentDescription().toString(), Content.getText().toString());
					pars.put(ContactWay.getContentDescription().toString(), ContactWay.getText().toString());
					pars.put(userName.getContentDescription().toString(), userName.getText().toString());
					
					// 提交参数并且获取信息
					HttpUtil.post(FeedbackActivity.this, "UserInfo.ashx", pars,
							new complete());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
