/* Stand-in for the Tencent Weibo SDK v2's UserAPI: info describes the authorised account (name and nick
 * from system property ph.sns.user, default "snsuser"; openid from the token). */
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

import org.json.JSONObject;

public class UserAPI extends BasicAPI {

	public UserAPI(String oauthVersion) {
		super(oauthVersion);
	}

	public String info(OAuthV2 oAuth, String format) throws Exception {
		if (!authorised(oAuth)) {
			return REFUSED;
		}
		return answer(new JSONObject().put("name", nick()).put("nick", nick()).put("openid", oAuth.getOpenid())
				.put("email", ""));
	}
}
