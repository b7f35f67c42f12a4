/*
 * Drives the video player through the real app screens against the Backend: a test signs in, opens
 * a course or lecture page, taps into the player, lets playback run and then checks the player's
 * views, the MediaPlayer the app created last and the progress the Backend holds. Two static lists
 * tie this together. players records every MediaPlayer shadow in creation order, and opened holds
 * every player controller so the @After method can stop them. Media lengths must be registered
 * with video() before the app loads a chapter. Tests that skip alwaysAllowMobileData() have to
 * answer the mobile-data prompt themselves.
 */
package com.caldedex.wufawutian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.caldedex.wufawutian.player.UniversalVideoView;
import com.caldedex.wufawutian.tool.FileSystems;
import com.caldedex.wufawutian.tool.MyImageView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Store;

/** V1-V5 in the player, C9 and L4 that open it, and the rules they rest on. */
public class PlayerTest extends AppTestBase {

	/** Every MediaPlayer the app creates, oldest first. */
	static final List<ShadowMediaPlayer> players = new ArrayList<>();

	@Before
	public void watchPlayers() {
		// The list is static, so it is cleared before each test; the listener then appends each
		// new shadow, which playing() and the players.size() counts in the blocked-chapter tests
		// read.
		players.clear();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	/** Lets Robolectric's MediaPlayer play the stand-in's video of a chapter (this many seconds long). */
	static void video(int chapter, int seconds) {
		// The length is given in milliseconds and the second argument is the shadow's preparation
		// delay in ms, so video(10102, 720) makes a 720000 ms video.
		ShadowMediaPlayer.addMediaInfo(url(chapter), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 100));
	}

	/** The user chose 始终允许 on an earlier mobile-data warning. */
	static void alwaysAllowMobileData() {
		// The flag is stored under the key allowNoWifiPlay; c9v1 leaves it out and so sees the
		// player wait on the prompt.
		FileSystems.write(RuntimeEnvironment.getApplication(), "allowNoWifiPlay", "allowNoWifiPlay");
	}

	/** Signed in as the phone: the app opened, 课程 tab, the named course's page. */
	static CourseContentActivity coursePage(String phone, String name) {
		signIn(phone);
		MainActivity main = launch();
		// View id 1 is the bottom tab bar; each tap finds its target by label, and next() returns
		// the activity that the last tap started.
		tap(text(main.findViewById(1), "课程"));
		tap(text(main.courseListView, name));
		return next(main, CourseContentActivity.class);
	}

	/** User 1 signed in: the app opened, 预告 tab, the named lecture's page. */
	static LectureContentActivity lecturePage(String name) {
		signIn("13800000001");
		MainActivity main = launch();
		tap(text(main.findViewById(1), "预告"));
		tap(text(main.lectureListView, name));
		return next(main, LectureContentActivity.class);
	}

	/**
	 * Filled by player() and emptied by leavePlayers(), so each test stops only its own players.
	 */
	static final List<ActivityController<VideoPlayerActivity>> opened = new ArrayList<>();

	/** The play icon on a course page's cover. */
	static View playIcon(Activity page) {
		for (MyImageView v : views(root(page), MyImageView.class))
			if (v.getBackground() != null && shadowOf(v.getBackground()).getCreatedFromResId() == R.drawable.bfan2x) return v;
		throw new AssertionError("no play icon");
	}

	/** The player the app started from this screen, kept with its controller (to leave and come back). */
	static ActivityController<VideoPlayerActivity> player(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails at once if the tap started anything other than the player.
		assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
		// The player is built from the intent the page actually sent, so it gets whatever extras
		// the page put in it; setup() takes it through create, start and resume.
		ActivityController<VideoPlayerActivity> c = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
		opened.add(c);
		settle();
		return c;
	}

	/** The user leaves the players opened: playback and the progress timer stop (before the stand-in does). */
	static void leavePlayers() {
		// A player that is already finishing, such as the one v4 closes with its second back
		// press, is skipped.
		for (ActivityController<VideoPlayerActivity> c : opened) if (!c.get().isFinishing()) c.pause().stop();
		opened.clear();
	}

	@After
	public void leave() {
		leavePlayers();
	}

