/*
 * Hosts the app's Cordova web view, which runs a bundled local HTML page, and routes custom-scheme
 * links to native screens, in-page JavaScript functions or hash routes of that page. onCreate
 * wires everything in order: SDK setup, the web view and start page, the status bar, the REST and
 * user controllers, the saved preferences, a download-complete receiver, and then the version
 * check. The version reply can show an update prompt, which enqueues an APK download; the receiver
 * then checks the download's status and opens the installer. Deep links passed as an Intent extra
 * are handled once, after the first page load finishes, and links clicked in the page go through
 * the inner web view client.
 */
package com.ph;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.google.zxing.CaptureActivity;
import com.ph.controller.rest.RestController;
import com.ph.controller.rest.RestControllerCallback;
import com.ph.controller.rest.RestControllerInterface;
import com.ph.controller.user.UserController;
import com.ph.controller.user.UserControllerCallback;
import com.ph.controller.user.UserControllerInterface;
import com.ph.ui.LotterActivity;
import com.ph.ui.RestDetailActivity;
import com.ph.util.CachePath;
import com.ph.util.FileUtil;
import com.ph.util.SystemBarTintManager;

import java.io.File;
import java.util.concurrent.ExecutorService;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main activity and callback target for both controllers; most controller callbacks here have
 * empty bodies.
 */
public class CordovaApp extends CordovaActivity implements CordovaInterface, RestControllerCallback, UserControllerCallback
{
	protected String activityId ;
	protected String sessionId="";
	protected SystemBarTintManager mTintManager;

	private CordovaWebView cw;
	private RestControllerInterface rController;
	private SharedPreferences sp_user ;
	private boolean isOnTop = false;
	private String indexUri;
	private Dialog dialog_loading;
	private DisplayMetrics dm;
	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	public static CordovaApp CAPP;
	public String loginString ;
	public String userId ;
	protected UserControllerInterface uController;
	/**
	 * Holds "zipversion", the local web bundle version reported to the server.
	 */
	private SharedPreferences sp_app ;//上次启动的软件信息
	private String updateUrl ;//apk更新地址
	private DownloadManager downloadManager;
	/**
	 * Bare APK file name after the last slash of updateUrl, set when the user accepts the update
	 * and read again when the download completes.
	 */
	private String update_fileName_apk;
	private String apkversion_server;
	private String apkversion_local = "0";
	/**
	 * Key in the "userinfo" preferences under which the enqueued DownloadManager id is kept, so
	 * the receiver can query it.
	 */
	private static final String DL_ID = "pzhdownloadId";
	/**
	 * Login flag read once in onCreate; later changes to the saved preference do not update this
	 * field.
	 */
	private boolean isLoged;
	private String zipversion_local = "0";
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Cordova's init must run before the layout and web view are set up below.
		super.init();
		// The start page lives in the app data directory, so isAppWebUrl and the back-key check
		// derive its folder and file name from this string.
		indexUri="file:///"+FileUtil.getAppDataDir(this)+"/www/all.html";
		dm = this.getResources().getDisplayMetrics();
		CAPP = this;
		uController = new UserController(this);
		ShareSDK.initSDK(this);
		JPushInterface.init(getApplicationContext());
		setContentView(R.layout.activity_main);
		initLoadingDialog();
		// cw is only available after setContentView, and loadIndex needs it, so these steps must
		// stay in this order.
		cw = (CordovaWebView) findViewById(R.id.cw_main);
		cw.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		cw.getSettings().setJavaScriptEnabled(true);
		loadIndex();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{// 4.4以上体验沉浸模式
			setTranslucentStatus(true);
		}
		this.mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarDarkMode(true, this);
		mTintManager.setStatusBarTintEnabled(true);// 激活状态栏
		mTintManager.setStatusBarTintResource(R.color.statusbartint);// 设置状态栏颜色

		rController = new RestController(this);

