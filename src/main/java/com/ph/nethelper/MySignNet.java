/*
 * Requests one page of the user's sign records for MySignActivity. Callers set paging with
 * setPageNo, and optionally setPageSize, before the request, because initParameter reads both
 * fields together with the user id when the request is built. A result of "0" goes to the
 * activity's initView, and any other non-null response is shown as a toast.
 */
package com.ph.nethelper;

import android.app.Activity;
import android.widget.Toast;

import com.ph.MySignActivity;
import com.ph.R;
import com.ph.bean.MySignBean;
import com.ph.common.UserHelper;
import com.yek.android.net.ConnectNetHelper;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class MySignNet extends ConnectNetHelper{
	private Activity activity;
	/**
	 * The page size is sent as text and defaults to ten records per page.
	 */
	private String pageSize="10";
	/**
	 * This field has no default, so it stays null in the parameter map until setPageNo is called.
	 */
	private String pageNo;
	public MySignNet(HeaderInterface headerHelper,Activity activity) {
		super(headerHelper, activity);
		this.activity=activity;
	}
	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> parame = new HashMap<String, String>();
		parame.put("userId", UserHelper.getInstance(activity).getUserId());
		parame.put("pageSize", pageSize);
		parame.put("pageNo", pageNo);

		return parame;
	}

	@Override
	public Object getModel() {
		return new MySignBean();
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
		return activity.getString(R.string.mysign_url);
	}

	@Override
	public void requestSuccess(Object arg0) {
		MySignBean mySignBean=(MySignBean) arg0;
		if(mySignBean!=null && mySignBean.getResult()!=null && "0".equals(mySignBean.getResult())){
			((MySignActivity)activity).initView(mySignBean);
		}else if(mySignBean!=null){
			Toast.makeText(activity,mySignBean.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
	
	public void setPageNo(String pageNo) {
		this.pageNo = pageNo;
	}
}
