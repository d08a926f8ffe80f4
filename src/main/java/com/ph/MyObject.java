/*
 * Bridges user info from native code into a web page. setDate stores the bean and, through the
 * given Handler, calls the page's writeuser function with the users serialized as a JSON array
 * string.
 */
package com.ph;

import android.os.Handler;

import com.ph.bean.JSUserInfoBean;
import com.ph.common.PizzaHutBaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyObject {
	private JSUserInfoBean date;
	private Handler handler;
	private PizzaHutBaseActivity activity;

	public JSUserInfoBean getDate() {
		return date;
	}

	public void setDate(JSUserInfoBean date) {
		this.date = date;
		// The script call is posted to the handler because it must run on the main thread.
		handler.post(new Runnable() {

			@Override
			public void run() {
				// 必须在主线程才能触发JS
				String jsonStr = getJsonStr();
				if (jsonStr != null) {
					// 转义反斜杠和单引号，避免破坏JS字符串
					jsonStr = jsonStr.replace("\\", "\\\\").replace("'", "\\'")
							.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029")
							.replace("%", "%25");
				}
				// The exact class is checked. Any activity other than ActivityDetailActivity is
				// cast to ViewWebContextActivity, so the constructor must receive one of these
				// two.
				if(activity.getClass().equals(ActivityDetailActivity.class)){
					((ActivityDetailActivity) activity).contentView.loadUrl("javascript:writeuser('"
							+ jsonStr + "')");
				}else {
					((ViewWebContextActivity) activity).webview.loadUrl("javascript:writeuser('"
							+ jsonStr + "')");
				}
			}
		});
	}

	public MyObject(PizzaHutBaseActivity htmlActivity, Handler handler) {
		this.handler = handler;
		this.activity = htmlActivity;
	}

	/**
	 * Returns "[]" when the bean or its users are null, and null only if JSONException is thrown.
	 */
	public String getJsonStr() {
		// [{userId:"用户ID",userName:"用户昵称"},{userId:"用户ID",userName:"用户昵称"},{userId:"用户ID",userName:"用户昵称"}]
		try {
			JSONArray jsonArray = new JSONArray();
			if (date != null && date.getUsers() != null) {
				for (int i = 0; i < date.getUsers().length; i++) {
					JSONObject object = new JSONObject();
					object.put("userId", date.getUsers()[i].getUserId());
					object.put("userName", date.getUsers()[i].getUserName());
					jsonArray.put(object);
				}
			}
			return jsonArray.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
