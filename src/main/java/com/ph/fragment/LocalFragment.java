/*
 * Shows the check-in store screen. It locates the device with AMap location updates, then loads
 * the city's stores sorted by distance or popularity, shown both as a pull-to-refresh list and as
 * map markers. Location callbacks write the coordinates and city into Constant and post message
 * codes 1000 to 1002 to a Handler, which asks the user to open location settings, picks the sort
 * tab, or starts a store request through LocalStoreListNetHelper. initDate applies each result: a
 * footer load appends a page, and anything else replaces the list, the markers and the camera
 * bounds. Each marker stores its index into storelist, which render reads to fill the info window.
 */
package com.ph.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.ixlavik.yumdemo.HomePageActivity;
import com.ph.ActivityDetailActivity;
import com.ph.CarePizzaHutActivity;
import com.ph.CityChooseActivity;
import com.ph.FragmentIndexActivity;
import com.ph.NewestSingleShowActivity;
import com.ph.QuestionResponseActivity;
import com.ph.R;
import com.ph.SearchStoreActivity;
import com.ph.ShowBigImageActivity;
import com.ph.StoreDetailActivity;
import com.ph.ViewWebContextActivity;
import com.ph.bean.SignActivityBean;
import com.ph.bean.SignMessages;
import com.ph.bean.SignStoreList;
import com.ph.bean.StoreActivityIcons;
import com.ph.common.Constant;
import com.ph.common.LocationUtils;
import com.ph.common.NetHeaderHelper;
import com.ph.common.Utils;
import com.ph.fragment.adapter.LocalStoreListAdapter;
import com.ph.fragment.nethelper.LocalStoreListNetHelper;
import com.ph.views.MyListView;
import com.ph.views.NewPullRefreshView;

import java.util.ArrayList;

/**
 * 签到必胜客页面
 */
