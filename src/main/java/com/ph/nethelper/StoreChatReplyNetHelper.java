/*
 * Posts a reply to a sign record from StoreChatRecordActivity and reports the outcome back to it.
 * The request sends the activity's signId and contentStr, so the activity must fill contentStr
 * before the request starts. The parsed SignReplyBean then goes to initReplyDate on "0", to
 * weblogidInvaluable on "-3", or into an alert otherwise.
 */
package com.ph.nethelper;

import com.ph.R;
import com.ph.StoreChatRecordActivity;
import com.ph.bean.SignReplyBean;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.PizzaHutNetHelper;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class StoreChatReplyNetHelper extends PizzaHutNetHelper {
	private SignReplyBean model;
	private StoreChatRecordActivity activity;
	private boolean isShow = true;
	
	public StoreChatReplyNetHelper(HeaderInterface headerInterface, PizzaHutBaseActivity mContext, boolean isShow) {
		super(headerInterface, mContext);
		this.activity = (StoreChatRecordActivity)mContext;
		AbsInitApplication.SAMULATION = false;
		this.isShow = isShow;
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("signId", activity.signId + "");
		// As with signId, a null contentStr becomes the four-letter text "null" rather than an
		// empty field.
		hashmap.put("content", activity.contentStr + "");
		
		return hashmap;
	}

	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public String initServerUrl() {
		return activity.getString(R.string.SignReply_url);
	}

	@Override
	public void requestSuccess(Object o) {
		if(model.getResult().equals("0")) {
			activity.initReplyDate(model);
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
	public String simulationData() {
		return "StoreChatList.json";
	}

	@Override
	public Object getModel() {
		// A fresh bean on each call; requestSuccess reads this field, not its argument.
		model = new SignReplyBean();
		return model;
	}

}
