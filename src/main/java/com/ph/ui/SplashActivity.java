package com.ph.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ph.CordovaApp;
import com.ph.R;
import com.ph.controller.rest.RestController;
import com.ph.controller.rest.RestControllerCallback;
import com.ph.controller.rest.RestControllerInterface;
import com.ph.util.FileUtil;
import com.ph.util.SystemBarTintManager;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * This activity is passed to RestController as its callback, so the version reply comes back
 * through onGetAppVersionResult; Handler.Callback is only used to build the handler.
 */
public class SplashActivity extends Activity implements RestControllerCallback, Handler.Callback {

	private SharedPreferences sp_app;
	private Handler handler;
	private RestControllerInterface rController;
	private DisplayMetrics dm;
	private ProgressBar pb_update;
	private File zipUpdateFile;
	private String update_fileName_zip;
	private String zipUrl;
	private LinearLayout ll_loading;
	/**
	 * Version strings start as "0", so Integer.parseInt and the comparisons have a value before
	 * update() or the server reply sets them.
	 */
	private String apkversion_local = "0";
	private String zipversion_local = "0";
	private String zipversion_server = "0";
	private LinearLayout ll_updzip;
	/**
	 * Byte count from the server's Content-Length. The update thread writes it and the progress
	 * runnables and poll loop read it; it is only used after it has been checked to be positive.
	 */
	private int sourceZipSize = 0;

