/*
 * Schedules and handles push notifications through AlarmManager broadcasts of the package's
 * ".PUSH" action, with an int extra under "_T" selecting the branch onReceive takes. init starts
 * an alarm that fetches a device token over HTTP until one is stored. Once it is stored, setPlan
 * replaces that alarm with polling alarms that fetch pending messages, setPush schedules one alarm
 * per message, and a fired message becomes a notification whose click calls the subclass's
 * onPushClick. The token and the current push URL live in the "sdk_androidpush" SharedPreferences
 * file, which these steps read and write. Server URLs can be overridden by meta-data on the
 * receiver's manifest entry.
 */
package com.ph.common;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简化的推送Receiver，用户只需要实现简单的几个方法即可实现推送功能。
 * 
 */
public abstract class PushReceiver extends BroadcastReceiver {
	/**
	 * 表示推送消息。
	 * 
	 */
	public static interface Push {
		/** 获取这条推送消息的ID */
		int getID();

		/** 获取这条推送消息的命令 */
		String getCMD();
	}

	/**
	 * Fallback server endpoints, used when neither stored preferences nor the receiver's meta-data
	 * give a URL.
	 */
	private static final String DEFAULT_PUSH_URL = "https://push-server.example/push";
	private static final String DEFAULT_TOKEN_URL = "https://push-server.example/token";
	/**
	 * These keys are shared by HTTP query parameters, JSON response fields, intent extras,
	 * SharedPreferences and manifest meta-data, so each string must match what the server and
	 * manifest use.
	 */
	private static final String PARAM_PUSH_URL = "PushURL";
	private static final String PARAM_TOKEN = "Token";
	private static final String PARAM_PLAN = "Plan";
	private static final String PARAM_PLAN_ID = "PlanID";
	private static final String PARAM_TOKEN_URL = "TokenURL";
	private static final String PARAM_IMEI = "imei";
	private static final String PARAM_MACID = "macid";
	private static final String PARAM_PACKAGE = "pkg";
	private static final String PARAM_PUSH = "Push";

	/**
	 * Field names inside each pushed message object; Time is a delay in seconds added to the
	 * moment the message list was received.
	 */
	private static final String PARAM_MESSAGE_ID = "MessageID";
	private static final String PARAM_TIME = "Time";
	private static final String PARAM_TITLE = "Title";
	private static final String PARAM_ALERT = "Alert";
	private static final String PARAM_TICKER_TEXT = "TickerText";
	private static final String PARAM_CMD = "Cmd";
	private static final String PARAM_BADAGE = "Badage";

	private static final String SHARE_PREF = "sdk_androidpush";
	private static final int REQUEST_CODE_INIT = 0;
	/**
	 * The extra under RECEIVE_TYPE picks the branch of onReceive; request code 0 belongs to the
	 * token-polling alarm, and plan alarms count down from it.
	 */
	private static final String RECEIVE_TYPE = "_T";
	private static final int RECEIVE_TYPE_TOKEN = 1;
	private static final int RECEIVE_TYPE_GETPUSH = 2;
	private static final int RECEIVE_TYPE_SHOWPUSH = 3;
	private static final int RECEIVE_TYPE_CLICKPUSH = 4;
	private static final String PARAM_ALARM = "Alarm";
	private static final String PARAM_INTERVAL = "Interval";

