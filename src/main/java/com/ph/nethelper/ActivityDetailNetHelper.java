/*
 * Requests the details of one activity and branches on the result code. "0" hands the bean to
 * ActivityDetailActivity.initDate, "1" calls its updateVersion, and anything else shows the
 * message in an alert. Both constructors cast the given Activity to ActivityDetailActivity, so any
 * other type fails with ClassCastException. requestSuccess works on the bean that getModel stored
 * in the model field.
 */
package com.ph.nethelper;

import android.app.Activity;

import com.ph.ActivityDetailActivity;
import com.ph.R;
import com.ph.bean.ActivityDetailBean;
import com.ph.common.Constant;
import com.ph.common.PizzaHutNetHelper;
import com.ph.common.UserHelper;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class ActivityDetailNetHelper extends PizzaHutNetHelper {

	private ActivityDetailActivity activity;
	private ActivityDetailBean model;
	private String id;
	private boolean isShow=true;

	/**
	 * Leaves isShow at its default of true.
	 */
	public ActivityDetailNetHelper(HeaderInterface header, Activity activity) {
		super(header, activity);
		this.activity = (ActivityDetailActivity) activity;
		AbsInitApplication.SAMULATION=false;
	}
	
	public ActivityDetailNetHelper(HeaderInterface header, Activity activity,boolean isShow) {
		super(header, activity);
		this.activity = (ActivityDetailActivity) activity;
		AbsInitApplication.SAMULATION=false;
		this.isShow=isShow;
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		// activityId is read through the class, not from the held instance, so its value is shared
		// by all ActivityDetailActivity instances.
		hashmap.put("activityId", ActivityDetailActivity.activityId);
		// userId is sent without a login check, unlike the update helpers, which add it only when
		// logged in.
		hashmap.put("userId", UserHelper.getInstance(activity).getUserId());
		hashmap.put("longitude", Constant.lon);
		hashmap.put("latitude",Constant.lat);
		hashmap.put("city", Constant.CurrentCity);
		return hashmap;
	}

	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public String initServerUrl() {
		return activity.getString(R.string.ActivityDetail_url);
	}

	@Override
	public void requestSuccess(Object arg0) {
		if (model.getResult().equals("0")) {
			activity.initDate(model);
		} else if (model.getResult().equals("1")) {
			activity.updateVersion();
		} else {
			activity.showSimpleAlertDialog(model.getMessage());
		}
	}

	@Override
	public boolean isShowDialog() {
		return isShow;
	}

	@Override
	public Object getModel() {
		model = new ActivityDetailBean();
		return model;
	}

	@Override
	public String simulationData() {
		return "ActivityDetailDate.json";
	}

}
