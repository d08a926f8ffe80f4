package com.ph;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.ph.common.Constant;
import com.ph.common.Utils;
import com.ph.fragment.LocalFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StoresTest extends AppTest {

	/** Robolectric's native graphics must load on the main thread, before an image loader's thread does. */
	@Before
	public void loadGraphics() {
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
	}

	/** Waits until the list shows at least n rows and returns the adapter's row views' store names. */
	static void waitRows(final ListView list, final int n) {
		waitFor(new Check() {
			public boolean ok() {
				return list.getAdapter() != null && list.getAdapter().getCount() >= n;
			}
		});
	}

	static String row(ListView list, int i, int id) {
		return text(list.getAdapter().getView(i, null, list), id);
	}

	/** J13: the local tab locates, lists the stores by distance, then by popularity, and as map markers. */
	@Test
	public void localStoresListAndMap() {
		Constant.lat = "";
		Constant.lon = "";
		Constant.CurrentCity = "";
		FragmentIndexActivity.TargetID = -1;
		FragmentIndexActivity home = Robolectric.buildActivity(FragmentIndexActivity.class).setup().get();
		home.findViewById(R.id.local).performClick();
		final LocalFragment local = home.localFragment;
		waitFor(new Check() {
			public boolean ok() {
				return local.mListView != null;
			}
		});
		local.pageSize = "4";
		waitRows(local.mListView, 4);
		assertEquals("人民广场店", row(local.mListView, 0, R.id.signlistitem_storename));
		assertEquals(true, text(local.getView(), R.id.local_activitytitle_l).startsWith("签到有礼："));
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
		local.getView().findViewById(R.id.local_orderbyhot).performClick();
		waitFor(new Check() {
			public boolean ok() {
				return row(local.mListView, 0, R.id.signlistitem_storename).equals("南京东路店");
			}
		});
		AMap map = local.mMapView.getMap();
		List<Marker> markers = map.getMapScreenMarkers();
		assertEquals(4, markers.size());
		assertEquals("南京东路店", markers.get(0).getTitle());
		View pop = map.infoWindowAdapter.getInfoWindow(markers.get(1));
		pop.findViewById(R.id.popView_taprl).performClick();
		Intent detail = waitForStarted(home);
		assertEquals(StoreDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1004", detail.getStringExtra("storeId"));
	}

	/** J14: a keyword search in the chosen city lists the matching stores and opens one. */
	@Test
	public void searchStoresByCityAndKeyword() {
		SearchStoreActivity search = Robolectric.buildActivity(SearchStoreActivity.class,
				new Intent().putExtra("city", "北京")).setup().get();
		((EditText) search.findViewById(R.id.searchstore_edit)).setText("中关村");
		search.findViewById(R.id.searchstore_searchbtn).performClick();
		SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, waitForStarted(search)).setup().get();
		ListView list = (ListView) result.findViewById(R.id.searchresult_list);
		waitRows(list, 1);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("中关村店", row(list, 0, R.id.signlistitem_storename));
		list.performItemClick(null, 0, 0);
		assertEquals("2004", waitForStarted(result).getStringExtra("storeId"));
	}

	/** Drags the view's content by dy pixels and lets go (pull down: dy > 0, pull up: dy < 0). */
	static void pull(View v, int dy) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 400 + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 400 + dy, 0));
	}

	/** J15: a store opened without extras (the stored id) shows its info, calls, its map, activities and the paged sign wall. */
	@Test
	public void storeDetail() {
		Constant.lat = "31.2304";
		Constant.lon = "121.4737";
		Utils.setCurrentStoreId(RuntimeEnvironment.getApplication(), "1001");
		ActivityController<StoreDetailActivity> c = Robolectric.buildActivity(StoreDetailActivity.class).create();
		final StoreDetailActivity detail = c.get();
		detail.pageSize = "1";
		c.start().postCreate(null).resume().visible();
		waitFor(new Check() {
			public boolean ok() {
				return text(detail.getWindow().getDecorView(), R.id.activity_storedetaill_title).equals("人民广场店");
			}
		});
		View root = detail.getWindow().getDecorView();
		assertEquals("电话：021-63501001", text(root, R.id.activity_storedetail_phone));
		assertEquals("店内提供免费无线网络", text(root, R.id.activity_storedetail_servericons_contexts));
		assertEquals("5个活动", text(root, R.id.activity_storedetail_activitynum));
		root.findViewById(R.id.activity_storedetail_phone).performClick();
		assertEquals("tel:021-63501001", waitForStarted(detail).getDataString());
		root.findViewById(R.id.activity_storedetail_signwall_layout).performClick();
		final ListView wall = (ListView) root.findViewById(R.id.activity_storedetail_signlist);
		assertEquals(1, wall.getAdapter().getCount());
		((ScrollView) root.findViewById(R.id.activity_store_scrollView)).fullScroll(View.FOCUS_DOWN);
		pull(root.findViewById(R.id.activity_storedetail_signrefreshview), -300);
		waitRows(wall, 2);
		assertEquals("Lily", row(wall, 1, R.id.restaurant_detail_signing_item_person));
		root.findViewById(R.id.activity_storedetail_map).performClick();
		RestaurantMapActivity map = Robolectric.buildActivity(RestaurantMapActivity.class, waitForStarted(detail)).setup().get();
		Marker marker = ((MapView) map.findViewById(R.id.storemap_mapView)).getMap().getMapScreenMarkers().get(0);
		assertEquals("人民广场店", marker.getTitle());
	}
}
