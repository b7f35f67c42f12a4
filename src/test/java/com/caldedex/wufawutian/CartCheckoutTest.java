package com.caldedex.wufawutian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.caldedex.wufawutian.my.MyCoursesActivity;
import com.caldedex.wufawutian.my.MyOrderActivity;
import com.caldedex.wufawutian.my.PaySucceedActivity;
import com.caldedex.wufawutian.my.ShoppingCartActivity;
import com.caldedex.wufawutian.my.UserOrderActivity;
import com.caldedex.wufawutian.tool.FileSystems;
import com.caldedex.wufawutian.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import backend.Store;

/** C7, O1, O2, C8, L3, P4, O3-O5, O7, O8 and the rules of settling an order. */
public class CartCheckoutTest extends AppTestBase {
	/**
	 * The tests take U1 to start with balance 200 and 36000 hours, and U2 with balance 50.
	 */
	static final String U1 = "13800000001", U2 = "13800000002";

	// ---- helpers shared with OrdersTest and WalletTest ----

	/** The app from its start, signed in as the phone. */
	static MainActivity app(String phone) {
		// Signing in comes before launch so that the app starts with the session already stored.
		signIn(phone);
		return launch();
	}

	/** 我的 tab → the row titled row → the screen it opens. */
	static <T extends Activity> T mine(MainActivity main, String row, Class<T> cls) {
		// next() fails if the row opened a screen other than cls.
		tap(text(root(main), "我的"));
		tap(text(root(main), row));
		return next(main, cls);
	}

	/** A tab of the tab bar → the row showing name → the detail page it opens. */
	static <T extends Activity> T open(MainActivity main, String tab, String name, Class<T> cls) {
		tap(text(main.findViewById(1), tab));
		// Uses shown() because hidden tabs repeat course names.
		tap(shown(root(main), name));
		return next(main, cls);
	}

	/** The shown view with this text (hidden tabs repeat names). */
	static TextView shown(View root, String text) {
		for (TextView t : texts(root, text)) if (t.isShown()) return t;
		throw new AssertionError("no shown view shows " + text);
	}

	/** The view showing this hint (placeholder). */
	static TextView hinted(View root, String hint) {
		for (TextView t : views(root, TextView.class)) if (t.getHint() != null && hint.equals(t.getHint().toString())) return t;
		throw new AssertionError("no view hints " + hint);
	}

	/** The view whose content description is this text (ids kept on buttons). */
	static View described(View root, String description) {
		for (View v : views(root, View.class)) if (v.getContentDescription() != null && description.equals(v.getContentDescription().toString())) return v;
		throw new AssertionError("no view described " + description);
	}

	static Store.User user(String phone) {
		return Backend.store().byPhone(phone);
	}

	/** The stand-in's newest order of the user. */
	static JSONObject lastOrder(String phone) {
		JSONObject last = null;
		// Scans every order and keeps the last match, so the newest is the one appended last.
		// Returns null when the user has none.
		for (JSONObject o : Backend.store().orders) if (o.optInt("user") == user(phone).id) last = o;
		return last;
	}

	/** The view added offset places after the one showing label, in the same parent (its value, its button). */
	static View beside(View root, String label, int offset) {
		TextView l = text(root, label);
		ViewGroup p = (ViewGroup) l.getParent();
		// offset 1 gives the value after a title; -1 gives the view before it, such as the cart
		// count before 购物车.
		return p.getChildAt(p.indexOfChild(l) + offset);
	}

	/** The text drawn right after label: a value next to its title. */
	static String valueAfter(View root, String label) {
		return ((TextView) beside(root, label, 1)).getText().toString();
	}

	/** The tick of the cart row showing the course name. */
	static View tick(ShoppingCartActivity c, String name) {
		// In a cart row the tick is child 6 of the title's parent. Child 4, used in o1, removes
		// the row.
		return ((ViewGroup) text(root(c), name).getParent()).getChildAt(6);
	}

	/** A checkout switch: tag 1 the balance (余额抵用), tag 0 the course hours (课时支付). */
	static Switch toggle(UserOrderActivity o, int tag) {
		// The tag is compared with equals to a boxed Integer, so a tag stored as a String would
		// match no switch.
		for (Switch s : views(root(o), Switch.class)) if (s.getTag().equals(tag)) return s;
		throw new AssertionError("no switch " + tag);
	}

	static String cart() {
		return FileSystems.read(RuntimeEnvironment.getApplication(), "ShopCartList");
	}

