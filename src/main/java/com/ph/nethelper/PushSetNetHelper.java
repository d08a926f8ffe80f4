/*
 * Sends the user's push-notification setting to the PushSetHttp address, together with device
 * identifiers. The receive flag comes in through the constructor and is sent with a fixed product
 * code, the OS name and a fixed receive window. requestSuccess is empty, so the reply is not acted
 * on, and no dialog is shown.
 */
package com.ph.nethelper;

import android.app.Activity;

import com.ph.R;
import com.ph.bean.PushSetBean;
import com.ph.common.PizzaHutNetHelper;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.net.HeaderInterface;
import com.yek.android.tools.GetPhoneState;

import java.util.HashMap;

/**
 * 推送开关相关
 *
 */
public class PushSetNetHelper extends PizzaHutNetHelper {
	/**
	 * 发送请求的Context
	 */
	Activity activity;
	/**
	 * This receive flag is sent as isRecevice; the "1" default is always replaced by the
	 * constructor argument.
	 */
	String isRecevice="1";
	public PushSetNetHelper(HeaderInterface headerHelper, Activity activity , String mIsRecevice) {
		super(headerHelper, activity);
		this.activity = activity;
		AbsInitApplication.SAMULATION = false;
		isRecevice=mIsRecevice;
	}
	
	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public String initServerUrl() {
		return activity.getString(R.string.PushSetHttp);
	}

	@Override
	public void requestSuccess(Object arg0) {
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("productcode", "kfc");
		hashmap.put("udid", GetPhoneState.readTelephoneSerialNum(activity));
		// When no MAC address is available, the local IP address is sent under the macid key
		// instead.
		if(GetPhoneState.getLocalMacAddress(activity)!=null){
			hashmap.put("macid", GetPhoneState.getLocalMacAddress(activity));
		}else{
			hashmap.put("macid", GetPhoneState.getLocalIpAddress());
		}
		hashmap.put("osname", "android");
		hashmap.put("isRecevice", isRecevice);
		// The receive window is fixed from 00:00 to 23:00, whatever the receive flag is.
		hashmap.put("receviceStartTime", "00:00");
		hashmap.put("receviceEndTime", "23:00");
		return hashmap;
	}
	PushSetBean model;
	@Override
	public Object getModel() {
		model = new PushSetBean();
		return model;
	}

	@Override
	public boolean isShowDialog() {
		return false;
	}

	@Override
	public String simulationData() {
		return "PopDate.json";
	}
	/**
	 * 忽略传入的类型，始终使用类型 1
	 */
	@Override
	public void setHttpType(int mHttpType) {
		super.setHttpType(1);
	}
}
