/*
 * Fetches value data for an activity detail screen and passes the parsed ValueBean to
 * ActivityDetailActivity.initValue on result "0". Any other result is shown as a short Toast
 * rather than a dialog, and no base-class dialog is requested.
 */
package com.ph.nethelper;

import android.app.Activity;
import android.widget.Toast;

import com.ph.ActivityDetailActivity;
import com.ph.R;
import com.ph.bean.ValueBean;
import com.ph.common.PizzaHutNetHelper;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class ValueActivityNetHelper extends PizzaHutNetHelper {

	private ValueBean model;
	private ActivityDetailActivity activity;
	public ValueActivityNetHelper(HeaderInterface headerInterface, Activity mContext) {
		super(headerInterface, mContext);
		this.activity = (ActivityDetailActivity)mContext;
		AbsInitApplication.SAMULATION = false;
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		// activityId is read from a static field of ActivityDetailActivity, not from the instance
		// held here, so it carries whatever value was last set on that class.
		hashmap.put("activityId", ActivityDetailActivity.activityId);
		return hashmap;
	}

	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public String initServerUrl() {
		return activity.getString(R.string.ValueActivityHttp_url);
	}

	@Override
	public void requestSuccess(Object o) {
		if(model.getResult().equals("0")) {
			activity.initValue(model);
		} else {
			Toast.makeText(activity, model.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public Object getModel() {
		model = new ValueBean();
		return model;
	}

	@Override
	public boolean isShowDialog() {
		return false;
	}

	@Override
	public String simulationData() {
		return "ValueActivityDates.json";
	}

}
