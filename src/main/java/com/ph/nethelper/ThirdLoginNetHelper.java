/*
 * Logs a user in through a third-party account and stores the returned session in the app. The
 * key, source, nickname and phone come from the ThirdParamsBean passed to the four-argument
 * constructor, plus the current city. When a response arrives the helper first sends message 1 to
 * a dismiss-loading handler. Then, on result "0", it saves the login string and user details
 * through Utils and UserHelper and asks the screen to refresh its login state; otherwise it shows
 * the message. The host is either FragmentIndexActivity, whose personCenterFragment gets the
 * calls, or PersonCenterActivity.
 */
package com.ph.nethelper;

import android.app.Activity;

import com.ph.FragmentIndexActivity;
import com.ph.PersonCenterActivity;
import com.ph.R;
import com.ph.bean.ThirdLoginBean;
import com.ph.bean.ThirdParamsBean;
import com.ph.common.Constant;
import com.ph.common.PizzaHutNetHelper;
import com.ph.common.UserHelper;
import com.ph.common.Utils;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class ThirdLoginNetHelper extends PizzaHutNetHelper {
	private ThirdLoginBean model;
	private Activity activity;
	private ThirdParamsBean params;
	private boolean isShow = true;
	private String id;
	
	/**
	 * This constructor leaves params null, and initParameter reads params, so only the
	 * four-argument constructor yields a helper that can build its request.
	 */
	public ThirdLoginNetHelper(HeaderInterface headerInterface, Activity mContext) {
		super(headerInterface, mContext);
		this.activity = (FragmentIndexActivity)mContext;
		AbsInitApplication.SAMULATION = false;
	}
	
	public ThirdLoginNetHelper(HeaderInterface headerInterface, Activity mContext,ThirdParamsBean params, boolean isShow) {
		super(headerInterface, mContext);
		this.activity = mContext;
		AbsInitApplication.SAMULATION = false;
		this.isShow = isShow;
		this.params = params;
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("key", params.getKey());
		hashmap.put("source", params.getSource());
		hashmap.put("nickName", params.getUserName());
		hashmap.put("phone", params.getPhone());
		// Appending "" means a null CurrentCity is sent as the text "null".
		hashmap.put("city", Constant.CurrentCity + "");
		
		return hashmap;
	}

	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public String initServerUrl() {
		return activity.getString(R.string.ThirdLogin_url);
	}

	@Override
	public void requestSuccess(Object o) {
		// The exact class is compared, so any activity that is not precisely
		// FragmentIndexActivity, subclasses included, takes the PersonCenterActivity cast.
		if(activity.getClass().equals(FragmentIndexActivity.class)) {
			((FragmentIndexActivity)activity).personCenterFragment.dismisLoadingHanlder.sendEmptyMessage(1);
		} else {
			((PersonCenterActivity)activity).dismisLoadingHanlder.sendEmptyMessage(1);
		}
		if(model.getResult().equals("0")) {
			Utils.setWeblogId(activity, model.getLoginString());
			UserHelper.getInstance(activity).setSource(model.getSource());
			UserHelper.getInstance(activity).setLoginInfo(model.getUserId());
			UserHelper.getInstance(activity).setUserName(model.getUserName());
			if(activity.getClass().equals(FragmentIndexActivity.class)) {
				((FragmentIndexActivity)activity).personCenterFragment.isLogin();
			} else {
				((PersonCenterActivity)activity).isLogin();
			}
		} else {
			if(activity.getClass().equals(FragmentIndexActivity.class)) {
				((FragmentIndexActivity)activity).showSimpleAlertDialog(model.getMessage());
			} else {
				((PersonCenterActivity)activity).showSimpleAlertDialog(model.getMessage());
			}
		}
	}

	@Override
	public boolean isShowDialog() {
		return false;
	}

	@Override
	public Object getModel() {
		model = new ThirdLoginBean();
		return model;
	}

	@Override
	public String simulationData() {
		return "ActivityDetailDate.json";
	}

}
