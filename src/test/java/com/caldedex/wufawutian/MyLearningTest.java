/*
 * Exercises the learning screens reached from 我的: my courses by type, their sort, filter and
 * search, rating, favourites and group buys, plus a favourite removed twice. mine() signs in user
 * 13800000001 and opens the tab. open() taps a row and returns the screen it started. shown()
 * returns the visible titles in on-screen order, and started() reads the last started intent. Some
 * tests seed or read the backend store under its lock, and leave() runs after every test to hand
 * any players to PlayerTest.leavePlayers.
 */
package com.caldedex.wufawutian;

import static com.caldedex.wufawutian.CourseActionsTest.store;
import static com.caldedex.wufawutian.PlayerTest.player;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.caldedex.wufawutian.my.AppraiseActivity;
import com.caldedex.wufawutian.my.MyCoursesActivity;
import com.caldedex.wufawutian.my.MyFavoritesActivity;
import com.caldedex.wufawutian.my.MyGroupContentActivity;
import com.caldedex.wufawutian.my.MyGroupSignupActivity;
import com.caldedex.wufawutian.tool.MyImageView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import backend.Store;

/** Y1-Y5 from the 我的 tab, and the favourite removed twice. */
public class MyLearningTest extends AppTestBase {

	@After
	public void leave() {
		PlayerTest.leavePlayers();
	}

	/** User 1 signed in, the app open on 我的. */
	static MainActivity mine() {
		signIn("13800000001");
		MainActivity main = launch();
		tap(text(main.findViewById(1), "我的"));
		return main;
	}

	/** The 我的 row titled row, and the screen it opens. */
	static <T extends Activity> T open(MainActivity main, String row, Class<T> cls) {
		// The row is looked up anywhere under the main activity's root, and next() then yields the
		// screen that the tap started, as an instance of cls.
		tap(text(root(main), row));
		return next(main, cls);
	}

	/** Which of these titles are shown, top to bottom (rows are placed by y in one list). */
	static List<String> shown(Activity screen, String... titles) {
		List<TextView> found = new ArrayList<>();
		// Only views that are actually shown are kept, so rows that are still attached but hidden
		// by a filter are left out; a title that appears twice adds two entries.
		for (String t : titles) for (TextView v : texts(root(screen), t)) if (v.isShown()) found.add(v);
		// Rows are ordered by their parent's y, since each title sits inside a row laid out down
		// one list; a title whose row is at y 120 comes before one at y 300.
		found.sort(Comparator.comparingDouble(v -> ((View) v.getParent()).getY()));
		List<String> out = new ArrayList<>();
		for (TextView v : found) out.add(v.getText().toString());
		return out;
	}

	/** The Intent the screen started last: its target and extra id. */
	static String started(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// The result reads like ".VideoPlayerActivity 201": the short class name, a space, then
		// the id extra. Robolectric's getNextStartedActivity removes the intent it returns, so
		// repeated calls move on through the started activities.
		return i.getComponent().getShortClassName() + " " + i.getStringExtra("id");
	}

	/**
	 * Six titles: the first five make up 年度会员, and 企业合规管理体系 is the one listed under 我的单课.
	 */
	static final String[] PACKAGE_COURSES = {"劳动合同纠纷处理", "上市公司信息披露", "个人所得税筹划", "私募基金设立与合规", "企业税务稽查应对", "企业合规管理体系"};

	@Test
	public void y1_myCoursesOfEachType() {
		MainActivity main = mine();
		MyCoursesActivity live = open(main, "我的直播课", MyCoursesActivity.class);
		assertNotNull(text(root(live), "合同英语直播课"));
		assertNotNull(text(root(live), "即将开始"));
		tap(text(root(live), "学习已上线课"));
		assertEquals(".VideoPlayerActivity 201", started(live));
		tap(text(root(live), "合同英语直播课"));
		assertEquals(".LectureContentActivity 201", started(live));

		MyCoursesActivity micro = open(main, "我的微课", MyCoursesActivity.class);
		assertNotNull(text(root(micro), "我的微课"));
		assertNotNull(text(root(micro), "合同英语入门"));
		assertNotNull(text(root(micro), "已学习15分钟"));
		tap(text(root(micro), "合同英语入门"));
		assertEquals(".VideoPlayerActivity 101", started(micro));

		MyCoursesActivity topic = open(main, "我的专题课", MyCoursesActivity.class);
		assertNotNull(text(root(topic), "年度会员"));
		// The package list shows five of the six titles, in package order, without 企业合规管理体系.
		assertEquals(List.of("劳动合同纠纷处理", "上市公司信息披露", "个人所得税筹划", "私募基金设立与合规", "企业税务稽查应对"), shown(topic, PACKAGE_COURSES));
		tap(text(root(topic), "个人所得税筹划"));
		assertEquals(".VideoPlayerActivity 108", started(topic));
	}

