/*
 * Lists the stores that take part in an activity for one city, taking the city either from an AMap
 * location fix or from CityChooseActivity. process saves or restores the activity id and starts
 * location updates. A 12 s timer stops them through run. A store request is sent once, from
 * onResume, a location fix or a city pick. LocationTag and cityChooseBack keep those paths from
 * sending another request. initStores fills the list from the reply. The screen shares Constant
 * fields (CurrentCity, CityName, lat, lon, CurrentAddress) with the rest of the app.
 */
package com.ph;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.ph.adapter.StoreListShowAdapter;
import com.ph.bean.JoinStoreBean;
import com.ph.bean.SignStoreList;
import com.ph.common.Constant;
import com.ph.common.NetHeaderHelper;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.Utils;
import com.ph.nethelper.JoinStoreNetHelper;

import java.util.ArrayList;

public class JoinStoresActivity extends PizzaHutBaseActivity implements
		AMapLocationListener, Runnable {

	private LinearLayout cityChoose;
	private TextView currentCityName, back, addressHint;
	private LinearLayout noStoreHint;
	private ListView citylist;
	private LocationManagerProxy aMapLocManager = null;
	private AMapLocation aMapLocation;// 用于判断定位超时
	private Handler handler = new Handler();
	private StoreListShowAdapter adapter;
	/**
	 * Set once a city comes back from the chooser; after that, location fixes and onResume no
	 * longer send requests.
	 */
	private boolean cityChooseBack = false;
	/**
	 * Set once a store request has gone out, so later fixes or resumes don't send another.
	 */
	private boolean LocationTag = false;
	private ArrayList<SignStoreList> storelist = new ArrayList<SignStoreList>();
	private String mCityName = "";
	public String activityId = "";

	@Override
	protected void process(Bundle savedInstanceState) {
		cityChooseBack = false;
		LocationTag = false;
		// The query city starts as the app's current city until a fix or a chooser result
		// overwrites CityName.
		Constant.CityName = Constant.CurrentCity;
		activityId = getIntent().getStringExtra("activityId");
		// An id passed in the intent is persisted; without one, the last stored id is reused.
		if (activityId != null && !activityId.equals("")) {
			Utils.setCurrentActivityId(this, activityId);
		} else {
			activityId = Utils.getCurrentActivityId(this);
		}
		aMapLocManager = LocationManagerProxy.getInstance(this);
		// Requests fixes at most every 2000 ms or 10 m. This object is the listener, which is why
		// stopLocation passes it to removeUpdates.
		aMapLocManager.requestLocationUpdates("lbs",
				2000, 10, this);
		handler.postDelayed(this, 12000);// 设置超过12秒还没有定位到就停止定位
	}

	@Override
	protected void initPageView() {
		cityChoose = (LinearLayout) findViewById(R.id.joinstores_cityChoosell);
		currentCityName = (TextView) findViewById(R.id.joinstores_cityName);
		back = (TextView) findViewById(R.id.joinstores_back);
		citylist = (ListView) findViewById(R.id.joinstores_signlist);
		addressHint = (TextView) findViewById(R.id.joinstores_addressHint);
		noStoreHint = (LinearLayout) findViewById(R.id.joinstores_NoHint);
		addressHint.setVisibility(View.INVISIBLE);
		if (Constant.CurrentCity != null && !Constant.CurrentCity.equals("")) {
			currentCityName.setText(Constant.CurrentCity);
		}
	}

	@Override
	protected void initPageViewListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		cityChoose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(JoinStoresActivity.this, CityChooseActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivityForResult(intent, 1002);
			}
		});
		citylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("storeId", storelist.get(position).getStoreId());
				Utils.setCurrentStoreId(JoinStoresActivity.this,
						storelist.get(position).getStoreId());
				intent.putExtra("activityId", activityId);
				intent.putExtra("type", "3");
				intent.setClass(JoinStoresActivity.this,
						StoreDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_joinstores;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requests stores straight away when the current city is already known. A fix or a chooser
		// result that has already sent a request blocks this.
		if (Constant.CurrentCity != null && !Constant.CurrentCity.equals("")
				&& !cityChooseBack && !LocationTag) {
			LocationTag = true;
			requestNetData(new JoinStoreNetHelper(NetHeaderHelper.getInstance(), JoinStoresActivity.this));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Location stops whenever the screen leaves the foreground.
		stopLocation();
	}

	/**
	 * Replaces the list contents with the reply's stores. The adapter is built once around the
	 * same storelist object and afterwards only notified. An empty or null store array leaves the
	 * list empty and shows the no-store hint instead.
	 */
	public void initStores(JoinStoreBean date) {
		// Clears the list in place rather than replacing it, because the adapter holds this same
		// instance.
		storelist.removeAll(storelist);
		if (date.getCitySignStore().getStoreList() != null
				&& date.getCitySignStore().getStoreList().length > 0) {
			SignStoreList[] list = date.getCitySignStore()
					.getStoreList();
			for (int i = 0; i < list.length; i++) {
				storelist.add(list[i]);
			}
			if (adapter == null) {
				adapter = new StoreListShowAdapter(storelist, this);
				citylist.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
		if (storelist.size() <= 0) {
			noStoreHint.setVisibility(View.VISIBLE);
			citylist.setVisibility(View.GONE);
		} else {
			noStoreHint.setVisibility(View.GONE);
			citylist.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A null result leaves everything unchanged. A returned city marks cityChooseBack even when it
	 * is empty. Only a non-empty city triggers a request. onResume runs after this, and the flags
	 * stop it from sending a second request.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1002) {
			if (data != null) {
				cityChooseBack = true;
				mCityName = data.getStringExtra("city");
				Constant.CityName = mCityName;
				currentCityName.setText(Constant.CityName);
				if (mCityName != null && !mCityName.equals("")) {
					LocationTag = true;
					requestNetData(new JoinStoreNetHelper(NetHeaderHelper.getInstance(), JoinStoresActivity.this));
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLocationChanged(Location arg0) {

	}

	@Override
	public void onProviderDisabled(String arg0) {

	}

	@Override
	public void onProviderEnabled(String arg0) {

	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

	}

	/**
	 * Runs 12 s after process. It stops location only while the aMapLocation field is still null.
	 */
	@Override
	public void run() {
		if (aMapLocation == null) {
			stopLocation();// 销毁掉定位
		}
	}

	/**
	 * Stores the coordinates as strings and shows the address hint. The address comes from the
	 * "desc" extra with spaces removed; when it is missing, the hint says the position is
	 * unavailable.
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			Constant.lat = amapLocation.getLatitude() + "";
			Constant.lon = amapLocation.getLongitude() + "";
			String city = amapLocation.getCity();

			String address = "";
			Bundle locBundle = amapLocation.getExtras();
			if (locBundle != null) {
				address = locBundle.getString("desc");
			}
			if (address != null && !address.equals("")) {
				Constant.CurrentAddress = address.replace(" ", "");
			}
			if (Constant.CurrentAddress != null && !Constant.CurrentAddress.equals("")) {
				addressHint.setVisibility(View.VISIBLE);
				addressHint.setText("您的当前位置：" + Constant.CurrentAddress + "附近");
			} else {
				addressHint.setVisibility(View.VISIBLE);
				addressHint.setText("您的当前位置：暂时无法获取");
			}
			// Drops the city suffix character for display, so "上海市" becomes "上海". Names of length
			// one or null become the empty string.
			if (city != null && city.length() > 1) {
				city = city.replace("市", "");
				currentCityName.setText(city);
			} else {
				city = "";
			}
			// CurrentCity is only filled when empty, while CityName always follows the newest fix.
			if (Constant.CurrentCity == null || Constant.CurrentCity.equals("")) {
				Constant.CurrentCity = city;
			}
			Constant.CityName = city;
			mCityName = Constant.CityName;
			if (!cityChooseBack && !LocationTag) {
				LocationTag = true;
				requestNetData(new JoinStoreNetHelper(NetHeaderHelper.getInstance(), JoinStoresActivity.this));
			}
		}
	}

	/**
	 * 销毁定位
	 */
	private void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}

	@Override
	protected String getBIPageName() {
		return "参与餐厅页面";
	}

	@Override
	protected String getBIPageClassName() {
		return "JoinStoresActivity.java";
	}
}
