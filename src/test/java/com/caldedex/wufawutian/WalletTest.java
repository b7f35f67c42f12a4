/*
 * Covers the wallet screens of user U1: income figures, withdrawing and the limits on it,
 * withdrawal and income records, bound and unbound customers, and the balance and course-hour
 * records. Each test opens the wallet or the balance page from the 我的 page through helpers shared
 * from CartCheckoutTest and OrdersTest. It then checks both what is shown and the user's JSON data
 * in the Backend, such as promo.waitCash and the withdrawals array.
 */
package com.caldedex.wufawutian;

import static com.caldedex.wufawutian.CartCheckoutTest.U1;
import static com.caldedex.wufawutian.CartCheckoutTest.app;
import static com.caldedex.wufawutian.CartCheckoutTest.beside;
import static com.caldedex.wufawutian.CartCheckoutTest.mine;
import static com.caldedex.wufawutian.CartCheckoutTest.user;
import static com.caldedex.wufawutian.CartCheckoutTest.valueAfter;
import static com.caldedex.wufawutian.OrdersTest.button;
import static com.caldedex.wufawutian.OrdersTest.scrollToEnd;
import static com.caldedex.wufawutian.OrdersTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.caldedex.wufawutian.my.CashRecordActivity;
import com.caldedex.wufawutian.my.CashWithdrawalActivity;
import com.caldedex.wufawutian.my.IncomeDetailsActivity;
import com.caldedex.wufawutian.my.MyAccountTimeActivity;
import com.caldedex.wufawutian.my.MyCustomerActivity;
import com.caldedex.wufawutian.my.MyWalletActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import backend.Backend;

/** O13-O15, Y6, Y7: the wallet, withdrawing, its records, customers, balance and course hours. */
public class WalletTest extends AppTestBase {

	static MyWalletActivity wallet() {
		// This opens the wallet from the 我的 page of a fresh app signed in as U1.
		return mine(app(U1), "我的钱包", MyWalletActivity.class);
	}

	static JSONObject promo() {
		// The user's promo object holds the withdrawable amount as waitCash.
		return user(U1).data.optJSONObject("promo");
	}

	/** 立即提现 on the wallet → the withdrawal screen. */
	static CashWithdrawalActivity withdrawal() {
		MyWalletActivity w = wallet();
		tap(button(root(w), "立即提现"));
		return next(w, CashWithdrawalActivity.class);
	}

	/** Fills amount and account, picks the way and asks. */
	static void withdraw(CashWithdrawalActivity c, String amount, String way) {
		View r = root(c);
		// The first field is the amount and the second the payout account; beside(r, way, 1) picks
		// the selector next to the payment way's label.
		EditText[] fields = views(r, EditText.class).toArray(new EditText[0]);
		fields[0].setText(amount);
		fields[1].setText("pay@example.com");
		tap(beside(r, way, 1));
		tap(button(r, "立即提现"));
	}

	@Test
	public void o13_theWalletShowsIncomeAndWhatToPromote() {
		MyWalletActivity w = wallet();
		View r = root(w);
		assertTrue(seen(r, "李律师"));
		assertTrue(seen(r, "初级推广员"));
		// The figures are read from the value shown after each label.
		assertEquals("￥100", valueAfter(r, "累计收益"));
		assertEquals("60", valueAfter(r, "可提现金额(元)"));
		assertEquals("20", valueAfter(r, "本月收益(元)"));
		assertEquals("3", valueAfter(r, "推广订单(笔)"));
		assertTrue(seen(r, "            合同英语入门"));
		assertTrue(seen(r, "￥999（推广佣金:￥100)"));
		// Each promoted course row carries its own 我要推广赚钱 button, and there are three here.
		assertEquals(3, texts(r, "我要推广赚钱").size());
		scrollToEnd(w);
		assertTrue(seen(r, "数据已全部加载完毕"));
	}

	@Test
	public void o14_withdrawToAlipay() {
		CashWithdrawalActivity c = withdrawal();
		assertTrue(seen(root(c), "可提现金额:￥60"));
		withdraw(c, "50", "支付宝");
		assertTrue(seen(root(c), "提现申请已提交"));
		// 60 available less the 50 withdrawn leaves a waitCash of 10; the new record shows 支付宝 as
		// cashtype 1 and is pending review as 审核中.
		assertEquals(10, promo().optInt("waitCash"));
		JSONArray ws = user(U1).data.optJSONArray("withdrawals");
		JSONObject last = ws.optJSONObject(ws.length() - 1);
		assertEquals(50, last.optInt("money"));
		assertEquals("审核中", last.optString("state"));
		assertEquals(1, last.optInt("cashtype"));
		assertEquals("pay@example.com", last.optString("account"));
	}

