/*
 * A password reset page for the user whose id arrives in the "userId" intent extra. A submit click
 * reads the new password and checks it with checkPsd; if it passes, a ResetPasswordNetHelper built
 * on this activity is handed to requestNetData. initDate saves userId as the logged-in user, opens
 * FragmentIndexActivity with TargetID 3, and finishes so Back does not return here.
 */
package com.ph;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ph.common.NetHeaderHelper;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.UserHelper;
import com.ph.common.Utils;
import com.ph.nethelper.ResetPasswordNetHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 重置密码页面
 */
public class ReSetPasswordActivity extends PizzaHutBaseActivity {
	private EditText psw;

	private Button submit;
	private TextView back;

	/**
	 * Public, and the request helper receives this activity; process sets userId, which is null if
	 * the extra is missing, and each submit click sets password.
	 */
	public String userId = "", password = "";

	@Override
	protected void process(Bundle savedInstanceState) {
		userId = getIntent().getStringExtra("userId");
	}

	@Override
	protected void initPageView() {
		psw = (EditText) findViewById(R.id.resetpsw_psw);

		submit = (Button) findViewById(R.id.resetpsw_btn);
		back = (TextView) findViewById(R.id.resetpsw_back);
	}

	@Override
	protected void initPageViewListener() {
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 收起键盘
				Utils.hideKeybord(ReSetPasswordActivity.this);
				password = psw.getText().toString();
				// Passing true makes any failure appear as an alert dialog instead of a toast.
				if (checkPsd(password,true)) {
					requestNetData(new ResetPasswordNetHelper(NetHeaderHelper.getInstance(), ReSetPasswordActivity.this, true));
				}
			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 收起键盘
				Utils.hideKeybord(ReSetPasswordActivity.this);
				ReSetPasswordActivity.this.finish();
			}
		});


	}

	/** 检查密码是否正确 */
	private boolean checkPsd(String psd, boolean whichShow) {
		boolean result = false;
		// Needs at least 6 characters, all ASCII letters or digits: "abc123" passes, "abc12" fails
		// on length, "abc_123" fails the pattern.
		if (psd.length() > 5) {
			String strPattern = "^[a-zA-Z0-9]+$";

			Pattern pattern = Pattern.compile(strPattern);
			Matcher matcher = pattern.matcher(psd);
			if (matcher.matches()) {
				result = true;
			} else {
				// whichShow picks the alert dialog (true) or a short toast (false) for the same
				// message.
				if (whichShow) {
					showSimpleAlertDialog("密码有误！英文或数字，6-20位字符！");
				} else {
					Toast.makeText(this, "密码有误！英文或数字，6-20位字符！",
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			if (whichShow) {
				showSimpleAlertDialog("密码有误！英文或数字，6-20位字符！");
			} else {
				Toast.makeText(this, "密码有误！英文或数字，6-20位字符！",
						Toast.LENGTH_SHORT).show();
			}
		}

		return result;
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_resetpsw;
	}



	/**
	 * 登录成功，则将登录信息保存在本地
	 */
	public void initDate() {
		Utils.hideKeybord(ReSetPasswordActivity.this);
		// Login info is stored before FragmentIndexActivity starts, so that page opens logged in.
		UserHelper.getInstance(ReSetPasswordActivity.this).setLoginInfo(userId);

		Intent intent = new Intent();
		FragmentIndexActivity.TargetID = 3;
		intent.setClass(ReSetPasswordActivity.this, FragmentIndexActivity.class);
		startActivity(intent);

		// Finishing removes this page from the back stack.
		finish();
	}

	@Override
	protected String getBIPageName() {
		return "密码重置页面";
	}

	@Override
	protected String getBIPageClassName() {
		return "ReSetPasswordActivity.java";
	}
}
