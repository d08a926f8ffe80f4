/*
 * Wraps a service name and optional input in the request envelope. A data object holds string
 * flags, the service name and inputData when it has fields. That object is nested under client
 * fields such as deviceType, language and clientver.
 */
package com.ph.util;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestUtil {
	public static JSONObject newPostObj(String serviceName,JSONObject inputData) throws JSONException{
		JSONObject data = new JSONObject();
		JSONObject param = new JSONObject();
		data.put("handleSessionLost", "false");
		data.put("timeOut", "30000");
		data.put("serviceName", serviceName);
		if(inputData != null && inputData.length() > 0)
			data.put("inputData", inputData);
		
		param.put("deviceType", "Phone");
    	param.put("language", "zh");
		param.put("platform", "Android");
		param.put("platform", "ORDERING");
		param.put("mobilet", "ORDERING");
		param.put("dataType", "JSON");
		param.put("clientver", "2.0");
		
		param.put("data", data);
		return param;
	}
}
