/*
 * Derives the cache directories from PzApplication.CACHEDIR when the class is first used, so
 * CACHEDIR must be set before then.
 */
package com.ph.util;

import com.ph.application.PzApplication;

public class CachePath {
	
	/** 缓存根路径 */
	public static final String CACHEPATH_ROOT = PzApplication.CACHEDIR.getAbsolutePath();
	/** 前台代码缓存路径 */
	public static final String CACHEPATH_IDX =  CACHEPATH_ROOT + "/www";
	/** 图片缓存路径 */
	public static final String CACHEPATH_IMG = CACHEPATH_IDX + "/cachedImage";
	/** 图片保存路径 */
	public static final String CACHEPATH_PIC =  CACHEPATH_ROOT + "/pic";
	/**软件升级文件存放目录*/
	public static final String CACHEPATH_UPDT = CACHEPATH_ROOT + "/updt";
}
