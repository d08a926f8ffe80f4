/*
 * Fetches AR-like data for the activity id held by ARLikeActivity, sending along the current city
 * and the coordinates stored in Constant. getModel keeps a new ARLikeBean in the model field, and
 * requestSuccess reads that field, so getModel must run first. Result "0" passes the bean to
 * initDate; any other result shows its message in an alert.
 */
package com.ph.nethelper;

import com.ph.ARLikeActivity;
import com.ph.R;
import com.ph.bean.ARLikeBean;
import com.ph.common.Constant;
import com.ph.common.PizzaHutNetHelper;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class ARLikeNetHelper extends PizzaHutNetHelper {

	ARLikeActivity activity;
	ARLikeBean model;
	private boolean isShow=true;
	
	public ARLikeNetHelper(HeaderInterface header, ARLikeActivity activity,boolean isShow) {
		super(header, activity);
		this.activity=activity;
		// isShowDialog returns this value unchanged, so false suppresses the progress dialog.
		this.isShow=isShow;
		AbsInitApplication.SAMULATION=false;
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("activityId", activity.activityId);
		hashmap.put("city", Constant.CurrentCity);
		hashmap.put("longitude", Constant.lon);
		hashmap.put("latitude",Constant.lat);
		return hashmap;
	}

	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public String initServerUrl() {
		return activity.getString(R.string.ARLike_url);
	}

	@Override
	public String simulationData() {
		return "ARLikeDate.json";
	}

	@Override
	public void requestSuccess(Object arg0) {
		if(model.getResult().equals("0")){
			activity.initDate(model);
		}else{
			activity.showSimpleAlertDialog(model.getMessage());
		}
	}

	@Override
	public Object getModel() {
		model=new ARLikeBean();
		return model;
	}

	@Override
	public boolean isShowDialog() {
		return isShow;
	}

}
