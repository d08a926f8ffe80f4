/*
 * Keeps the signed-in user's details in a private SharedPreferences file named by Constant.USER,
 * reached through one lazily created shared instance. Each setter passes its value through
 * MD5Tools.encode and commits each key on its own. Each getter reads with an empty default and
 * passes the value through MD5Tools.decode. The user id is stored with the prefix "@x@" in front
 * of the id before encoding, and the id getters strip those three characters again. loginOut
 * clears every key, which also sends isLogin back to its false default.
 */
package com.ph.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.ph.bean.UserGroudInfo;
import com.yek.android.tools.MD5Tools;

/**
 * 用户的本地存储 暂时用sharedPreference写入xml文件
 * 
 */
public class UserHelper {
	/**
	 * Created on the first getInstance call; later calls return it and ignore their Context
	 * argument.
	 */
	private static UserHelper userHelper;

	private SharedPreferences preferences;
	private Context context;

	private UserHelper(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences(Constant.USER, Context.MODE_PRIVATE);
	}

	public static UserHelper getInstance(Context context) {
		if (userHelper == null) {
			userHelper = new UserHelper(context);
		}
		return userHelper;
	}

	/**
	 * False until setLoginInfo has run, and false again after loginOut clears the file.
	 */
	public boolean isLogin() {
		return preferences.getBoolean("isLogin", false);
	}

	/**
	 * @param userId
	 *            保存登录标示和加密后的userId
	 */
	public void setLoginInfo(String userId) {
		/** 登录标示 */
		preferences.edit().putBoolean("isLogin", true).commit();
		// The login flag is written even when userId is null, and in that case any earlier stored
		// id stays.
		if (userId != null) {
			preferences.edit().putString("userId", MD5Tools.encode("@x@" + userId)).commit();
		}
	}

	public void setUserName(String userName) {
		if (userName != null) {
			preferences.edit().putString("userName", MD5Tools.encode(userName)).commit();
		}
	}

	public void setSource(String source) {
		if (source != null) {
			preferences.edit().putString("source", MD5Tools.encode(source)).commit();
		}
	}

	/**
	 * Each non-null field overwrites its key, and null fields leave the earlier stored value in
	 * place. A non-null user name is also passed to Utils.setLastUserName.
	 */
	public void setUserGroudInfo(UserGroudInfo userGroudInfo) {
		if (userGroudInfo != null) {
			if (userGroudInfo.getUserId() != null) {
				preferences.edit().putString("userId", MD5Tools.encode("@x@" + userGroudInfo.getUserId())).commit();
			}
			if (userGroudInfo.getEmail() != null) {
				preferences.edit().putString("email", MD5Tools.encode(userGroudInfo.getEmail())).commit();
			}
			if (userGroudInfo.getUserName() != null) {
				preferences.edit().putString("userName", MD5Tools.encode(userGroudInfo.getUserName())).commit();
				// 保存最后一次登录的用户名
				Utils.setLastUserName(context, userGroudInfo.getUserName());
			}
			if (userGroudInfo.getPhone() != null) {
				preferences.edit().putString("phone", MD5Tools.encode(userGroudInfo.getPhone())).commit();
			}
			if (userGroudInfo.getPassword() != null) {
				preferences.edit().putString("password", MD5Tools.encode(userGroudInfo.getPassword())).commit();
			}

		}
	}

	public UserGroudInfo getUserGroudInfo() {
		UserGroudInfo userGroudInfo = new UserGroudInfo();
		String userId = preferences.getString("userId", "");
		// With no stored id, the empty string is set as it is and never decoded.
		if (userId.equals("")) {
			userGroudInfo.setUserId(userId);
		} else {
			userId = MD5Tools.decode(preferences.getString("userId", ""));
			if (userId.startsWith("@x@")) {
				userId = userId.substring(3);
			} else {
				// When the decoded id lacks the prefix, the key is rewritten as the encoding of
				// "@x@" plus the stored string. It is then decoded again and its first three
				// characters are dropped.
				preferences.edit().putString("userId", MD5Tools.encode("@x@" + preferences.getString("userId", ""))).commit();
				userId = MD5Tools.decode(preferences.getString("userId", "")).substring(3);
			}
			userGroudInfo.setUserId(userId);
		}
		// Missing keys default to "" and are still passed through decode.
		userGroudInfo.setEmail(MD5Tools.decode(preferences.getString("email", "")));
		userGroudInfo.setUserName(MD5Tools.decode(preferences.getString("userName", "")));
		userGroudInfo.setPhone(MD5Tools.decode(preferences.getString("phone", "")));
		userGroudInfo.setPassword(MD5Tools.decode(preferences.getString("password", "")));
		return userGroudInfo;
	}

	public String getSource() {
		return MD5Tools.decode(preferences.getString("source", ""));
	}

	public String getUserId() {

		String userId = preferences.getString("userId", "");
		if (!userId.equals("")) {
			if (!MD5Tools.decode(preferences.getString("userId", "")).startsWith("@x@")) {
				preferences.edit().putString("userId", MD5Tools.encode("@x@" + preferences.getString("userId", ""))).commit();
			}
			userId = MD5Tools.decode(preferences.getString("userId", "")).substring(3);
		}
		return userId;
	}

	/**
	 * 登出 将所有存储的信息清空
	 */
	public void loginOut() {
		preferences.edit().clear().commit();
	}
}
