/*
 * Submits account details (name, phone, password and source) to the edit-account URL from either
 * EditAccountActivity or CompleteInfoActivity. Setters must be called before the request, because
 * initParameter reads the fields when the request is built. On "0" the returned user id is stored
 * as login info, the message is toasted, and registerSuccse is called on the activity in use. "-3"
 * passes the message to weblogidInvaluable, and other results show a short toast.
 */
package com.ph.nethelper;

import android.widget.Toast;

import com.ph.CompleteInfoActivity;
import com.ph.EditAccountActivity;
import com.ph.R;
import com.ph.bean.LoginBean;
import com.ph.common.CommonToast;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.PizzaHutNetHelper;
import com.ph.common.UserHelper;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class EditAccountNet extends PizzaHutNetHelper {

	private PizzaHutBaseActivity activity;
	private String nickname;
	private String email;
	private String phone;
	/**
	 * Starts as an empty string, so the password parameter is not null when setPassword is never
	 * called.
	 */
	private String password = "";

	public EditAccountNet(HeaderInterface header, PizzaHutBaseActivity activity) {
		super(header, activity);
		this.activity = activity;
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> parame = new HashMap<String, String>();
		// userId is always empty, and source is read from UserHelper at build time.
		parame.put("userId", "");
		parame.put("name", nickname);
		parame.put("phone", phone);
		parame.put("source", UserHelper.getInstance(activity).getSource());
		parame.put("password", password);
		return parame;
	}

	@Override
	public Object getModel() {
		return new LoginBean();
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
		return activity.getString(R.string.editaccount_url);
	}

	@Override
	public void requestSuccess(Object arg0) {
		LoginBean loginBean = (LoginBean) arg0;
		if (loginBean != null && loginBean.getResult() != null
				&& "0".equals(loginBean.getResult())) {
			// Login info is stored before the activity callback runs, so registerSuccse already
			// sees the new user id.
			UserHelper.getInstance(activity).setLoginInfo(loginBean.getUserId());
			CommonToast.getInstance(activity).showToast(loginBean.getMessage());
			// This is an exact class comparison. Any activity that is not EditAccountActivity
			// itself, including a subclass, is cast to CompleteInfoActivity.
			if(activity.getClass().equals(EditAccountActivity.class)){
				((EditAccountActivity) activity).registerSuccse();
			}else{
				((CompleteInfoActivity) activity).registerSuccse();
			}
		}
		else if(loginBean != null && loginBean.getResult() != null && "-3".equals(loginBean.getResult())){
			activity.weblogidInvaluable(loginBean.getMessage());
		}else{
			Toast.makeText(activity, loginBean.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
