/*
 * Asks for the users online near the device for a given activity, then passes a successful
 * JSUserInfoBean to the detail or web-context screen. It builds the same identity fields as
 * GetPairNetHelper, but for one user only. It runs silently: no progress dialog, an empty failure
 * hook, and non-"0" results are ignored.
 */
package com.ph.nethelper;

import com.ph.ActivityDetailActivity;
import com.ph.R;
import com.ph.ViewWebContextActivity;
import com.ph.bean.JSUserInfoBean;
import com.ph.common.Constant;
import com.ph.common.PizzaHutNetHelper;
import com.ph.common.UserHelper;
import com.yek.android.base.BaseActivity;
import com.yek.android.net.ErrorInfo;
import com.yek.android.net.HeaderInterface;
import com.yek.android.tools.GetPhoneState;

import java.util.HashMap;

/**
 * 获取区域内在线人员
 *
 */
public class GetVicinityPersonsNetHelper extends PizzaHutNetHelper{
	private String activityId = "" ;
	private BaseActivity  activity;
	private JSUserInfoBean model;

	/**
	 * The activity must be an ActivityDetailActivity or a ViewWebContextActivity for the success
	 * dispatch.
	 */
	public GetVicinityPersonsNetHelper(HeaderInterface header, String activityId, BaseActivity activity) {
		super(header, activity);
		this.activity = activity;
		this.activityId = activityId ;
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> parame = new HashMap<String, String>();
        parame.put("activityId",activityId);
        // userName needs both a login and group info, while userId needs only a login. Each falls
        // back to "" so both keys are always sent.
        if(UserHelper.getInstance(activity).isLogin()&&UserHelper
                .getInstance(activity).getUserGroudInfo()!=null){
            parame.put("userName", UserHelper.getInstance(activity).getUserGroudInfo().getUserName());
        } else {
            parame.put("userName", "");
        }
        if(UserHelper.getInstance(activity).isLogin()){
            parame.put("userId", UserHelper.getInstance(activity).getUserId());
        } else {
            parame.put("userId", "");
        }
        // Appending "" turns a null MAC address into the literal text "null" rather than a null
        // map value.
        parame.put("macId", GetPhoneState.getLocalMacAddress(activity)+"");
        parame.put("longitude", Constant.lon);
        parame.put("latitude", Constant.lat);
		return parame;
	}

	@Override
	public Object getModel() {
		model = new JSUserInfoBean();
		return model;
	}

	@Override
	public Object initParser() {
		return null;
	}

	/**
	 * The empty body means a network failure leaves the screen untouched.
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
		return activity.getString(R.string.VicinityPersons_url);
	}

	@Override
	public void requestSuccess(Object data) {
		// The model field is null if getModel has not been called yet.
		if (model == null) {
			return;
		} 

		if(model.getResult()!=null&&"0".equals(model.getResult())){
			
			// Skips the update when the screen is gone or its mIsActive flag is false.
			if (activity==null||!activity.mIsActive) {
				return;
			}
			// Exact class match: anything other than ActivityDetailActivity itself is cast to
			// ViewWebContextActivity.
			if(activity.getClass().equals(ActivityDetailActivity.class)){
				((ActivityDetailActivity)activity).initVicinityPersonsDate(model);
			}else{
				((ViewWebContextActivity)activity).initVicinityPersonsDate(model);
			}
		}
	}

}
