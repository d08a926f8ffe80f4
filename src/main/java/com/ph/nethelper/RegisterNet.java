/*
 * Registers a new account for RegisterActivity. Callers fill the fields through the setters before
 * the request, because initParameter reads them when the request is built. Only the nickname,
 * phone, password, acceptance flag and current city are sent. On result "0" the login string, user
 * id and user name are saved and registerSuccse is called, while any other non-null response is
 * shown as a toast.
 */
package com.ph.nethelper;

import android.app.Activity;
import android.widget.Toast;

import com.ph.R;
import com.ph.RegisterActivity;
import com.ph.bean.LoginBean;
import com.ph.common.Constant;
import com.ph.common.PizzaHutNetHelper;
import com.ph.common.UserHelper;
import com.ph.common.Utils;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class RegisterNet extends PizzaHutNetHelper{
	private Activity activity;
	private String nickname;
	private String phone;
	private String password;
	private String email;
	/**
	 * The acceptance flag is sent as isaccept and stays "0" unless setIsaccept changes it.
	 */
	private String isaccept="0";
	public RegisterNet(HeaderInterface headerHelper,Activity activity) {
		super(headerHelper, activity);
		this.activity=activity;
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> parame = new HashMap<String, String>();
		// Any field that was never set is sent as a null value in the map.
		parame.put("nickname", nickname);
		parame.put("phone", phone);
		parame.put("password", password);
		parame.put("isaccept", isaccept);
		parame.put("city", new StringBuilder(String.valueOf(Constant.CurrentCity)).toString());
		return parame;
	}

	@Override
	public Object getModel() {
		// Registration reuses LoginBean, and requestSuccess stores its login string, user id and
		// user name.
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
		return activity.getString(R.string.register_url);
	}

	@Override
	public void requestSuccess(Object arg0) {
		LoginBean loginBean=(LoginBean) arg0;
		if(loginBean!=null && loginBean.getResult()!=null && "0".equals(loginBean.getResult())){
			// The values are stored before registerSuccse runs, so that callback can rely on
			// them.
			Utils.setWeblogId(activity, loginBean.getLoginString());
			UserHelper.getInstance(activity).setLoginInfo(loginBean.getUserId());
			UserHelper.getInstance(activity).setUserName(loginBean.getUserName());
			((RegisterActivity)activity).registerSuccse();
		}else{
			if(loginBean!=null){
				// A null reply produces no feedback.
				Toast.makeText(activity,loginBean.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	

	/**
	 * 设置用户名（QQ,昵称，手机号码或邮箱号）
	 * @param nickname
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	/**
	 * 设置邮箱
	 * @param email
	 */
	public void setEmail(String email) {
		this.email = email;
	}
	/**
	 * 设置手机号码
	 * @param phone
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}
	/**
	 * 设置密码
	 * @param password
	 */
	public void setPassword(String password) {
		this.password = password;
	}
	/**
	 * 是否同意特权协议
	 */
	public void setIsaccept(String isaccept) {
		this.isaccept = isaccept;
	}
	
}
