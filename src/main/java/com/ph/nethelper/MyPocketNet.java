/*
 * Fetches the signed-in user's pocket data for MyPocketActivity. initParameter sends only the user
 * id, getModel supplies a fresh MyPocketBean, and requestSuccess passes a result of "0" to the
 * activity's initView or shows the server message as a toast. The loading dialog is turned off,
 * and the URL comes from the mypocket_url string resource.
 */
package com.ph.nethelper;

import android.app.Activity;
import android.widget.Toast;

import com.ph.MyPocketActivity;
import com.ph.R;
import com.ph.bean.MyPocketBean;
import com.ph.common.UserHelper;
import com.yek.android.net.ConnectNetHelper;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class MyPocketNet extends ConnectNetHelper{
	/**
	 * Stored as a plain Activity but cast to MyPocketActivity on success, so this helper must be
	 * built with that activity.
	 */
	private Activity activity;
	public MyPocketNet(HeaderInterface headerHelper,Activity activity) {
		super(headerHelper, activity);
		this.activity=activity;
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> parame = new HashMap<String, String>();
		parame.put("userId", UserHelper.getInstance(activity).getUserId());
		return parame;
	}

	@Override
	public Object getModel() {
		return new MyPocketBean();
	}

	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public boolean isShowDialog() {
		return false;
	}

	@Override
	public String simulationData() {
		return "menunromal";
	}

	@Override
	public String initServerUrl() {
		return activity.getString(R.string.mypocket_url);
	}

	@Override
	public void requestSuccess(Object arg0) {
		MyPocketBean myPocketBean=(MyPocketBean) arg0;
		// A null bean gives no feedback at all; a non-null bean with any other result, including a
		// null result, shows its message.
		if(myPocketBean!=null && myPocketBean.getResult()!=null && "0".equals(myPocketBean.getResult())){
			((MyPocketActivity)activity).initView(myPocketBean);
		}else if(myPocketBean!=null){
			Toast.makeText(activity,myPocketBean.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

}
