/* Stand-in for the QQ open SDK's Tencent (com.tencent.tauth, the generation whose IUiListener.onComplete
 * takes a JSONObject). With no QQ client and no network, login grants access at once for the sandbox
 * account (system property ph.sns.user, default "snsuser") and reports to the listener; request answers
 * the open API paths from an in-memory QQ zone: user/get_simple_userinfo, shuoshuo/add_topic (parameters
 * con and, for a picture, richval) and shuoshuo/list_topic (the topics posted, newest first). A request
 * without a token handed out by login gets ret 100014. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private static final List<JSONObject> topics = new ArrayList<JSONObject>();

	private String accessToken;
	private String openId;
	/** ms since the epoch; 0 = lifetime unknown */
	private long expiresAt;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** expiresIn: seconds from now */
	public void setAccessToken(String token, String expiresIn) {
		accessToken = token;
		try {
			expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		} catch (NumberFormatException e) {
			expiresAt = 0;
		}
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}

	public boolean isSessionValid() {
		return accessToken != null && accessToken.length() > 0 && openId != null
				&& (expiresAt == 0 || System.currentTimeMillis() < expiresAt);
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		openId = Integer.toHexString(nick().hashCode()).toUpperCase();
		setAccessToken("tok-" + openId + "-" + System.currentTimeMillis(), "7776000");
		HashMap<String, Object> values = new HashMap<String, Object>();
		values.put("ret", 0);
		values.put("openid", openId);
		values.put("access_token", accessToken);
		values.put("expires_in", "7776000");
		listener.onComplete(new JSONObject(values));
	}

	/** login reports at once, so no activity result is ever waiting here */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void logout(Context context) {
		accessToken = null;
		openId = null;
		expiresAt = 0;
	}

	public JSONObject request(String graphPath, Bundle params, String httpMethod) throws JSONException {
		if (!isSessionValid() || !accessToken.startsWith("tok-" + openId + "-")) {
			return new JSONObject().put("ret", 100014).put("msg", "access token invalid");
		}
		synchronized (topics) {
			if (graphPath.equals("user/get_simple_userinfo")) {
				return new JSONObject().put("ret", 0).put("msg", "").put("nickname", nick());
			} else if (graphPath.equals("shuoshuo/add_topic")) {
				String tid = String.valueOf(topics.size() + 1);
				topics.add(new JSONObject().put("tid", tid).put("con", params.getString("con"))
						.put("richval", params.getString("richval")).put("created", System.currentTimeMillis() / 1000));
				return new JSONObject().put("ret", 0).put("msg", "").put("tid", tid);
			} else if (graphPath.equals("shuoshuo/list_topic")) {
				JSONArray list = new JSONArray();
				for (int i = topics.size() - 1; i >= 0; i--) {
					list.put(topics.get(i));
				}
				return new JSONObject().put("ret", 0).put("msg", "").put("data", list);
			}
		}
		return new JSONObject().put("ret", 100030).put("msg", "api not found: " + graphPath);
	}

	private static String nick() {
		return System.getProperty("ph.sns.user", "snsuser");
	}
}
