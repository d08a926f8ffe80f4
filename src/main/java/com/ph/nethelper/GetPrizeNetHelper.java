/*
 * Claims the prize of an activity for the current user and device. It shows the server message on
 * failure and passes a successful GetPrizeBean to the detail or web-context screen. Unlike most
 * sibling helpers it keeps no model field; requestSuccess works on the data argument instead.
 */
package com.ph.nethelper;

import com.ph.ActivityDetailActivity;
import com.ph.R;
import com.ph.ViewWebContextActivity;
import com.ph.common.GetPrizeBean;
import com.ph.common.PizzaHutNetHelper;
import com.ph.common.UserHelper;
import com.yek.android.base.BaseActivity;
import com.yek.android.net.HeaderInterface;
import com.yek.android.tools.GetPhoneState;

import java.util.HashMap;

/**
 * 领取优惠券
 *
 */
public class GetPrizeNetHelper extends PizzaHutNetHelper{
	private String activityId = "" ;
	private BaseActivity  activity;

	/**
	 * The activity must be an ActivityDetailActivity or a ViewWebContextActivity for the success
	 * branch to cast without error.
	 */
	public GetPrizeNetHelper(HeaderInterface header, String activityId, BaseActivity  activity) {
		super(header, activity);
		this.activity = activity;
		this.activityId = activityId ;
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> parame = new HashMap<String, String>();
		parame.put("activityId",activityId);
		// The user id is read from the UserHelper singleton without a login check, so whatever id
		// is stored is sent.
		parame.put("userId", UserHelper.getInstance(activity).getUserId());
		parame.put("macId", GetPhoneState.getLocalMacAddress(activity));
		return parame;
	}

	@Override
	public Object getModel() {
		// The bean is returned but not stored; requestSuccess relies on receiving it back as data.
		return new GetPrizeBean();
	}

	@Override
	public Object initParser() {
		return null;
	}

	// 网络请求的地址拼装
	@Override
	public String initServerUrl() {
		return activity.getString(R.string.getprize_url);
	}

	@Override
	public void requestSuccess(Object data) {
		GetPrizeBean model = (GetPrizeBean) data;
		// Worked cases: a null bean does nothing; result "1" shows its message; only "0" reaches
		// the screen callback.
		if(model==null||model.getResult()==null||!"0".equals(model.getResult())){
			if(model!=null){
				activity.showSimpleAlertDialog(model.getMessage());
			}
		}else{
			// There is no mIsActive check here, unlike GetPairNetHelper. Dispatch uses exact class
			// equality.
			if(activity.getClass().equals(ActivityDetailActivity.class)){
				((ActivityDetailActivity)activity).initPrizeDate(model);
			}else{
				((ViewWebContextActivity)activity).initPrizeDate(model);
			}
		}
	}

}
