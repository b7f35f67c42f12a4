/*
 * Hosts the app's main screen. On first launch it shows a two-page swipe guide whose last page
 * opens the main screen; otherwise it builds the main screen directly. The main screen is a
 * full-size content area above a five-tab bottom bar. changeRelativeLayout hides every page,
 * creates the chosen page on first use and highlights its tab, so Menu must run before it.
 * onCreate also routes an incoming link to a detail or web page, fetches server messages that
 * become system notifications and a badge count, and requests a push token on one manufacturer's
 * devices.
 */
package com.caldedex.wufawutian;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.caldedex.wufawutian.push.huawei.MyToken;
import com.caldedex.wufawutian.tool.AppShortCutUtil;
import com.caldedex.wufawutian.tool.Config;
import com.caldedex.wufawutian.tool.DensityUtil;
import com.caldedex.wufawutian.tool.FileSystems;
import com.caldedex.wufawutian.tool.HttpUtil;
import com.caldedex.wufawutian.tool.MyImageView;
import com.caldedex.wufawutian.tool.MyJSONObject;
import com.caldedex.wufawutian.tool.MyRelativeLayout;
import com.caldedex.wufawutian.tool.MyTextView;
import com.caldedex.wufawutian.tool.Tool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Guide pages are inflated with a null parent because the adapter adds them to the ViewPager
 * later; the annotation silences lint's warning about that.
 */
@SuppressLint("InflateParams")
public class MainActivity extends Activity {

	/**
	 * Density scale from DensityUtil, set in Menu and used to turn the tab bar's fixed sizes into
	 * pixels.
	 */
	float FZ_Scale;
	/**
	 * Base spacing unit, Config.blank times FZ_Scale; the tab bar is five of these tall and each
	 * icon is two and a half.
	 */
	int leftTopSpace;
	/**
	 * Tab shown first, taken from the launching intent's "selectedIndex" extra; it falls back to
	 * 0, the home page, when the extra is absent.
	 */
	int selectedIndex;

	private ViewPager viewPager;// 定义ViewPager组件
	private ArrayList<View> mList;// ViewPager的数据源
	private LinearLayout layoutDots; // 导航小圆点本地图片数据源
	/**
	 * Dot views, one per guide page and indexed like mList.
	 */
	private ImageView[] mImageViews;

	/**
	 * contentRelativeLayout stacks all page views on top of each other; menuRelativeLayout is the
	 * tab bar (id 1), and the content area is laid out above it.
	 */
	MyRelativeLayout contentRelativeLayout, menuRelativeLayout;

	/**
	 * Page views are created on first use and kept, hidden with GONE while another tab is shown;
	 * courseListMoreView is built anew each time and removed on any tab change.
	 */
	MainView mainView;
	LectureListView lectureListView;
	CourseListView courseListView, courseListMoreView;
	PackageListView packageListView;
	MyPersonCenterView myPersonCenterView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		selectedIndex = getIntent().getIntExtra("selectedIndex", 0);

		// The flag is cleared and committed before the guide is built, so the guide appears only
		// once even if the user leaves it early.
		SharedPreferences pref = this.getSharedPreferences("appLoad", 0);// 存储文件
		boolean isFirst = pref.getBoolean("isFirst", true);

