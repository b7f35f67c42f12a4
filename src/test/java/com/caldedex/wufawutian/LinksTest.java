/*
 * Checks how the app turns links into screens. Web pages open in WebBrowserActivity with the
 * session id appended; links are also tapped inside a page, deep links arrive at MainActivity, and
 * notifications and push broadcasts are tapped or sent, besides the push token registration. Most
 * tests act, then pull the Intents the app started from the Robolectric application shadow with
 * expect(), which asserts the target class and extras. open() is added when the screen's content
 * must be checked too. The two table tests run every page id and every notification type through
 * the same path, one row at a time.
 */
package com.caldedex.wufawutian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.caldedex.wufawutian.my.AppraiseActivity;
import com.caldedex.wufawutian.my.MyCouponActivity;
import com.caldedex.wufawutian.my.MyCoursesActivity;
import com.caldedex.wufawutian.my.MyOrderActivity;
import com.caldedex.wufawutian.my.UserOrderActivity;
import com.caldedex.wufawutian.tool.Tool;
import com.caldedex.wufawutian.view.Loading;
import com.caldedex.wufawutian.view.TopMenu;
import com.huawei.hms.aaid.HmsInstanceId;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.Backend;

/** W1-W4 (web pages, in-page links, deep links, notifications), S4 push token, and the link tables. */
public class LinksTest extends AppTestBase {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	// ---- W1 ----

