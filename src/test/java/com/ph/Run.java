/*
 * Drives the app from the launcher's intent the way a user would and prints what appears, instead
 * of asserting. Each step waits for the intent the previous activity started, and next builds that
 * activity fully visible. The update dialog is declined on the way. The home screen's visible
 * texts are printed depth first, and its window is rendered to a PNG. The hybrid run points
 * HttpUtil at the test host, goes from the splash into the Cordova shell and calls one plugin
 * through its web view.
 */
package com.ph;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ph.ui.SplashActivity;
import com.ph.util.HttpUtil;

import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/** Runs the program as a user does: `mvn -B -q test -Dtest=Run` (not part of the normal test run). */
public class Run extends AppTest {

	@Test
	public void run() throws Exception {
		Activity a = StartTest.launch();
		AlertDialog update = (AlertDialog) waitForDialog();
		System.out.println("launch: " + shadowOf(update).getMessage() + " -> 取消");
		// Here the positive button is the decline choice (取消); in the hybrid shell's dialog that
		// choice is on the negative button.
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		a = next(a);
		if (a instanceof GuidePageActivity) {
			((ViewPager) a.findViewById(R.id.viewPage)).setCurrentItem(2);
			a.findViewById(R.id.startBtn).performClick();
			a = next(a);
		}
		// Real time passes between the looper runs, so server answers arriving on other threads
		// get posted and then run; this lasts three seconds in 50 ms steps.
		for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			ShadowLooper.idleMainLooper(); // the tab loads from the server
		}
		View root = a.getWindow().getDecorView();
		System.out.println("home screen (" + a.getClass().getSimpleName() + "):");
		print(root);
		save(root, "target/home.png");
	}

	/** The hybrid version: `mvn -B -q test -Dtest=Run#hybrid` starts its launcher entry, the splash, and then the shell. */
	@Test
	public void hybrid() throws Exception {
		HttpUtil.SERVER_ROOT = HybridTest.HOST + "/mos2server/mas/mobile/invokeService"; // this run's setting
		SplashActivity splash = startOutside(launcher(), SplashActivity.class);
		System.out.println("launch: " + splash.getClass().getName());
		CordovaApp shell = (CordovaApp) next(splash);
		CordovaWebView cw = (CordovaWebView) shell.findViewById(R.id.cw_main);
		System.out.println("shell loaded: " + shadowOf(cw).getLastLoadedUrl());
		AlertDialog update = (AlertDialog) waitForDialog();
		System.out.println("update offer: " + shadowOf(update).getMessage() + " -> 取消");
		update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		System.out.println("page call GeoinfoPlugin.getUserGeoInfo: " + HybridTest.exec(cw, "GeoinfoPlugin", "getUserGeoInfo", "[]"));
		save(shell.getWindow().getDecorView(), "target/hybrid.png");
	}

	static void save(View root, String file) throws Exception {
		// Without an exact measure and layout the tree has no size and draws nothing; 480 by 800
		// is the fixed canvas the PNG gets.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		FileOutputStream out = new FileOutputStream(file);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + file);
	}

	static Activity next(Activity from) throws Exception {
		Intent intent = waitForStarted(from);
		// If the started component is not an Activity, asSubclass throws ClassCastException.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().visible().get();
	}

	static void print(View v) {
		// An invisible or gone view is skipped together with its whole subtree, so hidden texts
		// never print.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
