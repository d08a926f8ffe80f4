/*
 * Checks for a client update from any PizzaHutBaseActivity. It sends the version from
 * Utils.getVersion, the user id when logged in, and the current city. A "0" result goes to the
 * activity's initVersionDate, and other results show the message in an alert. On failure only
 * initVersionError runs, because requestNetDataFail does not call the base implementation.
 */
package com.ph.nethelper;

import com.ph.R;
import com.ph.bean.UpdateVersionBean;
import com.ph.common.Constant;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.UserHelper;
import com.ph.common.Utils;
import com.yek.android.net.ConnectNetHelper;
import com.yek.android.net.ErrorInfo;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class CommonVersionUpdateNetHelper extends ConnectNetHelper {

	private boolean isShow = true;
	private PizzaHutBaseActivity activity;

	public CommonVersionUpdateNetHelper(HeaderInterface header,
			PizzaHutBaseActivity activity) {
		super(header, activity);
		this.activity = activity;
		isShow = true;
	}
	
	public CommonVersionUpdateNetHelper(HeaderInterface header,
			PizzaHutBaseActivity activity, boolean isShow) {
		super(header, activity);
		this.activity = activity;
		this.isShow = isShow;
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> parame = new HashMap<String, String>();
		try {
			parame.put("clientVersion", Utils.getVersion(activity));
		} catch (Exception e) {
			// Any exception while reading the version falls back to Constant.VERSION, so
			// clientVersion is always sent.
			parame.put("clientVersion", Constant.VERSION);
		}
		
		// userId is added only after a successful login check; otherwise the key is left out.
		if(UserHelper.getInstance(activity).isLogin()){
			parame.put("userId", UserHelper.getInstance(activity).getUserId());
		}
		
		parame.put("city", Constant.CurrentCity);
		return parame;
	}

	@Override
	public Object getModel() {
		return new UpdateVersionBean();
	}

	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public String initServerUrl() {
		return activity.getString(R.string.update_url);
	}

	@Override
	public boolean isShowDialog() {
		// Only the flag decides here; unlike UpdateNet, the activity's class is not checked.
		return isShow;
	}

	@Override
	public void requestSuccess(Object arg0) {
		// The argument is cast directly, so the base helper must deliver an UpdateVersionBean.
		UpdateVersionBean updateVersionBean = (UpdateVersionBean) arg0;
		if (updateVersionBean != null
				&& updateVersionBean.getResult() != null
				&& "0".equals(updateVersionBean.getResult())) {
			activity.initVersionDate(updateVersionBean);
		} else {
			activity.showSimpleAlertDialog(updateVersionBean
					.getMessage());
		}

	}
	
	@Override
	public void requestNetDataFail(ErrorInfo errorInfo) {
		// Because super is not called, none of the base helper's failure handling runs.
		activity.initVersionError();
	}

}
