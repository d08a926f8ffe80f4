/*
 * Lists the stores taking part in an activity, filtered by city, activity id and device
 * coordinates, and feeds the JoinStoreBean to JoinStoresActivity. A progress dialog follows the
 * base class default, since isShowDialog is not overridden. Errors reported by the server appear
 * as an alert.
 */
package com.ph.nethelper;

import android.app.Activity;

import com.ph.JoinStoresActivity;
import com.ph.R;
import com.ph.bean.JoinStoreBean;
import com.ph.common.Constant;
import com.ph.common.PizzaHutNetHelper;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

/**
 * 查询参与活动的门店.
 * 
 */
public class JoinStoreNetHelper extends PizzaHutNetHelper {
	JoinStoreBean model;
	JoinStoresActivity activity;

	/**
	 * The cast requires a JoinStoresActivity, and SAMULATION is set to false on every
	 * construction.
	 */
	public JoinStoreNetHelper(HeaderInterface headers, Activity activity) {
		super(headers, activity);
		this.activity = (JoinStoresActivity) activity;// 获取到调用它的activity // ,
														// 用于结果返回给UI层
		AbsInitApplication.SAMULATION = false;

	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> map = new HashMap<String, String>();
		// Uses Constant.CityName, whereas the location helpers in this package send
		// Constant.CurrentCity.
		map.put("city", Constant.CityName);
		map.put("activityId", activity.activityId);
		map.put("longitude",Constant.lon);
		map.put("latitude", Constant.lat);
		return map;
	}

	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public String initServerUrl() {
		return activity.getString(R.string.JoinStoreSearchHttp_url);
	}

	@Override
	public void requestSuccess(Object data) {
		// Reads the model field that getModel set. Result "0" calls initStores; anything else
		// shows the message.
		if (model.getResult().equals("0")) {
			activity.initStores(model);
		} else {
			activity.showSimpleAlertDialog(model.getMessage());
		}
	}

	/**
	 * Returns an asset name for the base class's simulationData hook.
	 */
	@Override
	public String simulationData() {
		return "JoinStoresDate.json";
	}

	@Override
	public Object getModel() {
		model = new JoinStoreBean();
		return model;
	}

}
