/*
 * Shows one restaurant's details, its check-in wall and its activities, and runs the check-in flow
 * from this screen. onResume picks the store id from the intent, the launch URI or saved settings,
 * starts location updates and requests the store details. initData fills the views from the reply,
 * and initStoreSignData appends later pages of the wall. Check-in goes from sign() through GPS,
 * distance and login checks to SignContextActivity, and onActivityResult decides what to reload
 * afterwards. The LoginTag flag links these steps: when it is true, the next onResume skips the
 * reload and keeps the current page.
 */
package com.ph;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.mapapi.location.LocationManagerProxy;
import com.ph.adapter.StoreDetailActivityAdapter;
import com.ph.adapter.StoreDetailServerIconAdapter;
import com.ph.adapter.StoreDetailSignAdapter;
import com.ph.bean.ActivityList;
import com.ph.bean.SignList;
import com.ph.bean.SignStoreList;
import com.ph.bean.StoreDetailBean;
import com.ph.bean.StoreInfo;
import com.ph.bean.StoreServerIcons;
import com.ph.bean.StoreSign;
import com.ph.common.Constant;
import com.ph.common.NetHeaderHelper;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.UserHelper;
import com.ph.common.Utils;
import com.ph.nethelper.CommonVersionUpdateNetHelper;
import com.ph.nethelper.StoreDetailNetHelper;
import com.ph.nethelper.StoreSignNetHelper;
import com.ph.views.MyListView;
import com.ph.views.PullToRefreshView;
import com.ph.views.PullToRefreshView.OnFooterRefreshListener;
import com.ph.views.SubTitleGridView;
import com.ph.views.SubTitleGridView.OnSubTitleSwitchListener;
import com.yek.android.base.AbsInitApplication;

import java.util.HashMap;
import java.util.List;

/**
 * 
 * Class: StoreDetailActivity 
 * Function: 店铺详情
 */
public class StoreDetailActivity extends PizzaHutBaseActivity {
	//定位sdkd的相关参数
	private static final float mLocationUpdateMinDistance = 10;
	/**
	 * Passed with the 10 m distance above to requestLocationUpdates, so a new fix is delivered at
	 * most every 3000 ms and only after a move of at least 10 metres.
	 */
	private static final long mLocationUpdateMinTime = 3000;
	// 店铺名和地址
	private TextView title, address;
	/**
	 * phoneHint is shown and hidden together with phone in initData, and the empty-list text is
	 * shared by the wall tab and the activity tab.
	 */
	private TextView phone, activity, signNumber, activitynumber,
			firstSignOrnoActivity,phoneHint;
	private TextView servericonContext;// 其他服务
	// 店长公告
	private TextView managerWords;
    //签到按钮，返回按钮
	private Button back, map,signNow;
	private TextView sign;
	private RelativeLayout signLayout, activityLayout;
    //店铺图标
	private ImageView storeIcon;

	/**
	 * Both lists sit inside the outer ScrollView, and only one is visible at a time, chosen by the
	 * two tab layouts.
	 */
	private MyListView signListview, activityListview; // 签到墙、活动
	private GridView servericons; 

	HorizontalScrollView horizontalview;
	private ScrollView mScrollView;// 最外层滚动容器
	// 获取签到墙数据接口需要的参数
	public String latitude = "";// 纬度
	public String longitude = "";// 经度
	/**
	 * Paging values are kept as strings: pageNo is parsed, incremented and written back on each
	 * footer pull, and reset to "1" before each full reload.
	 */
	public String pageSize = "10";// 每页条数

	// 店铺ID
	public String storeId = "";
	/**
	 * Starts at "1"; after two footer pulls it is "3", and onActivityResult sets it back to "1" on
	 * most return paths.
	 */
	public String pageNo = "1";// 当前页码
	public String activityId = "";// 活动ID
	public String userId = "";// 用户ID
	public String city = "";// 城市名
	public String keyword = "";// 搜索关键字
	/**
	 * Stays -1 until the first location fix arrives while the store coordinates are known; after
	 * that it holds the whole metres from the user to the store.
	 */
	public int getdistance = -1;
//	店铺相关数据
	private ActivityList[] activitylist = null;
	private SignList[] signlist = null;
	StoreServerIcons[] icons = null;
//	侧滑条数量
	private int per = 3;
//	侧滑条item宽
	int itemWidth = 0;

	// sign wall adapter
	private StoreDetailSignAdapter signadapter;
	// store server icons adapter
	private StoreDetailServerIconAdapter ServerIcons;
	// store activity adapter
	private StoreDetailActivityAdapter activityadapter;
	/**
	 * Read from the intent in onResume; the value "1" also brings the city and keyword extras.
	 */
	private String type = "";// Intent type
	// record the activity adapter value
	private HashMap<String, Integer> hash = new HashMap<String, Integer>();
//	跳转地图时传递的店铺对象
	private SignStoreList storeInfo = new SignStoreList();
	/**
	 * Filled from the store info in initData and used only after Utils.isNum accepts them, for the
	 * map button, check-in and distance checks.
	 */
	private String storelng = "";
	private String storelat = "";
//	店铺confing配置签到距离（以米为单位）
	private String signDistance = "";

