package com.caldedex.wufawutian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldedex.wufawutian.tool.FileSystems;
import com.caldedex.wufawutian.tool.HttpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/**
 * Runs the app as a user would: the backend stand-in on a free loopback port, HttpUtil pointed at
 * it, screens started from the Intents the app itself starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** Activities of this test not yet destroyed. */
	private final List<Activity> alive = new ArrayList<>();

	@Before
	public void startBackend() throws Exception {
		int port = Backend.start(0);
		HttpUtil.domainUrl = "http://127.0.0.1:" + port + "/Ajax/APP/";
		// Registered once per test; alive then holds exactly the activities created and not yet
		// destroyed, which stopBackend detaches.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) { alive.add(a); }
			public void onActivityStarted(Activity a) { }
			public void onActivityResumed(Activity a) { }
			public void onActivityPaused(Activity a) { }
			public void onActivityStopped(Activity a) { }
			public void onActivitySaveInstanceState(Activity a, Bundle b) { }
			public void onActivityDestroyed(Activity a) { alive.remove(a); }
		});
	}

	@After
	public void stopBackend() {
		// The app's last requests and image loads finish against the stand-in, then its windows
		// are taken off the screen, so that the timers and carousels that go on posting to the
		// main thread lay out nothing in the next test.
		settle();
		for (Activity a : alive) {
			View decor = a.getWindow().getDecorView();
			// Only decor views still attached are removed; one already taken off the screen is
			// skipped.
			if (decor.isAttachedToWindow()) a.getWindowManager().removeViewImmediate(decor);
		}
		settle();
		Backend.stop();
	}

	/** Waits for the app's worker threads and runs what they hand to the main thread. */
	public static void settle() {
		// A hard 20 s cap: a thread that never leaves app code keeps busy() true, and settle then
		// returns only at the cap.
		long end = System.currentTimeMillis() + 20000;
		int quiet = 0;
		// Three quiet rounds in a row are needed, about 45 ms at least, since a worker may hand
		// work over just after one idle pass.
		while (System.currentTimeMillis() < end && quiet < 3) {
			shadowOf(Looper.getMainLooper()).idle();
			quiet = busy() ? 0 : quiet + 1;
			try {
				Thread.sleep(15);
			} catch (InterruptedException e) {
				// An interrupt ends the wait at once, settled or not.
				return;
			}
		}
	}

	/** Lets time pass on the main thread (animations, delayed tasks), then settles. */
	public static void later(long ms) {
		settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		settle();
	}

	static boolean busy() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// The calling thread is the one waiting, so its own frames never count.
			if (t == Thread.currentThread() || !t.isAlive()) continue;
			for (StackTraceElement e : t.getStackTrace()) {
				// Any live thread with an app frame counts as busy; classes whose name contains
				// "Test" are skipped because the tests share the app's package.
				if (e.getClassName().startsWith("com.caldedex.wufawutian.") && !e.getClassName().contains("Test")) return true;
			}
		}
		return false;
	}

	/** Starts the app from its launcher as a returning user (guide already seen). */
	public static MainActivity launch() {
		// Built but not created: the activity only serves as a Context for writing the preference.
		Activity any = Robolectric.buildActivity(MainActivity.class).get();
		// commit() writes synchronously, so the flag is set before MainActivity is created below.
		any.getSharedPreferences("appLoad", 0).edit().putBoolean("isFirst", false).commit();
		return start(MainActivity.class, null);
	}

	/**
	 * Signs the user with this phone in, as a login does: the session the stand-in issues is kept
	 * in the file "data" (for jobs other than the login ones, which go through the login screen).
	 */
	public static String signIn(String phone) {
		String sid;
		synchronized (Backend.store()) {
			sid = Backend.store().login(Backend.store().byPhone(phone));
		}
		android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
		FileSystems.write(app, "data", sid);
		FileSystems.write(app, "userStatuChange", "login");
		return sid;
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// With no intent Robolectric builds the default one for the class.
		ActivityController<T> c = intent == null ? Robolectric.buildActivity(cls) : Robolectric.buildActivity(cls, intent);
		// setup() creates, starts, resumes and shows the activity; settle then lets its first
		// requests finish.
		T activity = c.setup().get();
		settle();
		return activity;
	}

	/** The activity that from started last, created and resumed. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity consumes the intent, so each started screen can be taken by next
		// only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null || !intent.getComponent().getClassName().equals(cls.getName()))
			throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + intent);
		return start(cls, intent);
	}

	public static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/** Every view under root whose text is exactly text, visible or not. */
	public static List<TextView> texts(View root, String text) {
		List<TextView> found = new ArrayList<>();
		collect(root, text, found);
		return found;
	}

	static void collect(View v, String text, List<TextView> found) {
		// Matches the whole text exactly and ignores visibility; the walk is depth-first, parent
		// before children.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) found.add((TextView) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), text, found);
	}

	public static TextView text(View root, String text) {
		List<TextView> found = texts(root, text);
		if (found.isEmpty()) throw new AssertionError("no view shows " + text);
		// The first match in tree order, which may be a hidden copy; seen() and shown() look only
		// at shown views.
		return found.get(0);
	}

	/** Whether a shown view has exactly this text. */
	public static boolean seen(View root, String text) {
		// isShown is false if the view or any ancestor is not visible or the view is detached.
		for (TextView t : texts(root, text)) if (t.isShown()) return true;
		return false;
	}

	/** The tab bar and other menus show the chosen label in blue. */
	public static boolean lit(TextView label) {
		// Compared as a full ARGB value, so the alpha byte must be 0xff too.
		return label.getCurrentTextColor() == 0xff00a0ea;
	}

	/** The drawable resource a view's background was made from. */
	public static int drawable(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** The count of the last launcher-badge broadcast, -1 when none was sent. */
	public static int badge() {
		int count = -1;
		for (Intent i : shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())) count = i.getIntExtra("badge_count", -1);
		return count;
	}

	/** Taps the view, or the nearest ancestor that takes taps. */
	public static void tap(View v) {
		View target = v;
		while (target != null && !target.hasOnClickListeners() && target.getParent() instanceof View) target = (View) target.getParent();
		if (target == null || !target.hasOnClickListeners()) throw new AssertionError("nothing takes a tap on " + v);
		target.performClick();
		settle();
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> List<T> views(View root, Class<T> cls) {
		List<T> found = new ArrayList<>();
		// The root itself is included and results come in depth-first order, parent first.
		if (cls.isInstance(root)) found.add((T) root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i), cls));
		return found;
	}
}
