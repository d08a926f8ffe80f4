/*
 * Shows one promotional activity and lets the user take part in it, share it, like it or save it
 * as a coupon. Two location sources write into Constant: the Baidu client supplies the city and
 * the AMap listener supplies the coordinates. When both are present, or when the later one arrives
 * while the "locating" dialog is up, an ActivityDetailNetHelper request is sent. initDate takes
 * the resulting ActivityDetailBean and picks one of three bottom bars and one of three content
 * modes: a web page, a single image, or a gallery with HTML. The web mode routes custom-scheme
 * links to other screens and can start polling threads, whose results come back through
 * initVicinityPersonsDate and initPairDate.
 */
package com.ph;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.mapapi.location.LocationManagerProxy;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.zxing.CaptureActivity;
import com.ph.adapter.ZiXunGalleryAdapter;
import com.ph.bean.ActivityDetailBean;
import com.ph.bean.ActivityInfo;
import com.ph.bean.CouponList;
import com.ph.bean.ImageInfo;
import com.ph.bean.JSUserInfoBean;
import com.ph.bean.ShareLimitWithCouponBean;
import com.ph.bean.ValueBean;
import com.ph.common.Constant;
import com.ph.common.GetPrizeBean;
import com.ph.common.NetHeaderHelper;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.TencentWeiBoTokenKeeper;
import com.ph.common.UserHelper;
import com.ph.common.Utils;
import com.ph.db.CouponDBHelper;
import com.ph.nethelper.ActivityDetailNetHelper;
import com.ph.nethelper.CommonVersionUpdateNetHelper;
import com.ph.nethelper.GetPairNetHelper;
import com.ph.nethelper.GetPrizeNetHelper;
import com.ph.nethelper.GetVicinityPersonsNetHelper;
import com.ph.nethelper.SaveCouponNetHelper;
import com.ph.nethelper.ValueActivityNetHelper;
import com.ph.views.CustomHomeGallery;
import com.ph.web.WeiboServiceFactory;
import com.ph.webimpl.QQZoneServiceImpl;
import com.ph.webimpl.TencentWeiboServiceImpl;
import com.ph.webimpl.WeiXinServiceImpl;
import com.ph.weblogin.Login;
import com.ph.webloginimpl.QQZoneLoginImpl;
import com.ph.webloginimpl.RenRenLoginImpl;
import com.ph.webloginimpl.SinaLoginImpl;
import com.ph.webloginimpl.TencentLoginImpl;
import com.ph.wxapi.WXEntryActivity;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.imagecache.ImageHelper;
import com.yek.android.tools.GetPhoneState;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动详情界面
 */
