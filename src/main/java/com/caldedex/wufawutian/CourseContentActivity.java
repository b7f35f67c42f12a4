/*
 * Shows the detail screen for one course, built entirely in code from JSON replies. onCreate posts
 * a detail request for the id extra. The complete handler routes each reply by the request it was
 * created with. For the detail reply it builds the header, the intro, chapter, image and comment
 * panels inside the scroll view, the pinned tab bar, the bottom buy bar and the share view, then
 * asks for the first page of comments. Later taps (favorite, coupon claim, like, comment, reply)
 * reassign the shared pars field, post with a new handler, and update the views when the reply
 * arrives. Layout is absolute: each view's x and y come from the sibling added before it, so the
 * order of addView calls is the layout.
 */
package com.caldedex.wufawutian;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.style.LeadingMarginSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldedex.wufawutian.my.ShoppingCartActivity;
import com.caldedex.wufawutian.my.UserOrderActivity;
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
import com.caldedex.wufawutian.tool.MyWebView;
import com.caldedex.wufawutian.tool.SoftKeyBoardListener;
import com.caldedex.wufawutian.tool.Tool;
import com.caldedex.wufawutian.view.NoContent;
import com.caldedex.wufawutian.view.TopMenu;
import com.caldedex.wufawutian.view.WXShare;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity and click listener for the course screen. The whole view tree hangs off parentLayout.
 * Its children are topMenu, myScrollView, the coupon overlay, the pinned menu, the shadow strip,
 * the buy bar and the share view, added in that order. Later children draw above earlier ones,
 * which is why the coupon overlay is brought to the front when it is shown.
 */
@SuppressLint({ "InflateParams", "NewApi" })
public class CourseContentActivity extends Activity implements OnClickListener {

	// parentLayout is the content view set in onCreate. topMenu also acts as a flag: the detail
	// reply builds the page only while topMenu is still null.
	private RelativeLayout parentLayout, topMenu;
	// id is the course id from the intent extra and goes into every request. url, url1 and url2
	// are the three endpoints posted to: the detail request, the comment list and the user
	// actions. sessionId is the stored login value, or "" when there is none.
	private String id, url, url1, url2,sessionId;
	// scrollContentView holds the scroll content and CourseTopView is the header.
	// courseContentView, courseListView, thoughtView and commentView are tab panels stacked at one
	// y, with one shown at a time. menu1View is the in-page tab bar and menuView its pinned copy;
	// coupon is the coupon overlay and buyView the bottom bar.
	private MyRelativeLayout scrollContentView, courseContentView,courseListView, thoughtView , CourseTopView,menu1View,menuView,commentView,coupon,buyView;
	// Scroll view inflated from activity_main. Its top sits just below the top menu, and the
	// keyboard listener changes its height.
	private MyScrollView myScrollView;
	// favoriteLb's text holds the favorite state read by the favorite and play handlers.
	// shoppingCartCountLabel shows the number of cart entries and exists only when the default buy
	// bar layout is built.
	private MyTextView favoriteLb,shoppingCartCountLabel;
	// Holds the parameters of the most recently sent request. Each complete handler keeps the
	// value this field had when the handler was created, not the response, to decide which reply
	// it is handling.
	private MyJSONObject pars;
	// Favorite icon; its background is swapped together with favoriteLb's text on each confirmed
	// favorite reply.
	private MyImageView favoriteImageView;
	// Height of the bottom buy bar, 50 scaled units. Panels add it at their bottom so their last
	// rows can scroll above the bar.
	private int buyViewHEIGHT;
	// Soft strip drawn over the buy bar's top edge; it is shown and hidden together with the bar.
	private MyRelativeLayout shadowView;
	private WXShare shareView;
	// timer drives the once-a-second offer countdown and timer1 the group list roll. Both are
	// cancelled in onDestroy.
	private Timer timer,timer1;
	private LayoutInflater inflater;
	// Base margin in pixels: Config.blank times FZ_Scale. Most gaps and paddings are multiples or
	// fractions of it.
	public int leftTopSpace;
	// Scale from DensityUtil. Sizes written as N*FZ_Scale follow the screen's scale, e.g. 45 units
	// at a scale of 3 are 135 pixels.
	public float FZ_Scale;
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android allows window features only before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		inflater = getLayoutInflater();
		FZ_Scale = DensityUtil.getScale(this);
		// Example: with a blank of 10 and a scale of 2.75 this gives 27, as the cast drops the .5.
		leftTopSpace = (int) (Config.blank * FZ_Scale);
		
		// parentLayout fills the window and holds every top-level view; children are placed by
		// absolute x and y, not by layout rules.
		RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		parentLayout = new RelativeLayout(this);
		parentLayout.setLayoutParams(lparams);
		setContentView(parentLayout);
		
