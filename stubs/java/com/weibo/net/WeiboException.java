/* Stand-in for the Sina Weibo Android SDK v1's WeiboException: an error answer, "code:message". */
package com.weibo.net;

public class WeiboException extends Exception {
	public WeiboException(String message) {
		super(message);
	}
}
