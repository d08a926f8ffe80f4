/* Stand-in for ShareSDK's PlatformDb: the authorised account of one platform (none until authorised). */
package cn.sharesdk.framework;

public class PlatformDb {
	String token;
	String userId;
	String userName;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
}
