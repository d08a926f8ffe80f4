/* Stand-in for the yek framework's ConnectNetHelper: describes one request (URL, form, bean to fill) and
 * takes its answer; DataRequestTask carries it out. */
package com.yek.android.net;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.HashMap;

public abstract class ConnectNetHelper {

	protected Activity activity;
	HeaderInterface headerInterface;
	/** 0: 表单 POST；1: GET，参数拼在 URL 上 */
	int httpType;

	public ConnectNetHelper(HeaderInterface headerInterface, Activity activity) {
		this.headerInterface = headerInterface;
		this.activity = activity;
		setHttpType(0);
	}

	public ConnectNetHelper(HeaderInterface headerInterface, Activity activity, Object object) {
		this(headerInterface, activity);
	}

	/** 请求参数（表单） */
	public abstract HashMap<String, String> initParameter();

	public abstract Object initParser();

	public abstract String initServerUrl();

	/** 要由返回的 JSON 填充的对象 */
	public abstract Object getModel();

	/** 成功时在 UI 线程调用，参数为 getModel() 返回并已填充的对象 */
	public abstract void requestSuccess(Object data);

	public boolean isShowDialog() {
		return true;
	}

	/** AbsInitApplication.SAMULATION 为 true 时读取的 assets 文件名 */
	public String simulationData() {
		return null;
	}

	/** 失败时在 UI 线程调用 */
	public void requestNetDataFail(ErrorInfo errorInfo) {
		new AlertDialog.Builder(activity).setMessage(errorInfo.errorMsg)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	public void setHttpType(int httpType) {
		this.httpType = httpType;
	}
}
