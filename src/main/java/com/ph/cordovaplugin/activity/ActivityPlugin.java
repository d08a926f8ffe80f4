/*
 * Forwards Cordova calls from the web page to native screens: LotterActivity, a scanner activity
 * started by class name, RestDetailActivity, any activity named by the caller, or closing the
 * current activity. Each call first reads the "isloged" flag from the "userinfo" preferences and
 * puts a fresh OK result in the result field, then branches on the action name. "goLotter",
 * "scanQRCode" and "showRestaurantDetailView" match in any case, but "startActivity" and "goBack"
 * must match exactly. Unrecognised actions return false so Cordova reports them as invalid.
 */
package com.ph.cordovaplugin.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.ph.CordovaApp;
import com.ph.ui.LotterActivity;
import com.ph.ui.RestDetailActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPlugin extends CordovaPlugin {

	private static final String TAG = "ActivityPlugin";
	/**
	 * Replaced at the start of every execute call; the goBack runnable reads this field when it
	 * runs, not when it is queued.
	 */
	private PluginResult result ;
	private SharedPreferences sp;
	
    @Override
    public boolean execute(String action, CordovaArgs args, final CallbackContext callbackContext) throws JSONException {
    	sp = cordova.getActivity().getSharedPreferences("userinfo",Context.MODE_PRIVATE);
    	// A missing key reads as false, so a user with no stored login state counts as logged out.
    	final boolean isloged = sp.getBoolean("isloged", false);
    	result = new PluginResult(PluginResult.Status.OK, "");
        if (action.equalsIgnoreCase("goLotter")) {
			// The first argument must be a JSON object string; a malformed one throws
			// JSONException out of execute.
			JSONObject opt = new JSONObject(args.getString(0));
			String needLogin = "";
			if (opt.has("needLogin")) {
				needLogin = opt.getString("needLogin");
			} else {
				needLogin = "NO";
			}
			// Login is required for any needLogin value other than "NO" in any case, so "yes" and
			// "" both require it, while an absent key counts as "NO".
			if(!needLogin.equalsIgnoreCase("NO") && !isloged){
				final AlertDialog.Builder builder = new AlertDialog.Builder(cordova.getActivity());
				builder.setTitle("温馨提示");
           	 	builder.setMessage("请先登录");
           	 	builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						// The confirm button asks the web page to run its goUserCenter function
						// through CordovaApp.CAPP instead of opening a native screen.
						CordovaApp.CAPP.loadCustUrl("javascript:goUserCenter()");
						dialog.dismiss();
					}
				});
           	 	builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
					}
				});
           	 	// 对话框须在主线程中显示
           	 	cordova.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						builder.show();
					}
				});
			}else{
				// A missing url or activityId becomes "", so LotterActivity always receives both
				// extras.
				String url = "";
				if (opt.has("url")) {
					url = opt.getString("url");
				} else {
					url = "";
				}
				String activityId = "";
				if (opt.has("activityId")) {
					activityId = opt.getString("activityId");
				} else {
					activityId = "";
				}
				Intent intent = new Intent(cordova.getActivity(),LotterActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("activityId", activityId);
				cordova.getActivity().startActivity(intent);
				callbackContext.success();
			}
            return true;
        }else if(action.equalsIgnoreCase("scanQRCode")){
            // Goes through startActivity below, which swallows a missing class, so success is
            // reported either way.
            this.startActivity("com.google.zxing.CaptureActivity");
            callbackContext.success();
            return true;
        }
        if(action.equalsIgnoreCase("showRestaurantDetailView")){
        	String restId = "";
   		 	// Defaults survive a parse failure: {"restID":"12"} with no showSign keeps restId "12"
   		 	// because getString("showSign") throws only after restId is set, and showSign stays
   		 	// "1".
   		 	String showSign = "1";
        	try {
        		JSONObject indata = new JSONObject(args.getString(0));
        		restId = indata.getString("restID");
        		showSign = indata.getString("showSign");
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        	
   		 	Bundle bundle  = new Bundle();
   		 	bundle.putString("restId", restId);
   		 	bundle.putString("showSign", showSign);
   		 	Intent intent = new Intent(cordova.getActivity(),RestDetailActivity.class);
   		 	intent.putExtras(bundle);
   		 	cordova.getActivity().startActivity(intent);
   		 	callbackContext.sendPluginResult(result);
   		 	callbackContext.success();
        }

        if (action.equals("startActivity")) {
            String className = args.getString(0);
            this.startActivity(className);
            callbackContext.sendPluginResult(result);
   		 	callbackContext.success();
            return true;
        }else if(action.equals("goBack")){
        	// Finishes the Cordova activity from a pool thread and answers the callback only after
        	// finish() has been called.
        	cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					 cordova.getActivity().finish();
					 
					 callbackContext.sendPluginResult(result);
				     callbackContext.success();
				}
			});
            return true;
        }
        return false;
    }

	/**
	 * Resolves a fully qualified class name by reflection; a ClassNotFoundException is only
	 * logged, so callers cannot tell that nothing started, while other exceptions from
	 * startActivity propagate.
	 */
	public void startActivity(String className) {
        try {
            Intent intent = new Intent().setClass(cordova.getActivity(), Class.forName(className));
            LOG.d(TAG, "Starting activity %s", className);
            cordova.getActivity().startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LOG.d(TAG, "Error starting activity %s", className);
        }
    }

}
