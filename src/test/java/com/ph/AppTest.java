package com.ph;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ph.common.UserHelper;
import com.ph.common.Utils;
import com.ph.server.StubServer;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Base of the job tests: the stand-in server runs in-process with its seed state, and helpers wait for the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	public interface Check {
		boolean ok() throws Exception;
	}

	@Before
	public void startServer() throws Exception {
		// Native graphics must load on the main thread before a worker thread decodes a picture.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
		// a new process: the user store is a singleton over the previous test's preferences
		Field user = UserHelper.class.getDeclaredField("userHelper");
		user.setAccessible(true);
		user.set(null, null);
		FragmentIndexActivity.TargetID = -1;
		FragmentIndexActivity.TargetContent = "";
		StubServer.start();
		StubServer.reset();
	}

	/** Requests still in flight answer within this test, not in the next one's new application. */
	@After
	public void settle() throws Exception {
		for (int i = 0; i < 10; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/** Runs the main looper until the check holds (requests run on background threads). */
	public static void waitFor(Check check) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				ShadowLooper.idleMainLooper();
				if (check.ok()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("timed out");
	}

	/** Starts what Android resolves the intent to for a launcher or another app: the expected activity, if exported. */
	public static <T extends Activity> T startOutside(Intent intent, Class<T> expected) {
		for (ResolveInfo ri : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0)) {
			if (ri.activityInfo.exported && ri.activityInfo.name.equals(expected.getName())) {
				return Robolectric.buildActivity(expected, new Intent(intent).setClassName(ri.activityInfo.packageName, ri.activityInfo.name)).setup().get();
			}
		}
		throw new AssertionError(intent + " does not resolve to an exported " + expected.getName());
	}

	/** The launcher's intent for the app's entries. */
	public static Intent launcher() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.ph");
	}

	/** Waits for the activity to start another one and returns that intent. */
	public static Intent waitForStarted(final Activity activity) {
		final Intent[] started = new Intent[1];
		waitFor(new Check() {
			public boolean ok() {
				started[0] = Shadows.shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** Waits for a dialog to show and returns it. */
	public static Dialog waitForDialog() {
		waitFor(new Check() {
			public boolean ok() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	/** Logs demo in at the server and keeps the session as the app's login does; returns the session. */
	public static String login() throws Exception {
		JSONObject r = post("login_url", "name=demo&password=123456", "");
		Context app = RuntimeEnvironment.getApplication();
		UserHelper.getInstance(app).setLoginInfo(String.valueOf(r.get("userId")));
		UserHelper.getInstance(app).setUserName(String.valueOf(r.get("userName")));
		Utils.setWeblogId(app, String.valueOf(r.get("loginString")));
		return String.valueOf(r.get("loginString"));
	}

	/** Posts the form to the stand-in server's route as the app does, with the session header; returns the answer. */
	public static JSONObject post(String route, String form, String token) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8765/app/" + route).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("weblogid", token);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}

	public static void waitToast(final String text) {
		waitFor(new Check() {
			public boolean ok() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	public static void waitText(final View root, final int id, final String text) {
		waitFor(new Check() {
			public boolean ok() {
				return root.findViewById(id) != null && text.equals(text(root, id));
			}
		});
	}

	/** A finger on the middle of v drags its content by dy pixels in small steps and lets go (pull down: dy > 0, pull up: dy < 0). */
	public static void pull(View v, int dy) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		int x = at[0] + v.getWidth() / 2, y = at[1] + v.getHeight() / 2;
		View root = v.getRootView();
		root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			root.dispatchTouchEvent(MotionEvent.obtain(0, i * 16, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(0, 176, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
