/*
 * Hosts the home screen: five tab fragments held in one list, switched by a bottom radio group,
 * plus the loading, alert and update dialogs, network requests, and sign-in results that the
 * fragments route through it. Tabs are shown by index through setTargetFragmentShow. That method
 * is reached from a deep link read in onResume, from the back key, and from the dialog buttons
 * after a sign-out. Two flags gate the dialogs: mIsActive for the loading and simple alerts, and
 * isActive for the update dialogs; lifecycle callbacks set and clear both. The update flow runs in
 * order: initVersionDate builds proD, downFile streams the APK on a worker thread, down posts
 * progress to downloadhandler on the UI thread, and update launches the installer.
 */
package com.ph;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.ph.adapter.FragmentTabAdapter;
import com.ph.bean.UpdateVersionBean;
import com.ph.bitmaptools.YKuBitmapUtils;
import com.ph.common.Constant;
import com.ph.common.TencentWeiBoTokenKeeper;
import com.ph.common.UserHelper;
import com.ph.common.Utils;
import com.ph.db.CouponDBHelper;
import com.ph.fragment.LocalFragment;
import com.ph.fragment.MenuFragment;
import com.ph.fragment.NewsFragment;
import com.ph.fragment.PersonCenterFragment;
import com.ph.fragment.PizzaHutBaseFragment;
import com.ph.fragment.ZhaiJiSongFragment;
import com.ph.web.WeiboServiceFactory;
import com.ph.webimpl.QQZoneServiceImpl;
import com.ph.webimpl.TencentWeiboServiceImpl;
import com.ph.weblogin.Login;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.webtrends.mobile.analytics.WebtrendsConfigurator;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.net.ConnectNetHelper;
import com.yek.android.net.DataRequestTask;
import com.yek.android.tools.ActivityManagerTool;
import com.yek.android.tools.LogPrinter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * FragmentIndexActivity 首页，管理底部标签对应的各个Fragment，以及对话框、网络请求和版本升级
 * 
 */
public class FragmentIndexActivity extends FragmentActivity {
	public static Fragment IndexFragment;
	/**
	 * IndexFragmentIndex is the marker for the main page. onKeyDown compares CurrentFragmentIndex
	 * against it to choose between going back to tab 0 and counting presses toward exit.
	 */
	public static int IndexFragmentIndex = 1001;
	public static int CurrentFragmentIndex = 1001;

	private RadioGroup rgs;
	private FragmentTabAdapter tabAdapter;
	public NewsFragment newsFragment;
	public MenuFragment menuFragment;
	public LocalFragment localFragment;
	public PersonCenterFragment personCenterFragment;
	public ZhaiJiSongFragment zhaiJiSongFragment;

	// 保存自定义radioButton
	private RadioButton button01;
	private RadioButton button02;
	private RadioButton button03;
	private RadioButton button04;
	private RadioButton button05;

	/**
	 * A value of -1 means no tab is pending. Any other value is a tab index that onResume opens
	 * and then resets through setTargetFragmentShow(int, String).
	 */
	public static int TargetID = -1;
	public static String TargetContent = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom notification builder is registered only while the stored style is not "2".
		// Storing "2" first means later launches skip the setup, and the builder stays registered
		// under id 2 with the push library.
		if (!Utils.getNotificationStyle(FragmentIndexActivity.this).equals(
				"2")) {
			Utils.setNotificationStyle("2",
					FragmentIndexActivity.this);
			CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(
					FragmentIndexActivity.this, R.layout.notification_view,
					R.id.notification_icon, R.id.notification_title,
					R.id.notification_msg);
			// 通知布局中显示的图标
			builder.layoutIconDrawable = R.drawable.ic_launcher;
			builder.developerArg0 = "developerArg2";
			JPushInterface.setPushNotificationBuilder(2, builder);
		}

		WebtrendsConfigurator.ConfigureDC(this);

