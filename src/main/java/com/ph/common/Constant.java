/*
 * Public mutable static fields that serve as app-wide shared state: source IDs, version strings,
 * location and city names, five module IDs and several flags. Any class can read or reassign them
 * at any time.
 */
package com.ph.common;

public class Constant {

    /**
     * Both source IDs start with the same value, as do protocolVer and VERSION. Each can still be
     * reassigned on its own.
     */
    public static String SOURCEID = "PhXiaomiA9";
    public static String SUBSOURCEID = "PhXiaomiA9";
    public static String protocolVer = "2.3.1";
    public static String VERSION = "2.3.1";
    /**
     * The location and city fields start empty until some code assigns them.
     */
    public static String lat = "";// 纬度
    public static String lon = "";// 经度
    public static String CurrentCity = "";// 当前城市
    public static String CurrentAddress = "";// 当前地址
    public static String CityName = "";// 获取当前城市
    public static String HomeCityName = "";// 切换城市后，首页的当前城市
    public static String ChooseCityName = "";
    public static String LocalChooseCityName = "";
    public static String HomeChooseCityName = "";
    public static String fromWhich = "0";

    /**
     * 首页各模块主题选择
     */
    public static int INDEXMODELID = 10010;
    public static int CATEGORYMODELID = 10011;
    public static int COMMUNITYMODELID = 10012;
    public static int GXGMODELID = 10013;
    public static int SEARCHMODELID = 10014;

    public static String USER = "User";

    public static int ActivityPage = 0;                     //用于存储当前activity的page

    public static boolean toLocal = false;

    public static boolean calibrationTag = false;//是否校准地标
    public static boolean ShareLimitActivity = false;  //是否从限时活动进入分享页面
}
