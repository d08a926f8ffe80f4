/*
 * Loads the newest single-show detail for NewestSingleShowActivity, sending the activity's id and
 * type fields. getModel stores the bean it creates in the model field, and requestSuccess reads
 * that field rather than its argument. On result "0" it passes the bean to initDate; otherwise it
 * shows the bean's message in an alert.
 */
package com.ph.nethelper;

import android.app.Activity;

import com.ph.NewestSingleShowActivity;
import com.ph.R;
import com.ph.bean.NewSingleShowBean;
import com.ph.common.PizzaHutNetHelper;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class NewSingleShowNewHelper extends PizzaHutNetHelper{
	NewestSingleShowActivity activity;
	public NewSingleShowNewHelper(HeaderInterface headerHelper, Activity activity) {
		super(headerHelper, activity);
		// The cast ties this helper to NewestSingleShowActivity, and construction fails for any
		// other activity type.
		this.activity = (NewestSingleShowActivity) activity;
		// SAMULATION is static, so this turns the flag off for every helper, not just this one.
		AbsInitApplication.SAMULATION = false;
	}
	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public String initServerUrl() {
		return activity.getString(R.string.Newsingleshow_url);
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
	public HashMap<String, String> initParameter() {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("id", activity.id);
		hashmap.put("type", activity.type);
		
		return hashmap;
	}
	NewSingleShowBean model;
	@Override
	public Object getModel() {
		model = new NewSingleShowBean();
		return model;
	}

	@Override
	public String simulationData() {
		return "JoinStoresDate.json";
	}

}
