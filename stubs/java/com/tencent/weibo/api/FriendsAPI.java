/* Stand-in for the Tencent Weibo SDK v2's FriendsAPI: add follows a name, check tells for each of the
 * comma-separated names whether it is followed (flag 0 asks about fans instead: this sandbox account has
 * none). */
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

import org.json.JSONObject;

public class FriendsAPI extends BasicAPI {

	public FriendsAPI(String oauthVersion) {
		super(oauthVersion);
	}

	public String check(OAuthV2 oAuth, String format, String names, String fopenids, String flag) throws Exception {
		if (!authorised(oAuth)) {
			return REFUSED;
		}
		JSONObject data = new JSONObject();
		synchronized (posts) {
			for (String name : names.split(",")) {
				data.put(name, !"0".equals(flag) && idols.contains(name));
			}
		}
		return answer(data);
	}

	public String add(OAuthV2 oAuth, String format, String name, String fopenids) throws Exception {
		if (!authorised(oAuth)) {
			return REFUSED;
		}
		synchronized (posts) {
			idols.add(name);
		}
		return answer(null);
	}
}