public class ActivityDetailActivity extends PizzaHutBaseActivity implements
		OnClickListener {

	/**
	 * WebView for show type "0". It is paused and resumed with the activity, and initPrizeDate
	 * loads the prize return URL into it.
	 */
	public WebView contentView;
	
	private LinearLayout topHint; // 顶部区域
	private TextView CountTxt; // 顶部提示区域
	private TextView back; // 返回按钮
	private TextView join; // 餐厅列表
	private WebView img; // 图片webcontent
	private RelativeLayout imgrl;

	// 底部按钮布局
	private LinearLayout erweimall;
	private LinearLayout youhuill;
	private LinearLayout normalll;

	// 优惠券底部
	private LinearLayout youhuivalue;
	private LinearLayout youhuisave;
	private LinearLayout youhuishare;
	private TextView youhuiValueCount;
	// 活动底部
	private LinearLayout normalvalue;
	private LinearLayout normalshare;
	private TextView normalValueCount;
	// 扫一扫底部
	private LinearLayout erweimavalue;
	private LinearLayout erweimashare;
	private LinearLayout erweimaaction;
	private TextView erweimaValueCount;
	private TextView erweimatxt;
	
	//资讯活动
	private WebView zixunWeb; //activitydetail_zixun_web
	private RelativeLayout zixun; //activitydetail_zixun
	private CustomHomeGallery zixunGallery; //activitydetail_zixun_gallery	
	private ZiXunGalleryAdapter zixunImgAdapter;
	private ImageView zixunPoint; //activitydetail_zixun_point
	private TextView zixunTitle; //activitydetail_zixun_title
	private ScrollView zixunScroll; //activitydetail_zixun_scroll
	private ArrayList<ImageInfo> topList;
	private Bitmap normal;
	private Bitmap select;
	String[] zixunImges;
	
	/**
	 * Static, so every instance shares it. It is filled from the intent extra, then the stored
	 * current id, then a deep-link "actid=". The polling runnables, the share code and the scanner
	 * intents all read it.
	 */
	public static String activityId = "";
	/**
	 * Static and only overwritten when the bean carries a non-null type, so a missing type keeps
	 * the previous value. "7" marks a share-limited activity and "4" a coupon activity.
	 */
	public static String activityType = "";
	public static String sharePlatform = "4";
	private String titleName = "";
	private ImageHelper imghelper = new ImageHelper();
	public String userId = "";
	public String longitude = "";
	public String latitude = "";
	private String shareImgUrl = "";
	public String mStoreId = "";  //详情中展示的餐厅ID  返回相应餐厅
	public String couponId = "";
	public String mLongitude = "";
	public String mLatitude = "";
	public String fromWhich = "0";
	/**
	 * Stays null until initDate receives an ActivityInfo. Most click handlers and share listeners
	 * dereference it without a check.
	 */
	private ActivityInfo dates;// 活动信息
	/**
	 * Parsed from the bean in initDate. Together with limitCount it produces the "joined N times,
	 * M left" hint.
	 */
	private int currentCount = 0;
	private int limitCount = 0;
	public int initTAG = 0;
	private boolean joinCitychooseTag = false;
	/**
	 * "1" marks a sign-in activity. onResume turns every other value, including null, into "0".
	 * chooseStore then checks the distance to the store before opening the sign screen.
	 */
	public String signActionTag = "0";
	public String storeId = "";
	public String storeName = "";
	/**
	 * Geofence radius in whole meters, kept as a string; judgeDistance returns false when it is
	 * not numeric.
	 */
	public String signDistance = "0";
	/**
	 * Store coordinates, read from the intent only for sign-in activities. The "0.0" default
	 * parses cleanly in judgeDistance.
	 */
	private String storelon = "0.0";
	private String storelat = "0.0";
	/**
	 * Filled by parsing a getpair link and sent every 3 seconds by getPairRunnable.
	 */
	public String pairUserName = "";
	public String pairUserId = "";	
	/**
	 * JavaScript bridges exposed to the page as "myObject" and "myButtonObject". initWeb creates
	 * them, initVicinityPersonsDate and initPairDate feed them, and the link handler attaches or
	 * removes them depending on the host.
	 */
	private MyObject JsObj;
	private MyButtonObject JsButtonObj;
	/**
	 * Handler created while the activity is constructed, handed to both bridges so they can post
	 * work back to that thread.
	 */
	public Handler webJShandler = new Handler();
	/**
	 * Despite the field comments, true disables a platform: showShareDialog greys its icon and
	 * attaches no click listener. Only activity type "7" sets these flags from the bean.
	 */
	private boolean sinaShareTag = false; // 是否可分享到新浪
	private boolean tencentShareTag = false; // 是否可分享到腾讯微博
	private boolean zoomShareTag = false; // 是否可分享到QQ空间
	private boolean renrenShareTag = false; // 是否可分享到人人网
	private boolean weixinShareTag = false; // 是否可分享到微信好友
	private boolean friendsShareTag = false; // 是否可分享到微信朋友圈
	/**
	 * True only after initDate has seen type "7". It makes the share buttons require a login and
	 * is forwarded to the edit screen and to Constant.ShareLimitActivity.
	 */
	private boolean isShareLimitActTag = false; // 是否是分享限制活动

	// 定位参数
	/** 位置更新的最小时间间隔（单位：millisecond）. */
	private static final long mLocationUpdateMinTime = 3000;
	/** 位置更新的最小距离间隔（单位：meters）. */
	private static final float mLocationUpdateMinDistance = 10;
	/**
	 * AMap location proxy. It is fetched again on every onResume, and onPause removes its updates,
	 * destroys it and nulls it.
	 */
	private LocationManagerProxy locationManager = null;
	/**
	 * Dialog shown while waiting for a location fix. Both location listeners treat "pd is showing"
	 * as the signal that a detail request is still pending.
	 */
	ProgressDialog pd;
	/**
	 * Progress dialog for saving, created once in process and reused by saveImg and the image
	 * handler.
	 */
	public ProgressDialog progress;
	private LocationClient mLocClient;
	/**
	 * Baidu callback. It supplies address and city but never coordinates, so it can only trigger
	 * the detail request after the AMap listener has already set Constant.lat.
	 */
	private BDLocationListener myListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				String currentCity = location.getCity();
				if (location.getAddrStr() != null) {
					Constant.CurrentAddress = location.getAddrStr();
				} else {
					Constant.CurrentAddress = "";
				}
				// A city name of one character or fewer is treated as unknown and stored as empty.
				if (currentCity == null || currentCity.length() <= 1) {
					currentCity = "";
				}
				// An existing city is never overwritten; only an empty or null
				// Constant.CurrentCity is filled.
				if(Constant.CurrentCity == null || Constant.CurrentCity.equals("")){
					Constant.CurrentCity = currentCity;
				}
				// Sends the request only when the user is still waiting and latitude is already
				// known. Otherwise the AMap listener sends it once coordinates arrive.
				if (pd != null && pd.isShowing()) {
					if (Constant.lat != null && !Constant.lat.equals("")) {
						pd.dismiss();
						requestNetData(new ActivityDetailNetHelper(NetHeaderHelper.getInstance(),ActivityDetailActivity.this));
					}
				}
				// Stops after the first non-null fix. onResume calls start again, so each resume
				// yields at most one Baidu update through this path.
				mLocClient.stop();// 停止百度地图定位
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	};

	// 授权登录成功后的回调
	private Login.Callback callback;
	
	/**
	 * onActivityResult invokes the stored callback once, for request code 1 with result 2, then
	 * clears it.
	 */
	public void setCallback(Login.Callback callback) {
		this.callback = callback;
	}
	
	// 显示定位中提示
	private void getCurrentPos() {
		// Opens the waiting dialog. The location listeners dismiss it and request the details once
		// both city and coordinates are known.
		pd = new ProgressDialog(this);
		pd.setMessage("正在定位，请稍候...");
		pd.show();
	}

	/**
	 * 判断是否有网络
	 */
	public boolean hasNet() {
		// Returns false when there is no active network; otherwise it returns whether the active
		// network reports itself as available.
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null) {
			return activeNetInfo.isAvailable();
		}
		return false;
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_activitydetail;
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		
		// saveImg inserts coupon rows through this helper, so it must exist before the user can
		// press save.
		coupondb = new CouponDBHelper(this);
		joinCitychooseTag = false;
		locationManager = LocationManagerProxy.getInstance(this);
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		// Baidu options: GPS on, full address, bd09ll coordinates, a 3000 ms scan interval, no
		// cache and network-first priority. requestLocation asks for a fix right away.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		option.setScanSpan(3000);
		option.disableCache(true);
		option.setPriority(LocationClientOption.NetWorkFirst); // 设置网络定位优先
		mLocClient.setLocOption(option);
		mLocClient.requestLocation();
		progress = new ProgressDialog(this);
	}

	@Override
	protected void onResume() {
		// Uses GPS when it appears among the enabled providers; otherwise it stays on the "lbs"
		// network provider.
		String provider = "lbs"; // 默认网络定位，有GPS时改用GPS
		locationManager = LocationManagerProxy.getInstance(this);
		List<String> lp = locationManager.getProviders(true);
		for (String p : lp) {
			if ("gps".equals(p)) {
				provider = p;
			}
		}
		// Updates arrive no more often than every 3000 ms or every 10 meters of movement, per the
		// two constants.
		locationManager.requestLocationUpdates(provider,
				mLocationUpdateMinTime, mLocationUpdateMinDistance,
				locationListener);

		Intent intent = getIntent();
		activityId = intent.getStringExtra("activityId");
		// 签到活动参数
		signActionTag = intent.getStringExtra("signActionTag");
		// Store extras are read only for sign-in activities; otherwise storeId, storeName,
		// signDistance and the store coordinates keep their previous values.
		if (signActionTag != null && signActionTag.equals("1")) {
			if(signActionTag.equals("1")){
			storeId = intent.getStringExtra("storeId");
			storeName = intent.getStringExtra("storeName");
			signDistance = intent.getStringExtra("signDistance");
			storelat = intent.getStringExtra("storeLat");
			storelon = intent.getStringExtra("storeLon");
			}
		} else {
			signActionTag = "0";
		}
		// With no id in the intent, the last stored id is reopened. A new id is stored so a later
		// launch without the extra finds it.
		if (activityId == null) {
			activityId = Utils.getCurrentActivityId(this);
		} else {
			Utils.setCurrentActivityId(this, activityId);
		}
		// 从URL进入活动详情
		if (intent.getDataString() != null) {
			// Everything after the first "actid=" becomes the id. For example, data ending in
			// "?actid=42" gives "42", but any later parameters would be included too.
			String URL = intent.getDataString();
			String pactid = URL.substring(URL.indexOf("actid=") + 6);
			if (pactid != null && !pactid.equals("")) {
				activityId = pactid;
				Utils.setCurrentActivityId(this, activityId);
			}
		}
		titleName = intent.getStringExtra("activityName");
		// When the shared fromWhich flag is "2", the store id is kept so the back key can return
		// to that store's detail page.
		if(Constant.fromWhich.equals("2")){
			mStoreId = intent.getStringExtra("storeId");
		}
		// Requests the details right away only when both latitude and city are already known.
		// Otherwise it shows the waiting dialog and leaves the request to a location listener.
		if (Constant.lat != null && !Constant.lat.equals("")
				&& Constant.CurrentCity != null && !Constant.CurrentCity.equals("")) {
			requestNetData(new ActivityDetailNetHelper(NetHeaderHelper
					.getInstance(), this));
		} else {
			getCurrentPos();
		}

		mLocClient.start();
		// Clears the save guard in case a previous save left it set, for example while the user
		// went off to log in.
		issaving = false;
		// A WeChat share result left in WXEntryActivity.date is shown once here. The dialog
		// buttons, or an unrecognised prize value, clear it.
		if (WXEntryActivity.date != null) {
			showShareSuccessDialog(WXEntryActivity.date);
		}
		if (contentView != null) {
			// Passing false clears the in-memory cache but keeps files on disk.
			contentView.clearCache(false);
			contentView.onResume();
		}
		super.onResume();
	}

	/**
	 * Prize "1" gives a two-button dialog whose confirm button opens the prize URL in
	 * ViewWebContextActivity. Prize "2" gives a single confirm button, and any other value is
	 * cleared without a dialog. If the prize is null, date is left untouched and nothing is shown.
	 */
	private void showShareSuccessDialog(final ShareLimitWithCouponBean date) {

		if (date != null) {
			if (date.getPrize() != null) {
				if (date.getPrize().equals("1")) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(this);
					dialog.setTitle("温馨提示");
					dialog.setMessage(date.getMessage());
					dialog.setPositiveButton(date.getMessageButtonYes(),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent();
									intent.setClass(
											ActivityDetailActivity.this,
											ViewWebContextActivity.class);
									intent.putExtra("activityId",
											date.getActivityId());
									intent.putExtra("url", date.getPrizeUrl());
									startActivity(intent);
									WXEntryActivity.date = null;
								}
							});
					dialog.setNegativeButton(date.getMessageButtonNo(),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									WXEntryActivity.date = null;
								}
							});

					dialog.show();
				} else if (date.getPrize().equals("2")) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(this);
					dialog.setTitle("温馨提示");
					dialog.setMessage(date.getMessage());
					dialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									WXEntryActivity.date = null;
								}
							});
					dialog.show();
				} else {
					WXEntryActivity.date = null;
				}
			}
		} else {
			WXEntryActivity.date = null;
		}

	}

	
	/**
	 * 拦截事件
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While the gallery reports an ongoing touch, every event goes straight to it, bypassing
		// the activity's normal dispatch to the rest of the view tree.
		boolean handled = zixunGallery.isTouch;
		return handled ? zixunGallery.dispatchTouchEvent(ev) : super
				.dispatchTouchEvent(ev);

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(zixunGallery != null){
			// Stops the gallery's auto-advance timer; onStart restarts it.
			zixunGallery.cancelTimer();
		}
		joinCitychooseTag = false;
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
			locationManager.destory();
			locationManager = null;
		}
		// Clearing the run flags ends both polling loops after their current 3-second sleep. The
		// threads are nulled so the link handlers create fresh Thread objects later, but only
		// after initWeb has set the start flags again.
		mRunVicinityPersonsThreadTag = false;
		mRunPairThreadTag = false;
		getPairThread = null;
		getVicinityPersonsThread = null;
		// Stopped only if running, since the Baidu listener may already have stopped it after its
		// first fix.
		if (mLocClient.isStarted()) {
			mLocClient.stop(); // 停止百度地图定位
		}
		if (contentView != null) {
			contentView.onPause();
		}
	}

	/**
	 * 初始化数据
	 * 
	 * @param date
	 */
	public void initDate(ActivityDetailBean date) {
		
		// A bean without activity info keeps the previous dates; if there never was one, the
		// method does nothing.
		if (date.getActivityInfo() != null) {
			dates = date.getActivityInfo();
		}
		if (dates == null) {
			return;
		}
		shareImgUrl = dates.getShareImgUrl();
		if (dates.getActivityType() != null) {
			activityType = dates.getActivityType();
		}
		// Picks the bottom bar before anything else, because the bar helpers fill its like counter
		// from dates.
		showPage(activityType,dates.getPrizeType()); 
		if(activityType.equals("4") && dates.getJoinres() != null && dates.getJoinres().equals("0")){
			join.setVisibility(View.GONE);
		}else{
			join.setVisibility(View.VISIBLE);
		}
		// 是否显示餐厅选择
		if(dates.getShowRestaurant() != null && !dates.getShowRestaurant().equals("")){
			if (dates.getShowRestaurant().equals("1")) {
				join.setVisibility(View.VISIBLE);
			} else {
				join.setVisibility(View.GONE);
			}
		}else{
			join.setVisibility(View.GONE);
		}
		// Show type "0" loads a web page and "1" a single image; any other value, including an
		// unexpected code, uses the gallery-plus-HTML mode.
		if(dates.getActivityShowType().equals("0")){ //网页
			initWeb();
		}else if(dates.getActivityShowType().equals("1")){//图片
			initImg();
		}else{
			initZixun();
		}

		// 显示参与次数提示
		if (dates != null) {
			// Types "0" and "3", and prize type "0", never show the hint. Example: joined "2" with
			// max "5" shows "joined 2, 3 left", but only for a logged-in user. A non-numeric max
			// becomes 1, which hides the hint. A count above the max sets the zero text and hides
			// the hint.
			if (dates.getActivityType().equals("0")
					|| dates.getActivityType().equals("3") || dates.getPrizeType().equals("0")) {
				topHint.setVisibility(View.GONE);
			} else {
				if (Utils.isNum(dates.getUserJoinNumber())) {
					currentCount = Integer.parseInt(dates.getUserJoinNumber());
				} else {
					currentCount = 0;
				}
				if (Utils.isNum(dates.getMaxJoinNumber())) {
					limitCount = Integer.parseInt(dates.getMaxJoinNumber());
				} else {
					limitCount = 1; // 如果MaxJoinNumber不是数字，设limitCount为1
				}
				if (limitCount > 1) {
					if (limitCount - currentCount >= 0) {
						CountTxt.setText("您已参与" + currentCount + "次，还可参与"
								+ (limitCount - currentCount) + "次");
						if(UserHelper.getInstance(this).isLogin()){
							topHint.setVisibility(View.VISIBLE);
						}
					}else{
						CountTxt.setText("您已参与" + currentCount + "次，还可参与" + 0 + "次");
						topHint.setVisibility(View.GONE);
					}
				} else {
					topHint.setVisibility(View.GONE);
				}
			}
		}
		// For type "7", each platform flag becomes true only for the exact string "1". For any
		// other type, the flags and isShareLimitActTag keep their current values, which are false
		// on a fresh instance.
		if(activityType != null && activityType.equals("7")){
			if(dates.getSinaShareTag().equals("1")){
				sinaShareTag = true;
			} else {
				sinaShareTag = false;
			}
			if(dates.getTencentShareTag().equals("1")){
				tencentShareTag = true;
			} else {
				tencentShareTag = false;
			}
			if(dates.getRenrenShareTag().equals("1")){
				renrenShareTag = true;
			} else {
				renrenShareTag = false;
			}	
			if(dates.getZoomShareTag().equals("1")){
				zoomShareTag = true;
			} else {
				zoomShareTag = false;
			}	
			if(dates.getWeixinShareTag().equals("1")){
				weixinShareTag = true;
			} else {
				weixinShareTag = false;
			}
			if(dates.getFriendsShareTag().equals("1")){
				friendsShareTag = true;
			} else {
				friendsShareTag = false;
			}
			if(activityType != null && activityType.equals("7")){
				isShareLimitActTag = true;
			} else {
				isShareLimitActTag = false;
			}
		}
	}
		
	/**
	 * Types "7", "0" and "4" use the coupon bar only with prize type "1"; with any other prize
	 * type they use the normal bar. Types "1" to "3" always use the scan bar, and every other type
	 * gets the normal bar.
	 */
	private void showPage(String type,String prizeType){
		if((type.equals("7") && prizeType.equals("1")) || (type.equals("0") && prizeType.equals("1")) || (type.equals("4") && prizeType.equals("1")) ){
			// 优惠券底部
			showYouhui(type);
		}else if(type.equals("1") || type.equals("2") || type.equals("3")){
			// 扫一扫底部
			showErWeiMa(type);
		}else{
			// 活动底部
			showNormal(type);
		}
	}
	
	/**
	 * 判断当前位置距选中餐厅距离
	 * @param signdias 	地理围栏半径
	 */
	
	public boolean judgeDistance(String signdias){
		// Any parse failure of the current or store coordinates gives false. The distance is
		// truncated to whole meters: 149.8 m against a radius of "150" gives 149 ≤ 150, which is
		// true.
		if(Utils.isNum(signdias)){
			double dou;
			try {
				dou = getDistance(Double.valueOf(Constant.lon),Double.valueOf(Constant.lat),Double.valueOf(storelon),Double.valueOf(storelat));
			} catch (Exception e) {
				return false;
			}
			int dis = (int) dou;
			int signids = Integer.valueOf(signdias);
			return dis <= signids;
		}else{
			return false;
		}
	}
	
	/**
	 * Great-circle distance in meters by the spherical law of cosines, with the earth's radius at
	 * 6371004 m. Example: two points one degree of latitude apart on the same meridian give C =
	 * cos(1°), an arc of 0.0174533 rad and about 111195 m.
	 */
	public double getDistance(double LonA, double LatA, double LonB, double LatB) {
		double MLonA = LonA;
		double MLonB = LonB;
		double R = 6371004; // 地球半径（米）
	       double C = Math.sin(rad(LatA))*Math.sin(rad(LatB))+Math.cos(rad(LatA))*Math.cos(rad(LatB))*Math.cos(rad(MLonA-MLonB)); 
	       return R*Math.acos(C); 		
		
	}

	/**
	 * Converts degrees to radians, e.g. 180 becomes π.
	 */
	private double rad(double d) {
		return d * Math.PI / 180.0;
	}

	/**
	 * 根据按钮情况选择餐厅
	 */
	private void chooseStore(String type) {
		//WebTrendsTAG
		Map<String, String> customData = new HashMap<String, String>();
		// Logs the join click to Webtrends with the activity name, falling back to an empty
		// string. A parameter exception from the collector is ignored so the navigation still
		// happens.
		customData.put("wt.event", "活动参与");
		if(dates != null && dates.getActivityName() != null){
			customData.put("wt.msg", new StringBuilder().append(dates.getActivityName()).toString());
		}else{
			customData.put("wt.msg", "");
		}
		try {
			WebtrendsDataCollector.getInstance().onButtonClick(getBIPageClassName(), getBIPageName(), "click", customData);
		} catch (IllegalWebtrendsParameterValueException e) {
		}

		Intent intent = new Intent();
		// Type "2" opens the scanner. Except for activity type "3", it also passes the expected QR
		// code with code "1" for the scanner to compare.
		if (type.equals("2")) {
			if(!dates.getActivityType().equals("3")){
				intent.putExtra("str", dates.getQrCode());
				intent.putExtra("code", "1");
			}
			intent.setClass(this, CaptureActivity.class);
			intent.putExtra("activityId", activityId);
			intent.putExtra("activityName", dates.getActivityName());
			intent.putExtra("latitude", Constant.lat);
			intent.putExtra("longitude", Constant.lon);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		} else {
			// Sign-in activities check the store geofence first. Every other join goes to the
			// store chooser with the current city's sign-in stores.
			if (signActionTag != null && signActionTag.equals("1")) {
				//判断用户是否在签到的门店范围之内
				if(judgeDistance(signDistance)){
					intent.setClass(this, SignContextActivity.class);
					intent.putExtra("activityId", activityId);
					intent.putExtra("title", storeName);
					intent.putExtra("storeId", storeId);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				}else{
					 //提示用户不在可签到范围内
					AlertDialog.Builder dialog = new AlertDialog.Builder(this);
					dialog.setTitle("温馨提示");
					dialog.setMessage("抱歉，您离"+storeName+"餐厅太远了，无法签到。");
					dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			} else {
				intent.setClass(this, ChooseStoreToSignActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("activityId", activityId);
				intent.putExtra("dates", dates.getCurrentCitySignStore());
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		}
	}

	/**
	 * 初始化页面UI
	 */
	@Override
	protected void initPageView() {

		// The views bound here are dereferenced without null checks by initPageViewListener,
		// initDate and the bottom-bar helpers.
		zixunWeb = (WebView)findViewById(R.id.activitydetail_zixun_web);
		zixun = (RelativeLayout)findViewById(R.id.activitydetail_zixun);
		zixunGallery = (CustomHomeGallery)findViewById(R.id.activitydetail_zixun_gallery);
		zixunPoint = (ImageView)findViewById(R.id.activitydetail_zixun_point);
		zixunTitle = (TextView)findViewById(R.id.activitydetail_zixun_title);
		zixunScroll = (ScrollView)findViewById(R.id.activitydetail_zixun_scroll);
		back = (TextView) findViewById(R.id.activitydetail_back);
		topHint = (LinearLayout) findViewById(R.id.activitydetail_topHint);
		CountTxt = (TextView) findViewById(R.id.activitydetail_topHintTxt);
		join = (TextView) findViewById(R.id.activitydetail_join);
		contentView = (WebView) findViewById(R.id.activitydetail_webView);
		img = (WebView) findViewById(R.id.activitydetail_imgView);
		imgrl = (RelativeLayout) findViewById(R.id.activitydetail_imgViewrl);

		erweimall = (LinearLayout) findViewById(R.id.activitydetail_erweimall);
		youhuill = (LinearLayout) findViewById(R.id.activitydetail_youhuill);
		normalll = (LinearLayout) findViewById(R.id.activitydetail_normalll);

		youhuivalue = (LinearLayout) findViewById(R.id.activitydetail_youhuivalue);
		youhuisave = (LinearLayout) findViewById(R.id.activitydetail_youhuisave);
		youhuishare = (LinearLayout) findViewById(R.id.activitydetail_youhuishare);

		erweimavalue = (LinearLayout) findViewById(R.id.activitydetail_erweimavalue);
		erweimashare = (LinearLayout) findViewById(R.id.activitydetail_erweimashare);
		erweimaaction = (LinearLayout) findViewById(R.id.activitydetail_erweimatxtll);

		normalvalue = (LinearLayout) findViewById(R.id.activitydetail_normalvalue);
		normalshare = (LinearLayout) findViewById(R.id.activitydetail_normalshare);

		normalValueCount = (TextView) findViewById(R.id.activitydetail_normalvaluecount);
		youhuiValueCount = (TextView) findViewById(R.id.activitydetail_youhuivaluecount);
		erweimaValueCount = (TextView) findViewById(R.id.activitydetail_erweimavaluecount);
		erweimatxt = (TextView) findViewById(R.id.activitydetail_erweimatxt);
	}

	/**
	 * 扫二维码活动
	 * 
	 * @param type
	 */
	private void showErWeiMa(String type) {
		// The three bottom bars are mutually exclusive; each helper shows its own bar and hides
		// the other two.
		erweimall.setVisibility(View.VISIBLE);
		normalll.setVisibility(View.GONE);
		youhuill.setVisibility(View.GONE);

		erweimaValueCount.setText(dates.getCommendNum());
		// An empty or null button text leaves the layout's default text in place.
		setErWeiMaTxt(dates.getBtnText());
	}
	
	private void showLoginHintDialog(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(
				ActivityDetailActivity.this);
		dialog.setTitle("温馨提示");
		dialog
				.setMessage("您必须登录才能参加该活动。是否登录/注册？");
		// The positive slot holds "cancel" and the negative slot holds "login/register". The login
		// path starts PersonCenterActivity for request 1001, which onActivityResult's switch has
		// no case for.
		dialog.setPositiveButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(
							DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.setNegativeButton("登录/注册",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(
							DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(ActivityDetailActivity.this,
								PersonCenterActivity.class);
						intent.putExtra("login", "1");
						startActivityForResult(intent, 1001);
					}
				});
		dialog.show();
	}
	

	private void initWeb() {
		// Lets the page start each polling loop once per load; the matching link branches clear
		// these flags when they start a thread.
		mStartVicinityPersonsThreadTag = true;
		mStartGetPairThreadTag = true;
		contentView.setVisibility(View.VISIBLE);
		imgrl.setVisibility(View.GONE);
		zixun.setVisibility(View.GONE);
		JsObj = new MyObject(this, webJShandler);
		JsButtonObj = new MyButtonObject(this, webJShandler);
		// The bridges are registered before loadUrl so the first page can reach them. The link
		// handler later keeps them only on the content's own host.
		contentView.addJavascriptInterface(JsObj, "myObject");
		contentView.addJavascriptInterface(JsButtonObj, "myButtonObject");
		// Utils.changeImageUrl rewrites the content URL before loading; isActivityContentHost
		// applies the same rewrite, so both compare the same host.
		String URL = Utils.changeImageUrl(dates.getActivityContent());
		contentView.loadUrl(URL);
		contentView.requestFocus();
		contentView.getSettings().setJavaScriptEnabled(true);
		contentView.getSettings().setBuiltInZoomControls(true);
		contentView.getSettings().setPluginsEnabled(true);
		contentView.getSettings().setSupportZoom(true);
		contentView.getSettings().setUseWideViewPort(true);
		contentView.getSettings().setLoadWithOverviewMode(true);

		contentView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		contentView
				.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Downloads are not handled in the WebView; the URL is handed to whatever app handles
		// ACTION_VIEW for it.
		contentView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		contentView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url,
					String message, final JsResult result) {

				return super.onJsAlert(view, url, message, result);
			}
		});
		WebtrendsDataCollector.getInstance().extendsWebView(contentView);
		contentView.setWebViewClient(new WebViewClient() {
			// Links are matched by substring, so a custom-scheme path appearing anywhere in the
			// URL, even inside a query, triggers its branch, and the first match in this chain
			// wins. The method always returns true, so other URLs are loaded by hand below.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				// 新闻
				if (url.indexOf("pizzahut://news") > -1) {
					Intent intent = new Intent(ActivityDetailActivity.this,
							FragmentIndexActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					// FragmentIndexActivity reads the static TargetID to choose a tab, so it is
					// set before the start: news 0, menu 1, local 2, login 3 and hotline 4.
					FragmentIndexActivity.TargetID = 0;
					startActivity(intent);
				}
				// 菜单
				else if (url.indexOf("pizzahut://menu") > -1) {
					Intent intent = new Intent(ActivityDetailActivity.this,
							FragmentIndexActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					FragmentIndexActivity.TargetID = 1;
					startActivity(intent);
				}
				// 本地
				else if (url.indexOf("pizzahut://local") > -1) {
					Intent intent = new Intent(ActivityDetailActivity.this,
							FragmentIndexActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					FragmentIndexActivity.TargetID = 2;
					startActivity(intent);
				}
				// 登录
				else if (url.indexOf("pizzahut://login") > -1) {
					Intent intent = new Intent(ActivityDetailActivity.this,
							FragmentIndexActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					FragmentIndexActivity.TargetID = 3;
					startActivity(intent);
				}
				// 分享
				else if (url
						.indexOf("pizzahut://showsharedialog") > -1) {
					if(UserHelper.getInstance(getApplicationContext()).isLogin()){
						showShareDialog();
					}else{
						showLoginHintDialog();
					}
				}
				// 关爱页面
				else if (url.indexOf("pizzahut://carepizzahut") > -1) {
					Intent intent = new Intent(ActivityDetailActivity.this,
							CarePizzaHutActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
				}
				// 扫一扫
				else if (url.indexOf("pizzahut://capture") > -1) {
					// 扫一扫活动
					if (url.indexOf("actid=") > -1) {
						// Example: "…capture?actid=12&txt=a%20b" gives actId "12" and txt "a b".
						// With no "&" after the id, the id runs to the end of the URL.
						int actEnd = url.indexOf("&", url.indexOf("actid=") + 6);
						String actId = url.substring(
								url.indexOf("actid=") + 6,
								actEnd > -1 ? actEnd : url.length());
						String txt = url.substring(url.indexOf("&txt=") + 5);
						try {
							txt = URLDecoder.decode(txt, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						Intent intent = new Intent(
								ActivityDetailActivity.this,
								CaptureActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						intent.putExtra("activityId", actId);
						intent.putExtra("str", txt);
						intent.putExtra("code", "1");
						intent.putExtra("latitude", Constant.lat);
						intent.putExtra("longitude", Constant.lon);
						startActivity(intent);
					} else {
						Intent intent = new Intent(ActivityDetailActivity.this,
								CaptureActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						startActivity(intent);
					}
				}
				// 意见反馈
				else if (url.indexOf("pizzahut://feedback") > -1) {
					Intent intent = new Intent(ActivityDetailActivity.this,
							QuestionResponseActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
				}
				// 我的口袋
				else if (url.indexOf("pizzahut://mypocket") > -1) {
					Intent intent = new Intent(ActivityDetailActivity.this,
							MyPocketActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
				}
				// 我的签到
				else if (url.indexOf("pizzahut://mysign") > -1) {
					Intent intent = new Intent(ActivityDetailActivity.this,
							MySignActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
				}
				// 我的勋章
				else if (url.indexOf("pizzahut://mymedal") > -1) {
					if(UserHelper.getInstance(getApplicationContext()).isLogin()){
						String medalUrl = "";
						// Everything after "medalUrl=" is passed on unchanged; the url extra is
						// empty when the parameter is absent.
						if (url.indexOf("medalUrl=") > -1) {
							medalUrl = url
									.substring(url.indexOf("medalUrl=") + 9);
						}
						Intent intent = new Intent(ActivityDetailActivity.this,
								MyMedalActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						intent.putExtra("url", medalUrl);
						startActivity(intent);
					}else{
						showLoginHintDialog();
					}
				}
				// 信息中心
				else if (url.indexOf("pizzahut://mymsg") > -1) {
					Intent intent = new Intent(ActivityDetailActivity.this,
							MyMsgActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
				}
				// 服务热线
				else if (url.indexOf("pizzahut://shopbyphone") > -1) {
					Intent intent = new Intent(ActivityDetailActivity.this,
							FragmentIndexActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					FragmentIndexActivity.TargetID = 4;
					startActivity(intent);
				}
				// 法律
				else if (url.indexOf("pizzahut://law") > -1) {
					// Everything after "page=" becomes the clause type.
					String type = url.substring(url.indexOf("page=") + 5);
					Intent intent = new Intent(ActivityDetailActivity.this,
							ClauseActivity.class);
					intent.putExtra("type", type);
					startActivity(intent);
				}
				// 显示大图
				else if (url.indexOf("pizzahut://bigimg") > -1) {
					String imgUrl = url.substring(url.indexOf("imgurl=") + 7);
					Intent intent = new Intent(ActivityDetailActivity.this,
							ShowBigImageActivity.class);
					intent.putExtra("imgUrl", imgUrl);
					startActivity(intent);
				}
				// url导航
				else if (url.indexOf("pizzahut://urlshow") > -1) {
					// Example: "…urlshow?url=X&actid=9" gives urldate "X&actid=9", then actid "9"
					// and urldate "X". An empty id after "&actid=" falls back to the current
					// activity, and with no "&actid=" at all actid stays empty.
					String urldate = url
							.substring(url.indexOf("url=") + 4);
					String actid = "";
					if (urldate.indexOf("&actid=") > -1) {
						actid = urldate.substring(urldate
								.indexOf("&actid=") + 7);
						if (actid == null || actid.equals("")) {
							actid = activityId;
						}
						urldate = urldate.substring(0, urldate
								.indexOf("&actid="));
					}
					
					Intent intent = new Intent(ActivityDetailActivity.this,
							ViewWebContextActivity.class);
					intent.putExtra("url", urldate);
					intent.putExtra("activityId", actid);
					startActivity(intent);
				}
				// native活动导航
				else if (url.indexOf("pizzahut://actdetail") > -1) {
					// Opens another detail screen. Because activityId is static, the new screen's
					// id replaces the one this instance uses.
					String actid = url.substring(url.indexOf("actid=") + 6);
					Intent intent = new Intent(ActivityDetailActivity.this,
							ActivityDetailActivity.class);
					intent.putExtra("activityId", actid);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
				}
				// 照相机
				else if (url.indexOf("pizzahut://watermark") > -1) {
					if(UserHelper.getInstance(ActivityDetailActivity.this).isLogin()){
						String actid = "";
						// Uses the id after "actid=" when present, otherwise the current activity.
						// The camera also gets the activity name and the share text with the
						// download line appended.
						if(url.indexOf("actid=") > -1 && url.length() > 6){
							actid = url.substring(url.indexOf("actid=") + 6);
						}else{
							actid = activityId;
						}
						Intent intent = new Intent(ActivityDetailActivity.this,
								WatermarkCameraActivity.class);
						intent.putExtra("activityId", actid);
						intent.putExtra("title", dates.getActivityName());
						intent.putExtra("shareContent",
								new StringBuilder().append(dates.getShareContent()).append(" 下载好味客手机APP：http://www.brand.example/app，查看更多惊喜和优惠！").toString());
						startActivity(intent);
					}else{
						showLoginHintDialog();
					}
				}
				// 单个餐厅详情
				else if (url.indexOf("pizzahut://storedetail") > -1) {
					String storeId = url.substring(url.indexOf("storeid=") + 8);
					Intent intent = new Intent(ActivityDetailActivity.this,
							StoreDetailActivity.class);
					intent.putExtra("storeId", storeId);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
				}
				// 编辑分享内容
				else if (url.indexOf("pizzahut://sharecontentedit") > -1) {
					// Everything after "content=" is URL-decoded and handed to the share editor;
					// on a decoding failure the raw text is passed on.
					String content = url.substring(url.indexOf("content=") + 8);
					try {
						content = URLDecoder.decode(content, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(ActivityDetailActivity.this,
							ShareContentEditActivity.class);
					intent.putExtra("content", content);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
				}
				// 进入AR
				else if (url.indexOf("pizzahut://gotoar") > -1) {
					if(UserHelper.getInstance(ActivityDetailActivity.this).isLogin()){
						Intent intent = new Intent(ActivityDetailActivity.this,
								ARLikeActivity.class);
						intent.putExtra("activityId", activityId);
						startActivity(intent);
					}else{
						showLoginHintDialog();
					}
				}
				// 获取奖品接口
				else if (url.indexOf("pizzahu://lottery") > -1) {
					// Uses the id after "actid=", falling back to the current activity when it is
					// empty. initPrizeDate later loads the returned URL into this WebView.
					String contentId = activityId;
					if (url.indexOf("actid=") > -1) {
						contentId = url.substring(url.indexOf("actid=") + 6);
						if (contentId == null || contentId.length() <= 0) {
							contentId = activityId;
						}
					}
					requestNetData(new GetPrizeNetHelper(NetHeaderHelper
							.getInstance(), contentId, ActivityDetailActivity.this));
				}
				// 获取周围的人接口
				else if (url.indexOf("pizzahut://vicinitypersons") > -1) {
					if(UserHelper.getInstance(ActivityDetailActivity.this).isLogin()){
						// Starts vicinity polling once per page setup and turns off the pair
						// loop's run flag. A thread nulled by onPause is recreated here before
						// start.
						if (mStartVicinityPersonsThreadTag) {
							mStartVicinityPersonsThreadTag = false;
							mRunVicinityPersonsThreadTag = true;
							mRunPairThreadTag = false;
							if (getVicinityPersonsThread == null) {
								getVicinityPersonsThread = new Thread(
										vicinityPersonsRunnable);
							}
							getVicinityPersonsThread.start();
						}	
					}else{
						showLoginHintDialog();
					}
				}
				// 匹配对方信息
				else if (url.indexOf("pizzahut://getpair") > -1) {
					if (url.indexOf("pairusername=") > -1) {
						// Example: "…getpair?pairusername=A%20B&pairuserid=7" gives pairUserId "7"
						// and, after cutting at the first "&" and decoding, pairUserName "A B".
						pairUserName = url.substring(url
								.indexOf("pairusername=") + 13);
						pairUserId = pairUserName.substring(pairUserName
								.indexOf("&pairuserid=") + 12);
						pairUserName = pairUserName.substring(0, pairUserName
								.indexOf("&"));
						
						try {
							pairUserName = URLDecoder.decode(pairUserName, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						
					}
					if(UserHelper.getInstance(ActivityDetailActivity.this).isLogin()){
						// Starting pair polling also clears the vicinity loop's run flag, so at
						// most one loop keeps requesting after its current sleep.
						if (mStartGetPairThreadTag) {
							mStartGetPairThreadTag = false;
							mRunVicinityPersonsThreadTag = false;
							mRunPairThreadTag = true;
							if (getPairThread == null) {
								getPairThread = new Thread(getPairRunnable);
							}
							getPairThread.start();
						}
					}else{
						showLoginHintDialog();
					}
				}else if(url.indexOf("pizzahut://back") > -1){
					finish();
				}
				//广告跳转到登录界面
				else if (url.indexOf("pizzahut://login") > -1) {
					Intent intent = new Intent();
					FragmentIndexActivity.TargetID = 3;
					intent.setClass(ActivityDetailActivity.this,
							FragmentIndexActivity.class);
					startActivity(intent);
				}
				// 其它页面
				else {
					// The JavaScript bridges stay attached only while the target's host equals the
					// activity content's host, ignoring case. They are removed before loading any
					// other host.
					if (isActivityContentHost(url)) {
						view.addJavascriptInterface(JsObj, "myObject");
						view.addJavascriptInterface(JsButtonObj, "myButtonObject");
					} else {
						view.removeJavascriptInterface("myObject");
						view.removeJavascriptInterface("myButtonObject");
					}
					view.loadUrl(url);
				}

				return true;
			}
		});
	}

	private boolean isActivityContentHost(String url) {
		// Returns false when the activity, its content URL or the target URL is missing.
		if (dates == null || dates.getActivityContent() == null || url == null) {
			return false;
		}
		String baseHost = Uri.parse(Utils.changeImageUrl(dates.getActivityContent())).getHost();
		String host = Uri.parse(url).getHost();
		// A content URL with no host never matches. Example: content on host "A.b" and a link on
		// "a.b" match.
		return baseHost != null && baseHost.equalsIgnoreCase(host);
	}

	private void initZixun() {
		
		normal = ((BitmapDrawable) getResources().getDrawable(R.drawable.dian_bai)).getBitmap();
		select = ((BitmapDrawable) getResources().getDrawable(R.drawable.dian_red)).getBitmap();
		
		// 根据屏幕宽度确定指示点大小
		if (mDisplayMetrics.widthPixels > 720) {
			size = 37;
		} else if (mDisplayMetrics.widthPixels > 640) {
			size = 31;
		} else if (mDisplayMetrics.widthPixels > 480) {
			size = 25;
		} else if (mDisplayMetrics.widthPixels > 320) {
			size = 20;
		} else if (mDisplayMetrics.widthPixels > 240) {
			size = 15;
		} else {
			size = 12;
		}
		
		contentView.setVisibility(View.GONE);
		imgrl.setVisibility(View.GONE);
		zixun.setVisibility(View.VISIBLE);
		zixunImges = dates.getImages();
		topList = new ArrayList<ImageInfo>();
		// Each image URL is wrapped in an ImageInfo for the gallery's topic list; a null array
		// gives an empty list.
		for (int i = 0; zixunImges != null && i < zixunImges.length; i++) {
			ImageInfo imageInfo = new ImageInfo();
			imageInfo.setUrl(zixunImges[i]);
			topList.add(imageInfo);
		}
			
		// With two or more images, dot 0 is drawn as selected. Zero or one image stops the
		// auto-advance timer and disables flinging.
		if(zixunImges != null && zixunImges.length > 1){
			zixunPoint.setImageBitmap(drawPoint(zixunImges.length, 0 % zixunImges.length));
		}else{
			zixunGallery.cancelTimer();
			zixunGallery.setFlingTag(false);
		}
		zixunImgAdapter = new ZiXunGalleryAdapter(this,
				zixunImges);
		zixunGallery.setAdapter(zixunImgAdapter);
		zixunGallery.setFocusTopicList(topList);
	
		zixunTitle.setText(dates.getActivityName());
		zixunWeb.getSettings().setJavaScriptEnabled(true);
 
        try{
        	// The HTML body is loaded with an about:blank base. Exceptions are printed and the
        	// rest of the setup continues.
        	zixunWeb.loadDataWithBaseURL("about:blank", dates.getHtml(), "text/html", "UTF-8", "");	
        }catch(Exception ex){
        	ex.printStackTrace();
        }
        
		zixunWeb.setWebViewClient(new WebViewClient(){
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) { 
                view.loadUrl(url);
                return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// Posted rather than run directly, so the scroll view returns to the top on a
				// later turn of the UI queue, after the page has finished loading.
				zixunScroll.post(new Runnable() {
		 	         @Override
		 	         public void run() {
		 	        	zixunScroll.scrollTo(0, 0);
		 	         }
		 	    });
				super.onPageFinished(view, url);
			}
		});
		
		zixunGallery.setOnItemChanged(new CustomHomeGallery.ItemChange() {
			
			@Override
			public void change(final int position) {
				// Waits 100 ms on a worker thread and then redraws the dots on the UI thread. The
				// modulo keeps the index in range: position 7 with 3 images selects dot 1.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if(zixunImges != null && zixunImges.length > 1){
									zixunPoint.setImageBitmap(drawPoint(zixunImges.length, position % zixunImges.length));
								}
							}
						});

					}
				}).start();
			}
		});
		
		zixunGallery.setOnItemClick(new CustomHomeGallery.OnItemClick() {
			
			@Override
			public void click(int position) {
				
			}
		});
		
		
		zixunScroll.post(new Runnable() {
	         @Override
	         public void run() {
	        	 zixunScroll.scrollTo(0, 0);
	         }
	    });
	}
	
	@Override
	protected void onStart() {
		// Paired with cancelTimer in onPause; zixunGallery is null-checked because onStart can run
		// before it is bound.
		super.onStart();
		if(zixunGallery != null){
			zixunGallery.startTimer();
		}
	}

	/**
	 * Edge length in pixels of one indicator dot. initZixun recomputes it from the screen width
	 * before any dots are drawn.
	 */
	private int size = 15;
	/**
	 * savatonet means saved to the pocket and savatolacal means saved to the album; together they
	 * select one of four result messages.
	 */
	public boolean savatonet = false;
	public boolean savatolacal = false;

	/**
	 * The strip is size·num wide and size tall. Example: size 20, 3 images and position 1 give a
	 * 60×20 bitmap with the red dot at x=20. A count ≤0 is treated as 1, and an out-of-range
	 * position leaves every dot white.
	 */
	public Bitmap drawPoint(int num, int position) {
		num = num <= 0 ? 1 : num;
		Bitmap bitmap = Bitmap.createBitmap(size * num, size, Bitmap.Config.ARGB_4444);
		if (bitmap == null)
			return null;
		Canvas canvas = new Canvas(bitmap);
		int x = 0; 
		for (int i = 0; i < num; i++) {
			
			if (i == position) {
				canvas.drawBitmap(select, x, 0, null);
			} else {
				canvas.drawBitmap(normal, x, 0, null);
			}
			x += size;
		}
		return bitmap;
	}
		
	private void initImg() {
		contentView.setVisibility(View.GONE);
		imgrl.setVisibility(View.VISIBLE);
		zixun.setVisibility(View.GONE);
		String URL = Utils.changeImageUrl(dates.getActivityContent());
		// Wraps the rewritten image URL in HTML from Utils.getImgHtml and loads it without a base
		// URL.
		img.loadDataWithBaseURL(null,
				Utils.getImgHtml(URL), "text/html", "utf-8", null);
	}

	/**
	 * 普通活动底部
	 * 
	 * @param type
	 */
	private void showNormal(String type) {
		erweimall.setVisibility(View.GONE);
		normalll.setVisibility(View.VISIBLE);
		youhuill.setVisibility(View.GONE);
		normalValueCount.setText(dates.getCommendNum());
	}

	/**
	 * 优惠券底部
	 * 
	 * @param type
	 */
	private void showYouhui(String type) {
		erweimall.setVisibility(View.GONE);
		normalll.setVisibility(View.GONE);
		youhuill.setVisibility(View.VISIBLE);
		youhuiValueCount.setText(dates.getCommendNum());
	}

	@Override
	protected void initPageViewListener() {
		// Every button routes to onClick, which switches on the view id.
		back.setOnClickListener(this);
		join.setOnClickListener(this);

		img.setOnClickListener(this);
		erweimaaction.setOnClickListener(this);
		contentView.setOnClickListener(this);

		youhuivalue.setOnClickListener(this);
		youhuisave.setOnClickListener(this);
		youhuishare.setOnClickListener(this);

		erweimavalue.setOnClickListener(this);
		erweimashare.setOnClickListener(this);

		normalvalue.setOnClickListener(this);
		normalshare.setOnClickListener(this);
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activitydetail_back:
			finish();
			break;
		case R.id.activitydetail_join:
			Intent intent2 = new Intent();
			intent2.setClass(this, JoinStoresActivity.class);
			intent2.putExtra("activityId", activityId);
			startActivity(intent2);
			break;
		case R.id.activitydetail_youhuivalue:
		// All three like buttons send the same request, because only one bar is visible at a time.
		case R.id.activitydetail_normalvalue:
		case R.id.activitydetail_erweimavalue:
			volueDate();
			break;
		case R.id.activitydetail_youhuisave:
			// issaving blocks repeated taps until a save path or onResume clears it.
			if (!issaving) {
				issaving = true;
				saveImg();
			}
			break;
		case R.id.activitydetail_youhuishare:
		case R.id.activitydetail_normalshare:
		case R.id.activitydetail_erweimashare:
			// Share-limited activities require a login before the share sheet opens; other
			// activities open it directly.
			if(isShareLimitActTag){
				if(UserHelper.getInstance(getApplicationContext()).isLogin()){
					showShareDialog();
				}else{
					showLoginHintDialog();
				}
			}else{
				showShareDialog();
			}
			break;
		case R.id.activitydetail_erweimatxtll:
			// The scan-bar action needs a login; doAction then chooses the target from the
			// activity's button action code.
			if(UserHelper.getInstance(this).isLogin()){
				doAction();
			}else{
				showLoginHintDialog();
			}
			break;
		default: 			
			break;
		}
	}

	/**
	 * 更新点赞数量
	 */
	private void volueDate() {
		// initValue writes the returned count into all three bars' counters.
		requestNetData(new ValueActivityNetHelper(NetHeaderHelper
				.getInstance(), this));
	}

	/**
	 * 分享到第三方
	 */
	private ImageView sinaShareImg; // 新浪分享
	private ImageView tencentShareImg; // 腾讯分享
	private ImageView zoomShareImg; // QQ空间分享
	private ImageView renrenShareImg; // 人人网
	private ImageView weixinShareImg; // 微信好友
	private ImageView friendsShareImg; // 微信朋友圈

	public void showShareDialog() {
		// A new sheet is inflated on every call, and the six icon fields are rebound to its views.
		final View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_share, null);
		sinaShareImg = (ImageView) view.findViewById(R.id.activtitydailog_sinaimg);
		tencentShareImg = (ImageView) view
				.findViewById(R.id.activtitydailog_qqimg);
		zoomShareImg = (ImageView) view
				.findViewById(R.id.activtitydailog_qqzoneimg);
		renrenShareImg = (ImageView) view.findViewById(R.id.activtitydailog_renrenimg);
		weixinShareImg = (ImageView) view.findViewById(R.id.activtitydailog_weixinimg);
		friendsShareImg = (ImageView) view.findViewById(R.id.activtitydailog_friendsimg);
		
		final Dialog dialog = new Dialog(this, R.style.customerdialog);
		dialog.setContentView(view);
		view.findViewById(R.id.activtitydailog_cancel)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		// For Sina, Tencent, RenRen and Qzone the flow is the same. When the platform's session is
		// valid, the share text plus the download line goes to ShareContentEditActivity with type
		// "0" and all flags. Otherwise the platform login runs first and its callback does the
		// same.
		if(sinaShareTag){
			sinaShareImg.setBackgroundResource(R.drawable.xinlang_taggray);
		}else{
			sinaShareImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (WeiboServiceFactory.getSinaService(ActivityDetailActivity.this)
							.isLogin()) {							
						try {
							String content = dates.getShareContent();
							Utils.getShareUrl(ActivityDetailActivity.this);
							content = new StringBuilder().append(content).append(" 下载好味客手机APP：http://www.brand.example/app，查看更多惊喜和优惠！").toString();
							Intent i = new Intent();
							i.setClass(ActivityDetailActivity.this,
									ShareContentEditActivity.class);
							i.putExtra("type", "0");
							i.putExtra("content", content);
							i.putExtra("shareImgUrl", shareImgUrl);
							i.putExtra("sinaShareTag", sinaShareTag);
							i.putExtra("tencentShareTag", tencentShareTag);
							i.putExtra("renrenShareTag", renrenShareTag);
							i.putExtra("zoomShareTag", zoomShareTag);
							i.putExtra("isShareLimitActTag", isShareLimitActTag);
							startActivity(i);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						SinaLoginImpl.getInstance(ActivityDetailActivity.this).login(
								new Login.Callback() {
									@Override
									public void call(Activity activity)
											throws Exception {
										String content = dates.getShareContent();
										Utils.getShareUrl(ActivityDetailActivity.this);
										content = new StringBuilder().append(content).append(" 下载好味客手机APP：http://www.brand.example/app，查看更多惊喜和优惠！").toString();
										Intent i = new Intent();
										i.setClass(ActivityDetailActivity.this,
												ShareContentEditActivity.class);
										i.putExtra("type", "0");
										i.putExtra("content", content);
										i.putExtra("shareImgUrl", shareImgUrl);
										i.putExtra("sinaShareTag", sinaShareTag);
										i.putExtra("tencentShareTag", tencentShareTag);
										i.putExtra("renrenShareTag", renrenShareTag);
										i.putExtra("zoomShareTag", zoomShareTag);
										i.putExtra("isShareLimitActTag", isShareLimitActTag);
										startActivity(i);
									}

								});
					}
				}
			});	
		}
		if(tencentShareTag){
			tencentShareImg.setBackgroundResource(R.drawable.weibo_taggray);
		}else{
			tencentShareImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (WeiboServiceFactory.getTencentService(ActivityDetailActivity.this)
							.isLogin()) {
						try {
							String content = dates.getShareContent();
							Utils.getShareUrl(ActivityDetailActivity.this);
							content = new StringBuilder().append(content).append(" 下载好味客手机APP：http://www.brand.example/app，查看更多惊喜和优惠！").toString();
							Intent i = new Intent();
							i.setClass(ActivityDetailActivity.this,
									ShareContentEditActivity.class);
							i.putExtra("type", "0");
							i.putExtra("content", content);
							i.putExtra("shareImgUrl", shareImgUrl);
							i.putExtra("sinaShareTag", sinaShareTag);
							i.putExtra("tencentShareTag", tencentShareTag);
							i.putExtra("renrenShareTag", renrenShareTag);
							i.putExtra("zoomShareTag", zoomShareTag);
							i.putExtra("isShareLimitActTag", isShareLimitActTag);
							startActivity(i);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						TencentLoginImpl.getInstance(ActivityDetailActivity.this).login(
								new Login.Callback() {
									@Override
									public void call(Activity activity)
											throws Exception {
										String content = dates.getShareContent();
										Utils.getShareUrl(ActivityDetailActivity.this);
										content = new StringBuilder().append(content).append(" 下载好味客手机APP：http://www.brand.example/app，查看更多惊喜和优惠！").toString();
										Intent i = new Intent();
										i.setClass(ActivityDetailActivity.this,
												ShareContentEditActivity.class);
										i.putExtra("type", "0");
										i.putExtra("content", content);
										i.putExtra("shareImgUrl", shareImgUrl);
										i.putExtra("sinaShareTag", sinaShareTag);
										i.putExtra("tencentShareTag", tencentShareTag);
										i.putExtra("renrenShareTag", renrenShareTag);
										i.putExtra("zoomShareTag", zoomShareTag);
										i.putExtra("isShareLimitActTag", isShareLimitActTag);
										startActivity(i);

									}
								});
					}
				}
			});			
		}
		if(renrenShareTag){
			renrenShareImg.setBackgroundResource(R.drawable.renren_taggray);
		}else{
			renrenShareImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (WeiboServiceFactory.getRenRenService(ActivityDetailActivity.this)
							.isLogin()) {							
						try {
							String content = dates.getShareContent();
							Utils.getShareUrl(ActivityDetailActivity.this);
							content = new StringBuilder().append(content).append(" 下载好味客手机APP：http://www.brand.example/app，查看更多惊喜和优惠！").toString();
							Intent i = new Intent();
							i.setClass(ActivityDetailActivity.this,
									ShareContentEditActivity.class);
							i.putExtra("type", "0");
							i.putExtra("content", content);
							i.putExtra("shareImgUrl", shareImgUrl);
							i.putExtra("sinaShareTag", sinaShareTag);
							i.putExtra("tencentShareTag", tencentShareTag);
							i.putExtra("renrenShareTag", renrenShareTag);
							i.putExtra("zoomShareTag", zoomShareTag);
							i.putExtra("isShareLimitActTag", isShareLimitActTag);
							startActivity(i);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						RenRenLoginImpl.getInstance(ActivityDetailActivity.this).login(
								new Login.Callback() {
									@Override
									public void call(Activity activity)
											throws Exception {
										String content = dates.getShareContent();
										Utils.getShareUrl(ActivityDetailActivity.this);
										content = new StringBuilder().append(content).append(" 下载好味客手机APP：http://www.brand.example/app，查看更多惊喜和优惠！").toString();
										Intent i = new Intent();
										i.setClass(ActivityDetailActivity.this,
												ShareContentEditActivity.class);
										i.putExtra("type", "0");
										i.putExtra("content", content);
										i.putExtra("shareImgUrl", shareImgUrl);
										i.putExtra("sinaShareTag", sinaShareTag);
										i.putExtra("tencentShareTag", tencentShareTag);
										i.putExtra("renrenShareTag", renrenShareTag);
										i.putExtra("zoomShareTag", zoomShareTag);
										i.putExtra("isShareLimitActTag", isShareLimitActTag);
										startActivity(i);
									}
							
								});
					}
				}
			});			
		}
		if(zoomShareTag){
			zoomShareImg.setBackgroundResource(R.drawable.zoon_taggray);
		}else{
			zoomShareImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (WeiboServiceFactory.getQQZoneService(ActivityDetailActivity.this)
							.isLogin()) {
						try {
							String content = dates.getShareContent();
							Utils.getShareUrl(ActivityDetailActivity.this);
							content = new StringBuilder().append(content).append(" 下载好味客手机APP：http://www.brand.example/app，查看更多惊喜和优惠！").toString();
							Intent i = new Intent();
							i.setClass(ActivityDetailActivity.this,
									ShareContentEditActivity.class);
							i.putExtra("type", "0");
							i.putExtra("content", content);
							i.putExtra("shareImgUrl", shareImgUrl);
							i.putExtra("sinaShareTag", sinaShareTag);
							i.putExtra("tencentShareTag", tencentShareTag);
							i.putExtra("renrenShareTag", renrenShareTag);
							i.putExtra("zoomShareTag", zoomShareTag);
							i.putExtra("isShareLimitActTag", isShareLimitActTag);
							startActivity(i);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						QQZoneLoginImpl.getInstance(ActivityDetailActivity.this).login(
								new Login.Callback() {
									@Override
									public void call(Activity activity)
											throws Exception {
										String content = dates.getShareContent();
										Utils.getShareUrl(ActivityDetailActivity.this);
										content = new StringBuilder().append(content).append(" 下载好味客手机APP：http://www.brand.example/app，查看更多惊喜和优惠！").toString();
										Intent i = new Intent();
										i.setClass(ActivityDetailActivity.this,
												ShareContentEditActivity.class);
										i.putExtra("type", "0");
										i.putExtra("content", content);
										i.putExtra("shareImgUrl", shareImgUrl);
										i.putExtra("sinaShareTag", sinaShareTag);
										i.putExtra("tencentShareTag", tencentShareTag);
										i.putExtra("renrenShareTag", renrenShareTag);
										i.putExtra("zoomShareTag", zoomShareTag);
										i.putExtra("isShareLimitActTag", isShareLimitActTag);
										startActivity(i);
									}

								});
					}
				}
			});		
		}
		
		// WeChat shares without the edit screen. It passes scene 4 here and 5 for the moments
		// button, with title, image and link when shareImgUrl is non-empty, and text only
		// otherwise.
		if(weixinShareTag){
			weixinShareImg.setBackgroundResource(R.drawable.weixin_taggray);
		}else{
			weixinShareImg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (WeiXinServiceImpl.getInstance(ActivityDetailActivity.this).isWXAppInstalled()) {
						String content = dates.getShareContent();
						String contents = new StringBuilder().append(content).append(" 下载好味客手机APP：http://www.brand.example/app，查看更多惊喜和优惠！").toString();
						//是否是分享有礼活动   false为否，true为是
						if(isShareLimitActTag){
							// Sets the shared flag so WXEntryActivity can tell whether the share
							// came from a share-limited activity.
							Constant.ShareLimitActivity = true;
						}else{
							Constant.ShareLimitActivity = false;
						}
						if (shareImgUrl != null && !shareImgUrl.equals("")) {
							WeiXinServiceImpl.getInstance(ActivityDetailActivity.this).weixinShare(
									ActivityDetailActivity.this, 
									dates.getActivityName(), 
									contents, // 分享内容
									shareImgUrl, 
									"http://www.brand.example/app", // 分享链接
									4);
						} else {
							WeiXinServiceImpl.getInstance(ActivityDetailActivity.this).weixinShare(
									ActivityDetailActivity.this, 
									contents, // 分享内容
									4);
						}
					} else {
						// Without the WeChat app installed, the user is offered a browser page to
						// install it; cancel does nothing.
						Uri uri = Uri.parse("http://weixin.qq.com/m");
						final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						AlertDialog.Builder adb = new AlertDialog.Builder(
								ActivityDetailActivity.this);
						adb.setTitle("温馨提示：");
						adb.setMessage("您还未安装微信客户端，是否现在就去安装？");
						adb.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										startActivity(intent);
									}
								});
						adb.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						adb.create().show();
					}
				}
			});			
		}
		if(friendsShareTag){
			friendsShareImg.setBackgroundResource(R.drawable.friend_taggray);
		}else{
			friendsShareImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (WeiXinServiceImpl.getInstance(ActivityDetailActivity.this).isWXAppInstalled()) {
						String content = dates.getShareContent();
						String contents = new StringBuilder().append(content).append(" 下载好味客手机APP：http://www.brand.example/app，查看更多惊喜和优惠！").toString();
						//是否是分享有礼活动   false为否，true为是
						if(isShareLimitActTag){
							Constant.ShareLimitActivity = true;
						}else{
							Constant.ShareLimitActivity = false;
						}
						if (shareImgUrl != null && !shareImgUrl.equals("")) {
							WeiXinServiceImpl.getInstance(ActivityDetailActivity.this).weixinShare(
									ActivityDetailActivity.this, 
									dates.getActivityName(), 
									contents, // 分享内容
									shareImgUrl, 
									"http://www.brand.example/app", // 分享链接
									5);
						} else {
							WeiXinServiceImpl.getInstance(ActivityDetailActivity.this).weixinShare(
									ActivityDetailActivity.this, 
									contents, // 分享内容
									5);
						}					
					} else {
						Uri uri = Uri.parse("http://weixin.qq.com/m");
						final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						AlertDialog.Builder adb = new AlertDialog.Builder(ActivityDetailActivity.this);
						adb.setTitle("温馨提示：");
						adb.setMessage("您还未安装微信客户端，是否现在就去安装？");
						adb.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										startActivity(intent);
									}
								});
						adb.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						adb.create().show();
					}

				}

			});		
		}

		// 设置显示位置
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		dialog.getWindow().setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();

		// 控制大小
		WindowManager m = getWindowManager();
		Display rec = m.getDefaultDisplay();
		lp.width = rec.getWidth();
		lp.height = rec.getHeight();
		lp.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * 保存图片
	 */
	private AlertDialog successdialog;
	private boolean issaving = false;
	private CouponDBHelper coupondb;
	private void saveImg() {
		savatonet = false;
		savatolacal = false;
		// Coupon activities (type "4") show progress. A logged-in user saves a coupon row locally
		// and reports it to the server; a guest saves the image to the SD card on a worker thread.
		if (dates.getActivityType().equals("4")) {
			progress.setMessage("正在保存，请稍候...");
			progress.show();
			if (UserHelper.getInstance(this).isLogin()) { //登录状态
				couponId = dates.getCouponId();		
				// The local row carries only the coupon id, type "1" and remind flag "1"; the
				// other fields are empty strings.
				CouponList couponList = new CouponList();
				couponList.setCouponId(couponId);
				couponList.setImgurl("");
				couponList.setBigImg("");
				couponList.setTitle("");
				couponList.setPrice("");
				couponList.setEndtime("");// 优惠券 为 空
				couponList.setType("1");
				couponList.setIdRemindFlag("1");
				boolean redDian = coupondb.insertCoupon(couponList);
				savatonet = true;
				savatolacal = false;
				progress.dismiss();

				// In this path savatonet is true and savatolacal false, so the "saved to my
				// pocket" message shows. A successful insert also turns on the person-centre
				// badge.
				if (savatonet && savatolacal) {
					showSaveSuccessDialog(
							"0",
							"已保存到“我的口袋”和手机相册！");
				} else if (savatonet && !savatolacal) {
					showSaveSuccessDialog("0", "已保存到“我的口袋”！");
					if(redDian && redDian){
						Utils.setPersonCenterPop(getApplicationContext(), true);
					}
				} else if (!savatonet && savatolacal) {
					showSaveSuccessDialog("0", "已保存到手机相册！");
				} else if (!savatonet && !savatolacal) {
					showSaveSuccessDialog("1", "无法保存，可能由于手机存储空间不足！");
				}
				
				// 提交保存优惠券记录
				requestNetData(new SaveCouponNetHelper(NetHeaderHelper
						.getInstance(), "1", this));

				issaving = false;
				savatolacal = false;
				savatonet = false;
			} else { // 未登录状态，保存到本地
				new Thread(new Runnable() {
					@Override
					public void run() {
						savatonet = false;
						savaImgToSDCard(ActivityDetailActivity.this);
					}
				}).start();
			}
		} else{
			// For other activity types only prize type "1" saves. A logged-in user takes the same
			// pocket path, while a guest gets the login prompt.
			if(dates.getPrizeType() != null && dates.getPrizeType().equals("1")){
			if (UserHelper.getInstance(this).isLogin()) { //登录状态
				couponId = dates.getCouponId();		
				CouponList couponList = new CouponList();
				couponList.setCouponId(couponId);
				couponList.setImgurl("");
				couponList.setBigImg("");
				couponList.setTitle("");
				couponList.setPrice("");
				couponList.setEndtime("");// 优惠券 为 空
				couponList.setType("1");
				couponList.setIdRemindFlag("1");
				boolean redDian = coupondb.insertCoupon(couponList);
				savatonet = true;
				savatolacal = false;
				progress.dismiss();
				if (savatonet && savatolacal) {
					showSaveSuccessDialog(
							"0",
							"已保存到“我的口袋”和手机相册！");
				} else if (savatonet && !savatolacal) {
					showSaveSuccessDialog("0", "已保存到“我的口袋”！");
					if(redDian && redDian){
						Utils.setPersonCenterPop(getApplicationContext(), true);
					}
				} else if (!savatonet && savatolacal) {
					showSaveSuccessDialog("0", "已保存到手机相册！");
				} else if (!savatonet && !savatolacal) {
					showSaveSuccessDialog("1", "无法保存，可能由于手机存储空间不足！");
				}
				
				// 提交保存优惠券记录
				requestNetData(new SaveCouponNetHelper(NetHeaderHelper
						.getInstance(), "1", this));

				issaving = false;
				savatolacal = false;
				savatonet = false;
			} else { // 未登录状态
				savatonet = false;
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						ActivityDetailActivity.this);
				dialog.setTitle("温馨提示");
				dialog
						.setMessage("您必须登录才能参加该活动。是否登录/注册？");
				dialog.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog, int which) {
								dialog.dismiss();
								// Cancelling clears the guard here; choosing login leaves it set
								// until onResume resets it.
								issaving = false;
							}
						});
				dialog.setNegativeButton("登录/注册",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog, int which) {
								Intent intent = new Intent();
								intent.setClass(ActivityDetailActivity.this,
										PersonCenterActivity.class);
								intent.putExtra("login", "1");
								startActivityForResult(intent, 1001);
							}
						});
				dialog.show();
			}
			
			}
		}
	}

	/**
	 * 保存活动图片到本地
	 */
	public void savaImgToSDCard(Context context) {
			// Runs on a worker thread. It tries the SD-card image cache, then a download. Without
			// an SD card, or when both fail, a null bitmap is still posted so the dialog always
			// appears.
			Bitmap bitmap = null;
			if (GetPhoneState.isSDCardAvailable()) {
				bitmap = imghelper.loadSDImage(dates.getActivityContent(),
						AbsInitApplication.CACHE_PATH);
				if (bitmap == null) {
					bitmap = imghelper.downloadImageWithUrl(dates
							.getActivityContent());
				}
			}
			handler.sendMessage(handler.obtainMessage(4444, bitmap));
	}

	/**
	 * Created during construction, so it runs on the main thread. The saving worker posts message
	 * 4444 here with the bitmap.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		private Bitmap imgDate;

		@Override
		public boolean handleMessage(Message msg) {
			imgDate = (Bitmap) msg.obj;
			// Counts as an album save only when Utils.storeImageToSdCard returns exactly this
			// success text; any other returned text is treated as failure.
			if (Utils.storeImageToSdCard(ActivityDetailActivity.this,
					Utils.changeImageUrl(dates.getActivityContent()), imgDate,
					AbsInitApplication.CACHE_PATH).equals("已保存到手机相册和“我的优惠”！")) {
				savatolacal = true;
			} else {
				savatolacal = false;
			}
			progress.dismiss();
			// savatonet is false on this guest path, so only the album or the failure message can
			// appear.
			if (savatonet && savatolacal) {
				showSaveSuccessDialog("0",
						"已保存到“我的口袋”和手机相册！");
			} else if (savatonet && !savatolacal) {
				showSaveSuccessDialog("0", "已保存到“我的口袋”！");
			} else if (!savatonet && savatolacal) {
				showSaveSuccessDialog("0", "已保存到手机相册！");
			} else if (!savatonet && !savatolacal) {
				showSaveSuccessDialog("1", "无法保存，可能由于手机存储空间不足！");
			}
			issaving = false;
			savatolacal = false;
			savatonet = false;
			return false;
		}
	});

	/**
	 * 加载数据，更新点赞
	 * 
	 * @param date
	 */
	public void initValue(ValueBean date) {
		// All three counters are updated because the code does not track which bar is showing.
		youhuiValueCount.setText(date.getCommendNum());
		erweimaValueCount.setText(date.getCommendNum());
		normalValueCount.setText(date.getCommendNum());
	}

	/**
	 * 根据扫一扫按钮情况进行相应操作
	 */
	private void doAction() {
		// Action "0" opens the pocket, "3" the message centre, and "1" or "2" the store or scan
		// flow. Any other code shows a toast.
		if (dates.getBtnAction().equals("0")) { // 我的口袋
			Intent intent = new Intent();
			intent.setClass(this, MyPocketActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		} else if (dates.getBtnAction().equals("3")) { // 信息中心
			Intent intent = new Intent();
			intent.setClass(this, MyMsgActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		} else if (dates.getBtnAction().equals("1")) {
			// Without coordinates the waiting dialog opens instead. The location listener then
			// requests the activity details again; it does not resume this action.
			if (!Constant.lat.equals("")) {
				chooseStore("1");
			} else {
				getCurrentPos();
			}
		} else if (dates.getBtnAction().equals("2")) {
			if (!Constant.lat.equals("")) {
				chooseStore("2");
			} else {
				getCurrentPos();
			}
		} else {
			Toast.makeText(this, "当前时间无法参与活动，请查看活动详情", 1000).show();
		}
	}

	/**
	 * 设置二维码按钮文字
	 * 
	 * @param str
	 */
	private void setErWeiMaTxt(String str) {
		if (str != null && !str.equals("")) {
			erweimatxt.setText(str);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back returns to the local tab when Constant.toLocal is set, clearing it first. With
		// fromWhich "2" it returns to the saved store's detail. Otherwise it just finishes. Every
		// key, back included, returns false.
		case KeyEvent.KEYCODE_BACK:
			if(Constant.toLocal){
				Constant.toLocal = false;
				Intent intent = new Intent();
				FragmentIndexActivity.TargetID = 2;
				intent.setClass(this, FragmentIndexActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				finish();
			} else if(Constant.fromWhich.equals("2")){
				Intent intent = new Intent();
				intent.putExtra("storeId", mStoreId);
				intent.setClass(this, StoreDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				finish();
			}else{
				finish();				
			}
			break;
		}
		return false;
	}

	public void showSaveSuccessDialog(String type,String str) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = getLayoutInflater().inflate(
				R.layout.activity_success_dialog, null);
		TextView text = (TextView) view
				.findViewById(R.id.activity_success_dialog);
		ImageView gou = (ImageView) view.findViewById(R.id.activity_success_dialog_gou);
		// Type "0" shows the tick icon and any other type hides it.
		if(type.equals("0")){
			gou.setVisibility(View.VISIBLE);
		}else{
			gou.setVisibility(View.GONE);
		}
		text.setText(str);
		builder.setView(view);
		successdialog = builder.create();
		successdialog.show();

		Message mssg = new Message();
		mssg.what = 2001;
		// Message 2001 dismisses the dialog after 1500 ms.
		dialogHandler.sendMessageDelayed(mssg, 1500);
	}

	/**
	 * Dismisses whatever successdialog currently refers to, without checking the message code.
	 */
	private Handler dialogHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			successdialog.dismiss();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 位置更新监听器
	LocationListener locationListener = new LocationListener() {
		/**
		 * 位置更新时触发
		 */
		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				Constant.lat = location.getLatitude() + "";
				Constant.lon = location.getLongitude() + "";
				if (pd != null && pd.isShowing()) {
					if(Constant.CurrentCity != null && !Constant.CurrentCity.equals("")){
							pd.dismiss();
						requestNetData(new ActivityDetailNetHelper(NetHeaderHelper.getInstance(),ActivityDetailActivity.this));
					}
				}
			}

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
	};
	
	
	/**
	 * 授权登陆 分享 评论 回调
	 */
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is first offered to the Tencent SDK, so its own login and share results are
		// handled before the switch.
		QQZoneServiceImpl.getTencent(this).onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Request 1 with result 2 carries a Tencent Weibo OAuthV2 object. It is installed in
			// the proxy and stored before the pending login callback runs once. Exceptions from
			// the callback are ignored.
			if (resultCode == 2) {
				OAuthV2 oAuth = (OAuthV2) data.getExtras().getSerializable("oauth");
				TencentWeiboServiceImpl.OAuthV2Proxy.getInstance().setoAuthV2(oAuth);
				TencentWeiBoTokenKeeper.keepAccessToken(this,oAuth);
				try {
					callback.call(this);
					callback = null;
				} catch (Exception e) {
					// 忽略回调中的异常
				}
			}
			break;
		}
	 }
	 
	/**
	 * 获取奖品情况
	 */
	public void initPrizeDate(GetPrizeBean date) {
		// Loads the prize page only when a non-empty return URL arrives; clearView first empties
		// the current page.
		if(contentView != null){
			if(date.getReturnUrl() != null && !date.getReturnUrl().equals("")){
				contentView.clearView();
				contentView.loadUrl(date.getReturnUrl());
			}
		}
	}
	
	/**
	 * 获取周围的人匹配结果
	 */
	public boolean mRunVicinityPersonsThreadTag = true; // 继续获取周围人线程标记
	public boolean mRunPairThreadTag = true; // 继续获取匹配对方信息
	public boolean mStartVicinityPersonsThreadTag = true; //开始获取周围人线程标记
	public boolean mStartGetPairThreadTag = true; //开始获取匹配对方信息
	/**
	 * The user list is forwarded to the page bridge only when the response has users and the web
	 * view exists.
	 */
	public void initVicinityPersonsDate(JSUserInfoBean date) {
		if(contentView != null && date != null && date.getUsers() != null){
			JsObj.setDate(date);
		}
	}
	
	/**
	 * 获取匹配对方信息
	 */
	public void initPairDate(ShareLimitWithCouponBean date) {    	
    	// A pair result stops both loops after their current sleep and blocks restarts until
    	// initWeb runs again. The result and activity id are then handed to the button bridge.
    	mRunVicinityPersonsThreadTag = false;
    	mRunPairThreadTag = false;
    	mStartVicinityPersonsThreadTag = false;
    	mStartGetPairThreadTag = false;
    	JsButtonObj.setDate(date,activityId);
	}
	
	private Runnable vicinityPersonsRunnable = new Runnable() {
		@Override
		public void run() {
			// Sends one nearby-persons request every 3 seconds until the run flag is cleared. An
			// interrupt only skips the rest of the current wait.
			while (mRunVicinityPersonsThreadTag) {
				try {
					requestNetData(new GetVicinityPersonsNetHelper(
							NetHeaderHelper.getInstance(), 
							activityId,
							ActivityDetailActivity.this));
					Thread.sleep(3000); // 3秒后再去获取接口
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
		}
	};
	private Runnable getPairRunnable = new Runnable() {
		@Override
		public void run() {
			// Sends one pair request every 3 seconds with the parsed partner name and id, until
			// initPairDate or onPause clears the flag.
			while (mRunPairThreadTag) {
				try {
					requestNetData(new GetPairNetHelper(
							NetHeaderHelper.getInstance(), 
							activityId,
							pairUserId,
							pairUserName,
							ActivityDetailActivity.this));
					Thread.sleep(3000); // 3秒后再去获取接口
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
		}
	};
	/**
	 * Created at construction. onPause nulls them, and the link handlers build replacements before
	 * starting.
	 */
	public Thread getVicinityPersonsThread = new Thread(vicinityPersonsRunnable);
	public Thread getPairThread = new Thread(getPairRunnable);
	

	public void updateVersion() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(
				this);
		dialog.setTitle("温馨提示");
		dialog
				.setMessage("您目前的版本较低，部分活动参与受限制，是否更新到最新版本？");
		// "OK" requests the version update; "later" closes the dialog without a request.
		dialog.setPositiveButton("好",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(
							DialogInterface dialog, int which) {
						 requestNetData(new CommonVersionUpdateNetHelper(
						 NetHeaderHelper.getInstance(),
						 ActivityDetailActivity.this));
					}
				});
		dialog.setNegativeButton("稍后再说",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(
							DialogInterface dialog, int which) {
					}
				});
		dialog.create().show();
	}

	@Override
	protected String getBIPageName() {
		// Page name and class name sent with the Webtrends click event in chooseStore.
		return "活动详情页面";
	}

	@Override
	protected String getBIPageClassName() {
		return ActivityDetailActivity.class.getSimpleName()+".java";
	}

}
