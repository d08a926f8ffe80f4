/*
 * Saves, clears and restores a Weibo access token in one shared-preferences file. The token string
 * is stored under "token" and the expiry under "expiresTime". Each method opens the file itself,
 * so the methods need no particular call order. commit() writes synchronously before the method
 * returns.
 */
package com.ph.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.net.AccessToken;

public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "sina_weibo_accesstoken";

	public static void keepAccessToken(Context context, AccessToken token) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("token", token.getToken());
		editor.putLong("expiresTime", token.getExpiresIn());
		editor.commit();
	}

	public static void clear(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}

	public static AccessToken readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		// If nothing has been saved, the token reads as an empty string and the expiry as 0, and a
		// token object is still returned.
		AccessToken token = new AccessToken(pref.getString("token", ""),
				"YOUR_APP_SECRET");
		token.setToken(pref.getString("token", ""));
		token.setExpiresIn(pref.getLong("expiresTime", 0));
		return token;
	}
}
