/*
 * Asks the server for the password questions tied to the nickname held by the calling
 * FPAnserQuestionActivity, and hands the reply back to that activity. The base PizzaHutNetHelper
 * drives the request through the overridden hooks: initParameter builds the form, initServerUrl
 * picks the endpoint, and getModel creates the bean that requestSuccess later reads from the model
 * field. It posts to the same FPValidation_url endpoint, with the same bean type, as
 * FPValidationNetHelper.
 */
package com.ph.nethelper;

import android.app.Activity;

import com.ph.FPAnserQuestionActivity;
import com.ph.R;
import com.ph.bean.FPGetQuestionBean;
import com.ph.common.PizzaHutNetHelper;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class FPAnserQuestionNetHelper extends PizzaHutNetHelper {

	private String id;
	private FPAnserQuestionActivity activity;
	private FPGetQuestionBean model;
	private boolean isShow = true;

	/**
	 * The cast means only an FPAnserQuestionActivity may be passed; any other Activity throws
	 * ClassCastException here. The static AbsInitApplication.SAMULATION flag is set to false for
	 * the whole process, not just this helper.
	 */
	public FPAnserQuestionNetHelper(HeaderInterface headers, Activity activity, boolean isShow) {
		super(headers, activity);
		this.activity = (FPAnserQuestionActivity) activity;// 获取到调用它的activity
														// ,
														// 用于结果返回给UI层
		AbsInitApplication.SAMULATION = false;
		this.isShow = isShow;

	}


	@Override
	public HashMap<String, String> initParameter() {
		// The nickname is read from the activity's name field when the form is built, not when the
		// helper is constructed.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("nickName", activity.name);
		return map;
	}

	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public String initServerUrl() {
		return activity.getString(R.string.FPValidation_url);
	}

	@Override
	public void requestSuccess(Object data) {
		// Reads the model field instead of the data argument, so getModel must have run first and
		// the result must be non-null. Result "0" passes the bean to initDate; any other code
		// shows the server message.
		if(model.getResult().equals("0")){
			activity.initDate(model);
		}else {
			activity.showSimpleAlertDialog(model.getMessage());
		}
	}

	@Override
	public boolean isShowDialog() {
		return isShow;
	}


	@Override
	public Object getModel() {
		model = new FPGetQuestionBean();
		return model;
	}

}