	@Test
	public void y2_searchSortAndFilterMyCourses() {
		MainActivity main = mine();
		MyCoursesActivity topic = open(main, "我的专题课", MyCoursesActivity.class);
		tap(text(root(topic), "按课程最新"));
		assertEquals(List.of("企业税务稽查应对", "个人所得税筹划", "上市公司信息披露", "私募基金设立与合规", "劳动合同纠纷处理"), shown(topic, PACKAGE_COURSES));
		tap(text(root(topic), "年度会员"));
		assertEquals(5, shown(topic, PACKAGE_COURSES).size());
		EditText search = searchBars(topic).get(0);
		// Searching for 税 leaves only the two titles that contain it, in the order chosen by the
		// sort tapped earlier.
		search.setText("税");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		assertEquals(List.of("企业税务稽查应对", "个人所得税筹划"), shown(topic, PACKAGE_COURSES));
		// An empty search brings back the unfiltered list before switching to 我的单课.
		search.setText("");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		tap(text(root(topic), "我的单课"));
		// later(1000) is called before the list is read, so the tab's reload has come in.
		later(1000);
		assertEquals(List.of("企业合规管理体系"), shown(topic, PACKAGE_COURSES));

		MyCoursesActivity micro = open(main, "我的微课", MyCoursesActivity.class);
		search = searchBars(micro).get(0);
		search.setText("合同");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		// After a search there must still be exactly one search box, and it must keep the query
		// that was typed.
		assertEquals(1, searchBars(micro).size());
		assertEquals("合同", searchBars(micro).get(0).getText().toString());
		assertTrue(seen(root(micro), "合同英语入门"));
	}

	/** The 搜索我购买的课程 boxes on the screen. */
	static List<EditText> searchBars(Activity screen) {
		List<EditText> found = new ArrayList<>();
		// The hint goes through String.valueOf, so a box with no hint becomes "null" and never
		// matches.
		for (EditText e : views(root(screen), EditText.class)) if ("搜索我购买的课程".equals(String.valueOf(e.getHint()))) found.add(e);
		return found;
	}

	@Test
	public void tappingTwoSortsQuicklyShowsTheCourses() {
		MainActivity main = mine();
		MyCoursesActivity topic = open(main, "我的专题课", MyCoursesActivity.class);
		// performClick without settling, directly followed by a tap on the other sort, checks that
		// the later sort is the one lit and that its list is filled.
		text(root(topic), "按课程最新").performClick();
		tap(text(root(topic), "按学习进度"));
		assertTrue(lit(text(root(topic), "按学习进度")));
		assertTrue(seen(root(topic), "企业税务稽查应对"));
	}

	@Test
	public void aPackagePickedBeforeSwitchingToSingleCoursesAndBackIsDropped() {
		synchronized (store()) {
			// Granting package 302 to user 1 makes 公司法务套餐 appear among the packages; this is done
			// under the store's lock before the screen opens.
			store().grant(store().byPhone("13800000001"), 302, System.currentTimeMillis());
		}
		MyCoursesActivity topic = open(mine(), "我的专题课", MyCoursesActivity.class);
		tap(text(root(topic), "公司法务套餐"));
		assertEquals(List.of("企业合规管理体系", "劳动合同纠纷处理"), shown(topic, PACKAGE_COURSES));
		tap(text(root(topic), "我的单课"));
		later(1000);
		tap(text(root(topic), "套餐课"));
		later(1000);
		// Returning to 套餐课 resets the package choice to 全部, which is shown by 个人所得税筹划, a title
		// outside the two-course 公司法务套餐.
		assertTrue(lit(text(root(topic), "全部")));
		assertTrue(seen(root(topic), "个人所得税筹划"));
	}

