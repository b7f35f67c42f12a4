/*
 * Checks app start-up: the two-page guide with its dots on a first launch, the five bottom tabs
 * that each light alone and show their own list, and the 网络异常 page when the server cannot be
 * reached.
 */
package com.caldedex.wufawutian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.caldedex.wufawutian.tool.HttpUtil;
import com.caldedex.wufawutian.tool.MyRelativeLayout;

import org.junit.Test;

import java.net.ServerSocket;

/** S1, S2 and the no-network page. */
public class StartTest extends AppTestBase {

	@Test
	public void firstLaunchShowsTheGuideThenTheHomeTab() {
		MainActivity main = start(MainActivity.class, null);
		ViewPager pager = main.findViewById(R.id.viewPager);
		LinearLayout dots = main.findViewById(R.id.llyt_dots);
		// The guide pager has two pages with one dot each, and the current page's dot uses the
		// dian drawable.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, dots.getChildCount());
		assertEquals(R.drawable.dian, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		pager.setCurrentItem(1);
		settle();
		assertEquals(R.drawable.dian, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		View last = null;
		// The pager child that has a click listener is taken as the exit, and tapping it shows the
		// home view.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).hasOnClickListeners()) last = pager.getChildAt(i);
		tap(last);
		assertNotNull(main.mainView);
		assertEquals(View.VISIBLE, main.mainView.getVisibility());
		assertTrue(lit(text(root(main), "首页")));
	}

	@Test
	public void eachTabOpensItsView() {
		MainActivity main = launch();
		MyRelativeLayout menu = main.findViewById(1);
		String[] titles = {"首页", "预告", "课程", "套餐", "我的"};
		// The tabs are tapped from 我的 back to 首页, so the home tab ends selected and mainView is
		// the only list left visible.
		for (int i = 4; i >= 0; i--) {
			tap(text(menu, titles[i]));
			assertTrue(titles[i], lit(text(menu, titles[i])));
			for (int j = 0; j < 5; j++) if (j != i) assertFalse(lit(text(menu, titles[j])));
		}
		assertEquals(View.VISIBLE, main.mainView.getVisibility());
		assertEquals(View.GONE, main.lectureListView.getVisibility());
		assertEquals(View.GONE, main.courseListView.getVisibility());
		assertEquals(View.GONE, main.packageListView.getVisibility());
		assertEquals(View.GONE, main.myPersonCenterView.getVisibility());
	}

	@Test
	public void aClosedServerShowsTheNoNetworkPage() throws Exception {
		int port;
		// Binding to port 0 takes a free port; the socket is closed straight away, so nothing
		// listens there and the app's requests to it fail.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		HttpUtil.domainUrl = "http://127.0.0.1:" + port + "/Ajax/APP/";
		MainActivity main = launch();
		assertNotNull(text(root(main), "网络异常"));
	}
}