	/** A device cart as the 加入购物车 button of each course page leaves it. */
	static void putInCart(String list) {
		FileSystems.write(RuntimeEnvironment.getApplication(), "ShopCartList", list);
	}

	/** 支付订单 on the checkout page. */
	static void payOrder(UserOrderActivity o) {
		// tap() settles, so the pay request and its reply are done when this returns.
		tap(text(root(o), "支付订单"));
	}

	/** A course page, its buy button, the checkout page. */
	static UserOrderActivity checkout(MainActivity main, String course, String button) {
		CourseContentActivity c = open(main, "课程", course, CourseContentActivity.class);
		tap(text(root(c), button));
		return next(c, UserOrderActivity.class);
	}

	// ---- C7, O1, O2 ----

	@Test
	public void c7_addACourseToTheCart() {
		// U2 starts with an empty cart. One add writes "106|0;" and a second add leaves it
		// unchanged.
		CourseContentActivity c = open(app(U2), "课程", "上市公司信息披露", CourseContentActivity.class);
		tap(text(root(c), "购物车"));
		assertTrue(seen(root(c), "购物车中,还没有课程!"));
		tap(text(root(c), "加入购物车"));
		assertTrue(seen(root(c), "加入购物车成功!"));
		assertEquals("1", ((TextView) beside(root(c), "购物车", -1)).getText().toString());
		assertEquals("106|0;", cart());
		tap(text(root(c), "加入购物车"));
		assertTrue(seen(root(c), "该课已经加入购物车!"));
		assertEquals("106|0;", cart());
		tap(text(root(c), "购物车"));
		ShoppingCartActivity list = next(c, ShoppingCartActivity.class);
		assertTrue(seen(root(list), "上市公司信息披露"));
	}

	@Test
	public void o1_manageTheCart() {
		// Three courses total 157: 国际贸易合同要点 69, 婚姻家事纠纷调解 39, 个人所得税筹划 49. Unticking the first
		// leaves 39 + 49 = 88.
		putInCart("112|0;110|0;108|0;");
		ShoppingCartActivity c = mine(app(U2), "我的购物车", ShoppingCartActivity.class);
		View r = root(c), all = beside(r, "全选 合计:￥", -1);
		assertTrue(seen(r, "去结算(3)"));
		assertEquals("157", valueAfter(r, "全选 合计:￥"));
		tap(tick(c, "国际贸易合同要点"));
		assertTrue(seen(r, "去结算(2)"));
		assertEquals("88", valueAfter(r, "全选 合计:￥"));
		// With mixed rows the 全选 tick shows moren2. A first tap ticks every row and a second
		// unticks every row, giving a total of 0.
		assertEquals(R.drawable.moren2, drawable(all));
		tap(all); // with mixed rows 全选 ticks every row
		assertTrue(seen(r, "去结算(3)"));
		for (String name : new String[]{"婚姻家事纠纷调解", "国际贸易合同要点", "个人所得税筹划"}) assertEquals(R.drawable.xuanzhong, drawable(tick(c, name)));
		tap(all);
		assertTrue(seen(r, "去结算(0)"));
		assertEquals("0", valueAfter(r, "全选 合计:￥"));
		// Child 4 of the row removes the course from the screen and its entry from the cart file.
		tap(((ViewGroup) text(r, "个人所得税筹划").getParent()).getChildAt(4));
		assertFalse(seen(r, "个人所得税筹划"));
		assertFalse(cart().contains("108|0"));
		assertTrue(cart().contains("112|0;110|0;"));
	}

	@Test
	public void o2_checkOutTheTickedCartCourses() {
		putInCart("112|0;110|0;108|0;");
		ShoppingCartActivity c = mine(app(U2), "我的购物车", ShoppingCartActivity.class);
		tap(tick(c, "国际贸易合同要点"));
		tap(text(root(c), "去结算(2)"));
		// Going to checkout rewrites the cart file at once. The asserted string holds the two
		// ticked entries after a leading separator and drops the unticked one.
		assertEquals(";112|0;108|0;", cart());
		UserOrderActivity o = next(c, UserOrderActivity.class);
		assertEquals("2", o.getIntent().getStringExtra("OrderType"));
		assertTrue(seen(root(o), "婚姻家事纠纷调解"));
		assertTrue(seen(root(o), "个人所得税筹划"));
		assertFalse(seen(root(o), "国际贸易合同要点"));
		// 39 + 49 for the two ticked courses, with nothing taken off.
		assertEquals("￥88", valueAfter(root(o), "课程金额"));
		assertEquals("￥88", valueAfter(root(o), "应支付"));
	}

