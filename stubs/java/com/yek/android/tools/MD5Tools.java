/* Stand-in for the app's MD5Tools: reversible encoding of the values UserHelper keeps in preferences
 * (Base64 of the UTF-8 bytes; decode(encode(s)) == s). */
package com.yek.android.tools;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class MD5Tools {
	public static String encode(String s) {
		try {
			return Base64.encodeToString(s.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static String decode(String s) {
		try {
			return new String(Base64.decode(s, Base64.NO_WRAP), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
