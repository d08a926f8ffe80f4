/*
 * Robolectric tests drive the Cordova version of the app against the HTTP test server. They check
 * what each screen does through start intents, toasts, dialogs, shared preferences and the URLs
 * the WebViews load. hybridServer points HttpUtil at that server after AppTest has started it. The
 * shell helper starts CordovaApp and reports its page as loaded. exec reaches a plug-in the way
 * the page's script does. later moves the main looper's clock forward so delayed tasks run.
 */
package com.ph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;

import com.ph.ui.LotterActivity;
import com.ph.ui.RestDetailActivity;
import com.ph.ui.RouteLineActivity;
import com.ph.ui.SplashActivity;
import com.ph.ui.StepListActivity;
import com.ph.util.HttpUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaBridge;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The hybrid (Cordova) version: splash, shell, plug-ins, lottery, restaurant detail, push. */
public class HybridTest extends AppTest {
	/**
	 * The port comes from the ph.server.port system property and is 8765 when that property is
	 * unset.
	 */
	static final String HOST = "http://127.0.0.1:" + System.getProperty("ph.server.port", "8765");
	static final String PAGE = HOST + "/page/";

	Application app;

	@Before
	public void hybridServer() {
		app = RuntimeEnvironment.getApplication();
		// JUnit runs the superclass's @Before methods first, so the server is already started and
		// reset when this path is set.
		HttpUtil.SERVER_ROOT = HOST + "/mos2server/mas/mobile/invokeService";
	}

