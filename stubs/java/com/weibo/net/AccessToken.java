/* Stand-in for the Sina Weibo Android SDK v1's AccessToken: the token string and the time it runs out
 * (ms since the epoch, 0 = unknown). */
package com.weibo.net;

public class AccessToken {
	private String token;
	private long expiresIn;

	public AccessToken(String token, String secret) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(long expiresIn) {
		this.expiresIn = expiresIn;
	}

	/** expiresIn: seconds from now, as the authorisation hands it back */
	public void setExpiresIn(String expiresIn) {
		if (expiresIn != null && !expiresIn.equals("0")) {
			setExpiresIn(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
		}
	}
}