		// Set here as well as in onResume so dialogs requested while the fragments first load are
		// not suppressed.
		mIsActive = true;
		setContentView(R.layout.activity_fragmentindex);
		ActivityManagerTool.getActivityManager();
		// Registers this class as the index activity with the shared activity manager.
		ActivityManagerTool.indexActivity = this.getClass();
		newsFragment = new NewsFragment();
		menuFragment = new MenuFragment();
		localFragment = new LocalFragment();
		personCenterFragment = new PersonCenterFragment();
		zhaiJiSongFragment = new ZhaiJiSongFragment();

		// The order of this list is the tab index used everywhere else: 0 news, 1 menu, 2 local, 3
		// person center, 4 coupon. It matches the button order in the switch of
		// setTargetFragmentShow.
		fragments.add(newsFragment);
		fragments.add(menuFragment);
		fragments.add(localFragment);
		fragments.add(personCenterFragment);
		fragments.add(zhaiJiSongFragment);

		rgs = (RadioGroup) this.findViewById(R.id.tabs_rg);
		button01 = (RadioButton) rgs.findViewById(R.id.news);
		button02 = (RadioButton) rgs.findViewById(R.id.menu);
		button03 = (RadioButton) rgs.findViewById(R.id.local);
		button04 = (RadioButton) rgs.findViewById(R.id.center);
		button05 = (RadioButton) rgs.findViewById(R.id.coupon);

		// The adapter receives the same list, the content container and the radio group, so it can
		// switch fragments when the user taps a tab.
		tabAdapter = new FragmentTabAdapter(this, fragments,
				R.id.tab_content, rgs);

