/*
 * Drives the app from launch and checks the start-up notification poll and the home tab. It covers
 * the notifications and the badge count, every home section, what each banner and row opens, the
 * category and 微课 lists, the activity popup, the update notice, banner picture caching, and
 * rounded card pictures. Each test gets a MainActivity from the base class's launch(), finds views
 * by type, text, tag or content description, taps them, and then reads the next started activity,
 * the NotificationManager shadow or the backend's store. Where a test changes the store before
 * launch, it holds the store's lock while doing so. tapBanner is shared with other tests.
 */
package com.caldedex.wufawutian;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.caldedex.wufawutian.tool.MyImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** S3 and H1–H4: the start-up poll and the home tab, from the app's start against the stand-in. */
public class BrowseHomeTest extends AppTestBase {

	@Test
	public void eachStartPostsOneNotificationPerPendingItemAndBadgesTheCount() {
		// Sign-in comes before launch so that the start-up poll runs for this user, and its
		// notifications go through the NotificationManager whose shadow records them.
		signIn("13800000001");
		launch();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		List<String> titles = new ArrayList<>();
		// Only the EXTRA_TITLE of each recorded notification is kept, so the containsAll check
		// below ignores the order and the ids they were posted under.
		for (Notification n : shadowOf(nm).getAllNotifications()) titles.add(n.extras.getString(Notification.EXTRA_TITLE));
		// the two broadcast pushes and the user's own; messages without push are never delivered
		assertEquals(3, titles.size());
		assertTrue(titles.containsAll(List.of("新课上线", "直播提醒", "优惠券到账")));
		// The notification recorded under id 1 must carry the 新课上线 item's body text.
		Notification course = shadowOf(nm).getNotification(1);
		assertEquals("合同英语入门已上线，欢迎试学。", course.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(3, badge());

		// the next start finds nothing pending: no new notification, badge cleared
		nm.cancelAll();
		launch();
		assertEquals(0, shadowOf(nm).size());
		assertEquals(0, badge());
	}

	@Test
	public void homeShowsEverySectionFromTheStandIn() {
		MainActivity main = launch();
		View home = main.mainView;
		ViewPager banner = views(home, ViewPager.class).get(0);
		// There are four pages, matching the target types 0 to 3 that homeItemsOpenTheirScreens
		// taps through tapBanner.
		assertEquals(4, banner.getAdapter().getCount());
		for (String s : new String[]{"法律英语", "公司法务", "金融资本", "公司律师", "财税筹划", "涉外业务", "家事业务", "律师技能",
				"线上直播", "好课特惠", "微课专区", "专题课专区", "老师推荐区"})
			assertTrue(s, seen(home, s));
		// live rows: the lecture live now first, then the next ones to come
		assertTrue(seen(home, "合规官训练营"));
		assertTrue(seen(home, "开课时间:2024-06-01 19:30"));
		assertTrue(seen(home, "合同英语直播课"));
		assertFalse(seen(home, "涉外仲裁实战")); // all its sessions are over
		// course cards: promotions, 微课, 专题课 (with their badges and prices)
		assertTrue(seen(home, "企业合规管理体系"));
		assertTrue(seen(home, "￥39"));
		assertTrue(seen(home, "合同英语入门"));
		assertTrue(seen(home, "公司并购实务"));
		// teachers marked for the home page, in rows of three
		for (String t : new String[]{"张明", "李静", "王磊", "赵敏", "陈涛", "刘洋"}) assertTrue(t, seen(home, t));
		// 孙悦 is left out of the home grid, but the full teacher list reached from 老师推荐区 shows her.
		assertFalse(seen(home, "孙悦"));
	}

	/** Taps the banner page that opens this kind of target (advtypeid). */
	static void tapBanner(MainActivity main, int type) {
		ViewPager banner = views(main.mainView, ViewPager.class).get(0);
		// the carousel turns by itself in real time, so it may have moved on before the look-up
		for (int attempt = 0; attempt < 3; attempt++) {
			// The page is first picked by index, and the view to tap is then confirmed by its tag.
			// The tag text must contain "advtypeid": followed by the type and a comma, so asking
			// for type 1 cannot match a tag holding 10 or 12.
			banner.setCurrentItem(type);
			settle();
			for (MyImageView v : views(banner, MyImageView.class))
				if (v.getTag() != null && v.getTag().toString().contains("\"advtypeid\":" + type + ",")) {
					tap(v);
					return;
				}
		}
		// Three rounds without a match fail the test instead of tapping whatever page is showing.
		throw new AssertionError("no banner of type " + type);
	}

	@Test
	public void homeItemsOpenTheirScreens() {
		MainActivity main = launch();
		// Types 0, 1, 2 and 3 open, in that order, the lecture, course, package and web pages;
		// each is checked by a title it shows.
		tapBanner(main, 0);
		assertTrue(seen(root(next(main, LectureContentActivity.class)), "合同英语直播课"));
		tapBanner(main, 1);
		assertTrue(seen(root(next(main, CourseContentActivity.class)), "企业合规管理体系"));
		tapBanner(main, 2);
		assertTrue(seen(root(next(main, PackageContentActivity.class)), "公司法务套餐"));
		tapBanner(main, 3);
		WebBrowserActivity web = next(main, WebBrowserActivity.class);
		assertTrue(seen(root(web), "春季学习节"));
		// The web page gets the link it loads in the Mlink extra, built from the backend's base
		// URL.
		assertEquals(Backend.baseUrl() + "page/spring.html", web.getIntent().getStringExtra("Mlink"));

		tap(text(main.mainView, "合规官训练营"));
		assertTrue(seen(root(next(main, LectureContentActivity.class)), "合规官训练营"));
		tap(text(main.mainView, "公司并购实务"));
		assertTrue(seen(root(next(main, CourseContentActivity.class)), "公司并购实务"));
		tap(text(main.mainView, "李静"));
		Activity teacher = next(main, TeacherContentActivity.class);
		assertTrue(seen(root(teacher), "华衡律师事务所"));
		assertTrue(seen(root(teacher), "企业合规管理体系"));

		tap(text(main.mainView, "老师推荐区"));
		// The full list writes each teacher's name followed by " | ", and it includes the teacher
		// missing from the home grid.
		assertTrue(seen(root(next(main, TeacherListActivity.class)), "孙悦 | "));
		tap(text(main.mainView, "线上直播"));
		// 线上直播 switches MainActivity to its lecture list with 预告 lit, and that list includes the
		// lecture whose sessions are over, which the home rows hid.
		assertEquals(View.VISIBLE, main.lectureListView.getVisibility());
		assertTrue(lit(text(main.findViewById(1), "预告")));
		assertTrue(seen(main.lectureListView, "涉外仲裁实战"));
	}

	@Test
	public void categoryCircleListsItsCoursesUnderItsTitle() {
		MainActivity main = launch();
		View menu = main.findViewById(1);
		tap(text(menu, "课程")); // the courses tab exists before the list from home (a3)
		tap(text(menu, "首页"));
		tap(text(main.mainView, "金融资本"));
		// A category circle fills courseListMoreView and hides courseListView, while 课程 in the
		// bottom menu is lit as if that tab had been chosen.
		View list = main.courseListMoreView;
		assertTrue(lit(text(menu, "课程")));
		assertEquals(View.GONE, main.courseListView.getVisibility());
		assertTrue(seen(list, "金融资本"));
		assertTrue(seen(list, "私募基金设立与合规"));
		assertTrue(seen(list, "上市公司信息披露"));
		assertFalse(seen(list, "合同英语入门"));

		tap(text(menu, "首页"));
		// Going back to 首页 drops the extra list, so the 微课专区 tap below builds a new one instead of
		// reusing the 金融资本 list.
		assertNull(main.courseListMoreView);
		tap(text(main.mainView, "微课专区"));
		list = main.courseListMoreView;
		assertTrue(seen(list, "微课专区"));
		assertTrue(seen(list, "合同英语入门"));
		assertTrue(seen(list, "法庭辩论技巧"));
		assertFalse(seen(list, "企业合规管理体系"));
	}

	@Test
	public void activityPopupOpensItsPageAndCloses() {
		MainActivity main = launch();
		MyImageView popup = null;
		for (MyImageView v : views(main.mainView, MyImageView.class))
			if ((Backend.baseUrl() + "page/spring.html").equals(String.valueOf(v.getContentDescription()))) popup = v;
		assertNotNull(popup);
		assertTrue(popup.isShown());
		tap(popup);
		WebBrowserActivity web = next(main, WebBrowserActivity.class);
		assertTrue(seen(root(web), "活动页"));
		assertFalse(popup.isShown());

		main = launch();
		ImageView close = null;
		for (ImageView v : views(main.mainView, ImageView.class))
			if (v.getBackground() != null && shadowOf(v.getBackground()).getCreatedFromResId() == R.drawable.guanbi4) close = v;
		assertNotNull(close);
		View overlay = (View) close.getParent();
		tap(close);
		assertNull(overlay.getParent());
		// Closing the popup must start no activity, unlike tapping the picture.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void updateNoticeOpensTheDownloadOrCloses() throws Exception {
		synchronized (Backend.store()) {
			// A backend version of 1.1 set before launch makes the start-up check show 发现新版本; the
			// change is made while holding the store's lock.
			Backend.store().config.put("version", "1.1");
		}
		MainActivity main = launch();
		assertTrue(seen(main.mainView, "发现新版本"));
		tap(text(main.mainView, "取消"));
		assertFalse(seen(main.mainView, "发现新版本"));
		assertNull(shadowOf(main).getNextStartedActivity());

		main = launch();
		tap(text(main.mainView, "更新"));
		// 更新 hands the download page to ACTION_VIEW as the intent's data, and it also dismisses
		// the notice.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Backend.baseUrl() + "page/download.html", intent.getDataString());
		assertFalse(seen(main.mainView, "发现新版本"));
	}

	/** The banner's pictures are written to the cache that the next load reads, and it stops turning when the app's window goes. */
	@Test
	public void bannerPicturesAreCachedAndTheCarouselStopsWithTheWindow() throws Exception {
		MainActivity main = launch();
		String url = Backend.baseUrl() + "img/b1.png";
		try (InputStream served = new URL(url).openStream()) {
			// The cache file is named after the picture URL with every "/" removed, and its bytes
			// must equal what the server sends for that same URL.
			assertArrayEquals(served.readAllBytes(), Files.readAllBytes(new File(main.getCacheDir(), url.replace("/", "")).toPath()));
		}
		ViewPager banner = views(main.mainView, ViewPager.class).get(0);
		// as when the activity is destroyed
		main.getWindowManager().removeViewImmediate(root(main));
		int page = banner.getCurrentItem();
		Thread.sleep(5000);
		settle();
		assertEquals(page, banner.getCurrentItem());
	}

	/** A home card's picture (corner position 5) is rounded at the top only, however often it is loaded. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aCardPictureLoadedAgainIsStillRoundedAtTheTopOnly() {
		// The card is built directly rather than taken from the home screen, and NATIVE graphics
		// mode makes getPixel return real pixel values.
		MyImageView card = new MyImageView(RuntimeEnvironment.getApplication(), 0, 0, 160, 100);
		card.setCropCornerPosition(5);
		for (int load = 1; load <= 2; load++) {
			// Loading the same URL a second time checks that the top-only rounding is not lost
			// when the picture is loaded again.
			card.setImageURL(Backend.baseUrl() + "img/c101.png", 20);
			settle();
			Bitmap picture = ((BitmapDrawable) card.getDrawable()).getBitmap();
			// The top-left pixel must be fully transparent, since that corner is cut off, while
			// the bottom-left pixel must stay fully opaque with alpha 255.
			assertEquals("load " + load, 0, Color.alpha(picture.getPixel(0, 0)));
			assertEquals("load " + load, 255, Color.alpha(picture.getPixel(0, picture.getHeight() - 1)));
		}
	}
}
