/*
 * Shows the screen after a payment. If a session id is stored, it posts the order and pay ids to
 * Member.ashx with action 14, and the shared complete callback builds the page from the reply. The
 * page has a blue title bar, one row per entry of DataList, and an order block showing the pay id,
 * the amounts, some tips and a button whose target depends on CourseCount, OrderCourseType,
 * OrderCourseState and CourseTypeId. A hidden full-screen overlay holds a phone-and-code form;
 * submitting it posts to DataList.ashx through the same callback, which tells the two replies
 * apart by the action key in the pars field. Click listeners dispatch on integer view tags, and
 * the MyLoginActivity helper checks the phone number and receives the form fields once the page is
 * built.
 */
package com.caldedex.wufawutian.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.caldedex.wufawutian.LectureContentActivity;
import com.caldedex.wufawutian.MainActivity;
import com.caldedex.wufawutian.MyLoginActivity;
import com.caldedex.wufawutian.R;
import com.caldedex.wufawutian.VideoPlayerActivity;
import com.caldedex.wufawutian.tool.Config;
import com.caldedex.wufawutian.tool.DensityUtil;
import com.caldedex.wufawutian.tool.FileSystems;
import com.caldedex.wufawutian.tool.HttpUtil;
import com.caldedex.wufawutian.tool.HttpUtil.OnComplete;
import com.caldedex.wufawutian.tool.MyEditText;
import com.caldedex.wufawutian.tool.MyImageView;
import com.caldedex.wufawutian.tool.MyJSONObject;
import com.caldedex.wufawutian.tool.MyRelativeLayout;
import com.caldedex.wufawutian.tool.MyScrollView;
import com.caldedex.wufawutian.tool.MyTextView;
import com.caldedex.wufawutian.tool.Tool;
import com.caldedex.wufawutian.view.TopMenu;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds its whole view tree in code with absolute positions; every size is a design value
 * multiplied by FZ_Scale, and every request reply arrives through the inner complete class.
 */
public class PaySucceedActivity extends Activity {
	
	/**
	 * Used only to inflate the scroll container the first time a reply arrives.
	 */
	private LayoutInflater inflater;
	private String url;
	/**
	 * Parameters of the most recent request; complete reads its action key to decide which reply
	 * it is handling, so replacing it in loginBtnClick switches the callback to its form-submit
	 * branch.
	 */
	private MyJSONObject pars;
	
	/**
	 * Created lazily in complete; scrollContentView is the relativeLayout child of the inflated
	 * layout, and the title bar, course list and order block are added to it.
	 */
	private MyScrollView myScrollView;
	private MyRelativeLayout scrollContentView;
	
	/**
	 * Static, so all instances share it; onCreate recomputes it from DensityUtil.getScale before
	 * any layout math runs.
	 */
	private static float FZ_Scale;//放大倍数
	/**
	 * Base margin in pixels: Config.blank times FZ_Scale, truncated to int, so integer halves such
	 * as leftTopSpace/2 also truncate, e.g. 25/2 gives 12.
	 */
	private static int leftTopSpace;
	/**
	 * Read from the stored file named data; an absent or empty value leaves the screen blank.
	 */
	private String sessionId;
	
	private TopMenu topMenu;
	private MyRelativeLayout parentLayout;
	
	/**
	 * Helper instance created with new rather than launched by the system; it validates the phone
	 * number and handles clicks on the send-code label.
	 */
	private MyLoginActivity LoginActivity;
	
	/**
	 * Overlay form fields and their message labels, handed to LoginActivity after the page is
	 * built.
	 */
	private MyEditText mobile,code;
	private MyTextView mobileMsg,codeMsg;
	
	/**
	 * Extras from the launching intent, sent with the action 14 request.
	 */
	private String PayId,Orderid;
	private MyRelativeLayout tixingView;
	/**
	 * Set to the courseID of each DataList entry in turn, so after createUserOrderUI it holds the
	 * last entry's id; the form submit sends it as dataid.
	 */
	private String dataid;
	/**
	 * Course list container; its bottom edge decides where createPayableUI starts.
	 */
	private MyRelativeLayout courseListView;
	
	/**
	 * Scale and margin are computed first because every later size depends on them; then a white
	 * full-screen root layout is installed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android requires window features to be requested
		// before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		inflater = getLayoutInflater();
        FZ_Scale = DensityUtil.getScale(this);
        leftTopSpace = (int) (Config.blank * FZ_Scale);
        
		Intent intent = this.getIntent();
		PayId = intent.getStringExtra("PayId");
		Orderid = intent.getStringExtra("Orderid");
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		parentLayout = new MyRelativeLayout(this);
		parentLayout.setLayoutParams(params);
		
		this.setContentView(parentLayout);
		parentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		
		// Without a stored session, no menu, request or page is created, and only the empty white
		// layout remains.
		sessionId = FileSystems.read(this, "data");
		if(sessionId!=null&&!sessionId.equals("")){
			// Setting context gives the helper an activity to work against, because it was not
			// started as a normal activity.
			LoginActivity = new MyLoginActivity();
			LoginActivity.context = this;
			topMenu = new TopMenu(this, "支付成功");
			parentLayout.addView(topMenu);
			
			url = "Member.ashx";
			try {
				// Action 14 marks this request, so complete builds the page from its reply instead
				// of treating the reply as a form result.
				pars = new MyJSONObject("{action:14,sessionId:"+sessionId+",OrderId:"+PayId+",PayId:"+Orderid+"}");
				// The reply comes back through complete.onComplete, which switches to the UI
				// thread itself.
				HttpUtil.post(this,url,pars,new complete());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	//创建基本ui
	void createPageUI(){
		
		// Runs only from complete, after scrollContentView exists; the title bar goes into the
		// scroll content, while the overlay built below is attached to parentLayout.
		float _w = DensityUtil.getWidth(this);
		
		/*---------------------------- bg -------------------------------*/
			float _h = 40*FZ_Scale;
			// Blue bar 40*FZ_Scale tall across the full width; courseListView starts just below
			// it.
			MyRelativeLayout bg = new MyRelativeLayout(this,0,0,_w,_h);
			bg.setBackgroundColor(Color.parseColor("#02a0ea"));
			scrollContentView.addView(bg);
		/*---------------------------- logo -------------------------------*/
			float logo_w = 30*FZ_Scale;
			float logo_h = logo_w;
			float logo_y = 5*FZ_Scale;
			// Icon placed 60*FZ_Scale left of the screen centre, e.g. width 1080 and scale 3 give
			// x = 540 - 180 = 360.
			float logo_x =  DensityUtil.getWidth(this)/2 - 60*FZ_Scale;
			MyImageView img = new MyImageView(this,logo_x,logo_y,logo_w,logo_h);
			img.setBackgroundResource(R.drawable.over);
			scrollContentView.addView(img);
			
