/* Stand-in for the Sina Weibo Android SDK v1's WeiboParameters: the request's parameters by name. */
package com.weibo.net;

import java.util.HashMap;

public class WeiboParameters {
	private final HashMap<String, String> values = new HashMap<String, String>();

	public void add(String key, String value) {
		values.put(key, value);
	}

	String getValue(String key) {
		return values.get(key);
	}
}
