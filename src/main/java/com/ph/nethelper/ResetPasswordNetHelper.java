/*
 * Submits a new password taken from ReSetPasswordActivity's password field, with an empty userId.
 * requestSuccess reads the CommonBean that getModel last stored: result "0" calls initDate, "-3"
 * calls weblogidInvaluable with the message, and anything else shows the message in an alert. The
 * constructor decides whether the loading dialog is shown.
 */
package com.ph.nethelper;

import android.app.Activity;

import com.ph.R;
import com.ph.ReSetPasswordActivity;
import com.ph.bean.CommonBean;
import com.ph.common.PizzaHutNetHelper;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class ResetPasswordNetHelper extends PizzaHutNetHelper {
	private String id;
	private ReSetPasswordActivity activity;
	private CommonBean model;
	private boolean isShow=true;
	public ResetPasswordNetHelper(HeaderInterface headerHelper, Activity activity, boolean issh) {
		super(headerHelper, activity);
		// The cast ties this helper to ReSetPasswordActivity, and construction fails for any other
		// activity.
		this.activity = (ReSetPasswordActivity) activity;
		AbsInitApplication.SAMULATION = false;
		isShow=issh;
	}
	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public String initServerUrl() {
		return activity.getString(R.string.ResetPassword_url);
	}

	@Override
	public void requestSuccess(Object arg0) {
		if(model.getResult().equals("0")){
			activity.initDate();
		}else if(model.getResult().equals("-3")){
			activity.weblogidInvaluable(model.getMessage());
		}else
		{
			activity.showSimpleAlertDialog(model.getMessage());
		}
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("password", activity.password);
		hashmap.put("userId", "");
		return hashmap;
	}


	@Override
	public boolean isShowDialog() {
		return isShow;
	}


	@Override
	public Object getModel() {
		model = new CommonBean();
		return model;
	}

}
