/*
 * Deletes the message shown in MsgDetailActivity by its messageId and reports the outcome to that
 * screen. It follows the same model-field pattern as the other helpers: getModel creates a
 * SaveCouponBean, and requestSuccess reads the result code from that bean.
 */
package com.ph.nethelper;

import android.app.Activity;

import com.ph.MsgDetailActivity;
import com.ph.R;
import com.ph.bean.SaveCouponBean;
import com.ph.common.PizzaHutNetHelper;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class MsgDelNetHelper extends PizzaHutNetHelper {

	private String id;
	private MsgDetailActivity activity;
	private SaveCouponBean model;
	private boolean isShow = true;

	public MsgDelNetHelper(HeaderInterface headers, Activity activity, boolean isShow) {
		super(headers, activity);
		// The cast requires a MsgDetailActivity; isShow controls the progress dialog.
		this.activity = (MsgDetailActivity) activity;// 获取到调用它的activity
														// ,
														// 用于结果返回给UI层
		AbsInitApplication.SAMULATION = false;
		this.isShow = isShow;

	}


	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> map = new HashMap<String, String>();
		// messageId is read from the activity when the form is built. userId is always sent empty.
		map.put("messageId", activity.messageId);
		map.put("userId", "");
		return map;
	}

	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public String initServerUrl() {
		return activity.getString(R.string.mymsgdel_url);
	}

	@Override
	public void requestSuccess(Object data) {
		// "0" passes the bean to initDate, "-3" sends only the message to weblogidInvaluable, and
		// any other code shows an alert.
		if(model.getResult().equals("0")){
			activity.initDate(model);
		}else if(model.getResult().equals("-3")){
			activity.weblogidInvaluable(model.getMessage());
		} else {
			activity.showSimpleAlertDialog(model.getMessage());
		}
	}

	@Override
	public boolean isShowDialog() {
		return isShow;
	}


	@Override
	public Object getModel() {
		model = new SaveCouponBean();
		return model;
	}

}