	@Test
	public void aWithdrawalAboveWhatCanBeWithdrawnIsRefused() {
		CashWithdrawalActivity c = withdrawal();
		withdraw(c, "70", "微信");
		// 70 is more than the 60 shown, so the screen refuses it with its own message.
		assertTrue(seen(root(c), "提现金额不能大于可提现金额"));
		withdraw(c, "50", "微信");
		withdraw(c, "50", "微信"); // the screen still thinks 60 can go; 10 is left
		// The second 50 reaches the Backend, which refuses it with a different message; only the
		// first 50 is recorded, so waitCash stays at 10.
		assertTrue(seen(root(c), "提现金额超出可提现金额"));
		assertEquals(10, promo().optInt("waitCash"));
		assertEquals(2, user(U1).data.optJSONArray("withdrawals").length());
	}

	@Test
	public void o15_withdrawalRecordsAndIncomeDetails() {
		MyWalletActivity w = wallet();
		tap(button(root(w), "提现记录"));
		CashRecordActivity records = next(w, CashRecordActivity.class);
		assertTrue(seen(root(records), "2024-05-20 10:00:00"));
		assertTrue(seen(root(records), "40"));
		assertTrue(seen(root(records), "已打款"));
		assertTrue(seen(root(records), "61"));
		// The income details list each income with its type, amount and buyer.
		tap(button(root(w), "查看我的收益明细"));
		IncomeDetailsActivity income = next(w, IncomeDetailsActivity.class);
		assertTrue(seen(root(income), "年度会员"));
		assertTrue(seen(root(income), "+ ￥90"));
		assertTrue(seen(root(income), "购买人:赵六"));
	}

	@Test
	public void y6_myCustomersBoundAndUnbound() {
		MyWalletActivity w = wallet();
		tap(button(root(w), "查看我的累计客户"));
		MyCustomerActivity c = next(w, MyCustomerActivity.class);
		assertTrue(seen(root(c), "王五"));
		// A bound customer shows how long the binding lasts.
		assertTrue(seen(root(c), "有效期30天"));
		assertFalse(seen(root(c), "赵六"));
		tab(c, "已解绑");
		assertTrue(seen(root(c), "赵六"));
		assertFalse(seen(root(c), "王五"));
	}

	@Test
	public void y6_tappingBoundThenUnboundAtOnceShowsUnboundCustomers() {
		MyWalletActivity w = wallet();
		tap(button(root(w), "查看我的累计客户"));
		MyCustomerActivity c = next(w, MyCustomerActivity.class);
		// Unlike tap(), performClick() is not followed by a settle, so the 已解绑 tap comes before
		// the bound list has loaded; the unbound tab must still end up shown and lit.
		button(root(c), "已绑定").performClick();
		tab(c, "已解绑");
		assertTrue(seen(root(c), "赵六"));
		assertTrue(lit(text(root(c), "已解绑")));
	}

	@Test
	public void y7_balanceAndCourseHoursWithTheirRecords() throws Exception {
		JSONArray records = user(U1).data.getJSONArray("records");
		synchronized (Backend.store()) {
			// Orders R2001 to R2010 are appended under the store's lock, so there are 11
			// consumption records: the first page shows R2010, and order 1001 appears only after a
			// scroll.
			for (int i = 1; i <= 10; i++) // ten later purchases: the first one goes to page 2
				records.put(new JSONObject().put("changeType", 1).put("typeId", 1).put("orderid", "R" + (2000 + i)).put("money", "10")
						.put("remarks", "购买课程" + i).put("date", "2024-06-" + (10 + i) + " 10:00:00"));
		}
		MyAccountTimeActivity a = mine(app(U1), "我的余额", MyAccountTimeActivity.class);
		View r = root(a);
		assertEquals("￥200", valueAfter(r, "我的余额: "));
		assertEquals("10小时", valueAfter(r, "课时余额: "));
		assertTrue(seen(r, "消费记录(11)"));
		assertTrue(seen(r, "R2010"));
		assertFalse(seen(r, "1001"));
		tap(texts(r, "充值").get(0));
		// 充值 opens the top-up package with id 304.
		assertEquals("304", next(a, PackageContentActivity.class).getIntent().getStringExtra("id"));
		scrollToEnd(a);
		assertTrue(seen(r, "1001"));
		assertTrue(seen(r, "购买合同英语入门"));
		// Each tab of the balance page lists its own records.
		tab(a, "充值记录");
		assertTrue(seen(r, "R2024001"));
		assertTrue(seen(r, "￥300"));
		tab(a, "课时余额");
		assertTrue(seen(r, "T2024001"));
		assertTrue(seen(r, "获得课时"));
	}
}
