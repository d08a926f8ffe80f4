/*
 * Tells MyAccountActivity whether the logged-in user has security questions on record. It sends
 * the stored user name and id to FPValidation_url and always answers through VSuccess with true or
 * false. No message is shown on failure.
 */
package com.ph.nethelper;

import android.app.Activity;

import com.ph.MyAccountActivity;
import com.ph.R;
import com.ph.bean.FPGetQuestionBean;
import com.ph.common.PizzaHutNetHelper;
import com.ph.common.UserHelper;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class GetQuestionsByUserIdNetHelper extends PizzaHutNetHelper {

	private String id;
	private MyAccountActivity activity;
	private FPGetQuestionBean model;
	private boolean isShow = true;

	public GetQuestionsByUserIdNetHelper(HeaderInterface headers, Activity activity, boolean isShow) {
		super(headers, activity);
		// The cast requires a MyAccountActivity. SAMULATION is cleared for the whole process.
		this.activity = (MyAccountActivity) activity;// 获取到调用它的activity
														// ,
														// 用于结果返回给UI层
		AbsInitApplication.SAMULATION = false;
		this.isShow = isShow;

	}


	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> map = new HashMap<String, String>();
		// Requires UserHelper to hold group info, since getUserGroudInfo() is dereferenced without
		// a null check.
		map.put("nickName", UserHelper.getInstance(activity).getUserGroudInfo().getUserName());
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
		// Reports true only for result "0" with a non-null, non-empty encryptedInfo array. For
		// example, "0" with a zero-length array gives false, and so does any other code. Every
		// branch calls VSuccess exactly once.
		if(model.getResult().equals("0")){
			if(model.getEncryptedInfo() != null && model.getEncryptedInfo().length > 0){
				activity.VSuccess(true);
			}else {
				activity.VSuccess(false);
			}
		}else {
			activity.VSuccess(false);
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
