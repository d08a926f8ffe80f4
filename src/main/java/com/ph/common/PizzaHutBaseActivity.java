/*
 * Abstract base activity that gives its subclasses analytics page events, a shared bitmap helper,
 * an app-update flow and a handler for a rejected session. Subclasses supply the page class and
 * page name reported on each resume. The update flow runs from initVersionDate, which shows a
 * dialog, to downFile, which streams the package on a worker thread, to down and downloadhandler,
 * which carry percent progress back to the main thread, and on to update, which checks the
 * signature and opens the installer. isActive, true from onResume until onStop or back press,
 * gates the dialogs, and isCancel stops the install once the user cancels or dismisses.
 */
package com.ph.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.ph.FragmentIndexActivity;
import com.ph.LoadingActivity;
import com.ph.bean.UpdateVersionBean;
import com.ph.bitmaptools.YKuBitmapUtils;
import com.ph.db.CouponDBHelper;
import com.ph.web.WeiboServiceFactory;
import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsConfigurator;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public abstract class PizzaHutBaseActivity extends BaseActivity {

	/**
	 * File name under CACHE_PATH that downFile writes and update reads; both use this one field,
	 * so they always refer to the same file.
	 */
	private String VersonName = "PizzaHut.apk";
	/**
	 * Static and mirrored from FragmentIndexActivity.bitmapHelper, so every instance of this class
	 * uses the one helper held there.
	 */
	public static YKuBitmapUtils bitmapHelper;
	protected abstract String getBIPageClassName();
	protected abstract String getBIPageName();
	/**
	 * Created only in the confirm click handlers of initVersionDate; downFile and downloadhandler
	 * use it, so downFile must run only after one of those handlers has built it.
	 */
	private ProgressDialog proD;
	/**
	 * Set by every cancel or dismiss button; once true, reaching 100 percent only closes the
	 * progress dialog and skips the install. Nothing in this class sets it back to false.
	 */
	private boolean isCancel = false;
	private boolean isActive = false;

	private BaseActivity activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// The analytics collector is configured with this activity before any page event is sent
		// from onResume.
		WebtrendsConfigurator.ConfigureDC(this);
		bitmapHelper = FragmentIndexActivity.bitmapHelper;
		// Reuses the helper already held by FragmentIndexActivity; if there is none, one is
		// created from the application context and stored back there so later screens share it.
		if (bitmapHelper == null) {
			FragmentIndexActivity.bitmapHelper = YKuBitmapUtils.create(getApplicationContext());
			bitmapHelper = FragmentIndexActivity.bitmapHelper;
		}
	}
	
	
	
	protected void onResume() {
		super.onResume();	
		Map<String, String> customData = new HashMap<String, String>();
		customData.put("wt.event", "页面启动");
		// An invalid analytics parameter is swallowed so the rest of onResume still runs.
		try {
			WebtrendsDataCollector.getInstance().onCustomEvent(getBIPageClassName(), getBIPageName(), customData);
		} catch (IllegalWebtrendsParameterValueException e1) {
		}
		isActive = true;
		// Checked again on each resume, so a null shared helper is recreated before a subclass
		// uses it.
		bitmapHelper = FragmentIndexActivity.bitmapHelper;
		if (bitmapHelper == null) {
			FragmentIndexActivity.bitmapHelper = YKuBitmapUtils.create(getApplicationContext());
			bitmapHelper = FragmentIndexActivity.bitmapHelper;
		}
	}
	
	protected void onPause() {
		super.onPause();
	}
	
	

	protected void onStop() {
		// Cleared before super.onStop, so no dialog from this class is shown from here on.
		isActive = false;
		super.onStop();
	}
	
	public void onBackPressed() {
		super.onBackPressed();
		isActive = false;
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	
	
	public void initVersionError() {
		Toast.makeText(getApplicationContext(), "版本更新检测失败！", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Acts only while active. IsNeedUpdate "1" offers an update; any other value just shows the
	 * server message. Within an offer, UpdateType "1" gives a dialog whose only button starts the
	 * download, with no way to decline; any other type gives a dialog with download and cancel
	 * buttons.
	 */
	public void initVersionDate(final UpdateVersionBean data) {
		if (isActive) {
			if ("1".equals(data.getUpdateInfo().getIsNeedUpdate())) {
				if ("1".equals(data.getUpdateInfo().getUpdateType())) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(this);
					dialog.setTitle("温馨提示");
					dialog.setMessage(data.getUpdateInfo().getUpdateMessage());
					dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogs, int which) {
							// Built here but shown only by downFile; setProgress(0) followed by
							// incrementProgressBy(1) leaves the bar at 1.
							proD = new ProgressDialog(PizzaHutBaseActivity.this);
							proD.setTitle("温馨提示");
							proD.setMessage("正在升级,请稍候...");
							proD.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
							proD.setCancelable(true);
							proD.setProgress(0);
							proD.incrementProgressBy(1);
							// The download starts only for a network URL with external storage
							// mounted; otherwise an alert is shown, and its OK sets isCancel.
							if (URLUtil.isNetworkUrl(data.getUpdateInfo().getUpdateURL())) {
								if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
									AlertDialog.Builder dialo = new AlertDialog.Builder(PizzaHutBaseActivity.this);
									dialo.setTitle("温馨提示");
									dialo.setMessage("SDCard不存在,无法下载文件!");
									dialo.setPositiveButton("确定",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,int which) {
											isCancel = true;
											dialog.dismiss();
										}
									});
									if (isActive) {
										dialo.create().show();
									}
								}
								else {
									downFile(data.getUpdateInfo().getUpdateURL());
								}
							}
							else {
								AlertDialog.Builder dialo = new AlertDialog.Builder(PizzaHutBaseActivity.this);
								dialo.setTitle("温馨提示");
								dialo.setMessage("无法读取文件!");
								dialo.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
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
				}
				else {
					AlertDialog.Builder dialog = new AlertDialog.Builder(this);
					dialog.setTitle("版本升级");
					dialog.setMessage(data.getUpdateInfo().getUpdateMessage());
					dialog.setNegativeButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogs, int which) {
							proD = new ProgressDialog(PizzaHutBaseActivity.this);
							proD.setTitle("温馨提示");
							proD.setMessage("正在下载,请稍候...");
							proD.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
							proD.setCancelable(true);
							proD.setProgress(0);
							proD.incrementProgressBy(1);
							
							// Cancelling here only sets isCancel: the download thread keeps
							// running, but when progress reaches 100 the install is skipped.
							proD.setButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogss, int which) {
									isCancel = true;
									dialogss.dismiss();
								}
							});
							
							if (URLUtil.isNetworkUrl(data.getUpdateInfo().getUpdateURL())) {
								if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
									AlertDialog.Builder dialo = new AlertDialog.Builder(PizzaHutBaseActivity.this);
									dialo.setTitle("温馨提示");
									dialo.setMessage("SDCard不存在,无法下载文件!");
									dialo.setPositiveButton("确定",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,int which) {
											isCancel = true;
											dialog.dismiss();
										}
									});
									if (isActive) {
										dialo.create().show();
									}
								}
								else {
									downFile(data.getUpdateInfo().getUpdateURL());
								}
							}
							else {
								AlertDialog.Builder dialo = new AlertDialog.Builder(PizzaHutBaseActivity.this);
								dialo.setTitle("温馨提示");
								dialo.setMessage("无法读取文件!");
								dialo.setPositiveButton("确定",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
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
					// In this dialog the positive button is the cancel action and the negative
					// button starts the download.
					dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogss, int which) {
							isCancel = true;
							dialogss.dismiss();
						}
					});
					
					
					if (isActive) {
						dialog.create().show();
					}
				}
			}
			else {//无可更新版本
				// No update needed: the server message goes to showSimpleAlertDialog, inherited
				// from BaseActivity.
				showSimpleAlertDialog(data.getUpdateInfo().getUpdateMessage());
			}
		}
	}

	
	/**
	 * Shows the progress dialog, then downloads on a new thread into CACHE_PATH/VersonName,
	 * creating the directory and file when missing and overwriting old content. Any exception
	 * cancels the dialog and shows a toast on the UI thread.
	 */
	public void downFile(final String urlStr) {
		proD.show();
		new Thread() {
			public void run() {
				try {
					URL url = new URL(urlStr);
					HttpURLConnection con = (HttpURLConnection) url.openConnection();
					InputStream is = con.getInputStream();
					proD.setMax(100);
					FileOutputStream fileOutputStream = null;
					if (is != null) {
						File fileDir = new File(AbsInitApplication.CACHE_PATH);
						if (!fileDir.exists())
							fileDir.mkdirs();
						
						File file = new File(AbsInitApplication.CACHE_PATH, VersonName);
						if (!file.exists())
							file.createNewFile();
						
						fileOutputStream = new FileOutputStream(file);
						byte[] b = new byte[1024];
						int charb = 0;
						int count = 0;
						while ((charb = is.read(b)) != -1) {
							fileOutputStream.write(b, 0, charb);
							count += charb;
							// Percent is count*100 computed as long so large files cannot overflow
							// int; for example 51200 of 204800 bytes gives 25. The last chunk
							// makes count equal the length and sends 100, which starts the
							// install.
							if (con.getContentLength() > 0) {
								down((int) (count * 100L / con.getContentLength()));
							}
						}
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					// With an unknown length no progress is sent during the loop, so 100 is sent
					// once the stream ends.
					if (con.getContentLength() <= 0) {
						down(100);
					}
				} catch (Exception e) {
					e.printStackTrace();
					proD.cancel();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(PizzaHutBaseActivity.this, "无法读取文件!", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Created with the no-argument Handler constructor while the activity is set up, so it runs on
	 * that thread's looper, normally the main thread. Values below 100 move the bar; exactly 100
	 * closes the dialog and calls update unless isCancel is set.
	 */
	Handler downloadhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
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
	 * Each call starts a short thread that only posts the value to downloadhandler, so it can be
	 * called from the download thread.
	 */
	public void down(final int jindu) {
		new Thread() {
			public void run() {
				Message msg = downloadhandler.obtainMessage();
				msg.arg1 = jindu;
				downloadhandler.sendMessage(msg);
			}
		}.start();
	}

	public void update() {
		// The installer is opened only if LoadingActivity.hasSameSignature accepts the downloaded
		// file; otherwise a toast is shown and nothing else happens.
		if (!LoadingActivity.hasSameSignature(this, new File(AbsInitApplication.CACHE_PATH, VersonName))) {
			Toast.makeText(this, "无法读取文件!", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The package MIME type lets the system installer handle the file; this activity finishes
		// once the installer is started.
		intent.setDataAndType(Uri.fromFile(new File(AbsInitApplication.CACHE_PATH, VersonName)), "application/vnd.android.package-archive");
		startActivity(intent);
		finish();
	}
	
	
	
	
	
	/**
	 * Called with a message when the session id is no longer accepted: clears the stored weblog
	 * id, logs the user out, resets the popup flags, logs out of the four services from
	 * WeiboServiceFactory, deletes the stored coupons, then offers a dialog.
	 */
	public void weblogidInvaluable(final String message) {
		Utils.setWeblogId(activity, "");
		UserHelper.getInstance(activity).loginOut();
		Utils.setMsgPop(activity, false);
		Utils.setPackgePop(activity, false);
		// The person-center flag is cleared only when the version flag is false.
		if (!Utils.getVersionPop(activity))
			Utils.setPersonCenterPop(activity, false);
		Utils.setMsgPop(activity, false);
		UserHelper.getInstance(activity).loginOut();
		Utils.setWeblogId(activity, "");
		WeiboServiceFactory.getSinaService(null).logout(activity);
		WeiboServiceFactory.getRenRenService(null).logout(activity);
		WeiboServiceFactory.getQQZoneService(null).logout(activity);
		WeiboServiceFactory.getTencentService(activity).logout(activity);

		CouponDBHelper dbhelper = new CouponDBHelper(this);
		dbhelper.clearCoupon();
		android.app.AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle("温馨提示：");
		adb.setMessage(message);
		adb.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// OK sets the static TargetID 3 and TargetContent "1" on FragmentIndexActivity,
				// then starts it.
				Intent intent = new Intent();
				FragmentIndexActivity.TargetID = 3;
				FragmentIndexActivity.TargetContent = "1";
				intent.setClass(activity, FragmentIndexActivity.class);
				
				
				startActivity(intent);
			}
		});
		adb.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {

				// Cancel: if this screen is FragmentIndexActivity showing index 1004, it is
				// brought back to front with TargetID 0 instead of being closed; any other screen
				// just finishes.
				if( activity.getClass().equals(FragmentIndexActivity.class)
						&& FragmentIndexActivity.CurrentFragmentIndex ==  1004){
					Intent intent = new Intent();
					intent.setClass(activity, FragmentIndexActivity.class);
					FragmentIndexActivity.TargetID = 0;
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				}else{
					finish();
				}
			
			}
		});
		// The data is cleared even when inactive; only the dialog is skipped.
		if (isActive) {
			adb.create().show();
		}
	}
}