	/**
	 * hasPrize is set from the store's signingHasPrize value in initData and chooses between
	 * prizeSign and normalSign.
	 */
	private boolean isLogin = false;
	private boolean distance = false;
	private boolean hasPrize = false;
//	记录当前选中签到墙(0)还是活动(1)
	private int isWhichOne = 1;
//	记录是否是第三方过来
	private boolean thridInTag  = false;
	
	/**
	 * Created in onResume and destroyed and set to null in onPause, so location updates run only
	 * while the screen is in front.
	 */
	private LocationManagerProxy locationManager = null;
	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_store;
	}

	/**
	 * Runs on every return to the screen, after onActivityResult when coming back from a started
	 * activity, so flags set there take effect here.
	 */
	@Override
	protected void onResume() {
		thridInTag = false;
		// The progress dialog is rebuilt each time, and initData dismisses whichever one is
		// current.
		Intent date = getIntent();
		progress = new ProgressDialog(this);
		progress.setMessage("请稍候...");
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// A non-empty storeId extra is saved as the current store; otherwise the last saved id is
		// used, so returning without extras keeps the same store.
		storeId = date.getStringExtra("storeId");
		
		if(storeId != null && !storeId.equals("")){
			Utils.setCurrentStoreId(this, storeId+"");
		}else{		
			storeId = Utils.getCurrentStoreId(this);
		}
		
		// A launch URI takes precedence: everything after "storeid=" becomes the store id, and the
		// screen is flagged as opened from outside the app.
		if(date.getDataString() != null){
			String str = date.getDataString();
			String pstoreId = str.substring(str.indexOf("storeid=")+8);
			if(pstoreId != null && !pstoreId.equals("")){
				thridInTag = true;
				storeId = pstoreId;
				Utils.setCurrentStoreId(this, pstoreId+"");
			}
		}
				
		// A missing type becomes "" so later equals checks cannot fail on null.
		type = date.getStringExtra("type");
		if (type == null) {
			type = "";
		} else if (type.equals("1")) {
			city = date.getStringExtra("city");
			keyword = date.getStringExtra("keyword");
		}
		if (date.getStringExtra("activityId") != null) {
			activityId = date.getStringExtra("activityId");

		} else {
			activityId = "";
		}
		// An empty userId stands for a guest user.
		if (UserHelper.getInstance(this).isLogin()) {
			userId = UserHelper.getInstance(this).getUserId();
		} else {
			userId = "";
		}
		// Coordinates passed in the intent are used if both are present; otherwise the last global
		// fix in Constant is used.
		longitude = date.getStringExtra("longitude");
		latitude = date.getStringExtra("latitude");

		if (longitude == null || latitude == null || longitude.equals("")
				|| latitude.equals("")) {

			longitude = Constant.lon;
			latitude = Constant.lat;
		}
		// For a normal launch the details are fetched at once unless LoginTag asks to keep the
		// page. For an outside launch the request waits until locationListener gets the first fix,
		// and only the locating message is shown.
		if(!thridInTag){
			if(!LoginTag){
				progress.show();
				requestNetData(new StoreDetailNetHelper(NetHeaderHelper
						.getInstance(), this));
			}
		}else{
			progress.setMessage("正在定位，请稍候...");
			progress.show();
		}
		
		
		// Network-based "lbs" is the default provider; the loop switches to GPS only when GPS is
		// among the enabled providers.
		locationManager = LocationManagerProxy.getInstance(this);
		// 默认网络定位，可用时改用GPS定位
		String provider = "lbs";
			
	    List<String> providers = locationManager.getProviders(true);
	    for(String pv:providers){
		   if(LocationManager.GPS_PROVIDER.equals(pv)){
			   provider = LocationManager.GPS_PROVIDER;
		   }
	    }
		// Updates go to locationListener, which refreshes the global and local coordinates and may
		// send the delayed detail request.
		locationManager.requestLocationUpdates(provider, mLocationUpdateMinTime,
					mLocationUpdateMinDistance, locationListener);
	
		// Cleared after use, so only the single resume right after a flagged return skips the
		// reload.
		LoginTag = false;
		
		// The badge state is read again on each resume so it matches changes made on other
		// screens.
		initPop();
		super.onResume();

	}

	/**
	 * Shows or hides the dot badges of the bottom tabs from the flags in Utils, and turns the
	 * personal-centre count into a badge.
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
		// Count 1 to 9 uses the single-digit background, 10 to 99 the two-digit one, 100 or more
		// shows "99+", and zero or less hides the number and shows the plain dot instead; for
		// example 7 shows "7" and 150 shows "99+".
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
	 * Stops and releases the location proxy so no fixes reach this activity while it is paused;
	 * onResume creates a new one.
	 */
	@Override
	protected void onPause() {
		if (locationManager != null) {	
			locationManager.removeUpdates(locationListener);
			locationManager.destory();
		}
		locationManager = null;
	
		super.onPause();
	
	}
	@Override
	protected void onStop() {
	
		super.onStop();
	
	}
	@Override
	protected void onDestroy() {
	
		super.onDestroy();
	
	}
	
	/**
	 * 根据经纬度计算两点间的距离（米）
	 * @param LonA 经度A
	 * @param LatA 纬度A
	 * @param LonB 经度B
	 * @param LatB 纬度B
	 */
	public double getDistance(double LonA,double LatA,double LonB,double LatB){
		// Spherical law of cosines on a sphere of radius 6371004 m; inputs are in degrees and rad
		// converts them. Two points on the equator one degree of longitude apart give C = cos(1°),
		// and acos(C) = 0.017453 rad times R is about 111195 m. The same point twice gives C = 1
		// and a distance of 0.
		double MLonA = LonA;
		double MLonB = LonB;
		double MLatA = LatA;
		double MLatB = LatB;
		double R = 6371004.0;
		double C = Math.sin(rad(MLatA)) * Math.sin(rad(MLatB)) + 
               Math.cos(rad(MLatA)) * Math.cos(rad(MLatB))
               * Math.cos(rad(MLonA - MLonB));
		
		return Math.acos(C) * R;
	}
	
	/**
	 * Degrees to radians, so 180 becomes π.
	 */
	private double rad(double d) {
        return d * Math.PI / 180.0;
    }
	/**
	 * Binds the views once; process later attaches adapters to the two lists that are found here.
	 */
	@Override
	protected void initPageView() {		
		initButtomPop();
		title = (TextView) findViewById(R.id.activity_storedetaill_title);
		address = (TextView) findViewById(R.id.activity_storedetail_address);
		phone = (TextView) findViewById(R.id.activity_storedetail_phone);
		phoneHint = (TextView) findViewById(R.id.activity_storedetail_phonehint);
		sign = (TextView) findViewById(R.id.activity_storedetail_signwall);
		signNumber = (TextView) findViewById(R.id.activity_storedetail_signnum);
		activity = (TextView) findViewById(R.id.activity_storedetail_activity);
		activitynumber = (TextView) findViewById(R.id.activity_storedetail_activitynum);
		firstSignOrnoActivity = (TextView) findViewById(R.id.activity_storedetail_nosign_or_noactivity);
		servericonContext = (TextView) findViewById(R.id.activity_storedetail_servericons_contexts);
		managerWords = (TextView) findViewById(R.id.activity_storedetail_managerwords);
		signNow = (Button) findViewById(R.id.activity_storedetail_signnow);
		back = (Button) findViewById(R.id.activity_storedetail_back);
		map = (Button) findViewById(R.id.activity_storedetail_map);
		storeIcon = (ImageView) findViewById(R.id.activity_storedetail_storepic);
		signListview = (MyListView) findViewById(R.id.activity_storedetail_signlist);
		activityListview = (MyListView) findViewById(R.id.activity_storedetail_activitylist);		
		servericons = (GridView) findViewById(R.id.activity_storedetail_servericons_gridview);
		signLayout = (RelativeLayout) findViewById(R.id.activity_storedetail_signwall_layout);
		activityLayout = (RelativeLayout) findViewById(R.id.activity_storedetail_activity_layout);
		mScrollView = (ScrollView) findViewById(R.id.activity_store_scrollView);
		signrefreshView = (PullToRefreshView) findViewById(R.id.activity_storedetail_signrefreshview);

	}

	/**
	 * Wires every click and the footer pull. The handlers use adapters and icons that process and
	 * initData fill in, so they work on whatever data has been loaded.
	 */
	@Override
	protected void initPageViewListener() {
		phone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// phoneNum is set in initData only when the store has a phone number, and the
				// dialer opens with it prefilled.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNum));
				startActivity(intent);
			}
		});
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				StoreDetailActivity.this.finish();

			}
		});
		map.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//如果能获取到经纬度
				if(Utils.isNum(storelng)&&Utils.isNum(storelat)){
					// The map opens only when both store coordinates parse as numbers; otherwise a
					// message says map mode is not available.
					Intent intent = new Intent();
					intent.setClass(StoreDetailActivity.this,RestaurantMapActivity.class);
					//获取自己的位置给出两个餐厅间的距离
					if(Constant.lat!=null&&!Constant.lat.equals("")){
						//当点击地图时经纬度均不为空，把该处的距离传递给地图
						if(Utils.isNum(storelng)&&Utils.isNum(storelat)){
							//将签到墙的地址和自己的位置距离传递给签到墙
							int dis = (int)getDistance(Double.valueOf(Constant.lon), Double.valueOf(Constant.lat),
									Double.valueOf(storelng), Double.valueOf(storelat));
							// Distance from the last global fix to the store, cut to whole metres,
							// replaces the distance copied from the server in initData before the
							// store object is handed to the map.
							storeInfo.setDistance(dis+"");
						}
					}
					
					intent.putExtra("storeDate", storeInfo);
					// Set so that returning from the map does not reload the store details.
					LoginTag = true;
					startActivity(intent);
				}else{
					showSimpleAlertDialog("很抱歉，该餐厅暂时无法提供地图模式的显示。");
				}				
			}
		});
		// A wall entry opens its reply history only when the server marks it clickable with "1"
		// and its reply count is a number above 0; the result comes back with request code 1003.
		signListview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				String num = signadapter.getList().get(arg2)
						.getReplyNum();

				String clickbale = signadapter.getList().get(arg2)
						.getIsClick();
				if (clickbale != null && clickbale.equals("1")) {

					if (num != null && Utils.isNum(num)
							&& Integer.parseInt(num) > 0) {
						Intent intent = new Intent();
						intent.setClass(StoreDetailActivity.this, StoreChatRecordActivity.class);
						intent.putExtra("signId", 
								signadapter.getList().get(arg2).getSignId());
						StoreDetailActivity.this.startActivityForResult(intent, 1003);
					}
				}
			}
		});
		activityListview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				String type = activityadapter.getActivityList().get(arg2)
						.getActionType();
				String url = activityadapter.getActivityList().get(arg2)
						.getActionUrl();
				// Action type "1" with a URL opens a web page; "0" opens the activity detail page;
				// any other value, including null or "", offers an app update.
				if (type != null && !type.equals("")&&type.equals("1")&&url!=null) {
					// 1.跳转到相应地址的界面
					Intent intent = new Intent(StoreDetailActivity.this,
							ViewWebContextActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("activityId",activityadapter.getActivityList().get(arg2)
							.getActivityId());
					StoreDetailActivity.this.startActivity(intent);
					return;
				}else if(type != null && !type.equals("")&&type.equals("0")){
						// 0：跳转到活动详情
						String id = activityadapter.getActivityList().get(arg2)
								.getActivityId();
						// The detail page gets the store id, check-in distance, name and
						// coordinates so it can run its own check-in, and the chosen activity id
						// is saved as current.
						Constant.ActivityPage = 0;
						Intent i = new Intent(StoreDetailActivity.this, ActivityDetailActivity.class);
						i.putExtra("storeId", StoreDetailActivity.this.storeId);
						i.putExtra("signDistance",StoreDetailActivity.this.signDistance);
						i.putExtra("activityId", id);
						// 店铺名
						i.putExtra("storeName", title.getText().toString());
						i.putExtra("signActionTag","1");
						i.putExtra("storeLat", StoreDetailActivity.this.storelat);
						i.putExtra("storeLon",StoreDetailActivity.this.storelng);
						Utils.setCurrentActivityId(StoreDetailActivity.this, id);
						StoreDetailActivity.this.startActivity(i);
						
				}else{
					// Choosing "好" asks for update data through CommonVersionUpdateNetHelper;
					// "稍后再说" only closes the dialog.
					AlertDialog.Builder dialog = new AlertDialog.Builder(StoreDetailActivity.this);
					dialog.setTitle("温馨提示");
					dialog.setMessage("您目前的版本较低，部分活动参与受限制，是否更新到最新版本？");
					dialog.setPositiveButton("好",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
					    
						requestNetData(new CommonVersionUpdateNetHelper(NetHeaderHelper
									.getInstance(),StoreDetailActivity.this));
						}
					});
					
					dialog.setNegativeButton("稍后再说",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						  
						}
					});
					
					dialog.create().show();
				}

			}
		});
		// Goes through the full check-in checks in sign().
		signNow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sign();

			}
		});

		// 签到墙
		signLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Marks the wall tab as current so initData keeps its highlight after a reload.
				// Footer paging is enabled only when the wall already has entries; otherwise the
				// first-to-check-in text is shown.
				isWhichOne = 0;
				sign.setTextColor(getResources().getColor(R.color.titleColor));
				activity.setTextColor(getResources().getColor(R.color.textgray));

				signLayout.setBackgroundResource(R.drawable.table_selected_l);
				activityLayout.setBackgroundResource(R.drawable.table_normal);
				signListview.setVisibility(View.VISIBLE);
				activityListview.setVisibility(View.GONE);
				if(signadapter.getList().size()<1){
					firstSignOrnoActivity.setText("立即成为第一个到此签到的人吧！");
					firstSignOrnoActivity.setVisibility(View.VISIBLE);
					signrefreshView.closeFootRefresh();
				}else{
					firstSignOrnoActivity.setVisibility(View.GONE);
					signrefreshView.openFootRefresh();
				}
				// Posted so the scroll to the top runs after the layout change from switching
				// lists.
				mScrollView.post(new Runnable() {
					@Override
					public void run() {
						mScrollView.scrollTo(0, 0);
					}
				});
			}
		});

		// 活动
		activityLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Marks the activity tab as current; paging is always closed here because
				// activities arrive as one list without further pages.
				isWhichOne = 1;
				sign.setTextColor(getResources().getColor(R.color.textgray));
				activity.setTextColor(getResources()
						.getColor(R.color.titleColor));

				signLayout.setBackgroundResource(R.drawable.table_normal);
				activityLayout.setBackgroundResource(R.drawable.table_selected_r);
				signrefreshView.closeFootRefresh();
				// The no-activities text is shown when no activity data has arrived yet or the
				// adapter is empty.
				if (activitylist == null
						|| activityadapter.getActivityList().size() < 1) {
					firstSignOrnoActivity.setText("该餐厅暂时没有活动。");
					firstSignOrnoActivity.setVisibility(View.VISIBLE);
				} else {
					firstSignOrnoActivity.setVisibility(View.GONE);
				}
				signListview.setVisibility(View.GONE);
				activityListview.setVisibility(View.VISIBLE);
				mScrollView.post(new Runnable() {
					@Override
					public void run() {
						mScrollView.scrollTo(0, 0);
					}
				});
			}
		});

		// Tapping an icon marks only that icon with state "1", redraws the grid and shows that
		// icon's text below it; the swipe listener set up in initData does the same.
		servericons.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				for (int i = 0; i < icons.length; i++) {
					icons[i].setState("0");
				}
				icons[arg2].setState("1");
				ServerIcons.notifyDataSetChanged();
				servericonContext.setText(icons[arg2].getContent());

			}
		});
		
		signrefreshView.setOnFooterRefreshListener(new OnFooterRefreshListener() {
			
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// pageNo "1" becomes "2", and the next page of the wall is requested; its reply
				// goes to initStoreSignData, which appends it.
				Integer pageNum = Integer.valueOf(pageNo);
				pageNum++;
				pageNo = String.valueOf(pageNum);
				requestNetData(new StoreSignNetHelper(NetHeaderHelper
						.getInstance(), StoreDetailActivity.this,false));
				
			}
		});
		// Only footer paging is used on this view; pull from the top is turned off.
		signrefreshView.closeHeadRefresh();
		


	}

	/**
	 * Appends one page of wall entries to the adapter. The footer spinner is stopped first so it
	 * also ends when the page is empty or missing, which leaves the list unchanged.
	 */
	public void initStoreSignData(StoreSign data){
		signrefreshView.onFooterRefreshComplete();

		if(data.getSignData() == null
				||data.getSignData().getSignList().length<1){
			return;
		}
		
		for(int i = 0 ; i < data.getSignData().getSignList().length;i++){
		    signadapter.addList(data.getSignData().getSignList()[i]);
		}
		signadapter.notifyDataSetChanged();
	}
	/**
	 * Creates the two list adapters and works out the width of each service icon from the screen
	 * width.
	 */
	@Override
	protected void process(Bundle arg0) {
		signadapter = new StoreDetailSignAdapter(this);
		signListview.setAdapter(signadapter);
		activityadapter = new StoreDetailActivityAdapter(this);
		activityListview.setAdapter(activityadapter);
		DisplayMetrics dm = new DisplayMetrics();
		// 20 px is taken for margins, then 120 px more, and the rest is split among per items. A
		// 480 px wide screen gives 460, per 5 and 340 / 5 = 68 px; a 720 px screen gives 700, per
		// 6 and 96 px. A value of exactly 400 matches neither of the first two tests and takes 6
		// items.
		int menuWidth = this.getApplicationContext().getResources()
				.getDisplayMetrics().widthPixels-20;
		if (menuWidth < 400) {
			per = 4;
			menuWidth = menuWidth-120;
		} else if (menuWidth < 500 && menuWidth > 400) {
			per = 5;
			menuWidth = menuWidth-120;
		} else {
			per = 6;
			menuWidth = menuWidth-120;
		}
		itemWidth = menuWidth / per;
	}

	/**
	 * True only when there is an active network and it reports itself available.
	 */
	public boolean hasNet() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService("connectivity");
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		if (networkinfo == null || !networkinfo.isAvailable()) {

			return false;
		} else {
			// 当前网络是连接的
			return true;
		}
	}

	/**
	 * Decides, from which screen returned, whether the next onResume reloads the details (LoginTag
	 * false) or keeps the page (LoginTag true).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful check-in returns value "1" for a prize, "2" or some other code. LoginTag is
		// cleared first, so "2" and other codes both reload on resume, and only other codes also
		// reset the page to 1.
		if(requestCode == 1002&& resultCode ==Activity.RESULT_OK){
			LoginTag = false;
			String value = data.getStringExtra("value");
			if(value.equals("1")){
				LoginTag = true;
				// While the prize dialog is open LoginTag stays true; its confirm button opens the
				// personal-centre tab 3, and its cancel button reloads the first page at once.
				new AlertDialog.Builder(this).setTitle("温馨提示")
				.setMessage("活动奖品已放置在“我的口袋”，去个人中心查看吧!")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						LoginTag = false;
						Intent intent = new Intent();
						FragmentIndexActivity.TargetID = 3;
						intent.setClass(StoreDetailActivity.this, FragmentIndexActivity.class);
						startActivity(intent);
						
						dialog.dismiss();

					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						pageNo = "1";
						LoginTag = true;
						requestNetData(new StoreDetailNetHelper(NetHeaderHelper
								.getInstance(), StoreDetailActivity.this));
					}
				}).create().show();
			}else if(!value.equals("2")){
				pageNo = "1";
				LoginTag = false;
			}
			
			
		}else if(requestCode == 1001){
//		 登陆后签到
		  if(UserHelper.getInstance(this).isLogin()){
			  // Coming back from login goes straight to the chosen check-in screen; the GPS and
			  // distance checks already passed in sign() before the login prompt.
			  LoginTag = true;
			  if(hasPrize){
					prizeSign();
				}else{
					normalSign();
				}
		  }
			
		}else if(requestCode == 1003){
			// The reply-history screen returns 1002 when replies changed, and only then is the
			// first page reloaded.
			LoginTag = true;
//			问题回复返回后刷新店铺数据
			if(resultCode == 1002){
				pageNo = "1";
				requestNetData(new StoreDetailNetHelper(NetHeaderHelper
						.getInstance(), StoreDetailActivity.this));
			}
		}else{
			// Any other return, including a check-in that was cancelled, keeps the current page
			// without a reload.
			pageNo = "1";
			LoginTag = true;
		}
	}
	/**
	 * 读取是否为第三方登录
	 */
	public boolean readOtherLogin(){
		// Reads the "isotherlogin" flag from the private "Land" preferences, false if it was never
		// written.
		SharedPreferences preferenes = getSharedPreferences("Land",
				MODE_PRIVATE);
		boolean result = preferenes.getBoolean("isotherlogin", false);
		
		return result;
	}
	
	/**
	 * 普通签到
	 */
	public void normalSign() {

		// Starts the check-in screen with the store, its title and the activity id; the result
		// comes back under request code 1002.
		Intent signintent = new Intent(StoreDetailActivity.this,
				SignContextActivity.class);
		signintent.putExtra("storeId", storeId);
		signintent.putExtra("title", title.getText().toString());
		signintent.putExtra("activityId", activityId);
		startActivityForResult(signintent, 1002);
	}

	/**
	 * 有奖品签到
	 */
	public void prizeSign() {
		// Starts the same check-in screen with the same extras and request code 1002 as
		// normalSign.
		Intent signintent = new Intent(StoreDetailActivity.this,
				SignContextActivity.class);
		signintent.putExtra("storeId", storeId);
		signintent.putExtra("title", title.getText().toString());
		signintent.putExtra("activityId", activityId);
		startActivityForResult(signintent, 1002);
	}

	/**
	 * Type 0 offers the location settings, type 1 offers login, and type 2 says the user is too
	 * far away.
	 */
	public void showAlerDialog(int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示");

		switch (type) {
		// 打开GPS
		case 0:
			// The settings screen is started from the base context, so FLAG_ACTIVITY_NEW_TASK is
			// set on the intent.
			builder.setMessage("打开“位置服务”来允许美味坊确定您的位置").setPositiveButton("设置",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							Intent intent = new Intent();
							intent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							StoreDetailActivity.this.getBaseContext().startActivity(intent);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			break;
		case 1:// 需要登录

			// Here the positive button is the cancel choice, and the negative button opens login,
			// whose result is request code 1001.
			builder.setMessage("需要登录才能完成签到哦，立即登录？").setPositiveButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();

						}
					}).setNegativeButton("登录/注册",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							Intent intent = new Intent();
							intent.setClass(StoreDetailActivity.this,PersonCenterActivity.class);
							intent.putExtra("login", "1");
							StoreDetailActivity.this.startActivityForResult(intent, 1001);

						}
					});
			break;
		// 距离>X M
		case 2:
			builder.setMessage("抱歉，您离此餐厅太远，无法签到。").setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();

						}
					});
			break;
		default:
			break;
		}

		builder.create().show();

	}

	/**
	 * 签到
	 */
	public void sign(){
		//经纬度不能为空
		if(Utils.isNum(storelng)&&Utils.isNum(storelat)){
			// The checks run in order: store coordinates numeric, GPS on, within the store's
			// check-in distance, logged in. The first check that fails chooses the dialog.
			if (!JudgeOffGps()) {
				showAlerDialog(0);
						
			} else if (judgeDistance(signDistance)) {
					if (isLogin()) {
						if (hasPrize) {
							// 有签到奖品
							prizeSign();
						} else {
							normalSign();
						}

					} else {
						showAlerDialog(1);
					}

			} else {
					showAlerDialog(2);
			}
		}else{
			showSimpleAlertDialog("很抱歉，该餐厅暂时无法进行签到。");
		}
	}

	/**
	 * Returns true when the GPS provider is enabled in the system settings.
	 */
	public boolean JudgeOffGps() {
		LocationManager alm = (LocationManager) this
				.getBaseContext().getSystemService(Context.LOCATION_SERVICE);
		boolean result = alm.isProviderEnabled(LocationManager.GPS_PROVIDER);

		return result;
	}

	public boolean isLogin() {
		return UserHelper.getInstance(this).isLogin();
	}

	/**
	 * True when the user's current coordinates are no farther from the store than signdias metres.
	 * A limit of "500" with a distance of 320 m gives true, and 620 m gives false.
	 */
	public boolean judgeDistance(String signdias) {
		boolean result = false;
		// 比较距离
		if (Utils.isNum(signdias)) {
			double dis = 0;
			try {
				// Coordinates that cannot be parsed, such as empty store fields, throw here and
				// count as too far.
				dis = getDistance(Double.valueOf(longitude),
						Double.valueOf(latitude), 
						Double.valueOf(storelng),Double.valueOf(storelat));
			} catch (Exception e) {
				return false;
			}

			// A non-numeric limit, for example when the store sent none, also gives false through
			// the else branch.
			double signids = Double.parseDouble(signdias);

			result = (dis > signids ? false : true);

		} else {
			result = false;
			return result;
		}

		return result;
	}

	/**
	 * 商店詳情
	 * 
	 * @param data
	 */
	public void initData(StoreDetailBean data) {
		// Applies a store-detail reply to the screen. A null reply or null store info changes
		// nothing but still stops the footer spinner, scrolls to the top and closes the progress
		// dialog.
		signrefreshView.onFooterRefreshComplete();
		
		if (data != null && data.getStoreInfo() != null) {
			final StoreInfo info = data.getStoreInfo();
			if (info != null) {
				
				// Kept for judgeDistance and passed on to the activity detail page.
				signDistance = data.getStoreInfo().getSigningDistance();

				inflateImage(Utils.changeImageUrl(info.getStorePic()),
						storeIcon, R.anim.img_loading_bg, true,
						AbsInitApplication.CACHE_PATH, true);
				// storeInfo is the object handed to the map screen; its distance may be replaced
				// with a fresh value when the map button is pressed.
				storeInfo.setAddress(info.getAddress());
				storeInfo.setDistance(info.getDistance());
				storeInfo.setLatitude(info.getLatitude());
				storeInfo.setLongitude(info.getLongitude());
				storeInfo.setSignNumber(info.getSignNumber());
				storeInfo.setStoreActivityIcons(info.getStoreActivityIcons());
				storeInfo.setStoreId(info.getStoreId());
				storeInfo.setStoreName(info.getStoreName());
				title.setText(info.getStoreName());

				// The notice is hidden when it is null or empty; otherwise it gets the red "店长公告："
				// label through Html.fromHtml.
				if (!(info.getSmanagerNotice() != null && !info
						.getSmanagerNotice().equals(""))) {
					managerWords.setVisibility(View.GONE);
				} else {
					managerWords.setVisibility(View.VISIBLE);
					managerWords.setText(Html
							.fromHtml("<font color=\"#e53a25\">店长公告："
									+ "</font>" + info.getSmanagerNotice()));
				}

				address.setText("地址："
						+ (info.getAddress() != null ? info.getAddress() : ""));

				if (!(info.getPhoneNum() != null && !info.getPhoneNum().equals(
						""))) {
					phone.setVisibility(View.GONE);
					phoneHint.setVisibility(View.GONE);
				} else {
					phone.setVisibility(View.VISIBLE);
					phoneHint.setVisibility(View.VISIBLE);
					phone.setText("电话："
							+ (info.getPhoneNum() != null ? info.getPhoneNum()
									: ""));
					phoneNum = info.getPhoneNum();

				}

				// These strings decide whether the map and check-in buttons work, since both
				// require them to parse as numbers.
				storelng = info.getLongitude();
				storelat = info.getLatitude();

				// A non-empty first page replaces the whole wall, so a reload never duplicates
				// entries; an empty one shows the first-to-check-in text and turns off paging.
				if (info.getSignList() != null
						&& info.getSignList().length > 0) {
					signlist = info.getSignList();
					firstSignOrnoActivity.setVisibility(View.GONE);			
					signadapter.getList().clear();
					for(int i = 0 ; i <signlist.length;i++){
						signadapter.addList(signlist[i]);
					}
					signadapter.notifyDataSetChanged();
					
					signNumber.setText((info.getSignNumber() != null ? info
							.getSignNumber() : "0")
							+ "人已签");	
				}else{
					
					firstSignOrnoActivity.setText("立即成为第一个到此签到的人吧！");
					firstSignOrnoActivity.setVisibility(View.VISIBLE);
					signNumber.setText("0人已签");
					signrefreshView.closeFootRefresh();
					
				}

				// With activities, the tab highlight follows isWhichOne. Without them the wall tab
				// is forced visible, and isWhichOne is left as it is.
				if (info.getActivityList() != null
						&& info.getActivityList().length > 0) {
					activitylist = info.getActivityList();
					activityadapter.getActivityList().clear();
					activityadapter.addActivity(activitylist);
					activityadapter.notifyDataSetChanged();
					if(isWhichOne==0){
						sign.setTextColor(getResources().getColor(R.color.titleColor));
						activity.setTextColor(getResources().getColor(R.color.textgray));
						signLayout.setBackgroundResource(R.drawable.table_selected_l);
						activityLayout.setBackgroundResource(R.drawable.table_normal);
					}else{
						sign.setTextColor(getResources().getColor(R.color.textgray));
						activity.setTextColor(getResources().getColor(R.color.titleColor));
						signLayout.setBackgroundResource(R.drawable.table_normal);
						activityLayout.setBackgroundResource(R.drawable.table_selected_r);
					}
					firstSignOrnoActivity.setVisibility(View.GONE);
					activitynumber.setText(activitylist.length + "个活动");
					signrefreshView.closeFootRefresh();
				}else{
					signListview.setVisibility(View.VISIBLE);
					activityListview.setVisibility(View.GONE);
					sign.setTextColor(getResources().getColor(R.color.titleColor));
					activity.setTextColor(getResources().getColor(R.color.textgray));
					
					signLayout.setBackgroundResource(R.drawable.table_selected_l);
					activityLayout.setBackgroundResource(R.drawable.table_normal);
					activitynumber.setText("0个活动");
					signrefreshView.closeFootRefresh();
				}

				// The server icons go into a SubTitleGridView as wide as all items together; for
				// example 5 icons at 68 px give a 340 px strip in the horizontal scroller.
				if (info.getStoreServerIcons() != null
						&& info.getStoreServerIcons().length > 0) {
					StoreServerIcons[] storeServerIcon = info
							.getStoreServerIcons();
					icons = storeServerIcon;
					// The first icon starts selected, and its text is shown below.
					hash.put("position", 0);
					icons[0].setState("1");
					ServerIcons = new StoreDetailServerIconAdapter(this,
							storeServerIcon, hash);
					ServerIcons.getServerIconsList().clear();
					ServerIcons.addServerIcons(storeServerIcon);
					SubTitleGridView subtitle = new SubTitleGridView(this,
							itemWidth, ServerIcons);
					// 颜色变换
					subtitle
							.setOnSubTitleSwitchListener(new OnSubTitleSwitchListener() {

								@Override
								public void onSubTitleSwitchListener(int pageID,
										int pageCount) {
									for (int i = 0; i < icons.length; i++) {
										icons[i].setState("0");
									}

									icons[pageID].setState("1");
									ServerIcons.notifyDataSetChanged();
									servericonContext
											.setText(icons[pageID].getContent());

								}

							});

					// The strip replaces any earlier one in layout_webnav, so repeated reloads
					// leave only one copy.
					LinearLayout layout = (LinearLayout) this
							.findViewById(R.id.layout_webnav);
					int width = itemWidth * ServerIcons.getCount();

					
					LinearLayout content = new LinearLayout(this);
					content.setLayoutParams(new ViewGroup.LayoutParams(width,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					content.addView(subtitle);
					layout.removeAllViews();
					layout.addView(content);
					servericonContext.setVisibility(View.VISIBLE);					
					servericonContext.setText(ServerIcons.getIcons()[0]
							.getContent());
					ServerIcons.notifyDataSetChanged();
				}

				// 设置签到按钮背景是是否有签到
				if (info.getSigningHasPrize().equals("0")) {
					// A signingHasPrize of "0" gives the prize button style and sends check-in
					// through prizeSign; any other value gives the plain style.
					signNow.setBackgroundResource(R.anim.btn_qian_prize);
					hasPrize = true;
				} else {
					signNow.setBackgroundResource(R.anim.btn_long_bg);
					hasPrize = false;
				}
			}
		}

		// Posted so the scroll happens after the new content is laid out; the wall paging opens
		// again only while the wall list is visible.
		mScrollView.post(new Runnable() {
			@Override
			public void run() {
				mScrollView.scrollTo(0, 0);
			}
		});
		if(signListview.getVisibility() == View.VISIBLE){
			signrefreshView.openFootRefresh();
		}
		mScrollView.post(new Runnable() {
			@Override
			public void run() {
				mScrollView.scrollTo(0, 0);
			}
		});
		if(progress !=null && progress.isShowing())
			progress.dismiss();

	}

	/**
	 * Clears LoginTag and closes the screen.
	 */
	@Override
	public void onBackPressed() {
		LoginTag = false; 
		finish();
	}

	/**
	 * Recreated in each onResume and dismissed by initData once the details arrive.
	 */
	public ProgressDialog progress;
	private PullToRefreshView signrefreshView;
	/**
	 * When true, the next onResume skips the detail request; it is set before leaving for screens
	 * whose return should keep the current page, and onResume clears it.
	 */
	private boolean LoginTag = false;
	/**
	 * Set by initData when the store has a phone number and dialled by the phone click.
	 */
	String phoneNum = "";
	
	/**
	 * Receives fixes from the proxy started in onResume. Each fix becomes the global last location
	 * in Constant and the screen's current coordinates.
	 */
	LocationListener locationListener = new LocationListener(){
		@Override
		public void onLocationChanged(Location location) {
			if(location != null){
				
				Constant.lat = location.getLatitude()+"";
				Constant.lon = location.getLongitude()+"";
				longitude = Constant.lon;
				latitude = Constant.lat;
				// Distance is worked out only after initData has supplied both store coordinates;
				// before that getdistance keeps its last value.
				if(storelat!=null&&storelng!=null&&!storelng.equals("")&&!storelat.equals("")){
					
					getdistance = (int)getDistance(Double.valueOf(longitude), Double.valueOf(latitude),
							Double.valueOf(storelng), Double.valueOf(storelat));
				}
				// For a screen opened from a URI, the first fix sends the delayed detail request
				// once; the flag is cleared so later fixes do not request again.
				if (thridInTag && storeId != null) {
					thridInTag = false;
					requestNetData(new StoreDetailNetHelper(NetHeaderHelper
							.getInstance(), StoreDetailActivity.this));
				}
			}
		}

		@Override
		public void onProviderDisabled(String arg0) {
			
		}

		@Override
		public void onProviderEnabled(String provider) {
			
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}
	};

	/**
	 * Each bottom tab sets FragmentIndexActivity.TargetID (0 to 4 in button order), brings that
	 * activity to the front and closes this screen.
	 */
	private void initButtomPop() {
		findViewById(R.id.news).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentIndexActivity.TargetID = 0;
				Intent intent = new Intent();
				intent.setClass(StoreDetailActivity.this,
						FragmentIndexActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
				StoreDetailActivity.this.finish();		
				
			}
		});

		findViewById(R.id.menu).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				FragmentIndexActivity.TargetID = 1;
				Intent intent = new Intent();
				intent.setClass(StoreDetailActivity.this,
						FragmentIndexActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
				StoreDetailActivity.this.finish();		
				
				
			}
		});
		findViewById(R.id.local).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentIndexActivity.TargetID = 2;
				Intent intent = new Intent();
				intent.setClass(StoreDetailActivity.this,
						FragmentIndexActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
				StoreDetailActivity.this.finish();		
				
			}
		});
		findViewById(R.id.center).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentIndexActivity.TargetID = 3;
				Intent intent = new Intent();
				intent.setClass(StoreDetailActivity.this,
						FragmentIndexActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
				StoreDetailActivity.this.finish();		
				
			}
		});
		findViewById(R.id.coupon).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentIndexActivity.TargetID = 4;
				Intent intent = new Intent();
				intent.setClass(StoreDetailActivity.this,
						FragmentIndexActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
				StoreDetailActivity.this.finish();		
				
			}
		});

	}
	/**
	 * Fixed page name and class name returned to the base activity.
	 */
	@Override
	protected String getBIPageName() {
		return "店铺详情页面";
	}

	@Override
	protected String getBIPageClassName() {
		return "StoreDetailActivity.java";
	}
}