public class LocalFragment extends PizzaHutBaseFragment implements
		NewPullRefreshView.OnFooterRefreshListener, NewPullRefreshView.OnHeaderRefreshListener,
		AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener,
		LocationSource, AMap.InfoWindowAdapter, AMapLocationListener, Runnable {
	// 高德地图
	public MapView mMapView;
	/**
	 * Reused for every marker in addMarkersToMap; each iteration replaces it with a fresh
	 * MarkerOptions before adding.
	 */
	private MarkerOptions markerOption;
	/**
	 * Set by activate and cleared by deactivate; while non-null, fixes are forwarded to it so the
	 * map's location layer follows the device.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private TextView currentCityName;
	private TextView addressDetail;
	private RelativeLayout addressHintRl;
	private RelativeLayout chooseCity;
	/**
	 * Fetched once in init; clearMarks and the marker methods check or assume it is non-null.
	 */
	private AMap aMap;
	/**
	 * Shared holder that render rebinds to each newly inflated info window, so initImgs always
	 * writes into the window rendered most recently.
	 */
	private ViewHolder holder;
	public static final String mStrKey = "YOUR_MAP_KEY";
	private TextView orderByDis;
	private TextView orderByPel;
	/**
	 * "0" sorts by distance and "1" by popularity; the two sort tabs and handler code 1002 switch
	 * it and restyle both tabs to match.
	 */
	public String type = "0";// 0表示按距离附近
	/**
	 * Set when the sort or the city changes, so the next refresh in initDate drops the old list
	 * and markers; initDate resets it to false at the end.
	 */
	private boolean typeChanged = false;
	public String cityName = "";
	private RelativeLayout noStoreHintRL;
	// 近期签到必胜客
	private RelativeLayout nearStoreHintRL;
	private ListView nearListView;

	private TextView mLieBiao;
	/**
	 * False between onPause and onPageResume; while false the handler ignores every message and
	 * initDate applies nothing.
	 */
	private boolean isLiving = true;
	/**
	 * String form of pageTag; both are reset to 1 together and advanced together in
	 * onFooterRefresh.
	 */
	public String page = "1";
	public int pageTag = 1;
	public String pageSize = "10";// 每页显示的记录数
	/**
	 * Backs both list adapters and is the list that marker objects index into, so markers must be
	 * added before the stores are appended.
	 */
	private ArrayList<SignStoreList> storelist;
	public MyListView mListView;
	// 标题部分
	private RelativeLayout titleHintRl;
	private RelativeLayout mapRl;
	private RelativeLayout listRl;
	private RelativeLayout mapHint;// 无数据时的地图
	/**
	 * Adapter for the recently checked-in stores shown in nearListView when the city has no store
	 * of its own.
	 */
	private LocalStoreListAdapter nearAdapter;// 无门店时的
	/**
	 * Collects every marker point across pages so the camera can frame them all; initDate replaces
	 * it with an empty builder when a result replaces the list.
	 */
	private LatLngBounds.Builder boundsBuidler;
	// 定位
	public String mLatitude = "";
	public String mLongitude = "";
	/**
	 * Last fix as a map point; the list/map toggle shows the real map instead of the hint picture
	 * once this or a store list exists.
	 */
	private LatLng currentPoint;
	private TextView txthint;

	// 滚动广告条
	private SignMessages[] titlelist;
	private LocalStoreListAdapter adapter;
	private Button retry;
	private NewPullRefreshView refreshView;
	/**
	 * 1 while a footer (load more) request is pending, 0 otherwise; initDate uses it to choose
	 * between appending and replacing.
	 */
	private int refreshTag = 0;// 用于记录是点了刷新，还是下拉加载
	public boolean hasDate = false;

	private ImageView mNews;
	private ImageView search;
	/**
	 * Stays null until the first AMap fix arrives; the 30-second timeout in run only stops
	 * location while it is still null.
	 */
	private AMapLocation aMapLocation;
	private int MationTag = 0;// 用于记录点的热活动
	/**
	 * Index into titlelist of the banner message currently shown and opened on click.
	 */
	private int MationTagCount = 0;
	/**
	 * True once a store request has been started from a known location; it stops the handler from
	 * starting a second request and suppresses the location-settings prompt.
	 */
	private boolean LocationTag = false;
	// 定位管理对象
	private LocationManagerProxy aMapLocManager = null;
	ProgressDialog pdbar;
	/**
	 * Runs this fragment's run method 30 seconds after location updates start, as the timeout for
	 * getting a first fix.
	 */
	private Handler LocationFaildHandler = new Handler();
	/**
	 * Static, so the list (0) or map (1) choice is kept for every instance of this fragment and
	 * reapplied when results arrive.
	 */
	private static int PageShowTag = 0;
	private AnimationDrawable frameanim;

	/**
	 * Set on the banner runnable's first run; the callers that stop the rotation only remove
	 * callbacks once it is true.
	 */
	private boolean runningTag = false;
	private boolean refreshViewTouchTag = false;// true表示进行了上下拉动作
	/**
	 * Static flag consumed in onPageResume: when true and a list is already shown, the page
	 * reloads for Constant.LocalChooseCityName.
	 */
	public static boolean cityChangeTag = false;

	/**
	 * 获取网络状态
	 * 
	 * @return true/false
	 */
	public boolean hasNet() {
		// Reports the active network's isAvailable state, and false when the system has no active
		// network at all.
		ConnectivityManager connectivityManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			return mNetworkInfo.isAvailable();
		}
		return false;

	}
	/**
	 * Advances the banner every 5 seconds and reposts itself, so it keeps running until
	 * removeCallbacks; with 3 messages and index 2 the next index wraps to 0. While the list is
	 * being scrolled, or with a single message, the text stays as it is but the runnable still
	 * reschedules.
	 */
	private Runnable hintTxtRunnable = new Runnable() {

		@Override
		public void run() {
			runningTag = true;
			if (!refreshViewTouchTag) {
				if (titlelist != null && titlelist.length > 1) {
					if (MationTagCount < titlelist.length - 1) {
						MationTagCount = MationTagCount + 1;
					} else {
						MationTagCount = 0;
					}
					MationTag = 0;
					txthint.setText(titlelist[MationTagCount].getMessage());
				}
			}
			myhandler.postDelayed(hintTxtRunnable, 5000);
		}

	};
	/**
	 * Only schedules hintTxtRunnable; it handles no messages itself.
	 */
	private final Handler myhandler = new Handler() {
	};
	/**
	 * Location state machine: 1000 prompts for location services, 1001 requests the store list,
	 * 1002 reacts to a map fix, and any other code (the retry button sends 1) rechecks what is
	 * known. Messages are dropped while isLiving is false.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (isLiving) {
				// 定位不了的时候返回关闭gps的信号
				if (msg.what == 1000) {
					// The prompt is skipped once a store request has started, because a delayed
					// 1000 can arrive after a fix has already succeeded.
					if (LocationTag == false) {
						if (pdbar != null && pdbar.isShowing()) {
							pdbar.dismiss();
						}
						AlertDialog.Builder builder = new AlertDialog.Builder(
								activity);
						builder.setMessage("温馨提示").setCancelable(false);
						builder.setMessage(
								"打开“位置服务”来允许必胜客确定您的位置")
								.setPositiveButton(
										"设置",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int id) {
												// 打开GPS设置画面
												dialog.cancel();
												// Opens the system location source settings; the
												// result comes back to the activity under request
												// code 1003.
												Intent settings = new Intent();
												settings.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
												settings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												activity.startActivityForResult(
														settings, 1003);
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
										});
						builder.show();
					}
				} else if (msg.what == 1001) {// 定位成功
					// Code 1001 always starts a fresh store request; callers set LocationTag first
					// so no later message repeats it.
					if (pdbar != null && pdbar.isShowing()) {
						pdbar.dismiss();
					}
					// 去拿取数据
					activity.requestNetData(new LocalStoreListNetHelper(
							NetHeaderHelper.getInstance(), activity,
							LocalFragment.this));
				} else if (msg.what == 1002) {// 地图定位成功
					// A fix means the real map can replace the placeholder picture.
					if (mMapView.getVisibility() == View.GONE) {
						mMapView.setVisibility(View.VISIBLE);
						mapHint.setVisibility(View.GONE);
					}
					// Without a stored latitude the list cannot be sorted by distance, so the
					// popularity tab is selected; otherwise distance is selected and, if a city is
					// already known, the store request starts.
					if (Constant.lat == null || Constant.lat.equals("")) {
						// 地图定位失败
						type = "1";
						orderByPel.setTextColor(getResources().getColor(
								R.color.titleColor));
						orderByDis.setTextColor(getResources().getColor(
								R.color.localtextGray));
						orderByPel
								.setBackgroundResource(R.drawable.table_selected_l);
						orderByDis
								.setBackgroundResource(R.anim.img_loading_bg);
					} else {
						type = "0";
						orderByDis.setTextColor(getResources().getColor(
								R.color.titleColor));
						orderByPel.setTextColor(getResources().getColor(
								R.color.localtextGray));
						orderByDis
								.setBackgroundResource(R.drawable.table_selected_l);
						orderByPel
								.setBackgroundResource(R.anim.img_loading_bg);
						// 如果已经得到定位信息去拿门店数据
						if (cityName != null && !cityName.equals("")) {
							// LocationTag is set before posting 1001 so later fixes, which post
							// 1002, do not trigger another request.
							LocationTag = true;
							Message tempmsg = new Message();
							tempmsg.what = 1001;
							handler.sendMessage(tempmsg);
						}

					}
				} else {
					// Both branches post 1001 only when latitude and city are both known and no
					// request has started yet; only the second branch, with no latitude at all,
					// schedules the location-settings prompt 15 seconds later.
					if (LocationUtils.JudgeOffGps(activity)) {
						if (LocationTag == false) {
							if (Constant.lat != null
									&& !Constant.lat.equals("")
									&& Constant.CurrentCity != null
									&& !Constant.CurrentCity.equals("")) {
								LocationTag = true;
								Message tempmsg = new Message();
								tempmsg.what = 1001;
								handler.sendMessage(tempmsg);
							}
						}
					} else {
						if (LocationTag == false) {
							if (Constant.lat != null
									&& !Constant.lat.equals("")) {
								if (Constant.CurrentCity != null
										&& !Constant.CurrentCity.equals("")) {
									LocationTag = true;
									Message tempmsg = new Message();
									tempmsg.what = 1001;
									handler.sendMessage(tempmsg);
								}
							} else {
								// 15秒后提示打开位置服务
								Message tempmsg = new Message();
								// The delayed 1000 is ignored by its handler if LocationTag has
								// become true meanwhile.
								tempmsg.what = 1000;
								handler.sendMessageDelayed(tempmsg, 15000);
							}
						}
					}

				}
			}
		}

	};

	@Override
	protected String getBIPageName() {
		return "签到必胜客页面";
	}

	@Override
	protected String getBIPageClassName() {
		return "LocalFragment.java";
	}

	/**
	 * 初始化view
	 */
	@Override
	protected void process() {
		// The map view must receive onCreate before getMap is called in init, and initView must
		// run before init because ininMap hides views that initView looks up.
		mMapView = (MapView) getView().findViewById(R.id.local_mapView);
		// 地图必须调用此方法
		mMapView.onCreate(savedInstanceState);
		// initView also wires every click listener, so all views are looked up before initListener
		// runs.
		initView();
		init();
		// 初始化列表&地图界面
		listRl.setVisibility(View.VISIBLE);
		mapRl.setVisibility(View.GONE);
		// 动画
		initAnimation();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		// 无门店
		noStoreHintRL = (RelativeLayout) getView().findViewById(
				R.id.local_noStoreHintRL);
		// 热门签到门店
		nearStoreHintRL = (RelativeLayout) getView().findViewById(
				R.id.local_nearStoreHintRL);
		// 热门签到门店列表
		nearListView = (ListView) getView().findViewById(
				R.id.local_nearStoreHintList);
		// Placeholder picture shown in place of the map until a fix or a store result arrives.
		mapHint = (RelativeLayout) getView().findViewById(R.id.local_mapimgrl);
		addressHintRl = (RelativeLayout) getView().findViewById(
				R.id.local_addressHintRl);
		chooseCity = (RelativeLayout) getView().findViewById(
				R.id.local_chooseCity);
		addressDetail = (TextView) getView().findViewById(
				R.id.local_addressDetail);
		currentCityName = (TextView) getView().findViewById(
				R.id.local_curentCityName);
		titleHintRl = (RelativeLayout) getView().findViewById(
				R.id.local_activityrl);
		refreshView = (NewPullRefreshView) getView().findViewById(
				R.id.local_refreshview); // 下拉刷新+脚部加载更多
		mapRl = (RelativeLayout) getView().findViewById(R.id.local_maprl);
		listRl = (RelativeLayout) getView().findViewById(
				R.id.local_centerlist);
		orderByDis = (TextView) getView().findViewById(
				R.id.local_orderbydis);
		orderByPel = (TextView) getView().findViewById(
				R.id.local_orderbyhot);
		mListView = (MyListView) getView().findViewById(R.id.local_signlist);
		mLieBiao = (TextView) getView().findViewById(R.id.local_liebiaobtn);
		txthint = (TextView) getView().findViewById(R.id.local_activitytitle_l);
		mNews = (ImageView) getView().findViewById(R.id.local_news);
		search = (ImageView) getView().findViewById(R.id.local_search);
		retry = (Button) getView().findViewById(R.id.local_mapbtn);
		// The retry button sends code 1, which the handler treats as a recheck of the known
		// location and city.
		retry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(1);
			}
		});
		// The banner stays hidden until a result brings at least one message.
		titleHintRl.setVisibility(View.GONE);
		// 城市
		cityName = Constant.CurrentCity;
		// Starts from the city found by an earlier location, if any; onLocationChanged fills the
		// label later only if it is still empty.
		if (cityName != null && !cityName.equals("")) {
			currentCityName.setText(cityName);
		}
		// 初始化所有点点击事件
		initListener();
		// 初始化排序标签
		if (Constant.lat != null && !Constant.lat.equals("")) {
			// Distance sorting is chosen only when a latitude is already known, otherwise
			// popularity; the same styling is repeated in handler code 1002 and the tab listeners.
			type = "0";
			orderByDis.setTextColor(getResources()
					.getColor(R.color.titleColor));
			orderByPel.setTextColor(getResources().getColor(
					R.color.localtextGray));
			orderByDis
					.setBackgroundResource(R.drawable.table_selected_l);
			orderByPel
					.setBackgroundResource(R.anim.img_loading_bg);
		} else {
			type = "1";
			orderByPel.setTextColor(getResources().getColor(
					R.color.titleColor));
			orderByDis.setTextColor(getResources().getColor(
					R.color.localtextGray));
			orderByPel
					.setBackgroundResource(R.drawable.table_selected_l);
			orderByDis
					.setBackgroundResource(R.anim.img_loading_bg);
		}
		// The progress dialog is dismissed by handler codes 1000 and 1001, noLocation and onPause.
		pdbar = new ProgressDialog(activity);
		pdbar.setMessage("正在定位，请稍候...");
		// 未定位时显示定位进度条
		if (!LocationTag) {
			pdbar.show();
		}
	}

	/**
	 * The null check keeps the map listeners and location style from being set up twice for the
	 * same map.
	 */
	private void init() {
		if (aMap == null) {
			aMap = mMapView.getMap();
			setUpMap();
			ininMap();
		}
	}

	/**
	 * 初始化地图显示
	 */
	public void ininMap() {
		// Creates the info-window holder; render fills its fields for each marker window.
		holder = new ViewHolder();
		// 前期不显示地图
		mapHint.setVisibility(View.VISIBLE);
		mMapView.setVisibility(View.GONE);
	}

	/**
	 * Registers this fragment as the map's listeners and as its LocationSource, so enabling the
	 * location layer makes the map call activate.
	 */
	private void setUpMap() {
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		// 自定义系统定位小蓝点
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.dingwei_ziji));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		// Clears the city chosen on this page so a new instance starts from the located city.
		Constant.LocalChooseCityName = "";
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	/**
	 * 初始化点击事件
	 */
	private void initListener() {
		// The fragment handles both pull-down refresh and footer load-more itself.
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		// 滚动时调用
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll state other than 0 (idle) marks the list as moving, which pauses the
				// banner and stops fixes from moving the map or the address text.
				refreshViewTouchTag = true;// touch的ID为true，不重新定位
				if (scrollState == 0) {
					refreshViewTouchTag = false;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// 选择城市按钮
		chooseCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands this page's last chosen city to the chooser and opens it under request
				// code 103 with the current city name.
				Constant.ChooseCityName = Constant.LocalChooseCityName;
				Intent intent = new Intent();
				intent.putExtra("city", cityName);
				intent.setClass(activity, CityChooseActivity.class);
				activity.startActivityForResult(intent, 103);
			}
		});
		// 搜索
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("city", cityName);
				intent.setClass(activity, SearchStoreActivity.class);
				startActivity(intent);
			}
		});
		// 跑马灯
		titleHintRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the banner message currently shown by the rotation.
				onHintClick(titlelist[MationTagCount]);
			}
		});
		// 列表点击
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				// The clicked position indexes storelist directly, so the list adapter must be
				// showing that same list.
				intent.putExtra("storeId", storelist.get(arg2).getStoreId());
				Utils.setCurrentStoreId(activity, storelist.get(arg2)
						.getStoreId());
				intent.putExtra("type", "0");
				intent.putExtra("latitude", Constant.lat);
				intent.putExtra("longitude", Constant.lon);
				intent.setClass(activity, StoreDetailActivity.class);
				startActivity(intent);
			}
		});
		// 列表与地图页切换
		mLieBiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles between list and map; PageShowTag records the choice (1 for map) so
				// later results keep it.
				if (mapRl.getVisibility() == View.GONE) {
					mapRl.setVisibility(View.VISIBLE);
					listRl.setVisibility(View.GONE);
					PageShowTag = 1;
					// With neither a fix nor any store there is nothing to show on the map, so the
					// placeholder picture stays.
					if (currentPoint == null
							&& (storelist == null || storelist.size() <= 0)) {
						mapHint.setVisibility(View.VISIBLE);
						mMapView.setVisibility(View.GONE);
					} else {
						mapHint.setVisibility(View.GONE);
						mMapView.setVisibility(View.VISIBLE);
					}
					mLieBiao.setBackgroundResource(R.drawable.btn_map);
				} else {
					listRl.setVisibility(View.VISIBLE);
					mapRl.setVisibility(View.GONE);
					PageShowTag = 0;
					mLieBiao.setBackgroundResource(R.drawable.btn_liebiao);
				}
			}
		});
		// 按距离排布
		orderByDis.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only acts when switching from popularity: it restarts at page 1, reopens
				// load-more and sets typeChanged so the next result replaces the list. The request
				// is sent only if a located request already ran; otherwise the pending location
				// flow will fetch with the new type.
				if (type.equals("1")) {
					type = "0";
					pageTag = 1;
					page = "1";
					refreshView.openFootRefresh();
					typeChanged = true;
					orderByDis.setTextColor(getResources().getColor(
							R.color.titleColor));
					orderByPel.setTextColor(getResources().getColor(
							R.color.localtextGray));
					orderByDis
							.setBackgroundResource(R.drawable.table_selected_l);
					orderByPel
							.setBackgroundResource(R.anim.img_loading_bg);
					// Without LocationTag the request is left to the handler once a location is
					// known.
					if (LocationTag) {
						activity.requestNetData(new LocalStoreListNetHelper(
								NetHeaderHelper.getInstance(), activity,
								LocalFragment.this, true));
					}
				}
			}
		});
		// 按人气排布
		orderByPel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirror of the distance tab: acts only when switching from distance to
				// popularity.
				if (type.equals("0")) {
					type = "1";
					pageTag = 1;
					page = "1";
					refreshView.openFootRefresh();
					typeChanged = true;
					orderByPel.setTextColor(getResources().getColor(
							R.color.titleColor));
					orderByDis.setTextColor(getResources().getColor(
							R.color.localtextGray));
					orderByPel
							.setBackgroundResource(R.drawable.table_selected_r);
					orderByDis
							.setBackgroundResource(R.anim.img_loading_bg);
					if (LocationTag) {
						activity.requestNetData(new LocalStoreListNetHelper(
								NetHeaderHelper.getInstance(), activity,
								LocalFragment.this, true));
					}
				}
			}
		});
	}

	/**
	 * 异常的处理
	 */
	private void noLocation() {
		// Called when no fix arrived in time: LocationTag is cleared, the dialog closed, and
		// stores still load if a city name is known; with no city, the map placeholder is shown
		// instead of the list.
		Toast.makeText(activity, "无法定位到您的位置", 500).show();
		LocationTag = false;
		if (pdbar != null && pdbar.isShowing()) {
			pdbar.dismiss();
		}
		// 如果有城市
		if (cityName != null && !cityName.equals("")) {
			activity.requestNetData(new LocalStoreListNetHelper(
					NetHeaderHelper.getInstance(), activity, this, true));
		} else {
			// 展示页面
			mapRl.setVisibility(View.VISIBLE);
			listRl.setVisibility(View.GONE);
			mapHint.setVisibility(View.VISIBLE);
			mMapView.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取门店信息
	 * 
	 * @param date
	 */
	public void initDate(SignActivityBean date) {
		// A footer result (refreshTag 1) appends the page to storelist and the markers; any other
		// result clears and rebuilds list, adapters, markers, banner and camera bounds. The page
		// is judged complete when totalCount is at most pageTag times 10, e.g. 23 stores on page 3
		// close load-more because 23 is at most 30.
		if (isLiving) {
			refreshView.openRefresh();
			if (myhandler != null && runningTag) {
				myhandler.removeCallbacks(hintTxtRunnable);
			}
			mapHint.setVisibility(View.GONE);
			mMapView.setVisibility(View.VISIBLE);
			// Load-more path: keeps what is shown and adds only the new page.
			if (refreshTag == 1) {
				refreshTag = 0;// 恢复下拉刷新
				refreshView.onFooterRefreshComplete();
				myhandler.postDelayed(hintTxtRunnable, 5000);
				if (date.getSignData() != null) {
					// 门店信息
					if (date.getSignData().getStoreList() != null
							&& date.getSignData().getStoreList().length > 0) {
						hasDate = true;
						if (storelist == null) {
							storelist = new ArrayList<SignStoreList>();
						}
						SignStoreList[] tempList = date.getSignData()
								.getStoreList();
						// Markers are added before appending so their indexes start at the current
						// list size.
						addMarkersToMap(tempList);
						for (int i = 0; i < tempList.length; i++) {
							storelist.add(tempList[i]);
						}
						adapter.notifyDataSetChanged();

					}
					if (Utils.isNum(date.getTotalCount())) {
						if (Integer.parseInt(date.getTotalCount()) <= (pageTag * 10)) {
							refreshView.closeFootRefresh();
						}
					}

				}
			} else {
				// 切换活动需要清空数据重新开始
				if (date.getSignData() != null) {
					// 松手关闭指示器
					refreshView.onHeaderRefreshComplete();
					refreshView.openFootRefresh();
					// Replacing the builder drops the previous points so the camera frames only
					// the new result.
					if (boundsBuidler != null) {
						boundsBuidler = null;
						boundsBuidler = new LatLngBounds.Builder();
					}
					// typeChanged is true for a new sort or city; refreshTag is 0 on every
					// non-footer result here, so old stores, adapter and markers are dropped
					// before rebuilding.
					if (typeChanged || refreshTag == 0) {
						storelist = null;
						adapter = null;
						clearMarks();
						aMap.invalidate();
					}
					// 文字跑马动画
					if (date.getSignData().getSignMessages() != null
							&& date.getSignData().getSignMessages().length > 0) {
						// Starts the banner at the first message and records every message id via
						// Utils.addLocalId before scheduling the 5-second rotation.
						MationTagCount = 0;
						titleHintRl.setVisibility(View.VISIBLE);
						titlelist = date.getSignData().getSignMessages();
						txthint.setVisibility(View.VISIBLE);
						txthint.setText(titlelist[MationTagCount].getMessage());
						// 保存热点id
						for (int i = 0; i < titlelist.length; i++) {
							Utils.addLocalId(activity, titlelist[i].getId(),
									false);
						}
						Utils.setLocalPop(activity, false);
						myhandler.postDelayed(hintTxtRunnable, 5000);
					} else {
						titleHintRl.setVisibility(View.GONE);
					}
					// The city has stores: hide both empty-state hints and show list or map as
					// PageShowTag says.
					if (date.getSignData().getStoreList() != null
							&& date.getSignData().getStoreList().length > 0) { // 门店信息
						hasDate = true;
						noStoreHintRL.setVisibility(View.GONE);
						nearStoreHintRL.setVisibility(View.GONE);
						if (PageShowTag == 0) {
							listRl.setVisibility(View.VISIBLE);
							mapRl.setVisibility(View.GONE);
							mLieBiao.setBackgroundResource(R.drawable.btn_liebiao);
						} else {
							listRl.setVisibility(View.GONE);
							mapRl.setVisibility(View.VISIBLE);
							mLieBiao.setBackgroundResource(R.drawable.btn_map);
						}
						if (storelist == null) {
							storelist = new ArrayList<SignStoreList>();
						}
						SignStoreList[] tempList = date.getSignData()
								.getStoreList();
						addMarkersToMap(tempList);
						for (int i = 0; i < tempList.length; i++) {
							storelist.add(tempList[i]);
						}
						// A new adapter is needed after the list was replaced, because the old one
						// was set to null above.
						if (adapter == null) {
							adapter = new LocalStoreListAdapter(storelist,
									activity);
							mListView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					} else {
						// 没有门店
						if (boundsBuidler != null) {
							boundsBuidler = null;
							boundsBuidler = new LatLngBounds.Builder();
						}
						refreshView.onHeaderRefreshComplete();
						nearStoreHintRL.setVisibility(View.VISIBLE);
						// No stores in the city: the recently checked-in stores fill storelist
						// instead, shown through nearListView and on the map with the same index
						// scheme.
						if (date.getSignData().getStoreListRecently() != null
								&& date.getSignData().getStoreListRecently().length > 0) {
							nearListView.setVisibility(View.VISIBLE);
							storelist = null;
							nearAdapter = null;
							clearMarks();
							aMap.invalidate();
							if (PageShowTag == 0) {
								listRl.setVisibility(View.VISIBLE);
								mapRl.setVisibility(View.GONE);
								mLieBiao.setBackgroundResource(R.drawable.btn_liebiao);
							} else {
								listRl.setVisibility(View.GONE);
								mapRl.setVisibility(View.VISIBLE);
								mLieBiao.setBackgroundResource(R.drawable.btn_map);
							}
							if (storelist == null) {
								storelist = new ArrayList<SignStoreList>();
							}
							SignStoreList[] tempList = date.getSignData()
									.getStoreListRecently();
							addMarkersToMap(tempList);
							for (int i = 0; i < tempList.length; i++) {
								storelist.add(tempList[i]);
							}
							if (nearAdapter == null) {
								nearAdapter = new LocalStoreListAdapter(
										storelist, activity);
								nearListView.setAdapter(nearAdapter);
							} else {
								nearAdapter.notifyDataSetChanged();
							}
						} else {
							noStoreHintRL.setVisibility(View.GONE);
						}
					}
					// On a refresh that already holds every store, both footer load-more and
					// pull-down refresh are closed.
					if (Utils.isNum(date.getTotalCount())) {
						if (Integer.parseInt(date.getTotalCount()) <= (pageTag * 10)) {
							refreshView.closeFootRefresh();
							refreshView.closeRefresh();// 这样刷新出来的页面就不能下拉了
						}
					}
				} else {
					// No sign data at all: a changed sort or city clears the old results so they
					// are not shown under the new choice.
					if (typeChanged) {
						storelist = null;
						adapter = null;
						// 没有任何返回，清空所有数据
						clearMarks();
						aMap.invalidate();
						refreshView.closeFootRefresh();
					}
				}
			}
			// Lets the list take touch focus again after its content changed.
			if (mListView.getVisibility() == View.VISIBLE) {
				mListView.setFocusableInTouchMode(true);
			}
			this.typeChanged = false;
		}
	}

	/**
	 * Shows the given text in a one-button dialog whose button only closes it.
	 */
	public void showSimperDialog(String response) {
		AlertDialog.Builder adb = new AlertDialog.Builder(activity); // 自定义dialog
		adb.setTitle("温馨提示:");
		adb.setMessage(response);
		adb.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		adb.show();
	}

	/**
	 * 初始化动画
	 */
	public void initAnimation() {
		// Starts the frame animation that is the news icon's background drawable, which must be an
		// AnimationDrawable.
		frameanim = (AnimationDrawable) mNews.getBackground();
		frameanim.start();
	}

	/**
	 * 根据跳转类型跳去相应页面
	 */
	private void go2NextPage(int type, String ID, String isWebContext) {
		// Opens the page for a jump type code; ID is an activity id, URL, store id or image URL
		// depending on the type, and isWebContext chooses between two targets for types 0, 2, 3
		// and 4, where a null value would throw.
		switch (type) {
		case 0:// 签到活动
			if (isWebContext.equals("1")) {// 跳H5
				Intent intent = new Intent(activity, ViewWebContextActivity.class);
				intent.putExtra("url", ID);
				startActivity(intent);
			} else {// 跳原生
				Constant.ActivityPage = 0;
				Intent intent = new Intent(activity,
						ActivityDetailActivity.class);
				intent.putExtra("activityId", ID);
				startActivity(intent);
			}
			break;
		case 1:// 品牌活动
			Constant.ActivityPage = 0;
			Intent intent1 = new Intent(activity, ActivityDetailActivity.class);
			intent1.putExtra("activityId", ID);
			startActivity(intent1);
			break;
		case 2:// 优惠券
			if (isWebContext.equals("1")) {
				activity.setTargetFragmentShow(0);// 优惠券Index为0
				break;
			} else {
				Constant.ActivityPage = 0;
				Intent intent = new Intent(activity,
						ActivityDetailActivity.class);
				intent.putExtra("activityId", ID);
				startActivity(intent);
			}
			break;
		case 3:// CRM优惠
			if (isWebContext.equals("1")) {
				activity.setTargetFragmentShow(2);// CRM优惠Index为2
			} else {
				Constant.ActivityPage = 0;
				Intent intent = new Intent(activity,
						ActivityDetailActivity.class);
				intent.putExtra("activityId", ID);
				startActivity(intent);
			}
			break;
		case 4:// 指定门店指定活动
			if (isWebContext.equals("1")) {// 跳门店详情
				Intent intent4 = new Intent(activity, StoreDetailActivity.class);
				intent4.putExtra("storeId", ID);
				intent4.putExtra("latitude", Constant.lat);
				intent4.putExtra("longitude", Constant.lon);
				Utils.setCurrentStoreId(activity, ID);
				startActivity(intent4);
			} else {
				Intent intent2 = new Intent(activity,
						ActivityDetailActivity.class);
				intent2.putExtra("activityId", ID);
				startActivity(intent2);
			}
			break;
		case 5:// 指定门店所有活动
			activity.setTargetFragmentShow(4);// 精彩必胜客Index为4
			break;
		case 6:// 签到必胜客门店页
			Intent intent3 = new Intent(activity, StoreDetailActivity.class);
			startActivity(intent3);
			break;
		case 7:// 第三方页面
			Intent intent7 = new Intent(activity, ViewWebContextActivity.class);
			intent7.putExtra("url", ID);
			startActivity(intent7);
			break;
		case 8:// 火辣新店
			activity.setTargetFragmentShow(3);// 火辣新店Index为3
			break;
		case 9:// 查看大图
			Intent intent9 = new Intent(activity, ShowBigImageActivity.class);
			intent9.putExtra("imgUrl", ID);
			startActivity(intent9);
			break;
		case 10:// 最新赏
			Intent intent10 = new Intent(activity,
					NewestSingleShowActivity.class);
			intent10.putExtra("id", ID);
			intent10.putExtra("type", isWebContext);
			startActivity(intent10);
			break;
		case 11:// 赏门店列表
			break;
		case 12:// 精彩页面列表
			activity.setTargetFragmentShow(4);// 点精彩
			break;
		case 13:// 分享有礼
			activity.setTargetFragmentShow(1, ID);
			break;
		case 14:// 领取优惠券
			activity.setTargetFragmentShow(0, ID);
			break;
		case 15:// 加关怀
			Intent intent15 = new Intent(activity, CarePizzaHutActivity.class);
			startActivity(intent15);
			break;
		case 16:// 答疑解惑
			Intent intent16 = new Intent(activity, QuestionResponseActivity.class);
			startActivity(intent16);
			break;
		case 17:// 生日抽奖
			Intent intent17 = new Intent(activity, HomePageActivity.class);
			intent17.putExtra("DATA", "2014-11-01");
			startActivity(intent17);
			break;
		}
	}

	/**
	 * 热点的点击事件
	 */
	private void onHintClick(SignMessages info) {
		// Banner clicks are routed through type 1, with the message content as the activity id;
		// messages with a null type do nothing.
		if (info.getType() != null) {
			String type = info.getType();
			String Id = info.getContent();
			go2NextPage(1, Id, type);
		}
	}

	/**
	 * 签到必胜客门店列表
	 */
	@Override
	public void onFooterRefresh(NewPullRefreshView view) {
		// Marks the request as load-more so initDate appends, and advances to the next page, e.g.
		// from page 2 to 3.
		refreshTag = 1;
		pageTag = pageTag + 1;
		page = pageTag + "";
		typeChanged = false;
		activity.requestNetData(new LocalStoreListNetHelper(NetHeaderHelper
				.getInstance(), activity, this, false));
	}

	/**
	 * 签到必胜客门店列表
	 */
	@Override
	public void onHeaderRefresh(NewPullRefreshView view) {
		// Pull-down refresh restarts at page 1 and makes initDate replace the current results.
		refreshTag = 0;// 刷新列表要重置
		pageTag = 1;
		page = pageTag + "";
		typeChanged = false;
		activity.requestNetData(new LocalStoreListNetHelper(NetHeaderHelper
				.getInstance(), activity, this, false));
	}

	/**
	 * 初始化图标背景
	 */
	private void initImgsBg() {
		// All four slots start hidden so a store with fewer icons shows none left over from a
		// previous window.
		holder.img1.setVisibility(View.INVISIBLE);
		holder.img2.setVisibility(View.INVISIBLE);
		holder.img3.setVisibility(View.INVISIBLE);
		holder.img4.setVisibility(View.INVISIBLE);
	}

	/**
	 * 活动图标
	 */
	private void initImgs(StoreActivityIcons[] icons) {
		initImgsBg();
		// Fills the slots in order and ignores icons beyond the fourth; with 2 icons img1 and img2
		// show while img3 and img4 stay hidden.
		int tag = 0;
		int size = icons == null ? 0 : icons.length;
		if (icons != null && icons.length > 0) {
			if (tag < size) {
				holder.img1.setVisibility(View.VISIBLE);
				FragmentIndexActivity.bitmapHelper.display(holder.img1, icons[tag].getIconUrl());
				tag++;
			}
			if (tag < size) {
				holder.img2.setVisibility(View.VISIBLE);
				FragmentIndexActivity.bitmapHelper.display(holder.img2, icons[tag].getIconUrl());
				tag++;
			}
			if (tag < size) {
				holder.img3.setVisibility(View.VISIBLE);
				FragmentIndexActivity.bitmapHelper.display(holder.img3, icons[tag].getIconUrl());
				tag++;
			}
			if (tag < size) {
				holder.img4.setVisibility(View.VISIBLE);
				FragmentIndexActivity.bitmapHelper.display(holder.img4, icons[tag].getIconUrl());
				tag++;
			}
		}
	}

	@Override
	protected void initPageView() {
	}

	@Override
	protected void initPageViewListener() {
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.fragment_localstorelist;
	}

	@Override
	public void onPause() {
		// Stopping here matters: the handler then drops location messages, the banner stops, and
		// deactivate releases the location manager so onPageResume can start it again.
		isLiving = false;
		if (myhandler != null && runningTag) {
			myhandler.removeCallbacks(hintTxtRunnable);
		}
		mMapView.onPause();
		// 停止定位
		deactivate();
		if (pdbar != null && pdbar.isShowing()) {
			pdbar.dismiss();
		}
		super.onPause();
	}

	@Override
	public void onPageResume() {
		// Restarts location if onPause released it, schedules the 30-second timeout, then picks
		// what to load: a newly located city, a city picked in the chooser when cityChangeTag is
		// set, or else shows the progress dialog and waits for a fix.
		super.onPageResume();
		mMapView.onResume();
		activity.initPop(1003);
		if (aMapLocManager == null) {
			// 定位初始化
			aMapLocManager = LocationManagerProxy.getInstance(activity);
			// 开启GPS定位
			aMapLocManager.setGpsEnable(true);
			// 配置定位属性
			// 第一参数为定位provider
			// 第二参数为更新位置间隔，单位为毫秒
			// 第三参数为更新位置距离，单位为米
			// 第四参数为定位监听器
			aMapLocManager.requestLocationUpdates(
					"lbs", 3000, 10, this);
			// The timeout calls run, which gives up on location if no fix has arrived by then.
			LocationFaildHandler.postDelayed(this, 30000);
			// 定位初始化
			aMap.setMyLocationEnabled(true);
			aMap.getUiSettings().setMyLocationButtonEnabled(true);
			aMap.setLocationSource(this);// 设置定位监听
			// aMap was already used above, so this only re-registers the listeners and location
			// style through setUpMap.
			if (aMap == null) {
				aMap = mMapView.getMap();
				setUpMap();
			} else {
				setUpMap();
			}
		}
		// Every resume restarts paging at page 1 and reopens load-more.
		isLiving = true;
		refreshView.openFootRefresh();
		pageTag = 1;
		page = "1";
		// Located, but no request started yet: load the located city if it differs from
		// Constant.CityName, otherwise wait with the progress dialog.
		if (!LocationTag && Constant.lat != null && !Constant.lat.equals("")) {
			if (Constant.CurrentCity != null
					&& !Constant.CurrentCity.equals("")) {
				if (Constant.CityName != Constant.CurrentCity) {
					Constant.CityName = Constant.CurrentCity;
					typeChanged = true;
					currentCityName.setText(Constant.CurrentCity);
					cityName = Constant.CurrentCity;
					Message tempmsg = new Message();
					tempmsg.what = 1001;
					handler.sendMessage(tempmsg);
				} else {
					pdbar.show();
					LocationTag = false;
				}
			} else {
				pdbar.show();
				LocationTag = false;
			}
		} else {
			// With a list already shown, only a returned city choice triggers a reload; both inner
			// branches do the same, whether or not a latitude is known.
			if (storelist != null && storelist.size() > 0) {
				if (cityChangeTag) {
					cityChangeTag = false;
					pageTag = 1;
					page = "1";
					if (Constant.lat != null && !Constant.lat.equals("")) {
						if (Constant.LocalChooseCityName != null
								&& !Constant.LocalChooseCityName.equals("")) {
							typeChanged = true;
							currentCityName
									.setText(Constant.LocalChooseCityName);
							cityName = Constant.LocalChooseCityName;
							Message tempmsg = new Message();
							tempmsg.what = 1001;
							handler.sendMessage(tempmsg);
						} else {
							pdbar.show();
							LocationTag = false;
						}
					} else {
						if (Constant.LocalChooseCityName != null
								&& !Constant.LocalChooseCityName.equals("")) {
							typeChanged = true;
							currentCityName
									.setText(Constant.LocalChooseCityName);
							cityName = Constant.LocalChooseCityName;
							Message tempmsg = new Message();
							tempmsg.what = 1001;
							handler.sendMessage(tempmsg);
						} else {
							pdbar.show();
							LocationTag = false;
						}
					}
				}
			} else {
				if (Constant.lat != null && !Constant.lat.equals("")) {
					if (Constant.CurrentCity != null
							&& !Constant.CurrentCity.equals("")) {
						if (Constant.CityName != Constant.CurrentCity) {
							Constant.CityName = Constant.CurrentCity;
							typeChanged = true;
							currentCityName.setText(Constant.CurrentCity);
							cityName = Constant.CurrentCity;
							Message tempmsg = new Message();
							tempmsg.what = 1001;
							handler.sendMessage(tempmsg);
						} else {
							pdbar.show();
							LocationTag = false;
						}
					} else {
						pdbar.show();
						LocationTag = false;
					}
				} else {
					pdbar.show();
					LocationTag = false;
				}
			}
		}
		// 刷新热点
		Utils.setLocalPop(activity, false);
		// Registers the popup for this page id again after the local pop flag was reset.
		activity.initPop(1003);
		// The rotation only makes sense with two or more messages.
		if (titlelist != null && titlelist.length > 1) {
			myhandler.postDelayed(hintTxtRunnable, 5000);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 添加标记
	 * 
	 * @param storeList
	 */
	private void addMarkersToMap(SignStoreList[] storeList) {
		// A fresh builder is created on first use; initDate replaces it when the results are
		// replaced.
		if (boundsBuidler == null) {
			boundsBuidler = new LatLngBounds.Builder();
		}
		// 标记序号对应门店在storelist中的位置
		int offset = storelist == null ? 0 : storelist.size();
		// Stores whose latitude or longitude fails Utils.isNum get no marker and are left out of
		// the bounds.
		for (int i = 0; i < storeList.length; i++) {
			String latStr = storeList[i].getLatitude();
			String lonStr = storeList[i].getLongitude();
			if (Utils.isNum(latStr) && Utils.isNum(lonStr)) {
				LatLng tempPoint = new LatLng(Double.parseDouble(latStr),
						Double.parseDouble(lonStr));
				boundsBuidler.include(tempPoint);
				markerOption = new MarkerOptions();
				markerOption.position(tempPoint);
				markerOption.title(storeList[i].getStoreName()).snippet(
						"距离：" + storeList[i].getSigningDistance() + "米");
				markerOption.draggable(true);
				markerOption.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.hut));
				Marker marker = aMap.addMarker(markerOption);
				// The tag is the store's index in storelist once appended, e.g. with 10 stores
				// listed the third new marker gets 12.
				marker.setObject(offset + i);
			}
		}
		// Moves the camera so every point collected so far fits, with a 10-pixel margin.
		LatLngBounds bounds = boundsBuidler.build();
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
		aMap.invalidate();
	}

	/**
	 * 清除标记
	 */
	private void clearMarks() {
		// After clearing all markers, the same location style, source and button setup as setUpMap
		// is applied again.
		if (aMap != null) {
			aMap.clear();
			MyLocationStyle myLocationStyle = new MyLocationStyle();
			myLocationStyle.myLocationIcon(BitmapDescriptorFactory
					.fromResource(R.drawable.dingwei_ziji));// 设置小蓝点的图标
			myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
			myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
			myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
			aMap.setMyLocationStyle(myLocationStyle);
			aMap.setLocationSource(this);// 设置定位监听
			aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
			aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		}

	}

	/**
	 * Returning false keeps the map's own marker click handling, which shows the info window.
	 */
	@Override
	public boolean onMarkerClick(Marker arg0) {
		return false;
	}

	@Override
	public void onInfoWindowClick(Marker arg0) {

	}

	@Override
	public void onMapLoaded() {
		// A loaded map replaces the placeholder picture if it is still hidden.
		if (mMapView.getVisibility() == View.GONE) {
			mMapView.setVisibility(View.VISIBLE);
			mapHint.setVisibility(View.GONE);
		}
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Both info-window callbacks inflate and fill the same store layout, so either one gives
		// the full custom window.
		View view = activity.getLayoutInflater().inflate(
				R.layout.popview_signpop, null);
		render(marker, view);
		return view;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		View view = activity.getLayoutInflater().inflate(
				R.layout.popview_signpop, null);
		render(marker, view);
		return view;
	}

	/**
	 * 填充门店信息窗口
	 * 
	 * @param marker
	 * @param view
	 */
	public void render(final Marker marker, View view) {
		// Binds the shared holder to this window's views before filling them; the marker's Integer
		// object is the index into storelist.
		holder.name = ((TextView) view
				.findViewById(R.id.signpop_storename));
		holder.address = ((TextView) view
				.findViewById(R.id.signpop_storeaddress));
		holder.signs = ((TextView) view
				.findViewById(R.id.signpop_signpel));
		holder.dis = ((TextView) view.findViewById(R.id.signpop_dis));
		holder.imgs = ((LinearLayout) view
				.findViewById(R.id.signpop_imgs));
		holder.img1 = ((ImageView) view.findViewById(R.id.signpop_img01));
		holder.img2 = ((ImageView) view.findViewById(R.id.signpop_img02));
		holder.img3 = ((ImageView) view.findViewById(R.id.signpop_img03));
		holder.img4 = ((ImageView) view.findViewById(R.id.signpop_img04));
		holder.tagrl = ((RelativeLayout) view.findViewById(R.id.popView_taprl));
		holder.name.setText(storelist.get((Integer) marker.getObject())
				.getStoreName());
		holder.address.setText(storelist.get((Integer) marker.getObject())
				.getAddress());
		holder.dis.setText(storelist.get((Integer) marker.getObject())
				.getDistance());
		holder.signs.setText(storelist.get((Integer) marker.getObject())
				.getSignNumber() + "人已签");
		// Numeric distances are reformatted: above 10000000 it shows "9999.9+公里"; above 1000 it is
		// kilometres with one truncated decimal, e.g. 2345 gives 2 and 345/100 = 3, "2.3公里";
		// otherwise metres, e.g. 800 gives "800米".
		if (Utils.isNum(storelist.get((Integer) marker.getObject())
				.getDistance())) {
			int tempDis = Integer.parseInt(storelist.get(
					(Integer) marker.getObject()).getDistance());
			if (tempDis > 10000000) {
				holder.dis.setText("9999.9+公里");
			} else if (tempDis > 1000) {
				holder.dis.setText((tempDis / 1000) + "." + tempDis % 1000 / 100
						+ "公里");
			} else {
				holder.dis.setText(tempDis + "米");
			}
		}
		// A null or empty count shows as 0 check-ins instead of "null人已签".
		if (storelist.get((Integer) marker.getObject()).getSignNumber() == null
				|| storelist.get((Integer) marker.getObject()).getSignNumber()
						.equals("")) {
			holder.signs.setText("0人已签");
		} else {
			holder.signs.setText(storelist.get((Integer) marker.getObject())
					.getSignNumber() + "人已签");
		}
		// Must come after the holder fields are set, since initImgs writes into holder.img1 to
		// img4.
		initImgs(storelist.get((Integer) marker.getObject())
				.getStoreActivityIcons());
		// 点击事件
		holder.tagrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the store detail for the marker's store with the last known coordinates,
				// and records it via Utils.setCurrentStoreId.
				Intent intent = new Intent();// 点进必胜客门店详情
				intent.putExtra("storeId",storelist.get((Integer) marker.getObject()).getStoreId());
				Utils.setCurrentStoreId(activity, storelist.get(
						(Integer) marker.getObject()).getStoreId());
				intent.putExtra("latitude", Constant.lat);
				intent.putExtra("longitude", Constant.lon);
				intent.setClass(activity, StoreDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Views of the one info window currently being rendered; render reassigns every field for each
	 * window.
	 */
	private class ViewHolder {
		TextView name, address, dis, signs;
		LinearLayout imgs;
		ImageView img1, img2, img3, img4;
		RelativeLayout tagrl;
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

	@Override
	public void run() {
		// Timeout callback: if no fix has arrived, location is stopped and noLocation loads by
		// city or shows the placeholder.
		if (aMapLocation == null) {
			stopLocation();// 销毁掉定位
		}
	}

	@Override
	public void onLocationChanged(AMapLocation arg0) {
		// Fixes during a list scroll are not passed to the map, so the location dot and camera
		// stay put while the user scrolls.
		if (mListener != null && arg0 != null && !refreshViewTouchTag) {
			mListener.onLocationChanged(arg0);
		}
		if (arg0 != null) {
			aMapLocation = arg0;
			// Keeps the fix as strings in both the fragment and Constant, so other screens and the
			// handler see the same coordinates.
			currentPoint = new LatLng(arg0.getLatitude(), arg0.getLongitude());
			mLatitude = "" + arg0.getLatitude();
			mLongitude = "" + arg0.getLongitude();
			Constant.lat = mLatitude;
			Constant.lon = mLongitude;
			// 获取地址信息
			String provice = "";
			String city = arg0.getCity();
			// A trailing "市" is stripped, e.g. "上海市" becomes "上海"; names of one character or less
			// are treated as no city.
			if (city != null && city.length() > 1) {
				city = city.replace("市", "");
			} else {
				city = "";
			}
			if (city != null && !city.equals("")) {
				Constant.CurrentCity = city;
				// The label is filled only when empty, so a city the user picked is not
				// overwritten by the located one.
				if (currentCityName.getText() == null
						|| currentCityName.getText().toString().equals("")) {
					cityName = Constant.CurrentCity;
					currentCityName.setText(cityName);
				}
			}
			// The address description comes from the "desc" extra with spaces removed and is shown
			// with "附近" unless the list is scrolling.
			Bundle bundle = arg0.getExtras();
			if (bundle != null) { // 取得地址描述
				provice = bundle.getString("desc");
			}
			if (provice != null && !provice.equals("")) {
				Constant.CurrentAddress = provice.replace(" ", "");
				if (!refreshViewTouchTag) {
					if (addressHintRl.getVisibility() == View.INVISIBLE) {
						addressHintRl.setVisibility(View.VISIBLE);
					}
					addressDetail.setText(Constant.CurrentAddress + "附近");
				}
			}
			// Each fix posts 1002 until a store request has started; after that fixes only update
			// the map and address.
			if (!LocationTag) {
				Message tempmsg = new Message();
				tempmsg.what = 1002;
				handler.sendMessage(tempmsg);
			}
			// Any fix lets the real map replace the placeholder picture.
			if (mMapView.getVisibility() == View.GONE) {
				mMapView.setVisibility(View.VISIBLE);
				mapHint.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 销毁定位
	 */
	private void stopLocation() {
		// Only runs the no-location path if updates were still active, then releases the manager
		// so a later resume or activate creates a new one.
		if (aMapLocManager != null) {
			noLocation();
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// Called by the map when its location layer is enabled; starts updates every 3 seconds or
		// 10 metres unless a manager already exists.
		mListener = listener;
		if (aMapLocManager == null) {
			// 定位初始化
			aMapLocManager = LocationManagerProxy.getInstance(activity);
			// 开启GPS定位
			aMapLocManager.setGpsEnable(true);
			// 配置定位属性
			// 第一参数为定位provider
			// 第二参数为更新位置间隔，单位为毫秒
			// 第三参数为更新位置距离，单位为米
			// 第四参数为定位监听器
			aMapLocManager.requestLocationUpdates(
					"lbs", 3000, 10, this);
			// Same 30-second first-fix timeout as in onPageResume.
			LocationFaildHandler.postDelayed(this, 30000);
		}
	}

	@Override
	public void deactivate() {
		// Stops forwarding to the map and releases the manager; setting it to null lets activate
		// or onPageResume start location again.
		mListener = null;
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}

	@Override
	protected int initFragmentID() {
		// Same page id that onPageResume passes to initPop.
		return 1003;
	}
}
