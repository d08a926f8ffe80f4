/* Stand-in for the Tencent Weibo SDK v2's BasicAPI, base of its API classes. Instead of the open platform
 * they answer from one in-memory weibo (the posts made through TAPI, newest last, and the names followed),
 * in the platform's JSON shape {"ret","errcode","msg","data"}. A call whose OAuthV2 does not carry a token
 * handed out by the authorisation page is refused with ret 3, as a bad signature is. */
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicAPI {
	static final List<JSONObject> posts = new ArrayList<JSONObject>();
	static final Set<String> idols = new HashSet<String>();
	static final String REFUSED = "{\"ret\":3,\"errcode\":0,\"msg\":\"check sign error\",\"data\":null}";

	public BasicAPI(String oauthVersion) {
	}

	/** no connection is held between calls */
	public void shutdownConnection() {
	}

	static boolean authorised(OAuthV2 oAuth) {
		return oAuth != null && oAuth.getAccessToken() != null
				&& oAuth.getAccessToken().startsWith("tok-" + oAuth.getOpenid() + "-");
	}

	static String answer(Object data) throws JSONException {
		return new JSONObject().put("ret", 0).put("errcode", 0).put("msg", "ok")
				.put("data", data == null ? JSONObject.NULL : data).toString();
	}

	static String nick() {
		return System.getProperty("ph.sns.user", "snsuser");
	}
}
