/*
 * Builds the header values sent with network requests, as one shared instance of HeaderInterface.
 * initHeader fills one map with device, client and build details read from Utils, GetPhoneState,
 * Constant and Build, then returns that map. Each value is passed through String.valueOf, so a
 * null source is stored as the text "null" and numbers are stored as their decimal text. When the
 * application's debug flag is set, the same values are also written to the error log.
 */
package com.ph.common;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.yek.android.base.AbsInitApplication;
import com.yek.android.net.HeaderInterface;
import com.yek.android.tools.GetPhoneState;

import java.util.HashMap;

public final class NetHeaderHelper implements HeaderInterface {

	/**
	 * Lives as long as the instance and is handed out by reference, so each initHeader call
	 * overwrites the same keys in place and a caller holding an earlier result sees the new
	 * values; no key is ever removed.
	 */
	protected HashMap<String, String> headers = new HashMap<String, String>();
	private static NetHeaderHelper instance = null;

	/**
	 * Creates the instance on first use; synchronized so two threads calling at once cannot each
	 * build their own.
	 */
	public synchronized static NetHeaderHelper getInstance() {
		if(instance== null){
			instance = new NetHeaderHelper();
		}
		return instance;
	}
	@Override
	public HashMap<String, String> initHeader(Activity context) {
		// The StringBuilder wrap adds nothing to the text; only String.valueOf matters, turning
		// numbers and nulls into strings.
		headers.put("weblogid",new StringBuilder(String.valueOf(Utils.getWeblogId(context))).toString());
		headers.put("screenSize",new StringBuilder(String.valueOf(Utils.getScreenZize(context))).toString());
		headers.put("platform","android");
		// The macAddress key is always written: when the MAC lookup gives null or an empty string,
		// the telephone serial number is used, and then macAddress and deviceToken hold the same
		// value.
		if(GetPhoneState.getLocalMacAddress(context)!=null&&!GetPhoneState.getLocalMacAddress(context).equals("")){
			headers.put("macAddress",new StringBuilder(String.valueOf(GetPhoneState.getLocalMacAddress(context))).toString());
		}else{
			headers.put("macAddress",new StringBuilder(String.valueOf(GetPhoneState.readTelephoneSerialNum(context))).toString());
		}
		headers.put("deviceToken",new StringBuilder(String.valueOf(GetPhoneState.readTelephoneSerialNum(context))).toString());
		headers.put("clientVer",new StringBuilder(String.valueOf(Utils.getVersion(context))).toString());
		headers.put("protocolVer",new StringBuilder(String.valueOf(Constant.protocolVer)).toString());
		headers.put("sourceId",new StringBuilder(String.valueOf(Constant.SOURCEID)).toString());
		headers.put("subSourceId",new StringBuilder(String.valueOf(Constant.SUBSOURCEID)).toString());
		headers.put("model",new StringBuilder(String.valueOf(GetPhoneState.getModel())).toString());
		headers.put("brand",new StringBuilder(String.valueOf(Build.BRAND)).toString());
		headers.put("carrier",new StringBuilder(String.valueOf(GetPhoneState.getCarrier(context))).toString());
		// Stores the numeric SDK level, for example "28", not the release name.
		headers.put("osVersion",new StringBuilder(String.valueOf(Build.VERSION.SDK_INT)).toString());
		headers.put("netType",new StringBuilder(String.valueOf(GetPhoneState.getAccessNetworkType(context))).toString());
		
		
		
		// The logging recomputes each value instead of reading the map; its osVersion line logs
		// getSysRelease, while the header holds the SDK level.
		if(AbsInitApplication.isDebug){
			Log.e("weblogid",new StringBuilder(String.valueOf(Utils.getWeblogId(context))).toString());
			Log.e("screenSize",new StringBuilder(String.valueOf(Utils.getScreenZize(context))).toString());

			Log.e("platform","android");
			if(GetPhoneState.getLocalMacAddress(context)!=null&&!GetPhoneState.getLocalMacAddress(context).equals("")){
				Log.e("macAddress",new StringBuilder(String.valueOf(GetPhoneState.getLocalMacAddress(context))).toString());
			}else{
				Log.e("macAddress",new StringBuilder(String.valueOf(GetPhoneState.readTelephoneSerialNum(context))).toString());
			}
			Log.e("deviceToken",new StringBuilder(String.valueOf(GetPhoneState.readTelephoneSerialNum(context))).toString());
			Log.e("clientVer",new StringBuilder(String.valueOf(Utils.getVersion(context))).toString());
			Log.e("protocolVer",new StringBuilder(String.valueOf(Constant.protocolVer)).toString());
			Log.e("sourceId",new StringBuilder(String.valueOf(Constant.SOURCEID)).toString());
			Log.e("subSourceId",new StringBuilder(String.valueOf(Constant.SUBSOURCEID)).toString());
			
			
			Log.e("model",new StringBuilder(String.valueOf(GetPhoneState.getModel())).toString());
			Log.e("brand", new StringBuilder(String.valueOf(Build.BRAND)).toString());
			Log.e("carrier",new StringBuilder(String.valueOf(GetPhoneState.getCarrier(context))).toString());
			Log.e("netType",new StringBuilder(String.valueOf(GetPhoneState.getAccessNetworkType(context))).toString());
			Log.e("osVersion",new StringBuilder(String.valueOf(GetPhoneState.getSysRelease())).toString());
		}
		
		// Returns the shared field itself, not a copy.
		return headers;
	}
}
