/* Stand-in for the JPush SDK's CustomPushNotificationBuilder: a notification style made of the
 * app's own layout and the ids of its icon, title and message views. */
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder {
	public final int layout, iconViewId, titleViewId, textViewId;
	public int layoutIconDrawable;
	public String developerArg0;

	public CustomPushNotificationBuilder(Context context, int layout, int iconViewId, int titleViewId, int textViewId) {
		this.layout = layout;
		this.iconViewId = iconViewId;
		this.titleViewId = titleViewId;
		this.textViewId = textViewId;
	}
}
