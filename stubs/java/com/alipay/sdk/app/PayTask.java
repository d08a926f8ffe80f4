/* Stand-in for the Alipay SDK's PayTask. There is no payment here: every payment answers
 * unpaid, as when the user cancels (resultStatus 6001). */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