			// Title text starts after the icon plus half a margin, spans the full bar height and
			// is centred vertically.
			float topline_x = 	img.getX() + img.getLayoutParams().width + leftTopSpace/2;
			float topline_w = DensityUtil.getWidth(this)/2;
			float topline_h = 40*FZ_Scale;
			MyTextView lb = new MyTextView(this,topline_x,0,topline_w,topline_h);
			lb.setGravity(Gravity.CENTER_VERTICAL);
			lb.setBoldofSize(14);
			lb.setTextColor(Color.parseColor("#ffffff"));
			lb.setText("支付成功");
			scrollContentView.addView(lb);
		
		/*---------------------------- 提醒弹出 -------------------------------*/
			float tixingView_w = DensityUtil.getWidth(this);
			float tixingView_h = DensityUtil.getHeight(this);
			// The overlay covers the whole screen and starts hidden; tag 0 shows it and tag 2
			// hides it in lbTouchUpInside.
			tixingView = new MyRelativeLayout(this,0,0,tixingView_w,tixingView_h);
			tixingView.setVisibility(View.GONE);
		
		/*---------------------------- 遮罩 -------------------------------*/
			float tixingView_close_w = DensityUtil.getWidth(this);
			float tixingView_close_h = DensityUtil.getHeight(this);
			MyRelativeLayout tixingViewbg = new MyRelativeLayout(this,0,0,tixingView_close_w,tixingView_close_h);
			tixingViewbg.setBackgroundColor(Color.parseColor("#000000"));
			// Black at half alpha dims the page behind the form card.
			tixingViewbg.setAlpha(0.5f);
			tixingView.addView(tixingViewbg);
		
		/*--------------------------- bg(dd2) --------------------------------*/
			float dd2_x = leftTopSpace;
			float dd2_y = 200*FZ_Scale;
			float dd2_w = DensityUtil.getWidth(this)-leftTopSpace*2;
			float dd2_h = 240*FZ_Scale;
			// White card inset by leftTopSpace on both sides, placed 200*FZ_Scale from the top and
			// 240*FZ_Scale tall.
			MyRelativeLayout bg2 = new MyRelativeLayout(this,dd2_x,dd2_y,dd2_w,dd2_h,leftTopSpace/2,0,"#ffffff");
			tixingView.addView(bg2);
			
		/*---------------------------- dd2-lb1 -------------------------------*/
			float dd2lb1_x = (float) (leftTopSpace*1.5);
			float dd2lb1_y = (float) (leftTopSpace*1.5);
			// Positions below are relative to the card, so widths are derived from its layout
			// width.
			float dd2lb1_w = bg2.getLayoutParams().width - leftTopSpace*2;
			float dd2lb1_h = 32*FZ_Scale;
			MyTextView lb1 = new MyTextView(this,dd2lb1_x,dd2lb1_y,dd2lb1_w,dd2lb1_h);
			lb1.setBoldofSize(16);
			lb1.setTextColor(Color.parseColor("#333333"));
			lb1.setText("提交您的手机号码");
			bg2.addView(lb1);
			
		/*---------------------------- x-img -------------------------------*/
			float d2img_w = 32*FZ_Scale;
			float d2img_h = 32*FZ_Scale;
			// Close icon placed 42*FZ_Scale in from the card's right edge, on the same row as the
			// heading.
			float d2img_x = bg2.getLayoutParams().width - 42*FZ_Scale;
			float d2img_y = lb1.getY();
			MyImageView img1 = new MyImageView(this,d2img_x,d2img_y,d2img_w,d2img_h);
			img1.setBackgroundResource(R.drawable.shaunchu2);
			bg2.addView(img1);
			
			// Tag 2 makes lbTouchUpInside hide the overlay.
			img1.setTag(2);
			img1.setOnClickListener(new lbTouchUpInside());
		/*---------------------------- 手机号码 -------------------------------*/
			int placeholderColor = Color.parseColor("#deddde");
			float d2edit2_x = lb1.getX();
			float d2edit2_y = (float) (lb1.getY() + lb1.getLayoutParams().height + leftTopSpace*1.5);
			// The width leaves the same inset on the right as x gives on the left, e.g. a card of
			// 1000 with x 30 gives 940.
			float d2edit2_w = bg2.getLayoutParams().width - lb1.getX()*2f;
			float d2edit2_h = 35*FZ_Scale;
			float d2edit2_p = leftTopSpace/2;
			mobile = new MyEditText(this,d2edit2_x,d2edit2_y,d2edit2_w,d2edit2_h,d2edit2_p,1,"#009fe5");
			mobile.setPlaceholder("请输入手机号", placeholderColor);
			mobile.setBoldofSize(14);
			// The content description doubles as the request key: loginBtnClick posts each
			// MyEditText's text under its description, so this field is sent as mobile.
			mobile.setContentDescription("mobile");
			mobile.setText("");
			mobile.setInputType(InputType.TYPE_CLASS_PHONE);
			bg2.addView(mobile);
		
