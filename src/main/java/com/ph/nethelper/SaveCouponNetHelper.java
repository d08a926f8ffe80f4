/*
 * Asks the server to save a coupon for the signed-in user from ActivityDetailActivity.
 * initParameter combines the user id, ActivityDetailActivity's static activityId, the activity's
 * couponId and the coupon type passed to the constructor. getModel creates a SaveCouponBean for
 * the reply, but requestSuccess does nothing with it, and no dialog is shown.
 */
package com.ph.nethelper;

import android.app.Activity;

import com.ph.ActivityDetailActivity;
import com.ph.R;
import com.ph.bean.SaveCouponBean;
import com.ph.common.PizzaHutNetHelper;
import com.ph.common.UserHelper;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class SaveCouponNetHelper extends PizzaHutNetHelper {
	private ActivityDetailActivity activity;
	/** 服务器数据实体 **/
	private SaveCouponBean data;
	/**
	 * This value is sent as couponType; the "1" default is replaced by the constructor argument,
	 * even when that argument is null.
	 */
	private String type="1";
	public SaveCouponNetHelper(HeaderInterface headerHelper,String type,
			Activity activity) {
		super(headerHelper, activity);
		this.activity = (ActivityDetailActivity) activity;
		AbsInitApplication.SAMULATION = false;
		this.type = type;
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("userId", UserHelper.getInstance(activity).getUserId());
		hashmap.put("activityId", ActivityDetailActivity.activityId);
		hashmap.put("couponId", activity.couponId);
		hashmap.put("couponType", type);
		return hashmap;
	}

	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public String initServerUrl() {
		return activity.getString(R.string.HttpSaveCoupon_url);
	}

	@Override
	public void requestSuccess(Object arg0) {

	}

	@Override
	public Object getModel() {
		data = new SaveCouponBean();
		return data;
	}

	/***
	 * 是否显示dialog
	 */
	@Override
	public boolean isShowDialog() {
		return false;
	}

	/****
	 * 模拟数据路径
	 */
	@Override
	public String simulationData() {
		return "save.json";
	}

}
