/* Stand-in for the JPush SDK's JPushInterface: the broadcast actions and extras its receivers
 * read, and the calls the app makes. With no push server here nothing is pushed; a test sends
 * the ACTION_* broadcasts itself. What the app sets (started, stopped, alias, tags) is kept in
 * the shared preferences "jpush", as the SDK keeps it across launches. */
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	public static boolean debugMode;
	/** Notification styles by id, as the app registered them. */
	public static final Map<Integer, CustomPushNotificationBuilder> builders = new HashMap<Integer, CustomPushNotificationBuilder>();

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
	}

	public static void setDebugMode(boolean on) {
		debugMode = on;
	}

	/** Starts the service; a stopped push stays stopped until resumePush. */
	public static void init(Context context) {
		prefs(context).edit().putBoolean("inited", true).commit();
	}

	public static void stopPush(Context context) {
		prefs(context).edit().putBoolean("stopped", true).commit();
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean("stopped", false).commit();
	}

	public static boolean isPushStopped(Context context) {
		return prefs(context).getBoolean("stopped", false);
	}

	/** The SDK reports page statistics here; there is no statistics server. */
	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		prefs(context).edit().putString("alias", alias).putStringSet("tags", new HashSet<String>(tags)).commit();
	}

	/** Sets the tags and answers the callback with 0 (success) on the main thread. */
	public static void setTags(Context context, final Set<String> tags, final TagAliasCallback callback) {
		final SharedPreferences sp = prefs(context);
		sp.edit().putStringSet("tags", new HashSet<String>(tags)).commit();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.gotResult(0, sp.getString("alias", null), tags);
			}
		});
	}

	public static void setPushNotificationBuilder(Integer id, CustomPushNotificationBuilder builder) {
		builders.put(id, builder);
	}
}
