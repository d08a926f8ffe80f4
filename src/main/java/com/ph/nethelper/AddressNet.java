/*
 * Submits an address (name, phone, address and post) for a coupon to the address URL. Callers fill
 * these fields through the setters before the request, because initParameter copies them at build
 * time and leaves an unset one as a null value. userId is looked up from UserHelper each time. On
 * result "0" the server message is toasted through CommonToast and submitSuccse is called;
 * otherwise the message appears in a plain short toast.
 */
package com.ph.nethelper;

import android.app.Activity;
import android.widget.Toast;

import com.ph.AddressActivity;
import com.ph.R;
import com.ph.bean.CommonBean;
import com.ph.common.CommonToast;
import com.ph.common.PizzaHutNetHelper;
import com.ph.common.UserHelper;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class AddressNet extends PizzaHutNetHelper {

	private Activity activity;
	private String userId;
	private String couponId;
	private String name;
	private String phone;
	private String address;
	private String post;

	public AddressNet(HeaderInterface header, Activity activity) {
		super(header, activity);
		this.activity = activity;
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> parame = new HashMap<String, String>();
		parame.put("userId", UserHelper.getInstance(activity).getUserId());
		parame.put("couponId", couponId);
		parame.put("name", name);
		parame.put("phone", phone);
		parame.put("address", address);
		parame.put("post", post);
		return parame;
	}

	@Override
	public Object getModel() {
		return new CommonBean();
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
		return activity.getString(R.string.address_url);
	}

	@Override
	public void requestSuccess(Object arg0) {
		// The parsed bean comes from the argument here, not from a field kept by getModel.
		CommonBean commonBean = (CommonBean) arg0;
		if (commonBean != null && commonBean.getResult() != null
				&& "0".equals(commonBean.getResult())) {
			// The cast to AddressActivity on the next line is evaluated only on this branch, so
			// the activity must be an AddressActivity only when the result is "0".
			CommonToast.getInstance(activity).showToast(commonBean.getMessage());
			((AddressActivity) activity).submitSuccse();

		} else {
			Toast.makeText(activity, commonBean.getMessage(), Toast.LENGTH_SHORT).show();
		}

	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPost(String post) {
		this.post = post;
	}

}
