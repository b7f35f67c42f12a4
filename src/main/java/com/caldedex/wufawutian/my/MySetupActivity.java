/*
 * Builds a settings screen from code once the server returns the user's profile, and handles the
 * actions its rows trigger. onCreate posts a profile request with the saved session id. The
 * response goes to the complete callback, which looks at the shared pars field to decide how to
 * handle it. Depending on those parameters, it builds the page, reloads it, or continues a WeChat
 * OAuth exchange that the bind button starts and the broadcast receiver picks up. The rows send
 * taps to menuLabelTouchUpInside by their content description; clearing the cache goes through a
 * confirmation overlay first; logging out drops the stored session and opens the login screen.
 */
package com.caldedex.wufawutian.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.caldedex.wufawutian.MyLoginActivity;
import com.caldedex.wufawutian.R;
import com.caldedex.wufawutian.tool.Config;
import com.caldedex.wufawutian.tool.DensityUtil;
import com.caldedex.wufawutian.tool.FileSystems;
import com.caldedex.wufawutian.tool.HttpUtil;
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
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class MySetupActivity extends Activity {
	/**
	 * Pixel scale from DensityUtil; every size below is a design value multiplied by it. It is
	 * static, so it is shared by all instances and recomputed in each onCreate.
	 */
	private static float FZ_Scale;
	/**
	 * Base margin in pixels, Config.blank scaled and truncated to int; it is also reused as a
	 * separator height and, halved, as a corner radius.
	 */
	private static int leftTopSpace;
	private TopMenu topMenu;
	private MyRelativeLayout parentLayout,mySetupView,scrollContentView;
	private MyScrollView myScrollView;
	private LayoutInflater inflater;
	/**
	 * Parameters of the most recent request. The complete callback reads action and TypeId from
	 * here rather than from the response, so every post must assign pars first.
	 */
	private MyJSONObject pars;
	/**
	 * url is the backend endpoint. It is set once in onCreate and reused by every later backend
	 * post.
	 */
	private String sessionId,url;
	/**
	 * Kept as a field so clearCach can reset the displayed size after the cache is deleted.
	 */
	private MyTextView CachSizeLb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; the platform rejects window feature requests once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		inflater = getLayoutInflater();
		
		FZ_Scale = DensityUtil.getScale(this);
		leftTopSpace = (int)(Config.blank*FZ_Scale);
		
		RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		parentLayout = new MyRelativeLayout(this);
		parentLayout.setLayoutParams(parms);
		this.setContentView(parentLayout);
		
		// The session id is stored in the file named "data"; logout deletes that file. When it is
		// null or empty, no request is sent and the screen stays blank.
		sessionId = com.caldedex.wufawutian.tool.FileSystems.read(this,"data");
		
		if(sessionId!=null && !sessionId.equals("")){
			try {
				this.url = "UserInfo.ashx";
				// Profile request (action 4, TypeId 1). Its response is what builds the UI in
				// complete.
				pars = new MyJSONObject("{action:4,TypeId:1,sessionId:"+sessionId+"}");
				HttpUtil.post(this,this.url,pars,new complete());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();	
		try { 
			// The receiver is only registered after a bind tap, and unregisterReceiver throws when
			// it was never registered, so that exception is swallowed here.
			unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {
		} 
	}
	@SuppressLint("InflateParams")
	public class complete implements HttpUtil.OnComplete{
		@Override
		public void onComplete(final MyJSONObject jsonObject) {
			// HttpUtil may call back off the main thread, and this handler adds and removes views,
			// so all work is posted to the UI thread.
			MySetupActivity.this.runOnUiThread(new Runnable(){
				public void run() {
					if(null!=jsonObject){
						// The branch is chosen from the last request's pars, not from anything in
						// the response itself.
						String action = pars.getString1("action");
						String TypeId = pars.getString1("TypeId");
						
						// Responses carrying an openid (the access_token response read below
						// carries one) skip the backend branch. This keeps the OAuth replies from
						// being treated as page data even though pars still holds an earlier
						// backend request.
						if(action!=null && jsonObject.getString1("openid")==null){
							if(action.equals("7")){
								String code = jsonObject.getString1("code");
								if(code.equals("1")){
									
								}
							}else if(action.equals("4")){
								// TypeId 1 is the initial profile load. It builds the top menu,
								// then the scroll view under it, then the rows.
								if(TypeId.equals("1")){
									topMenu = new TopMenu(MySetupActivity.this,"设置");
									parentLayout.addView(topMenu);
									// The inflated layout's root is a MyScrollView. The
									// R.id.relativeLayout found below is its content container,
									// which only exists once this view is attached.
									myScrollView =    (MyScrollView)inflater.inflate(R.layout.activity_main,null);   
									// Places the scroll view just under the top menu, overlapping
									// it by leftTopSpace.
									myScrollView.setY(topMenu.getY()+topMenu.getLayoutParams().height-leftTopSpace);
									// Height is the screen height minus the status bar minus the
									// scroll view's y, so it reaches the bottom of the screen. For
									// example, 2000 - 60 - 150 = 1790 px.
									LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)(DensityUtil.getHeight(MySetupActivity.this)-DensityUtil.getStatusBarHeight(MySetupActivity.this)-myScrollView.getY()));  
									myScrollView.setLayoutParams(lparams); 
									parentLayout.addView(myScrollView);  
									scrollContentView = (MyRelativeLayout)findViewById(R.id.relativeLayout);
									scrollContentView.setBackgroundColor(Color.parseColor("#f6f6f6"));
									// jsonObject is the full profile response; createMySetupUI
									// unwraps its "data" object itself.
									createMySetupUI(jsonObject);
								}else if(TypeId.equals("8")){
									
								}else if(TypeId.equals("9")){
									// TypeId 9 is the reply to a bind request. The page is torn
									// down and a fresh TypeId 1 request reloads it, so the
									// third-party row shows the new binding.
									parentLayout.removeAllViews();//清除所有view
									try {
										pars = new MyJSONObject("{action:4,TypeId:1,sessionId:"+sessionId+"}");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									HttpUtil.post(MySetupActivity.this,url,pars,new complete());
								}
							}
						}
						
						// Runs for every response, whichever branch ran above. An access_token
						// means the code exchange succeeded, and the user-info call follows with
						// that token and openid.
						String access_token = jsonObject.getString1("access_token");
						if(access_token!=null){
							try {
								HttpUtil.post(MySetupActivity.this,"https://api.weixin.qq.com/sns/userinfo",new MyJSONObject("{access_token:\""+jsonObject.getString("access_token")+"\",openid:\""+jsonObject.getString("openid")+"\"}"),new complete());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							// A nickname marks the user-info response. Its fields are forwarded to
							// the backend as a bind request (TypeId 9), whose reply triggers the
							// reload above.
							String nickname = jsonObject.getString1("nickname");
							if(nickname!=null){
								try {
									// nickName goes through JSONObject.quote so quotes or
									// backslashes in the name are escaped. The other values are
									// wrapped in plain quotes.
									pars = new MyJSONObject("{action:4,TypeId:9,openId:\""+jsonObject.getString("openid")+"\",nickName:"+JSONObject.quote(jsonObject.getString("nickname"))+",avatarUrl:\""+jsonObject.getString("headimgurl")+"\",unionid:\""+jsonObject.getString("unionid")+"\",sessionId:"+sessionId+"}");
									HttpUtil.post(MySetupActivity.this,url,pars,new complete());
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						
					}
				}
			});
		}
	}
	/**
	 * Lays out five 52*scale rows, one under another, each at the previous row's y plus its
	 * height. Below them come the logout button and the rows' dividers. Rows 0 to 3 and the bind
	 * button carry content descriptions "0" to "4" for menuLabelTouchUpInside. The page height is
	 * fitted to the content at the end.
	 */
	void createMySetupUI(JSONObject data){
		float message1DivX,message1DivY,message1DivWidth,message1DivHeight;
		int l_w;
		
		l_w=28;
		// The compound assignment truncates back to int. With a scale of 3, l_w becomes 84, the
		// arrow's distance from the right edge.
		l_w*=this.FZ_Scale;
		
		message1DivX = 0;
		message1DivY = 0;
		message1DivWidth = DensityUtil.getWidth(this);
		message1DivHeight = DensityUtil.getHeight(this);
		mySetupView = new MyRelativeLayout(this,message1DivX,message1DivY,message1DivWidth,message1DivHeight);
		mySetupView.setBackgroundColor(Color.parseColor("#ffffff"));
		scrollContentView.addView(mySetupView);
		
		int titleLbX;
		// Shared left inset for the row titles: leftTopSpace plus one scaled pixel, truncated.
		titleLbX = (int)(leftTopSpace+1*this.FZ_Scale);
			
		
			float lineX,lineY,lineWidth,lineHeight;
			lineX = 0;
			lineY = 0;
			lineWidth = DensityUtil.getWidth(this);
			// Top divider of the list, two scaled pixels high. The first row starts right below
			// it.
			lineHeight = 2*this.FZ_Scale;
			MyRelativeLayout line = new MyRelativeLayout(this,lineX,lineY,lineWidth,lineHeight);
			line.setBackgroundColor(Color.parseColor("#deddde"));
			mySetupView.addView(line);
			
			float rl_x,rl_y,rl_width,rl_height;
			rl_x = line.getX();
			rl_y = line.getY()+line.getLayoutParams().height;
			rl_width = DensityUtil.getWidth(this);
			rl_height = 52*FZ_Scale;
			MyRelativeLayout rl = new MyRelativeLayout(this,rl_x,rl_y,rl_width,rl_height);
			
				float titleLbWidth_1,titleLbHeight_1;
				titleLbWidth_1 = rl.getLayoutParams().width/2;
				titleLbHeight_1 = rl.getLayoutParams().height;
				MyTextView titleLb_1 = new MyTextView(this,titleLbX,0,titleLbWidth_1,titleLbHeight_1);
				titleLb_1.setGravity(Gravity.CENTER_VERTICAL);
				titleLb_1.setBoldofSize(14);
				titleLb_1.setTextColor(Color.parseColor("#666666"));
				titleLb_1.setText("修改登录密码");
				rl.addView(titleLb_1);
				
				float right_x,right_y,right_w,right_h;
				// The arrow starts l_w from the right edge and is 20*scale wide. With scale 3 that
				// is 84 px from the edge for a 60 px icon, which leaves a 24 px margin.
				right_x = DensityUtil.getWidth(this)-l_w;
				// Centres the 20*scale icon vertically: (52s - 20s) / 2 = 16s, which is 48 px at
				// scale 3.
				right_y = (rl.getLayoutParams().height-20*FZ_Scale)/2;
				right_w = 20*FZ_Scale;
				right_h = 20*FZ_Scale;
				MyImageView MyImageView_1 = new MyImageView(this,right_x,right_y,right_w,right_h);
				MyImageView_1.setBackgroundResource(R.drawable.youjiantou);
				rl.addView(MyImageView_1);
				
				float line_1_x,line_1_y,line_1_width,line_1_height;
				line_1_x = rl.getX();
				// Bottom divider drawn inside the row, one scaled pixel above its lower edge.
				line_1_y = rl.getLayoutParams().height-1*FZ_Scale;
				line_1_width = DensityUtil.getWidth(this);
				line_1_height = 1*FZ_Scale;
				MyRelativeLayout line_1 = new MyRelativeLayout(this,line_1_x,line_1_y,line_1_width,line_1_height);
				line_1.setBackgroundColor(Color.parseColor("#e6e6e6"));
				rl.addView(line_1);
			mySetupView.addView(rl);
			// The content description is the action key that menuLabelTouchUpInside switches on.
			rl.setContentDescription("0");
			rl.setOnClickListener(new menuLabelTouchUpInside());
			
			float rl_1_x,rl_1_y,rl_1_width,rl_1_height;
			rl_1_x = line_1.getX();
			// Each row's y is the previous row's y plus its height, so the rows stack with no gap.
			rl_1_y = rl.getY()+rl.getLayoutParams().height;
			rl_1_width = DensityUtil.getWidth(this);
			rl_1_height = 52*FZ_Scale;
			MyRelativeLayout rl_1 = new MyRelativeLayout(this,rl_1_x,rl_1_y,rl_1_width,rl_1_height);
			
				float titleLbWidth_2,titleLbHeight_2;
				titleLbWidth_2 = rl_1.getLayoutParams().width/2;
				titleLbHeight_2 = rl_1.getLayoutParams().height;
				MyTextView titleLb_2 = new MyTextView(this,titleLbX,0,titleLbWidth_2,titleLbHeight_2);
				titleLb_2.setGravity(Gravity.CENTER_VERTICAL);
				titleLb_2.setBoldofSize(14);
				titleLb_2.setTextColor(Color.parseColor("#666666"));
				titleLb_2.setText("清除缓存");
				rl_1.addView(titleLb_2);
				
				float titleLbX_1,titleLbY_1,titleLbWidth_3,titleLbHeight_3;
				// The value label starts where the half-width title ends and stops 40*scale short
				// of the right edge, leaving room for the arrow. It is right-aligned so the text
				// sits next to the arrow.
				titleLbX_1 = titleLb_2.getX()+titleLb_2.getLayoutParams().width;
				titleLbY_1 = titleLb_2.getY();
				titleLbWidth_3 = DensityUtil.getWidth(this)-40*FZ_Scale-(titleLb_2.getX()+titleLb_2.getLayoutParams().width);
				titleLbHeight_3 = titleLb_2.getLayoutParams().height;
				CachSizeLb = new MyTextView(this,titleLbX_1,titleLbY_1,titleLbWidth_3,titleLbHeight_3);
				CachSizeLb.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
				CachSizeLb.setBoldofSize(14);
				CachSizeLb.setTextColor(Color.parseColor("#969696"));
				// The cache directory is measured here, on the UI thread, while the row is built.
				CachSizeLb.setText(getCachSize()+"");
				rl_1.addView(CachSizeLb);
				
				float right_x_1,right_y_1,right_w_1,right_h_1;
				right_x_1 = DensityUtil.getWidth(this)-l_w;
				right_y_1 = (rl_1.getLayoutParams().height-20*FZ_Scale)/2;
				right_w_1 = 20*FZ_Scale;
				right_h_1 = 20*FZ_Scale;
				MyImageView MyImageView_2 = new MyImageView(this,right_x_1,right_y_1,right_w_1,right_h_1);
				MyImageView_2.setBackgroundResource(R.drawable.youjiantou);
				rl_1.addView(MyImageView_2);
				
				float line_2_x,line_2_y,line_2_width,line_2_height;
				line_2_x = rl_1.getX();
				line_2_y = rl_1.getLayoutParams().height-1*FZ_Scale;
				line_2_width = DensityUtil.getWidth(this);
				line_2_height = 1*FZ_Scale;
				MyRelativeLayout line_2 = new MyRelativeLayout(this,line_2_x,line_2_y,line_2_width,line_2_height);
				line_2.setBackgroundColor(Color.parseColor("#e6e6e6"));
				rl_1.addView(line_2);
			mySetupView.addView(rl_1);
			rl_1.setContentDescription("1");
			rl_1.setOnClickListener(new menuLabelTouchUpInside());
			
			float rl_2_x,rl_2_y,rl_2_width,rl_2_height;
			rl_2_x = line_2.getX();
			rl_2_y = rl_1.getY()+rl_1.getLayoutParams().height;
			rl_2_width = DensityUtil.getWidth(this);
			rl_2_height = 52*FZ_Scale;
			MyRelativeLayout rl_2 = new MyRelativeLayout(this,rl_2_x,rl_2_y,rl_2_width,rl_2_height);
			
				float titleLbWidth_4,titleLbHeight_4;
				titleLbWidth_4 = rl_2.getLayoutParams().width/2;
				titleLbHeight_4 = rl_2.getLayoutParams().height;
				MyTextView titleLb_3 = new MyTextView(this,titleLbX,0,titleLbWidth_4,titleLbHeight_4);
				titleLb_3.setGravity(Gravity.CENTER_VERTICAL);
				titleLb_3.setBoldofSize(14);
				titleLb_3.setTextColor(Color.parseColor("#666666"));
				titleLb_3.setText("客服电话");
				rl_2.addView(titleLb_3);
				
				float titleLbX_2,titleLbY_2,titleLbWidth_5,titleLbHeight_5;
				titleLbX_2 = titleLb_3.getX()+titleLb_3.getLayoutParams().width;
				titleLbY_2 = titleLb_3.getY();
				titleLbWidth_5 = DensityUtil.getWidth(this)-40*FZ_Scale-(titleLb_3.getX()+titleLb_3.getLayoutParams().width);
				titleLbHeight_5 = titleLb_3.getLayoutParams().height;
				MyTextView titleLb_4 = new MyTextView(this,titleLbX_2,titleLbY_2,titleLbWidth_5,titleLbHeight_5);
				titleLb_4.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
				titleLb_4.setBoldofSize(14);
				titleLb_4.setTextColor(Color.parseColor("#969696"));
				titleLb_4.setText("010-12345678");
				rl_2.addView(titleLb_4);
				
				float line_3_x,line_3_y,line_3_width,line_3_height;
				line_3_x = rl_2.getX();
				line_3_y = rl_2.getLayoutParams().height-1*FZ_Scale;
				line_3_width = DensityUtil.getWidth(this);
				line_3_height = 1*FZ_Scale;
				MyRelativeLayout line_3 = new MyRelativeLayout(this,line_3_x,line_3_y,line_3_width,line_3_height);
				line_3.setBackgroundColor(Color.parseColor("#e6e6e6"));
				rl_2.addView(line_3);
			mySetupView.addView(rl_2);
			rl_2.setContentDescription("2");
			rl_2.setOnClickListener(new menuLabelTouchUpInside());
			
			float rl_3_x,rl_3_y,rl_3_width,rl_3_height;
			
			rl_3_x = line_3.getX();
			rl_3_y = rl_2.getY()+rl_2.getLayoutParams().height;
			rl_3_width = DensityUtil.getWidth(this);
			rl_3_height = 52*FZ_Scale;
			MyRelativeLayout rl_3 = new MyRelativeLayout(this,rl_3_x,rl_3_y,rl_3_width,rl_3_height);
			
				float titleLbWidth_6,titleLbHeight_6;
				titleLbWidth_6 = rl_3.getLayoutParams().width/2;
				titleLbHeight_6 = rl_3.getLayoutParams().height;
				MyTextView titleLb_5 = new MyTextView(this,titleLbX,0,titleLbWidth_6,titleLbHeight_6);
				titleLb_5.setGravity(Gravity.CENTER_VERTICAL);
				titleLb_5.setBoldofSize(14);
				titleLb_5.setTextColor(Color.parseColor("#666666"));
				titleLb_5.setText("关于我们");
				rl_3.addView(titleLb_5);
				
				float right_x_2,right_y_2,right_w_2,right_h_2;
				right_x_2 = DensityUtil.getWidth(this)-l_w;
				right_y_2 = (rl_3.getLayoutParams().height-20*FZ_Scale)/2;
				right_w_2 = 20*FZ_Scale;
				right_h_2 = 20*FZ_Scale;
				MyImageView MyImageView_3 = new MyImageView(this,right_x_2,right_y_2,right_w_2,right_h_2);
				MyImageView_3.setBackgroundResource(R.drawable.youjiantou);
				rl_3.addView(MyImageView_3);
				
				float line_4_x,line_4_y,line_4_width,line_4_height;
				line_4_x = rl_3.getX();
				line_4_y = rl_3.getLayoutParams().height-1*FZ_Scale;
				line_4_width = DensityUtil.getWidth(this);
				// This divider is leftTopSpace tall instead of one pixel, giving a thicker band
				// before the third-party section.
				line_4_height = leftTopSpace;
				MyRelativeLayout line_4 = new MyRelativeLayout(this,line_4_x,line_4_y,line_4_width,line_4_height);
				line_4.setBackgroundColor(Color.parseColor("#e6e6e6"));
				rl_3.addView(line_4);
			mySetupView.addView(rl_3);
			rl_3.setContentDescription("3");
			rl_3.setOnClickListener(new menuLabelTouchUpInside());
			
			float rl_4_x,rl_4_y,rl_4_width,rl_4_height;
			
			rl_4_x = line_4.getX();
			rl_4_y = rl_3.getY()+rl_3.getLayoutParams().height;
			rl_4_width = DensityUtil.getWidth(this);
			rl_4_height = 52*FZ_Scale;
			MyRelativeLayout rl_4 = new MyRelativeLayout(this,rl_4_x,rl_4_y,rl_4_width,rl_4_height);
			
				float titleLbWidth_7,titleLbHeight_7;
				titleLbWidth_7 = rl_4.getLayoutParams().width/2;
				titleLbHeight_7 = rl_4.getLayoutParams().height;
				MyTextView titleLb_6 = new MyTextView(this,titleLbX,0,titleLbWidth_7,titleLbHeight_7);
				titleLb_6.setGravity(Gravity.CENTER_VERTICAL);
				titleLb_6.setBoldofSize(14);
				titleLb_6.setTextColor(Color.parseColor("#666666"));
				titleLb_6.setText("第三方登录");
				rl_4.addView(titleLb_6);
				
				float line_5_x,line_5_y,line_5_width,line_5_height;
				line_5_x = rl_4.getX();
				line_5_y = rl_4.getLayoutParams().height-1*FZ_Scale;
				line_5_width = DensityUtil.getWidth(this);
				line_5_height = 1*FZ_Scale;
				MyRelativeLayout line_5 = new MyRelativeLayout(this,line_5_x,line_5_y,line_5_width,line_5_height);
				line_5.setBackgroundColor(Color.parseColor("#e6e6e6"));
				rl_4.addView(line_5);
			mySetupView.addView(rl_4);
			
			try {
				// The profile fields sit under "data". If that key is missing, the exception is
				// printed and data keeps the outer object, so the lookups below run against it.
				data = data.getJSONObject("data");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}//获取json数据
			int WeiXinId = 0;
			try {
				// WeiXinId stays 0 when the field is missing. 0 selects the unbound look
				// everywhere below: the local icon, the unbound label and the bind button text.
				WeiXinId = data.getInt("WeiXinId");
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			
			float rl_5_x,rl_5_y,rl_5_width,rl_5_height;
			rl_5_x = line_5.getX();
			rl_5_y = rl_4.getY()+rl_4.getLayoutParams().height;
			rl_5_width = DensityUtil.getWidth(this);
			rl_5_height = 52*FZ_Scale;
			MyRelativeLayout rl_5 = new MyRelativeLayout(this,rl_5_x,rl_5_y,rl_5_width,rl_5_height);
			
				float l_w_1;
				l_w_1 = 30*FZ_Scale;
				float right_x_3,right_y_3,right_w_3,right_h_3;
				// The icon takes the title inset, and the name label is placed after it at the
				// icon's right edge plus half a margin.
				right_x_3 = titleLbX;
				right_y_3 = (rl_5.getLayoutParams().height-l_w_1)/2;
				right_w_3 = 30*FZ_Scale;
				right_h_3 = 30*FZ_Scale;
				MyImageView MyImageView_4 = new MyImageView(this,right_x_3,right_y_3,right_w_3,right_h_3);
				// When unbound, a bundled icon is shown. Otherwise the avatar is loaded from the
				// WeiXinPic URL.
				if(WeiXinId==0)MyImageView_4.setBackgroundResource(R.drawable.weixin1);
				else{
					try {
						MyImageView_4.setImageURL(data.getString("WeiXinPic"),true);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				rl_5.addView(MyImageView_4);
				
				float titleLbWidth_8,titleLbHeight_8,titleLbX_3;
				titleLbX_3 = MyImageView_4.getX()+MyImageView_4.getLayoutParams().width+leftTopSpace/2;
				titleLbWidth_8 = rl_5.getLayoutParams().width/2;
				titleLbHeight_8 = rl_5.getLayoutParams().height;
				MyTextView titleLb_7 = new MyTextView(this,titleLbX_3,0,titleLbWidth_8,titleLbHeight_8);
				titleLb_7.setGravity(Gravity.CENTER_VERTICAL);
				titleLb_7.setBoldofSize(14);
				titleLb_7.setTextColor(Color.parseColor("#666666"));
				try {
					titleLb_7.setText(WeiXinId==0?"未绑定":data.getString("WeiXinName"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				rl_5.addView(titleLb_7);
				
				float titleLbX_4,titleLbY_3,titleLbWidth_9,titleLbHeight_9,titleLbRadis_1;
				titleLbX_4 = DensityUtil.getWidth(this)-80*FZ_Scale;
				titleLbY_3 = (rl_5.getLayoutParams().height-25*FZ_Scale)/2;
				titleLbWidth_9 = 60*FZ_Scale;
				titleLbHeight_9 = 25*FZ_Scale;
				titleLbRadis_1 = leftTopSpace/2;
				// Rounded button with radius leftTopSpace/2, filled with #00a0ea. It is 60*scale
				// wide, ends 20*scale before the right edge, and is vertically centred in the row.
				MyTextView titleLb_8 = new MyTextView(this,titleLbX_4,titleLbY_3,titleLbWidth_9,titleLbHeight_9,titleLbRadis_1,0,"#00a0ea");
				titleLb_8.setGravity(Gravity.CENTER);
				titleLb_8.setBoldofSize(12);
				titleLb_8.setTextColor(Color.parseColor("#ffffff"));
				// The tag carries the bound id. The click handler binds when it equals Integer 0
				// and otherwise sends it as PlatId to unbind.
				titleLb_8.setTag(WeiXinId);
				titleLb_8.setText(WeiXinId==0?"马上绑定":"取消绑定");
				rl_5.addView(titleLb_8);
				// Children of rl_5 are added in a fixed order: icon at 0, name at 1, this button
				// at 2, divider at 3. The unbind handler reads them by these indexes.
				titleLb_8.setContentDescription("4");
				titleLb_8.setOnClickListener(new menuLabelTouchUpInside());
				
				float line_6_x,line_6_y,line_6_width,line_6_height;
				line_6_x = rl_5.getX();
				line_6_y = rl_5.getLayoutParams().height-1*FZ_Scale;
				line_6_width = DensityUtil.getWidth(this);
				line_6_height = leftTopSpace;
				MyRelativeLayout line_6 = new MyRelativeLayout(this,line_6_x,line_6_y,line_6_width,line_6_height);
				line_6.setBackgroundColor(Color.parseColor("#e6e6e6"));
				rl_5.addView(line_6);
			mySetupView.addView(rl_5);
			
			float titleLbWidth_10,titleLbHeight_10,titleLbX_5,titleLbY_4,titleLbRadis_2;
			// Logout button with 24*scale margins on both sides, since its width is screen minus
			// 48*scale. It sits 30*scale below the last row.
			titleLbX_5 = 24*FZ_Scale;
			titleLbY_4 = rl_5.getY()+rl_5.getLayoutParams().height+30*FZ_Scale;
			titleLbWidth_10 = DensityUtil.getWidth(this)-48*FZ_Scale;
			titleLbHeight_10 = 52*FZ_Scale;
			titleLbRadis_2 = leftTopSpace/2;
			MyTextView titleLb_9 = new MyTextView(this,titleLbX_5,titleLbY_4,titleLbWidth_10,titleLbHeight_10,titleLbRadis_2,0,"#ea4c5f");
			titleLb_9.setGravity(Gravity.CENTER);
			titleLb_9.setPlaceholder("退出登录", Color.parseColor("#ffffff"));
			titleLb_9.setOnClickListener(new loginOutBtnClick());
			mySetupView.addView(titleLb_9);
			
			// Shrinks the page from full-screen height to end at the logout button's bottom, so
			// the scroll content is only as tall as what it holds.
			mySetupView.setFrame(mySetupView.getX(),mySetupView.getY(),mySetupView.getLayoutParams().width,titleLb_9.getY()+titleLb_9.getLayoutParams().height);
	}
	/**
	 * Falls back to "0" when measuring throws, so the label always gets a string.
	 */
	String getCachSize(){
		String cachSize = "0"; 
		try {
        	cachSize = getCacheSize(getCacheDir());
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return cachSize;
	}
	public static String getCacheSize(File cacheDir)
			throws Exception {
		return getFormatSize(getFolderSize(cacheDir));
	}

	/**
	 * Sums file lengths, recursing into subdirectories. Any exception, such as listFiles returning
	 * null for a missing or unreadable directory, is caught, and the sum gathered so far is
	 * returned.
	 */
	public static long getFolderSize(File file) throws Exception {
		long size = 0;
		try {
			java.io.File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++) { 
				if (fileList[i].isDirectory()) { 
					size = size + getFolderSize(fileList[i]); 
				} else { 
					size = size + fileList[i].length(); 
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * Divides by 1024 until the value drops below one unit of the next size, then rounds to two
	 * decimals half-up. For example, 1536 gives 1.5 KB, "1.50KB"; 5242880 gives "5.00MB". Values
	 * under 1024 return the raw double, so 500 gives "500.0Byte".
	 */
	public static String getFormatSize(double size) {
		double kiloByte = size/1024;
		if(kiloByte < 1) {
			return size + "Byte";
		}
		double megaByte = kiloByte/1024;
		if(megaByte < 1) {
			// Going through Double.toString rounds the shortest decimal form, so 1.005 becomes
			// 1.01. A BigDecimal built straight from the double would see 1.00499... and give
			// 1.00.
			BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
			return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}
		double gigaByte = megaByte/1024;
		if(gigaByte < 1) {
			BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
			return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		} 
		double teraBytes = gigaByte/1024;
		if(teraBytes < 1) {
			BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
			return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
		}
	
		// At terabyte size the BigDecimal is built from the double's exact binary value rather
		// than its decimal string; setScale still rounds it to two places.
		BigDecimal result4 = new BigDecimal(teraBytes);
		return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
	}
	/**
	 * Deletes the whole cache directory and sets the label to a fixed "0.00MB" instead of
	 * measuring again.
	 */
	void clearCach(){
		com.caldedex.wufawutian.tool.FileSystems.deleteDirectory(getCacheDir().getAbsolutePath());
		Tool.alert(this, "清理成功");
		CachSizeLb.setText("0.00MB");
	}
	/**
	 * Shows a modal confirmation as a full-screen container on top of parentLayout. It holds a
	 * half-transparent black backdrop and a white rounded box with a title, two lines of text and
	 * two buttons. confimTouchUpInside removes it again.
	 */
	void confim(){
		float gameType1DivX,gameType1DivY,gameType1DivWidth,gameType1DivHeight;
		gameType1DivX = 0;
		gameType1DivY = 0;
		gameType1DivWidth = DensityUtil.getWidth(this);
		gameType1DivHeight = DensityUtil.getHeight(this);
		MyRelativeLayout gameType1Div = new MyRelativeLayout(this,gameType1DivX,gameType1DivY,gameType1DivWidth,gameType1DivHeight);
		parentLayout.addView(gameType1Div);
		
			float bg_1_x,bg_1_y,bg_1_width,bg_1_height;
			bg_1_x = 0;
			bg_1_y = 0;
			bg_1_width = DensityUtil.getWidth(this);
			bg_1_height = DensityUtil.getHeight(this);
			MyRelativeLayout bg_1 = new MyRelativeLayout(this,bg_1_x,bg_1_y,bg_1_width,bg_1_height);
			bg_1.setBackgroundColor(Color.parseColor("#000000"));
			// The backdrop covers the whole screen under the box.
			bg_1.setAlpha(0.5f);
			gameType1Div.addView(bg_1);
	
			float bg_2_x,bg_2_y,bg_2_width,bg_2_height;
			int bg_2_radis;
			bg_2_x = 40*FZ_Scale;
			bg_2_y = 50*FZ_Scale;
			bg_2_width = DensityUtil.getWidth(this)-80*FZ_Scale;
			bg_2_height = 200*FZ_Scale;
			bg_2_radis = leftTopSpace/2;
			// White box inset 40*scale on each side and 50*scale from the top, 200*scale tall,
			// with corners rounded by leftTopSpace/2.
			MyRelativeLayout bg_2 = new MyRelativeLayout(this,bg_2_x,bg_2_y,bg_2_width,bg_2_height,bg_2_radis,0,"#ffffff");
			gameType1Div.addView(bg_2);
			
				float titleLb_1_x,titleLb_1_y,titleLb_1_width,titleLb_1_height;
				titleLb_1_x = 0;
				titleLb_1_y = 0;
				titleLb_1_width = bg_2.getLayoutParams().width;
				titleLb_1_height = 50*FZ_Scale;
				MyTextView titleLb_1 = new MyTextView(this,titleLb_1_x,titleLb_1_y,titleLb_1_width,titleLb_1_height);
				titleLb_1.setGravity(Gravity.CENTER);
				titleLb_1.setBoldofSize(16);
				titleLb_1.setText("清除缓存");
				bg_2.addView(titleLb_1);
				
				float line1_x,line1_y,line1_width,line1_height;
				line1_x = leftTopSpace;
				line1_y = titleLb_1.getY()+titleLb_1.getLayoutParams().height;
				line1_width = titleLb_1.getLayoutParams().width-leftTopSpace*2;
				line1_height = 1*FZ_Scale;
				MyRelativeLayout line1 = new MyRelativeLayout(this,line1_x,line1_y,line1_width,line1_height);
				line1.setBackgroundColor(Color.parseColor("#eeeeee"));
				bg_2.addView(line1);
				
				float titleLb_2_x,titleLb_2_y,titleLb_2_width,titleLb_2_height;
				titleLb_2_x = line1.getX();
				titleLb_2_y = line1.getY()+line1.getLayoutParams().height+20*FZ_Scale;
				titleLb_2_width = line1.getLayoutParams().width;
				titleLb_2_height = 30*FZ_Scale;
				MyTextView titleLb_2 = new MyTextView(this,titleLb_2_x,titleLb_2_y,titleLb_2_width,titleLb_2_height);
				titleLb_2.setGravity(Gravity.CENTER);
				titleLb_2.setTextColor(Color.parseColor("#333333"));
				titleLb_2.setTextSize(14f);
				titleLb_2.setText("清除缓存将同时清除已下载的缓存内容，");
				bg_2.addView(titleLb_2);
				
				float titleLb_3_x,titleLb_3_y,titleLb_3_width,titleLb_3_height;
				titleLb_3_x = line1.getX();
				titleLb_3_y = titleLb_2.getY()+titleLb_2.getLayoutParams().height;
				titleLb_3_width = line1.getLayoutParams().width;
				titleLb_3_height = 30*FZ_Scale;
				MyTextView titleLb_3 = new MyTextView(this,titleLb_3_x,titleLb_3_y,titleLb_3_width,titleLb_3_height);
				titleLb_3.setGravity(Gravity.CENTER);
				titleLb_3.setTextColor(Color.parseColor("#333333"));
				titleLb_3.setTextSize(14f);
				titleLb_3.setText("确定要清除缓存吗？");
				bg_2.addView(titleLb_3);
			
				float b_1_x,b_1_y,b_1_width,b_1_height,b_1_radis;
				// Both buttons are treated as about 40*scale wide and spaced equally. With a box
				// 660 px wide and scale 3, gap = (660 - 240) / 3 = 140, so button 1 starts at 140
				// and button 2 at 660 - 120 - 140 = 400.
				b_1_x = (bg_2.getLayoutParams().width-40*FZ_Scale*2f)/3;
				b_1_y = titleLb_3.getY()+titleLb_3.getLayoutParams().height+24*FZ_Scale;
				// -2 is the platform's WRAP_CONTENT value, so the text sizes the button first.
				b_1_width = -2;
				b_1_height = -2;
				b_1_radis = leftTopSpace/2;
				MyTextView button_1 = new MyTextView(this,b_1_x,b_1_y,b_1_width,b_1_height,b_1_radis,1,"#999999");
				button_1.setGravity(Gravity.CENTER);
				button_1.setTextColor(Color.parseColor("#333333"));
				button_1.setTextSize(14f);
				button_1.setText("取消");
				// Then the button is resized to its wrapped size plus 1.5 margins of width and
				// half a margin plus one scaled pixel of height.
				button_1.setLayoutParams((float)(button_1.getWidth1()+leftTopSpace*1.5),button_1.getHeight1()+leftTopSpace/2+1*FZ_Scale);
				bg_2.addView(button_1);
				// Tag 0 only closes the overlay; tag 1, on the other button, also clears the
				// cache.
				button_1.setTag(0);
				button_1.setOnClickListener(new confimTouchUpInside());
				
				float b_2_x,b_2_y,b_2_width,b_2_height,b_2_radis;
				b_2_x = bg_2.getLayoutParams().width-40*FZ_Scale-(bg_2.getLayoutParams().width-40*FZ_Scale*2f)/3;
				b_2_y = button_1.getY();
				b_2_width = -2;
				b_2_height = -2;
				b_2_radis = leftTopSpace/2;
				MyTextView button_2 = new MyTextView(this,b_2_x,b_2_y,b_2_width,b_2_height,b_2_radis,0,"#00a0ea");
				button_2.setGravity(Gravity.CENTER);
				button_2.setTextColor(Color.parseColor("#ffffff"));
				button_2.setTextSize(14f);
				button_2.setText("确定");
				button_2.setLayoutParams((float)(button_2.getWidth1()+leftTopSpace*1.5),button_2.getHeight1()+leftTopSpace/2+1*FZ_Scale);
				bg_2.addView(button_2);
				button_2.setTag(1);
				button_2.setOnClickListener(new confimTouchUpInside());
	}
	class confimTouchUpInside implements OnClickListener{
		@Override
		public void onClick(View v) {
			MyTextView button = (MyTextView)v;
			// Goes from the button up to the box, then to the overlay container, then to
			// parentLayout. The overlay is removed from parentLayout, which closes it whichever
			// button was tapped.
			ViewGroup gameType1Div = (ViewGroup)button.getParent().getParent().getParent();
			gameType1Div.removeView((View)button.getParent().getParent());
			
			// setTag(int) stored a boxed Integer, so equals(1) compares it with Integer 1.
			if(button.getTag().equals(1)){
				clearCach();
			}
		}
	}
	class menuLabelTouchUpInside implements OnClickListener{
		@Override
		public void onClick(View v) {
			// Dispatches on the content description set in createMySetupUI. Key "2" has no action.
			String aid = v.getContentDescription().toString();
			if(aid.equals("0")){
				Intent intent = new Intent(MySetupActivity.this,ModifyPasswordActivity.class);//创建意图
				MySetupActivity.this.startActivity(intent);
			}else if(aid.equals("1")){
				confim();
			}else if(aid.equals("2")){
				
			}else if(aid.equals("3")){
				Intent intent = new Intent(MySetupActivity.this,AboutUsActivity.class);//创建意图
				MySetupActivity.this.startActivity(intent);
			}else if(aid.equals("4")){
				// Tag 0 means unbound. It starts the WeChat authorization request and listens for
				// the code that WXEntryActivity broadcasts back.
				if(v.getTag().equals(0)){
					final SendAuth.Req req = new SendAuth.Req();
					req.state = "caldedex.wufawutian";
					req.scope = "snsapi_userinfo";
					IWXAPI api = WXAPIFactory.createWXAPI(MySetupActivity.this,null,false);
					api.registerApp(Config.WX_APP_ID);
					api.sendReq(req);
					// The action string must match the one the entry activity broadcasts; the
					// receiver reads the "code" extra from it.
					IntentFilter filter = new IntentFilter("WXEntryActivity.code");
					// The overload with export flags was added in API 33. Not exported means only
					// broadcasts from this app are delivered.
					if(Build.VERSION.SDK_INT >= 33){
						registerReceiver(broadcastReceiver,filter,Context.RECEIVER_NOT_EXPORTED);
					}else{
						registerReceiver(broadcastReceiver,filter);
					}
				}else {
					try {
						// Unbind request (TypeId 8). Its reply is not handled in complete, so the
						// row is reset right away below instead of after a reload.
						pars = new MyJSONObject("{action:4,TypeId:8,PlatId:"+v.getTag()+",sessionId:"+sessionId+"}");
						HttpUtil.post(MySetupActivity.this,url,pars,new complete());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Reads the row's children by the order they were added: icon, name, button.
					// The button's tag goes back to 0 so the next tap binds again.
					MyImageView iconBox = (MyImageView)((ViewGroup)v.getParent()).getChildAt(0);
					MyTextView titleLb_1 = (MyTextView)((ViewGroup)v.getParent()).getChildAt(1);
					MyTextView titleLb_2 = (MyTextView)((ViewGroup)v.getParent()).getChildAt(2);
					iconBox.setImageResource(R.drawable.disanfang);
					titleLb_1.setText("未绑定");
					titleLb_2.setTag(0);
					titleLb_2.setText("马上绑定");
				}
			}
		}
	}
	/**
	 * Receives the authorization code and exchanges it at the OAuth access_token endpoint. The
	 * reply reaches complete, which follows with the user-info call and then the bind request.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context,Intent intent) {
			// Throws if the broadcast has no extras; the code is read as a string and inserted
			// unquoted into the request.
			String code = intent.getExtras().getString("code");
			try {
				HttpUtil.post(context,"https://api.weixin.qq.com/sns/oauth2/access_token",new MyJSONObject("{appid:"+Config.WX_APP_ID+",secret:YOUR_WX_APP_SECRET,code:"+code+",grant_type:authorization_code}"),new complete());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Logout: tells the server (action 7, TypeId 2), then clears local state and returns to the
	 * login screen without waiting for the reply.
	 */
	class loginOutBtnClick implements OnClickListener{
		@Override
		public void onClick(View v) {
			try {
				pars = new MyJSONObject("{action:7,TypeId:2,sessionId:"+sessionId+"}");
				HttpUtil.post(MySetupActivity.this,url,pars,new complete());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Deleting "data" removes the stored session id that onCreate reads. The
			// "userStatuChange" file records the logout in local storage.
			com.caldedex.wufawutian.tool.FileSystems.deletefile(MySetupActivity.this, "data");
			com.caldedex.wufawutian.tool.FileSystems.write(MySetupActivity.this, "userStatuChange", "loginOut");
			MyLoginActivity.go(MySetupActivity.this);

			// Finishing removes this screen, so back navigation from the login screen does not
			// return here.
			MySetupActivity.this.finish();
		}
	}
}
