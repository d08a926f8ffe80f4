/*
 * Shows one store on a map next to the user's live position, with an info window giving the
 * store's name, address, distance, sign-in count and up to four activity icons. The store arrives
 * as a serialized intent extra; process() must call mMapView.onCreate first, then parse the store
 * coordinates, then build the map and add the store marker. Setting the map's location source
 * makes the map call activate(), which starts location updates. Each fix moves the blue dot and
 * recomputes the distance. The first fix also frames the camera around the store. Bottom tab
 * buttons hand control back to the index screen through a static tab id.
 */
package com.ph;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.InfoWindowAdapter;
import com.amap.api.maps2d.AMap.OnInfoWindowClickListener;
import com.amap.api.maps2d.AMap.OnMapLoadedListener;
import com.amap.api.maps2d.AMap.OnMarkerClickListener;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.LocationSource.OnLocationChangedListener;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.ph.bean.SignStoreList;
import com.ph.bean.StoreActivityIcons;
import com.ph.common.Constant;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.Utils;

import java.util.List;

public class RestaurantMapActivity extends PizzaHutBaseActivity implements
		OnMarkerClickListener, OnInfoWindowClickListener, OnMapLoadedListener,
		OnClickListener, InfoWindowAdapter, LocationSource, AMapLocationListener {

	public static final String mStrKey = "YOUR_MAP_API_KEY";
	/**
	 * Store longitude and latitude in degrees, parsed from the intent extra. They stay 0 when the
	 * extra's strings are missing or not numeric.
	 */
	public double storeLongitude;
	private SignStoreList storeDate;
	public double storeLatitude;
	private AMap aMap;
	private MapView mMapView;
	private TextView storeName;
	private MarkerOptions markerOption;
	/**
	 * User position in degrees. It is seeded from Constant.lat/lon in process() and overwritten by
	 * each location fix. It is used as the start of navigation routes.
	 */
	public double mLongitude;
	public double mLatitude;
	private LocationManagerProxy mAMapLocationManager;
	private OnLocationChangedListener mListener;
	private LatLng storePoint;
	/**
	 * Last computed distance in metres, kept as text; it holds "10000" until a distance is known.
	 */
	private String distance = "10000";
	/**
	 * Set on the first location fix while a store point exists, so the camera is framed only once.
	 */
	private LatLng currentPoint;
	private TextView getWay;
	private TextView back;

	/**
	 * Great-circle distance in metres by the spherical law of cosines: C is the cosine of the
	 * central angle and R times acos(C) is the arc length. Example: two points one degree of
	 * latitude apart on the same meridian give C = cos(1°), so acos(C) ≈ 0.017453 rad, times
	 * 6371004 ≈ 111195 m.
	 */
	public double getDistance(double LonA, double LatA, double LonB, double LatB) {
		double MLonA = LonA;
		double MLonB = LonB;
		double MLatA = LatA;
		double MLatB = LatB;
		double R = 6371004; // 地球半径
		double C = Math.sin(rad(MLatA)) * Math.sin(rad(MLatB))
				+ Math.cos(rad(MLatA)) * Math.cos(rad(MLatB))
				* Math.cos(rad(MLonA - MLonB));
		return (R * Math.acos(C));
	}

	private double rad(double d) {
		return d * Math.PI / 180.0;
	}

	/**
	 * Reads the store from the "storeDate" extra and builds storePoint only when both coordinate
	 * strings are non-null and numeric. Otherwise storePoint stays null, and the marker, the
	 * distance and the camera framing are all skipped. This relies on storeName having already
	 * been looked up.
	 */
	private void initStorePoint() {
		storeDate = (SignStoreList) getIntent()
				.getSerializableExtra("storeDate");
		if (storeDate.getLatitude() != null
				&& storeDate.getLongitude() != null
				&& Utils.isNum(storeDate.getLatitude())
				&& Utils.isNum(storeDate.getLongitude())) {
		
		storeName.setText(storeDate.getStoreName());
		storeLatitude = Double.parseDouble(storeDate.getLatitude());
		storeLongitude = Double.parseDouble(storeDate.getLongitude());
		storePoint = new LatLng(storeLatitude, storeLongitude);
		}
	}

	/**
	 * Adds the store marker with a fixed drawable. The empty snippet gives the marker info-window
	 * text; the window's look comes from this activity's InfoWindowAdapter methods.
	 */
	private void initStore() {
		if (storePoint != null) {
			markerOption = new MarkerOptions();
			markerOption.position(storePoint);
			markerOption.title(storeDate.getStoreName()).snippet("");
			markerOption.draggable(false);
			markerOption.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.hut));
			aMap.addMarker(markerOption);
		}
	}

	/**
	 * Reports whether a package with exactly this name is installed by scanning the full
	 * installed-package list. A null or empty name returns false without querying.
	 */
	private boolean isDownLoad(String packageName) {
		boolean ret = false;
		if (null == packageName || "".equals(packageName)) {
			return ret;
		}
		List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);
			if (packageName.equals(p.packageName)) {
				ret = true;
				break;
			}

		}
		return ret;
	}

	/**
	 * Registers the listeners and the adapter only on the first call, while aMap is still null.
	 * The marker is added on every call.
	 */
	private void initMapView() {
		if (aMap == null) {
			aMap = mMapView.getMap();
			aMap.setOnMapLoadedListener(this);
			aMap.setOnMarkerClickListener(this);
			aMap.setOnInfoWindowClickListener(this);
			aMap.setInfoWindowAdapter(this);
			setUpMap();
		}
		initStore();
	}
	
	/**
	 * Stores the fix as the current position, then writes the formatted distance into the info
	 * window that was rendered last. Before any window is rendered, holder is null and only the
	 * distance string changes.
	 */
	public void setCurrentLocation(AMapLocation location){
		mLatitude = location.getLatitude();
		mLongitude = location.getLongitude();
		if (storePoint == null) {
			return;
		}
		// Values above 1000 m show as kilometres with one truncated decimal: 2345 gives 2345/1000
		// = 2 and 2345%1000/100 = 3, so "2.3公里". Values above 10000000 m show the capped text, and
		// anything up to 1000 shows metres.
		int dis = (int) getDistance(mLongitude, mLatitude,Double.parseDouble(storeDate.getLongitude()),Double.parseDouble(storeDate.getLatitude()));
		distance = dis+"";
		if(holder!=null && Utils.isNum(distance)){
		if (dis > 10000000) {
			holder.dis.setText("9999.9+公里");
		} else if (dis > 1000) {
			holder.dis.setText(dis / 1000 + "."
					+ (dis % 1000 / 100) + "公里");
		} else {
			holder.dis.setText(dis + "米");
		}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		dismissLoadingDialog();
		mMapView.onPause();
		// Stops location updates and releases the location manager while the screen is hidden, so
		// no fixes arrive in the background.
		deactivate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		// Badge dots are re-read on every resume so they reflect changes made on other screens.
		initPop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	/**
	 * Each tab's dot is shown or hidden from its stored flag in Utils. The centre tab also has a
	 * numeric badge: counts from 1 to 9 use the single-digit background, 10 to 99 the double-digit
	 * one, and 100 or more show "99+". A count of 0 or less falls back to the plain image dot with
	 * the number hidden.
	 */
	private void initPop() {
		if (Utils.getNewsPop(this)) {
			findViewById(R.id.news_dian).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.news_dian).setVisibility(View.GONE);
		}

		if (Utils.getMenuPop(this)) {
			findViewById(R.id.menu_dian).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.menu_dian).setVisibility(View.GONE);
		}

		if (Utils.getLocalPop(this)) {
			findViewById(R.id.local_dian).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.local_dian).setVisibility(View.GONE);
		}

		if (Utils.getCouponPop(this)) {
			findViewById(R.id.coupon_dian).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.coupon_dian).setVisibility(View.GONE);
		}

		if (Utils.getPersonCenterPop(this)) {
			((ImageView) findViewById(R.id.center_dianImg))
					.setVisibility(View.GONE);
			((TextView) findViewById(R.id.center_dian))
					.setVisibility(View.VISIBLE);
			if (10 > Utils.getCenterNum(getApplicationContext())
					&& Utils.getCenterNum(getApplicationContext()) > 0) {
				((TextView) findViewById(R.id.center_dian)).setText(Utils
						.getCenterNum(getApplicationContext()) + "");
				((TextView) findViewById(R.id.center_dian))
						.setBackgroundResource(R.drawable.common_bg_tishidanshu);
			} else if (100 > Utils.getCenterNum(getApplicationContext())
					&& Utils.getCenterNum(getApplicationContext()) >= 10) {
				((TextView) findViewById(R.id.center_dian))
						.setBackgroundResource(R.drawable.common_bg_tishishuangshu);
				((TextView) findViewById(R.id.center_dian)).setText(Utils
						.getCenterNum(getApplicationContext()) + "");
			} else if (Utils.getCenterNum(getApplicationContext()) >= 100) {
				((TextView) findViewById(R.id.center_dian))
						.setBackgroundResource(R.drawable.common_bg_tishishuangshu);
				((TextView) findViewById(R.id.center_dian)).setText("99+");
			} else {
				((TextView) findViewById(R.id.center_dian))
						.setVisibility(View.GONE);
				((ImageView) findViewById(R.id.center_dianImg))
						.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.center_dian)).setText("");
			}
		} else {
			((ImageView) findViewById(R.id.center_dianImg))
					.setVisibility(View.GONE);
			findViewById(R.id.center_dianImg).setVisibility(View.GONE);
		}
	}

	/**
	 * Hides all four icon slots before a render, so slots left over from an earlier store's icons
	 * do not show.
	 */
	private void initImgsBg() {
		holder.img1.setVisibility(View.INVISIBLE);
		holder.img2.setVisibility(View.INVISIBLE);
		holder.img3.setVisibility(View.INVISIBLE);
		holder.img4.setVisibility(View.INVISIBLE);
	}

	/**
	 * Fills the icon slots in order from the array, one per slot, and leaves any slot beyond the
	 * array's length hidden. Elements past the fourth are ignored; a null or empty array shows
	 * none.
	 */
	private void initImgs(StoreActivityIcons[] str) {
		int len = str != null ? str.length : 0;
		if (str != null && str.length > 0) {
			int j = 0;
			if (j < len) {
				holder.img1.setVisibility(View.VISIBLE);
				bitmapHelper.display(holder.img1, str[j].getIconUrl());
				j++;
			}

			if (j < len) {
				holder.img2.setVisibility(View.VISIBLE);
				bitmapHelper.display(holder.img2, str[j].getIconUrl());
				j++;
			}

			if (j < len) {
				holder.img3.setVisibility(View.VISIBLE);
				bitmapHelper.display(holder.img3, str[j].getIconUrl());
				j++;
			}

			if (j < len) {
				holder.img4.setVisibility(View.VISIBLE);
				bitmapHelper.display(holder.img4, str[j].getIconUrl());
				j++;
			}
		}

	}

	@Override
	protected void process(Bundle savedInstanceState) {
		// This call must come before getMap() in initMapView. initStorePoint must also run before
		// initMapView, because initStore only adds a marker once storePoint exists.
		mMapView.onCreate(savedInstanceState);// 此方法必须调用
		showLoadingDialog("定位中，请稍候...");
		initStorePoint();
		initMapView();
		// Seeds the current position from the last stored coordinates, so a route can be built
		// before the first fix arrives.
		if (Constant.lat != null && !Constant.lat.equals("") ) {
			mLatitude = Double.parseDouble(Constant.lat);
			mLongitude = Double.parseDouble(Constant.lon);
		}
	}

	@Override
	protected void initPageView() {
		initButtomPop();
		mMapView = (MapView) findViewById(R.id.storemap_mapView);
		storeName = (TextView) findViewById(R.id.storemap_storename);
		getWay = (TextView) findViewById(R.id.storemap_daohang);
		// The navigation text and its button container both start hidden here, so the route
		// listener below only fires if they are shown again.
		getWay.setVisibility(View.GONE);
		back = (TextView) findViewById(R.id.storemap_back);
		daohangBtn = (LinearLayout) findViewById(R.id.storemap_daohangbtn);
		daohangBtn.setVisibility(View.GONE);
		
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				RestaurantMapActivity.this.finish();
			}
		});

		getWay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// If the package is installed, a route URI with the current position as source and
				// the store as destination is sent directly to that app. Otherwise a web map
				// directions URL is opened with "lat%20lon" pairs, through any app that handles
				// it.
				if (isDownLoad("com.autonavi.minimap")) {
					String mapUrl = "androidamap://route?sourceApplication=softname&slat="
							+ mLatitude
							+ "&slon="
							+ mLongitude
							+ "&sname="
							+ Constant.CurrentAddress
							+ "&dlat="
							+ storeLatitude
							+ "&dlon="
							+ storeLongitude
							+ "&dname="
							+ storeDate.getAddress()
							+ "&dev=0&m=0&t=1&showType=1";
					Intent intent = new Intent("android.intent.action.VIEW",
							android.net.Uri.parse(mapUrl));
					intent.setPackage("com.autonavi.minimap");
					startActivity(intent);
				} else {
					String mapUrl = "http://maps.google.com/maps?f=d&saddr="
							+ mLatitude
							+ "%20"
							+ mLongitude
							+ "&daddr="
							+ storeLatitude
							+ "%20"
							+ storeLongitude
							+ "&hl=en";
					Uri uri = Uri.parse(mapUrl);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);

				}
			}
		});

	}

	@Override
	protected void initPageViewListener() {
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.location_map;
	}

	/**
	 * Both adapter methods inflate the same layout and fill it through render(), so each window is
	 * a fresh view.
	 */
	@Override
	public View getInfoContents(Marker arg0) {
		View infoContent = getLayoutInflater().inflate(
				R.layout.popview_signpop, null);
		render(arg0, infoContent);
		return infoContent;
	}

	@Override
	public View getInfoWindow(Marker arg0) {
		View infoWindow = getLayoutInflater().inflate(R.layout.popview_signpop,
				null);
		render(arg0, infoWindow);
		return infoWindow;
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	public void onMapLoaded() {
	}

	@Override
	public void onInfoWindowClick(Marker arg0) {

	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		return false;
	}

	private class ViewHolder {
		TextView name;
		TextView address;
		TextView signs;
		TextView dis;
		LinearLayout imgs;
		RelativeLayout tagrl;
		ImageView img1;
		ImageView img2;
		ImageView img3;
		ImageView img4;
	}

	private ViewHolder holder;
	private LinearLayout daohangBtn;

	/**
	 * Binds a fresh holder to the inflated window, replacing the previous one, so later distance
	 * updates go to this view. The distance first comes from the store data as whole metres and
	 * uses the same formatting rules as setCurrentLocation. The sign-in count falls back to "0人已签"
	 * when the value is null or empty.
	 */
	public void render(Marker marker, View view) {
		holder = new ViewHolder();
		holder.name = ((TextView) view.findViewById(R.id.signpop_storename));
		holder.address = ((TextView) view.findViewById(R.id.signpop_storeaddress));
		holder.signs = ((TextView) view

		.findViewById(R.id.signpop_signpel));
		holder.dis = ((TextView) view.findViewById(R.id.signpop_dis));
		holder.imgs = ((LinearLayout) view.findViewById(R.id.signpop_imgs));
		holder.tagrl = ((RelativeLayout) view.findViewById(R.id.popView_taprl));

		holder.img1 = ((ImageView) view.findViewById(R.id.signpop_img01));
		holder.img2 = ((ImageView) view.findViewById(R.id.signpop_img02));
		holder.img3 = ((ImageView) view.findViewById(R.id.signpop_img03));
		holder.img4 = ((ImageView) view.findViewById(R.id.signpop_img04));
		initImgsBg();

		holder.name.setText(storeDate.getStoreName());
		holder.address.setText(storeDate.getAddress());
		// A non-numeric stored distance leaves the text view at its layout default until a
		// location fix recomputes it.
		if (Utils.isNum(storeDate.getDistance())) {
			int dis = Integer.parseInt(storeDate.getDistance());
			distance = dis + "";
			if (dis > 10000000) {
				holder.dis.setText("9999.9+公里");
			} else if (dis > 1000) {
				holder.dis.setText(dis / 1000 + "."
						+ (dis % 1000 / 100) + "公里");
			} else {
				holder.dis.setText(dis + "米");
			}

		}
		if (storeDate.getSignNumber() != null
				&& !storeDate.getSignNumber().equals("")) {
			holder.signs.setText(storeDate.getSignNumber() + "人已签");
		} else {
			holder.signs.setText("0人已签");
		}

		initImgs(storeDate.getStoreActivityIcons());

		// Tapping the window's tag area closes this screen.
		holder.tagrl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				RestaurantMapActivity.this.finish();
			}
		});

	}

	/**
	 * The map calls this once setUpMap enables the location layer. The manager is created only
	 * when absent. It requests "lbs" updates every 2000 ms, or after 10 m of movement, with GPS
	 * enabled, and reports them to this activity.
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy
					.getInstance(RestaurantMapActivity.this);
			mAMapLocationManager.setGpsEnable(true);
			mAMapLocationManager.requestLocationUpdates(
					"lbs", 2000, 10, this);
		}
	}

	/**
	 * Clears the map's listener so the AMapLocation callback stops forwarding fixes, then removes
	 * updates and destroys the manager. Nulling the field lets a later activate() create a new
	 * manager.
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	/**
	 * The plain android Location callbacks are required by the listener interface, but fixes are
	 * handled in the AMapLocation overload below.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Ignores fixes that arrive after deactivate() has cleared mListener. The loading dialog is
	 * dismissed on the first accepted fix.
	 */
	@Override
	public void onLocationChanged(AMapLocation arg0) {
		if (mListener != null && arg0 != null) {
			dismissLoadingDialog();
			mListener.onLocationChanged(arg0);// 显示系统小蓝点
			setCurrentLocation(arg0);
			// On the first fix with a known store, the camera fits a box 0.05° on each side of the
			// store, padded by 10 px. The user's own position is not part of the box.
			if (storePoint != null && currentPoint == null) {
				currentPoint = new LatLng(arg0.getLatitude(), arg0
						.getLongitude());
				LatLng leftCurrentPoint = new LatLng(
						storePoint.latitude + 0.05, storePoint.longitude + 0.05);
				LatLng rightCurrentPoint = new LatLng(storePoint.latitude - 0.05,
						storePoint.longitude - 0.05);
				LatLngBounds.Builder boundsBuidler = new LatLngBounds.Builder();
				boundsBuidler.include(storePoint);
				boundsBuidler.include(leftCurrentPoint);
				boundsBuidler.include(rightCurrentPoint);
				LatLngBounds bounds = boundsBuidler.build();
				aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
			}
		}

	}

	/**
	 * Styles the blue dot with its icon and a translucent blue accuracy circle with a black 1 px
	 * border. Enabling the location layer after setting this activity as the source is what starts
	 * the activate() call.
	 */
	private void setUpMap() {
		 MyLocationStyle myLocationStyle = new MyLocationStyle();
		 myLocationStyle.myLocationIcon(BitmapDescriptorFactory
		  .fromResource(R.drawable.dingwei_ziji));// 设置小蓝点的图标
		 myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
		 myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
		 myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
		 aMap.setMyLocationStyle(myLocationStyle);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位
	}

	/**
	 * Each tab sets the static FragmentIndexActivity.TargetID before starting that activity, so
	 * the index screen can read which tab to show. The ids run from 0 for news, 1 for menu, 2 for
	 * local, 3 for centre, to 4 for coupon. The existing task is brought to the front and this
	 * screen finishes.
	 */
	private void initButtomPop() {
		findViewById(R.id.news).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent targetIntent = null;
				FragmentIndexActivity.TargetID = 0;
				targetIntent = new Intent();
				targetIntent.setClass(RestaurantMapActivity.this,
						FragmentIndexActivity.class);
				targetIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(targetIntent);
				RestaurantMapActivity.this.finish();
			}
		});
		findViewById(R.id.menu).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent targetIntent = null;
				FragmentIndexActivity.TargetID = 1;
				targetIntent = new Intent();
				targetIntent.setClass(RestaurantMapActivity.this,
						FragmentIndexActivity.class);
				targetIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(targetIntent);
				RestaurantMapActivity.this.finish();
			}
		});

		findViewById(R.id.local).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent targetIntent = null;
				FragmentIndexActivity.TargetID = 2;
				targetIntent = new Intent();
				targetIntent.setClass(RestaurantMapActivity.this,
						FragmentIndexActivity.class);
				targetIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(targetIntent);
				RestaurantMapActivity.this.finish();
			}
		});

		findViewById(R.id.center).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent targetIntent = null;
				FragmentIndexActivity.TargetID = 3;
				targetIntent = new Intent();
				targetIntent.setClass(RestaurantMapActivity.this,
						FragmentIndexActivity.class);
				targetIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(targetIntent);
				RestaurantMapActivity.this.finish();
			}
		});

		findViewById(R.id.coupon).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent targetIntent = null;
				FragmentIndexActivity.TargetID = 4;
				targetIntent = new Intent();
				targetIntent.setClass(RestaurantMapActivity.this,
						FragmentIndexActivity.class);
				targetIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(targetIntent);
				RestaurantMapActivity.this.finish();
			}
		});
	}

	/**
	 * Page name and class name reported to the base activity for page tracking.
	 */
	@Override
	protected String getBIPageName() {
		return "店铺地图展示页面";
	}

	@Override
	protected String getBIPageClassName() {
	
		return "RestaurantMapActivity.java";
	}

}
