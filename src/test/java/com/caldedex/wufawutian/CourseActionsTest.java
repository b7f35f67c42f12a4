/*
 * Drives the course page and the video player by tapping views, then checks each action against
 * the backend store. The actions are posting and replying to comments, liking a comment, setting
 * and clearing a favourite from either screen, and claiming coupons from the course page's sheet
 * or from the coupon list. Several buttons share a label, so the helpers find views by their text
 * plus a tag or content description. Each test opens a course page through PlayerTest.coursePage
 * for one phone number, and leave() hands any players started during the test to
 * PlayerTest.leavePlayers.
 */
package com.caldedex.wufawutian;

import static com.caldedex.wufawutian.PlayerTest.coursePage;
import static com.caldedex.wufawutian.PlayerTest.player;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldedex.wufawutian.my.MyCouponActivity;
import com.caldedex.wufawutian.tool.MyImageView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

import backend.Backend;
import backend.Store;

/** C3-C6 on the course page and in the player, and the rules they rest on. */
public class CourseActionsTest extends AppTestBase {

	@After
	public void leave() {
		PlayerTest.leavePlayers();
	}

	/** The view with this text whose tag is tag (the app tells its buttons apart by tags). */
	static TextView tagged(View root, String text, int tag) {
		// Compares through Integer.valueOf(tag).equals, so a view with no tag, or a tag of another
		// type, is skipped rather than failing. The first match in the order texts returns wins.
		for (TextView t : texts(root, text)) if (Integer.valueOf(tag).equals(t.getTag())) return t;
		throw new AssertionError("no " + text + " tagged " + tag);
	}

	/** The course page's comment box (the field before its 评价 / 回复 button). */
	static EditText commentBox(View root) {
		// The send button reads 回复 while a reply is being written and 评价 otherwise, so tag 7 is
		// looked for under 回复 first. The anyMatch check avoids the AssertionError that tagged
		// throws when no 回复 carries tag 7.
		View button = texts(root, "回复").stream().anyMatch(t -> Integer.valueOf(7).equals(t.getTag())) ? tagged(root, "回复", 7) : tagged(root, "评价", 7);
		ViewGroup box = (ViewGroup) button.getParent();
		// Relies on the field being the sibling right before the button in the same parent. If
		// that order changes, the cast throws or returns the wrong view.
		return (EditText) box.getChildAt(box.indexOfChild(button) - 1);
	}

	/** The course page's heart. */
	static ImageView heart(View root) {
		// Takes the first clickable MyImageView with a background whose drawable is either heart
		// image, so the heart is found in both favourite states.
		for (MyImageView v : views(root, MyImageView.class))
			if (v.hasOnClickListeners() && v.getBackground() != null
					&& (drawable(v) == R.drawable.shoucang3 || drawable(v) == R.drawable.shoucang81)) return v;
		throw new AssertionError("no heart");
	}

	static Store store() {
		return Backend.store();
	}

	/**
	 * The comment with this id as held in the store, found by Store.find over its comments list
	 * while holding the store's monitor.
	 */
	static JSONObject comment(int id) {
		synchronized (store()) {
			return Store.find(store().comments, id);
		}
	}

	static int comments() {
		synchronized (store()) {
			return store().comments.size();
		}
	}

	/**
	 * True when the store's record for the user with this phone lists course as a favourite; the
	 * lookup and the check run under one lock.
	 */
	static boolean favourite(String phone, int course) {
		synchronized (store()) {
			return store().isFav(store().byPhone(phone), course);
		}
	}

