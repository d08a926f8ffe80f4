/* Stand-in for the yek framework's SDCardHelper: whether external storage is mounted. */
package com.yek.android.tools;

public class SDCardHelper {
	private static final SDCardHelper INSTANCE = new SDCardHelper();

	public static SDCardHelper getInstance() {
		return INSTANCE;
	}

	public boolean sdCardMounted() {
		return GetPhoneState.isSDCardAvailable();
	}
}