	/** The edit layer's star (1-5) and its 发布 / 确认修改 button's text box. */
	static MyImageView star(Activity screen, int n) {
		for (MyImageView v : views(root(screen), MyImageView.class))
			if (Integer.valueOf(4).equals(v.getTag()) && String.valueOf(n - 1).equals(v.restorationIdentifier)) return v;
		throw new AssertionError("no star " + n);
	}

	static EditText box(TextView button) {
		// The text box is the first child of the button's parent.
		return (EditText) ((ViewGroup) button.getParent()).getChildAt(0);
	}

	static JSONObject rating(int course) {
		synchronized (store()) {
			// Returns the first rating by user 1 for this course, or null if there is none,
			// reading the ratings list under the store's lock.
			for (JSONObject r : store().ratings) if (r.optInt("user") == 1 && r.optInt("course") == course) return r;
		}
		return null;
	}

	@Test
	public void y3_rateACourseThenChangeTheRating() throws Exception {
		MainActivity main = mine();
		AppraiseActivity rate = open(main, "待评价", AppraiseActivity.class);
		View root = root(rate);
		// All six titles are waiting for a rating before anything is published.
		assertEquals(6, shown(rate, PACKAGE_COURSES).size());
		tap(text(root, "私募基金设立与合规"));
		tap(star(rate, 4));
		TextView publish = text(root, "发布");
		box(publish).setText("备案流程讲得清楚");
		tap(publish);
		assertNotNull(text(root, "发布成功"));
		assertFalse(shown(rate, PACKAGE_COURSES).contains("私募基金设立与合规"));
		// The title rated here is stored under course 105, with its points, its text and a
		// matching first comment.
		JSONObject r = rating(105);
		assertEquals(4, r.getInt("points"));
		assertEquals("备案流程讲得清楚", r.getString("text"));
		assertEquals("备案流程讲得清楚", store().commentsOf(105).get(0).getString("text"));

		tap(text(root, "已评价"));
		later(1000);
		tap(text(root, "备案流程讲得清楚"));
		// Reopening the rating shows stars 4 and 5 with different backgrounds, wujiaoxing and
		// wujiaoxing1, which matches the earlier 4-point rating.
		assertEquals(R.drawable.wujiaoxing, shadowOf(star(rate, 4).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.wujiaoxing1, shadowOf(star(rate, 5).getBackground()).getCreatedFromResId());
		tap(star(rate, 5));
		TextView change = text(root, "确认修改");
		box(change).setText("备案与募集都讲得清楚");
		tap(change);
		assertNotNull(text(root, "修改成功"));
		r = rating(105);
		assertEquals(5, r.getInt("points"));
		// The change must replace the first comment instead of adding another, and the list must
		// show only the new text.
		assertEquals("备案与募集都讲得清楚", store().commentsOf(105).get(0).getString("text"));
		assertTrue(seen(root, "备案与募集都讲得清楚"));
		assertFalse(seen(root, "备案流程讲得清楚"));
	}

	@Test
	public void tappingBothRatingTabsQuicklyShowsTheUnratedCourses() {
		MainActivity main = mine();
		AppraiseActivity rate = open(main, "待评价", AppraiseActivity.class);
		View root = root(rate);
		// The click on 已评价 is not settled before the tap on 未评价, so the two tab loads overlap and
		// the last tab chosen must win.
		text(root, "已评价").performClick();
		tap(text(root, "未评价"));
		assertTrue(lit(text(root, "未评价")));
		assertTrue(seen(root, "私募基金设立与合规"));
	}

	@Test
	public void y4_favouritesListOpenRemove() {
		MainActivity main = mine();
		MyFavoritesActivity favs = open(main, "我的收藏", MyFavoritesActivity.class);
		View root = root(favs);
		assertNotNull(text(root, "共 2 门课"));
		assertEquals(List.of("法律文书写作", "私募基金设立与合规"), shown(favs, "法律文书写作", "私募基金设立与合规"));
		TextView remove = null;
		// The button whose content description is 52 belongs to 法律文书写作: after the tap that title
		// is gone and course 113 is no longer a favourite.
		for (TextView t : texts(root, "取消收藏")) if ("52".equals(String.valueOf(t.getContentDescription()))) remove = t;
		tap(remove);
		assertNotNull(text(root, "共 1 门课"));
		assertNotNull(text(root, "取消收藏成功!"));
		assertTrue(texts(root, "法律文书写作").isEmpty());
		assertFalse(CourseActionsTest.favourite("13800000001", 113));

		tap(text(root, "私募基金设立与合规"));
		// Opening a favourite finishes the list, and the course page that replaces it still shows
		// 已收藏.
		assertTrue(favs.isFinishing());
		CourseContentActivity page = next(favs, CourseContentActivity.class);
		assertNotNull(text(root(page), "私募基金设立与合规"));
		assertNotNull(text(root(page), "已收藏"));
	}

	@Test
	public void y5_groupBuysAndAGroupsDetail() {
		MainActivity main = mine();
		MyGroupSignupActivity groups = open(main, "我的团报", MyGroupSignupActivity.class);
		View root = root(groups);
		assertNotNull(text(root, "企业合规管理体系"));
		tap(text(root, "企业合规管理体系"));
		MyGroupContentActivity open = next(groups, MyGroupContentActivity.class);
		assertNotNull(text(root(open), "团长"));
		assertNotNull(text(root(open), "赵六"));
		tap(text(root(open), "立即学习"));
		assertEquals(".VideoPlayerActivity 103", started(open));

		tap(text(root, "已成团"));
		later(1000);
		// 已成团 holds none of the 拼团中 entries, so 企业合规管理体系 disappears.
		assertTrue(texts(root, "企业合规管理体系").isEmpty());
		// 拼团中 is clicked and not settled before 已成团 is tapped, which checks that the last tab
		// wins.
		text(root, "拼团中").performClick();
		tap(text(root, "已成团"));
		assertTrue(lit(text(root, "已成团")));
		assertTrue(seen(root, "年度会员"));
		tap(text(root, "年度会员"));
		MyGroupContentActivity done = next(groups, MyGroupContentActivity.class);
		tap(text(root(done), "进入我的课程"));
		MyCoursesActivity topic = next(done, MyCoursesActivity.class);
		assertNotNull(text(root(topic), "我的专题课"));
		assertNotNull(text(root(topic), "企业税务稽查应对"));
	}

	@Test
	public void aFavouriteRemovedTwiceIsRefused() {
		MainActivity main = mine();
		tap(text(main.findViewById(1), "课程"));
		tap(text(main.courseListView, "私募基金设立与合规"));
		CourseContentActivity page = next(main, CourseContentActivity.class);
		assertNotNull(text(root(page), "已收藏"));
		// the page shows 已收藏: the player opened from its cover shows it too
		tap(PlayerTest.playIcon(page));
		VideoPlayerActivity player = player(page).get();
		assertNotNull(text(root(player), "已收藏"));
		// meanwhile the user takes it off the favourites list
		tap(text(main.findViewById(1), "我的"));
		MyFavoritesActivity favs = open(main, "我的收藏", MyFavoritesActivity.class);
		// Content description 51 picks the remove button for course 105, the course this test
		// opened.
		for (TextView t : texts(root(favs), "取消收藏")) if ("51".equals(String.valueOf(t.getContentDescription()))) tap(t);
		assertFalse(CourseActionsTest.favourite("13800000001", 105));
		// then takes it back in the player: the stand-in has nothing left to remove
		tap(text(root(player), "已收藏"));
		// The player still shows 已收藏 from before, so tapping it asks the backend to remove a
		// favourite it no longer has, and the refusal 该课程未收藏 is shown.
		assertNotNull(text(root(player), "该课程未收藏"));
		synchronized (store()) {
			Store s = store();
			// Only course 113 is left among the favourites, so the refused second removal changed
			// nothing.
			assertEquals(1, s.favs.size());
			assertEquals(113, s.favs.get(0).optInt("course"));
		}
	}
}
