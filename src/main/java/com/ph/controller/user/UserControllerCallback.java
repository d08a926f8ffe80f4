/*
 * Receives UserController's replies on the UI thread, each null when its request threw; the second
 * argument of onThirdLog is the isaccept string given to thirdLog.
 */
package com.ph.controller.user;

import org.json.JSONObject;

public interface UserControllerCallback {

	public abstract void onThirdLog(JSONObject result, String source);

	public abstract void onSignDraw(JSONObject result);

	public abstract void onRestSign(JSONObject result);
	
	public abstract void onUpdateSourceStatus(JSONObject result,String source);
	
	public abstract void onActivityShare(JSONObject result);
	
	public abstract void onGetUnreadMsg(JSONObject result);

}
