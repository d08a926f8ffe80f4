/*
 * Tests the message list, the coupon pocket and the delivery tab. Helpers wait for a dialog
 * showing a given text, for a list to reach a given count, and read the unread-dot visibility of a
 * freshly inflated row. The coupon test saves a coupon through the activity page and posts a prize
 * straight to the server. It then switches the shadowed network off and on to show that
 * MyPocketActivity reads the local CouponDBHelper database when offline, refreshes it from the
 * server when online, and clears it when a delete answers "-3".
 */
package com.ph;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ph.common.Constant;
import com.ph.common.UserHelper;
import com.ph.db.CouponDBHelper;
import com.ph.server.StubServer;
import com.yek.android.base.AbsInitApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class PocketTest extends AppTest {

	/** Waits for a shown dialog holding the view id, with the text. */
	static void waitForText(final int id, final String text) {
		waitFor(new Check() {
			public boolean ok() {
				Dialog d = ShadowDialog.getLatestDialog();
				// isShowing excludes dismissed dialogs, and the findViewById check comes first so
				// text() is not called for a view the dialog lacks.
				return d != null && d.isShowing() && d.findViewById(id) != null && text(d.getWindow().getDecorView(), id).equals(text);
			}
		});
	}

	static void count(final AdapterView<?> list, final int n) {
		waitFor(new Check() {
			public boolean ok() {
				// The adapter check comes first, because a list without an adapter can't yet
				// reflect the server's answer.
				return list.getAdapter() != null && list.getCount() == n;
			}
		});
	}

	static int dot(ListView list, int row) {
		// Inflates the row anew from the adapter, so the dot's visibility reflects the data, not a
		// recycled view.
		return list.getAdapter().getView(row, null, list).findViewById(R.id.dian).getVisibility();
	}

	/** The person centre counts two unread messages; read one (its dot goes), delete it; the list and count follow. */
	@Test
	public void messagesReadDeleteAndCounts() throws Exception {
		login();
		// The controller is kept so the person centre can later be paused and resumed to reload
		// its counts.
		ActivityController<FragmentIndexActivity> back = Robolectric.buildActivity(FragmentIndexActivity.class).setup();
		FragmentIndexActivity home = back.get();
		home.findViewById(R.id.center).performClick();
		// The unread marker shows 2 until a message is read.
		waitText(home.getWindow().getDecorView(), R.id.myMsg_dian, "2");
		home.findViewById(R.id.layMsg).performClick();
		ActivityController<MyMsgActivity> opened = Robolectric.buildActivity(MyMsgActivity.class, waitForStarted(home)).setup();
		MyMsgActivity msgs = opened.get();
		ListView list = (ListView) msgs.findViewById(R.id.listView);
		count(list, 2);
		assertEquals(View.VISIBLE, dot(list, 0));
		// Opening the first message clears its dot but leaves the second one unread.
		list.performItemClick(null, 0, 0);
		assertEquals(View.GONE, dot(list, 0));
		assertEquals(View.VISIBLE, dot(list, 1));
		Intent open = Shadows.shadowOf(msgs).getNextStartedActivity();
		final MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class, open).setup().get();
		detail.findViewById(R.id.rightBtn).performClick();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		waitFor(new Check() {
			public boolean ok() {
				return detail.isFinishing();
			}
		});
		// Pausing and resuming reloads the list: one message is left, and it is still unread.
		opened.pause().resume();
		count(list, 1);
		assertEquals(View.VISIBLE, dot(list, 0));
		back.pause().resume(); // back on the person centre: one unread message left
		waitText(home.getWindow().getDecorView(), R.id.myMsg, "1条内容");
		assertEquals("1", text(home.getWindow().getDecorView(), R.id.myMsg_dian));
	}

	/** Save an activity's coupon, then the pocket: cache then server list, address, picture, share, delete; "-3" clears it. */
	@Test
	public void couponToPocketAndBack() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		final String session = login();
		// The activity page uses the current position and city, so they are set before it loads.
		Constant.lat = "31.2304";
		Constant.lon = "121.4737";
		Constant.CurrentCity = "上海";
		// External storage is marked mounted and the cache path placed on it, so saving the coupon
		// picture can write there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AbsInitApplication.CACHE_PATH = Environment.getExternalStorageDirectory() + "/PizzaHut/";
		ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class,
				new Intent().putExtra("activityId", "A4")).setup().get();
		final View save = detail.findViewById(R.id.activitydetail_youhuisave);
		waitFor(new Check() {
			public boolean ok() {
				return save.isShown();
			}
		});
		save.performClick();
		waitForText(R.id.activity_success_dialog, "已保存到“我的口袋”！");
		waitFor(new Check() { // the dialog shows before the app's save request reaches the server
			public boolean ok() throws Exception {
				return post("mypocket_url", "", session).getJSONArray("userPocket").length() == 1;
			}
		});
		// A prize won in a lottery adds a second pocket item, one that needs a delivery address.
		post("getprize_url", "activityId=A2", session); // a lottery win: a prize to post (type 3)

		ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		// A null active network makes the app treat the device as offline.
		Shadows.shadowOf(net).setActiveNetworkInfo(null);
		ActivityController<MyPocketActivity> opened = Robolectric.buildActivity(MyPocketActivity.class).setup();
		MyPocketActivity pocket = opened.get();
		AdapterView<?> gallery = (AdapterView<?>) pocket.findViewById(R.id.gallery);
		assertEquals(1, gallery.getCount()); // offline: the saved coupon, from CouponList.db
		Shadows.shadowOf(net).setActiveNetworkInfo(online);
		// Resuming with the network back reloads the pocket from the server, and the list is
		// stored in the database too.
		opened.pause().resume();
		count(gallery, 2); // the server's pocket, now also in CouponList.db
		assertEquals(2, new CouponDBHelper(app).queryAllCoupon().size());
		assertEquals("提交收件地址", text(pocket.getWindow().getDecorView(), R.id.activity_coupon_address_text));
		pocket.findViewById(R.id.activity_coupon_address).performClick();
		Intent address = Shadows.shadowOf(pocket).getNextStartedActivity();
		assertEquals(AddressActivity.class.getName(), address.getComponent().getClassName());
		assertEquals("请填写收货地址，奖品将寄往该地址", address.getStringExtra("str_message"));

		pocket.findViewById(R.id.activity_coupon_save).performClick();
		waitForText(R.id.activity_success_dialog, "已保存到手机相册");
		pocket.findViewById(R.id.activity_coupon_share).performClick();
		// Choosing this share option opens the share editor.
		ShadowDialog.getLatestDialog().findViewById(R.id.activtitydailog_sinaimg).performClick();
		assertEquals(ShareContentEditActivity.class.getName(), waitForStarted(pocket).getComponent().getClassName());

		// Deleting the shown item removes it on the server and in the database, leaving one.
		pocket.findViewById(R.id.rightBtn).performClick();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		count(gallery, 1);
		assertEquals(1, new CouponDBHelper(app).queryAllCoupon().size());

		// Without the session, the server answers the delete with "-3"; the app then logs out and
		// empties the local coupon database.
		StubServer.reset(); // the session is gone: the next delete answers "-3"
		pocket.findViewById(R.id.rightBtn).performClick();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		waitFor(new Check() {
			public boolean ok() {
				return !UserHelper.getInstance(RuntimeEnvironment.getApplication()).isLogin();
			}
		});
		assertEquals(0, new CouponDBHelper(app).queryAllCoupon().size());
	}

	/** The delivery tab shows the server's promo; its button opens the download page, or the app once installed. */
	@Test
	public void deliveryTabOpensDownloadOrApp() {
		final FragmentIndexActivity home = Robolectric.buildActivity(FragmentIndexActivity.class).setup().get();
		// The coupon button opens the delivery tab, whose promo text and button label come from
		// the server.
		home.findViewById(R.id.coupon).performClick();
		waitFor(new Check() {
			public boolean ok() {
				View tab = home.zhaiJiSongFragment.getView();
				return tab != null && text(tab, R.id.shopbyphone_btn).equals("点击下载");
			}
		});
		View tab = home.zhaiJiSongFragment.getView();
		assertEquals("手机订餐：下载外送应用，在线点餐，送餐上门。", text(tab, R.id.shopbyphone_content_txt).trim());
		tab.findViewById(R.id.shopbyphone_btn).performClick();
		Intent download = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// Without the delivery app installed, the button opens the download page as a VIEW intent.
		assertEquals("http://127.0.0.1:8765/page/delivery", download.getDataString());

		// Registering the delivery package as installed makes the same button launch that app
		// instead.
		PackageInfo app = new PackageInfo();
		app.packageName = "com.yum.mos";
		Shadows.shadowOf(home.getPackageManager()).installPackage(app);
		tab.findViewById(R.id.shopbyphone_btn).performClick();
		assertEquals("com.example.delivery", Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