	@Test
	public void aWebPageOpensUnderItsNameWithTheSession() throws Exception {
		// signIn returns the session id that the page URL must carry.
		String sid = signIn("13800000001");
		WebBrowserActivity web = memberPage();
		WebView page = webView(web);
		String url = Backend.page("vip") + "?sessionId=" + sid;
		// The WebView loads the page URL with sessionId appended, and the page fetched with
		// URL.openStream has a title tag matching the name shown.
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		assertEquals("会员福利", title(web));
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>会员福利</title>"));
		}
		// A Loading view covers the page until the client's onPageFinished is invoked here by
		// hand; then it is gone and the title is unchanged.
		assertEquals(1, views(root(web), Loading.class).size());
		shadowOf(page).getWebViewClient().onPageFinished(page, url);
		assertTrue(views(root(web), Loading.class).isEmpty());
		assertEquals("会员福利", title(web));
	}

	// ---- W2 ----

	@Test
	public void linksInAPageOpenTheirScreens() {
		signIn("13800000002");
		WebView page = webView(memberPage());
		assertTrue(follow(page, Backend.page("vip") + "?pageid=9&id=2"));
		assertNotNull(text(root(open(expect(TeacherContentActivity.class, "id", "2"))), "共3个课程"));
		assertTrue(follow(page, "app://coursecontent?id=103"));
		assertNotNull(text(root(open(expect(CourseContentActivity.class, "id", "103"))), "企业合规管理体系"));
		assertTrue(follow(page, "app://lecturecontent?id=201"));
		expect(LectureContentActivity.class, "id", "201");
		assertTrue(follow(page, "app://packagecontent?id=302"));
		expect(PackageContentActivity.class, "id", "302");
		assertTrue(follow(page, "app://pay?type=0&id=103"));
		Activity order = open(expect(UserOrderActivity.class, "OrderType", "1", "coursetype", "0", "courseid", "103", "GroupBuyID", "0"));
		assertNotNull(text(root(order), "结算台"));
		assertNotNull(text(root(order), "企业合规管理体系"));
		assertTrue(follow(page, "app://login?back=1"));
		expect(MyLoginActivity.class);
		assertTrue(follow(page, "app://login"));
		expect(MyLoginActivity.class);
		// a web page opens in place; another scheme goes to the app that handles it
		assertFalse(follow(page, Backend.page("spring")));
		assertNull(started());
		assertTrue(follow(page, "tel:01012345678"));
		Intent view = started();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("tel:01012345678", view.getDataString());
	}

	@Test
	public void aPageOpenedLoggedOutReloadsWithTheSessionAfterLogin() {
		deepLink(pageLink("spring"));
		Intent intent = expect(WebBrowserActivity.class, "name", "活动页", "Mlink", Backend.page("spring"));
		ActivityController<WebBrowserActivity> web = Robolectric.buildActivity(WebBrowserActivity.class, intent).setup();
		WebView page = webView(web.get());
		// Not signed in yet, so the page loads with an empty sessionId value.
		assertEquals(Backend.page("spring") + "?sessionId=", shadowOf(page).getLastLoadedUrl());
		// The page is paused while login runs and resumed after signIn, and the resume reloads it
		// with the new session id.
		web.pause();
		assertTrue(follow(page, "app://login?back=1"));
		expect(MyLoginActivity.class);
		String sid = signIn("13800000002");
		web.resume();
		settle();
		assertEquals(Backend.page("spring") + "?sessionId=" + sid, shadowOf(page).getLastLoadedUrl());
		// a page reached inside the web view gets the session as a parameter of its own
		page.loadUrl(Backend.page("vip"));
		// pause().resume() triggers the reload of the URL loaded last, and settle() lets it run
		// before the URL is read.
		web.pause().resume();
		settle();
		assertEquals(Backend.page("vip") + "?sessionId=" + sid, shadowOf(page).getLastLoadedUrl());
	}

	// ---- W3 ----

	@Test
	public void aDeepLinkOpensItsScreen() {
		// pageid=7 opens the package screen and leaves MainActivity on 首页; type=2 opens a course,
		// and type=4 a web page given by url.
		MainActivity main = deepLink(Uri.parse("https://www.service.example/open?pageid=7&id=302"));
		assertNotNull(text(root(open(expect(PackageContentActivity.class, "id", "302"))), "公司法务套餐"));
		assertTrue(lit(main, "首页"));
		deepLink(Uri.parse("https://www.service.example/open?type=2&id=103"));
		assertNotNull(text(root(open(expect(CourseContentActivity.class, "id", "103"))), "企业合规管理体系"));
		deepLink(pageLink("spring"));
		WebBrowserActivity web = (WebBrowserActivity) open(expect(WebBrowserActivity.class, "name", "活动页", "Mlink", Backend.page("spring")));
		assertEquals("活动页", title(web));
		assertEquals(Backend.page("spring") + "?sessionId=", shadowOf(webView(web)).getLastLoadedUrl());
	}

	@Test
	public void aDeepLinkOfAnUnknownTypeOpensOnlyTheApp() {
		// A type that is not a number, or a number with no screen such as 9, still opens
		// MainActivity on 首页 but starts nothing else.
		assertTrue(lit(deepLink(Uri.parse("https://www.service.example/open?type=abc&id=103")), "首页"));
		deepLink(Uri.parse("https://www.service.example/open?type=9&id=103"));
		assertNull(started());
	}

	// ---- W4 ----

	@Test
	public void aTappedNotificationOpensItsTarget() throws Exception {
		MainActivity main = launch();
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// badge() reads 2 at launch and 0 after the first notification is tapped.
		assertEquals(2, badge());
		// the app not running: its launcher screen goes under the target
		tapNotification(nm, "新课上线");
		// With no running task the tap starts two Intents: the package's launcher Intent first,
		// then the course screen with id 101.
		List<Intent> both = allStarted();
		assertEquals(2, both.size());
		assertEquals(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()).getComponent(), both.get(0).getComponent());
		assertEquals(CourseContentActivity.class.getName(), both.get(1).getComponent().getClassName());
		assertEquals("101", both.get(1).getStringExtra("id"));
		assertEquals(0, badge());
		assertNotNull(text(root(start(CourseContentActivity.class, both.get(1))), "合同英语入门"));
		// the app running: the target alone
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(app(), MainActivity.class);
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		tapNotification(nm, "直播提醒");
		Intent lecture = expect(LectureContentActivity.class, "id", "201");
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, lecture.getFlags());
		assertNull(started());
		assertNotNull(text(root(open(lecture)), "合同英语直播课"));
	}

	// ---- S4 ----

	@Test
	public void aHuaweiDeviceRegistersItsPushToken() throws Exception {
		// The manufacturer is set before launch so the app takes the HMS push path. The token it
		// gets is stored in spToken with type 2 and sent as a DL15c token message with APPType 2.
		ShadowBuild.setManufacturer("HUAWEI");
		launch();
		String token = HmsInstanceId.getInstance(app()).getToken("YOUR_HUAWEI_APP_ID", "HCM");
		assertEquals(token, app().getSharedPreferences("spToken", 0).getString("token", null));
		assertEquals("2", app().getSharedPreferences("spToken", 0).getString("type", null));
		JSONObject sent = inbox("DL15c token");
		assertEquals(token, sent.getString("APPCode"));
		assertEquals("2", sent.getString("APPType"));
	}

	// ---- the tables the links rest on ----

	@Test
	public void everyPageIdOpensItsScreenWithWhatItReads() {
		String sid = signIn("13800000002");
		String spring = Backend.page("spring");
		// Each row holds the pageid suffix, the screen, then extra name and value pairs, and last
		// what the screen shows; the web row ends in null because it is checked by its loaded URL
		// instead.
		Object[][] table = {
				{"0", MainActivity.class, "selectedIndex", 0, "首页"},
				{"1", MainActivity.class, "selectedIndex", 1, "预告"},
				{"2&id=201", LectureContentActivity.class, "id", "201", "合同英语直播课"},
				{"3", MainActivity.class, "selectedIndex", 2, "课程"},
				{"4&id=101", CourseContentActivity.class, "id", "101", "合同英语入门"},
				{"5&id=101&chapterid=10101", VideoPlayerActivity.class, "id", "101", "chapterId", "10101", "英文合同的结构"},
				{"6", MainActivity.class, "selectedIndex", 3, "套餐"},
				{"7&id=302", PackageContentActivity.class, "id", "302", "公司法务套餐"},
				{"8", TeacherListActivity.class, "老师列表"},
				{"9&id=2", TeacherContentActivity.class, "id", "2", "共3个课程"},
				{"10&url=" + spring, WebBrowserActivity.class, "name", "", "Mlink", spring, null},
				{"11", MainActivity.class, "selectedIndex", 4, "我的"},
				{"12", MyLoginActivity.class, "第三方登录"},
				{"13&type=0&id=103", UserOrderActivity.class, "OrderType", "1", "coursetype", "0", "courseid", "103", "GroupBuyID", "0", "企业合规管理体系"},
				{"14", MyOrderActivity.class, "订单中心"},
				{"15", MyCoursesActivity.class, "type", 2, "我的专题课"},
				{"16", MyCoursesActivity.class, "type", 0, "我的直播课"},
				{"17", MyCoursesActivity.class, "type", 1, "我的微课"},
				{"18", AppraiseActivity.class, "课程评价"},
		};
		MainActivity main = launch();
		for (Object[] row : table) {
			// Tool.location is given the link as though a page had asked for it, and whatever it
			// starts is read back with expect.
			Tool.location(main, "https://www.service.example/page.html?pageid=" + row[0]);
			// row.length - 3 leaves out pageid, class and shown text; the pageid 5 row has 7
			// entries, giving 4 extras: id, 101, chapterId, 10101.
			Object[] extras = new Object[row.length - 3];
			System.arraycopy(row, 2, extras, 0, extras.length);
			Activity screen = open(expect((Class<?>) row[1], extras));
			String shows = (String) row[row.length - 1];
			// MainActivity rows differ only in the tab, so they are checked by which tab label is
			// lit.
			if (screen instanceof MainActivity) assertTrue(row[0] + "", lit((MainActivity) screen, shows));
			else if (screen instanceof WebBrowserActivity) assertEquals(spring + "?sessionId=" + sid, shadowOf(webView(screen)).getLastLoadedUrl());
			else assertNotNull(row[0] + "", text(root(screen), shows));
		}
	}

	@Test
	public void everyNotificationTypeOpensItsScreenWithWhatItReads() {
		signIn("13800000001");
		String spring = Backend.page("spring");
		Object[][] table = {
				{1, "201", LectureContentActivity.class, "id", "201", "合同英语直播课"},
				{2, "101", CourseContentActivity.class, "id", "101", "合同英语入门"},
				{3, "302", PackageContentActivity.class, "id", "302", "公司法务套餐"},
				{4, "35", MyCouponActivity.class, "我的优惠券"},
				{5, "2", MyCoursesActivity.class, "type", 2, "我的专题课"},
				{6, "6", WebBrowserActivity.class, "name", "活动页", "Mlink", spring, "活动页"},
		};
		// A running task makes each broadcast start its target alone, with no launcher screen
		// under it.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(app(), MainActivity.class);
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		for (Object[] row : table) {
			app().sendBroadcast(new Intent(app(), MyReceiver.class).putExtra("DataType", (Integer) row[0]).putExtra("DataId", (String) row[1]).putExtra("PageUrl", row[0].equals(6) ? spring : ""));
			settle();
			// row.length - 4 leaves out type, id, class and shown text; the type 4 row has 4
			// entries, so no extras are checked for it.
			Object[] extras = new Object[row.length - 4];
			System.arraycopy(row, 3, extras, 0, extras.length);
			assertNotNull(row[0] + "", text(root(open(expect((Class<?>) row[2], extras))), (String) row[row.length - 1]));
		}
	}

	@Test
	public void aLinkOfAnUnknownTypeOpensNothing() {
		signIn("13800000001");
		WebView page = webView(memberPage());
		assertTrue(follow(page, "app://share?id=101"));
		assertTrue(follow(page, Backend.page("vip") + "?pageid=19&id=101"));
		assertNull(started());
	}

	// ---- helpers ----

	/** M1 会员福利: the web page the stand-in serves under the name the reply gives. */
	static WebBrowserActivity memberPage() {
		// Opens the 我的 tab and its 会员福利 entry, then returns the WebBrowserActivity that was
		// started.
		MainActivity main = launch();
		tap(text(root(main), "我的"));
		tap(text(root(main), "会员福利"));
		return next(main, WebBrowserActivity.class);
	}

	/** MainActivity started from a deep link (guide already seen). */
	static MainActivity deepLink(Uri link) {
		// commit() writes synchronously, so the flag is in place before MainActivity reads it.
		app().getSharedPreferences("appLoad", 0).edit().putBoolean("isFirst", false).commit();
		return start(MainActivity.class, new Intent(app(), MainActivity.class).setData(link));
	}

	/** A deep link to one of the stand-in's web pages (type 4). */
	static Uri pageLink(String name) {
		// appendQueryParameter encodes the page URL, so its own ? and & do not split the outer
		// query.
		return Uri.parse("https://www.service.example/open").buildUpon().appendQueryParameter("type", "4").appendQueryParameter("url", Backend.page(name)).build();
	}

	static WebView webView(Activity web) {
		return views(root(web), WebView.class).get(0);
	}

	static String title(Activity web) {
		// The title is the third child of the first TopMenu; a change to TopMenu's layout moves
		// it.
		return ((TextView) views(root(web), TopMenu.class).get(0).getChildAt(2)).getText().toString();
	}

	/** What the page's WebView does with a tapped link: true when the app takes it. */
	static boolean follow(WebView page, String url) {
		WebViewClient client = shadowOf(page).getWebViewClient();
		// Calls the client's shouldOverrideUrlLoading directly, as the WebView would for a tapped
		// link, then settles so any screen it starts is recorded.
		boolean taken = client.shouldOverrideUrlLoading(page, url);
		settle();
		return taken;
	}

	/** The tab bar shows the chosen tab's label in blue. */
	static boolean lit(MainActivity main, String tab) {
		// Only the exact colour 0xff00a0ea counts; another colour, or no label with that text,
		// gives false.
		for (TextView label : texts(root(main), tab)) if (label.getCurrentTextColor() == 0xff00a0ea) return true;
		return false;
	}

	static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static List<Intent> allStarted() {
		List<Intent> all = new ArrayList<>();
		// started() hands Intents back newest first, so each is put at the front, leaving them in
		// the order the app started them; the queue ends empty.
		for (Intent i; (i = started()) != null; ) all.add(0, i);
		return all;
	}

	/** The next Intent the app started: to this screen, with these extras (name, value, ...). */
	static Intent expect(Class<?> cls, Object... extras) {
		Intent intent = started();
		assertNotNull("nothing started, expected " + cls.getSimpleName(), intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Pairs are compared with Bundle.get, so the types must match, and "1" differs from 1; a
		// trailing odd entry is ignored.
		for (int i = 0; i + 1 < extras.length; i += 2) assertEquals(extras[i] + "", extras[i + 1], intent.getExtras().get((String) extras[i]));
		return intent;
	}

	@SuppressWarnings("unchecked")
	static Activity open(Intent intent) {
		try {
			// Starts the Intent's own class with the Intent itself, then runs later(300) before
			// returning the screen.
			Activity a = start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
			later(300);
			return a;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static void tapNotification(NotificationManager nm, String title) throws Exception {
		// Matches by the title extra and sends the notification's content PendingIntent, as a tap
		// would; the first match wins.
		for (Notification n : shadowOf(nm).getAllNotifications())
			if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
				n.contentIntent.send();
				settle();
				return;
			}
		throw new AssertionError("no notification " + title);
	}

	static JSONObject inbox(String kind) throws Exception {
		synchronized (Backend.store()) {
			// The first inbox message of this kind, or null when there is none.
			for (JSONObject o : Backend.store().inbox) if (kind.equals(o.optString("kind"))) return o;
		}
		return null;
	}
}
