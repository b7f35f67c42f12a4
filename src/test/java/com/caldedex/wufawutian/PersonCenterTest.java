/*
 * Checks the 我的 tab and the screens it opens: the header when logged out and in, profile viewing
 * and editing, changing the phone number with an SMS code, the sex and city pickers, the avatar,
 * settings with clearing the cache and about, logging out, feedback and the message centre. It
 * also checks that a session the backend no longer knows is refused. The helpers come mostly from
 * AccountsTest: open() gives an ActivityController, mine() switches to the tab, and type(),
 * hinted() and shows() fill and read views. Results are checked both on screen and in the backend
 * store.
 */
package com.caldedex.wufawutian;

import static com.caldedex.wufawutian.AccountsTest.backTo;
import static com.caldedex.wufawutian.AccountsTest.hinted;
import static com.caldedex.wufawutian.AccountsTest.mine;
import static com.caldedex.wufawutian.AccountsTest.open;
import static com.caldedex.wufawutian.AccountsTest.session;
import static com.caldedex.wufawutian.AccountsTest.shows;
import static com.caldedex.wufawutian.AccountsTest.store;
import static com.caldedex.wufawutian.AccountsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caldedex.wufawutian.my.AboutUsActivity;
import com.caldedex.wufawutian.my.FeedbackActivity;
import com.caldedex.wufawutian.my.MessageCenterActivity;
import com.caldedex.wufawutian.my.MessageListActivity;
import com.caldedex.wufawutian.my.ModifyUserInfoActivity;
import com.caldedex.wufawutian.my.MyInfoActivity;
import com.caldedex.wufawutian.my.MyPhotoActivity;
import com.caldedex.wufawutian.my.MySetupActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;
import backend.Store;

/** M1-M7, M9-M11: the 我的 tab and the screens it opens, and the unknown-session rule. */
public class PersonCenterTest extends AppTestBase {

	/** Signed in as the phone, the app open on 我的. */
	static MainActivity mineAs(String phone) {
		signIn(phone);
		// open() returns a controller; get() gives its MainActivity, and mine() then switches it
		// to 我的.
		MainActivity main = open().get();
		mine(main);
		return main;
	}

	/** 我的 → header (the user's name) → 个人资料. */
	static MyInfoActivity profile(String phone, String name) {
		MainActivity main = mineAs(phone);
		tap(text(root(main), name));
		return next(main, MyInfoActivity.class);
	}

	/** The value shown on the profile row titled title. */
	static String row(MyInfoActivity info, String title) {
		// The value is the second child of the row that holds the title; for example, the 真实姓名
		// row's child 1 shows 李律师.
		return ((TextView) ((ViewGroup) text(root(info), title).getParent()).getChildAt(1)).getText().toString();
	}

	/** The count badge on the 我的 row titled title. */
	static String badge(MainActivity main, String title) {
		ViewGroup row = (ViewGroup) text(root(main), title).getParent();
		// The badge is the first TextView in the row whose whole text is digits, such as "6"; the
		// method returns null when the row has none.
		for (int i = 0; i < row.getChildCount(); i++)
			if (row.getChildAt(i) instanceof TextView && ((TextView) row.getChildAt(i)).getText().toString().matches("\\d+"))
				return ((TextView) row.getChildAt(i)).getText().toString();
		return null;
	}

	/** The shown view with this text that takes a tap (pickers repeat their labels). */
	static TextView choice(View root, String text) {
		// A picker can repeat a label that is also shown elsewhere, so the first view that is both
		// shown and clickable is taken.
		for (TextView v : texts(root, text)) if (v.isShown() && v.hasOnClickListeners()) return v;
		throw new AssertionError("no choice " + text);
	}

	@Test
	public void m1_personCentreLoggedOutAndIn() {
		ActivityController<MainActivity> app = open();
		MainActivity main = app.get();
		mine(main);
		assertTrue(shows(main, "点击登录"));
		assertTrue(shows(main, "Hi，欢迎来到吾法吾天"));
		assertTrue(shows(main, "会员福利"));
		touch(main, "我的订单");
		// While logged out, tapping 我的订单 leads to the login screen instead of the orders.
		assertNotNull(next(main, MyLoginActivity.class));

		signIn("13800000001");
		// backTo returns to the same MainActivity after signing in, and the header then shows the
		// user's name and the badges.
		backTo(app);
		assertTrue(shows(main, "李律师"));
		assertEquals("6", badge(main, "待评价"));
		assertEquals("6", badge(main, "消息中心"));
		touch(main, "成为讲师");
		WebBrowserActivity web = next(main, WebBrowserActivity.class);
		assertEquals("成为讲师", web.getIntent().getStringExtra("name"));
		assertEquals(Backend.page("joinus"), web.getIntent().getStringExtra("Mlink"));
	}

