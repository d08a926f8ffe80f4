/*
 * Persists an OAuth access token, open ID and expiry time as strings in the "tencent_accesstoken"
 * preferences file and reads them back. Each write commits synchronously, and clear removes all
 * three values together. Reads default to an empty string for the token and to null for the open
 * ID and expiry.
 */
package com.ph.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 该类主要是将腾讯授权后的AccessToken存在SharedPreferences中，
 * 也做了简单的读取、清除操作 
 *
 */
public class TencentAccessTokenKeeper {
	private static final String PREFERENCES_NAME = "tencent_accesstoken";
	/**
	 * 保存腾讯授权后的accessToken到sharedpreference
	 * 
	 */
	public static void keepAccessToken(Context context,String token) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, 
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("token", token);
		editor.commit();
	}

	public static void keepOpenId(Context context,String openId) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, 
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("openId", openId);
		editor.commit();
	}
	
	public static void keepExpressIn(Context context,String ExpressIn) {
		// Turns a lifetime in seconds into an absolute expiry in epoch milliseconds: "7200" at
		// current time T is stored as T + 7200000. Non-numeric input throws NumberFormatException
		// before anything is written.
		long expiresIn = System.currentTimeMillis()+ Long.parseLong(ExpressIn)*1000;  
		String s = expiresIn+"";
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, 
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("expressIn", s);
		editor.commit();
	}
	
	/**
	 * 清空sharedpreference
	 */
	public static void clear(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, 
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}
	
	/**
	 * 读取AccessToken
	 * */
	public static String readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, 
				Context.MODE_APPEND);
		// Returns an empty string, not null, when no token was saved; readOpenId and readExpressIn
		// return null instead.
		return pref.getString("token","");
	}
	
	public static String readOpenId(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, 
				Context.MODE_APPEND);
		return pref.getString("openId",null);
	}
	
	public static String readExpressIn(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, 
				Context.MODE_APPEND);
		// Returns the absolute millisecond timestamp written by keepExpressIn, still as a string.
		return pref.getString("expressIn",null);
	}

}
