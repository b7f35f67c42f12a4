/*
 * Shows a paged, searchable customer list fetched from "Member.ashx" with action 18, split into
 * two tabs by TypeId. onCreate reads the stored session id and posts the first request. Each
 * response goes through complete, which builds the scroll view and its footer once, the search bar
 * and tabs once, and then appends customer rows. The shared pars object carries page, TypeId and
 * Keywords from one request to the next. Searching or switching tabs resets page to 1 and drops
 * the list view so the next response rebuilds it, while scrolling to the bottom raises page by
 * one.
 */
package com.caldedex.wufawutian.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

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
import com.caldedex.wufawutian.view.NoContent;
import com.caldedex.wufawutian.view.TopMenu;
import com.caldedex.wufawutian.view.TopSearch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCustomerActivity extends Activity {

	private MyScrollView myScrollView;
	private LayoutInflater inflater;

	private MyRelativeLayout parentLayout;
	private MyRelativeLayout scrollContentView;
	private MyRelativeLayout menuView;
	private MyRelativeLayout myCustomersView;

	private TopMenu topMenu;

	private MyTextView refresh;

	/**
	 * Request parameters reused for every request; search, tab switching and paging each overwrite
	 * single keys and keep the rest.
	 */
	private MyJSONObject pars;
	private String url;

	private String sessionId;

	/**
	 * Key of the selected tab, built as tag plus content description ("01" or "02"). It starts as
	 * "0", which matches neither, so the first click on either tab reloads.
	 */
	private String checkID;

	/**
	 * Static, so each onCreate overwrites the values for all instances; leftTopSpace is
	 * Config.blank scaled by the density factor.
	 */
	private static float FZ_Scale;
	private static int leftTopSpace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		inflater = this.getLayoutInflater();

		FZ_Scale = DensityUtil.getScale(this);
		leftTopSpace = (int) (Config.blank * FZ_Scale);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		parentLayout = new MyRelativeLayout(this);
		parentLayout.setLayoutParams(layoutParams);
		setContentView(parentLayout);

		this.parentLayout.setBackgroundColor(Color.parseColor("#ffffff"));

		this.sessionId = FileSystems.read(this, "data");

		// With no stored session the activity stays a blank white screen, with no menu and no
		// request.
		if (this.sessionId == null || this.sessionId.equals("")) {
			return;
		} else {
			checkID = "0";

			topMenu = new TopMenu(this, "累计客户");
			parentLayout.addView(topMenu);

			try {
				// The first request asks for page 1 of TypeId 1, the same value as the first tab's
				// content description. A parse failure of this literal is only logged, and then
				// nothing is requested.
				this.pars = new MyJSONObject("{action:18,TypeId:1,sessionId:" + this.sessionId + ",page:1}");
				this.url = "Member.ashx";
				HttpUtil.post(this, this.url, this.pars, new complete());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Network callback; all view work is moved onto the UI thread, and a null response is ignored.
	 */
	@SuppressLint("InflateParams")
	public class complete implements HttpUtil.OnComplete {
		@Override
		public void onComplete(final MyJSONObject jsonObject) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (jsonObject != null) {
						// Built only on the first response. The scroll view sits below topMenu,
						// and its height is the screen height minus the status bar and the menu's
						// bottom edge.
						if (myScrollView == null) {
							myScrollView = (MyScrollView) inflater.inflate(R.layout.activity_main, null);
							myScrollView.setY(topMenu.getY() + topMenu.getLayoutParams().height);
							LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (DensityUtil.getHeight(MyCustomerActivity.this) - DensityUtil.getStatusBarHeight(MyCustomerActivity.this) - (topMenu.getY() + topMenu.getLayoutParams().height)));
							myScrollView.setLayoutParams(lparams);
							parentLayout.addView(myScrollView);
							// Works only because the inflated layout was added to the window on
							// the line before.
							scrollContentView = (MyRelativeLayout) findViewById(R.id.relativeLayout);
							// 刷新
							refresh = new MyTextView(MyCustomerActivity.this);
							RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							// The footer starts with a top margin equal to the screen height, so
							// it sits below any content until rows are added.
							relativeLayoutParams.setMargins(0, DensityUtil.getHeight(MyCustomerActivity.this), 0, 0);
							refresh.setGravity(Gravity.CENTER);
							refresh.setTextColor(Color.parseColor("#999999"));
							refresh.setTextSize(12);
							refresh.setLayoutParams(relativeLayoutParams);
							scrollContentView.addView(refresh);
						}
						// createMenuUI does nothing after its first call, so later responses only
						// add rows.
						createMenuUI(jsonObject);
						createMyCustomersUI(jsonObject);
					}

				}
			});
		}
	}

	/**
	 * Builds the search bar and the two tabs once, stacking each view at the previous view's y
	 * plus its height. The child order inside menuView is label, divider, underline, label, bottom
	 * line; the click handler depends on the underline being at index 2.
	 */
	void createMenuUI(MyJSONObject dic) {
		if (menuView == null) {

			MyRelativeLayout line1 = new MyRelativeLayout(this, 0, 0, DensityUtil.getWidth(MyCustomerActivity.this), 1 * FZ_Scale);
			line1.setBackgroundColor(Color.parseColor("#eaeaea"));
			scrollContentView.addView(line1);

			final TopSearch searchView = new TopSearch(this, "搜索我的客户");
			searchView.setY(line1.getY() + line1.getLayoutParams().height - leftTopSpace);
			searchView.setBackgroundColor(Color.parseColor("#ffffff"));
			scrollContentView.addView(searchView);

			final EditText editText1 = (EditText) searchView.findViewById(R.id.editText1);
			editText1.setOnEditorActionListener(new OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// IME actions can arrive with a null event, so the event is checked before its
					// key code is read.
					if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
						// The list is detached and nulled so the next response recreates it from
						// the top. Keywords stay in pars for later pages and tab switches.
						if (myCustomersView != null) {
							((ViewGroup) myCustomersView.getParent()).removeView(myCustomersView);
						}
						myCustomersView = null;

						pars = MyJSONObject.setJSONObject(pars, "page", "1");
						pars = MyJSONObject.setJSONObject(pars, "Keywords", editText1.getText().toString());
						HttpUtil.post(MyCustomerActivity.this, url, pars, new complete());
						return true;
					}
					return false;
				}
			});

			MyRelativeLayout line11 = new MyRelativeLayout(this, 0, searchView.getY() + searchView.getLayoutParams().height + 4 * FZ_Scale, DensityUtil.getWidth(MyCustomerActivity.this), leftTopSpace);
			line11.setBackgroundColor(Color.parseColor("#eeeeee"));
			scrollContentView.addView(line11);

			menuView = new MyRelativeLayout(this, 0, line11.getY() + line11.getLayoutParams().height, DensityUtil.getWidth(MyCustomerActivity.this), 77 * FZ_Scale);

			// Tab x positions come from screen width and scale; for example, width 360 and scale 1
			// give (360-120)/4 = 60 for this label and (360-50)/4*3 = 232.5 for the second.
			MyTextView titleLb = new MyTextView(this, (DensityUtil.getWidth(MyCustomerActivity.this) - 120 * FZ_Scale) / 4, leftTopSpace, -2, -2);
			titleLb.setBoldofSize(15);
			titleLb.setTextColor(Color.parseColor("#00a0ea"));
			titleLb.setGravity(Gravity.CENTER);
			// The content description is the TypeId sent to the server when this tab is clicked,
			// and the tag forms the checkID key with it.
			titleLb.setContentDescription("1");
			titleLb.setTag(0);
			titleLb.setText("已绑定");
			titleLb.setOnClickListener(new menuLabelTouchUpInside());
			menuView.addView(titleLb);

			float line12_x = DensityUtil.getWidth(MyCustomerActivity.this) / 2 - leftTopSpace;
			float line12_y = leftTopSpace;
			float line12_w = 1 * FZ_Scale;
			float line12_h = titleLb.getHeight1();
			MyRelativeLayout line12 = new MyRelativeLayout(this, line12_x, line12_y, line12_w, line12_h);
			line12.setBackgroundColor(Color.parseColor("#eeeeee"));
			menuView.addView(line12);

			MyRelativeLayout line13 = new MyRelativeLayout(this, titleLb.getX(), titleLb.getY() + titleLb.getHeight1() + leftTopSpace, titleLb.getWidth1(), 2 * FZ_Scale);
			line13.setBackgroundColor(Color.parseColor("#00a0ea"));
			menuView.addView(line13);

			MyTextView titleLb1 = new MyTextView(this, (DensityUtil.getWidth(MyCustomerActivity.this) - 50 * FZ_Scale) / 4 * 3, leftTopSpace, -2, -2);
			titleLb1.setBoldofSize(15);
			titleLb1.setTextColor(Color.parseColor("#888888"));
			titleLb1.setGravity(Gravity.CENTER);
			titleLb1.setContentDescription("2");
			titleLb1.setTag(0);
			titleLb1.setText("已解绑");
			titleLb1.setOnClickListener(new menuLabelTouchUpInside());
			menuView.addView(titleLb1);

			MyRelativeLayout line14 = new MyRelativeLayout(this, 0, line13.getY() + line13.getLayoutParams().height, DensityUtil.getWidth(MyCustomerActivity.this), 1 * FZ_Scale);
			line14.setBackgroundColor(Color.parseColor("#eeeeee"));
			menuView.addView(line14);

			// Shrinks menuView to end at line14's bottom so the list placed beneath it starts
			// right after the tabs.
			menuView.setLayoutParams(menuView.getLayoutParams().width, line14.getY() + line14.getLayoutParams().height);

			scrollContentView.addView(menuView);
		}
	}

	/**
	 * Appends one row per DataList entry below menuView, reusing the existing container so later
	 * pages continue after earlier rows. A response with no keys is ignored.
	 */
	void createMyCustomersUI(MyJSONObject data) {
		if (data.length() > 0) {

			JSONArray jsonObject = null;
			try {
				jsonObject = data.getJSONArray("DataList");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			if (myCustomersView == null) {
				myCustomersView = new MyRelativeLayout(MyCustomerActivity.this, 0, menuView.getY() + menuView.getLayoutParams().height, DensityUtil.getWidth(MyCustomerActivity.this), DensityUtil.getHeight(MyCustomerActivity.this));
				scrollContentView.addView(myCustomersView);
			}

			if (jsonObject.length() > 0) {

				int imageWidth = (int) (30 * FZ_Scale);
				int imageHeight = imageWidth;

				for (int i = 0; i < jsonObject.length(); i++) {
					JSONObject subData = null;
					try {
						subData = jsonObject.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Each row's y is the bottom of the container's last child; for example, a
					// first row at y 0 with height 120 puts the next row at 120.
					MyRelativeLayout rl = new MyRelativeLayout(MyCustomerActivity.this, 0, myCustomersView.getChildCount() == 0 ? 0 : myCustomersView.getChildAt(myCustomersView.getChildCount() - 1).getY() + myCustomersView.getChildAt(myCustomersView.getChildCount() - 1).getLayoutParams().height, DensityUtil.getWidth(MyCustomerActivity.this), imageHeight + 80 * FZ_Scale);
					rl.setTag(0);

					// 头像
					MyImageView img = new MyImageView(MyCustomerActivity.this, leftTopSpace, leftTopSpace, imageWidth, imageHeight);
					try {
						img.setImageURL(subData.getString("PlatAvatar"), true);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					rl.addView(img);

					// 用户姓名
					MyTextView titleLb = new MyTextView(MyCustomerActivity.this, img.getX() + img.getLayoutParams().width + leftTopSpace, (float) (img.getY() + leftTopSpace / 1.3), -2, -2);
					titleLb.setBoldofSize(14);
					titleLb.setTextColor(Color.parseColor("#4b4b4b"));
					try {
						titleLb.setText(subData.getString("PlatName"));
					} catch (JSONException e1) {

					}
					rl.addView(titleLb);

					// 有效期
					MyTextView titleLb1 = new MyTextView(MyCustomerActivity.this, titleLb.getX() + titleLb.getWidth1() + leftTopSpace, titleLb.getY(), rl.getLayoutParams().width - (titleLb.getX() + titleLb.getWidth1() + leftTopSpace * 2), -2);
					titleLb1.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
					titleLb1.setTextSize(14);
					titleLb1.setTextColor(Color.parseColor("#4b4b4b"));
					try {
						// The validity text is set only for a positive EndDate; otherwise the
						// label stays empty.
						if (subData.getInt("EndDate") > 0) {
							titleLb1.setText("有效期" + subData.getString("EndDate") + "天");
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					rl.addView(titleLb1);

					// 底线
					MyRelativeLayout line = new MyRelativeLayout(MyCustomerActivity.this, img.getX() + img.getLayoutParams().width + leftTopSpace, img.getY() + img.getLayoutParams().height + leftTopSpace, DensityUtil.getWidth(MyCustomerActivity.this), 1 * FZ_Scale);
					line.setBackgroundColor(Color.parseColor("#e6e6e6"));
					rl.addView(line);

					// Trims the row to end at its divider line, which is what the next row's
					// position is based on.
					rl.setFrame(rl.getX(), rl.getY(), rl.getLayoutParams().width, line.getY() + line.getLayoutParams().height);

					// The container grows to the newest row's bottom plus leftTopSpace, so the
					// footer and later pages are placed past it.
					myCustomersView.setFrame(myCustomersView.getX(), myCustomersView.getY(), myCustomersView.getLayoutParams().width, rl.getY() + rl.getLayoutParams().height + leftTopSpace);
					myCustomersView.addView(rl);
				}

				RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) refresh.getLayoutParams();
				// The footer goes below the list or at screen height, whichever is lower on
				// screen; a list ending at 900 on a 1280 screen puts it at 1280.
				relativeLayoutParams.setMargins(0, (int) (myCustomersView.getY() + myCustomersView.getLayoutParams().height > DensityUtil.getHeight(MyCustomerActivity.this) ? myCustomersView.getY() + myCustomersView.getLayoutParams().height : DensityUtil.getHeight(MyCustomerActivity.this)), 0, 0);
				refresh.bringToFront();
				refresh.setLayoutParams(relativeLayoutParams);
				refresh.setText("加载下一页");
				refresh.setTag(0);

				// The listener is set again after each page that has rows. It removes itself when
				// it fires, and the footer tag (0 ready, 1 loading) blocks duplicate requests.
				myScrollView.setOnMyScrollBottomListener(new MyScrollView.OnMyScrollBottomListener() {
					@Override
					public void onMyScrollBottom(MyScrollView scrollView) {
						if (myCustomersView == null) {
							return;
						}
						RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) refresh.getLayoutParams();
						relativeLayoutParams.setMargins(0, (int) (myCustomersView.getY() + myCustomersView.getLayoutParams().height > DensityUtil.getHeight(MyCustomerActivity.this) ? myCustomersView.getY() + myCustomersView.getLayoutParams().height : DensityUtil.getHeight(MyCustomerActivity.this)), 0, 0);
						scrollView.removeOnMyScrollBottomListener();
						if (refresh.getTag().toString().equals("0")) {
							refresh.setTag(1);
							refresh.setText("加载中");

							try {
								// Reads the current page back from pars, adds one and stores it as
								// a string.
								pars = MyJSONObject.setJSONObject(pars, "page", String.valueOf(pars.getInt("page") + 1));
								HttpUtil.post(MyCustomerActivity.this, url, pars, new complete());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});

				return;
			} else if ((pars.getInt1("page") <= 1 && data.getInt1("Count") <= 0)) {// 第一页并且没有数据
				myCustomersView.addView(new NoContent(MyCustomerActivity.this));
			}

			// Tag 2 marks the list as fully loaded, so a later scroll callback sends nothing.
			refresh.setTag(2);
			refresh.setText("数据已全部加载完毕");
		}
	}

	/**
	 * Tab click handler. It hides the keyboard, ignores the tab already selected, greys every
	 * label in the menu and highlights the clicked one. It then moves the underline, resets
	 * paging, switches TypeId and reloads.
	 */
	class menuLabelTouchUpInside implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager) MyCustomerActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			MyTextView label = ((MyTextView) v);
			String aid = label.getTag().toString() + label.getContentDescription().toString();
			if (checkID.equals(aid)) {
				return;
			}
			checkID = aid;

			for (int i = 0; i < ((ViewGroup) label.getParent()).getChildCount(); i++) {
				View v1 = ((ViewGroup) label.getParent()).getChildAt(i);
				if (v1 instanceof MyTextView) {
					MyTextView titleLb = (MyTextView) v1;
					titleLb.setTextColor(Color.parseColor("#888888"));
				}
			}

			label.setTextColor(Color.parseColor("#00a0ea"));
			if (myCustomersView != null) {
				((ViewGroup) myCustomersView.getParent()).removeView(myCustomersView);
			}
			myCustomersView = null;

			pars = MyJSONObject.setJSONObject(pars, "page", "1");

			// Index 2 is the underline view created in createMenuUI; it is moved to the clicked
			// label's x and width.
			MyRelativeLayout line = (MyRelativeLayout) ((ViewGroup) label.getParent()).getChildAt(2);
			line.setFrame(label.getX(), line.getY(), label.getLayoutParams().width, line.getLayoutParams().height);

			pars = MyJSONObject.setJSONObject(pars, "TypeId", label.getContentDescription().toString());
			HttpUtil.post(MyCustomerActivity.this, url, pars, new complete());
		}
	}
}
