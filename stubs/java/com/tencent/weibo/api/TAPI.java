/* Stand-in for the Tencent Weibo SDK v2's TAPI (posting): add, addPic, reAdd (repost) and comment each
 * add a post to the in-memory weibo of BasicAPI; a repost or comment carries its source post under
 * "source" and raises that post's count (reposts) or mcount (comments). */
package com.tencent.weibo.api;

import android.net.Uri;

import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TAPI extends BasicAPI {

	public TAPI(String oauthVersion) {
		super(oauthVersion);
	}

	/**
	 * The format, clientip, jing and wei arguments of these methods are ignored, so the answer is
	 * always JSON; the SDK sends them to the open platform, which answers in the format asked for.
	 */
	public String add(OAuthV2 oAuth, String format, String content, String clientip) throws Exception {
		return post(oAuth, content, null, null, 1);
	}

	public String addPic(OAuthV2 oAuth, String format, String content, String clientip, String picpath)
			throws Exception {
		File pic = new File(picpath);
		if (!pic.isFile()) {
			throw new FileNotFoundException(picpath);
		}
		return post(oAuth, content, Uri.fromFile(pic).toString(), null, 1);
	}

	public String reAdd(OAuthV2 oAuth, String format, String content, String clientip, String jing, String wei,
			String reid) throws Exception {
		return post(oAuth, content, null, reid, 2);
	}

	public String comment(OAuthV2 oAuth, String format, String content, String clientip, String jing,
			String wei, String reid) throws Exception {
		return post(oAuth, content, null, reid, 7);
	}

	private String post(OAuthV2 oAuth, String content, String pic, String reid, int type) throws JSONException {
		if (!authorised(oAuth)) {
			return REFUSED;
		}
		synchronized (posts) {
			JSONObject source = null;
			for (JSONObject p : posts) {
				if (p.getString("id").equals(reid)) {
					source = p;
				}
			}
			if (reid != null && source == null) {
				return "{\"ret\":4,\"errcode\":10,\"msg\":\"source post not found\",\"data\":null}";
			}
			long time = System.currentTimeMillis() / 1000;
			String id = String.valueOf(posts.size() + 1);
			JSONObject post = new JSONObject().put("id", id).put("text", content).put("origtext", content)
					.put("timestamp", time).put("type", type).put("name", nick()).put("nick", nick())
					.put("openid", oAuth.getOpenid()).put("count", 0).put("mcount", 0);
			if (pic != null) {
				post.put("image", new JSONArray().put(pic));
			}
			if (source != null) {
				String count = type == 2 ? "count" : "mcount";
				source.put(count, source.getInt(count) + 1);
				post.put("source", source);
			}
			posts.add(post);
			return answer(new JSONObject().put("id", id).put("time", time));
		}
	}
}
