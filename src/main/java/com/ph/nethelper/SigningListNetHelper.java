/*
 * Fetches the sign list for one store and hands it back to the SignContextActivity that created
 * it. The request carries the activity's storeId and the current user's id. The response is parsed
 * into the bean made by getModel, and requestSuccess passes that bean to initDateList on result
 * "0" or shows its message otherwise.
 */
package com.ph.nethelper;

import android.app.Activity;

import com.ph.R;
import com.ph.SignContextActivity;
import com.ph.bean.SignActivitysListBean;
import com.ph.common.PizzaHutNetHelper;
import com.ph.common.UserHelper;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class SigningListNetHelper extends PizzaHutNetHelper {
	/**
	 * Set only by getModel; requestSuccess reads this field rather than its argument, so getModel
	 * has to run before a response is handled.
	 */
	private SignActivitysListBean model;
	private SignContextActivity activity;

	public SigningListNetHelper(HeaderInterface headerInterface, Activity mContext) {
		super(headerInterface, mContext);
		this.activity = (SignContextActivity)mContext;
		// SAMULATION is static, so this assignment holds app-wide, not just for this helper.
		AbsInitApplication.SAMULATION = false;
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("storeId", activity.storeId);
		hashmap.put("userId", UserHelper.getInstance(activity).getUserId());
		return hashmap;
	}

	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public String initServerUrl() {
		return activity.getString(R.string.HttpSignRestaurantList_url);
	}

	@Override
	public void requestSuccess(Object o) {
		if (model.getResult().equals("0")) {
			activity.initDateList(model);
		} else {
			activity.showSimpleAlertDialog(model.getMessage());
		}
	}

	@Override
	public Object getModel() {
		model = new SignActivitysListBean();
		return model;
	}

	@Override
	public String simulationData() {
		return "SignListDates.json";
	}

}
