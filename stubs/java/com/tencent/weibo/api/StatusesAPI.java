/* Stand-in for the Tencent Weibo SDK v2's StatusesAPI: userTimeline lists the in-memory weibo's posts of
 * the account named, newest first, at most reqnum of them. */
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatusesAPI extends BasicAPI {

	public StatusesAPI(String oauthVersion) {
		super(oauthVersion);
	}

	public String userTimeline(OAuthV2 oAuth, String format, String pageflag, String pagetime, String reqnum,
			String lastid, String name, String fopenid, String type, String contenttype) throws Exception {
		if (!authorised(oAuth)) {
			return REFUSED;
		}
		synchronized (posts) {
			JSONArray info = new JSONArray();
			int total = 0;
			for (int i = posts.size() - 1; i >= 0; i--) {
				if (posts.get(i).getString("name").equals(name) && total++ < Integer.parseInt(reqnum)) {
					info.put(posts.get(i));
				}
			}
			return answer(new JSONObject().put("info", info).put("totalnum", total));
		}
	}
}