	// ---- C8, L3, P4: the buy buttons lead to the checkout page at the price they show ----

	@Test
	public void c8_buyACourseAtItsPriceSpecialPriceOrGroupPrice() {
		MainActivity main = app(U2);
		// Each row holds a course, the button to tap, the expected OrderType, the expected
		// GroupBuyID and the price shown at checkout.
		String[][] buys = {{"国际贸易合同要点", "立即购买", "1", "0", "￥69"}, {"劳动合同纠纷处理", "立即购买", "5", "0", "￥39"},
				{"企业合规管理体系", "团价￥199", "4", "61", "￥199"}};
		for (String[] b : buys) {
			UserOrderActivity o = checkout(main, b[0], b[1]);
			assertEquals(b[2], o.getIntent().getStringExtra("OrderType"));
			assertEquals(b[3], o.getIntent().getStringExtra("GroupBuyID"));
			assertTrue(seen(root(o), b[0]));
			assertEquals(b[4], valueAfter(root(o), "课程金额"));
		}
	}

	@Test
	public void l3_joinALectureGroupAndPayByBalance() {
		// The group buy costs 149, taken from U1's balance of 200, leaving 51. The group then
		// needs nobody more.
		LectureContentActivity l = open(app(U1), "预告", "合规官训练营", LectureContentActivity.class);
		tap(shown(root(l), "去拼课"));
		UserOrderActivity o = next(l, UserOrderActivity.class);
		assertEquals("4", o.getIntent().getStringExtra("OrderType"));
		assertEquals("73", o.getIntent().getStringExtra("GroupBuyProID"));
		assertEquals("￥149", valueAfter(root(o), "课程金额"));
		tap(toggle(o, 1));
		assertEquals("-￥149", valueAfter(root(o), "余额抵用"));
		payOrder(o);
		next(o, PaySucceedActivity.class);
		assertEquals(51, user(U1).balance);
		JSONObject group = Store.find(Backend.store().groups, 73);
		assertEquals(0, Backend.store().groupLeft(group)); // 周七's group of two is complete
	}

	@Test
	public void p4_buyAPackage() {
		PackageContentActivity p = open(app(U1), "套餐", "公司法务套餐", PackageContentActivity.class);
		tap(text(root(p), "立即购买套餐"));
		UserOrderActivity o = next(p, UserOrderActivity.class);
		assertEquals("5", o.getIntent().getStringExtra("OrderType"));
		// A package checks out as OrderType 5 with coursetype 1.
		assertEquals("1", o.getIntent().getStringExtra("coursetype"));
		assertTrue(seen(root(o), "公司法务套餐"));
		assertTrue(seen(root(o), "套餐"));
		assertEquals("￥399", valueAfter(root(o), "课程金额"));
	}

	// ---- O3-O5, O7, O8 ----

	@Test
	public void o3_theCheckoutPageTakesACouponAndTheBalance() {
		// Worked total: 499 minus the 20 coupon is 479. With the balance switch on, 200 more is
		// taken off, leaving 279 for Alipay.
		UserOrderActivity o = checkout(app(U1), "公司并购实务", "立即购买");
		View r = root(o);
		assertEquals("￥499", valueAfter(r, "课程金额"));
		assertEquals("可使用优惠券1张", valueAfter(r, "优惠券"));
		tap(text(r, "可使用优惠券1张"));
		tap(described(r, "41"));
		tap(text(r, "确定"));
		assertEquals("已选20元优惠券", valueAfter(r, "优惠券"));
		assertEquals("-￥20", valueAfter(r, "优惠券抵用"));
		assertEquals("￥479", valueAfter(r, "应支付"));
		tap(toggle(o, 1));
		assertEquals("-￥200", valueAfter(r, "余额抵用"));
		assertEquals("￥279", valueAfter(r, "应支付"));
		assertTrue(seen(r, "支付宝支付"));
	}

