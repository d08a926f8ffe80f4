package com.ph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ph.application.PzApplication;
import com.ph.common.Constant;
import com.ph.common.Utils;
import com.yek.android.base.AbsInitApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.security.Permission;

public class StartTest extends AppTest {

	/** The bundled welcome image, location, version check (optional update declined), guide on first launch;
	 *  the next launch shows the welcome image the server offered and opens home. */
	@Test
	public void launchShowsWelcomeThenGuideOrHome() {
		LoadingActivity loading = launch();
		final Context app = RuntimeEnvironment.getApplication();
		assertEquals("bundled", bitmapSize(loading));
		answer(DialogInterface.BUTTON_POSITIVE); // 取消
		assertEquals(GuidePageActivity.class.getName(), waitForStarted(loading).getComponent().getClassName());
		assertEquals("上海", Constant.CurrentCity);
		assertNotNull(PzApplication.CACHEDIR);
		final File saved = new File(AbsInitApplication.CACHE_PATH, "download/welcome.jpg");
		waitFor(new Check() {
			public boolean ok() {
				return saved.length() > 0;
			}
		});
		loading = launch();
		assertEquals(Utils.getScreenZize(app), bitmapSize(loading)); // the server's, sized to the screen
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(FragmentIndexActivity.class.getName(), waitForStarted(loading).getComponent().getClassName());
	}

