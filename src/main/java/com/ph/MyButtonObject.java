/*
 * Pushes a share/coupon result to a page's JavaScript. setDate stores the bean and activity id,
 * then posts to the handler. There the JSON from getButtonJson is escaped and passed to
 * writebutton through loadUrl. The WebView is taken from ActivityDetailActivity when the activity
 * is exactly that class, and otherwise from ViewWebContextActivity.
 */
package com.ph;

import android.os.Handler;

import com.ph.bean.ShareLimitWithCouponBean;
import com.ph.common.PizzaHutBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyButtonObject {
	private ShareLimitWithCouponBean date;
	private Handler handler;
	private String activityId;
	private PizzaHutBaseActivity activity;
	public ShareLimitWithCouponBean getDate() {
		return date;
	}
	public void setDate(ShareLimitWithCouponBean date,String activityId) {
		this.date = date;
		this.activityId = activityId;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// 转义后放入单引号JS字符串
				String json = getButtonJson().replace("\\", "\\\\").replace("'", "\\'")
						.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029")
						.replace("%", "%25");
				if(activity.getClass().equals(ActivityDetailActivity.class)){
					((ActivityDetailActivity)activity).contentView.loadUrl("javascript:writebutton('"+json+"')");
				}else{
					((ViewWebContextActivity)activity).webview.loadUrl("javascript:writebutton('"+json+"')");
				}

			}
		});
	}
	public MyButtonObject(PizzaHutBaseActivity htmlActivity,Handler handler) {
		this.handler = handler;
		this.activity = htmlActivity;
	}
	/**
	 * Returns the empty string if building the JSON throws. getDate must already be set.
	 */
	public String getButtonJson() {
		JSONObject obj = new JSONObject();
		String ret = "";
		try {
			obj.put("result",date.getResult());
			obj.put("message",date.getMessage());
			obj.put("prize", date.getPrize());
			obj.put("prizeUrl", date.getPrizeUrl());
			obj.put("messageButtonYes", date.getMessageButtonYes());
			obj.put("messageButtonNo",date.getMessageButtonNo());
			obj.put("activityId", activityId);
			ret = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
