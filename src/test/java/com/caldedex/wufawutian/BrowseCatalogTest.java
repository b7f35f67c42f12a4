package com.caldedex.wufawutian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.caldedex.wufawutian.tool.MyEditText;
import com.caldedex.wufawutian.tool.MyScrollView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import backend.Backend;

/** L1, L2, C1, C2, P1–P3, T1–T3: the catalogue screens, from the app's start against the stand-in. */
public class BrowseCatalogTest extends AppTestBase {

	/** Opens a main tab and returns the tab bar. */
	static View tab(MainActivity main, String title) {
		// The tab bar is the view with id 1. text() throws an AssertionError when no label under
		// it matches title.
		View menu = main.findViewById(1);
		tap(text(menu, title));
		return menu;
	}

	/** Taps the copy of this label that is on screen. */
	static void tapShown(View root, String label) {
		// Hidden pages repeat their labels, so only a copy with isShown() true is tapped.
		// later(500) lets the page switch and its delayed tasks run before the caller asserts.
		for (TextView t : texts(root, label))
			if (t.isShown()) {
				tap(t);
				later(500);
				return;
			}
		// Reached when every copy of the label is hidden or none exists.
		throw new AssertionError("no shown " + label);
	}

	/** Scrolls the shown scroll view under root to its end (the lists load their next page there). */
	static void scrollToEnd(View root) {
		// A y far past any content height is passed so that the view ends at its bottom. Every
		// shown MyScrollView under root is scrolled, not only the first, and later(300) lets the
		// page request finish and the new rows lay out.
		for (MyScrollView sv : views(root, MyScrollView.class))
			if (sv.isShown()) sv.scrollTo(0, 1000000);
		later(300);
	}

	/** Course titles of the course list, in order (the title views carry id 1000000 + course id). */
	static List<String> courseRows(View list) {
		List<String> names = new ArrayList<>();
		for (TextView t : views(list, TextView.class))
			if (t.getId() > 1000000 && t.getId() < 2000000 && t.isShown()) names.add(t.getText().toString());
		return names;
	}

	// ---- L: lectures ----

	@Test
	public void lectureTabListsByTypeToItsEnd() {
		// The default type shows three lectures. After 系列课 only that type shows, and after a
		// scroll to the end the footer appears while the first page's rows stay.
		MainActivity main = launch();
		tab(main, "预告");
		View list = main.lectureListView;
		assertTrue(seen(list, "合规官训练营"));
		assertTrue(seen(list, "涉外仲裁实战"));
		assertTrue(seen(list, "企业所得税汇算"));
		tap(text(list, "系列课"));
		assertTrue(seen(list, "基金律师系列课"));
		assertTrue(seen(list, "家事律师成长营"));
		assertTrue(seen(list, "劳动法系列讲座"));
		assertFalse(seen(list, "合规官训练营"));
		scrollToEnd(list);
		assertTrue(seen(list, "数据已全部加载完毕"));
		assertTrue(seen(list, "基金律师系列课"));
		tap(text(list, "家事律师成长营"));
		LectureContentActivity lecture = next(main, LectureContentActivity.class);
		assertTrue(seen(root(lecture), "家事律师成长营"));
	}

	@Test
	public void lectureTabScrolledToItsEndBeforeTheNewTypeArrivesListsThatType() {
		MainActivity main = launch();
		tab(main, "预告");
		View list = main.lectureListView;
		// performClick() instead of tap() skips settle(), so the scroll races the new type's
		// request. The list must still end up holding only 微课.
		text(list, "微课").performClick(); // no wait for its list before scrolling
		scrollToEnd(list);
		assertTrue(seen(list, "合同英语直播课"));
		assertFalse(seen(list, "合规官训练营"));
	}

	@Test
	public void lectureDetailSwitchesBetweenContentAndChapters() {
		MainActivity main = launch();
		tab(main, "预告");
		tap(text(main.lectureListView, "合同英语直播课"));
		View r = root(next(main, LectureContentActivity.class));
		for (String s : new String[]{"合同英语直播课", "张明", "金诚律师事务所合伙人律师", "直播课件.ppt", "立即报名", "满150减30"})
			assertTrue(s, seen(r, s));
		assertFalse(seen(r, "第二讲 常见条款"));
		// The chapter tab hides the content, including the courseware file, and shows each chapter
		// with its status.
		tapShown(r, "课程列表");
		assertTrue(seen(r, "第一讲 合同结构"));
		assertTrue(seen(r, "第二讲 常见条款"));
		assertTrue(seen(r, "待直播"));
		assertFalse(seen(r, "直播课件.ppt"));
		tapShown(r, "课程内容");
		TextView ware = text(r, "直播课件.ppt");
		assertTrue(ware.isShown());
		assertFalse(seen(r, "第二讲 常见条款"));
		// back on 课程内容 the page frame still holds the whole content (a5)
		View content = (View) ware.getParent(), frame = (View) content.getParent();
		// ware's parent is the content block and its parent is the page frame. The block's bottom
		// edge must lie within the frame's height.
		assertTrue(content.getY() + content.getHeight() <= frame.getHeight());
	}

