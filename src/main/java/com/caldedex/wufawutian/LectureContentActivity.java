/*
 * Builds a live-lecture detail screen whose views are all positioned by absolute coordinates, each
 * one's Y taken from the previous view's Y plus height. onCreate posts a TypeId 3 request for the
 * "id" extra, and the shared complete callback, on the UI thread, adds the top menu and scroll
 * view, runs createPageUI and adds the share panel. createPageUI hands the activity, coupon,
 * teacher and material sections to a CourseContentActivity helper. It also starts a one-second
 * countdown Timer, builds two synchronized copies of the content/list tab bar, and picks the
 * bottom bar from Isbuy. Login state is the sessionId read from the "data" file; an empty value
 * sends the user to MyLoginActivity.
 */
package com.caldedex.wufawutian;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.style.LeadingMarginSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.caldedex.wufawutian.my.UserOrderActivity;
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
import com.caldedex.wufawutian.view.WXShare;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * InflateParams is suppressed because the scroll view is inflated with a null parent inside
 * complete.
 */
@SuppressLint({ "InflateParams", "NewApi" })
public class LectureContentActivity extends Activity {
	// scrollContentView is the inner relativeLayout of the inflated scroll view, and
	// lectureContentView holds the whole page inside it. content is the rich-text panel; list is
	// the chapter panel and stays null when ChapterDataList is missing or empty.
	private MyRelativeLayout scrollContentView,lectureContentView,content,list;
	private RelativeLayout parentLayout;
	// Request parameters shared by the page load and the coupon claim; complete reads TypeId from
	// here to decide which request answered.
	private MyJSONObject pars;
	// sessionId is re-read from the "data" file before each login-gated action; an empty string
	// means not logged in.
	private String id,sessionId,url;
	// Scale factor from DensityUtil.getScale; nearly every size and offset on the page is a base
	// number multiplied by it.
	private float FZ_Scale;
	private int leftTopSpace;
	// Countdown timer, created only when the live start lies in the future and cancelled in
	// onDestroy.
	private Timer timer;
	// Height of the bottom purchase bar (50 * scale); it is subtracted when sizing the scroll view
	// and when placing the bar itself.
	private int buyViewHEIGHT;
	// menu1View is the tab bar inside the scrolling page, and menuView is an identical copy pinned
	// over the scroll view. coupon is the full-screen coupon overlay, and buyView is the bottom
	// bar.
	private MyRelativeLayout menuView,menu1View,coupon,buyView;
	private RelativeLayout topMenu;
	private MyScrollView myScrollView;
	private WXShare shareView;
	private LayoutInflater inflater;
	// Created with new rather than through an Intent, so it only serves as a UI-building helper;
	// its onDestroy is called from this activity's onDestroy.
	private CourseContentActivity courseContentActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the window feature cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		inflater = this.getLayoutInflater();
		// 获取字体比例
		FZ_Scale = DensityUtil.getScale(this);
    	// Base spacing scaled to the screen; for example, a blank of 10 at scale 2 gives 20
    	// pixels.
    	leftTopSpace = (int) (Config.blank*FZ_Scale);
    	// 初始化主容器布局控件    	
 		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, 
								android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);    		
 		parentLayout = new RelativeLayout(this);    		
 		parentLayout.setLayoutParams(params);     	
 		
		// The root stays empty until the server response arrives; every other view is added to it
		// later on the UI thread.
		this.setContentView(parentLayout);	 		
		
		// 获取id参数的值
		id = getIntent().getStringExtra("id");	
		url = "Default.ashx";	
		
		// For example, at scale 1.5 the bar is 75 pixels high.
		buyViewHEIGHT = (int) (50*FZ_Scale);
		// Integer.parseInt throws on a non-numeric id; when the id is missing or not positive, no
		// request is sent and the screen stays blank.
		if (id != null && Integer.parseInt(id)>0) {	
			sessionId = FileSystems.read(this, "data");	
			// Replacing null with an empty string keeps the literal text null out of the JSON
			// built next.
			if (sessionId == null)sessionId = "";
			// 加载数据内容
			try {
				// The JSON is built by concatenation, with id unquoted and sessionId quoted; id
				// "12" and sessionId "abc" give {TypeId:3,Id:12,sessionId:"abc"}.
				pars = new MyJSONObject("{TypeId:3,Id:"+id+",sessionId:\""+sessionId+"\"}");						
			} catch (JSONException e1) {
				e1.printStackTrace();
			}		
			// The response is handled by complete, which builds the page.
			HttpUtil.post(this, url, pars, new complete());									
		}			
	}		
	
	// Single callback used both for the page load and for the coupon claim; the two are told apart
	// only by the current pars.
	public class complete implements HttpUtil.OnComplete{
		@Override
		public void onComplete(final MyJSONObject jsonObject) {	
			// 回到UI线程中，这样才能修改界面		    		
			LectureContentActivity.this.runOnUiThread(new Runnable()
			{
	            @Override
	            public void run() {
	            	// A null response leaves the screen unchanged, with no message.
	            	if (jsonObject != null){
						try {
							// TypeId is "1" only after a coupon claim has replaced pars, so in
							// that case just the server msg is shown and the page is not rebuilt.
							if(pars.getString1("TypeId").equals("1"))
							{
								Tool.alert(LectureContentActivity.this, jsonObject.getString("msg"));
							}
							else
							{        
								//定义页面顶部菜单
								topMenu = new TopMenu(LectureContentActivity.this, null, "课程预告", R.drawable.fenxiang1,new showHideShareView());								
								// 获取滚动视图控件
								myScrollView = (MyScrollView) inflater.inflate(R.layout.activity_main, null);	
								// The scroll view starts at the bottom of the top menu, pulled up
								// by leftTopSpace so the two slightly overlap.
								myScrollView.setY(topMenu.getY() + topMenu.getLayoutParams().height - leftTopSpace);
								//设置滚动视图的高度
								android.widget.RelativeLayout.LayoutParams lparams = 
										new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, 
												(int) (DensityUtil.getHeight(LectureContentActivity.this) - DensityUtil.getStatusBarHeight(LectureContentActivity.this) - myScrollView.getY() - buyViewHEIGHT));					
								myScrollView.setLayoutParams(lparams);	
								// 注册滚动视图控件滚动事件
								myScrollView.setOnMyScrollChangeListener(new MyScrollView.OnMyScrollChangeListener() {									
									@Override
									public void onMyScrollChange(MyScrollView scrollView, int x,
											int y, int oldx, int oldy) {													
										// Once the scroll offset passes the inline menu's Y, that
										// menu has left the top of the viewport, so the pinned
										// copy is shown; scrolling back hides it. Both menus exist
										// only after createPageUI, which runs before any scroll
										// can happen.
										if (menu1View.getY() < y){
											menuView.setVisibility(View.VISIBLE);
										}else{
											menuView.setVisibility(View.GONE);
										}												
									}
								});	
								
								// Add order sets drawing order: topMenu, then the scroll view,
								// then views added in createPageUI (coupon overlay, pinned menu,
								// shadow, bottom bar), and finally the share panel, which draws
								// above everything.
								parentLayout.addView(topMenu);
						        parentLayout.addView(myScrollView);
						        // 获取关联的水平布局
						        scrollContentView = (MyRelativeLayout) findViewById(R.id.relativeLayout);													
								// 生成水平布局的子控件和事件
								createPageUI(jsonObject);			
								
								// The share panel gets the course id, session and the share texts
								// and images from the response; type "1" is set for this screen.
								shareView = new WXShare(LectureContentActivity.this);
								shareView.id = id;
								shareView.sessionId = sessionId;
								shareView.type = "1";
								shareView.ShareName = jsonObject.getString1("ShareName"); 
								shareView.WapUrl = jsonObject.getString1("WapUrl"); 
								shareView.Summary = jsonObject.getString1("Summary"); 
								shareView.Picurl = jsonObject.getString1("Picurl"); 
								shareView.SharePicurl = jsonObject.getString1("SharePicurl");
								
								parentLayout.addView(shareView);		        
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}}
	            }});
		}}		  
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer!=null)timer.cancel();	
		if (courseContentActivity != null)courseContentActivity.onDestroy();
	}	

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (shareView != null)shareView.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	// 立即报名
	void buyLabelTouchUpInside(View v){
		sessionId = FileSystems.read(this, "data");
		if (!sessionId.equals("")){				
			Intent intent = new Intent(this, UserOrderActivity.class);
					intent.putExtra("OrderType", v.getTag().toString());	
					intent.putExtra("coursetype", "0");
					intent.putExtra("courseid", id);	
					intent.putExtra("GroupBuyID", v.getContentDescription().toString());
					// accessibilityValue为MyTextView的自定义值
					if (v instanceof MyTextView && ((MyTextView) v).accessibilityValue != null)
					intent.putExtra("GroupBuyProID", ((MyTextView) v).accessibilityValue);
					startActivity(intent);
			
		}	
		else{	
			// With no session, the login screen opens instead of the order.
			MyLoginActivity.go(this);	
		}		   	
	}	

	/**
	 * 创建子控件
	 * @param d 绑定UI控件的数据
	 */		
	void createPageUI(final MyJSONObject d) {
		// 课程公用的UI类
		courseContentActivity = new CourseContentActivity();
		// 设置缩放度
		courseContentActivity.FZ_Scale = FZ_Scale;
		// 设置间距
		courseContentActivity.leftTopSpace = leftTopSpace;
		
		// 创建主容器
        lectureContentView = new MyRelativeLayout(this, 0, 0, -1, -2);
        lectureContentView.invalidateChildInParentBoolean = false;
        // 容器继承添加到父容器中
        scrollContentView.addView(lectureContentView);
		
		MyTextView titleLb;
		// 按宽750:高410的比例创建图片
		int _imgH = DensityUtil.getWidth(this) * 410/750;
		MyImageView pic = new MyImageView(this, 0,0,DensityUtil.getWidth(this),_imgH);			
		pic.setImageURL(d.getString1("Picurl"));	
		pic.setBackgroundColor(Color.parseColor("#333333"));
		lectureContentView.addView(pic);		
		
		// 如果是直播课程，需要倒计时	
		if (d.getInt1("LiveNum") > 0 && d.getInt1("LiveId") > 0
				&& d.getString1("LiveStartTime") != null &&
				Tool.strToDate(d.getString1("LiveStartTime")).getTime()-System.currentTimeMillis() > 0){
			
			// Second image-sized view used as a 65%-opaque black overlay; pic now refers to it,
			// but it has the same Y and height as the cover.
			pic = new MyImageView(this, 0,0,DensityUtil.getWidth(this),_imgH);			
			pic.setBackgroundColor(Color.parseColor("#000000"));
			pic.setAlpha(0.65f);
			lectureContentView.addView(pic);			
			
			// Y = (_imgH − 60 * scale) / 2 centers the 30-unit title plus the 30-unit time row
			// below it as one block.
			titleLb = new MyTextView(this, 0,(_imgH-60*FZ_Scale)/2,DensityUtil.getWidth(this),30*FZ_Scale);			
			titleLb.setGravity(Gravity.CENTER);
			titleLb.setTextSize(14);
			titleLb.setTextColor(Color.parseColor("#ffffff"));
			titleLb.setText("-----  距开课时间  -----");
			lectureContentView.addView(titleLb);				
			
	        final MyRelativeLayout timeUIView = new MyRelativeLayout(this, 0,titleLb.getY() + titleLb.getLayoutParams().height,
	        		DensityUtil.getWidth(this),30*FZ_Scale);	        
	        lectureContentView.addView(timeUIView);
	        
			// Each tick clears the time row and rebuilds it from the remaining milliseconds
			// formatted by Tool.secondToMinute1 and split on spaces. Every non-empty token becomes
			// a label placed 5 * scale right of the previous one, and numeric tokens get a light
			// rounded chip with dark text.
			TimerTask timerTask = new TimerTask() {
				public void run() {					
					LectureContentActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							// 移除所有控件
							timeUIView.removeAllViews();
							// 获取到分割数组
							String[] aArray = Tool.secondToMinute1(
									Tool.strToDate(d.getString1("LiveStartTime")).getTime()-System.currentTimeMillis()).split(" ");
							MyTextView titleLb = null;
							String str;
							// 循环分割数组，生成文本控件，带样式
					        for (int i = 0; i < aArray.length; i++){
					        	// trim/replace strip stray spaces, and tokens left empty by
					        	// repeated spaces are skipped so they take no slot.
					        	str = aArray[i].trim().replace(" ", "");
					        	if (!str.contentEquals("")){
						        	titleLb = new MyTextView(LectureContentActivity.this, 
						        			titleLb == null ? 0f : titleLb.getX() + titleLb.getLayoutParams().width + 5*FZ_Scale, 
							        			0, 20*FZ_Scale, 17*FZ_Scale);
						        	titleLb.setGravity(Gravity.CENTER_HORIZONTAL);
						        	titleLb.setTextSize(12);
						        	titleLb.setTextColor(Color.parseColor("#ffffff"));
						        	if (Tool.isNumeric(str)){
						        		titleLb.setTextColor(Color.parseColor("#2e3e45"));
						        		titleLb.radius = leftTopSpace/2;
						        		titleLb.paintType = 0;
						        		titleLb.paintColor = "#e6eef1";
						        	}
						        	titleLb.setText(str);
						        	timeUIView.addView(titleLb);	
						        	// 设置容器本身的位置，置中显示
						        	timeUIView.setX((DensityUtil.getWidth(LectureContentActivity.this) - titleLb.getX() - titleLb.getLayoutParams().width)/2f);
					        }}
						}
					});		
				}
			};			
			timer = new Timer();
			// First run immediately, then every 1000 ms. Timer threads are not the UI thread,
			// which is why the task posts its work through runOnUiThread.
			timer.schedule(timerTask, 0, 1000);						
		}	
		
		// View-count pill sits 17 * scale above the image bottom and is then shrunk to its
		// measured text width plus half a spacing.
		titleLb = new MyTextView(this, leftTopSpace, _imgH - 17*FZ_Scale, DensityUtil.getWidth(this)/2, 
				18*FZ_Scale, leftTopSpace/3, 1,"#ffffff");			
		titleLb.setGravity(Gravity.CENTER);
		titleLb.setTextSize(8);
		titleLb.setTextColor(Color.parseColor("#ffffff"));
		titleLb.setText(d.getString1("Clicknumber") + "次浏览");								
		titleLb.setLayoutParams(titleLb.getWidth1() + leftTopSpace/2,  titleLb.getHeight1()+leftTopSpace/4);
        lectureContentView.addView(titleLb);	
        
        // 分享文本控件定义
        MyTextView titleLb1 = new MyTextView(this, DensityUtil.getWidth(this)-100*FZ_Scale, _imgH-35*FZ_Scale, DensityUtil.getWidth(this)/2, 
				30*FZ_Scale, 15*FZ_Scale,0,"#ff5b76");			
		titleLb1.setGravity(Gravity.CENTER_VERTICAL);
		titleLb1.setBoldofSize(12);
		titleLb1.setTextColor(Color.parseColor("#ffffff"));
		titleLb1.setText("   分享赚钱￥" + d.getString1("SharePrice"));		
        lectureContentView.addView(titleLb1);	
        // The text uses the string value, but visibility checks the integer, so a SharePrice of 0
        // hides the badge.
        if (d.getInt1("SharePrice") == 0)titleLb1.setVisibility(View.GONE);
        titleLb1.setOnClickListener(new showHideShareView());
        
        // 水平分割线
        MyRelativeLayout line1 = new MyRelativeLayout(this,0,pic.getY() + pic.getLayoutParams().height - 1f/FZ_Scale,1f/FZ_Scale,1f/FZ_Scale);	
        lectureContentView.addView(line1);
        // 处理活动UI
        courseContentActivity.getActivyUI(this, d, lectureContentView, line1, titleLb1,"#f89a40");	 
        
        // 水平分割线
        line1 = new MyRelativeLayout(this,0,lectureContentView.getChildAt(lectureContentView.getChildCount()-1).getY() + 
        		lectureContentView.getChildAt(lectureContentView.getChildCount()-1).getLayoutParams().height
        		,DensityUtil.getWidth(this),1);	
        lectureContentView.addView(line1);
        
        // A status badge is drawn only for CourseState below 3. The type badge below repeats the
        // same test to decide whether to sit after this badge or at the left margin.
        if (d.getInt1("CourseState") < 3)
        {
	        titleLb1 = new MyTextView(this, leftTopSpace,
	        		line1.getY() + line1.getLayoutParams().height + leftTopSpace, FrameLayout.LayoutParams.WRAP_CONTENT, 
					15*FZ_Scale, leftTopSpace/2,0,"#00a0ea");			
			titleLb1.setGravity(Gravity.CENTER);
			titleLb1.setTextSize(10);
			titleLb1.setTextColor(Color.parseColor("#ffffff"));
			titleLb1.setText(d.getString1("CourseStateTxt"));
			// Width is reset to the measured text plus one spacing so the colored pill pads the
			// text.
			titleLb1.setLayoutParams(titleLb1.getWidth1() + leftTopSpace, titleLb1.getLayoutParams().height);
	        lectureContentView.addView(titleLb1);	 	        
        }
		
        MyTextView titleLb2 = new MyTextView(this, d.getInt1("CourseState") < 3 ? titleLb1.getX() + 
        		titleLb1.getLayoutParams().width + leftTopSpace : leftTopSpace,
        		line1.getY() + line1.getLayoutParams().height + leftTopSpace, 38*FZ_Scale, 
        		15*FZ_Scale,leftTopSpace/2,0,"#00a0ea");			
        titleLb2.setGravity(Gravity.CENTER);
        titleLb2.setTextSize(10);
        titleLb2.setTextColor(Color.parseColor("#ffffff"));
        titleLb2.setText(d.getString1("CourseTypeTxt"));
        lectureContentView.addView(titleLb2);	 		
		
        // The course name gets a first-line indent equal to the type badge's right edge, so its
        // first line flows after the badges and wrapped lines return to the left. With badges
        // ending at 200 and the text view at x 30, the first line starts at 230.
        int LeadingMarginLeft=(int) (titleLb2.getX()+titleLb2.getLayoutParams().width);
		String text = d.getString1("Name");
		SpannableString result = new SpannableString(text);				
		result.setSpan(new LeadingMarginSpan.Standard(LeadingMarginLeft,0),0,text.length(),0);	
        // The name view is raised 2 * scale relative to the badges and spans the width between
        // both margins.
        MyTextView titleLb3 = new MyTextView(this, leftTopSpace,titleLb2.getY()-2*FZ_Scale,
        		DensityUtil.getWidth(this)-leftTopSpace*2,FrameLayout.LayoutParams.WRAP_CONTENT);		
        titleLb3.setBoldofSize(14);
        titleLb3.setLineSpacing(0, 1.1f);
        titleLb3.setTextColor(Color.parseColor("#3e3e3e"));
        titleLb3.setText(result);    
        lectureContentView.addView(titleLb3);	  	

        // Placed below the name's height as measured by getHeight2 with the same indent, so a name
        // that wraps pushes this row down.
        MyTextView titleLb4 = new MyTextView(this, leftTopSpace,
        		titleLb3.getY() + titleLb3.getHeight2(LeadingMarginLeft) + leftTopSpace/2, 
        		FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        titleLb4.setTextSize(12);	
        titleLb4.setTextColor(Color.parseColor("#666666"));
        titleLb4.setText("直播进程");
        lectureContentView.addView(titleLb4);	
        
        // The progress text is three labels chained left to right by measured width: a label, the
        // current session in blue, and the total count.
        MyTextView titleLb5 = new MyTextView(this, 
        		titleLb4.getX()+titleLb4.getWidth1() + leftTopSpace,
        		titleLb4.getY(), FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        titleLb5.setTextSize(12);	
        titleLb5.setTextColor(Color.parseColor("#00a0ea"));
        titleLb5.setText("第" + d.getString1("Liveprogress") + "次");
        lectureContentView.addView(titleLb5);	    
        
        MyTextView titleLb6 = new MyTextView(this, 
        		titleLb5.getX()+titleLb5.getWidth1(),
        		titleLb5.getY(), FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        titleLb6.setTextSize(12);	
        titleLb6.setTextColor(Color.parseColor("#666666"));
        titleLb6.setText(" / 共" + d.getString1("LiveNum") + "次课");
        lectureContentView.addView(titleLb6);	        
        
        // The live-time line appears only when LiveId is the string "1"; titleLb6 is reassigned so
        // the feature tags below anchor under whichever row came last.
        if(d.getString1("LiveId").equals("1")){
	        titleLb6 = new MyTextView(this, leftTopSpace,
	        		titleLb6.getY()+titleLb6.getHeight1() + leftTopSpace/2, 
	        		DensityUtil.getWidth(this), FrameLayout.LayoutParams.WRAP_CONTENT);
	        titleLb6.setTextSize(12);	
	        titleLb6.setTextColor(Color.parseColor("#666666"));
	        titleLb6.setText("直播时间   " + d.getString1("LiveStartTimeTxt") + 
	        		"    " + d.getString1("ShowDurationTxt"));
	        lectureContentView.addView(titleLb6);	         
        }
            
        // Three equal tags fill the width with four equal gaps: (1080 − 4 * 30) / 3 = 320 wide at
        // x 30, 380 and 730, ending at 1050.
        MyTextView titleLb7 = new MyTextView(this, leftTopSpace,
        		titleLb6.getY()+titleLb6.getHeight1() + leftTopSpace/2, 
        		(DensityUtil.getWidth(this)-leftTopSpace*4)/3,25*FZ_Scale,leftTopSpace/2,1
    			,"#00a0ea");			
		titleLb7.setTextSize(12);	
		titleLb7.setTextColor(Color.parseColor("#00a0ea"));
		titleLb7.setGravity(Gravity.CENTER);
		titleLb7.setText(d.getString1("ExpiryDate") + "学习期");
		lectureContentView.addView(titleLb7);
		
		MyTextView titleLb8 = new MyTextView(this, 
        		titleLb7.getX()+titleLb7.getLayoutParams().width + leftTopSpace,
        		titleLb7.getY(), 
        		(DensityUtil.getWidth(this)-leftTopSpace*4)/3,titleLb7.getLayoutParams().height,leftTopSpace/2,1
    			,"#00a0ea");			
        titleLb8.setTextSize(12);	
        titleLb8.setTextColor(Color.parseColor("#00a0ea"));
        titleLb8.setGravity(Gravity.CENTER);
        titleLb8.setText("支持回听");
        lectureContentView.addView(titleLb8);
        
        MyTextView titleLb9 = new MyTextView(this, 
        		titleLb8.getX()+titleLb8.getLayoutParams().width + leftTopSpace,
        		titleLb8.getY(), 
        		(DensityUtil.getWidth(this)-leftTopSpace*4)/3,titleLb8.getLayoutParams().height,leftTopSpace/2,1
    			,"#00a0ea");			
        titleLb9.setTextSize(12);	
        titleLb9.setTextColor(Color.parseColor("#00a0ea"));
        titleLb9.setGravity(Gravity.CENTER);
        titleLb9.setText("赠送资料");
        lectureContentView.addView(titleLb9);        
        
        // A grey band of spacing height closes the header block; line2 is the anchor for the
        // sections that follow.
        MyRelativeLayout line2 = new MyRelativeLayout(this,0,
        		titleLb9.getY() + titleLb9.getLayoutParams().height + leftTopSpace ,DensityUtil.getWidth(this),leftTopSpace);	
        line2.setBackgroundColor(Color.parseColor("#eeeeee"));
        lectureContentView.addView(line2);

        // Membership-package promo, only when PackageID is positive. Its "开通会员" button has tag 4
        // and the package id, so touchUpInside opens PackageContentActivity without a login check.
        if (d.getInt1("PackageID") > 0){
	        int h = (int) (47*FZ_Scale);
	        titleLb = new MyTextView(this,0,line2.getY() + line2.getLayoutParams().height,DensityUtil.getWidth(this),h);        
	        titleLb.setBackgroundColor(Color.parseColor("#eeeeee"));
	        lectureContentView.addView(titleLb);	        
	        
	        titleLb1 = new MyTextView(this, leftTopSpace,
	        		line2.getY() + line2.getLayoutParams().height, DensityUtil.getWidth(this) - 
	        		leftTopSpace*2,h,10*FZ_Scale,0
	    			,"#e3cd9c");    
	        lectureContentView.addView(titleLb1);
	        
	        pic = new MyImageView(this, (float) (leftTopSpace+leftTopSpace/1.2),
	        		(float) (line2.getY()+line2.getLayoutParams().height+leftTopSpace*1.2),30*FZ_Scale,30*FZ_Scale);	
	        pic.setBackgroundResource(R.drawable.huiyuan1);	
	        lectureContentView.addView(pic);
	        
	        titleLb2 = new MyTextView(this, 
	        		pic.getX()+pic.getLayoutParams().width+leftTopSpace/2,
	        		line2.getY() + line2.getLayoutParams().height + leftTopSpace/2 + 1*FZ_Scale, (float) (DensityUtil.getWidth(this)/1.6)
	        		, 20*FZ_Scale);    
	        titleLb2.setBoldofSize(12);	
	        titleLb2.setTextColor(Color.parseColor("#414141"));
	        titleLb2.setText(d.getString1("PackageName"));   
	        lectureContentView.addView(titleLb2);
	        
	        titleLb3 = new MyTextView(this, 
	        		pic.getX()+pic.getLayoutParams().width+leftTopSpace/2,
	        		titleLb2.getY()+titleLb2.getLayoutParams().height, (float) (DensityUtil.getWidth(this)/1.6)
	        		, 20*FZ_Scale);    
	        titleLb3.setBoldofSize(10);	
	        titleLb3.setTextColor(Color.parseColor("#a19c9c"));
	        titleLb3.setText("免费听课");   
	        lectureContentView.addView(titleLb3);
	        
	        titleLb9 = new MyTextView(this, 
	        		titleLb3.getX() +titleLb3.getLayoutParams().width, 
	        		line2.getY() + line2.getLayoutParams().height + leftTopSpace + 3*FZ_Scale,
	        		60*FZ_Scale,25*FZ_Scale,12*FZ_Scale,0
	    			,"#222222");             
	        titleLb9.setBoldofSize(10);	
	        titleLb9.setTextColor(Color.parseColor("#ffefe0"));
	        titleLb9.setGravity(Gravity.CENTER);
	        titleLb9.setText("开通会员");
	        titleLb9.setTag(4);
	        titleLb9.setContentDescription(d.getString1("PackageID"));
	  		titleLb9.setOnClickListener(new touchUpInside());	        
	        lectureContentView.addView(titleLb9);
	        
	        // A grey band below the h-high promo, then a 1 * scale rule; line2 ends on that rule,
	        // which anchors the coupon section.
	        line2 = new MyRelativeLayout(this,0,
	        		line2.getY() + line2.getLayoutParams().height + h ,DensityUtil.getWidth(this),leftTopSpace);	
	        line2.setBackgroundColor(Color.parseColor("#eeeeee"));
	        lectureContentView.addView(line2);	        
	        line2 = new MyRelativeLayout(this,0,
	        		line2.getY() + line2.getLayoutParams().height ,DensityUtil.getWidth(this),1f*FZ_Scale);	
	        lectureContentView.addView(line2);
        }        
        
        // 另外处理优惠券，需要一个弹窗		
        coupon = new MyRelativeLayout(this, 0, 0,DensityUtil.getWidth(this),DensityUtil.getHeight(this));	        
        parentLayout.addView(coupon);
        coupon.setVisibility(View.GONE);
        // 回调监听执行事件;
        courseContentActivity.getCouponUI(this, d, lectureContentView, line2, titleLb9,coupon,
        		new CourseContentActivity.showCouponTouchUpInside() {
        			@Override
			        public void showCoupon(View v){	        
        				// equals compares against boxed Integers, so a match requires Integer
        				// tags; a String tag "0" would match nothing.
        				if (v.getTag().equals(0)){
		            		coupon.setVisibility(View.VISIBLE);
        				}
        				else if (v.getTag().equals(1)){
		            		coupon.setVisibility(View.GONE);
        				}
			        	else if (v.getTag().equals(2)){
			        		sessionId = FileSystems.read(LectureContentActivity.this, "data");	
							if (!sessionId.equals("")){	
								try {						
									((MyTextView)v).setText("已领取");
									v.setOnClickListener(null);
									pars = new MyJSONObject("{action:8,TypeId:1,DataId:" + v.getContentDescription() + ",sessionId:\""+FileSystems.read(LectureContentActivity.this, "data")+"\"}");
									HttpUtil.post(LectureContentActivity.this, "UserInfo.ashx", pars,new complete());
								} catch (JSONException e) {
									e.printStackTrace();
								}	
							}else{
								MyLoginActivity.go(LectureContentActivity.this);
							}
			        	}
			        	else if (v.getTag().equals(4)){
			        		coupon.setVisibility(View.GONE);
			        		buyLabelTouchUpInside(v);
			        	} else if (v.getTag().equals(5)){
						View view = parentLayout.findViewWithTag(99);
						if (view!=null)view.setVisibility(View.VISIBLE);
					} else if (v.getTag().equals(6) || v.getTag().equals(99)){
						View view = parentLayout.findViewWithTag(99);
						if (view!=null)view.setVisibility(View.GONE);
					}
			        }});     
        
        // 水平分割线
        line1 = new MyRelativeLayout(this,0,lectureContentView.getChildAt(
        		lectureContentView.getChildCount()-1).getY() + 
        		lectureContentView.getChildAt(lectureContentView.getChildCount()-1).getLayoutParams().height,
        		DensityUtil.getWidth(this), 1*FZ_Scale);	
        lectureContentView.addView(line1); 
		// 定义内容中的菜单   
        menu1View = createMenuUI(line1.getY() + line1.getLayoutParams().height - 1*FZ_Scale);  
        menu1View.setContentDescription("move");
        lectureContentView.addView(menu1View);
        // 定义滚动时置顶显示的菜单
        menuView = createMenuUI(myScrollView.getY());  
        menuView.setVisibility(View.GONE);
        parentLayout.addView(menuView);
        // 获取课程内容
        String Base64decodeStr = Tool.Base64decode(d.getString1("ContentCss")) + Tool.Base64decode(d.getString1("description"));
		// 增加图文详情内容
		content = new MyRelativeLayout(this,0,(int) (menu1View.getY() + menu1View.getLayoutParams().height),
        		DensityUtil.getWidth(this),FrameLayout.LayoutParams.WRAP_CONTENT);
		content.setBackgroundColor(Color.parseColor("#ffffff"));
		lectureContentView.addView(content);	
		
        content.addView(courseContentActivity.getMyWebView(this, content,0,Base64decodeStr));
        
        line2 = new MyRelativeLayout(this,0,leftTopSpace*2,DensityUtil.getWidth(this),leftTopSpace);	
        line2.setBackgroundColor(Color.parseColor("#eeeeee"));
        content.addView(line2);    
        
        // 处理讲师UI
        courseContentActivity.getTeacherUI(this, d, content, line2, titleLb9,
        		new CourseContentActivity.showCouponTouchUpInside(){
        			@Override
			        public void showCoupon(View v){
	        			if (v.getTag().equals(7)){	  
	        				Intent intent = new Intent();
	        				intent.setClass(LectureContentActivity.this, TeacherContentActivity.class); 	
	        				intent.putExtra("id",v.getContentDescription());
	        				startActivity(intent);
	        			}
	        		}});        
        
        // 水平分割线
        line1 = new MyRelativeLayout(this,0,content.getChildAt(content.getChildCount()-1).getY() + 
        		content.getChildAt(content.getChildCount()-1).getLayoutParams().height,
        		DensityUtil.getWidth(this), 1);	
        content.addView(line1);    
        // 处理资料UI
        courseContentActivity.getWareUI(this, d, content, line1, titleLb9);  
        
	    // 定义课程列表
		JSONArray array = null;
		try {
			array = d.getJSONArray("ChapterDataList");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}			
		if (array != null && array.length()>0){
			// The initial height is a placeholder; setFrame later shrinks the list to its real
			// content height.
			list = new MyRelativeLayout(this,0,menu1View.getY()+menu1View.getLayoutParams().height,
					DensityUtil.getWidth(this), DensityUtil.getHeight(this));       		
			list.setBackgroundColor(Color.parseColor("#ffffff"));
			
			MyImageView line = null;
			// Each chapter row holds a "课时N" header, optional duration, a right-aligned status
			// text, a play icon, the name and a divider. The first row starts 2 * scale down, and
			// later rows start at the previous divider's bottom.
			for (int i = 0; i < array.length(); i++) {
				JSONObject wd = null;
				try {
					wd = array.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				titleLb = new MyTextView(this, leftTopSpace,line == null ? 2*FZ_Scale : line.getY() + line.getLayoutParams().height,
						DensityUtil.getWidth(this), 30*FZ_Scale);
				titleLb.setBoldofSize(14);
				titleLb.setTextColor(Color.parseColor("#aeaeae"));
				titleLb.setText("课时" + (i+1));
				list.addView(titleLb);
				float h1 = titleLb.getY() + titleLb.getLayoutParams().height;

				// A missing duration, IsAudition or LiveFlag falls back to 0 through the catch
				// blocks, so a bare chapter counts as a pending-live chapter with no duration.
				int duration;
				try {
					duration = wd.getInt("duration");
				} catch (JSONException e) {
					e.printStackTrace();
					duration = 0;
				}
				String LiveString = "";
				int IsAudition;
				try {
					IsAudition = wd.getInt("IsAudition");
				} catch (JSONException e) {
					e.printStackTrace();
					IsAudition = 0;
				}
				int LiveFlag;
				try {
					LiveFlag = wd.getInt("LiveFlag");
				} catch (JSONException e) {
					e.printStackTrace();
					LiveFlag = 0;
				}
				// Status text: an audition chapter shows the trial label. LiveFlag below 3 with
				// duration 0 turns the header blue with LiveStateTxt (or "待直播") and shows
				// LiveDate. Otherwise StudyFlagTxt is shown; for example, IsAudition 0, LiveFlag 1
				// and duration 0 take the middle branch.
				if (IsAudition == 1){
					LiveString = "试看";
				}else if (LiveFlag < 3 && duration == 0){
					titleLb.setTextColor(Color.parseColor("#00a0ea"));
					titleLb.setText("待直播");
					try {
						titleLb.setText(wd.getString("LiveStateTxt"));
					} catch (JSONException e) {
						e.printStackTrace();
					}	
					try {
						LiveString = wd.getString("LiveDate");						
					} catch (JSONException e) {
						e.printStackTrace();
					}	
				}else {
					try {
						LiveString = wd.getString("StudyFlagTxt");
					} catch (JSONException e) {
						e.printStackTrace();
					}	
				}
				// 总时间大于0，生成时间控件
				if (duration>0){		
					titleLb1 = new MyTextView(this, titleLb.getX()+ titleLb.getLayoutParams().width - 2*FZ_Scale,
						titleLb.getY()+ 1*FZ_Scale, 272*FZ_Scale, 38*FZ_Scale);
					titleLb1.setTextSize(12);
					titleLb1.setTextColor(Color.parseColor("#aeaeae"));			
					titleLb1.setText(duration+"");
					list.addView(titleLb1);
				}else{
					// Without a duration label, titleLb1 aliases the header so the Y math below
					// still has a reference view.
					titleLb1 = titleLb;
				}      
				if (IsAudition == 1){
					pic = new MyImageView(this,DensityUtil.getWidth(this)-leftTopSpace-27*FZ_Scale,
							titleLb1.getY()-1*FZ_Scale,30*FZ_Scale,30*FZ_Scale);
					pic.setBackgroundResource(R.drawable.shiting2);
					list.addView(pic);
				}
				// An audition row's status sits lower, under the reference view minus 9 * scale,
				// to clear the trial icon; other rows sit 5 * scale below its top.
				titleLb = new MyTextView(this, leftTopSpace, 
						IsAudition == 1 ? titleLb1.getY() + titleLb1.getLayoutParams().height - 9*FZ_Scale  : titleLb1.getY() + 5*FZ_Scale,
						DensityUtil.getWidth(this)-leftTopSpace*2,30*FZ_Scale);
				titleLb.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
				titleLb.setTextSize(12);
				// Blue for the first row, audition rows and pending-live rows, grey otherwise; for
				// example, i = 2, IsAudition 0 and LiveFlag 3 give grey.
				titleLb.setTextColor(Color.parseColor(i != 0 && IsAudition != 1 && (LiveFlag >= 3 || duration != 0) ? "#aeaeae" : "#1FAFF2"));				
				titleLb.setText(LiveString);
				list.addView(titleLb);

				pic = new MyImageView(this,leftTopSpace, h1, 18*FZ_Scale,18*FZ_Scale);			
				pic.setBackgroundResource(R.drawable.bofang2);
				list.addView(pic);

				titleLb2 = new MyTextView(this, pic.getX()+pic.getLayoutParams().width + leftTopSpace/2, 
						pic.getY() - 1*FZ_Scale, DensityUtil.getWidth(this)-(pic.getX()+pic.getLayoutParams().width + leftTopSpace) -leftTopSpace*4,
						FrameLayout.LayoutParams.WRAP_CONTENT);            
				titleLb2.setTextSize(14);
				titleLb2.setTextColor(Color.parseColor("#aeaeae"));	
				try {
					titleLb2.setText(wd.getString("name"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				list.addView(titleLb2);
				
				// Only chapters with LiveFlag above 2 are clickable. Tag 5 makes touchUpInside
				// open VideoPlayerActivity with the course Id from content description and the
				// chapter id from accessibilityValue.
				if (LiveFlag > 2){
					try {
						titleLb2.setContentDescription(d.getString("Id"));
						titleLb2.accessibilityValue = wd.getString("id");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					titleLb2.setTag(5);
					titleLb2.setOnClickListener(new touchUpInside());
				} 
				
				// The divider goes under the name's measured height, so long wrapped names push
				// the following rows down.
				line = new MyImageView(this, 0,
						titleLb2.getY() + titleLb2.getHeight2() + leftTopSpace + 1*FZ_Scale,
						DensityUtil.getWidth(this), 1*FZ_Scale);
				line.setBackgroundColor(Color.parseColor("#eeeeee"));
				list.addView(line);				
			}		
		//添加背景。
			line1 = new MyRelativeLayout(this,0,list.getChildAt(list.getChildCount()-1).getY() + 
	        		list.getChildAt(list.getChildCount()-1).getLayoutParams().height,
	        		DensityUtil.getWidth(this), leftTopSpace/2);			
			line1.setBackgroundColor(Color.parseColor("#eeeeee"));
			list.addView(line1);
			
			// 重新设置主框架容器的大小，否则下面的子容器无法显示	
	        list.setFrame(list.getX(),list.getY(),DensityUtil.getWidth(this),
	        		list.getChildAt(list.getChildCount()-1).getY()+ 
	        		list.getChildAt(list.getChildCount()-1).getLayoutParams().height);	
			// The list is attached hidden; only the "课程列表" tab makes it visible.
			lectureContentView.addView(list);
			list.setVisibility(View.GONE);
		}
		
		// 重新设置主框架容器的大小，否则下面的子容器无法显示	
        lectureContentView.setFrame(lectureContentView.getX(),lectureContentView.getY(),DensityUtil.getWidth(this),
        		content.getY()+content.getLayoutParams().height);	
             
        // yy is the top of the bottom bar: screen height − status bar − bar height, which is where
        // the scroll view's bottom edge lands.
        int yy = DensityUtil.getHeight(this) - DensityUtil.getStatusBarHeight(this) - buyViewHEIGHT;
    		// The shadow starts 5 * scale above the bar and is 10 * scale tall, so it straddles
    		// the bar's top edge.
    		MyRelativeLayout shadowView = new MyRelativeLayout(this, 0, yy-5*FZ_Scale, DensityUtil.getWidth(this), 10*FZ_Scale);
    		shadowView.setBackgroundResource(R.drawable.shapebg1);
            parentLayout.addView(shadowView);
    		buyView = new MyRelativeLayout(this, 0, yy, DensityUtil.getWidth(this),buyViewHEIGHT);
    		buyView.setBackgroundColor(Color.parseColor("#ffffff"));
            parentLayout.addView(buyView);
            
            MyImageView myImageView = new MyImageView(this,15*FZ_Scale,7*FZ_Scale,21*FZ_Scale,21*FZ_Scale);	
            myImageView.setBackgroundResource(R.drawable.kefu1);	
            buyView.addView(myImageView);      
    
            final MyTextView kefu = new MyTextView(this, 12*FZ_Scale, 
            		myImageView.getY()+myImageView.getLayoutParams().height,
            		30*FZ_Scale, 17*FZ_Scale);			
            kefu.setTextSize(13);	
            kefu.setTextColor(Color.parseColor("#7e7e7e"));
            kefu.setText("客服");   
            buyView.addView(kefu);
            
            myImageView.setContentDescription(d.getString1("ServerUrl"));
            // Opens ServerUrl in WebBrowserActivity; nothing happens when the icon has no content
            // description.
            myImageView.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				if (v.getContentDescription()!=null){
    					Intent intent = new Intent(LectureContentActivity.this,
    							WebBrowserActivity.class);        		
    					intent.putExtra("name","咨询客服");
    					intent.putExtra("Mlink", v.getContentDescription());	
    					startActivity(intent);
    				}	
    			}});    
            
            kefu.setContentDescription(d.getString1("ServerUrl"));
            // _x is just right of the service icon, and _w splits the remaining width in two; at
            // scale 1.5, 22.5 + 31.5 + 22.5 = 76, so _w = (1080 − 76) / 2 = 502.
            int _x =  (int) (myImageView.getX()+myImageView.getLayoutParams().width+15*FZ_Scale);
            int _w = (DensityUtil.getWidth(this)-_x)/2; 
    		// Isbuy "0" shows purchase controls; any other value shows the live-status controls.
    		if (d.getString1("Isbuy").equals("0")){	    			
	    			// Group courses get two half-width buttons. Single price uses tag 1 and
	    			// GroupBuyID "0", and group price uses tag 4 and GroupBuyID set to the IsGroup
	    			// value.
	    			if (d.getInt1("IsGroup") > 0){
	    				MyTextView lb = new MyTextView(this, _x, 0
	    						,_w,buyViewHEIGHT);
	    				lb.setBackgroundColor(Color.parseColor("#f3b23e"));
	    				lb.setBoldofSize(15);
	    				lb.setTextColor(Color.parseColor("#ffffff"));	
	    				lb.setGravity(Gravity.CENTER);
	    				lb.setText("单价￥" + d.getString1("Price"));
	    				lb.setContentDescription("0");
	    				lb.setTag(1);
	    				lb.setOnClickListener(new View.OnClickListener() {
	    					@Override
	    					public void onClick(View v) {
	    						buyLabelTouchUpInside(v);
	    					}});
	    				buyView.addView(lb);
	    				
	    				lb = new MyTextView(this, lb.getX()+lb.getLayoutParams().width, 0
	    						,_w,buyViewHEIGHT);
	    				lb.setBackgroundColor(Color.parseColor("#ff385c"));
	    				lb.setBoldofSize(15);
	    				lb.setTextColor(Color.parseColor("#ffffff"));	
	    				lb.setGravity(Gravity.CENTER);
	    				lb.setText("团价￥" + d.getString1("GroupPrice"));
	    				lb.setContentDescription(d.getString1("IsGroup"));
	    				lb.setTag(4);
	    				lb.setOnClickListener(new View.OnClickListener() {
	    					@Override
	    					public void onClick(View v) {
	    						buyLabelTouchUpInside(v);
	    					}});
	    				buyView.addView(lb);
	    			}else{
	    				// An orange strip from _x to the right edge forms the background; the
	    				// price labels and the sign-up button are laid over it on buyView.
	    				MyRelativeLayout lb = new MyRelativeLayout(this, _x, 0
	    						,DensityUtil.getWidth(this),buyViewHEIGHT);
	    				lb.setBackgroundColor(Color.parseColor("#f3b23e"));	
	    				buyView.addView(lb);
	    				
	    				
	        			MyTextView titleLb10 = new MyTextView(this, leftTopSpace + _x, 0,
	        					60*FZ_Scale,buyViewHEIGHT);
	        			titleLb10.setGravity(Gravity.CENTER);
	        			titleLb10.setBoldofSize(14);
	        			titleLb10.setTextColor(Color.parseColor("#ffffff"));
	        			titleLb10.setText(d.getString1("ShowPriceTxt"));
	        			buyView.addView(titleLb10);
	        			
	    	            MyTextView titleLb11 = new MyTextView(this,
	    	            		titleLb10.getX() + titleLb10.getLayoutParams().width - 6*FZ_Scale,0, 20*FZ_Scale,buyViewHEIGHT);
	    	            titleLb11.setGravity(Gravity.CENTER);
	    	            titleLb11.setBoldofSize(14);
	    	            titleLb11.setTextColor(Color.parseColor("#ffffff"));	
	    	            titleLb11.setText("￥");
	    	            buyView.addView(titleLb11);
	    	            
	    	            // The default price is Price with order tag 1. IsPreference above 0
	    	            // switches to PreferencePirce with tag 5, and an IsGroup above 0 would
	    	            // then override both with GroupPrice and tag 4.
	    	            String Price = d.getString1("Price");
	    	            int tag = 1;
	    	            if (d.getInt1("IsPreference") > 0){
	    	            	Price = d.getString1("PreferencePirce");
	    	            	tag = 5;
	    	            }	    	            
	    	            if (d.getInt1("IsGroup") > 0){
	    	            	tag = 4;
	    	            	Price = d.getString1("GroupPrice");
	    	            }

	    	            MyTextView titleLb12 = new MyTextView(this,
	    	            		titleLb11.getX() + titleLb11.getLayoutParams().width,0, 50*FZ_Scale,buyViewHEIGHT);
	    	            titleLb12.setGravity(Gravity.CENTER_VERTICAL);
	    	            titleLb12.setBoldofSize(20);
	    	            titleLb12.setTextColor(Color.parseColor("#ffffff"));	
	    	            titleLb12.setText(Price);
	    	            buyView.addView(titleLb12);

	    			    MyTextView titleLb13 = new MyTextView(this,
	    			            titleLb12.getX() + titleLb12.getLayoutParams().width,0,
	    			            FrameLayout.LayoutParams.WRAP_CONTENT, buyViewHEIGHT);
	    			    titleLb13.setText(d.getString1("Originalprice")+"");    
	    			    // The strike-through paint flag marks Originalprice as the crossed-out old
	    			    // price.
	    			    titleLb13.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	    			    titleLb13.setTextSize(10);	
	    			    titleLb13.setTextColor(Color.parseColor("#999999"));
	    			    buyView.addView(titleLb13);	    	            
	    	            
	    	            // The sign-up button starts two spacings after the original price's
	    	            // measured width; its tag becomes the OrderType in buyLabelTouchUpInside.
	    	            MyTextView signUp = new MyTextView(this, 
	    	            		titleLb13.getX() + titleLb13.getWidth1() + leftTopSpace*2,0,DensityUtil.getWidth(this)-
	    	                    (titleLb13.getX() + titleLb13.getLayoutParams().width + leftTopSpace*2),buyViewHEIGHT);
	    	            signUp.setBackgroundColor(Color.parseColor("#ff385a"));	
	    	            signUp.setBoldofSize(16);
	    	            signUp.setTextColor(Color.parseColor("#ffffff"));	
	    	            signUp.setGravity(Gravity.CENTER);
	    	            signUp.setText("立即报名");
	                    signUp.setTag(tag);
	                    signUp.setContentDescription(d.getString1("IsGroup"));
	                    signUp.setOnClickListener(new View.OnClickListener() {
	        				@Override
	        				public void onClick(View v) {
	        					buyLabelTouchUpInside(v);
	        				}});
	        				buyView.addView(signUp);	    	            
	    			}
	    		}else{
	    			// After purchase, one full-width label shows LiveStateTxt.
	    			MyTextView titleLb10 = new MyTextView(this, 0, 0, 
	    					buyView.getLayoutParams().width, buyView.getLayoutParams().height);
	    			titleLb10.setGravity(Gravity.CENTER);
	    			titleLb10.setBoldofSize(14);
	    			titleLb10.setBackgroundColor(Color.parseColor("#ff385a"));	
	    			titleLb10.setTextColor(Color.parseColor("#ffffff"));
	    			titleLb10.setText(d.getString1("LiveStateTxt"));
	    			buyView.addView(titleLb10);
	
	    			int LiveFlag = d.getInt1("LiveFlag");
	    			String LiveLinks = d.getString1("LiveLinks");
	    			// Only LiveFlag 2 with non-empty LiveLinks makes the label open the live
	    			// stream page.
	    			if (LiveFlag == 2 && LiveLinks!=null && LiveLinks.length()>0){
	    				titleLb10.setContentDescription(LiveLinks);
		    			titleLb10.setOnClickListener(new liveLabelTouchUpInside());
	    			}
	    			
	    			if (d.getInt1("OverChapterCount") > 0){
	    				// When chapters are already finished, the status label is halved and the
	    				// other half becomes a study button; at 1080 wide, each half is 540 and
	    				// the button starts at x 540.
	    				titleLb10.setLayoutParams(titleLb10.getLayoutParams().width/2, titleLb10.getLayoutParams().height);
		    			MyTextView titleLb11 = new MyTextView(this, titleLb10.getLayoutParams().width, 0, 
		    					titleLb10.getLayoutParams().width, buyView.getLayoutParams().height);
		    			titleLb11.setBackgroundColor(Color.parseColor("#f3b23e"));
		    			titleLb11.setGravity(Gravity.CENTER);
		    			titleLb11.setBoldofSize(14);
		    			titleLb11.setTextColor(Color.parseColor("#ffffff"));
		    			titleLb11.setText("去学已上线课");
		    			buyView.addView(titleLb11);		
		    			titleLb11.setOnClickListener(new playLabelTouchUpInside());
	    			}
	    		}  
	}

	// 定义菜单函数，作为独立函数处理
	MyRelativeLayout createMenuUI(float y){

		MyRelativeLayout menu = new MyRelativeLayout(this,0,y,DensityUtil.getWidth(this), DensityUtil.getHeight(this));
		menu.setBackgroundColor(Color.parseColor("#ffffff"));

		// The tabs sit at one fifth and three fifths of the screen width.
		MyTextView titleLb = new MyTextView(this, DensityUtil.getWidth(this)/5, (float) (leftTopSpace*1.5),
				-2,-2);
		titleLb.setBoldofSize(14);
		titleLb.setTextColor(Color.parseColor("#1faff2"));
		titleLb.setText("课程内容");				
		titleLb.setTag(10);
        titleLb.setOnClickListener(new menuLabelTouchUpInside());
		menu.addView(titleLb);	
		
		MyTextView titleLb1 = new MyTextView(this, DensityUtil.getWidth(this)/5*3, titleLb.getY(),
				-2,-2);
		titleLb1.setBoldofSize(14);
		titleLb1.setTextColor(Color.parseColor("#414141"));
		titleLb1.setText("课程列表");				
		titleLb1.setTag(1);
        titleLb1.setOnClickListener(new menuLabelTouchUpInside());
		menu.addView(titleLb1);	
		
        // The underline starts under the first tab and takes the second tab's measured text width.
        MyRelativeLayout line = new MyRelativeLayout(this,DensityUtil.getWidth(this)/5,titleLb1.getY()+titleLb1.getHeight1()
        		+leftTopSpace+2*FZ_Scale,titleLb1.getWidth1(),2*FZ_Scale);				
		line.setBackgroundColor(Color.parseColor("#1faff2"));  
		menu.addView(line);	
		
		line = new MyRelativeLayout(this,0,line.getY()+line.getLayoutParams().height
				,DensityUtil.getWidth(this),1*FZ_Scale);				
		line.setBackgroundColor(Color.parseColor("#eeeeee"));  
		menu.addView(line);		
		
		// The bar's height is set to the bottom of its last child, the grey rule.
		menu.setFrame(menu.getX(),menu.getY(),DensityUtil.getWidth(this),
				menu.getChildAt(menu.getChildCount()-1).getY()+menu.getChildAt(menu.getChildCount()-1).getLayoutParams().height);
		
		return menu;
	}	

	// 菜单控件点击事件
	class menuLabelTouchUpInside implements View.OnClickListener{
		@Override
		public void onClick(View v) {   
        	// Whichever copy was clicked, the label with the same tag is updated in both copies so
        	// the pinned and inline bars stay in sync. Only the inline call (t = 1) switches
        	// panels, so the switch happens once per click.
        	MyTextView label = (MyTextView) v;
        	// 置顶菜单
        	menuLabel((MyTextView)menuView.findViewWithTag(label.getTag()) ,0);
			// 内容中的菜单
			menuLabel((MyTextView)menu1View.findViewWithTag(label.getTag()),1);
		}	
		
		void menuLabel(MyTextView label ,int t){			
        	// Index-based lookup that depends on createMenuUI's child order.
        	MyTextView label1 = (MyTextView)((ViewGroup)label.getParent()).getChildAt(0);
        	MyTextView label2 = (MyTextView)((ViewGroup)label.getParent()).getChildAt(1);
        	MyRelativeLayout line1 = (MyRelativeLayout)((ViewGroup)label.getParent()).getChildAt(2);	

        	label1.setTextColor(Color.parseColor("#414141"));
        	label2.setTextColor(Color.parseColor("#414141"));
			label.setTextColor(Color.parseColor("#1faff2"));				
			
			// 分割线平移动画
			Tool.animations(line1, label.getX(), line1.getY(), line1.getWidth(), line1.getHeight());
			
			// Both panels are hidden first, then the chosen one is shown and the page height is
			// refitted to its bottom.
			if (t != 0){
				
				content.setVisibility(View.GONE);
				// 没有课时数据时不会创建课程列表
				if (list != null)list.setVisibility(View.GONE);
				
				if (label.getTag().equals(10)){
					content.setVisibility(View.VISIBLE);	
		        	// 重新设置主框架容器的大小，否则下面的子容器无法显示	
		        	lectureContentView.setFrame(lectureContentView.getX(),lectureContentView.getY(),DensityUtil.getWidth(LectureContentActivity.this),
		    				content.getY()+content.getHeight());
			        // 视图切换动画
					Tool.animations(LectureContentActivity.this, content, 0);	
				}else if (list != null){
					list.setVisibility(View.VISIBLE);	
		        	// 重新设置主框架容器的大小，否则下面的子容器无法显示	
		        	lectureContentView.setFrame(lectureContentView.getX(),lectureContentView.getY(),DensityUtil.getWidth(LectureContentActivity.this),
		        			list.getY()+list.getLayoutParams().height);
			        // 视图切换动画
					Tool.animations(LectureContentActivity.this, list, 1);	
		        	}					
				}
			}
		}  	
    	
	// 直播中监听事件
	class liveLabelTouchUpInside implements View.OnClickListener{
		@Override
		public void onClick(View v) {   
			sessionId = FileSystems.read(LectureContentActivity.this, "data");	
        	if (!sessionId.equals("")){	  
				Intent intent = new Intent(LectureContentActivity.this,WebBrowserActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("name","直播中");
				intent.putExtra("Mlink", v.getContentDescription());	
				startActivity(intent);						
				System.gc();
			}
			else{
				MyLoginActivity.go(LectureContentActivity.this);
			}
		}	}
    
	// 去学已上线课程
	class playLabelTouchUpInside implements View.OnClickListener{
		/**
		 * Opens VideoPlayerActivity with just the course id, unlike chapter clicks, which also
		 * pass a chapterId.
		 */
		@Override
		public void onClick(View v) {   
			sessionId = FileSystems.read(LectureContentActivity.this, "data");	
        	if (!sessionId.equals("")){		
    			Intent intent = new Intent(LectureContentActivity.this,VideoPlayerActivity.class);	
    			intent.putExtra("id", id);
    			startActivity(intent);
        	}
			else{
				MyLoginActivity.go(LectureContentActivity.this);
			}
		}	}    	

	/*
	 * 微信分享按钮点击事件监听类
	 */
	class showHideShareView implements TopMenu.SubTitleCallback,View.OnClickListener{
		void action(){
    		if (shareView != null){
    			// Shows the panel when it is GONE and hides it otherwise.
    			shareView.show(shareView.getVisibility() == View.GONE);			        	
    		}
		}

		@Override
		public void onSubTitleCallback() {
			action();
		}

		@Override
		public void onClick(View v) {
			action();
		}
	}	

    // 开通会员、课时播放点击事件
	class touchUpInside implements View.OnClickListener{
		@Override
		public void onClick(View v) { 
			if (v.getTag().equals(4)){
	    		Intent intent = new Intent(LectureContentActivity.this,PackageContentActivity.class);	
	    		intent.putExtra("id", v.getContentDescription().toString());
	    		startActivity(intent);	
			}else if (v.getTag().equals(5)){
				sessionId = FileSystems.read(LectureContentActivity.this, "data");		
		    	if(sessionId != null && !sessionId.equals("")){	
					Intent intent = new Intent(LectureContentActivity.this,VideoPlayerActivity.class);	
					intent.putExtra("id", v.getContentDescription().toString());
					intent.putExtra("chapterId", ((MyTextView) v).accessibilityValue);
					startActivity(intent);
		    	}
		    	else{
		    		MyLoginActivity.go(LectureContentActivity.this);
		    	}
			}
		}}    		
}
