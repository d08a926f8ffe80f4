/*
 * Checks a nickname typed on ForgetPasswordActivity together with the stored user id, and on
 * success hands the returned question bean to the activity's initDate. It uses the same endpoint
 * and bean as FPAnserQuestionNetHelper, but differs in its caller type and in adding userId.
 */
package com.ph.nethelper;

import android.app.Activity;

import com.ph.ForgetPasswordActivity;
import com.ph.R;
import com.ph.bean.FPGetQuestionBean;
import com.ph.common.PizzaHutNetHelper;
import com.ph.common.UserHelper;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class FPValidationNetHelper extends PizzaHutNetHelper {

	private String id;
	private ForgetPasswordActivity activity;
	private FPGetQuestionBean model;
	private boolean isShow = true;

	/**
	 * The cast requires a ForgetPasswordActivity. Other Activity types throw ClassCastException.
	 */
	public FPValidationNetHelper(HeaderInterface headers, Activity activity, boolean isShow) {
		super(headers, activity);
		this.activity = (ForgetPasswordActivity) activity;// 获取到调用它的activity
														// ,
														// 用于结果返回给UI层
		AbsInitApplication.SAMULATION = false;
		this.isShow = isShow;

	}


	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("nickName", activity.nameStr);
		// The id comes from the UserHelper singleton, so whatever id is stored on this device is
		// sent alongside the typed nickname.
		map.put("userId", UserHelper.getInstance(activity).getUserId());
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
		// Depends on getModel having filled the model field before the reply arrives. Result "0"
		// goes to initDate; any other code shows the message.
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
