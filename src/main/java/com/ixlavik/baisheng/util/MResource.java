/*
 * Resolves a resource id from its type and name through Resources.getIdentifier, looking only in
 * the context's own package.
 */
package com.ixlavik.baisheng.util;

import android.content.Context;

/**
 * 按类型("id"、"layout"、"drawable"、"string"、"raw"…)和名字查资源 id，找不到时为 0。
 */
public class MResource {

	public static int getIdByName(Context context, String className, String name) {
		return context.getResources().getIdentifier(name, className, context.getPackageName());
	}
}
