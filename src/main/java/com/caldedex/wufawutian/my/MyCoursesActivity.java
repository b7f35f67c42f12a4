/*
 * Shows the signed-in user's purchased courses as a hand-positioned list inside a scroll view.
 * onCreate builds a request from the "type" and "Keywords" extras and posts it, and each response
 * is handled by complete on the UI thread. complete builds the scroll container once, then calls
 * createMenuUI (search box, tabs, category chips, sort options) and createMyCoursesUI (rows and a
 * paging label) according to the request's action. Every menu tap, search or scroll to the bottom
 * edits the shared pars object and posts it again, so pars always holds the filters of the list on
 * screen. Row taps open a player, lecture page or browser.
 */
package com.caldedex.wufawutian.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.caldedex.wufawutian.LectureContentActivity;
import com.caldedex.wufawutian.R;
import com.caldedex.wufawutian.VideoPlayerActivity;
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
import com.caldedex.wufawutian.tool.Tool;
import com.caldedex.wufawutian.view.NoContent;
import com.caldedex.wufawutian.view.TopMenu;
import com.caldedex.wufawutian.view.TopSearch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are placed by absolute x/y and sizes rather than by layout rules, so each block reads the
 * bottom edge of the block above it; changing one height means checking every block that is
 * positioned after it.
 */
public class MyCoursesActivity extends Activity {

	private LayoutInflater inflater;
	/**
	 * Created on the first non-null response and kept for the activity's life; its presence marks
	 * that the scroll scaffolding already exists.
	 */
	private MyScrollView myScrollView;
	private MyRelativeLayout parentLayout;
	/**
	 * The container inside the inflated scroll layout that every menu block, the course list and
	 * the paging label are added to.
	 */
	private MyRelativeLayout scrollContentView;
	/**
	 * Tab strip that is built only when the request action is 6; when it is null the sub-menu and
	 * sort bar are positioned from other views.
	 */
	private MyRelativeLayout menuView;
	/**
	 * Category chips; set back to null whenever a top tab is switched so that createMenuUI
	 * rebuilds them from the next response.
	 */
	private MyRelativeLayout subMenuView;
	/**
	 * Sort options bar, built once; it also guards, together with menuView, against building the
	 * search box twice.
	 */
	private MyRelativeLayout orderMenuView;
	/**
	 * Holds the course rows. Removing it and setting it to null starts a fresh list at page 1;
	 * createMyCoursesUI recreates it under the sort bar.
	 */
	private MyRelativeLayout myCoursesView;
	/**
	 * Blue underline under the active top tab; the tab click handler animates it across.
	 */
	private MyRelativeLayout line2;
	/**
	 * Request body shared by every post; tabs, chips, sort labels, search and paging overwrite
	 * single keys in it and send it again.
	 */
	private MyJSONObject pars;
	/**
	 * Paging label kept below the list. Its tag acts as the paging state: 0 means another page may
	 * be requested, 1 means a request is in flight, 2 means nothing more will be loaded.
	 */
	private MyTextView refresh;
	private String sessionId;
	/**
	 * Tag plus content description of the last tapped menu label, used to ignore repeated taps on
	 * the same label.
	 */
	private String checkID;
	/**
	 * Stays null unless a session id was found in onCreate, and every later post reuses it.
	 */
	private String url;
	/**
	 * Screen density factor; every pixel size in this class is a base size multiplied by it.
	 */
	private static float FZ_Scale;
	private static int leftTopSpace;
	private TopMenu topMenu;
	/**
	 * 0 is the default listing, 1 and 2 switch the request action, title, image aspect and JSON
	 * keys used for each row.
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		inflater = this.getLayoutInflater();
		FZ_Scale = DensityUtil.getScale(this);
		// Standard margin in pixels, used for gaps, paddings and separator heights; for example, a
		// base blank of 10 at a scale of 2 gives 20.
		leftTopSpace = (int) (Config.blank * FZ_Scale);
		
		Intent intent = getIntent();
		// A Keywords extra overrides this to type 2 below, so a keyword search always lists with
		// the type-2 request.
		type = intent.getIntExtra("type", 0);
		String Keywords = intent.getStringExtra("Keywords");
		if(Keywords != null){
			type = 2;
		}
		
		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// 自定义RelativeLayout
		parentLayout = new MyRelativeLayout(this);
		parentLayout.setLayoutParams(relativeLayoutParams);
		setContentView(parentLayout);
		parentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		
		// The session id is stored in the local file "data"; when it is null or empty no request
		// is sent, and the page shows only the top bar.
		sessionId = FileSystems.read(this, "data");
		// Starts as "0", which no menu label id can equal because every id is a tag digit followed
		// by a description, such as "012".
		checkID = "0";
		String t = "我的直播课";
		
		try {
			// Type 0 default: action 12 with no tab or order keys, so complete shows the list
			// without any menu.
			pars = new MyJSONObject("{action:12,sessionId:\""+sessionId+"\",page:1}");
			
			if(type == 1){
				t = "我的微课";
				// Type 1 uses action 11 with sort order 1, which gets the search box and the sort
				// bar but no tabs or category chips.
				pars = new MyJSONObject("{action:11,OrderId:1,sessionId:\""+sessionId+"\",page:1}");
			}else if(type == 2){
				t = "我的专题课";
				// Type 2 uses action 6 and starts on Type 12; default 0 lets complete swap once to
				// Type 13 when the first answer is empty.
				pars = new MyJSONObject("{default:0,action:6,Type:12,OrderId:1,sessionId:\""+sessionId+"\",page:1}");
				if (Keywords != null) {
					pars.put("Keywords", Keywords);
				}
			}
			
		} catch (JSONException e) {}
		
		// Added before the scroll view because complete places the scroll view at the top bar's
		// bottom edge.
		topMenu = new TopMenu(this, t);
		parentLayout.addView(topMenu);
		
		// 登录中获取信息
		if (sessionId != null && sessionId.equals("") == false) {
			// Every request in this class goes to this same endpoint, and only the body in pars
			// changes.
			url = "Member.ashx";
			// Each post takes a new complete instance, and complete dispatches on the action then
			// in pars rather than on the request that produced the response.
			HttpUtil.post(this, url, pars, new complete());
		}
	}

	/**
	 * Handles each list response. The network callback is moved to the UI thread because every
	 * step here creates or moves views.
	 */
	@SuppressLint("InflateParams")
	public class complete implements HttpUtil.OnComplete {
		@Override
		public void onComplete(final MyJSONObject jsonObject) {
			MyCoursesActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// 判断是否获取到值
					if (jsonObject == null) {
						// A null response leaves the screen unchanged and, when it follows a
						// scroll, leaves the paging label at tag 1, so no further pages are
						// requested.
						return;
					}
					
					
					// Only the first response builds the scroll view, so later pages and filter
					// changes reuse it.
					if (myScrollView == null) {
						myScrollView = (MyScrollView) inflater.inflate(R.layout.activity_main, null);
						// The scroll view's top sits at the bottom of the top bar, and its height
						// below fills the remaining screen, e.g. 1920 − 50 status bar − 150 top
						// bar = 1720.
						myScrollView.setY(topMenu.getY() + topMenu.getLayoutParams().height);

						LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
								(int) (DensityUtil.getHeight(MyCoursesActivity.this)
										- DensityUtil.getStatusBarHeight(MyCoursesActivity.this)
										- (topMenu.getY() + topMenu.getLayoutParams().height)));

						myScrollView.setLayoutParams(lparams);
						parentLayout.addView(myScrollView);
						// Looked up in the activity after the inflated layout is attached, so the
						// addView call above must come first.
						scrollContentView = (MyRelativeLayout) findViewById(R.id.relativeLayout);

						refresh = new MyTextView(MyCoursesActivity.this);
						RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
								LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						// Starts one screen height down, off the visible area, until
						// createMyCoursesUI moves it under the rows.
						relativeLayoutParams.setMargins(0, DensityUtil.getHeight(MyCoursesActivity.this), 0, 0);
						refresh.setGravity(Gravity.CENTER);
						refresh.setTextColor(Color.parseColor("#999999"));
						refresh.setTextSize(12);
						refresh.setLayoutParams(relativeLayoutParams);
						scrollContentView.addView(refresh);
					}
					try {
						// The action was stored as a number and is compared here as text; only 11
						// and 6 get menus, and 12 draws just the list.
						String action = pars.getString("action");
						if (action.equals("12")) {
							createMyCoursesUI(jsonObject);
						} else if (action.equals("11")) {
							createMenuUI(jsonObject, action);
							createMyCoursesUI(jsonObject);
						} else if (action.equals("6")){
							// 如果没直播 但有专题 跳转到专题
							if(pars.getInt1("Type") == 12 && pars.getInt1("default") == 0 && jsonObject.getInt1("Count") == 0 && jsonObject.getInt1("CourseCount") > 0){
								// Switches the tab to Type 13 and marks default as 1, so this
								// fallback fires at most once; the follow-up response then takes
								// the else branch and draws the menus.
								pars.put("default", 1);
								pars.put("Type", 13);
								HttpUtil.post(MyCoursesActivity.this, url, pars, new complete());
							}else{
								createMenuUI(jsonObject, action);
								createMyCoursesUI(jsonObject);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});

		}
	}

