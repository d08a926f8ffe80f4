/*
 * Sends a menu id and a sgin value to the zancaipin URL and reports the outcome to the menu
 * fragment. Callers set both values through setMenuId and setSgin before the request, because
 * initParameter reads them only when the request is built; an unset value goes in as null. On
 * result "0" the fragment gets the bean's getCommend value through initSign. Otherwise the server
 * message is shown as a short toast.
 */
package com.ph.fragment.nethelper;

import android.app.Activity;
import android.widget.Toast;

import com.ph.R;
import com.ph.bean.SignNumBean;
import com.ph.common.PizzaHutNetHelper;
import com.ph.fragment.MenuFragment;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class ZanCaiPinNetHelper extends PizzaHutNetHelper {
	
	private Activity activity;
	private MenuFragment fragment;
	private String menuId;
	private String sgin;
	
	public ZanCaiPinNetHelper(HeaderInterface header, Activity activity,MenuFragment fragment) {
		super(header, activity);
		this.activity = activity;
		AbsInitApplication.SAMULATION = false;
		this.fragment = fragment;
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> parame = new HashMap<String, String>();
		parame.put("menuId", menuId);
		parame.put("sgin", sgin);
		return parame;
	}

	@Override
	public boolean isShowDialog() {
		// The request runs without a progress dialog.
		return false;
	}

	@Override
	public Object getModel() {
		return new SignNumBean();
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
		return activity.getString(R.string.zancaipin_url);
	}

	@Override
	public void requestSuccess(Object arg0) {
		// This helper reads the parsed bean from the argument, not from a field kept by getModel.
		SignNumBean signNumBean = (SignNumBean) arg0;
		if (signNumBean != null
				&& signNumBean.getResult() != null
				&& "0".equals(signNumBean.getResult())) {
			fragment.initSign(signNumBean.getCommend());
		} else {
			Toast.makeText(activity, signNumBean.getMessage(), Toast.LENGTH_SHORT).show();
		}

	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public void setSgin(String sgin) {
		this.sgin = sgin;
	}


}
