/*
 * Runs the start screen. It shows a saved or built-in welcome picture, restores saved login state
 * and asks the Baidu location client for an address, then moves on to the guide pages or the home
 * screen. Once the listener has an address it sends the version request; if no address comes
 * within ten seconds, a timer sends the handler on instead. initVersionData takes the version data
 * and either continues through the handler or offers an update, which downFile fetches on a worker
 * thread, down and downloadhandler turn into progress, and update installs after a signature
 * check. The flags isActive, locationTag and isCancel are shared by these callbacks.
 */
package com.ph;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.StrictMode;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ph.bean.UpdateVersionBean;
import com.ph.common.Constant;
import com.ph.common.NetHeaderHelper;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.UserHelper;
import com.ph.common.Utils;
import com.ph.nethelper.LoadingImageNetHelper;
import com.ph.nethelper.UpdateNet;
import com.ph.webloginimpl.QQZoneLoginImpl;
import com.ph.webloginimpl.RenRenLoginImpl;
import com.ph.webloginimpl.SinaLoginImpl;
import com.ph.webloginimpl.TencentLoginImpl;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.tools.ActivityManagerTool;
import com.yek.android.tools.GetPhoneState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class LoadingActivity extends PizzaHutBaseActivity {
	private final Integer LOADING_TIME = 3;

	private ImageView welcomeImg;
	private AlertDialog dialog;
	private ProgressDialog proD;
	/**
	 * Name of the downloaded update package inside CACHE_PATH. downFile writes it and update
	 * checks and installs it, so both must use this same name.
	 */
	private String VersonName = "PizzaHut.apk";
	/**
	 * Set only by the download dialog's cancel button. Once true, neither a finished nor a failed
	 * download goes on to update or the handler, because the cancel button has already sent the
	 * handler its message.
	 */
	private boolean isCancel = false;
	/**
	 * True from an onResume that finds a network until onStop or a second back press.
	 * initVersionData does nothing while it is false, so data arriving after the screen stops
	 * opens no dialog and starts no navigation.
	 */
	private boolean isActive = false;

	private static final long mLocationUpdateMinTime = 0;
	private static final float mLocationUpdateMinDistance = 0;
	/**
	 * Becomes true when the listener sends the version request. After that, a repeated location
	 * callback sends nothing more, the ten-second timer stays quiet and onResume does not restart
	 * the location client.
	 */
	private boolean locationTag = false;
	private LocationClient mLocClient;

	@Override
	protected int initPageLayoutID() {
		// Android accepts requestWindowFeature only before any content view is set, which the
		// layout returned here cannot yet have been.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		return R.layout.activity_loading;
	}

	@Override
	protected void initPageView() {
		// The welcome picture and the downloaded package both live under this external-storage
		// folder, which is created here before initWelcomeImg reads from it.
		AbsInitApplication.CACHE_PATH = Environment.getExternalStorageDirectory() + "/PizzaHut/";
		File file = new File(AbsInitApplication.CACHE_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}
		welcomeImg = ((ImageView) findViewById(R.id.welcomeImg));
		// The picture is read from disk before the network request below, so a picture that
		// storeImage saves now only shows on a later start.
		initWelcomeImg();
		requestNetData(new LoadingImageNetHelper(NetHeaderHelper
				.getInstance(), this));
	}

	/**
	 * Fallback task scheduled in process. onPause cancels the whole timer, and a cancelled
	 * java.util.Timer takes no new tasks, so after a pause only a location result moves the screen
	 * on.
	 */
	TimerTask task = null;
	Timer timer = new Timer();// 实例化Timer类

	@SuppressLint("InlinedApi")
	@Override
	protected void process(Bundle arg0) {
		// A non-empty saved id restores the logged-in user before any request. initVersionData may
		// later replace or clear it from the server's data.
		SharedPreferences shared = getApplicationContext().getSharedPreferences("User", Context.MODE_APPEND);
		String id = shared.getString("id", "");
		
		if(!id.equals("")){
			UserHelper.getInstance(getApplicationContext()).setLoginInfo(id);
		}
		
		//第三方登录时设置来源
		boolean boolt = getApplicationContext().getSharedPreferences("ThridLand", Context.MODE_PRIVATE).getBoolean("isThridLand",false);
		if(boolt){
			UserHelper.getInstance(getApplicationContext()).setSource("1");
		}
		
		// From API 10 on, the main thread's StrictMode policy permits everything, so disk and
		// network calls made on it bring no penalty.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		AbsInitApplication.taskCount = 10;
		locationTag = false;
		// The shortcut is added at most once. The saved flag is set before the broadcast, and
		// hasShortcut also skips it when the launcher already lists one.
		if (!Utils.isShutCutCreated(this) && !hasShortcut(this)) {
			Utils.setShutCutCreated(this, true);
			addShortcut();
		}
		//清空分享地址、第三方应用下载地址和包名；
		Utils.setShareUrl(this, "");
		Utils.setThirdAppUrl(this, "");
		Utils.setPakegeName(this, "");
		SinaLoginImpl.initSina(this);
		RenRenLoginImpl.initRenRen(this);
		QQZoneLoginImpl.initTencent(this);
		TencentLoginImpl.initTencentWeiBo(this);
		// With GPS off, the client locates by network. bd09ll asks for Baidu coordinates and
		// addrType all for the street address the listener waits for. Requests repeat every 3000
		// ms until the listener stops the client.
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption opti = new LocationClientOption();
		opti.setOpenGps(false);
		opti.setServiceName("com.baidu.location.service_v2.9");
		opti.setAddrType("all");
		opti.setCoorType("bd09ll");
		opti.setScanSpan(3000);
		opti.disableCache(true);
		opti.setPriority(2);
		mLocClient.setLocOption(opti);
		mLocClient.requestLocation();
		int[] size = GetPhoneState.getScreenSize(this);
		if (size != null && size.length > 1) {
			// The two screen values are stored joined by an x; for example, {720, 1280} gives
			// 720x1280. The step is skipped when fewer than two values come back.
			Utils.setScreenZize(this, new StringBuilder().append(size[0])
					.append("x").append(size[1]).toString());
		}
		ActivityManagerTool.getActivityManager().add(this);
		// Runs on the Timer's own thread, so it only posts message 1001 to the main-thread
		// handler. It does nothing if the activity is finishing or the location path has already
		// sent the version request.
		task = new TimerTask() {
			public void run() {
				if (!isFinishing()) {
					if (!locationTag) {
						handler.sendEmptyMessage(1001);
					}
				}
			}

		};
		timer.schedule(task, 10000);// 如果10秒定位没有成功，则直接加载首页

	}

	/**
	 * 初始化监听器
	 */
	private BDLocationListener myListener = new BDLocationListener() {
		// A null result is dropped and the client keeps running, so a later callback or the
		// ten-second timer decides what happens next.
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}

			String cityName = "";
			cityName = location.getCity(); // 城市名称

			if (location.getAddrStr() != null) {// 获取详细地址信息
				Constant.CurrentAddress = location.getAddrStr();
			}
			// A name longer than one character has every 市 removed. A null or one-character name
			// becomes empty and changes none of the city fields or push tags.
			if (cityName != null && cityName.length() > 1) {
				cityName = cityName.replace("市", "");
			} else {
				cityName = "";
			}
			if (cityName != null && !cityName.equals("")) {
				Constant.CurrentCity = cityName;
				Constant.CityName = cityName;
				Constant.HomeCityName = cityName;
				// The city becomes the only JPush tag, and the phone's serial number, turned into
				// a string, becomes the alias.
				Set<String> tagSet = new HashSet<String>();
				tagSet.add(Constant.CurrentCity);
				JPushInterface.setAliasAndTags(getApplicationContext(),GetPhoneState.readTelephoneSerialNum(getApplicationContext())+"", tagSet);
			}
			// The client stops after the first non-null result, even one without an address.
			// onResume restarts it only while locationTag is still false.
			if (mLocClient != null) {
				mLocClient.stop();
			}

			// The version request waits for a non-empty address, and locationTag lets it go out at
			// most once for this screen.
			if(Constant.CurrentAddress!=null&&!Constant.CurrentAddress.equals("")){
				if(!locationTag){
					locationTag = true;				
					requestNetData(new UpdateNet(NetHeaderHelper.getInstance(),LoadingActivity.this));
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	};

	@Override
	protected void initPageViewListener() {
	}

	/**
	 * Every message leads on, whether it is 1 from the version and download paths or 1001 from the
	 * timer. A true land flag chooses the guide pages, otherwise the home screen opens. The flag
	 * is cleared either way, so the guide pages open once.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {// 异步消息处理
			super.handleMessage(msg);
			if (Utils.getLand(getApplicationContext())) {
				Utils.setLand(LoadingActivity.this, false);
				Intent intent = new Intent();// 创建Intent对象
				intent.setClass(LoadingActivity.this, GuidePageActivity.class);// 从LoadingActivity启动GuidePageActivity
				startActivity(intent);// 启动Activity
				finish();// 结束当前的LoadingActivity

			} else {
				Utils.setLand(LoadingActivity.this, false);
				Intent intent = new Intent();// 创建Intent对象
				 intent.setClass(LoadingActivity.this,FragmentIndexActivity.class);// 从LoadingActivity启动FragmentIndexActivity

				startActivity(intent);// 启动Activity
				finish();
			}// 判断是否第一次登陆

		}
	};
	
	 @Override
	    protected void onPause() {
	        super.onPause();
	        JPushInterface.onPause(this);
	        if(mLocClient!=null){//手动停止定位
	        	mLocClient.stop();
	        }
	        if (timer != null) {
       		timer.cancel();
       	}
	        
	    }

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		// Without a network nothing else starts and isActive stays false. Logged-out users can
		// only close the screen, while logged-in users may open saved coupons in MyPocketActivity.
		if (!GetPhoneState.isNetworkAvailable(this)) {
			dismissLoadingDialog();
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle("温馨提示：");
			if(!UserHelper.getInstance(this).isLogin()){
				adb.setMessage("您当前没有网络连接，请检查当前网络环境！");
				adb.setPositiveButton("关闭",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						finish();
					}
				});
				adb.create().show();
			}else{
				adb.setMessage("您当前没有网络连接，仅能查看“我的口袋”中已保存的优惠券。");
				adb.setPositiveButton("查看优惠券",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						Intent intent = new Intent();// 创建Intent对象
						intent.setClass(LoadingActivity.this,MyPocketActivity.class);
						startActivity(intent);
						finish();
					}
				});
				adb.setNegativeButton("关闭",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						finish();
					}
				});
				adb.create().show();
			}
		} else {
			// This is the only place isActive becomes true. BackKeyCount restarts at zero for the
			// double-press exit.
			isActive = true;
			AbsInitApplication.BackKeyCount = 0;
			if (mLocClient != null && !locationTag) {
				mLocClient.start();
			}
		}
	}
	 
	 @Override
		protected String getBIPageName() {
			return "欢迎页面";
		}

		@Override
		protected String getBIPageClassName() {
			return "LoadingActivity.java";
		}

	/**
	 * Scans installed packages in order. A null or empty name gives false without asking the
	 * package manager.
	 */
	private boolean isDownLoad(String packageName) {
		boolean tag = false;
		if (packageName != null && !packageName.equals("")) {
			List<PackageInfo> packs = getPackageManager()
					.getInstalledPackages(0);
			for (int i = 0; i < packs.size(); i++) {
				PackageInfo p = packs.get(i);
				if (packageName.equals(p.packageName)) {
					tag = true;
					break;
				}
			}

		}
		return tag;

	}

	/**
	 * Offers the same choices as the offline dialog in onResume, but leaves the loading dialog
	 * alone: close only when logged out, or saved coupons when logged in.
	 */
	public void requestFailed() {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle("温馨提示：");
		if(!UserHelper.getInstance(this).isLogin()){
			adb.setMessage("网络请求失败，请检查当前网络环境！");
			adb.setPositiveButton("关闭",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					finish();
				}
			});
			adb.create().show();
		}else{
			adb.setMessage("您当前没有网络连接，仅能查看“我的口袋”中已保存的优惠券。");
			adb.setPositiveButton("查看优惠券",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					Intent intent = new Intent();// 创建Intent对象
					intent.setClass(LoadingActivity.this,MyPocketActivity.class);
					startActivity(intent);
					finish();
				}
			});
			adb.setNegativeButton("关闭",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					finish();
				}
			});
			adb.create().show();
		}
		
	}

	/**
	 * A user id that is null, empty or "0" logs the user out; any other value logs it in. Then the
	 * shared URLs are stored and the update choice is made.
	 */
	public void initVersionData(final UpdateVersionBean data) {
		if (isActive) {
			if(data.getUserId()!=null&&!data.getUserId().equals("")&&!data.getUserId().equals("0")){
				UserHelper.getInstance(getApplicationContext()).setLoginInfo(data.getUserId());
			}else{
				UserHelper.getInstance(getApplicationContext()).loginOut();
			}
			
			Utils.initPopDates(this, data);
			// Each value is trimmed when present. A null is stored as null rather than skipped,
			// replacing the empty strings set in process.
			if (data.getShareDownload() != null) {
				Utils.setThirdAppUrl(this, data.getShareDownload().trim());
			} else {
				Utils.setThirdAppUrl(this, data.getShareDownload());// 分享时此类型下载路径
			}
			if (data.getIdentity() != null) {
				Utils.setPakegeName(this, data.getIdentity().trim());
			} else {
				Utils.setPakegeName(this, data.getIdentity());// 当前需要分享的包名；
			}
			if (data.getShareUrl() != null) {
				Utils.setShareUrl(this, data.getShareUrl().trim());
			} else {
				Utils.setShareUrl(this, data.getShareUrl());
			}
			if (data.getSmanagerUrl() != null) {
				Utils.setStoreManagerLoginURL(this,data.getSmanagerUrl().trim());
			} else {
				Utils.setStoreManagerLoginURL(this, data.getSmanagerUrl());
			}	
			
			// getUpdateInfo() is used without a null check, so the data must carry it. An
			// isNeedUpdate of "1" sets the version and person-centre pop flags and offers an
			// update; any other value, null included, goes straight to the handler.
			if ("1".equals(data.getUpdateInfo().getIsNeedUpdate())) {
				Utils.setVersionPop(LoadingActivity.this, true);
				Utils.setPersonCenterPop(LoadingActivity.this, true);
				// updateType "1" is the forced case. Its dialog has only a confirm button, and its
				// progress dialog gets no cancel button.
				if ("1".equals(data.getUpdateInfo().getUpdateType())) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(LoadingActivity.this);
							dialog.setTitle("温馨提示");
				    		dialog.setMessage(data.getUpdateInfo().getUpdateMessage());
				    		dialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									// proD is built before the checks but shown only by downFile.
									// On the no-card or bad-URL paths it never appears, and the
									// handler moves on once the notice is closed.
									proD = new ProgressDialog(LoadingActivity.this);
									proD.setTitle("温馨提示");
									proD.setMessage("正在升级,请稍候...");
									proD.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
									proD.setCancelable(true);
									proD.setProgress(0);
									proD.incrementProgressBy(1);
									// Only http and https addresses count as network URLs here;
									// anything else gets the can't-read notice.
									if (URLUtil.isNetworkUrl(data.getUpdateInfo().getUpdateURL())) {
										if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
											AlertDialog.Builder dialo = new AlertDialog.Builder(LoadingActivity.this);
											dialo.setTitle("温馨提示");
											dialo.setMessage("SDCard不存在,无法下载文件!");
											dialo.setPositiveButton("确定",new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,int which) {
													dialog.dismiss();
													handler.sendEmptyMessage(1);
												}

											});
											dialo.show();
										} else {
											downFile(data.getUpdateInfo().getUpdateURL());
										}
									} else {
										AlertDialog.Builder dialo = new AlertDialog.Builder(LoadingActivity.this);
										dialo.setTitle("温馨提示");
										dialo.setMessage("无法读取文件!");
										dialo.setPositiveButton("确定",new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,int which) {
												dialog.dismiss();
												handler.sendEmptyMessage(1);
											}
										});
										dialo.show();
									}
								}
							});
						if (isActive) {
							dialog.create().show();
						}
					
				} else {
					// Optional case: here setNegativeButton carries the download action and
					// setPositiveButton the skip, which continues straight to the next screen.
					AlertDialog.Builder dialog = new AlertDialog.Builder(LoadingActivity.this);
							dialog.setTitle("版本升级");
							dialog.setMessage(data.getUpdateInfo().getUpdateMessage());
							dialog.setNegativeButton("确定",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									proD = new ProgressDialog(LoadingActivity.this);
									proD.setTitle("温馨提示");
									proD.setMessage("正在下载,请稍候...");
									proD.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
									proD.setCancelable(true);
									proD.setProgress(0);
									proD.incrementProgressBy(1);
									// Cancel sets isCancel first. The download thread keeps
									// reading, but when it finishes or fails it neither installs
									// nor sends a second handler message.
									proD.setButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,int which) {
											isCancel = true;
											dialog.dismiss();
											handler.sendEmptyMessage(1);
										}
									});
									if (URLUtil.isNetworkUrl(data.getUpdateInfo().getUpdateURL())) {
										if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
											AlertDialog.Builder dialo = new AlertDialog.Builder(LoadingActivity.this);
											dialo.setTitle("温馨提示");
											dialo.setMessage("SDCard不存在,无法下载文件!");
											dialo.setPositiveButton("确定",new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,int which) {
													dialog.dismiss();
													handler.sendEmptyMessage(1);
												}

											});
											dialo.show();
										} else {
											downFile(data.getUpdateInfo().getUpdateURL());
										}
									}else {
										AlertDialog.Builder dialo = new AlertDialog.Builder(LoadingActivity.this);
										dialo.setTitle("温馨提示");
										dialo.setMessage("无法读取文件!");
										dialo.setPositiveButton("确定",new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,int which) {
												dialog.dismiss();
												handler.sendEmptyMessage(1);
											}
										});
										dialo.show();
									}
								}
							});
							dialog.setPositiveButton("取消",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
									handler.sendEmptyMessage(1);
								}
							});
						if (isActive) {
							dialog.create().show();
						}
					
				}
			} else {
				handler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * proD must already be built, and this must run on the main thread because it shows the
	 * dialog. The worker streams the file in 1024-byte chunks and reports progress through down; a
	 * server that gives no length gets a single 100 at the end.
	 */
	public void downFile(final String urlStr) {
		proD.show();
		new Thread() {
			public void run() {
				try {
					URL url = new URL(urlStr);
					HttpURLConnection con = (HttpURLConnection) url
							.openConnection();
					InputStream is = con.getInputStream();
					proD.setMax(100);
					FileOutputStream fileOutputStream = null;
					if (is != null) {
						File fileDir = new File(AbsInitApplication.CACHE_PATH);
						if (!fileDir.exists()) {
							fileDir.mkdirs();
						}
						// The same file each time; FileOutputStream truncates it, so a new
						// download replaces any earlier package from its start.
						File file = new File(AbsInitApplication.CACHE_PATH, VersonName);
						if (!file.exists()) {
							file.createNewFile();
						}
						fileOutputStream = new FileOutputStream(file);
						byte[] b = new byte[1024];
						int charb = -1;
						int count = 0;
						while ((charb = is.read(b)) != -1) {
							fileOutputStream.write(b, 0, charb);
							count += charb;
							// Percentage from bytes so far over the reported length, e.g. 51200 of
							// 102400 bytes gives 50. Integer division means 100 is sent only once
							// count reaches the full length; the product is a long, as an APK over
							// 21 MB times 100 overflows int.
							if (con.getContentLength() > 0) {
								down((int) (count * 100L / con.getContentLength()));
							}
						}
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					// Without a known length the loop sent no percentage, so this single 100
					// closes the dialog and starts the install.
					if (con.getContentLength() <= 0) {
						down(100);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A failed download closes the dialog and the start goes on, as when there is
					// no SD card.
					proD.cancel();
					if (!isCancel) {
						handler.sendEmptyMessage(1);
					}
				}
			};
		}.start();
	}

	/**
	 * Each report gets its own short thread that posts to downloadhandler, and the UI work happens
	 * when the main thread handles that message.
	 */
	public void down(final int jindu) {
		new Thread() {
			public void run() {
				Message msg = downloadhandler.obtainMessage();
				msg.arg1 = jindu;
				downloadhandler.sendMessage(msg);
			};
		}.start();
	}

	/**
	 * Built as an activity field, so it runs on the main thread. Any value but 100 only moves the
	 * bar; 100 closes the dialog and installs unless the user cancelled.
	 */
	Handler downloadhandler = new Handler() {
		public void handleMessage(Message message) {
			super.handleMessage(message);
			if (message.arg1 != 100) {
				proD.setProgress(message.arg1);
			} else {
				proD.cancel();
				if (!isCancel) {
					update();
				}
			}
		}
	};

	/**
	 * A package whose signature or package name does not match this app is deleted, and the start
	 * goes on through the handler. A matching one opens the system installer, and this screen
	 * closes.
	 */
	public void update() {
		File apk = new File(AbsInitApplication.CACHE_PATH, VersonName);
		if (!hasSameSignature(this, apk)) {
			apk.delete();
			handler.sendEmptyMessage(1);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk),
				"application/vnd.android.package-archive");
		startActivity(intent);
		finish();
	}

	/**
	 * Returns false when the file can't be parsed, has no signatures, names another package, or
	 * the installed app reports none. Otherwise Arrays.equals compares both signature arrays
	 * element by element in order.
	 */
	public static boolean hasSameSignature(Context context, File apk) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null || !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	/**
	 * Scheduled five seconds after a first back press, it resets the count and so closes the
	 * window for a second press.
	 */
	class MyTask extends TimerTask{
		@Override
		public void run() {
			AbsInitApplication.BackKeyCount = 0;
		}
	}
	@Override
	public void onBackPressed() {
		// Two presses within five seconds exit. isActive is cleared first, so version data
		// arriving during the exit opens nothing.
		AbsInitApplication.BackKeyCount++;
		if(AbsInitApplication.BackKeyCount>=2){
			isActive = false;
			exitApp();
		}else{
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// This thread only schedules the timer; MyTask itself runs on the Timer's thread and
			// writes the shared count there.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Timer timer = new Timer();
					TimerTask task = new MyTask();
					timer.schedule(task, 5000);
				}
			}).start();
		}
		
	}

	@Override
	protected void onStop() {
		// Clearing isActive here keeps initVersionData from acting once the screen is no longer
		// visible.
		isActive = false;
		dismissLoadingDialog();
		super.onStop();
	}
	
	/**
	 * Asks the launcher, by broadcast, for a home-screen icon that opens this activity. duplicate
	 * false asks it not to add a second icon.
	 */
	private void addShortcut() {
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 快捷方式的名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		shortcut.putExtra("duplicate", false); // 不允许重复创建
		ComponentName comp = new ComponentName(getApplicationContext(),
				LoadingActivity.class.getName());
		shortcut.putExtra(
				Intent.EXTRA_SHORTCUT_INTENT,
				new Intent(Intent.ACTION_MAIN).setComponent(comp)
				// 设置程序的启动Activity
				);
		// 快捷方式的图标
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this,
				R.drawable.ic_launcher);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource); // 获取快捷键的图标
		sendBroadcast(shortcut);
	}
	
	/**
	 * Searches the launcher's favourites for an entry titled with the app's label, using a
	 * different provider address before API 8. If the label lookup fails, the title stays null. A
	 * null or empty cursor counts as no shortcut.
	 */
	public boolean hasShortcut(Context cx) {
        boolean result = false;
        String title = null;
        try {
            final PackageManager pm = cx.getPackageManager();
            title = pm.getApplicationLabel(pm.getApplicationInfo(cx.getPackageName(), PackageManager.GET_META_DATA)).toString();
        } catch (Exception e) {
        }
        // 不同系统的读取方式有差异
        String uriStr;//Android 2.2 前
        if (android.os.Build.VERSION.SDK_INT < 8) {
            uriStr = "content://com.android.launcher.settings/favorites?notify=true";
        } else {//Android 2.2 后
        	    uriStr = "content://com.android.launcher2.settings/favorites?notify=true";
        }

        final Uri CONTENT_URI = Uri.parse(uriStr);
        final Cursor c = cx.getContentResolver().query(CONTENT_URI, null, "title=?", new String[] { title }, null);
        if (c != null && c.getCount() > 0) {
            result = true;
        }
        return result;
    }
	
	/**
	 * Uses download/welcome.jpg when storage is mounted and the file exists, otherwise the
	 * built-in loading image. If the file cannot be opened after the check, the background is left
	 * unset.
	 */
	private void initWelcomeImg() {
		if(Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())){
			String dir = AbsInitApplication.CACHE_PATH + "/download";	
			File fileDir = new File(dir);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
		    }
		    File file = new File(fileDir.getPath(), "welcome.jpg");
		    if(file.exists()) {
		    	try {
					FileInputStream fis = new FileInputStream(file);
					Bitmap bitmap = BitmapFactory.decodeStream(fis);
					BitmapDrawable drawable = new BitmapDrawable(bitmap);
					welcomeImg.setBackgroundDrawable(drawable);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
		       
		    } else {
		    	welcomeImg.setBackgroundResource(R.drawable.loading);
		    }
		}else{
			welcomeImg.setBackgroundResource(R.drawable.loading);
		}
    }
	
	/**
	 * Does nothing for a null or empty URL or unmounted storage, and downloads only when Utils
	 * reports no saved picture for this URL. The worker overwrites welcome.jpg and records the URL
	 * on success. On failure it records an empty one, so a later call tries again.
	 */
	public void storeImage(final String imgUrl){
		if(imgUrl == null || imgUrl.equals("") || !Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())){
			return;
		} 
		String dir = AbsInitApplication.CACHE_PATH + "/download";		
		final File fileDir = new File(dir);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
	    }
		if ( !Utils.isWelComePicExist(getApplicationContext(), imgUrl) ) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					InputStream is = null;
					FileOutputStream fos = null;
					try {
						URL url = new URL(imgUrl);
						is = url.openStream();
						File file = new File(fileDir, "welcome.jpg");
						fos = new FileOutputStream(file);
						byte[] bytes = new byte[1024];
						int len = 0;
						while((len = is.read(bytes)) != -1) {
							fos.write(bytes, 0, len);
						}
						Utils.setWelComePic(getApplicationContext(), imgUrl);
					} catch(Exception e) {
						Utils.setWelComePic(getApplicationContext(), "");
					} finally {
						try {
							if(fos != null) {
								fos.close();
							}
							if(is != null) {
								is.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}
	}
}
