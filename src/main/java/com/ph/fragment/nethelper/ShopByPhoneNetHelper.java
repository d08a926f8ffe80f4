/*
 * Requests the shop-by-phone URL with no parameters and routes the response to the fragment that
 * created the helper. getModel creates a fresh ShopByPhoneBean and keeps it in the model field.
 * requestSuccess checks that kept bean rather than its argument, so it depends on getModel having
 * run for the same request. A result of "0" hands the bean to the fragment, which must be a
 * ZhaiJiSongFragment; any other result shows the message in the activity's alert dialog.
 */
package com.ph.fragment.nethelper;

import android.support.v4.app.Fragment;

import com.ph.FragmentIndexActivity;
import com.ph.R;
import com.ph.bean.ShopByPhoneBean;
import com.ph.common.PizzaHutNetHelper;
import com.ph.fragment.ZhaiJiSongFragment;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class ShopByPhoneNetHelper extends PizzaHutNetHelper {

	private FragmentIndexActivity activity;
	private ShopByPhoneBean model;
	private Fragment fragment;
	
	
	public ShopByPhoneNetHelper(HeaderInterface header, FragmentIndexActivity activity,Fragment fragment) {
		super(header, activity);
		this.activity = activity;
		// Clears a static flag on AbsInitApplication, so every helper created later sees it as
		// false too.
		AbsInitApplication.SAMULATION = false;
		this.fragment = fragment;
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> parame = new HashMap<String, String>();
		return parame;
	}

	@Override
	public Object getModel() {
		model = new ShopByPhoneBean();
		return model;
	}

	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public boolean isShowDialog() {
		// No progress dialog is shown for this request.
		return false;
	}

	@Override
	public String simulationData() {
		return "ShopByPhone.json";
	}

	@Override
	public String initServerUrl() {
		return activity.getString(R.string.shopbyphone_url);
	}

	@Override
	public void requestSuccess(Object arg0) {
		if(model != null && model.getResult() != null && "0".equals(model.getResult())){
			((ZhaiJiSongFragment)fragment).initDate(model);
		}else{
			activity.showSimpleAlertDialog(model.getMessage());
		}
	}



}
