/*
 * Implements the Renren platform on top of a Renren SDK object supplied through setRenren. Status
 * updates and user lookups go through call, which packs name/value pairs into a Bundle and passes
 * the reply through check. Photo sharing reads the local file into memory and uploads it. Logging
 * in to the app's server reuses QQZoneServiceImpl.thirdLogin with the user's name and uid.
 */
package com.ph.webimpl;

import android.app.Activity;
import android.os.Bundle;

import com.ph.web.EntryKey;
import com.ph.web.HttpTouch;
import com.ph.web.WeiboService;
import com.renren.api.connect.android.Renren;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 人人网：用 RenRenLoginImpl 授权后的 Renren 对象发状态、上传照片。
 */
public class RenRenWeiboServiceImpl implements WeiboService {

	private Renren renren;

	/**
	 * Its getId is an extra method outside EntryKey, reachable only through this concrete type.
	 */
	public static class RenRenEntryKeyImpl implements EntryKey {

		@Override
		public String getKey() {
			return "YOUR_RENREN_API_KEY";
		}

		@Override
		public String getSecret() {
			return "YOUR_RENREN_SECRET";
		}

		public String getId() {
			return "YOUR_RENREN_APP_ID";
		}
	}

	public void setRenren(Renren renren) {
		this.renren = renren;
	}

	/** 人人网的请求不需要界面 */
	public void setActivity(Activity activity) {
	}

	@Override
	public String getType() {
		return "renren";
	}

	@Override
	public String getId() {
		try {
			// Any failure, including no session or a malformed reply, yields an empty string.
			return user().getString("uid");
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public boolean isLogin() {
		return renren != null && renren.isSessionKeyValid();
	}

	@Override
	public void logout(Activity activity) {
		if (renren != null) {
			renren.logout(activity);
		}
	}

	@Override
	public void share(String content) throws HttpTouch.HttpTouchException {
		call("method", "status.set", "status", content);
	}

	/**
	 * @param imgPath 本地图片路径
	 */
	@Override
	public void shareWithImage(String content, String imgPath) throws HttpTouch.HttpTouchException {
		File file = new File(imgPath);
		// The buffer is sized from the file length, and readFully either fills it exactly or fails
		// with an IOException.
		byte[] photo = new byte[(int) file.length()];
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			in.readFully(photo);
			in.close();
		} catch (IOException e) {
			throw new HttpTouch.HttpTouchException(e.getMessage(), e);
		}
		// The upload reply is checked for an error_code like any other call.
		check(renren.publishPhoto(0, photo, file.getName(), content, "json"));
	}

	@Override
	public void shareWithLocalImage(String content, String imgPath) throws HttpTouch.HttpTouchException {
		shareWithImage(content, imgPath);
	}

	@Override
	public void localLogin(Activity activity) throws HttpTouch.HttpTouchException {
		try {
			JSONObject user = user();
			// The users.getInfo reply must include both name and uid; a missing one surfaces as
			// HttpTouchException.
			QQZoneServiceImpl.thirdLogin(activity, user.getString("name"), user.getString("uid"), "RENREN");
		} catch (JSONException e) {
			throw new HttpTouch.HttpTouchException(e.getMessage(), e);
		}
	}

	private JSONObject user() throws HttpTouch.HttpTouchException, JSONException {
		// users.getInfo replies with an array, and its first element is used.
		return new JSONArray(call("method", "users.getInfo")).getJSONObject(0);
	}

	/**
	 * @param params 参数名、参数值依次排列
	 * @return 接口返回的JSON；返回错误时抛出异常
	 */
	private String call(String... params) throws HttpTouch.HttpTouchException {
		// Throws before any request when setRenren has not been called.
		if (renren == null) {
			throw new HttpTouch.HttpTouchException("人人网未授权", null);
		}
		Bundle bundle = new Bundle();
		// params alternate name and value, as in (method, status.set, status, text).
		for (int i = 0; i < params.length; i += 2) {
			bundle.putString(params[i], params[i + 1]);
		}
		return check(renren.requestJSON(bundle));
	}

	/**
	 * @return result；返回错误时抛出异常
	 */
	private static String check(String result) throws HttpTouch.HttpTouchException {
		try {
			Object value = new JSONTokener(result).nextValue();
			// Only an object carrying error_code counts as an error:
			// {"error_code":1,"error_msg":"x"} throws with message x, while an array reply passes
			// through unchanged.
			if (value instanceof JSONObject && ((JSONObject) value).has("error_code")) {
				throw new HttpTouch.HttpTouchException(((JSONObject) value).optString("error_msg"), null);
			}
		} catch (JSONException e) {
			throw new HttpTouch.HttpTouchException(e.getMessage(), e);
		}
		return result;
	}

	private static HttpTouch.HttpTouchException unsupported() {
		// Builds a new exception on each call; every operation Renren lacks throws it.
		return new HttpTouch.HttpTouchException("人人网不支持此操作", null);
	}

	@Override
	public void shareWithImage(String content) throws HttpTouch.HttpTouchException {
		throw unsupported();
	}

	@Override
	public void follow() throws HttpTouch.HttpTouchException {
		throw unsupported();
	}

	@Override
	public boolean isFriends() throws HttpTouch.HttpTouchException {
		throw unsupported();
	}

	@Override
	public List<WeiboDetail> followDetails() throws HttpTouch.HttpTouchException {
		throw unsupported();
	}

	@Override
	public void repost(String id, String content) throws HttpTouch.HttpTouchException {
		throw unsupported();
	}

	@Override
	public void comment(String id, String comment) throws HttpTouch.HttpTouchException {
		throw unsupported();
	}
}
