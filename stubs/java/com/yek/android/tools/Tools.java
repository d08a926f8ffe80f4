/* Stand-in for the yek framework's Tools: string checks. */
package com.yek.android.tools;

public class Tools {
	/** null 或空串 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
