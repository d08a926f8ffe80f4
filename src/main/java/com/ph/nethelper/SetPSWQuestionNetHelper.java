/*
 * Saves the password-lock question answers entered in SetPSWLockQuestionActivity. initParameter
 * sends the user name from the stored UserGroudInfo, the activity's answers and the user id. A
 * result of "0" hands the CommonBean from getModel to setSuccess, and anything else shows its
 * message in an alert. Whether the loading dialog shows is fixed at construction.
 */
package com.ph.nethelper;

import android.app.Activity;

import com.ph.R;
import com.ph.SetPSWLockQuestionActivity;
import com.ph.bean.CommonBean;
import com.ph.common.PizzaHutNetHelper;
import com.ph.common.UserHelper;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class SetPSWQuestionNetHelper extends PizzaHutNetHelper {
	private String id;
	private SetPSWLockQuestionActivity activity;
	private CommonBean model;
	private boolean isShow=true;
	public SetPSWQuestionNetHelper(HeaderInterface headerHelper, Activity activity,boolean isshow) {
		super(headerHelper, activity);
		this.activity = (SetPSWLockQuestionActivity) activity;
		AbsInitApplication.SAMULATION = false;
		isShow=isshow;
	}
	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public String initServerUrl() {
		return activity.getString(R.string.SetPSWQuestion_url);
	}

	@Override
	public void requestSuccess(Object arg0) {
		if(model.getResult().equals("0")){
			activity.setSuccess(model);
			
		}else
		{
			activity.showSimpleAlertDialog(model.getMessage());
		}
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		// The user name comes from the UserGroudInfo saved in UserHelper, which PersonCenterNet
		// stores on its success path.
		hashmap.put("nickName", UserHelper.getInstance(activity).getUserGroudInfo().getUserName());
		hashmap.put("answers", activity.answers);
		hashmap.put("userId", UserHelper.getInstance(activity).getUserId());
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
