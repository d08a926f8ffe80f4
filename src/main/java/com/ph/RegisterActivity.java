/*
 * A sign-up page that collects a nickname, phone and password and submits them with a RegisterNet
 * request. Validation runs twice: when a field loses focus, with errors shown in the info label,
 * and on a submit click, with errors as toasts. The two paths differ only in the whichShow flag
 * passed to the shared check methods. showInfo pairs a Timer with the handler to hide the info
 * label after three seconds. registerSuccse asks whether to set up security questions after
 * sign-up; cancel finishes with result 1111 and confirm opens SetPSWLockQuestionActivity.
 */
package com.ph;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ph.common.NetHeaderHelper;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.Utils;
import com.ph.nethelper.RegisterNet;
import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;
import com.yek.android.tools.Tools;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 注册页面 */
public class RegisterActivity extends PizzaHutBaseActivity implements
		View.OnClickListener {
	/**
	 * hintTxt is HTML and is drawn through Html.fromHtml, so the font tags show as red text, not
	 * markup.
	 */
	private TextView title, leftBtn, rightBtn, submit, submitTxt, info;
	private EditText nick, phone, password;
	private String hintTxt = "凭<font color='#e53a25'>昵称</font>和<font color='#e53a25'>密码</font>登录后，可使用”我的口袋“保存优惠券，”我的签到“查看签到记录，“我的消息”汇总通知和中奖信息，点击导航条”个人中心“即可。";
	/** 同意条款检查选框 */
	private CheckBox check1;
	/** 条款说明按钮 */
	private TextView tiaokuanBtn;

	/**
	 * A new request object is built on each valid submit.
	 */
	private RegisterNet registerNet;

	/**
	 * A fresh Timer is made on each showInfo call; the handler cancels the one held here after
	 * hiding the label.
	 */
	private Timer timer;

	@Override
	protected void process(Bundle savedInstanceState) {
	}

	@Override
	protected void initPageView() {
		this.title = (TextView) findViewById(R.id.title);
		this.title.setText("注册新用户");
		this.leftBtn = (TextView) findViewById(R.id.leftBtn);
		this.leftBtn.setVisibility(View.VISIBLE);
		this.rightBtn = (TextView) findViewById(R.id.rightBtn);
		this.rightBtn.setText("提交");
		this.rightBtn.setVisibility(View.VISIBLE);
		this.submit = (TextView) findViewById(R.id.submit);
		this.submitTxt = (TextView) findViewById(R.id.submit_hinttxt);
		this.nick = (EditText) findViewById(R.id.nick);
		this.phone = (EditText) findViewById(R.id.phone);
		this.password = (EditText) findViewById(R.id.password);
		this.info = (TextView) findViewById(R.id.info);
		this.check1 = (CheckBox) findViewById(R.id.check1);

		tiaokuanBtn = (TextView) findViewById(R.id.tiaokuanBtn);

		this.submitTxt.setText(Html.fromHtml(hintTxt));
	}

	@Override
	protected void initPageViewListener() {
		this.leftBtn.setOnClickListener(this);
		this.rightBtn.setOnClickListener(this);
		this.submit.setOnClickListener(this);
		this.tiaokuanBtn.setOnClickListener(this);
		// Checks on focus loss pass whichShow true, so errors appear in the info label rather than
		// as toasts.
		this.nick.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					checkText(
							nick.getText().toString(),
							"昵称有误！中英文或数字，20个字符以内！",
							true);
				}
			}
		});
		phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					checkPhone(phone.getText().toString().trim(), true);
				}
			}
		});
		password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					checkPsd(password.getText().toString().trim(), true);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

		// The soft keyboard is hidden before leaving or submitting, but only if the input method
		// is active.
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		switch (v.getId()) {
		case R.id.leftBtn:
			if (imm.isActive()) { // 弹出状态
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
			finish();
			break;
		// The header's submit text and the submit view share one path.
		case R.id.submit:
		case R.id.rightBtn:
			if (imm.isActive()) { // 弹出状态
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
			String strN = this.nick.getText().toString().trim();
			String strP = this.phone.getText().toString().trim();
			String strPass = this.password.getText().toString().trim();
			// The && chain stops at the first failure, so only one message shows per click. Blank
			// checks come before format checks, and the clause check comes last and uses the info
			// label.
			if (checkBlank(strN, "昵称有误！中英文或数字，20个字符以内！", false) 
					&& checkBlank(strP, "手机号码有误！11位数字！", false)
					&& checkBlank(strPass, "密码有误！英文或数字，6-20位字符！", false) 
					&& checkPhone(strP, false)
					&& checkPsd(strPass, false) 
					&& checkClause()) {
				registerNet = new RegisterNet(NetHeaderHelper.getInstance(),
						RegisterActivity.this);
				registerNet.setNickname(strN);
				registerNet.setPhone(strP);
				registerNet.setPassword(strPass);
				// This reads the clause button's clickable state, not the checkbox;
				// setOnClickListener in initPageViewListener makes that view clickable.
				if (tiaokuanBtn.isClickable()) {
					registerNet.setIsaccept("1");
				} else {
					registerNet.setIsaccept("0");
				}
				
				Map<String, String> customData = new HashMap<String, String>();
				customData.put("wt.event", "用户注册");
				// An analytics parameter error is caught and ignored, so the register request is
				// still sent.
				try {
					WebtrendsDataCollector.getInstance().onButtonClick(getBIPageClassName(), getBIPageName(), "click", customData);
				} catch (IllegalWebtrendsParameterValueException ex) {

				}
				requestNetData(registerNet);
			}
			break;
		case R.id.tiaokuanBtn:
			Intent intent = new Intent(RegisterActivity.this, ClauseActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void showInfo(String message) {

		this.timer = new Timer();

		this.info.setText(message);
		this.info.setVisibility(View.VISIBLE);

		// 3秒后隐藏提示
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 100;
				handler.sendMessage(msg);
			}
		}, 3000);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				// 清除消息
				if (info.getVisibility() == View.VISIBLE) {
					info.setVisibility(View.INVISIBLE);
				}
				// Cancelling ends the timer's background thread after its single run.
				timer.cancel();
				break;
			}
		}
	};

	private Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any message sets result 1111, the same code the cancel branch of registerSuccse
			// uses.
			setResult(1111);
			finish();
		}
	};


	/** 检查手机号码是否正确 */
	public boolean checkPhone(String phoneNumber, boolean whichShow) {
		boolean result = false;
		// Exactly 11 digits: "1", a second digit from 1 to 9, then nine more; "13812345678"
		// passes, "10812345678" fails on the second digit.
		Pattern pattern = Pattern.compile("^(1[1-9])\\d{9}$");
		Matcher matcher = pattern.matcher(phoneNumber);

		if (matcher.matches()) {
			result = true;
		} else {
			if (whichShow) {
				showInfo("手机号码有误！11位数字！");
			} else {
				Toast.makeText(this, "手机号码有误！11位数字！", Toast.LENGTH_SHORT)
						.show();
			}
		}

		return result;
	}

	/** 检查邮箱是否正确 */
	private boolean checkEmail(String email, boolean whichShow) {
		boolean result = false;
		String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";

		Pattern pattern = Pattern.compile(strPattern);
		Matcher matcher = pattern.matcher(email);

		if (matcher.matches()) {
			result = true;
		} else {
			if (whichShow) {
				showInfo("邮箱错误！格式参考：example@example.com");
			} else {
				Toast.makeText(this, "邮箱错误！格式参考：example@example.com",
						Toast.LENGTH_SHORT).show();
			}
		}

		return result;
	}

	/** 检查空是否正确 */
	private boolean checkBlank(String text, String output, boolean whichShow) {
		boolean result = false;
		if (!Tools.isEmpty(text)) {
			result = true;
		} else {
			if (whichShow) {
				showInfo(output);
			} else {
				Toast.makeText(this, output, Toast.LENGTH_SHORT).show();
			}
		}

		return result;
	}

	/** 检查密码是否正确 */
	private boolean checkPsd(String psd, boolean whichShow) {
		boolean result = false;
		// Same rule as the reset page: at least 6 characters, only ASCII letters and digits; input
		// reaching here has already been trimmed.
		if (psd.length() > 5) {
			
			String strPattern = "^[a-zA-Z0-9]+$";

			Pattern pattern = Pattern.compile(strPattern);
			Matcher matcher = pattern.matcher(psd);

			if (matcher.matches()) {
				result = true;
			} else {
				if (whichShow) {
					showInfo("密码有误！英文或数字，6-20位字符！");
				} else {
					Toast.makeText(this, "密码有误！英文或数字，6-20位字符！",
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			if (whichShow) {
				showInfo("密码有误！英文或数字，6-20位字符！");
			} else {
				Toast.makeText(this, "密码有误！英文或数字，6-20位字符！",
						Toast.LENGTH_SHORT).show();
			}
		}

		return result;
	}

	/** 检查是否同意条款 */
	private boolean checkClause() {
		boolean result;
		// The clause error always uses the info label, even on submit where the other checks use
		// toasts.
		if (this.check1.isChecked()) {
			result = true;
		} else {
			showInfo("需要同意《用户协议》才能完成注册！");
			result = false;
		}

		return result;
	}
	
	/** 检查昵称规则是否正确 */
	private boolean checkText(String text, String output, boolean whichShow) {
		boolean result = false;
		if (Utils.isName(text)) {
			result = true;
		} else {
			if (whichShow) {
				showInfo(output);
			} else {
				Toast.makeText(this, output, Toast.LENGTH_SHORT).show();
			}
		}
		return result;
	}


	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_register;
	}
	
	/** 注册成功后询问是否设置密保问题 */
	public void registerSuccse() {
		AlertDialog.Builder adb = new AlertDialog.Builder(RegisterActivity.this);
		adb.setMessage("注册成功！设置密保问题方便随时找回遗忘的密码？");
		adb.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirm finishes without setting a result, unlike cancel, which returns 1111.
				Intent intent = new Intent(RegisterActivity.this,
						SetPSWLockQuestionActivity.class);
				startActivity(intent);
				finish();
			}
		});
		adb.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				setResult(1111);
				finish();
			}
		});
		adb.create().show();
	}

	@Override
	protected String getBIPageName() {
		return "注册页面";
	}

	@Override
	protected String getBIPageClassName() {
		return "RegisterActivity.java";
	}

}
