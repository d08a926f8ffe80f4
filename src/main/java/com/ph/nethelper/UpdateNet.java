/*
 * Sends the installed client version, the user id when logged in, and the current city to the
 * update endpoint, then routes the parsed UpdateVersionBean to the screen that asked. Both
 * PersonCenterActivity and LoadingActivity can host it, and which one it is decides the dialog
 * choice and the failure path. On LoadingActivity a network failure goes to requestFailed instead
 * of the base class handling.
 */
package com.ph.nethelper;

import android.app.Activity;

import com.ph.LoadingActivity;
import com.ph.PersonCenterActivity;
import com.ph.R;
import com.ph.bean.UpdateVersionBean;
import com.ph.common.Constant;
import com.ph.common.UserHelper;
import com.ph.common.Utils;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.net.ConnectNetHelper;
import com.yek.android.net.ErrorInfo;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

/**
 * Checks the client version. Success goes to PersonCenterActivity.response or LoadingActivity; on LoadingActivity any other result shows the bean's message.
 */
public class UpdateNet extends ConnectNetHelper{

	private Activity activity;
	private boolean isShow = true;
	private String clientVersion;

    public UpdateNet(HeaderInterface headerInterface, Activity mContext) {
        super(headerInterface, mContext);
        this.activity = mContext;
        this.isShow = true;
        AbsInitApplication.SAMULATION = false;
    }
    
    /**
     * isFirst is stored as isShow; passing false forces isShowDialog to return false on any host.
     */
    public UpdateNet(HeaderInterface headerInterface, Activity mContext,boolean isFirst) {
        super(headerInterface, mContext);
        this.activity = mContext;
        this.isShow = isFirst;
    }

    @Override
    public HashMap<String, String> initParameter() {
    	HashMap<String, String> parame = new HashMap<String ,String>();
    	// If reading the installed version throws, Constant.VERSION is sent instead, so
    	// clientVersion is always present.
    	try {
    		parame.put("clientVersion", Utils.getVersionName(activity));
		} catch (Exception e) {
			parame.put("clientVersion", Constant.VERSION);
		}
    	
    	// userId is added only for a logged-in user; otherwise the key is absent rather than
    	// empty.
    	if(UserHelper.getInstance(activity).isLogin()){
    		parame.put("userId", UserHelper.getInstance(activity).getUserId());
    	}
    	parame.put("city", Constant.CurrentCity);
        return parame;
    }

    @Override
    public Object getModel(){
    	return new UpdateVersionBean();
    }

    @Override
    public Object initParser() {
        return null;
    }

    @Override
    public String simulationData() {
        return "menunromal";
    }

    @Override
    public String initServerUrl() {
        return activity.getString(R.string.update_url);
    }

    @Override
    public boolean isShowDialog() {
    	
        // Returns false when isShow is false; otherwise it returns true unless the host is exactly
        // LoadingActivity. For example, isShow true gives true on PersonCenterActivity and false
        // on LoadingActivity.
        return !isShow ? isShow :!activity.getClass().equals(LoadingActivity.class);
    }
    
    @Override
    public void requestSuccess(Object o) {
    	// Unlike the other helpers, this one reads the parsed bean from the argument, since
    	// getModel keeps no reference.
    	UpdateVersionBean updateVersionBean = ((UpdateVersionBean)o);
    	// On LoadingActivity, any result other than "0" shows the message from the bean.
    	if (updateVersionBean != null &&  updateVersionBean.getResult() != null && "0".equals(updateVersionBean.getResult())){
    		if (activity instanceof PersonCenterActivity) {
    			((PersonCenterActivity)activity).response(updateVersionBean);
    		} else {
    			((LoadingActivity)activity).initVersionData(updateVersionBean);
    		}
        }else if (activity instanceof LoadingActivity && updateVersionBean != null){
        	((LoadingActivity)activity).showSimpleAlertDialog(updateVersionBean.getMessage());
        }
    }

    @Override
    public void requestNetDataFail(ErrorInfo errorInfo) {
    	
    	// This uses an exact class match while requestSuccess uses instanceof, so a
    	// LoadingActivity subclass would get the base class failure handling here.
    	if(activity.getClass().equals(LoadingActivity.class)) {
    		((LoadingActivity)activity).requestFailed();
    	} else {
    		super.requestNetDataFail(errorInfo);
    	}
    	
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

}
