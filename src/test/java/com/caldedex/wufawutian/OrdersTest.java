/*
 * Walks user U1's order list and coupon screens by switching tabs, scrolling for further pages and
 * tapping card buttons, then checks both the screen and the backend orders. tab() taps and then
 * waits, and scrollToEnd() brings on the next page. card() flattens a row's texts and hints into
 * one |-joined string that assertions search with contains or a regex. Signing in, opening 我的
 * entries and paying come from CartCheckoutTest.
 */
package com.caldedex.wufawutian;

import static com.caldedex.wufawutian.CartCheckoutTest.U1;
import static com.caldedex.wufawutian.CartCheckoutTest.app;
import static com.caldedex.wufawutian.CartCheckoutTest.hinted;
import static com.caldedex.wufawutian.CartCheckoutTest.mine;
import static com.caldedex.wufawutian.CartCheckoutTest.payOrder;
import static com.caldedex.wufawutian.CartCheckoutTest.toggle;
import static com.caldedex.wufawutian.CartCheckoutTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldedex.wufawutian.my.MyCouponActivity;
import com.caldedex.wufawutian.my.MyOrderActivity;
import com.caldedex.wufawutian.my.PaySucceedActivity;
import com.caldedex.wufawutian.my.UserOrderActivity;
import com.caldedex.wufawutian.tool.MyScrollView;

import org.json.JSONObject;
import org.junit.Test;

import backend.Backend;
import backend.Store;

/** O9-O12: orders by state a page at a time, cancelling, deleting and paying one; coupons and their use. */
public class OrdersTest extends AppTestBase {

	/** The shown view with this text that takes a tap (titles repeat tab names). */
	static TextView button(View root, String text) {
		// Tab names also appear as titles, so only a shown view with a click listener counts; the
		// first one wins.
		for (TextView t : texts(root, text)) if (t.isShown() && t.hasOnClickListeners()) return t;
		throw new AssertionError("no button " + text);
	}

	/** A tab of a list screen; the list is asked for again once its underline has moved. */
	static void tab(Activity a, String name) {
		tap(button(root(a), name));
		later(1000);
	}

	/** Scrolls the screen's list to its end, where the next page is asked for. */
	static void scrollToEnd(Activity a) {
		MyScrollView list = views(root(a), MyScrollView.class).get(0);
		// 1000000 is past any list's height, so scrollTo lands at the end; settle then lets the
		// page request finish.
		list.scrollTo(0, 1000000);
		settle();
	}

	/** The texts of the card (row) showing name, in order. */
	static String card(View root, String name) {
		StringBuilder b = new StringBuilder();
		// Appends each TextView's text, then its hint, then a |, so a view known only by its hint
		// still appears; an empty-text button hinted 取消订单 adds "取消订单|".
		for (TextView t : views((View) text(root, name).getParent(), TextView.class)) b.append(t.getText()).append(t.getHint() == null ? "" : t.getHint()).append('|');
		return b.toString();
	}

	static JSONObject order(int id) {
		return Store.find(Backend.store().orders, id);
	}

	@Test
	public void o9_listOrdersByStateAPageAtATime() {
		MyOrderActivity list = mine(app(U1), "我的订单", MyOrderActivity.class);
		View r = root(list);
		// The first page lists orders 1005 down to 1002; 1001 comes only after one scroll, and a
		// second scroll shows the end message.
		for (String id : new String[]{"1005", "1004", "1003", "1002"}) assertTrue(id, seen(r, id));
		assertFalse(seen(r, "1001"));
		assertTrue(seen(r, "待支付"));
		assertTrue(seen(r, "实付:￥939"));
		scrollToEnd(list);
		assertTrue(seen(r, "1001"));
		scrollToEnd(list);
		assertTrue(seen(r, "数据已全部加载完毕"));
		// Only 1005 is unpaid and 1004 is paid, and the 已取消 list starts empty.
		tab(list, "未支付");
		assertTrue(seen(r, "1005"));
		assertFalse(seen(r, "1004"));
		assertTrue(card(r, "1005").contains("取消订单|"));
		tab(list, "已支付");
		assertTrue(seen(r, "1004"));
		assertFalse(seen(r, "1005"));
		tab(list, "已取消");
		assertTrue(seen(r, "暂无内容"));
	}

	@Test
	public void o9_pickingAStateAndBackAtOnceThenScrollingDownListsAllOrders() {
		MyOrderActivity list = mine(app(U1), "我的订单", MyOrderActivity.class);
		View r = root(list);
		// Two tabs are tapped back to back with no wait, then scrolling must still list paid and
		// unpaid orders alike.
		button(r, "未支付").performClick();
		button(r, "全部").performClick();
		scrollToEnd(list);
		later(1000);
		assertTrue(seen(r, "1005"));
		assertTrue(seen(r, "1004"));
	}

