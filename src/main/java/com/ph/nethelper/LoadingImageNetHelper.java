/*
 * Fetches the loading-screen image address sized for this device, and on result "0" passes the URL
 * to LoadingActivity.storeImage. It runs quietly: no progress dialog, an empty failure hook, and
 * non-zero results ignored.
 */
package com.ph.nethelper;

import android.app.Activity;

import com.ph.LoadingActivity;
import com.ph.R;
import com.ph.bean.LoadingImageBean;
import com.ph.common.PizzaHutNetHelper;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.net.ErrorInfo;
import com.yek.android.net.HeaderInterface;
import com.yek.android.tools.GetPhoneState;

import java.util.HashMap;

/**
 * 加载画面图片信息
 * 
 */
public class LoadingImageNetHelper extends PizzaHutNetHelper {
	LoadingImageBean model;
	LoadingActivity activity;

	public LoadingImageNetHelper(HeaderInterface headers, Activity activity) {
		super(headers, activity);
		// The cast requires a LoadingActivity. The static SAMULATION flag is reset as well.
		this.activity = (LoadingActivity) activity;// 获取到调用它的activity // ,
														// 用于结果返回给UI层
		AbsInitApplication.SAMULATION = false;

	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> map = new HashMap<String, String>();
		// Joins the two entries of getScreenSize as "WxH"; for example, [720, 1280] gives
		// "720x1280". The size is queried twice, once for each entry.
		map.put("screenSize", GetPhoneState.getScreenSize(activity)[0]+"x"
				+GetPhoneState.getScreenSize(activity)[1]);
		return map;
	}

	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public String initServerUrl() {
		return activity.getString(R.string.LoadingImage_url);
	}

	@Override
	public void requestSuccess(Object data) {
		// Only "0" acts; any other code is dropped without an alert.
		if (model.getResult().equals("0")) {
			activity.storeImage(model.getImgUrl());
		}
	}

	@Override
	public String simulationData() {
		return "WelcomeImage.json";
	}

	@Override
	// 是否需要Loading框
	public boolean isShowDialog() {
		return false;
	}

	/**
	 * The empty override keeps failures from reaching the user.
	 */
	@Override
	public void requestNetDataFail(ErrorInfo error) {
	}

	@Override
	public Object getModel() {
		model = new LoadingImageBean();
		return model;
	}

}