	@Test
	public void c3_commentAndReplyOnTheCoursePage() throws Exception {
		CourseContentActivity page = coursePage("13800000001", "合同英语入门");
		View root = root(page);
		// The 评价 view tagged 3 opens the comments, and the one tagged 7 sends the box's text.
		tap(tagged(root, "评价", 3));
		commentBox(root).setText("第二讲的例子很实用");
		tap(tagged(root, "评价", 7));
		assertNotNull(text(root, "评价成功"));
		assertTrue(text(root, "第二讲的例子很实用").isShown());
		// Expects the newest comment of course 101 at index 0 and user id 1 for this phone number.
		JSONObject added = store().commentsOf(101).get(0);
		assertEquals("第二讲的例子很实用", added.getString("text"));
		assertEquals(1, added.getInt("user"));

		// 回复 under 王五's comment: the box replies to him
		TextView reply = null;
		// 回复 buttons carry tag 5 and their comment's id as content description; comment 2 is 王五's,
		// and the last match is kept.
		for (TextView t : texts(root, "回复")) if (Integer.valueOf(5).equals(t.getTag()) && "2".equals(String.valueOf(t.getContentDescription()))) reply = t;
		tap(reply);
		assertEquals("回复王五", commentBox(root).getHint().toString());
		commentBox(root).setText("案例在第三讲");
		tap(tagged(root, "回复", 7));
		assertTrue(text(root, "案例在第三讲").isShown());
		assertEquals("案例在第三讲", comment(2).getJSONArray("replies").getJSONObject(0).getString("text"));
	}

	@Test
	public void c3_commentFromThePlayer() throws Exception {
		CourseContentActivity page = coursePage("13800000001", "合同英语入门");
		tap(text(root(page), "立即学习"));
		VideoPlayerActivity player = player(page).get();
		View root = root(player);
		// The player's box is found by its hint and sends on the keyboard's done action rather
		// than a button; settle() lets the post finish before the checks.
		tap(text(root, "评论"));
		assertNotNull(text(root, "全部评论"));
		EditText box = null;
		for (EditText e : views(root, EditText.class)) if ("可以发表下意见嘛~".equals(String.valueOf(e.getHint()))) box = e;
		box.setText("边看边学，很方便");
		box.onEditorAction(EditorInfo.IME_ACTION_DONE);
		settle();
		assertNotNull(text(root, "评价成功"));
		assertTrue(text(root, "边看边学，很方便").isShown());
		assertEquals("边看边学，很方便", store().commentsOf(101).get(0).getString("text"));
	}

	@Test
	public void c4_likeAComment() throws Exception {
		CourseContentActivity page = coursePage("13800000001", "合同英语入门");
		View root = root(page);
		tap(tagged(root, "评价", 3));
		MyImageView thumb = null;
		// Thumbs carry tag 6 and the comment id; the like count sits at index 4 of the thumb's
		// parent, so it moves if that row's layout changes.
		for (MyImageView v : views(root, MyImageView.class)) if (Integer.valueOf(6).equals(v.getTag()) && "1".equals(String.valueOf(v.getContentDescription()))) thumb = v;
		TextView count = (TextView) ((ViewGroup) thumb.getParent()).getChildAt(4);
		// Comment 1 starts at 3 likes; one tap shows 4, swaps in dianzuan1 and stores 4.
		assertEquals("3", count.getText().toString());
		tap(thumb);
		assertEquals(R.drawable.dianzuan1, drawable(thumb));
		assertEquals("4", count.getText().toString());
		assertNotNull(text(root, "点赞成功"));
		assertEquals(4, comment(1).getInt("likes"));
	}

	@Test
	public void c5_favouriteOnTheCoursePageAndInThePlayer() {
		CourseContentActivity page = coursePage("13800000001", "合同英语入门");
		View root = root(page);
		assertNotNull(text(root, "收藏"));
		// The tap turns the label under the heart from 收藏 to 已收藏 and the heart's drawable to
		// shoucang81.
		tap(heart(root));
		assertNotNull(text(root, "已收藏"));
		assertEquals(R.drawable.shoucang81, drawable(heart(root)));
		assertTrue(favourite("13800000001", 101));

		// the player opened from here knows it, and takes it back
		tap(text(root, "立即学习"));
		// The player opened from this page shows 已收藏; tapping it clears the favourite, and tapping
		// 收藏 sets it again.
		VideoPlayerActivity player = player(page).get();
		View bar = root(player);
		tap(text(bar, "已收藏"));
		assertNotNull(text(bar, "已取消收藏"));
		assertNotNull(text(bar, "收藏"));
		assertFalse(favourite("13800000001", 101));
		tap(text(bar, "收藏"));
		assertNotNull(text(bar, "收藏成功"));
		assertTrue(favourite("13800000001", 101));

		// and back on the course page, the heart takes it back too
		tap(heart(root));
		assertNotNull(text(root, "已取消收藏"));
		assertEquals(R.drawable.shoucang3, drawable(heart(root)));
		assertFalse(favourite("13800000001", 101));
	}

