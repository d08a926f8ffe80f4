/* Stand-in for the RenRen Connect Android SDK's Renren. With no web page and no network, authorize grants
 * a session at once for the sandbox account (system property ph.sns.user, default "snsuser") and keeps its
 * token in the app's preferences (init restores it, logout clears it). requestJSON answers the API method
 * named by the "method" parameter from an in-memory RenRen: users.getInfo, status.set (status) and
 * status.gets (what was posted, newest first); publishPhoto takes a picture's bytes (photos.upload), keeps
 * them in a temporary file and posts it with its caption. An invalid session or a failed call answers
 * {"error_code","error_msg"} as the API does. */
package com.renren.api.connect.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.renren.api.connect.android.view.RenrenAuthListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Renren {
	private static final List<JSONObject> feed = new ArrayList<JSONObject>();

	private String accessToken;

	public Renren(String apiKey, String secret, String appId, Context context) {
	}

	public void init(Context context) {
		accessToken = prefs(context).getString("access_token", null);
	}

	public void logout(Context context) {
		accessToken = null;
		prefs(context).edit().clear().commit();
	}

	public void authorize(Activity activity, RenrenAuthListener listener) {
		accessToken = "tok-" + uid() + "-" + System.currentTimeMillis();
		prefs(activity).edit().putString("access_token", accessToken).commit();
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", "2592000");
		listener.onComplete(values);
	}

	public boolean isSessionKeyValid() {
		return accessToken != null && accessToken.startsWith("tok-" + uid() + "-");
	}

	public String requestJSON(Bundle params) {
		if (!isSessionKeyValid()) {
			return error(2002, "session key invalid");
		}
		String method = params.getString("method");
		try {
			synchronized (feed) {
				if ("users.getInfo".equals(method)) {
					return new JSONArray().put(new JSONObject().put("uid", Long.parseLong(uid())).put("name", name()))
							.toString();
				} else if ("status.set".equals(method)) {
					post(params.getString("status"), null);
					return "{\"result\":1}";
				} else if ("status.gets".equals(method)) {
					JSONArray list = new JSONArray();
					for (int i = feed.size() - 1; i >= 0; i--) {
						list.put(feed.get(i));
					}
					return list.toString();
				}
			}
		} catch (JSONException e) {
			return error(1, e.getMessage());
		}
		return error(3, "unknown method: " + method);
	}

	/** albumId 0: the app's own album; format: json */
	public String publishPhoto(long albumId, byte[] photo, String fileName, String description, String format) {
		if (!isSessionKeyValid()) {
			return error(2002, "session key invalid");
		}
		if (photo == null || photo.length == 0) {
			return error(20101, "no photo uploaded: " + fileName);
		}
		try {
			File file = File.createTempFile("renren-photo-", "-" + fileName);
			FileOutputStream out = new FileOutputStream(file);
			out.write(photo);
			out.close();
			synchronized (feed) {
				return post(description, Uri.fromFile(file).toString()).toString();
			}
		} catch (IOException e) {
			return error(1, e.getMessage());
		} catch (JSONException e) {
			return error(1, e.getMessage());
		}
	}

	private static JSONObject post(String text, String src) throws JSONException {
		JSONObject item = new JSONObject().put("id", feed.size() + 1).put("uid", Long.parseLong(uid()))
				.put("name", name()).put("message", text).put("time", System.currentTimeMillis() / 1000);
		if (src != null) {
			item.put("pid", item.get("id")).put("src", src).put("caption", text);
		}
		feed.add(item);
		return item;
	}

	private static String error(int code, String message) {
		return "{\"error_code\":" + code + ",\"error_msg\":" + JSONObject.quote(message) + "}";
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("renren_sdk_session", Context.MODE_PRIVATE);
	}

	private static String name() {
		return System.getProperty("ph.sns.user", "snsuser");
	}

	private static String uid() {
		return String.valueOf(name().hashCode() & 0x7fffffff);
	}
}