	@Test
	public void lectureWithoutChaptersShowsItsWholeContent() throws Exception {
		// The store is changed under its own lock before launch, so the detail request for product
		// 204 finds an empty chapter list.
		synchronized (Backend.store()) {
			Backend.store().product(204).put("chapters", new JSONArray());
		}
		MainActivity main = launch();
		tab(main, "预告");
		tap(text(main.lectureListView, "税务新规解读"));
		View r = root(next(main, LectureContentActivity.class));
		assertTrue(seen(r, "税务新规解读"));
		// with no chapter list the frame still ends at the content's end (a4)
		View content = (View) text(r, "赵敏").getParent(), frame = (View) content.getParent();
		assertTrue(seen(content, "赵敏"));
		assertTrue(content.getY() + content.getHeight() <= frame.getHeight());
	}

	// ---- C: courses ----

	@Test
	public void courseTabPagesToItsEnd() {
		MainActivity main = launch();
		tab(main, "课程");
		View list = main.courseListView;
		List<String> rows = courseRows(list);
		// The first page holds 10 courses. One scroll brings the list to 14, and a second scroll
		// adds nothing.
		assertEquals(10, rows.size());
		assertEquals("合同英语入门", rows.get(0));
		scrollToEnd(list);
		rows = courseRows(list);
		assertEquals(14, rows.size());
		assertEquals("法庭辩论技巧", rows.get(13));
		scrollToEnd(list);
		assertEquals(14, courseRows(list).size());
		// text() and not seen(): the footer only has to exist. text() throws if it is missing.
		text(list, "数据已全部加载完毕"); // the footer, kept hidden on this list
		tap(text(list, "法庭辩论技巧"));
		assertTrue(seen(root(next(main, CourseContentActivity.class)), "法庭辩论技巧"));
	}

	@Test
	public void courseTabFiltersByClassTypeAndSorts() {
		MainActivity main = launch();
		tab(main, "课程");
		View list = main.courseListView;
		tap(text(list, "全部课程"));
		tap(text(list, "金融资本"));
		// The class filter is opened, then a parent class, then its child class. The chosen
		// child's name stays shown on the filter bar.
		tap(text(list, "私募基金"));
		assertEquals(List.of("私募基金设立与合规"), courseRows(list));
		assertTrue(seen(list, "私募基金"));
		tap(text(list, "全部课程"));
		tap(text(list, "法律英语"));
		// Several views show 全部. Only the one whose content description is "1" is tapped.
		for (TextView t : texts(list, "全部")) if ("1".equals(String.valueOf(t.getContentDescription()))) tap(t);
		assertEquals(List.of("合同英语入门", "法律翻译实务"), courseRows(list));
		tap(text(list, "全部课程"));
		tap(text(list, "查看全部"));
		tapShown(list, "专题课");
		assertEquals(6, courseRows(list).size());
		assertFalse(courseRows(list).contains("合同英语入门"));
		tap(text(list, "综合"));
		tap(text(list, "价格升序"));
		assertTrue(seen(list, "价格升序"));
		// Ascending price order of the six 专题课 courses. The descending sort below puts the last of
		// them first.
		assertEquals(List.of("企业合规管理体系", "企业税务稽查应对", "法律文书写作", "跨境投资法律实务", "私募基金设立与合规", "公司并购实务"), courseRows(list));
		tap(text(list, "价格升序"));
		tap(text(list, "价格降序"));
		assertEquals("公司并购实务", courseRows(list).get(0));
	}

	@Test
	public void classWithNoCourseOfATypeShowsTheEmptyPage() {
		MainActivity main = launch();
		// The home entry for this class opens courseListMoreView, not courseListView.
		tap(text(main.mainView, "公司律师"));
		View list = main.courseListMoreView;
		assertEquals(List.of("公司并购实务"), courseRows(list));
		tapShown(list, "微课");
		assertTrue(courseRows(list).isEmpty());
		// An empty filter result shows the empty page text instead of rows.
		assertTrue(seen(list, "暂无内容"));
	}