		sp_user = getSharedPreferences("userinfo", MODE_PRIVATE);
		// sp_app must be assigned before update() reads "zipversion" from it.
		sp_app = getSharedPreferences("settings", MODE_PRIVATE);
		loginString = sp_user.getString("loginstring", "");
		userId = sp_user.getString("userId", "");
		isLoged = sp_user.getBoolean("isloged", false);
		downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		// Registered before update() so a download started from the update prompt is always seen;
		// unregistered in onDestroy.
		registerReceiver(download_receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		update();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// isOnTop becomes true one second after resuming, so a back press in that first second is
		// not treated as an exit request.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				isOnTop = true;
			}
		}, 1000);
	}
	@Override
	protected void onPause() {
		super.onPause();
		isOnTop = false;
	}

	/**
	 * Clears the web view cache before every load of the start page, so a fresh copy is read.
	 */
	public void loadIndex() {
		clearH5Cache();
		cw.loadUrl(indexUri);
	}
	
	/**
	 * Sets or clears FLAG_TRANSLUCENT_STATUS on the window by OR-ing the bit in or masking it out,
	 * then reapplies the attributes.
	 */
	@TargetApi(19)
	protected void setTranslucentStatus(boolean on)
	{
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on)
		{
			winParams.flags |= bits;
		}
		else
		{
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * Builds the loading dialog once; showLoadingDialog and dismissLoadingDialog reuse it and do
	 * nothing if it was never built.
	 */
	private void initLoadingDialog()
	{
		dialog_loading = new Dialog(this, R.style.tranparentWindowStyle);
		dialog_loading.setContentView(R.layout.view_loading);

		Window window = dialog_loading.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		dialog_loading.onWindowAttributesChanged(wl);
		// 点击外围不解散
		dialog_loading.setCanceledOnTouchOutside(false);
	}

	public void showLoadingDialog()
	{
		if (dialog_loading != null)
			dialog_loading.show();
	}

	public void dismissLoadingDialog()
	{
		if (dialog_loading != null && dialog_loading.isShowing())
			dialog_loading.dismiss();
	}
	/**
	 * Sends the installed version name, saved bundle version, platform and screen size to the
	 * server; the reply arrives in onGetAppVersionResult.
	 */
	public void update(){
		PackageManager packageManager = getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			// If the package lookup fails, apkversion_local keeps its default "0".
			apkversion_local = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		zipversion_local = sp_app.getString("zipversion", "0");
		int widthPixels= dm.widthPixels;
		int heightPixels=dm.heightPixels;
		// Screen size is sent as height first, for example "1920x1080" for a 1080-by-1920 portrait
		// display.
		rController.getAppVersion(apkversion_local, zipversion_local, "android", heightPixels+"x"+widthPixels);
	}
	@Override
	public Object onMessage(String id, Object data) {
		Log.v("onMessage", id);
		// Runs on every page-finished event: the web view client and key listener are installed
		// again each time, and pending launch extras are processed.
		if (id.equalsIgnoreCase("onPageFinished")) {
			cw.setWebViewClient(new MyCordovaWebViewClient(this, cw));
			cw.setOnKeyListener(new View.OnKeyListener(){
				@Override
            	public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean retFlag = false;
					// Back closes the app only on the start page: with url
					// ".../www/all.html#/index" the last section is "all.html#/index", which
					// matches the third case; any other page falls through and Cordova handles
					// back.
					if (keyCode == KeyEvent.KEYCODE_BACK && isOnTop){
						String nowUrl_lastSection = cw.getUrl().substring(cw.getUrl().lastIndexOf("/")+1);
						String indexUri_lastSection = indexUri.substring(indexUri.lastIndexOf("/")+1);
						if (nowUrl_lastSection.equalsIgnoreCase(indexUri_lastSection)
								||nowUrl_lastSection.equalsIgnoreCase(indexUri_lastSection+"#")
								||nowUrl_lastSection.equalsIgnoreCase(indexUri_lastSection+"#/index")){
							// Clears the saved login flag before finishing, so the next launch
							// starts logged out.
							SharedPreferences.Editor editor = sp_user.edit();
							editor.putBoolean("isloged", false);
							editor.commit();
							finish();
							retFlag =  true;
						}
					}
					return retFlag;
            	}
			});
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				final String url = bundle.getString("url");
				// Extras are cleared at once so the same deep link is not handled again on a later
				// page-finished event.
				getIntent().replaceExtras((Bundle) null);
				// A 500 ms delay before routing the link lets the just-loaded page settle, since
				// several branches call its JavaScript functions or change its hash route.
				new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if(url.indexOf("pizzahut://storedetail")>-1){
								String restId = url.substring(url.indexOf("storeid=") + 8);
								Bundle bundle_sd = new Bundle();
								bundle_sd.putString("restId", restId);
								bundle_sd.putString("showSign", "1");
								Intent intent = new Intent();
								intent.setClass(CordovaApp.this, RestDetailActivity.class);
								intent.putExtras(bundle_sd);
								startActivity(intent);
							}else if(url.indexOf("pizzahut://urlshow")>-1){
								if(isLoged){
									Intent intent = new Intent();
									String[] split =url.substring(url.indexOf("?")+1).split("&");
									String suburl =split[0].substring(split[0].indexOf("url=")+4);
									String activityId =split[1].substring(split[1].indexOf("actid=")+6);
									intent.setClass(CordovaApp.this, LotterActivity.class);
									intent.putExtra("url", suburl);
									intent.putExtra("activityId", activityId);
									startActivity(intent);
								}else{
									cw.loadUrl(indexUri+"#/login");
								}
							}else if(url.indexOf("pizzahu://lottery")>-1){
								Intent intent = new Intent(CordovaApp.this, LotterActivity.class);
								intent.putExtra("url", url);
								startActivity(intent);
							}else if(url.indexOf("pizzahut://capture")>-1){
								// Request code 101231 is the one onActivityResult checks for scan
								// results.
								startActivityForResult(new Intent(CordovaApp.this, CaptureActivity.class), 101231);
							}else if(url.indexOf("pizzahut://mymsg")>-1){
								cw.loadUrl(indexUri+"#/message?userId="+CordovaApp.this.userId+"&flag=message"+"&time="+ System.currentTimeMillis());
							} else if (url.indexOf("pizzahut://actdetail") > -1) {
								String activityid = url.substring(url.indexOf("actid=") + 6);
								cw.loadUrl(indexUri + "#/activityDetail?activityId=" + activityid + "&time=" + System.currentTimeMillis());
							} else if (url.indexOf("pizzahut://login") > -1) {
								if (isLoged) {
									cw.loadUrl(indexUri + "#/login?loginstring=" + loginString + "&time=" + System.currentTimeMillis());
								} else {
									cw.loadUrl(indexUri + "#/login");
								}
							}else if(url.indexOf("pizzahut://mypocket")>-1){
								if(isLoged){
									cw.loadUrl(indexUri+"#/message?userId="+CordovaApp.this.userId+"&flag=cards"+"&time="+ System.currentTimeMillis());
								}else{
									cw.loadUrl(indexUri + "#/login");
								}
							}else if(url.indexOf("pizzahut://menu")>-1){
								cw.loadUrl("javascript:goMenuPage()");
							}else if(url.indexOf("pizzahut://local")>-1){
								cw.loadUrl("javascript:goMoreRes()");
							}else if(url.indexOf("pizzahut://feedback")>-1){
								cw.loadUrl("javascript:goFeedback()");
							}else if(url.indexOf("pizzahut://law")>-1){
								cw.loadUrl("javascript:goProtocol()");
							}else if(url.indexOf("pizzahut://mysign")>-1){ 
								if(isLoged){
									cw.loadUrl(indexUri+"#/mySign?userId="+CordovaApp.this.userId+"&time="+System.currentTimeMillis());
								}else{
									cw.loadUrl(indexUri + "#/login");
								}
							}else if(url.indexOf("pizzahut://mymedal")>-1){
								if(isLoged){
									cw.loadUrl(indexUri+"#/message?userId="+CordovaApp.this.userId+"&flag=cards"+"&time="+ System.currentTimeMillis());
								}else{
									cw.loadUrl(indexUri + "#/login");
								}
							}else {
								openUrl(url);
							} 
						}
					}, 500);
			}
		}

		return super.onMessage(id, data);
	}

	private boolean isAppWebUrl(String url) {
		String wwwBase = indexUri.substring(0, indexUri.lastIndexOf("/") + 1);
		return (url.startsWith(wwwBase) && url.indexOf("..") < 0) || Config.isUrlWhiteListed(url);
	}

	private void openUrl(String url) {
		if (isAppWebUrl(url)) {
			cw.loadUrl(url);
		} else {
			try {
				// Any other url goes to a system viewer; if no app can handle it, the error is
				// only logged.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (android.content.ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public Activity getActivity() {
		return super.getActivity();
	}

	@Override
	public ExecutorService getThreadPool() {
		return super.getThreadPool();
	}

	@Override
	public void onGetRestInfoResult(JSONObject res) {

	}

	
	/**
	 * Expects "versionInfo" holding "platform", "updateUrl" and "num", plus a top-level "message";
	 * a missing key throws JSONException, which is logged, and no dialog is shown.
	 */
	@Override
	public void onGetAppVersionResult(JSONObject res) {
		try {
			 if(res != null){
				 JSONObject res_versionInfo = res.getJSONObject("versionInfo");
				 String platform = res_versionInfo.getString("platform");
				 if(platform.equalsIgnoreCase("android")){
					 updateUrl = res_versionInfo.getString("updateUrl");
					 apkversion_server = res_versionInfo.getString("num");
					 String message = res.getString("message");
					// Versions are compared for case-insensitive equality, not order: local
					// "1.0.3" and server "1.0.4" prompt, and so would any other differing value.
					if(apkversion_server != null && apkversion_server.length()>0 && updateUrl != null && updateUrl.length()>0 && !apkversion_local.equalsIgnoreCase(apkversion_server)){//apk有更新
						AlertDialog.Builder builder = new AlertDialog.Builder(CordovaApp.this);
						builder.setTitle("温馨提示");
						builder.setMessage(message);
						builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
								@Override
							public void onClick(DialogInterface dialog, int which) {
									try {
										if(updateUrl!=null && updateUrl.length()>0){
											if(updateUrl.lastIndexOf("/")>0){
												update_fileName_apk =updateUrl.substring(updateUrl.lastIndexOf("/")+1);
												downLoadUpdt(updateUrl);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									dialog.dismiss();
								}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss();
								}
						});
						AlertDialog alertDialog = builder.create();
						alertDialog.show();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	public void downLoadUpdt(String url){
		String fileName_nosuffix = url.substring(url.lastIndexOf("/")); //文件名带后缀；
		File file_cachePath = new File(CachePath.CACHEPATH_UPDT);
		if(!file_cachePath.exists()){
			file_cachePath.mkdirs();
		}

		String fileName_Path =Environment.getExternalStorageDirectory()+ "/download/" + fileName_nosuffix ;
		File file_downPath = new File(fileName_Path);
		// Deletes any earlier file with the same name before enqueueing.
		if(file_downPath.exists()){
			file_downPath.delete();
		}
		Uri uri = Uri.parse(url);
		DownloadManager.Request req = new DownloadManager.Request(uri);
		req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
		req.setAllowedOverRoaming(false);  
		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
		String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
		req.setMimeType(mimeString);
		req.setVisibleInDownloadsUi(true);        //设置此请求在下载 UI 中显示
		req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,fileName_nosuffix);   //设置下载到外部公共目录
		req.setTitle("必胜客");
		DownloadManager dm = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
		long downloadId = dm.enqueue(req);
		// The download id is saved with a synchronous commit so queryDownloadStatus can find it
		// when the broadcast arrives.
		sp_user.edit().putLong(DL_ID, downloadId).commit();
	}

	@Override
	public void onDestroy() {
		if(download_receiver != null)this.unregisterReceiver(download_receiver);
		if (cw != null) {
			// The Cordova web view is torn down before the superclass's onDestroy runs.
			cw.handleDestroy();
		}
		super.onDestroy();
	}
	private BroadcastReceiver download_receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs on every download-complete broadcast; the query is filtered to the saved id.
			queryDownloadStatus();
		}
	};
	private void queryDownloadStatus() {
		DownloadManager.Query query = new DownloadManager.Query();
		// If no id was saved, id 0 is queried.
		query.setFilterById(sp_user.getLong(DL_ID, 0));
		Cursor c = downloadManager.query(query);
		if (c.moveToFirst()) {
			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			switch (status) {
			case DownloadManager.STATUS_PAUSED:break;
			case DownloadManager.STATUS_PENDING:break;
			case DownloadManager.STATUS_RUNNING:break;
			case DownloadManager.STATUS_SUCCESSFUL:
				// Builds the path from update_fileName_apk, so installation works only while this
				// same instance holds the name set by the update prompt.
				String fileName_Path =Environment.getExternalStorageDirectory() + "/download/" + update_fileName_apk ;
				File file = new File(fileName_Path);
				if(file.exists()){
					// The installer opens only for a non-empty file that
					// LoadingActivity.hasSameSignature accepts.
					if(file.length()>0 && LoadingActivity.hasSameSignature(this, file)){
						Intent i = new Intent(Intent.ACTION_VIEW);  
						i.setDataAndType(Uri.fromFile(file),  
								"application/vnd.android.package-archive");  
						startActivity(i);
					}
				}
				break;
			case DownloadManager.STATUS_FAILED:
				// On failure, both the DownloadManager entry and the saved id are removed.
				downloadManager.remove(sp_user.getLong(DL_ID, 0));
				sp_user.edit().remove(DL_ID).commit();
				break;
			}
		}
	}
	/**
	 * Routes links clicked inside the page; installed from onMessage after a page finishes
	 * loading.
	 */
	private class MyCordovaWebViewClient extends CordovaWebViewClient {
		public MyCordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
			super(cordova, view);
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.v("tagurl", url);
			if(url.indexOf("pizzahut://news")>-1){
				loadIndex();
			}else if(url.indexOf("pizzahut://menu")>-1){
				view.loadUrl("javascript:goMenuPage()");
			}else if(url.indexOf("pizzahut://local")>-1){
				view.loadUrl("javascript:goMoreRes()");
			}else if(url.indexOf("pizzahut://login")>-1){
				if (isLoged){
					view.loadUrl(indexUri+"#/login?loginstring="+loginString+"&time="+System.currentTimeMillis());
				}else{
					view.loadUrl(indexUri + "#/login");
				}
			}else if(url.indexOf("pizzahut://capture")>-1){
				Intent intent = new Intent(CordovaApp.this, CaptureActivity.class);
				startActivityForResult(intent, 101231);
			}else if(url.indexOf("pizzahut://feedback")>-1){
				view.loadUrl("javascript:goFeedback()");
			}else if(url.indexOf("pizzahut://mypocket")>-1){
				view.loadUrl(indexUri+"#/message?userId="+CordovaApp.this.userId+"&flag=cards"+"&time="+ System.currentTimeMillis());
			}else if(url.indexOf("pizzahut://mysign")>-1){
				view.loadUrl("javascript:goMySignList()");
			}else if(url.indexOf("pizzahut://participateStore")>-1){
				view.loadUrl("javascript:BrandApp.page.activityDetail.joinStore()");
			}else if(url.indexOf("pizzahut://mymedal")>-1){
				if(isLoged){
					cw.loadUrl(indexUri+"#/message?userId="+ CordovaApp.this.userId+"&flag=cards"+"&time="+ System.currentTimeMillis());
				}else{
					cw.loadUrl(indexUri + "#/login");
				}
			}else if(url.indexOf("pizzahut://mymsg")>-1){
				view.loadUrl(indexUri+"#/message?userId="+CordovaApp.this.userId+"&flag=message"+"&time="+ System.currentTimeMillis());
			}else if(url.indexOf("pizzahut://shopbyphone")>-1){
				// 不处理，仅拦截
			}else if(url.indexOf("pizzahut://law")>-1){
						view.loadUrl("javascript:goProtocol()");
			}else if(url.indexOf("pizzahut://urlshow")>-1){

				// Reads the saved flag directly, unlike the other branches, which use the isLoged
				// field.
				boolean isloged = sp_user.getBoolean("isloged", false);
				if(!isloged){
					AlertDialog.Builder builder = new AlertDialog.Builder(CordovaApp.this);
					builder.setTitle("温馨提示");
					builder.setMessage("请先登录再抽奖");
					builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.setNegativeButton("登录", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							loadCustUrl("javascript:goUserCenter()");
						}
					});
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}else {
					// Here the substring keeps the "?", so the first part is "?url=..." and the
					// value after "url=" is taken the same way.
					String[] split =url.substring(url.indexOf("?")).split("&");
					String suburl =split[0].substring(split[0].indexOf("url=")+4);
					String activityId =split[1].substring(split[1].indexOf("actid=")+6);
					Intent intent = new Intent(CordovaApp.this, LotterActivity.class);
					intent.putExtra("url", suburl);
					intent.putExtra("activityId", activityId);
					startActivity(intent);
				}
			}else if (url.indexOf("pizzahut://actdetail") > -1) {
				String activityid = url.substring(url.indexOf("actid=") + 6);
				view.loadUrl(indexUri+"#/activityDetail?activityId="+activityid+"&time="+ System.currentTimeMillis());
			}else if(url.indexOf("pizzahut://watermark")>-1){
				// 不处理，仅拦截
			}else if(url.indexOf("pizzahut://storedetail")>-1){
				String restId = url.substring(url.indexOf("storeid=") + 8);
				Bundle bundle = new Bundle();
				bundle.putString("restId", restId);
				bundle.putString("showSign", "1");
				Intent intent = new Intent(CordovaApp.this, RestDetailActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}else if(isAppWebUrl(url)){
				view.loadUrl(url);
			}else{
				openUrl(url);
			}
			return true;
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only successful results for request code 101231 are handled; a Cordova plugin waiting
		// for a result takes precedence.
		if (resultCode == RESULT_OK && requestCode == 101231) {
			if (activityResultCallback != null) {
				activityResultCallback.onActivityResult(requestCode, resultCode, intent);
			} else {
				String result = intent.getStringExtra("result");
				// A scanned value containing "http:" or "https:" opens in LotterActivity; any
				// other text is shown as a short toast.
				if (result.indexOf("http:") >= 0 || result.indexOf("https:") >= 0) {
					Intent intent2 = new Intent(this, LotterActivity.class);
					intent2.putExtra("url", result);
					startActivity(intent2);
				} else {
					Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	@Override
	public void onGetUnreadMsg(JSONObject res) {
		
	}



	@Override
	public void onGetRestSignList(JSONObject res) {}
	
	@Override
	public void onGetRestActList(JSONObject res) {}
	public void clearH5Cache(){
		cw.clearCache(true);
	}
	public void loadCustUrl(String url){
		// Loads through Cordova's loadUrlIntoView; used by the login dialog to run goUserCenter()
		// in the page.
		cw.loadUrlIntoView(url, 0);
	}
	public void cwGoBack(){
		if(cw!=null && cw.canGoBack()){
			cw.goBack();
		}
	}
	public void restartApplication(){
		// Restarts from the launcher activity; FLAG_ACTIVITY_CLEAR_TOP clears activities above it
		// if it is already in the task.
		final Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());  
	    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
	    startActivity(i); 
	}

	@Override
	public void onThirdLog(JSONObject obj,String isaccept) {

	}

	@Override
	public void onSignDraw(JSONObject obj) {

	}

	@Override
	public void onRestSign(JSONObject obj) {

	}

	@Override
	public void onUpdateSourceStatus(JSONObject obj, String status) {
	}


	@Override
	public void onActivityShare(JSONObject obj) {

	}
}
