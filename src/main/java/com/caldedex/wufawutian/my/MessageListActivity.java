/*
 * Shows a paged list of messages of one type, fetched from the server and drawn as absolutely
 * positioned cards inside a scroll view; tapping a card opens the screen that its data type points
 * to. onCreate sends the request for page 1 only when a stored session exists. Each response goes
 * through complete on the UI thread. The first response builds the top menu, the scroll view and a
 * footer label, and every response then passes to createMyMessageListUI. That method appends one
 * new block of cards below the previous block and installs a scroll-to-bottom listener that
 * requests the next page. The footer tag tracks the paging state: 0 means idle, 1 means loading
 * and 2 means everything is loaded.
 */
package com.caldedex.wufawutian.my;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.caldedex.wufawutian.CourseContentActivity;
import com.caldedex.wufawutian.LectureContentActivity;
import com.caldedex.wufawutian.PackageContentActivity;
import com.caldedex.wufawutian.R;
import com.caldedex.wufawutian.WebBrowserActivity;
import com.caldedex.wufawutian.tool.Config;
import com.caldedex.wufawutian.tool.DensityUtil;
import com.caldedex.wufawutian.tool.FileSystems;
import com.caldedex.wufawutian.tool.HttpUtil;
import com.caldedex.wufawutian.tool.MyImageView;
import com.caldedex.wufawutian.tool.MyJSONObject;
import com.caldedex.wufawutian.tool.MyRelativeLayout;
import com.caldedex.wufawutian.tool.MyScrollView;
import com.caldedex.wufawutian.tool.MyTextView;
import com.caldedex.wufawutian.view.TopMenu;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListActivity extends Activity {
	/**
	 * Density scale from DensityUtil; design sizes such as 236 or 30 are multiplied by it to get
	 * pixels.
	 */
	private float FZ_Scale;
	private MyTextView refresh;
	/**
	 * Base spacing in pixels, used for margins, gaps and offsets throughout the layout.
	 */
	private int leftTopSpace;
	private RelativeLayout topMenu;
	private MyScrollView myScrollView;
	/**
	 * Request parameters kept between loads; only the page value changes when the next page is
	 * fetched.
	 */
	private MyJSONObject pars;
	private String url;
	/**
	 * Container inside the scroll view that holds the page blocks and the footer label.
	 */
	private MyRelativeLayout scrollContentView;
	private String type;
	private String sessionId;
	private RelativeLayout parentLayout;
	/**
	 * Block of cards for the latest page; its bottom edge sets where the next page's block starts.
	 */
	private MyRelativeLayout myMessageListView;//消息展示
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to be called before setContentView, so this call
		// has to come first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		FZ_Scale = DensityUtil.getScale(this);
		// For example, a product of 20 gives 20-pixel gaps between cards and card content.
		leftTopSpace = (int) (Config.blank*FZ_Scale);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);  
		parentLayout = new RelativeLayout(this);
		parentLayout.setLayoutParams(params);
		this.setContentView(parentLayout);
		
		// The type extra is compared only with "2" and "3" below; it picks the title, the image
		// style and the text offsets.
		type = this.getIntent().getStringExtra("type");
		sessionId = FileSystems.read(this, "data");
		// Without a stored session no request is sent, so the screen stays an empty white layout.
		if (sessionId != null && !sessionId.equals("")) {
			
			// The value is written before the request is sent, whether or not the request
			// succeeds.
			FileSystems.write(this, "userMessageStatuChange", "read");
			try {
				url = "Member.ashx";
				// The JSON text starts at page 1; the same object is reused later when the page
				// number goes up.
				pars = new MyJSONObject("{action:17,Flag:2,TypeId:"+type+",sessionId:"+sessionId+",page:1}");
				HttpUtil.post(this, url, pars, new complete());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		
	}
	
	/**
	 * Response handler shared by the first load and by every next-page load.
	 */
	@SuppressLint("InflateParams")
	public class complete implements HttpUtil.OnComplete{
		@Override
		public void onComplete(final MyJSONObject jsonObject) {
			// View changes must run on the Android main thread, so all UI work is posted through
			// runOnUiThread.
			MessageListActivity.this.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					if( jsonObject!=null){
						// A null topMenu marks the first response; later pages reuse the views
						// built here.
						if (topMenu == null) {
							String title = "系统通知";
							if (type.equals("2")) {
								title = "活动通知";
							}
							else if (type.equals("3")) {
								title = "学习通知";
							}
							topMenu = new TopMenu(MessageListActivity.this, title);
							parentLayout.addView(topMenu);
							
							myScrollView = (MyScrollView) getLayoutInflater().inflate(R.layout.activity_main, null);
							// The scroll view starts at the menu's bottom minus one spacing, so it
							// overlaps the menu slightly.
							myScrollView.setY(topMenu.getY() + topMenu.getLayoutParams().height-leftTopSpace);
							// Height equals screen height minus status bar minus the scroll view's
							// y, so it fills the rest of the screen.
							ActionBar.LayoutParams lparams = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, (int) (DensityUtil.getHeight(MessageListActivity.this)-DensityUtil.getStatusBarHeight(MessageListActivity.this)-myScrollView.getY()));
							myScrollView.setLayoutParams(lparams);
							parentLayout.addView(myScrollView);
							
							// findViewById finds this view because the inflated scroll view is
							// already attached to the content view.
							scrollContentView = (MyRelativeLayout) findViewById(R.id.relativeLayout);
							refresh = new MyTextView(MessageListActivity.this);
							LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							// The footer starts one full screen height down, below the visible
							// area, until cards exist to place it under.
							relativeLayoutParams.setMargins(0, DensityUtil.getHeight(MessageListActivity.this), 0, 0);
							refresh.setGravity(Gravity.CENTER);
							refresh.setTextColor(Color.parseColor("#999999"));
							refresh.setTextSize(12);
							refresh.setLayoutParams(relativeLayoutParams);
							scrollContentView.setBackgroundColor(Color.parseColor("#eeeeee"));
							scrollContentView.addView(refresh);
						}
						
						createMyMessageListUI(jsonObject);
					}
				}
			});
			
		}
	}
	
	
	/**
	 * 创建消息列表
	 */
	void createMyMessageListUI(MyJSONObject jsonObject){
		// An empty response object builds nothing and leaves the footer as it was.
		if(jsonObject.length() > 0){
			JSONArray Ja = null;
			try {
				 Ja = jsonObject.getJSONArray("DataList");
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			
			// If DataList is missing, Ja stays null and this whole block is skipped.
			if(Ja instanceof JSONArray){
			
				float myMessageListView_y = 0;
				if(myMessageListView!=null){
					// A new block starts where the previous one ends; for example, a block at y 0
					// with height 1500 puts the next at 1500.
					myMessageListView_y = (float) (myMessageListView.getY()+myMessageListView.getLayoutParams().height);
				}
				// Initial height is one screen; it is shrunk to fit its cards at the end of each
				// loop pass.
				myMessageListView = new MyRelativeLayout(this,0,myMessageListView_y,DensityUtil.getWidth(this), DensityUtil.getHeight(this));
				myMessageListView.setContentDescription("myMessageListView");
				scrollContentView.addView(myMessageListView);
				if(Ja.length() > 0){
					MyRelativeLayout teacherListView = null;
					for(int i=0;i<Ja.length();i++){
						JSONObject jo = null;
						try {
							jo = Ja.getJSONObject(i);			
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						// The first card sits one spacing from the block top, and each later card
						// sits one spacing below the previous card.
						float teacherListViews_y = leftTopSpace;
						if(teacherListView!=null){
							teacherListViews_y =  (float) (teacherListView.getY()+teacherListView.getLayoutParams().height+leftTopSpace);
						}
						// The 236-unit height is only a starting value; it is replaced once the
						// card's contents are placed.
						teacherListView = new MyRelativeLayout(this,leftTopSpace,teacherListViews_y,DensityUtil.getWidth(this)-leftTopSpace*2,236*FZ_Scale,leftTopSpace/2,0,"#ffffff");
						teacherListView.setBackgroundColor(Color.parseColor("#ffffff"));
						try {
							teacherListView.setContentDescription((String) jo.getString("Id"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						teacherListView.setOnClickListener( new menuLabelTouchUpInside());
						
						// The click handler reads the id from the content description and the link
						// from the accessibility value.
						try {
							teacherListView.setContentDescription((String) jo.getString("DataId"));
							teacherListView.setAccessibilityValue((String) jo.getString("PageUrl"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						try {
							// DataType is stored as an Integer tag, and the click handler compares
							// that tag with integer literals.
							teacherListView.setTag(jo.getInt("DataType"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						myMessageListView.addView(teacherListView);
						
						float imageView_x = leftTopSpace;
						float imageView_y = leftTopSpace;
						MyImageView imageView = new MyImageView(this,imageView_x,imageView_y,30*FZ_Scale,30*FZ_Scale);
						imageView.setBackgroundResource(R.drawable.lijuan);
						teacherListView.addView(imageView);
						
						
						// Type "2" widens the icon into a banner: with a card 680 wide and spacing
						// 20, the image becomes 640 by 275 (640 times 0.43, truncated).
						if(type.equals("2")){
							LayoutParams imageViewlParams = new LayoutParams(teacherListView.getLayoutParams().width - leftTopSpace * 2,(int) ((teacherListView.getLayoutParams().width - leftTopSpace * 2)*0.43));
							imageView.setLayoutParams(imageViewlParams);
							imageView.setBackgroundColor(Color.parseColor("#b5b5b5"));
							try {
								imageView.setImageURL((String) jo.getString("PicUrl"),leftTopSpace/2);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						else if(type.equals("3")){
							imageView.setVisibility(View.GONE);
						}
						
						// Default title spot is right of the icon; types "2" and "3" move it with
						// setFrame after it has been added.
						float titleLb_x = imageView.getX() + imageView.getLayoutParams().width + leftTopSpace;
						float titleLb_y = (float) (imageView.getY() + leftTopSpace/1.3);
						MyTextView titleLb = new MyTextView(this,titleLb_x,titleLb_y,DensityUtil.getWidth(this)/2,LayoutParams.WRAP_CONTENT);
						titleLb.setBoldofSize(14);
						titleLb.setTextColor(Color.parseColor("#333333"));
						try {
							titleLb.setText((String) jo.getString("Titles"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						teacherListView.addView(titleLb);
						
						if(type.equals("2")){
							titleLb.setFrame(leftTopSpace, (float) (imageView.getY()+imageView.getLayoutParams().height+leftTopSpace/2), teacherListView.getLayoutParams().width - leftTopSpace*2, LayoutParams.WRAP_CONTENT);
						}
						else if(type.equals("3")){
							titleLb.setFrame(leftTopSpace, leftTopSpace, teacherListView.getLayoutParams().width - leftTopSpace*2, LayoutParams.WRAP_CONTENT);
						}
						
						// The summary's y depends on the title's measured height from getHeight2,
						// so the title must be placed first.
						MyTextView titleLb1 = null;
						if(type.equals("2")){
							titleLb1 = new MyTextView(this,titleLb.getX(),titleLb.getY()+titleLb.getHeight2()+leftTopSpace/4,teacherListView.getLayoutParams().width - leftTopSpace * 2,LayoutParams.WRAP_CONTENT);
						}else if(type.equals("3")){
							titleLb1 = new MyTextView(this,titleLb.getX(),titleLb.getY()+titleLb.getHeight2()+leftTopSpace/2+leftTopSpace/4,teacherListView.getLayoutParams().width - leftTopSpace * 2,LayoutParams.WRAP_CONTENT);
						}
						else{
							titleLb1 = new MyTextView(this,imageView.getX(),imageView.getY() + imageView.getLayoutParams().height + leftTopSpace/6,DensityUtil.getWidth(this) - leftTopSpace*4,LayoutParams.WRAP_CONTENT);
						}
						titleLb1.setTextSize(14);
						titleLb1.setTextColor(Color.parseColor("#666666"));
						try {
							titleLb1.setText((String) jo.getString("Summary"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						teacherListView.addView(titleLb1);
						
						// Date row directly below the summary, offset by spacing divided by 2.1.
						MyTextView titleLb2 = new MyTextView(this,titleLb1.getX(),(float) (titleLb1.getY()+titleLb1.getHeight2()+leftTopSpace/2.1),DensityUtil.getWidth(this)/2,26*FZ_Scale);
						titleLb2.setTextSize(14);
						titleLb2.setTextColor(Color.parseColor("#999999"));
						try {
							titleLb2.setText((String) jo.getString("Adddate"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						teacherListView.addView(titleLb2);
						
						// One-pixel divider between the date and the details row.
						MyRelativeLayout line = new MyRelativeLayout(this,titleLb2.getX(),(float) (titleLb2.getY()+titleLb2.getLayoutParams().height+leftTopSpace/1.5),teacherListView.getLayoutParams().width - leftTopSpace*2,1);
						line.setBackgroundColor(Color.parseColor("#eeeeee"));
						teacherListView.addView(line);
						
						
						
						MyTextView titleLb3 = new MyTextView(this,line.getX(),(float) (line.getY()+line.getLayoutParams().height+leftTopSpace/1.5),+DensityUtil.getWidth(this)/2,26*FZ_Scale);
						titleLb3.setTextSize(14);
						titleLb3.setTextColor(Color.parseColor("#333333"));
						titleLb3.setText("查看详情");
						teacherListView.addView(titleLb3);
						
						// Arrow on the right edge of the details row, level with its label.
						MyImageView imageView1 = new MyImageView(this,teacherListView.getLayoutParams().width - leftTopSpace*3 - 8*FZ_Scale,titleLb3.getY(),30*FZ_Scale,30*FZ_Scale);
						imageView1.setBackgroundResource(R.drawable.youjiantou1);
						teacherListView.addView(imageView1);
						
						// The card height is recomputed so the card ends one spacing below the
						// details label.
						teacherListView.setFrame(teacherListView.getX(), teacherListView.getY(), teacherListView.getLayoutParams().width, titleLb3.getY()+titleLb3.getLayoutParams().height+leftTopSpace);
						
						myMessageListView.setFrame(myMessageListView.getX(), myMessageListView.getY(), myMessageListView.getLayoutParams().width, teacherListView.getY()+teacherListView.getLayoutParams().height+leftTopSpace);
					}
					
					// 提示文字放到最后一个列表下方（至少一屏高），滚动到底部时加载下一页
					final View lastListView = scrollContentView.getChildAt(scrollContentView.getChildCount()-1);
					// lastListView was read before bringToFront moves the footer to the end of the
					// child order, so it is the block added in this call.
					LayoutParams refreshParams = (LayoutParams) refresh.getLayoutParams();
					// Footer top is the greater of the block's bottom and one screen height: a
					// bottom at 1500 with a 1280 screen gives 1500, a bottom at 900 gives 1280.
					refreshParams.setMargins(0, (int) (lastListView.getY()+lastListView.getLayoutParams().height > DensityUtil.getHeight(this) ? lastListView.getY()+lastListView.getLayoutParams().height : DensityUtil.getHeight(this)), 0, 0);
					refresh.bringToFront();
					refresh.setLayoutParams(refreshParams);
					refresh.setText("加载下一页");
					// Tag 0 lets the next scroll to the bottom start a load.
					refresh.setTag(0);
					myScrollView.setOnMyScrollBottomListener(new MyScrollView.OnMyScrollBottomListener() {
						@Override
						public void onMyScrollBottom(MyScrollView scrollView) {
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) refresh.getLayoutParams();
							params.setMargins(0, (int) (lastListView.getY()+lastListView.getLayoutParams().height > DensityUtil.getHeight(MessageListActivity.this) ? lastListView.getY()+lastListView.getLayoutParams().height : DensityUtil.getHeight(MessageListActivity.this)), 0, 0);
							// The listener removes itself, so one bottom reach sends at most one
							// request; the next non-empty page installs a new one.
							scrollView.removeOnMyScrollBottomListener();
							if (refresh.getTag().toString().equals("0")) {
								refresh.setTag(1);
								refresh.setText("加载中");
								try {
									// The page is read as an int, incremented and stored back as
									// text, so "1" becomes "2".
									pars = MyJSONObject.setJSONObject(pars, "page", String.valueOf(pars.getInt("page")+1));
									HttpUtil.post(MessageListActivity.this, url, pars, new complete());
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
					// Returning here skips the "all loaded" footer below, which is only reached
					// when no cards were built.
					return;
				}
				else{
					String page = null;
					try {
						page =pars.getString("page");
					} catch (JSONException e2) {
						e2.printStackTrace();
					}
					// Only an empty first page shows the placeholder image and "no messages" text;
					// an empty later page only updates the footer.
					if (page.equals("1")) {
						float empty_imageView_x = (DensityUtil.getWidth(MessageListActivity.this) - 166*FZ_Scale)/2;  
						float empty_imageView_y = 80*FZ_Scale;
						MyImageView empty_imageView = new MyImageView(this,empty_imageView_x,empty_imageView_y,166*FZ_Scale,166*FZ_Scale);
						empty_imageView.setBackgroundResource(R.drawable.yhq);
						myMessageListView.addView(empty_imageView);
						
						float titleLb_x = 0;
						float titleLb_y = (float) (empty_imageView.getY()+empty_imageView.getLayoutParams().height+50*FZ_Scale);
						MyTextView titleLb = new MyTextView(this,titleLb_x,titleLb_y,DensityUtil.getWidth(this),30*FZ_Scale);
						titleLb.setBoldofSize(20);
						titleLb.setTextColor(Color.parseColor("#666666"));
						titleLb.setGravity(Gravity.CENTER);
						titleLb.setText("");
						myMessageListView.addView(titleLb);
						
						float titleLb1_x = 0;
						float titleLb1_y = (float) (titleLb.getY()+titleLb.getLayoutParams().height+25*FZ_Scale);
						MyTextView titleLb1 = new MyTextView(this,titleLb1_x,titleLb1_y,DensityUtil.getWidth(this),30*FZ_Scale);
						titleLb1.setBoldofSize(14);
						titleLb1.setTextColor(Color.parseColor("#999999"));
						titleLb1.setGravity(Gravity.CENTER);
						titleLb1.setText("暂无消息");
						myMessageListView.addView(titleLb1);
					}
				}
				
				// Tag 2 marks the end of the list; no listener is active anymore, so no further
				// page is requested.
				refresh.setTag(2);
				refresh.setText("数据已全部加载完毕");
			}
		}
	}
	
	class menuLabelTouchUpInside implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// The tag holds the DataType integer: 6 opens the web page from the stored PageUrl, 1
			// to 3 pass the content description as "id", and 4 and 5 open their screens without
			// extras.
			if(v.getTag().equals(6)){//精选活动
				intent.setClass(MessageListActivity.this, WebBrowserActivity.class);
				intent.putExtra("name", "活动页");
				intent.putExtra("Mlink", ((MyRelativeLayout) v).getAccessibilityValue());
			}else if(v.getTag().equals(1)){
				//讲座
				intent.setClass(MessageListActivity.this, LectureContentActivity.class);
				intent.putExtra("id", v.getContentDescription().toString());
			}else if(v.getTag().equals(2)){
				//课程
				intent.setClass(MessageListActivity.this, CourseContentActivity.class);
				intent.putExtra("id", v.getContentDescription().toString());
			}else if(v.getTag().equals(3)){
				//课程套餐
				intent.setClass(MessageListActivity.this, PackageContentActivity.class);
				intent.putExtra("id", v.getContentDescription().toString());
			}else if(v.getTag().equals(4)){
				//跳转到优惠券
				intent.setClass(MessageListActivity.this,MyCouponActivity.class);
			}else if(v.getTag().equals(5)){
				//跳转到我的课程
				intent.setClass(MessageListActivity.this,MyCoursesActivity.class);
			}
			
			startActivity(intent);
		}
	}
}
