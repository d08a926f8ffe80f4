/*
 * Loads the person-center profile for PersonCenterActivity and syncs it into UserHelper.
 * initParameter sends the stored source only when it is non-empty, plus an empty userId and the
 * current city, and each instance chooses whether a loading dialog shows. On success, result "0"
 * copies the user info into a new UserGroudInfo, stores it, then calls init; "-3" goes to
 * weblogidInvaluable; any other non-null response shows a toast and, for one specific message,
 * logs the user out.
 */
package com.ph.nethelper;

import android.widget.Toast;

import com.ph.PersonCenterActivity;
import com.ph.R;
import com.ph.bean.PersonCenterBean;
import com.ph.bean.UserGroudInfo;
import com.ph.common.Constant;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.PizzaHutNetHelper;
import com.ph.common.UserHelper;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class PersonCenterNet extends PizzaHutNetHelper{
	private PizzaHutBaseActivity activity;
	/**
	 * isShowDialog returns this value, and the single constructor always overwrites the default
	 * with its argument.
	 */
	private boolean isShow=true;
	public PersonCenterNet(HeaderInterface headerHelper,PizzaHutBaseActivity activity,boolean isshow) {
		super(headerHelper, activity);
		this.activity=activity;
		AbsInitApplication.SAMULATION = false;
		isShow=isshow;
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> parame = new HashMap<String, String>();
		if(!"".equals(UserHelper.getInstance(activity).getSource())){
			parame.put("source", UserHelper.getInstance(activity).getSource());
		}
		parame.put("userId", "");
		// The city goes out as text; for example, a CurrentCity of 21 is sent as "21".
		parame.put("city", new StringBuilder(String.valueOf(Constant.CurrentCity)).toString());
		return parame;
	}

	@Override
	public Object getModel() {
		return new PersonCenterBean();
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
	public boolean isShowDialog() {
		return isShow;
	}
	@Override
	public String initServerUrl() {
		return activity.getString(R.string.personcanter_url);
	}

	@Override
	public void requestSuccess(Object arg0) {
		PersonCenterBean personCenterBean=(PersonCenterBean) arg0;
		if(personCenterBean!=null && personCenterBean.getResult()!=null && "0".equals(personCenterBean.getResult())){
			UserGroudInfo userGroudInfo=new UserGroudInfo();
			
			userGroudInfo.setUserId(personCenterBean.getUserInfo().getUserId());
			userGroudInfo.setEmail(personCenterBean.getUserInfo().getEmail());
			userGroudInfo.setUserName(personCenterBean.getUserInfo().getUserName());
			userGroudInfo.setPhone(personCenterBean.getUserInfo().getPhone());
			userGroudInfo.setPassword(personCenterBean.getUserInfo().getPassword());
			// The profile is saved before init runs, so the activity sees the updated user info.
			UserHelper.getInstance(activity).setUserGroudInfo(userGroudInfo);
			((PersonCenterActivity)activity).init(personCenterBean);
		}else if(personCenterBean!=null&&personCenterBean.getResult()!=null && "-3".equals(personCenterBean.getResult())){
			activity.weblogidInvaluable(personCenterBean.getMessage());
		}else if(personCenterBean!=null){
			Toast.makeText(activity,personCenterBean.getMessage(), Toast.LENGTH_SHORT).show();
			// When the message is exactly 参数不完整 (incomplete parameters), the stored login is
			// cleared and the activity rechecks its login state through isLogin.
			if("参数不完整".equals(personCenterBean.getMessage())){
				UserHelper.getInstance(activity).loginOut();
				((PersonCenterActivity)activity).isLogin();
			}

		}
	}
}
