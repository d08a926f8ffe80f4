/* Stand-in for the Sina Weibo Android SDK v1's Weibo (com.weibo.net): the one shared client. With no web
 * page and no network, authorize grants a token at once for the sandbox account (system property
 * ph.sns.user, default "snsuser"), and request answers the REST calls the app makes from an in-memory weibo:
 * the statuses posted, reposted and commented through it belong to that account, and the timeline returns
 * the statuses of the account asked for (uid, or without one the signed-in account), newest first. The
 * brand account the app follows (uid 1898229275) holds a few posts; reset() (called by the stand-in server's
 * reset) brings the weibo back to just those, with no follows.
 * A call without a token it handed out, or without a required parameter, throws WeiboException as the
 * SDK does for an error answer. */
package com.weibo.net;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Weibo {
	public static final String SERVER = "https://api.weibo.com/2/";

	private static Weibo instance;
	private static final List<JSONObject> statuses = new ArrayList<JSONObject>();
	private static final Set<String> following = new HashSet<String>();
	private static long nextId = 1;

	static {
		reset();
	}

	private AccessToken accessToken;
	private String appKey;
	private String redirectUrl;

	public static void reset() {
		synchronized (statuses) {
			statuses.clear();
			following.clear();
			nextId = 1;
			try {
				JSONObject brand = new JSONObject().put("id", 1898229275L).put("idstr", "1898229275")
						.put("name", "品牌官方微博").put("screen_name", "品牌官方微博");
				for (String text : new String[] { "欢迎关注我们的官方微博！", "周末和家人一起来吃比萨吧。", "新品上市，欢迎到店品尝！" }) {
					post(text, null, null).put("user", brand);
				}
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static synchronized Weibo getInstance() {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}

	/**
	 * The consumerSecret argument is ignored in this stub, which keeps only the key, unlike the
	 * SDK, which stores the secret as well.
	 */
	public void setupConsumerConfig(String consumerKey, String consumerSecret) {
		appKey = consumerKey;
	}

	public void setRedirectUrl(String url) {
		redirectUrl = url;
	}

	public void setAccessToken(AccessToken token) {
		accessToken = token;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	public boolean isSessionValid() {
		return accessToken != null && accessToken.getToken() != null && accessToken.getToken().length() > 0
				&& (accessToken.getExpiresIn() == 0 || System.currentTimeMillis() < accessToken.getExpiresIn());
	}

	public void authorize(Activity activity, WeiboDialogListener listener) {
		if (appKey == null || redirectUrl == null) {
			listener.onWeiboException(new WeiboException("21323:consumer key or redirect uri not set"));
			return;
		}
		Bundle values = new Bundle();
		values.putString("access_token", "tok-" + uid() + "-" + System.currentTimeMillis());
		values.putString("expires_in", "2592000");
		values.putString("uid", uid());
		listener.onComplete(values);
	}

	/**
	 * The context and httpMethod arguments are ignored in this stub, which looks only at the path
	 * after SERVER, while the SDK sends the call over HTTP with the method given.
	 */
	public String request(Context context, String url, WeiboParameters params, String httpMethod,
			AccessToken token) throws WeiboException {
		String t = token != null ? token.getToken() : params.getValue("access_token");
		if (t == null || !t.startsWith("tok-" + uid() + "-")) {
			throw new WeiboException("21332:invalid_access_token");
		}
		String api = url.substring(SERVER.length());
		try {
			synchronized (statuses) {
				if (api.equals("account/get_uid.json")) {
					return new JSONObject().put("uid", Long.parseLong(uid())).toString();
				} else if (api.equals("users/show.json")) {
					if (!uid().equals(need(params, "uid"))) {
						throw new WeiboException("20003:User does not exists!");
					}
					return user().toString();
				} else if (api.equals("statuses/update.json")) {
					return post(need(params, "status"), null, null).toString();
				} else if (api.equals("statuses/upload.json")) {
					File pic = new File(need(params, "pic"));
					if (!pic.isFile()) {
						throw new WeiboException("20006:image not found: " + pic);
					}
					return post(need(params, "status"), Uri.fromFile(pic).toString(), null).toString();
				} else if (api.equals("statuses/repost.json")) {
					JSONObject status = find(need(params, "id"));
					status.put("reposts_count", status.getInt("reposts_count") + 1);
					String text = params.getValue("status");
					return post(text == null ? "转发微博" : text, null, status).toString();
				} else if (api.equals("comments/create.json")) {
					JSONObject status = find(need(params, "id"));
					JSONObject comment = new JSONObject().put("id", nextId++).put("created_at", now())
							.put("text", need(params, "comment")).put("user", user())
							.put("status", new JSONObject().put("id", status.get("id")));
					status.getJSONArray("comments").put(comment);
					status.put("comments_count", status.getJSONArray("comments").length());
					return comment.toString();
				} else if (api.equals("friendships/create.json")) {
					following.add(need(params, "uid"));
					return new JSONObject().put("id", params.getValue("uid")).put("following", true).toString();
				} else if (api.equals("friendships/show.json")) {
					String source = need(params, "source_id");
					String target = need(params, "target_id");
					boolean follows = source.equals(uid()) && following.contains(target);
					return new JSONObject().put("source", new JSONObject().put("id", source).put("following", follows))
							.put("target", new JSONObject().put("id", target).put("followed_by", follows)).toString();
				} else if (api.equals("statuses/user_timeline.json")) {
					JSONArray list = new JSONArray();
					String owner = params.getValue("uid") == null ? uid() : params.getValue("uid");
					for (int i = statuses.size() - 1; i >= 0; i--) {
						if (statuses.get(i).getJSONObject("user").getString("idstr").equals(owner)) {
							list.put(statuses.get(i));
						}
					}
					return new JSONObject().put("statuses", list).put("total_number", list.length()).toString();
				}
			}
		} catch (JSONException e) {
			throw new WeiboException(e.getMessage());
		}
		// Any path this stub does not know gives error 10014, whereas the SDK would pass any URL
		// on to the server and return its answer.
		throw new WeiboException("10014:api not found: " + api);
	}

	private static String need(WeiboParameters params, String key) throws WeiboException {
		String value = params.getValue(key);
		if (value == null) {
			throw new WeiboException("10016:miss required parameter (" + key + ")");
		}
		return value;
	}

	private static JSONObject find(String id) throws WeiboException, JSONException {
		for (JSONObject status : statuses) {
			if (status.getString("id").equals(id)) {
				return status;
			}
		}
		throw new WeiboException("20101:target weibo does not exist");
	}

	private static JSONObject post(String text, String pic, JSONObject retweeted) throws JSONException {
		JSONObject status = new JSONObject().put("id", nextId).put("idstr", String.valueOf(nextId++))
				.put("created_at", now()).put("text", text).put("user", user()).put("reposts_count", 0)
				.put("comments_count", 0).put("comments", new JSONArray());
		if (pic != null) {
			status.put("thumbnail_pic", pic).put("original_pic", pic);
		}
		if (retweeted != null) {
			status.put("retweeted_status", retweeted);
		}
		statuses.add(status);
		return status;
	}

	private static String now() {
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
		format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		return format.format(new Date());
	}

	private static JSONObject user() throws JSONException {
		return new JSONObject().put("id", Long.parseLong(uid())).put("idstr", uid()).put("name", name())
				.put("screen_name", name());
	}

	private static String name() {
		return System.getProperty("ph.sns.user", "snsuser");
	}

	private static String uid() {
		return String.valueOf(name().hashCode() & 0x7fffffff);
	}
}
