/*
 * Shows the user's orders as a tabbed, paged list built entirely in code. onCreate reads the
 * stored session, builds the four-tab menu and posts the first list request. Each reply reaches
 * complete, which on first use creates the scroll area and the footer label refresh, then hands
 * the data to createMyOrderUI to append one page container of order cards. Tabs, paging and the
 * per-card buttons all share the fields pars, MyOrderView, scrollContentView and refresh. A tab
 * switch therefore clears the content and resets MyOrderView before its request, and the
 * scroll-bottom listener asks for a next page only while refresh's tag is 0.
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.caldedex.wufawutian.CourseContentActivity;
import com.caldedex.wufawutian.R;
import com.caldedex.wufawutian.VideoPlayerActivity;
import com.caldedex.wufawutian.tool.Config;
import com.caldedex.wufawutian.tool.DensityUtil;
import com.caldedex.wufawutian.tool.FileSystems;
import com.caldedex.wufawutian.tool.HttpUtil;
import com.caldedex.wufawutian.tool.HttpUtil.OnComplete;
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

public class MyOrderActivity extends Activity {

	/**
	 * sessionId is spliced unquoted into every request body. url is the list endpoint set in
	 * onCreate and reused by tab switches and paging. checkID holds the content description ("0"
	 * to "3") of the selected tab; it starts at "0", so a first tap on 全部 does nothing.
	 */
	private String sessionId, url, checkID;
	/**
	 * Every fixed size below is multiplied by this, for example the 44 * FZ_Scale menu height.
	 */
	private static float FZ_Scale;// 缩放比例
	/**
	 * Standard margin and gap between cards, rows and text lines. It is static, so each onCreate
	 * recomputes it.
	 */
	private static int leftTopSpace;// 左边元素相隔
	private TopMenu topMenu;// Top导航栏
	/**
	 * MyOrderView is the most recently appended page container inside scrollContentView. It is
	 * null before the first page and after a tab switch, which makes the next page start at y 0.
	 */
	private MyRelativeLayout parentLayout, scrollContentView, menuView, MyOrderView;// 界面容器布局
	private LayoutInflater inflater;
	private MyScrollView myScrollView;
	/**
	 * Footer label below the last page. Its tag is the paging state: 0 means another page may
	 * load, 1 means a request is in flight, 2 means nothing more to load.
	 */
	private MyTextView refresh;
	/**
	 * Parameters of the latest list request. complete reads its action and the scroll listener
	 * increments its page, so it has to keep the list-request shape.
	 */
	private MyJSONObject pars;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ---------------------------------------------------------
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		inflater = getLayoutInflater();
		// ---------------------------------------------------------
		FZ_Scale = DensityUtil.getScale(this);
		// For example, a Config.blank of 10 at FZ_Scale 3 gives a leftTopSpace of 30 pixels.
		leftTopSpace = (int) (Config.blank * FZ_Scale);
		// ---------------------------------------------------------
		// 设置界面根容器
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		parentLayout = new MyRelativeLayout(this);
		parentLayout.setLayoutParams(params);
		// The root must be the content view before complete calls findViewById, which searches
		// this activity's view tree for the inflated list content.
		setContentView(parentLayout);
		// ---------------------------------------------------------
		parentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		checkID = "0";
		// 自定义topMenu菜单
		topMenu = new TopMenu(this, "订单中心");
		parentLayout.addView(topMenu);
		// ---------------------------------------------------------
		// 读取session文件
		sessionId = FileSystems.read(this, "data");
		// 用户订单列表
		if (sessionId != null && !sessionId.equals("")) {
			// -----------------------------------
			createMenuUI();
			// ---------------------------------------------------------
			try {
				// Reached only with a non-empty stored session; otherwise the screen shows just
				// the top menu and sends no request.
				url = "Member.ashx";
				// TypeId 0 matches the 全部 tab, so the first list agrees with checkID "0". page
				// starts at 1 and is raised later by the scroll listener.
				pars = new MyJSONObject("{action:3,TypeId:0,sessionId:" + sessionId + ",page:1}");
				HttpUtil.post(this, url, pars, new complete());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// ---------------------------------------------------------
	}

	/**
	 * Builds the tab bar under topMenu: four labels whose content descriptions "0" to "3" are the
	 * TypeId each tab requests, thin separators between them, and a blue underline. Child order
	 * matters: the first label is child 0 and the underline child 1, which menuLabelTouchUpInside
	 * fetches by index.
	 */
	void createMenuUI() {
		// ---------------------------------------------------------
		menuView = new MyRelativeLayout(this, 0, topMenu.getY() + topMenu.getLayoutParams().height,
				DensityUtil.getWidth(this), 44 * FZ_Scale);
		menuView.setBackgroundColor(Color.parseColor("#ffffff"));
		// ---------------------------------------------------------
		MyTextView titleLb = new MyTextView(this, 0, leftTopSpace / 2, -2, -2);
		titleLb.setBoldofSize(14);
		titleLb.setTextColor(Color.parseColor("#414141"));
		titleLb.setGravity(Gravity.CENTER);
		titleLb.setContentDescription("0");
		titleLb.setText("全部");
		titleLb.setOnClickListener(new menuLabelTouchUpInside());
		menuView.addView(titleLb);
		// ---------------------------------------------------------
		int space = (int) ((DensityUtil.getWidth(this) - titleLb.getWidth1() * 5.5 - 3 * FZ_Scale) / 8);
		// The label is created at x 0 so its width can be measured, then moved to the first gap.
		titleLb.setX(space);
		// ---------------------------------------------------------
		MyRelativeLayout line1 = new MyRelativeLayout(this, titleLb.getX(),
				titleLb.getY() + titleLb.getHeight2() + leftTopSpace, titleLb.getWidth1(), 3 * FZ_Scale);
		// The underline sits leftTopSpace below the first label and matches its width; the click
		// handler later slides it under the tapped label.
		line1.setBackgroundColor(Color.parseColor("#00a0ea"));
		menuView.addView(line1);
		// ---------------------------------------------------------
		MyRelativeLayout line11 = new MyRelativeLayout(this, titleLb.getX() + titleLb.getWidth1() + space,
				titleLb.getY(), 1 * FZ_Scale, titleLb.getHeight1());
		// Each separator is 1 * FZ_Scale wide, spans the label height and sits one gap to the
		// right of the label before it. The next label starts one gap past the separator.
		line11.setBackgroundColor(Color.parseColor("#eaeaea"));
		menuView.addView(line11);
		// ---------------------------------------------------------
		MyTextView titleLb1 = new MyTextView(this,
				space + (line11.getX() + line11.getLayoutParams().width), titleLb.getY(), -2, -2);
		titleLb1.setBoldofSize(14);
		titleLb1.setTextColor(Color.parseColor("#666666"));
		titleLb1.setGravity(Gravity.CENTER);
		titleLb1.setContentDescription("1");
		titleLb1.setText("已支付");
		titleLb1.setOnClickListener(new menuLabelTouchUpInside());
		menuView.addView(titleLb1);
		// ---------------------------------------------------------
		// ---------------------------------------------------------
		MyRelativeLayout line12 = new MyRelativeLayout(this, titleLb1.getX() + titleLb1.getWidth1() + space,
				titleLb1.getY(), 1 * FZ_Scale, titleLb1.getHeight1());
		line12.setBackgroundColor(Color.parseColor("#eaeaea"));
		menuView.addView(line12);
		// ---------------------------------------------------------
		MyTextView titleLb2 = new MyTextView(this, line12.getX() + line12.getLayoutParams().width + space,
				titleLb1.getY(), -2, -2);
		titleLb2.setBoldofSize(14);
		titleLb2.setTextColor(Color.parseColor("#666666"));
		titleLb2.setGravity(Gravity.CENTER);
		titleLb2.setContentDescription("2");
		titleLb2.setText("未支付");
		titleLb2.setOnClickListener(new menuLabelTouchUpInside());
		menuView.addView(titleLb2);
		// ---------------------------------------------------------
		MyRelativeLayout line13 = new MyRelativeLayout(this, titleLb2.getX() + titleLb2.getWidth1() + space,
				titleLb2.getY(), 1 * FZ_Scale, titleLb2.getHeight1());
		line13.setBackgroundColor(Color.parseColor("#eaeaea"));
		menuView.addView(line13);
		// ---------------------------------------------------------
		MyTextView titleLb3 = new MyTextView(this,
				space + (line13.getX() + line13.getLayoutParams().width), titleLb2.getY(), -2, -2);
		titleLb3.setBoldofSize(14);
		titleLb3.setTextColor(Color.parseColor("#666666"));
		titleLb3.setGravity(Gravity.CENTER);
		titleLb3.setContentDescription("3");
		titleLb3.setText("已取消");
		titleLb3.setOnClickListener(new menuLabelTouchUpInside());
		menuView.addView(titleLb3);
		// ---------------------------------------------------------
		menuView.setLayoutParams(menuView.getLayoutParams().width,
				titleLb3.getY() + titleLb3.getHeight2() + leftTopSpace + 3 * FZ_Scale);
		// ---------------------------------------------------------
		parentLayout.addView(menuView);
	}

	/**
	 * Handles tab taps. It highlights the tapped label and slides the underline under it. Once the
	 * slide's x animation ends, it clears the listed pages and requests page 1 of the chosen
	 * TypeId. A tap on the already selected tab is ignored.
	 */
	class menuLabelTouchUpInside implements OnClickListener {
		@Override
		public void onClick(View v) {
			final MyTextView label = ((MyTextView) v);
			final String aid = label.getContentDescription().toString();
			if (!checkID.equals(aid)) {
				checkID = aid;
				// ---------------------------------------------------------
				ViewGroup vp = (ViewGroup) label.getParent();
				// Greys every label in the tab bar, except children whose content description is
				// "c", before the tapped one is darkened.
				for (int i = 0; i < vp.getChildCount(); i++) {
					View childAt = vp.getChildAt(i);
					if (childAt instanceof MyTextView) {
						if (!childAt.getContentDescription().toString().equals("c")) {
							MyTextView titleLb = (MyTextView) childAt;
							titleLb.setTextColor(Color.parseColor("#666666"));
						}
					}
				}
				// After recoloring, the underline (child 1 of menuView, by the add order in
				// createMenuUI) is animated to the label's x and width. The reload waits for
				// xOver.
				label.setTextColor(Color.parseColor("#414141"));
				// ---------------------------------------------------------
				MyRelativeLayout line = (MyRelativeLayout) menuView.getChildAt(1);
				// ---------------------------------------------------------
				Tool.animations(line, label.getX(), line.getY(), label.getWidth(), line.getLayoutParams().height, 0,
						new ValueAnimatorCallBack() {
					@Override
					public void xOver() {
						// 清空原有视图（倒序遍历，删除时不跳过子视图）
						View v;
						// When no reply has created scrollContentView yet, the start index is -1
						// and nothing is removed. Otherwise every child except the refresh footer
						// goes.
						for (int i = scrollContentView == null ? -1 : scrollContentView.getChildCount() - 1; i >= 0; i--) {
							v = scrollContentView.getChildAt(i);
							if (!v.equals(menuView) && !v.equals(refresh)) {
								ViewGroup vp = (ViewGroup) v.getParent();
								vp.removeView(v);
							}
						}
						// Resetting MyOrderView makes the next createMyOrderUI place its page at y
						// 0. It also makes a leftover scroll-bottom callback return early.
						MyOrderView = null;
						try {
							// The branches differ only in TypeId, which equals the tab's content
							// description. pars is replaced so later paging uses the new TypeId,
							// with page restarting at 1.
							if (aid.equals("0")) {
								pars = new MyJSONObject("{action:3,TypeId:0,sessionId:" + sessionId + ",page:1}");
								HttpUtil.post(MyOrderActivity.this, url, pars, new complete());
							} else if (aid.equals("1")) {
								pars = new MyJSONObject("{action:3,TypeId:1,sessionId:" + sessionId + ",page:1}");
								HttpUtil.post(MyOrderActivity.this, url, pars, new complete());
							} else if (aid.equals("2")) {
								pars = new MyJSONObject("{action:3,TypeId:2,sessionId:" + sessionId + ",page:1}");
								HttpUtil.post(MyOrderActivity.this, url, pars, new complete());
							} else if (aid.equals("3")) {
								pars = new MyJSONObject("{action:3,TypeId:3,sessionId:" + sessionId + ",page:1}");
								HttpUtil.post(MyOrderActivity.this, url, pars, new complete());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void yOver() {
					}
				});
			}
		}
	}

	/**
	 * Shared callback for every request in this activity, including the cancel and delete posts
	 * from BtnClick.
	 */
	@SuppressLint("InflateParams")
	public class complete implements OnComplete {// 请求完成后的回调，在UI线程处理返回数据
		@Override
		public void onComplete(final MyJSONObject jsonObject) {
			// All handling runs through runOnUiThread because every branch touches the view tree.
			MyOrderActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					// A null reply changes nothing on screen.
					if (jsonObject != null) {
						// The scroll area and footer are created once, on the first non-null
						// reply, and then reused by later pages and tab switches.
						if (myScrollView == null) {
							// ---------------------------------------------------------
							myScrollView = (MyScrollView) inflater.inflate(R.layout.activity_main, null);
							// ---------------------------------------------------------
							myScrollView.setY(menuView.getY() + menuView.getLayoutParams().height);
							// ---------------------------------------------------------
							LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									(int) (DensityUtil.getHeight(MyOrderActivity.this)
											- DensityUtil.getStatusBarHeight(MyOrderActivity.this)
											- (menuView.getY() + menuView.getLayoutParams().height)));
							// The height fills the screen below the menu: screen height minus
							// status bar minus the menu's bottom edge. For example, 1920 - 60 -
							// 300 = 1560.
							myScrollView.setLayoutParams(lparams);
							// ---------------------------------------------------------
							parentLayout.addView(myScrollView);
							// ---------------------------------------------------------
							scrollContentView = (MyRelativeLayout) findViewById(R.id.relativeLayout);
							// ---------------------------------------------------------
							refresh = new MyTextView(MyOrderActivity.this);
							// The footer starts one screen height down, below the visible area,
							// until a page moves it.
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							params.setMargins(0, DensityUtil.getHeight(MyOrderActivity.this), 0, 0);
							refresh.setGravity(Gravity.CENTER);
							refresh.setTextColor(Color.parseColor("#999999"));
							refresh.setTextSize(12f);
							refresh.setLayoutParams(params);
							scrollContentView.addView(refresh);
						}
						// ---------------------------------------------------------
						try {
							// An empty object means there is no more data, so the footer is marked
							// finished with tag 2.
							if (jsonObject.length() > 0) {
								// The branch tests the action stored in pars, the last list
								// request, not anything in the reply. With action 3 the reply is
								// rendered as a page; otherwise its msg is shown as an alert.
								if (pars.getString("action").equals("3")) {
									createMyOrderUI(jsonObject);
								} else {
									Tool.alert(MyOrderActivity.this, jsonObject.getString("msg"));
								}
							} else {
								refresh.setTag(2);
								refresh.setText("数据已全部加载完毕");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * Appends one page of orders: a new container below the previous page, filled with one card
	 * per DataList entry. It then moves the footer below the page and arms the scroll-bottom
	 * listener for the next page. A reply without a DataList array does nothing, because the
	 * JSONException is swallowed and DataList stays null.
	 */
	void createMyOrderUI(MyJSONObject da) {
		JSONArray DataList = null;
		try {
			DataList = da.getJSONArray("DataList");
		} catch (JSONException e) {
		}
		// ---------------------------------------------------------
		if (DataList != null) {
			MyRelativeLayout rl = null;
			float y = 0;
			float Width = 0;
			float Height = 0;
			// ---------------------------------------------------------
			if (MyOrderView != null) {
				// Each new page sits leftTopSpace below the previous page's bottom. MyOrderView is
				// null for the first page after load or a tab switch, which gives y 0.
				y = MyOrderView.getY() + MyOrderView.getLayoutParams().height + leftTopSpace;
			}
			// ---------------------------------------------------------
			Width = DensityUtil.getWidth(this);
			Height = DensityUtil.getHeight(this);
			// ---------------------------------------------------------
			MyOrderView = new MyRelativeLayout(this, 0, y, Width, Height);
			scrollContentView.addView(MyOrderView);
			// ---------------------------------------------------------
			if (DataList.length() <= 0) {
				// The empty-state view appears only for an empty first page whose total Count is
				// 0; an empty later page just ends paging. Returning here also skips re-arming the
				// scroll listener, so no further page is requested.
				if (pars.getInt1("page") <= 1 && da.getInt1("Count") <= 0) {
					NoContent noContent = new NoContent(this);
					MyOrderView.addView(noContent);
				}
				// ---------------------------------------------------------
				refresh.setTag(2);
				refresh.setText("数据已全部加载完毕");
				return;
			}
			if (DataList.length() > 0) {
				for (int i = 0; i < DataList.length(); i++) {
					// ---------------------------------------------------------
					JSONObject subData = null;
					try {
						subData = DataList.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// ---------------------------------------------------------
					y = 0;
					Width = 0;
					Height = 0;
					// ---------------------------------------------------------
					if (rl != null) {
						y = rl.getY() + rl.getLayoutParams().height + leftTopSpace;
					}
					// ---------------------------------------------------------
					Width = DensityUtil.getWidth(this);
					// Placeholder height of a third of the screen. It is replaced by the last
					// child's bottom when OrderList is an array, and kept otherwise.
					Height = DensityUtil.getHeight(this) / 3;
					// ---------------------------------------------------------
					rl = new MyRelativeLayout(this, 0, y, Width, Height);
					rl.setBackgroundColor(Color.parseColor("#ffffff"));
					// ---------------------------------------------------------
					Width = rl.getLayoutParams().width;
					// A 10 * FZ_Scale grey band tops each card as a divider from the card above.
					Height = 10 * FZ_Scale;
					MyRelativeLayout bg1 = new MyRelativeLayout(this, 0, 0, Width, Height);
					bg1.setBackgroundColor(Color.parseColor("#ededed"));
					rl.addView(bg1);
					// ---------------------------------------------------------
					Width = rl.getLayoutParams().width - leftTopSpace * 2;
					Height = 20 * FZ_Scale;
					MyTextView titleLb = new MyTextView(this, leftTopSpace, bg1.getY() + bg1.getLayoutParams().height + leftTopSpace, Width, Height);
					titleLb.setBoldofSize(12);
					titleLb.setTextColor(Color.parseColor("#4b4b4b"));
					try {
						titleLb.setText(subData.getString("Paydate"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					rl.addView(titleLb);
					// ---------------------------------------------------------
					MyRelativeLayout bg = null;
					Width = rl.getLayoutParams().width - leftTopSpace * 2;
					Height = 20 * FZ_Scale;
					// Same frame as the date label but right-aligned, so the order number shares
					// the date's row.
					MyTextView titleLb1 = new MyTextView(this, leftTopSpace, titleLb.getY(), Width, Height);
					titleLb1.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
					titleLb1.setBoldofSize(12);
					titleLb1.setTextColor(Color.parseColor("#4b4b4b"));
					try {
						titleLb1.setText(subData.getString("userOrderID"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					rl.addView(titleLb1);
					// ---------------------------------------------------------
					Object orderList = null;
					try {
						orderList = subData.get("OrderList");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// ---------------------------------------------------------
					int isPay = -1;
					try {
						isPay = Integer.parseInt(subData.getString("Flag"));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// ---------------------------------------------------------
					if (orderList instanceof JSONArray) {
						JSONArray subDataArray = (JSONArray) orderList;
						// ---------------------------------------------------------
						for (int ii = 0; ii < subDataArray.length(); ii++) {
							JSONObject sub1Data = null;
							try {
								sub1Data = subDataArray.getJSONObject(ii);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// ---------------------------------------------------------
							y = 0;
							Width = 0;
							Height = 0;
							// ---------------------------------------------------------
							if (bg == null) {
								y = titleLb1.getY() + titleLb1.getLayoutParams().height + leftTopSpace;
							} else {
								y = bg.getY() + bg.getLayoutParams().height;
							}
							// ---------------------------------------------------------
							Width = DensityUtil.getWidth(this);
							// The row height fits the 56 * FZ_Scale image plus leftTopSpace above
							// and below. For example, 56 * 3 + 2 * 30 = 228.
							Height = 56 * FZ_Scale + leftTopSpace * 2;
							bg = new MyRelativeLayout(this, 0, y, Width, Height);
							bg.setBackgroundColor(Color.parseColor("#eeeeee"));
							rl.addView(bg);
							// ---------------------------------------------------------
							bg.tag = isPay;
							try {
								bg.accessibilityIdentifier = sub1Data.getString("CourseId");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							bg.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// ---------------------------------------------------------
									MyRelativeLayout bg = (MyRelativeLayout) v;
									// Rows of paid orders (Flag 1) open VideoPlayerActivity; every
									// other flag opens CourseContentActivity. Both receive the
									// course id as extra "id".
									if (bg.tag == 1) {
										// ---------------------------------------------------------
										Intent intent = new Intent(MyOrderActivity.this, VideoPlayerActivity.class);
										intent.putExtra("id", bg.accessibilityIdentifier);
										// ---------------------------------------------------------
										startActivity(intent);
									} else {
										// ---------------------------------------------------------
										Intent intent = new Intent(MyOrderActivity.this, CourseContentActivity.class);
										intent.putExtra("id", bg.accessibilityIdentifier);
										// ---------------------------------------------------------
										startActivity(intent);
									}
								}
							});
							// ---------------------------------------------------------
							Width = 100 * FZ_Scale;
							Height = 56 * FZ_Scale;
							MyImageView img = new MyImageView(this, leftTopSpace, leftTopSpace, Width, Height);
							try {
								img.setImageURL(sub1Data.getString("picurl"), leftTopSpace);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							bg.addView(img);
							// ---------------------------------------------------------
							Width = DensityUtil.getWidth(this) - img.getLayoutParams().width - leftTopSpace * 3;
							MyTextView lb = new MyTextView(this, img.getX() + img.getLayoutParams().width + leftTopSpace,
									img.getY() - 3 * FZ_Scale, Width, -2);
							lb.setBoldofSize(13);
							lb.setTextColor(Color.parseColor("#333333"));
							try {
								lb.setText(sub1Data.getString("name"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							bg.addView(lb);
							// ---------------------------------------------------------
							Width = DensityUtil.getWidth(this) - img.getLayoutParams().width - leftTopSpace * 3;
							MyTextView lb1 = new MyTextView(this, lb.getX(),
									lb.getY() + lb.getHeight2() + leftTopSpace / 2, Width, -2);
							lb1.setTextSize(11f);
							lb1.setTextColor(Color.parseColor("#666666"));
							try {
								String string = String.valueOf(sub1Data.getString("teacherName"));
								lb1.setText((string + "|" + sub1Data.getString("lawfirm")));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							bg.addView(lb1);
							// ---------------------------------------------------------
							MyTextView lb2 = new MyTextView(this, lb1.getX(),
									lb1.getY() + lb1.getHeight2() + leftTopSpace / 2, lb1.getLayoutParams().width, -2);
							lb2.setTextSize(11f);
							lb2.setTextColor(Color.parseColor("#666666"));
							try {
								String string = String.valueOf(sub1Data.getString("totalChapters"));
								lb2.setText((string + " / " + sub1Data.getString("duration")));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							bg.addView(lb2);
							// ---------------------------------------------------------
							if (lb2.getY() + lb2.getHeight2() + leftTopSpace > bg.getLayoutParams().height) {
								bg.setFrame(bg.getX(), bg.getY(), bg.getLayoutParams().width,
										lb2.getY() + lb2.getHeight2() + leftTopSpace);
							}
						}
						// ---------------------------------------------------------
						String Money = null;
						try {
							Money = subData.getString("Money");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// ---------------------------------------------------------
						Width = rl.getLayoutParams().width;
						Height = 20 * FZ_Scale;
						// The status row goes below the last course row, or under the header row
						// when OrderList is empty. In that case bg is still null and is not read.
						MyTextView titleLb2 = new MyTextView(this, leftTopSpace,
								subDataArray.length() > 0 ? (bg.getY() + bg.getLayoutParams().height + leftTopSpace)
										: (titleLb1.getY() + titleLb1.getLayoutParams().height + leftTopSpace),
								Width, Height);
						titleLb2.setBoldofSize(11);
						titleLb2.setTextColor(Color.parseColor("#00a0ea"));
						// Flag 0 is awaiting payment and 1 a completed purchase. Every other
						// value, including the -1 parse default, shows as closed in grey, and
						// titleLb3 applies the same grey rule to the amount.
						if (isPay == 0) {
							titleLb2.setText("待支付");
						} else if (isPay == 1) {
							titleLb2.setText("交易成功");
						} else {
							titleLb2.setTextColor(Color.parseColor("#999999"));
							titleLb2.setText("交易关闭");
						}
						rl.addView(titleLb2);
						// ---------------------------------------------------------
						Width = rl.getLayoutParams().width - leftTopSpace * 2;
						Height = 20 * FZ_Scale;
						MyTextView titleLb3 = new MyTextView(this, leftTopSpace, titleLb2.getY(), Width, Height);
						titleLb3.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
						titleLb3.setBoldofSize(11);
						titleLb3.setTextColor(Color.parseColor("#00a0ea"));
						if (isPay != 0 && isPay != 1) {
							titleLb3.setTextColor(Color.parseColor("#999999"));
						}
						titleLb3.setText("实付:￥" + Money);
						rl.addView(titleLb3);
						// ---------------------------------------------------------
						if (isPay == 0) {// 0：待支付，1：交易成功
							// ---------------------------------------------------------
							MyTextView btn = null;
							// ---------------------------------------------------------
							Width = rl.getLayoutParams().width - leftTopSpace * 2;
							// Orders awaiting payment get a divider 9 * FZ_Scale below the amount
							// and two buttons, both carrying the order Id in their content
							// description. Cancel has tag 0 and pay has tag 1, the values BtnClick
							// dispatches on.
							Height = 2 * FZ_Scale;
							MyRelativeLayout bg2 = new MyRelativeLayout(this, leftTopSpace,
									titleLb3.getY() + titleLb3.getLayoutParams().height + 9 * FZ_Scale, Width, Height);
							bg2.setBackgroundColor(Color.parseColor("#ededed"));
							rl.addView(bg2);
							// ---------------------------------------------------------
							Width = 70 * FZ_Scale;
							Height = 25 * FZ_Scale;
							btn = new MyTextView(this,
									DensityUtil.getWidth(this) - 140 * FZ_Scale - leftTopSpace * 2,
									bg2.getY() + bg2.getLayoutParams().height + leftTopSpace, Width, Height,
									leftTopSpace/2, 1, "#999999");
							((MyTextView) btn).setGravity(Gravity.CENTER);
							((MyTextView) btn).setPlaceholder("取消订单", Color.parseColor("#999999"));
							try {
								btn.setContentDescription(subData.getString("Id"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							btn.setOnClickListener(new BtnClick());
							btn.setTag(0);
							rl.addView(btn);
							// ---------------------------------------------------------
							Width = 70 * FZ_Scale;
							Height = 25 * FZ_Scale;
							btn = new MyTextView(this,
									btn.getX() + btn.getLayoutParams().width + 8 * FZ_Scale, btn.getY(), Width,
									btn.getLayoutParams().height, leftTopSpace/2, 0, "#00a0ea");
							btn.setGravity(Gravity.CENTER);
							((MyTextView) btn).setPlaceholder("立即支付", Color.parseColor("#ffffff"));
							try {
								btn.setContentDescription(subData.getString("Id"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							btn.setOnClickListener(new BtnClick());
							btn.setTag(1);
							rl.addView(btn);
						} else if (isPay != 1) {
							MyTextView btn = null;
							// ---------------------------------------------------------
							Width = rl.getLayoutParams().width - leftTopSpace * 2;
							Height = 2 * FZ_Scale;
							MyRelativeLayout bg2 = new MyRelativeLayout(this, leftTopSpace,
									titleLb3.getY() + titleLb3.getLayoutParams().height + leftTopSpace, Width, Height);
							bg2.setBackgroundColor(Color.parseColor("#ededed"));
							rl.addView(bg2);
							// ---------------------------------------------------------
							Width = 70 * FZ_Scale;
							Height = 25 * FZ_Scale;
							btn = new MyTextView(this, DensityUtil.getWidth(this) - 70 * FZ_Scale - leftTopSpace,
									bg2.getY() + bg2.getLayoutParams().height + leftTopSpace, Width, Height, leftTopSpace/2, 1, "#999999");
							((MyTextView) btn).setGravity(Gravity.CENTER);
							((MyTextView) btn).setPlaceholder("删除订单", Color.parseColor("#999999"));
							try {
								btn.setContentDescription(subData.getString("Id"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							btn.setOnClickListener(new BtnClick());
							btn.setTag(2);
							rl.addView(btn);
						}
						// The card's height becomes the bottom of its last child: the last button,
						// or the amount row for completed orders.
						rl.setFrame(rl.getX(), rl.getY(), rl.getLayoutParams().width,
								rl.getChildAt(rl.getChildCount() - 1).getY()
										+ rl.getChildAt(rl.getChildCount() - 1).getLayoutParams().height);
					}
					// ---------------------------------------------------------
					MyOrderView.setFrame(MyOrderView.getX(), MyOrderView.getY(), MyOrderView.getLayoutParams().width,
							rl.getY() + rl.getLayoutParams().height);
					// ---------------------------------------------------------
					MyOrderView.addView(rl);
				}
				// ---------------------------------------------------------
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) refresh.getLayoutParams();
				params.setMargins(0,
						(int) ((MyOrderView.getY() + MyOrderView.getLayoutParams().height > DensityUtil.getHeight(this))
								? MyOrderView.getY() + MyOrderView.getLayoutParams().height
								: DensityUtil.getHeight(this)),
						0, 0);
				refresh.bringToFront();
				refresh.setLayoutParams(params);
				refresh.setText("加载下一页");
				// Tag 0 marks the list as ready for the next page.
				refresh.setTag(0);
				// ---------------------------------------------------------
				myScrollView.setOnMyScrollBottomListener(new MyScrollView.OnMyScrollBottomListener() {
					@Override
					public void onMyScrollBottom(MyScrollView scrollView) {
						// After a tab switch clears the content, a leftover trigger finds
						// MyOrderView null and does nothing.
						if (MyOrderView == null) {
							return;
						}
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) refresh.getLayoutParams();
						params.setMargins(0,
								(int) ((MyOrderView.getY() + MyOrderView.getLayoutParams().height > DensityUtil
										.getHeight(MyOrderActivity.this))
												? MyOrderView.getY() + MyOrderView.getLayoutParams().height
												: DensityUtil.getHeight(MyOrderActivity.this)),
								0, 0);
						// ---------------------------------------------------------
						scrollView.removeOnMyScrollBottomListener();
						// Only the ready state 0 sends a request. Tag 1 (in flight) and tag 2
						// (finished) just leave the listener removed.
						if (refresh.getTag().toString().equals("0")) {
							refresh.setTag(1);
							refresh.setText("加载中");
							try {
								// page is read from pars and stored back as a string one higher,
								// so 1 becomes "2". The reply goes through complete, and if it has
								// data, createMyOrderUI arms the listener again.
								pars = MyJSONObject.setJSONObject(pars, "page", String.valueOf(pars.getInt("page") + 1));
								HttpUtil.post(MyOrderActivity.this, url, pars, new complete());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Dispatches on the button's Integer tag set in createMyOrderUI: 0 cancels, 1 pays, 2 deletes.
	 * The order Id comes from the content description.
	 */
	class BtnClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			MyTextView btn = (MyTextView) v;
			// equals(0) compares with a boxed Integer, which matches the Integer stored by
			// setTag(0).
			if (btn.getTag().equals(0)) {// 取消
				try {
					// Cancel is posted as action 6 with TypeId 3 and the order Id. The card is
					// removed right away without waiting for the reply, which goes to complete.
					HttpUtil.post(MyOrderActivity.this, "UserInfo.ashx",
							new MyJSONObject("{action:6,TypeId:3,sessionId:" + sessionId + ",DataID:"
									+ btn.getContentDescription() + "}"),
									new complete());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// btn's parent is the card and its grandparent the page container. Every card
				// below the removed one moves up by the card's height plus the leftTopSpace gap;
				// for example, a 600-pixel card with leftTopSpace 30 lifts later cards by 630.
				for (int i = 0; i < ((ViewGroup) btn.getParent().getParent()).getChildCount(); i++) {
					if (((ViewGroup) btn.getParent().getParent()).getChildAt(i).getY() > ((View) btn.getParent()).getY()) {
						MyRelativeLayout mrl = (MyRelativeLayout) ((ViewGroup) btn.getParent().getParent()).getChildAt(i);
						mrl.setFrame(
								((ViewGroup) btn.getParent().getParent()).getChildAt(i).getX(),
								((ViewGroup) btn.getParent().getParent()).getChildAt(i).getY()
								- ((View) btn.getParent()).getLayoutParams().height
								- leftTopSpace,
								((ViewGroup) btn.getParent().getParent()).getChildAt(i)
								.getLayoutParams().width,
								((ViewGroup) btn.getParent().getParent()).getChildAt(i)
								.getLayoutParams().height);
					}
				}
				((ViewGroup) btn.getParent().getParent()).removeView((View) btn.getParent());
				// If cards remain, MyOrderView's height is cut to the bottom of its last child;
				// with none left, its height is unchanged.
				if (MyOrderView.getChildCount() > 0)
					MyOrderView.setLayoutParams(MyOrderView.getLayoutParams().width, MyOrderView.getChildAt(MyOrderView.getChildCount()-1).getY()+MyOrderView.getChildAt(MyOrderView.getChildCount()-1).getLayoutParams().height);
				// ---------------------------------------------------------
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) refresh
						.getLayoutParams();
				// The footer moves to the larger of the page bottom and the screen height, the
				// same rule used after a page load.
				params.setMargins(
						0,
						(int) ((MyOrderView.getY() + MyOrderView
								.getLayoutParams().height > DensityUtil
								.getHeight(MyOrderActivity.this)) 
								? (MyOrderView
										.getY() + MyOrderView
										.getLayoutParams().height)
										: DensityUtil
										.getHeight(MyOrderActivity.this)),
										0, 0);
				refresh.setLayoutParams(params);
			} else if (btn.getTag().equals(1)) {// 支付
				// Pay hands the order Id to UserOrderActivity with OrderType "3". finish() then
				// removes this screen from the back stack.
				Intent intent = new Intent(MyOrderActivity.this, UserOrderActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("OrderType", "3");
				intent.putExtra("userOrderid", btn.getContentDescription().toString());
				// ---------------------------------------------------------
				startActivity(intent);
				finish();
				System.gc();// 回收
			} else if (btn.getTag().equals(2)) {// 删除
				try {
					// Delete mirrors the cancel branch except for TypeId 1, including the
					// immediate removal of the card and the shift of later cards.
					HttpUtil.post(MyOrderActivity.this, "UserInfo.ashx",
							new MyJSONObject("{action:6,TypeId:1,sessionId:" + sessionId + ",DataID:"
									+ btn.getContentDescription() + "}"),
									new complete());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				for (int i = 0; i < ((ViewGroup) btn.getParent().getParent()).getChildCount(); i++) {
					if (((ViewGroup) btn.getParent().getParent()).getChildAt(i).getY() > ((View) btn.getParent()).getY()) {
						MyRelativeLayout mrl = (MyRelativeLayout) ((ViewGroup) btn.getParent().getParent()).getChildAt(i);
						mrl.setFrame(
								((ViewGroup) btn.getParent().getParent()).getChildAt(i).getX(),
								((ViewGroup) btn.getParent().getParent()).getChildAt(i).getY()
								- ((View) btn.getParent()).getLayoutParams().height
								- leftTopSpace,
								((ViewGroup) btn.getParent().getParent()).getChildAt(i)
								.getLayoutParams().width,
								((ViewGroup) btn.getParent().getParent()).getChildAt(i)
								.getLayoutParams().height);
					}
				}
				((ViewGroup) btn.getParent().getParent()).removeView((View) btn.getParent());
				if (MyOrderView.getChildCount() > 0)
					MyOrderView.setLayoutParams(MyOrderView.getLayoutParams().width, MyOrderView.getChildAt(MyOrderView.getChildCount()-1).getY()+MyOrderView.getChildAt(MyOrderView.getChildCount()-1).getLayoutParams().height);
				// ---------------------------------------------------------
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) refresh
						.getLayoutParams();
				params.setMargins(
						0,
						(int) ((MyOrderView.getY() + MyOrderView
								.getLayoutParams().height > DensityUtil
								.getHeight(MyOrderActivity.this)) 
								? (MyOrderView
										.getY() + MyOrderView
										.getLayoutParams().height)
										: DensityUtil
										.getHeight(MyOrderActivity.this)),
										0, 0);
				refresh.setLayoutParams(params);
			}
		}
	}
}
