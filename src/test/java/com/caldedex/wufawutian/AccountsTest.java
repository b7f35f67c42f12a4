/*
 * Drives the account flows through the real screens under Robolectric (password and SMS-code
 * login, registration and password reset), then checks both the screens and the backend Store. The
 * helpers launch MainActivity, open the login screen from 我的, find fields by their hint and fill
 * them, and read the issued SMS code and the stored session straight from the Store and the "data"
 * file. Each job test walks one flow to its end; the rule tests check refusals and that a refused
 * step can be retried.
 */
package com.caldedex.wufawutian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.caldedex.wufawutian.my.ModifyPasswordActivity;
import com.caldedex.wufawutian.my.RegActivity;
import com.caldedex.wufawutian.my.RegSuccessActivity;
import com.caldedex.wufawutian.tool.FileSystems;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;
import backend.Store;

/** A1-A3, A5, A6 from the login screen that 我的 opens, and the rules they rest on. */
public class AccountsTest extends AppTestBase {

	// ---- helpers (PersonCenterTest uses them too) ----

	/** The app launched as launch() does, its controller kept so that a return to the tabs can be played. */
	static ActivityController<MainActivity> open() {
		// isFirst is set to false in the app's "appLoad" preferences through a throwaway instance,
		// before the launched one is created, so its setup already reads the flag.
		Robolectric.buildActivity(MainActivity.class).get().getSharedPreferences("appLoad", 0).edit().putBoolean("isFirst", false).commit();
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		return app;
	}

	/** The user comes back to the tabs from a screen they opened. */
	static void backTo(ActivityController<MainActivity> app) {
		// Pausing and resuming stands for coming back; the callers expect the resumed tabs to show
		// the signed-in user.
		app.pause().resume();
		settle();
	}

	/** Taps 我的 in the tab bar. */
	static void mine(MainActivity main) {
		// The tab bar is found by view id 1.
		tap(text(main.findViewById(1), "我的"));
	}

	/** The shown view whose hint (the app's placeholder) is hint. */
	static TextView hinted(View root, String hint) {
		for (TextView v : views(root, TextView.class))
			if (v.isShown() && v.getHint() != null && v.getHint().toString().equals(hint)) return v;
		throw new AssertionError("no view hints " + hint);
	}

	static void type(View root, String hint, String text) {
		// The text is set directly, without key events.
		hinted(root, hint).setText(text);
	}

	static String session() {
		// The session is the text stored under "data", "" when nobody is signed in.
		return FileSystems.read(RuntimeEnvironment.getApplication(), "data");
	}

	static Store store() {
		return Backend.store();
	}

	/** 我的 → 点击登录 → the login screen. */
	static MyLoginActivity loginScreen(MainActivity main) {
		mine(main);
		tap(text(root(main), "点击登录"));
		return next(main, MyLoginActivity.class);
	}

	/** Types the phone, taps 获取验证码 and reads the code the stand-in issued (instead of the SMS). */
	static String smsCode(Activity screen, String phoneHint, String phone) {
		type(root(screen), phoneHint, phone);
		tap(hinted(root(screen), "获取验证码"));
		// The code is read from the Store for that phone, so no message needs to arrive.
		return Store.lastSmsCode(phone);
	}

	static MyLoginActivity smsTab(MyLoginActivity login) {
		tap(text(root(login), "验证码登录"));
		return login;
	}

	static void passwordLogin(MyLoginActivity login, String phone, String password) {
		type(root(login), "请输入账号", phone);
		type(root(login), "请输入密码", password);
		tap(hinted(root(login), "登录"));
	}

	static boolean shows(Activity a, String text) {
		return !texts(root(a), text).isEmpty();
	}

	// ---- jobs ----