	/** The guide's three pages swipe; the start button shows on the last and opens home. */
	@Test
	public void guideSwipesToHome() {
		GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class, new Intent()).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPage);
		View start = guide.findViewById(R.id.startBtn);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		assertEquals(View.INVISIBLE, start.getVisibility());
		pager.setCurrentItem(2);
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		assertEquals(FragmentIndexActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	/** Home's five tabs load from the server; a targetid link and the trampolines open their tab; Back twice exits. */
	@Test
	public void homeTabsLinksAndBack() throws Exception {
		login();
		// as the launcher leaves them (other tests change the city)
		Constant.CurrentCity = Constant.CityName = "上海";
		Constant.ChooseCityName = Constant.HomeChooseCityName = Constant.HomeCityName = "";
		FragmentIndexActivity home = Robolectric.buildActivity(FragmentIndexActivity.class, new Intent()).setup().get();
		int[] tabs = {R.id.news, R.id.menu, R.id.local, R.id.center, R.id.coupon};
		String[] shows = {"签到有礼", "比萨", "人民广场店", "demo", "手机订餐"};
		for (int i = 0; i < tabs.length; i++) {
			home.findViewById(tabs[i]).performClick();
			final View root = home.getWindow().getDecorView();
			final String text = shows[i];
			waitFor(new Check() {
				public boolean ok() {
					return shows(root, text);
				}
			});
		}
		FragmentIndexActivity.TargetID = -1;
		home = startOutside(new Intent(Intent.ACTION_VIEW, Uri.parse("pizzahut://index?targetid=2"))
				.addCategory(Intent.CATEGORY_BROWSABLE), FragmentIndexActivity.class);
		assertTrue(((CompoundButton) home.findViewById(R.id.local)).isChecked());
		Class<?>[] trampolines = {MenuActivity.class, NewsActivity.class, ShopByPhoneActivity.class, SignToBishengkeActivity.class};
		int[] opens = {R.id.menu, R.id.news, R.id.coupon, R.id.local};
		for (int i = 0; i < trampolines.length; i++) {
			Activity t = startOutside(new Intent().setClassName("com.ph", trampolines[i].getName()), trampolines[i].asSubclass(Activity.class));
			home = Robolectric.buildActivity(FragmentIndexActivity.class, shadowOf(t).getNextStartedActivity()).setup().get();
			assertTrue(((CompoundButton) home.findViewById(opens[i])).isChecked());
		}
		// Back from another tab returns to news, then twice more exits
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			for (int i = 0; i < 3; i++) {
				home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				waitFor(new Check() {
					public boolean ok() {
						return true;
					}
				});
			}
			throw new AssertionError("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(((CompoundButton) home.findViewById(R.id.news)).isChecked());
		assertTrue(home.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/** An old client is forced to update: OK downloads the APK, checks its signature, hands it to the installer. */
	@Test
	public void forcedUpdateDownloadsAndInstalls() {
		File apk = packages("1.9.0", "0a0b", "0a0b");
		LoadingActivity loading = launch();
		AlertDialog forced = (AlertDialog) waitForDialog();
		assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 确定
		Intent install = waitForStarted(loading);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		assertTrue(apk.length() > 0);
	}

	/** A forced update whose download can't be stored closes its progress and the start goes on. */
	@Test
	public void forcedUpdateFailedDownloadGoesOn() throws Exception {
		packages("1.9.0", "0a0b", "0a0b");
		LoadingActivity loading = launch();
		AlertDialog forced = (AlertDialog) waitForDialog();
		File blocked = new File(Environment.getExternalStorageDirectory(), "blocked");
		blocked.createNewFile(); // a file where the download folder would go
		AbsInitApplication.CACHE_PATH = blocked + "/PizzaHut/";
		forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 确定
		assertEquals(GuidePageActivity.class.getName(), waitForStarted(loading).getComponent().getClassName());
	}

	/** The optional update's OK downloads; an APK signed by another key is deleted and the start goes on. */
	@Test
	public void optionalUpdateDropsForeignApk() {
		File apk = packages("2.3.1", "0a0b", "0c0d");
		LoadingActivity loading = launch();
		answer(DialogInterface.BUTTON_NEGATIVE); // 确定
		assertEquals(GuidePageActivity.class.getName(), waitForStarted(loading).getComponent().getClassName());
		assertFalse(apk.exists());
		ClauseActivity other = Robolectric.buildActivity(ClauseActivity.class, new Intent().putExtra("type", "2")).setup().get();
		other.update(); // another screen's update (the base activity's) installs no foreign APK either
		assertNull(shadowOf(other).getNextStartedActivity());
	}

	/** With no network at launch, a logged-in user is offered the pocket, which opens. */
	@Test
	public void offlineLaunchOpensPocket() throws Exception {
		login();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		LoadingActivity loading = launch();
		AlertDialog offline = (AlertDialog) waitForDialog();
		assertEquals("您当前没有网络连接，仅能查看“我的口袋”中已保存的优惠券。", shadowOf(offline).getMessage().toString());
		offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 查看优惠券
		Intent pocket = waitForStarted(loading);
		assertTrue(loading.isFinishing());
		MyPocketActivity p = Robolectric.buildActivity(MyPocketActivity.class, pocket).setup().get();
		assertEquals("我的口袋", text(p.getWindow().getDecorView(), R.id.title));
	}

	/** The launcher's intent, on a phone with its SD card mounted. */
	static LoadingActivity launch() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return startOutside(launcher(), LoadingActivity.class);
	}

	static void answer(int button) {
		((AlertDialog) waitForDialog()).getButton(button).performClick();
	}

	static String bitmapSize(Activity a) {
		Drawable d = a.findViewById(R.id.welcomeImg).getBackground();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() + "x" + ((BitmapDrawable) d).getBitmap().getHeight() : "bundled";
	}

	/** The installed app (version, signature) and what the downloaded APK's archive holds (signature). */
	static File packages(String version, String installed, String downloaded) {
		android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		PackageInfo me = shadowOf(pm).getInternalMutablePackageInfo("com.ph");
		me.versionName = version;
		me.signatures = new Signature[] {new Signature(installed)};
		PackageInfo archive = new PackageInfo();
		archive.packageName = "com.ph";
		archive.signatures = new Signature[] {new Signature(downloaded)};
		File apk = new File(Environment.getExternalStorageDirectory() + "/PizzaHut/", "PizzaHut.apk");
		shadowOf(pm).setPackageArchiveInfo(apk.getPath(), archive);
		return apk;
	}

	static boolean shows(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