		// The course id arrives as a string extra; without it nothing below is built and no
		// request is sent.
		id = this.getIntent().getStringExtra("id");
		url = "Default.ashx";
		url1="DataList.ashx";
		url2="UserInfo.ashx";
		// 50 scaled units, e.g. 150 pixels at a scale of 3.
		buyViewHEIGHT=(int) (50* FZ_Scale);
		// Integer.parseInt throws on a non-numeric id, and an id of zero or less leaves the screen
		// empty.
		if (id != null && Integer.parseInt(id)>0) {
			
			// Stored login value; a null result is turned into "" so later equals checks can run
			// on it.
			sessionId=FileSystems.read(this,"data");
			if(sessionId==null){
				sessionId="";
			}
			
			try {
				// First request: action 0 with TypeId 2 for this course; the sessionId is put
				// between quotes inside the JSON text.
				pars = new MyJSONObject("{action:0,TypeId:2,Id:"+id+",sessionId:\""+sessionId+"\"}");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Every reply is routed by the pars its complete handler was created with, so pars
			// must be set before the handler is created.
			HttpUtil.post(this, url, pars, new complete());
			
			// Keeps the comment input visible while typing: the scroll view's bottom is moved to
			// the top of the soft keyboard when it opens and back to the window bottom when it
			// closes.
			SoftKeyBoardListener.setListener(this,new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
						// Counts how many times the keyboard has been shown.
						int n=0;
						@Override
						public void keyBoardShow(int height) {
							
							RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
					                LayoutParams.FILL_PARENT, (int) (DensityUtil.getHeight(CourseContentActivity.this)-
					                		(n==0?(DensityUtil.getStatusBarHeight(CourseContentActivity.this)+height+myScrollView.getY()):
					                			  ((DensityUtil.getStatusBarHeight(CourseContentActivity.this) + myScrollView.getY()) * 2)-(leftTopSpace*1.2))));
						        
						        // Height = screen height minus status bar, keyboard height and the
						        // scroll view's top. Example: 1920 − (60 + 800 + 150) = 910.
						        lparams = new RelativeLayout.LayoutParams(
				                LayoutParams.FILL_PARENT, (int) (DensityUtil.getHeight(CourseContentActivity.this) -
				                		(DensityUtil.getStatusBarHeight(CourseContentActivity.this) +height+myScrollView.getY())));
						        myScrollView.setLayoutParams(lparams);
						        // Runs after 800 ms so the new height has been laid out, then
						        // scrolls to the bottom and to a y equal to commentView's height.
						        new Handler().postDelayed(new Runnable() {
									public void run() {
										myScrollView.fullScroll(View.FOCUS_DOWN);
										myScrollView.scrollTo(0,commentView.getHeight());
									}
								}, 800);
						        
						        n++;
							}
							@Override
							public void keyBoardHide(int height) {
								
								// Restores the height used when the page was built: screen height
								// minus status bar minus the scroll view's top.
								RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
										LayoutParams.FILL_PARENT, (int) (DensityUtil.getHeight(CourseContentActivity.this) - DensityUtil.getStatusBarHeight(CourseContentActivity.this) - myScrollView.getY()));
						        myScrollView.setLayoutParams(lparams);
						        
						        // Waits 900 ms, then scrolls the same way. commentView is null
						        // between a posted comment and the rebuilt list, hence the null
						        // check.
						        new Handler().postDelayed(new Runnable() {
									public void run() {
										myScrollView.fullScroll(View.FOCUS_DOWN);
										if(commentView!=null){
											myScrollView.scrollTo(0,commentView.getHeight());
										}
									}
								}, 900);
							}
		});
		}
		
		
	}// end onCreate

	// Reply handler used for every request, one new instance per post. The branch is chosen from
	// the captured request's TypeId and action. TypeId 2 with action 0 is the detail reply, other
	// TypeId 2 requests are comments, likes and favorite removals, 13 is the comment list, and 1
	// covers coupon claims and favorite adds.
	public class complete implements HttpUtil.OnComplete {
		// The request this handler answers, taken when the handler is created.
		private final MyJSONObject request=pars;
		@Override
		public void onComplete(final MyJSONObject jsonObject) {
			// The reply builds and changes views, which Android allows only on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A null reply is ignored and changes nothing on screen.
					if (jsonObject != null) {
						try {
							// These values come from the request this handler was created for,
							// not from the reply itself.
							String action=request.getString1("action");
							String TypeId=request.getString1("TypeId");
							// Detail reply: the page is built only once. A repeated detail reply
							// finds topMenu set, falls to the next branch, matches neither
							// ParentId nor DataID there and does nothing.
							if(action!=null && action.equals("0") &&
									TypeId!=null && TypeId.equals("2") && topMenu==null){
								
								// The top menu's right button toggles the share view through
								// showHideShareView.
								topMenu = new TopMenu(CourseContentActivity.this, null, "课程详情", R.drawable.fenxiang1,new showHideShareView());
								
								myScrollView = (MyScrollView) inflater.inflate(R.layout.activity_main, null);
								// The scroll view starts where the top menu ends, overlapping it
								// by leftTopSpace.
								myScrollView.setY(topMenu.getY() + topMenu.getLayoutParams().height-leftTopSpace);
								// Same height formula as keyBoardHide: screen height minus status
								// bar minus the scroll view's top.
								RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
										LayoutParams.FILL_PARENT, (int) (DensityUtil.getHeight(CourseContentActivity.this) - DensityUtil.getStatusBarHeight(CourseContentActivity.this) - myScrollView.getY()));
								myScrollView.setLayoutParams(lparams);
								// Pinned tab bar. menuView appears once the scroll position passes
								// menu1View's y, that is, once the in-page bar has scrolled under
								// the top. It hides again when the user scrolls back.
								myScrollView.setOnMyScrollChangeListener(new MyScrollView.OnMyScrollChangeListener() {
							        public void onMyScrollChange(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
							        	if(menu1View.getY()<y){
							        		menuView.setVisibility(View.VISIBLE);
							        	}else{
							        		menuView.setVisibility(View.GONE);
							        	}
							        	
							        }   
								});
								
								// Both must be in parentLayout before the builders run.
								// createCourseContentView reads myScrollView.getY(), and
								// getCouponUI walks up three parents from the header to add the
								// group overlay.
								parentLayout.addView(topMenu);
								parentLayout.addView(myScrollView);
								
								// Content container from the inflated layout; every panel is added
								// to it.
								scrollContentView = (MyRelativeLayout) findViewById(R.id.relativeLayout);
								
								// Header first: the panels below start at its bottom edge, so its
								// height must be final before they are placed.
								createCourseContentView(jsonObject);
								// The intro, chapter and image panels all start at the header's
								// bottom. A JSONException from the chapter or image lists jumps to
								// the catch and skips the rest of this block.
								createCourseContentView(jsonObject, (int)(CourseTopView.getY()+CourseTopView.getLayoutParams().height));
								createCourseChaptersView(jsonObject, (int)(CourseTopView.getY()+CourseTopView.getLayoutParams().height));
								createThoughtView(jsonObject, (int)(CourseTopView.getY()+CourseTopView.getLayoutParams().height));
								
								// Second request, page 1 of the comment list. pars is reassigned
								// before the new handler is made, so that handler captures the
								// list request.
								pars = new MyJSONObject("{TypeId:13,Id:"+id+",page:1,sessionId:\""+sessionId+"\"}");
								HttpUtil.post(CourseContentActivity.this, url1, pars, new complete());
								
								if(buyViewHEIGHT>0){
									// The bar sits at the bottom of the window: its y is screen
									// height minus status bar minus the bar's own height.
									createBuyView(jsonObject, DensityUtil.getHeight(CourseContentActivity.this)-DensityUtil.getStatusBarHeight(CourseContentActivity.this)-buyViewHEIGHT);
								}
								
								// The share view gets the course id, sessionId and the share
								// fields of the detail reply. It is added last, so it draws above
								// every other view.
								shareView=new WXShare(CourseContentActivity.this);
								shareView.id=id;
								shareView.sessionId=sessionId;
								shareView.ShareName=jsonObject.getString1("ShareName");
								shareView.WapUrl=jsonObject.getString1("WapUrl");
								shareView.Summary=jsonObject.getString1("Summary");
								shareView.Picurl=jsonObject.getString1("Picurl");
								shareView.SharePicurl=jsonObject.getString1("SharePicurl");
								parentLayout.addView(shareView);
								
							}else if(TypeId!=null && TypeId.equals("2")){
								
								// Replies to action requests with TypeId 2. A comment request
								// carries both ParentId and DataID, so ParentId must be tested
								// first. Likes and favorite removals carry only DataID.
								String ParentId=request.getString1("ParentId");
								String DataID=request.getString1("DataID");
								if(ParentId!=null){
									Tool.alert(CourseContentActivity.this, "评价成功");
									
									((ViewGroup)commentView.getParent()).removeView(commentView);
									// Clearing the field lets createCommentView rebuild the panel,
									// since it returns early while commentView is set.
									commentView=null;
									
									// Refetch with a hidden key so the rebuilt panel is made
									// visible as soon as its reply lands.
									pars = new MyJSONObject("{TypeId:13,Id:"+id+",page:1,hidden:false,sessionId:\""+sessionId+"\"}");
									HttpUtil.post(CourseContentActivity.this, url1, pars, new complete());
									
								}else if(DataID!=null){
									
									// action 1 is a like. action 2 with code "1" is a confirmed
									// favorite removal, which restores the not-favorited icon and
									// text.
									if(action.equals("1")){
										Tool.alert(CourseContentActivity.this, "点赞成功");
									}else if(action.equals("2") && jsonObject.getString1("code")!=null && jsonObject.getString1("code").equals("1")){
										Tool.alert(CourseContentActivity.this, jsonObject.getString1("msg"));
										favoriteImageView.setBackgroundResource(R.drawable.shoucang3);
										favoriteLb.setText("收藏");
									}
								}
								
							}else if(TypeId!=null && TypeId.equals("13")){
								
								// Comment list reply: the panel starts 1 scaled unit below the
								// intro panel's top, where the tab panels begin.
								createCommentView(jsonObject, (int)(courseContentView.getY()+(1*FZ_Scale)));
								// Only checks whether getString1 gives a non-null value for
								// hidden, not whether that value is false. List requests sent
								// without hidden leave the panel hidden until its tab is chosen.
								if(request.getString1("hidden")!=null){
									commentView.setVisibility(View.VISIBLE);
								}
								
							}else if(TypeId!=null && TypeId.equals("1")){
								// TypeId 1 replies: action 8 is a coupon claim, whose message is
								// shown as is; action 2 with code "1" is a confirmed favorite add.
								if(action!=null && action.equals("8")){
									Tool.alert(CourseContentActivity.this, jsonObject.getString1("msg"));
								}else if(action!=null && action.equals("2") && jsonObject.getString1("code").equals("1")){
									favoriteLb.setText("已收藏");
									favoriteImageView.setBackgroundResource(R.drawable.shoucang81);
								}
							}
							
						} catch (JSONException e) {
							// A JSON error ends the branch; views added before it stay on screen.
							e.printStackTrace();
						}
					}
				}
			});
		}
	}
	
	// Cancels both timers. Their tasks post to the UI thread every 1 and 3 seconds, and a
	// java.util.Timer keeps running until it is cancelled.
	@Override
	protected void onDestroy() {
		if(parentLayout!=null){
			super.onDestroy();
		}
		if(timer!=null){
			timer.cancel();
		}
		if(timer1!=null){
			timer1.cancel();
		}
	}//end onDestroy

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Permission results are passed on to the share view once the page has been built.
		if(shareView!=null){
			shareView.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}//end onRequestPermissionsResult
	
	// With no login, this starts another instance of this activity in a new task. That instance
	// gets no id extra, so it builds nothing and sends no request.
	@Override
    public void onClick(View v) {
		
		if(sessionId.equals("")){
			
			Intent intent = new Intent();
			intent.setClass(CourseContentActivity.this, CourseContentActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			System.gc();
			
		}//end if
		
	}
	
	// Builds the header: the cover image with its play overlay, view count and share price, then
	// the offer bar, tags and title, prices, favorite toggle and feature row, followed by the
	// coupon and group sections and both copies of the tab bar. The header's final height is the
	// bottom of its last child.
	void createCourseContentView(MyJSONObject d){
		
		// 16:9 cover: a 1080-pixel width gives 1080*9/16 = 607 after integer division.
		int _imgH=DensityUtil.getWidth(this)*9/16;
		
		// Added to the scroll content at once, because getCouponUI walks up this view's parents.
		CourseTopView=new MyRelativeLayout(this, 0, 0, DensityUtil.getWidth(this), -2);
		scrollContentView.addView(CourseTopView);
		
		MyImageView pic=new MyImageView(this, 0, 0, DensityUtil.getWidth(this), _imgH);
		pic.setImageURL(d.getString1("Picurl"));
		CourseTopView.addView(pic);
		
		// A half-transparent black layer over the cover. It and the centered button below both
		// start playback without a chapter id.
		pic=new MyImageView(this, 0, 0, DensityUtil.getWidth(this), _imgH);
		pic.setBackgroundColor(Color.parseColor("#000000"));
		pic.setAlpha(0.5f);
		pic.setOnClickListener(new playBtTouchUpInside());
		CourseTopView.addView(pic);
		
		// 45-unit button centered on the cover: x = (width − 45*scale)/2 and y = (cover height −
		// 45*scale)/2.
		pic=new MyImageView(this, (DensityUtil.getWidth(this)-(45*FZ_Scale))/2, (_imgH-(45*FZ_Scale))/2, (45*FZ_Scale), (45*FZ_Scale));
		pic.setBackgroundResource(R.drawable.bfan2x);
		pic.setOnClickListener(new playBtTouchUpInside());
		CourseTopView.addView(pic);
		
		// View count in a bordered white box at the cover's bottom left, then resized to its text
		// plus half a margin by a quarter margin.
		MyTextView titleLb = new MyTextView(this,leftTopSpace, _imgH-(17*FZ_Scale),
				DensityUtil.getWidth(this)/2, 18*FZ_Scale, leftTopSpace/3, 1, "#ffffff");
		titleLb.setGravity(Gravity.CENTER);
		titleLb.setTextSize(8);
		titleLb.setTextColor(Color.parseColor("#ffffff"));
		titleLb.setText(d.getString1("Clicknumber") +"次浏览");
		titleLb.setLayoutParams(titleLb.getWidth1() + (leftTopSpace/2),titleLb.getHeight1() + (leftTopSpace/4));
		CourseTopView.addView(titleLb);
		
		// Share-earn label near the bottom right. Tapping it toggles the share view, and it is
		// hidden when SharePrice is 0.
		titleLb = new MyTextView(this,DensityUtil.getWidth(this)-(100*FZ_Scale), _imgH-(35* FZ_Scale),
				DensityUtil.getWidth(this)/2, 30*FZ_Scale, (15*FZ_Scale), 0, "#ff5b76");
		titleLb.setGravity(Gravity.CENTER_VERTICAL);
		titleLb.setBoldofSize(12);
		titleLb.setTextColor(Color.parseColor("#ffffff"));
		titleLb.setText("   分享赚钱￥"+d.getString1("SharePrice"));
		CourseTopView.addView(titleLb);
		titleLb.setOnClickListener(new showHideShareView());
		if(d.getInt1("SharePrice")==0){
			titleLb.setVisibility(View.GONE);
		}
		
		// A 1-unit line at the cover's bottom, which is the last child the offer bar is placed
		// under.
		MyRelativeLayout line1=new MyRelativeLayout(this, 0, _imgH-(1* FZ_Scale), DensityUtil.getWidth(this), 1* FZ_Scale);
		CourseTopView.addView(line1);
		
		// Adds the offer bar below the last child, but only for unbought courses with a group,
		// discount or activity offer; otherwise it adds nothing.
		getActivyUI(this, d, CourseTopView, line1, titleLb,"#f89a40");
		
		// Placed at the bottom of whatever was added last, the offer bar or the 1-unit line, so
		// the rest of the header fits either case.
		line1 = new MyRelativeLayout(this, 0, CourseTopView.getChildAt(CourseTopView.getChildCount()-1).getY()+CourseTopView.getChildAt(CourseTopView.getChildCount()-1).getLayoutParams().height,
					DensityUtil.getWidth(this), 1);
		CourseTopView.addView(line1);
		
		// The state tag appears only when CourseState is below 3. The type tag then goes to its
		// right, otherwise it starts at the left margin.
		if(d.getInt1("CourseState")<3){
			titleLb = new MyTextView(this,leftTopSpace, line1.getY()+line1.getLayoutParams().height+(leftTopSpace),
					38* FZ_Scale, 15*FZ_Scale, leftTopSpace/2, 0, "#00a0ea");
			titleLb.setGravity(Gravity.CENTER);
			titleLb.setTextSize(10);
			titleLb.setTextColor(Color.parseColor("#ffffff"));
			titleLb.setText(d.getString1("CourseStateTxt"));
			CourseTopView.addView(titleLb);
		}
		titleLb = new MyTextView(this,d.getInt1("CourseState")<3?(titleLb.getX()+titleLb.getLayoutParams().width+(leftTopSpace)):leftTopSpace, line1.getY()+line1.getLayoutParams().height+(leftTopSpace),
				38* FZ_Scale, 15*FZ_Scale, leftTopSpace/2, 0, "#00a0ea");
		titleLb.setGravity(Gravity.CENTER);
		titleLb.setTextSize(10);
		titleLb.setTextColor(Color.parseColor("#ffffff"));
		titleLb.setText(d.getString1("CourseTypeTxt"));
		CourseTopView.addView(titleLb);
		
		// The title's first line is indented to the right edge of the type tag, so it starts
		// beside the tags, while wrapped lines use the full width.
		int FirstLineIndent=(int) (titleLb.getX()+titleLb.getLayoutParams().width);
		String text =d.getString1("Name");
		SpannableString ss = new SpannableString(text);
		ss.setSpan(new LeadingMarginSpan.Standard(FirstLineIndent, 0), 0, text.length(), 0);
		
		// The title label starts at the left margin, 2 units above the tags' top, so its indented
		// first line lines up with them.
		titleLb = new MyTextView(this, leftTopSpace, titleLb.getY()-2* FZ_Scale,
				DensityUtil.getWidth(this)-(leftTopSpace*2), -2);
		titleLb.setBoldofSize(14);
		titleLb.setTextColor(Color.parseColor("#3e3e3e"));
		titleLb.setLineSpacing(0, 1.1f);
		titleLb.setText(ss);
		CourseTopView.addView(titleLb);
		
		// getHeight2 is passed the same indent the span uses, so the next row is placed under the
		// title's measured height.
		titleLb = new MyTextView(this, leftTopSpace, titleLb.getY()+titleLb.getHeight2(FirstLineIndent)+(leftTopSpace),
				DensityUtil.getWidth(this), 18* FZ_Scale);
		titleLb.setTextSize(12);
		titleLb.setTextColor(Color.parseColor("#b6adb0"));
		// "已上线" is prefixed only in the same CourseState range that showed the state tag.
		titleLb.setText((d.getInt1("CourseState")<3?"已上线":"") + d.getString1("Duration") +"    |    "+ d.getString1("OnLineTime"));
		CourseTopView.addView(titleLb);
		
		String GroupPrice=d.getString1("Price");
		if(d.getInt1("IsGroup")>0){
			GroupPrice=d.getString1("GroupPrice");
		}else if(d.getInt1("IsPreference")>0){
			GroupPrice=d.getString1("PreferencePirce");
		}
		
		titleLb = new MyTextView(this,leftTopSpace ,titleLb.getY()+titleLb.getLayoutParams().height+(leftTopSpace),
				-2, -2, (leftTopSpace)/2, 0, "#ff5872");
		titleLb.setGravity(Gravity.CENTER);
		titleLb.setTextSize(10);
		titleLb.setTextColor(Color.parseColor("#ffffff"));
		titleLb.setText(d.getString1("PriceShowTxt"));
		// Price tag box sized to its text plus 8 by 3 units of padding.
		titleLb.setFrame(titleLb.getX(), titleLb.getY(), titleLb.getWidth1()+(8*FZ_Scale), titleLb.getHeight1()+(3*FZ_Scale));
		CourseTopView.addView(titleLb);
		
		titleLb = new MyTextView(this,titleLb.getX()+titleLb.getLayoutParams().width+leftTopSpace ,titleLb.getY()-(1*FZ_Scale),
				-2, -2);
		titleLb.setBoldofSize(14);
		titleLb.setTextColor(Color.parseColor("#ff5872"));
		// Shows ￥ plus Price when Price is above 0, otherwise "免费".
		titleLb.setText(d.getInt1("Price")>0?"￥"+d.getString1("Price"):"免费");
		CourseTopView.addView(titleLb);
		
		// Original price after the price label, struck through by the paint flag.
		titleLb = new MyTextView(this,titleLb.getX()+titleLb.getWidth1()+leftTopSpace ,(titleLb.getY()+(1*FZ_Scale)),
				-2, titleLb.getHeight1());
		titleLb.setTextSize(13);
		titleLb.setTextColor(Color.parseColor("#b6adb0"));
		titleLb.setText("原价: ￥"+d.getString1("Originalprice"));
		titleLb.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		CourseTopView.addView(titleLb);
		
		// Favorite icon 45 units from the right edge, raised above the price row by half a margin
		// plus the label height.
		favoriteImageView = new MyImageView(this, DensityUtil.getWidth(this)-(45* FZ_Scale), titleLb.getY()-leftTopSpace/2-titleLb.getLayoutParams().height,
				(21* FZ_Scale), (21*FZ_Scale));
		favoriteImageView.setBackgroundResource(R.drawable.shoucang3);
		CourseTopView.addView(favoriteImageView);
		
		favoriteLb = new MyTextView(this, favoriteImageView.getX()-(14*FZ_Scale), favoriteImageView.getY()+favoriteImageView.getLayoutParams().height-(2*FZ_Scale), 
				(50* FZ_Scale), 17* FZ_Scale);
		favoriteLb.setGravity(Gravity.CENTER);
		favoriteLb.setTextSize( 12);
		favoriteLb.setTextColor(Color.parseColor("#7e7e7e"));
		favoriteLb.setText("收藏");
		CourseTopView.addView(favoriteLb);
		
		
		// Isfav is stored on both the icon and the label; the click handler checks the label's
		// copy.
		favoriteImageView.setContentDescription(d.getString1("Isfav"));
		favoriteImageView.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	
		    	// Re-read on each tap, so a login made after the page opened is used.
		    	sessionId=FileSystems.read(CourseContentActivity.this,"data");
		    	if(!sessionId.equals("")){
					
					// The label text is the state: "收藏" means not favorited and sends an add
					// (TypeId 1); any other text sends a removal (TypeId 2). The icon and text
					// change only when the reply confirms.
					if(favoriteLb.getText().equals("收藏")){
						
						try {
							pars = new MyJSONObject("{action:2,TypeId:1,DataID:"+id+",CourseTypeId:1,sessionId:\""+sessionId+"\"}");
							HttpUtil.post(CourseContentActivity.this, url2, pars, new complete());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}else{
						// A removal needs favoriteLb's content description, which is set from
						// Isfav right after this listener is attached.
						if(favoriteLb.getContentDescription()!=null){
							try {
								pars = new MyJSONObject("{action:2,TypeId:2,DataID:"+id+",sessionId:\""+sessionId+"\"}");
								HttpUtil.post(CourseContentActivity.this, url2, pars, new complete());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
		    	}else{
		    		
		    		MyLoginActivity.go(CourseContentActivity.this);
		    		
		    	}
		        
		    }
		});
		
		favoriteLb.setContentDescription(d.getString1("Isfav"));
		
		// Any Isfav other than "0" marks the course as already favorited.
		if(!d.getString1("Isfav").equals("0")){
			favoriteImageView.setBackgroundResource(R.drawable.shoucang81);
			favoriteLb.setText("已收藏");
		}
		
		// Divider under the price row, 1.5 margins below the original-price label.
		line1 = new MyRelativeLayout(this, leftTopSpace, (float)(titleLb.getY()+titleLb.getHeight1()+(leftTopSpace*1.5)),
				DensityUtil.getWidth(this)-(leftTopSpace*2), (1*FZ_Scale));
		line1.setBackgroundColor(Color.parseColor("#e6e6e6"));
		CourseTopView.addView(line1);
		
		pic=new MyImageView(this, leftTopSpace, (float)(line1.getY()+line1.getLayoutParams().height+(leftTopSpace*1.5)+(2*FZ_Scale)), 12* FZ_Scale, 12* FZ_Scale);
		// mutate() gives this drawable its own state, so the blue filter does not tint other users
		// of the same resource.
		Drawable drawable =getResources().getDrawable(R.drawable.xuexiqi).mutate();
		drawable.setColorFilter(Color.parseColor("#00a0ea"), Mode.SRC_ATOP);
		pic.setImageDrawable(drawable);
		CourseTopView.addView(pic);
		
		titleLb = new MyTextView(this, pic.getX()+pic.getLayoutParams().width+(2* FZ_Scale), pic.getY()-(2* FZ_Scale),
				-2, -2);
		titleLb.setTextSize(12);
		titleLb.setTextColor(Color.parseColor("#b6adb0"));
		titleLb.setText(d.getString1("ExpiryDate")+"学习期");
		CourseTopView.addView(titleLb);
		
		// Optional PPT and template items. Each icon's x = margin + previous label's x and width +
		// half a margin, so the row grows left to right and skips items whose count is 0.
		if(d.getInt1("PPTPageNum")>0){
			pic=new MyImageView(this, leftTopSpace+(titleLb.getX()+titleLb.getWidth1()+(leftTopSpace/2))
					,pic.getY()+(1*FZ_Scale)
					,11* FZ_Scale, 11* FZ_Scale);
			drawable =getResources().getDrawable(R.drawable.ppt).mutate();
			drawable.setColorFilter(Color.parseColor("#00a0ea"), Mode.SRC_ATOP);
			pic.setImageDrawable(drawable);
			CourseTopView.addView(pic);
			
			titleLb = new MyTextView(this, pic.getX()+pic.getLayoutParams().width+(2* FZ_Scale), pic.getY()-(3* FZ_Scale),
					-2, -2);
			titleLb.setTextSize(12);
			titleLb.setTextColor(Color.parseColor("#b6adb0"));
			titleLb.setText(d.getString1("PPTPageNum")+"页PPT");
			CourseTopView.addView(titleLb);
		}
		if(d.getInt1("WareCount")>0){
			pic=new MyImageView(this, leftTopSpace+(titleLb.getX()+titleLb.getWidth1()+(leftTopSpace/2))
					,pic.getY()+(1*FZ_Scale)
					,11* FZ_Scale, 11* FZ_Scale);
			drawable =getResources().getDrawable(R.drawable.fanben).mutate();
			drawable.setColorFilter(Color.parseColor("#00a0ea"), Mode.SRC_ATOP);
			pic.setImageDrawable(drawable);
			CourseTopView.addView(pic);
			
			titleLb = new MyTextView(this, pic.getX()+pic.getLayoutParams().width+(2* FZ_Scale), pic.getY()-(2* FZ_Scale)-(1* FZ_Scale),
					-2, -2);
			titleLb.setTextSize(12);
			titleLb.setTextColor(Color.parseColor("#b6adb0"));
			titleLb.setText("配套范本");
			CourseTopView.addView(titleLb);
		}
		// The case-study item is always added, after whichever label came last.
		pic=new MyImageView(this, leftTopSpace+(titleLb.getX()+titleLb.getWidth1()+(leftTopSpace/4))
				,pic.getY()-(1*FZ_Scale)
				,12* FZ_Scale, 12* FZ_Scale);
		drawable =getResources().getDrawable(R.drawable.anli).mutate();
		drawable.setColorFilter(Color.parseColor("#00a0ea"), Mode.SRC_ATOP);
		pic.setImageDrawable(drawable);
		CourseTopView.addView(pic);
		
		titleLb = new MyTextView(this, pic.getX()+pic.getLayoutParams().width+(1* FZ_Scale), pic.getY()-(2* FZ_Scale),
				-2, -2);
		titleLb.setTextSize(12);
		titleLb.setTextColor(Color.parseColor("#b6adb0"));
		titleLb.setText("案例解析");
		CourseTopView.addView(titleLb);
		
		// Grey band, one margin tall, separating the header body from the coupon and group
		// sections.
		line1 = new MyRelativeLayout(this, 0, (float)(titleLb.getY()+titleLb.getHeight1()+(leftTopSpace*1.8)),
				DensityUtil.getWidth(this), leftTopSpace);
		line1.setBackgroundColor(Color.parseColor("#eeeeee"));
		CourseTopView.addView(line1);
		
		// Full-screen coupon overlay in parentLayout, hidden until the coupon bar is tapped.
		coupon = new MyRelativeLayout(this, 0, 0,
				DensityUtil.getWidth(this), DensityUtil.getHeight(this));
		parentLayout.addView(coupon);
		coupon.setVisibility(View.GONE);
		
		// One callback serves both sections and switches on the tapped view's tag. 0 opens the
		// coupon overlay, 1 closes it and 2 claims a coupon. 4 joins a group, 5 opens the group
		// overlay, and 6 or 99 close it.
		getCouponUI(this, d, CourseTopView, line1, titleLb, coupon,new showCouponTouchUpInside(){
			public void showCoupon(View v) {
				
				if(v.getTag().equals(0)){
					
					coupon.setVisibility(View.VISIBLE);
					// Brought to the front because the pinned menu, buy bar and share view were
					// added to parentLayout later and would draw over it.
					coupon.getParent().bringChildToFront(coupon);
					
				}else if(v.getTag().equals(1)){
					
					coupon.setVisibility(View.GONE);
					
				}else if(v.getTag().equals(2)){
					
					sessionId=FileSystems.read(CourseContentActivity.this,"data");
					if(!sessionId.equals("")){
						
						try {
							((MyTextView)v).setText("已领取");
							v.setOnClickListener(null);
							
							// The coupon id comes from the button's content description; the reply
							// is handled by the TypeId 1, action 8 branch.
							pars = new MyJSONObject("{action:8,TypeId:1,DataId:"+v.getContentDescription()+",sessionId:\""+FileSystems.read(CourseContentActivity.this,"data")+"\"}");
							HttpUtil.post(CourseContentActivity.this, url2, pars, new complete());
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}else{
			    		
						// Without a login, MyLoginActivity is started directly in a new task.
						Intent intent = new Intent();
						intent.setClass(CourseContentActivity.this, MyLoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						System.gc();
			    		
			    	}
					
				}else if(v.getTag().equals(4)){
					
					// Joining a group closes the coupon overlay and opens the same order screen as
					// the buy buttons, with tag 4 as OrderType.
					coupon.setVisibility(View.GONE);
					buyLabelTouchUpInside(v);
					
				}else if(v.getTag().equals(5)){
					
					// The group overlay is found by tag 99 anywhere under parentLayout; it is null
					// when there is no group section.
					View tagView = parentLayout.findViewWithTag(99);
					if (tagView != null) {
						tagView.setVisibility(View.VISIBLE);
					}
					
				}else if(v.getTag().equals(6) || v.getTag().equals(99)){
					
					View tagView = parentLayout.findViewWithTag(99);
					if (tagView != null) {
						tagView.setVisibility(View.GONE);
					}
					
				}
				
			}
		});
		
		// In-page tab bar at the bottom of the last header child.
		menu1View=createMenuUI(CourseTopView.getChildAt(CourseTopView.getChildCount()-1).getY()+CourseTopView.getChildAt(CourseTopView.getChildCount()-1).getLayoutParams().height, d);
		CourseTopView.addView(menu1View);
		
		// Pinned copy at the scroll view's top. It lives in parentLayout so it does not scroll,
		// and the scroll listener shows it.
		menuView=createMenuUI(myScrollView.getY(), d);
		menuView.setVisibility(View.GONE);
		parentLayout.addView(menuView);
		
		// Header height = bottom of menu1View, its last child.
		CourseTopView.setFrame(CourseTopView.getX(), CourseTopView.getY(), 
				CourseTopView.getLayoutParams().width, CourseTopView.getChildAt(CourseTopView.getChildCount()-1).getY()+CourseTopView.getChildAt(CourseTopView.getChildCount()-1).getLayoutParams().height);
	}//end createCourseContentView
	
	// Builds one tab bar at y. It holds four tab labels tagged 10, 1, 2 and 3, a comment count
	// tagged 4, a blue underline as child 5 and a grey rule as child 6. An audition badge tagged
	// 11 is added when IsAudition is above 0. menuLabel relies on this child order.
	MyRelativeLayout createMenuUI(float y,MyJSONObject d){
		int CommentNum=d.getInt1("CommentNum");
		// Starts 88 units tall and is shrunk below to the bottom of the grey rule.
		MyRelativeLayout menu=new MyRelativeLayout(this, 0, y, DensityUtil.getWidth(this), 88* FZ_Scale);
		menu.setBackgroundColor(Color.parseColor("#ffffff"));

		MyTextView titleLb = new MyTextView(this,leftTopSpace, (float)(leftTopSpace*1.5),
				-2, -2);
		titleLb.setBoldofSize(14);
		titleLb.setTextColor(Color.parseColor("#00a0ea"));
		titleLb.setGravity(Gravity.CENTER);
		titleLb.setText("课程介绍");
		// Tag 10 rather than 0 for the first tab; menuLabel treats 10 and tags below 4 as tabs.
		titleLb.setTag(10);
		titleLb.setOnClickListener(new menuLabelTouchUpInside());
		menu.addView(titleLb);
		
		// Width of the first tab's text, used as the underline's starting width.
		int _textW=(int)titleLb.getWidth1();
		
		titleLb = new MyTextView(this,titleLb.getX()+titleLb.getWidth1() ,titleLb.getY(),
				-2, -2);
		titleLb.setBoldofSize(14);
		titleLb.setTextColor(Color.parseColor("#666666"));
		titleLb.setGravity(Gravity.CENTER);
		titleLb.setText("课程目录");
		titleLb.setTag(1);
		titleLb.setOnClickListener(new menuLabelTouchUpInside());
		menu.addView(titleLb);
		
		titleLb = new MyTextView(this,titleLb.getX()+titleLb.getWidth1() ,titleLb.getY(),
				-2, -2);
		titleLb.setBoldofSize(14);
		titleLb.setTextColor(Color.parseColor("#666666"));
		titleLb.setGravity(Gravity.CENTER);
		titleLb.setText("思维导图");
		titleLb.setTag(2);
		titleLb.setOnClickListener(new menuLabelTouchUpInside());
		menu.addView(titleLb);
		
		titleLb = new MyTextView(this,titleLb.getX()+titleLb.getWidth1() ,titleLb.getY(),
				-2, -2);
		titleLb.setBoldofSize(14);
		titleLb.setTextColor(Color.parseColor("#666666"));
		titleLb.setGravity(Gravity.CENTER);
		titleLb.setText("评价");
		titleLb.setTag(3);
		titleLb.setOnClickListener(new menuLabelTouchUpInside());
		menu.addView(titleLb);
		
		titleLb = new MyTextView(this,titleLb.getX()+titleLb.getWidth1() ,titleLb.getY(),
				-2, -2);
		titleLb.setTextSize( 14);
		titleLb.setTextColor(Color.parseColor("#00a0ea"));
		// The count stays empty when there are no comments.
		if(CommentNum>0){
			titleLb.setText(String.valueOf(CommentNum));
		}
		titleLb.setTag(4);
		menu.addView(titleLb);
		
		// Underline under the first tab, which starts selected.
		MyRelativeLayout line1 = new MyRelativeLayout(this, leftTopSpace , titleLb.getY()+titleLb.getHeight1()+((leftTopSpace))+(2*FZ_Scale),
				_textW, 2* FZ_Scale);
		line1.setBackgroundColor(Color.parseColor("#00a0ea"));
		menu.addView(line1);
		
		line1 = new MyRelativeLayout(this, 0 , line1.getY()+line1.getLayoutParams().height,
				DensityUtil.getWidth(this), 1* FZ_Scale);
		line1.setBackgroundColor(Color.parseColor("#e6e6e6"));
		menu.addView(line1);
		
		// Gap between tabs: (width − 2 margins − 3.6 × first tab width − count width) / 3.
		// Example: 1080 − 60 − 576 − 40 = 404, then /3 gives 134.
		_textW=(int) ((DensityUtil.getWidth(this)-(leftTopSpace*2)-(_textW*3.6)-titleLb.getWidth1()) /3.0);
		
		// Tabs are re-spaced left to right with that gap. The count label sits right after the
		// comment tab with no gap.
		menu.getChildAt(1).setX(menu.getChildAt(0).getX()+((MyTextView)menu.getChildAt(0)).getWidth1()+_textW);
		menu.getChildAt(2).setX(menu.getChildAt(1).getX()+((MyTextView)menu.getChildAt(1)).getWidth1()+_textW);
		menu.getChildAt(3).setX(menu.getChildAt(2).getX()+((MyTextView)menu.getChildAt(2)).getWidth1()+_textW);
		menu.getChildAt(4).setX(menu.getChildAt(3).getX()+((MyTextView)menu.getChildAt(3)).getWidth1());
		
		// Bar height = bottom of the grey rule, the last child at this point.
		menu.setFrame(menu.getX(), menu.getY(), 
				menu.getLayoutParams().width, menu.getChildAt(menu.getChildCount()-1).getY()+menu.getChildAt(menu.getChildCount()-1).getLayoutParams().height);
		
		try {
			// getInt throws when IsAudition is missing, and the empty catch then leaves the bar
			// unchanged.
			if(d.getInt("IsAudition")>0){
				
				// With audition chapters, the chapter tab is shortened to "目录" and a small "试学"
				// badge goes right after it. It is added after the frame was set, so it does not
				// change the bar height.
				titleLb=(MyTextView) menu.getChildAt(1);
				titleLb.setLayoutParams(-2, -2);
				titleLb.setText("目录");
				
				MyTextView auditionLb = new MyTextView(this, titleLb.getX()+titleLb.getWidth1()+(1*FZ_Scale) ,(titleLb.getY()+(2*FZ_Scale)),
						-2, -2, 3*FZ_Scale, 1, "#00a0ea");
				auditionLb.setTextSize(10);
				auditionLb.setTextColor(Color.parseColor("#00a0ea"));
				auditionLb.setGravity(Gravity.CENTER);
				auditionLb.setText("试学");
				auditionLb.setTag(11);
				auditionLb.setLayoutParams(auditionLb.getWidth1()+(5*FZ_Scale),titleLb.getHeight1()-(4*FZ_Scale));
				menu.addView(auditionLb);
				
			}
		} catch (JSONException e) {
		}
		
		return menu;
	}//end createMenuUI
	
	// Tab click. The selection is applied to both bars by looking up the label with the same tag
	// in each, so the pinned and in-page bars stay in step. Only the in-page call (t = 1) switches
	// panels, so that happens once per click.
	class menuLabelTouchUpInside implements OnClickListener {
		
		@Override
		public void onClick(View v) {
			
			MyTextView label=(MyTextView)v;
			menuLabel((MyTextView)menuView.findViewWithTag(label.getTag()),0);
			menuLabel((MyTextView)menu1View.findViewWithTag(label.getTag()),1);
			
		}//end onClick

		void menuLabel(MyTextView label,int t){
			
			// Closes the keyboard, which may be open from the comment box.
			InputMethodManager imm = (InputMethodManager) CourseContentActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(label.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			
			MyTextView titleLb;
			ViewGroup vg=(ViewGroup) label.getParent();
	        for(int i=0;i<vg.getChildCount();i++){
				
				if(vg.getChildAt(i) instanceof MyTextView){
					
					titleLb=(MyTextView) vg.getChildAt(i);
					// Tabs (tags 10 and 1–3) are reset to grey; the count and the audition badge
					// keep their blue.
					if(Integer.parseInt(titleLb.getTag().toString())==10 || Integer.parseInt(titleLb.getTag().toString())<4){
						titleLb.setTextColor(Color.parseColor("#666666"));
					}
				}
				
			}// end for i
	        label.setTextColor(Color.parseColor("#00a0ea"));
	        // Child 5 is the underline, as created in createMenuUI.
	        MyRelativeLayout line1=(MyRelativeLayout) ((ViewGroup)label.getParent()).getChildAt(5);
	        // Moves the underline to the chosen tab's x and width. For tag 3 it adds the width of
	        // the view stored under key 4 of the bar's keyed tags, or 0 when none is set.
	        Tool.animations(line1
                    ,label.getX()
                    ,line1.getY()
                    ,(Integer.parseInt(label.getTag().toString())==10?label.getWidth():(Integer.parseInt(label.getTag().toString())<3?label.getWidth(): label.getWidth()+((View)((View)label.getParent()).getTag(4)==null?0:((View)((View)label.getParent()).getTag(4)).getWidth())))
                    ,line1.getLayoutParams().height);

	        // Panel switch: hide all four panels, show the buy bar, then show and animate the
	        // chosen one.
	        if(t!=0){
	        	courseContentView.setVisibility(View.GONE);
				courseListView.setVisibility(View.GONE);
				thoughtView.setVisibility(View.GONE);
				if(commentView!=null){
					commentView.setVisibility(View.GONE);
				}
				
				buyView.setVisibility(View.VISIBLE);
				shadowView.setVisibility(View.VISIBLE);
				
				if(label.getTag().equals(10)){
					Tool.animations(CourseContentActivity.this,courseContentView ,0);
					courseContentView.setVisibility(View.VISIBLE);
				}else if(label.getTag().equals(1)){
					Tool.animations(CourseContentActivity.this,courseListView ,1);
					courseListView.setVisibility(View.VISIBLE);
				}else if(label.getTag().equals(2)){
					Tool.animations(CourseContentActivity.this,thoughtView  ,1);
					thoughtView.setVisibility(View.VISIBLE);
				}else if(label.getTag().equals(3)){
					
					// The comment tab hides the buy bar and its strip, so the comment input near
					// the bottom is not covered.
					buyView.setVisibility(View.GONE);
					shadowView.setVisibility(View.GONE);
					
					// With no panel yet, page 1 is requested and the panel is built from the
					// reply.
					if(commentView==null){
						try {
							pars = new MyJSONObject("{TypeId:13,Id:"+id+",page:1,sessionId:\""+sessionId+"\"}");
							HttpUtil.post(CourseContentActivity.this, url1, pars, new complete());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						Tool.animations(CourseContentActivity.this, commentView, 1);
						commentView.setVisibility(View.VISIBLE);
					}
				}
	        }
	        
		}//end menuLabel
		
	}
	
	// Builds the intro panel at y = el: the course HTML in a WebView, the teacher section, the
	// gift files and a spacer as tall as the buy bar. It is left visible, so the intro tab is the
	// one shown first.
	void createCourseContentView(MyJSONObject d, int el){
		courseContentView=new MyRelativeLayout(this, 0, el, -1, -2);
		
		// 解码
		String ContentCss=Tool.Base64decode(d.getString1("ContentCss"));
		String description=Tool.Base64decode(d.getString1("description"));
		
		ContentCss+=description;
		// The WebView is child 0; its resize callback later moves every child after it.
		courseContentView.addView(getMyWebView(this, courseContentView, 0, ContentCss));
		
		// Placeholder line just below the WebView's starting 10 pixels; it moves down once the
		// page reports its height.
		MyRelativeLayout line1=new MyRelativeLayout(this, 0, (leftTopSpace*2)
				, DensityUtil.getWidth(this), leftTopSpace);
		line1.setBackgroundColor(Color.parseColor("#e6e6e6"));
		courseContentView.addView(line1);
		
		// Taps on the teacher photo or name (tag 7) open TeacherContentActivity with the teacher
		// id held in the view's content description.
		getTeacherUI(this, d, courseContentView, line1, null, new showCouponTouchUpInside(){
			public void showCoupon(View v) {
				
				if(v.getTag().equals(7)){
					
					Intent intent = new Intent();
					intent.setClass(CourseContentActivity.this, TeacherContentActivity.class);
					intent.putExtra("id", v.getContentDescription());
					startActivity(intent);
					
				}
				
			}
		});
		
		// A 1-pixel anchor at the bottom of the teacher section, which the file table is placed
		// under.
		line1 = new MyRelativeLayout(this, 0, courseContentView.getChildAt(courseContentView.getChildCount()-1).getY()+courseContentView.getChildAt(courseContentView.getChildCount()-1).getLayoutParams().height,
				DensityUtil.getWidth(this), 1);
		courseContentView.addView(line1);
		
		getWareUI(this, d, courseContentView, line1, null);
		
		
		// Spacer as tall as the buy bar, so the panel's last content can scroll above it.
		line1 = new MyRelativeLayout(this, 0, courseContentView.getChildAt(courseContentView.getChildCount()-1).getY()+courseContentView.getChildAt(courseContentView.getChildCount()-1).getLayoutParams().height,
				DensityUtil.getWidth(this), (buyViewHEIGHT));
		
		courseContentView.addView(line1);
		
		scrollContentView.addView(courseContentView);
		
	}//end createCourseContentView
	
	// Creates a WebView at (margin, margin + y) that starts 10 pixels tall and grows to its page
	// height. The index captured below is the child count before the view is added. The caller
	// must therefore add the returned view to courseContentView right away, as the next child.
	public MyWebView getMyWebView(final Context context,final MyRelativeLayout courseContentView, int y,String htmlData){
		
		MyWebView webView=new MyWebView(context, leftTopSpace,leftTopSpace+ y, DensityUtil.getWidth(context)-(leftTopSpace*2), 10);
		webView.setBackgroundColor(Color.parseColor("#ffffff"));

		// 页面加载完后由JS回调, 按内容高度调整WebView及其后续视图
		class MyJavaScript {
		    /**
		     * Called from the page as window.APP.resize. JavaScript interface calls arrive on a
		     * background thread, so the view work is posted to the UI thread.
		     */
		    @SuppressLint("JavascriptInterface")  
		    @JavascriptInterface  
		    public void resize(int index,float height) {
		    	
		    	runOnUiThread(new Runnable() {
					public void run() {
						
						// The page height is in CSS pixels; multiplying by density gives device
						// pixels, e.g. 300 × 3 = 900.
						FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels, 
								(int) (height * context.getResources().getDisplayMetrics().density));
						
						// The WebView is resized to the full width less both margins.
						courseContentView.getChildAt(index).setLayoutParams(new RelativeLayout.LayoutParams(layoutParams.width-(leftTopSpace*2), layoutParams.height));
						
						// Every later sibling moves down by the new height, e.g. 900 pixels.
						for (int ri = index+1; ri < courseContentView.getChildCount(); ri++) {
			        		View v=courseContentView.getChildAt(ri);
			        		v.setY(v.getY()+layoutParams.height);
			        	}//end for ri
						
						// The panel's new height is taken from the bottom of its last child.
						View v=courseContentView.getChildAt(courseContentView.getChildCount()-1);
						FrameLayout.LayoutParams flayoutParams=new FrameLayout.LayoutParams(
								courseContentView.getLayoutParams().width, (int) (v.getY()+v.getLayoutParams().height));
						
						// FrameLayout params are set directly. Any other params type goes through
						// MyRelativeLayout's two-value setLayoutParams, with the panel's own y
						// added.
						if (courseContentView.getLayoutParams().getClass().equals(flayoutParams.getClass())){
							
							courseContentView.setLayoutParams(flayoutParams);
							
						}else{
							
							courseContentView.setLayoutParams(courseContentView.getLayoutParams().width, (courseContentView.getY()+v.getY()+v.getLayoutParams().height));
							
						}
						
						// The direct parent grows by the same height when it is a MyRelativeLayout
						// with the same params type.
						ViewGroup vp=(ViewGroup) courseContentView.getParent();
						if(vp instanceof MyRelativeLayout){
							MyRelativeLayout parent=(MyRelativeLayout) vp;
							if(parent.getLayoutParams().getClass().equals(courseContentView.getLayoutParams().getClass())){
								
								parent.setLayoutParams(new RelativeLayout.LayoutParams(parent.getLayoutParams().width, parent.getLayoutParams().height+layoutParams.height));
								
							}
							
						}//end if
					}
		    	});
		    }
		}
		
		// Exposes resize to the page under the name APP.
		webView.addJavascriptInterface(new MyJavaScript(), "APP");

		// Index of this WebView among the panel's children, fixed before the caller adds it.
		final int index=courseContentView.getChildCount();
		webView.setWebViewClient(new WebViewClient() {
		    @Override
		    public void onPageFinished(WebView view, String url) {
		        super.onPageFinished(view, url);
		        // Once the page has loaded, its body scrollHeight is passed back through resize.
		        webView.loadUrl("javascript:window.APP.resize("+index+",document.body.scrollHeight)");
		    }
		});
		// loadDataWithBaseURL is given UTF-8 as the encoding, so Chinese text is decoded as
		// UTF-8 and the markup is not read as a URL, so "#" in it is kept.
		webView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
		
		return webView;
	}
	
	// Builds the chapter panel, hidden until its tab is chosen. It has one tappable row per
	// chapter, each stacked under the previous one, and the chapter id is stored on the row so a
	// tap plays that chapter.
	void createCourseChaptersView(final MyJSONObject d, int y) throws JSONException{
		
		// Starts one pixel lower than the other panels.
		y=y+1;
		int _x=0,_w=DensityUtil.getWidth(this), _y=y;
		// The default height is screen height plus y, which stays when the list is empty.
		courseListView=new MyRelativeLayout(this, _x, _y, _w, DensityUtil.getHeight(this)+y);
		courseListView.setBackgroundColor(Color.parseColor("#ffffff"));
	    courseListView.setVisibility(View.GONE);
	    
	    MyRelativeLayout bg = null;
	   
		JSONArray ChapterDataList=d.getJSONArray("ChapterDataList");
		
		for (int i = 0; i < ChapterDataList.length(); i++) {
			JSONObject e=ChapterDataList.getJSONObject(i);
			
			// Trial badges are shown only for courses not bought; bought courses get 0 and a wider
			// name label.
			int tryl=0;
			if(d.getInt("Isbuy")==0){
				tryl=e.getInt("IsAudition");
			}
			
			// Row y is 0 for the first row, else the previous row's bottom. Rows start 150 units
			// tall and are shrunk to their divider at the end.
			bg=new MyRelativeLayout(this,0,i==0?0:bg.getY()+bg.getLayoutParams().height,DensityUtil.getWidth(this),FZ_Scale*150);
			
			bg.setContentDescription(e.getString("id"));
			bg.setOnClickListener(new playBtTouchUpInside());
			
			MyTextView titleLb = new MyTextView(this, leftTopSpace,0,DensityUtil.getWidth(this)-(leftTopSpace*2),30* FZ_Scale);
			titleLb.setBoldofSize(14);
			titleLb.setTextColor(Color.parseColor("#666666"));
			// Example: the third chapter with duration 12:30 reads "课时3  (12:30)".
			titleLb.setText("课时"+(i+1)+"  ("+e.getString("duration")+")");
			bg.addView(titleLb);
			
			String LiveTime=e.getString("LiveTime");
			// A live time with a zero duration marks a live session not yet held: the heading
			// changes and the time is shown on the right.
			if(!LiveTime.contentEquals("") && e.getInt("durationInt")==0){
				titleLb.setTextColor(Color.parseColor("#00a0ea"));
				titleLb.setText("待直播");
			}
			
			// The chapter last studied gets a badge image and label on the right.
			if(e.getInt("StudyUpChapterId")==e.getInt("id")){
				MyImageView bgimg=new MyImageView(this,DensityUtil.getWidth(this)-(104* FZ_Scale), titleLb.getY()+(2*FZ_Scale),100* FZ_Scale,titleLb.getLayoutParams().height);
				bgimg.setBackgroundResource(R.drawable.tishi);
				bg.addView(bgimg);
				
				titleLb = new MyTextView(this, titleLb.getX(), titleLb.getY()+(2*FZ_Scale),
						titleLb.getLayoutParams().width-(15* FZ_Scale), titleLb.getLayoutParams().height);
				titleLb.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
				titleLb.setTextSize(12);
				titleLb.setTextColor(Color.parseColor("#ffffff"));
				titleLb.setText("上次学习到");
				bg.addView(titleLb);
			}
			
			// Progress is shown unless it is "0%"; the first row's progress is blue.
			if(!e.getString("StudyPoints").equals("0%")){
				titleLb = new MyTextView(this, titleLb.getX(), titleLb.getY()+(4* FZ_Scale),
						titleLb.getLayoutParams().width, titleLb.getLayoutParams().height);
				titleLb.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
				titleLb.setTextSize(12);
				titleLb.setTextColor(Color.parseColor(i==0?"#00a0ea":"#666666"));
				titleLb.setText("已学"+e.getString("StudyPoints"));
				bg.addView(titleLb);
			}
			
			if(!LiveTime.contentEquals("") && e.getInt("durationInt")==0){
				titleLb = new MyTextView(this, titleLb.getX(), titleLb.getY(),
						titleLb.getLayoutParams().width, titleLb.getLayoutParams().height);
				titleLb.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
				titleLb.setTextSize(12);
				titleLb.setTextColor(Color.parseColor("#00a0ea"));
				titleLb.setText(LiveTime);
				bg.addView(titleLb);
			}
			
			// The play icon sits under whichever label was added last, so its y follows the
			// optional right-side labels.
			MyImageView  pic=new MyImageView(this,leftTopSpace, titleLb.getY()+titleLb.getLayoutParams().height-(1* FZ_Scale),
					15* FZ_Scale, 15* FZ_Scale);
			pic.setBackgroundResource(R.drawable.bofang2);
			bg.addView(pic);
			
			// The name label is 70 units narrower when a trial badge is shown, and 20 units
			// narrower otherwise.
			titleLb = new MyTextView(this,pic.getX()+pic.getLayoutParams().width+(leftTopSpace/2),pic.getY()-(2* FZ_Scale),
					tryl>0?DensityUtil.getWidth(this)-(leftTopSpace*2)-(70* FZ_Scale):DensityUtil.getWidth(this)-(leftTopSpace*2)-(20* FZ_Scale), -2);
			titleLb.setTextSize(13);
			titleLb.setTextColor(Color.parseColor("#666666"));
			titleLb.setText(e.getString("name"));
			bg.addView(titleLb);
			
			// h is the bottom of the name label, wrapped text included; the divider goes a margin
			// below it.
			int h=(int) (titleLb.getY()+titleLb.getHeight2());
			
			if(tryl>0){
				
				// Trial icon and label at the right edge, raised above the name label.
				pic=new MyImageView(this,DensityUtil.getWidth(this)-leftTopSpace-(30* FZ_Scale),titleLb.getY()-leftTopSpace-(15* FZ_Scale),
						30* FZ_Scale, 30* FZ_Scale);
				pic.setBackgroundResource(R.drawable.shiting2);
				bg.addView(pic);
				
				titleLb = new MyTextView(this,pic.getX()+(2* FZ_Scale), titleLb.getY(),
						pic.getLayoutParams().width, 30* FZ_Scale);
				titleLb.setTextSize(14);
				titleLb.setTextColor(Color.parseColor("#00a0ea"));
				titleLb.setText("试听");
				bg.addView(titleLb);
				
			}
			
			pic=new MyImageView(this,leftTopSpace, leftTopSpace + h,
					DensityUtil.getWidth(this)-(leftTopSpace*2), 1* FZ_Scale);
			pic.setBackgroundColor(Color.parseColor("#eeeeee"));
			bg.addView(pic);
			
			// Row height ends at the divider's bottom.
			bg.setFrame(bg.getX(), bg.getY(), bg.getLayoutParams().width, pic.getY()+pic.getLayoutParams().height);
			
			courseListView.addView(bg);
			
		}//end for
		
		if(courseListView.getChildCount()>0){
			// Panel height = y + last row bottom + buy bar height, so the last row can scroll
			// above the bar.
			courseListView.setFrame(_x, _y, _w, _y+bg.getY()+bg.getLayoutParams().height+buyViewHEIGHT);
		}
		
		scrollContentView.addView(courseListView);
	}//end createCourseChaptersView
	
	// Builds the image panel, hidden until its tab is chosen. An empty list gets a placeholder.
	// Otherwise each entry gets one full-width image, resized to its bitmap's aspect ratio once
	// loaded.
	void createThoughtView(MyJSONObject d, int y) throws JSONException{
		thoughtView=new MyRelativeLayout(this, 0, y, DensityUtil.getWidth(this), DensityUtil.getHeight(this)+y);
		thoughtView.setVisibility(View.GONE);
		
		JSONArray ThoughtDataList=d.getJSONArray("ThoughtDataList");
		
		if(ThoughtDataList.length()<=0){
			thoughtView.addView(new NoContent(this));
		}//end if
		
		for (int i = 0; i < ThoughtDataList.length(); i++) {
			JSONObject e=ThoughtDataList.getJSONObject(i);
			
			// Each image starts a margin below the previous one and is screen-height tall until
			// its bitmap arrives.
			MyImageView pic=new MyImageView(this,0,leftTopSpace+(i==0?0:
					(thoughtView.getChildAt(thoughtView.getChildCount()-1).getY()+thoughtView.getChildAt(thoughtView.getChildCount()-1).getLayoutParams().height)),
					DensityUtil.getWidth(this), DensityUtil.getHeight(this));
			
			String encodedValue = null;
			try {
				encodedValue = e.getString("url");
				// Only the file name after the last slash is encoded. URLEncoder turns spaces into
				// +, so each + is replaced by %20; e.g. .../a b.png becomes .../a%20b.png.
				encodedValue=encodedValue.substring(0,encodedValue.lastIndexOf("/")+1)+URLEncoder.encode(encodedValue.substring(encodedValue.lastIndexOf("/")+1), "UTF-8").replace("+", "%20");
				Log.e("encodedValue:", encodedValue);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			pic.setImageURL(encodedValue,new MyImageView.CallBack() {
	            
				@Override
				public void getData(Bitmap bitmap) {
					// New height = bitmap height × view width / bitmap width: an 800 × 1200 bitmap
					// at width 1080 gives 1620.
					if(bitmap.getHeight()>0){
						pic.setLayoutParams(new RelativeLayout.LayoutParams(pic.getLayoutParams().width,bitmap.getHeight()*pic.getLayoutParams().width/bitmap.getWidth()));
					}
					
					Log.e("width",String.valueOf(pic.getLayoutParams().width)+","+pic.getLayoutParams().height+","
					+bitmap.getWidth()+","+bitmap.getHeight());
					
					// The panel height is recomputed after each load, from its last child's bottom
					// plus the buy bar and a margin.
					if(thoughtView.getChildCount()>0){
						thoughtView.setFrame(thoughtView.getX(), thoughtView.getY(),
										     thoughtView.getLayoutParams().width, 
										     thoughtView.getY()+(thoughtView.getChildAt(thoughtView.getChildCount()-1).getY()+
						                    		thoughtView.getChildAt(thoughtView.getChildCount()-1).getLayoutParams().height)+
						                    		buyViewHEIGHT+leftTopSpace);
					}
				}
				
			});
			
			thoughtView.addView(pic);
		}//end for
		
		if(thoughtView.getChildCount()>0){
			thoughtView.setFrame(thoughtView.getX(), thoughtView.getY(),
					             thoughtView.getLayoutParams().width, 
					             thoughtView.getY()+(thoughtView.getChildAt(thoughtView.getChildCount()-1).getY()+
			                    		thoughtView.getChildAt(thoughtView.getChildCount()-1).getLayoutParams().height)+
			                    		buyViewHEIGHT+leftTopSpace);
		}
		
		scrollContentView.addView(thoughtView);
	}//end createThoughtView
	
	// Builds the comment panel from a list reply: one block per comment with replies,
	// then the input box and submit button. The panel stays hidden until shown.
	void createCommentView(MyJSONObject d, int y){
		// A panel that already exists is kept, so a second list reply adds nothing.
		if(commentView!=null){
			return;
		}
		// Starts screen-height tall and is set to fit its children at the end.
		commentView=new MyRelativeLayout(this, 0, y, DensityUtil.getWidth(this), DensityUtil.getHeight(this));
		commentView.setBackgroundColor(Color.parseColor("#ffffff"));
		
		JSONArray e=null;
		
		try {
			
			// A missing DataList is swallowed and leaves only the input area.
			e=d.getJSONArray("DataList");
			
		} catch (JSONException e1) {
		}
		
		if(e!=null){
			for (int i = 0; i < e.length(); i++) {
				JSONObject f=null;
				try {
					f = e.getJSONObject(i);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				// Each avatar goes a margin below the last child added, which is the previous
				// comment's divider.
				MyImageView img=new MyImageView(this, leftTopSpace,
						leftTopSpace+(commentView.getChildCount()==0?0:(commentView.getChildAt(commentView.getChildCount()-1).getY()+commentView.getChildAt(commentView.getChildCount()-1).getLayoutParams().height)),
						45* FZ_Scale, 45* FZ_Scale);
				try {
					img.setImageURL(f.getString("Photo"),true);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				commentView.addView(img);
				
				MyTextView lb = new MyTextView(this, img.getX()+img.getLayoutParams().width+leftTopSpace, img.getY()+(leftTopSpace/2),
						-2, -2);
				lb.setTextSize(14);
				lb.setTextColor(Color.parseColor("#414141"));
				try {
					lb.setText(f.getString("Name"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				commentView.addView(lb);
				
				lb = new MyTextView(this, lb.getX(), lb.getY()+(lb.getHeight2())+(leftTopSpace/2),
						-2, -2);
				lb.setTextSize(12);
				lb.setTextColor(Color.parseColor("#ccc7c7"));
				try {
					lb.setText(f.getString("Adddate"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				commentView.addView(lb);
				
				// Action box with the reply button, reply count, like icon and like count;
				// touchUpInside reads the like count as child 4 of this box.
				MyRelativeLayout box=new MyRelativeLayout(this, lb.getX()+lb.getWidth1()+leftTopSpace, lb.getY(),
						DensityUtil.getWidth(this)/2, 30* FZ_Scale);
				commentView.addView(box);
				
				MyTextView boxLb = new MyTextView(this, 0, 0,
						-2, -2);
				boxLb.setTextSize(12);
				boxLb.setTextColor(Color.parseColor("#ccc7c7"));
				boxLb.setText("回复");
				box.addView(boxLb);
				
				// Tag 5 marks a reply button. The comment id and author name are stored on it for
				// touchUpInside.
				boxLb.setTag(5);
				try {
					boxLb.setContentDescription(f.getString("Id"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					boxLb.accessibilityValue=f.getString("Name");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				boxLb.setOnClickListener(new touchUpInside());
				
				MyImageView img1 = new MyImageView(this, boxLb.getX()+boxLb.getWidth1(), boxLb.getY()-(5* FZ_Scale),
						(30* FZ_Scale), (30* FZ_Scale));
				img1.setBackgroundResource(R.drawable.pingjia3);
				box.addView(img1);
				
				boxLb = new MyTextView(this, img1.getX()+img1.getLayoutParams().width-(leftTopSpace/2), 0,
						-2, -2);
				boxLb.setTextSize(12);
				boxLb.setTextColor(Color.parseColor("#ccc7c7"));
				try {
					boxLb.setText(f.getString("SecCount"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				box.addView(boxLb);
				
				img1 = new MyImageView(this, boxLb.getX()+boxLb.getWidth1(), boxLb.getY()-(5* FZ_Scale),
						(30* FZ_Scale), (30* FZ_Scale));
				img1.setBackgroundResource(R.drawable.dianzuan);
				box.addView(img1);
				// Tag 6 is the like button; its content description is the comment id sent with
				// the like.
				img1.setTag(6);
				try {
					img1.setContentDescription(f.getString("Id"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				img1.setOnClickListener(new touchUpInside());
				
				boxLb = new MyTextView(this, img1.getX()+img1.getLayoutParams().width-(leftTopSpace/2), 0,
						-2, -2);
				boxLb.setTextSize(12);
				boxLb.setTextColor(Color.parseColor("#ccc7c7"));
				boxLb.setContentDescription("like");
				try {
					boxLb.setText(f.getString("Likes"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				box.addView(boxLb);
				
				
				// Right-aligns the box. x = screen width − margin − count label's right edge, and
				// the width is that same right edge, so the box ends one margin from the screen
				// edge. Example: 1080 − 30 − 400 = 650.
				float width=DensityUtil.getWidth(this)-(leftTopSpace)-boxLb.getX()-boxLb.getWidth1();
				box.setFrame(width, box.getY(), boxLb.getX()+boxLb.getWidth1(), box.getLayoutParams().height);
				
				// Comment text below the date, as wide as the space right of the avatar less a
				// margin.
				lb = new MyTextView(this, lb.getX(), lb.getY()+(lb.getHeight1())+(leftTopSpace/2),
						DensityUtil.getWidth(this)-(leftTopSpace)-lb.getX(), -2);
				lb.setTextSize(12);
				lb.setTextColor(Color.parseColor("#756e6e"));
				try {
					lb.setText(f.getString("contents"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				commentView.addView(lb);
				
				JSONArray SecList=null;
				try {
					SecList = f.getJSONArray("SecList");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Replies go in a grey rounded box under the comment text: one entry per reply,
				// with a rule between entries but not after the last.
				if(SecList!=null && SecList.length()>0){
					
					// Box top = the comment text's y + its wrapped height + a margin.
					float ry=commentView.getChildAt(commentView.getChildCount()-1).getY()+((MyTextView)commentView.getChildAt(commentView.getChildCount()-1)).getHeight2()+leftTopSpace;
					
					box=new MyRelativeLayout(this, lb.getX(), ry,
							DensityUtil.getWidth(this)-(leftTopSpace)-lb.getX(), DensityUtil.getHeight(this), leftTopSpace, 0, "#eeeeee");
					commentView.addView(box);
					
					for (int ii = 0; ii < SecList.length(); ii++) {
						JSONObject g=null;
						try {
							g = SecList.getJSONObject(ii);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						img=new MyImageView(this, leftTopSpace, box.getChildCount()==0?leftTopSpace:(box.getChildAt(box.getChildCount()-1).getY()+box.getChildAt(box.getChildCount()-1).getLayoutParams().height+leftTopSpace),
								34* FZ_Scale, 34* FZ_Scale);
						try {
							img.setImageURL(g.getString("SPhoto"),true);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						box.addView(img);
						
						lb = new MyTextView(this, img.getX()+img.getLayoutParams().width+leftTopSpace, img.getY()+(leftTopSpace/2),
								-2, -2);
						lb.setTextSize(14);
						lb.setTextColor(Color.parseColor("#414141"));
						try {
							lb.setText(g.getString("SName"));
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						box.addView(lb);
						
						lb = new MyTextView(this, lb.getX(), lb.getY()+(lb.getHeight2())+(leftTopSpace/2),
								DensityUtil.getWidth(this)/2, -2);
						lb.setTextSize(12);
						lb.setTextColor(Color.parseColor("#ccc7c7"));
						try {
							lb.setText(g.getString("SAdddate"));
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						box.addView(lb);
						
						lb = new MyTextView(this, lb.getX(), lb.getY()+(lb.getHeight1())+(leftTopSpace/2),
								DensityUtil.getWidth(this)-(leftTopSpace)-box.getX()-lb.getX(), -2);
						lb.setTextSize(12);
						lb.setTextColor(Color.parseColor("#756e6e"));
						try {
							lb.setText(g.getString("Scontents"));
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						box.addView(lb);
						
						if(ii<SecList.length()-1){
							img = new MyImageView(this, leftTopSpace, lb.getY()+lb.getHeight2()+leftTopSpace,
									box.getLayoutParams().width-(leftTopSpace)*2, 1* FZ_Scale);
							img.setBackgroundColor(Color.parseColor("#d7d7d7"));
							box.addView(img);
						}
						
					}//end for ii
					// Box height = bottom of the last reply text + two margins.
					if(box.getChildCount()>0){
						box.setFrame(box.getX(), box.getY(), box.getLayoutParams().width, 
								(lb.getY()+lb.getHeight2())+(leftTopSpace*2));
					}
					
				}
				
				// Divider under the last child. A wrap-content text label reports a height of 0 or
				// less, so its measured height is used instead.
				img = new MyImageView(this, leftTopSpace, commentView.getChildAt(commentView.getChildCount()-1).getY()+
						(commentView.getChildAt(commentView.getChildCount()-1).getLayoutParams().height<= 0?
								((MyTextView) commentView.getChildAt(commentView.getChildCount()-1)).getHeight2():
									commentView.getChildAt(commentView.getChildCount()-1).getLayoutParams().height)
						+leftTopSpace,
						(DensityUtil.getWidth(this)-(leftTopSpace*2)), 1);
				img.setBackgroundColor(Color.parseColor("#dddddd"));
				commentView.addView(img);
				
			}//end for i
			
		}
		
		// Input area under the last divider, or one margin from the top when there are no
		// comments.
		MyRelativeLayout tvbg = new MyRelativeLayout(this, leftTopSpace, commentView.getChildCount()==0?leftTopSpace:(commentView.getChildAt(commentView.getChildCount()-1).getY()+commentView.getChildAt(commentView.getChildCount()-1).getLayoutParams().height+leftTopSpace),
				DensityUtil.getWidth(this)-(leftTopSpace)-(50* FZ_Scale), 80* FZ_Scale);
		tvbg.setBackgroundColor(Color.parseColor("#eeeeee"));
		commentView.addView(tvbg);
		
		MaskView maskView=new MaskView(this,tvbg,leftTopSpace/2,1,"#cdcdcd");
		maskView.setXY();
		commentView.addView(maskView);
		
		// The edit box is added second to last and the submit label last. touchUpInside and
		// pingjia find them by those positions, so nothing may be added to commentView after them.
		final MyEditText tv = new MyEditText(this, tvbg.getX()+(4* FZ_Scale), tvbg.getY()+(4* FZ_Scale),
				tvbg.getLayoutParams().width-(28* FZ_Scale),tvbg.getLayoutParams().height-(8* FZ_Scale));
		tv.showCloseButton=false;
		tv.setTextSize(14);
		tv.setMinLines(5);
		tv.setGravity(Gravity.TOP);
		tv.setImeOptions(EditorInfo.IME_ACTION_DONE);
		commentView.addView(tv);
		
		final MyTextView lb = new MyTextView(this, tvbg.getX()+tvbg.getLayoutParams().width-leftTopSpace, tvbg.getY(),
				(50* FZ_Scale), tvbg.getLayoutParams().height, leftTopSpace/2, 0, "#ff385a");
		lb.radiusPosition=3;
		lb.setGravity(Gravity.CENTER);
		lb.setBoldofSize(14);
		lb.setTextColor(Color.parseColor("#ffffff"));
		// Content description "0" means a new top-level comment; a reply stores the parent comment
		// id here.
		lb.setContentDescription("0");
		lb.setText("评价");
		commentView.addView(lb);
		// Tag 7 routes taps to pingjia through touchUpInside.
		lb.setTag(7);
		lb.setOnClickListener(new touchUpInside());
		
		tv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// The keyboard's done key submits like the button, after a login check.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					
					sessionId=FileSystems.read(CourseContentActivity.this,"data");
					if(!sessionId.equals("")){
						pingjia(lb);
					}else{
						MyLoginActivity.go(CourseContentActivity.this);
					}
					
					return true;
				}
				
				return false;
			}
		});

		// Panel height = y + bottom of the submit label + a margin.
		if(commentView.getChildCount()>0){
			commentView.setFrame(commentView.getX(), commentView.getY(), commentView.getLayoutParams().width,
								 commentView.getY()+(commentView.getChildAt(commentView.getChildCount()-1).getY()+commentView.getChildAt(commentView.getChildCount()-1).getLayoutParams().height)+leftTopSpace);
		}
		
		// Built hidden; the caller or the comment tab decides when it shows.
		commentView.setVisibility(View.GONE);
		scrollContentView.addView(commentView);
		
	}//end createCommentView
	
	// Click handler for the comment panel's reply (tag 5), like (tag 6) and submit (tag 7) views.
	// All three need a login; otherwise MyLoginActivity opens.
	class touchUpInside implements OnClickListener {

		@Override
		public void onClick(View v) {
			
			sessionId=FileSystems.read(CourseContentActivity.this,"data");
	    	if(!sessionId.equals("")){
	    		if(v.getTag().equals(5)){
					
	    			MyTextView label=(MyTextView)v;
	    			// Greys every reply button by visiting the action boxes, whose first child is
	    			// the reply label.
	    			for (int pvi = 0; pvi < commentView.getChildCount(); pvi++) {
	    			
	    				if(commentView.getChildAt(pvi) instanceof MyRelativeLayout){
	    					View vv=((ViewGroup)commentView.getChildAt(pvi)).getChildAt(0);
	    					if (vv instanceof MyTextView) {
	    						MyTextView titleLb=(MyTextView) vv;
	    						if(titleLb.getTag().equals(5)){
	    							titleLb.setTextColor(Color.parseColor("#ccc7c7"));
	    						}
	    					}
	    				}
	    				
	    			}//end for pvi
					
					MyEditText tv=(MyEditText)commentView.getChildAt(commentView.getChildCount()-2);
					MyTextView lb=(MyTextView)commentView.getChildAt(commentView.getChildCount()-1);
					// Tapping the reply button of the comment already chosen returns the box to a
					// top-level comment. Tapping comment 42 twice sets ParentId to 42, then back
					// to "0".
					if(lb.getContentDescription().toString().equals(label.getContentDescription().toString())){
						lb.setContentDescription("0");
						lb.setText("评价");
						tv.setHint("");
					}else{
						// Chooses this comment: the button turns red, ParentId is stored on the
						// submit label, the placeholder names the author and the box gets focus.
						label.setTextColor(Color.parseColor("#ff385a"));
						lb.setContentDescription(label.getContentDescription().toString());
						lb.setText("回复");
						tv.setPlaceholder("回复"+label.accessibilityValue, Color.parseColor("#666666"));
						tv.setFocusable(true);
						tv.setFocusableInTouchMode(true);
						tv.requestFocus();
					}
					
				}else if(v.getTag().equals(6)){
					
					MyImageView img=(MyImageView)v;
					img.setBackgroundResource(R.drawable.dianzuan1);
					// Child 4 of the action box is the like count; it is raised at once, before
					// the reply arrives.
					MyTextView lb=(MyTextView) ((ViewGroup) img.getParent()).getChildAt(4);
					int max=Integer.parseInt((String) lb.getText());
					lb.setText(String.valueOf(max+1));
					try {
						// Like request: action 1, with the comment id as DataID.
						pars = new MyJSONObject("{action:1,TypeId:2,DataID:"+img.getContentDescription()+",sessionId:\""+sessionId+"\"}");
						HttpUtil.post(CourseContentActivity.this, url2, pars, new complete());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}else if(v.getTag().equals(7)){
					pingjia((MyTextView)v);
				}
	    	}else{
	    		MyLoginActivity.go(CourseContentActivity.this);
	    	}
			
		}
	}

	// Posts the text in the comment box as a comment, or as a reply when the submit label holds a
	// parent id. Empty text sends nothing. After sending, the box is cleared and set back to a
	// top-level comment without waiting for the reply.
	void pingjia(MyTextView lb){
		InputMethodManager imm = (InputMethodManager) CourseContentActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(lb.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// The second-to-last child is the edit box, as laid out by createCommentView.
		MyEditText tv=(MyEditText) commentView.getChildAt(commentView.getChildCount()-2);
		if(tv!=null && tv.getText().length()>0){
			try {
				// ParentId is the submit label's content description: "0" or the id of the comment
				// being answered.
				pars = new MyJSONObject("{action:3,TypeId:2,DataID:"+id+",ParentId:"+lb.getContentDescription()+",sessionId:\""+sessionId+"\"}");
				// 评论内容作为字符串值放入, 不拼接进JSON文本
				pars.put("Comment", tv.getText().toString());
				HttpUtil.post(CourseContentActivity.this, url2, pars, new complete());
				
				tv.setText("");
				
				lb.setContentDescription("0");
				lb.setText("评价");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}//end pingjia
	
	// Builds the bottom bar at y, with a service button and one of four button sets chosen in this
	// order: bought, discount, group, otherwise cart and buy. Buy buttons carry OrderType as their
	// tag and GroupBuyID as their content description, which buyLabelTouchUpInside passes to the
	// order screen.
	void createBuyView(MyJSONObject d,int y){

    	// A 10-unit strip straddling the bar's top edge by 5 units.
    	shadowView=new MyRelativeLayout(this, 0, y-(5* FZ_Scale), DensityUtil.getWidth(this), 10 * FZ_Scale);
    	shadowView.setBackgroundResource(R.drawable.shapebg1);
    	parentLayout.addView(shadowView);
    	
    	buyView=new MyRelativeLayout(this, 0, y, DensityUtil.getWidth(this), buyViewHEIGHT);
		buyView.setBackgroundColor(Color.parseColor("#ffffff"));
		parentLayout.addView(buyView);
		
		MyImageView line1 = new MyImageView(this, 15* FZ_Scale, 7* FZ_Scale, 21* FZ_Scale, 21* FZ_Scale);
		line1.setBackgroundResource(R.drawable.kefu1);
		buyView.addView(line1);
		
		MyTextView kefu = new MyTextView(this, 12* FZ_Scale, line1.getY()+line1.getLayoutParams().height,
				30* FZ_Scale, 17* FZ_Scale);
		kefu.setTextSize( 13);
		kefu.setTextColor(Color.parseColor("#7e7e7e"));
		kefu.setText("客服");
		buyView.addView(kefu);
		
		// The service link rides on the icon's content description; a tap opens WebBrowserActivity
		// with it.
		line1.setContentDescription(d.getString1("ServerUrl"));
		line1.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	if(v.getContentDescription()!=null){
			    	Intent intent = new Intent(CourseContentActivity.this, WebBrowserActivity.class);
			    	intent.putExtra("name", "咨询客服");
			    	intent.putExtra("Mlink", v.getContentDescription());
			    	startActivity(intent);
		    	}
		    }
		});
		
		kefu.setContentDescription(d.getString1("ServerUrl"));
		
		// Bought: one full-width learn button (tag 0) that starts playback. It is added last at x
		// 0, so it covers the service icon.
		if(!d.getString1("Isbuy").equals("0")){
			
			MyTextView shoppingCart=new MyTextView(this, 0, 0,
					DensityUtil.getWidth(this), buyViewHEIGHT);
			shoppingCart.setBackgroundColor(Color.parseColor("#ff385c"));
			shoppingCart.setBoldofSize(14);
			shoppingCart.setTextColor(Color.parseColor("#ffffff"));
			shoppingCart.setGravity(Gravity.CENTER);
			shoppingCart.setTag(0);
			shoppingCart.setText("立即学习");
			shoppingCart.setOnClickListener(new playBtTouchUpInside());
			buyView.addView(shoppingCart);
		}
		else if(!d.getString1("IsPreference").equals("0")){
			// Discount layout: _x is the service icon's right edge plus 17 units, and the rest is
			// split in thirds. Example: icon at 45 with width 63 gives _x 159 and _w (1080 −
			// 159)/3 = 307.
			int _x=(int) (line1.getX()+line1.getLayoutParams().width+(17* FZ_Scale));
			int _w=(DensityUtil.getWidth(this)-_x)/3;
			
			MyTextView shoppingCart=new MyTextView(this, _x, 0,
					_w*2, buyViewHEIGHT);
			shoppingCart.setBackgroundColor(Color.parseColor("#f3b23e"));
			buyView.addView(shoppingCart);
			
			MyTextView price = new MyTextView(this, _x+(32* FZ_Scale), 0,
					-2, buyViewHEIGHT);
			price.setGravity(Gravity.CENTER);
			price.setTextSize(14);
			price.setTextColor(Color.parseColor("#ffffff"));
			price.setText("￥"+d.getString1("Originalprice"));
			// The struck original price is sized to its text, and the discount price follows right
			// after it.
			price.setFrame(price.getX(), price.getY(), price.getWidth1(), buyViewHEIGHT);
			buyView.addView(price);
			price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			
			price = new MyTextView(this, price.getX()+price.getLayoutParams().width,0,
					_w, buyViewHEIGHT);
			price.setBoldofSize(14);
			price.setTextColor(Color.parseColor("#ffffff"));
			price.setGravity(Gravity.CENTER);
			price.setText("特惠￥"+d.getString1("PreferencePirce"));
			buyView.addView(price);
			
			shoppingCart=new MyTextView(this, shoppingCart.getX()+shoppingCart.getLayoutParams().width, 0,
					_w, buyViewHEIGHT);
			shoppingCart.setBackgroundColor(Color.parseColor("#ff385c"));
			shoppingCart.setBoldofSize(14);
			shoppingCart.setTextColor(Color.parseColor("#ffffff"));
			shoppingCart.setGravity(Gravity.CENTER);
			shoppingCart.setText(d.getInt1("PreferencePirce")==0?"免费购买":"立即购买");
			shoppingCart.setContentDescription("0");
			// Tag 5 is this layout's OrderType; GroupBuyID is "0".
			shoppingCart.setTag(5);
			shoppingCart.setOnClickListener(new buyLabelTouchUpInside());
			buyView.addView(shoppingCart);
		}
		else if(!d.getString1("IsGroup").equals("0")){
			int _x=(int) (line1.getX()+line1.getLayoutParams().width+(17* FZ_Scale));
			// Group layout: the space right of the service icon is halved. One half is a
			// single-price button (tag 1, GroupBuyID "0"), the other a group-price button (tag 4,
			// GroupBuyID from IsGroup).
			int _w=(DensityUtil.getWidth(this)-_x)/2;
			
			MyTextView shoppingCart=new MyTextView(this, _x, 0,
					_w, buyViewHEIGHT);
			shoppingCart.setBackgroundColor(Color.parseColor("#f3b23e"));
			shoppingCart.setBoldofSize(15);
			shoppingCart.setTextColor(Color.parseColor("#ffffff"));
			shoppingCart.setGravity(Gravity.CENTER);
			shoppingCart.setText("单价￥"+d.getString1("Price"));
			shoppingCart.setContentDescription("0");
			shoppingCart.setTag(1);
			shoppingCart.setOnClickListener(new buyLabelTouchUpInside());
			buyView.addView(shoppingCart);
			
			shoppingCart=new MyTextView(this, shoppingCart.getX()+shoppingCart.getLayoutParams().width, 0,
					_w, buyViewHEIGHT);
			shoppingCart.setBackgroundColor(Color.parseColor("#ff385c"));
			shoppingCart.setBoldofSize(15);
			shoppingCart.setTextColor(Color.parseColor("#ffffff"));
			shoppingCart.setGravity(Gravity.CENTER);
			shoppingCart.setText("团价￥"+d.getString1("GroupPrice"));
			shoppingCart.setContentDescription(d.getString1("IsGroup"));
			shoppingCart.setTag(4);
			shoppingCart.setOnClickListener(new buyLabelTouchUpInside());
			buyView.addView(shoppingCart);
			
		}else{
			
			// Default layout: a cart icon at 54 units, with a count badge, a label, an add button
			// and a buy button (tag 1).
			line1 = new MyImageView(this, 54* FZ_Scale, 8* FZ_Scale, 19* FZ_Scale, 19* FZ_Scale);
			line1.setBackgroundResource(R.drawable.gwc);
			line1.setOnClickListener(new shoppingCartIcoLabelTouchUpInside());
			buyView.addView(line1);
			
			shoppingCartCountLabel = new MyTextView(this, line1.getX()+(14* FZ_Scale), line1.getY()-(3* FZ_Scale),
					15* FZ_Scale,15* FZ_Scale, 7* FZ_Scale, 0, "#ff385c");
			shoppingCartCountLabel.setGravity(Gravity.CENTER_HORIZONTAL);
			shoppingCartCountLabel.setTextSize(12);
			shoppingCartCountLabel.setTextColor(Color.parseColor("#ffffff"));
			
			// Count = number of ";"-separated cart entries; "5|0;12|0;" gives 2, since split drops
			// the trailing empty part.
			String ShopCartList=FileSystems.read(CourseContentActivity.this, "ShopCartList");
			int ShopCartListI=0;
			if(ShopCartList!=null && !ShopCartList.equals("")){
				ShopCartListI=ShopCartList.split(";").length;
			}
			shoppingCartCountLabel.setText(String.valueOf(ShopCartListI));
			
			shoppingCartCountLabel.setOnClickListener(new shoppingCartIcoLabelTouchUpInside());
			buyView.addView(shoppingCartCountLabel);
			
			MyTextView titleLb = new MyTextView(this, 50* FZ_Scale,
					line1.getY()+line1.getLayoutParams().height,
					DensityUtil.getWidth(this)/2, 16* FZ_Scale);
			titleLb.setTextSize(13);
			titleLb.setTextColor(Color.parseColor("#7e7e7e"));
			titleLb.setText("购物车");
			titleLb.setOnClickListener(new shoppingCartIcoLabelTouchUpInside());
			buyView.addView(titleLb);
			
			// Buttons start 19 units right of the cart icon and each takes half of the rest; the
			// first is shifted one margin right.
			int _x=(int) (line1.getX()+line1.getLayoutParams().width+(19* FZ_Scale));
			int _w=(DensityUtil.getWidth(this)-_x)/2;
			
			MyTextView shoppingCart=new MyTextView(this, _x+leftTopSpace, 0,
					_w, buyViewHEIGHT);
			shoppingCart.setBackgroundColor(Color.parseColor("#f3b23e"));
			shoppingCart.setBoldofSize(15);
			shoppingCart.setTextColor(Color.parseColor("#ffffff"));
			shoppingCart.setGravity(Gravity.CENTER);
			shoppingCart.setText("加入购物车");
			shoppingCart.setOnClickListener(new shoppingCartLabelTouchUpInside());
			buyView.addView(shoppingCart);
			
			shoppingCart=new MyTextView(this, shoppingCart.getX()+shoppingCart.getLayoutParams().width, 0,
					_w, buyViewHEIGHT);
			shoppingCart.setBackgroundColor(Color.parseColor("#ff385c"));
			shoppingCart.setBoldofSize(15);
			shoppingCart.setTextColor(Color.parseColor("#ffffff"));
			shoppingCart.setGravity(Gravity.CENTER);
			shoppingCart.setText(d.getInt1("Price")==0?"免费购买":"立即购买");
			shoppingCart.setContentDescription("0");
			shoppingCart.setTag(1);
			shoppingCart.setOnClickListener(new buyLabelTouchUpInside());
			buyView.addView(shoppingCart);
			
		}
		
	}
	
	// Toggles the share view from the top-menu callback or a click: it is shown when GONE and
	// hidden otherwise. Taps before the page is built are ignored.
	class showHideShareView implements TopMenu.SubTitleCallback,OnClickListener{
		@Override
		public void onSubTitleCallback() {
			if(shareView!=null){
				shareView.show(shareView.getVisibility()==View.GONE);
			}
		}

		@Override
		public void onClick(View v) {
			if(shareView!=null){
				shareView.show(shareView.getVisibility()==View.GONE);
			}
		}
	}
	
	// Adds this course to the locally stored cart list, where entries are written one after
	// another as id|0;. It then raises the count badge.
	class shoppingCartLabelTouchUpInside implements OnClickListener {
		@Override
		public void onClick(View v) {
			
			sessionId=FileSystems.read(CourseContentActivity.this,"data");
	    	if(!sessionId.equals("")){
	    		
	    		String old=FileSystems.read(CourseContentActivity.this,"ShopCartList");
		    	// Wrapping the list in ";" makes each entry match whole: for id 12, ";5|0;12|0;;"
		    	// holds ";12|0;", while an entry 112|0 would not match.
		    	if((";"+old+";").toString().contains(";"+id+"|0;")){
		    		
		    		Tool.alert(CourseContentActivity.this, "该课已经加入购物车!");
		    		
		    	}else{
		    		
		    		// Stored locally without a request; the badge is raised by one from its shown
		    		// text.
		    		FileSystems.write(CourseContentActivity.this,"ShopCartList",old+id+"|0;");
		    		shoppingCartCountLabel.setText(String.valueOf(Integer.parseInt(shoppingCartCountLabel.getText().toString())+1));
		    		
		    		Tool.alert(CourseContentActivity.this, "加入购物车成功!");
		    	}
	    		
	    	}else{
	    		
		    	MyLoginActivity.go(CourseContentActivity.this);
	    		
	    	}
			
		}
	}
	
	// Opens ShoppingCartActivity after a login check, unless the count badge reads "0".
	class shoppingCartIcoLabelTouchUpInside implements OnClickListener {
		@Override
		public void onClick(View v) {
			
			sessionId=FileSystems.read(CourseContentActivity.this,"data");
	    	if(!sessionId.equals("")){
	    		
	    		if(shoppingCartCountLabel.getText().equals("0")){
		    		Tool.alert(CourseContentActivity.this, "购物车中,还没有课程!");
		    	}else{
		    		Intent intent = new Intent(CourseContentActivity.this, ShoppingCartActivity.class);
					startActivity(intent);
		    	}
	    		
	    	}else{
	    		
		    	MyLoginActivity.go(CourseContentActivity.this);
	    		
	    	}
			
			
		}
	}
	
	// Click wrapper that forwards to the activity method of the same name.
	class buyLabelTouchUpInside implements OnClickListener {
		
		@Override
		public void onClick(View v) {
			buyLabelTouchUpInside(v);
		}
	}
	// Opens UserOrderActivity for this course. OrderType is the view's tag (1, 4 or 5 from the buy
	// bar, 4 from group rows) and GroupBuyID is its content description, so any view passed here
	// needs both. GroupBuyProID is added only for group rows, which hold the group id in
	// accessibilityValue.
	void buyLabelTouchUpInside(View v) {
		sessionId=FileSystems.read(this,"data");
		
		if(!sessionId.equals("")){
			
			Intent intent = new Intent(this, UserOrderActivity.class);
			intent.putExtra("OrderType", v.getTag().toString());
			intent.putExtra("coursetype","0");
			intent.putExtra("courseid", id);
			intent.putExtra("GroupBuyID", v.getContentDescription().toString());
			if(v instanceof MyTextView && ((MyTextView)v).accessibilityValue!=null){
				intent.putExtra("GroupBuyProID", ((MyTextView)v).accessibilityValue);
			}
			startActivity(intent);
	    	
	    }else{
	    	
	    	MyLoginActivity.go(this);
	    	
	    }
		
	}//end buyLabelTouchUpInside
	
	// Starts VideoPlayerActivity for this course after a login check. Chapter rows pass their
	// chapter id through the content description, while the cover, play button and learn button
	// have none. The favorite label's text goes along unless it is "收藏".
	class playBtTouchUpInside implements OnClickListener {

		@Override
		public void onClick(View v) {
			
			sessionId=FileSystems.read(CourseContentActivity.this,"data");
	    	if(sessionId!=null && !sessionId.equals("")){
	    		
	    		Intent intent = new Intent(CourseContentActivity.this, VideoPlayerActivity.class);
		    	intent.putExtra("id", id);
		    	if(v.getContentDescription()!=null){
		    		intent.putExtra("chapterId", v.getContentDescription().toString());
		    	}
		    	if(!favoriteLb.getText().equals("收藏")){
		    		intent.putExtra("favorite", favoriteLb.getText().toString());
		    	}
		    	startActivity(intent);
		    	
	    	}else{
	    		
		    	MyLoginActivity.go(CourseContentActivity.this);
	    		
	    	}
	    	
		}
		
	}
	
	// One callback for the header, teacher and group views: each caller sets a tag on the tapped
	// view, and the implementation switches on it.
	public interface showCouponTouchUpInside {
        void showCoupon(View v);
    }
	
	// Adds the offer bar under the container's last child and starts its countdown. It is built
	// only for unbought courses with a group, discount or activity offer. When several flags are
	// set, group wins over discount and discount over activity for the image, price and end date.
	// The timer is kept in the timer field so onDestroy can stop it.
	public void getActivyUI(final Context context, final MyJSONObject d, MyRelativeLayout courseContentView, MyRelativeLayout line1, MyTextView titleLb,String backgroundColor) {
		
		if(d.getInt1("Isbuy")==0 && (d.getInt1("IsPreference")>0 || d.getInt1("IsGroup")>0 || d.getInt1("IsActivy")>0)){
			
			MyRelativeLayout line11 = new MyRelativeLayout(context, 0, courseContentView.getChildAt(courseContentView.getChildCount()-1).getY()+courseContentView.getChildAt(courseContentView.getChildCount()-1).getLayoutParams().height,
					DensityUtil.getWidth(context), 45* FZ_Scale);
			line11.setBackgroundColor(Color.parseColor(backgroundColor));
			courseContentView.addView(line11);
			
			titleLb = new MyTextView(context, leftTopSpace, 14* FZ_Scale,
					55* FZ_Scale, 18* FZ_Scale);
			titleLb.setGravity(Gravity.CENTER);
			titleLb.setTextSize(12);
			titleLb.setTextColor(Color.parseColor("#ffffff"));
			// The label reads "限时特惠" whenever IsPreference is above 0, else "2人团".
			titleLb.setText(d.getInt1("IsPreference")>0?"限时特惠":"2人团");
			
			// Group: the tuan image on the left, with the label moved onto it.
			if(d.getInt1("IsGroup")>0){
				MyImageView img = new MyImageView(context, leftTopSpace/2, 8* FZ_Scale,
						80* FZ_Scale, 30* FZ_Scale);
				img.setCompressValue(-1);
				img.setBackgroundResource(R.drawable.tuan);
				line11.addView(img);
				titleLb.setFrame((float)(img.getX()+(leftTopSpace*2.8)), 14* FZ_Scale,
						40* FZ_Scale, 18* FZ_Scale);
			}
			else if(d.getInt1("IsPreference")>0){
				// Discount: the label is drawn with a white rounded border instead of an image.
				titleLb.radius=leftTopSpace/2;
				titleLb.paintType=1;
				titleLb.paintColor="#ffffff";
			}
			else if(d.getInt1("IsActivy")>0){
				
				// Activity: an image loaded from ActivyLeftPic, and the label text is emptied.
				MyImageView img = new MyImageView(context, leftTopSpace, 13* FZ_Scale,
						80* FZ_Scale, 20* FZ_Scale);
				img.setCompressValue(-1);
				img.setImageURL(d.getString1("ActivyLeftPic"));
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				line11.addView(img);
				
				titleLb.setText("");
				titleLb.setFrame((float)(img.getX()+(leftTopSpace*3.3)), 14* FZ_Scale,
						60* FZ_Scale, 18* FZ_Scale);
			}
			
			line11.addView(titleLb);
			
			titleLb = new MyTextView(context, titleLb.getX()+titleLb.getLayoutParams().width+(10* FZ_Scale), 16* FZ_Scale,
					14* FZ_Scale, 16* FZ_Scale);
			titleLb.setGravity(Gravity.CENTER);
			titleLb.setTextSize(12);
			titleLb.setTextColor(Color.parseColor("#ffffff"));
			titleLb.setText("￥");
			line11.addView(titleLb);
			
			// Large offer price, full bar height, right after the ￥ sign.
			MyTextView _priceTitleLb = new MyTextView(context, titleLb.getX()+titleLb.getLayoutParams().width, 0* FZ_Scale,
					-2, 45* FZ_Scale);
			_priceTitleLb.setGravity(Gravity.CENTER);
			_priceTitleLb.setTextSize(20);
			_priceTitleLb.setTextColor(Color.parseColor("#ffffff"));
			
			if(d.getInt1("IsGroup")>0){
				_priceTitleLb.setText(d.getString1("GroupPrice"));
			}
			else if(d.getInt1("IsPreference")>0){
				_priceTitleLb.setText(d.getString1("PreferencePirce"));
			}
			else  if(d.getInt1("IsActivy")>0){
				_priceTitleLb.setText(d.getString1("Price"));
			}
			line11.addView(_priceTitleLb);
			
			MyTextView originalTitleLb = new MyTextView(context, _priceTitleLb.getX()+_priceTitleLb.getWidth1()+leftTopSpace, 0* FZ_Scale,
					-2, 45* FZ_Scale);
			originalTitleLb.setGravity(Gravity.CENTER);
			originalTitleLb.setTextSize(14);
			originalTitleLb.setTextColor(Color.parseColor("#ffffff"));
			originalTitleLb.setText("￥"+d.getString1("Originalprice"));
			
			// Activity-only offers show OldPrice instead of ￥ plus Originalprice, and below,
			// ActivyTimeStr instead of the fixed heading.
			if(!(d.getInt1("IsGroup")>0) && !(d.getInt1("IsPreference")>0)&&(d.getInt1("IsActivy")>0)){
				originalTitleLb.setText(d.getString1("OldPrice"));
			}
			
			originalTitleLb.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			originalTitleLb.getPaint().setAntiAlias(true);
			line11.addView(originalTitleLb);
			
			// Heading 12 margins from the right edge; the countdown boxes go right under it.
			titleLb = new MyTextView(context, DensityUtil.getWidth(context)-(leftTopSpace*12), 6* FZ_Scale,
					-2, 16* FZ_Scale);
			titleLb.setTextSize(13);
			titleLb.setTextColor(Color.parseColor("#ffffff"));
			titleLb.setText("距离活动结束还剩");
			
			if(!(d.getInt1("IsGroup")>0) && !(d.getInt1("IsPreference")>0)&&(d.getInt1("IsActivy")>0)){
				titleLb.setText(d.getString1("ActivyTimeStr"));
			}
			
			line11.addView(titleLb);
			
			// Container that is emptied and rebuilt on every tick.
			final MyRelativeLayout timeUIView = new MyRelativeLayout(context, titleLb.getX(), titleLb.getY()+titleLb.getLayoutParams().height+(2* FZ_Scale),
					titleLb.getWidth1(), 16* FZ_Scale);
			line11.addView(timeUIView);
			
			// 每秒刷新一次倒计时
			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							timeUIView.removeAllViews();
							
							String time="";
							if(d.getInt1("IsGroup")>0){
								time=d.getString1("GroupEdate");
							}
							else if(d.getInt1("IsPreference")>0){
								time=d.getString1("PreferenceEdate");
							}
							else if(d.getInt1("IsActivy")>0){
								time=d.getString1("ActivyEndDate");
							}
							// Remaining time = end date − now in milliseconds, formatted by
							// Tool.secondToMinute3 and split at ":". Each part becomes a bordered
							// box followed by a ":" label, except the last.
							String[] aArray = Tool.secondToMinute3(Tool.strToDate(time).getTime()-System.currentTimeMillis()).split(":");
							MyTextView titleLb=null;
							for (int i = 0; i < aArray.length; i++) {
								// The first box starts at x 0; later ones follow the previous
								// separator.
								MyTextView numLb = new MyTextView(context, (i==0?0:(titleLb.getX()+titleLb.getLayoutParams().width)), 0,
										18* FZ_Scale,14* FZ_Scale, leftTopSpace/3, 1, "#ffffff");
								numLb.setGravity(Gravity.CENTER);
								numLb.setTextSize(10);
								numLb.setTextColor(Color.parseColor("#ffffff"));
								numLb.setText(aArray[i]);
								timeUIView.addView(numLb);
								
								titleLb = new MyTextView(context, numLb.getX()+numLb.getLayoutParams().width, numLb.getY(),
										9* FZ_Scale,14* FZ_Scale);
								titleLb.setGravity(Gravity.CENTER);
								titleLb.setTextSize(10);
								titleLb.setTextColor(Color.parseColor("#ffffff"));
								
								if(i<aArray.length-1){
									titleLb.setText(":");
								}
								timeUIView.addView(titleLb);
							}
							
						}
					});
				
				}
			};
			timer = new Timer();
			// First run at once, then every 1000 ms.
			timer.schedule(timerTask, 0, 1000);
		}
		
	}//end getActivyUI
	
	// Adds the coupon bar and overlay when CouponCount is not "0", then the group section for
	// unbought courses with groups. Both stack under the last child of the given container, and
	// every tap goes to selector with the tag that picks the action. The group overlay is added
	// three levels above the container, so the container must already be attached at that depth.
	public void getCouponUI(final Context context,MyJSONObject d, MyRelativeLayout courseContentView, MyRelativeLayout line1,
			MyTextView titleLb, final MyRelativeLayout oupon,final showCouponTouchUpInside selector) {
		
		if(d.getString1("CouponCount")!=null && !d.getString1("CouponCount").equals("0")){
			
			MyRelativeLayout line11 = new MyRelativeLayout(context, 0, line1.getY()+line1.getLayoutParams().height,
					DensityUtil.getWidth(context), 40* FZ_Scale);
			line11.setBackgroundColor(Color.parseColor("#ffffff"));
			courseContentView.addView(line11);
			
			// Tag 0: tapping the bar opens the coupon overlay.
			line11.setTag(0);
			line11.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selector.showCoupon(v);
				}
			});
			
			titleLb = new MyTextView(context, leftTopSpace, 0,
					30* FZ_Scale, 40* FZ_Scale);
			titleLb.setGravity(Gravity.CENTER_VERTICAL);
			titleLb.setBoldofSize(14);
			titleLb.setTextColor(Color.parseColor("#414141"));
			titleLb.setText("领劵");
			line11.addView(titleLb);
			
			JSONArray CouponDataList=null;
			try {
				CouponDataList=d.getJSONArray("CouponDataList");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
	        
	        // At most three coupon chips fit the bar; 5 coupons show 3.
	        for (int i=0;i<(CouponDataList.length()<3?CouponDataList.length():3);i++) {
	        	JSONObject CouponData=null;
	        	try {
					CouponData=CouponDataList.getJSONObject(i);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
	        	// Each chip follows the previous one. Only the first is moved 11 units down from
	        	// the heading's top; later ones keep that y.
	        	titleLb = new MyTextView(context, titleLb.getX()+titleLb.getLayoutParams().width+(leftTopSpace/2), titleLb.getY()+(i==0?(11* FZ_Scale):0),
						-2, -2, leftTopSpace/2, 1, "#f2747f");
				titleLb.setGravity(Gravity.CENTER);
				titleLb.setTextSize(12);
				titleLb.setTextColor(Color.parseColor("#f2747f"));
		        try {
					titleLb.setText("满"+CouponData.getString("requirement")+"减"+CouponData.getString("amount"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
		        titleLb.setLayoutParams(titleLb.getWidth1()+(7* FZ_Scale),titleLb.getHeight1()+(1* FZ_Scale));
				line11.addView(titleLb);
			}
	        
	        titleLb = new MyTextView(context, titleLb.getX()+titleLb.getLayoutParams().width+(leftTopSpace/2), 0,
					-2, 40* FZ_Scale);
			titleLb.setGravity(Gravity.CENTER);
			titleLb.setTextSize(14);
			titleLb.setTextColor(Color.parseColor("#414141"));
			titleLb.setText("共"+d.getString1("CouponCount")+"张");
			// The total count is right-aligned one margin from the edge.
			titleLb.setX(DensityUtil.getWidth(context)-titleLb.getWidth1()-leftTopSpace);
			line11.addView(titleLb);
	        
			// Overlay content: a 60% black layer, then the panel background, title and close
			// button (tag 1).
			MyRelativeLayout bg=new MyRelativeLayout(context, 0, 0, DensityUtil.getWidth(context), DensityUtil.getHeight(context));
			bg.setBackgroundColor(Color.parseColor("#000000"));
			bg.setAlpha(0.6f);
			oupon.addView(bg);
			
			bg=new MyRelativeLayout(context, 0, 0, DensityUtil.getWidth(context), DensityUtil.getHeight(context));
			bg.setBackgroundColor(Color.parseColor("#f5f5f5"));
			oupon.addView(bg);
			
			titleLb = new MyTextView(context, bg.getX()+(17* FZ_Scale), bg.getY()+leftTopSpace,
					DensityUtil.getWidth(context)/2, 20* FZ_Scale);
			titleLb.setBoldofSize(14);
			titleLb.setTextColor(Color.parseColor("#333333"));
			titleLb.setText("优惠券");
			oupon.addView(titleLb);
			
			MyRelativeLayout iv = new MyRelativeLayout(context, DensityUtil.getWidth(context)-(37* FZ_Scale), titleLb.getY()-(4* FZ_Scale),
					30* FZ_Scale, 30* FZ_Scale);
			iv.setBackgroundResource(R.drawable.shaunchu);
			oupon.addView(iv);
			iv.setTag(1);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selector.showCoupon(v);
				}
			});
			
			try {
				CouponDataList=d.getJSONArray("CouponDataList");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Every coupon gets a card, stacked under the last overlay child: a quarter margin
			// below the close button for the first card, a full margin after that.
			for (int i=0;i<CouponDataList.length();i++) {
				JSONObject CouponData=null;
	        	try {
					CouponData=CouponDataList.getJSONObject(i);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				bg=new MyRelativeLayout(context, 13* FZ_Scale, oupon.getChildAt(oupon.getChildCount()-1).getY()
						+oupon.getChildAt(oupon.getChildCount()-1).getLayoutParams().height+(i==0?(leftTopSpace/4):leftTopSpace),
						DensityUtil.getWidth(context)-((13* FZ_Scale)*2), 72* FZ_Scale, leftTopSpace/2, 0, "#ff4c4c");
				oupon.addView(bg);
				
				iv=new MyRelativeLayout(context, 0, 8* FZ_Scale,
						bg.getLayoutParams().width, bg.getLayoutParams().height-(8* FZ_Scale));
				iv.setBackgroundColor(Color.parseColor("#ffffff"));
				bg.addView(iv);
				
				MyTextView	titleLb1 = new MyTextView(context, (13* FZ_Scale)/2, 9* FZ_Scale,
						10* FZ_Scale, 12* FZ_Scale);
				titleLb1.setGravity(Gravity.CENTER);
				titleLb1.setTextSize( 10);
				titleLb1.setTextColor(Color.parseColor("#ff4c4c"));
				titleLb1.setText("￥");
				iv.addView(titleLb1);
				
				titleLb1 = new MyTextView(context, titleLb1.getX()+titleLb1.getLayoutParams().width, 9* FZ_Scale,
						50* FZ_Scale, 35* FZ_Scale);
				titleLb1.setTextSize(30);
				titleLb1.setTextColor(Color.parseColor("#ff4c4c"));
				try {
					titleLb1.setText(CouponData.getString("amount"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				iv.addView(titleLb1);
				
				MyTextView titleLb2 = new MyTextView(context, titleLb1.getX()+titleLb1.getLayoutParams().width, 11* FZ_Scale,
						-2, -2);
				titleLb2.setTextSize(14);
				titleLb2.setTextColor(Color.parseColor("#414141"));
				try {
					titleLb2.setText("满"+CouponData.getString("requirement")+"使用");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				iv.addView(titleLb2);
				
				MyTextView titleLb3 = new MyTextView(context, titleLb2.getX(), titleLb2.getY()+titleLb2.getHeight1()+(10* FZ_Scale)/2,
						-2, -2);
				titleLb3.setTextSize(14);
				titleLb3.setTextColor(Color.parseColor("#414141"));
				try {
					titleLb3.setText(CouponData.getString("adddate")+"--"+CouponData.getString("enddate"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				iv.addView(titleLb3);
				
				MyTextView titleLb4 = new MyTextView(context, titleLb3.getX()+titleLb3.getWidth1()+leftTopSpace, titleLb3.getY()-(8* FZ_Scale),
						-2, -2, leftTopSpace/2, 0, "#ff4c4c");
				titleLb4.setGravity(Gravity.CENTER);
				titleLb4.setTextSize(12);
				titleLb4.setTextColor(Color.parseColor("#ffffff"));
				titleLb4.setText("领取");
				// The claim button is placed from the card's right edge: x = card width − its text
				// width − 4 margins.
				titleLb4.setFrame(bg.getLayoutParams().width-titleLb4.getWidth1()-(leftTopSpace*4), titleLb4.getY(), 
									titleLb4.getWidth1()+(12* FZ_Scale), titleLb4.getHeight1()+(8* FZ_Scale));
				bg.addView(titleLb4);
				
				titleLb4.setTag(2);
				try {
					titleLb4.setContentDescription(CouponData.getString("id"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// IsUse 0 shows "已领取" and 1 shows "已使用", with no listener. Any other value,
				// including the default 2 when the key is missing, makes the button claimable with
				// tag 2.
				int IsUse=2;
				try {
					IsUse=CouponData.getInt("IsUse");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				if(IsUse==0){
					titleLb4.setText("已领取");
				}else if(IsUse==1){
					titleLb4.setText("已使用");
				}else{
					titleLb4.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							selector.showCoupon(v);
						}
					});
				}
				
			}
			
			// Grey band below the coupon bar.
			iv=new MyRelativeLayout(context, 0, courseContentView.getChildAt(courseContentView.getChildCount()-1).getY()+courseContentView.getChildAt(courseContentView.getChildCount()-1).getLayoutParams().height,
					DensityUtil.getWidth(context), leftTopSpace);
			iv.setBackgroundColor(Color.parseColor("#eeeeee"));
			courseContentView.addView(iv);
			
		}
		
		// Group section: shown only for unbought courses whose GroupCount is not "0".
		if(d.getString1("Isbuy").equals("0") && !d.getString1("GroupCount").equals("0")){
			
			// White block sized for a 20-unit heading, two 50-unit rows and two margins.
			MyRelativeLayout iv = new MyRelativeLayout(context, 0, courseContentView.getChildAt(courseContentView.getChildCount()-1).getY()+courseContentView.getChildAt(courseContentView.getChildCount()-1).getLayoutParams().height,
					DensityUtil.getWidth(context), (20* FZ_Scale)+((50* FZ_Scale)*2)+(leftTopSpace*2));
			iv.setBackgroundColor(Color.parseColor("#ffffff"));
			courseContentView.addView(iv);
			
			titleLb = new MyTextView(context, leftTopSpace, iv.getY()+leftTopSpace,
					DensityUtil.getWidth(context), 18* FZ_Scale);
			titleLb.setTextSize(14);
			titleLb.setTextColor(Color.parseColor("#414141"));
			titleLb.setText("以下小伙伴正在发起拼课, 您可以直接参与");
			courseContentView.addView(titleLb);
			
			// "查看更多" spans the heading row, right-aligned; tag 5 opens the group overlay.
			MyTextView _GroupListBtnLabel = new MyTextView(context, leftTopSpace, titleLb.getY(),
					(DensityUtil.getWidth(context)-(leftTopSpace*2)), 18* FZ_Scale);
			_GroupListBtnLabel.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
			_GroupListBtnLabel.setTextSize(14);
			_GroupListBtnLabel.setTextColor(Color.parseColor("#999999"));
			_GroupListBtnLabel.setText("查看更多");
			_GroupListBtnLabel.setTag(5);
			_GroupListBtnLabel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selector.showCoupon(v);
				}
			});
			courseContentView.addView(_GroupListBtnLabel);
			
			MyImageView  img = new MyImageView(context, 0, _GroupListBtnLabel.getY()+_GroupListBtnLabel.getLayoutParams().height+leftTopSpace,
					DensityUtil.getWidth(context), 2* FZ_Scale);
			img.setBackgroundColor(Color.parseColor("#eeeeee"));
			courseContentView.addView(img);
			
			// A window two rows tall. getGroupList places rows at 0, 50, 100 … units, so rows
			// after the second sit outside it until rolled in.
			final MyRelativeLayout _GroupListView = new MyRelativeLayout(context, 0, leftTopSpace+(img.getY()+img.getLayoutParams().height),
					 DensityUtil.getWidth(context), 100* FZ_Scale);
			courseContentView.addView(_GroupListView);
			
			JSONArray GroupDataList=null;
			try {
				GroupDataList=d.getJSONArray("GroupDataList");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if(GroupDataList!=null){
				
				getGroupList(context, d, _GroupListView, _GroupListBtnLabel, selector, DensityUtil.getWidth(context));
				
				// With more than two groups, the list rolls up two rows every 3 seconds.
				if(GroupDataList.length()>2){
					// 每3秒将拼团列表向上滚动两行
					TimerTask timerTask = new TimerTask() {
						@Override
						public void run() {
							
							runOnUiThread(new Runnable() {
								public void run() {
									// h is one row's height.
									float h=50* FZ_Scale;
									for (int i = 0; i < _GroupListView.getChildCount(); i++) {
										
										MyRelativeLayout ListView=(MyRelativeLayout) _GroupListView.getChildAt(i);
										
										// A row above the top is first moved below the others: y
										// += row count × h. With 4 rows of 50, one roll takes them
										// to −100, −50, 0, 50. The next tick moves the first two
										// to 100 and 150, then all move up 100 to 0, 50, −100,
										// −50.
										if(ListView.getY()<0){
											ListView.setY((_GroupListView.getChildCount()*h)+ListView.getY());
											ListView.requestLayout();
										}
										
										Tool.animations(ListView
											,ListView.getX()
											,ListView.getY()-(h*2)
											,ListView.getLayoutParams().width
											,ListView.getLayoutParams().height);
									}
								}
							});
						}
					}; 
					
					// Kept in timer1 so onDestroy can cancel it; the first run happens at once.
					timer1 = new Timer();
					timer1.schedule(timerTask, 0, 3000);
					
				}
				
				// Full-screen group overlay covering the view two levels above the container and
				// added to the one three levels up. Tag 99 lets showCoupon find and hide it.
				MyRelativeLayout GroupListView=new MyRelativeLayout(context, 0, ((View)courseContentView.getParent().getParent()).getY(),
						DensityUtil.getWidth(context), ((View)courseContentView.getParent().getParent()).getLayoutParams().height);
				GroupListView.setTag(99);
				GroupListView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						selector.showCoupon(v);
					}
				});
				GroupListView.setVisibility(View.GONE);
				((ViewGroup) courseContentView.getParent().getParent().getParent()).addView(GroupListView);
				
				MyRelativeLayout bg=new MyRelativeLayout(context, 0, 0, GroupListView.getLayoutParams().width, GroupListView.getLayoutParams().height);
				bg.setBackgroundColor(Color.parseColor("#000000"));
				bg.setAlpha(0.5f);
				GroupListView.addView(bg);
				
				MyImageView closeImg = new MyImageView(context, GroupListView.getLayoutParams().width-(35* FZ_Scale)-leftTopSpace, leftTopSpace,
						25* FZ_Scale, 25* FZ_Scale);
				closeImg.setBackgroundResource(R.drawable.guanbi4);
				// Tag 6 closes the overlay; tapping the dim background (tag 99) does too.
				closeImg.setTag(6);
				closeImg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						selector.showCoupon(v);
					}
				});
				GroupListView.addView(closeImg);
				
				// White box under the close button; its height leaves the same space again at the
				// bottom, plus the buy bar's height.
				bg = new MyRelativeLayout(context, leftTopSpace*2, closeImg.getY()+closeImg.getLayoutParams().height+leftTopSpace,
						GroupListView.getLayoutParams().width-(leftTopSpace*4), 
						GroupListView.getLayoutParams().height-((closeImg.getY()+closeImg.getLayoutParams().height+leftTopSpace)*2)-buyViewHEIGHT,
						(int)(5* FZ_Scale), 0,"#ffffff");
				GroupListView.addView(bg);
				
				MyScrollView GroupListScrollView=new MyScrollView(context, 0, leftTopSpace,
						bg.getLayoutParams().width, bg.getLayoutParams().height-leftTopSpace);
				
				MyRelativeLayout GroupListScrollViewMyRelativeLayout=new MyRelativeLayout(context, 0, 0, bg.getLayoutParams().width, -2);
				// The same rows again inside a scroll view, built for the narrower box width so
				// each join button ends at the box's right side.
				getGroupList(context, d, GroupListScrollViewMyRelativeLayout, _GroupListBtnLabel, selector, DensityUtil.getWidth(context)-(leftTopSpace*4));
				// Scroll content height = bottom of its last row.
				GroupListScrollViewMyRelativeLayout.setLayoutParams(GroupListScrollViewMyRelativeLayout.getLayoutParams().width, (GroupListScrollViewMyRelativeLayout.getChildAt(GroupListScrollViewMyRelativeLayout.getChildCount()-1).getY()+GroupListScrollViewMyRelativeLayout.getChildAt(GroupListScrollViewMyRelativeLayout.getChildCount()-1).getLayoutParams().height));
				GroupListScrollView.addView(GroupListScrollViewMyRelativeLayout);
				bg.addView(GroupListScrollView);
			}
			
			// Grey band under the white block.
			MyRelativeLayout iv1=new MyRelativeLayout(context, 0, iv.getY()+iv.getLayoutParams().height,
					DensityUtil.getWidth(context), leftTopSpace);
			iv1.setBackgroundColor(Color.parseColor("#eeeeee"));
			courseContentView.addView(iv1);
			
		}
		
	}//end getCouponUI
	
	// Adds one 50-unit row per group at y = 50 units × index, with avatar, name, how many people
	// are still needed, time left and a join button. width is the row width. The join button is
	// shifted left by screen width minus width, so it stays inside narrower rows.
	void getGroupList(final Context context,MyJSONObject d,final MyRelativeLayout courseContentView,MyTextView titleLb,final showCouponTouchUpInside selector,int width) {
		
		int w=DensityUtil.getWidth(context);
		
		JSONArray GroupDataList=null;
		try {
			GroupDataList=d.getJSONArray("GroupDataList");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < GroupDataList.length(); i++) {
			JSONObject GroupData=null;
			try {
				GroupData = GroupDataList.getJSONObject(i);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			MyRelativeLayout ListView = new MyRelativeLayout(context, 0, (50* FZ_Scale)*i,
					 width, 50* FZ_Scale);
			courseContentView.addView(ListView);
			
			MyImageView img = new MyImageView(context, leftTopSpace, 0,
					33* FZ_Scale, 33* FZ_Scale);
			try {
				img.setImageURL(GroupData.getString("UPhoto"),true,0,"#ffffff");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			ListView.addView(img);
			
			MyTextView _NameTitleLabel = new MyTextView(context, img.getX()+img.getLayoutParams().width+leftTopSpace, img.getY()+((leftTopSpace*2)/3),
					100* FZ_Scale, 18* FZ_Scale);
			_NameTitleLabel.setTextSize(14);
			_NameTitleLabel.setTextColor(Color.parseColor("#414141"));
			try {
				_NameTitleLabel.setText(GroupData.getString("UName"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			ListView.addView(_NameTitleLabel);
			
			MyTextView _LeftNumLabel = new MyTextView(context, _NameTitleLabel.getX()+_NameTitleLabel.getLayoutParams().width, img.getY()+(1* FZ_Scale),
					-2, -2);
			_LeftNumLabel.setTextSize(14);
			_LeftNumLabel.setTextColor(Color.parseColor("#414141"));
			ListView.addView(_LeftNumLabel);
			
			int LeftNum=0;
			try {
				LeftNum=GroupData.getInt("LeftNum");
			}catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			// The time line starts where the count text starts, whatever is added after it.
			float _timeX=_LeftNumLabel.getX();
			// LeftNum of 0 or less reads "已成团"; otherwise "只差", the number in pink and "人".
			if(LeftNum<=0){
				_LeftNumLabel.setText("已成团");
			}else{
				_LeftNumLabel.setText("只差");
				
				MyTextView _LeftNumValueLabel = new MyTextView(context, _LeftNumLabel.getX()+_LeftNumLabel.getWidth1(), _LeftNumLabel.getY(),
						-2, -2);
				_LeftNumValueLabel.setTextSize(13);
				_LeftNumValueLabel.setTextColor(Color.parseColor("#fe5479"));
				try {
					_LeftNumValueLabel.setText(GroupData.getString("LeftNum"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				ListView.addView(_LeftNumValueLabel);
				
				_LeftNumLabel = new MyTextView(context, _LeftNumValueLabel.getX()+_LeftNumValueLabel.getWidth1(), _LeftNumValueLabel.getY(),
						-2, -2);
				_LeftNumLabel.setTextSize(14);
				_LeftNumLabel.setTextColor(Color.parseColor("#414141"));
				_LeftNumLabel.setText("人");
				ListView.addView(_LeftNumLabel);
			}
			
			MyTextView _TimeTitleLabel = new MyTextView(context, _timeX, _LeftNumLabel.getY()+_LeftNumLabel.getHeight1(),
					170* FZ_Scale, -2);
			_TimeTitleLabel.setGravity(Gravity.CENTER_VERTICAL);
			_TimeTitleLabel.setTextSize(11);
			_TimeTitleLabel.setTextColor(Color.parseColor("#b5b1b2"));
			try {
				
				// Time left = expiry − now; an all-zero result shows "可继续参团" instead.
				String leftTime=Tool.secondToMinute3(Tool.strToDate(GroupData.getString("ExpirationDate")).getTime()-new Date().getTime());
				_TimeTitleLabel.setText(leftTime.equals("00:00:00:00")?"可继续参团":"还剩:"+leftTime);
				
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			ListView.addView(_TimeTitleLabel);
			
			// Example: screen 1080 and width 960 shift the button 120 pixels left.
			MyTextView _joinBtnLabel = new MyTextView(context, DensityUtil.getWidth(context)-(60* FZ_Scale)-leftTopSpace-(w-width), img.getY()+(4* FZ_Scale),
					60* FZ_Scale, 25* FZ_Scale, 12* FZ_Scale, 1, "#fe5479");
			_joinBtnLabel.setGravity(Gravity.CENTER);
			_joinBtnLabel.setTextSize(12);
			_joinBtnLabel.setTextColor(Color.parseColor("#fe5479"));
			_joinBtnLabel.setText("去拼课");
			ListView.addView(_joinBtnLabel);
			
			// Tag 4, IsGroup as content description and the group id in accessibilityValue are the
			// values buyLabelTouchUpInside sends as OrderType, GroupBuyID and GroupBuyProID.
			_joinBtnLabel.setTag(4);
			_joinBtnLabel.setContentDescription(d.getString1("IsGroup"));
			
			try {
				_joinBtnLabel.accessibilityValue=GroupData.getString("Id");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			_joinBtnLabel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selector.showCoupon(v);
				}
			});
			
		}
		
	}//end getGroupList
	
	// Adds the teacher section under line1: a heading, a photo and name that open the teacher page
	// (tag 7), firm and identity, and the profile in a WebView. The views added after the WebView
	// move down when it reports its height.
	public void getTeacherUI(Context context,MyJSONObject d, MyRelativeLayout courseContentView, MyRelativeLayout line1,
			MyTextView titleLb, final showCouponTouchUpInside selector) {
		
		MyImageView pic=new MyImageView(context, leftTopSpace, line1.getY()+line1.getLayoutParams().height+leftTopSpace,
				15* FZ_Scale, 15* FZ_Scale);
		pic.setBackgroundResource(R.drawable.zhujiang2);
		courseContentView.addView(pic);
		
		MyTextView titleLb1 = new MyTextView(context, pic.getX()+pic.getLayoutParams().width+leftTopSpace, pic.getY()-(7* FZ_Scale),
				DensityUtil.getWidth(context), 30* FZ_Scale);
		titleLb1.setBoldofSize(14);
		titleLb1.setTextColor(Color.parseColor("#414141"));
		titleLb1.setText("主讲老师");
		courseContentView.addView(titleLb1);
		
		MyImageView line11 = new MyImageView(context, 0, pic.getY()+pic.getLayoutParams().height+leftTopSpace,
				DensityUtil.getWidth(context), 1* FZ_Scale);
		line11.setBackgroundColor(Color.parseColor("#eeeeee"));
		courseContentView.addView(line11);
		
		pic=new MyImageView(context, leftTopSpace, line11.getY()+line11.getLayoutParams().height+leftTopSpace,
				45* FZ_Scale, 45* FZ_Scale);
		// The photo and name both carry tag 7 and teacherID.
		pic.setImageURL(d.getString1("teacherphoto"),true,1,"#666666");
		courseContentView.addView(pic);
		
		pic.setTag(7);
		pic.setContentDescription(d.getString1("teacherID"));
		pic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selector.showCoupon(v);
			}
		});
		
		MyTextView titleLb2 = new MyTextView(context, (float)(pic.getX()+pic.getLayoutParams().width+(leftTopSpace*1.2)), pic.getY()+(leftTopSpace/2),
				(float)(DensityUtil.getWidth(context)-(pic.getX()+pic.getLayoutParams().width+(leftTopSpace*2.2))), 16* FZ_Scale);
		titleLb2.setBoldofSize(14);
		titleLb2.setTextColor(Color.parseColor("#414141"));
		titleLb2.setText(d.getString1("teacherName"));
		courseContentView.addView(titleLb2);
		
		titleLb2.setTag(7);
		titleLb2.setContentDescription(d.getString1("teacherID"));
		titleLb2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selector.showCoupon(v);
			}
		});
		
		titleLb1 = new MyTextView(context, titleLb2.getX(), titleLb2.getY()+titleLb2.getLayoutParams().height+(leftTopSpace/2),
				DensityUtil.getWidth(context)-titleLb2.getX()-leftTopSpace, 16* FZ_Scale);
		titleLb1.setTextSize(13);
		titleLb1.setTextColor(Color.parseColor("#666666"));
		// Firm and identity strings are joined with no separator.
		titleLb1.setText(d.getString1("teacherLawFrim")+d.getString1("teacheridentitys"));
		courseContentView.addView(titleLb1);
		
		line11 = new MyImageView(context, leftTopSpace, pic.getY()+pic.getLayoutParams().height+leftTopSpace,
				DensityUtil.getWidth(context)-(leftTopSpace*2), 1* FZ_Scale);
		line11.setBackgroundColor(Color.parseColor("#eeeeee"));
		courseContentView.addView(line11);
		
		// The profile is Base64-decoded and wrapped in a page with a fixed viewport and 13px text.
		String description=Tool.Base64decode(d.getString1("teacherprofile"));
		description="<html><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no\">"
				+"<style>body,p{line-height:150%;color:#666666;font-size:13px;}</style>"
				+ "<body>"+description+"</body></html>";
		// Added as soon as it is returned, as getMyWebView requires.
		MyWebView myWebView=getMyWebView(context, courseContentView, (int)(line11.getY()+line11.getLayoutParams().height), description);
		courseContentView.addView(myWebView);
		
		// Spacer one margin under the divider; the resize callback moves it below the profile.
		MyRelativeLayout line12 = new MyRelativeLayout(context, 0, line11.getY()+line11.getLayoutParams().height+leftTopSpace,
				DensityUtil.getWidth(context), leftTopSpace);
		line12.setBackgroundColor(Color.parseColor("#eeeeee"));
		courseContentView.addView(line12);
		
	}//end getTeacherUI
	
	// Order matters: <p …> tags and <br> are removed before the catch-all tag pattern. "&.dquo;"
	// turns both &ldquo; and &rdquo; into a plain quote.
	public String stripHtml(String content) {
        // 去掉<p ...>开始标签
        content = content.replaceAll("<p .*?>", "");
        // 去掉<br>和<br/>
        content = content.replaceAll("<br\\s*/?>", "");
        // 去掉其它的<>之间的东西
        content = content.replaceAll("\\<.*?>", "");
        // 还原HTML
        content = content.replaceAll("&.dquo;", "\"");
        content = content.replaceAll("&nbsp;", " ");

        // Example: "<p class=x>A<br/>&ldquo;B&rdquo;&nbsp;</p>" loses the p tag, the br and then
        // "</p>", and the entities become quotes and a space, leaving A"B" with a trailing space.
        return content;
    }

	// Adds the gift file table under line1 when WareDataList has entries. It has a heading, a blue
	// header row for type, name and category, and one bordered row per file with its type picture.
	// At the end the container's height is set to fit its children, whether or not the table was
	// added.
	public void getWareUI(Context context,MyJSONObject d, final MyRelativeLayout courseContentView, MyRelativeLayout line1,
							MyTextView titleLb) {
		
		JSONArray WareDataList=null;
		try {
			WareDataList=d.getJSONArray("WareDataList");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A missing or empty list adds nothing here.
		if(WareDataList!=null && WareDataList.length()>0){
			MyImageView pic=new MyImageView(context, leftTopSpace, line1.getY()+line1.getLayoutParams().height+leftTopSpace,
					15* FZ_Scale, 15* FZ_Scale);
			pic.setBackgroundResource(R.drawable.ziliao2);
			courseContentView.addView(pic);
			
			MyTextView titleLb1 = new MyTextView(context, pic.getX()+pic.getLayoutParams().width+leftTopSpace, line1.getY()+line1.getLayoutParams().height+(leftTopSpace/4),
					DensityUtil.getWidth(context), 30* FZ_Scale);
			titleLb1.setBoldofSize(14);
			titleLb1.setTextColor(Color.parseColor("#414141"));
			titleLb1.setText("赠送资料");
			courseContentView.addView(titleLb1);
			
			MyImageView iv = new MyImageView(context, 0, titleLb1.getY()+titleLb1.getLayoutParams().height+(2* FZ_Scale),
					DensityUtil.getWidth(context), 1* FZ_Scale);
			iv.setBackgroundColor(Color.parseColor("#eeeeee"));
			courseContentView.addView(iv);
			
			iv = new MyImageView(context, leftTopSpace, iv.getY()+iv.getLayoutParams().height+leftTopSpace,
					DensityUtil.getWidth(context)-(leftTopSpace*2), 30* FZ_Scale);
			iv.setBackgroundColor(Color.parseColor("#00a0ea"));
			courseContentView.addView(iv);
			
			titleLb = new MyTextView(context, leftTopSpace, iv.getY(),
					55* FZ_Scale, iv.getLayoutParams().height);
			titleLb.setGravity(Gravity.CENTER);
			titleLb.setBoldofSize(12);
			titleLb.setTextColor(Color.parseColor("#ffffff"));
			titleLb.setText("文件类型");
			courseContentView.addView(titleLb);
			
			// The middle column takes the width left after two 55-unit columns and two margins;
			// neighbouring cells overlap by 2 units so their borders meet.
			titleLb = new MyTextView(context, titleLb.getX()+titleLb.getLayoutParams().width-(2* FZ_Scale), iv.getY(),
					DensityUtil.getWidth(context)-((55* FZ_Scale)+leftTopSpace)*2, iv.getLayoutParams().height);
			titleLb.setGravity(Gravity.CENTER);
			titleLb.setBoldofSize(12);
			titleLb.setTextColor(Color.parseColor("#ffffff"));
			titleLb.setText("文件名");
			courseContentView.addView(titleLb);
			
			titleLb = new MyTextView(context, titleLb.getX()+titleLb.getLayoutParams().width-(2* FZ_Scale), iv.getY(),
					55* FZ_Scale, iv.getLayoutParams().height);
			titleLb.setGravity(Gravity.CENTER);
			titleLb.setBoldofSize(12);
			titleLb.setTextColor(Color.parseColor("#ffffff"));
			titleLb.setText("文件类别");
			courseContentView.addView(titleLb);
			
			for (int i = 0; i < WareDataList.length(); i++) {
				JSONObject wd=null;
				try {
					wd=WareDataList.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Each row starts 1 pixel above the bottom of the cell above it, so row borders
				// overlap instead of doubling.
				titleLb = new MyTextView(context, leftTopSpace, iv.getY()+(iv.getLayoutParams().height-1),
						55* FZ_Scale, iv.getLayoutParams().height);
				titleLb.setGravity(Gravity.CENTER);
				titleLb.setTextSize(10);
				titleLb.setTextColor(Color.parseColor("#414141"));
				try {
					titleLb.setText(wd.getString("type"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				courseContentView.addView(titleLb);
				// A MaskView border is added right after each cell.
				MaskView maskView=new MaskView(context,titleLb,0,1,"#eeeeee");
				maskView.setXY();
				courseContentView.addView(maskView);
				
				MyTextView lb = new MyTextView(context, titleLb.getX()+titleLb.getLayoutParams().width-(1* FZ_Scale), titleLb.getY(),
						DensityUtil.getWidth(context)-((55* FZ_Scale)+leftTopSpace)*2, iv.getLayoutParams().height);
				lb.setGravity(Gravity.CENTER);
				lb.setTextSize(10);
				lb.setTextColor(Color.parseColor("#414141"));
				try {
					lb.setText(wd.getString("url"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				courseContentView.addView(lb);
				MaskView maskView1=new MaskView(context,lb,0,1,"#eeeeee");
				maskView1.setXY();
				courseContentView.addView(maskView1);
				
				// The picture cell is 57 units wide; the picture is inset 8 units on each side.
				iv = new MyImageView(context, lb.getX()+lb.getLayoutParams().width-(1* FZ_Scale), lb.getY(),
						(2* FZ_Scale)+(55* FZ_Scale), iv.getLayoutParams().height);
				MaskView maskView2 = new MaskView(context, iv, 0, 1, "#eeeeee");
		        maskView2.setXY();
		        courseContentView.addView(maskView2);
				courseContentView.addView(iv);
				
				MyImageView typeImg = new MyImageView(context, iv.getX()+(8* FZ_Scale),iv.getY()+(8* FZ_Scale),
						iv.getLayoutParams().width-(16* FZ_Scale), iv.getLayoutParams().height-(16* FZ_Scale));
				try {
					typeImg.setImageURL(wd.getString("typepic"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				courseContentView.addView(typeImg);
			}//end for
			
			// Grey band two margins under the last row.
			iv = new MyImageView(context, 0, courseContentView.getChildAt(courseContentView.getChildCount()-1).getY()+courseContentView.getChildAt(courseContentView.getChildCount()-1).getLayoutParams().height+(leftTopSpace*2),
					DensityUtil.getWidth(context), leftTopSpace);
			iv.setBackgroundColor(Color.parseColor("#eeeeee"));
			courseContentView.addView(iv);
			
		}
		// As for the other panels and in resize, the height includes the panel's own y, because
		// the scroll content is only as tall as its tallest child.
		if(courseContentView.getChildCount()>0){
			courseContentView.setFrame(courseContentView.getX(), courseContentView.getY(), 
									   DensityUtil.getWidth(context), courseContentView.getY()+courseContentView.getChildAt(courseContentView.getChildCount()-1).getY()+courseContentView.getChildAt(courseContentView.getChildCount()-1).getLayoutParams().height);
		}
		
	}
	
}//end class
