/* Stand-in for the yek framework's DataRequestTask: runs a ConnectNetHelper's request off the UI thread
 * (form POST in UTF-8, or GET for http type 1, with the helper's headers), fills the helper's model from
 * the JSON answer with Jackson and answers on the UI thread. */
package com.yek.android.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.yek.android.base.AbsInitApplication;
import com.yek.android.tools.GetPhoneState;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class DataRequestTask extends AsyncTask<Object, Void, Object> {

	private static final ObjectMapper MAPPER = new ObjectMapper();
	static {
		MAPPER.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	private Activity activity;
	private ConnectNetHelper helper;
	private ProgressDialog dialog;

	public DataRequestTask(Activity activity, ConnectNetHelper helper) {
		this.activity = activity;
		this.helper = helper;
	}

	@Override
	protected void onPreExecute() {
		if (helper.isShowDialog() && !activity.isFinishing()) {
			dialog = ProgressDialog.show(activity, null, "请稍候...");
		}
	}

	/** params: 4, HashMap 参数, 解析器(不用), String url, Object model */
	@SuppressWarnings("unchecked")
	@Override
	protected Object doInBackground(Object... params) {
		String json;
		try {
			if (AbsInitApplication.SAMULATION) {
				json = read(activity.getAssets().open(helper.simulationData()));
			} else if (!GetPhoneState.isNetworkAvailable(activity)) {
				return new ErrorInfo(3, "网络不可用");
			} else {
				HttpURLConnection conn = open((String) params[3], (HashMap<String, String>) params[1]);
				int status = conn.getResponseCode();
				if (status != HttpURLConnection.HTTP_OK) {
					String msg = null;
					try {
						msg = MAPPER.readTree(read(conn.getErrorStream())).path("message").getTextValue();
					} catch (Exception e) {
					}
					return msg != null && msg.length() > 0 ? new ErrorInfo(7, msg) : new ErrorInfo(6, "HTTP " + status);
				}
				json = read(conn.getInputStream());
			}
		} catch (MalformedURLException e) {
			return new ErrorInfo(4, "未知请求: " + params[3]);
		} catch (IOException e) {
			return new ErrorInfo(1, "网络不稳定: " + e);
		} catch (RuntimeException e) {
			return new ErrorInfo(5, "系统错误: " + e);
		}
		try {
			MAPPER.readerForUpdating(params[4]).readValue(json);
			return params[4];
		} catch (Exception e) {
			return new ErrorInfo(2, "数据解析错误: " + e);
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (result instanceof ErrorInfo) {
			helper.requestNetDataFail((ErrorInfo) result);
		} else {
			helper.requestSuccess(result);
		}
	}

	private HttpURLConnection open(String url, HashMap<String, String> form) throws IOException {
		StringBuilder body = new StringBuilder();
		if (form != null) {
			for (Map.Entry<String, String> e : form.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		}
		boolean get = helper.httpType == 1;
		if (get && body.length() > 0) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + body;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		HashMap<String, String> headers = helper.headerInterface == null ? null : helper.headerInterface.initHeader(activity);
		if (headers != null) {
			for (Map.Entry<String, String> h : headers.entrySet()) {
				conn.setRequestProperty(h.getKey(), h.getValue());
			}
		}
		if (!get) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
		}
		return conn;
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