	// 生成顶部菜单
	void createMenuUI(MyJSONObject dic, String action) {
		// Tracks the last grey separator this call created, so the sort bar can sit below it when
		// there is no sub-menu; it stays null on calls after the first.
		MyRelativeLayout line1 = null;
		// True only on the first menu build, so the search box, separators and tabs are created
		// once per activity.
		if (menuView == null && orderMenuView == null) {
			// 灰色线1
			line1 = new MyRelativeLayout(
					this,
					0,
					0,
					DensityUtil.getWidth(this),
					1 * FZ_Scale);
			line1.setBackgroundColor(Color.parseColor("#eaeaea"));
			scrollContentView.addView(line1);
			
			// Pulled up by 7 scaled pixels so it overlaps the thin line above it.
			final TopSearch searchView = new TopSearch(this, "搜索我购买的课程");
			searchView.setY(
					line1.getY() + line1.getLayoutParams().height - 7 * FZ_Scale);
			searchView.setBackgroundColor(Color.parseColor("#ffffff"));
			
			scrollContentView.addView(searchView);
			
			
			// The search box is read by a fixed view id from the TopSearch layout.
			final EditText editText1 = (EditText) searchView.findViewById(R.id.editText1);
			editText1.setOnEditorActionListener(new OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					
					// Accepts both the keyboard's search action and a hardware Enter key; event is
					// null for the editor-action path, hence the check.
					if (actionId == EditorInfo.IME_ACTION_SEARCH
							|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
						// 关闭软键盘
						InputMethodManager manager = ((InputMethodManager) MyCoursesActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE));
						manager.hideSoftInputFromWindow(editText1.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						
						// The old rows are removed so the new results start from an empty list at
						// page 1.
						if (myCoursesView != null) {
							((ViewGroup) myCoursesView.getParent()).removeView(myCoursesView);
						}
						myCoursesView = null;
						// 重置页
						pars = MyJSONObject.setJSONObject(pars, "page", "1");
						// The text replaces any earlier Keywords, including one passed in the
						// intent; an empty box sends an empty keyword.
						pars = MyJSONObject.setJSONObject(pars, "Keywords", editText1.getText().toString());
						// Other filters (Type, classid, OrderId) stay in pars, so the search runs
						// inside the current tab, category and sort.
						HttpUtil.post(MyCoursesActivity.this, url, pars, new complete());
						
						return true;
					}
					return false;
				}
			});
			
