/* Stand-in for the Tencent Weibo SDK v2's BasicAPI, base of its API classes. Instead of the open platform
 * they answer from one in-memory weibo (the posts, newest last, each under its account's name, and the names
 * followed), in the platform's JSON shape {"ret","errcode","msg","data"}. The brand account whose timeline
 * the app asks for holds a few posts; reset() (called by the stand-in server's reset) brings the weibo back
 * to just those, with no follows. A call whose OAuthV2 does not carry a token handed out by the authorisation
 * page is refused with ret 3, as a bad signature is. */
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

	static {
		reset();
	}

	public static void reset() {
		synchronized (posts) {
			posts.clear();
			idols.clear();
			try {
				for (String text : new String[] { "欢迎关注我们的官方微博！", "周末和家人一起来吃比萨吧。", "新品上市，欢迎到店品尝！" }) {
					posts.add(new JSONObject().put("id", String.valueOf(posts.size() + 1)).put("text", text)
							.put("origtext", text).put("timestamp", System.currentTimeMillis() / 1000).put("type", 1)
							.put("name", "pizzahut").put("nick", "品牌官方微博").put("count", 0).put("mcount", 0));
				}
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
		}
	}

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
