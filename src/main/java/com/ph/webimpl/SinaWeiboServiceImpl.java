/*
 * Connects the app's WeiboService calls to the Sina Weibo REST API through the Weibo singleton,
 * and every request sends that singleton's access token. Most calls run synchronously on the
 * caller's thread and rethrow any failure as HttpTouchException. The two image uploads instead go
 * through AsyncWeiboRunner and report only by toast or console output. The Activity must be set
 * before any request, because every request, toast and login task uses it. The user's uid is
 * fetched by getSinaUID and kept in sinaId until logout, and localLogin chains that lookup, a
 * profile fetch and a third-party login sent through requestNetData.
 */
package com.ph.webimpl;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.ph.bean.ThirdParamsBean;
import com.ph.common.AccessTokenKeeper;
import com.ph.common.NetHeaderHelper;
import com.ph.nethelper.ThirdLoginNetHelper;
import com.ph.web.EntryKey;
import com.ph.web.HttpTouch;
import com.ph.web.WeiboService;
import com.weibo.net.AsyncWeiboRunner;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;
import com.yek.android.net.ConnectNetHelper;
import com.yek.android.net.DataRequestTask;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class SinaWeiboServiceImpl implements WeiboService {

	private Activity activity;

	/**
	 * Uid stored by getSinaUID; it survives failed lookups and is reset to null only by logout.
	 */
	private String sinaId;

	/**
	 * Replaced by a new list on each followDetails call, once the timeline request has returned.
	 */
	private List<WeiboDetail> details;
	protected ConnectNetHelper connectNetHelper = null;
	/**
	 * @param activity
	 *            the activity to set
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public String getType() {
		return "sina";
	}

	/**
	 * Delegates to getSinaUID, which catches its own failures, so the result is the last stored
	 * sinaId and is null when no lookup has succeeded since construction or logout; the empty
	 * string comes back only if HttpTouchException escapes.
	 */
	public String getId() {
		String id = "";
		try {
			id = getSinaUID();
		} catch (HttpTouch.HttpTouchException e) {
		}
		return id;
	}

	public static class SinaEntryKeyImpl implements EntryKey {

		@Override
		public String getKey() {
			return "YOUR_SINA_APP_KEY";
		}

		@Override
		public String getSecret() {
			return "YOUR_SINA_APP_SECRET";
		}

	}

	/**
	 * Login state is whatever the Weibo singleton's session check reports, so it also reflects
	 * tokens set on that singleton elsewhere.
	 */
	public boolean isLogin() {
		return Weibo.getInstance().isSessionValid();
	}

	@Override
	public void logout(Activity activity) {
		// Clears the stored uid, the in-memory token and the token held by AccessTokenKeeper, so a
		// later getId has to fetch the uid again.
		sinaId = null;
		Weibo.getInstance().setAccessToken(null);
		AccessTokenKeeper.clear(activity);
	}

	@Override
	public void shareWithImage(String shareContent) throws HttpTouch.HttpTouchException {
		// Uploads the status with a fixed local picture path to statuses/upload.json. The request
		// runs asynchronously, so this method returns before the result and never throws; it
		// reports the outcome only through a toast.
		try {
			WeiboParameters bundle = new WeiboParameters();
			bundle.add("access_token", Weibo.getInstance().getAccessToken()
					.getToken());
			bundle.add("pic", "/data/data/com.ph/share.png");
			bundle.add("status", shareContent);
			String url = Weibo.SERVER + "statuses/upload.json";
			AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(
					Weibo.getInstance());
			weiboRunner.request(activity, url, bundle, "POST",
					new AsyncWeiboRunner.RequestListener() {
						@Override
						public void onIOException(IOException e) {
							Toast.makeText(activity, "分享失败！", 500).show();
						}

						@Override
						public void onError(WeiboException e) {
							Toast.makeText(activity, "分享失败！", 500).show();
						}

						@Override
						public void onComplete(String response) {
							Toast.makeText(activity, "分享成功！", 500).show();
						}
					});

		} catch (Exception exception) {
			// Failures while building or starting the request, such as an exception while reading
			// the token, end here with the same failure toast.
			Toast.makeText(activity, "分享失败！", 500).show();
		}
	}
	
	@Override
	public void shareWithLocalImage(String shareContent,String imgPath) throws HttpTouch.HttpTouchException {

	}
	
	@Override
	public void shareWithImage(String shareContent,String imgPath) throws HttpTouch.HttpTouchException {
		// Same upload as the one-argument version but with the caller's picture path. Failures are
		// only printed to standard output and success gives no feedback, so callers do not learn
		// the outcome.
		try {
			WeiboParameters bundle = new WeiboParameters();
			bundle.add("access_token", Weibo.getInstance().getAccessToken()
					.getToken());
			bundle.add("pic", imgPath);
			bundle.add("status", shareContent);
			String url = Weibo.SERVER + "statuses/upload.json";
			AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(
					Weibo.getInstance());
			weiboRunner.request(activity, url, bundle, "POST",
					new AsyncWeiboRunner.RequestListener() {
						@Override
						public void onIOException(IOException e) {
							System.out.println("IOException :"+e.toString());
						}

						@Override
						public void onError(WeiboException e) {
							System.out.println("WeiboException :"+e.toString());
						}

						@Override
						public void onComplete(String response) {
						}
					});

		} catch (Exception exception) {
		}
	}
	/**
	 * Does nothing for a null helper. Otherwise it stores the helper and starts a DataRequestTask
	 * bound to the activity, passing the helper's parameters, parser, server URL and model, so the
	 * response is handled asynchronously by that task and helper.
	 */
	public void requestNetData(ConnectNetHelper connectNetHelper) {
		if (connectNetHelper == null) {
			return;
		}
		this.connectNetHelper = connectNetHelper;
		DataRequestTask mRequestTask = new DataRequestTask(activity,
				connectNetHelper);
		mRequestTask.execute(Integer.valueOf(4),
				this.connectNetHelper.initParameter(),
				this.connectNetHelper.initParser(),
				this.connectNetHelper.initServerUrl(),
				this.connectNetHelper.getModel());
	}
	/**
	 * getSinaUser throws before any login request is built if the uid or name lookup fails. Only
	 * after both succeed are the two values sent, with source SINA, as a third-party login through
	 * requestNetData.
	 */
	public void localLogin(Activity activity) throws HttpTouch.HttpTouchException {
		SinaWeiboServiceImpl.SinaUser sinaUser = getSinaUser();
		ThirdParamsBean thirdParamsBean=new ThirdParamsBean();
		thirdParamsBean.setUserName(sinaUser.getName());
		thirdParamsBean.setKey(sinaUser.getUid());
		thirdParamsBean.setSource("SINA");
		ConnectNetHelper connectNetHelper=new ThirdLoginNetHelper(NetHeaderHelper.getInstance(), activity, thirdParamsBean, false);
		requestNetData(connectNetHelper);
	
	}
	@Override
	public void follow() throws HttpTouch.HttpTouchException {
		// Follows a fixed account by uid; request or token errors are rethrown as
		// HttpTouchException.
		String url = Weibo.SERVER + "friendships/create.json";
		try {
			WeiboParameters params = new WeiboParameters();
			params.add("access_token", Weibo.getInstance().getAccessToken()
					.getToken());
			params.add("uid", "1898229275");
			Weibo.getInstance().request(activity, url, params, "POST",
					Weibo.getInstance().getAccessToken());
		} catch (Exception exception) {
			throw new HttpTouch.HttpTouchException(exception.getMessage(), exception);
		}
	}

	@Override
	public boolean isFriends() throws HttpTouch.HttpTouchException {
		String url = Weibo.SERVER + "friendships/show.json";
		try {
			// Without a valid session the method returns false and makes no server call.
			if (!isLogin()) {
				return false;
			}
			WeiboParameters params = new WeiboParameters();
			params.add("access_token", Weibo.getInstance().getAccessToken()
					.getToken());
			// source_id comes from getSinaUID, which yields the previously stored uid, possibly
			// null, when its own lookup fails.
			params.add("source_id", getSinaUID());
			params.add("target_id", "1898229275");
			String result = Weibo.getInstance().request(activity, url, params,
					"GET", Weibo.getInstance().getAccessToken());
			// Reads source.following from the friendships/show answer; a missing key throws
			// JSONException, which lands in the catch below.
			return new JSONObject(result).getJSONObject("source").getBoolean("following");
		} catch (Exception exception) {
			// on failure, try to follow and treat as a friend
			follow();
			return true;
		}
	}

	/**
	 * Jackson target for one status in the user timeline. Unknown keys are skipped, and the
	 * underscore setter names map the JSON keys created_at, thumbnail_pic and original_pic onto
	 * these fields.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class SinaWeiboDetail implements WeiboDetail {

		/**
		 * Each instance owns its two formatters, so no SimpleDateFormat is shared between objects.
		 * iso reads the trimmed created_at text using English month names, and simple writes it
		 * back as yyyy-MM-dd.
		 */
		private DateFormat iso = new SimpleDateFormat(
				"MMM dd HH:mm:ss yyyy", Locale.ENGLISH);
		private DateFormat simple = new SimpleDateFormat(
				"yyyy-MM-dd");
		
		private String id;

		private String created_at;

		private String text;

		private String thumbnail_pic;

		private String original_pic;

		@Override
		public String getId() {
			return id;
		}

		/**
		 * @param id
		 *            the id to set
		 */
		public void setId(String id) {
			this.id = id;
		}

		/**
		 * @return the created_at
		 */
		public String getCreated_at() {
			return created_at;
		}

		/**
		 * @param created_at
		 *            the created_at to set
		 */
		public void setCreated_at(String created_at) {
			try {
				// For input shaped like 'Www Mmm dd HH:mm:ss +0800 yyyy', removing ' +0800' and
				// then the first four characters leaves 'Mmm dd HH:mm:ss yyyy', which iso parses
				// and simple turns into a yyyy-MM-dd day. Any other offset stays in the text and
				// fails to parse. A ParseException is logged and leaves the field unchanged, while
				// a null argument throws NullPointerException, which is not caught here.
				this.created_at = simple.format(iso.parse(created_at.replaceAll(" \\+0800", "").substring(4)));
			} catch (ParseException e) {
				Log.d("com.sidways", e.toString());
			}
		}

		/**
		 * @return the text
		 */
		public String getText() {
			return text;
		}

		/**
		 * @param text
		 *            the text to set
		 */
		public void setText(String text) {
			this.text = text;
		}

		/**
		 * @return the thumbnail_pic
		 */
		public String getThumbnail_pic() {
			return thumbnail_pic;
		}

		/**
		 * @param thumbnail_pic
		 *            the thumbnail_pic to set
		 */
		public void setThumbnail_pic(String thumbnail_pic) {
			this.thumbnail_pic = thumbnail_pic;
		}

		/**
		 * @return the original_pic
		 */
		public String getOriginal_pic() {
			return original_pic;
		}

		/**
		 * @param original_pic
		 *            the original_pic to set
		 */
		public void setOriginal_pic(String original_pic) {
			this.original_pic = original_pic;
		}

		/**
		 * Returns the already reformatted day, the same value as getCreated_at.
		 */
		@Override
		public String getCreated() {
			return created_at;
		}

		@Override
		public String getSmallPic() {
			return this.getThumbnail_pic();
		}

		@Override
		public String getHighPic() {
			return this.getOriginal_pic();
		}

	}

	/**
	 * Wrapper matching the top-level statuses array of the timeline answer.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class SinaWeiboDetails {

		private List<SinaWeiboDetail> statuses;

		/**
		 * @return the statuses
		 */
		public List<SinaWeiboDetail> getStatuses() {
			return statuses;
		}

		/**
		 * @param statuses
		 *            the statuses to set
		 */
		public void setStatuses(List<SinaWeiboDetail> statuses) {
			this.statuses = statuses;
		}

	}

	@Override
	public List<WeiboDetail> followDetails() throws HttpTouch.HttpTouchException {
		// Reads a fixed account's timeline, maps it through SinaWeiboDetails and copies each
		// status into a new details list, which is returned. A missing statuses array causes a
		// NullPointerException in the loop, which is rethrown like any other failure as
		// HttpTouchException.
		String url = Weibo.SERVER + "statuses/user_timeline.json";
		try {
			WeiboParameters params = new WeiboParameters();
			params.add("access_token", Weibo.getInstance().getAccessToken()
					.getToken());
			params.add("uid", "1898229275");
			String result = Weibo.getInstance().request(activity, url, params,
					"GET", Weibo.getInstance().getAccessToken());

			details = new ArrayList<WeiboDetail>();
			ObjectMapper objectMapper = new ObjectMapper();
			SinaWeiboDetails sinaWeiboDetails = objectMapper.readValue(result,
					SinaWeiboDetails.class);
			for (WeiboDetail weiboDetail : sinaWeiboDetails.getStatuses()) {
				details.add(weiboDetail);
			}

		} catch (Exception exception) {
			throw new HttpTouch.HttpTouchException(exception.getMessage(), exception);
		}
		return details;
	}

	@Override
	public void share(String content) throws HttpTouch.HttpTouchException {
		// Posts a text-only status; errors are rethrown as HttpTouchException.
		String url = Weibo.SERVER + "statuses/update.json";
		try {
			WeiboParameters params = new WeiboParameters();
			params.add("access_token", Weibo.getInstance().getAccessToken()
					.getToken());
			params.add("status", content);
			Weibo.getInstance().request(activity, url, params, "POST",
					Weibo.getInstance().getAccessToken());
		} catch (Exception exception) {
			throw new HttpTouch.HttpTouchException(exception.getMessage(), exception);
		}
	}

	@Override
	public void repost(String id, String content) throws HttpTouch.HttpTouchException {
		// Reposts the status with the given id, with content as the repost text.
		String url = Weibo.SERVER + "statuses/repost.json";
		try {
			WeiboParameters params = new WeiboParameters();
			params.add("access_token", Weibo.getInstance().getAccessToken()
					.getToken());
			params.add("id", id);
			params.add("status", content);
			Weibo.getInstance().request(activity, url, params, "POST",
					Weibo.getInstance().getAccessToken());
		} catch (Exception exception) {
			throw new HttpTouch.HttpTouchException(exception.getMessage(), exception);
		}
	}

	@Override
	public void comment(String id, String comment) throws HttpTouch.HttpTouchException {
		// Adds comment to the status with the given id.
		String url = Weibo.SERVER + "comments/create.json";
		try {
			WeiboParameters params = new WeiboParameters();
			params.add("access_token", Weibo.getInstance().getAccessToken()
					.getToken());
			params.add("id", id);
			params.add("comment", comment);
			Weibo.getInstance().request(activity, url, params, "POST",
					Weibo.getInstance().getAccessToken());
		} catch (Exception exception) {
			throw new HttpTouch.HttpTouchException(exception.getMessage(), exception);
		}
	}

	/**
	 * Asks account/get_uid.json for the token owner's uid, maps the answer through SinaUser and
	 * stores the uid in sinaId.
	 */
	private String getSinaUID() throws HttpTouch.HttpTouchException {
		try {
			String url = Weibo.SERVER + "account/get_uid.json";

			WeiboParameters params = new WeiboParameters();
			params.add("access_token", Weibo.getInstance().getAccessToken()
					.getToken());

			String result = Weibo.getInstance().request(activity, url, params,
					"GET", Weibo.getInstance().getAccessToken());
			Log.e("resultUID", result);
			ObjectMapper objectMapper = new ObjectMapper();
			SinaUser sinaUser = objectMapper.readValue(result, SinaUser.class);
			sinaId = sinaUser.getUid();
		} catch (Exception exception) {
			// Every exception ends here with only its stack trace logged, so the method never
			// throws despite its signature.
			StackTraceElement elements[] = exception.getStackTrace();
			for (int i = 0; i < elements.length; i++) {
				Log.e("Exception", elements[i].toString());
			}
		}
		// Returns the new uid on success; otherwise it returns whatever was stored before,
		// possibly null.
		return sinaId;
	}

	/**
	 * Combines the uid from getSinaUID with the name field of users/show.json into a new SinaUser;
	 * any failure, including a missing name key, becomes HttpTouchException.
	 */
	private SinaUser getSinaUser() throws HttpTouch.HttpTouchException {
		try {
			String id = getSinaUID();
			String url = Weibo.SERVER + "users/show.json";
			WeiboParameters params = new WeiboParameters();
			params.add("uid", id);
			String result = Weibo.getInstance().request(activity, url, params,
					"GET", Weibo.getInstance().getAccessToken());

			SinaUser user = new SinaUser();
			JSONObject jsonObject = new JSONObject(result);
			user.setName(jsonObject.getString("name"));
			user.setUid(id);
			return user;
		} catch (Exception exception) {
			throw new HttpTouch.HttpTouchException(exception.getMessage(), exception);
		}
	}

	/**
	 * Filled by Jackson from the get_uid answer, where only uid is read, and built by hand in
	 * getSinaUser with name and uid.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class SinaUser {

		private String id;

		private String name;

		private String uid;

		/**
		 * @return the uid
		 */
		public String getUid() {
			return uid;
		}

		/**
		 * @param uid
		 *            the uid to set
		 */
		public void setUid(String uid) {
			this.uid = uid;
		}

		/**
		 * @return the id
		 */
		public String getId() {
			return id;
		}

		/**
		 * @param id
		 *            the id to set
		 */
		public void setId(String id) {
			this.id = id;
		}

		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}

		/**
		 * @param name
		 *            the name to set
		 */
		public void setName(String name) {
			this.name = name;
		}

	}
}
