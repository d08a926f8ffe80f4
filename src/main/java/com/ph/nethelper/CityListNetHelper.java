/*
 * Downloads the city list with no parameters. A result of "0" goes to
 * CityChooseActivity.initDates; any other result shows the server message. Both constructors cast
 * the activity to CityChooseActivity and clear the static flag on AbsInitApplication; the second
 * also sets what isShowDialog returns. requestSuccess reads the CitysBean kept by getModel, so the
 * model must have been created for this request.
 */
package com.ph.nethelper;

import android.app.Activity;

import com.ph.CityChooseActivity;
import com.ph.R;
import com.ph.bean.CitysBean;
import com.ph.common.PizzaHutNetHelper;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class CityListNetHelper extends PizzaHutNetHelper {

	CitysBean model;
	CityChooseActivity activity;
	private boolean isShow=true;
	
	/**
	 * Leaves isShow at its default of true, so the progress dialog is shown.
	 */
	public CityListNetHelper(HeaderInterface header, Activity activity) {
		super(header, activity);
		this.activity=(CityChooseActivity) activity;
		AbsInitApplication.SAMULATION=false;
	}
	
	public CityListNetHelper(HeaderInterface header, Activity activity,boolean isShow) {
		super(header, activity);
		this.activity=(CityChooseActivity) activity;
		this.isShow=isShow;
		AbsInitApplication.SAMULATION=false;
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		return hashmap;
	}

	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public String initServerUrl() {
		return activity.getString(R.string.CityList_url);
	}


	@Override
	public void requestSuccess(Object arg0) {
		if(model.getResult().equals("0")){
			activity.initDates(model);
		}else{
			activity.showSimpleAlertDialog(model.getMessage());
		}
	}

	@Override
	public Object getModel() {
		model=new CitysBean();
		return model;
	}

	@Override
	public boolean isShowDialog() {
		return isShow;
	}

	@Override
	public String simulationData() {
		return "SignActivityDate.json";
	}

}