		if (isFirst) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("isFirst", false);
			editor.commit();
			initViewPager();// 第一次启动app，进入引导界面
		} else {
			initView();// 加载完毕就显示主界面
		}

		// Runs in both guide and main mode, so the badge and notifications are refreshed even on
		// first launch.
		checkNotification();
		Uri data = this.getIntent().getData();
		if (data != null) {
			// 外部链接跳转：带 pageid 时交给 Tool.location，否则按 type/id/url 参数打开详情页
			String url = data.toString().toLowerCase();
			// pageid is looked up in a lowercased copy of the link, while Tool.location receives
			// the link with its original case.
			String pageid = Tool.getValueByName(url, "pageid");// 支持跳转所有页面
			if (pageid != null && !pageid.isEmpty()) {
				Tool.location(this, data.toString());
			} else {
				String type = data.getQueryParameter("type");
				String DataId = data.getQueryParameter("id");
				String PageUrl = data.getQueryParameter("url");

				// A link needs a type and at least one of id or url; without them nothing is
				// opened.
				if (type != null && (DataId != null || PageUrl != null)) {
					int DataType;// 1：试听课，2：课程推荐，3：套餐推荐，4页面跳转活动页
					try {
						// A non-numeric type becomes 0, which matches no branch below; for
						// example, type=abc starts no activity.
						DataType = Integer.parseInt(type);
					} catch (NumberFormatException e) {
						DataType = 0;
					}

					Intent Intent = new Intent();

					if (DataType == 1) {
						Intent.setClass(this, LectureContentActivity.class);
						Intent.putExtra("id", DataId);
					} else if (DataType == 2) {
						Intent.setClass(this, CourseContentActivity.class);
						Intent.putExtra("id", DataId);
					} else if (DataType == 3) {
						Intent.setClass(this, PackageContentActivity.class);
						Intent.putExtra("id", DataId);
					} else if (DataType == 4) {
						Intent.setClass(this, WebBrowserActivity.class);
						Intent.putExtra("name", "活动页");
						Intent.putExtra("Mlink", PageUrl);
					}

					// Only types 1 to 4 set a component; for any other value it stays null and
					// nothing is started.
					if (Intent.getComponent() != null) {
						startActivity(Intent);
					}
				}
			}
		}

		// Starts empty, so a failure reading the manufacturer leaves a value that matches none of
		// the checks below.
		String changShang = "";

		try {
			changShang = android.os.Build.MANUFACTURER.toLowerCase();
		} catch (Exception e) {
		}

		if (changShang.contentEquals("huawei")) {
			initHuaweiPush(this);
		} else if (changShang.contentEquals("xiaomi")) {
		}
	}

	private void initHuaweiPush(Context context) {
		MyToken token = new MyToken();
		token.sync_getToken(context);
	}

	/**
	 * Builds the main screen in code and replaces the current content view, including the guide
	 * when called from its last page.
	 */
	public void initView() {
		RelativeLayout parentRelativeLayout = new RelativeLayout(this);
		parentRelativeLayout.setBackgroundColor(Color.WHITE);
		RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

		setContentView(parentRelativeLayout, parentParams);

		contentRelativeLayout = new MyRelativeLayout(this);
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// The content area sits above the view with id 1, the tab bar, so pages are not drawn
		// behind it.
		contentParams.addRule(RelativeLayout.ABOVE, 1);
		parentRelativeLayout.addView(contentRelativeLayout, contentParams);

		// Menu must run before changeRelativeLayout, which reads the tab cells from
		// menuRelativeLayout.
		menuRelativeLayout = Menu(this);
		parentRelativeLayout.addView(menuRelativeLayout);

		changeRelativeLayout(selectedIndex);
	}

	/**
	 * Builds the bottom tab bar pinned to the parent's bottom. A one-pixel-scaled divider is child
	 * 0, and the five tabs follow as children 1 to 5 in index order. It also sets FZ_Scale and
	 * leftTopSpace, which createMenu relies on, so it has to run first.
	 */
	MyRelativeLayout Menu(Context context) {
		FZ_Scale = DensityUtil.getScale(context);
		leftTopSpace = (int) (Config.blank * FZ_Scale);

		MyRelativeLayout menuRelativeLayout = new MyRelativeLayout(context);// 菜单
		// Id 1 is the anchor for the content area's ABOVE rule in initView.
		menuRelativeLayout.setId(1);
		MyRelativeLayout.LayoutParams params = new MyRelativeLayout.LayoutParams(MyRelativeLayout.LayoutParams.FILL_PARENT, leftTopSpace * 5);
		params.addRule(MyRelativeLayout.ALIGN_PARENT_BOTTOM);
		menuRelativeLayout.setLayoutParams(params);
		menuRelativeLayout.setBackgroundColor(Color.parseColor("#f7f7f7"));

		MyRelativeLayout.LayoutParams params1 = new MyRelativeLayout.LayoutParams(MyRelativeLayout.LayoutParams.FILL_PARENT, (int) (1 * FZ_Scale));// 分隔线
		MyRelativeLayout relativeLayout = new MyRelativeLayout(context);
		relativeLayout.setLayoutParams(params1);
		relativeLayout.setBackgroundColor(Color.parseColor("#b2b2b2"));
		menuRelativeLayout.addView(relativeLayout);

		createMenu(context, menuRelativeLayout, 0, R.drawable.shouye1, R.drawable.shouye3, "首页");

		createMenu(context, menuRelativeLayout, 1, R.drawable.yugao1, R.drawable.yugao4, "预告");

		createMenu(context, menuRelativeLayout, 2, R.drawable.kecheng1, R.drawable.kecheng3, "课程");

		createMenu(context, menuRelativeLayout, 3, R.drawable.taocan2, R.drawable.taocan4, "套餐");

		createMenu(context, menuRelativeLayout, 4, R.drawable.wode1, R.drawable.wode3, "我的");

		return menuRelativeLayout;
	}

	/**
	 * Adds one tab cell a fifth of the screen wide, placed by a left margin of index times that
	 * width. The cell's children keep a fixed order (highlight background, icon, label) because
	 * changeRelativeLayout reads them by positions 0, 1 and 2. The tag stores the index that a
	 * click passes back to changeRelativeLayout, and only index 0 starts highlighted.
	 */
	private void createMenu(Context context, MyRelativeLayout menuRelativeLayout, int index, int selectImage, int image, String title) {
		// For example, a 1080-pixel-wide screen gives 216-pixel cells, so tab 3 starts at x = 648.
		int menuWidth = DensityUtil.getWidth(context) / 5;
		int imageWidth = leftTopSpace * 5 / 2;
		int textHeight = (int) (17 * FZ_Scale);
		String bgColor = "#d5e3f6";

		// The cell is one scaled pixel shorter than the bar and is pushed down by the same amount,
		// which keeps the divider line visible above it.
		LayoutParams relativeLayoutParams = new LayoutParams(menuWidth, menuRelativeLayout.getLayoutParams().height - (int) (1 * FZ_Scale));
		relativeLayoutParams.setMargins(menuWidth * index, (int) (1 * FZ_Scale), 0, 0);

		MyRelativeLayout relativeLayout = new MyRelativeLayout(context);
		relativeLayout.setLayoutParams(relativeLayoutParams);
		relativeLayout.tag = index;
		menuRelativeLayout.addView(relativeLayout);
		{
			// The highlight background is inset 4 scaled units from each edge of the cell and is
			// visible only for the selected tab.
			MyRelativeLayout relativeLayout1 = new MyRelativeLayout(context, 4 * FZ_Scale, 4 * FZ_Scale, menuWidth - 4 * FZ_Scale * 2, relativeLayout.getLayoutParams().height - 4 * FZ_Scale * 2, leftTopSpace / 2, 0, bgColor);
			relativeLayout1.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
			relativeLayout.addView(relativeLayout1);
		}
		{
			android.widget.RelativeLayout.LayoutParams params1 = new LayoutParams(imageWidth, imageWidth);
			MyImageView iv1 = new MyImageView(context);
			// This centers the icon. With 216-pixel cells and a 100-pixel icon, the left margin is
			// (216 - 100) / 2 = 58.
			params1.setMargins((menuWidth - imageWidth) / 2, (int) (4 * FZ_Scale), 0, 0);
			iv1.setLayoutParams(params1);
			iv1.setImage(image);
			iv1.setSelectedImage(selectImage);
			iv1.setSelected(index == 0);
			relativeLayout.addView(iv1);
		}
		{
			LayoutParams params2 = new LayoutParams(menuWidth, textHeight);
			params2.setMargins(0, (int) (2 * FZ_Scale) + imageWidth, 0, 0);

			MyTextView tv1 = new MyTextView(context);
			tv1.setGravity(Gravity.CENTER);
			tv1.setLayoutParams(params2);
			tv1.setTextSize(12F);
			tv1.setText(title);
			tv1.setColor("#666666");
			tv1.setSelectedColor("#00a0ea");
			tv1.setSelected(index == 0);
			relativeLayout.addView(tv1);
		}

		relativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyRelativeLayout view = (MyRelativeLayout) v;
				int tag = view.tag;
				changeRelativeLayout(tag);
			}
		});
	}

	/**
	 * If FileSystems.read returns non-empty text for userStatuChange, the cached person-center
	 * page is dropped so it will be rebuilt. If that page was the visible one, tab 4 is reselected
	 * at once to rebuild it. Deleting the marker makes this happen once per change.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (myPersonCenterView != null) {
			if (!FileSystems.read(this, "userStatuChange").contentEquals("")) {
				// Visibility is read before the view is removed, because it decides whether tab 4
				// is reopened.
				int status = myPersonCenterView.getVisibility();
				FileSystems.deletefile(this, "userStatuChange");
				contentRelativeLayout.removeView(myPersonCenterView);
				myPersonCenterView = null;
				if (status == View.VISIBLE) {
					changeRelativeLayout(4);
				}
			}
		}
	}

	/**
	 * Expects an index from 0 to 5. It updates the tab highlights, hides every cached page and
	 * drops the extra course list. It then shows the requested page, creating it and adding it to
	 * contentRelativeLayout on first use. Index 5 shows no page here; the home page callback adds
	 * one afterwards.
	 */
	void changeRelativeLayout(int index) {
		MyRelativeLayout.LayoutParams changeRelativeLayoutParams = new MyRelativeLayout.LayoutParams(MyRelativeLayout.LayoutParams.FILL_PARENT, MyRelativeLayout.LayoutParams.FILL_PARENT);
		// 索引5（更多课程）高亮“课程”菜单；子视图0是分隔线
		View view = menuRelativeLayout.getChildAt(index == 5 ? 2 + 1 : index + 1);
		// The parent is the bar itself; the loop starts at 1 to skip the divider and visit the
		// five tab cells.
		MyRelativeLayout relativeLayout = (MyRelativeLayout) view.getParent();
		for (int i = 1; i < relativeLayout.getChildCount(); i++) {
			MyRelativeLayout relativeLayout1 = (MyRelativeLayout) relativeLayout.getChildAt(i);
			MyRelativeLayout relativeLayout2 = (MyRelativeLayout) relativeLayout1.getChildAt(0);
			MyImageView imageView = (MyImageView) relativeLayout1.getChildAt(1);
			MyTextView textView = (MyTextView) relativeLayout1.getChildAt(2);

			// Exactly one cell matches, so one tab is highlighted and the rest are reset.
			if (relativeLayout1.equals(view)) {
				relativeLayout2.setVisibility(View.VISIBLE);
				imageView.setSelected(true);
				textView.setSelected(true);
			} else {
				relativeLayout2.setVisibility(View.GONE);
				imageView.setSelected(false);
				textView.setSelected(false);
			}
		}

		if (mainView != null)
			mainView.setVisibility(View.GONE);
		if (lectureListView != null)
			lectureListView.setVisibility(View.GONE);
		if (courseListView != null)
			courseListView.setVisibility(View.GONE);
		if (packageListView != null)
			packageListView.setVisibility(View.GONE);
		if (myPersonCenterView != null) {
			myPersonCenterView.setVisibility(View.GONE);
			// This is the same marker check as in onResume; a pending change drops the cached
			// person-center page so that a new one is built if tab 4 is chosen below.
			if (!FileSystems.read(this, "userStatuChange").contentEquals("")) {
				FileSystems.deletefile(this, "userStatuChange");
				contentRelativeLayout.removeView(myPersonCenterView);
				myPersonCenterView = null;
			}
		}

		// The extra course list is never reused. It is removed on every switch, including a switch
		// to index 5, before the callback adds a fresh one.
		if (courseListMoreView != null) {
			contentRelativeLayout.removeView(courseListMoreView);
			courseListMoreView = null;
		}

		if (index == 0) {
			if (mainView == null) {
				mainView = new MainView(this, new MainView.MainViewCallBack() {

					// For index 5, changeRelativeLayout highlights the course tab and hides every
					// page. A new CourseListView carrying the given type, class and name is then
					// added on top as the only visible page.
					@Override
					public void showView(int index, String typeId, String classId, String name) {
						changeRelativeLayout(index);
						if (index == 5) {
							courseListMoreView = new CourseListView(MainActivity.this);
							courseListMoreView.type = typeId;
							courseListMoreView.ClassId = classId;
							courseListMoreView.name = name;
							contentRelativeLayout.addView(courseListMoreView, changeRelativeLayoutParams);
						}
					}
				});
				contentRelativeLayout.addView(mainView, changeRelativeLayoutParams);
			}
			mainView.setVisibility(View.VISIBLE);
		} else if (index == 1) {
			if (lectureListView == null) {
				lectureListView = new LectureListView(this);
				contentRelativeLayout.addView(lectureListView, changeRelativeLayoutParams);
			}
			lectureListView.setVisibility(View.VISIBLE);
		} else if (index == 2) {
			if (courseListView == null) {
				courseListView = new CourseListView(this);
				contentRelativeLayout.addView(courseListView, changeRelativeLayoutParams);
			}
			courseListView.setVisibility(View.VISIBLE);
		} else if (index == 3) {
			if (packageListView == null) {
				packageListView = new PackageListView(MainActivity.this);
				contentRelativeLayout.addView(packageListView, changeRelativeLayoutParams);
			}
			packageListView.setVisibility(View.VISIBLE);
		} else if (index == 4) {
			if (myPersonCenterView == null) {
				myPersonCenterView = new MyPersonCenterView(this);
				contentRelativeLayout.addView(myPersonCenterView, changeRelativeLayoutParams);
			}
			myPersonCenterView.setVisibility(View.VISIBLE);
		}
	}

	// 初始化引导图片列表
	private void initViewPager() {
		// The guide layout must supply a ViewPager and a dot row with these ids.
		setContentView(R.layout.activity_guide);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		layoutDots = (LinearLayout) findViewById(R.id.llyt_dots);
		LayoutInflater mInflater = getLayoutInflater();
		// 初始化引导页视图列表
		mList = new ArrayList<View>();
		mList.add(mInflater.inflate(R.layout.view_pager_first, null));
		mList.add(mInflater.inflate(R.layout.view_pager_second, null));

		mImageViews = new ImageView[mList.size()];
		for (int i = 0; i < mList.size(); i++) {

			// The size is 60 by 60 raw pixels and is not scaled by density.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(60, 60);

			mImageViews[i] = new ImageView(this);
			mImageViews[i].setLayoutParams(params);// 分隔距离
			// The first dot starts highlighted to match page 0, which the ViewPager shows first.
			if (i == 0) {
				mImageViews[i].setBackgroundResource(R.drawable.dian);
			} else
				mImageViews[i].setBackgroundResource(R.drawable.dian2);

			layoutDots.addView(mImageViews[i]);
		}

		viewPager.setAdapter(new SlidePagerAdapter(mList, this));// 设置填充ViewPager页面的适配器
		viewPager.setOnPageChangeListener(new onPageChangeListener());// 设置页面切换监听

		// Only a tap on the last guide page opens the main screen; swiping alone never leaves the
		// guide.
		mList.get(mList.size() - 1).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initView();
			}
		});
	}

	// ViewPager适配器
	public class SlidePagerAdapter extends PagerAdapter {
		private ArrayList<View> mList;

		/**
		 * Keeps the given list itself, so the adapter and the activity share the same page views.
		 */
		public SlidePagerAdapter(ArrayList<View> list, Activity activity) {
			mList = list;
		}

		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;

		}

		/**
		 * 滑动切换的时候销毁当前的组件
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mList.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * 滑动切换的时候初始化下一个组件
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mList.get(position), 0);
			// The page view itself serves as the key object, which is why isViewFromObject
			// compares by identity.
			return mList.get(position);
		}

		/**
		 * 判断是否由对象生成界面
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	// ViewPager视图切换后切换小圆点图片的效果函数
	private class onPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Resets every dot and highlights the selected one; this relies on mImageViews having
			// one entry per page in mList.
			for (int i = 0; i < mList.size(); i++) {
				if (position == i) {
					mImageViews[i].setBackgroundResource(R.drawable.dian);
				} else {
					mImageViews[i].setBackgroundResource(R.drawable.dian2);
				}
			}
		}

	}

	/** 通知栏推送 **/
	public class complete1 implements HttpUtil.OnComplete {
		@Override
		public void onComplete(MyJSONObject json) {
			final MyJSONObject jsonObject = json;
			// The response is handled on the UI thread, where the badge and the notifications are
			// set.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if (jsonObject != null) {
						JSONArray jsonArray = null;
						try {
							// If DataList is missing, the exception is logged and jsonArray stays
							// null, so the instanceof check below skips everything.
							jsonArray = jsonObject.getJSONArray("DataList");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						if (jsonArray instanceof JSONArray) {
							// The badge count is the array length, set before the loop, so entries
							// that later fail to parse still count.
							AppShortCutUtil.setCount(jsonArray.length(), MainActivity.this);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject d;
								try {
									d = jsonArray.getJSONObject(i);

									Bundle bundle = new Bundle();
									bundle.putInt("DataType", d.getInt("DataType"));
									bundle.putString("DataId", d.getString("DataId"));
									bundle.putString("PageUrl", d.getString("PageUrl"));
									// Each entry's Id serves as both the notification id and the
									// PendingIntent request code. Distinct Ids give separate
									// notifications, while entries sharing an Id replace each
									// other. DataId is passed as the channel id.
									NotificationShow(MainActivity.this, d.getInt("Id"), d.getString("DataId"), "www.service.example", d.getString("Titles"), d.getString("Summary"), bundle);
								} catch (JSONException e) {
									// A malformed entry is skipped and the remaining entries are
									// still shown.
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
	 * Clears the badge first, then posts the message request; complete1 later sets the badge from
	 * the reply and shows one notification per entry.
	 */
	void checkNotification() {
		AppShortCutUtil.setCount(0, this);

		try {
			// The request body is built as JSON text, with the session id read from the "data"
			// file placed inside the quotes.
			HttpUtil.post(this, "DataList.ashx", new MyJSONObject("{TypeId:15,Id:2,page:1,sessionId:\"" + FileSystems.read(this, "data") + "\"}"), new complete1());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts a notification under id. Tapping it sends a broadcast to MyReceiver carrying the
	 * bundle's DataType, DataId and PageUrl. On API 26 and up it uses the platform builder with
	 * CHANNEL_ID and creates that channel before notify, because those versions require a channel.
	 * Older versions use NotificationCompat without one.
	 */
	@SuppressLint("NewApi")
	public void NotificationShow(Context context, int id, String CHANNEL_ID, String CHANEL_NAME, String title, String content, Bundle bundle) {

		android.content.Intent intent = new android.content.Intent(this, MyReceiver.class);
		intent.putExtras(bundle);

		// FLAG_UPDATE_CURRENT with id as the request code means a later message with the same id
		// overwrites the earlier extras instead of keeping them.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification;
		if (Build.VERSION.SDK_INT >= 26) {
			notification = new Notification.Builder(context, CHANNEL_ID)
					.setContentTitle(title)
					.setContentText(content)
					.setWhen(System.currentTimeMillis())
					.setSmallIcon(R.drawable.ic_launcher)
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
					.setContentIntent(pendingIntent)
					.build();
		} else {
			notification = new NotificationCompat.Builder(context).setContentTitle(title).setContentText(content).setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.ic_launcher).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher)).setContentIntent(pendingIntent).build();
		}
		// The assignment replaces the builder's flags with auto-cancel alone, so the notification
		// is dismissed when tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		int notifiId = id;
		NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
			channel.enableLights(true);
			channel.setLightColor(Color.GREEN);
			channel.setShowBadge(false);
			mNotifyMgr.createNotificationChannel(channel);
		}
		mNotifyMgr.notify(notifiId, notification);
	}

	public PendingIntent getDefalutIntent(int flags) {
		Intent intent = new Intent(this, MainActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, flags);
		return pendingIntent;

	}
}
