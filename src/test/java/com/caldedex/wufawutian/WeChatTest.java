package com.caldedex.wufawutian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.caldedex.wufawutian.my.MySetupActivity;
import com.caldedex.wufawutian.my.PaySucceedActivity;
import com.caldedex.wufawutian.my.UserOrderActivity;
import com.caldedex.wufawutian.tool.Config;
import com.caldedex.wufawutian.tool.MyImageView;
import com.caldedex.wufawutian.view.WXShare;
import com.caldedex.wufawutian.wxapi.WXEntryActivity;
import com.caldedex.wufawutian.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import backend.Backend;
import backend.Store;

/** W5, W6 sharing; A4, M8 WeChat sign-in and binding; O6 WeChat pay: up to the WeChat app, then its answer. */
public class WeChatTest extends AppTestBase {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Outside hosts the app asked for: no request leaves the machine, each fails at once. */
	static final List<String> outside = new CopyOnWriteArrayList<>();
	/**
	 * Holds the selector that was in place before the test, so reopen can restore it and the
	 * refusing selector does not outlive the test.
	 */
	private ProxySelector saved;

	@Before
	public void closeTheOutside() {
		saved = ProxySelector.getDefault();
		outside.clear();
		// A client that asks the default ProxySelector gets this exception instead of a route, so
		// its request fails before any connection is made.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				if ("127.0.0.1".equals(uri.getHost())) return Collections.singletonList(Proxy.NO_PROXY);
				outside.add(uri.toString());
				throw new IllegalArgumentException("outside host " + uri.getHost());
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
	}

	@After
	public void reopen() {
		ProxySelector.setDefault(saved);
	}

	// ---- W5, W6 ----

