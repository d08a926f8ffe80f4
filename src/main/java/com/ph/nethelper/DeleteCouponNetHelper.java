/*
 * Deletes a coupon from the pocket, reading the coupon id and type from MyPocketActivity when the
 * request is built. The constructor casts the given BaseActivity to MyPocketActivity.
 * requestSuccess checks the bean kept by getModel. "0" calls deleteSucesse, "-3" passes the
 * message to weblogidInvaluable, and any other result shows a short toast.
 */
package com.ph.nethelper;

import android.widget.Toast;

import com.ph.MyPocketActivity;
import com.ph.R;
import com.ph.bean.CommonBean;
import com.ph.common.PizzaHutNetHelper;
import com.yek.android.base.BaseActivity;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class DeleteCouponNetHelper extends PizzaHutNetHelper {

	private CommonBean model;
	private MyPocketActivity activity;

	public DeleteCouponNetHelper(HeaderInterface header, BaseActivity activity) {
		super(header, activity);
		this.activity=(MyPocketActivity) activity;
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> parame = new HashMap<String, String>();
		parame.put("pocketvalue", this.activity.couponId);
		// userId is always sent as an empty string.
		parame.put("userId", "");
		parame.put("type", this.activity.couponType);
		return parame;
	}

	@Override
	public Object getModel() {
		model = new CommonBean();
		return model;
	}

	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public String initServerUrl() {
		return activity.getString(R.string.mypocket_delete_url);
	}

	@Override
	public void requestSuccess(Object arg0) {
		if(model != null && model.getResult() != null && "0".equals(model.getResult())){
			activity.deleteSucesse();
		}else if(model != null && model.getResult() != null && "-3".equals(model.getResult())){
			activity.weblogidInvaluable(model.getMessage());
		}else{
			Toast.makeText(activity, model.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

}