	@Test
	public void courseDetailShowsItsFourTabsAndComments() {
		MainActivity main = launch();
		tab(main, "课程");
		tap(text(main.courseListView, "合同英语入门"));
		View r = root(next(main, CourseContentActivity.class));
		for (String s : new String[]{"合同英语入门", "课程介绍", "张明", "合同英语讲义.pdf", "合同模板.doc", "加入购物车"})
			assertTrue(s, seen(r, s));
		tapShown(r, "目录");
		assertTrue(seen(r, "英文合同的结构"));
		assertTrue(seen(r, "违约与救济条款"));
		assertFalse(seen(r, "合同英语讲义.pdf"));
		tapShown(r, "思维导图");
		assertFalse(seen(r, "英文合同的结构"));
		tapShown(r, "评价");
		assertFalse(seen(r, "加入购物车"));
		// newest first, with the replies under their comment
		for (String s : new String[]{"老师讲得很清楚，推荐。", "希望多一些案例。", "条款讲得很细，适合入门。", "同感，第三讲最实用。", "王五", "王法务"})
			assertTrue(s, seen(r, s));
		tapShown(r, "课程介绍");
		assertTrue(seen(r, "合同模板.doc"));
		assertFalse(seen(r, "希望多一些案例。"));
	}

	@Test
	public void courseDetailScrollsDownToItsTeacherAndFiles() {
		MainActivity main = launch();
		tab(main, "课程");
		tap(text(main.courseListView, "合同英语入门"));
		View r = root(next(main, CourseContentActivity.class));
		later(500);
		scrollToEnd(r);
		for (String s : new String[]{"主讲老师", "张明", "赠送资料", "合同英语讲义.pdf"})
			assertTrue(s, text(r, s).getGlobalVisibleRect(new Rect()));
	}

	@Test
	public void commentTabAfterTheCommentsFailedAsksForThemAgain() {
		AtomicBoolean failed = new AtomicBoolean();
		// Answers only the first DataList request with TypeId 13, because compareAndSet succeeds
		// once. Its reply text is not JSON. Every other request gets null from this handler.
		Backend.Handler garbled = (req, s) -> "13".equals(req.get("TypeId")) && failed.compareAndSet(false, true)
				? new JSONObject() { public String toString() { return "<html>502</html>"; } } : null;
		List<Backend.Handler> handlers = Backend.HANDLERS.get("DataList");
		// Put at the head of the shared DataList handler list.
		handlers.add(0, garbled); // the first comment reply is not JSON: the app gets nothing
		try {
			MainActivity main = launch();
			tab(main, "课程");
			tap(text(main.courseListView, "企业合规管理体系"));
			View r = root(next(main, CourseContentActivity.class));
			// The failure happened while the detail page loaded, before any tab was tapped.
			assertTrue(failed.get());
			tapShown(r, "评价"); // asks for them again, no NPE (a7)
			// The comments must show after the second tap on 评价.
			tapShown(r, "评价");
			assertTrue(seen(r, "合规体系讲得很系统。"));
		} finally {
			// Restores the shared handler list for later tests, even when an assertion failed.
			handlers.remove(garbled);
		}
	}

	// ---- P: packages ----

	@Test
	public void packageTabListsThePackagesAndOpensOne() {
		MainActivity main = launch();
		tab(main, "套餐");
		View list = main.packageListView;
		// Each package shows its name, its price and, where it has one, a one-letter mark (惠, 团).
		for (String s : new String[]{"套餐会员特权", "年度会员", "￥999", "公司法务套餐", "惠", "￥399", "涉外律师套餐", "团", "￥499"})
			assertTrue(s, seen(list, s));
		assertFalse(seen(list, "余额充值")); // top-up packages are not offered in the list
		tap(text(list, "公司法务套餐"));
		View r = root(next(main, PackageContentActivity.class));
		assertTrue(seen(r, "立即购买套餐"));
		// The tab labels carry counts: this package has three courses and one teacher.
		tapShown(r, "目录(3)");
		assertTrue(seen(r, "企业合规管理体系"));
		tapShown(r, "讲师(1)");
		assertTrue(seen(r, "李静"));
		assertFalse(seen(r, "企业合规管理体系"));
		tapShown(r, "简介");
		assertTrue(seen(r, "立即购买套餐"));
	}

