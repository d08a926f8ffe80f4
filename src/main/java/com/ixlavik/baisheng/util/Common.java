/*
 * Holds one static string shared by every caller in the process.
 */
package com.ixlavik.baisheng.util;

public class Common {
	public static String data;
	
}