	@Test
	public void a1_passwordLoginShowsTheUserOnReturn() {
		ActivityController<MainActivity> app = open();
		MyLoginActivity login = loginScreen(app.get());
		passwordLogin(login, "13800000002", "000000");
		// A wrong password keeps the screen open and stores no session.
		assertTrue(shows(login, "账号或密码错误"));
		assertFalse(login.isFinishing());
		assertEquals("", session());

		passwordLogin(login, "13800000002", "123456");
		assertTrue(login.isFinishing());
		assertEquals("13800000002", store().user(session()).phone);
		backTo(app);
		// The account with phone 13800000002 and password 123456 is expected to show as 王法务 with
		// VIP.
		assertTrue(shows(app.get(), "王法务"));
		assertTrue(shows(app.get(), "VIP"));
	}

	@Test
	public void a2_smsCodeIsIssuedAndCountedDown() {
		MyLoginActivity login = smsTab(loginScreen(open().get()));
		String code = smsCode(login, "请输入手机", "13800000002");
		assertNotNull(code);
		assertTrue(shows(login, "验证码发送成功"));
		// Right after sending, the countdown hint reads 59.
		assertTrue(hinted(root(login), "重新发送59").isShown());
		String token = login.codeMsg.getContentDescription().toString();
		// The SMS token is kept in codeMsg's content description as R plus 15 hex digits, and the
		// Store ties it to the phone.
		assertTrue(token.matches("R[0-9a-f]{15}"));
		assertEquals("13800000002", store().sms.get(token).phone);
	}

	@Test
	public void a3_smsLoginRegistersANewPhone() {
		ActivityController<MainActivity> app = open();
		MyLoginActivity login = smsTab(loginScreen(app.get()));
		assertNull(store().byPhone("13911112222"));
		type(root(login), "请输入验证码", smsCode(login, "请输入手机", "13911112222"));
		tap(hinted(root(login), "登录"));
		assertTrue(login.isFinishing());
		assertEquals("13911112222", store().user(session()).phone);
		// Signing in by code with an unknown phone creates the account, which gets 4 coupons.
		assertEquals(4, store().couponsOf(store().byPhone("13911112222")).size());
		backTo(app);
		assertTrue(shows(app.get(), "我"));
	}

	@Test
	public void a5_registerThenLogInWithIt() {
		MyLoginActivity login = loginScreen(open().get());
		tap(text(root(login), "注册"));
		RegActivity reg = next(login, RegActivity.class);
		type(root(reg), "请输入验证码", smsCode(reg, "请输入手机号", "13922223333"));
		type(root(reg), "请输入密码", "abc123");
		type(root(reg), "请再次输入密码", "abc123");
		tap(hinted(root(reg), "立即注册"));
		RegSuccessActivity done = next(reg, RegSuccessActivity.class);
		assertTrue(shows(done, "恭喜您! 注册成功"));
		assertEquals(4, store().couponsOf(store().byPhone("13922223333")).size());

		// 去首页 starts a new MainActivity, from which the login screen is opened again.
		tap(hinted(root(done), "去首页"));
		MainActivity main = next(done, MainActivity.class);
		MyLoginActivity again = loginScreen(main);
		passwordLogin(again, "13922223333", "abc123");
		assertTrue(again.isFinishing());
		assertEquals("13922223333", store().user(session()).phone);
	}

	@Test
	public void a6_resetPasswordThenLogInWithTheNewOne() {
		MyLoginActivity login = loginScreen(open().get());
		tap(text(root(login), "忘记密码"));
		ModifyPasswordActivity reset = next(login, ModifyPasswordActivity.class);
		type(root(reset), "请输入验证码", smsCode(reset, "请输入手机号", "13800000002"));
		type(root(reset), "请输入新密码", "newpass1");
		type(root(reset), "请再次输入新密码", "newpass1");
		tap(hinted(root(reset), "完成"));
		assertTrue(shows(reset, "密码修改成功"));
		assertTrue(reset.isFinishing());

		// The login screen is still there after the reset screen finishes, so the old password is
		// tried on it first.
		passwordLogin(login, "13800000002", "123456");
		assertTrue(shows(login, "账号或密码错误"));
		passwordLogin(login, "13800000002", "newpass1");
		assertTrue(login.isFinishing());
	}

	// ---- rules ----

