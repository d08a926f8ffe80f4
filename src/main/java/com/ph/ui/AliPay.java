/*
 * Runs an Alipay SDK payment off the calling thread and reports the outcome. pay() starts a thread
 * whose blocking PayTask.pay call returns a result string, which is posted to mHandler. The
 * handler parses the status, shows a toast and calls one of the three callback methods.
 */
package com.ph.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ph.util.AliPayResult;

public class AliPay {

	public interface AliPayResultInterface {
		public void onSuccess();

		public void onFail();

		public void onConfirm();
	}

	public static final String PARTNER = "";

	public static final String SELLER = "";

	public static final String RSA_PRIVATE = "";
	public static final String RSA_PUBLIC = "";

	private static final int SDK_PAY_FLAG = 1;

	private static final int SDK_CHECK_FLAG = 2;

	private AliPayResultInterface callback;

	private Activity ctx;

	public AliPay(Activity cotx, AliPayResultInterface listner) {
		callback = listner;
		ctx = cotx;
	}

	/**
	 * Created during construction with no Looper argument, so it binds to the constructing thread,
	 * which must have a looper; toasts and callbacks run there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				AliPayResult payResult = new AliPayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(ctx, "支付成功", Toast.LENGTH_SHORT).show();
					callback.onSuccess();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(ctx, "支付结果确认中", Toast.LENGTH_SHORT).show();
					callback.onConfirm();
				} else {
					Toast.makeText(ctx, "支付失败", Toast.LENGTH_SHORT).show();
					callback.onFail();
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(ctx, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			default:
				break;
			}
		};
	};

	public void pay(final String payInfo) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(ctx);
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
}
