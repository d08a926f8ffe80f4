/*
 * Posts requests to a server and parses the reply as JSON, checks network state, and inflates gzip
 * text. Each getJSONObj call builds its own DefaultHttpClient with a 10 second connection timeout
 * and returns null for any status other than 200. The getJSONArray wrappers call it and turn every
 * failure, including that null, into a null array. connDetector writes its findings into
 * PzApplication's static flags.
 */
package com.ph.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.ph.application.PzApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {

	/** 线上服务器地址 */
	public static String SERVER_ROOT = "http://api.example/mos2server/mas/mobile/invokeService";

	public static JSONObject getJSONObj(String url, List<NameValuePair> paramlist)
			throws ClientProtocolException, IOException, JSONException {
		HttpClient hc = new DefaultHttpClient();
		hc.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
		HttpPost request = new HttpPost(url);
		request.setEntity(new UrlEncodedFormEntity(paramlist, HTTP.UTF_8));
		HttpResponse response = hc.execute(request);
		JSONObject object = null;
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			String result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
			object = new JSONObject(result);
		}
		return object;
	}

	/**
	 * Sends the parameters as a JSON body after adding two fields. curtime is the current time in
	 * seconds, and filter is an MD5.GetMD5Code hash of a fixed prefix followed by that number.
	 * Both fields are added to the caller's own object. A null or empty object sends the POST with
	 * no body.
	 */
	public static JSONObject getJSONObj(String url, JSONObject params)
			throws ClientProtocolException, IOException, JSONException {
		HttpClient hc = new DefaultHttpClient();
		hc.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
		HttpPost request = new HttpPost(url);
		if (params != null && params.length() > 0) {
			long time = System.currentTimeMillis();
			Date date = new Date(time);
			// Formatting then parsing with a seconds pattern drops the milliseconds, so
			// 1700000000123 ms becomes 1700000000. If parsing failed, time would stay in
			// milliseconds.
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			String ftime = sdf.format(date);
			try {
				Date date2 = sdf.parse(ftime);
				time = date2.getTime() / 1000;
			} catch (ParseException e) {
				e.printStackTrace();
			}
			String md5 = MD5
					.GetMD5Code("SIGNING_SALT_PLACEHOLDER" + time);
			params.put("curtime", time);
			params.put("filter", md5);
			StringEntity entity = new StringEntity(params.toString(), HTTP.UTF_8);
			entity.setContentType("application/json");
			request.setEntity(entity);
		}
		Log.v("request url:", SERVER_ROOT);
		Log.v("request parameter:", String.valueOf(params));
		HttpResponse response = hc.execute(request);
		JSONObject object = null;
		
		// A non-200 status returns null without reading the body. A body that is not a JSON object
		// throws JSONException.
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			String result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
			Log.v("return result:", result);
			object = new JSONObject(result);
		}
		return object;
	}

	public static JSONArray getJSONArray(String url, JSONObject params,
			String arrayname) {
		JSONObject obj;
		JSONArray array;
		try {
			obj = getJSONObj(url, params);
			// A null object from a non-200 reply throws here and is caught, so the caller sees
			// null. A missing or non-array key also yields null through optJSONArray.
			array = obj.optJSONArray(arrayname);
		} catch (Exception e) {
			e.printStackTrace();
			array = null;
		}
		return array;
	}

	public static JSONArray getJSONArray(String url,
			List<NameValuePair> paramlist, String arrayname) {
		JSONObject obj;
		JSONArray array;
		try {
			obj = getJSONObj(url, paramlist);
			array = obj.optJSONArray(arrayname);
		} catch (Exception e) {
			e.printStackTrace();
			array = null;
		}
		return array;
	}

	/**
	 * 解压
	 * 
	 * @throws IOException
	 */
	public static String uncompress(InputStream is) throws IOException {
		// Lines are joined without separators, so a body of a, newline, b comes back as ab.
		// Characters are read in the platform's default charset.
		GZIPInputStream gzin = new GZIPInputStream(is);
		InputStreamReader isr = new InputStreamReader(gzin);
		BufferedReader reader = new BufferedReader(isr);
		StringBuffer buf = new StringBuffer();
		String line = null;
		while ((line = reader.readLine()) != null) {
			buf.append(line);
		}
		isr.close();
		gzin.close();
		return buf.toString();
	}

	@SuppressWarnings("deprecation")
	public static void connDetector(Context ctx) {
		// check network connect
		ConnectivityManager connManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager != null) {
			NetworkInfo[] infos = connManager.getAllNetworkInfo();
			if (infos != null) {
				// Stops at the first CONNECTED entry and sets the flag true. A disconnected,
				// disconnecting or unknown entry before it sets false, and other states such as
				// connecting leave the flag as it was.
				for (int i = 0; i < infos.length; i++) {
					if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
						PzApplication.HASNETWORK = true;
						break;
					} else if (infos[i].getState() == NetworkInfo.State.DISCONNECTED
							|| infos[i].getState() == NetworkInfo.State.DISCONNECTING
							|| infos[i].getState() == NetworkInfo.State.UNKNOWN) {
						PzApplication.HASNETWORK = false;
					}
				}
			} else {
				PzApplication.HASNETWORK = false;
				Toast.makeText(ctx, "网络连接失败，请检查网络设置", Toast.LENGTH_SHORT).show();
			}
		} else {
			PzApplication.HASNETWORK = false;
			Toast.makeText(ctx, "网络连接失败，请检查网络设置", Toast.LENGTH_SHORT).show();
		}

		if (connManager != null) {
			// devices without a mobile or wifi radio report no info for that type
			NetworkInfo ni = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// The mobile and Wi-Fi flags are set apart from HASNETWORK. Each is true only when
			// that network type exists and is connected.
			PzApplication.ISMOBILE = ni != null && ni.isConnected();
			ni = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			PzApplication.ISWIFI = ni != null && ni.isConnected();
		} else {
			PzApplication.ISMOBILE = false;
			PzApplication.ISWIFI = false;
		}
	}
}
