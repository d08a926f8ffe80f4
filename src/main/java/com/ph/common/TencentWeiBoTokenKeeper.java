/*
 * Saves the fields of an OAuthV2 token into the "tencent_token" preferences file and rebuilds an
 * OAuthV2 from them. Each write commits synchronously, and clear empties the whole file.
 */
package com.ph.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.weibo.oauthv2.OAuthV2;

/**
 * 该类主要是将腾讯微博授权后的AccessToken存在SharedPreferences中，
 * 也做了简单的读取、清除操作 
 *
 */
public class TencentWeiBoTokenKeeper {
	private static final String PREFERENCES_NAME = "tencent_token";
	/**
	 * 保存授权后的accessToken到sharedpreference
	 * 
	 */
	public static void keepAccessToken(Context context,OAuthV2 token) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, 
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		// The five values are written in one edit, so one commit saves them together.
		editor.putString("token", token.getAccessToken());
		editor.putString("expiresTime", token.getExpiresIn());
		editor.putString("openid", token.getOpenid());
		editor.putString("openkey", token.getOpenkey());
		editor.putString("authorizeCode", token.getAuthorizeCode());
		editor.commit();
	}
	/**
	 * 判断accesstoken是否有效
	 */
	public static boolean isSessionValid(String accessToken,String expiresTime) {
		// Returns false for null or empty input. Otherwise expiresTime is parsed as a long,
		// throwing NumberFormatException if it is not numeric, and the current time is compared
		// with itself plus that value. So "7200" yields true, while "0" or "-5" yields false.
		if (accessToken != null && !"".equals(accessToken)
				 && expiresTime != null && !"".equals(expiresTime)) {
			long mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresTime);
			if(System.currentTimeMillis() < mExpiresTime ) {
				   return true;
			 }
		}
		return false;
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
	public static OAuthV2 readAccessToken(Context context) {
		 // Missing keys become empty strings, so before any save this returns an object whose
		 // fields are all empty rather than null.
		 OAuthV2 weiboToken = new OAuthV2("http://www.shop.example/ios/index.aspx");
		 SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, 
				Context.MODE_APPEND);
		 weiboToken.setAccessToken(pref.getString("token",""));
		 weiboToken.setExpiresIn(pref.getString("expiresTime", ""));
		 weiboToken.setOpenid(pref.getString("openid","") );
		 weiboToken.setOpenkey(pref.getString("openkey", ""));
		 weiboToken.setAuthorizeCode(pref.getString("authorizeCode",""));
		 return weiboToken;
	}

}
