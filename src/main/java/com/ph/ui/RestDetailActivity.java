/*
 * Shows one restaurant's detail screen: a map with a marker, the name and address, a row of
 * feature labels, and two tabs holding a sign-in wall list and an activity list. onCreate reads
 * the store id and tab choice from the extras. initData then opens a loading dialog and asks
 * RestController for the store info. The reply comes back through onGetRestInfoResult, which
 * splits it into setRestSign, setRestSpec, setStoreInfo and setRestActivity. The sign list is
 * paged through shared state (signPageNo, isLoading, signList) touched by onRefresh, onLoadMore,
 * onGetRestSignList and setRestSign. Most navigation runs a JavaScript call through
 * CordovaApp.CAPP.loadCustUrl, then brings CordovaApp to the front and finishes this activity.
 */
package com.ph.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.ph.CordovaApp;
import com.ph.R;
import com.ph.controller.rest.RestController;
import com.ph.controller.rest.RestControllerCallback;
import com.ph.controller.rest.RestControllerInterface;
import com.ph.controller.user.UserController;
import com.ph.controller.user.UserControllerCallback;
import com.ph.controller.user.UserControllerInterface;
import com.ph.ui.adapter.RestActAdapter;
import com.ph.ui.adapter.RestSignAdapter;
import com.ph.util.DateUtil;
import com.yek.android.tools.GetPhoneState;
import com.ph.util.SystemBarTintManager;
import com.ph.view.CustHorizontalScrollView;
import com.ph.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the RestController and UserController replies through the callback interfaces it
 * implements, and the pull-to-refresh events of the sign list as its IXListViewListener.
 */
