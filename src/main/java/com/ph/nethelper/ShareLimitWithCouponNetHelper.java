/*
 * Reports a share of an activity to one or more platforms and receives the share prize data. It
 * serves two activities: requestSuccess and requestNetDataFail pick the target by exact runtime
 * class. ShareContentEditActivity gets its own callbacks, and on success every other activity is
 * treated as WXEntryActivity. On failure, activities of neither class fall back to the base
 * handler. No loading dialog is shown.
 */
package com.ph.nethelper;

import com.ph.R;
import com.ph.ShareContentEditActivity;
import com.ph.bean.ShareLimitWithCouponBean;
import com.ph.common.PizzaHutNetHelper;
import com.ph.common.UserHelper;
import com.ph.wxapi.WXEntryActivity;
import com.yek.android.base.BaseActivity;
import com.yek.android.net.ErrorInfo;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class ShareLimitWithCouponNetHelper extends PizzaHutNetHelper {
	private BaseActivity activity;
	private String activityId = "";
	private String sharePlatforms = "";
	private ShareLimitWithCouponBean model;

	public ShareLimitWithCouponNetHelper(HeaderInterface headerHelper,
			String activityid, String shareplatform, BaseActivity activity) {
		super(headerHelper, activity);
		this.activity = activity;
		this.activityId = activityid;
		this.sharePlatforms = shareplatform;
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("userId", UserHelper.getInstance(activity).getUserId());
		hashmap.put("activityId", activityId);
		hashmap.put("sharePlatforms", sharePlatforms);
		return hashmap;
	}

	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public String initServerUrl() {
		return activity.getString(R.string.ShareLimitWithCoupon_url);
	}

	@Override
	public void requestSuccess(Object arg0) {
		// A null result goes straight to the alert with the server message.
		if (model.getResult() != null && model.getResult().equals("0")) {
			// getClass().equals matches the exact class only, so a subclass of
			// ShareContentEditActivity takes the WXEntryActivity branch.
			if (activity.getClass().equals(ShareContentEditActivity.class)) {
				((ShareContentEditActivity) activity)
						.initSharePrizeDate(model);
			} else {
				((WXEntryActivity) activity).initSharePrizeDate(model);
			}
		} else {
			activity.showSimpleAlertDialog(model.getMessage());
		}
	}

	@Override
	public Object getModel() {
		model = new ShareLimitWithCouponBean();
		return model;
	}

	@Override
	public void requestNetDataFail(ErrorInfo errorInfo) {
		if (activity.getClass().equals(ShareContentEditActivity.class)) {
			((ShareContentEditActivity) activity).requestFailed();
		} else if (activity.getClass().equals(WXEntryActivity.class)) {
			((WXEntryActivity) activity).requestFailed();
		} else {
			// The base failure handling runs only in this branch; both known activities get
			// requestFailed instead.
			super.requestNetDataFail(errorInfo);
		}

	}

	@Override
	public boolean isShowDialog() {
		return false;
	}

}
