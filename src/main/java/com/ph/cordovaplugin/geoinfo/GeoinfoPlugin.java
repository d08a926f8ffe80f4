/*
 * Hands the city and coordinates stored under "lastcity", "lat" and "lng" in the "userinfo"
 * preferences to the web page. "startLocate" polls those preferences on mhandler until a city
 * appears or the retry count runs out, and delivers the outcome by calling a page function through
 * CordovaApp.CAPP.loadCustUrl, not through the Cordova callback. "getUserGeoInfo" and
 * "getCityName" read the same keys once and reply through the callback. The literal string "null"
 * is the marker for no known city.
 */
package com.ph.cordovaplugin.geoinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.ph.CordovaApp;

import java.util.HashSet;
import java.util.Set;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地理位置：获取城市名及经纬度
 */
public class GeoinfoPlugin extends CordovaPlugin implements Handler.Callback{
	
	private SharedPreferences sp_user;
	private Handler mhandler;
	
	/**
	 * Retry counter shared by all startLocate polls on this plugin; it is reset to 0 when the poll
	 * either succeeds or gives up.
	 */
	private int locCount;
	
	public GeoinfoPlugin() {
		locCount = 0;
		// Handler(Callback) binds to the looper of the thread that constructs the plugin;
		// handleMessage ignores messages, so only the posted runnables do any work.
		mhandler = new Handler(this);
	}

	@Override
	public boolean execute(String action, final CordovaArgs args, final CallbackContext callbackContext) throws JSONException {
		sp_user = cordova.getActivity().getSharedPreferences(
				"userinfo", Context.MODE_PRIVATE);
		if(action.equalsIgnoreCase("startLocate")){
			Runnable lcr = new Runnable() {
				@Override
				public void run() {
					//获取城市
					String city = sp_user.getString("lastcity", "null");
					// Trace with no city stored: the first run finds locCount 0 and retries, and
					// runs at counts 1 to 4 retry too, so the run at count 5 reports -1 after six
					// reads spread over about five seconds.
					if (city.equalsIgnoreCase("null")) {
						if (locCount < 5) {
							locCount ++;
							mhandler.postDelayed(this,1000);
						}else{
							locCount = 0;
							CordovaApp.CAPP.loadCustUrl("javascript:BrandApp.page.index.getCityNameOk({'result':'-1'})");
						}
						
					}else{
						JSONObject geoinfo;
						try {
							geoinfo = new JSONObject();
							geoinfo.put("city", city);
							geoinfo.put("latitude", sp_user.getString("lat", ""));
							geoinfo.put("longitude", sp_user.getString("lng", ""));
							geoinfo.put("result", "0");
							// JSONObject.toString yields an object literal, so the page function
							// receives it directly as a JavaScript argument.
							CordovaApp.CAPP.loadCustUrl("javascript:BrandApp.page.index.getCityNameOk("+geoinfo+")");
							locCount = 0;
						} catch (JSONException e) {
							e.printStackTrace();
							CordovaApp.CAPP.loadCustUrl("javascript:BrandApp.page.index.getCityNameOk({'result':'-1'})");
						}
					}

				}
			};
			this.mhandler.post(lcr);
			// Success is sent at once, before any location is known; the real outcome arrives
			// later through the page call.
			callbackContext.success();
			return true;
		}else if (action.equalsIgnoreCase("getUserGeoInfo")) {
			JSONObject geoinfo = new JSONObject();
			// Unlike getCityName, a missing city here gives "" with result "0" instead of a "-1"
			// result.
			geoinfo.put("city", sp_user.getString("lastcity", ""));
			geoinfo.put("latitude", sp_user.getString("lat", ""));
			geoinfo.put("longitude", sp_user.getString("lng", ""));
			geoinfo.put("result", "0");
			callbackContext.success(geoinfo);
			return true;
		}else if (action.equalsIgnoreCase("setCityName")) {
			String cityname = args.getString(0);
			Set<String> tags = new HashSet<String>();
			tags.add(cityname);
			
			PluginResult result = new PluginResult(PluginResult.Status.OK, "");
   		 	callbackContext.sendPluginResult(result);
			callbackContext.success();
			return true;
		}else if (action.equalsIgnoreCase("getCityName")) {
				
			JSONObject geoinfo = new JSONObject();
			SharedPreferences sp = cordova.getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			String city = sp.getString("lastcity", "null");//获取城市
			String lat  = sp.getString("lat", "");//获取经纬度
			String lng  = sp.getString("lng", "");
			
			// A stored value of "null" in any case is treated the same as a missing key.
			if (city.equalsIgnoreCase("null")) {
				
				geoinfo.put("result", "-1");
				
				callbackContext.success(geoinfo);
				
				return true;
			}else{
				
				geoinfo.put("city", city);
				geoinfo.put("latitude", lat);
				geoinfo.put("longitude", lng);
				geoinfo.put("result", "0");
				
				callbackContext.success(geoinfo);
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean handleMessage(Message arg0) {
		return false;
	}

}
