/*
 * Receives RestController's replies on the UI thread, one method per request; each result is null
 * when its request threw.
 */
package com.ph.controller.rest;

import org.json.JSONObject;

public interface RestControllerCallback {

	public abstract void onGetRestInfoResult(JSONObject result);

	public abstract void onGetAppVersionResult(JSONObject result);
	
	public abstract void onGetRestSignList(JSONObject result);
	
	public abstract void onGetRestActList(JSONObject result);

}
