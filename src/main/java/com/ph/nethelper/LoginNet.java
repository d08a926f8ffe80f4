/*
 * Logs a user in with the name and password supplied through the setters. On success it saves the
 * session to Utils and UserHelper, then notifies PersonCenterActivity; on failure it shows an
 * alert dialog. The setters must be called before the base class builds the form, since
 * initParameter reads the fields at that time.
 */
package com.ph.nethelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ph.PersonCenterActivity;
import com.ph.R;
import com.ph.bean.LoginBean;
import com.ph.common.CommonToast;
import com.ph.common.Constant;
import com.ph.common.PizzaHutNetHelper;
import com.ph.common.UserHelper;
import com.ph.common.Utils;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

/**
 * 登录
 */
public class LoginNet extends PizzaHutNetHelper{
	
	/**
	 * Declared as a plain Activity, but the success branch casts it to PersonCenterActivity, so
	 * only that screen can complete a login.
	 */
	private Activity activity ; 
	
	/**
	 * Stay null until setName and setPassword are called, in which case null values go into the
	 * form.
	 */
	private String name ;
	private String password ;

	public LoginNet(HeaderInterface header,Activity activity) {
		super(header, activity);
		this.activity = activity ; 
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> parame = new HashMap<String, String>();
		parame.put("name",name);
		parame.put("password",password);
		// The concatenation sends the text "null" when no current city is set.
		parame.put("city", Constant.CurrentCity+"");
		return parame;
	}

	@Override
	public Object getModel() {
		// Not kept in a field; requestSuccess casts the data argument back to LoginBean.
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
		return activity.getString(R.string.login_url);
	}

	@Override
	public void requestSuccess(Object data) {
		LoginBean model = (LoginBean) data;
		// Any non-"0" or missing result opens a dialog. A null bean leaves the message empty;
		// otherwise the server text is shown, and the single button only dismisses.
		if(model==null||model.getResult()==null||!"0".equals(model.getResult())){
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(model == null ? null : model.getMessage());
			builder.setTitle("温馨提示");
			builder.setPositiveButton("确认", new  android.content.DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
			return ; 
		}else{
			// The weblog id, user id, name and source are all saved before loginSuccse runs, so
			// that callback sees the new login state.
			Utils.setWeblogId(activity,model.getLoginString());
			UserHelper.getInstance(activity).setLoginInfo(model.getUserId());
			UserHelper.getInstance(activity).setUserName(model.getUserName());
			UserHelper.getInstance(activity).setSource(model.getSource());
			CommonToast.getInstance(activity).showToast(model.getMessage());
			((PersonCenterActivity) activity).loginSuccse();
		}
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
