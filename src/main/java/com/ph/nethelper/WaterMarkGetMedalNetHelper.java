/*
 * Sends the watermark scan screen's actId to the medal endpoint and ignores the outcome. The
 * response is parsed into a CommonBean by way of getModel, but requestSuccess does nothing with
 * it. requestNetDataFail is empty, so neither success nor failure reaches the screen or the base
 * class handling, and isShowDialog keeps the dialog off.
 */
package com.ph.nethelper;

import com.ph.R;
import com.ph.WaterMarkPicScanActivity;
import com.ph.bean.CommonBean;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.PizzaHutNetHelper;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.net.ErrorInfo;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class WaterMarkGetMedalNetHelper extends PizzaHutNetHelper {

	private CommonBean model;
	private WaterMarkPicScanActivity activity;

	public WaterMarkGetMedalNetHelper(HeaderInterface headerInterface, PizzaHutBaseActivity mContext) {
		super(headerInterface, mContext);
		// The cast limits the host to WaterMarkPicScanActivity, the source of actId.
		this.activity = (WaterMarkPicScanActivity) mContext;
		AbsInitApplication.SAMULATION = false;
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("activityId", activity.actId);
		return parameters;
	}

	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public String initServerUrl() {
		return activity.getString(R.string.WaterMarkgetMedal_url);
	}

	@Override
	public void requestSuccess(Object o) {
	}


	@Override
	public void requestNetDataFail(ErrorInfo errorInfo) {
	}

	@Override
	public boolean isShowDialog() {
		return false;
	}

	@Override
	public Object getModel() {
		model = new CommonBean();
		return model;
	}

}