		/*---------------------------- 手机号错误提示 -------------------------------*/
			float d2lbmsg = DensityUtil.getWidth(this)/2;
			float d2lbmsg_y = mobile.getY();
			float d2lbmsg_w = DensityUtil.getWidth(this)/2;
			float d2lbmsg_h = mobile.getLayoutParams().height;
			mobileMsg = new MyTextView(this,d2lbmsg,d2lbmsg_y,d2lbmsg_w,d2lbmsg_h);
			mobileMsg.setTextSize(14);
			mobileMsg.setTextColor(Color.parseColor("#ff0000"));
			bg2.addView(mobileMsg);
		/*---------------------------- 验证码 -------------------------------*/
			float d2edit_x = lb1.getX();
			float d2edit_y = mobile.getY() + mobile.getLayoutParams().height + 20*FZ_Scale;
			// Code field width is the screen width minus 140*FZ_Scale, leaving room on its right
			// for the send-code label.
			float d2edit_w = DensityUtil.getWidth(this)-140*FZ_Scale;
			float d2edit_h = mobile.getLayoutParams().height;
			float d2edit_p = leftTopSpace/2;
			code = new MyEditText(this,d2edit_x,d2edit_y,d2edit_w,d2edit_h,d2edit_p,1,"#bbbbbb");
			code.setPlaceholder("请输入验证码", placeholderColor);
			code.setBoldofSize(14);
			// Sent under the VerifyCode key by the submit loop.
			code.setContentDescription("VerifyCode");
			code.setText("");
			code.setInputType(InputType.TYPE_CLASS_NUMBER);
			bg2.addView(code);
		
		/*---------------------------- 验证码提示 -------------------------------*/
			float d2code_x = DensityUtil.getWidth(this)/2-50*FZ_Scale;
			float d2code_y = code.getY();
			float d2code_w = DensityUtil.getWidth(this)/2;
			float d2code_h = mobile.getLayoutParams().height;
			codeMsg = new MyTextView(this,d2code_x,d2code_y,d2code_w,d2code_h);
			codeMsg.setTextSize(14);
			codeMsg.setTextColor(Color.parseColor("#ff0000"));
			// An empty content description here means no code has been requested; loginBtnClick
			// refuses to submit until it is non-empty, then sends it as Random.
			codeMsg.setContentDescription("");
			bg2.addView(codeMsg);
		/*---------------------------- 获取验证码 -------------------------------*/
			float d2code_x1 = code.getX() + code.getLayoutParams().width - 10*FZ_Scale;
			float d2code_y1 = code.getY() + 2*FZ_Scale;
			float d2code_w1 = 99*FZ_Scale;
			float d2code_h1 = mobile.getLayoutParams().height - 2*FZ_Scale;
			MyTextView lb5 = new MyTextView(this,d2code_x1,d2code_y1,d2code_w1,d2code_h1);
			lb5.setBackgroundColor(Color.parseColor("#eaf1f7"));
			lb5.setGravity(Gravity.CENTER);
			lb5.setTextSize(14);
			lb5.setPlaceholder("发送验证码", Color.parseColor("#1fa1df"));
			// Tag 5 and the click handling belong to LoginActivity, which performs the send-code
			// step.
			lb5.setTag(5);
			lb5.setOnClickListener(LoginActivity);
			bg2.addView(lb5);
			
		/*---------------------------- 提交按钮 -------------------------------*/
			float landingBtn_x = lb1.getX();
			float landingBtn_y = code.getY() + code.getLayoutParams().height + 30*FZ_Scale;
			float landingBtn_w = bg2.getLayoutParams().width - lb1.getX()*2f;
			float landingBtn_h = 40*FZ_Scale;
			float landingBtn_p = leftTopSpace/2;
			MyTextView landingBtn = new MyTextView(this,landingBtn_x,landingBtn_y,landingBtn_w,landingBtn_h,landingBtn_p,0,"#00a0ea");
			landingBtn.setGravity(Gravity.CENTER);
			landingBtn.setBoldofSize(16);
			landingBtn.setPlaceholder("提交", Color.parseColor("#ffffff"));
			// Handled by loginBtnClick, not lbTouchUpInside, so tag 3 is never dispatched on.
			landingBtn.setOnClickListener(new loginBtnClick());
			landingBtn.setTag(3);
			bg2.addView(landingBtn);