	static void later(long ms) {
		// Advances the main looper's clock by ms and runs every task that falls due in that span,
		// so posts delayed by up to ms fire.
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** Starts the shell as its starters do and lets the WebView report all.html loaded. */
	CordovaWebView shell(Intent start) {
		CordovaApp shell = Robolectric.buildActivity(CordovaApp.class, start).setup().get();
		CordovaWebView cw = (CordovaWebView) shell.findViewById(R.id.cw_main);
		// The shadow WebView loads nothing itself, so the page callbacks are fired by hand with
		// the URL the shell asked for; only then does the shell's load-finished logic run.
		String url = shadowOf(cw).getLastLoadedUrl();
		shadowOf(cw).getWebViewClient().onPageStarted(cw, url, null);
		shadowOf(cw).getWebViewClient().onPageFinished(cw, url);
		return cw;
	}

	/** The page's cordova.exec: bridge set up as cordova.js does, then exec; returns what the page gets back. */
	static String exec(CordovaWebView cw, String service, String action, String args) throws Exception {
		// The bridge field is private, so it is read by reflection.
		Field f = CordovaWebView.class.getDeclaredField("bridge");
		f.setAccessible(true);
		CordovaBridge bridge = (CordovaBridge) f.get(cw);
		// The gap_init prompt returns the bridge's secret as a string, and jsExec refuses calls
		// that don't carry it.
		int secret = Integer.parseInt(bridge.promptOnJsPrompt("file:///", "1", "gap_init:1"));
		// The callback id is the service name followed by 1; the returned string is what the page
		// would receive.
		return bridge.jsExec(secret, service, action, service + "1", args);
	}

	/** The installed version is the server's, so no update is offered. */
	void upToDate() {
		// 2.4.0 is the version the server offers, as the update dialog in
		// shellRoutesLinksAndOffersUpdate shows, so matching it suppresses that dialog.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.4.0";
	}

	static String lastUrl(WebView wv) {
		return shadowOf(wv).getLastLoadedUrl();
	}

	/** The first run unpacks the bundled pages, a later run applies the content update the server offers. */
	@Test
	public void splashUnpacksAndUpdates() throws Exception {
		// The first launch finds no unpacked pages, copies all.html under files/www and shows the
		// inited toast.
		SplashActivity splash = startOutside(launcher(), SplashActivity.class);
		assertEquals(CordovaApp.class.getName(), waitForStarted(splash).getComponent().getClassName());
		assertTrue(new File(app.getFilesDir(), "www/all.html").isFile());
		assertEquals(app.getString(R.string.inited), ShadowToast.getTextOfLatestToast());

		upToDate();
		// The second launch finds the pages present, so it fetches the server's content update
		// instead; version.json appears and zipversion becomes "1".
		splash = startOutside(launcher(), SplashActivity.class);
		assertEquals(CordovaApp.class.getName(), waitForStarted(splash).getComponent().getClassName());
		assertTrue(new File(app.getFilesDir(), "www/version.json").isFile());
		assertEquals("1", app.getSharedPreferences("settings", 0).getString("zipversion", ""));
	}

	/** The shell loads the bundle, offers the server's update, routes a start url and an in-page link. */
	@Test
	public void shellRoutesLinksAndOffersUpdate() {
		// No upToDate here, so the server's 2.4.0 shows up as an update; the url extra is routed
		// once the page has finished loading.
		CordovaWebView cw = shell(new Intent(app, CordovaApp.class).putExtra("url", "pizzahut://storedetail?storeid=1001"));
		CordovaApp shell = (CordovaApp) cw.getContext();
		assertEquals("file:///" + app.getFilesDir() + "/www/all.html", lastUrl(cw));
		AlertDialog update = (AlertDialog) waitForDialog();
		assertTrue(shadowOf(update).getMessage().toString().startsWith("发现新版本2.4.0"));
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download request is enqueued a little after the click, so the clock is advanced
		// before its id is read; -1 means no id was stored.
		later(600);
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		long id = app.getSharedPreferences("userinfo", 0).getLong("pzhdownloadId", -1);
		assertEquals(HOST + "/apk/ph.apk", shadowOf(shadowOf(dm).getRequest(id)).getUri().toString());

		Intent detail = shadowOf(shell).getNextStartedActivity();
		assertEquals(RestDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1001", detail.getStringExtra("restId"));
		shadowOf(cw).getWebViewClient().onPageStarted(cw, lastUrl(cw), null); // the next page routes the start url no more
		shadowOf(cw).getWebViewClient().onPageFinished(cw, lastUrl(cw));
		later(600);
		// Null shows that a second page load did not open the store detail again.
		assertNull(shadowOf(shell).getNextStartedActivity());
		shadowOf(cw).getWebViewClient().shouldOverrideUrlLoading(cw, "pizzahut://menu");
		// In-page pizzahut links become a JavaScript call on the same WebView instead of a
		// navigation.
		assertEquals("javascript:goMenuPage()", lastUrl(cw));
	}

	/** The page's calls reach the six plug-ins and their answers come back. */
	@Test
	public void pluginsAnswerThePage() throws Exception {
		// Keeps the update dialog away, so waitForDialog below can only return the share prize
		// dialog.
		upToDate();
		final CordovaWebView cw = shell(new Intent(app, CordovaApp.class));
		CordovaApp shell = (CordovaApp) cw.getContext();
		// Lets the shell's posted startup tasks run before the plug-ins are called.
		later(10);
		assertTrue(exec(cw, "GeoinfoPlugin", "getUserGeoInfo", "[]").contains("\"city\":\"上海\""));
		assertTrue(exec(cw, "ImgPlugin", "getQRCode", "[\"http://m.example/qr\"]").contains("/qrc/qrc.png"));
		exec(cw, "UserPlugin", "webLogin", "[\"{'userInfo':{'id':'10001','nickname':'demo'},'loginstring':'t1'}\"]");
		assertTrue(app.getSharedPreferences("userinfo", 0).getBoolean("isloged", false));
		exec(cw, "ActivityPlugin", "goLotter", "[\"{'url':'" + PAGE + "lottery?activityId=A5','activityId':'A5'}\"]");
		assertEquals("A5", shadowOf(shell).getNextStartedActivity().getStringExtra("activityId"));

		// Called through the plug-in manager instead of exec because the CallbackContext is
		// needed; execute must still report the action as handled.
		assertTrue(cw.pluginManager.getPlugin("ThirdLogPlugin").execute("bind", new CordovaArgs(new JSONArray("[\"{'type':'0'}\"]")),
				new CallbackContext("ThirdLogPlugin0", cw))); // no site yet: binds nothing
		exec(cw, "ThirdLogPlugin", "thirdPartyLogin", "[\"{'on':'YES','site':'sina'}\"]");
		// The third-party login answers asynchronously by loading a get3pLoginInfo call into the
		// page.
		waitFor(new Check() {
			public boolean ok() {
				return lastUrl(cw).startsWith("javascript:get3pLoginInfo(");
			}
		});
		exec(cw, "SharePlugin", "shareTo", "[\"{'site':'sina','shop':'人民广场店','text':'好吃','activityId':'A1','storeId':'1001'}\"]");
		AlertDialog prize = (AlertDialog) waitForDialog();
		prize.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the prize dialog opens the store given as storeId, 1001.
		assertEquals("1001", waitForStarted(shell).getStringExtra("restId"));
	}

	/** The lottery page's draw link runs the draw and shows the result page, whose pocket link goes to the shell's page. */
	@Test
	public void lotteryDraws() {
		// The shell must exist first: the pocket link at the end is carried out in the shell's
		// WebView, not the lottery's.
		CordovaWebView cw = shell(new Intent(app, CordovaApp.class));
		// The draw is made for the stored userId, so 10001 is stored before the lottery starts.
		app.getSharedPreferences("userinfo", 0).edit().putString("userId", "10001").commit();
		Intent start = new Intent(app, LotterActivity.class).putExtra("url", PAGE + "lottery?activityId=A2").putExtra("activityId", "A2");
		LotterActivity lotter = Robolectric.buildActivity(LotterActivity.class, start).setup().get();
		final WebView wv = (WebView) lotter.findViewById(R.id.wv_lotter);
		assertEquals(PAGE + "lottery?activityId=A2", lastUrl(wv));
		// The draw link is intercepted, the draw runs on the server, and the result page is loaded
		// as a prize URL with an m parameter.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "pizzahu://lottery?actid=A2");
		waitFor(new Check() {
			public boolean ok() {
				return lastUrl(wv).startsWith(PAGE + "prize?m=");
			}
		});
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("恭喜您抽中"));
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "pizzahut://mypocket");
		later(10);
		assertEquals("javascript:goMessagePage({\"flag\":\"myMessageCards\"})", lastUrl(cw));
		// After handing the pocket link to the shell, the lottery activity finishes itself.
		assertTrue(lotter.isFinishing());
	}

