/*
 * Stand-in for the zxing Android client's scanner screen (CaptureActivity), in the two ways the app
 * starts it. There is no camera here: it decodes a picture file, the path in extra "image" or in
 * system property ph.scan.image, through zxing core.
 * - Bare start: the text goes back as RESULT_OK with extra "result" when started for a result;
 *   otherwise an http address opens in ViewWebContextActivity and other text is shown.
 * - With extra activityId (QR sign-in for an activity): the code must equal extra "str" when given,
 *   then ErWeiMaSignNetHelper signs in with activityId, latitude, longitude and initDate shows the answer.
 */
package com.google.zxing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.google.zxing.common.HybridBinarizer;
import com.ph.ViewWebContextActivity;
import com.ph.bean.SignFromStoreDetail;
import com.ph.common.BitmapLuminanceSource;
import com.ph.common.NetHeaderHelper;
import com.ph.nethelper.ErWeiMaSignNetHelper;
import com.yek.android.base.BaseActivity;

public class CaptureActivity extends BaseActivity {
	public String activityId;
	public String latitude;
	public String longitude;

	@Override
	protected int initPageLayoutID() {
		return android.R.layout.simple_list_item_1;
	}

	@Override
	protected void initPageView() {
	}

	@Override
	protected void initPageViewListener() {
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		Intent intent = getIntent();
		activityId = intent.getStringExtra("activityId");
		latitude = intent.getStringExtra("latitude");
		longitude = intent.getStringExtra("longitude");
		String text = decode(intent.getStringExtra("image"));
		if (text == null) {
			Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
			finish();
		} else if (activityId == null) {
			if (getCallingActivity() != null) {
				setResult(RESULT_OK, new Intent().putExtra("result", text));
			} else if (text.startsWith("http")) {
				startActivity(new Intent(this, ViewWebContextActivity.class).putExtra("url", text));
			} else {
				Toast.makeText(this, text, Toast.LENGTH_LONG).show();
			}
			finish();
		} else {
			String expected = intent.getStringExtra("str");
			if (expected != null && expected.length() > 0 && !expected.equals(text)) {
				showResult("二维码与本活动不符，请扫描活动二维码", null, null);
			} else {
				requestNetData(new ErWeiMaSignNetHelper(NetHeaderHelper.getInstance(), this));
			}
		}
	}

	private String decode(String path) {
		if (path == null) {
			path = System.getProperty("ph.scan.image");
		}
		Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return null;
		}
		try {
			return new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(bitmap)))).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}

	/** 二维码签到的结果；中奖时按钮打开领奖页 */
	public void initDate(SignFromStoreDetail model) {
		boolean prize = "0".equals(model.getResult()) && model.getPrizeUrl() != null
				&& model.getPrizeUrl().length() > 0;
		showResult(model.getMessage(), prize ? model.getMessageButtonYes() : null, prize ? model.getPrizeUrl() : null);
	}

	private void showResult(String message, String button, final String url) {
		new AlertDialog.Builder(this).setTitle("温馨提示").setMessage(message).setCancelable(false)
				.setPositiveButton(button == null ? "确定" : button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (url != null) {
							startActivity(new Intent(CaptureActivity.this, ViewWebContextActivity.class)
									.putExtra("url", url).putExtra("activityId", activityId));
						}
						finish();
					}
				}).show();
	}
}
