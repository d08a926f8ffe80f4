/*
 * Requests a clause document of the type held by ClauseActivity. On result "0" the returned url
 * string is passed to initDate; otherwise the message is shown. The bean checked is the one
 * getModel stored in the model field. On a network failure the base handling runs first, and then
 * the activity's own loading dialog is dismissed.
 */
package com.ph.nethelper;

import android.app.Activity;

import com.ph.ClauseActivity;
import com.ph.R;
import com.ph.bean.ClauseBean;
import com.ph.common.PizzaHutNetHelper;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.net.ErrorInfo;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class ClauseNetHelper extends PizzaHutNetHelper {

	ClauseActivity activity;
	ClauseBean model;
	private boolean isShow=true;
	
	public ClauseNetHelper(HeaderInterface header, Activity activity,boolean isShow) {
		super(header, activity);
		this.activity=(ClauseActivity) activity;
		this.isShow=isShow;
		AbsInitApplication.SAMULATION=false;
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		// activity.type is read when the request is built, so the activity must set it before the
		// request starts.
		hashmap.put("requestType", activity.type);
		return hashmap;
	}

	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public String initServerUrl() {
		return activity.getString(R.string.clauseActivity_url);
	}


	@Override
	public void requestSuccess(Object arg0) {
		if(model.getResult().equals("0")){
			activity.initDate(model.getUrl());
		}else{
			activity.showSimpleAlertDialog(model.getMessage());
		}
	}

	@Override
	public Object getModel() {
		model=new ClauseBean();
		return model;
	}

	@Override
	public boolean isShowDialog() {
		return isShow;
	}

	@Override
	public void requestNetDataFail(ErrorInfo errorInfo) {
		super.requestNetDataFail(errorInfo);
		// Runs after the base failure handling, so whatever that handling does comes first.
		activity.dismissLoadingDialog();
	}

}
