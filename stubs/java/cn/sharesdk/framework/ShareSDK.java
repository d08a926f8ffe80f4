/* Stand-in for ShareSDK's ShareSDK (cn.sharesdk.framework): hands out one Platform object per platform
 * name, the same one on every call, so an account authorised through it stays authorised in the process.
 * The platforms are made when the class loads; there are no app keys to read. */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class ShareSDK {
	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	static {
		for (Platform platform : new Platform[] { new SinaWeibo(), new QZone(), new QQ(), new Wechat(),
				new WechatMoments(), new Douban() }) {
			platforms.put(platform.getName(), platform);
		}
	}

	/** nothing to set up: the platforms exist from class load */
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return platforms.get(name);
	}

	public static Platform getPlatform(Context context, String name) {
		return platforms.get(name);
	}
}
