/*
 * Second step of password recovery: process reads the nickname from the "name" extra and requests
 * the user's security questions. initDate takes question data, shows the first two questions and
 * keeps their ids. Submit checks that both answers are non-empty, builds answer from the ids and
 * answers, and sends it with FPSubmitAnswerNetHelper. answerSuccese stores the returned login
 * string and opens ReSetPasswordActivity with the user id.
 */
package com.ph;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ph.bean.AnswerQuestionSucessBean;
import com.ph.bean.FPGetQuestionBean;
import com.ph.common.NetHeaderHelper;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.Utils;
import com.ph.nethelper.FPAnserQuestionNetHelper;
import com.ph.nethelper.FPSubmitAnswerNetHelper;

public class FPAnserQuestionActivity extends PizzaHutBaseActivity implements
		View.OnClickListener {
	private TextView back;
	public String q1Id = "";
	public String q2Id = "";
	public String a1Str = "";
	public String a2Str = "";
	private TextView q1;
	private TextView q2;
	private EditText answerEdit1, answerEdit2;
	private Button submit;

	public String name = "";
	public String answer = "";
	public String userId = "";

	@Override
	protected void process(Bundle savedInstanceState) {
		name = getIntent().getStringExtra("name");
		requestNetData(new FPAnserQuestionNetHelper(NetHeaderHelper
				.getInstance(), this, true));
	}

	@Override
	protected void initPageView() {
		back = (TextView) findViewById(R.id.fpanserquestion_back);
		submit = (Button) findViewById(R.id.fpanserquestion_btn);
		q1 = (TextView) findViewById(R.id.fpanserquestion_q1);
		q2 = (TextView) findViewById(R.id.fpanserquestion_q2);
		answerEdit1 = (EditText) findViewById(R.id.fpanserquestion_a1);
		answerEdit2 = (EditText) findViewById(R.id.fpanserquestion_a2);
	}

	@Override
	protected void initPageViewListener() {
		back.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_fpanserquestion;
	}

	@Override
	public void onClick(View v) {
		int whitch = v.getId();
		switch (whitch) {
		case R.id.fpanserquestion_back:
			Utils.hideKeybord(this);
			this.finish();
			break;
		case R.id.fpanserquestion_btn:
			Utils.hideKeybord(this);
			if (checkAnswers()) {
				// Pairs of id|answer joined by a comma: ids 3 and 7 with answers cat and blue give
				// 3|cat,7|blue.
				answer = q1Id + "|" + a1Str + "," + q2Id + "|" + a2Str;
				requestNetData(new FPSubmitAnswerNetHelper(NetHeaderHelper
						.getInstance(), this, true));
			}
			break;
		}
	}

	private boolean checkAnswers() {
		boolean isCheck = false;
		// Answers are not trimmed, so a space-only answer passes; the first empty answer found is
		// reported and ends the check.
		a1Str = answerEdit1.getText().toString();
		a2Str = answerEdit2.getText().toString();
		if (a1Str == null || a1Str.equals("")) {
			showSimpleAlertDialog("问题一答案不能为空！");
		} else if (a2Str == null || a2Str.equals("")) {
			showSimpleAlertDialog("问题二答案不能为空！");
		} else {
			isCheck = true;
		}
		return isCheck;
	}

	public void initDate(FPGetQuestionBean date) {
		// A null or empty array means no security questions were set. Two or more entries fill the
		// two slots and extras are ignored, while exactly one entry matches neither branch and
		// leaves the page unchanged.
		if (date.getEncryptedInfo() == null
				|| date.getEncryptedInfo().length <= 0) {
			showSimpleAlertDialog("抱歉您未设置过密保，无法重置密码，请尝试重新登录或注册新账号");
		} else if (date.getEncryptedInfo().length >= 2) {
			q1.setText(date.getEncryptedInfo()[0].getQuestion());
			q1Id = date.getEncryptedInfo()[0].getId();
			q2.setText(date.getEncryptedInfo()[1].getQuestion());
			q2Id = date.getEncryptedInfo()[1].getId();
		}
	}

	public void answerSuccese(AnswerQuestionSucessBean date) {
		// This activity is not finished here, so it stays on the back stack beneath
		// ReSetPasswordActivity.
		Utils.setWeblogId(this, date.getLoginString());
		userId = date.getUserId();
		Intent intent = new Intent();
		intent.setClass(this, ReSetPasswordActivity.class);
		intent.putExtra("userId", userId);
		startActivity(intent);
	}

	@Override
	protected String getBIPageName() {
		return "回答密保问题页面";
	}

	@Override
	protected String getBIPageClassName() {
		return "FPAnserQuestionActivity.java";
	}

}