	@Test
	public void o10_cancelThenDeleteTheOnlyUnpaidOrder() {
		MyOrderActivity list = mine(app(U1), "我的订单", MyOrderActivity.class);
		View r = root(list);
		tab(list, "未支付");
		tap(hinted(r, "取消订单"));
		assertFalse(seen(r, "1005"));
		// Cancelling stores flag 2 and drops the card from 未支付; deleting then sets deleted, so the
		// order shows under no tab.
		assertEquals(2, order(1005).optInt("flag"));
		tab(list, "已取消");
		assertTrue(seen(r, "交易关闭"));
		tap(hinted(r, "删除订单"));
		assertFalse(seen(r, "1005"));
		assertTrue(order(1005).optBoolean("deleted"));
		tab(list, "全部");
		assertFalse(seen(r, "1005"));
	}

	@Test
	public void o10_payAnUnpaidOrder() {
		MyOrderActivity list = mine(app(U1), "我的订单", MyOrderActivity.class);
		tab(list, "未支付");
		tap(hinted(root(list), "立即支付"));
		UserOrderActivity o = next(list, UserOrderActivity.class);
		assertTrue(seen(root(o), "法律文书写作"));
		int orders = Backend.store().orders.size();
		tap(toggle(o, 1));
		payOrder(o);
		next(o, PaySucceedActivity.class);
		// Paying an existing order must not add one: the order count stays, flag becomes 1 and the
		// balance ends at 1.
		assertEquals(orders, Backend.store().orders.size());
		assertEquals(1, order(1005).optInt("flag"));
		assertEquals(1, user(U1).balance);
	}

	@Test
	public void o11_listCouponsToClaimAndMine() {
		MyCouponActivity c = mine(app(U1), "我的优惠券", MyCouponActivity.class);
		View r = root(c);
		for (String name : new String[]{"合规课程券", "套餐专享券", "直播课券", "中秋节日券"}) assertTrue(name, seen(r, name));
		// 合同英语立减券 is already held, so it is missing from the list to claim and found under 我的优惠券.
		assertFalse(seen(r, "合同英语立减券")); // claimed already
		tab(c, "我的优惠券");
		// The regex needs a whole number of days followed by 天后过期, standing alone between two |
		// separators.
		assertTrue(card(r, "合同英语立减券").matches(".*\\|\\d+天后过期\\|.*"));
		assertTrue(card(r, "合同英语立减券").contains("去使用|"));
		assertTrue(card(r, "全场通用券").contains("满300元使用|"));
		assertFalse(seen(r, "合规课程券"));
		tab(c, "新会员优惠券");
		assertFalse(seen(r, "合同英语立减券"));
		// Under 新会员优惠券 two cards show, one stamped with yishiyong and one with yiguoqi.
		assertEquals(2, texts(r, "新会员券").size());
		assertEquals(1, texts(r, "已使用").size());
		assertEquals(1, stamps(r, R.drawable.yishiyong));
		assertEquals(1, stamps(r, R.drawable.yiguoqi));
	}

	@Test
	public void o11_switchingToMyCouponsAndBackAtOnceShowsCouponsToClaim() {
		MyCouponActivity c = mine(app(U1), "我的优惠券", MyCouponActivity.class);
		View r = root(c);
		// Switching tabs without waiting must still end on the list to claim, with its tab label
		// lit.
		button(r, "我的优惠券").performClick();
		tab(c, "未领优惠券");
		assertTrue(seen(r, "合规课程券"));
		assertTrue(lit(button(r, "未领优惠券")));
	}

	/** Coupon cards stamped with this drawable. */
	static int stamps(View root, int res) {
		int n = 0;
		// Counts shown views whose background drawable is res, so hidden cards are left out.
		for (View v : views(root, View.class))
			if (v.isShown() && v.getBackground() != null && drawable(v) == res) n++;
		return n;
	}

	@Test
	public void o12_useACouponOnItsCourseOrOnAnyCourse() {
		MyCouponActivity c = mine(app(U1), "我的优惠券", MyCouponActivity.class);
		tab(c, "我的优惠券");
		// A coupon for one course opens that course with id 101, and a coupon for any course opens
		// MainActivity with the course list visible.
		tap(use(root(c), "合同英语立减券"));
		CourseContentActivity course = next(c, CourseContentActivity.class);
		assertEquals("101", course.getIntent().getStringExtra("id"));
		tap(use(root(c), "全场通用券"));
		MainActivity courses = next(c, MainActivity.class);
		assertEquals(View.VISIBLE, courses.courseListView.getVisibility());
	}

	/** The 去使用 button of the coupon card showing name. */
	static View use(View root, String name) {
		// Searches only the card's own parent, so another card's 去使用 is never picked.
		for (TextView t : views((ViewGroup) text(root, name).getParent(), TextView.class)) if (t.getText().toString().equals("去使用")) return t;
		throw new AssertionError("no 去使用 on " + name);
	}
}
