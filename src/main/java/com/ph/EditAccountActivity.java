/*
 * Lets a logged-in user edit their nickname, phone number and password, then submits them through
 * an EditAccountNet request. process fills the fields from the stored user info and masks the
 * phone number. Meanwhile phoneNum keeps the unmasked number, so an untouched phone field still
 * submits the real value. Focus-loss listeners check each field and show failures in the inline
 * info view, which showInfo hides again after three seconds through a Timer and handler. The
 * submit path re-runs the same checks but reports failures as toasts, and UserHelper's source
 * value decides whether the password must pass checkPsd.
 */
package com.ph;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ph.bean.UserGroudInfo;
import com.ph.common.NetHeaderHelper;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.UserHelper;
import com.ph.common.Utils;
import com.ph.nethelper.EditAccountNet;
import com.yek.android.tools.Tools;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditAccountActivity extends PizzaHutBaseActivity implements
		View.OnClickListener {

	private RelativeLayout phoneLay, psdLay;
	private EditText userName, phone, psd, editEmail;
	private TextView submit;
	private LinearLayout lay;
	private UserGroudInfo userGroudInfo;
	private EditAccountNet editAccountNet;
	private TextView title;
	private TextView leftBtn, rightBtn;
	/**
	 * Timer of the most recent showInfo call; each call replaces it, and handler cancels it once
	 * message 100 arrives.
	 */
	private Timer timer;
	private TextView info;
	/**
	 * Full phone number to submit while the field may show only a masked copy; it is cleared with
	 * the masked text on focus and refreshed from the field on focus loss.
	 */
	private String phoneNum = "";
	private TextView tiaokuanBtn;

	// Hides the inline hint once its display timer fires
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case 100:

				if (info.getVisibility() == View.VISIBLE)
					info.setVisibility(View.INVISIBLE);
				timer.cancel();

				break;
			}
		}

	};
	/**
	 * Ignores the message code, sets result code 1111 for the caller and finishes, running on the
	 * main thread for the timer in registerSuccse.
	 */
	private Handler loginHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setResult(1111);
			finish();

		}

	};

	/**
	 * Ends the page two seconds later by posting from the Timer thread to loginHandler.
	 */
	public void registerSuccse() {
		new Timer().schedule(new TimerTask() {

			@Override
			public void run() {
				loginHandler.sendEmptyMessage(1001);
			}
		}, 2000);

	}

	@Override
	protected void process(Bundle arg0) {
		editAccountNet = new EditAccountNet(NetHeaderHelper.getInstance(), this);
		// Fields are prefilled only for a logged-in user; otherwise they keep their layout
		// defaults.
		if (UserHelper.getInstance(this).isLogin()) {
			userGroudInfo = UserHelper.getInstance(this).getUserGroudInfo();
			userName.setText(userGroudInfo.getUserName());
			try {
				String phoneValue = userGroudInfo.getPhone();
				phoneNum = phoneValue;
				// Only values longer than 8 characters are shown, with characters 3 to 6 replaced,
				// so 13812345678 becomes 138****5678. Shorter values leave the field empty, and a
				// null phone throws in length() and is caught, also leaving it empty.
				if (phoneValue.length() > 8) {
					phone.setText(phoneValue.subSequence(0, 3)
							+ "****"
							+ phoneValue.substring(7, phoneValue.length()));
				}
			} catch (Exception ex) {

			}

			// The stored password goes into the field as is, so an unedited password field
			// resubmits it unchanged.
			if (!"".equals(userGroudInfo.getPassword())) {
				psd.setText(userGroudInfo.getPassword());
			}
			// Email is not edited on this page; only the group holding the other fields is shown.
			editEmail.setVisibility(View.GONE);
			lay.setVisibility(View.VISIBLE);

		}

	}

	@Override
	protected void initPageView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("修改");
		leftBtn = (TextView) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setText("提交");
		rightBtn.setVisibility(View.VISIBLE);

		submit = (TextView) findViewById(R.id.submit);
		lay = (LinearLayout) findViewById(R.id.lay);
		phoneLay = (RelativeLayout) findViewById(R.id.phoneLay);
		psdLay = (RelativeLayout) findViewById(R.id.psdLay);
		userName = (EditText) findViewById(R.id.userName);
		phone = (EditText) findViewById(R.id.phone);
		psd = (EditText) findViewById(R.id.psd);
		editEmail = (EditText) findViewById(R.id.editEmail);
		info = (TextView) findViewById(R.id.info);

		phoneLay.setBackgroundResource(R.drawable.table_m);// 背景
		psdLay.setVisibility(View.VISIBLE);

	}

	@Override
	protected void initPageViewListener() {
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);

		submit.setOnClickListener(this);

		userName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// Checked on focus loss with the error shown inline rather than as a toast.
					checkText(userName.getText().toString(), "昵称有误！中英文或数字，20个字符以内！", true);
				}
			}
		});

		editEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					checkEmail(editEmail.getText().toString().trim(), true);
				}
			}
		});
		phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing a field that still shows the masked number clears it and phoneNum, so
				// the whole number must be typed again; unmasked text is kept for editing.
				if (hasFocus) {
					if (phone.getText().toString().trim().indexOf("*") >= 0) {
						phone.setText("");
						phoneNum = "";
					}
				}

				if (!hasFocus) {
					// Leaving the field makes the typed text the number to submit, even when it
					// then fails the check.
					phoneNum = phone.getText().toString().trim();
					checkPhone(phoneNum, true);
				}
			}
		});
		psd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// The password is checked on focus loss only when the source is empty,
					// matching the submit path, where an empty source makes the password
					// mandatory.
					if (UserHelper.getInstance(EditAccountActivity.this)
							.getSource().equals(""))
						checkPsd(psd.getText().toString().trim(), true);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		switch (v.getId()) {
		case R.id.leftBtn:
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
			finish();
			break;
		// The bottom submit button and the title bar's right button take the same path.
		case R.id.submit:
		case R.id.rightBtn:
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
			String strN = userName.getText().toString().trim();
			// phoneNum comes first so an untouched masked field submits the stored number; the
			// field text is the fallback when phoneNum is empty.
			String strP = phoneNum;
			if (strP == null || strP.equals("")) {
				strP = phone.getText().toString().trim();
			}
			String strPass = psd.getText().toString().trim();

			// With a non-empty source a typed password must still pass checkPsd, but an empty one
			// skips it; with an empty source all three checks are required.
			if (!"".equals(UserHelper.getInstance(this).getSource())) {
				if (strPass != null && !strPass.equals("")
						&& strPass.length() > 0) {
					if (checkText(strN, "昵称有误！中英文或数字，20个字符以内！", false)
							&& checkPhone(strP, false)
							&& checkPsd(strPass, false)) {
						// A new request object carries this submission's nickname, phone and
						// password.
						editAccountNet = new EditAccountNet(
								NetHeaderHelper.getInstance(), this);
						editAccountNet.setNickname(strN);
						editAccountNet.setPhone(strP);
						editAccountNet.setPassword(strPass);

						requestNetData(editAccountNet);
					}
				} else { // 如果源不是客户端，则不需要进行密码的判定
					if (checkText(strN, "昵称有误！中英文或数字，20个字符以内！", false)
							&& checkPhone(strP, false)) {
						editAccountNet = new EditAccountNet(
								NetHeaderHelper.getInstance(), this);
						editAccountNet.setNickname(strN);
						editAccountNet.setPhone(strP);
						editAccountNet.setPassword(strPass);

						requestNetData(editAccountNet);
					}
				}

			} else {

				if (checkText(strN, "昵称有误！中英文或数字，20个字符以内！", false)
						&& checkPhone(strP, false)
						&& checkPsd(strPass, false)) {
					editAccountNet = new EditAccountNet(
							NetHeaderHelper.getInstance(), this);
					editAccountNet.setNickname(strN);
					editAccountNet.setPhone(strP);
					editAccountNet.setPassword(strPass);

					requestNetData(editAccountNet);
				}
			}

			break;

		}

	}

	/**
	 * Shows the message and, after 3000 ms, posts message 100 so handler hides the view on the
	 * main thread and cancels this timer.
	 */
	private void showInfo(String message) {
		timer = new Timer();
		info.setText(message);
		info.setVisibility(android.view.View.VISIBLE);
		timer.schedule(new TimerTask() {

			@Override
			public void run() {

				Message msg = new Message();
				msg.what = 100;
				handler.sendMessage(msg);
			}
		}, 3000);
	}

	/**
	 * whichShow picks the feedback: true gives the inline hint used by focus listeners, false
	 * gives a toast used on submit.
	 */
	public boolean checkPhone(String phoneNumber, boolean whichShow) {
		boolean isRight = false;
		// Exactly 11 digits, starting with 1 and then a digit from 1 to 9: 13812345678 passes,
		// while 10812345678 and 1381234567 fail.
		Pattern pattern = Pattern.compile("^(1[1-9])\\d{9}$");
		Matcher matcher = pattern.matcher(phoneNumber);
		if (matcher.matches()) {
			isRight = true;
		} else {
			if (whichShow) {
				showInfo("手机号码有误！11位数字！");
			} else {
				Toast.makeText(this, "手机号码有误！11位数字！", Toast.LENGTH_SHORT)
						.show();
			}
		}
		return isRight;
	}

	private boolean checkEmail(String email, boolean whichShow) {
		boolean isRight = false;
		String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern pattern = Pattern.compile(strPattern);
		Matcher matcher = pattern.matcher(email);
		if (matcher.matches()) {
			isRight = true;
		} else {
			if (whichShow) {
				showInfo("邮箱错误！格式参考：example@example.com");
			} else {
				Toast.makeText(EditAccountActivity.this,
						"邮箱错误！格式参考：example@example.com", Toast.LENGTH_SHORT)
						.show();
			}
		}
		return isRight;
	}

	private boolean checkText(String text, String message, boolean whichShow) {
		boolean isRight = false;
		// The name rule itself is Utils.isName; this method only routes the failure message.
		if (Utils.isName(text)) {
			isRight = true;
		} else {
			if (whichShow) {
				showInfo(message);
			} else {
				Toast.makeText(EditAccountActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}
		}
		return isRight;
	}

	private boolean checkBlank(String text, String message, boolean whichShow) {
		boolean isRight = false;
		// Passes when Tools.isEmpty reports the text as not empty, and reports failure the same
		// two ways as the other checks.
		if (!Tools.isEmpty(text)) {
			isRight = true;
		} else {
			if (whichShow) {
				showInfo(message);
			} else {
				Toast.makeText(EditAccountActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}
		}
		return isRight;
	}

	private boolean checkPsd(String password, boolean whichShow) {
		boolean isRight = false;
		// Only a minimum length is tested: 6 characters pass and 5 fail.
		if (password.length() > 5) {
			isRight = true;
		} else {
			if (whichShow) {
				showInfo("密码有误！英文或数字，6-20位字符！");
			} else {
				Toast.makeText(EditAccountActivity.this,
						"密码有误！英文或数字，6-20位字符！", Toast.LENGTH_SHORT).show();
			}
		}
		return isRight;
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_editaccount;
	}

	@Override
	protected String getBIPageName() {
		return "修改个人信息页面";
	}

	@Override
	protected String getBIPageClassName() {
		return "EditAccountActivity.java";
	}
}
