/*
 * Exercises the app's sharing against a local test server: the share editor posting to Sina,
 * Tencent Weibo, QQ Zone and Renren, following and reposting, the watermark camera's WeChat share,
 * and the AR screen with and without an orientation sensor. Tests set up sign-in and location
 * state before setup so onCreate sees it. They then click through and check both the screens
 * opened and what the platform APIs report. Helpers answer Tencent's authorisation page, advance
 * the looper clock, and poll for alerts, finishing and loaded content.
 */
package com.ph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.ph.common.Constant;
import com.ph.web.HttpTouch;
import com.ph.web.WeiboServiceFactory;
import com.ph.weblogin.Login;
import com.ph.webloginimpl.SinaLoginImpl;
import com.ph.webimpl.QQZoneServiceImpl;
import com.ph.webimpl.TencentWeiboServiceImpl;
import com.ph.wxapi.WXEntryActivity;
import com.renren.api.connect.android.Renren;
import com.tencent.weibo.api.StatusesAPI;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboParameters;
import com.yek.android.base.AbsInitApplication;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTest {
	/**
	 * The port comes from the ph.server.port system property, or 8765 when unset; the share image
	 * is served from this base.
	 */
	static final String SERVER = "http://127.0.0.1:" + System.getProperty("ph.server.port", "8765");

	@Before
	public void sdCard() {
		// Runs before every test, since other tests reassign CACHE_PATH; the app's cache then lies
		// under the mounted card's PizzaHut folder again.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AbsInitApplication.CACHE_PATH = Environment.getExternalStorageDirectory() + "/PizzaHut/";
	}

	static String read(InputStream in) {
		// The \A delimiter matches only at the start of input, so next() returns the whole stream
		// as one token; an empty stream makes next() throw NoSuchElementException.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	/** every platform starts signed out */
	static void logOutAll(Activity a) {
		// Callers run this on an activity that is built but not yet created, so its onCreate
		// already sees every platform signed out.
		WeiboServiceFactory.getSinaService(a).logout(a);
		WeiboServiceFactory.getTencentService(a).logout(a);
		WeiboServiceFactory.getQQZoneService(a).logout(a);
		WeiboServiceFactory.getRenRenService(a).logout(a);
	}

	/** the Tencent Weibo authorisation page the activity opened answers it */
	static void authorise(Activity a) {
		// This takes the pending startActivityForResult request; if the activity made none it is
		// null and the next line throws.
		ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		// Only create runs on the authorisation page; its result code and intent then reach the
		// caller's onActivityResult through receiveResult, as if the page had closed.
		ShadowActivity page = shadowOf(Robolectric.buildActivity(OAuthV2AuthorizeWebView.class, req.intent).create().get());
		shadowOf(a).receiveResult(req.intent, page.getResultCode(), page.getResultIntent());
	}

	/** waits, letting the app's delayed messages come due */
	static void waitLong(final Check check) {
		waitFor(new Check() {
			public boolean ok() throws Exception {
				// Each poll moves the main looper's clock 200 ms, so postDelayed messages fall due
				// without waiting for real time.
				ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
				return check.ok();
			}
		});
	}

	static void waitForFinish(final Activity a) {
		waitFor(new Check() {
			public boolean ok() {
				return a.isFinishing();
			}
		});
	}

	static AlertDialog waitForAlert(final String part) {
		waitLong(new Check() {
			public boolean ok() {
				// A dialog from an earlier step may still be the latest, hence the type, showing
				// and text checks; String.valueOf turns a null message into "null" instead of
				// throwing.
				return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
						&& String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()).contains(part);
			}
		});
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** A share-for-coupon activity's text and picture go to all four platforms, each signed in from the editor; the report puts the coupon in the pocket */
	@Test
	public void shareEditorPostsToFourPlatformsAndEarnsCoupon() throws Exception {
		ActivityDetailActivity.activityId = "A3";
		String img = SERVER + "/img/act_a3_640x400.png";
		Intent intent = new Intent().putExtra("type", "0").putExtra("content", "分享就送小食券").putExtra("shareImgUrl", img)
				.putExtra("isShareLimitActTag", true);
		ActivityController<ShareContentEditActivity> c = Robolectric.buildActivity(ShareContentEditActivity.class, intent);
		// get() returns the instance before onCreate, so the login and sign-outs below are in
		// place when setup creates it.
		final ShareContentEditActivity edit = c.get();
		login();
		logOutAll(edit);
		c.setup();
		edit.findViewById(R.id.sharecontent_sinaRL).performClick();
		edit.findViewById(R.id.sharecontent_renrenRL).performClick();
		edit.findViewById(R.id.sharecontent_qqzoneRL).performClick();
		edit.findViewById(R.id.sharecontent_qqRL).performClick();
		// The Tencent row's authorisation page is answered here; the marks below then show all
		// four platforms selected.
		authorise(edit);
		for (int id : new int[] { R.id.sharecontent_sinaSelectImg, R.id.sharecontent_renrenSelectImg,
				R.id.sharecontent_qqzoneSelectImg, R.id.sharecontent_qqSelectImg }) {
			assertEquals(View.VISIBLE, edit.findViewById(id).getVisibility());
		}
		// The share image comes from the test server, so the test waits until the view holds a
		// drawable before sharing.
		waitFor(new Check() {
			public boolean ok() {
				return ((ImageView) edit.findViewById(R.id.sharecontent_shareImg)).getDrawable() != null;
			}
		});
		edit.findViewById(R.id.sharecontent_shareBtn).performClick();
		// The share report's reply appears as an alert naming the pocket; its positive button
		// opens MyPocketActivity.
		AlertDialog prize = waitForAlert("我的口袋");
		prize.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(MyPocketActivity.class.getName(), waitForStarted(edit).getComponent().getClassName());

		// Each platform is then asked for its newest post through its own API: Sina's first
		// status, Tencent's raw JSON, QQ Zone's first shuoshuo and Renren's first status.
		JSONObject sina = new JSONObject(Weibo.getInstance().request(edit, Weibo.SERVER + "statuses/user_timeline.json",
				new WeiboParameters(), "GET", Weibo.getInstance().getAccessToken())).getJSONArray("statuses").getJSONObject(0);
		assertEquals("分享就送小食券", sina.getString("text"));
		assertTrue(sina.getString("original_pic").endsWith("act_a3_640x400.png"));
		assertTrue(tencentOwnPosts().contains("act_a3_640x400.png"));
		assertEquals(img, QQZoneServiceImpl.getTencent(edit).request("shuoshuo/list_topic", null, "GET").getJSONArray("data")
				.getJSONObject(0).getString("richval"));
		Renren renren = new Renren(null, null, null, edit);
		renren.init(edit);
		JSONArray feed = new JSONArray(renren.requestJSON(bundle("method", "status.gets")));
		assertEquals("分享就送小食券", feed.getJSONObject(0).getString("caption"));
		// WeChat returns from sharing the same activity to moments: reported, no second coupon
		Constant.ShareLimitActivity = true;
		// Only errCode and scene are supplied; the entry activity reports the share and finishes
		// on its own, after which its static date field holds the reported result.
		WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class,
				new Intent().putExtra("errCode", 0).putExtra("scene", 5)).setup().get();
		waitForFinish(wx);
		assertEquals("2", WXEntryActivity.date.getPrize());
	}

	/** the signed-in account's own Tencent Weibo posts (the answer's JSON) */
	static String tencentOwnPosts() throws Exception {
		// The account name comes from the ph.sns.user property, or snsuser when unset; the answer
		// stays raw JSON text, so callers search it with contains.
		return new StatusesAPI("2.a").userTimeline(TencentWeiboServiceImpl.OAuthV2Proxy.getInstance().getoAuthV2(), "json", "0", "0",
				"20", "0", System.getProperty("ph.sns.user", "snsuser"), "", "0", "0");
	}

	/** Follow the brand on Sina, then sign in to Tencent Weibo for its timeline (the brand's posts, not the user's shares) and repost a post from it */
	@Test
	public void careFollowsAndRepostsFromTimeline() throws Exception {
		ActivityController<CarePizzaHutActivity> c = Robolectric.buildActivity(CarePizzaHutActivity.class);
		final CarePizzaHutActivity care = c.get();
		logOutAll(care);
		c.setup();
		SinaLoginImpl.getInstance(care).login(new Login.Callback() {
			public void call(Activity a) {
			}
		});
		c.pause().resume(); // signed in to Sina, not following yet
		assertEquals("加关注", text(care.getWindow().getDecorView(), R.id.activity_carekfc_sina));
		// One click follows the brand and relabels the same button, so the label check is the
		// follow check.
		care.findViewById(R.id.activity_carekfc_sina).performClick();
		assertEquals("已关注", text(care.getWindow().getDecorView(), R.id.activity_carekfc_sina));
		care.findViewById(R.id.activity_carekfc_tencent).performClick();
		authorise(care);
		// These user posts on both platforms let the checks below show that followDetails returns
		// the brand's posts and not the user's shares.
		WeiboServiceFactory.getSinaService(care).share("我的午餐");
		WeiboServiceFactory.getTencentService(care).share("我的午餐");
		assertEquals("新品上市，欢迎到店品尝！", WeiboServiceFactory.getSinaService(care).followDetails().get(0).getText());
		// After the Tencent sign-in the care screen has started the detail list; its title shows
		// it is Tencent's.
		ActivityController<CarePizzaHutDetailActivity> d = Robolectric.buildActivity(CarePizzaHutDetailActivity.class,
				waitForStarted(care)).setup();
		final ListView list = (ListView) d.get().findViewById(R.id.carekfcdetail_list);
		waitFor(new Check() {
			public boolean ok() {
				return list.getAdapter() != null;
			}
		});
		assertEquals("腾讯微博", text(d.get().getWindow().getDecorView(), R.id.carekfcdetail_title));
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("欢迎关注我们的官方微博！", text(list.getAdapter().getView(2, null, list), R.id.list_content_txt));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("新品上市，欢迎到店品尝！", text(row, R.id.list_content_txt));
		assertFalse(text(row, R.id.list_title_time).startsWith("1970")); // the post's time comes in seconds
		row.findViewById(R.id.list_repost_post).performClick();
		CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, waitForStarted(d.get())).setup().get();
		d.pause().stop();
		assertEquals("腾讯微博 (转发)", text(comment.getWindow().getDecorView(), R.id.comment_title));
		((EditText) comment.findViewById(R.id.comment_context)).setText("转发给朋友");
		comment.findViewById(R.id.comment_submit).performClick();
		waitFor(new Check() {
			public boolean ok() {
				return "转发成功！".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(comment.isFinishing());
		// The repost lands on the user's own timeline, so the brand's list still has three posts
		// while the own timeline gains the text.
		assertEquals(3, WeiboServiceFactory.getTencentService(comment).followDetails().size());
		assertTrue(tencentOwnPosts().contains("转发给朋友"));
		try { // a post that is gone: the platform's refusal reaches the caller
			WeiboServiceFactory.getTencentService(comment).repost("999", "转发");
			fail();
		} catch (HttpTouch.HttpTouchException expected) {
		}
		try {
			WeiboServiceFactory.getSinaService(comment).comment("999", "好吃");
			fail();
		} catch (HttpTouch.HttpTouchException expected) {
		}
	}

	/** The camera takes the picture with the activity's watermark; the preview shares it to WeChat, whose return earns the medal */
	@Test
	public void watermarkPhotoSharedToWeChatEarnsMedal() throws Exception {
		Intent intent = new Intent().putExtra("activityId", "A8").putExtra("title", "水印相机").putExtra("shareContent", "看我拍的美食照！");
		ActivityController<WatermarkCameraActivity> c = Robolectric.buildActivity(WatermarkCameraActivity.class, intent);
		final WatermarkCameraActivity camera = c.get();
		// A signed-in user and a fixed Shanghai location are in place before onCreate runs.
		login();
		Constant.lat = "31.2304";
		Constant.lon = "121.4737";
		Constant.CityName = "上海";
		c.setup();
		waitFor(new Check() {
			public boolean ok() {
				return camera.markGallery.getAdapter() != null;
			}
		});
		camera.findViewById(R.id.watermarkcamera_take).performClick();
		ActivityController<WaterMarkPicScanActivity> s = Robolectric.buildActivity(WaterMarkPicScanActivity.class,
				waitForStarted(camera)).setup();
		WaterMarkPicScanActivity scan = s.get();
		assertEquals("分享这张照片即可获得美食徽章", text(scan.getWindow().getDecorView(), R.id.watermarkpicscan_hint));
		assertTrue(((ImageView) scan.findViewById(R.id.watermarkpicscan_img)).getDrawable() != null);
		// Registering a package named com.tencent.mm makes WeChat appear installed; the share
		// button then starts an activity in that package.
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		shadowOf(scan.getPackageManager()).installPackage(weixin);
		scan.findViewById(R.id.watermarkpicscan_weixin).performClick();
		assertEquals("com.tencent.mm", waitForStarted(scan).getComponent().getPackageName());
		// The preview is paused while WeChat is in front; the entry activity's success result
		// followed by the resume leads to the medal alert.
		s.pause();
		Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("errCode", 0).putExtra("scene", 4)).setup();
		s.resume();
		AlertDialog done = waitForAlert("您获得了一枚美食徽章");
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent web = waitForStarted(scan);
		// Accepting the medal opens the activity's web page with its id and also closes the camera
		// screen.
		assertEquals("A8", web.getStringExtra("activityId"));
		assertTrue(camera.isFinishing());
		ViewWebContextActivity page = Robolectric.buildActivity(ViewWebContextActivity.class, web).setup().get();
		// the WebView drops the line breaks of the Base64 u parameter, as URL parsing does
		final String loaded = shadowOf((WebView) page.findViewById(R.id.activity_view_context_webview)).getLastLoadedUrl().replaceAll("[\t\r\n]", "");
		// The loaded URL is fetched straight from the test server, polling until the page lists
		// one medal.
		waitFor(new Check() {
			public boolean ok() throws Exception {
				return read(new URL(loaded).openStream()).contains("共1枚徽章");
			}
		});
	}

	/** With an orientation sensor, the first fix fetches the AR points; a tapped GIF opens its lottery page */
	@Test
	public void arActivityShowsPointsAndOpensLottery() throws Exception {
		Constant.lat = "";
		Constant.CurrentCity = "上海";
		Constant.calibrationTag = false;
		ActivityController<ARLikeActivity> c = Robolectric.buildActivity(ARLikeActivity.class,
				new Intent().putExtra("activityId", "A7"));
		// The sensor is added through the not-yet-created activity's SensorManager, so onCreate
		// finds an orientation sensor; the other AR test leaves it out.
		SensorManager sensors = (SensorManager) c.get().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		final ARLikeActivity ar = c.setup().get();
		final ViewGroup content = (ViewGroup) ar.findViewById(R.id.arlike_content);
		waitFor(new Check() {
			public boolean ok() {
				return content.getChildCount() == 3;
			}
		});
		assertEquals("AR寻宝", text(ar.getWindow().getDecorView(), R.id.title));
		assertTrue(ar.findViewById(R.id.arlike_camera).isShown()); // the camera stays behind the points
		// Tapping a point starts the lottery page for activity A7 and finishes the AR screen.
		content.getChildAt(1).performClick();
		Intent lottery = waitForStarted(ar);
		assertEquals(ViewWebContextActivity.class.getName(), lottery.getComponent().getClassName());
		assertTrue(lottery.getStringExtra("url").contains("A7"));
		assertTrue(ar.isFinishing());
	}

	/** Without an orientation sensor: the AR activity says so and closes */
	@Test
	public void arActivityClosesWithoutSensor() {
		ARLikeActivity ar = Robolectric.buildActivity(ARLikeActivity.class, new Intent().putExtra("activityId", "A7")).setup().get();
		// With no orientation sensor registered the activity shows this alert, and its positive
		// button makes the activity finish.
		waitForAlert("不支持位置传感器").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForFinish(ar);
	}

	static android.os.Bundle bundle(String k, String v) {
		android.os.Bundle b = new android.os.Bundle();
		b.putString(k, v);
		return b;
	}
}
