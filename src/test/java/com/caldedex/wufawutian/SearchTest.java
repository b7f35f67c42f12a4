/*
 * Drives search from the home search bar: the search page with its hot keywords, stored history
 * and soft keyboard, and then the result list with its count, keyword highlight, price sort,
 * paging and the log entry the Backend records. openSearch() and type() are chained by search(),
 * and each step returns the activity the app started next. rows() and history() read the lists
 * back as plain strings, so the tests can compare whole lists in order.
 */
package com.caldedex.wufawutian;

import static com.caldedex.wufawutian.BrowseCatalogTest.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.caldedex.wufawutian.tool.FileSystems;
import com.caldedex.wufawutian.tool.MyEditText;
import com.caldedex.wufawutian.tool.MyImageView;
import com.caldedex.wufawutian.view.TopSearch;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** Q1, Q2: the search page and the search results, from the home search bar against the stand-in. */
public class SearchTest extends AppTestBase {

	static SearchActivity openSearch(MainActivity main) {
		// The first TopSearch inside the home view is the search bar.
		tap(views(main.mainView, TopSearch.class).get(0));
		return next(main, SearchActivity.class);
	}

	/** Types the keyword and presses the keyboard's search key. */
	static void type(View root, String keyword) {
		MyEditText box = views(root, MyEditText.class).get(0);
		box.setText(keyword);
		// Firing IME_ACTION_SEARCH goes through the box's editor-action handling, the same path
		// the keyboard's search key takes.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
	}

	static SearchResultActivity search(MainActivity main, String keyword) {
		SearchActivity s = openSearch(main);
		type(root(s), keyword);
		return next(s, SearchResultActivity.class);
	}

	/** Course names of the result rows, in order (titles are indented past the type badge). */
	static List<String> rows(View root) {
		List<String> l = new ArrayList<>();
		for (TextView t : views(root, TextView.class))
			if (t.isShown() && t.getText().toString().startsWith("            ")) l.add(t.getText().toString().trim());
		return l;
	}

	/** The chips under the 我的搜索历史 title, newest first. */
	static List<String> history(View root) {
		View panel = (View) text(root, "我的搜索历史").getParent();
		List<String> l = new ArrayList<>();
		for (TextView t : views(panel, TextView.class))
			if (t.isShown() && t.hasOnClickListeners()) l.add(t.getText().toString());
		return l;
	}

	@Test
	public void searchPageShowsHotKeywordsAndHistory() {
		MainActivity main = launch();
		SearchActivity s = openSearch(main);
		View r = root(s);
		// Opening the page focuses the box and shows the soft keyboard.
		assertTrue(views(r, MyEditText.class).get(0).isFocused());
		assertTrue(shadowOf((InputMethodManager) s.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
		for (String k : new String[]{"热门搜索词", "合同", "公司法", "税务", "并购", "劳动", "婚姻", "英语", "基金"})
			assertTrue(k, seen(r, k));
		assertTrue(history(r).isEmpty());
		type(r, "英文合同");
		next(s, SearchResultActivity.class);
		s = openSearch(main);
		tap(texts(root(s), "并购").get(0)); // a hot keyword chip searches at once
		assertEquals(List.of("公司并购实务"), rows(root(next(s, SearchResultActivity.class))));

		s = openSearch(main);
		r = root(s);
		// The history is newest first: 并购 was searched after 英文合同.
		assertEquals(List.of("并购", "英文合同"), history(r));
		for (MyImageView v : views(r, MyImageView.class))
			if (v.getBackground() != null && shadowOf(v.getBackground()).getCreatedFromResId() == R.drawable.lajitong) tap(v);
		assertTrue(history(r).isEmpty());
		assertEquals("", FileSystems.read(s, "SearchKeyword"));
		tap(text(r, "取消"));
		assertTrue(s.isFinishing());
	}

	@Test
	public void searchListsMatchesSortsByPriceAndIsLogged() throws Exception {
		MainActivity main = launch();
		SearchResultActivity result = search(main, "合同");
		View r = root(result);
		assertTrue(seen(r, "共有 3 条记录"));
		// The three matching courses are listed in the default order.
		assertEquals(List.of("合同英语入门", "劳动合同纠纷处理", "国际贸易合同要点"), rows(r));
		Spanned title = (Spanned) text(r, "            劳动合同纠纷处理").getText();
		int at = title.toString().indexOf("合同");
		// The keyword inside a title is coloured 0xffff0000 by a ForegroundColorSpan over its two
		// characters.
		assertEquals(0xffff0000, title.getSpans(at, at + 2, ForegroundColorSpan.class)[0].getForegroundColor());
		synchronized (Backend.store()) {
			// The Backend counts searches per keyword and logs each search to its inbox.
			assertEquals(13, (int) Backend.store().keywords.get("合同"));
			JSONObject log = Backend.store().inbox.get(Backend.store().inbox.size() - 1);
			assertEquals("DL15a search", log.getString("kind"));
			assertEquals("合同", log.getString("Keywords"));
		}
		// The first tap on 价格 sorts by price, and the second tap reverses that order.
		tap(text(r, "价格"));
		assertEquals(List.of("劳动合同纠纷处理", "国际贸易合同要点", "合同英语入门"), rows(r));
		tap(text(r, "价格"));
		assertEquals(List.of("合同英语入门", "国际贸易合同要点", "劳动合同纠纷处理"), rows(r));
		tap(text(r, "默认"));
		assertEquals("合同英语入门", rows(r).get(0));
		tap(text(r, "            劳动合同纠纷处理"));
		assertTrue(seen(root(next(result, CourseContentActivity.class)), "劳动合同纠纷处理"));
	}

	@Test
	public void emptyBoxListsEveryCourseAndPagesToTheEnd() {
		MainActivity main = launch();
		// An empty keyword matches all 14 courses. The first page shows 10, one scroll loads the
		// other 4, and a further scroll adds nothing and shows the end message.
		View r = root(search(main, ""));
		assertTrue(seen(r, "共有 14 条记录"));
		assertEquals(10, rows(r).size());
		scrollToEnd(r);
		assertEquals(14, rows(r).size());
		scrollToEnd(r);
		assertEquals(14, rows(r).size());
		assertTrue(seen(r, "数据已全部加载完毕"));
	}

	@Test
	public void keywordsMatchTeachersAndEveryWordAndANewSearchStartsOver() {
		MainActivity main = launch();
		View r = root(search(main, "赵敏"));
		// A teacher's name matches that teacher's courses.
		assertEquals(List.of("个人所得税筹划", "企业税务稽查应对"), rows(r));
		// Every space-separated word must match, and only 合同英语入门 has both words; each new search
		// replaces the rows instead of appending to them.
		type(r, "合同 英语");
		assertEquals(List.of("合同英语入门"), rows(r));
		assertTrue(seen(r, "共有 1 条记录"));
		type(r, "区块链");
		// A search with no match still shows a count of 0 and the end message.
		assertTrue(rows(r).isEmpty());
		assertTrue(seen(r, "共有 0 条记录"));
		assertTrue(seen(r, "数据已全部加载完毕"));
	}
}
