/*
 * Sends user actions to the server: a third-party login, a draw, a store sign-in, a share and an
 * unread-message check. Each public method starts a fresh AsyncTask whose doInBackground builds a
 * JSON request and posts it to HttpUtil.SERVER_ROOT through HttpUtil.getJSONObj. Its onPostExecute
 * passes the reply to the UserControllerCallback given to the constructor. Requests take the form
 * {data: {serviceName, inputData}}. For the draw, sign-in, share and unread calls, the user id
 * goes at the top level beside data. On any exception the stack trace is printed and the callback
 * gets null.
 */
package com.ph.controller.user;

import android.os.AsyncTask;

import com.ph.util.HttpUtil;

import org.json.JSONObject;

public class UserController implements UserControllerInterface{
	
	/**
	 * Every onPostExecute calls this on the UI thread.
	 */
	private UserControllerCallback callback;
	
	public UserController(UserControllerCallback callback){
		this.callback = callback;
	}

	@Override
	public void thirdLog(String key, String source, String nickName,String isaccept, String city) {
		// Takes five string params in the order of the execute call below, so params[3] is
		// isaccept.
		new AsyncTask<String, Integer, JSONObject>() {
			@Override
			protected JSONObject doInBackground(String... params) {
				return doThirdLog(params[0],params[1],params[2],params[3],params[4]);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				// The second argument is the isaccept value given to thirdLog, captured from the
				// enclosing method, not a value read from the reply.
				callback.onThirdLog(result,isaccept);
			}

		}.execute(key,source,nickName,isaccept, city);
	}
	
	/**
	 * Builds {data: {serviceName: "thirdLogin", inputData: {key, source, nickName, isaccept,
	 * city}}}; no user id is sent.
	 */
	private JSONObject doThirdLog(String key, String source, String nickName,String isaccept, String city) {

		JSONObject root = null;
		JSONObject header = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject inputData = new JSONObject();
		try {

			inputData.put("key", key);
			inputData.put("source", source);
			inputData.put("nickName", nickName);
			inputData.put("isaccept", isaccept);
			inputData.put("city", city);

			body.put("serviceName", "thirdLogin");
			body.put("inputData", inputData);
			header.put("data", body);

			root = HttpUtil.getJSONObj(HttpUtil.SERVER_ROOT, header);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return root;
	}
	
	@Override
	public void signDraw(String userId,String activityId,String macId){
		new AsyncTask<String, Integer, JSONObject>() {
			@Override
			protected JSONObject doInBackground(String... params) {
				return doSignDraw(params[0],params[1],params[2]);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				callback.onSignDraw(result);
			}

		}.execute(userId,activityId,macId);
	}
	
	/**
	 * userId is sent as customerId at the top level next to data, while inputData holds only
	 * activityId and macId under serviceName "sweepstake".
	 */
	private JSONObject doSignDraw(String userId,String activityId,String macId) {

		JSONObject root = null;
		JSONObject header = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject inputData = new JSONObject();
		try {


			inputData.put("activityId", activityId);
			inputData.put("macId", macId);

			body.put("serviceName", "sweepstake");
			body.put("inputData", inputData);
			header.put("data", body);
			
			header.put("customerId",userId);

			root = HttpUtil.getJSONObj(HttpUtil.SERVER_ROOT, header);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return root;
	}

	/**
	 * 商家上签到
	 * @param storeId
	 * @param activityId
	 * @param content
	 */
	@Override
	public void restSign(String storeId, String activityId, String content, String signImage, String userId) {
		new AsyncTask<String, Integer, JSONObject>(){

			@Override
			protected JSONObject doInBackground(String... params) {
				return doRestSign(params[0],params[1],params[2],params[3],params[4]);
			}
			
			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				UserController.this.callback.onRestSign(result);
			}
			
		}.execute(storeId,activityId,content,signImage,userId);
	}
	
	/**
	 * Same layout as doSignDraw: customerId at the top level, and inputData with activityId,
	 * storeId, signImage and content under serviceName "sign".
	 */
	private JSONObject doRestSign(String storeId, String activityId, String content, String signImage, String userId) {

		JSONObject root = null;
		JSONObject header = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject inputData = new JSONObject();
		try {

			inputData.put("activityId", activityId);
			inputData.put("storeId", storeId);
			inputData.put("signImage", signImage);
			inputData.put("content", content);

			body.put("serviceName", "sign");
			body.put("inputData", inputData);
			header.put("customerId",userId);
			header.put("data", body);

			root = HttpUtil.getJSONObj(HttpUtil.SERVER_ROOT, header);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return root;
	}
	
	/**
	 * Here userId goes inside inputData, beside status and source, under serviceName
	 * "updateSourceStatus", rather than at the top level.
	 */
	private JSONObject doUpdateSourceStatus(String status, String source,String userId) {

		JSONObject root = null;
		JSONObject header = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject inputData = new JSONObject();
		try {

			inputData.put("status", status);
			inputData.put("source", source);
			inputData.put("userId", userId);

			body.put("serviceName", "updateSourceStatus");
			body.put("inputData", inputData);
			header.put("data", body);

			root = HttpUtil.getJSONObj(HttpUtil.SERVER_ROOT, header);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return root;
	}
	

	@Override
	public void activityShare(String sharePlatforms, String activityId, String userId) {
		new AsyncTask<String, Integer, JSONObject>(){

			@Override
			protected JSONObject doInBackground(String... params) {
				return doActivityShare(params[0],params[1],params[2]);
			}
			
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				UserController.this.callback.onActivityShare(result);
			};
			
		}.execute(sharePlatforms,activityId,userId);
	}
	
	/**
	 * The user id is sent at the top level under the key userId, not customerId; inputData holds
	 * sharePlatforms and activityId for serviceName "getShare".
	 */
	private JSONObject doActivityShare(String sharePlatforms, String activityId, String userId) {

		JSONObject root = null;
		JSONObject header = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject inputData = new JSONObject();
		try {

			inputData.put("sharePlatforms", sharePlatforms);
			inputData.put("activityId", activityId);

			body.put("serviceName", "getShare");
			body.put("inputData", inputData);
			header.put("data", body);
			header.put("userId", userId);


			root = HttpUtil.getJSONObj(HttpUtil.SERVER_ROOT, header);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return root;
	}

	@Override
	public void getUnreadMsg(String userId, String macAddress) {
		new AsyncTask<String, Integer, JSONObject>() {
			
			@Override
			protected JSONObject doInBackground(String... params) {
				return doGetUnreadMsg(params[0], params[1]);
			}
			
			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				callback.onGetUnreadMsg(result);
			}
			
		}.execute(userId,macAddress);
	}
	
	private JSONObject doGetUnreadMsg(String userId, String macAddress) {

		JSONObject root = null;
		JSONObject header = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject inputData = new JSONObject();
		try {

			// inputData is sent empty, so the request is identified only by the top-level fields
			// added below.
			body.put("serviceName", "msgCardsStatus");
			body.put("inputData", inputData);
			header.put("data", body);
			
			// Each identifier is added only when it is non-null, so either one may be left out;
			// with both null the request carries just the data block.
			if(userId!=null)header.put("customerId",userId);
			if(macAddress!=null)header.put("macAddress",macAddress);

			root = HttpUtil.getJSONObj(HttpUtil.SERVER_ROOT, header);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return root;
	}
}