	@Test
	public void o4_payByBalanceThenTheCourseIsOwned() {
		MainActivity main = app(U1);
		// A 69 price is covered by the 200 balance: 应支付 drops to 0, the order is marked paid with
		// 69 from the balance, and 131 is left.
		UserOrderActivity o = checkout(main, "国际贸易合同要点", "立即购买");
		tap(toggle(o, 1));
		assertEquals("￥0", valueAfter(root(o), "应支付"));
		assertTrue(seen(root(o), "余额支付"));
		payOrder(o);
		assertTrue(seen(root(o), "支付成功"));
		next(o, PaySucceedActivity.class);
		JSONObject order = lastOrder(U1);
		assertEquals(1, order.optInt("flag"));
		assertEquals(69, order.optInt("balance"));
		assertEquals(131, user(U1).balance);
		CourseContentActivity c = open(main, "课程", "国际贸易合同要点", CourseContentActivity.class);
		// The bought course now offers 立即学习 in place of the cart button, and it is listed under
		// 我的微课.
		assertTrue(seen(root(c), "立即学习"));
		assertFalse(seen(root(c), "加入购物车"));
		MyCoursesActivity micro = mine(main, "我的微课", MyCoursesActivity.class);
		assertTrue(seen(root(micro), "国际贸易合同要点"));
	}

	@Test
	public void o4_payByCourseHours() {
		UserOrderActivity o = checkout(app(U1), "公司并购实务", "立即购买");
		// 52 minutes are taken from the hours as 52 × 60 = 3120 in the store. The balance stays
		// 200 and the order records payType 4.
		assertEquals("52分钟", valueAfter(root(o), "本次需支付课时: "));
		tap(toggle(o, 0));
		payOrder(o);
		next(o, PaySucceedActivity.class);
		assertEquals(36000 - 3120, user(U1).hours);
		assertEquals(200, user(U1).balance);
		assertEquals(4, lastOrder(U1).optInt("payType"));
	}

	@Test
	public void o5_thePayResultPage() {
		// Courses 110 and 112 cost 69 + 39 = 108, within U1's balance. The cart file is emptied
		// after payment.
		putInCart("110|0;112|0;");
		ShoppingCartActivity c = mine(app(U1), "我的购物车", ShoppingCartActivity.class);
		tap(text(root(c), "去结算(2)"));
		UserOrderActivity o = next(c, UserOrderActivity.class);
		tap(toggle(o, 1));
		payOrder(o);
		PaySucceedActivity ok = next(o, PaySucceedActivity.class);
		String id = String.valueOf(lastOrder(U1).optInt("id"));
		View r = root(ok);
		assertTrue(seen(r, "订单号：" + id));
		assertTrue(seen(r, "课程金额：108"));
		assertTrue(seen(r, "实付金额：108"));
		assertTrue(seen(r, "国际贸易合同要点"));
		assertTrue(seen(r, "婚姻家事纠纷调解"));
		assertEquals("", cart());
		tap(text(r, "跳转到我的课程"));
		// 跳转到我的课程 starts MyCoursesActivity with extra type 1.
		Intent mine = shadowOf(ok).getNextStartedActivity();
		assertEquals(MyCoursesActivity.class.getName(), mine.getComponent().getClassName());
		assertEquals(1, mine.getIntExtra("type", -1));
	}

	@Test
	public void o7_alipayAnswersUnpaidAndTheOrderStaysUnpaid() {
		MainActivity main = app(U1);
		UserOrderActivity o = checkout(main, "公司并购实务", "立即购买");
		View r = root(o);
		// The view right after the 支付宝支付 label is the Alipay choice.
		tap(beside(r, "支付宝支付", 1));
		tap(text(r, "可使用优惠券1张"));
		tap(described(r, "41"));
		tap(text(r, "确定"));
		tap(toggle(o, 1)); // coupon and balance keep the chosen 支付宝 (a12)
		payOrder(o);
		assertTrue(seen(r, "支付失败"));
		assertNull(shadowOf(o).getNextStartedActivity());
		// The unpaid order keeps Alipay as payType 1 and the 279 total. Neither the balance nor
		// the coupon is spent, and the order is listed under 未支付.
		JSONObject order = lastOrder(U1);
		assertEquals(0, order.optInt("flag"));
		assertEquals(1, order.optInt("payType"));
		assertEquals(279, order.optInt("pay"));
		assertEquals(200, user(U1).balance);
		assertEquals(0, Backend.store().userCoupon(user(U1), 41).optInt("isuse"));
		MyOrderActivity list = mine(main, "我的订单", MyOrderActivity.class);
		tap(text(root(list), "未支付"));
		later(1000);
		assertTrue(seen(root(list), String.valueOf(order.optInt("id"))));
	}

