/*
 * Collects a recipient name, phone, address and postcode for a coupon, checks them and sends them
 * through an AddressNet request. Each check reports a failure in one of two ways, chosen by its
 * boolean argument. Focus-loss listeners pass true, which shows the message in the info label and
 * hides it again after 3 seconds through a Timer and the handler. The submit path passes false,
 * which shows a Toast instead. The coupon id comes from the launching intent, and the page closes
 * itself when that id is missing.
 */
package com.ph;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ph.common.NetHeaderHelper;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.Utils;
import com.ph.nethelper.AddressNet;
import com.yek.android.tools.Tools;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddressActivity extends PizzaHutBaseActivity implements View.OnClickListener {
	private TextView title;
	private TextView leftBtn;
	private TextView rightBtn;
	private TextView submit;

	private EditText receive;
	private EditText eAddress;
	private EditText phone;
	private EditText zip;
	private TextView info;
	/**
	 * Holds the one pending hide-timer for the info label; showInfo cancels and replaces it, and
	 * onPause cancels it.
	 */
	private Timer timer;
	private TextView xuzhi;

	/**
	 * Read from the "couponId" intent extra in process and passed unchanged to AddressNet on
	 * submit.
	 */
	private String couponId;
	private String str_message;
	private AddressNet addressNet;

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_address;
	}

	@Override
	protected void initPageView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("提交收件地址");
		leftBtn = (TextView) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setText("提交");
		rightBtn.setVisibility(View.VISIBLE);
		submit = (TextView) findViewById(R.id.submit);

		receive = (EditText) findViewById(R.id.receive);
		eAddress = (EditText) findViewById(R.id.eAddress);
		phone = (EditText) findViewById(R.id.phone);
		zip = (EditText) findViewById(R.id.zip);
		info = (TextView) findViewById(R.id.info);
		xuzhi = (TextView) findViewById(R.id.xuzhi);
	}
	
	@Override
	public void onClick(View v) {
		InputMethodManager imm=(InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE); 
		switch (v.getId()) {
		case R.id.submit:
		case R.id.rightBtn:
			if(imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
			// All four inputs are trimmed, so whitespace-only input reaches checkBlank as an empty
			// string. The phone is first only checked for being non-empty, and its format check
			// runs last, so a badly formed phone is reported only after the address and postcode
			// pass.
			String strN = receive.getText().toString().trim();
			String strP = phone.getText().toString().trim();
			String strE = eAddress.getText().toString().trim();
			String strPass = zip.getText().toString().trim();
			// Checks stop at the first failure so only one message is shown
			if (checkText(strN, "收件人有误！收件人姓名，20个字符以内！", false)
					&& checkBlank(strP, "手机号码有误！11位数字！", false)
					&& checkBlank(strE, "收件地址有误！中英文，200字符以内！", false)
					&& checkAddress(strE, "收件地址有误！中英文，200字符以内！", false)
					&& checkBlank(strPass, "邮编有误！6位数字！", false)
					&& checkPhone(strP, false)) {
				// Reached only when all six checks return true; a new AddressNet is built on each
				// successful tap.
				addressNet = new AddressNet(NetHeaderHelper.getInstance(), this);
				addressNet.setCouponId(couponId);
				addressNet.setName(strN);
				addressNet.setPhone(strP);
				addressNet.setAddress(strE);
				addressNet.setPost(strPass);
				requestNetData(addressNet);
			}
			break;
		case R.id.leftBtn:
			if(imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
			finish();
			break;
		default:
			break;
		}

	}
/******************************收件地址 start **********************************/
	public void submitSuccse() {
		// Uses a local Timer rather than the field, so showInfo and onPause do not cancel it;
		// after 2000 ms it posts 1001 to submitHandler, and the page closes on the main thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				submitHandler.sendEmptyMessage(1001);
			}
		}, 2 * 1000);
	}

	/**
	 * Ignores msg.what, so any message it receives finishes the activity.
	 */
	private Handler submitHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			finish();
		};
	};
	
	/**
	 * Message 100 comes from showInfo's timer thread and is handled on the main thread; the
	 * isLiving guard skips view changes after onPause.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				if(!isLiving){
					return;
				}
				if(info.getVisibility() == View.VISIBLE){
					info.setVisibility(View.INVISIBLE);
				}
				timer.cancel();
				
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 手机号码验证
	 */
	public boolean checkPhone(String str, boolean whichCheck) {
		boolean checkFlag = false;
		// Requires exactly 11 digits, with 1 first and 1–9 second: "13800138000" matches, while
		// "10800138000" and "1380013800" (10 digits) fail.
		String pattern1 = "^(1[1-9])\\d{9}$";
		Pattern p1 = Pattern.compile(pattern1);
		Matcher m1 = p1.matcher(str);
		if (m1.matches()) {
			checkFlag = true;
		} else {
			if (whichCheck) {
				showInfo("手机号码有误！11位数字！");
			} else {
				Toast.makeText(AddressActivity.this, "手机号码有误！11位数字！", Toast.LENGTH_SHORT).show();
			}
		}
		return checkFlag;
	}

	/**
	 * Cancelling the previous timer means only the latest message counts down. For two failures 1
	 * s apart, the label stays up 3 s after the second one.
	 */
	private void showInfo(String str) {
		if(timer != null){
			timer.cancel();
		}
		timer = new Timer();
		info.setText(str);
		info.setVisibility(View.VISIBLE);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 100;
				handler.sendMessage(msg);
			}
		}, 3 * 1000);
	}
	
	/**
	 * 非空验证
	 */
	private boolean checkBlank(String str,String error,boolean whichCheck) {
		boolean checkFlag = false;
		if (!Tools.isEmpty(str)) {
			checkFlag = true;
		} else {
			if (whichCheck) {
				showInfo(error);
			} else {
				Toast.makeText(AddressActivity.this, error, Toast.LENGTH_SHORT).show();
			}
		}
		return checkFlag;
	}

	/**
	 * 邮编验证
	 */
	private boolean checkZip(String zip,boolean whichCheck) {
		boolean checkFlag = false;
		// Checks length only, so "12345a" passes and "1234567" fails; this runs on focus loss,
		// while submit checks the postcode only for being non-empty.
		if (zip.length() == 6) {
			checkFlag = true;
		} else {
			if (whichCheck) {
				showInfo("邮编有误！6位数字！");
			} else {
				Toast.makeText(AddressActivity.this, "密码有误！英文或数字，必须为8位！", Toast.LENGTH_SHORT).show();
			}
		}
		return checkFlag;
	}

	/**
	 * 收件人验证
	 */
	private boolean checkText(String name, String error, boolean whichCheck) {
		boolean checkFlag = false;
		if( Utils.isName(name)){
		    checkFlag = true;
		} else {
			if (whichCheck) {
				showInfo(error);
			} else {
				Toast.makeText(AddressActivity.this, error, Toast.LENGTH_SHORT).show();
			}
		}
		return checkFlag;
	}

	/**
	 * 地址有效性验证
	 */
	private boolean checkAddress(String name, String error, boolean whichCheck) {
		boolean checkFlag = false;
		// Counts the trimmed length: 200 characters pass and 201 fail. An empty address also
		// passes, which is why submit calls checkBlank on it first.
		int len = name.trim().length();
		if (len <= 200) {
			checkFlag = true;
		} else {
			if (whichCheck) {
				showInfo(error);
			} else {
				Toast.makeText(AddressActivity.this, error, Toast.LENGTH_SHORT).show();
			}
		}
		return checkFlag;
	}
	
	@Override
	protected void initPageViewListener() {
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		submit.setOnClickListener(this);
		// Name and address are passed untrimmed here, while phone and postcode are trimmed;
		// checkAddress trims on its own.
		receive.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					checkText(receive.getText().toString(), "收件人有误！收件人姓名，20个字符以内！", true);
				}
			}
		});
		eAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					checkAddress(eAddress.getText().toString(), "收件地址有误！中英文，200字符以内！", true);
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
		zip.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					checkZip(zip.getText().toString().trim(),true);
				}
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		couponId = getIntent().getStringExtra("couponId");
		str_message = getIntent().getStringExtra("str_message");
		// finish() does not return from this method, so the optional "str_message" text is still
		// applied to xuzhi afterwards.
		if(couponId == null || "".equals(couponId)){
			finish();
		}
		if (str_message != null) {
			xuzhi.setText(str_message);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Clearing isLiving stops a message 100 already in the queue from touching the label;
		// cancelling the timer stops new ones.
		isLiving = false;
		if(timer != null){
			timer.cancel();
		}
	}
	
	/**
	 * Starts true and is set again in onResume before the parent's onResume runs.
	 */
	private boolean isLiving = true;

	@Override
	protected void onResume() {
		isLiving = true;
		super.onResume();
	}
	
	@Override
	protected String getBIPageName() {
		return "填写收货地址页面";
	}
	
	@Override
	protected String getBIPageClassName() {
		return "AddressActivity.java";
	}
/******************************收件地址end **********************************/
}
