/* Stand-in for the Sina Weibo Android SDK v1's AsyncWeiboRunner: runs Weibo.request with the client's
 * token on its own thread and reports to the listener on that thread. */
package com.weibo.net;

import android.content.Context;

import java.io.IOException;

public class AsyncWeiboRunner {
	private final Weibo weibo;

	public AsyncWeiboRunner(Weibo weibo) {
		this.weibo = weibo;
	}

	public void request(final Context context, final String url, final WeiboParameters params,
			final String httpMethod, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					listener.onComplete(weibo.request(context, url, params, httpMethod, weibo.getAccessToken()));
				} catch (WeiboException e) {
					listener.onError(e);
				}
			}
		}.start();
	}

	public interface RequestListener {
		void onComplete(String response);

		void onIOException(IOException e);

		void onError(WeiboException e);
	}
}
