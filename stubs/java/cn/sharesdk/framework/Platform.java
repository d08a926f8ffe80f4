/* Stand-in for ShareSDK's Platform (cn.sharesdk.framework): one social platform. With no client app and no
 * network, authorising grants the sandbox account (system property ph.sns.user, default "snsuser") at once
 * and fills the PlatformDb. share keeps the post (the ShareParams given, plus id and user) in this
 * platform's in-memory timeline, which getTimeLine reads back newest first; a share naming a picture file
 * that does not exist fails. Results go to the PlatformActionListener at once, on the calling thread, with
 * ShareSDK's action codes. */
package cn.sharesdk.framework;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Platform {
	public static final int ACTION_TIMELINE = 7;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private final List<HashMap<String, Object>> timeline = new ArrayList<HashMap<String, Object>>();
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** there is no client app to hand authorisation to, so SSO on or off authorises alike */
	public void SSOSetting(boolean disabled) {
	}

	public boolean isValid() {
		return db.token != null;
	}

	public void removeAccount() {
		db.token = null;
		db.userId = null;
		db.userName = null;
	}

	/** the sandbox knows only its own account, so this always describes it */
	public void showUser(String account) {
		authorize();
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", db.userId);
		res.put("nickname", db.userName);
		if (listener != null) {
			listener.onComplete(this, ACTION_USER_INFOR, res);
		}
	}

	public void share(ShareParams params) {
		String image = (String) params.values.get("imagePath");
		if (image != null && !new File(image).isFile()) {
			if (listener != null) {
				listener.onError(this, ACTION_SHARE, new FileNotFoundException(image));
			}
			return;
		}
		authorize();
		HashMap<String, Object> post = new HashMap<String, Object>(params.values);
		synchronized (timeline) {
			post.put("id", name + "-" + (timeline.size() + 1));
			post.put("user", db.userName);
			timeline.add(post);
		}
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, post);
		}
	}

	/** reports up to count posts of the given page (from 1) under "statuses", newest first */
	public void getTimeLine(String account, int count, int page) {
		ArrayList<HashMap<String, Object>> statuses = new ArrayList<HashMap<String, Object>>();
		synchronized (timeline) {
			for (int i = timeline.size() - 1 - (page - 1) * count; i >= 0 && statuses.size() < count; i--) {
				statuses.add(timeline.get(i));
			}
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("statuses", statuses);
		if (listener != null) {
			listener.onComplete(this, ACTION_TIMELINE, res);
		}
	}

	private void authorize() {
		if (!isValid()) {
			db.userName = System.getProperty("ph.sns.user", "snsuser");
			db.userId = String.valueOf((name + db.userName).hashCode() & 0x7fffffff);
			db.token = "tok-" + db.userId + "-" + System.currentTimeMillis();
		}
	}

	/** what to share; the setters the app uses, kept by ShareSDK's key names */
	public static class ShareParams {
		final HashMap<String, Object> values = new HashMap<String, Object>();

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			values.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			values.put("text", text);
		}

		public void setImageUrl(String imageUrl) {
			values.put("imageUrl", imageUrl);
		}

		public void setImagePath(String imagePath) {
			values.put("imagePath", imagePath);
		}

		public void setUrl(String url) {
			values.put("url", url);
		}

		public void setSite(String site) {
			values.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			values.put("siteUrl", siteUrl);
		}
	}
}
