/* Stand-in for the Webtrends SDK's WebtrendsApplication, the Application base that starts the
 * SDK's session tracking; the in-memory collector needs no start. */
package com.webtrends.mobile.android;

import android.app.Application;

public class WebtrendsApplication extends Application {
}
