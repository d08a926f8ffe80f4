/*
 * Loads the reply list for one sign record and feeds it to StoreChatRecordActivity. The only
 * parameter is the activity's signId. The parsed StoreChatBean goes to initDate on result "0", to
 * weblogidInvaluable with its message on "-3", and to an alert dialog for any other result. The
 * constructor flag decides what isShowDialog reports.
 */
package com.ph.nethelper;

import com.ph.R;
import com.ph.StoreChatRecordActivity;
import com.ph.bean.StoreChatBean;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.PizzaHutNetHelper;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.net.ErrorInfo;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class StoreChatListNetHelper extends PizzaHutNetHelper {
	private StoreChatBean model;
	private StoreChatRecordActivity activity;
	private boolean isShow = true;
	
	public StoreChatListNetHelper(HeaderInterface headerInterface, PizzaHutBaseActivity mContext, boolean isShow) {
		super(headerInterface, mContext);
		this.activity = (StoreChatRecordActivity)mContext;
		AbsInitApplication.SAMULATION = false;
		this.isShow = isShow;
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		// Appending "" turns signId into a string whatever its type; a null value would be sent as
		// the text "null".
		hashmap.put("signId", activity.signId + "");
		
		return hashmap;
	}

	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public String initServerUrl() {
		return activity.getString(R.string.SignReplyList_url);
	}

	@Override
	public void requestSuccess(Object o) {
		if(model.getResult().equals("0")) {
			activity.initDate(model);
		} else if(model.getResult().equals("-3")) {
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
	public void requestNetDataFail(ErrorInfo errorInfo) {
	}

	@Override
	public String simulationData() {
		return "StoreChatList.json";
	}

	@Override
	public Object getModel() {
		model = new StoreChatBean();
		return model;
	}

}
