/*
 * Searches stores for SearchResultActivity using the location in Constant.lat and Constant.lon
 * plus the activity's keywords and city. getModel keeps the new SearchResultBean in model.
 * requestSuccess passes it to initDate on result "0", or otherwise shows its message in an alert.
 */
package com.ph.nethelper;

import android.app.Activity;

import com.ph.R;
import com.ph.SearchResultActivity;
import com.ph.bean.SearchResultBean;
import com.ph.common.Constant;
import com.ph.common.PizzaHutNetHelper;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class SearchStoreNetHelpter  extends PizzaHutNetHelper{
	SearchResultBean model;
	private boolean isShow=true;
	SearchResultActivity activity;
	public SearchStoreNetHelpter(HeaderInterface headerHelper, Activity activity) {
		super(headerHelper, activity);
		this.activity = (SearchResultActivity) activity;
		AbsInitApplication.SAMULATION = false;
	}


	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		// The location fields are read when the request is built, so the latest values in Constant
		// are sent.
		hashmap.put("latitude", Constant.lat);
		hashmap.put("longitude", Constant.lon);
		hashmap.put("keyword", activity.keywords);
		hashmap.put("city", activity.city);
		return hashmap;
	}

	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public String initServerUrl() {
		return activity.getString(R.string.SearchStoreResult_url);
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
		model = new SearchResultBean();
		return model;
	}


	@Override
	public String simulationData() {
		return "SearchResultDate.json";
	}

}