	/** Restaurant detail (info, sign wall, activities, unread hints), then the route and its steps, also with no position stored yet. */
	@Test
	public void restaurantDetailAndRoute() {
		// Logged in with user 10001, so the sign wall and the unread hint in the menu come from
		// that user's data.
		app.getSharedPreferences("userinfo", 0).edit().putBoolean("isloged", true).putString("userId", "10001").commit();
		Intent start = new Intent(app, RestDetailActivity.class).putExtra("restId", "1001").putExtra("showSign", "1");
		final RestDetailActivity detail = Robolectric.buildActivity(RestDetailActivity.class, start).setup().get();
		final View root = detail.getWindow().getDecorView();
		waitFor(new Check() {
			public boolean ok() {
				return text(root, R.id.tv_title).length() > 0;
			}
		});
		assertEquals("上海市黄浦区西藏中路268号", text(root, R.id.tv_addr));
		// The sign tab's label embeds the number of sign-ins the server reports, here 2.
		assertEquals("签到墙  2人已签", text(root, R.id.rb_sign));
		detail.onRefresh();
		// The refreshed lists are filled after a delay, which 500 ms of looper time covers.
		later(500);
		assertEquals("小王", ((Map<?, ?>) ((ListView) root.findViewById(R.id.list_sign)).getItemAtPosition(1)).get("signperson"));
		assertTrue(((ListView) root.findViewById(R.id.list_act)).getCount() > 1);
		detail.showMenu(null);
		assertEquals(View.VISIBLE, shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.hint_msg).getVisibility());

		root.findViewById(R.id.tv_showroute).performClick();
		Intent route = shadowOf(detail).getNextStartedActivity();
		// The route screen is built from the intent the detail screen started, carrying the
		// store's position.
		RouteLineActivity line = Robolectric.buildActivity(RouteLineActivity.class, route).setup().get();
		later(10);
		line.findViewById(R.id.iv_more).performClick();
		StepListActivity steps = Robolectric.buildActivity(StepListActivity.class, shadowOf(line).getNextStartedActivity()).setup().get();
		ListView list = (ListView) steps.findViewById(R.id.lv_route);
		// The server's route for the stored position has two steps.
		assertEquals(2, list.getCount());

		// With lat and lng removed, the route screen has no stored position to start from, and
		// walking must still produce steps.
		app.getSharedPreferences("userinfo", 0).edit().remove("lat").remove("lng").commit();
		line = Robolectric.buildActivity(RouteLineActivity.class, route).setup().get();
		((RadioGroup) line.findViewById(R.id.rg_routetype)).check(R.id.rb_walk);
		later(10);
		line.findViewById(R.id.iv_more).performClick();
		// The step list travels to StepListActivity as the array extra, so checking it for 步行
		// confirms the walking route without building that screen.
		assertTrue(shadowOf(line).getNextStartedActivity().getStringExtra("array").contains("步行"));
	}

	/** A custom message becomes the app's notification; opening a notification routes to the shell. */
	@Test
	public void pushOpensShell() {
		// The category and package address the app's own push receiver; the extra carries the link
		// that opening the notification should follow.
		Intent msg = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory("com.ph").setPackage("com.ph")
				.putExtra(JPushInterface.EXTRA_MESSAGE, "新品上市").putExtra(JPushInterface.EXTRA_EXTRA, "{\"jumpUrl\":\"pizzahut://mymsg\"}");
		app.sendBroadcast(msg);
		later(10);
		// The app posts its notification under id 1.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("新品上市", shadowOf(n).getContentText());
		assertEquals("pizzahut://mymsg", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("url"));

		app.sendBroadcast(new Intent(msg).setAction(JPushInterface.ACTION_NOTIFICATION_OPENED));
		later(10);
		Intent open = shadowOf(app).getNextStartedActivity();
		// The receiver starts the shell from a non-activity context, which Android allows only
		// with FLAG_ACTIVITY_NEW_TASK.
		assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		CordovaWebView cw = shell(open);
		later(600);
		assertEquals("javascript:goMessagePage({\"flag\":\"myMessageMsg\"})", lastUrl(cw));
	}
}