		// The extra listener is empty, so tab taps do nothing beyond what the adapter already
		// does.
		tabAdapter
				.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {

					@Override
					public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
							int checkedId, int index) {
					}
				});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both flags are raised together. onStop lowers both, but onBackPressed lowers only
		// isActive.
		this.mIsActive = true;
		this.isActive = true;
		// Created once with the application context and kept in a static field, so every later
		// resume reuses the same instance.
		if (bitmapHelper == null) {
			bitmapHelper = YKuBitmapUtils.create(getApplicationContext());
		}
		// 从启动Intent的数据中读取 targetid，跳转到对应的页面
		Intent intent = getIntent();
		if (intent.getDataString() != null) {
			String aString = intent.getDataString();
			if (aString.indexOf("targetid=") >= 0) {
				String str1 = aString.substring(aString.indexOf("targetid=") + 9);
				if (Utils.isNum(str1)) {
					TargetID = Integer.parseInt(str1);
				}
			}
		}
		// TargetID can also be set through the public static field before this activity resumes.
		// TargetContent travels with it.
		if (TargetID != -1) {
			setTargetFragmentShow(TargetID, TargetContent);
		}
	}

	/**
	 * Stopping clears both flags, so dialog requests that arrive while the activity is in the
	 * background are dropped.
	 */
	protected void onStop() {
		this.mIsActive = false;
		this.isActive = false;
		super.onStop();
	}

	/**
	 * Only isActive is cleared here, which stops the update dialogs. Loading dialogs stay allowed
	 * until onStop.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		this.isActive = false;
	}

	/**
	 * 首页画廊正在被触摸时，把触摸事件交给画廊处理
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// While the news fragment's gallery reports that it is being touched, each event goes
		// straight to the gallery and skips normal view dispatch. That lets a swipe keep going
		// even when the finger leaves the gallery.
		boolean ret = false;
		if (newsFragment != null) {
			if (newsFragment.homeGallery.isTouch) {
				ret = newsFragment.homeGallery.dispatchTouchEvent(ev);
			} else {
				ret = super.dispatchTouchEvent(ev);
			}
		} else {
			ret = super.dispatchTouchEvent(ev);
		}

		return ret;
	}

	/**
	 * Returns a fresh transaction on each call. A transaction can be committed only once, so
	 * callers need a new one for every commit.
	 */
	private FragmentTransaction obtainFragmentTransaction() {
		FragmentManager fragmentMgr = FragmentIndexActivity.this
				.getSupportFragmentManager();
		FragmentTransaction transation = fragmentMgr.beginTransaction();
		return transation;

	}

	/**
	 * Filled in onCreate and shared with FragmentTabAdapter. The list index doubles as the tab
	 * index.
	 */
	public List<PizzaHutBaseFragment> fragments = new ArrayList<PizzaHutBaseFragment>();

	/**
	 * Walks every fragment, checks the radio button for the chosen index, and hides all the others
	 * in separate transactions. An index outside 0 to 4 matches no fragment, so every fragment is
	 * hidden and no button changes.
	 */
	public void setTargetFragmentShow(int fIndex) {
		for (int i = 0; i < fragments.size(); i++) {
			PizzaHutBaseFragment fragment = fragments.get(i);
			// 必须每次都重新取，否则切换不了
			FragmentTransaction transation = obtainFragmentTransaction();

			if (fIndex == i) {
				switch (fIndex) {
				case 0:
					button01.setChecked(true);
					break;
				case 1:
					button02.setChecked(true);
					break;
				case 2:
					button03.setChecked(true);
					break;
				case 3:
					button04.setChecked(true);
					break;
				case 4:
					button05.setChecked(true);
					break;
				default:
					button01.setChecked(true);
					break;
				}

				// isPageHidden is a flag on the base fragment that mirrors what this loop shows or
				// hides.
				fragment.isPageHidden = false;
				// A fragment that is already added gets its onResume called directly, so it
				// refreshes each time it is chosen. Otherwise it is shown through the transaction.
				if (fragment.isAdded()) {
					fragment.onResume();
				} else {
					transation.show(fragment);

				}
			} else {
				fragment.isPageHidden = true;
				transation.hide(fragment);
			}
			// Each iteration commits its own transaction, which is why obtainFragmentTransaction
			// is called inside the loop.
			transation.commit();
		}
	}

	/**
	 * Switches tabs and, when content is non-empty, hands it to the person center fragment as
	 * loginStr.
	 */
	public void setTargetFragmentShow(int fIndex, String content) {
		setTargetFragmentShow(fIndex);
		if (content != null && !content.equals("")) {
			personCenterFragment.loginStr = content;
		}
		// Resets the pending target so the next onResume does not navigate again, unless the
		// launch intent still carries a targetid.
		TargetContent = "";
		TargetID = -1;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// On a tab other than the main page, back returns to tab 0 and resets the press count. On
		// the main page, the first press shows a toast and the second press exits the process.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 当从非主界面点击返回键时候，回到主界面
			if (CurrentFragmentIndex != IndexFragmentIndex) {
				this.setTargetFragmentShow(0);
				AbsInitApplication.BackKeyCount = 0;
				CurrentFragmentIndex = IndexFragmentIndex;
				// 当Fragment位于主界面的时候
			} else {
				// Example: the first press sets BackKeyCount to 1 and schedules MyTask for 10
				// seconds later, which resets it to 0. A second press within those 10 seconds
				// reaches 2 and exits. A later press starts again from 1.
				AbsInitApplication.BackKeyCount++;
				if (AbsInitApplication.BackKeyCount >= 2) {
					ActivityManagerTool.getActivityManager().exit();
					android.os.Process.killProcess(android.os.Process.myPid());
					FragmentIndexActivity.this.finish();
					System.exit(0);
				} else {
					Toast.makeText(FragmentIndexActivity.this, "再按一次退出程序",
							Toast.LENGTH_SHORT).show();
					// The timer itself runs on its own thread. The wrapping thread only schedules
					// it.
					new Thread(new Runnable() {
						public void run() {
							Timer timer = new Timer();
							timer.schedule(new MyTask(), 10 * 1000);
						}
					}).start();
				}

			}
		}
		return false;

	}

	/**
	 * The three dialogs are kept so the dismiss methods can close the most recent instance of each
	 * kind.
	 */
	protected ProgressDialog mLoadingDialog = null;
	protected AlertDialog mSimpleAlertDialog = null;
	protected AlertDialog mCustomAlertDialog = null;

	/**
	 * Gates showLoadingDialog and showSimpleAlertDialog. It is true from onCreate or onResume
	 * until onStop.
	 */
	public boolean mIsActive = false;

	protected DataRequestTask mRequestTask = null;
	protected ConnectNetHelper connectNetHelper = null;

	/** 启动一个网络请求任务 */
	public void requestNetData(ConnectNetHelper helper) {

		// A null helper is ignored. Otherwise the helper is kept in connectNetHelper, and its
		// parameters, parser, server URL and model are passed to a new DataRequestTask together
		// with the leading argument 4.
		if (helper != null) {
			connectNetHelper = helper;

			mRequestTask = new DataRequestTask(FragmentIndexActivity.this,
					helper);
			mRequestTask.execute(4,
					connectNetHelper.initParameter(),
					connectNetHelper.initParser(),
					connectNetHelper.initServerUrl(),
					connectNetHelper.getModel());
		}

	}

	/** 弹出智能的加载对话框 */
	public void showLoadingDialog(String message) {
		LogPrinter.debugError("showLoadingDialog  mIsActive = " + mIsActive);
		// Nothing is shown while the activity is inactive. A new dialog is made only when none is
		// showing, so repeated calls never stack loading dialogs.
		if (mIsActive) {
			if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
				mLoadingDialog = new ProgressDialog(FragmentIndexActivity.this);
				mLoadingDialog.setMessage(message);
				mLoadingDialog.show();
			}
		}
	}

	public void showLoadingDialog(String title, String message) {
		LogPrinter.debugError("showLoadingDialog  mIsActive = " + mIsActive);
		if (mIsActive) {
			if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
				mLoadingDialog = new ProgressDialog(FragmentIndexActivity.this);
				mLoadingDialog.setTitle(title);
				mLoadingDialog.setMessage(message);
				mLoadingDialog.show();
			}
		}
	}

	/** 取消智能对话框 */
	public void dismissLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}

	/** 弹出一个普通的只有提示信息的提示框 */
	public void showSimpleAlertDialog(String info) {
		// Each call builds a new dialog and replaces the reference. An earlier dialog that is
		// still showing stays on screen but can no longer be dismissed through
		// dismissSimpleAlertDialog.
		if (mIsActive) {

			mSimpleAlertDialog = new AlertDialog.Builder(
					FragmentIndexActivity.this)
					.setTitle(getString(R.string.tip_title1))
					.setMessage(info)
					.setPositiveButton(getString(R.string.OK), null).create();
			mSimpleAlertDialog.show();
		}
	}

	/** 弹出一个普通的只有提示信息的提示框 */
	public void showSimpleAlertDialog(String title, String info) {
		if (mIsActive) {
			mSimpleAlertDialog = new AlertDialog.Builder(
					FragmentIndexActivity.this)
					.setTitle(title)
					.setMessage(info)
					.setPositiveButton(getString(R.string.OK), null).create();
			mSimpleAlertDialog.show();
		}
	}

	/** 弹出一个普通的只有提示信息的提示框 */
	public void showSimpleAlertDialog(String title, String info, String btnName) {
		if (mIsActive) {
			mSimpleAlertDialog = new AlertDialog.Builder(
					FragmentIndexActivity.this)
					.setTitle(title)
					.setMessage(info)
					.setPositiveButton(btnName, null).create();
			mSimpleAlertDialog.show();
		}
	}

	/** 取消自己弹出的提示框的显示 */
	public void dismissSimpleAlertDialog() {
		if (mSimpleAlertDialog != null) {
			mSimpleAlertDialog.dismiss();
		}
	}

	/** 取消自己弹出的提示框的显示 */
	public void dismissCustomAlertDialog() {
		if (mCustomAlertDialog != null) {
			mCustomAlertDialog.dismiss();
		}
	}

	/**
	 * Handles an invalid login id. It clears the stored id and user, the message and package
	 * badges, and the coupon database, and logs out of each social service. It then asks the user
	 * whether to sign in again.
	 */
	public void weblogidInvaluable(String message) {
		Utils.setWeblogId(FragmentIndexActivity.this, "");
		UserHelper.getInstance(FragmentIndexActivity.this).loginOut();
		Utils.setMsgPop(FragmentIndexActivity.this, false);
		Utils.setPackgePop(FragmentIndexActivity.this, false);
		// The person center badge is cleared only when no version badge is pending. A pending
		// version badge keeps that tab marked even after logout.
		if (!Utils.getVersionPop(FragmentIndexActivity.this)) {
			Utils.setPersonCenterPop(FragmentIndexActivity.this, false);
		}
		Utils.setMsgPop(FragmentIndexActivity.this, false);
		UserHelper.getInstance(FragmentIndexActivity.this).loginOut();
		Utils.setWeblogId(FragmentIndexActivity.this, "");
		// The first three services are fetched with a null argument. The Tencent service is
		// fetched with this activity.
		WeiboServiceFactory.getSinaService(null).logout(
				FragmentIndexActivity.this);
		WeiboServiceFactory.getRenRenService(null).logout(
				FragmentIndexActivity.this);
		WeiboServiceFactory.getQQZoneService(null).logout(
				FragmentIndexActivity.this);
		WeiboServiceFactory.getTencentService(FragmentIndexActivity.this)
				.logout(FragmentIndexActivity.this);
		CouponDBHelper dbHelper = new CouponDBHelper(
				FragmentIndexActivity.this);
		dbHelper.clearCoupon();

		// Confirm opens tab 3, the person center, and refreshes it. Cancel returns to tab 0.
		AlertDialog.Builder adb = new AlertDialog.Builder(
				FragmentIndexActivity.this);
		adb.setTitle("温馨提示：");
		adb.setMessage(message);
		adb.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						setTargetFragmentShow(3);
						personCenterFragment.onResume();
					}

				});
		adb.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						setTargetFragmentShow(0);
					}

				});
		adb.create().show();
	}

	/**
	 * Set to true by every cancel or error button in the update flow. When downloadhandler reaches
	 * 100 while it is true, the installer is not started.
	 */
	private boolean isCancel = false;

	/**
	 * Nothing happens unless isActive is true. The update info fields are compared as strings:
	 * isNeedUpdate "1" offers a download, and anything else shows the update message in a simple
	 * alert.
	 */
	public void initVersionDate(final UpdateVersionBean mData) {
		if (isActive) {
			if ("1".equals(mData.getUpdateInfo().getIsNeedUpdate())) {
				// updateType "1" gives a dialog with only a confirm button. Any other type gives
				// confirm and cancel buttons, and the progress dialog gets its own cancel button.
				if ("1".equals(mData.getUpdateInfo().getUpdateType())) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							FragmentIndexActivity.this);
					dialog.setTitle("温馨提示");
					dialog.setMessage(mData.getUpdateInfo().getUpdateMessage());
					dialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// proD must be built here before downFile runs, because
									// downFile and downloadhandler both use it.
									proD = new ProgressDialog(
											FragmentIndexActivity.this);
									proD.setTitle("温馨提示");
									proD.setMessage("正在升级,请稍候...");
									proD.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
									proD.setCancelable(true);
									proD.setProgress(0);
									proD.incrementProgressBy(1);
									// Downloading goes ahead only when the URL is a network URL
									// and external storage is mounted. Either failure shows an
									// error dialog and sets isCancel.
									if (URLUtil.isNetworkUrl(mData
											.getUpdateInfo().getUpdateURL())) {
										String state = Environment
												.getExternalStorageState();
										if (!state
												.equals(Environment.MEDIA_MOUNTED)) {
											AlertDialog.Builder dialo = new AlertDialog.Builder(
													FragmentIndexActivity.this);
											dialo.setTitle("温馨提示");
											dialo.setMessage("SDCard不存在,无法下载文件!");
											dialo.setPositiveButton(
													"确定",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															isCancel = true;
															dialog.dismiss();
														}
													});

											if (isActive) {
												dialo.create().show();
											}

										} else {
											downFile(mData.getUpdateInfo()
													.getUpdateURL());
										}
									} else {
										AlertDialog.Builder dialo = new AlertDialog.Builder(
												FragmentIndexActivity.this);
										dialo.setTitle("温馨提示");
										dialo.setMessage("无法读取文件!");
										dialo.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														isCancel = true;
														dialog.dismiss();
													}
												});

										if (isActive) {
											dialo.create().show();
										}
									}
								}
							});

					if (isActive) {
						dialog.create().show();
					}
				} else {
					// In this branch the negative button is labelled confirm and starts the
					// download. The positive button is labelled cancel.
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							FragmentIndexActivity.this);
					dialog.setTitle("版本升级");
					dialog.setMessage(mData.getUpdateInfo().getUpdateMessage());
					dialog.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									proD = new ProgressDialog(
											FragmentIndexActivity.this);
									proD.setTitle("温馨提示");
									proD.setMessage("正在下载,请稍候...");
									proD.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
									proD.setCancelable(true);
									proD.setProgress(0);
									proD.incrementProgressBy(1);
									proD.setButton(
											"取消",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													isCancel = true;
													dialog.dismiss();
												}
											});
									if (URLUtil.isNetworkUrl(mData
											.getUpdateInfo().getUpdateURL())) {
										String state = Environment
												.getExternalStorageState();
										if (!state
												.equals(Environment.MEDIA_MOUNTED)) {
											AlertDialog.Builder dialo = new AlertDialog.Builder(
													FragmentIndexActivity.this);
											dialo.setTitle("温馨提示");
											dialo.setMessage("SDCard不存在,无法下载文件!");
											dialo.setPositiveButton(
													"确定",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															isCancel = true;
															dialog.dismiss();
														}
													});

											if (isActive) {
												dialo.create().show();
											}

										} else {
											downFile(mData.getUpdateInfo()
													.getUpdateURL());
										}
									} else {
										AlertDialog.Builder dialo = new AlertDialog.Builder(
												FragmentIndexActivity.this);
										dialo.setTitle("温馨提示");
										dialo.setMessage("无法读取文件!");
										dialo.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														isCancel = true;
														dialog.dismiss();
													}
												});

										if (isActive) {
											dialo.create().show();
										}
									}
								}
							});
					// Declining here also sets isCancel.
					dialog.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									isCancel = true;
									dialog.dismiss();
								}
							});
					if (isActive) {
						dialog.create().show();
					}
				}
			} else {
				// Used when no update is needed. The message goes to the simple alert, which is
				// gated by mIsActive rather than isActive.
				showSimpleAlertDialog(mData.getUpdateInfo().getUpdateMessage());
			}

		}
	}

	/**
	 * Gates the update dialogs. It is raised in onResume and cleared in onStop and onBackPressed.
	 */
	private boolean isActive = false;
	private ProgressDialog proD;
	/**
	 * File name used both to write the download into AbsInitApplication.CACHE_PATH and to read it
	 * back in update.
	 */
	private String VersonName = "PizzaHut.apk";

	/**
	 * Created when the activity is constructed on the main thread, so handleMessage runs on the UI
	 * thread and can touch proD. msg.arg1 carries a percentage from 0 to 100.
	 */
	@SuppressLint("HandlerLeak")
	Handler downloadhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Any value below 100 only moves the bar. Exactly 100 closes the dialog and, unless
			// the user cancelled, hands the file to update.
			if (msg.arg1 != 100) {
				proD.setProgress(msg.arg1);
			} else {
				proD.cancel();
				if (!isCancel) {
					update();
				}
			}
		}
	};

	/**
	 * Shows proD on the calling thread, then streams the URL into the cache file on a worker
	 * thread and reports percentages through down. proD must already exist.
	 */
	public void downFile(final String urlStr) {

		proD.show();
		new Thread() {
			@Override
			public void run() {
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					URL url = new URL(urlStr);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					is = conn.getInputStream();
					proD.setMax(100);
					if (is != null) {
						// The cache directory is created if missing. The existing APK file is
						// reused and overwritten from its start by FileOutputStream.
						File file1 = new File(AbsInitApplication.CACHE_PATH);
						if (!file1.exists()) {
							file1.mkdirs();
						}
						File file = new File(AbsInitApplication.CACHE_PATH,
								VersonName);
						if (!file.exists()) {
							file.createNewFile();
						}

						fos = new FileOutputStream(file);
						byte[] buffer = new byte[1024];
						int ch = 0;
						int temp = 0;
						int totalcount = 0;
						while ((temp = is.read(buffer)) != -1) {
							fos.write(buffer, 0, temp);
							totalcount += temp;
							// Progress is reported only when the server sends a length. For
							// example, 512000 of 1024000 bytes gives 51200000 / 1024000 = 50. The
							// 100L keeps the product in long arithmetic, so files larger than
							// about 21 MB do not overflow int.
							if (conn.getContentLength() > 0) {
								ch = (int) ((totalcount * 100L) / conn.getContentLength());
								down(ch);
							}
						}
					}
					fos.flush();
					if (fos != null) {
						fos.close();
					}
					// When no length was sent, no progress was reported during the loop, so a
					// single 100 is sent at the end to finish the flow.
					if (conn.getContentLength() <= 0) {
						down(100);
					}
				} catch (Exception e) {
					e.printStackTrace();
					proD.cancel();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(FragmentIndexActivity.this, "无法读取文件!", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Each call starts a short thread that posts one message to downloadhandler, so the UI thread
	 * receives the percentage.
	 */
	public void down(final int progress) {
		new Thread() {
			@Override
			public void run() {
				Message msg = downloadhandler.obtainMessage();
				msg.arg1 = progress;
				downloadhandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * The downloaded APK must pass LoadingActivity.hasSameSignature before the system installer is
	 * started. If it fails, only a toast is shown.
	 */
	public void update() {
		if (!LoadingActivity.hasSameSignature(this, new File(AbsInitApplication.CACHE_PATH, VersonName))) {
			Toast.makeText(this, "无法读取文件!", Toast.LENGTH_SHORT).show();
			return;
		}
		// ACTION_VIEW with the package-archive MIME type opens the installer for the cached file.
		// This activity then finishes.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(
				AbsInitApplication.CACHE_PATH, VersonName)),
				"application/vnd.android.package-archive");
		startActivity(intent);
		finish();
	}

	/**
	 * Set by a caller before the Tencent OAuth flow. It is run once when request 1 returns result
	 * 2, then cleared.
	 */
	private Login.Callback callback;

	public void setCallback(Login.Callback callback) {
		this.callback = callback;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the QQ SDK first, so its own sign-in flows complete whatever the
		// request code.
		QQZoneServiceImpl.getTencent(this).onActivityResult(requestCode,
				resultCode, data);
		// Request 1 with result 2 carries a Tencent OAuth object under "oauth". It is stored in
		// the proxy and persisted by the token keeper before the waiting callback runs.
		if (requestCode == 1
				&& resultCode == 2) {
			OAuthV2 oAuth = (OAuthV2) data.getExtras().getSerializable("oauth");
			TencentWeiboServiceImpl.OAuthV2Proxy.getInstance().setoAuthV2(
					oAuth);

			TencentWeiBoTokenKeeper.keepAccessToken(this, oAuth);
			try {
				callback.call(this);
				callback = null;
			} catch (Exception e) {

			}
		}
		// The city picker returns 1001. For request 101, a different home city sets
		// NewsFragment.chooseCityBack and updates both home city constants, while the same city
		// changes nothing.
		if (requestCode == 101 && resultCode == 1001) {
			if (!Constant.HomeCityName.equals(data.getStringExtra("city"))) {
				NewsFragment.chooseCityBack = true;
				Constant.HomeCityName = data.getStringExtra("city");
				Constant.HomeChooseCityName = Constant.HomeCityName;
			}
		}
		// For request 103, a new local city is stored and LocalFragment.cityChangeTag is raised so
		// the local tab can react to it.
		if (requestCode == 103 && resultCode == 1001) {
			if (!Constant.LocalChooseCityName.equals(data
					.getStringExtra("city"))) {
				Constant.LocalChooseCityName = data.getStringExtra("city");
				LocalFragment.cityChangeTag = true;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Scheduled 10 seconds after the first back press on the main page. Resetting the count makes
	 * the next press count as a first press again.
	 */
	class MyTask extends TimerTask {

		@Override
		public void run() {
			AbsInitApplication.BackKeyCount = 0;
		}

	}

	/**
	 * Static and created lazily in onResume, so every fragment shares one bitmap helper.
	 */
	public static YKuBitmapUtils bitmapHelper;

	/**
	 * Shows or hides the red dot on each tab from stored flags. It then works out the person
	 * center flag and draws its badge. pageIndex is not read.
	 */
	public void initPop(int pageIndex) {
		if (Utils.getNewsPop(FragmentIndexActivity.this)) {
			findViewById(R.id.news_dian).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.news_dian).setVisibility(View.GONE);
		}
		if (Utils.getMenuPop(FragmentIndexActivity.this)) {
			findViewById(R.id.menu_dian).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.menu_dian).setVisibility(View.GONE);
		}
		if (Utils.getLocalPop(FragmentIndexActivity.this)) {
			findViewById(R.id.local_dian).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.local_dian).setVisibility(View.GONE);
		}
		if (Utils.getCouponPop(FragmentIndexActivity.this)) {

			findViewById(R.id.coupon_dian).setVisibility(View.VISIBLE);
		} else {

			findViewById(R.id.coupon_dian).setVisibility(View.GONE);
		}
		// 如果登陆了
		if (UserHelper.getInstance(FragmentIndexActivity.this).isLogin()) {
			// A logged-in user gets the person center dot for a version, message or package flag.
			// A logged-out user gets it only for the version flag.
			if (Utils.getVersionPop(FragmentIndexActivity.this)
					|| Utils.getMsgPop(FragmentIndexActivity.this)
					|| Utils.getPackgePop(FragmentIndexActivity.this)) {
				Utils.setPersonCenterPop(FragmentIndexActivity.this, true);
			} else {
				Utils.setPersonCenterPop(FragmentIndexActivity.this, false);
			}
		} else {
			if (Utils.getVersionPop(FragmentIndexActivity.this)) {
				Utils.setPersonCenterPop(FragmentIndexActivity.this, true);
			} else {
				Utils.setPersonCenterPop(FragmentIndexActivity.this, false);
			}
		}

		if (Utils.getPersonCenterPop(FragmentIndexActivity.this)) {
			((ImageView) findViewById(R.id.center_dianImg))
					.setVisibility(View.GONE);
			((TextView) findViewById(R.id.center_dian)).setVisibility(View.VISIBLE);
			// The badge depends on Utils.getCenterNum. For example, 7 shows "7" on the
			// single-digit background, 42 shows "42" on the double-digit background, and 150 shows
			// "99+". A value of 0 or below hides the number and shows the plain dot image.
			if (10 > Utils.getCenterNum(getApplicationContext())
					&& Utils.getCenterNum(getApplicationContext()) > 0) {
				((TextView) findViewById(R.id.center_dian))
						.setText(String.valueOf(Utils
								.getCenterNum(getApplicationContext())));
				((TextView) findViewById(R.id.center_dian))
						.setBackgroundResource(R.drawable.common_bg_tishidanshu);
			} else if (100 > Utils.getCenterNum(getApplicationContext())
					&& Utils.getCenterNum(getApplicationContext()) >= 10) {
				((TextView) findViewById(R.id.center_dian))
						.setBackgroundResource(R.drawable.common_bg_tishishuangshu);
				((TextView) findViewById(R.id.center_dian))
						.setText(String.valueOf(Utils
								.getCenterNum(getApplicationContext())));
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
			((TextView) findViewById(R.id.center_dian)).setVisibility(View.GONE);
		}
	}
}
