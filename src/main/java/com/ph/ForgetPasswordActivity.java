/*
 * First step of password recovery: the nickname field is prefilled from the "name" extra, and
 * submit needs a non-empty nickname before it requests validation through FPValidationNetHelper.
 * initDate takes question data and, when at least one question exists, opens
 * FPAnserQuestionActivity with the nickname.
 */
package com.ph;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ph.bean.FPGetQuestionBean;
import com.ph.common.NetHeaderHelper;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.Utils;
import com.ph.nethelper.FPValidationNetHelper;

public class ForgetPasswordActivity extends PizzaHutBaseActivity {
	private TextView back;
	private EditText name;
	public String nameStr = "";

	private Button submit;

	@Override
	protected void process(Bundle savedInstanceState) {
		name.setText(getIntent().getStringExtra("name"));
	}

	@Override
	protected void initPageView() {
		name = (EditText) findViewById(R.id.forgetpsw_name);
		submit = (Button) findViewById(R.id.forgetpsw_btn);
		back = (TextView) findViewById(R.id.forgetpsw_back);
	}

	@Override
	protected void initPageViewListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Utils.hideKeybord(ForgetPasswordActivity.this);
				ForgetPasswordActivity.this.finish();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.hideKeybord(ForgetPasswordActivity.this);
				// Captured before the request and later forwarded by initDate; it is not trimmed,
				// so a space-only name is sent.
				nameStr = name.getText().toString();
				if (nameStr == null || nameStr.equals("")) {
					showSimpleAlertDialog("请输入您的昵称！");
				} else {
					requestNetData(new FPValidationNetHelper(NetHeaderHelper
							.getInstance(), ForgetPasswordActivity.this, true));
				}
			}
		});
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_forgetpsw;
	}

	public void initDate(FPGetQuestionBean date) {
		// Any non-empty array moves on, though the next screen fills its questions only when there
		// are two or more. That screen receives just the nickname and requests the questions again
		// itself.
		if (date.getEncryptedInfo() == null
				|| date.getEncryptedInfo().length <= 0) {
			showSimpleAlertDialog("抱歉您未设置过密保，无法重置密码，请尝试重新登录或注册新账号");
		} else {
			Intent intent = new Intent();
			intent.setClass(this, FPAnserQuestionActivity.class);
			intent.putExtra("name", nameStr);
			startActivity(intent);
		}
	}

	@Override
	protected String getBIPageName() {
		return "忘记密码页面";
	}

	@Override
	protected String getBIPageClassName() {
		return "ForgetPasswordActivity.java";
	}

}