	/** A finger down and up on the middle of the row titled title, scrolled to the top of 我的 first. */
	static void touch(MainActivity main, String title) {
		View row = (View) text(root(main), title).getParent();
		View page = row;
		while (!(page instanceof ScrollView)) page = (View) page.getParent();
		int[] at = new int[2], top = new int[2];
		row.getLocationInWindow(at);
		page.getLocationInWindow(top);
		// The page scrolls by the row's offset from the top of the scroll view, and the row's
		// position is read again afterwards because the scroll moved it.
		page.scrollBy(0, at[1] - top[1]);
		settle();
		row.getLocationInWindow(at);
		float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
		long now = android.os.SystemClock.uptimeMillis();
		for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// Down and up share one time and one point, making a tap with no movement; each event
			// is recycled once it has been dispatched.
			MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
			root(main).dispatchTouchEvent(e);
			e.recycle();
		}
		settle();
	}

	@Test
	public void m2_profileShowsTheUser() {
		MyInfoActivity info = profile("13800000001", "李律师");
		assertEquals("李律师", row(info, "真实姓名"));
		assertEquals("男", row(info, "性别"));
		assertEquals("13800000001", row(info, "手机号"));
		assertEquals("北京", row(info, "城市"));
		assertEquals("金诚律师事务所", row(info, "公司/律所"));
		assertEquals("合同、公司", row(info, "业务领域"));
		assertEquals("律师", row(info, "职务"));
	}

	@Test
	public void m3_editATextField() {
		MyInfoActivity info = profile("13800000001", "李律师");
		tap(text(root(info), "公司/律所"));
		ModifyUserInfoActivity edit = next(info, ModifyUserInfoActivity.class);
		assertTrue(shows(edit, "修改公司/律所"));
		type(root(edit), "请输入公司/律所", "正和律师事务所");
		tap(text(root(edit), "保存"));
		info = next(edit, MyInfoActivity.class);
		assertEquals("正和律师事务所", row(info, "公司/律所"));
		assertEquals("正和律师事务所", store().byPhone("13800000001").lawFirm);
	}

	@Test
	public void m4_changeTheMobileNumber() {
		MyInfoActivity info = profile("13800000001", "李律师");
		tap(text(root(info), "手机号"));
		ModifyUserInfoActivity edit = next(info, ModifyUserInfoActivity.class);
		type(root(edit), "请输入手机号", "13955556666");
		tap(text(root(edit), "确认修改"));
		// Confirming a new number before any code has been sent is refused.
		assertTrue(shows(edit, "请先发送验证码"));

		tap(hinted(root(edit), "发送验证码"));
		// Store.lastSmsCode returns the code the backend sent to the new number, which is entered
		// as the user would.
		type(root(edit), "请输入验证码", Store.lastSmsCode("13955556666"));
		tap(text(root(edit), "确认修改"));
		info = next(edit, MyInfoActivity.class);
		assertEquals("13955556666", row(info, "手机号"));
		// User id 1 is now found under the new number, so the number moved to the same account and
		// no new account was made.
		assertEquals(1, store().byPhone("13955556666").id);
	}

	@Test
	public void m5_sexAndCity() {
		MyInfoActivity info = profile("13800000002", "王法务");
		assertEquals("女", row(info, "性别"));
		tap(text(root(info), "性别"));
		tap(choice(root(info), "男"));
		assertTrue(shows(info, "修改性别成功"));
		assertEquals("男", row(info, "性别"));

		tap(text(root(info), "城市"));
		tap(choice(root(info), "北京"));
		assertTrue(shows(info, "修改城市成功"));
		assertEquals("北京", row(info, "城市"));
		// Choosing 男 is stored as sex 0.
		assertEquals(0, store().byPhone("13800000002").sex);
		assertEquals("北京", store().byPhone("13800000002").city);
	}

	@Test
	public void m6_avatarScreenOpensAndReturns() {
		MyInfoActivity info = profile("13800000001", "李律师");
		View avatar = null;
		for (View v : views(root(info), View.class))
			if (Backend.img("u1").equals(String.valueOf(v.getContentDescription()))) avatar = v;
		tap(avatar);
		MyPhotoActivity photo = next(info, MyPhotoActivity.class);
		assertTrue(shows(photo, "头像"));
		photo.onBackPressed();
		assertTrue(photo.isFinishing());
		info = next(photo, MyInfoActivity.class);
		assertEquals("李律师", row(info, "真实姓名"));
	}

	@Test
	public void m7_settingsClearCacheAbout() throws Exception {
		MainActivity main = mineAs("13800000001");
		// the pictures cached so far are taken out, so the cache holds this file alone
		for (File f : main.getCacheDir().listFiles()) f.delete();
		try (FileOutputStream out = new FileOutputStream(new File(main.getCacheDir(), "img.bin"))) {
			out.write(new byte[2048]);
		}
		tap(text(root(main), "设置"));
		MySetupActivity setup = next(main, MySetupActivity.class);
		for (String s : new String[]{"修改登录密码", "2.00KB", "客服电话", "010-12345678", "第三方登录", "未绑定", "马上绑定"})
			assertTrue(s, shows(setup, s));
		tap(text(root(setup), "清除缓存"));
		assertTrue(shows(setup, "确定要清除缓存吗？"));
		tap(text(root(setup), "确定"));
		assertTrue(shows(setup, "清理成功"));
		assertTrue(shows(setup, "0.00MB"));
		assertEquals(0, main.getCacheDir().listFiles().length);

		tap(text(root(setup), "关于我们"));
		AboutUsActivity about = next(setup, AboutUsActivity.class);
		for (String s : new String[]{"V1.0.0", "http://www.service.example", "010-12345678", "service@service.example"})
			assertTrue(s, shows(about, s));
	}

	@Test
	public void m9_logOut() {
		String sid = signIn("13800000001");
		ActivityController<MainActivity> app = open();
		mine(app.get());
		tap(text(root(app.get()), "设置"));
		MySetupActivity setup = next(app.get(), MySetupActivity.class);
		tap(hinted(root(setup), "退出登录"));
		assertNotNull(next(setup, MyLoginActivity.class));
		assertTrue(setup.isFinishing());
		// Logging out empties the session held by the app and also removes it from the backend's
		// sessions.
		assertEquals("", session());
		assertFalse(store().sessions.containsKey(sid));
		backTo(app);
		assertTrue(shows(app.get(), "点击登录"));
	}

	@Test
	public void m10_feedback() throws Exception {
		MainActivity main = mineAs("13800000001");
		tap(text(root(main), "帮助与反馈"));
		FeedbackActivity form = next(main, FeedbackActivity.class);
		boolean contacts = false;
		for (TextView v : views(root(form), TextView.class))
			contacts |= v.getText().toString().contains("公众号：falvketang");
		assertTrue(contacts);
		// Text made only of spaces is refused, just like an empty box.
		type(root(form), "请描述您的问题或建议（必填）", "   ");
		tap(hinted(root(form), "提交"));
		assertTrue(shows(form, "请填写问题或建议"));
		type(root(form), "请描述您的问题或建议（必填）", "视频偶尔卡顿");
		type(root(form), " 您的手机号/微信号/邮箱", "13800000001");
		type(root(form), " 您的称呼", "李");
		tap(hinted(root(form), "提交"));
		assertTrue(shows(form, "感谢您的反馈"));
		assertFalse(form.isFinishing());
		// The loop polls every 100 ms for up to 6 seconds, settling each time so the finish posted
		// by the timer can run.
		for (long end = System.currentTimeMillis() + 6000; !form.isFinishing() && System.currentTimeMillis() < end; ) {
			Thread.sleep(100); // the app closes the form from a java.util.Timer after 3 s
			settle();
		}
		assertTrue(form.isFinishing());
		// The newest inbox entry is the feedback, with its kind, contents and name as typed.
		JSONObject got = store().inbox.get(store().inbox.size() - 1);
		assertEquals("U11 feedback", got.getString("kind"));
		assertEquals("视频偶尔卡顿", got.getString("Contents"));
		assertEquals("李", got.getString("Name"));
	}

	@Test
	public void m11_messagesByCategoryThenATarget() {
		MainActivity main = mineAs("13800000001");
		tap(text(root(main), "消息中心"));
		MessageCenterActivity centre = next(main, MessageCenterActivity.class);
		String[][] lists = {{"系统通知", "优惠券到账", "新课上线"}, {"活动通知", "公司法务套餐限时特惠", "春季学习节"}, {"学习通知", "学习提醒", "直播提醒"}};
		MessageListActivity list = null;
		// The categories are opened from last to first, and each list gets i + 1 as its type
		// extra; list therefore ends up as the 系统通知 list, and six messages have been marked read.
		for (int i = 2; i >= 0; i--) {
			tap(text(root(centre), lists[i][0]));
			list = next(centre, MessageListActivity.class);
			assertEquals(String.valueOf(i + 1), list.getIntent().getStringExtra("type"));
			for (String s : lists[i]) assertTrue(s, shows(list, s));
		}
		assertEquals(6, store().read.size());

		tap(text(root(list), "新课上线"));
		CourseContentActivity course = next(list, CourseContentActivity.class);
		// 新课上线 opens the course page with id 101.
		assertEquals("101", course.getIntent().getStringExtra("id"));
		assertTrue(shows(course, "合同英语入门"));
	}

	// ---- rules ----

	@Test
	public void anUnknownSessionIsRefused() {
		MyInfoActivity info = profile("13800000002", "王法务");
		tap(text(root(info), "职务"));
		ModifyUserInfoActivity edit = next(info, ModifyUserInfoActivity.class);
		synchronized (store()) {
			// The session is ended on the backend while the edit screen is still open, so the save
			// sends a session the backend no longer knows; 请先登录 is shown, the screen stays open
			// and the job title stays 法务.
			store().logout(session());
		}
		type(root(edit), "请输入职务", "总监");
		tap(text(root(edit), "保存"));
		assertTrue(shows(edit, "请先登录"));
		assertFalse(edit.isFinishing());
		assertEquals("法务", store().byPhone("13800000002").identitys);
		assertNull(store().user(session()));
	}
}