	/** The player's row of a chapter. */
	static View row(Activity player, int chapter) {
		for (View v : views(root(player), View.class))
			if (Integer.valueOf(7).equals(v.getTag()) && String.valueOf(chapter).equals(String.valueOf(v.getContentDescription()))) return v;
		throw new AssertionError("no row of chapter " + chapter);
	}

	static TextView title(View row) {
		// Child 0 of a row is its title and child 1 is its status text.
		return (TextView) ((ViewGroup) row).getChildAt(0);
	}

	static String status(View row) {
		return ((TextView) ((ViewGroup) row).getChildAt(1)).getText().toString();
	}

	static UniversalVideoView screen(Activity player) {
		return player.findViewById(R.id.videoView);
	}

	/** What the MediaPlayer the app opened last plays. */
	static DataSource playing() {
		// This is the shadow created last, so after a chapter switch it is the new chapter's
		// player; it throws if the app has created none yet.
		return players.get(players.size() - 1).getDataSource();
	}

	/** The stand-in's video of a chapter. */
	static DataSource url(int chapter) {
		// The URL is built from Backend.baseUrl(), so it can be compared with the data source the
		// app set.
		return DataSource.toDataSource(Backend.baseUrl() + "video/" + chapter + ".mp4");
	}

	static int[] progress(int chapter) {
		// The read is done under the store's lock. Index 0 holds the seconds watched, and index 1
		// holds a state that the tests expect to be 0 for an unplayed chapter and 2 once a chapter
		// has ended.
		synchronized (Backend.store()) {
			return Backend.store().progress(Backend.store().byPhone("13800000001"), chapter);
		}
	}

	/** Waits (real time, the player's timer runs every 5 s) until the stand-in holds this much progress. */
	static void awaitProgress(int chapter, int seconds) throws InterruptedException {
		// This polls every 100 ms for up to 12 s of wall-clock time, which covers two 5 s saves.
		// The last assert then needs the exact value, so both a timeout and an overshoot fail.
		long end = System.currentTimeMillis() + 12000;
		while (progress(chapter)[0] < seconds && System.currentTimeMillis() < end) Thread.sleep(100);
		settle();
		assertEquals(seconds, progress(chapter)[0]);
	}

	@Test
	public void c9v1_studyABoughtCourseResumesWhereItStopped() {
		video(10102, 720);
		CourseContentActivity page = coursePage("13800000001", "合同英语入门");
		tap(text(root(page), "立即学习"));
		VideoPlayerActivity player = player(page).get();
		View root = root(player);
		assertNotNull(text(root, "已学习15分钟"));
		assertNotNull(text(root, "/总时长37分钟"));
		assertNotNull(text(root, "/还剩365天学期"));
		// on mobile data the app asks first
		assertFalse(screen(player).isPlaying());
		// This answers the prompt for this one play; the video starts only after the tap.
		tap(text(root, "仅限本次"));
		later(500);
		assertEquals(url(10102), playing());
		assertTrue(screen(player).isPlaying());
		// The video starts 300000 ms in, within 1 s; after later(60000) it is at 360000 ms, which
		// shows that the advanced clock drives playback.
		assertEquals(300000, screen(player).getCurrentPosition(), 1000);
		assertEquals("正在学", status(row(player, 10102)));
		// The playing chapter's title is drawn in 0xff00a0ea; v2 checks that a row goes back to
		// 0xff666666 once another chapter plays.
		assertEquals(0xff00a0ea, title(row(player, 10102)).getCurrentTextColor());
		assertNotNull(text(root, "暂停"));
		later(60000);
		assertEquals(360000, screen(player).getCurrentPosition(), 1000);
	}

	@Test
	public void l4_attendALectureThatIsOnlineAlready() {
		video(20101, 3600);
		alwaysAllowMobileData();
		LectureContentActivity lecture = lecturePage("合同英语直播课");
		tap(text(root(lecture), "课程列表"));
		tap(text(root(lecture), "第一讲 合同结构"));
		VideoPlayerActivity player = player(lecture).get();
		later(500);
		assertEquals(url(20101), playing());
		assertTrue(screen(player).isPlaying());
		assertEquals(0xff00a0ea, title(row(player, 20101)).getCurrentTextColor());
		// The lecture shows the status 待直播 while its chapter 20101 plays.
		assertNotNull(text(root(player), "待直播"));
	}