	/** The 领取 button of a coupon on a course page's sheet, after opening the sheet from the 领劵 strip. */
	static TextView claimButton(Activity page, int coupon) {
		// Opens the sheet on every call, then matches 领取 buttons by the coupon id in their content
		// description.
		tap(text(root(page), "领劵"));
		for (TextView t : texts(root(page), "领取")) if (String.valueOf(coupon).equals(String.valueOf(t.getContentDescription()))) return t;
		throw new AssertionError("no 领取 for coupon " + coupon);
	}

	@Test
	public void c6_claimACouponOnTheCoursePage() throws Exception {
		CourseContentActivity page = coursePage("13800000001", "合同英语入门");
		TextView claim = claimButton(page, 40);
		assertTrue(claim.isShown());
		tap(claim);
		// After a claim the button reads 已领取 and loses its click listener, and the store's
		// couponState for coupon 40 is expected to be 0.
		assertEquals("已领取", claim.getText().toString());
		assertFalse(claim.hasOnClickListeners());
		assertNotNull(text(root(page), "领取成功"));
		synchronized (store()) {
			assertEquals(0, store().couponState(store().byPhone("13800000001"), 40));
		}
	}

	@Test
	public void c6_claimFromTheCouponList() throws Exception {
		signIn("13800000001");
		MainActivity main = launch();
		tap(text(main.findViewById(1), "我的"));
		tap(text(root(main), "我的优惠券"));
		MyCouponActivity coupons = next(main, MyCouponActivity.class);
		View root = root(coupons);
		// ChronoUnit.DAYS counts whole days from now in GMT+8 to the coupon's expiry, so a gap of
		// 3 days and 5 hours gives the label 3天后过期.
		long days = ChronoUnit.DAYS.between(LocalDateTime.now(ZoneId.of("GMT+8")), LocalDateTime.of(2030, 12, 31, 23, 59, 59));
		assertFalse(texts(root, days + "天后过期").isEmpty());
		TextView claim = null;
		// 领券使用 buttons carry their coupon id as content description; the one for coupon 40 is
		// kept.
		for (TextView t : texts(root, "领券使用")) if ("40".equals(String.valueOf(t.getContentDescription()))) claim = t;
		tap(claim);
		assertEquals("已领取", claim.getText().toString());
		synchronized (store()) {
			assertEquals(0, store().couponState(store().byPhone("13800000001"), 40));
		}
	}

	@Test
	public void anEmptyCommentIsNotSent() {
		CourseContentActivity page = coursePage("13800000001", "合同英语入门");
		View root = root(page);
		tap(tagged(root, "评价", 3));
		int before = comments();
		commentBox(root).setText("");
		tap(tagged(root, "评价", 7));
		commentBox(root).onEditorAction(EditorInfo.IME_ACTION_DONE);
		settle();
		assertTrue(texts(root, "评价成功").isEmpty());
		assertEquals(before, comments());
	}

	@Test
	public void aSecondClaimOfOneCouponIsRefused() {
		signIn("13800000001");
		MainActivity main = launch();
		tap(text(main.findViewById(1), "课程"));
		tap(text(main.courseListView, "合同英语入门"));
		CourseContentActivity first = next(main, CourseContentActivity.class);
		tap(text(main.courseListView, "企业合规管理体系"));
		CourseContentActivity second = next(main, CourseContentActivity.class);
		tap(claimButton(first, 40));
		assertNotNull(text(root(first), "领取成功"));
		// the other page was opened before the claim and still offers it
		tap(claimButton(second, 40));
		assertNotNull(text(root(second), "已领取过"));
		synchronized (store()) {
			int held = 0;
			// optInt gives 0 for an entry without id, so such an entry is not counted.
			for (JSONObject c : store().couponsOf(store().byPhone("13800000001"))) if (c.optInt("id") == 40) held++;
			assertEquals(1, held);
		}
	}
}
