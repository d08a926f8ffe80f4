/*
 * Requests a page of a store's sign records for StoreDetailActivity. It hands the parsed StoreSign
 * to initStoreSignData on result "0" and otherwise shows its message. Unlike most helpers here it
 * extends ConnectNetHelper directly. The page is chosen by the activity's storeId, pageSize and
 * pageNo, which this helper never changes, so paging means updating pageNo on the activity before
 * the next request.
 */
package com.ph.nethelper;

import android.app.Activity;

import com.ph.R;
import com.ph.StoreDetailActivity;
import com.ph.bean.StoreSign;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.net.ConnectNetHelper;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class StoreSignNetHelper extends ConnectNetHelper {
	StoreSign data;
	StoreDetailActivity activity;
	boolean isShow = true;

	public StoreSignNetHelper(HeaderInterface headerInterface, Activity activity) {
		super(headerInterface, activity);
		this.activity = (StoreDetailActivity) activity;
		AbsInitApplication.SAMULATION = false;
		isShow = true;
	}

	/**
	 * Same as the two-argument constructor, which fixes isShow to true, except the caller chooses
	 * what isShowDialog reports.
	 */
	public StoreSignNetHelper(HeaderInterface headerInterface, Activity activity, boolean isShow) {
		super(headerInterface, activity);
		this.activity = (StoreDetailActivity) activity;
		AbsInitApplication.SAMULATION = false;
		this.isShow = isShow;
	}

	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("storeId", activity.storeId);
		hashmap.put("pageSize", activity.pageSize);
		hashmap.put("pageNo", activity.pageNo);
		return hashmap;
	}

	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public Object getModel() {
		data = new StoreSign();
		return data;
	}

	@Override
	public boolean isShowDialog() {
		return isShow;
	}

	@Override
	public String simulationData() {
		return "StoreSign.json";
	}

	@Override
	public String initServerUrl() {
		return activity.getString(R.string.storeSignList_url);
	}

	@Override
	public void requestSuccess(Object o) {
		// Writes message and result to standard output before branching; getResult must be
		// non-null or the equals call below throws.
		System.out.println(data.getMessage() + data.getResult());
		if (data.getResult().equals("0")) {
			activity.initStoreSignData(data);
		} else {
			activity.showSimpleAlertDialog(data.getMessage());
		}
	}

}
