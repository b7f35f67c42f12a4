/*
 * Builds a login screen entirely in code, with a password form, a phone-and-verification-code form
 * and a WeChat sign-in button, and sends every request through HttpUtil with a complete handler
 * for the reply. onClick dispatches on each view's integer tag: tabs 0 and 1 switch forms, 2
 * starts WeChat authorization, 3 and 4 submit the two forms, and 5 requests an SMS code and runs a
 * 60-second countdown. WeChat authorization goes from the broadcast receiver to complete, which
 * exchanges the code for a token, then for user info, then posts that info to url1. If the server
 * answers Isvalidate "0", createBandUI rebuilds the content as a binding form, and later
 * submissions carry the WeChat fields kept in parsWX. The handlers share state through pars,
 * parsWX, url, secondsCountDown and timer. On success the session data is written with FileSystems
 * and the activity finishes.
 */
package com.caldedex.wufawutian;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.caldedex.wufawutian.my.ModifyPasswordActivity;
import com.caldedex.wufawutian.my.RegActivity;
import com.caldedex.wufawutian.tool.Config;
import com.caldedex.wufawutian.tool.DensityUtil;
import com.caldedex.wufawutian.tool.FileSystems;
import com.caldedex.wufawutian.tool.HttpUtil;
import com.caldedex.wufawutian.tool.MaskView;
import com.caldedex.wufawutian.tool.MyEditText;
import com.caldedex.wufawutian.tool.MyImageView;
import com.caldedex.wufawutian.tool.MyJSONObject;
import com.caldedex.wufawutian.tool.MyRelativeLayout;
import com.caldedex.wufawutian.tool.MyScrollView;
import com.caldedex.wufawutian.tool.MyTextView;
import com.caldedex.wufawutian.tool.Tool;
import com.caldedex.wufawutian.view.TopMenu;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * The screen hosts the shared form fields, the last request body and the WeChat profile, and acts
 * as the click listener for every tagged view.
 */
@SuppressLint({ "InflateParams", "InlinedApi" })
public class MyLoginActivity extends Activity implements OnClickListener {
	// The activity itself, kept so anonymous callbacks and the inner complete class can reach it.
	public Context context;
	private LayoutInflater inflater;
	// Base spacing unit in pixels: Config.blank scaled by screen density, used for all margins.
	public int leftTopSpace;
	private TopMenu topMenu;
	private MyScrollView myScrollView;
	private MyRelativeLayout parentLayout;
	private MyRelativeLayout scrollContentView;
	// Assigned by createLoginUI and replaced when createBandUI calls it again, so these always
	// point at the form currently on screen.
	public MyEditText username, userpassword, mobile, code;
	// Besides showing errors, codeMsg's content description holds the value returned by the action
	// 9 request, which the code-login submit sends as Random.
	public MyTextView usernameMsg, userpasswordMsg, mobileMsg, codeMsg;
	// Density factor from DensityUtil; every dp-like size below is multiplied by it.
	public float FZ_Scale;
	// url starts as the registration endpoint and is switched to url1 once WeChat info exists, so
	// later form submits go to the WeChat endpoint.
	private String url, url1;
	// pars is the body of the most recent request; parsWX stays null until a WeChat user-info
	// reply arrives and its presence turns form submits into account binding.
	private MyJSONObject pars, parsWX;
	// Remaining seconds of the resend countdown; only changed on the UI thread.
	private int secondsCountDown;
	// Countdown timer; cancelled when it reaches zero and again in onDestroy.
	public Timer timer;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No title bar and a translucent status bar let the content draw under the status bar,
		// which is why parentLayout is shifted down below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		context = this;
		inflater = this.getLayoutInflater();

		FZ_Scale = DensityUtil.getScale(context);
		leftTopSpace = (int) (Config.blank * FZ_Scale);

		// 设置父级容器
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		parentLayout = new MyRelativeLayout(context);
		parentLayout.setLayoutParams(params);
		// Looks up the system status bar height resource so the root layout starts just below the
		// status bar.
		int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		// If the resource is missing the layout is placed at y = -1 instead of below the bar.
		parentLayout.setY(resId > 0 ? getResources().getDimensionPixelSize(resId) : -1);
		setContentView(parentLayout);

