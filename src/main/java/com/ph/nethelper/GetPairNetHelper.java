/*
 * Sends a pairing request for an activity, placing the current user in slot 1 and a chosen user in
 * slot 2, and delivers a successful ShareLimitWithCouponBean to the detail or web-context screen.
 * It works silently: isShowDialog returns false, the failure hook is empty, and non-"0" results
 * are dropped. Device location, city and MAC address are read from static and device state when
 * the form is built.
 */
package com.ph.nethelper;

import com.ph.ActivityDetailActivity;
import com.ph.R;
import com.ph.ViewWebContextActivity;
import com.ph.bean.ShareLimitWithCouponBean;
import com.ph.common.Constant;
import com.ph.common.PizzaHutNetHelper;
import com.ph.common.UserHelper;
import com.yek.android.base.BaseActivity;
import com.yek.android.net.ErrorInfo;
import com.yek.android.net.HeaderInterface;
import com.yek.android.tools.GetPhoneState;

import java.util.HashMap;

/**
 * 活动区域拼享
 *
 */
public class GetPairNetHelper extends PizzaHutNetHelper{
	/**
	 * Default to empty strings, but the constructor always overwrites them with its arguments.
	 */
	private String activityId = "" ;
	private String pairUserId = "" ;
	private String pairUserName = "" ;
	private BaseActivity  activity;
	private ShareLimitWithCouponBean model;

	/**
	 * On the success path the activity must be an ActivityDetailActivity or a
	 * ViewWebContextActivity; other BaseActivity types fail the cast in requestSuccess.
	 */
	public GetPairNetHelper(HeaderInterface header, String activityId, String pairUserId, String pairUserName, BaseActivity activity) {
		super(header, activity);
		this.activity = activity;
		this.activityId = activityId ;
		this.pairUserId = pairUserId ;
		this.pairUserName = pairUserName ;
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> parame = new HashMap<String, String>();
		parame.put("activityId",activityId);
		// userName1 is filled only when the user is logged in and group info exists; otherwise it
		// is "", so the key is always present. userId1 depends only on login, so a logged-in user
		// without group info sends an id with an empty name.
		if(UserHelper.getInstance(activity).isLogin()&&UserHelper
                .getInstance(activity).getUserGroudInfo()!=null){
			parame.put("userName1", UserHelper.getInstance(activity).getUserGroudInfo().getUserName());
		} else {
			parame.put("userName1", "");
		}
		if(UserHelper.getInstance(activity).isLogin()){
			parame.put("userId1", UserHelper.getInstance(activity).getUserId());
		} else {
			parame.put("userId1", "");
		}
		parame.put("userName2", pairUserName);
		parame.put("userId2", pairUserId);
		// City and coordinates come from static Constant fields as they stand when the form is
		// built.
		parame.put("city", Constant.CurrentCity);
		parame.put("longitude", Constant.lon);
		parame.put("latitude", Constant.lat);
		parame.put("macId", GetPhoneState.getLocalMacAddress(activity));
		return parame;
	}

	@Override
	public Object getModel() {
		model = new ShareLimitWithCouponBean();
		return model;
	}

	@Override
	public Object initParser() {
		return null;
	}

	/**
	 * The empty override means this helper takes no action when the request fails.
	 */
	@Override
	public void requestNetDataFail(ErrorInfo error) {
	}

	@Override
	public boolean isShowDialog() {
		return false;
	}

	// 网络请求的地址拼装
	@Override
	public String initServerUrl() {
		return activity.getString(R.string.GetPair_url);
	}

	@Override
	public void requestSuccess(Object data) {
		// Returns early if getModel never ran, so model is still null.
		if (model == null) {
			return;
		} 

		if(model.getResult()!=null&&"0".equals(model.getResult())){
		
			// Drops the result when the screen has been cleared or marked inactive through
			// mIsActive, so no data is pushed into it.
			if (activity==null||!activity.mIsActive) {
				return;
			}
			// Matches the exact class, so a subclass of ActivityDetailActivity falls into the else
			// branch and is cast to ViewWebContextActivity.
			if(activity.getClass().equals(ActivityDetailActivity.class)){
				((ActivityDetailActivity)activity).initPairDate(model);
			}else{
				((ViewWebContextActivity)activity).initPairDate(model);
			}
		}
	}

}