			// 灰色线2
			line1 = new MyRelativeLayout(
					this,
					0,
					searchView.getY() + searchView.getLayoutParams().height + 4 * FZ_Scale,
					DensityUtil.getWidth(this),
					leftTopSpace);
			line1.setBackgroundColor(Color.parseColor("#eeeeee"));
			scrollContentView.addView(line1);

			// Tabs are built only for action 6, which is the type-2 request.
			if (action.equals("6")) {
				// menu View
				menuView = new MyRelativeLayout(
						this,
						0,
						line1.getY() + line1.getLayoutParams().height,
						DensityUtil.getWidth(this),
						77 * FZ_Scale);

				// 套餐课
				MyTextView titleLb = new MyTextView(this,
						0,
						leftTopSpace,
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				titleLb.setBoldofSize(15);
				titleLb.setTextColor(Color.parseColor("#00a0ea"));
				titleLb.setGravity(Gravity.CENTER);
				titleLb.setContentDescription("12");
				titleLb.setTag(0);
				titleLb.setText("套餐课");

				// Centers the label within the left half: with a 720-pixel width and a 100-pixel
				// label, x = (360 − 100) / 2 = 130.
				titleLb.setX(((DensityUtil.getWidth(this) / 2 - titleLb.getWidth1()) / 2));
				titleLb.setOnClickListener(new menuLabelTouchUpInside());
				menuView.addView(titleLb);
				
				// 如果当前不是套餐课 则套餐课变灰色
				if(pars.getInt1("Type") != 12){
					// Type is 13 after the empty-result fallback or after a tap, so the left tab
					// is shown grey in that case.
					titleLb.setTextColor(Color.parseColor("#888888"));
				}
				
				
				// 灰线
				MyRelativeLayout line3 = new MyRelativeLayout(
						this,
						(DensityUtil.getWidth(this) / 2 - leftTopSpace),
						leftTopSpace,
						1 * FZ_Scale,
						titleLb.getHeight1());
				// The thin vertical divider sits a margin left of the screen center and is as tall
				// as the tab label.
				line3.setBackgroundColor(Color.parseColor("#eeeeee"));
				menuView.addView(line3);
				
				// Starts under the left tab with its width; it is moved under the right tab below
				// when Type is not 12.
				line2 = new MyRelativeLayout(
						this,
						titleLb.getX(),
						titleLb.getY() + titleLb.getHeight1() + leftTopSpace,
						titleLb.getWidth1(),
						3 * FZ_Scale);
				line2.setBackgroundColor(Color.parseColor("#00a0ea"));
				menuView.addView(line2);
				
				// 单课
				MyTextView titleLb1 = new MyTextView(this,
						(float)(DensityUtil.getWidth(this) - (90 * FZ_Scale)) / 4 * 3,
						leftTopSpace,
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				titleLb1.setBoldofSize(15);
				titleLb1.setTextColor(Color.parseColor("#888888"));
				titleLb1.setGravity(Gravity.CENTER);
				titleLb1.setContentDescription("13");
				titleLb1.setTag(0);
				titleLb1.setText("我的单课");
				
				// Same centering as the left tab but offset by half the screen: for 720 and a
				// 100-pixel label, 360 + 130 = 490.
				titleLb1.setX((DensityUtil.getWidth(this) / 2) + ((DensityUtil.getWidth(this) / 2 - titleLb1.getWidth1()) / 2));
				titleLb1.setOnClickListener(new menuLabelTouchUpInside());
				menuView.addView(titleLb1);
				
				// 如果当前不是套餐课 则单课变蓝色
				if(pars.getInt1("Type") != 12){
					titleLb1.setTextColor(Color.parseColor("#00a0ea"));
					// Moves the underline under this tab so the highlight matches the Type being
					// listed.
					line2.setFrame(titleLb1.getX(), titleLb1.getY() + titleLb1.getHeight1() + leftTopSpace, titleLb1.getWidth1(), 3 * FZ_Scale);
				}
				
				// 分隔线
				line1 = new MyRelativeLayout(
						this,
						0,
						line2.getY() + line2.getLayoutParams().height,
						DensityUtil.getWidth(this),
						1 * FZ_Scale);
				line1.setBackgroundColor(Color.parseColor("#eeeeee"));
				menuView.addView(line1);
				// The strip's height is cut down to end at its bottom separator, so blocks below
				// it start right there.
				menuView.setLayoutParams(menuView.getLayoutParams().width, line1.getY() + line1.getLayoutParams().height);
				scrollContentView.addView(menuView);
			}
		}

		// Also runs on later responses after a tab switch has cleared subMenuView, so the chips
		// match the new tab's PackNameList.
		if (action.equals("6") && subMenuView == null) {
			subMenuView = new MyRelativeLayout(this,
					0,
					menuView.getY() + menuView.getLayoutParams().height,
					DensityUtil.getWidth(this),
					80 * FZ_Scale);

			// 全部
			MyTextView titleLb = new MyTextView(this,
					leftTopSpace,
					leftTopSpace,
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT,
					(int) (leftTopSpace) / 2,
					1, "#00a0ea");
			titleLb.setBoldofSize(12);
			titleLb.setTextColor(Color.parseColor("#00a0ea"));
			titleLb.setGravity(Gravity.CENTER);
			titleLb.setContentDescription("0");
			titleLb.setTag(1);
			titleLb.setText("全部");

			titleLb.setFrame(
					titleLb.getX(),
					titleLb.getY(),
					(float) (titleLb.getWidth1() + leftTopSpace * 1.5),
					titleLb.getHeight1() + leftTopSpace / 2);
			
			// The frame adds 1.5 margins to the width and half a margin to the height of the
			// measured text, giving the chip its padding.
			titleLb.setOnClickListener(new menuLabelTouchUpInside());
			subMenuView.addView(titleLb);
			// PackNameList may be missing or not an array; then only the 全部 chip is shown.
			Object ParentCourseClass = null;
			try {
				ParentCourseClass = dic.get("PackNameList");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Each entry needs "id" and "name"; an entry that fails to read leaves subData null.
			if (ParentCourseClass instanceof JSONArray) {
				JSONArray jsonObject = (JSONArray) ParentCourseClass;
				for (int i = 0; i < jsonObject.length(); i++) {
					JSONObject subData = null;
					try {
						subData = jsonObject.getJSONObject(i);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// Each chip starts one margin to the right of the previous chip and on the
					// same row.
					titleLb = new MyTextView(
							this,
							titleLb.getX() + titleLb.getLayoutParams().width + leftTopSpace,
							titleLb.getY(),
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT,
							(int) (leftTopSpace) / 2,
							1,
							"#888888");
					titleLb.setBoldofSize(12);
					titleLb.setTextColor(Color.parseColor("#999999"));
					titleLb.setGravity(Gravity.CENTER);
					try {
						titleLb.setContentDescription(subData.getString("id"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					titleLb.setTag(1);
					try {
						titleLb.setText(subData.getString("name"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					titleLb.setOnClickListener(new menuLabelTouchUpInside());

					titleLb.setFrame(
							titleLb.getX(),
							titleLb.getY(),
							(float) (titleLb.getWidth1() + leftTopSpace * 1.5),
							titleLb.getHeight1() + leftTopSpace / 2);
					

					// 超出宽度就换行
					if (titleLb.getX() + titleLb.getLayoutParams().width > DensityUtil.getWidth(this)) {
						// A chip that would cross the right edge moves to the left margin one row
						// lower, and later chips follow from there because they read its position.
						titleLb.setFrame(leftTopSpace, titleLb.getY() + titleLb.getLayoutParams().height + leftTopSpace, titleLb.getLayoutParams().width, titleLb.getLayoutParams().height);
					}

					subMenuView.addView(titleLb);
				}
			}

			// The grey bar goes under the last chip, so its y grows with the number of wrapped
			// rows.
			line1 = new MyRelativeLayout(this,
					0,
					titleLb.getY() + titleLb.getLayoutParams().height + leftTopSpace,
					DensityUtil.getWidth(this),
					leftTopSpace);
			line1.setBackgroundColor(Color.parseColor("#eeeeee"));
			subMenuView.addView(line1);

			// The sub-menu height is reset to end at that bar, so its height matches the rows
			// drawn.
			subMenuView.setFrame(
					subMenuView.getX(),
					subMenuView.getY(),
					subMenuView.getLayoutParams().width,
					line1.getY() + line1.getLayoutParams().height);
			scrollContentView.addView(subMenuView);
		}

		// Chooses where the sort bar starts: under the chips when they exist, otherwise under the
		// last separator made in this call, otherwise 0.
		int yy = 0;
		if (subMenuView != null) {
			yy = (int) (subMenuView.getY() + subMenuView.getLayoutParams().height);
		} else if (line1 != null) {
			yy = (int) (line1.getY() + line1.getLayoutParams().height);
		}

		// 顺序菜单
		MyTextView titleLb1;
		// The sort bar is built once; later calls only move it.
		if (orderMenuView == null) {
			orderMenuView = new MyRelativeLayout(
					this,
					0,
					yy,
					DensityUtil.getWidth(this),
					80 * FZ_Scale);
			MyTextView titleLb = new MyTextView(
					this,
					(float) (leftTopSpace * 1.2),
					(float) (leftTopSpace * 1.4),
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			titleLb.setBoldofSize(13);
			titleLb.setTextColor(Color.parseColor("#00a0ea"));
			titleLb.setGravity(Gravity.CENTER);
			titleLb.setContentDescription("1");
			titleLb.setTag(2);
			titleLb.setText("按最近学习");
			titleLb.setOnClickListener(new menuLabelTouchUpInside());
			orderMenuView.addView(titleLb);

			// Spreads four labels over the row, assuming each is about as wide as the first: width
			// 720, label 120 and margin 20 give (720 − 456 − 48) / 3 = 72 pixels between labels.
			int w = (int)((DensityUtil.getWidth(this) - (titleLb.getWidth1() * 3.8) - (leftTopSpace * 1.2 * 2)) / 3);

			// The second and third labels are forced to the first label's size so the spacing
			// stays even.
			titleLb1 = new MyTextView(
					this,
					titleLb.getX() + titleLb.getWidth1() + w,
					titleLb.getY(),
					titleLb.getWidth1(),
					titleLb.getHeight1());
			titleLb1.setBoldofSize(13);
			titleLb1.setTextColor(Color.parseColor("#888888"));
			titleLb1.setGravity(Gravity.CENTER);
			titleLb1.setContentDescription("2");
			titleLb1.setTag(2);
			titleLb1.setText("按课程最新");
			titleLb1.setOnClickListener(new menuLabelTouchUpInside());
			orderMenuView.addView(titleLb1);

			// Each label starts at the previous label's right edge plus the gap w.
			titleLb1 = new MyTextView(
					this,
					titleLb1.getX() + titleLb1.getLayoutParams().width + w,
					titleLb1.getY(),
					titleLb1.getLayoutParams().width,
					titleLb1.getLayoutParams().height);
			titleLb1.setBoldofSize(13);
			titleLb1.setTextColor(Color.parseColor("#888888"));
			titleLb1.setGravity(Gravity.CENTER);
			titleLb1.setContentDescription("3");
			titleLb1.setTag(2);
			titleLb1.setText("按学习进度");
			titleLb1.setOnClickListener(new menuLabelTouchUpInside());
			orderMenuView.addView(titleLb1);

			// The last label wraps its own width, so long text is not clipped.
			titleLb1 = new MyTextView(
					this,
					titleLb1.getX() + titleLb1.getLayoutParams().width + w,
					titleLb1.getY(),
					LayoutParams.WRAP_CONTENT,
					titleLb1.getLayoutParams().height);
			titleLb1.setBoldofSize(13);
			titleLb1.setTextColor(Color.parseColor("#888888"));
			titleLb1.setGravity(Gravity.CENTER);
			titleLb1.setContentDescription("4");
			titleLb1.setTag(2);
			titleLb1.setText("按有效期");
			titleLb1.setOnClickListener(new menuLabelTouchUpInside());
			orderMenuView.addView(titleLb1);

			line1 = new MyRelativeLayout(this,
					0,
					titleLb1.getY() + titleLb1.getLayoutParams().height + leftTopSpace,
					DensityUtil.getWidth(this),
					1 * FZ_Scale);
			line1.setBackgroundColor(Color.parseColor("#eeeeee"));
			orderMenuView.addView(line1);

			// Height is set to end at the bottom line so the course list can start right below it.
			orderMenuView.setLayoutParams(orderMenuView.getLayoutParams().width, line1.getY() + line1.getLayoutParams().height);
			scrollContentView.addView(orderMenuView);
		} else if (orderMenuView != null && subMenuView != null) {
			// A rebuilt sub-menu can have a different number of chip rows, so the sort bar is
			// moved to its new bottom.
			orderMenuView.setY(yy);
		}
	}

	// 生成我的课程列表
	@SuppressWarnings("deprecation")
	void createMyCoursesUI(MyJSONObject data) {

		// An empty response object draws nothing and leaves the paging state unchanged; a
		// non-empty one is expected to carry a DataList array.
		if (data.length() > 0) {
			JSONArray jsonObject = null;
			try {
				jsonObject = data.getJSONArray("DataList");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// A new list starts under the sort bar, or at 0 when the request has no menus; later
			// pages append to the existing one.
			if (myCoursesView == null) {
				float y = 0;
				if (orderMenuView != null) {
					y = orderMenuView.getY() + orderMenuView.getLayoutParams().height;
				}
				myCoursesView = new MyRelativeLayout(this, 0, y, DensityUtil.getWidth(this),
						DensityUtil.getHeight(this));
				scrollContentView.addView(myCoursesView);
			}
			// A non-empty page appends rows and re-arms paging, and an empty page ends paging.
			if (jsonObject.length() > 0) {
				int imageWidth = (int) (100 * FZ_Scale);
				// Keeps the image at 16:9: a scale of 2 gives 200 wide and 200 × 9 / 16 = 112
				// high, with the integer division dropping the fraction.
				int imageHeight = imageWidth * 9 / 16;
				for (int i = 0; i < jsonObject.length(); i++) {
					JSONObject subData = null;
					try {
						subData = jsonObject.getJSONObject(i);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// Each row starts at the bottom of the last row already in the list, which is
					// how later pages continue below earlier ones.
					MyRelativeLayout rl = new MyRelativeLayout(this, 0,
							myCoursesView.getChildCount() == 0 ? 0
									: (myCoursesView.getChildAt(myCoursesView.getChildCount() - 1).getY()
											+ myCoursesView.getChildAt(myCoursesView.getChildCount() - 1)
													.getLayoutParams().height),
							DensityUtil.getWidth(this), imageHeight + (80 * FZ_Scale));

					// Tag 0 makes a tap on the row open the video player; type 0 changes it to 2
					// further down.
					rl.setTag(0);

					// For type 0 the image box is square plus a 30-pixel caption strip; otherwise
					// it is 16:9 plus the strip.
					MyRelativeLayout imageArea = new MyRelativeLayout(this, leftTopSpace,
							leftTopSpace,
							imageWidth,
							type == 0 ? (imageWidth + (30 * FZ_Scale)) : (imageHeight + (30 * FZ_Scale)),
							(int) (leftTopSpace) / 2, 0,
							"#888888");
					imageArea.masksColor = "#ffffff";
					rl.addView(imageArea);

					// The image height matches its box minus the caption strip.
					MyImageView img = new MyImageView(this, 0, 0, imageWidth, type == 0 ? imageWidth : imageHeight);
					try {
						// The image key differs in case between the two response shapes: "Picurl"
						// for type 0 and "picurl" otherwise.
						img.setImageURL(subData.getString(type == 0 ? "Picurl" : "picurl"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					imageArea.addView(img);

					// The type-0 "new" badge shows the IsNew text itself unless it is "0", placed
					// two margins above the image's bottom.
					if (type == 0) {
						try {
							// 新课
							if (!subData.getString("IsNew").contentEquals("0")) {
								MyTextView titleLb = new MyTextView(this,
										leftTopSpace - 1 * FZ_Scale,
										img.getLayoutParams().height - leftTopSpace * 2,
										(40 * FZ_Scale),
										(20 * FZ_Scale),
										(2 * FZ_Scale),
										0,
										"#00a0ea");
								titleLb.setGravity(Gravity.CENTER);
								titleLb.setTextSize(12);
								titleLb.setTextColor(Color.parseColor("#ffffff"));
								titleLb.setText(subData.getString("IsNew"));
								rl.addView(titleLb);
							}
						} catch (JSONException e1) {}
					}

					// The caption strip sits right under the image inside the image box.
					MyTextView titleLb = new MyTextView(this, img.getX(),
							img.getY() + img.getLayoutParams().height,
							imageWidth,
							(30 * FZ_Scale));
					titleLb.setBackgroundColor(Color.parseColor("#eeeeee"));
					titleLb.setGravity(Gravity.CENTER);
					titleLb.setTextSize(12);
					titleLb.setTextColor(Color.parseColor("#888888"));
					try {
						titleLb.setText("还剩" + subData.getString("Expday") + "天学期");
					} catch (JSONException e1) {}

					if (type == 0) {

						// For type 0 the image is stretched over the caption too, with FIT_XY
						// filling that height, and the caption is recolored by Flag: 1 blue, 2
						// red, 3 dark grey; its text becomes FlagTxt.
						img.setLayoutParams(new RelativeLayout.LayoutParams(img.getLayoutParams().width,
								img.getLayoutParams().height + titleLb.getLayoutParams().height));
						img.setScaleType(ImageView.ScaleType.FIT_XY);
						int Flag = 0;
						try {
							Flag = subData.getInt("Flag");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						if (Flag == 1) {
							titleLb.setTextColor(Color.parseColor("#009fe9"));
						} else if (Flag == 2) {
							titleLb.setTextColor(Color.parseColor("#ff3859"));
						} else if (Flag == 3) {
							titleLb.setTextColor(Color.parseColor("#676767"));
						}

						try {
							titleLb.setText(subData.getString("FlagTxt"));
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
					// The caption is added after the image, so it draws on top of the stretched
					// type-0 image.
					imageArea.addView(titleLb);

					// The name fills from the image's right side, past a gap of margin / 1.3, to
					// one margin short of the row's right edge.
					titleLb = new MyTextView(this,
							(float) (imageArea.getX() + imageArea.getLayoutParams().width + leftTopSpace / 1.3),
							imageArea.getY(),
							(float) (rl.getLayoutParams().width - (imageArea.getX() + imageArea.getLayoutParams().width
									+ leftTopSpace / 1.3 + leftTopSpace)),
							LayoutParams.WRAP_CONTENT);
					titleLb.setBoldofSize(14);
					titleLb.setTextColor(Color.parseColor("#4b4b4b"));
					try {
						// Type 0 reads "CourseName", while the others read "name".
						titleLb.setText(subData.getString(type == 0 ? "CourseName" : "name"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					rl.addView(titleLb);

					// The second line starts one margin below the name's height.
					titleLb = new MyTextView(this,
							titleLb.getX(),
							titleLb.getY() + titleLb.getHeight2() + leftTopSpace,
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					titleLb.setTextSize(11);
					titleLb.setTextColor(Color.parseColor("#00a0ea"));
					try {
						titleLb.setText((type == 0 ? "直播时长:" + subData.getString("ShowDurationTxt")
								: "已学习" + subData.getString("OverStudyTime")));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					rl.addView(titleLb);

					// For type 0 the same label is restyled as a grey outlined chip and its text
					// replaced with the expected total duration.
					if (type == 0) {
						titleLb.radius = 3 * FZ_Scale;
						titleLb.paintType = 1;
						titleLb.paintColor = "#999999";
						titleLb.setGravity(Gravity.CENTER);
						titleLb.setTextColor(Color.parseColor("#999999"));
						try {
							titleLb.setText("预计总" + subData.getString("ShowDurationTxt"));
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						titleLb.setFrame(
								titleLb.getX(),
								titleLb.getY(),
								titleLb.getWidth1() + leftTopSpace,
								titleLb.getHeight1() + leftTopSpace / 2);
					}

					// Placed right after the previous label: a blank for type 0, or "/" plus the
					// total duration, reading as studied/total.
					titleLb = new MyTextView(this,
							titleLb.getX() + titleLb.getWidth1(),
							titleLb.getY(),
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					titleLb.setTextSize(11);
					titleLb.setTextColor(Color.parseColor("#888888"));
					try {
						titleLb.setText((type == 0 ? " " : "/" + subData.getString("TotalDuration")));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					rl.addView(titleLb);

					try {
						// A non-zero StudyFlag adds a gold 已学完 chip after that label; a missing
						// key adds nothing.
						if (subData.getInt("StudyFlag") != 0) {
							// 已学完标签
							MyTextView doneLb = new MyTextView(this,
									titleLb.getX() + titleLb.getWidth1(),
									titleLb.getY(),
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
							doneLb.setGravity(Gravity.CENTER);
							doneLb.radius = 4 * FZ_Scale;
							doneLb.paintType = 1;
							doneLb.paintColor = "#deb510";

							doneLb.setTextSize(8);
							doneLb.setTextColor(Color.parseColor("#deb510"));
							doneLb.setText("已学完");
							doneLb.setFrame(
									doneLb.getX() + leftTopSpace / 2,
									doneLb.getY(),
									doneLb.getWidth1() + leftTopSpace,
									doneLb.getHeight2() + leftTopSpace / 2);
							rl.addView(doneLb);
						}
					} catch (JSONException e1) {}

					// For course state "2", the blank label becomes a blue outlined state chip,
					// shifted two margins right.
					if (type == 0) {
						try {
							if (subData.getString("CourseState").contentEquals("2")) {
								titleLb.radius = 3 * FZ_Scale;
								titleLb.paintType = 1;
								titleLb.paintColor = "#00a0ea";
								titleLb.setGravity(Gravity.CENTER);
								titleLb.setTextColor(Color.parseColor("#00a0ea"));
								titleLb.setText(subData.getString("CourseStateTxt"));
								titleLb.setFrame(
										titleLb.getX() + (leftTopSpace * 2),
										titleLb.getY(),
										titleLb.getWidth1() + leftTopSpace,
										titleLb.getHeight1() + leftTopSpace / 2);
							}
						} catch (JSONException e1) {}

						// Type 0 adds a line with the lecture number, title and start time below
						// the chips.
						titleLb = new MyTextView(this,
								(float) (imageArea.getX() + imageArea.getLayoutParams().width + leftTopSpace / 1.3),
								titleLb.getY() + titleLb.getHeight2() + leftTopSpace,
								rl.getLayoutParams().width - (imageArea.getX() + imageArea.getLayoutParams().width
										+ leftTopSpace),
								LayoutParams.WRAP_CONTENT);
						titleLb.setTextSize(12);
						titleLb.setTextColor(Color.parseColor("#999999"));
						rl.addView(titleLb);
						try {

							titleLb.setText("第" + subData.getString("LiveProgress") + "讲: "
									+ subData.getString("Title") + "/" + subData.getString("StartDateTime"));
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}

					// Action button under the last text line, spanning the text column; its fill
					// color is set through paintColor.
					titleLb = new MyTextView(
							this,
							(float) (imageArea.getX() + imageArea.getLayoutParams().width + leftTopSpace / 1.2),
							titleLb.getY() + titleLb.getHeight2() + (leftTopSpace / 2),
							(float) (rl.getLayoutParams().width
									- (imageArea.getX() + imageArea.getLayoutParams().width + leftTopSpace / 1.2
											+ leftTopSpace)),
							30 * FZ_Scale,
							((int) (leftTopSpace)) / 2,
							0,
							"#00a0ea");
					titleLb.setGravity(Gravity.CENTER);
					titleLb.setTextSize(11);
					titleLb.setTextColor(Color.parseColor("#ffffff"));
					rl.addView(titleLb);

					try {
						// A StudyFlag of 0 gives 立即学习 (study now) in blue; any other value gives
						// 重新学习 (study again) in gold.
						if (subData.getInt("StudyFlag") == 0) {
							titleLb.setText("立即学习");
						} else {
							titleLb.paintColor = "#deb510";
							titleLb.setText("重新学习");
						}
					} catch (JSONException e1) {}

					if (type == 0) {
						// Type-0 rows open the lecture page (the default branch of
						// courseLabelTouchUpInside) instead of the player.
						rl.setTag(2);
						int Flag = 0;
						try {
							Flag = subData.getInt("Flag");
							titleLb.setText(subData.getString("FlagTxt"));
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						// For type 0 the button text becomes FlagTxt; only Flag 2 makes it blue
						// and tappable, opening LiveLinks in the browser.
						if (Flag == 2) {
							titleLb.setPaintColor("#00a0ea");
							titleLb.setTag(1);
							try {
								titleLb.setContentDescription(subData.getString("LiveLinks"));
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							titleLb.setOnClickListener(new courseLabelTouchUpInside());
						} else {
							titleLb.setPaintColor("#999999");
						}

						try {
							// 课程状态为2时 加一个学习已上线课的按钮
							if (subData.getString("CourseState").contentEquals("2")) {
								// Shrinks the button to its text plus padding so a second button
								// fits beside it.
								titleLb.setLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
								titleLb.setLayoutParams(titleLb.getWidth1() + leftTopSpace,
										titleLb.getHeight1() + leftTopSpace / 2);

								// The extra button goes right after the shrunk one, with tag 0, so
								// it opens the player for CourseId.
								titleLb = new MyTextView(this, (float) (titleLb.getX() + titleLb.getLayoutParams().width
										+ leftTopSpace / 1.2), titleLb.getY(), LayoutParams.WRAP_CONTENT,
										LayoutParams.WRAP_CONTENT, ((int) (leftTopSpace)) / 2, 0, "#00a0ea");
								titleLb.setGravity(Gravity.CENTER);
								titleLb.setTextSize(11);
								titleLb.setTextColor(Color.parseColor("#ffffff"));
								titleLb.setText("学习已上线课");
								titleLb.setLayoutParams(titleLb.getWidth1() + leftTopSpace,
										titleLb.getHeight1() + leftTopSpace / 2);
								rl.addView(titleLb);
								titleLb.setTag(0);

								try {
									titleLb.setContentDescription(subData.getString(type == 0 ? "CourseId" : "id"));
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								titleLb.setOnClickListener(new courseLabelTouchUpInside());
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}

					// The row separator goes one margin below whichever ends lower, the last text
					// or button or the image box: e.g. text ending at 150 and image at 170 with a
					// margin of 20 puts it at 190.
					MyRelativeLayout line1 = new MyRelativeLayout(this,
							0,
							titleLb.getY() + titleLb.getLayoutParams().height + leftTopSpace < imageArea.getY()
									+ imageArea.getLayoutParams().height + leftTopSpace
											? imageArea.getY() + imageArea.getLayoutParams().height + leftTopSpace
											: titleLb.getY() + titleLb.getLayoutParams().height + leftTopSpace,
							DensityUtil.getWidth(this),
							1 * FZ_Scale);

					line1.setBackgroundColor(Color.parseColor("#e6e6e6"));
					rl.addView(line1);

					try {

						// The row's id for the click handler: "CourseId" for type 0, "id"
						// otherwise.
						rl.setContentDescription(subData.getString(type == 0 ? "CourseId" : "id"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					rl.setOnClickListener(new courseLabelTouchUpInside());
					// The row's height is cut to end at its separator, so the next row's y (read
					// from this row) starts there.
					rl.setFrame(
							rl.getX(),
							rl.getY(),
							rl.getLayoutParams().width,
							line1.getY() + line1.getLayoutParams().height);
					// The list grows to one margin below this row, and the scroll content and
					// paging label depend on this height.
					myCoursesView.setFrame(
							myCoursesView.getX(),
							myCoursesView.getY(),
							myCoursesView.getLayoutParams().width,
							rl.getY() + rl.getLayoutParams().height + leftTopSpace);
					myCoursesView.addView(rl);
				}
				// Keeps the paging label under the list, but never above one screen height, so it
				// stays off-screen while the list is short.
				RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) refresh
						.getLayoutParams();
				relativeLayoutParams.setMargins(0,
						(int) ((myCoursesView.getY()
								+ myCoursesView.getLayoutParams().height) > DensityUtil.getHeight(this)
										? (myCoursesView.getY() + myCoursesView.getLayoutParams().height)
										: DensityUtil.getHeight(this)),
						0, 0);
				refresh.bringToFront();
				refresh.setLayoutParams(relativeLayoutParams);
				refresh.setText("加载下一页");
				refresh.setTag(0);

				// The listener is set again after each non-empty page and removes itself when it
				// fires, so one scroll loads at most one page.
				myScrollView.setOnMyScrollBottomListener(new MyScrollView.OnMyScrollBottomListener() {
					@Override
					public void onMyScrollBottom(MyScrollView scrollView) {
						if (myCoursesView == null) {
							return;
						}
						RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) refresh
								.getLayoutParams();
						relativeLayoutParams.setMargins(0,
								(int) ((myCoursesView.getY()
										+ myCoursesView.getLayoutParams().height) > DensityUtil
												.getHeight(MyCoursesActivity.this)
														? (myCoursesView.getY()
																+ myCoursesView.getLayoutParams().height)
														: DensityUtil.getHeight(MyCoursesActivity.this)),
								0, 0);
						// Removed before posting, so repeated bottom events during the load send
						// nothing more.
						scrollView.removeOnMyScrollBottomListener();
						// Only tag 0 loads; tag 1 (loading) and tag 2 (finished) are ignored.
						if (refresh.getTag().toString().equals("0")) {
							refresh.setTag(1);
							refresh.setText("加载中");
							try {
								// Increments the page number, e.g. 2 becomes 3; the response
								// appends rows to the same list because myCoursesView is kept.
								pars = MyJSONObject.setJSONObject(pars, "page", String.valueOf(pars.getInt("page") + 1));
								HttpUtil.post(MyCoursesActivity.this, url, pars, new complete());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
				
			}else {
				// 如果是第一页并且没有得到数据
				if (pars.getInt1("page") <= 1 && data.getInt1("Count") <= 0) {
					// The empty-state view appears only when the first page has no rows and Count
					// is not above zero; an empty later page just ends paging.
					myCoursesView.addView(new NoContent(MyCoursesActivity.this));
				}
				// Tag 2 marks the end, and the scroll listener was already removed when this page
				// was requested, so no more pages are fetched.
				refresh.setTag(2);
				refresh.setText("数据已全部加载完毕");
			}
		}
	}
	
	/**
	 * Handles taps on every menu label. The view's tag selects the menu: 0 top tabs, 1 category
	 * chips, 2 sort options; the content description holds the value sent.
	 */
	class menuLabelTouchUpInside implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			InputMethodManager manager = ((InputMethodManager) MyCoursesActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE));
			manager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			
			final MyTextView label = (MyTextView) v;

			// Combines menu and value, e.g. tag 2 with "3" gives "23", so equal values in
			// different menus stay distinct.
			String aid = label.getTag().toString() + label.getContentDescription().toString();

			// checkID holds only the single last tapped label, so tapping a label again right away
			// does nothing, while tapping it after a label of another menu reloads.
			if (checkID.equals(aid) == false) {
				checkID = aid;
				// Every text label sharing the tapped label's parent is greyed, then the tapped
				// one is highlighted.
				for (int i = 0; i < ((ViewGroup) label.getParent()).getChildCount(); i++) {
					View v1 = ((ViewGroup) label.getParent()).getChildAt(i);
					if (v1 instanceof MyTextView) {
						MyTextView titleLb = (MyTextView) v1;
						titleLb.setTextColor(Color.parseColor("#888888"));
					}
				}
				// The list is removed and the page reset before any branch posts, so every menu
				// change starts again from page 1.
				label.setTextColor(Color.parseColor("#00a0ea"));
				if (myCoursesView != null) {
					((ViewGroup) myCoursesView.getParent()).removeView(myCoursesView);
				}
				myCoursesView = null;
				// 重置页
				pars = MyJSONObject.setJSONObject(pars, "page", "1");
				// The request is sent only after the underline animation finishes. The category
				// sub-menu is removed first, subMenuView is cleared and the category goes back to
				// 全部, so createMenuUI rebuilds it from the new type's PackNameList when the
				// response arrives.
				if (label.getTag().equals(0)) {
					Tool.animations(line2, label.getX(), line2.getY(), label.getWidth(),
							line2.getLayoutParams().height, 0, new Tool.ValueAnimatorCallBack() {
								@Override
								public void xOver() {
									if (subMenuView != null) {
										((ViewGroup) subMenuView.getParent()).removeView(subMenuView);
									}
									subMenuView = null;
									pars = MyJSONObject.setJSONObject(pars, "Type", label.getContentDescription().toString());
									pars = MyJSONObject.setJSONObject(pars, "classid", "0");
									HttpUtil.post(MyCoursesActivity.this, url, pars, new complete());
								}

								@Override
								public void yOver() {
								}
							});
				} else if (label.getTag().equals(1)) {
					// Chips are outlined, so besides text color their border paint color is reset
					// and the chosen chip's border made blue.
					for (int i = 0; i < ((ViewGroup) label.getParent()).getChildCount(); i++) {
						View v1 = ((ViewGroup) label.getParent()).getChildAt(i);
						if (v1 instanceof MyTextView) {
							((MyTextView) v1).paintColor = "#888888";
						}
					}
					label.paintColor = "#00a0ea";
					// The chosen category is sent as classid; "0" comes from the 全部 chip.
					pars = MyJSONObject.setJSONObject(pars, "classid", label.getContentDescription().toString());
					HttpUtil.post(MyCoursesActivity.this, url, pars, new complete());
				} else if (label.getTag().equals(2)) {
					// The sort choice 1–4 is sent as OrderId and kept for later pages and
					// searches.
					pars = MyJSONObject.setJSONObject(pars, "OrderId", label.getContentDescription().toString());
					HttpUtil.post(MyCoursesActivity.this, url, pars, new complete());
				}
			}
		}
	}

	/**
	 * Opens a course screen from a row or button tap: tag 0 opens the player, 1 opens a live link
	 * in the browser and any other tag opens the lecture page, each given the view's content
	 * description.
	 */
	class courseLabelTouchUpInside implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The content description carries a course id, or a live link for tag 1.
			String aid = v.getContentDescription().toString();

			// Tags are stored as Integer objects, so comparing with the boxed literal 0 matches.
			if (v.getTag().equals(0)) {
				
				Intent intent = new Intent(MyCoursesActivity.this, VideoPlayerActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("id", aid);
				startActivity(intent);
			} else if (v.getTag().equals(1)) {
				// 直播链接
				Intent intent = new Intent(MyCoursesActivity.this, WebBrowserActivity.class);
				intent.putExtra("name", "直播");
				intent.putExtra("Mlink", aid);
				startActivity(intent);
			} else {
				// Reached for tag 2, which type-0 rows carry.
				Intent intent = new Intent(MyCoursesActivity.this, LectureContentActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("id", aid);
				startActivity(intent);
			}
		}
	}

}