		// 加载标题
		topMenu = new TopMenu(context, R.drawable.guanbi, new TopMenu.BackCallback() {
			@Override
			public void onBackCallback() {
				Tool.animations(context, parentLayout, 4);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						((Activity) context).finish();
					}
				}, 400);
			}
		}, "登录", "注册", 0, new TopMenu.SubTitleCallback() {
			@Override
			public void onSubTitleCallback() {
				Intent intent = new Intent(context, RegActivity.class);
				context.startActivity(intent);
			}});
		// The inflated scroll view sits under the menu, overlapping it by half the base spacing.
		myScrollView = (MyScrollView) inflater.inflate(R.layout.activity_main, null);
		myScrollView.setY(topMenu.getY() + topMenu.getLayoutParams().height - leftTopSpace/2);
		// Scroll height is screen height minus status bar minus the menu bottom less one spacing
		// unit; e.g. 1920 - 60 - (0 + 150 - 30) = 1740 pixels.
		LayoutParams lparams = new LayoutParams((int) LayoutParams.MATCH_PARENT, (int) (DensityUtil.getHeight(context) - DensityUtil.getStatusBarHeight(context)  - (topMenu.getY() + topMenu.getLayoutParams().height- leftTopSpace)));
		myScrollView.setLayoutParams(lparams);

		// The scroll view must be attached to the content view before the findViewById call below,
		// or the inner layout would not be found.
		parentLayout.addView(topMenu);
		parentLayout.addView(myScrollView);

		scrollContentView = (MyRelativeLayout) ((Activity) context).findViewById(R.id.relativeLayout);
		// The inner content layout gets the scroll view's height so absolutely positioned children
		// have a fixed frame.
		scrollContentView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, myScrollView.getLayoutParams().height));

		// Needs scrollContentView set first, since every form view is added to it.
		createMyLoginUI();

		url = "Reg.ashx";
		url1 = "WeiIAPPLogin.ashx";
		
		// Listens for the WeChat authorization code; on Android 13 and later it is registered as
		// not exported, so other apps cannot deliver this broadcast.
		IntentFilter filter = new IntentFilter("WXEntryActivity.code");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(broadcastReceiver, filter);
		
		// Plays entry animation 3 after the whole tree is built.
		Tool.animations(context, parentLayout, 3);
	}

	// Releases the receiver registered in onCreate and stops any running countdown so its task no
	// longer posts to a finished activity.
	@Override 
	protected void onDestroy() {
		if (parentLayout != null) {
			super.onDestroy();
			unregisterReceiver(broadcastReceiver);
		}
		if (timer != null)
			timer.cancel();
	}

	// Handles every HTTP reply on the UI thread, choosing a path by the reply's fields in a fixed
	// order: access_token, then nickname, then the captured action, then a login result.
	public class complete implements HttpUtil.OnComplete {
		// The request this handler answers, taken when the handler is created.
		private final MyJSONObject request = pars;
		/**
		 * A null reply is ignored entirely.
		 */
		@Override
		public void onComplete(final MyJSONObject myJSONObject) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (myJSONObject != null) {
						// action stays 0 when no request was captured, which routes the reply to
						// the login-result branch.
						int action=0;
						if (request!=null)
							action = request.getInt1("action");
						
						// Token reply: requests the WeChat user profile with the returned
						// access_token and openid, and handles that reply with a new complete.
						if (myJSONObject.getString1("access_token") != null) {
							try {
								HttpUtil.post(context, "https://api.weixin.qq.com/sns/userinfo",new MyJSONObject("{access_token:\"" + myJSONObject.getString1("access_token") + "\",openid:\"" + myJSONObject.getString1("openid") + "\"}"), new complete());
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						} else if (myJSONObject.getString1("nickname") != null) {
							try {
								// Builds the WeChat login body with action 0 and the four profile
								// fields; String.valueOf turns a missing field into the text
								// "null".
								parsWX= new MyJSONObject("{action:0}");
								parsWX=MyJSONObject.setJSONObject(parsWX, "headimgurl", String.valueOf(myJSONObject.getString1("headimgurl")));
								parsWX=MyJSONObject.setJSONObject(parsWX, "nickname", String.valueOf(myJSONObject.getString1("nickname")));
								parsWX=MyJSONObject.setJSONObject(parsWX, "openid", String.valueOf(myJSONObject.getString1("openid")));
								parsWX=MyJSONObject.setJSONObject(parsWX, "unionid", String.valueOf(myJSONObject.getString1("unionid")));
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							// AppType and AppCode come from the spToken preferences, defaulting to
							// empty strings; every request in this file adds them.
							SharedPreferences spToken =context.getSharedPreferences("spToken",context.MODE_PRIVATE);
							parsWX=MyJSONObject.setJSONObject(parsWX, "AppType", spToken.getString("type", ""));
							parsWX=MyJSONObject.setJSONObject(parsWX, "AppCode", spToken.getString("token", ""));
							HttpUtil.post(context, url1, parsWX, new complete());
						} else if (action==9) {
							// Reply to the SMS-code request: on code "1" the returned data is
							// stored for the later action 10 submit; any other code leaves it
							// empty.
							if ("1".equals(myJSONObject.getString1("code"))) {
								codeMsg.setContentDescription(myJSONObject.getString1("data"));
							}
						}  else {
							// Login result: code "1" stores data, Isvalidate "1" stores SessionId,
							// Isvalidate "0" switches to the binding form, and anything else shows
							// the server's msg.
							if (myJSONObject.getString1("code") != null && myJSONObject.getString1("code").equals("1")) {
								// 写入缓存
								FileSystems.write(context, "data", myJSONObject.getString1("data"));
								// The userStatuChange entry records that a login happened,
								// alongside the stored session data.
								FileSystems.write(context, "userStatuChange", "login");
								((Activity) context).finish();
							} else if (myJSONObject.getString1("Isvalidate") != null && myJSONObject.getString1("Isvalidate").equals("1")) {
								FileSystems.write(context, "data", myJSONObject.getString1("SessionId"));
								FileSystems.write(context, "userStatuChange", "login");
								((Activity) context).finish();
							} else if (myJSONObject.getString1("Isvalidate") != null && myJSONObject.getString1("Isvalidate").equals("0")) {
								// The WeChat account is not linked yet, so the screen is rebuilt
								// as the binding form; parsWX is already set for the next submit.
								createBandUI();
							} else
								Tool.alert(context, myJSONObject.getString1("msg"));
						}
					}
				}
			});
		}
	}

	// 接收微信授权回调的code
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		// Receives the WeChat authorization code and starts the token exchange; the reply enters
		// complete through its access_token branch.
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the "code" extra from the broadcast.
			String code = intent.getExtras().getString("code");
			// Posts the app id, the code and grant_type authorization_code to the WeChat OAuth
			// token endpoint.
			try {
				// 用code换取access_token
				HttpUtil.post(context,"https://api.weixin.qq.com/sns/oauth2/access_token",
			     new MyJSONObject("{appid:" + Config.WX_APP_ID + ",secret:YOUR_WX_APP_SECRET,code:" + code + ",grant_type:authorization_code}"), new complete());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}};

	// Reads etc/vold.fstab, splits it on spaces, and for each token containing dev_mount takes the
	// token two places later as a mount path if that path exists; e.g. "dev_mount sdcard
	// /mnt/sdcard ..." yields "/mnt/sdcard".
	private static ArrayList<String> getDevMountList() {
		String[] toSearch = FileSystems.readFile("","etc/vold.fstab").split(" ");
		ArrayList<String> out = new ArrayList<String>();
		for (int i = 0; i < toSearch.length; i++) {
			if (toSearch[i].contains("dev_mount") && new File(toSearch[i + 2]).exists()) {
				out.add(toSearch[i + 2]);}}
		return out;}

	@SuppressLint("SimpleDateFormat")
	public static String getExternalSdCardPath() {
		String path = null;
		ArrayList<String> devMountList = getDevMountList();
		for (String devMount : devMountList) {
			File file = new File(devMount);
			if (file.isDirectory() && file.canWrite()) {
				path = file.getAbsolutePath();
				// The timestamped name makes the probe directory unlikely to exist already, since
				// mkdirs returns false for an existing directory.
				String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
				File testWritable = new File(path, "test_" + timeStamp);
				if (testWritable.mkdirs())
					testWritable.delete();
				else {
					path = null;
				}}}
		String sdCradPath = null;
		if (path != null) {
			File sdCardFile = new File(path);
			sdCradPath = sdCardFile.getAbsolutePath();}
		return sdCradPath;}

	// Dispatches on the view's integer tag; a JSONException from building any request body is
	// caught here and only printed.
	@Override
	public void onClick(final View v) {
		try{
			// Tabs and forms are found by child index in scrollContentView: tabs at 2 and 4,
			// password form at 5, phone form at 6, matching the add order in createMyLoginUI and
			// createBandUI. Tag 0 shows the password form.
			if (v.getTag().equals(0)) {
				MyTextView lb = (MyTextView) v;
				MyTextView mlb0 = (MyTextView) ((ViewGroup) lb.getParent()).getChildAt(2);
				MyTextView mlb2 = (MyTextView) ((ViewGroup) lb.getParent()).getChildAt(4);
				MyRelativeLayout mv1 = (MyRelativeLayout) ((ViewGroup) lb.getParent()).getChildAt(5);
				MyRelativeLayout mv2 = (MyRelativeLayout) ((ViewGroup) lb.getParent()).getChildAt(6);

				mlb0.setTextColor(Color.parseColor("#999999"));
				mlb2.setTextColor(Color.parseColor("#999999"));
				lb.setTextColor(Color.parseColor("#06a2f9"));

				mv1.setVisibility(View.VISIBLE);
				mv2.setVisibility(View.GONE);
			} else if (v.getTag().equals(1)) {
				MyTextView lb = (MyTextView) v;
				MyTextView mlb0 = (MyTextView) ((ViewGroup) lb.getParent()).getChildAt(2);
				MyTextView mlb2 = (MyTextView) ((ViewGroup) lb.getParent()).getChildAt(4);
				MyRelativeLayout mv1 = (MyRelativeLayout) ((ViewGroup) lb.getParent()).getChildAt(5);
				MyRelativeLayout mv2 = (MyRelativeLayout) ((ViewGroup) lb.getParent()).getChildAt(6);

				mlb0.setTextColor(Color.parseColor("#999999"));
				mlb2.setTextColor(Color.parseColor("#999999"));
				lb.setTextColor(Color.parseColor("#06a2f9"));
				
				mv1.setVisibility(View.GONE);
				mv2.setVisibility(View.VISIBLE);
			} else if (v.getTag().equals(2)) {
				// Tag 2 sends a WeChat authorization request with the snsapi_userinfo scope; the
				// resulting code is expected at the receiver registered in onCreate.
				final SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "caldedex.wufawutian"; 
				IWXAPI api = WXAPIFactory.createWXAPI(this, Config.WX_APP_ID, false);// 通过WXAPIFactory工厂创建api对象
				api.registerApp(Config.WX_APP_ID); // 把APP_ID注册到微信
				api.sendReq(req);
			} else if (v.getTag().equals(3)) {
				// Tag 3 clears old messages and requires both the account and password to be
				// non-empty before building a request.
				usernameMsg.setText("");
				userpasswordMsg.setText("");

				String txt = username.getText().toString();
				if (txt != null && !txt.equals("")) {
					txt = userpassword.getText().toString();
					if (txt != null && !txt.equals("")) {
						// Action 1 login; each edit field next to the button adds its content
						// description as key and its text as value, giving UserName and Password.
						pars = new MyJSONObject("{action:1}");

						ViewGroup p = (ViewGroup) v.getParent();
						for (int ri = 0; ri < p.getChildCount(); ri++) {
							if (p.getChildAt(ri) instanceof MyEditText) {
								MyEditText et = (MyEditText) p.getChildAt(ri);
								pars=MyJSONObject.setJSONObject(pars,et.getContentDescription().toString(),et.getText().toString());
							}
						}
						
						if (parsWX != null) {// 已获取微信信息时，改为绑定账号：action=2
							// The switch to url1 persists, so every later submit from this screen
							// also goes to the WeChat endpoint.
							url = url1;
							pars=MyJSONObject.setJSONObject(pars,"action","2");
							pars=MyJSONObject.setJSONObject(pars,"headimgurl",parsWX.getString("headimgurl"));
							pars=MyJSONObject.setJSONObject(pars,"nickname",parsWX.getString("nickname"));
							pars=MyJSONObject.setJSONObject(pars,"openid",parsWX.getString("openid"));
							pars=MyJSONObject.setJSONObject(pars,"unionid",parsWX.getString("unionid"));
						}

						SharedPreferences spToken =context.getSharedPreferences("spToken",context.MODE_PRIVATE);
						pars=MyJSONObject.setJSONObject(pars,"AppType",spToken.getString("type", ""));
						pars=MyJSONObject.setJSONObject(pars,"AppCode",spToken.getString("token", ""));
						// The captured pars tells complete which action this reply answers.
						HttpUtil.post(context, url, pars, new complete());
					} else {
						Tool.alert(context, "密码不能为空!");
						userpassword.setFocusable(true);
						mobile.setFocusableInTouchMode(true);
						mobile.requestFocus();
					}
				} else {
					Tool.alert(context, "用户名不能为空");
					username.setFocusable(true);
					mobile.setFocusableInTouchMode(true);
					mobile.requestFocus();
				}
			} else if (v.getTag().equals(4)) {
				// Tag 4 submits code login: the mobile must pass checkMobile, the code must be
				// non-empty, and an SMS code reply must already be stored in codeMsg.
				mobileMsg.setText("");
				codeMsg.setText("");

				String txt = mobile.getText().toString();
				if (checkMobile(context, txt)) {
					txt = code.getText().toString();
					if (txt != null && !txt.equals("")) {
							// An empty stored value means no successful action 9 reply has arrived
							// yet.
							if (codeMsg.getContentDescription().length() == 0) {
								Tool.alert(context, "验证码还没获取");
								code.setFocusable(true);
								mobile.setFocusableInTouchMode(true);
								mobile.requestFocus();
							} else {
								// Action 10 sends the stored value as Random, then UserName from
								// the mobile field and VerifyCode from the code field.
								pars = new MyJSONObject("{action:10,Random:" + codeMsg.getContentDescription().toString() + "}");
								ViewGroup p = (ViewGroup) v.getParent();
								for (int ri = 0; ri < p.getChildCount(); ri++) {
									if (p.getChildAt(ri) instanceof MyEditText) {
										MyEditText et = (MyEditText) p.getChildAt(ri);
										pars=MyJSONObject.setJSONObject(pars,et.getContentDescription().toString(),et.getText().toString());
									}
								}

								// With WeChat info the same form binds a phone number: action 1,
								// Mobile copied from UserName, plus the four profile fields.
								if (parsWX != null) {
									url = url1;
									pars=MyJSONObject.setJSONObject(pars,"action","1");
									pars=MyJSONObject.setJSONObject(pars,"Mobile",pars.getString1("UserName"));
									pars=MyJSONObject.setJSONObject(pars,"headimgurl",parsWX.getString("headimgurl"));
									pars=MyJSONObject.setJSONObject(pars,"nickname",parsWX.getString("nickname"));
									pars=MyJSONObject.setJSONObject(pars,"openid",parsWX.getString("openid"));
									pars=MyJSONObject.setJSONObject(pars,"unionid",parsWX.getString("unionid"));
									pars=MyJSONObject.setJSONObject(pars,"Mobile",pars.getString("UserName"));
								}

								SharedPreferences spToken =context.getSharedPreferences("spToken",context.MODE_PRIVATE);
								pars=MyJSONObject.setJSONObject(pars,"AppType",spToken.getString("type", ""));
								pars=MyJSONObject.setJSONObject(pars,"AppCode",spToken.getString("token", ""));
								HttpUtil.post(context, url, pars, new complete());
							}
						} else {
							Tool.alert(context, " 验证码不能为空");
							code.setFocusable(true);
							mobile.setFocusableInTouchMode(true);
							mobile.requestFocus();
						}
				}
			} else if (v.getTag().equals(5)) {
				// Tag 5 requests an SMS code after checkMobile passes, and disables the button
				// until the countdown ends so it cannot be pressed again meanwhile.
				String txt = mobile.getText().toString();
				if (checkMobile(context, txt)) {
					mobileMsg.setText("");
					//固定在1分钟后请求获取验证码
					v.setEnabled(false);
					// The first tick runs at once and shows 59, so the count reaches 0 and
					// re-enables the button about 59 seconds later.
					secondsCountDown = 60;
		    		timer = new Timer();
		    		timer.schedule(new TimerTask() {
		                @Override
		                public void run() {
		            		  // we have to run this in the UI thread to interact with android's UI frameworks
		            		  ((Activity) context).runOnUiThread(new Runnable() {
		                        @Override
		                        public void run() {
		                           secondsCountDown--;
		                           MyTextView lb = (MyTextView) v;
		                          lb.setPlaceholder("重新发送"+secondsCountDown, Color.parseColor("#1fa1df")); 
		                           // check if we're at zero yet and re-enable the button if so
	                           if (secondsCountDown == 0) {
	        		    		 timer.cancel();                          
	                       	     v.setEnabled(true);                        
	                       	  lb.setPlaceholder("获取验证码", Color.parseColor("#1fa1df"));    
	                           }
		                        }
		            		  });
		                }
		    		}, 0, 1000); // 0 secs initial wait, 1 sec interval.
					
					// The code request always goes to Reg.ashx with action 9, whatever url
					// currently holds.
					pars = new MyJSONObject("{action:9,UserName:" + txt + "}");
					HttpUtil.post(v.getContext(), "Reg.ashx", pars, new complete());
					// This alert appears as soon as the request is posted, before any reply
					// arrives.
					Tool.alert(context, "验证码发送成功");	
				}
			}
		} catch(JSONException e1) {
			e1.printStackTrace();
		}
	}

	// Lays out the screen with absolute coordinates, each view placed from the previous view's y
	// plus height; the add order fixes the child indices onClick depends on.
	void createMyLoginUI() {
		// Logo is centered horizontally: x = (width - 145 * scale) / 2, e.g. (1080 - 435) / 2 =
		// 322.5 at scale 3.
		MyImageView img = new MyImageView(this.context, (DensityUtil.getWidth(this.context) - 145f * FZ_Scale) / 2, 30f * FZ_Scale, 145f * FZ_Scale, 31f * FZ_Scale);
		img.setBackgroundResource(R.drawable.logo);
		scrollContentView.addView(img);

		MyTextView lb = new MyTextView(this.context, img.getX(), img.getY() + img.getLayoutParams().height, img.getLayoutParams().width, 30 * FZ_Scale);
		lb.setBoldofSize(14);
		lb.setTextColor(Color.parseColor("#999999"));
		lb.setGravity(Gravity.CENTER);
		lb.setText("律师专业学习的加油站");
		scrollContentView.addView(lb);

		// Tabs start at one sixth of the screen width and are each one fifth wide, with the
		// separator between them.
		MyTextView lb1 = new MyTextView(this.context, DensityUtil.getWidth(this.context) / 6, lb.getY() + lb.getLayoutParams().height + 20 * FZ_Scale, DensityUtil.getWidth(this.context) / 5, 38 * FZ_Scale);
		lb1.setBoldofSize(15);
		lb1.setTextColor(Color.parseColor("#06a2f9"));
		lb1.setGravity(Gravity.CENTER);
		lb1.setText("密码登录");
		lb1.setTag(0);
		lb1.setOnClickListener(this);
		scrollContentView.addView(lb1);

		MyTextView lb2 = new MyTextView(this.context, lb1.getX() + lb1.getLayoutParams().width, lb1.getY(), lb1.getLayoutParams().width, lb1.getLayoutParams().height);
		lb2.setBoldofSize(14);
		lb2.setTextColor(Color.parseColor("#e4e4e4"));
		lb2.setGravity(Gravity.CENTER);
		lb2.setText("|");
		scrollContentView.addView(lb2);

		MyTextView lb3 = new MyTextView(this.context, lb2.getX() + lb2.getLayoutParams().width, lb2.getY(), lb2.getLayoutParams().width + 40 * FZ_Scale, lb2.getLayoutParams().height);
		lb3.setBoldofSize(15);
		lb3.setTextColor(Color.parseColor("#999999"));
		lb3.setGravity(Gravity.CENTER);
		lb3.setText("验证码登录");
		lb3.setTag(1);
		lb3.setOnClickListener(this);
		scrollContentView.addView(lb3);

		// Adds both forms as children 5 and 6 and returns the phone form; both start at the same
		// y, so the returned form gives the height used below.
		final MyRelativeLayout loginStyle2 = createLoginUI(0, scrollContentView, lb3);

		MyTextView lb4 = new MyTextView(this.context, (DensityUtil.getWidth(this.context) - 180 * FZ_Scale) / 2, loginStyle2.getY() + loginStyle2.getLayoutParams().height + leftTopSpace, 180 * FZ_Scale,24 * FZ_Scale);
		lb4.setBoldofSize(14);
		lb4.setTextColor(Color.parseColor("#888888"));
		lb4.setGravity(Gravity.CENTER);
		lb4.setText("第三方登录");
		scrollContentView.addView(lb4);

		// A 2-pixel divider; the WeChat icon is centered on it by starting 30 * scale above, half
		// its 60 * scale height.
		MyRelativeLayout line1 = new MyRelativeLayout(this.context, leftTopSpace, lb4.getY() + lb4.getLayoutParams().height + leftTopSpace * 4,DensityUtil.getWidth(this.context) - leftTopSpace * 2, 2);
		line1.setBackgroundColor(Color.parseColor("#eeeeee"));
		scrollContentView.addView(line1);

		MyImageView img1 = new MyImageView(this.context, (DensityUtil.getWidth(this.context) - 60 * FZ_Scale) / 2, line1.getY() - 30 * FZ_Scale, 60 * FZ_Scale,60 * FZ_Scale);
		img1.setBackgroundColor(Color.parseColor("#ffffff"));
		img1.setBackgroundResource(R.drawable.weixin1);
		scrollContentView.addView(img1);
		img1.setTag(2);
		img1.setOnClickListener(this);
	}

	// Builds the password and phone forms at the same position, one visible at a time, and assigns
	// the shared field references. type above 0 means binding mode, with "完成" labels, a different
	// tip text and the phone form shown first.
	MyRelativeLayout createLoginUI(int type, MyRelativeLayout parentView, MyTextView preLabel) {
		final MyRelativeLayout loginStyle1 = new MyRelativeLayout(this.context, 0, preLabel.getY() + preLabel.getLayoutParams().height + leftTopSpace, DensityUtil.getWidth(this.context),DensityUtil.getHeight(this.context));
		//editText
		int color = Color.parseColor("#deddde");
		// Child positions are relative to the form, so the first field starts at y 0.
		username = new MyEditText(this.context, leftTopSpace * 2, 0, DensityUtil.getWidth(this.context) - leftTopSpace * 4, 50 * FZ_Scale);
		username.setPlaceholder("请输入账号", color);
		username.setBoldofSize(14);
		// The content description doubles as the JSON key that submit handlers read when
		// collecting field values.
		username.setContentDescription("UserName");
		loginStyle1.addView(username);
		MaskView maskView = new MaskView(this.context, username, leftTopSpace / 2, 1, "#009fe5");
		maskView.setXY();
		loginStyle1.addView(maskView);
		// The error label covers the right half of the field's row.
		usernameMsg = new MyTextView(this.context, DensityUtil.getWidth(this.context) / 2, username.getY(), DensityUtil.getWidth(this.context) / 2,50 * FZ_Scale);
		usernameMsg.setTextSize(14);
		usernameMsg.setTextColor(Color.parseColor("#ff0000"));
		loginStyle1.addView(usernameMsg);

		userpassword = new MyEditText(this.context, leftTopSpace * 2, username.getY() + username.getLayoutParams().height + 20 * FZ_Scale, DensityUtil.getWidth(this.context) - leftTopSpace * 4, 50 * FZ_Scale);
		userpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		userpassword.setPlaceholder("请输入密码", color);
		userpassword.setBoldofSize(14);
		userpassword.setContentDescription("Password");
		loginStyle1.addView(userpassword);
		MaskView maskView1 = new MaskView(this.context, userpassword, leftTopSpace / 2, 1, "#bbbbbb");
		maskView1.setXY();
		loginStyle1.addView(maskView1);
		userpasswordMsg = new MyTextView(this.context, DensityUtil.getWidth(this.context) / 2, userpassword.getY(), DensityUtil.getWidth(this.context) / 2,50 * FZ_Scale);
		userpasswordMsg.setTextSize(14);
		userpasswordMsg.setTextColor(Color.parseColor("#ff0000"));
		loginStyle1.addView(userpasswordMsg);
		
		//按钮以下的背景
		MyRelativeLayout background= new MyRelativeLayout(this.context, 0, userpasswordMsg.getY() + userpasswordMsg.getLayoutParams().height, DensityUtil.getWidth(this.context),DensityUtil.getHeight(this.context) -  (userpasswordMsg.getY() + userpasswordMsg.getLayoutParams().height));
		background.setBackgroundColor(Color.parseColor("#f6f6f6"));

		final MyTextView lb = new MyTextView(this.context, leftTopSpace * 2, userpasswordMsg.getY() + userpasswordMsg.getLayoutParams().height + leftTopSpace * 2, DensityUtil.getWidth(this.context) - leftTopSpace * 4, 50 * FZ_Scale);
		lb.setBackgroundColor(Color.parseColor("#00a0ea"));
		lb.setGravity(Gravity.CENTER);
		// In binding mode the submit button reads "完成"; otherwise it reads "登录".
		lb.setPlaceholder(type > 0 ? "完成" : "登录", Color.parseColor("#ffffff"));
		lb.setOnClickListener(this);
		lb.setTag(3);
		lb.setContentDescription(String.valueOf(type));
		loginStyle1.addView(lb);
		MaskView maskView2 = new MaskView(this.context, lb, leftTopSpace / 2);
		maskView2.setXY();
		loginStyle1.addView(maskView2);

		final MyTextView lb1 = new MyTextView(this.context, DensityUtil.getWidth(this.context) - 120 * FZ_Scale - leftTopSpace * 2,lb.getY() + lb.getLayoutParams().height + leftTopSpace * 2, 120 * FZ_Scale, 20 * FZ_Scale);
		lb1.setBoldofSize(14);
		lb1.setTextColor(Color.parseColor("#deddde"));
		lb1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		lb1.setText("忘记密码");
		lb1.setOnClickListener(new OnClickListener() {
			public void onClick(final View v) {
				Intent intent = new Intent(context, ModifyPasswordActivity.class);
				context.startActivity(intent);
			}});
		loginStyle1.addView(lb1);
		// Shrinks the form's frame to end at the bottom of the forgot-password link instead of the
		// full screen height.
		loginStyle1.setFrame(loginStyle1.getX(), loginStyle1.getY(), loginStyle1.getLayoutParams().width,lb1.getY() + lb1.getLayoutParams().height);
		
		scrollContentView.addView(loginStyle1);

       // The phone form starts at the same origin as the password form and stays hidden until its
       // tab is chosen.
       final MyRelativeLayout loginStyle2 = new MyRelativeLayout(this.context, 0, preLabel.getY() + preLabel.getLayoutParams().height + leftTopSpace, DensityUtil.getWidth(this.context),DensityUtil.getHeight(this.context));
       loginStyle2.setBackgroundColor(Color.parseColor("#ffffff"));
       loginStyle2.setVisibility(View.GONE);
       mobile = new MyEditText(context, leftTopSpace * 2, 0, DensityUtil.getWidth(context) - leftTopSpace * 4, 50 * FZ_Scale);
		mobile.setPlaceholder("请输入手机", color);
		mobile.setBoldofSize(14);
		// Uses the same UserName key as the account field, so code login sends the phone number as
		// UserName.
		mobile.setContentDescription("UserName");
		mobile.setInputType(InputType.TYPE_CLASS_PHONE);
		loginStyle2.addView(mobile);
		MaskView maskView3 = new MaskView(context, mobile, leftTopSpace / 2, 1, "#009fe5");
		maskView3.setXY();
		loginStyle2.addView(maskView3);
		mobileMsg = new MyTextView(context, DensityUtil.getWidth(context) / 2, mobile.getY(), DensityUtil.getWidth(context) / 2, 50 * FZ_Scale);
		mobileMsg.setTextSize(14);
		mobileMsg.setTextColor(Color.parseColor("#ff0000"));
		loginStyle2.addView(mobileMsg);

		// The code field is narrower than the others to leave room for the send-code button on its
		// right.
		code = new MyEditText(context, leftTopSpace * 2, mobile.getY() + mobile.getLayoutParams().height + 20 * FZ_Scale, DensityUtil.getWidth(context) - 130 * FZ_Scale, 50 * FZ_Scale);
		code.setPlaceholder("请输入验证码", color);
		code.setBoldofSize(14);
		code.setContentDescription("VerifyCode");
		code.setText("");
		code.setInputType(InputType.TYPE_CLASS_NUMBER);//只允许输入数字
		loginStyle2.addView(code);
		MaskView maskView4 = new MaskView(context, code, leftTopSpace / 2, 1, "#bbbbbb");
		maskView4.setXY();
		loginStyle2.addView(maskView4);
		codeMsg = new MyTextView(context, DensityUtil.getWidth(context) / 2 - leftTopSpace * 2, code.getY(), DensityUtil.getWidth(context) / 2, 50 * FZ_Scale);
		codeMsg.setTextSize(14);
		codeMsg.setTextColor(Color.parseColor("#ff0000"));
		// Starts empty, meaning no SMS code reply has been received; the code-login submit checks
		// this.
		codeMsg.setContentDescription("");
		loginStyle2.addView(codeMsg);

		// The send-code button overlaps the end of the code field by 10 * scale.
		MyTextView lb2 = new MyTextView(context,code.getX() + code.getLayoutParams().width - 10 * FZ_Scale, code.getY(), 100 * FZ_Scale, 50 * FZ_Scale);
		lb2.setBackgroundColor(Color.parseColor("#eaf1f7"));
		lb2.setGravity(Gravity.CENTER);
		lb2.setPlaceholder("获取验证码", Color.parseColor("#1fa1df"));
		lb2.setTag(5);
		lb2.setOnClickListener(MyLoginActivity.this);
		loginStyle2.addView(lb2);
		MaskView maskView5 = new MaskView(context, mobile, leftTopSpace / 2);
		maskView5.setX(mobile.getX());
		maskView5.setY(lb2.getY());
		loginStyle2.addView(maskView5);

		final MyTextView lb3 = new MyTextView(context,leftTopSpace * 2, code.getY() + code.getLayoutParams().height + leftTopSpace * 2, DensityUtil.getWidth(context) - leftTopSpace * 4, 50 * FZ_Scale);
		lb3.setBackgroundColor(Color.parseColor("#00a0ea"));
		lb3.setGravity(Gravity.CENTER);
		lb3.setPlaceholder("登录", Color.parseColor("#ffffff"));
		lb3.setTag(4);//4号元素
		lb3.setContentDescription(String.valueOf(type));
		lb3.setOnClickListener(MyLoginActivity.this);
		loginStyle2.addView(lb3);
		MaskView maskView6 = new MaskView(context,lb3, leftTopSpace / 2);
		maskView6.setXY();
		loginStyle2.addView(maskView6);

		MyRelativeLayout layout1 = new MyRelativeLayout(context);
		//Tips
		MyTextView lb4 = new MyTextView(context, 0, 0, -2f, -2f);
		lb4.setTextSize(12);
		lb4.setTextColor(Color.parseColor("#b5b3b4"));
		lb4.setText("温馨提示:登录时将自动注册,代表您已同意");
		// Binding mode shows a long tip across the button width; otherwise the tip width w is
		// measured and the agreement label is placed right after it.
		if (type > 0) {
			lb4.setText("提示文字：如果你的手机号没有注册过账号，将为您自动注册账号，密码默认为手机后6位，之后方便您随时在PC端、手机网页端用手机号和密码登录。");
			layout1.addView(lb4);
			
			layout1.setFrame(lb3.getX(), lb3.getY() + lb3.getLayoutParams().height + leftTopSpace * 2,lb3.getLayoutParams().width, 20 * FZ_Scale);
			}else{
			// Measuring with UNSPECIFIED gives the text's natural width before any layout pass.
			lb4.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int w = lb4.getMeasuredWidth();
			lb4 = new MyTextView(context, w - 2f * FZ_Scale, lb4.getY(), -2f, -2f);
			lb4.setTextSize(12);
			lb4.setTextColor(Color.parseColor("#a2caed"));
			lb4.setText("《用户服务协议》");
			
			lb4.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			
			layout1.addView(lb4);
			// Centers the tip row: x = (width - w - agreementWidth) / 2, e.g. (1080 - 600 - 200) /
			// 2 = 140 with frame width 800.
			layout1.setFrame((DensityUtil.getWidth(context) - w - lb4.getMeasuredWidth()) / 2, lb3.getY() + lb3.getLayoutParams().height + leftTopSpace * 2, lb4.getMeasuredWidth() + w, 20 * FZ_Scale);}
		loginStyle2.addView(layout1);
	    // The phone form's height ends at the bottom of the tip row.
	    loginStyle2.setFrame(loginStyle2.getX(), loginStyle2.getY(), loginStyle2.getLayoutParams().width, layout1.getY() + layout1.getLayoutParams().height);
		scrollContentView.addView(loginStyle2);
		
		// In binding mode the phone form is shown first and its submit button reads "完成".
		if (type > 0) {
			loginStyle1.setVisibility(View.GONE);
			loginStyle2.setVisibility(View.VISIBLE);
			lb3.setGravity(Gravity.CENTER);
			lb3.setPlaceholder("完成", Color.parseColor("#ffffff"));
			lb4.setVisibility(View.GONE);
		}
		// Returned so createMyLoginUI can place the third-party section below the forms.
		return loginStyle2;
	}
	
	// Rebuilds the content as the WeChat binding screen with a title-only menu and no WeChat
	// button, keeping the same child order so onClick's index lookups still work.
	void createBandUI() {
		scrollContentView.removeAllViews();
		parentLayout.removeView(topMenu);
		topMenu = null;
		// The replacement menu is built with only a title.
		topMenu = new TopMenu(context,"微信登录绑定");
		parentLayout.addView(topMenu);

		MyImageView img = new MyImageView(this.context, (DensityUtil.getWidth(this.context) - 145f * FZ_Scale) / 2, 30f * FZ_Scale, 145f * FZ_Scale, 31f * FZ_Scale);
		img.setBackgroundResource(R.drawable.logo);
		scrollContentView.addView(img);

		MyTextView lb = new MyTextView(this.context, img.getX(), img.getY() + img.getLayoutParams().height, img.getLayoutParams().width, 30 * FZ_Scale);
		lb.setBoldofSize(14);
		lb.setTextColor(Color.parseColor("#999999"));
		lb.setGravity(Gravity.CENTER);
		lb.setText("律师专业的学习加油站");
		scrollContentView.addView(lb);

		MyTextView lb1 = new MyTextView(this.context, DensityUtil.getWidth(this.context) / 6, lb.getY() + lb.getLayoutParams().height + 20 * FZ_Scale, DensityUtil.getWidth(this.context) / 5, 38 * FZ_Scale);
		lb1.setBoldofSize(15);
		lb1.setTextColor(Color.parseColor("#06a2f9"));
		lb1.setGravity(Gravity.CENTER);
		lb1.setText("关联手机");
		// Here the first tab carries tag 1 and opens the phone form, and the second carries tag 0
		// and opens the account form.
		lb1.setTag(1);
		lb1.setOnClickListener(this);
		scrollContentView.addView(lb1);

		MyTextView lb2 = new MyTextView(this.context, lb1.getX() + lb1.getLayoutParams().width, lb1.getY(), lb1.getLayoutParams().width, lb1.getLayoutParams().height);
		lb2.setBoldofSize(14);
		lb2.setTextColor(Color.parseColor("#e4e4e4"));
		lb2.setGravity(Gravity.CENTER);
		lb2.setText("|");
		scrollContentView.addView(lb2);

		MyTextView lb3 = new MyTextView(this.context, lb2.getX() + lb2.getLayoutParams().width, lb2.getY(), lb2.getLayoutParams().width + 40 * FZ_Scale, lb2.getLayoutParams().height);
		lb3.setBoldofSize(15);
		lb3.setTextColor(Color.parseColor("#999999"));
		lb3.setGravity(Gravity.CENTER);
		lb3.setText("绑定账户");
		lb3.setTag(0);
		lb3.setOnClickListener(this);
		scrollContentView.addView(lb3);

		// Binding mode rebuilds both forms and reassigns every field reference to the new views.
		createLoginUI(1, scrollContentView, lb3);
	}

	// Returns false with an alert and focus on the mobile field when the text is empty or fails
	// Tool.isValidateTel; never returns null.
	public Boolean checkMobile(Context context, String txt) {
		Boolean	checked = true;
		if (txt != null && !txt.equals("")) {
			if (!Tool.isValidateTel(txt)) {
				Tool.alert(context, "手机格式不正确");
				checked = false;
				mobile.setFocusable(true);
				mobile.setFocusableInTouchMode(true);
				mobile.requestFocus();
			}
		} else {
			Tool.alert(context, "手机不能为空");
			checked = false;
			mobile.setFocusable(true);
			mobile.setFocusableInTouchMode(true);
			mobile.requestFocus();
		}
		return checked;
	}

	/*---------------Helper Method---------------------*/
	/**
	 * 启动登录界面
	 * @param context
	 */
	public static void go(Context context) {
		// FLAG_ACTIVITY_NEW_TASK lets this be called from a context that is not an activity.
		Intent intent=new Intent(context,MyLoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		// Only a hint to the runtime; collection may or may not happen.
		System.gc();
	}
}
