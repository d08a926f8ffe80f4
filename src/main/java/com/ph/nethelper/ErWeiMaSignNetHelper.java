/*
 * Sends a QR-code sign-in for an activity. It uses the activity id and coordinates held by the
 * scanning CaptureActivity and the user id from UserHelper. The constructor casts the given
 * Activity to CaptureActivity and clears the static flag on AbsInitApplication. getModel keeps a
 * new SignFromStoreDetail in the model field, and requestSuccess forwards that bean to initDate
 * without checking its result code.
 */
package com.ph.nethelper;

import android.app.Activity;

import com.google.zxing.CaptureActivity;
import com.ph.R;
import com.ph.bean.SignFromStoreDetail;
import com.ph.common.UserHelper;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.net.ConnectNetHelper;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class ErWeiMaSignNetHelper extends ConnectNetHelper {

	SignFromStoreDetail model;
	CaptureActivity activity;

	public ErWeiMaSignNetHelper(HeaderInterface header, Activity activity) {
		super(header, activity);
		this.activity = (CaptureActivity) activity;
		AbsInitApplication.SAMULATION = false;
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("activityId", activity.activityId);
		hashmap.put("userId", UserHelper.getInstance(activity).getUserId());
		// The coordinates come from the scanning activity, not from Constant as in the other
		// helpers.
		hashmap.put("latitude", activity.latitude);
		hashmap.put("longitude", activity.longitude);
		return hashmap;
	}

	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public String initServerUrl() {
		return activity.getString(R.string.ErweiMa_url);
	}

	@Override
	public void requestSuccess(Object arg0) {
		// No result check happens here, so initDate receives the bean whatever code the server
		// returned.
		activity.initDate(model);
	}

	@Override
	public Object getModel() {
		model = new SignFromStoreDetail();
		return model;
	}

	@Override
	public String simulationData() {
		return "SignFromStoreDetail.json";
	}

}
