/*
 * Bridges JavaScript calls from a Cordova web view to native Android features. Each action string
 * passed to execute is matched, ignoring case, in one if-else chain. The branches read device
 * state, show toasts and dialogs, store login flags, toggle push, and start payment or QR
 * scanning. The two preference files "userinfo" and "settings" are reopened on every call. Payment
 * and scanning finish later, so execute stores their CallbackContext in a shared field. The AliPay
 * result methods and onActivityResult answer through that field, so they must follow a matching
 * execute call.
 */
package com.ph.cordovaplugin.usercenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.zxing.CaptureActivity;
import com.ph.CordovaApp;
import com.ph.ui.AliPay;
import com.ph.ui.LotterActivity;
import com.ph.util.CachePath;
import com.ph.util.FileUtil;
import com.yek.android.tools.GetPhoneState;
import com.ph.util.MD5;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives payment outcomes through AliPay.AliPayResultInterface by passing this instance to each
 * AliPay it creates.
 */
public class UserPlugin extends CordovaPlugin implements
		AliPay.AliPayResultInterface {

	/**
	 * Rebound at the start of every execute call, so no branch of execute sees them unset.
	 */
	private SharedPreferences sp_user, sp_app;
	/**
	 * Request code sent with the scanner intent in the scanQRCode branch.
	 */
	public static final int REQUEST_QRCODE=101231;
	/**
	 * Holds the context of the latest getMyData or scanQRCode call. A later call of either kind
	 * replaces it, so only the newest pending request receives a result.
	 */
	private CallbackContext callback;
	@Override
	public boolean execute(String action, CordovaArgs args,
			final CallbackContext callbackContext) throws JSONException {
		// Stays false when no branch matches, and for isFirstLaunch after the first launch;
		// Cordova then treats the action as not found.
		boolean isfind = false;
		sp_user = cordova.getActivity().getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		sp_app = cordova.getActivity().getSharedPreferences("settings",
				Context.MODE_PRIVATE);

		// Saved before the chain runs because these two actions complete later, in onSuccess,
		// onConfirm, onFail or onActivityResult.
		if (action.equalsIgnoreCase("getMyData") || action.equalsIgnoreCase("scanQRCode")) callback=callbackContext;
		if (action.equalsIgnoreCase("isInstalledQQ")) {
			isfind = true;
			// Replies with the strings YES or NO rather than a boolean, here and in the next
			// branch.
			boolean installed = isAvilible(cordova.getActivity(),
					"com.tencent.mobileqq");
			callbackContext.success(installed ? "YES" : "NO");
		} else if (action.equalsIgnoreCase("isInstalledWeiChat")) {
			isfind = true;
			boolean installed = isAvilible(cordova.getActivity(),
					"com.tencent.mm");
			callbackContext.success(installed ? "YES" : "NO");
		} else if (action.equalsIgnoreCase("getMyData")) {
			isfind = true;
			// The first argument is a JSON string whose info field is handed unchanged to
			// AliPay.pay; the outcome arrives through the interface methods below.
			JSONObject job = new JSONObject(args.getString(0));
			String info = job.getString("info");
			AliPay ap = new AliPay(cordova.getActivity(), this);

			ap.pay(info);
		} else if (action.equalsIgnoreCase("showLoading")) {
			isfind = true;
			// The dialog call is posted to the UI thread, and success is sent at once without
			// waiting for the dialog to appear.
			cordova.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					CordovaApp.CAPP.showLoadingDialog();
				}
			});
			callbackContext.success();
		} else if (action.equalsIgnoreCase("dismissLoading")) {
			isfind = true;
			cordova.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					CordovaApp.CAPP.dismissLoadingDialog();
				}
			});
			callbackContext.success();
		} else if (action.equalsIgnoreCase("getActivityState")) {
			isfind = true;
		} else if (action.equalsIgnoreCase("getScreenSize")) {
			isfind = true;
			DisplayMetrics dm = cordova.getActivity().getResources()
					.getDisplayMetrics();
			// Pixel size as width x height, for example 1080x1920.
			String res = dm.widthPixels + "x" + dm.heightPixels;
			callbackContext.success(res);
		} else if (action.equalsIgnoreCase("getMacAddress")) {
			isfind = true;
			String macAddress = GetPhoneState.getLocalMacAddress(cordova
					.getActivity());
			callbackContext.success(macAddress);
		} else if (action.equalsIgnoreCase("isFirstLaunch")) {
			// Defaults to true when the key was never written, so the first call succeeds and
			// stores false; later calls send nothing and return false.
			boolean isFisrst = sp_app.getBoolean("isFirstLaunch", true);
			if (isFisrst) {
				isfind = true;
				callbackContext.success();
				// 保存首次启动标志
				SharedPreferences.Editor editor = sp_app.edit();
				editor.putBoolean("isFirstLaunch", false);
				editor.commit();
			}
		} else if (action.equalsIgnoreCase("logout")) {
			isfind = true;
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			Platform wechatMoment = ShareSDK.getPlatform(WechatMoments.NAME);
			Platform douban = ShareSDK.getPlatform(Douban.NAME);
			Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
			Platform qzone = ShareSDK.getPlatform(QZone.NAME);
			

			// Clears the stored authorization on each ShareSDK platform, then marks the user as
			// logged out in userinfo.
			wechatMoment.removeAccount();
			qq.removeAccount();
			wechat.removeAccount();
			douban.removeAccount();
			sina.removeAccount();
			qzone.removeAccount();
			
			SharedPreferences.Editor editor = sp_user.edit();
			editor.putBoolean("isloged", false); // 已经登录设置为false
			editor.commit();
		} else if (action.equalsIgnoreCase("webLogin")) {
			isfind = true;
			// Expects an argument shaped like
			// {"userInfo":{"id":..,"nickname":..},"loginstring":..}; a missing key throws
			// JSONException out of execute before commit is reached.
			JSONObject job = new JSONObject(args.getString(0));
			JSONObject userInfo = job.getJSONObject("userInfo");
			SharedPreferences.Editor editor = sp_user.edit();

			String userId = userInfo.getString("id");
			String userName = userInfo.getString("nickname");
			String loginstring = job.getString("loginstring");
			editor.putString("userId", userId);
			editor.putString("userName", userName);
			editor.putBoolean("isloged", true);
			editor.putString("loginstring", loginstring);
			editor.commit();
			callbackContext.success();
		} else if (action.equalsIgnoreCase("showPrompt")) {
			isfind = true;
			JSONObject job = new JSONObject(args.getString(0));
			String msg = job.getString("msg");
			Toast.makeText(cordova.getActivity(), msg, Toast.LENGTH_SHORT)
					.show();
			callbackContext.success();
		} else if (action.equalsIgnoreCase("showAlert")) {
			isfind = true;
			// Final because the button listeners read it after execute has returned.
			final JSONObject job = new JSONObject(args.getString(0));
			final String str = job.getString("message");
			// Button labels default to confirm and cancel texts and are replaced by the optional
			// left and right keys.
			String left = "确定", right = "取消";
			String btnNum = null;
			if (job.has("btnNum")) {
				btnNum = job.getString("btnNum");
			}
			if (job.has("left")) {
				left = job.getString("left");
			}
			if (job.has("right")) {
				right = job.getString("right");
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(cordova.getActivity());
			builder.setTitle("温馨提示");
			builder.setMessage(str);
			// The positive button answers "1"; if the request carried a url, it is passed to
			// downLoadUpdt, and a JSONException there is only printed.
			builder.setPositiveButton(left, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					callbackContext.success("1");
					if (job.has("url")) {
						try {
							String url = job.getString("url");
							CordovaApp.CAPP.downLoadUpdt(url);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					dialog.dismiss();

				}
			});
			// A second, negative button is added only when btnNum is "2", compared ignoring case;
			// otherwise the dialog has one button.
			if (btnNum != null && btnNum.equalsIgnoreCase("2")) {
				builder.setNegativeButton(right,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Messages containing GPS open location settings. If no activity
								// handles that, general settings are tried and a second failure is
								// ignored. Either way the reply is "0".
								if (str.contains("GPS")) {
									Intent intent = new Intent();
									intent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									try {
										cordova.getActivity().startActivity(intent);
									} catch (ActivityNotFoundException ex) {
										intent.setAction(android.provider.Settings.ACTION_SETTINGS);
										try {
											cordova.getActivity().startActivity(intent);
										} catch (Exception e) {
										}
									}
								}
								callbackContext.success("0");
								dialog.dismiss();
							}
						});
			}
			
			builder.create().show();
		} else if (action.equalsIgnoreCase("getPushSwitchState")) {
			isfind = true;
			// A stopped push service maps to NO, so YES means push is active.
			if (JPushInterface.isPushStopped(cordova.getActivity())) {
				callbackContext.success("NO");
			} else {
				callbackContext.success("YES");
			}
		} else if (action.equalsIgnoreCase("setPushSwitch")) {
			isfind = true;
			// Flips the current push state and reports the new one: resuming gives YES, stopping
			// gives NO.
			if (JPushInterface.isPushStopped(cordova.getActivity())) {
				JPushInterface.resumePush(cordova.getActivity());
				Toast.makeText(cordova.getActivity(), "消息推送开启",
						Toast.LENGTH_SHORT).show();
				callbackContext.sendPluginResult(new PluginResult(
						PluginResult.Status.OK, "YES"));
				callbackContext.success();
			} else {
				JPushInterface.stopPush(cordova.getActivity());
				Toast.makeText(cordova.getActivity(), "消息推送关闭",
						Toast.LENGTH_SHORT).show();
				callbackContext.sendPluginResult(new PluginResult(
						PluginResult.Status.OK, "NO"));
				callbackContext.success();
			}

		} else if (action.equalsIgnoreCase("getMD5")) {
			isfind = true;
			// Formats the time to whole seconds and parses it back, dropping milliseconds:
			// 12345678 ms becomes 12345000 ms, then 12345 seconds. On a ParseException, current
			// keeps the raw millisecond value.
			long current = System.currentTimeMillis();

			Date date = new Date(current);
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			String ftime = sdf.format(date);
			try {
				current = sdf.parse(ftime).getTime() / 1000;
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The digest covers a fixed prefix followed by the seconds value, and the digest and
			// timeStamp are returned together.
			String source = "YOUR_MD5_SALT" + current;
			String md5 = MD5.GetMD5Code(source);
			JSONObject job = new JSONObject();
			job.put("md5", md5);
			job.put("timeStamp", current);
			callbackContext.success(job);
		} else if(action.equalsIgnoreCase("doUpdate"))
		{
			isfind=true;
			CordovaApp.CAPP.update();
			callbackContext.success();
		}else if(action.equalsIgnoreCase("getAppAndZipVersion")){
			isfind=true;
			// The zip version defaults to "0" when never stored, and the app version stays "0" if
			// the package lookup fails.
			String zipVer=sp_app.getString("zipversion", "0");
			PackageManager pm = cordova.getActivity().getPackageManager();
			String appVer="0";
			try {
				PackageInfo info=pm.getPackageInfo(cordova.getActivity().getPackageName(), 0);
				appVer=info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("zipVer",zipVer);
			jsonObject.put("appVer", appVer);
			callbackContext.success(jsonObject);
		}else if(action.equalsIgnoreCase("clearCacheData"))
		{
			isfind=true;
			
			AlertDialog.Builder builder = new AlertDialog.Builder(cordova.getActivity());
			builder.setTitle("温馨提示");
			builder.setMessage("是否清除缓存？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Clears the image cache directory first, then posts the web cache clearing
					// and the toast to the UI thread, then replies OK.
					dialog.dismiss();
						
					File sdcard_file = new File(CachePath.CACHEPATH_IMG);
					FileUtil.clearDir(sdcard_file);
					
					cordova.getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							CordovaApp.CAPP.clearH5Cache();
							Toast.makeText(cordova.getActivity(), "已清除缓存", Toast.LENGTH_SHORT).show();
						}
					});
					callbackContext.success("OK");
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancel still reports success, with a cancellation text instead of OK.
					callbackContext.success("操作取消");
				}
			});
			builder.create().show();
		}else if(action.equalsIgnoreCase("scanQRCode")){
			isfind=true;
			// The scanner result returns to onActivityResult because this plugin is registered as
			// the activity result callback.
			Intent intent=new Intent(cordova.getActivity(), CaptureActivity.class);
			cordova.getActivity().startActivityForResult(intent, REQUEST_QRCODE);
			cordova.setActivityResultCallback(this);
		}
		return isfind;
	}

	/**
	 * Scans every installed package in order with a case-insensitive name match, and returns false
	 * when the list is empty.
	 */
	private boolean isAvilible(Context context, String packageName) {
		// 获取packagemanager
		final PackageManager packageManager = context.getPackageManager();
		// 获取所有已安装程序的包信息
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		for (int i = 0; i < pinfo.size(); i++) {
			if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
				return true;
		}
		return false;
	}

	@Override
	public void onSuccess() {
		// These three methods use the callback saved by the last getMyData call. The success texts
		// mean paid and awaiting confirmation, and failure is sent as an error.
		callback.success("支付成功");
	}

	@Override
	public void onConfirm() {
		callback.success("支付确认中...");
	}

	@Override
	public void onFail() {
		callback.error("支付失败");
	}
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only RESULT_OK is handled, so a cancelled scan sends nothing. The result extra is
		// searched anywhere for http: or https:, and a match also opens LotterActivity with it as
		// url before the text is returned.
		super.onActivityResult(requestCode, resultCode, intent);
		if(resultCode==Activity.RESULT_OK){
			String result=intent.getStringExtra("result");
			if(result.indexOf("http:")>=0 || result.indexOf("https:")>=0){
				Intent _intent=new Intent(cordova.getActivity(),LotterActivity.class);
				_intent.putExtra("url", result);
				cordova.getActivity().startActivity(_intent);
			}
			callback.success(result);
		}
	}
}
