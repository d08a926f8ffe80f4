/*
 * Drives the store screens end to end under Robolectric: each test builds activities, clicks their
 * views, waits on conditions through the inherited waitFor and Check, and asserts on list rows,
 * dialogs and the intents the screens start. Robolectric does not launch a started activity, so a
 * test takes the intent with waitForStarted and builds the next activity from it, carrying one
 * flow across several screens. The screens read static state such as Constant.lat, Constant.lon,
 * Constant.CurrentCity and the stored store id, so a test sets it before building an activity.
 * Tests that need a user call login first, and server seeds or reads data the screens then show.
 */
package com.ph;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.google.zxing.CaptureActivity;
import com.google.zxing.encoding.EncodingHandler;
import com.ph.bean.CurrentCitySignStore;
import com.ph.common.Constant;
import com.ph.common.Utils;
import com.ph.fragment.LocalFragment;
import com.weibo.net.Weibo;
import com.yek.android.base.AbsInitApplication;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StoresTest extends AppTest {

	/** Waits until the list shows at least n rows. */
	static void waitRows(final ListView list, final int n) {
		// The adapter is checked for null first because a list has none until its data arrives;
		// the count test is at least n, so waitRows(list, 4) also passes when six rows are already
		// there.
		waitFor(new Check() {
			public boolean ok() {
				return list.getAdapter() != null && list.getAdapter().getCount() >= n;
			}
		});
	}

	/** The text of view id in row i. */
	static String row(ListView list, int i, int id) {
		// getView is given a null convertView, so each call inflates a fresh row and reads one
		// view's text from it; i must be below the adapter's count.
		return text(list.getAdapter().getView(i, null, list), id);
	}

	/** The local tab locates, lists the stores by distance, then by popularity, and as map markers. */
	@Test
	public void localStoresListAndMap() {
		// Empty coordinates mean no location is known yet, so the local tab must locate before it
		// can list stores by distance.
		Constant.lat = "";
		Constant.lon = "";
		Constant.CurrentCity = Constant.CityName = "上海"; // as the start screen leaves them
		FragmentIndexActivity.TargetID = -1;
		FragmentIndexActivity home = Robolectric.buildActivity(FragmentIndexActivity.class).setup().get();
		home.findViewById(R.id.local).performClick();
		final LocalFragment local = home.localFragment;
		// mListView exists only once the fragment has made its view, so the test waits before
		// touching it.
		waitFor(new Check() {
			public boolean ok() {
				return local.mListView != null;
			}
		});
		// pageSize is a string field; with 4 the first page gives four rows, page 2 adds two more
		// (six in all), and the header refresh drops back to the first page's four.
		local.pageSize = "4";
		waitRows(local.mListView, 4);
		assertEquals("人民广场店", row(local.mListView, 0, R.id.signlistitem_storename));
		assertEquals(true, text(local.getView(), R.id.local_activitytitle_l).startsWith("签到有礼："));
		// Idling the main looper for five seconds runs the delayed messages that switch the title
		// bar to its next line.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // the message bar turns
		assertEquals(true, text(local.getView(), R.id.local_activitytitle_l).startsWith("扫码抽奖："));
		local.onFooterRefresh(null); // pulled up: page 2 is added
		waitRows(local.mListView, 6);
		local.onHeaderRefresh(null); // pulled down: page 1 again
		waitFor(new Check() {
			public boolean ok() {
				return local.mListView.getAdapter().getCount() == 4;
			}
		});
		// Sorting by popularity reloads asynchronously, so the test waits for the first row to
		// change rather than asserting at once.
		local.getView().findViewById(R.id.local_orderbyhot).performClick();
		waitFor(new Check() {
			public boolean ok() {
				return row(local.mListView, 0, R.id.signlistitem_storename).equals("南京东路店");
			}
		});
		// The four markers match the four rows, and the first marker carries the first row's store
		// after the popularity sort.
		AMap map = local.mMapView.getMap();
		List<Marker> markers = map.getMapScreenMarkers();
		assertEquals(4, markers.size());
		assertEquals("南京东路店", markers.get(0).getTitle());
		// The info window of the second marker is built through the map's adapter; clicking its
		// tap area starts the detail screen with that store's id, 1004.
		View pop = map.infoWindowAdapter.getInfoWindow(markers.get(1));
		pop.findViewById(R.id.popView_taprl).performClick();
		Intent detail = waitForStarted(home);
		assertEquals(StoreDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1004", detail.getStringExtra("storeId"));
	}

	/** A keyword search in the chosen city lists the matching stores and opens one. */
	@Test
	public void searchStoresByCityAndKeyword() {
		SearchStoreActivity search = Robolectric.buildActivity(SearchStoreActivity.class,
				new Intent().putExtra("city", "北京")).setup().get();
		((EditText) search.findViewById(R.id.searchstore_edit)).setText("中关村");
		search.findViewById(R.id.searchstore_searchbtn).performClick();
		// The result screen is built from the very intent the search button started, so it
		// receives the city and keyword the search screen put in it.
		SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, waitForStarted(search)).setup().get();
		ListView list = (ListView) result.findViewById(R.id.searchresult_list);
		waitRows(list, 1);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("中关村店", row(list, 0, R.id.signlistitem_storename));
		// The click passes a null row view at position 0, so the item listener works from the
		// position alone.
		list.performItemClick(null, 0, 0);
		assertEquals("2004", waitForStarted(result).getStringExtra("storeId"));
	}

	/** A store opened without extras (the stored id) shows its info, calls, its map, activities and the paged sign wall. */
	@Test
	public void storeDetail() {
		// The device position is set before the screen loads, since the detail request and its
		// distance check read Constant.lat and Constant.lon.
		Constant.lat = "31.2304";
		Constant.lon = "121.4737";
		// The activity gets no extras, so it must fall back to the store id stored here.
		Utils.setCurrentStoreId(RuntimeEnvironment.getApplication(), "1001");
		// Only create runs at first, so pageSize can be set to 1 before start and resume load the
		// sign wall; the wall then shows one row until it is pulled.
		ActivityController<StoreDetailActivity> c = Robolectric.buildActivity(StoreDetailActivity.class).create();
		final StoreDetailActivity detail = c.get();
		detail.pageSize = "1";
		c.start().postCreate(null).resume().visible();
		waitLoaded(detail);
		View root = detail.getWindow().getDecorView();
		assertEquals("人民广场店", text(root, R.id.activity_storedetaill_title));
		assertEquals("电话：021-63501001", text(root, R.id.activity_storedetail_phone));
		assertEquals("店内提供免费无线网络", text(root, R.id.activity_storedetail_servericons_contexts));
		assertEquals("5个活动", text(root, R.id.activity_storedetail_activitynum));
		// Clicking the phone line starts a dial intent whose data is the tel: form of the number
		// shown.
		root.findViewById(R.id.activity_storedetail_phone).performClick();
		assertEquals("tel:021-63501001", waitForStarted(detail).getDataString());
		((ListView) root.findViewById(R.id.activity_storedetail_activitylist)).performItemClick(null, 0, 0);
		assertEquals("A1", waitForStarted(detail).getStringExtra("activityId"));
		root.findViewById(R.id.activity_storedetail_signwall_layout).performClick();
		final ListView wall = (ListView) root.findViewById(R.id.activity_storedetail_signlist);
		assertEquals(1, wall.getAdapter().getCount());
		((ScrollView) root.findViewById(R.id.activity_store_scrollView)).fullScroll(View.FOCUS_DOWN);
		pull(root.findViewById(R.id.activity_storedetail_signrefreshview), -300);
		waitRows(wall, 2);
		// Row 1 is the sign that came with the second page, since pageSize is 1.
		assertEquals("Lily", row(wall, 1, R.id.restaurant_detail_signing_item_person));
		root.findViewById(R.id.activity_storedetail_map).performClick();
		RestaurantMapActivity map = Robolectric.buildActivity(RestaurantMapActivity.class, waitForStarted(detail)).setup().get();
		Marker marker = ((MapView) map.findViewById(R.id.storemap_mapView)).getMap().getMapScreenMarkers().get(0);
		assertEquals("人民广场店", marker.getTitle());
	}

	/** Waits for the store's details to arrive. */
	static StoreDetailActivity waitLoaded(final StoreDetailActivity detail) {
		waitFor(new Check() {
			public boolean ok() {
				// The progress dialog is hidden once the store's request has finished, which is
				// the sign that its views are filled.
				return !detail.progress.isShowing();
			}
		});
		return detail;
	}

	/** Opens a store as the local tab's list does. */
	static StoreDetailActivity openStore(String storeId) {
		// These extras match what the local list sends, with type 0 and the same coordinates the
		// storeDetail test sets.
		return waitLoaded(Robolectric.buildActivity(StoreDetailActivity.class, new Intent().putExtra("storeId", storeId)
				.putExtra("type", "0").putExtra("latitude", "31.2304").putExtra("longitude", "121.4737")).setup().get());
	}

	/** Asks the stand-in server directly, as the logged-in user if any (a test's own set-up). */
	static JSONObject server(String name, String query) throws Exception {
		// The weblog id of the logged-in user is sent with the request, so data seeded here
		// belongs to that user.
		return post(name, query, Utils.getWeblogId(RuntimeEnvironment.getApplication()));
	}

	/** At the store, sign in with text, three photos, the store's activity and a Sina cross-post; the prize goes to the pocket. */
	@Test
	public void signInAtStore() throws Exception {
		login();
		// Mounted storage and the cache path are set so the camera photos have a directory to be
		// written to.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AbsInitApplication.CACHE_PATH = Environment.getExternalStorageDirectory() + "/PizzaHut/"; // as LoadingActivity sets it
		// With no access token, the Sina cross-post has to go through authorisation when the sign
		// is submitted.
		Weibo.getInstance().setAccessToken(null); // no Sina session yet
		StoreDetailActivity detail = openStore("1001");
		detail.findViewById(R.id.activity_storedetail_signnow).performClick();
		Intent signing = waitForStarted(detail);
		SignContextActivity sign = Robolectric.buildActivity(SignContextActivity.class, signing).setup().get();
		ListView acts = (ListView) sign.findViewById(R.id.signing_activitysList);
		waitRows(acts, 1);
		assertEquals("签到有礼", row(acts, 0, R.id.signing_item_name));
		((EditText) sign.findViewById(R.id.signing_context)).setText("比萨很香");
		// Each round opens the photo dialog, takes the camera intent, writes a 64 by 48 PNG to its
		// output path and returns RESULT_OK with no data, since the camera writes to the file;
		// after the third photo the add button is hidden.
		for (int i = 0; i < 3; i++) {
			sign.findViewById(R.id.signing_addphoto).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.activity_signcontext_choosePic_takephoto).performClick();
			Intent camera = waitForStarted(sign);
			FileOutputStream photo = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
			photo.close();
			Shadows.shadowOf(sign).receiveResult(camera, Activity.RESULT_OK, null);
		}
		assertEquals(View.GONE, sign.findViewById(R.id.signing_addphoto).getVisibility());
		sign.findViewById(R.id.signing_shareToxinlang).performClick();
		sign.findViewById(R.id.signing_conmit).performClick();
		final ShadowActivity done = Shadows.shadowOf(sign);
		waitFor(new Check() {
			public boolean ok() {
				// Each check idles the main looper for two seconds so the delayed posts of the
				// upload and share can run before the result is looked for.
				ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
				return done.getResultIntent() != null;
			}
		});
		assertEquals("1", done.getResultIntent().getStringExtra("value"));
		// The sign screen's result is handed back to the detail screen by hand, as Robolectric
		// does not route it; the detail screen then shows the prize dialog.
		Shadows.shadowOf(detail).receiveResult(signing, Activity.RESULT_OK, done.getResultIntent());
		AlertDialog prize = (AlertDialog) waitForDialog();
		prize.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 取消: the store reloads
		final ListView wall = (ListView) detail.findViewById(R.id.activity_storedetail_signlist);
		// The reload after the dialog brings the wall to three rows, and row 0 is the sign just
		// made.
		waitFor(new Check() {
			public boolean ok() {
				return wall.getAdapter().getCount() == 3;
			}
		});
		assertEquals("比萨很香", row(wall, 0, R.id.restaurant_detail_signing_item_context));
	}

	/** Too far from the store, signing in is refused. */
	@Test
	public void signInTooFarIsRefused() throws Exception {
		login();
		// Store 1002 lies out of signing range of the device position, so the sign button shows
		// the refusal dialog instead of starting a screen.
		openStore("1002").findViewById(R.id.activity_storedetail_signnow).performClick();
		assertEquals("抱歉，您离此餐厅太远，无法签到。", Shadows.shadowOf((AlertDialog) waitForDialog()).getMessage());
	}

	/** In the thread of my sign I reply; opened again, the thread shows the reply from the server. */
	@Test
	public void signRepliesAndReply() throws Exception {
		login();
		// A sign is made at store 1001 with an empty activityId, then its id is read back from my
		// signs to open its thread.
		server("HttpSignRestaurant_url", "storeId=1001&content=hi&activityId=");
		Intent thread = new Intent().putExtra("signId", server("mysign_url", "pageNo=1&pageSize=10")
				.getJSONObject("signDatas").getJSONArray("signLists").getJSONObject(0).getString("signId"));
		StoreChatRecordActivity chat = Robolectric.buildActivity(StoreChatRecordActivity.class, thread).setup().get();
		final View replyBar = chat.findViewById(R.id.storechatlist_buttom);
		// The reply bar becomes visible only after the thread has loaded.
		waitFor(new Check() {
			public boolean ok() {
				return replyBar.getVisibility() == View.VISIBLE;
			}
		});
		((EditText) chat.findViewById(R.id.storechatlist_content)).setText("谢谢店长");
		chat.findViewById(R.id.storechatlist_sub).performClick();
		waitRows((ListView) chat.findViewById(R.id.storechatlist_list), 2); // the sign as header, then the reply
		chat.onBackPressed();
		// Going back sets result code 1002.
		assertEquals(1002, Shadows.shadowOf(chat).getResultCode());
		// A second screen built from the same intent loads the thread again from the server, so
		// the reply must have been stored there.
		chat = Robolectric.buildActivity(StoreChatRecordActivity.class, thread).setup().get();
		ListView list = (ListView) chat.findViewById(R.id.storechatlist_list);
		waitRows(list, 2);
		assertEquals("hi", row(list, 0, R.id.restaurant_detail_signing_item_context));
		assertEquals("谢谢店长", row(list, 1, R.id.storechat_item_content));
	}

	/** An activity's stores; choosing a store in range to sign; signing by the activity's QR code. */
	@Test
	public void joinStoresChooseStoreAndSignByQrCode() throws Exception {
		login();
		Constant.CurrentCity = "上海";
		JoinStoresActivity join = Robolectric.buildActivity(JoinStoresActivity.class, new Intent().putExtra("activityId", "A2")).setup().get();
		ListView stores = (ListView) join.findViewById(R.id.joinstores_signlist);
		waitRows(stores, 3);
		stores.performItemClick(null, 0, 0);
		Intent store = waitForStarted(join);
		assertEquals("1001", store.getStringExtra("storeId"));
		assertEquals("A2", store.getStringExtra("activityId"));
		// The activity's current-city stores are fetched and mapped with Jackson into
		// CurrentCitySignStore, then passed as the dates extra the chooser reads.
		CurrentCitySignStore dates = new ObjectMapper().readValue(server("ActivityDetail_url",
				"activityId=A2&latitude=31.2304&longitude=121.4737&city=" + URLEncoder.encode("上海", "UTF-8"))
				.getJSONObject("activityInfo").getJSONObject("currentCitySignStore").toString(), CurrentCitySignStore.class);
		ChooseStoreToSignActivity choose = Robolectric.buildActivity(ChooseStoreToSignActivity.class, new Intent()
				.putExtra("type", "2").putExtra("activityId", "A2").putExtra("qrCode", "QR-A2-2014").putExtra("dates", dates)).setup().get();
		ListView inRange = (ListView) choose.findViewById(R.id.choosestore_inCircleList);
		waitRows(inRange, 1);
		// Exactly one of the activity's stores is within range of the position.
		assertEquals(1, inRange.getAdapter().getCount());
		inRange.performItemClick(null, 0, 0);
		Intent scan = waitForStarted(choose);
		assertEquals("121.4737", scan.getStringExtra("longitude"));
		// The QR image encodes the same code string given to the chooser, and its file path goes
		// into the scan intent as the image extra.
		File qr = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
		FileOutputStream out = new FileOutputStream(qr);
		EncodingHandler.createQRCode("QR-A2-2014", 300, null).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.putExtra("image", qr.getPath())).setup().get();
		AlertDialog result = (AlertDialog) waitForDialog();
		assertEquals("参与成功！恭喜您获得一次抽奖机会", Shadows.shadowOf(result).getMessage());
		// Confirming the success dialog starts a page whose url ends with the lottery path for
		// activity A2.
		result.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 去抽奖
		assertEquals(true, waitForStarted(capture).getStringExtra("url").endsWith("/page/lottery?activityId=A2"));
	}

	/** My signs list the stores I signed in at, newest first, and open the store. */
	@Test
	public void mySigns() throws Exception {
		login();
		// Two signs are made in order, so with newest first row 0 is store 1003 with "second" and
		// row 1 is store 1001.
		server("HttpSignRestaurant_url", "storeId=1001&content=first&activityId=");
		server("HttpSignRestaurant_url", "storeId=1003&content=second&activityId=");
		MySignActivity mine = Robolectric.buildActivity(MySignActivity.class).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.listView);
		waitRows(list, 2);
		assertEquals("淮海中路店", row(list, 0, R.id.mysign_item_storename));
		assertEquals("demo", row(list, 0, R.id.mysign_item_person));
		assertEquals("second", row(list, 0, R.id.mysign_item_context));
		list.performItemClick(null, 1, 0);
		assertEquals("1001", waitForStarted(mine).getStringExtra("storeId"));
	}
}
