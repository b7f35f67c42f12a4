/*
 * Shows a paged list of promotion income records. onCreate reads the session id from the stored
 * "data" file, and only if it is non-empty adds the top menu and posts a page-1 request to
 * Member.ashx. On the first reply, the complete callback creates the scroll view, its content
 * container and a "refresh" footer label. For action 8 replies it then adds the header and appends
 * a block of record rows. Reaching the scroll bottom raises the page number and posts again. The
 * refresh label's tag tracks state: 0 ready, 1 loading, 2 all data loaded.
 */
package com.caldedex.wufawutian.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.caldedex.wufawutian.R;
import com.caldedex.wufawutian.tool.Config;
import com.caldedex.wufawutian.tool.DensityUtil;
import com.caldedex.wufawutian.tool.FileSystems;
import com.caldedex.wufawutian.tool.HttpUtil;
import com.caldedex.wufawutian.tool.HttpUtil.OnComplete;
import com.caldedex.wufawutian.tool.MyJSONObject;
import com.caldedex.wufawutian.tool.MyRelativeLayout;
import com.caldedex.wufawutian.tool.MyScrollView;
import com.caldedex.wufawutian.tool.MyScrollView.OnMyScrollBottomListener;
import com.caldedex.wufawutian.tool.MyTextView;
import com.caldedex.wufawutian.view.TopMenu;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomeDetailsActivity extends Activity {
	private static float FZ_Scale;
	private static int leftTopSpace;
	private MyRelativeLayout parentLayout;
	private TopMenu topMenu;
	MyJSONObject pars;
	/**
	 * An empty or missing session id leaves the screen as a blank white container with no menu and
	 * no request.
	 */
	String sessionId;
	// 最新记录标题栏
	MyRelativeLayout menuView;

	// 最新收益记录
	MyRelativeLayout myCashRecordView;
	/**
	 * Null until the first reply; complete uses it to build the scroll structure only once.
	 */
	private MyScrollView myScrollView;
	private MyRelativeLayout scrollContentView;
	private LayoutInflater inflater;
	/**
	 * Its tag drives paging: 0 lets the next scroll-bottom event load, 1 blocks repeat requests
	 * while one is in flight, and 2 marks the end.
	 */
	MyTextView refresh;

	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		inflater = getLayoutInflater();

		// 初始化静态变量
		FZ_Scale = DensityUtil.getScale(IncomeDetailsActivity.this);
		leftTopSpace = (int) (Config.blank * FZ_Scale);

		// 参数1：宽度，参数2：高度
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// 初始化页面容器
		parentLayout = new MyRelativeLayout(IncomeDetailsActivity.this);
		parentLayout.setLayoutParams(params);
		setContentView(parentLayout);
		parentLayout.setBackgroundColor(Color.parseColor("#ffffff"));

		sessionId = FileSystems.read(IncomeDetailsActivity.this, "data");
		if (sessionId != null && !sessionId.equals("")) {

			topMenu = new TopMenu(IncomeDetailsActivity.this, "推广收益明细");
			parentLayout.addView(topMenu);

			url = "Member.ashx";

			try {
				// The page starts at 1 and is raised in place by the scroll-bottom listener.
				pars = new MyJSONObject("{action:8,TypeId:2,page:1,sessionId:"
						+ sessionId + "}");

				// 提交参数并且获取信息
				HttpUtil.post(IncomeDetailsActivity.this, url, pars,
						new complete());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// ========================================最新收益记录部分========================================
	// 创建最新记录标题栏
	void createMenuUI(MyJSONObject data) {

		// Placed at the very top of the scroll content, with a height of 40 scaled pixels.
		menuView = new MyRelativeLayout(IncomeDetailsActivity.this, 0, 0,
				DensityUtil.getWidth(IncomeDetailsActivity.this), 40 * FZ_Scale);
		menuView.setBackgroundColor(Color.parseColor("#ffffff"));

		MyTextView lb = new MyTextView(IncomeDetailsActivity.this,
				leftTopSpace, 0, menuView.getLayoutParams().width
						- leftTopSpace * 2,
				menuView.getLayoutParams().height);
		lb.setGravity(Gravity.CENTER_VERTICAL);
		lb.setBoldofSize(14);
		lb.setTextColor(Color.parseColor("#00a0ea"));
		lb.setText("最新记录");
		menuView.addView(lb);

		scrollContentView.addView(menuView);
	}

	// 解析最新收益记录数据
	void createMyCashRecordUI(MyJSONObject data) {
		// length counts the reply's keys, so an empty reply changes nothing, including the refresh
		// tag.
		if (data.length() > 0) {
			JSONArray jsonArray = null;
			try {
				// A missing DataList leaves jsonArray null, which sends control to the else branch
				// that marks loading finished.
				jsonArray = data.getJSONArray("DataList");
			} catch (JSONException e2) {
				e2.printStackTrace();
			}

			if (jsonArray != null && jsonArray.length() > 0) {
				// 每页记录放在新的容器中，接在上一页之后
				myCashRecordView = new MyRelativeLayout(
						IncomeDetailsActivity.this,
						0,
						myCashRecordView == null ? menuView.getY()
								+ menuView.getLayoutParams().height
								: myCashRecordView.getY()
										+ myCashRecordView.getLayoutParams().height,
						DensityUtil.getWidth(IncomeDetailsActivity.this),
						DensityUtil.getHeight(IncomeDetailsActivity.this));
				myCashRecordView.setBackgroundColor(Color.parseColor("#ffffff"));
				scrollContentView.addView(myCashRecordView);

				MyRelativeLayout rl = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject subData = null;
					try {
						subData = jsonArray.getJSONObject(i);
					} catch (JSONException e2) {
						e2.printStackTrace();
					}

					// The first row sits at 0, and each later row sits at the previous row's y
					// plus its height plus leftTopSpace; for example, a first row resized to 120
					// with a gap of 15 puts the second row at 135.
					rl = new MyRelativeLayout(IncomeDetailsActivity.this, 0,
							rl == null ? 0 : rl.getY()
									+ rl.getLayoutParams().height
									+ leftTopSpace,
							DensityUtil.getWidth(IncomeDetailsActivity.this),
							100 * FZ_Scale);
					rl.setBackgroundColor(Color.parseColor("#ffffff"));

					MyRelativeLayout line = new MyRelativeLayout(
							IncomeDetailsActivity.this, leftTopSpace, 0,
							DensityUtil.getWidth(IncomeDetailsActivity.this)
									- leftTopSpace * 2, 1 * FZ_Scale);
					line.setBackgroundColor(Color.parseColor("#eeeeee"));
					rl.addView(line);

					MyTextView lb = new MyTextView(
							IncomeDetailsActivity.this,
							leftTopSpace,
							line.getY() + line.getLayoutParams().height
									+ leftTopSpace,
							DensityUtil.getWidth(IncomeDetailsActivity.this)
									- leftTopSpace * 2, LayoutParams.WRAP_CONTENT);
					lb.setBoldofSize(14);
					lb.setTextColor(Color.parseColor("#666666"));

					try {
						lb.setText(subData.getString("ProName"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					rl.addView(lb);

					MyTextView lb1 = new MyTextView(IncomeDetailsActivity.this,
							lb.getX(), lb.getY() + lb.getHeight2()
									+ leftTopSpace,
							DensityUtil.getWidth(IncomeDetailsActivity.this) / 2,
							lb.getHeight2());
					lb1.setTextSize(14);
					lb1.setTextColor(Color.parseColor("#666666"));
					
					try {
						lb1.setText(" ( 分成比例" + subData.getString("Points") + " )");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					rl.addView(lb1);
					
					// Starting at half the width minus leftTopSpace with half the width makes the
					// right-aligned amount end leftTopSpace from the right edge.
					MyTextView lb2 = new MyTextView(
							IncomeDetailsActivity.this, DensityUtil
									.getWidth(IncomeDetailsActivity.this)
									/ 2 - leftTopSpace, lb1.getY(),
							DensityUtil.getWidth(IncomeDetailsActivity.this) / 2,
							lb1.getLayoutParams().height);
					lb2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					lb2.setTextSize(14);
					lb2.setTextColor(Color.parseColor("#ff385a"));

					try {
						lb2.setText("+ ￥" + subData.getString("InMoney"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					rl.addView(lb2);
					
					MyTextView lb3 = new MyTextView(IncomeDetailsActivity.this,
							leftTopSpace + 4 * FZ_Scale, lb2.getY()
									+ lb2.getLayoutParams().height
									+ leftTopSpace,
							DensityUtil.getWidth(IncomeDetailsActivity.this) / 2,
							lb2.getLayoutParams().height);
					lb3.setBoldofSize(14);
					lb3.setTextColor(Color.parseColor("#999999"));

					try {
						lb3.setText(subData.getString("Points"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					rl.addView(lb3);
					
					MyTextView lb4 = new MyTextView(IncomeDetailsActivity.this,
							DensityUtil.getWidth(IncomeDetailsActivity.this)
									/ 2 - leftTopSpace, lb3.getY(),
							DensityUtil.getWidth(IncomeDetailsActivity.this) / 2,
							lb3.getLayoutParams().height);
					lb4.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					lb4.setTextSize(14);
					lb4.setTextColor(Color.parseColor("#666666"));

					try {
						lb4.setText("购买人:" + subData.getString("Username"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					rl.addView(lb4);
					
					// Shrinks the row from its initial 100 scaled pixels to the bottom of the
					// buyer label plus leftTopSpace.
					rl.setFrame(
							rl.getX(),
							rl.getY(),
							rl.getLayoutParams().width,
							lb4.getY() + lb4.getLayoutParams().height
									+ leftTopSpace);

					// Grows the page block after each row, so the next page's y and the refresh
					// position come out right.
					myCashRecordView.setFrame(
							myCashRecordView.getX(),
							myCashRecordView.getY(),
							myCashRecordView.getLayoutParams().width,
							rl.getY() + rl.getLayoutParams().height
									+ leftTopSpace);
	
					myCashRecordView.addView(rl);
				}

				android.widget.RelativeLayout.LayoutParams relativeLayoutParams = (android.widget.RelativeLayout.LayoutParams) refresh
						.getLayoutParams();
				// Moves the refresh label to the larger of the page block's bottom and the screen
				// height; for example, a bottom of 900 on a 1920 screen puts it at 1920.
				relativeLayoutParams
						.setMargins(
								0,
								(int) (myCashRecordView.getY()
										+ myCashRecordView.getLayoutParams().height > DensityUtil
											.getHeight(IncomeDetailsActivity.this) ? myCashRecordView
										.getY()
										+ myCashRecordView.getLayoutParams().height
										: DensityUtil
												.getHeight(IncomeDetailsActivity.this)),
								0, 0);

				refresh.bringToFront();
				refresh.setLayoutParams(relativeLayoutParams);
				refresh.setText("加载下一页");
				// Tag 0 re-arms loading for the next scroll-bottom event.
				refresh.setTag(0);

				// The listener is registered again after every page and removes itself when it
				// fires, so each page can trigger at most one load.
				myScrollView
						.setOnMyScrollBottomListener(new OnMyScrollBottomListener() {
							@Override
							public void onMyScrollBottom(MyScrollView view) {
								android.widget.RelativeLayout.LayoutParams relativeLayoutParams = (android.widget.RelativeLayout.LayoutParams) refresh
										.getLayoutParams();
								relativeLayoutParams
										.setMargins(
												0,
												(int) (myCashRecordView
														.getY()
														+ myCashRecordView
																.getLayoutParams().height > DensityUtil
															.getHeight(IncomeDetailsActivity.this) ? (myCashRecordView
														.getY() + myCashRecordView
														.getLayoutParams().height)
														: DensityUtil
																.getHeight(IncomeDetailsActivity.this)),
												0, 0);

								view.removeOnMyScrollBottomListener();

								// Only the ready state sends a request, which stops duplicate
								// requests while one is loading and any request once everything
								// has loaded.
								if (refresh.getTag().toString().equals("0")) {
									refresh.setTag(1);
									refresh.setText("加载中");

									try {
										// Raises page by one and writes it back as a string; pars
										// is the field that complete later checks for the action.
										pars = MyJSONObject
												.setJSONObject(
														pars,
														"page",
														String.valueOf(pars
																.getInt("page") + 1));

										// 提交参数并且获取信息
										HttpUtil.post(IncomeDetailsActivity.this,
												url, pars,
												new complete());
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
			} else {
				// An empty or missing list ends paging, because the scroll listener ignores tag 2.
				refresh.setTag(2);
				refresh.setText("数据已全部加载完毕");
			}
		}
	}

	@SuppressLint("InflateParams")
	public class complete implements OnComplete {
		@Override
		public void onComplete(final MyJSONObject jsonObject) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (jsonObject != null) {

						// Runs on the first reply only, and builds the scroll view, its content
						// container and the refresh label.
						if (myScrollView == null) {
							myScrollView = (MyScrollView) inflater.inflate(
									R.layout.activity_main, null);
							// Starts the scroll view at the top menu's bottom, pulled up by
							// leftTopSpace and pushed down one scaled pixel, the same offset
							// FeedbackActivity uses for its divider.
							myScrollView.setY(topMenu.getY()
									+ topMenu.getLayoutParams().height
									- leftTopSpace + 1 * FZ_Scale);

							// The height fills what is left of the screen below the scroll view
							// once the status bar height is subtracted.
							LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									(int) (DensityUtil
											.getHeight(IncomeDetailsActivity.this)
											- DensityUtil
													.getStatusBarHeight(IncomeDetailsActivity.this) - myScrollView
											.getY()));
							myScrollView.setLayoutParams(lparams);
							parentLayout.addView(myScrollView);

							// The inflated scroll view must already be added to parentLayout,
							// because findViewById searches only the activity's view hierarchy.
							scrollContentView = (MyRelativeLayout) findViewById(R.id.relativeLayout);
							scrollContentView.setBackgroundColor(Color
									.parseColor("#eeeeee"));

							// 显示刷新
							refresh = new MyTextView(IncomeDetailsActivity.this);
							android.widget.RelativeLayout.LayoutParams relativeLayoutParams = new android.widget.RelativeLayout.LayoutParams(
									LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							// Starts the label one screen height down, below the first screenful
							// of content.
							relativeLayoutParams
									.setMargins(
											0,
											DensityUtil
													.getHeight(IncomeDetailsActivity.this),
											0, 0);
							refresh.setGravity(Gravity.CENTER);
							refresh.setTextColor(Color.parseColor("#999999"));
							refresh.setTextSize(12);
							refresh.setLayoutParams(relativeLayoutParams);
							scrollContentView.addView(refresh);
						}

						// 菜单和列表数据显示
						if (pars.getString1("action").equals("8")) {
							createMenuUI(jsonObject);

							createMyCashRecordUI(jsonObject);
						}
					}
				}
			});
		}
	}
}
