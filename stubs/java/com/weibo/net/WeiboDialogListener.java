/* Stand-in for the Sina Weibo Android SDK v1's WeiboDialogListener: the result of Weibo.authorize. */
package com.weibo.net;

import android.os.Bundle;

public interface WeiboDialogListener {
	void onComplete(Bundle values);

	void onError(DialogError e);

	void onCancel();

	void onWeiboException(WeiboException e);
}
