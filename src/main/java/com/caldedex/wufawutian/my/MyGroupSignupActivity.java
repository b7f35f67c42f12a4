/*
 * Shows a signed-in member's group sign-ups as cards under two tabs, loading one page per server
 * request. onCreate reads the saved session id, adds the top menu and posts action 15 for page 1.
 * Every response goes through complete, which builds the scroll view once, then the tab menu once,
 * then appends that page's cards. Tab taps and reaching the bottom of the scroll view both change
 * the shared pars object (Flag, page) and post it again. createMenuUI must run before
 * createMyGroupSignupUI, because the card container is placed below menuView.
 */
package com.caldedex.wufawutian.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import com.caldedex.wufawutian.tool.Tool.ValueAnimatorCallBack;
import com.caldedex.wufawutian.view.NoContent;
import com.caldedex.wufawutian.view.TopMenu;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGroupSignupActivity extends Activity {
	private LayoutInflater inflater;
	private TopMenu topMenu;//菜单
	private MyScrollView myScrollView;//滚动视图
	private MyRelativeLayout parentLayout;
	private String url;
	private MyJSONObject pars;
	/**
	 * Key of the selected tab: the label's tag followed by its content description, which gives
	 * "11" for the first tab and "02" for the second. It starts as "0", so the first tap on either
	 * tab passes the check in onClick.
	 */
	private String checkID;
	/**
	 * These statics are set again by every onCreate, so each new instance rescales them to its own
	 * screen density.
	 */
	private static float FZ_Scale;
	private static int leftTopSpace;
	private String sessionId;
	private MyRelativeLayout menuView;
	private MyRelativeLayout MyGroupSignupView;
	private MyRelativeLayout scrollContentView;
	private MyTextView refresh;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		inflater = getLayoutInflater();
		FZ_Scale = DensityUtil.getScale(this);
		leftTopSpace = (int)(Config.blank * FZ_Scale);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		parentLayout = new MyRelativeLayout(this);
		parentLayout.setLayoutParams(params);
		setContentView(parentLayout);
		parentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		// With no stored session id, only the white background is shown: no menu, no request.
		sessionId = FileSystems.read(this, "data");
		if(sessionId != null && !sessionId.equals("")){
			checkID = "0";
			topMenu = new TopMenu(this,"我的团报");
			parentLayout.addView(topMenu);
			url = "Member.ashx";
			try {
				// Page starts at 1, and Flag 1 matches the first tab's content description. pars
				// is kept and changed by later requests rather than rebuilt.
				String json = "{action:15,Flag:1,sessionId:"+sessionId+",page:1}";
				pars = new MyJSONObject(json);
				HttpUtil.post(MyGroupSignupActivity.this, url, pars, new complete());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@SuppressLint("InflateParams")
	public class complete implements HttpUtil.OnComplete{
		@Override
		public void onComplete(final MyJSONObject jsonObject) {
			// Views are changed only inside runOnUiThread, so this works on whichever thread
			// HttpUtil calls back.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (jsonObject != null) {
						// Only the first response builds the scroll view. Later pages and tab
						// switches reuse it and only add cards.
						if(myScrollView == null){
							myScrollView = (MyScrollView) inflater.inflate(R.layout.activity_main,null);
							// Places the scroll view just below the top menu. Its height fills the
							// rest of the screen minus the status bar.
							myScrollView.setY(topMenu.getY() + topMenu.getLayoutParams().height - leftTopSpace + (1 * FZ_Scale));
							LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(DensityUtil.getHeight(MyGroupSignupActivity.this) - DensityUtil.getStatusBarHeight(MyGroupSignupActivity.this) - myScrollView.getY()));
							myScrollView.setLayoutParams(lparams);
							parentLayout.addView(myScrollView);
							// Looked up through the activity, which only finds the inflated layout
							// because myScrollView was added to parentLayout on the line before.
							scrollContentView = (MyRelativeLayout)findViewById(R.id.relativeLayout);
							refresh = new MyTextView(MyGroupSignupActivity.this);
							RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						    // The refresh label starts a full screen height down.
						    // createMyGroupSignupUI moves it below the last card.
						    relativeLayoutParams.setMargins(0, DensityUtil.getHeight(MyGroupSignupActivity.this),0,0);
							refresh.setGravity(Gravity.CENTER);
							refresh.setTextColor(Color.parseColor("#999999"));
							refresh.setTextSize(12);
							refresh.setLayoutParams(relativeLayoutParams);
							scrollContentView.addView(refresh);
						}
						// action is read back from pars, which only ever holds 15 in this code, so
						// every non-null response builds the UI.
						String action = pars.getString1("action");
						if(action.equals("15")){
							createMenuUI();
							createMyGroupSignupUI(jsonObject);
						}
					}
				}
			});
		}
		
	}
	//菜单内容
	void createMenuUI(){
		if(menuView == null){
			float screenWidth = DensityUtil.getWidth(this);
			// Provisional height: the gray strip plus 77 scaled units. It is replaced at the end
			// by the real bottom of line3.
			float height = (float) (leftTopSpace/3 + (77*FZ_Scale));
			menuView = new MyRelativeLayout(this,0f,0f,screenWidth,height);
			float mWidth = DensityUtil.getWidth(this);
			float mHeight = leftTopSpace/3;
			MyRelativeLayout line = new MyRelativeLayout(this,0f,0f,mWidth,mHeight);
			line.setBackgroundColor(Color.parseColor("#eeeeee"));
			menuView.addView(line);
			float mY = line.getY() + line.getLayoutParams().height + leftTopSpace;
			MyTextView titleLb = new MyTextView(this,0f,mY,-2f,-2f);
			titleLb.setBoldofSize(15);
			titleLb.setTextColor(Color.parseColor("#00a0ea"));
			titleLb.setGravity(android.view.Gravity.CENTER);
			titleLb.setContentDescription("1");
			titleLb.setTag(1);
			titleLb.setText("拼团中");
			titleLb.setOnClickListener(new menuLabelTouchUpInside());
			menuView.addView(titleLb);
			// w is the space left after both labels, split into thirds. Example: screen 1080,
			// label width 100 gives w = 293. The first label sits at x = 146, the second at
			// 146+100+586 = 832, ending at 932, so both side margins are about w/2.
			int w = (int) ((DensityUtil.getWidth(this)-titleLb.getWidth1()*2f) / 3f);
			titleLb.setX(w / 2);
			// The vertical divider sits at the screen's center, between the two labels.
			float mX = DensityUtil.getWidth(this) / 2;
			float y = titleLb.getY();
			mWidth = 1 * FZ_Scale;
			mHeight = titleLb.getHeight1();
			MyRelativeLayout line1 = new MyRelativeLayout(this,mX,y,mWidth,mHeight);
			line1.setBackgroundColor(Color.parseColor("#eeeeee"));
			menuView.addView(line1);
			float x = titleLb.getX();
			// line2 is the blue underline under the selected tab. Child order here is line,
			// titleLb, line1, line2, titleLb1, line3; onClick reads index 3 and depends on this
			// order.
			y = titleLb.getY()+titleLb.getHeight1()+leftTopSpace;
			mWidth = titleLb.getWidth1();
			mHeight = 2 * FZ_Scale;
			MyRelativeLayout line2 = new MyRelativeLayout(this,x,y,mWidth,mHeight);
			line2.setBackgroundColor(Color.parseColor("#00a0ea"));
			menuView.addView(line2);
			x = titleLb.getX()+titleLb.getWidth1()+w*2;
			y = titleLb.getY();
			MyTextView titleLb1 = new MyTextView(this,x,y,-2f,-2f);
			titleLb1.setBoldofSize(15);
			titleLb1.setTextColor(Color.parseColor("#888888"));
			titleLb1.setGravity(android.view.Gravity.CENTER);
			titleLb1.setContentDescription("2");
			titleLb1.setTag(0);
			titleLb1.setText("已成团");
			titleLb1.setOnClickListener(new menuLabelTouchUpInside());
			menuView.addView(titleLb1);
			x = 0f;
			y = line2.getY()+line2.getLayoutParams().height;
			mWidth = DensityUtil.getWidth(this);
			mHeight = 1 * FZ_Scale;
			MyRelativeLayout line3 = new MyRelativeLayout(this,x,y,mWidth,mHeight);
			line3.setBackgroundColor(Color.parseColor("#eeeeee"));
			menuView.addView(line3);
			// Shrinks or grows the menu to end exactly at the bottom of line3. The card
			// container's y is taken from this height.
			menuView.setLayoutParams(menuView.getLayoutParams().width,(float)line3.getY()+line3.getLayoutParams().height);
			scrollContentView.addView(menuView);
		}
	}
	//菜单事件
	class menuLabelTouchUpInside implements OnClickListener{
		@Override
		public void onClick(View sender) {
			MyTextView label = (MyTextView)sender;
			String aId = label.getTag().toString()+label.getContentDescription().toString();
			// Tapping the tab that is already selected does nothing.
			if (!checkID.equals(aId)) {
				checkID = aId;
				// Grays every label in the menu, then colors the tapped one blue.
				for (int i = 0; i < ((ViewGroup) label.getParent()).getChildCount(); i++) {
					if (((ViewGroup) label.getParent()).getChildAt(i) instanceof MyTextView) {
						MyTextView titleLb = (MyTextView) ((ViewGroup) label.getParent()).getChildAt(i);
						titleLb.setTextColor(Color.parseColor("#888888"));
					}
				}
				label.setTextColor(Color.parseColor("#00a0ea"));
				if (MyGroupSignupView != null) {
					((ViewGroup)MyGroupSignupView.getParent()).removeView(MyGroupSignupView);
				}
				// Cleared so the next response builds a fresh container below the menu instead of
				// appending to the old tab's cards.
				MyGroupSignupView = null;
				// Stops next-page loads for the old tab. A new listener is set only after the new
				// tab's first page has cards.
				myScrollView.removeOnMyScrollBottomListener();
				MyRelativeLayout line = (MyRelativeLayout)((ViewGroup) label.getParent()).getChildAt(3);
				// Moves the underline to the tapped label. The request is sent only from the xOver
				// callback, so the reload waits on that callback.
				Tool.animations(line, label.getX(), line.getY(), label.getWidth(), line.getLayoutParams().height, 0, new ValueAnimatorCallBack() {
					@Override
					public void yOver() {}	
					@Override
					public void xOver() {
						try {
							// Each tab switch restarts at page 1, with Flag "1" or "2" taken from
							// the label's content description.
							pars.put("page","1");
							pars.put("Flag",label.getContentDescription().toString());
							HttpUtil.post(MyGroupSignupActivity.this, url, pars, new complete());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}
	//内容
	void createMyGroupSignupUI(MyJSONObject data){
		// An empty response object changes nothing, not even the refresh label.
		if(data.length() > 0){
			JSONArray jsonArray = null;
			try {
				jsonArray = data.getJSONArray("DataList");
			} catch (JSONException e1) {}
			if(MyGroupSignupView == null){
				// Starts one screen tall. Each card then extends it to that card's bottom plus
				// spacing.
				MyGroupSignupView = new MyRelativeLayout(this, 0f,menuView.getY() + menuView.getLayoutParams().height,DensityUtil.getWidth(this),DensityUtil.getHeight(this));
				MyGroupSignupView.setBackgroundColor(Color.parseColor("#eeeeee"));
				scrollContentView.addView(MyGroupSignupView);
			}
			if(jsonArray != null && jsonArray.length() > 0){
				int imageWidth,imageHeight;
				imageWidth = (int) (100 * FZ_Scale);
				// 16:9 thumbnail. For example, FZ_Scale 3 gives 300 wide and 300*9/16 = 168 high
				// after integer division.
				imageHeight = imageWidth * 9 / 16;
				for(int i=0;i<jsonArray.length();i++){
					JSONObject subData = null;
					try {
						subData = jsonArray.getJSONObject(i);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// Each card is stacked leftTopSpace below the bottom of the container's last
					// child, or leftTopSpace from the top for the first card. It is leftTopSpace
					// narrower than the screen on each side.
					MyRelativeLayout rl = new MyRelativeLayout(this, leftTopSpace,MyGroupSignupView.getChildCount()==0?leftTopSpace:MyGroupSignupView.getChildAt(MyGroupSignupView.getChildCount()-1).getY() + MyGroupSignupView.getChildAt(MyGroupSignupView.getChildCount()-1).getLayoutParams().height + leftTopSpace,DensityUtil.getWidth(this)-leftTopSpace*2,imageHeight,leftTopSpace/2,0,"#ffffff");
					//课程状态
					int Flag=0;
					try {
						Flag = subData.getInt("Flag");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					MyTextView titleLb = new MyTextView(this,leftTopSpace,leftTopSpace,50f*FZ_Scale,22f*FZ_Scale,leftTopSpace/2,0,"#00a0ea");
					titleLb.setGravity(android.view.Gravity.CENTER);
					titleLb.setTextSize(12);
					titleLb.setTextColor(Color.parseColor("#ffffff"));
					// Flag 1 shows the first tab's text; any other value shows the second tab's
					// text.
					titleLb.setText(Flag == 1?"拼团中":"已成团");
					rl.addView(titleLb);
					//开始日期
					MyTextView titleLb1 = new MyTextView(this,titleLb.getX()+titleLb.getLayoutParams().width,leftTopSpace*3/2,DensityUtil.getWidth(this)-titleLb.getX()-titleLb.getLayoutParams().width-leftTopSpace*3,25f*FZ_Scale);
					titleLb1.setGravity(android.view.Gravity.RIGHT|Gravity.CENTER_VERTICAL);
					titleLb1.setTextSize(12);
					titleLb1.setTextColor(Color.parseColor("#888888"));
					rl.addView(titleLb1);
				try {
						titleLb1.setText(subData.getString("StartDate"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					//课程图片
					MyRelativeLayout imageLayout = new MyRelativeLayout(this,leftTopSpace,(float)(titleLb1.getY() + titleLb1.getLayoutParams().height + leftTopSpace),imageWidth,imageHeight,leftTopSpace/2,0,"#ffffff");
					rl.addView(imageLayout);
					MyImageView img = new MyImageView(this,0f,0f,imageWidth,imageHeight);
					try {
						img.setImageURL(subData.getString("picurl"),leftTopSpace);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					imageLayout.addView(img);
					//课程标题
					MyTextView titleLb2 = new MyTextView(this,(float)(imageLayout.getX() + imageLayout.getLayoutParams().width + leftTopSpace/1.3),imageLayout.getY() - 3f * FZ_Scale,rl.getLayoutParams().width - (imageLayout.getX()+imageLayout.getLayoutParams().width + leftTopSpace*2),-2f);
					titleLb2.setBoldofSize(14);
					titleLb2.setTextColor(Color.parseColor("#4b4b4b"));
					try {
						titleLb2.setText(subData.getString("name"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					rl.addView(titleLb2);
					//老师律所
					MyTextView titleLb3 = new MyTextView(this,titleLb2.getX(),titleLb2.getY()+titleLb2.getHeight2()+leftTopSpace/2,rl.getLayoutParams().width - (imageLayout.getX()+imageLayout.getLayoutParams().width + 12 * FZ_Scale),-2f);
					titleLb3.setTextSize(11);
					titleLb3.setTextColor(Color.parseColor("#888888"));
					try {
						titleLb3.setText(subData.getString("teacherName")+" | "+subData.getString("Lawfirm"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					rl.addView(titleLb3);
					//课程有效期
					MyTextView titleLb4 = new MyTextView(this, titleLb3.getX(), titleLb3.getY() + titleLb3.getHeight2(), rl.getLayoutParams().width - (imageLayout.getX()+imageLayout.getLayoutParams().width + 12 * FZ_Scale),25f*FZ_Scale);
					titleLb4.setGravity(android.view.Gravity.CENTER_VERTICAL);
					titleLb4.setTextSize(11);
					titleLb4.setTextColor(Color.parseColor("#888888"));
					try {
						titleLb4.setText(subData.getString("Duration"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					rl.addView(titleLb4);
					// Card height follows whichever ends lower, the text column or the thumbnail,
					// plus leftTopSpace.
					if(titleLb4.getY()+titleLb4.getLayoutParams().height > imageLayout.getY()+imageLayout.getLayoutParams().height){
						rl.setFrame(rl.getX(),rl.getY(),rl.getLayoutParams().width,(float)(titleLb4.getY() + titleLb4.getLayoutParams().height + leftTopSpace));
					}else{
						rl.setFrame(rl.getX(),rl.getY(),rl.getLayoutParams().width,imageLayout.getY()+imageLayout.getLayoutParams().height+leftTopSpace);
					}
					rl.setTag(0);
					try {
						// The GroupId stored here is what courseLabelTouchUpInside passes on as
						// the "id" extra.
						rl.setContentDescription(subData.getString("GroupId"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					rl.setOnClickListener(new courseLabelTouchUpInside());
					// Grows the container before adding the card, so the next card's y and the
					// refresh label's margin both use this bottom.
					MyGroupSignupView.setFrame(MyGroupSignupView.getX(),MyGroupSignupView.getY(),MyGroupSignupView.getLayoutParams().width,rl.getY()+rl.getLayoutParams().height+leftTopSpace);
					MyGroupSignupView.addView(rl);
				}
				RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) refresh.getLayoutParams();
			    // The refresh label sits below the list, or at one screen height if the list is
			    // shorter than the screen.
			    relativeLayoutParams.setMargins(0, (int)(MyGroupSignupView.getY()+MyGroupSignupView.getLayoutParams().height > DensityUtil.getHeight(this)?MyGroupSignupView.getY()+MyGroupSignupView.getLayoutParams().height:DensityUtil.getHeight(this)),0,0);
			    refresh.bringToFront();
			    refresh.setLayoutParams(relativeLayoutParams);
			    refresh.setText("加载下一页");
				// Refresh tag states: 0 means another page may be requested, 1 means a request is
				// in flight, 2 means nothing more to load.
				refresh.setTag(0);
				// Set again after each non-empty page and removed as soon as it fires, so each
				// bottom reach sends at most one request.
				myScrollView.setOnMyScrollBottomListener(new MyScrollView.OnMyScrollBottomListener() {
					@Override
					public void onMyScrollBottom(final MyScrollView scrollView) {
						RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) refresh.getLayoutParams();
					    relativeLayoutParams.setMargins(0, (int)(MyGroupSignupView.getY()+MyGroupSignupView.getLayoutParams().height > DensityUtil.getHeight(MyGroupSignupActivity.this)?MyGroupSignupView.getY()+MyGroupSignupView.getLayoutParams().height:DensityUtil.getHeight(MyGroupSignupActivity.this)),0,0);
						scrollView.removeOnMyScrollBottomListener();
						if(refresh.getTag().toString().equals("0")){
							refresh.setTag(1);
							refresh.setText("加载中");
							try {
								// Bumps the page in the shared pars. Flag stays as last set, so
								// paging continues on the current tab.
								pars = MyJSONObject.setJSONObject(pars, "page", String.valueOf(pars.getInt("page")+1));
								HttpUtil.post(MyGroupSignupActivity.this, url, pars, new complete());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
			}else{
				// The no-content view appears only on the first page when the server's Count is
				// zero or less. An empty later page just marks the end.
				if(pars.getInt1("page") <= 1 && data.getInt1("Count") <= 0){
					MyGroupSignupView.addView(new NoContent(this));
				}
				// Tag 2 stops further loads. The scroll listener was already removed when this
				// request was sent.
				refresh.setTag(2);
				refresh.setText("数据已全部加载完毕");
			}
		}
	}
	//内容事件
	class courseLabelTouchUpInside implements OnClickListener{
		@Override
		public void onClick(View sender) {
			// Opens the detail screen for the tapped card, passing the GroupId stored in its
			// content description.
			Intent intent = new Intent(MyGroupSignupActivity.this, MyGroupContentActivity.class);
			intent.putExtra("id", sender.getContentDescription().toString());
			startActivity(intent);
		}
	}
}
