/*
 * Loads watermark data for WatermarkCameraActivity, using the location and city name held in
 * static Constant fields plus the activity's activityId. The parsed WaterMarkBean goes to initDate
 * on result "0", to weblogidInvaluable on "-3", or into an alert for any other result. The
 * constructor flag decides whether the base class shows its dialog.
 */
package com.ph.nethelper;

import com.ph.R;
import com.ph.WatermarkCameraActivity;
import com.ph.bean.WaterMarkBean;
import com.ph.common.Constant;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.PizzaHutNetHelper;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.net.ErrorInfo;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class WaterMarkNetHelper extends PizzaHutNetHelper {

	private WaterMarkBean model;
	private WatermarkCameraActivity activity;
	private boolean isShow = true;

	public WaterMarkNetHelper(HeaderInterface headerInterface, PizzaHutBaseActivity mContext, boolean isShow) {
		super(headerInterface, mContext);
		this.activity = (WatermarkCameraActivity) mContext;
		AbsInitApplication.SAMULATION = false;
		this.isShow = isShow;
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> parameters = new HashMap<String, String>();
		// Latitude, longitude and city are read from shared static state when the request is
		// built, so they are whatever was last stored there, not values kept on the activity.
		parameters.put("latitude", Constant.lat);
		parameters.put("longitude", Constant.lon);
		parameters.put("city", Constant.CityName);
		parameters.put("activityId", activity.activityId);
		return parameters;
	}

	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public String initServerUrl() {
		return activity.getString(R.string.WaterMark_url);
	}

	@Override
	public void requestSuccess(Object o) {
		if (model.getResult().equals("0")) {
			activity.initDate(model);
		} else if (model.getResult().equals("-3")) {
			activity.weblogidInvaluable(model.getMessage());
		} else {
			activity.showSimpleAlertDialog(model.getMessage());
		}
	}


	@Override
	public void requestNetDataFail(ErrorInfo errorInfo) {
	}

	@Override
	public boolean isShowDialog() {
		return isShow;
	}

	@Override
	public String simulationData() {
		return "WaterMark.json";
	}

	@Override
	public Object getModel() {
		model = new WaterMarkBean();
		return model;
	}

}
