/* Stand-in for ShareSDK's Douban platform: a Platform named "Douban". */
package cn.sharesdk.douban;

import cn.sharesdk.framework.Platform;

public class Douban extends Platform {
	public static final String NAME = "Douban";

	public Douban() {
		super(NAME);
	}
}
