package com.ph.nethelper;

import android.app.Activity;
import android.widget.Toast;

import com.ph.MyMsgActivity;
import com.ph.R;
import com.ph.bean.MessageBean;
import com.ph.common.PizzaHutNetHelper;
import com.ph.common.UserHelper;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

/**
 * Fetches the logged-in user's messages for MyMsgActivity.
 */
public class MyMsgNet extends PizzaHutNetHelper {

	private MyMsgActivity activity;
	private MessageBean model;

	public MyMsgNet(HeaderInterface headerInterface, Activity activity) {
		super(headerInterface, activity);
		this.activity = (MyMsgActivity) activity;
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", UserHelper.getInstance(activity).getUserId());
		return map;
	}

	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public String initServerUrl() {
		return activity.getString(R.string.mymsg_url);
	}

	@Override
	public Object getModel() {
		model = new MessageBean();
		return model;
	}

	@Override
	public void requestSuccess(Object data) {
		if ("0".equals(model.getResult())) {
			activity.init(model);
		} else if ("-3".equals(model.getResult())) {
			activity.weblogidInvaluable(model.getMessage());
		} else {
			Toast.makeText(activity, model.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}
