/* Stand-in for the Webtrends SDK's WebtrendsConfigurator: the SDK reads its collection server and
 * keys from the app's resources here; the in-memory collector needs no settings. */
package com.webtrends.mobile.analytics;

import android.content.Context;

public class WebtrendsConfigurator {
	public static void ConfigureDC(Context context) {
	}
}
