package com.ph.common;

import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ph.bean.IdsData;
import com.ph.bean.IdsInfo;
import com.ph.bean.UpdateVersionBean;
import com.ph.db.MyMenuDBHelper;

/**
 * 本地保存的开关、字符串、数字及红点记录。
 * 开关/字符串/数字存在 SharedPreferences 文件 "Utils" 中，键名即 get/set 后面的名字
 * (例如 getWeblogId 用键 "WeblogId")；红点用的 id 记录各占一个文件 "Utils_" + 模块名
 * (news, menu, menuTime, msg, packge, local, cookieDialog, pocketPic)，键为 id，值为 true 表示未读。
 * 登录的 userId 与来源不在这里，由 UserHelper 存在 "User" 文件中。
 */
public class Utils {

	public static final String PREFS = "Utils";
	/** 调用者用 equals 比较这个文字判断保存成功 */
	private static final String SAVED = "已保存到手机相册和“我的优惠”！";

	private static SharedPreferences sp(Context c) {
		return c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static SharedPreferences ids(Context c, String module) {
		return c.getSharedPreferences(PREFS + "_" + module, Context.MODE_PRIVATE);
	}

	private static boolean getB(Context c, String key, boolean def) {
		return sp(c).getBoolean(key, def);
	}

	private static void putB(Context c, String key, boolean value) {
		sp(c).edit().putBoolean(key, value).commit();
	}

	private static String getS(Context c, String key) {
		return sp(c).getString(key, "");
	}

	private static void putS(Context c, String key, String value) {
		sp(c).edit().putString(key, value).commit();
	}

	private static int getI(Context c, String key) {
		return sp(c).getInt(key, 0);
	}

	private static void putI(Context c, String key, int value) {
		sp(c).edit().putInt(key, value).commit();
	}

	private static void addId(Context c, String module, String id, boolean unread) {
		ids(c, module).edit().putBoolean(String.valueOf(id), unread).commit();
	}

	private static boolean checkId(Context c, String module, String id) {
		return ids(c, module).getBoolean(String.valueOf(id), false);
	}

	private static boolean idExits(Context c, String module, String id) {
		return ids(c, module).contains(String.valueOf(id));
	}

	// ---- 开关 ----

	/** 首次启动显示引导页，默认 true */
	public static boolean getLand(Context c) {
		return getB(c, "Land", true);
	}

	public static void setLand(Context c, boolean value) {
		putB(c, "Land", value);
	}

	public static boolean isShutCutCreated(Context c) {
		return getB(c, "ShutCutCreated", false);
	}

	public static void setShutCutCreated(Context c, boolean value) {
		putB(c, "ShutCutCreated", value);
	}

	public static boolean getNewsPop(Context c) {
		return getB(c, "NewsPop", false);
	}

	public static void setNewsPop(Context c, boolean value) {
		putB(c, "NewsPop", value);
	}

	public static boolean getMenuPop(Context c) {
		return getB(c, "MenuPop", false);
	}

	public static void setMenuPop(Context c, boolean value) {
		putB(c, "MenuPop", value);
	}

	public static boolean getLocalPop(Context c) {
		return getB(c, "LocalPop", false);
	}

	public static void setLocalPop(Context c, boolean value) {
		putB(c, "LocalPop", value);
	}

	/** 只由 initPopDates 写入 */
	public static boolean getCouponPop(Context c) {
		return getB(c, "CouponPop", false);
	}

	public static boolean getPersonCenterPop(Context c) {
		return getB(c, "PersonCenterPop", false);
	}

	public static void setPersonCenterPop(Context c, boolean value) {
		putB(c, "PersonCenterPop", value);
	}

	public static boolean getVersionPop(Context c) {
		return getB(c, "VersionPop", false);
	}

	public static void setVersionPop(Context c, boolean value) {
		putB(c, "VersionPop", value);
	}

	public static boolean getMsgPop(Context c) {
		return getB(c, "MsgPop", false);
	}

	public static void setMsgPop(Context c, boolean value) {
		putB(c, "MsgPop", value);
	}

	public static boolean getPackgePop(Context c) {
		return getB(c, "PackgePop", false);
	}

	public static void setPackgePop(Context c, boolean value) {
		putB(c, "PackgePop", value);
	}

	public static boolean isMenuHintShowed(Context c) {
		return getB(c, "MenuHintShowed", false);
	}

	public static void setMenuHintShowed(Context c, boolean value) {
		putB(c, "MenuHintShowed", value);
	}

	/** 推送开关，默认打开 */
	public static boolean getSwitchPush(Context c) {
		return getB(c, "SwitchPush", true);
	}

	public static void setSwitchPush(boolean value, Context c) {
		putB(c, "SwitchPush", value);
	}

	// ---- 字符串 ----

	public static String getShareUrl(Context c) {
		return getS(c, "ShareUrl");
	}

	public static void setShareUrl(Context c, String value) {
		putS(c, "ShareUrl", value);
	}

	public static String getThirdAppUrl(Context c) {
		return getS(c, "ThirdAppUrl");
	}

	public static void setThirdAppUrl(Context c, String value) {
		putS(c, "ThirdAppUrl", value);
	}

	public static String getPakegeName(Context c) {
		return getS(c, "PakegeName");
	}

	public static void setPakegeName(Context c, String value) {
		putS(c, "PakegeName", value);
	}

	public static String getStoreManagerLoginURL(Context c) {
		return getS(c, "StoreManagerLoginURL");
	}

	public static void setStoreManagerLoginURL(Context c, String value) {
		putS(c, "StoreManagerLoginURL", value);
	}

	/** 登录后服务器给的 loginString，请求头 weblogid 用它 */
	public static String getWeblogId(Context c) {
		return getS(c, "WeblogId");
	}

	public static void setWeblogId(Context c, String value) {
		putS(c, "WeblogId", value);
	}

	/** "宽x高" */
	public static String getScreenZize(Context c) {
		return getS(c, "ScreenZize");
	}

	public static void setScreenZize(Context c, String value) {
		putS(c, "ScreenZize", value);
	}

	/** 记录已下载的欢迎图地址 */
	public static void setWelComePic(Context c, String url) {
		putS(c, "WelComePic", url);
	}

	public static boolean isWelComePicExist(Context c, String url) {
		return url != null && url.length() > 0 && url.equals(getS(c, "WelComePic"));
	}

	public static String getLastUserName(Context c) {
		return getS(c, "LastUserName");
	}

	public static void setLastUserName(Context c, String value) {
		putS(c, "LastUserName", value);
	}

	public static String getCurrentStoreId(Context c) {
		return getS(c, "CurrentStoreId");
	}

	public static void setCurrentStoreId(Context c, String value) {
		putS(c, "CurrentStoreId", value);
	}

	public static String getCurrentActivityId(Context c) {
		return getS(c, "CurrentActivityId");
	}

	public static void setCurrentActivityId(Context c, String value) {
		putS(c, "CurrentActivityId", value);
	}

	/** "1" 默认通知样式，"2" 自定义样式已设置 */
	public static String getNotificationStyle(Context c) {
		return sp(c).getString("NotificationStyle", "1");
	}

	public static void setNotificationStyle(String value, Context c) {
		putS(c, "NotificationStyle", value);
	}

	// ---- 数字 ----

	public static int getMessageNum(Context c) {
		return getI(c, "MessageNum");
	}

	public static void setMessageNum(Context c, int value) {
		putI(c, "MessageNum", value);
	}

	public static int getPackgeNum(Context c) {
		return getI(c, "PackgeNum");
	}

	public static void setPackgeNum(Context c, int value) {
		putI(c, "PackgeNum", value);
	}

	/** 个人中心角标数 = 未读消息数 + 新优惠券数（各自红点亮着时才算） */
	public static int getCenterNum(Context c) {
		return (getMsgPop(c) ? getMessageNum(c) : 0) + (getPackgePop(c) ? getPackgeNum(c) : 0);
	}

	/** 推送关闭后再次提醒的间隔天数：0/15/45 */
	public static int getSwitchPushLimitTime(Context c) {
		return getI(c, "SwitchPushLimitTime");
	}

	public static void setSwitchPushLimitTime(int value, Context c) {
		putI(c, "SwitchPushLimitTime", value);
	}

	/** 下次提醒的时间(毫秒) */
	public static long getSwitchPushTime(Context c) {
		return sp(c).getLong("SwitchPushTime", 0);
	}

	public static void setSwitchPushTime(long value, Context c) {
		sp(c).edit().putLong("SwitchPushTime", value).commit();
	}

	// ---- 红点 id 记录：值 true 表示仍未读 ----

	public static void addNewsId(Context c, String id, boolean unread) {
		addId(c, "news", id, unread);
	}

	public static boolean isNewsIdExits(Context c, String id) {
		return idExits(c, "news", id);
	}

	public static boolean checkNewsId(Context c, String id) {
		return checkId(c, "news", id);
	}

	public static void addMenuId(Context c, String id, boolean unread) {
		addId(c, "menu", id, unread);
	}

	public static boolean checkMenuId(Context c, String id) {
		return checkId(c, "menu", id);
	}

	/** 分类的更新时间与上次记下的不同时返回 true，并记下新时间 */
	public static boolean isMenuItemTimeChanged(Context c, String id, String moduleLastTime) {
		SharedPreferences p = ids(c, "menuTime");
		String time = String.valueOf(moduleLastTime);
		if (time.equals(p.getString(String.valueOf(id), null))) {
			return false;
		}
		p.edit().putString(String.valueOf(id), time).commit();
		return true;
	}

	/** 菜品是否在本地收藏(mymenu.db)中 */
	public static boolean checkFMenuId(Context c, String menuId) {
		if (menuId == null) {
			return false;
		}
		MyMenuDBHelper db = new MyMenuDBHelper(c);
		try {
			return db.queryProduct(new String[] { menuId });
		} finally {
			db.close();
		}
	}

	public static void addMsgId(Context c, String id, boolean unread) {
		addId(c, "msg", id, unread);
	}

	public static boolean checkMsgId(Context c, String id) {
		return checkId(c, "msg", id);
	}

	public static boolean isMsgIdExits(Context c, String id) {
		return idExits(c, "msg", id);
	}

	public static void addPackgeId(Context c, String id, boolean unread) {
		addId(c, "packge", id, unread);
	}

	public static boolean isPackgeIdExits(Context c, String id) {
		return idExits(c, "packge", id);
	}

	public static void addLocalId(Context c, String id, boolean unread) {
		addId(c, "local", id, unread);
	}

	/** 弹窗只显示一次 */
	public static void addCookieDialogId(Context c, String id) {
		addId(c, "cookieDialog", id, false);
	}

	public static boolean checkCookieDialogId(Context c, String id) {
		return idExits(c, "cookieDialog", id);
	}

	/** 清除已存入相册的优惠券图片记录 */
	public static void clearPocketPicUrl(Context c) {
		ids(c, "pocketPic").edit().clear().commit();
	}

	/**
	 * 按版本检测返回的 idsData 设置各模块红点：模块提醒开着("0" 为关)，且其中有 id
	 * 仍标为未读，或是没见过且 idRemindFlag 不为 "0"。菜单看各分类时间是否变了，
	 * 优惠(宅急送)看模块时间是否变了，公告对应门店页的 LocalPop。
	 */
	public static void initPopDates(Context c, UpdateVersionBean data) {
		IdsData d = data == null ? null : data.getIdsData();
		if (d == null) {
			return;
		}
		if (d.getNewsInfo() != null) {
			setNewsPop(c, hasNew(c, "news", d.getNewsInfo().getModuleRemindFlag(), d.getNewsInfo().getIdsInfo()));
		}
		if (d.getMessageInfo() != null) {
			setMsgPop(c, hasNew(c, "msg", d.getMessageInfo().getModuleRemindFlag(), d.getMessageInfo().getIdsInfo()));
		}
		if (d.getPocketInfo() != null) {
			setPackgePop(c, hasNew(c, "packge", d.getPocketInfo().getModuleRemindFlag(), d.getPocketInfo().getIdsInfo()));
		}
		if (d.getNoticeInfo() != null) {
			setLocalPop(c, hasNew(c, "local", d.getNoticeInfo().getModuleRemindFlag(), d.getNoticeInfo().getIdsInfo()));
		}
		if (d.getMenuTimeInfo() != null) {
			boolean show = false;
			IdsInfo[] infos = d.getMenuTimeInfo().getIdsInfo();
			if (!"0".equals(d.getMenuTimeInfo().getModuleRemindFlag()) && infos != null) {
				SharedPreferences times = ids(c, "menuTime");
				for (int i = 0; i < infos.length; i++) {
					String id = String.valueOf(infos[i].getId());
					if (String.valueOf(infos[i].getModuleLastTime()).equals(times.getString(id, null))) {
						show |= checkMenuId(c, id);
					} else {
						show |= !"0".equals(infos[i].getIdRemindFlag());
					}
				}
			}
			setMenuPop(c, show);
		}
		if (d.getCouponInfo() != null) {
			String time = String.valueOf(d.getCouponInfo().getModuleLastTime());
			boolean changed = !time.equals(sp(c).getString("CouponLastTime", null));
			sp(c).edit().putString("CouponLastTime", time)
					.putBoolean("CouponPop", changed && !"0".equals(d.getCouponInfo().getModuleRemindFlag())).commit();
		}
	}

	private static boolean hasNew(Context c, String module, String moduleRemindFlag, IdsInfo[] infos) {
		if ("0".equals(moduleRemindFlag) || infos == null) {
			return false;
		}
		for (int i = 0; i < infos.length; i++) {
			String id = infos[i].getId();
			if (idExits(c, module, id) ? checkId(c, module, id) : !"0".equals(infos[i].getIdRemindFlag())) {
				return true;
			}
		}
		return false;
	}

	// ---- 版本 ----

	public static String getVersionName(Context c) throws NameNotFoundException {
		return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
	}

	/** 同 getVersionName，取不到时用 Constant.VERSION */
	public static String getVersion(Context c) {
		try {
			String name = getVersionName(c);
			return name == null ? Constant.VERSION : name;
		} catch (Exception e) {
			return Constant.VERSION;
		}
	}

	// ---- 界面 ----

	public static void hideKeybord(Activity activity) {
		View v = activity.getCurrentFocus();
		if (v == null) {
			v = activity.getWindow().getDecorView();
		}
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/** ScrollView 中的 ListView 按全部行的高度展开 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	// ---- 文件 ----

	/** 递归删除文件或目录 */
	public static void deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				deleteFile(children[i]);
			}
		}
		file.delete();
	}

	/**
	 * 把优惠券图片存到 dir 并登记到系统相册。成功返回 "已保存到手机相册和“我的优惠”！"，
	 * 否则返回 "保存失败"。同一地址已保存过且文件还在时不再重复登记。
	 */
	public static String storeImageToSdCard(Context c, String url, Bitmap bitmap, String dir) {
		if (bitmap == null || dir == null) {
			return "保存失败";
		}
		try {
			File file = new File(dir, com.ph.bitmaptools.Utils.getFileNameFromURL(url));
			SharedPreferences pics = ids(c, "pocketPic");
			if (file.exists() && pics.contains(String.valueOf(url))) {
				return SAVED;
			}
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			// 相册不收外部文件路径(_data)：交给媒体扫描登记
			MediaScannerConnection.scanFile(c, new String[] { file.getAbsolutePath() }, new String[] { "image/jpeg" }, null);
			pics.edit().putBoolean(String.valueOf(url), true).commit();
			return SAVED;
		} catch (Exception e) {
			return "保存失败";
		}
	}

	// ---- 无需 Context ----

	/** 整数(int 范围内)或小数，例如 "850"、"31.2304"；null 或空为 false */
	public static boolean isNum(String str) {
		if (str == null || !str.matches("-?\\d+(\\.\\d+)?")) {
			return false;
		}
		if (str.indexOf('.') >= 0) {
			return true;
		}
		try {
			Integer.parseInt(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** 昵称/收件人：中英文或数字，1 到 20 个字符 */
	public static boolean isName(String str) {
		return str != null && str.matches("[\\u4e00-\\u9fa5A-Za-z0-9]{1,20}");
	}

	/** 去掉首尾空白，整体被编码过的先解码，没有协议的补上 http:// ，null 变为 "" */
	public static String getWebUrl(String url) {
		if (url == null) {
			return "";
		}
		url = url.trim();
		if (url.indexOf("://") < 0 && url.toLowerCase().indexOf("%3a%2f%2f") >= 0) {
			url = Uri.decode(url);
		}
		if (url.length() > 0 && url.indexOf("://") < 0 && !url.startsWith("file:")) {
			url = "http://" + url;
		}
		return url;
	}

	/** 同 getWebUrl，另把空格编码为 %20 */
	public static String changeImageUrl(String url) {
		return getWebUrl(url).replace(" ", "%20");
	}

	/** 只含一张全宽图片的页面，给 loadDataWithBaseURL 用；url 由调用者负责编码 */
	public static String getImgHtml(String imgUrl) {
		return "<!DOCTYPE html><html><head><meta charset='utf-8' />"
				+ "<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no' />"
				+ "</head><body style='padding:0; margin:0;'><img src='" + imgUrl
				+ "' style='width:100%;' /></body></html>";
	}
}