	@Test
	public void v2_switchChapter() {
		video(10102, 720);
		video(10103, 900);
		alwaysAllowMobileData();
		CourseContentActivity page = coursePage("13800000001", "合同英语入门");
		tap(text(root(page), "立即学习"));
		VideoPlayerActivity player = player(page).get();
		later(500);
		tap(row(player, 10103));
		later(500);
		assertEquals(url(10103), playing());
		assertTrue(screen(player).isPlaying());
		// Chapter 10103 starts from 0 ms, and the row of 10102 drops back to the plain title
		// colour.
		assertEquals(0, screen(player).getCurrentPosition(), 1000);
		assertEquals("正在学", status(row(player, 10103)));
		assertEquals(0xff666666, title(row(player, 10102)).getCurrentTextColor());
	}

	@Test
	public void v3_progressIsSavedAndTheNextChapterFollows() throws Exception {
		video(10101, 600);
		video(10102, 720);
		video(10103, 900);
		alwaysAllowMobileData();
		CourseContentActivity page = coursePage("13800000001", "合同英语入门");
		tap(text(root(page), "目录"));
		tap(texts(root(page), "英文合同的结构").get(0));
		ActivityController<VideoPlayerActivity> c = player(page);
		later(500);
		assertEquals(url(10101), playing());
		tap(row(c.get(), 10102));
		later(500);
		assertEquals(url(10102), playing());
		// the user leaves the screen (a web page, Home) and comes back, then picks the chapter again
		c.pause().stop();
		assertFalse(screen(c.get()).isPlaying());
		c.restart().resume();
		settle();
		tap(row(c.get(), 10102));
		later(500);
		// When 10102 is picked again after coming back, it resumes at 300 s.
		assertEquals(300000, screen(c.get()).getCurrentPosition(), 1000);
		// 100 s more takes playback to 400 s, and the timer must then save exactly 400.
		later(100000);
		awaitProgress(10102, 400);
		// the end of the chapter: finished, and the row after it plays
		later(330000);
		// 330 s more would reach 730 s, past the 720 s length that video(10102) set, so the saved
		// seconds stop at 720 and the state becomes 2.
		assertEquals(2, progress(10102)[1]);
		assertEquals(720, progress(10102)[0]);
		// After half a second the next row's player has loaded, and playing() names 10103.
		later(500);
		assertEquals(url(10103), playing());
		assertTrue(screen(c.get()).isPlaying());
		assertEquals("正在学", status(row(c.get(), 10103)));
	}

	@Test
	public void leavingTheAppAndComingBackPlaysOnWhereItWas() {
		video(10102, 720);
		alwaysAllowMobileData();
		CourseContentActivity page = coursePage("13800000001", "合同英语入门");
		tap(text(root(page), "立即学习"));
		ActivityController<VideoPlayerActivity> c = player(page);
		later(60000);
		// This is one minute after the 300 s resume point.
		assertEquals(360000, screen(c.get()).getCurrentPosition(), 1000);
		c.pause().stop();
		c.restart().resume();
		later(500);
		assertEquals(url(10102), playing());
		assertTrue(screen(c.get()).isPlaying());
		// After restart and resume, playback goes on from 360 s and not from the saved 300 s.
		assertEquals(360000, screen(c.get()).getCurrentPosition(), 1000);
	}

	@Test
	public void v4_fullScreenAndBack() {
		video(10102, 720);
		alwaysAllowMobileData();
		CourseContentActivity page = coursePage("13800000001", "合同英语入门");
		tap(text(root(page), "立即学习"));
		VideoPlayerActivity player = player(page).get();
		later(500);
		View lists = player.findViewById(R.id.bottom_layout);
		tap(text(root(player), "全屏"));
		// Full screen turns the screen to landscape, hides the chapter lists and sets the video
		// container's height to -1, which is ViewGroup.LayoutParams.MATCH_PARENT.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
		assertEquals(View.GONE, lists.getVisibility());
		assertEquals(-1, player.findViewById(R.id.video_layout).getLayoutParams().height);
		assertNotNull(text(root(player), "退出全屏"));
		assertTrue(screen(player).isPlaying());
		// The first back press only leaves full screen; the second one finishes the activity.
		player.onBackPressed();
		settle();
		assertFalse(player.isFinishing());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
		assertEquals(View.VISIBLE, lists.getVisibility());
		assertNotNull(text(root(player), "全屏"));
		player.onBackPressed();
		assertTrue(player.isFinishing());
	}

