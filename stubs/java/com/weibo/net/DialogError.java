/* Stand-in for the Sina Weibo Android SDK v1's DialogError: a failure of the authorisation web page
 * (the stand-in shows no page, so it never raises one). */
package com.weibo.net;

public class DialogError extends Throwable {
}
