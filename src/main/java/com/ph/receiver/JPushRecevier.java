/*
 * Handles broadcasts from the JPush SDK by branching on the intent action. A registration id is
 * saved to the "userinfo" preferences. A custom message becomes a local notification, and tapping
 * it opens the main Cordova screen with a "url" extra. A tapped push notification starts that same
 * screen, often with a javascript: call chosen from the custom-scheme link in the push extras.
 * Other actions are only logged. The msg and content fields carry values from parsing into the
 * notification, intent or delayed task built in the same call.
 */
package com.ph.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.ph.CordovaApp;
import com.ph.R;
import com.ph.ui.RestDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushRecevier extends BroadcastReceiver {
	private static final String TAG = "JPush";
	/**
	 * Holds the link from the "jumpUrl" key of the push extras JSON, or "" when that JSON does not
	 * parse; the delayed store-detail task reads it later.
	 */
	private String msg = "";
	private String content = "";

	@Override
	public void onReceive(Context context, Intent intent) {


		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
			// Saved synchronously with commit() under "jpregid" in the same "userinfo" file that
			// other screens read for the user id.
			SharedPreferences sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("jpregid", regId);
			editor.commit();

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG,
					"[MyReceiver] 接收到推送下来的自定义消息: "
							+ bundle.getString(JPushInterface.EXTRA_MESSAGE));

			// The message body becomes the notification text, while the link from the extras goes
			// into the tap intent.
			content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			JSONObject job_jpush = null;
			// A missing "jumpUrl" key, or extras that are not a JSON object, land in the catch, so
			// the tap opens the main screen with an empty url.
			try {
				job_jpush = new JSONObject(
						bundle.getString(JPushInterface.EXTRA_EXTRA));
				msg = job_jpush.getString("jumpUrl");
			} catch (JSONException e1) {
				e1.printStackTrace();
				msg = "";
			}

			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					context);
			builder.setContentTitle("必胜客");
			builder.setContentText(content);
			builder.setSmallIcon(R.drawable.ic_launcher);
			// 静音处理
			builder.setDefaults(android.app.Notification.DEFAULT_LIGHTS);
			builder.setAutoCancel(true);

			// The main screen's declared parent activities, if any, go under it, so Back from a
			// tapped notification walks that stack.
			TaskStackBuilder tsBuilder = TaskStackBuilder.from(context);
			tsBuilder.addParentStack(CordovaApp.class);
			Intent intent2 = new Intent(context, CordovaApp.class);
			intent2.putExtra("url", msg);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			tsBuilder.addNextIntent(intent2);
			// With request code 0 and FLAG_UPDATE_CURRENT, each new message rewrites the extras of
			// the same pending intent, so the latest link wins; FLAG_ONE_SHOT lets it fire once.
			PendingIntent resultPendingIntent = tsBuilder.getPendingIntent(0,
					PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(resultPendingIntent);
			// The fixed id 1 makes each new custom message replace the previous notification
			// instead of adding another.
			nm.notify(1, builder.getNotification());

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			try {
				msg = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA)).getString("jumpUrl");
			} catch (JSONException e) {
				msg = "";
			}
			Intent i = new Intent();
			// NEW_TASK is needed because a receiver's context is not an activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setClass(context, CordovaApp.class);
			i.putExtra("url", msg);
			// Containment tests run in order and the first match wins. If a branch with no body
			// matches, or nothing matches, the raw link stays as the url extra; other branches
			// replace it with a javascript: call for the web page.
			if (msg.indexOf("pizzahut://news") > -1) {
			} else if (msg.indexOf("pizzahut://menu") > -1) {
				i.putExtra("url", "javascript:goMenuPage()");
			} else if (msg.indexOf("pizzahut://local") > -1) {
				i.putExtra("url", "javascript:goMoreRes()");
			} else if (msg.indexOf("pizzahut://login") > -1) {
				i.putExtra("url", "javascript:goUserCenter()");
			} else if (msg.indexOf("pizzahut://carepizzahut") > -1
					|| msg.indexOf("pizzahut://capture") > -1) {
			} else if (msg.indexOf("pizzahut://feedback") > -1) {
				i.putExtra("url", "javascript:goFeedback()");
			} else if (msg.indexOf("pizzahut://mypocket") > -1) {
				// This builds {"flag":"myMessageCards"}, so the url becomes
				// javascript:goMessagePage({"flag":"myMessageCards"}).
				JSONObject job = new JSONObject();
				try {
					job.put("flag", "myMessageCards");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				i.putExtra("url", "javascript:goMessagePage(" + job + ")");
			} else if (msg.indexOf("pizzahut://mysign") > -1) {
				i.putExtra("url", "javascript:goMySignList()");
			} else if (msg.indexOf("pizzahut://mymedal") > -1) {
				JSONObject job = new JSONObject();
				try {
					job.put("flag", "myMessageCards");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				i.putExtra("url", "javascript:goMessagePage(" + job + ")");
			} else if (msg.indexOf("pizzahut://mymsg") > -1) {
				JSONObject job = new JSONObject();
				try {
					job.put("flag", "myMessageMsg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				i.putExtra("url", "javascript:goMessagePage(" + job + ")");
			} else if (msg.indexOf("pizzahut://shopbyphone") > -1) {
			} else if (msg.indexOf("pizzahut://sign") > -1) {
				// Everything after "actid=" is taken as the id: a link ending in actid=42 gives
				// javascript:goActivityDetail('',42).
				String actid = msg.substring(msg.indexOf("actid=") + 6);
				i.putExtra("url", "javascript:goActivityDetail('',"
						+ actid + ")");
			} else if (msg.indexOf("pizzahut://law") > -1) {
				i.putExtra("url", "javascript:goProtocol()");
			} else if (msg.indexOf("pizzahut://bigimg") > -1) {
			} else if (msg.indexOf("pizzahut://urlshow") > -1) {
			} else if (msg.indexOf("pizzahut://actdetail") > -1) {
				String actid = msg.substring(msg.indexOf("actid=") + 6);
				i.putExtra("url", "javascript:goActivityDetail('',"
						+ actid + ")");
			} else if (msg.indexOf("pizzahut://watermark") > -1) {
			} else if (msg.indexOf("pizzahut://storedetail") > -1) {
				// When no main screen instance is held, one is started first so the detail screen
				// can open on top of it.
				if (CordovaApp.CAPP == null) {
					Intent i1 = new Intent(context, CordovaApp.class);
					i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i1);
				}
				// The Handler posts to the looper of the thread running onReceive. About 1000 ms
				// later, the same intent i is retargeted to the detail screen with restId. For
				// example, storeid=88 gives restId "88", since the key is 8 characters long.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						String restId = msg.substring(msg.indexOf("storeid=") + 8);
						i.putExtra("restId", restId);
						i.setClass(context, RestDetailActivity.class);
						context.startActivity(i);
					}
				}, 1000);
			} else if (msg.indexOf("pizzahut://sharecontentedit") > -1) {
			} else if (msg.indexOf("pizzahut://gotoar") > -1) {
			} else if (msg.indexOf("pizzahu://lottery") > -1) {
			} else if (msg.indexOf("pizzahut://vicinitypersons") > -1) {
			} else if (msg.indexOf("pizzahut://getpair") > -1) {
			} else if (msg.indexOf("pizzahut://back") > -1) {
			} else if (msg.indexOf("pizzahut://login") > -1) {
			} else if (msg.indexOf("pizzahut://showsharedialog") > -1) {
			}
			// Runs for every opened notification, including the store-detail case before its
			// delayed start.
			context.startActivity(i);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
					+ bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
			boolean connected = intent.getBooleanExtra(
                    JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction()
					+ " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

}