	@Test
	public void v5_coursewareViewOnlineAndByEmail() throws Exception {
		// This test registers no video and sets no mobile-data flag, because it checks only the
		// courseware panel.
		CourseContentActivity page = coursePage("13800000001", "合同英语入门");
		tap(text(root(page), "立即学习"));
		VideoPlayerActivity player = player(page).get();
		View root = root(player);
		tap(text(root, "课件列表"));
		assertNotNull(text(root, "合同英语讲义.pdf"));
		assertNotNull(text(root, "合同模板.doc"));
		// Exactly one ware offers the 在线查看 link.
		assertEquals(1, texts(root, "在线查看").size());
		tap(text(root, "在线查看"));
		WebBrowserActivity web = next(player, WebBrowserActivity.class);
		assertNotNull(text(root(web), "在线查看"));
		// The web screen gets the ware's page through the Mlink extra.
		assertTrue(web.getIntent().getStringExtra("Mlink").endsWith("/page/ware1.html"));

		TextView download = null;
		// Download buttons are told apart by the Integer tag 10 and the ware id in their content
		// description; this picks ware 2.
		for (TextView t : texts(root, "下载")) if (Integer.valueOf(10).equals(t.getTag()) && "2".equals(String.valueOf(t.getContentDescription()))) download = t;
		tap(download);
		EditText email = null;
		// The email field is found by its content description, "email".
		for (EditText e : views(root, EditText.class)) if ("email".equals(String.valueOf(e.getContentDescription()))) email = e;
		email.setText("li@lawfirm.example");
		tap(text(root, "发送"));
		assertNotNull(text(root, "课件已发送到您的邮箱"));
		// Once the email is sent, the 发送 button is gone.
		assertTrue(texts(root, "发送").isEmpty());
		synchronized (Backend.store()) {
			// The last inbox entry is the email request the app posted, with the ware id as the
			// string "2".
			JSONObject sent = Backend.store().inbox.get(Backend.store().inbox.size() - 1);
			assertEquals("U12 ware email", sent.getString("kind"));
			assertEquals("li@lawfirm.example", sent.getString("email"));
			assertEquals("2", sent.getString("WareId"));
			assertEquals("合同英语入门", sent.getString("CourseName"));
		}
	}

	@Test
	public void aChapterNotBoughtAndNotOnAuditionDoesNotPlay() {
		video(10101, 600);
		alwaysAllowMobileData();
		CourseContentActivity page = coursePage("13800000002", "合同英语入门");
		// User 13800000002 has not bought the course, so the player is opened from the cover's
		// play icon.
		tap(playIcon(page));
		VideoPlayerActivity player = player(page).get();
		later(500);
		// the first chapter is on audition: it plays
		assertEquals(url(10101), playing());
		assertNotNull(text(root(player), "试听"));
		// This is the count before the tap; the same count afterwards shows that the blocked row
		// created no new MediaPlayer.
		int count = players.size();
		tap(row(player, 10102));
		assertNotNull(text(root(player), "您尚未购买该课程!"));
		assertEquals(count, players.size());
		assertEquals(url(10101), playing());
	}

	@Test
	public void aChapterNotYetOnlineDoesNotPlay() {
		video(20101, 3600);
		alwaysAllowMobileData();
		LectureContentActivity lecture = lecturePage("合同英语直播课");
		tap(text(root(lecture), "去学已上线课"));
		VideoPlayerActivity player = player(lecture).get();
		later(500);
		int count = players.size();
		tap(row(player, 20102));
		assertNotNull(text(root(player), "此章节还未上线,请耐心等待"));
		assertEquals(count, players.size());
		assertEquals(url(20101), playing());
		synchronized (Backend.store()) {
			Store s = Backend.store();
			// A state of 0 shows that nothing was recorded for the chapter that is not yet online.
			assertEquals(0, s.progress(s.byPhone("13800000001"), 20102)[1]);
		}
	}
}