	@Test
	public void aWrongOrExpiredCodeIsRefused() {
		MyLoginActivity login = smsTab(loginScreen(open().get()));
		String code = smsCode(login, "请输入手机", "13933334444");
		// The wrong code always differs from the issued one: 111111 when that is 000000, 000000
		// otherwise.
		type(root(login), "请输入验证码", code.equals("000000") ? "111111" : "000000");
		tap(hinted(root(login), "登录"));
		assertTrue(shows(login, "验证码错误或已过期"));

		// Moving the expiry 1 ms into the past makes the right code fail too; the Store is edited
		// under its own lock.
		synchronized (store()) {
			store().sms.get(login.codeMsg.getContentDescription().toString()).expires = System.currentTimeMillis() - 1;
		}
		type(root(login), "请输入验证码", code);
		tap(hinted(root(login), "登录"));
		// Two refusal messages show the second attempt was refused on its own.
		assertEquals(2, texts(root(login), "验证码错误或已过期").size());
		assertFalse(login.isFinishing());
		assertNull(store().byPhone("13933334444"));
	}

	@Test
	public void aRefusedRegistrationCanBeRetried() {
		MyLoginActivity login = loginScreen(open().get());
		tap(text(root(login), "注册"));
		RegActivity reg = next(login, RegActivity.class);
		String code = smsCode(reg, "请输入手机号", "13955557777");
		type(root(reg), "请输入验证码", code.equals("000000") ? "111111" : "000000");
		type(root(reg), "请输入密码", "abc123");
		type(root(reg), "请再次输入密码", "abc123");
		tap(hinted(root(reg), "立即注册"));
		assertTrue(shows(reg, "验证码错误或已过期"));
		// After a refusal the button is enabled again, which the retry below needs.
		assertTrue(hinted(root(reg), "立即注册").isEnabled());

		type(root(reg), "请输入验证码", code);
		tap(hinted(root(reg), "立即注册"));
		assertNotNull(next(reg, RegSuccessActivity.class));
		assertNotNull(store().byPhone("13955557777"));
	}

	@Test
	public void aRefusedPasswordResetCanBeRetried() {
		MyLoginActivity login = loginScreen(open().get());
		tap(text(root(login), "忘记密码"));
		ModifyPasswordActivity reset = next(login, ModifyPasswordActivity.class);
		String code = smsCode(reset, "请输入手机号", "13800000002");
		type(root(reset), "请输入验证码", code.equals("000000") ? "111111" : "000000");
		type(root(reset), "请输入新密码", "newpass1");
		type(root(reset), "请再次输入新密码", "newpass1");
		tap(hinted(root(reset), "完成"));
		assertTrue(shows(reset, "验证码错误或已过期"));
		assertFalse(reset.isFinishing());
		assertTrue(hinted(root(reset), "完成").isEnabled());

		type(root(reset), "请输入验证码", code);
		tap(hinted(root(reset), "完成"));
		assertTrue(reset.isFinishing());
		assertEquals("newpass1", store().byPhone("13800000002").password);
	}

	@Test
	public void mismatchedPasswordsAreNotSent() {
		MyLoginActivity login = loginScreen(open().get());
		tap(text(root(login), "注册"));
		RegActivity reg = next(login, RegActivity.class);
		type(root(reg), "请输入验证码", smsCode(reg, "请输入手机号", "13944445555"));
		type(root(reg), "请输入密码", "abc123");
		type(root(reg), "请再次输入密码", "abc124");
		tap(hinted(root(reg), "立即注册"));
		assertTrue(shows(reg, "确认密码不匹配!"));
		// No screen follows and no account exists, so the mismatch was caught before any request.
		assertNull(shadowOf(reg).getNextStartedActivity());
		assertNull(store().byPhone("13944445555"));
	}

	@Test
	public void anEmptyPasswordIsCheckedOnTheScreen() {
		MyLoginActivity login = loginScreen(open().get());
		passwordLogin(login, "13800000002", "");
		assertTrue(shows(login, "密码不能为空!"));
		assertFalse(login.isFinishing());
		// No session exists in the Store, so the empty password never reached it.
		assertTrue(store().sessions.isEmpty());
	}
}
