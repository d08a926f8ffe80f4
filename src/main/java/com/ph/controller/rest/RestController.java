/*
 * Wraps four server calls, each made off the UI thread. A public method starts a new AsyncTask
 * whose doInBackground builds a JSON request and posts it to HttpUtil.SERVER_ROOT through
 * HttpUtil.getJSONObj. Its onPostExecute then hands the reply to the single RestControllerCallback
 * given at construction. Requests share the shape {data: {serviceName, inputData}}, and some
 * fields sit at the top level beside data. When building or sending a request throws, the error is
 * only printed and the callback receives null.
 */
package com.ph.controller.rest;

import android.os.AsyncTask;

import com.ph.util.HttpUtil;

import org.json.JSONObject;

public class RestController implements RestControllerInterface{
	
	/**
	 * Every onPostExecute calls this on the UI thread, once per request.
	 */
	private RestControllerCallback callback;
	
	public RestController(RestControllerCallback callback){
		this.callback = callback;
	}

	@Override
	public void getRestInfo(String storeId,String lo,String la) {
		// A new task is made for each call because an AsyncTask instance runs only once; execute
		// must be called from the UI thread, and the three strings reach params in this order.
		new AsyncTask<String, Integer, JSONObject>() {
			@Override
			protected JSONObject doInBackground(String... params) {
				return queryRestInfo(params[0],params[1],params[2]);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				callback.onGetRestInfoResult(result);
			}

		}.execute(storeId,lo,la);
	}
	
	/**
	 * Builds {data: {serviceName: "getReInfo", inputData: {storeId, lo, la}}}; root stays null if
	 * anything throws.
	 */
	private JSONObject queryRestInfo(String storeId,String lo,String la) {

		JSONObject root = null;
		JSONObject header = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject inputData = new JSONObject();
		try {

			inputData.put("storeId", storeId);
			inputData.put("lo", lo);
			inputData.put("la", la);
			
			body.put("serviceName", "getReInfo");
			body.put("inputData", inputData);
			header.put("data", body);

			root = HttpUtil.getJSONObj(HttpUtil.SERVER_ROOT, header);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return root;
	}
	
	@Override
	public void getAppVersion(String apkVersion,String clientver, String platform, String screenSize){
		new AsyncTask<String, Integer, JSONObject>(){

			@Override
			protected JSONObject doInBackground(String... params) {
				return getUpdateInfo(params[0],params[1],params[2],params[3]);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				callback.onGetAppVersionResult(result);
			}
			
		}.execute(apkVersion,clientver,platform,screenSize);
	}
	
	/**
	 * Unlike the other requests, the four version fields sit at the top level beside data, and the
	 * body carries no inputData at all.
	 */
	private JSONObject getUpdateInfo(String apkVersion,String clientver, String platform, String screenSize) {
		JSONObject root = null;
		try {
			JSONObject header = new JSONObject();
			JSONObject body = new JSONObject();
			try {
				body.put("serviceName", "getAppVersion");
				header.put("data", body);
				
				header.put("apkVersion", apkVersion);
				header.put("clientver", clientver);
				header.put("platform", platform);
				header.put("screenSize", screenSize);
				
				root = HttpUtil.getJSONObj(HttpUtil.SERVER_ROOT, header);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return root;
	}

	/**
	 * 分页取得商家的签到列表
	 * @param storeId
	 * @param pageNo
	 */
	@Override
	public void getRestSignList(String storeId, String pageNo) {
		// Same pattern as getRestInfo; pageNo is sent exactly as given, as a string.
		new AsyncTask<String, Integer, JSONObject>(){

			@Override
			protected JSONObject doInBackground(String... params) {
				return searchRestSignListByPage(params[0], params[1]);
			}
			
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				RestController.this.callback.onGetRestSignList(result);
			};
			
		}.execute(storeId,pageNo);
	}
	
	/**
	 * Builds {data: {serviceName: "signList", inputData: {storeId, pageNo}}}.
	 */
	private JSONObject searchRestSignListByPage(String storeId, String pageNo) {
		JSONObject root = null;
		try {
			JSONObject header = new JSONObject();
			JSONObject body = new JSONObject();
			JSONObject inputData = new JSONObject();
			try {
				inputData.put("storeId", storeId);
				inputData.put("pageNo", pageNo);
				body.put("inputData", inputData);
				body.put("serviceName", "signList");
				header.put("data", body);

				root = HttpUtil.getJSONObj(HttpUtil.SERVER_ROOT, header);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return root;
	}
	
	/**
	 * 取得当前商家的活动列表
	 * @param storeId
	 */
	@Override
	public void getRestActList(String storeId) {
		new AsyncTask<String, Integer, JSONObject>(){

			@Override
			protected JSONObject doInBackground(String... params) {
				return searchAllRestActList(params[0]);
			}
			
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				RestController.this.callback.onGetRestActList(result);
			};
			
		}.execute(storeId);
	}
	
	/**
	 * Builds {data: {serviceName: "getAllActivity", inputData: {storeId}}}; returns null if any
	 * step throws.
	 */
	private JSONObject searchAllRestActList(String storeId) {
		JSONObject root = null;
		try {
			JSONObject header = new JSONObject();
			JSONObject body = new JSONObject();
			JSONObject inputData = new JSONObject();
			try {
				inputData.put("storeId", storeId);
				body.put("inputData", inputData);
				body.put("serviceName", "getAllActivity");
				header.put("data", body);

				root = HttpUtil.getJSONObj(HttpUtil.SERVER_ROOT, header);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return root;
	}
}