	@Test
	public void boughtPackageSwitchesTabsAndOpensItsCourses() {
		// The session is written before launch, so the app starts signed in as this user, who owns
		// 年度会员.
		signIn("13800000001");
		MainActivity main = launch();
		tab(main, "套餐");
		tap(text(main.packageListView, "年度会员"));
		PackageContentActivity pkg = next(main, PackageContentActivity.class);
		View r = root(pkg);
		assertFalse(seen(r, "立即购买套餐")); // owned: no buy bar (a8)
		tapShown(r, "目录(5)");
		assertTrue(seen(r, "私募基金设立与合规"));
		tapShown(r, "讲师(3)");
		assertTrue(seen(r, "赵敏"));
		tapShown(r, "目录(5)");
		// Courses listed in a package are opened from the package screen, so next() is asked of
		// pkg and not of main.
		tap(text(r, "私募基金设立与合规"));
		assertTrue(seen(root(next(pkg, CourseContentActivity.class)), "私募基金设立与合规"));
	}

	@Test
	public void trialRequestIsRecordedAndReturnsToTheIntro() {
		signIn("13800000001");
		MainActivity main = launch();
		tab(main, "套餐");
		tap(text(main.packageListView, "年度会员"));
		View r = root(next(main, PackageContentActivity.class));
		tapShown(r, "申请试听");
		// The form's edit fields are taken in view order: name, phone, email.
		List<MyEditText> form = views(r, MyEditText.class);
		form.get(0).setText("张三");
		form.get(1).setText("13900000009");
		form.get(2).setText("zhangsan@mail.example");
		tap(text(r, "提交"));
		assertTrue(seen(r, "提交成功，我们会尽快与您联系"));
		assertFalse(text(r, "提交").isShown()); // back on 简介 (a8)
		JSONObject lead;
		synchronized (Backend.store()) {
			// The newest lead is the last inbox entry, read under the store's lock.
			lead = Backend.store().inbox.get(Backend.store().inbox.size() - 1);
		}
		assertEquals("DL12 trial", lead.optString("kind"));
		assertEquals("301", lead.optString("Id"));
		assertEquals("张三", lead.optString("name"));
		assertEquals("13900000009", lead.optString("phone"));
		assertEquals("zhangsan@mail.example", lead.optString("email"));
	}

	// ---- T: teachers ----

	@Test
	public void teacherListFiltersByAreaAndPagesToItsEnd() {
		MainActivity main = launch();
		tap(text(main.mainView, "老师推荐区"));
		TeacherListActivity list = next(main, TeacherListActivity.class);
		View r = root(list);
		// Seven teachers. Scrolling to the end shows the footer and adds no more, and the 财税 area
		// leaves one.
		assertEquals(7, texts(r, "进入老师主页").size());
		scrollToEnd(r);
		assertTrue(seen(r, "数据已全部加载完毕"));
		assertEquals(7, texts(r, "进入老师主页").size());
		tap(text(r, "业务领域"));
		tap(text(r, "财税"));
		assertEquals(1, texts(r, "进入老师主页").size());
		assertTrue(seen(r, "赵敏 | "));
		assertTrue(seen(r, "财税"));
		tap(text(r, "成为讲师"));
		WebBrowserActivity web = next(list, WebBrowserActivity.class);
		assertEquals(Backend.baseUrl() + "page/joinus.html", web.getIntent().getStringExtra("Mlink"));
	}

	@Test
	public void teacherPageListsTheirCoursesAndOpensOne() {
		MainActivity main = launch();
		tap(text(main.mainView, "老师推荐区"));
		TeacherListActivity list = next(main, TeacherListActivity.class);
		tap(text(root(list), "业务领域"));
		tap(text(root(list), "财税"));
		// After the filter a single 进入老师主页 is left, so text() picks 赵敏's row.
		tap(text(root(list), "进入老师主页"));
		TeacherContentActivity teacher = next(list, TeacherContentActivity.class);
		View r = root(teacher);
		for (String s : new String[]{"赵敏", "正平律师事务所", "税务筹划、稽查应对", "共2个课程", "个人所得税筹划", "企业税务稽查应对"})
			assertTrue(s, seen(r, s));
		tap(text(r, "企业税务稽查应对"));
		assertTrue(seen(root(next(teacher, CourseContentActivity.class)), "企业税务稽查应对"));
	}
}
