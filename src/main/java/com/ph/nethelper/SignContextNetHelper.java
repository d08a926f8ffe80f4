/*
 * Posts a sign-in from a store for SignContextActivity, sending the store id, activity id, user
 * id, content and, when non-empty, the sign image list. requestSuccess and requestNetDataFail both
 * call the activity's dismissLoadingDialog first. On success, result "0" passes the
 * SignFromStoreDetail from getModel to initData, and other results show the message in an alert.
 */
package com.ph.nethelper;

import android.app.Activity;

import com.ph.R;
import com.ph.SignContextActivity;
import com.ph.bean.SignFromStoreDetail;
import com.ph.common.PizzaHutNetHelper;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.net.ErrorInfo;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class SignContextNetHelper extends PizzaHutNetHelper {
	SignFromStoreDetail model;
	boolean isShow=true;
	SignContextActivity activity;
	public SignContextNetHelper(HeaderInterface headerHelper, Activity activity,boolean isshow) {
		super(headerHelper, activity);
		this.activity = (SignContextActivity) activity;
		AbsInitApplication.SAMULATION = false;
		isShow=isshow;
	}

	

	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public String initServerUrl() {
		return activity.getString(R.string.HttpSignRestaurant_url);
	}

	@Override
	public void requestSuccess(Object arg0) {
		// The dialog is dismissed before the result check, so it closes on both the data path and
		// the alert path.
		activity.dismissLoadingDialog();
		if(model.getResult().equals("0")){
			activity.initData(model);
		}else
		{
			activity.showSimpleAlertDialog(model.getMessage());
		}
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("storeId", activity.storeId);
		hashmap.put("activityId", activity.activityId);
		hashmap.put("userId", activity.userId);
		hashmap.put("content", activity.content);
		// An empty string leaves the key out entirely; signImageList must not be null, because
		// equals is called on it.
		if(!activity.signImageList.equals(""))
		hashmap.put("signImageList", activity.signImageList);
		
		return hashmap;
	}

	@Override
	public Object getModel() {
		model = new SignFromStoreDetail();
		return model;
	}



	@Override
	public boolean isShowDialog() {
		return isShow;
	}



	@Override
	public String simulationData() {
		return "SignFromStoreDetail.json";
	}



	@Override
	public void requestNetDataFail(ErrorInfo errorInfo) {
		activity.dismissLoadingDialog();
		super.requestNetDataFail(errorInfo);
	}

}