	@Test
	public void shareACourseToWeChat() {
		CourseContentActivity course = courseWithSheet();
		WXShare sheet = views(root(course), WXShare.class).get(0);
		// Each share tap starts an activity in the WeChat package, and its extras hold the Req the
		// SDK serialised; fromBundle rebuilds that Req so the scene, page URL, title and thumbnail
		// can be checked.
		tap(text(sheet, "微信"));
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.fromBundle(toWeChat().getExtras());
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals(Backend.page("course107"), ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals("公司并购实务", req.message.title);
		assertTrue(req.message.thumbData.length > 0);
		tap(text(sheet, "朋友圈"));
		// The same Req is refilled from the second start, and only its scene is checked, which
		// must now be the timeline.
		req.fromBundle(toWeChat().getExtras());
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
	}

	/**
	 * NATIVE mode makes Robolectric draw real bitmaps, which the poster drawable and the saved
	 * JPEG need in order to hold real content.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void copyTheLinkAndSaveThePoster() throws Exception {
		CourseContentActivity course = courseWithSheet();
		WXShare sheet = views(root(course), WXShare.class).get(0);
		tap(text(sheet, "复制链接"));
		ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(Backend.page("course107"), clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertTrue(text(root(course), "复制成功").isShown());
		tap(text(sheet, "生成图片"));
		later(1200);
		MyImageView poster = views(sheet, MyImageView.class).get(0);
		assertEquals(View.VISIBLE, poster.getVisibility());
		assertNotNull(poster.getDrawable());
		tap(text(sheet, "保存图片"));
		// Saving first asks for WRITE_EXTERNAL_STORAGE, and Robolectric only records that request.
		// The test therefore grants the permission and calls onRequestPermissionsResult itself,
		// with the recorded request code and names.
		ShadowActivity.PermissionsRequest asked = shadowOf(course).getLastRequestedPermission();
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
		shadowOf(course.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		course.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
		settle();
		// Exactly one file is expected, so a file left by an earlier save or a double save fails
		// the test; ImageIO.read returns null for bytes it cannot decode.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "wufawutian").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".jpg"));
		assertNotNull(ImageIO.read(saved[0]));
		assertNotNull(text(root(course), "图片成功保存到手机.\n请去 图库 或 文件管理 中查看"));
	}

	// ---- A4 ----

	@Test
	public void logInWithWeChatUpToTheWeChatHost() {
		MainActivity main = launch();
		tap(text(root(main), "我的"));
		tap(text(root(main), "设置"));
		MyLoginActivity login = next(main, MyLoginActivity.class);
		// Only receivers the login activity has already registered are wrapped, and this happens
		// before the icon tap, so those receivers get the activity as context when the sign-in
		// answer comes back.
		receiversGetTheirActivity(login);
		// The WeChat icon is the image view tagged 2 that has the weixin1 background. Every match
		// is tapped, while toWeChat reads only the next start.
		for (MyImageView icon : views(root(login), MyImageView.class))
			if (Integer.valueOf(2).equals(icon.getTag()) && shadowOf(icon.getBackground()).getCreatedFromResId() == R.drawable.weixin1) tap(icon);
		SendAuth.Req req = new SendAuth.Req();
		req.fromBundle(toWeChat().getExtras());
		assertEquals("snsapi_userinfo", req.scope);
		grantSignIn(req);
		// The granted code makes the app call WeChat's access_token endpoint. The selector refuses
		// that call, so outside holds just that one URL and the login screen shows its network
		// error.
		assertEquals(Collections.singletonList("https://api.weixin.qq.com/sns/oauth2/access_token"), outside);
		assertTrue(text(root(login), "网络异常").isShown());
	}

	// ---- M8 ----

	@Test
	public void bindWeChatUpToTheWeChatHost() {
		signIn("13800000001");
		MySetupActivity setup = settings();
		assertNotNull(text(root(setup), "未绑定"));
		tap(text(root(setup), "马上绑定"));
		receiversGetTheirActivity(setup);
		SendAuth.Req req = new SendAuth.Req();
		req.fromBundle(toWeChat().getExtras());
		assertEquals("snsapi_userinfo", req.scope);
		grantSignIn(req);
		assertEquals(Collections.singletonList("https://api.weixin.qq.com/sns/oauth2/access_token"), outside);
		assertTrue(text(root(setup), "网络异常").isShown());
	}

	@Test
	public void unbindWeChat() {
		signIn("13800000001");
		Store.User user;
		// The user is bound directly in the store, under its lock, so the settings screen opens
		// already showing the bound WeChat name.
		synchronized (Backend.store()) {
			user = Backend.store().byPhone("13800000001");
			Backend.store().bindWeixin(user, "openid1", "unionid1", "律师小李", "wx1");
		}
		MySetupActivity setup = settings();
		assertNotNull(text(root(setup), "律师小李"));
		tap(text(root(setup), "取消绑定"));
		assertNotNull(text(root(setup), "未绑定"));
		assertNotNull(text(root(setup), "马上绑定"));
		// After unbinding, the store must hold weixinId 0 and an empty openid, and outside must be
		// empty because unbinding talks only to the local backend.
		synchronized (Backend.store()) {
			assertEquals(0, user.weixinId);
			assertEquals("", user.openid);
		}
		assertEquals(Collections.emptyList(), outside);
	}

	// ---- O6 ----

	@Test
	public void payByWeChatThenItsPaidAnswerOpensThePayResult() throws Exception {
		signIn(CartCheckoutTest.U2);
		UserOrderActivity checkout = CartCheckoutTest.checkout(launch(), "国际贸易合同要点", "立即购买");
		// Clearing the log first means logged() can only find the SDK's message from this payment.
		ShadowLog.clear();
		CartCheckoutTest.payOrder(checkout);
		JSONObject order;
		synchronized (Backend.store()) {
			order = CartCheckoutTest.lastOrder(CartCheckoutTest.U2);
		}
		assertEquals(2, order.getInt("payType"));
		assertEquals(0, order.getInt("flag"));
		// sendReq(PayReq) checks the WeChat app's signature first: with no WeChat app it sends nothing on
		assertTrue(logged("sendReq failed for wechat app signature check failed"));
		// No activity start was recorded, so there is no request to read back with toWeChat, and
		// the answer is started directly instead.
		assertNull(shadowOf((Application) app()).getNextStartedActivity());
		PayResp paid = new PayResp();
		paid.errCode = BaseResp.ErrCode.ERR_OK;
		// The prepay id is built from the order id, so order 12 gives wx12.
		paid.prepayId = "wx" + order.getInt("id");
		// The entry activity must close itself after handling the answer, and the result screen
		// must then carry the order id as its Orderid extra.
		assertTrue(start(WXPayEntryActivity.class, answer(WXPayEntryActivity.class, paid)).isFinishing());
		settle();
		PaySucceedActivity result = next(checkout, PaySucceedActivity.class);
		assertEquals(String.valueOf(order.getInt("id")), result.getIntent().getStringExtra("Orderid"));
		assertNotNull(text(root(result), "国际贸易合同要点"));
	}

	// ---- helpers ----

	static boolean logged(String message) {
		// The whole message must match exactly, so a longer or reworded SDK log line does not
		// count.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) if (message.equals(item.msg)) return true;
		return false;
	}

	/** Home → 公司并购实务 → 分享赚钱: the share sheet shown. */
	static CourseContentActivity courseWithSheet() {
		MainActivity main = launch();
		tap(text(root(main), "公司并购实务"));
		CourseContentActivity course = next(main, CourseContentActivity.class);
		tap(text(root(course), "   分享赚钱￥50"));
		later(600);
		assertEquals(View.VISIBLE, views(root(course), WXShare.class).get(0).getVisibility());
		return course;
	}

	/** 我的 → 设置 (logged in). */
	static MySetupActivity settings() {
		MainActivity main = launch();
		tap(text(root(main), "我的"));
		tap(text(root(main), "设置"));
		return next(main, MySetupActivity.class);
	}

	/**
	 * As on a device, a receiver that an activity registered gets that activity as its context
	 * (Robolectric passes the sender's context, which HttpUtil cannot cast to Activity).
	 */
	static void receiversGetTheirActivity(final Activity activity) {
		// Robolectric's registration records are changed in place, so receivers registered after
		// this call still get the sender's context.
		for (ShadowApplication.Wrapper w : shadowOf((Application) app()).getRegisteredReceivers()) {
			final BroadcastReceiver own = w.broadcastReceiver;
			// Only receivers whose class is nested in the activity's class are wrapped, for
			// example MyLoginActivity$1 for MyLoginActivity. Calling this twice wraps twice, and
			// each layer still passes the activity.
			if (own.getClass().getName().startsWith(activity.getClass().getName() + "$"))
				w.broadcastReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						own.onReceive(activity, intent);
					}
				};
		}
	}

	/** The request the WeChat SDK handed to the WeChat app (its entry activity). */
	static Intent toWeChat() {
		// Each call consumes the next recorded start, so it reads a different launch each time; a
		// null here means nothing was started.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("nothing sent to WeChat", intent);
		assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
		return intent;
	}

	/** The WeChat app grants the sign-in: its answer goes to WXEntryActivity, which closes. */
	static void grantSignIn(SendAuth.Req req) {
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		resp.code = "wxcode1";
		// The state is copied from the request so that the answer matches the sign-in the app
		// started.
		resp.state = req.state;
		assertTrue(start(WXEntryActivity.class, answer(WXEntryActivity.class, resp)).isFinishing());
		settle();
	}

	/** The Intent the WeChat app starts the app's callback activity with, as the SDK's handleIntent checks it. */
	static Intent answer(Class<? extends Activity> entry, BaseResp resp) {
		Bundle b = new Bundle();
		// toBundle writes the response's fields, such as errCode and code or prepayId, into the
		// extras the entry activity reads back.
		resp.toBundle(b);
		String content = "weixin://sendresp?appid=" + Config.WX_APP_ID, wechat = "com.tencent.mm";
		int version = com.tencent.mm.opensdk.constants.Build.SDK_INT;
		return new Intent(app(), entry).putExtras(b).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
				.putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", version).putExtra("_mmessage_appPackage", wechat)
				.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, wechat));
	}
}
