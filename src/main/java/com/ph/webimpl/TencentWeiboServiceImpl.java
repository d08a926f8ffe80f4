/*
 * Connects WeiboService calls to the Tencent Weibo 2.a API classes, each of which takes the
 * OAuthV2 object held by the OAuthV2Proxy singleton. Logging in therefore means storing that
 * object there, and isLogin only checks that it is present. Posting and follow calls pass the raw
 * JSON answer to check, which turns a nonzero ret into an exception, and they rethrow failures as
 * HttpTouchException; getId and isFriends return a fallback value instead. The timeline answer is
 * mapped through TencentWeiboDetails, TencentWeiboInfo and TencentWeiboDetail, and the profile
 * answer through TencentUser and UserData, which localLogin uses to send a third-party login
 * through requestNetData.
 */
package com.ph.webimpl;

import android.app.Activity;

import com.ph.bean.ThirdParamsBean;
import com.ph.common.NetHeaderHelper;
import com.ph.common.TencentWeiBoTokenKeeper;
import com.ph.common.UserHelper;
import com.ph.nethelper.ThirdLoginNetHelper;
import com.ph.web.EntryKey;
import com.ph.web.HttpTouch;
import com.ph.web.WeiboService;
import com.tencent.weibo.api.FriendsAPI;
import com.tencent.weibo.api.StatusesAPI;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.api.UserAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.yek.android.net.ConnectNetHelper;
import com.yek.android.net.DataRequestTask;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class TencentWeiboServiceImpl implements WeiboService {

	private Activity activity;

	/**
	 * Open id stored by getId after its first successful lookup; logout does not reset it.
	 */
	private String id;

	private List<WeiboDetail> details;
	
	protected ConnectNetHelper connectNetHelper = null;
	/**
	 * @param activity
	 *            the activity to set
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Checks only that an OAuthV2 object is stored, not whether the server still accepts its
	 * token.
	 */
	public boolean isLogin() {
		return OAuthV2Proxy.getInstance().getoAuthV2() != null;
	}

	@Override
	public String getType() {
		return "tencent";
	}

	@Override
	public String getId() {
		// Looks up the open id once through the user info call and keeps it. Any failure returns
		// the empty string and leaves id null, so the next call tries again.
		try {
			if (id == null) {
				UserAPI userAPI = new UserAPI("2.a");
				String result = userAPI.info(OAuthV2Proxy.getInstance()
						.getoAuthV2(), "json");
				ObjectMapper objectMapper = new ObjectMapper();
				TencentUser tencentUser = objectMapper.readValue(result,
						TencentUser.class);
				id = tencentUser.getData().getOpenid();
			}
		} catch (Exception exception) {
			return "";
		}
		return id;
	}

	@Override
	public void logout(Activity activity) {
		// Clearing the proxy makes isLogin false for every instance, since all of them share that
		// singleton; TencentWeiBoTokenKeeper.clear removes the kept token.
		OAuthV2Proxy.getInstance().setoAuthV2(null);
		TencentWeiBoTokenKeeper.clear(activity);
	}

	@Override
	public void shareWithImage(String shareContent) throws HttpTouch.HttpTouchException {
		try {
			File file = new File("/data/data/com.gap/share.png");

			TAPI request = new TAPI("2.a");

			// Posts the text with a fixed picture path; check rejects a nonzero ret, and that or
			// any other error is rethrown as HttpTouchException.
			check(request.addPic(OAuthV2Proxy.getInstance()
					.getoAuthV2(), "json",
					shareContent, "", "/data/data/com.ph/share.png"));
		} catch (Exception exception) {
			throw new HttpTouch.HttpTouchException(exception.getMessage(), exception);
		}

	}
	/**
	 * Ignores a null helper. Otherwise it stores the helper and starts a DataRequestTask that
	 * sends the helper's parameters, parser, server URL and model asynchronously.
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
	
	@Override
	public void localLogin(Activity activity) throws HttpTouch.HttpTouchException {
		UserHelper userHelper=UserHelper.getInstance(activity);
		// When UserHelper reports an app user already logged in, the call ends without any
		// request.
		if(userHelper.isLogin()){
			return;
		}
		UserAPI userAPI = null;
		try {
			userAPI = new UserAPI("2.a");
			// Reads the authorised user's profile; its data.nick and data.openid become the
			// third-party user name and key, sent with source TENCENT.
			String result = userAPI.info(OAuthV2Proxy.getInstance()
					.getoAuthV2(), "json");
			ObjectMapper objectMapper = new ObjectMapper();
			TencentUser tencentUser = objectMapper.readValue(result,
					TencentUser.class);
			ThirdParamsBean thirdParamsBean=new ThirdParamsBean();
			thirdParamsBean.setUserName(tencentUser.getData().getNick());
			thirdParamsBean.setKey(tencentUser.getData().getOpenid());
			thirdParamsBean.setSource("TENCENT");
			ConnectNetHelper connectNetHelper=new ThirdLoginNetHelper(NetHeaderHelper.getInstance(), activity, thirdParamsBean, false);
			requestNetData(connectNetHelper);
		} catch (Exception exception) {
			throw new HttpTouch.HttpTouchException(exception.getMessage(), exception);
		} finally {
			// userAPI is null only if its constructor threw; otherwise the connection is shut down
			// whether the login request started or failed.
			if (userAPI != null) {
				userAPI.shutdownConnection();
			}
		}
	}

	@Override
	public boolean isFriends() throws HttpTouch.HttpTouchException {
		try {
			if (!isLogin()) {
				return false;
			}
			FriendsAPI friendsAPI = new FriendsAPI("2.a");
			// Asks whether a fixed account name is followed. A "true" anywhere in the answer text
			// counts as following, and any failure returns false instead of throwing.
			String result = friendsAPI.check(OAuthV2Proxy.getInstance()
					.getoAuthV2(), "json",
					"Gap", null, "2");
			return result.contains("true");
		} catch (Exception exception) {

		}
		return false;
	}

	@Override
	public void follow() throws HttpTouch.HttpTouchException {
		try {
			FriendsAPI friendsAPI = new FriendsAPI("2.a");
			// Follows the same fixed account name; check turns a nonzero ret into an exception.
			check(friendsAPI.add(OAuthV2Proxy.getInstance().getoAuthV2(),
					"json", "Gap", null));
		} catch (Exception exception) {
			throw new HttpTouch.HttpTouchException(exception.getMessage(), exception);
		}
	}

	/**
	 * Jackson target for one timeline entry; getSmallPic and getHighPic append a path suffix to
	 * the first URL in image.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class TencentWeiboDetail implements WeiboDetail {
		private DateFormat simple = new SimpleDateFormat(
				"yyyy-MM-dd");
		private String id;

		private String text;

		private String[] image;

		private String timestamp;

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
		 * @return the image
		 */
		public String[] getImage() {
			return image;
		}

		/**
		 * @param image
		 *            the image to set
		 */
		public void setImage(String[] image) {
			this.image = image;
		}

		/**
		 * @return the timestamp
		 */
		public String getTimestamp() {
			return timestamp;
		}

		/**
		 * @param timestamp
		 *            the timestamp to set
		 */
		public void setTimestamp(String timestamp) {
			this.timestamp = timestamp;
		}

		@Override
		public String getCreated() {
			// timestamp holds seconds, so it is multiplied by 1000 before building the Date; for
			// example, 60 becomes 60000 ms. The day is formatted on each call in the default time
			// zone, and a null or non-numeric timestamp throws NumberFormatException here.
			return simple.format(new Date(Long.valueOf(timestamp) * 1000L));
		}

		@Override
		public String getSmallPic() {
			// Both picture getters use only the first image and return null when the array is
			// missing or empty; this one appends /160 and getHighPic appends /460.
			if(image!=null && image.length > 0){
				return image[0]+"/160";
			}else{
				return null;
			}
		}

		@Override
		public String getHighPic() {
			return image != null && image.length > 0 ? image[0] + "/460" : null;
		}

	}

	
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class TencentWeiboInfo {

		private List<TencentWeiboDetail> info;

		/**
		 * @return the info
		 */
		public List<TencentWeiboDetail> getInfo() {
			return info;
		}

		/**
		 * @param info
		 *            the info to set
		 */
		public void setInfo(List<TencentWeiboDetail> info) {
			this.info = info;
		}

	}

	/**
	 * Root of the timeline answer: data holds a TencentWeiboInfo whose info list carries the
	 * entries.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class TencentWeiboDetails {
		private TencentWeiboInfo data;

		/**
		 * @return the data
		 */
		public TencentWeiboInfo getData() {
			return data;
		}

		/**
		 * @param date
		 *            the data to set
		 */
		public void setData(TencentWeiboInfo date) {
			this.data = date;
		}

	}

	@Override
	public List<WeiboDetail> followDetails() throws HttpTouch.HttpTouchException {
		// Fetches a fixed account's timeline and copies every entry of data.info into a new
		// details list. A missing data or info object raises NullPointerException, which is
		// rethrown like other errors as HttpTouchException.
		try {
			StatusesAPI statusesAPI = new StatusesAPI("2.a");
			String result = statusesAPI.userTimeline(OAuthV2Proxy.getInstance()
					.getoAuthV2(), "json",
					"0", "0", "20", "0", "pizzahut", "", "0", "0");
			details = new ArrayList<WeiboDetail>();
			ObjectMapper objectMapper = new ObjectMapper();

			for (TencentWeiboDetail tencentWeiboDetail : objectMapper
					.readValue(result, TencentWeiboDetails.class).getData()
					.getInfo()) {
				details.add(tencentWeiboDetail);
			}
		} catch (Exception exception) {
			throw new HttpTouch.HttpTouchException(exception.getMessage(), exception);
		}
		return details;
	}

	@Override
	public void share(String content) throws HttpTouch.HttpTouchException {
		// TAPI is built outside the try, so an exception from its constructor reaches the caller
		// unwrapped; the post itself goes through check.
		TAPI request = new TAPI("2.a");
		try {
			check(request.add(OAuthV2Proxy.getInstance().getoAuthV2(),
					"json", content, ""));
		} catch (Exception exception) {
			throw new HttpTouch.HttpTouchException(exception.getMessage(), exception);
		}
	}

	@Override
	public void repost(String id, String content) throws HttpTouch.HttpTouchException {
		TAPI request = new TAPI("2.a");
		try {
			// Reposts the entry with the given id, with content as the repost text.
			check(request.reAdd(OAuthV2Proxy.getInstance().getoAuthV2(),
					"json", content, "", "",
					"", id));
		} catch (Exception exception) {
			throw new HttpTouch.HttpTouchException(exception.getMessage(), exception);
		}
	}

	@Override
	public void comment(String id, String comment) throws HttpTouch.HttpTouchException {
		TAPI request = new TAPI("2.a");
		try {
			// Comments on the entry with the given id; check rejects a nonzero ret.
			check(request.comment(OAuthV2Proxy.getInstance().getoAuthV2(),
					"json", comment, "", "",
					"", id));
		} catch (Exception exception) {
			throw new HttpTouch.HttpTouchException(exception.getMessage(), exception);
		}
	}

	public static class TencentEntryKeyImpl implements EntryKey {

		@Override
		public String getKey() {
			return "YOUR_TENCENT_APP_KEY";
		}

		@Override
		public String getSecret() {
			return "YOUR_TENCENT_APP_SECRET";
		}

	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class UserData {

		private String nick;

		private String email;

		private String openid;

		/**
		 * @return the nick
		 */
		public String getNick() {
			return nick;
		}

		/**
		 * @param nick
		 *            the nick to set
		 */
		public void setNick(String nick) {
			this.nick = nick;
		}

		/**
		 * @return the email
		 */
		public String getEmail() {
			return email;
		}

		/**
		 * @param email
		 *            the email to set
		 */
		public void setEmail(String email) {
			// A JSON null email is stored as the empty string, so once this setter has run,
			// getEmail returns a non-null value.
			if (email == null) {
				this.email = "";
			} else {
				this.email = email;
			}
		}

		/**
		 * @return the openid
		 */
		public String getOpenid() {
			return openid;
		}

		/**
		 * @param openid
		 *            the openid to set
		 */
		public void setOpenid(String openid) {
			this.openid = openid;
		}

	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class TencentUser {

		private UserData data;

		/**
		 * @return the data
		 */
		public UserData getData() {
			return data;
		}

		/**
		 * @param data
		 *            the data to set
		 */
		public void setData(UserData data) {
			this.data = data;
		}

	}

	public static class Follow {

	}

	/**
	 * Process-wide holder of the current OAuthV2 object, created on the first getInstance call; a
	 * null value means logged out for every method above.
	 */
	public static class OAuthV2Proxy {
		private static OAuthV2Proxy proxy;

		private OAuthV2 oAuthV2;

		public static OAuthV2Proxy getInstance() {
			if (proxy == null) {
				proxy = new OAuthV2Proxy();
			}
			return proxy;
		}

		private OAuthV2Proxy() {
		}

		/**
		 * @return the oAuthV2
		 */
		public OAuthV2 getoAuthV2() {
			return oAuthV2;
		}

		/**
		 * @param oAuthV2
		 *            the oAuthV2 to set
		 */
		public void setoAuthV2(OAuthV2 oAuthV2) {
			this.oAuthV2 = oAuthV2;
		}

	}
	@Override
	public void shareWithImage(String shareContent,String imgPath)
			throws HttpTouch.HttpTouchException {
		try {
			File file = new File(imgPath);

			TAPI request = new TAPI("2.a");

			check(request.addPic(OAuthV2Proxy.getInstance()
					.getoAuthV2(), "json",
					shareContent, "",imgPath));
		} catch (Exception exception) {
			throw new HttpTouch.HttpTouchException(exception.getMessage(), exception);
		}
	}
	
	@Override
	public void shareWithLocalImage(String shareContent,String imgPath) throws HttpTouch.HttpTouchException {
		
	}

	/** An answer whose ret is not 0, such as an expired token's, is a failure. */
	private static void check(String result) throws Exception {
		// A missing ret key makes getInt throw JSONException, and a missing msg gives an empty
		// message. Callers catch either and rethrow it as a new HttpTouchException with the same
		// message.
		JSONObject answer = new JSONObject(result);
		if (answer.getInt("ret") != 0) {
			throw new HttpTouch.HttpTouchException(answer.optString("msg"), null);
		}
	}

}