		// Added to parentLayout after the scroll view, so the overlay draws above the page
		// content.
		parentLayout.addView(tixingView);
	}
	/**
	 * Validates the overlay form and posts it; each failed check shows a message and returns
	 * before anything is sent.
	 */
	class loginBtnClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			MyTextView btn = (MyTextView)v;
			// Old messages are cleared first, so only the current failure shows.
			mobileMsg.setText("");
			codeMsg.setText("");
			
			String txt = mobile.getText().toString();
			// checkMobile on the helper decides validity and any message; a false result stops the
			// submit.
			if(!LoginActivity.checkMobile(PaySucceedActivity.this, txt)){
				return;
			}
			txt = code.getText().toString();
			
			if(txt==null||txt.equals("")){
				codeMsg.setText("不能为空!");
				code.setFocusable(true);
				mobile.setFocusableInTouchMode(true);
				mobile.requestFocus();
				return;
			}
			// Even with a code typed, submit stays blocked until codeMsg's content description
			// holds a value.
			if(codeMsg.getContentDescription().length()==0){
				codeMsg.setText("还没获取!");
				code.setFocusable(true);
				mobile.setFocusableInTouchMode(true);
				mobile.requestFocus();
				return;
			}
			
			// Disabled before posting; Android does not deliver clicks to disabled views, so
			// further taps do not send again.
			btn.setEnabled(false);
			try {
				// Replacing the pars field drops the action key, so complete takes its non-page
				// branch for this reply.
				pars = new MyJSONObject();
				pars.put("TypeId", "11");
				pars.put("activityType", "1");
				pars.put("dataid", dataid);
				pars.put("Random",codeMsg.getContentDescription());
				
				// Collects every MyEditText in the card, keyed by its content description; with
				// the two fields here the body becomes TypeId 11, activityType 1, dataid, Random,
				// mobile and VerifyCode.
				ViewGroup vp = (ViewGroup)btn.getParent();
				for (int i = 0; i < vp.getChildCount(); i++) {
					View childAt = vp.getChildAt(i);
					if(childAt instanceof MyEditText){
						MyEditText _edit = (MyEditText)childAt;
						pars.put(_edit.getContentDescription().toString(), _edit.getText().toString());
					}
				}
				
				HttpUtil.post(PaySucceedActivity.this,"DataList.ashx",pars,new complete());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	//创建课程
	void createUserOrderUI(MyJSONObject data){
		
		// Builds one row per DataList entry, stacking rows downward and growing courseListView
		// after each one, so complete can read its bottom edge.
		int _w = DensityUtil.getWidth(this);
		int _h = (int) (56*FZ_Scale);

		// Starts below the title bar at leftTopSpace plus the bar's 40*FZ_Scale; the screen-height
		// starting height is replaced by setFrame in the loop.
		courseListView = new MyRelativeLayout(this,0,(leftTopSpace+40*FZ_Scale),_w,DensityUtil.getHeight(this));
		MyRelativeLayout courseViewbg = null;
		MyRelativeLayout courseView = null;
		
		JSONArray dataList = null;
		try {
			// Reply from the action 14 request; each array entry supplies courseID, picurl, name
			// and CourseType.
			dataList = data.getJSONArray("DataList");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		for (int i = 0; i < dataList.length(); i++) {

			/*--------------------------- courseView -------------------------------*/
			JSONObject item = null;
			try {
				item = dataList.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			try {
				// Overwritten on every iteration, so dataid ends as the last row's course id.
				dataid = item.getString("courseID");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			float courseViewbg_x = 0;
			// The first row sits at y 0, and each later row starts leftTopSpace below the previous
			// row's bottom. With _h 112 and leftTopSpace 20, rows are 122 tall and start at 0, 142
			// and 284.
			float courseViewbg_y = courseViewbg==null?0:(courseViewbg.getY() + courseViewbg.getLayoutParams().height) + leftTopSpace;
			float courseViewbg_w = courseListView.getLayoutParams().width;
			// The row wrapper is half a margin taller than the bordered card inside it.
			float courseViewbg_h = _h+leftTopSpace/2;
			courseViewbg = new MyRelativeLayout(this,courseViewbg_x,courseViewbg_y,courseViewbg_w,courseViewbg_h);
			
			float courseView_x = leftTopSpace;
			float courseView_y = 0;
			float courseView_w = courseListView.getLayoutParams().width-leftTopSpace*2;
			float courseView_h = _h;
			int courseView_r = leftTopSpace/2;
			// Card inset by leftTopSpace on each side of the row, at the row's top.
			courseView = new MyRelativeLayout(this,courseView_x,courseView_y,courseView_w,courseView_h,courseView_r,1,"#d8d8d8",null,"#ffffff");
			
			/*---------------------------- img -------------------------------*/
				float img_x = 0;
				float img_y = 0;
				// The thumbnail fills the card's left 100*FZ_Scale at full card height and is
				// loaded from picurl.
				float img_w = 100*FZ_Scale;
				float img_h = _h;
				MyImageView img = new MyImageView(this,img_x,img_y,img_w,img_h);
				try {
					img.setImageURL(item.getString("picurl"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				courseView.addView(img);
	
				float lb_x = img.getX()+img.getLayoutParams().width+leftTopSpace;
				float lb_y = 2*FZ_Scale;
				float lb_w = courseListView.getLayoutParams().width-img.getLayoutParams().width-leftTopSpace*2;
				// -2 is the value of LayoutParams.WRAP_CONTENT, so the name label's height follows
				// its text.
				float lb_h = -2;
				MyTextView lb = new MyTextView(this,lb_x,lb_y,lb_w,lb_h);
				lb.setBoldofSize(14);
				try {
					lb.setText(item.getString("name"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				courseView.addView(lb);
				
				float lb1_x = lb.getX();
				// The type badge goes below the name label at getHeight2 plus leftTopSpace/1.5,
				// which is two thirds of a margin.
				float lb1_y = (float) (lb.getHeight2()+leftTopSpace/1.5);
				float lb1_w = 50*FZ_Scale;
				float lb1_h = 20*FZ_Scale;
				float lb1_r = leftTopSpace/2;
				MyTextView lb1 = new MyTextView(this,lb1_x,lb1_y,lb1_w,lb1_h,lb1_r,1,"#666666");
				lb1.setGravity(Gravity.CENTER);
				lb1.setTextSize(12);
				lb1.setTextColor(Color.parseColor("#666666"));
				
				try {
					lb1.setText(item.getString("CourseType"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				courseView.addView(lb1);
	
				courseViewbg.addView(courseView);
				courseListView.addView(courseViewbg);
				
			// Resizes the list after each row so its height is the last row's bottom plus a
			// margin; with the rows above, three rows give 284 + 122 + 20 = 426.
			courseListView.setFrame(courseListView.getX(), courseListView.getY(), courseListView.getLayoutParams().width, (courseViewbg.getY() + courseViewbg.getLayoutParams().height)+leftTopSpace);
		}
		
		scrollContentView.addView(courseListView);
	}
	//支付信息
	void createPayableUI(MyJSONObject data,int top){
		// Lays out the order block at y top, directly below the course list. Each element's y is
		// the previous element's bottom plus leftTopSpace, so an inserted element must be chained
		// into the next one's position.
		int _x=(int)(12*FZ_Scale);
		
		/*---------------------------- 课程 -------------------------------*/
			float d1_w = DensityUtil.getWidth(this);
			// Wrap-content height for now; setFrame at the end sets the real height from the
			// button's position.
			float d1_h = -2;
			MyRelativeLayout courseTimeView = new MyRelativeLayout(this,0,top,d1_w,d1_h);
			
				float d1line24_x = 0;
				float d1line24_y = 0;
				float d1line24_w = DensityUtil.getWidth(this);
				float d1line24_h = 1*FZ_Scale;
				MyRelativeLayout _lineView = new MyRelativeLayout(this,d1line24_x,d1line24_y,d1line24_w,d1line24_h);
				_lineView.setBackgroundColor(Color.parseColor("#dfdfdf"));
				courseTimeView.addView(_lineView);
				
			/*--------------------------- 订单号 -------------------------------*/
				float d1lb2_x = _x;
				float d1lb2_y = (_lineView.getY() + _lineView.getLayoutParams().height) + leftTopSpace;
				float d1lb2_w = DensityUtil.getWidth(this)- leftTopSpace*2;
				float d1lb2_h = 30*FZ_Scale;
				MyTextView lb3 = new MyTextView(this,d1lb2_x,d1lb2_y,d1lb2_w,d1lb2_h);
				lb3.setGravity(Gravity.CENTER_VERTICAL);
				lb3.setBoldofSize(14);
				lb3.setTextColor(Color.parseColor("#333333"));
				// Shows the PayId from the reply, not the intent extra.
				lb3.setText("订单号："+ data.getString1("PayId"));
				courseTimeView.addView(lb3);
				
			/*--------------------------- line -------------------------------*/
					float d1line242_x = 0;
					float d1line242_y = (lb3.getY() + lb3.getLayoutParams().height) + leftTopSpace;
					float d1line242_w = DensityUtil.getWidth(this);
					float d1line242_h = 2*FZ_Scale;
					MyRelativeLayout _lineView1 = new MyRelativeLayout(this,d1line242_x,d1line242_y,d1line242_w,d1line242_h);
					_lineView1.setBackgroundColor(Color.parseColor("#e6e6e6"));
					courseTimeView.addView(_lineView1);
				
			/*--------------------------- 课程金额 -------------------------------*/
				float d1lb4_x = _x;
				float d1lb4_y = (_lineView1.getY() + _lineView1.getLayoutParams().height) + leftTopSpace;
				float d1lb4_w = DensityUtil.getWidth(this)- leftTopSpace*2;
				float d1lb4_h = 30*FZ_Scale;
				MyTextView lb4 = new MyTextView(this,d1lb4_x,d1lb4_y,d1lb4_w,d1lb4_h);
				lb4.setGravity(Gravity.CENTER_VERTICAL);
				lb4.setBoldofSize(14);
				lb4.setTextColor(Color.parseColor("#333333"));
				lb4.setText("课程金额："+ data.getString1("TotalMoney"));
				courseTimeView.addView(lb4);
				
			/*--------------------------- 实付金额 -------------------------------*/
				float d1lb5_x = lb4.getX();
				// The paid amount shares the course-amount row and is right-aligned, so both fit
				// on one line.
				float d1lb5_y = lb4.getY();
				float d1lb5_w = DensityUtil.getWidth(this)-_x*2;
				float d1lb5_h = 30*FZ_Scale;
				MyTextView lb5 = new MyTextView(this,d1lb5_x,d1lb5_y,d1lb5_w,d1lb5_h);
				lb5.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
				lb5.setBoldofSize(14);
				lb5.setTextColor(Color.parseColor("#00a0ea"));
				lb5.setText("实付金额："+ data.getString1("PayMoney"));
				courseTimeView.addView(lb5);
				
			/*-------------------------- line -------------------------------*/
					float d1line244_x = 0;
					float d1line244_y = (lb5.getY() + lb5.getLayoutParams().height) + leftTopSpace;
					float d1line244_w = DensityUtil.getWidth(this);
					// A thicker 10*FZ_Scale band separates the amounts from the study-method
					// section.
					float d1line244_h = 10*FZ_Scale;
					MyRelativeLayout _lineView2 = new MyRelativeLayout(this,d1line244_x,d1line244_y,d1line244_w,d1line244_h);
					_lineView2.setBackgroundColor(Color.parseColor("#e6e6e6"));
					courseTimeView.addView(_lineView2);
					
			/*-------------------------- 听课方式 -------------------------------*/
				float d1lb6_x = leftTopSpace;
				float d1lb6_y = (_lineView2.getY() + _lineView2.getLayoutParams().height) + leftTopSpace;
				float d1lb6_w = DensityUtil.getWidth(this)-leftTopSpace*2;
				float d1lb6_h = 30*FZ_Scale;
				MyTextView lb6 = new MyTextView(this,d1lb6_x,d1lb6_y,d1lb6_w,d1lb6_h);
				lb6.setGravity(Gravity.CENTER_VERTICAL);
				lb6.setBoldofSize(14);
				lb6.setTextColor(Color.parseColor("#333333"));
				lb6.setText("听课方式");
				courseTimeView.addView(lb6);
				
			/*-------------------------- line -------------------------------*/
					float d1line245_x = leftTopSpace;
					float d1line245_y = (lb6.getY() + lb6.getLayoutParams().height) + leftTopSpace;
					float d1line245_w = DensityUtil.getWidth(this)-leftTopSpace*2;
					float d1line245_h = 2*FZ_Scale;
					MyRelativeLayout _lineView3 = new MyRelativeLayout(this,d1line245_x,d1line245_y,d1line245_w,d1line245_h);
					_lineView3.setBackgroundColor(Color.parseColor("#e6e6e6"));
					courseTimeView.addView(_lineView3);
				
			/*-------------------------- 按钮 -------------------------------*/
					MyTextView lb5_;
					
					String btnTxt=null;
					String btnGo=null;
					String courseID = "0";
					Boolean showZhibo = false;
					
					// Chooses the button text and a btnGo code that lbTouchUpInside maps to a
					// screen. With one course of type 0 or 1, state 1 gives 0 (lecture page, live
					// tips shown) and any other state gives 1 (video player). One course of
					// another type gives 2. Several courses give 3 when CourseTypeId is 0, and 2
					// otherwise.
					int CourseCount = data.getInt1("CourseCount");
					if(CourseCount == 1){
						int OrderCourseType = data.getInt1("OrderCourseType");

						if(OrderCourseType == 0||OrderCourseType == 1){
							
							// Only this branch passes a real course id; the others keep the
							// default 0, which the 2 and 3 targets do not read.
							courseID = data.getString1("OrderCourseId");
							
							int OrderCourseState = data.getInt1("OrderCourseState");
							if(OrderCourseState == 1){
								showZhibo = true;
								btnTxt = "跳转到课程";
								btnGo="0";
							}
							else {
								btnTxt = "立即去学习";
								btnGo="1";
							}
						}
						else {
							btnTxt = "跳转到课程";
							btnGo="2";
						}
					}
					else{
						int CourseTypeId = data.getInt1("CourseTypeId");
						if(CourseTypeId == 0){
							btnTxt = "跳转到我的课程";
							btnGo="3";
						}
						else {
							btnTxt = "跳转到我的课程";
							btnGo="2";
						}
					}
					
					// Live-course tips plus a reminder button tagged 0, which opens the phone form
					// overlay.
					if(showZhibo){
						/*-------------------------- 直播提醒 -------------------------------*/
							float d1lb6_x_ = _lineView3.getX();
							float d1lb6_y_ = (_lineView3.getY() + _lineView3.getLayoutParams().height) + leftTopSpace;
							float d1lb6_w_ = DensityUtil.getWidth(this)-leftTopSpace*2;
							// This heading label is only 1*FZ_Scale tall and gets no text, so it
							// only spaces the bullet list from the line above.
							float d1lb6_h_ = 1*FZ_Scale;
							MyTextView lb6_ = new MyTextView(this,d1lb6_x_,d1lb6_y_,d1lb6_w_,d1lb6_h_);
							lb6_.setGravity(Gravity.CENTER_VERTICAL);
							lb6_.setBoldofSize(14);
							lb6_.setTextColor(Color.parseColor("#555555"));
							courseTimeView.addView(lb6_);
							
								// Each bullet icon sits a margin below the previous label; its
								// text starts a margin to the icon's right and 3*FZ_Scale higher,
								// so the first text line aligns with the dot.
								float img_Y = (lb6_.getY() + lb6_.getLayoutParams().height) + leftTopSpace;
								float img_X = leftTopSpace;
								float img_W = 15*FZ_Scale;
								float img_H = 15*FZ_Scale;
								MyImageView imageView = new MyImageView(this,img_X,img_Y,img_W,img_H);
								imageView.setBackgroundResource(R.drawable.yuandian);
								courseTimeView.addView(imageView);
								
								float mylb1X = imageView.getX() + imageView.getLayoutParams().width + leftTopSpace;
								float mylb1Y = imageView.getY() - 3*FZ_Scale;
								float mylb1W = DensityUtil.getWidth(this)- leftTopSpace*5;
								MyTextView mylb1 = new MyTextView(this,mylb1X,mylb1Y,mylb1W,-2);
								mylb1.setLineSpacing(5, 1);
								mylb1.setTextSize(14);
								mylb1.setTextColor(Color.parseColor("#777777"));
								mylb1.setText("直播前会通过微信或是手机短信提醒您来上课");
								courseTimeView.addView(mylb1);
								
								// The next bullet starts below the wrapped text via getHeight2,
								// because the label's height follows its text.
								float img1_Y = (mylb1.getY() + mylb1.getHeight2()) + leftTopSpace;
								float img1_X = imageView.getX();
								float img1_W = 15*FZ_Scale;
								float img1_H = 15*FZ_Scale;
								MyImageView imageView1 = new MyImageView(this,img1_X,img1_Y,img1_W,img1_H);
								imageView1.setBackgroundResource(R.drawable.yuandian);
								courseTimeView.addView(imageView1);
								
								float mylb2X = imageView1.getX() + imageView1.getLayoutParams().width + leftTopSpace;
								float mylb2Y = imageView1.getY() - 3*FZ_Scale;
								float mylb2W = DensityUtil.getWidth(this)- leftTopSpace*5;
								MyTextView mylb2 = new MyTextView(this,mylb2X,mylb2Y,mylb2W,-2);
								mylb2.setLineSpacing(5, 1);
								mylb2.setTextSize(14);
								mylb2.setTextColor(Color.parseColor("#777777"));
								mylb2.setText("您也可以随时关注课程直播页面的动态信息");
								courseTimeView.addView(mylb2);
								
								float img2_Y = (mylb2.getY() + mylb2.getHeight2()) + leftTopSpace;
								float img2_X = imageView1.getX();
								float img2_W = 15*FZ_Scale;
								float img2_H = 15*FZ_Scale;
								MyImageView imageView2 = new MyImageView(this,img2_X,img2_Y,img2_W,img2_H);
								imageView2.setBackgroundResource(R.drawable.yuandian);
								courseTimeView.addView(imageView2);
								
								float mylb3X = imageView2.getX() + imageView2.getLayoutParams().width + leftTopSpace;
								float mylb3Y = imageView2.getY() - 3*FZ_Scale;
								float mylb3W = DensityUtil.getWidth(this)- leftTopSpace*5;
								MyTextView mylb3 = new MyTextView(this,mylb3X,mylb3Y,mylb3W,-2);
								mylb3.setLineSpacing(5, 1);
								mylb3.setTextSize(14);
								mylb3.setTextColor(Color.parseColor("#777777"));
								mylb3.setText("错过直播也不用担心,您可以收看视频回放");
								courseTimeView.addView(mylb3);
								
								float img3_Y = (mylb3.getY() + mylb3.getHeight2()) + leftTopSpace;
								float img3_X = imageView2.getX();
								float img3_W = 15*FZ_Scale;
								float img3_H = 15*FZ_Scale;
								MyImageView imageView3 = new MyImageView(this,img3_X,img3_Y,img3_W,img3_H);
								imageView3.setBackgroundResource(R.drawable.yuandian);
								courseTimeView.addView(imageView3);
								
								float mylb10X = imageView3.getX() + imageView3.getLayoutParams().width + leftTopSpace;
								float mylb10Y = imageView3.getY() - 3*FZ_Scale;
								float mylb10W = DensityUtil.getWidth(this)- leftTopSpace*5;
								MyTextView mylb10 = new MyTextView(this,mylb10X,mylb10Y,mylb10W,-2);
								mylb10.setLineSpacing(5, 1);
								mylb10.setTextSize(14);
								mylb10.setTextColor(Color.parseColor("#777777"));
								mylb10.setText("如有其它问题,可以联系我们13800000000(微信号同手机号)");
								courseTimeView.addView(mylb10);
								
							/*-------------------------- 直播提醒按钮 -------------------------------*/
								float d1lb4_x_ = leftTopSpace*2;
								float d1lb4_y_ = (mylb10.getY() + mylb10.getHeight2()) + leftTopSpace;
								float d1lb4_w_ = DensityUtil.getWidth(this)-leftTopSpace*4;
								float d1lb4_h_ = 30*FZ_Scale;
								float d1lb4_p_ = 15*FZ_Scale;
								lb5_ = new MyTextView(this,d1lb4_x_,d1lb4_y_,d1lb4_w_,d1lb4_h_,d1lb4_p_,0,"#02a0ea");
								lb5_.setTextColor(Color.parseColor("#ffffff"));
								lb5_.setBoldofSize(14);
								lb5_.setGravity(Gravity.CENTER);
								lb5_.setText("直播提醒");
								// Tag 0 makes lbTouchUpInside show the form overlay.
								lb5_.setTag(0);
								lb5_.setOnClickListener(new lbTouchUpInside());
								courseTimeView.addView(lb5_);
					}
					else{
						/*-------------------------- 提醒 -------------------------------*/
							float d1lb6_x1 = _lineView3.getX();
							float d1lb6_y1 = (_lineView3.getY() + _lineView3.getLayoutParams().height) + leftTopSpace;
							float d1lb6_w1 = DensityUtil.getWidth(this)-leftTopSpace*2;
							float d1lb6_h1 = 1*FZ_Scale;
							MyTextView lb6_1 = new MyTextView(this,d1lb6_x1,d1lb6_y1,d1lb6_w1,d1lb6_h1);
							
							lb6_1.setBoldofSize(14);
							lb6_1.setTextColor(Color.parseColor("#555555"));
							courseTimeView.addView(lb6_1);
							
								float img_Y1 = (lb6_1.getY() + lb6_1.getLayoutParams().height) + leftTopSpace;
								float img_X1 = leftTopSpace;
								float img_W1 = 15*FZ_Scale;
								float img_H1 = 15*FZ_Scale;
								MyImageView imageView1_ = new MyImageView(this,img_X1,img_Y1,img_W1,img_H1);
								imageView1_.setBackgroundResource(R.drawable.yuandian);
								courseTimeView.addView(imageView1_);
								
								float mylb1X_1 = imageView1_.getX() + imageView1_.getLayoutParams().width + leftTopSpace;
								float mylb1Y_1 = imageView1_.getY() - 3*FZ_Scale;
								float mylb1W_1 = DensityUtil.getWidth(this)- leftTopSpace*5;
								MyTextView mylb1_1 = new MyTextView(this,mylb1X_1,mylb1Y_1,mylb1W_1,-2);
								mylb1_1.setLineSpacing(5, 1);
								mylb1_1.setTextSize(14);
								mylb1_1.setTextColor(Color.parseColor("#777777"));
								mylb1_1.setText("点击立即学习即可开始学习,或进入相应页面找到课程学习");
								courseTimeView.addView(mylb1_1);
								
								float img1_Y1 = (mylb1_1.getY() + mylb1_1.getHeight2()) + leftTopSpace;
								float img1_X1 = imageView1_.getX();
								float img1_W1 = 15*FZ_Scale;
								float img1_H1 = 15*FZ_Scale;
								MyImageView imageView11 = new MyImageView(this,img1_X1,img1_Y1,img1_W1,img1_H1);
								imageView11.setBackgroundResource(R.drawable.yuandian);
								courseTimeView.addView(imageView11);
								
								float mylb2X1 = imageView11.getX() + imageView11.getLayoutParams().width + leftTopSpace;
								float mylb2Y1 = imageView11.getY() - 3*FZ_Scale;
								float mylb2W1 = DensityUtil.getWidth(this)- leftTopSpace*5;
								MyTextView mylb2_1 = new MyTextView(this,mylb2X1,mylb2Y1,mylb2W1,-2);
								mylb2_1.setLineSpacing(5, 1);
								mylb2_1.setTextSize(14);
								mylb2_1.setTextColor(Color.parseColor("#777777"));
								mylb2_1.setText("您可以用PC端/APP/手机网页端进行学习");
								courseTimeView.addView(mylb2_1);
								
								float img2_Y1 = (mylb2_1.getY() + mylb2_1.getHeight2()) + leftTopSpace;
								float img2_X1 = imageView11.getX();
								float img2_W1 = 15*FZ_Scale;
								float img2_H1 = 15*FZ_Scale;
								MyImageView imageView21 = new MyImageView(this,img2_X1,img2_Y1,img2_W1,img2_H1);
								imageView21.setBackgroundResource(R.drawable.yuandian);
								courseTimeView.addView(imageView21);
								
								float mylb3X1 = imageView21.getX() + imageView21.getLayoutParams().width + leftTopSpace;
								float mylb3Y1 = imageView21.getY() - 3*FZ_Scale;
								float mylb3W1 = DensityUtil.getWidth(this)- leftTopSpace*5;
								lb5_ = new MyTextView(this,mylb3X1,mylb3Y1,mylb3W1,-2);
								lb5_.setLineSpacing(5, 1);
								lb5_.setTextSize(14);
								lb5_.setTextColor(Color.parseColor("#777777"));
								lb5_.setText("如有其它问题,可以联系我们13800000000(微信号同手机号)");
								courseTimeView.addView(lb5_);
					}
										
			/*-------------------------- 按钮 -------------------------------*/
				float d1lb4_x_1 = leftTopSpace*2;
				// The main button sits two margins below the last tip line in either branch.
				float d1lb4_y_1 = (lb5_.getY() + lb5_.getHeight2()) + leftTopSpace*2;
				float d1lb4_w_1 = DensityUtil.getWidth(this)-leftTopSpace*4;
				float d1lb4_h_1 = 30*FZ_Scale;
				float d1lb4_p_1 = 15*FZ_Scale;
				MyTextView lb5_1 = new MyTextView(this,d1lb4_x_1,d1lb4_y_1,d1lb4_w_1,d1lb4_h_1,d1lb4_p_1,0,"#02a0ea");
				lb5_1.setTextColor(Color.parseColor("#ffffff"));
				lb5_1.setBoldofSize(14);
				lb5_1.setGravity(Gravity.CENTER);
				lb5_1.setText(btnTxt);
				// Tag 1 routes to navigation; the btnGo code and the course id travel on the
				// label's accessibilityIdentifier and accessibilityValue fields.
				lb5_1.setTag(1);
				lb5_1.accessibilityIdentifier = btnGo;
				lb5_1.accessibilityValue = courseID;
				lb5_1.setOnClickListener(new lbTouchUpInside());
				courseTimeView.addView(lb5_1);
		
				// Height is the block's own y plus the button's bottom plus two margins, e.g. top
				// 800, button bottom 1500 and margin 20 give 2340.
				courseTimeView.setFrame(	courseTimeView.getX(), 
											courseTimeView.getY(), 
											courseTimeView.getLayoutParams().width, 
											courseTimeView.getY()+lb5_1.getY() + lb5_1.getLayoutParams().height + leftTopSpace*2
										);
		scrollContentView.addView(courseTimeView);
	}

	//刷新数据
	@SuppressLint("InflateParams")
	public class complete implements OnComplete{
		/**
		 * Shared by both requests: HttpUtil calls onComplete with the parsed reply, and the work
		 * is posted to the UI thread because it creates and changes views.
		 */
		@Override
		public void onComplete(final MyJSONObject jsonObject) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// A null reply changes nothing on screen.
					if(jsonObject!=null){
						// The scroll container is built once and reused by later replies.
						if(myScrollView==null){
							myScrollView = (MyScrollView)inflater.inflate(R.layout.activity_main, null);
							// Starts just under the top menu, pulled up by leftTopSpace and pushed
							// back down by 1*FZ_Scale.
							myScrollView.setY((topMenu.getY() + topMenu.getLayoutParams().height)-leftTopSpace+1*FZ_Scale);
							// Fills the rest of the screen: screen height minus status bar height
							// minus the scroll view's y.
							LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int) (DensityUtil.getHeight(PaySucceedActivity.this)-DensityUtil.getStatusBarHeight(PaySucceedActivity.this)-myScrollView.getY()));
							myScrollView.setLayoutParams(lparams);
							parentLayout.addView(myScrollView);
					        
							// Looked up only after the scroll view joins the activity's content,
							// since findViewById searches that hierarchy.
							scrollContentView = (MyRelativeLayout)findViewById(R.id.relativeLayout);
						}
						// Only the request built in onCreate carries action; after a form submit
						// pars has no action key, so the else branch runs.
						String action = pars.getString1("action");
						if(action!=null&&action.equals("14")){
							// Order matters: createPageUI creates the form fields and overlay,
							// createUserOrderUI sets courseListView, and createPayableUI needs
							// that list's bottom edge.
							createPageUI();
							createUserOrderUI(jsonObject);
							
							int marginTop = (int) (courseListView.getY() + courseListView.getLayoutParams().height);
							createPayableUI(jsonObject,marginTop);
							
							// Assigned only after the fields exist, so the helper's checks and
							// send-code handling work on this screen's views.
							LoginActivity.mobile = mobile;
							LoginActivity.code = code;
							LoginActivity.mobileMsg = mobileMsg;
							LoginActivity.codeMsg = codeMsg;
						}
						else{
							// Form-submit result: shows the reply's msg, hides the overlay and
							// closes the screen 3000 ms later.
							Tool.alert(PaySucceedActivity.this, jsonObject.getString1("msg"));
							tixingView.setVisibility(View.GONE);
							
							TimerTask timerTask = new TimerTask() {
								@Override
								public void run() {
									// Timer tasks run on the timer's own background thread, so
									// finish is posted back to the UI thread.
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											finish();
										}
									});
								}
							};

							Timer timer = new Timer();
							timer.schedule(timerTask,3000);	
						}
					}
				}
			});
		}
	}
	
	/**
	 * Dispatches on the view's tag: 0 shows the overlay, 1 opens the page chosen by btnGo, 2 hides
	 * the overlay, and any other tag does nothing.
	 */
	class lbTouchUpInside implements OnClickListener{

		@Override
		public void onClick(View v) {
			// equals with an int literal compares against a boxed Integer, so only tags set as
			// ints, as setTag(0) does, can match.
			if(v.getTag().equals(0)){
				tixingView.setVisibility(View.VISIBLE);
			}
			else if(v.getTag().equals(1)){
				MyTextView lb = (MyTextView)v;
				
				// Parses the btnGo string that createPayableUI stored on the button.
				int btnGo = Integer.parseInt(lb.accessibilityIdentifier);
				String courseID = lb.accessibilityValue;
				
				Intent intent = new Intent();
				if(btnGo==0){
					intent.setClass( PaySucceedActivity.this, LectureContentActivity.class );
					intent.putExtra("id", courseID );
				}
				else if(btnGo==1){
					intent.setClass( PaySucceedActivity.this, VideoPlayerActivity.class );
					intent.putExtra("id", courseID );
				}
				else if(btnGo==2){
					intent.setClass( PaySucceedActivity.this, MyCoursesActivity.class );
					intent.putExtra("type", 2 );
				}
				else if(btnGo==3){
					intent.setClass( PaySucceedActivity.this, MyCoursesActivity.class );
					intent.putExtra("type", 1 );
				}
				else{
					// Fallback for codes outside 0 to 3, which createPayableUI never produces.
					intent.setClass( PaySucceedActivity.this, MainActivity.class );
				}
				
				startActivity(intent);
				// The payment screen closes after starting the target, so pressing back does not
				// return to it.
				finish();
				System.gc();
			}
			else if(v.getTag().equals(2)){
				// Tag 2 is the close icon on the form card.
				tixingView.setVisibility(View.GONE);
			}
		}
		
	}
}
