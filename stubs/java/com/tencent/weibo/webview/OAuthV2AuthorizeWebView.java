/* Stand-in for the Tencent Weibo SDK v2's OAuthV2AuthorizeWebView, the authorisation page. With no page
 * to show, the sandbox account (system property ph.sns.user, default "snsuser") grants access at once: the
 * OAuthV2 handed in under "oauth" comes back under the same key with a new authorisation code, access
 * token, lifetime, openid and openkey, with result code 2 (the SDK's "authorised"). */
package com.tencent.weibo.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.weibo.oauthv2.OAuthV2;

public class OAuthV2AuthorizeWebView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OAuthV2 oAuth = (OAuthV2) getIntent().getSerializableExtra("oauth");
		String openid = Integer.toHexString(System.getProperty("ph.sns.user", "snsuser").hashCode()).toUpperCase();
		long now = System.currentTimeMillis();
		oAuth.setAuthorizeCode(Long.toHexString(now));
		oAuth.setAccessToken("tok-" + openid + "-" + now);
		oAuth.setExpiresIn("604800");
		oAuth.setOpenid(openid);
		oAuth.setOpenkey(Long.toHexString(now ^ openid.hashCode()));
		setResult(2, new Intent().putExtra("oauth", oAuth));
		finish();
	}
}
