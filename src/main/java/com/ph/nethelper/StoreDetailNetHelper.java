/*
 * Loads one store's details for StoreDetailActivity, sending the activity's latitude, longitude,
 * storeId, pageSize and userId. No base-class dialog is requested. On result "0" the parsed
 * StoreDetailBean goes to initData, and otherwise its message is shown. On a network failure the
 * helper first closes the activity's loading dialog and its progress dialog, then lets the base
 * class report the error.
 */
package com.ph.nethelper;

import android.app.Activity;

import com.ph.R;
import com.ph.StoreDetailActivity;
import com.ph.bean.StoreDetailBean;
import com.ph.common.PizzaHutNetHelper;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.net.ErrorInfo;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class StoreDetailNetHelper extends PizzaHutNetHelper {

	StoreDetailBean model;
	StoreDetailActivity activity;

	public StoreDetailNetHelper(HeaderInterface headerInterface, Activity mContext) {
		super(headerInterface, mContext);
		this.activity = (StoreDetailActivity) mContext;
		AbsInitApplication.SAMULATION = false;
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("latitude", activity.latitude);
		hashmap.put("longitude", activity.longitude);
		hashmap.put("storeId", activity.storeId);
		hashmap.put("pageSize", activity.pageSize);
		hashmap.put("userId", activity.userId);
		return hashmap;
	}

	@Override
	public Object getModel() {
		model = new StoreDetailBean();
		return model;
	}

	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public String initServerUrl() {
		return activity.getString(R.string.storeDetail_url);
	}

	@Override
	public void requestSuccess(Object o) {
		if (model.getResult().equals("0")) {
			activity.initData(model);
		} else {
			activity.showSimpleAlertDialog(model.getMessage());
		}
	}
	@Override
	public boolean isShowDialog() {
		return false;
	}

	@Override
	public String simulationData() {
		return "StoreDetail.json";
	}
	
	@Override
	public void requestNetDataFail(ErrorInfo errorInfo) {
		activity.dismissLoadingDialog();
		// The null and isShowing checks let this run whether or not the progress dialog was ever
		// created or is still open.
		if(activity.progress != null && activity.progress.isShowing()) {
			activity.progress.dismiss();
		}
		// Delegating after the cleanup keeps the base class's own failure handling in place.
		super.requestNetDataFail(errorInfo);
	}
}
