/* Stand-in for the yek framework's HeaderInterface: supplies the HTTP headers sent with every request. */
package com.yek.android.net;

import android.app.Activity;

import java.util.HashMap;

public interface HeaderInterface {
	HashMap<String, String> initHeader(Activity activity);
}