	@Test
	public void o8_signUpForALiveReminder() throws Exception {
		LectureContentActivity l = open(app(U2), "预告", "税务新规解读", LectureContentActivity.class);
		tap(text(root(l), "立即报名"));
		UserOrderActivity o = next(l, UserOrderActivity.class);
		payOrder(o);
		PaySucceedActivity ok = next(o, PaySucceedActivity.class);
		View r = root(ok);
		tap(text(r, "直播提醒"));
		assertTrue(seen(r, "提交您的手机号码"));
		((TextView) described(r, "mobile")).setText(U2);
		tap(hinted(r, "发送验证码"));
		((TextView) described(r, "VerifyCode")).setText(Store.lastSmsCode(U2));
		tap(hinted(r, "提交"));
		assertTrue(seen(r, "提醒设置成功"));
		JSONObject in = Backend.store().inbox.get(Backend.store().inbox.size() - 1);
		assertEquals(U2, in.optString("mobile"));
		assertEquals("204", in.optString("dataid"));
		// Over three seconds of real time are let pass, then settle() runs what the app's threads
		// handed to the main thread. By then the result page must be finishing.
		Thread.sleep(3200);
		settle();
		assertTrue(ok.isFinishing());
	}

	// ---- the rules of paying ----

	@Test
	public void aBalanceTooSmallSettlesNothing() {
		UserOrderActivity o = checkout(app(U1), "国际贸易合同要点", "立即购买");
		tap(toggle(o, 1));
		int orders = Backend.store().orders.size();
		synchronized (Backend.store()) {
			// The balance drops under the lock after the checkout page already counted on 200.
			// Paying then starts no screen, keeps the balance at 10 and adds no order.
			user(U1).balance = 10; // spent meanwhile elsewhere
		}
		payOrder(o);
		assertNull(shadowOf(o).getNextStartedActivity());
		assertEquals(10, user(U1).balance);
		assertEquals(orders, Backend.store().orders.size());
	}

	@Test
	public void aCouponBelowItsThresholdOrExpiredIsNotOffered() throws Exception {
		MainActivity main = app(U1);
		UserOrderActivity o = checkout(main, "国际贸易合同要点", "立即购买"); // 69 < 300 of 全场通用券; 新会员券 expired
		assertEquals("无可用", valueAfter(root(o), "优惠券"));
		o = checkout(main, "公司并购实务", "立即购买");
		View r = root(o);
		tap(text(r, "可使用优惠券1张"));
		tap(described(r, "41"));
		tap(text(r, "确定"));
		tap(beside(r, "支付宝支付", 1));
		synchronized (Backend.store()) {
			// The chosen coupon is given a past end date after it was picked, so the payment is
			// refused before any order is made.
			Backend.store().userCoupon(user(U1), 41).put("end", "2025-01-01 00:00:00");
		}
		int orders = Backend.store().orders.size();
		payOrder(o); // the coupon ran out meanwhile: refused
		assertFalse(seen(r, "支付失败"));
		assertEquals(orders, Backend.store().orders.size());
	}

	@Test
	public void aZeroTotalIsSettledAtOnce() {
		// A free course totals 0 and is settled at once as paid, leaving U2's balance at 50.
		UserOrderActivity o = checkout(app(U2), "法律翻译实务", "免费购买");
		assertEquals("￥0", valueAfter(root(o), "应支付"));
		payOrder(o);
		next(o, PaySucceedActivity.class);
		assertEquals(1, lastOrder(U2).optInt("flag"));
		assertEquals(50, user(U2).balance);
	}

	@Test
	public void payingByWeChatTwiceOpensThePayResultOnce() {
		UserOrderActivity o = checkout(app(U2), "国际贸易合同要点", "立即购买");
		payOrder(o);
		payOrder(o);
		PayResp paid = new PayResp();
		paid.errCode = BaseResp.ErrCode.ERR_OK;
		paid.prepayId = "wx" + lastOrder(U2).optInt("id");
		// The WeChat reply names the order by "wx" plus its id. Two taps on 支付订单 must still open
		// exactly one result page.
		start(WXPayEntryActivity.class, WeChatTest.answer(WXPayEntryActivity.class, paid));
		next(o, PaySucceedActivity.class);
		assertNull(shadowOf(o).getNextStartedActivity());
	}

	@Test
	public void aRetryReusesTheUnpaidOrder() {
		// Two Alipay attempts leave the count of orders and the newest order id unchanged, and
		// that order stays unpaid.
		UserOrderActivity o = checkout(app(U1), "公司并购实务", "立即购买");
		tap(beside(root(o), "支付宝支付", 1));
		payOrder(o);
		int orders = Backend.store().orders.size(), id = lastOrder(U1).optInt("id");
		payOrder(o);
		assertEquals(orders, Backend.store().orders.size());
		assertEquals(id, lastOrder(U1).optInt("id"));
		assertEquals(0, lastOrder(U1).optInt("flag"));
	}
}