	protected SystemBarTintManager mTintManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// The "inited" key records whether the asset zip has been unpacked, and "zipversion" holds
		// the number of the installed zip.
		sp_app = getSharedPreferences("settings", MODE_PRIVATE);
		// The handler is created on the main thread, so Runnables posted from worker threads run
		// on the UI thread.
		handler = new Handler(this);
		rController = new RestController(this);
		dm = getResources().getDisplayMetrics();
		pb_update = (ProgressBar) findViewById(R.id.pb_update);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		ll_updzip = (LinearLayout) findViewById(R.id.ll_updzip);
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
		mTintManager = new SystemBarTintManager(this);
		// enable status bar tint
		mTintManager.setStatusBarDarkMode(false, this);		
		mTintManager.setStatusBarTintEnabled(true);
		// Set the fixed status bar color.
		mTintManager.setStatusBarTintResource(R.color.splashstatusbartint);
		// The directory check and the unpacking run off the main thread; the String parameter
		// array is not read.
		new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				String appDataDir = FileUtil.getAppDataDir(SplashActivity.this);
				File file = new File(appDataDir + "/www");
				String[] list = file.list();
				// list() gives null when the folder is missing. A missing or empty folder clears
				// the flags, so initprj unpacks the assets again and the server is sent zip
				// version 0.
				if (list == null || list.length == 0) {
					SharedPreferences.Editor edit = sp_app.edit();
					edit.putBoolean("inited", false);
					edit.putString("zipversion", "0");
					edit.commit();
				}
				initprj();
				return null;
			}
		}.execute(new String[1]);
	}

	/**
	 * Gathers the installed app version name, the stored zip number and the screen size, and sends
	 * them to the server.
	 */
	public void update() {
		PackageManager manager = getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			apkversion_local = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		zipversion_local = sp_app.getString("zipversion", "0");
		int widthPixels = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		// The resolution is sent as height x width, e.g. "1920x1080" on a 1080-wide portrait
		// screen.
		rController.getAppVersion(apkversion_local, zipversion_local, "android", heightPixels + "x" + widthPixels);
	}

	@TargetApi(19)
	protected void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// OR sets only the translucent-status bit, and the AND with its complement clears only
			// that bit; other window flags are kept.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	private void initprj() {
		boolean inited = sp_app.getBoolean("inited", false);
		// The first-run path runs on a plain thread; later launches take the update-check path.
		if (!inited) {// 首次运行，解压
			handler.post(new Runnable() {
				@Override
				public void run() {
					ll_loading.setVisibility(View.VISIBLE);
				}
			});
			new Thread() {
				@Override
				public void run() {
					super.run();
					try {
						FileUtil.CopyAssetsDir("www/www.zip", FileUtil.getAppDataDir(SplashActivity.this), SplashActivity.this);
						FileUtil.unzip(FileUtil.getAppDataDir(SplashActivity.this) + "/www/www.zip", FileUtil.getAppDataDir(SplashActivity.this) + "/www", "");
						SharedPreferences.Editor edit = sp_app.edit();
						edit.putBoolean("inited", true);
						// "inited" is saved only after the copy and unzip succeed, so a failure
						// makes the next launch try the unpack again.
						edit.commit();
						handler.post(new Runnable() {
							@Override
							public void run() {
								ll_loading.setVisibility(View.INVISIBLE);
								Toast.makeText(SplashActivity.this, getString(R.string.inited), Toast.LENGTH_SHORT).show();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The app is opened whether or not unpacking succeeded.
					handler.post(new Runnable() {
						@Override
						public void run() {
							startActivity(new Intent(SplashActivity.this, CordovaApp.class));
							finish();
						}
					});
				}
			}.start();
		} else {// 更新
			update();
		}
	}

	@Override
	public void onGetRestInfoResult(JSONObject obj) {

	}

	@Override
	public void onGetAppVersionResult(final JSONObject obj) {
		// With no reply at all, the app opens at once with no delay.
		if (obj == null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					startActivity(new Intent(SplashActivity.this, CordovaApp.class));
					finish();
				}
			});
		} else {
			try {
				final JSONObject versionInfo = obj.getJSONObject("versionInfo");
				if (versionInfo.getString("platform").equalsIgnoreCase("android")) {
					apkversion_server = versionInfo.getString("num");
					zipversion_server = versionInfo.getString("zipnum");
					// Integer.parseInt throws on a non-numeric version, which lands in the outer
					// catch and opens the app after one second.
					int zl = Integer.parseInt(zipversion_local);
					int zs = Integer.parseInt(zipversion_server);
					// A download starts only when the server's zip number is newer and the app
					// versions match. E.g. local zip "3" with server "5" and app "1.2" on both
					// sides downloads. Server app "1.3" or server zip "3" does not download.
					if (apkversion_server != null && 
							zipversion_server != null && 
							zipversion_server.length() > 0 && 
							(!zipversion_local.equalsIgnoreCase(zipversion_server)) && 
							apkversion_local.equalsIgnoreCase(apkversion_server) && 
							zs > zl) {
						new Thread() {
							@Override
							public void run() {
								super.run();
								try {
									zipUrl = versionInfo.getString("zipfile");
									// The cache file name is the URL's last path segment, e.g.
									// "…/pkg/www_5.zip" gives "www_5.zip".
									update_fileName_zip = zipUrl.substring(zipUrl.lastIndexOf("/") + 1);
									final URL url = new URL(zipUrl);
									HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
									// getContentLength returns -1 when the server sends no length,
									// which takes the else branch below.
									sourceZipSize = urlConn.getContentLength();
									if (sourceZipSize > 0) {
										zipUpdateFile = new File(getCacheDir() + "/download/" + update_fileName_zip);
										if (!zipUpdateFile.exists()) {
											zipUpdateFile.getParentFile().mkdirs();
										}
										// An old copy with the same name is deleted so the
										// downloaded size starts from zero.
										if (zipUpdateFile.exists()) {
											zipUpdateFile.delete();
										} else {
											zipUpdateFile.createNewFile();
										}
										handler.post(new Runnable() {
											@Override
											public void run() {
												ll_updzip.setVisibility(View.VISIBLE);
											}
										});
										final Thread downloadThread = new Thread() {
											@Override
											public void run() {
												super.run();
												try {
													FileUtil.saveStreamAsFile(url.openStream(), zipUpdateFile);
													// A stream that ends early is treated as a failed
													// download, so the app opens after one second.
													if (zipUpdateFile.length() < sourceZipSize) {
														throw new IOException("incomplete download");
													}
												} catch (IOException e) {
													e.printStackTrace();
													handler.postDelayed(new Runnable() {
														@Override
														public void run() {
															startActivity(new Intent(SplashActivity.this, CordovaApp.class));
															finish();
														}
													}, 1000);
												}
											}
										};
										downloadThread.start();
										// Every 100 ms the partial file's size is checked to
										// update the progress bar and to detect completion or a
										// stopped download.
										while (true) {
											final File tpFile = new File(getCacheDir() + "/download/" + update_fileName_zip);
											Thread.sleep(100);
											handler.post(new Runnable() {
												@Override
												public void run() {
													// length() is a long, so the multiplication cannot
													// overflow int. E.g. 2,500,000 of 10,000,000 bytes
													// gives 25.
													Log.v("percent", (int) (tpFile.length() * 100 / sourceZipSize) + "");
													pb_update.setProgress((int) (tpFile.length() * 100 / sourceZipSize));
												}
											});
											// Completion is judged by the file reaching the
											// expected size, not by the download thread ending.
											if (tpFile.length() >= sourceZipSize) {// 下载完成，进行解压及检查
												File zipFile = new File(getCacheDir() + "/download/" + update_fileName_zip);
												if (zipFile.exists() && zipFile.length() > 0) {
													FileUtil.unzip(zipFile, FileUtil.getAppDataDir(SplashActivity.this), "ZIP_PASSWORD_PLACEHOLDER");
													SharedPreferences.Editor edit = sp_app.edit();
													// The new zip number is stored only after unpacking,
													// so an interrupted unpack is retried on the next
													// launch.
													edit.putString("zipversion", zipversion_server);
													edit.commit();
													zipFile.delete();
													handler.post(new Runnable() {
														@Override
														public void run() {
															startActivity(new Intent(SplashActivity.this, CordovaApp.class));
															finish();
														}
													});
												}
												break;
											}
											// Stops polling once the downloader has died short of
											// the full size; its catch block has already scheduled
											// opening the app.
											if (!downloadThread.isAlive() && tpFile.length() < sourceZipSize) {
												break;
											}
										}
									} else {// 未知的源文件大小
										Log.v("update error", "unknow zipFile size");
										handler.post(new Runnable() {
											@Override
											public void run() {
												startActivity(new Intent(SplashActivity.this, CordovaApp.class));
												finish();
											}
										});
									}
								} catch (Exception e1) {
									e1.printStackTrace();
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											startActivity(new Intent(SplashActivity.this, CordovaApp.class));
											finish();
										}
									}, 1000);
								}
							}
						}.start();
					} else {
						// No update is needed, so the app opens after a one-second delay that
						// keeps the splash visible.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								startActivity(new Intent(SplashActivity.this, CordovaApp.class));
								finish();
							}
						}, 1000);
					}
				} else {
					// A reply for another platform is ignored and the app opens as usual.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							startActivity(new Intent(SplashActivity.this, CordovaApp.class));
							finish();
						}
					}, 1000);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						startActivity(new Intent(SplashActivity.this, CordovaApp.class));
						finish();
					}
				}, 1000);
			}
		}
	}

	/**
	 * This is filled from the reply's "num" and compared with the installed version name.
	 */
	private String apkversion_server = "0";

	@Override
	protected void onResume() {
		super.onResume();
		// Forwards the lifecycle event to the JPush SDK; onPause does the same below.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	public void onGetRestSignList(JSONObject SignListObj) {

	}

	@Override
	public void onGetRestActList(JSONObject ActListObj) {

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false passes any Message on to the handler's default handling; Runnables given
		// to post() never reach this method.
		return false;
	}
}
