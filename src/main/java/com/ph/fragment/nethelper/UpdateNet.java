/*
 * Asks the update URL for version information about the running client. A result of "0" goes to
 * the personal-center fragment, and any other result shows the server's message in an alert
 * dialog. The parameters are built at request time from the app's version name, the login state
 * and the current city. The isShow flag, set by the constructor, works with the activity's class
 * to decide whether the base helper shows a progress dialog.
 */
package com.ph.fragment.nethelper;

import com.ph.FragmentIndexActivity;
import com.ph.LoadingActivity;
import com.ph.R;
import com.ph.bean.UpdateVersionBean;
import com.ph.common.Constant;
import com.ph.common.UserHelper;
import com.ph.common.Utils;
import com.ph.fragment.PersonCenterFragment;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.net.ConnectNetHelper;
import com.yek.android.net.ErrorInfo;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class UpdateNet extends ConnectNetHelper {

	private boolean isShow = true;
	private FragmentIndexActivity activity;
	private PersonCenterFragment fragment;
	private String clientVersion;

	public UpdateNet(HeaderInterface header, FragmentIndexActivity activity,PersonCenterFragment fragment) {
		super(header, activity);
		this.activity = activity;
		isShow = true;
		AbsInitApplication.SAMULATION = false;
		this.fragment = fragment;
	}

	public UpdateNet(HeaderInterface header, FragmentIndexActivity activity,PersonCenterFragment fragment,
			boolean isShow) {
		super(header, activity);
		this.activity = activity;
		// Unlike the first constructor, this one leaves the static flag on AbsInitApplication
		// untouched.
		this.isShow = isShow;
		this.fragment = fragment;
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> parame = new HashMap<String, String>();
		try {
			parame.put("clientVersion", Utils.getVersionName(activity));
		} catch (Exception e) {
			parame.put("clientVersion", Constant.VERSION);
		}

		// userId is added only for a logged-in user; otherwise the key is absent, not empty.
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
	public String simulationData() {
		return "menunromal";
	}

	@Override
	public String initServerUrl() {
		return activity.getString(R.string.update_url);
	}

	@Override
	public boolean isShowDialog() {
		// With isShow true, the dialog shows unless the activity's class is exactly
		// LoadingActivity. With isShow false, the result is false. For example, (true,
		// LoadingActivity) gives false and (true, any other class) gives true.
		return isShow ? !activity.getClass().equals(
				LoadingActivity.class) : isShow;
	}

	@Override
	public void requestSuccess(Object arg0) {
		// The argument is cast directly, so the base helper must deliver an UpdateVersionBean
		// here.
		UpdateVersionBean updateVersionBean = (UpdateVersionBean) arg0;
		if (updateVersionBean != null
				&& updateVersionBean.getResult() != null
				&& "0".equals(updateVersionBean.getResult())) {
			fragment.response(updateVersionBean);
		} else {
			activity.showSimpleAlertDialog(updateVersionBean
					.getMessage());
		}

	}
	@Override
	public void requestNetDataFail(ErrorInfo errorInfo) {
		super.requestNetDataFail(errorInfo);
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}
}