public class RestDetailActivity extends FragmentActivity implements
		View.OnClickListener, Handler.Callback, RestControllerCallback,XListView.IXListViewListener,UserControllerCallback {

	private AMap aMap;
	private MapView mapView;
	private Handler handler;
	private DisplayMetrics dm;
	private ImageView iv_more, indicator;
	private RadioButton rb_sign;
	private Button btn_sign;
	private RadioGroup rg;
	private TextView tv_showroute,tv_addr;

	private RestSignAdapter restSignAdapter;
	private List<Map<String, String>> signList = new ArrayList<Map<String, String>>();

	protected SystemBarTintManager mTintManager;
	private Bundle bundle;
	private RestControllerInterface rController;

	private CustHorizontalScrollView hsv;
	private ImageView iv_scarrow,iv_signPrize;
	private TextView tv_specs, tv_title;
	/**
	 * Stays null when the intent has no extras, and is "0" when the extras lack "restId"; every
	 * controller request and JavaScript call passes it as is.
	 */
	private String storeId;
	/**
	 * Set only by setStoreInfo from the "la"/"lo" fields, and read by addMapMarker and the route
	 * click handler.
	 */
	private LatLng restPoi;
	private SharedPreferences sp_user;
	private XListView lv_sign, lv_act;
	/**
	 * Filled with view_sign and view_act, neither of which is assigned anywhere in this class.
	 */
	private List<View> views;
	private View view_menu, view_sign, view_act;
	private PopupWindow pw_menu;
	private ImageView iv_msghint,iv_cardhint;

	/**
	 * Next sign-list page to request. It starts at 1, is reset to 1 by onRefresh and goes up by
	 * one each time setRestSign receives a page.
	 */
	private int signPageNo = 1;
	private boolean isLoading = false;
	/**
	 * Total sign-in count as the server sent it. setRestSign parses it to decide whether paging is
	 * needed, and the route screen receives it.
	 */
	private String signCount = "0";
	private String showSign = "1";//默认显示签到
	private String storeName = "";
	/**
	 * "0" lets goSign go ahead. Any other value from storeInfo makes goSign show a too-far dialog
	 * instead. It stays "0" until setStoreInfo overwrites it.
	 */
	private String signCheck = "0";
	private Dialog dialog_loading;
	private LinearLayout ll_cover;
	private UserControllerInterface uController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restdetail);
		// FLAG_TRANSLUCENT_STATUS exists only from API 19, matching the @TargetApi(19) on
		// setTranslucentStatus.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarDarkMode(true, this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.statusbartint);
		sp_user = getSharedPreferences("userinfo", MODE_PRIVATE);
		dm = getResources().getDisplayMetrics();
		bundle = getIntent().getExtras();
		rController = new RestController(this);
		uController = new UserController(this);
		handler = new Handler(this);
		mapView = (MapView) findViewById(R.id.map_view);
		// The AMap MapView must receive each lifecycle call, starting here, to hold map state;
		// onResume, onPause, onSaveInstanceState and onDestroy forward the rest.
		mapView.onCreate(savedInstanceState);

		// With no extras at all, showSign keeps its field default "1" (sign tab). With extras that
		// lack the key, it becomes "0" and the activity tab is picked.
		if (bundle != null) {
			storeId = bundle.containsKey("restId") ? bundle.getString("restId")
					: "0";
			showSign = bundle.containsKey("showSign") ? bundle
					.getString("showSign") : "0";
		}
		// initView comes first because it creates the loading dialog that initData shows. init
		// then builds the map from the MapView created above.
		initView();
		init();
	}

	/**
	 * Sets or clears only the translucent-status bit in the window flags, leaving the other flags
	 * as they were.
	 */
	@TargetApi(19)
	protected void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	private void initView() {
		initLoadingDialog();
		lv_sign = (XListView) findViewById(R.id.list_sign);
		lv_act = (XListView) findViewById(R.id.list_act);
		
		// Only the sign list pages. The activity list below has load-more turned off, so its
		// listener does nothing on onLoadMore.
		lv_sign.setXListViewListener(this);
		lv_sign.setPullLoadEnable(true);
		
		lv_act.setPullLoadEnable(false);
		lv_act.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Pull-to-refresh on the activity list requests the list again, and
				// onGetRestActList rebuilds its adapter.
				rController.getRestActList(storeId);
			}
			
			@Override
			public void onLoadMore() {}
		});
		
		views = new ArrayList<View>();
		views.add(view_sign);
		views.add(view_act);

		btn_sign = (Button) findViewById(R.id.btn_sign);
		iv_signPrize = (ImageView) findViewById(R.id.iv_signPrize);
		
		ll_cover = (LinearLayout) findViewById(R.id.ll_cover);
		hsv = (CustHorizontalScrollView) findViewById(R.id.hsv);
		iv_scarrow = (ImageView) findViewById(R.id.iv_scarrow);
		tv_addr = (TextView) findViewById(R.id.tv_addr);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_specs = (TextView) findViewById(R.id.tv_specs);
		tv_showroute = (TextView) findViewById(R.id.tv_showroute);
		rg = (RadioGroup) findViewById(R.id.rg);
		iv_more = (ImageView) findViewById(R.id.iv_more);
		indicator = (ImageView) findViewById(R.id.indicator);
		rb_sign = (RadioButton) findViewById(R.id.rb_sign);
		// The indicator width is only known after layout, hence the 300 ms delay. The x centres it
		// under the first of two equal tabs: with widthPixels 1080 and an indicator 60 px wide, x
		// = 270 - 30 = 240.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				float x = dm.widthPixels / 4
						- indicator.getWidth() / 2;

				indicator.setX(x);
			}
		}, 300L);

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup rg, int checkedid) {

				// Finds the position of the checked child, so the switch works on tab order rather
				// than view ids.
				for (int i = 0; i < rg.getChildCount(); i++) {
					if (rg.getChildAt(i).getId() == checkedid) {
						TranslateAnimation anim = null;
						switch (i) {
						case 1:

							// Moves the indicator half a screen to the right from where it sits
							// (540 px on a 1080 px screen). setFillAfter keeps it there once the
							// animation ends, because setX is not changed.
							anim = new TranslateAnimation(0,
									dm.widthPixels / 2, 0, 0);
							anim.setFillAfter(true);
							anim.setInterpolator(new LinearInterpolator());
							anim.setDuration(300);
							indicator.startAnimation(anim);
							lv_act.setVisibility(View.VISIBLE);
							lv_sign.setVisibility(View.GONE);
							showSign = "0";
							break;

						case 0:
							// Starts the slide back from half a screen minus half the indicator
							// width and ends at the position set by setX, undoing the fill-after
							// offset.
							anim = new TranslateAnimation(
									(dm.widthPixels / 2 - indicator.getWidth() / 2),
									0, 0, 0);
							anim.setFillAfter(true);
							anim.setInterpolator(new LinearInterpolator());
							anim.setDuration(300);
							indicator.startAnimation(anim);
							lv_act.setVisibility(View.GONE);
							lv_sign.setVisibility(View.VISIBLE);
							showSign = "1";
							break;
						}
					}
				}
			}
		});
		// When the caller asked for the activity tab, the last RadioGroup child is checked after
		// 500 ms. This runs the listener above, which switches the lists and sets showSign back to
		// "0".
		if(showSign.equalsIgnoreCase("0")){
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					View rb = rg.getChildAt(rg.getChildCount()-1);
					rg.check(rb.getId());
				}
			}, 500);
		}
		
		initMenu();
		initData();
	}
	
	/**
	 * Builds the centred loading dialog once. Touching outside does not cancel it;
	 * onGetRestInfoResult dismisses it.
	 */
	private void initLoadingDialog() {
		dialog_loading = new Dialog(this, R.style.tranparentWindowStyle);

		dialog_loading.setContentView(R.layout.view_loading);
		Window window = dialog_loading.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		dialog_loading.onWindowAttributesChanged(wl);
		dialog_loading.setCanceledOnTouchOutside(false);
	}

	private void initMenu() {
		view_menu = getLayoutInflater().inflate(R.layout.view_popmenu, null,
				false);
		// The side menu is four fifths of the screen wide and full height; on a 1080 px screen
		// that is 864 px. The last argument makes the popup focusable, so it receives key events.
		pw_menu = new PopupWindow(view_menu, dm.widthPixels * 4 / 5,
				dm.heightPixels, true);
		pw_menu.setAnimationStyle(R.style.pop_side_menu);// 设置动画
		// A non-null background lets setOutsideTouchable dismiss the popup on touches outside it.
		pw_menu.setBackgroundDrawable(new BitmapDrawable());
		pw_menu.setOutsideTouchable(true);

		pw_menu.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// ll_cover is shown whenever the menu opens (onKeyDown, showMenu) and hidden here
				// on every kind of dismissal.
				ll_cover.setVisibility(View.GONE);
			}
		});

		LinearLayout tv_index = (LinearLayout) view_menu
				.findViewById(R.id.menu_tv_index);
		LinearLayout tv_msg = (LinearLayout) view_menu
				.findViewById(R.id.menu_tv_msg);
		LinearLayout tv_card = (LinearLayout) view_menu
				.findViewById(R.id.menu_tv_card);
		LinearLayout tv_menu = (LinearLayout) view_menu
				.findViewById(R.id.menu_tv_menu);
		TextView tv_search = (TextView) view_menu
				.findViewById(R.id.menu_tv_search);
		TextView tv_pcenter = (TextView) view_menu.findViewById(R.id.menu_tv_pcenter);
		TextView tv_foodCard = (TextView) view_menu.findViewById(R.id.menu_tv_foodCard);
		iv_msghint = (ImageView) view_menu.findViewById(R.id.hint_msg);
		iv_cardhint = (ImageView) view_menu.findViewById(R.id.hint_card);

		MenuClickListener menuClickListener = new MenuClickListener();
		tv_index.setOnClickListener(menuClickListener);
		tv_msg.setOnClickListener(menuClickListener);
		tv_card.setOnClickListener(menuClickListener);
		tv_menu.setOnClickListener(menuClickListener);
		tv_search.setOnClickListener(menuClickListener);
		tv_pcenter.setOnClickListener(menuClickListener);
		tv_foodCard.setOnClickListener(menuClickListener);
		
		
		view_menu.setFocusableInTouchMode(true);
		// While the focusable popup is open, the menu key reaches this view rather than onKeyDown,
		// so the same key closes it. Returning false leaves the event unconsumed.
		view_menu.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if ((keyCode == KeyEvent.KEYCODE_MENU)
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
					if (pw_menu != null && pw_menu.isShowing()) {
						pw_menu.dismiss();
					}
				}
				return false;
			}
		});
		// Logged-in users are looked up by stored user id and guests by the device MAC address.
		// onGetUnreadMsg receives the reply and sets the two hint dots inside this menu.
		boolean isloged = sp_user.getBoolean("isloged", false);
		if (isloged) {
			uController.getUnreadMsg(sp_user.getString("userId",""), null);
		} else {
			uController.getUnreadMsg(null, GetPhoneState.getLocalMacAddress(this));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_MENU)) {
			if (pw_menu != null && !pw_menu.isShowing()) {
				// The y offset lifts the popup about 8 dp over the button: with density 3, 8 * 3 -
				// 0.5 = 23.5 truncates to 23, so y = -23.
				pw_menu.showAsDropDown(iv_more, 1, -(int) (8 * dm.density - 0.5f));
				ll_cover.setVisibility(View.VISIBLE);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Needs initMenu to have run, since pw_menu is used without a null check; unlike onKeyDown it
	 * does not check whether the menu is already showing.
	 */
	public void showMenu(View v) {
		pw_menu.showAsDropDown(iv_more, 1, -(int) (8 * dm.density - 0.5f));
		ll_cover.setVisibility(View.VISIBLE);
	}

	/**
	 * Stored coordinates default to "0". getRestInfo takes longitude before latitude, the reverse
	 * of the order in which they are read here.
	 */
	private void initData() {
		dialog_loading.show();
		SharedPreferences sp = getSharedPreferences("userinfo",
				MODE_PRIVATE);
		String lat_s = sp.getString("lat", "0");
		String lng_s = sp.getString("lng", "0");
		rController.getRestInfo(storeId,lng_s,lat_s);
	}

	private void addMapMarker() {
		// Centres the camera on the restaurant, then zooms to 16, wider than the zoom of 18 that
		// init uses for the user's own position.
		CameraUpdateFactory cf = new CameraUpdateFactory();
		aMap.animateCamera(cf.newLatLng(restPoi));
		aMap.animateCamera(cf.zoomTo(16));

		MarkerOptions markerOptions = new MarkerOptions();
		// An anchor of 0.5, 0.5 puts the centre of the marker icon on restPoi rather than its
		// bottom edge.
		markerOptions.anchor(0.5f, 0.5f);
		markerOptions.position(restPoi);
		
		aMap.addMarker(markerOptions);
	}

	/**
	 * Reuses the map if it already exists. It then centres on the user's stored position, and the
	 * reply in setStoreInfo later moves the camera to the restaurant. Defaults of "0" parse to
	 * 0.0, 0.0.
	 */
	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.getUiSettings().setZoomControlsEnabled(false);
			aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

				@Override
				public void onCameraChangeFinish(CameraPosition cameraPosition) {
				}

				@Override
				public void onCameraChange(CameraPosition arg0) {
				}
			});
		}
		aMap.getUiSettings().setScaleControlsEnabled(false);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		SharedPreferences sp = getSharedPreferences("userinfo",
				MODE_PRIVATE);
		String lat = sp.getString("lat", "0");
		String lng = sp.getString("lng", "0");
		CameraUpdateFactory cf = new CameraUpdateFactory();
		LatLng latLng = new LatLng(Double.parseDouble(lat),
				Double.parseDouble(lng));
		aMap.animateCamera(cf.newLatLng(latLng));
		aMap.animateCamera(cf.zoomTo(18));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Clearing the reference makes a store-info reply that arrives after destruction skip the
		// dismiss in onGetRestInfoResult.
		dialog_loading = null;
	}

	@Override
	public boolean handleMessage(Message arg0) {
		// Returning false lets the Handler run its own handling; the delayed Runnables posted on
		// this handler run without passing through here.
		return false;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	public void onGetRestInfoResult(JSONObject result) {
		// The dialog is dismissed before the null check, so it closes even when the request failed
		// and result is null.
		if(dialog_loading != null){
			dialog_loading.dismiss();
		}
		if(result != null){
			try {
				// A missing flag counts as "0". Only "1" sets the direct sign-in label and hides
				// the prize icon; any other value sets the prize label and shows the icon.
				String getSignPrize = result.has("getSignPrize")?result.getString("getSignPrize"):"0";
				if(getSignPrize.equalsIgnoreCase("1")){
					btn_sign.setText("立即签到");
					iv_signPrize.setVisibility(View.INVISIBLE);
				}else{
					btn_sign.setText("签到有礼");
					iv_signPrize.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			//签到墙信息
			if(result.has("signInfo")){
				try {
					JSONObject object = result.getJSONObject("signInfo");
					signCount = object.getString("signCount");
					rb_sign.setText("签到墙  "+signCount+"人已签");
					JSONArray array = object.getJSONArray("signList");
					List<Map<String,String>> list = new ArrayList<Map<String,String>>();
					for(int i=0;i<array.length();i++){
						Map<String, String> map = new HashMap<String, String>();
						// Each array element is flattened into a map of its keys to their string
						// values. A non-string value is stored through getString, so a number 5
						// becomes "5".
						JSONObject job = (JSONObject) array.opt(i);
						Iterator<?> keys = job.keys();
						while(keys.hasNext()){
							String key_s = (String) keys.next();
							String value_s = job.getString(key_s);
							map.put(key_s, value_s);
						}
						list.add(map);
					}
					setRestSign(list);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			//特色图标
			if(result.has("iconListInfo")){
				try {
					List<Map<String,String>> list = new ArrayList<Map<String,String>>();
					JSONArray array = result.getJSONArray("iconListInfo");
					for(int i=0;i<array.length();i++){
						Map<String, String> map = new HashMap<String, String>();
						JSONObject job = (JSONObject) array.opt(i);
						Iterator<?> keys = job.keys();
						while(keys.hasNext()){
							String key_s = (String) keys.next();
							String value_s = job.getString(key_s);
							map.put(key_s, value_s);
						}
						list.add(map);
					}
					setRestSpec(list);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			//详细信息
			if(result.has("storeInfo")){
				try {
					JSONObject storeInfo = result.getJSONObject("storeInfo");
					Iterator<?> keys = storeInfo.keys();
					Map<String,String> storeInfoMap = new HashMap<String,String>();
					while(keys.hasNext()){
						String key_s = (String) keys.next();
						String value_s = storeInfo.getString(key_s);
						storeInfoMap.put(key_s, value_s);
					}
					setStoreInfo(storeInfoMap);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			//最新活动
			if(result.has("activityListInfo")){
				try {
					List<Map<String,String>> list = new ArrayList<Map<String,String>>();
					JSONArray activityListInfo = result.getJSONArray("activityListInfo");
					for(int i=0;i<activityListInfo.length();i++){
						Map<String, String> map = new HashMap<String, String>();
						JSONObject job = (JSONObject) activityListInfo.opt(i);
						Iterator<?> keys = job.keys();
						while(keys.hasNext()){
							String key_s = (String) keys.next();
							String value_s = job.getString(key_s);
							map.put(key_s, value_s);
						}
						list.add(map);
					}
					setRestActivity(list);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * Page 1 (first load or refresh) or a missing adapter gets a new adapter built on the page
	 * just received. Later pages replace the adapter's data with the whole accumulated signList.
	 * Each page is appended to signList first, so after page 2 it holds pages 1 and 2.
	 */
	private void setRestSign(List<Map<String, String>> list) {
		signList.addAll(list);
		if(restSignAdapter == null || signPageNo == 1){
			restSignAdapter = new RestSignAdapter(list, this);
			lv_sign.setAdapter(restSignAdapter);
			int sCount = 0;
			try {
				sCount = Integer.parseInt(signCount);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// With ten or fewer sign-ins everything fits on page 1, so pull-to-load is turned off.
			// For example "7" turns it off and "25" leaves it on. A count that does not parse
			// stays 0 and also turns it off.
			if(signPageNo == 1 && sCount<=10){
				lv_sign.setPullLoadEnable(false);
			}
		}else{
			restSignAdapter.setData(signList);
			restSignAdapter.notifyDataSetChanged();
		}
		lv_sign.setRefreshTime(DateUtil.getCurrentTime("HH:mm:ss"));
		// The page number advances only after a page has been delivered, and isLoading is
		// cleared here too.
		signPageNo ++;
		isLoading = false;
	}

	/**
	 * Each call makes a new adapter for the given list. The click listener keeps that same list,
	 * so item positions always match the list now shown.
	 */
	private void setRestActivity(final List<Map<String, String>> list) {
		lv_act.setAdapter(new RestActAdapter(list, this));
		lv_act.setRefreshTime(DateUtil.getCurrentTime("HH:mm:ss"));
		lv_act.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				// Positions from 1 upward are shifted down by one, so position 1 opens item 0.
				// Position 0 is left as is and also opens item 0.
				if(index >= 1){
					index = index - 1;
				}
				Map<String,String> map = 
						list.get(index);
				final String category =map.get("category");
				final String activityid = map.get("activityid");
				final String url = map.get("weburl");
				
				// A missing category, or any category other than "5" and "6", opens the activity
				// detail page in CordovaApp. Category "6" needs a login before opening the lottery
				// screen. Category "5" takes the else branch below and opens the same detail page
				// as the default.
				if(category == null || (!category.equalsIgnoreCase("5") && !category.equalsIgnoreCase("6"))){
					// Ids and the store name pass through jsString, so quotes inside them cannot
					// break the built JavaScript call.
					CordovaApp.CAPP.loadCustUrl("javascript:goActivityDetail("+jsString(storeId)+","+jsString(activityid)+",{'needBackSign':'YES','showSign':'0'},"+jsString(RestDetailActivity.this.storeName)+")");
					Intent forwarIntent = new Intent(RestDetailActivity.this,CordovaApp.class);
					// REORDER_TO_FRONT brings an existing CordovaApp instance forward instead of
					// starting a new one. This activity then finishes, so going back does not
					// return here.
					forwarIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(forwarIntent);
					finish();
				}else{
					boolean isloged = sp_user.getBoolean("isloged", false);
					if (category.equalsIgnoreCase("6")) {//抽奖
						if(isloged){
							Intent intent = new Intent();
							intent.setClass(RestDetailActivity.this, LotterActivity.class);
							intent.putExtra("url", url);
							intent.putExtra("activityId", activityid);
							intent.putExtra("storeId", storeId);
							startActivity(intent);
						}else{
							AlertDialog.Builder builder = new AlertDialog.Builder(RestDetailActivity.this);
				    		builder.setTitle("温馨提示");
				    		builder.setMessage("请登录后再抽奖");
				    		builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
				    			public void onClick(DialogInterface dialog, int arg1) {
				    				// Opens the user centre in the web app and finishes this
				    				// activity, but does not bring CordovaApp to the front itself.
				    				CordovaApp.CAPP.loadCustUrl("javascript:goUserCenter({'needBackSign':'YES'})");
				    				dialog.dismiss();
				    				finish();
				    			}
				    		});
				    		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				    			public void onClick(DialogInterface dialog, int arg1) {
				    				dialog.dismiss();
				    			}
				    		});
				    		AlertDialog dialog = builder.create();
				    		dialog.show();
			    		
						}
					}else{
						CordovaApp.CAPP.loadCustUrl("javascript:goActivityDetail("+jsString(storeId)+","+jsString(activityid)+",{'needBackSign':'YES','showSign':'0'},"+jsString(RestDetailActivity.this.storeName)+")");
						Intent forwarIntent = new Intent(RestDetailActivity.this,CordovaApp.class);
						forwarIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(forwarIntent);
						finish();
					}
				}
			}
		});
	}

	/**
	 * JSONObject.quote wraps the text in double quotes and escapes special characters.
	 * String.valueOf turns null into the text null, so a null id gives the quoted string "null".
	 */
	private static String jsString(String value) {
		return JSONObject.quote(String.valueOf(value));
	}

	@Override
	public void onGetAppVersionResult(JSONObject result) {

	}

	@SuppressLint("NewApi")
	private void setRestSpec(List<Map<String, String>> list) {

		// Each feature name gets a space on both sides, so names A and B give " A  B ".
		StringBuffer sb = new StringBuffer();
		for (Map<String, String> map : list) {
			sb.append(" " + map.get("name") + " ");
		}
		tv_specs.setText(sb.toString());
		// The 500 ms delay lets the new text be laid out before its width is measured. The arrow
		// shows only when the text is wider than the scroll view. The border listener hides it at
		// the right edge and shows it again anywhere else.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				int width = hsv.getWidth();
				int swidth = tv_specs.getWidth();
				if (swidth > width) {
					iv_scarrow.setVisibility(View.VISIBLE);
				} else {
					iv_scarrow.setVisibility(View.INVISIBLE);
				}
				hsv.setOnBorderListener(new CustHorizontalScrollView.OnBorderListener() {

					@Override
					public void onLeft() {
						iv_scarrow.setVisibility(View.VISIBLE);
					}

					@Override
					public void onCenter() {
						iv_scarrow.setVisibility(View.VISIBLE);
					}

					@Override
					public void onRight() {
						iv_scarrow.setVisibility(View.INVISIBLE);
					}

				});
			}
		}, 500L);

	}

	private void setStoreInfo(final Map<String, String> map) {

		// storeName is kept in a field because goSign and the activity click handler send it to
		// the web page later.
		storeName = map.get("name");
		
		tv_title.setText(storeName);
		tv_addr.setText(map.get("address"));
		
		signCheck = map.get("signCheck");
		String lng = map.get("lo");
		String lat = map.get("la");
		// The server gives latitude as "la" and longitude as "lo". restPoi must be set before
		// addMapMarker and before the route click handler reads it.
		restPoi = new LatLng(Double.parseDouble(lat),
				Double.parseDouble(lng));
		
		tv_showroute.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Bundle bundle = new Bundle();
				bundle.putDouble("lat", restPoi.latitude);
				bundle.putDouble("lng", restPoi.longitude);
				bundle.putString("storeName", map.get("name"));
				bundle.putString("storeAddr", map.get("address"));
				bundle.putString("distance", map.get("dis"));
				// The route screen gets the sign count held at click time, not the one held when
				// this listener was set.
				bundle.putString("signCount", signCount);
				
				Intent i = new Intent(RestDetailActivity.this,RouteLineActivity.class);
				i.putExtras(bundle);
				startActivity(i);
			}
		});
		
		// Any exception from moving the camera or adding the marker is printed and swallowed, so
		// the info already shown stays on screen.
		try {
			addMapMarker();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onGetRestActList(JSONObject result) {
		// Stops the refresh spinner before parsing, so it stops even for a null or failed reply.
		lv_act.stopRefresh();
		if(result != null){
			if(result.has("activity")){
				try {
					JSONArray  array= result.getJSONArray("activity");
					
					List<Map<String, String>> list = new ArrayList<Map<String,String>>();
					for(int i=0;i<array.length();i++){
						Map<String, String> map = new HashMap<String, String>();
						JSONObject job = (JSONObject) array.opt(i);
						Iterator<?> keys = job.keys();
						while(keys.hasNext()){
							String key_s = (String) keys.next();
							String value_s = job.getString(key_s);
							map.put(key_s, value_s);
						}
						list.add(map);
					}
					setRestActivity(list);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onGetRestSignList(JSONObject result) {
		// Clears both spinners and isLoading before parsing, so a failed or empty reply still lets
		// the next load-more request go out.
		lv_sign.stopRefresh();
		lv_sign.stopLoadMore();
		isLoading = false;
		if(result != null){
			if(result.has("signData")){
				try {
					// The page is read from signData.signList. signPageNo is advanced only through
					// setRestSign, so an empty page leaves the page number unchanged.
					JSONArray  array= result.getJSONObject("signData").getJSONArray("signList");
					if(array!=null&& array.length() > 0){
						List<Map<String, String>> list = new ArrayList<Map<String,String>>();
						for(int i=0;i<array.length();i++){
							Map<String, String> map = new HashMap<String, String>();
							JSONObject job = (JSONObject) array.opt(i);
							Iterator<?> keys = job.keys();
							while(keys.hasNext()){
								String key_s = (String) keys.next();
								String value_s = job.getString(key_s);
								map.put(key_s, value_s);
							}
							list.add(map);
						}
						setRestSign(list);
					}else{
						// An empty page after the first one means every sign-in has loaded, so
						// load-more is turned off. An empty first page just leaves the list as it
						// is.
						if(signPageNo >1){
							Toast.makeText(this, "数据已全部加载完", Toast.LENGTH_SHORT).show();
							lv_sign.setPullLoadEnable(false);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		// Going back to page 1 makes the next setRestSign build a fresh adapter. Clearing signList
		// first keeps the old rows out of the count, and load-more is turned on again in case an
		// earlier empty page had turned it off.
		signPageNo =1;
		signList.clear();
		lv_sign.setPullLoadEnable(true);
		rController.getRestSignList(storeId, signPageNo+"");
	}


	@Override
	public void onLoadMore() {

		// isLoading blocks a second request for the same page until its reply arrives.
		if (!isLoading) {
			rController.getRestSignList(storeId, signPageNo+"");
			isLoading = true;
		}

	}

	@Override
	public void onThirdLog(JSONObject result, String isaccept) {
		
	}

	@Override
	public void onUpdateSourceStatus(JSONObject result, String status) {
		
	}

	public void goMoreRest(View v){
		// The script call goes out first; CordovaApp is brought to the front 500 ms later, and
		// then this activity finishes.
		CordovaApp.CAPP.loadCustUrl("javascript:goMoreRes({'needBackSign':'YES'},'更多餐厅')");

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent forwarIntent = new Intent(RestDetailActivity.this,CordovaApp.class);
				forwarIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(forwarIntent);
				finish();
			}
		}, 500L);
	}
	
	/**
	 * Unlike goMoreRest and goSign, this switches to CordovaApp right away with no delay.
	 */
	public void goMenu(View v){
		
		CordovaApp.CAPP.loadCustUrl("javascript:goMenuPage({'needBackSign':'YES'})");
		Intent forwarIntent = new Intent(RestDetailActivity.this,CordovaApp.class);
		forwarIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(forwarIntent);
		finish();
	}
	
	public void goSign(View v){
		// The "0" default means signing is tried before storeInfo has arrived. Logged-in users are
		// sent to the web sign page with the current tab in showSign, so the page knows which tab
		// to come back to.
		if(signCheck.equalsIgnoreCase("0")){
			boolean isloged = sp_user.getBoolean("isloged", false);
			if (isloged) {
				
				JSONObject shop = new JSONObject();
				try {
					shop.put("shop", storeName);
					shop.put("storeId", storeId);
					shop.put("needBackSign", "YES");
					shop.put("showSign", showSign);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The JSONObject's toString gives a JSON literal, which is spliced in as the
				// argument of the JavaScript call.
				CordovaApp.CAPP.loadCustUrl("javascript:goSignPage("+shop+")");
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						Intent forwarIntent = new Intent(RestDetailActivity.this,CordovaApp.class);
						forwarIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(forwarIntent);
						finish();
					}
				}, 500L);
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("温馨提示");
				builder.setMessage("需要登录才能完成签到哦，立即登录?");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						CordovaApp.CAPP.loadCustUrl("javascript:goUserCenter({'needBackSign':'YES'})");
						dialog.dismiss();
						finish();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("温馨提示");
			builder.setMessage("抱歉，您离此餐厅太远了，无法签到");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int arg1) {
					dialog.dismiss();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * Each menu entry runs a JavaScript navigation call in CordovaApp, then closes the popup and
	 * finishes this activity. It does not start CordovaApp itself, so this activity finishing is
	 * what uncovers the web app below it.
	 */
	private class MenuClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// A fresh object is used on each click, so the "flag" set for messages and for cards
			// never carries over between the two entries.
			JSONObject job = new JSONObject();

			switch (v.getId()) {
			case R.id.menu_tv_index:
				CordovaApp.CAPP.loadCustUrl("javascript:goHomePage()");
				break;
				
			case R.id.menu_tv_msg:
				try {
					job.put("flag", "myMessageMsg");
					job.put("needBackSign", "YES");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				CordovaApp.CAPP.loadCustUrl("javascript:goMessagePage("+job+")");
				break;
			case R.id.menu_tv_card:
				try {
					job.put("flag", "myMessageCards");
					job.put("needBackSign", "YES");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				CordovaApp.CAPP.loadCustUrl("javascript:goMessagePage("+job+")");
				break;
			case R.id.menu_tv_menu:
				CordovaApp.CAPP.loadCustUrl("javascript:goMenuPage({'needBackSign':'YES'})");
				break;
			case R.id.menu_tv_search:
				CordovaApp.CAPP.loadCustUrl("javascript:goMoreRes({'needBackSign':'YES'})");
				break;
			case R.id.menu_tv_pcenter:
				CordovaApp.CAPP.loadCustUrl("javascript:goUserCenter({'needBackSign':'YES'})");
				break;
			case R.id.menu_tv_foodCard:
				CordovaApp.CAPP.loadCustUrl("javascript:goFoodCard({'needBackSign':'YES'})");
				break;
			}
			pw_menu.dismiss();
			finish();
		}
	}

	@Override
	public void onSignDraw(JSONObject result) {
	}

	@Override
	public void onRestSign(JSONObject result) {
	}

	@Override
	public void onActivityShare(JSONObject result) {
	}

	/**
	 * Hints change only when "result" is "0". A flag of "1" shows a dot and any other value hides
	 * it. A missing key makes getString throw, which the catch prints, leaving the dots as they
	 * were.
	 */
	@Override
	public void onGetUnreadMsg(JSONObject result) {
		try {
			if(result != null){
	            String res = result.getString("result");
	            if(res.equalsIgnoreCase("0")){
	            	String msgUnreadFlag = result.getString("msgUnreadFlag");
	            	String cardsUnreadFlag = result.getString("cardsUnreadFlag");
	            	if(msgUnreadFlag.equalsIgnoreCase("1")){
	            		iv_msghint.setVisibility(View.VISIBLE);
	            	}else{
	            		iv_msghint.setVisibility(View.INVISIBLE);
	            	}
	            	
	            	if(cardsUnreadFlag.equalsIgnoreCase("1")){
	            		iv_cardhint.setVisibility(View.VISIBLE);
	            	}else{
	            		iv_cardhint.setVisibility(View.INVISIBLE);
	            	}
	            }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