	/**
	 * Starts token polling: the first broadcast comes 1 s from now, then every 15 minutes
	 * (1000*60*15 = 900000 ms) on non-waking RTC time. FLAG_CANCEL_CURRENT replaces any earlier
	 * alarm at request code 0, so repeated calls don't stack. The broadcast reaches this class
	 * only through a subclass registered for the ".PUSH" action.
	 */
	public static void init(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (am != null) {
			Intent it = new Intent().setAction(context.getPackageName() + ".PUSH");
			it.putExtra(RECEIVE_TYPE, RECEIVE_TYPE_TOKEN);
			PendingIntent pending = PendingIntent.getBroadcast(context, REQUEST_CODE_INIT, it, PendingIntent.FLAG_CANCEL_CURRENT);
			am.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 1000, 1000 * 60 * 15, pending);
		}
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		// A missing type extra yields Integer.MAX_VALUE, which matches no case, so broadcasts
		// without it are ignored.
		switch (intent.getIntExtra(RECEIVE_TYPE, Integer.MAX_VALUE)) {
		case RECEIVE_TYPE_TOKEN:
			// With no stored token, a token is fetched on a background thread because network I/O
			// may not run on the main thread; later polls repeat this until getTokenRemote
			// succeeds and cancels the polling alarm.
			String token = getToken(context);
			if (TextUtils.isEmpty(token)) {
				Log.d("Receiver", "GET TOKEN");
				new Thread() {
					@Override
					public void run() {
						getTokenRemote(context);
					}
				}.start();
				break;
			}
			// a token already exists: fall through and fetch pushes
		case RECEIVE_TYPE_GETPUSH:
			Log.d("Receiver", "GET PUSH");
			new Thread() {
				@Override
				@SuppressWarnings("deprecation")
				public void run() {
					// Push URL resolution order: the value saved by setPlan, then receiver
					// meta-data, then the built-in default.
					String pushURL = context.getSharedPreferences(SHARE_PREF, Context.MODE_PRIVATE).getString(PARAM_PUSH_URL, "");
					if (TextUtils.isEmpty(pushURL)) {
						pushURL = getMeta(context, PARAM_PUSH_URL);
					}
					if (TextUtils.isEmpty(pushURL)) {
						pushURL = DEFAULT_PUSH_URL;
					}
					String token = getToken(context);
					// Alarms set by setPlan carry a plan ID; the token-polling alarm from init
					// carries none, so 0 is sent.
					int planId = intent.getIntExtra(PARAM_PLAN_ID, 0);

					Map<String, String> params = new HashMap<String, String>();
					params.put(PARAM_TOKEN, token);
					params.put(PARAM_PLAN_ID, String.valueOf(planId));
					try {
						// The response may hold a Push array of messages to schedule and a Plan
						// object to reschedule polling. A Plan without its own PushURL keeps the
						// one just used, so setPlan does not fall back to meta-data. Any network
						// or JSON error is only logged.
						JSONObject job = new JSONObject(urlGet(pushURL, params));
						if (job.has(PARAM_PUSH)) {
							JSONArray push = job.getJSONArray(PARAM_PUSH);
							setPush(context, push);
						}
						if (job.has(PARAM_PLAN)) {
							JSONObject plan = job.getJSONObject(PARAM_PLAN);
							if (!plan.has(PARAM_PUSH_URL)) {
								plan.put(PARAM_PUSH_URL, pushURL);
							}
							setPlan(context, token, job.getJSONObject(PARAM_PLAN));
						}
					} catch (Exception e) {
						Log.w("PUSH", e);
					}
				}
			}.start();
			break;
		case RECEIVE_TYPE_SHOWPUSH:
			Log.d("Receiver", "SHOW PUSH");
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Bundle message = intent.getBundleExtra(PARAM_PUSH);
			Notification notification = new Notification();
			int icon = getPushIcon(context);
			if (icon == 0) {
				icon = 1;
			}
			notification.icon = icon;
			notification.tickerText = message.getString(PARAM_TICKER_TEXT);
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// Badage becomes the count shown on the notification; getInt returns 0 when it is
			// absent.
			notification.number = message.getInt(PARAM_BADAGE);
			// The click returns to this receiver as a CLICKPUSH broadcast carrying the same
			// message Bundle. Using the message ID as both request code and notification ID keeps
			// each message's PendingIntent and notification separate, and a repeated ID replaces
			// the earlier notification.
			Intent it = new Intent().setAction(context.getPackageName() + ".PUSH");
			it.putExtra(RECEIVE_TYPE, RECEIVE_TYPE_CLICKPUSH);
			it.putExtra(PARAM_PUSH, message);
			PendingIntent pending = PendingIntent.getBroadcast(context, 0 + message.getInt(PARAM_MESSAGE_ID), it, PendingIntent.FLAG_ONE_SHOT);
			notification.setLatestEventInfo(context, message.getString(PARAM_TITLE), message.getString(PARAM_ALERT), pending);
			nm.notify(message.getInt(PARAM_MESSAGE_ID), notification);
			break;
		case RECEIVE_TYPE_CLICKPUSH:
			Log.i("Receiver", "CLICK PUSH");
			// The Push object reads the click intent's Bundle on each call instead of copying
			// values; a null or empty Cmd is returned as an empty string.
			onPushClick(context, new Push() {

				@Override
				public int getID() {
					return intent.getBundleExtra(PARAM_PUSH).getInt(PARAM_MESSAGE_ID);
				}

				@Override
				public String getCMD() {
					String cmd = intent.getBundleExtra(PARAM_PUSH).getString(PARAM_CMD);
					if (TextUtils.isEmpty(cmd)) {
						cmd = "";
					}
					return cmd;
				}
			});
			break;
		}
	}

	/**
	 * 获取推送图标。<br>
	 * 默认是检测 R.drawable.push_icon，如果不存在则获取应用的的图标。<br>
	 * * 如果要自定义图标，可在此方法修改返回值。
	 * 
	 * @param context
	 * @return 推送的图标
	 */
	protected int getPushIcon(Context context) {
		String pkg = context.getPackageName();
		Resources res = context.getResources();
		int id = res.getIdentifier("push_icon", "drawable", pkg);
		if (id == 0) {
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				id = info.applicationInfo.icon;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		// After push_icon and the application icon, a drawable named icon is tried last; 0 is
		// returned when none of them exists.
		if (id == 0) {
			id = res.getIdentifier("icon", "drawable", pkg);
		}
		return id;
	}

	/**
	 * 点击了推送后触发回调。 *
	 * 
	 * @param context
	 *            context
	 * @param push
	 *            被点击的推送信息
	 */
	protected abstract void onPushClick(Context context, Push push);

	/**
	 * 获得了新的Token后触发回调。
	 * 
	 * @param context
	 *            context
	 * @param token
	 *            推送使用的Token
	 */
	protected abstract void onGetToken(Context context, String token);

	/**
	 * Returns an empty string rather than null when no token has been saved, which onReceive tests
	 * with TextUtils.isEmpty.
	 */
	public static String getToken(Context context) {
		return context.getSharedPreferences(SHARE_PREF, Context.MODE_PRIVATE).getString(PARAM_TOKEN, "");
	}

	/**
	 * Runs on the worker thread started by onReceive. It sends the package name, plus the device
	 * ID and Wi-Fi MAC address when the matching permissions are granted; a device ID made only of
	 * zeros is left out. Returns null if the request or parsing fails.
	 */
	private String getTokenRemote(Context context) {
		String tokenURL = getMeta(context, PARAM_TOKEN_URL);
		if (TextUtils.isEmpty(tokenURL)) {
			tokenURL = DEFAULT_TOKEN_URL;
		}
		Map<String, String> params = new HashMap<String, String>();
		if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				String imei = tm.getDeviceId();
				if (!TextUtils.isEmpty(imei) && !imei.matches("0+")) {
					params.put(PARAM_IMEI, imei);
				}
			}
		}

		if (checkPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (wm != null) {
				WifiInfo wi = wm.getConnectionInfo();
				if (wi != null) {
					String macID = wi.getMacAddress();
					if (!TextUtils.isEmpty(macID)) {
						params.put(PARAM_MACID, macID);
					}
				}
			}
		}
		params.put(PARAM_PACKAGE, context.getPackageName());

		String token = null;
		// job.getString throws when Token is missing, so nothing is saved; the exception is
		// swallowed and the token-polling alarm retries on its next run.
		try {
			JSONObject job = new JSONObject(urlGet(tokenURL, params));
			token = job.getString(PARAM_TOKEN);
			if (!TextUtils.isEmpty(token)) {
				SharedPreferences pref = context.getSharedPreferences(SHARE_PREF, Context.MODE_PRIVATE);
				pref.edit().putString(PARAM_TOKEN, token).commit();
				JSONObject plan = null;
				if (job.has(PARAM_PLAN)) {
					plan = job.getJSONObject(PARAM_PLAN);
				}
				// setPlan runs before onGetToken, so message polling is scheduled before the
				// subclass is told about the token.
				setPlan(context, token, plan);
				// This matches the init alarm: same action and request code 0, and extras are not
				// part of PendingIntent matching. Token polling is therefore cancelled once a
				// token is stored.
				Intent it = new Intent().setAction(context.getPackageName() + ".PUSH");
				PendingIntent pending = PendingIntent.getBroadcast(context, 0, it, PendingIntent.FLAG_NO_CREATE);
				if (pending != null) {
					AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					am.cancel(pending);
				}
				onGetToken(context, token);
			}
		} catch (Exception e) {
		}
		return token;
	}

	@SuppressWarnings("deprecation")
	private void setPlan(Context context, String token, JSONObject plan) throws JSONException {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent().setAction(context.getPackageName() + ".PUSH");
		intent.putExtra(RECEIVE_TYPE, RECEIVE_TYPE_GETPUSH);

		String pushURL;
		if (plan != null && plan.has(PARAM_PUSH_URL)) {
			pushURL = plan.getString(PARAM_PUSH_URL);
		} else {
			pushURL = getMeta(context, PARAM_PUSH_URL);
			if (TextUtils.isEmpty(pushURL)) {
				pushURL = DEFAULT_PUSH_URL;
			}
		}
		context.getSharedPreferences(SHARE_PREF, Context.MODE_PRIVATE).edit().putString(PARAM_PUSH_URL, pushURL).commit();

		intent.putExtra(PARAM_TOKEN, token);
		if (plan != null && plan.has(PARAM_PLAN_ID)) {
			intent.putExtra(PARAM_PLAN_ID, plan.getInt(PARAM_PLAN_ID));
		} else {
			intent.putExtra(PARAM_PLAN_ID, 0);
		}

		int requestCode = REQUEST_CODE_INIT;
		long sysTime = System.currentTimeMillis();
		PendingIntent pending;
		if (plan != null && plan.has(PARAM_ALARM)) {
			JSONArray alarms = plan.getJSONArray(PARAM_ALARM);
			for (int i = 0; i < alarms.length(); i++) {
				JSONObject item = alarms.getJSONObject(i);
				long alartTime = sysTime + (item.getLong(PARAM_TIME) * 1000);
				long l = item.has(PARAM_INTERVAL) ? item.getInt(PARAM_INTERVAL) * 1000 : AlarmManager.INTERVAL_HOUR;
				pending = PendingIntent.getBroadcast(context, --requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				am.setRepeating(AlarmManager.RTC_WAKEUP, alartTime, l, pending);
			}
		} else {
			pending = PendingIntent.getBroadcast(context, --requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			am.setRepeating(AlarmManager.RTC_WAKEUP, sysTime, AlarmManager.INTERVAL_FIFTEEN_MINUTES, pending);
		}
		// cancel alarms left over from an earlier, longer plan
		while (true) {
			// Continues the countdown past the last used code: if an earlier plan used -1..-3 and
			// this one only -1, the loop cancels -2 and -3, then stops at -4, where FLAG_NO_CREATE
			// finds nothing.
			pending = PendingIntent.getBroadcast(context, --requestCode, intent, PendingIntent.FLAG_NO_CREATE);
			if (pending == null) {
				break;
			}
			am.cancel(pending);
		}
	}

	@SuppressWarnings("deprecation")
	private void setPush(Context context, JSONArray push) throws JSONException {
		long sysTime = System.currentTimeMillis();
		for (int i = 0; i < push.length(); i++) {
			JSONObject m = push.getJSONObject(i);
			Intent intent = new Intent().setAction(context.getPackageName() + ".PUSH");
			intent.putExtra(RECEIVE_TYPE, RECEIVE_TYPE_SHOWPUSH);
			intent.putExtra(PARAM_PUSH, JSONToBundle(m));
			PendingIntent pending = PendingIntent.getBroadcast(context, m.getInt(PARAM_MESSAGE_ID), intent, PendingIntent.FLAG_ONE_SHOT);

			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			am.set(AlarmManager.RTC_WAKEUP, m.getLong(PARAM_TIME) * 1000 + sysTime, pending);
		}
	}

	/**
	 * Reads the manifest meta-data of the concrete subclass's receiver entry; returns null when
	 * the entry, its meta-data or the key is absent.
	 */
	private String getMeta(Context context, String key) {
		ComponentName cn = new ComponentName(context, getClass());
		try {
			ActivityInfo info = context.getPackageManager().getReceiverInfo(cn, PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				return info.metaData.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return null;
	}

	/**
	 * Strings, numbers and booleans are Serializable and are stored as they are, and nested
	 * objects become nested Bundles; other values, such as a JSONArray, are dropped.
	 */
	private static Bundle JSONToBundle(JSONObject json) throws JSONException {
		Bundle bundle = new Bundle();
		@SuppressWarnings("unchecked")
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = json.get(key);
			if (value instanceof Serializable) {
				bundle.putSerializable(key, (Serializable) value);
			} else if (value instanceof JSONObject) {
				bundle.putBundle(key, JSONToBundle((JSONObject) value));
			}
		}
		return bundle;
	}

	private static boolean checkPermission(Context context, String permission) {
		PackageManager pm = context.getPackageManager();
		return pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Appends the encoded parameters after a '?', or directly when the URL already ends with one,
	 * and returns the response body as UTF-8 text; connection failures surface as IOException.
	 */
	private static String urlGet(String url, Map<String, String> params) throws IOException {
		if (params != null) {
			if (url.endsWith("?")) {
				url += encodeParameters(params, "&", false);
			} else {
				url += "?" + encodeParameters(params, "&", false);
			}
		}
		URLConnection conn = new URL(url).openConnection();
		conn.setConnectTimeout(30 * 1000);
		InputStream input = conn.getInputStream();
		String result = inputStreamToString(input);
		return result;
	}

	/**
	 * Pairs with an empty key or value are skipped. Without quotes, {Token=abc, PlanID=0} gives
	 * Token=abc&PlanID=0, in HashMap order. With quot true and splitter ",", values are quoted as
	 * a="1",b="2", and each closing quote is written just before the next splitter.
	 */
	private static String encodeParameters(Map<String, String> params, String splitter, boolean quot) {
		StringBuffer buf = new StringBuffer();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (!TextUtils.isEmpty(param.getKey()) && !TextUtils.isEmpty(param.getValue())) {
				if (buf.length() != 0) {
					if (quot) {
						buf.append("\"");
					}
					buf.append(splitter);
				}
				buf.append(encode(param.getKey())).append("=");
				if (quot) {
					buf.append("\"");
				}
				buf.append(encode(param.getValue()));
			}
		}
		if (buf.length() != 0 && quot) {
			buf.append("\"");
		}
		return buf.toString();
	}

	/**
	 * Turns URLEncoder's form encoding into percent-encoding: "a b*" becomes "a+b*" and then
	 * "a%20b%2A", and an encoded tilde is restored to "~". Null becomes an empty string.
	 */
	private static String encode(String s) {
		try {
			return s == null ? "" : URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~").replace("#", "%23");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Reads to end of stream in 32-byte chunks, closes the input even on error, and decodes the
	 * bytes as UTF-8; closing a ByteArrayOutputStream keeps its contents, so toString still works
	 * afterwards.
	 */
	private static String inputStreamToString(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] arr = new byte[32];
		try {
			int len;
			while ((len = is.read(arr)) != -1) {
				out.write(arr, 0, len);
			}
		} finally {
			try {
				is.close();
				out.close();
			} catch (IOException e) {
			}
		}
		return out.toString("UTF-8");
	}
}
