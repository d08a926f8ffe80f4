/*
 * A feedback page that sends typed feedback, with an optional email and phone, through a
 * QusetionResponseNetHelper built on this activity. On commit, checkInfo requires non-empty
 * feedback, then commit() checks any non-empty email and phone before calling requestNetData.
 * initDate shows a thank-you dialog and posts a delayed message that closes the page. Each resume
 * either fills contact fields from the logged-in profile or prompts for login. The isliving flag,
 * set by onResume and cleared by onStop, controls the delayed close and the login prompt.
 */
package com.ph;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ph.adapter.QusetionResponseNetHelper;
import com.ph.common.NetHeaderHelper;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.UserHelper;
import com.ph.common.Utils;

/**
 * 意见反馈页面
 */
public class QuestionResponseActivity extends PizzaHutBaseActivity {
	Button back, commit;

	EditText context, mobile, email;

	/**
	 * Public fields holding the last values read from the inputs; checkInfo sets content and
	 * commit sets the other two, before the request helper receives this activity.
	 */
	public String content, emailnum, phonenum;

	/**
	 * Static, so it outlives this instance; it holds the login prompt so a later resume, once
	 * logged in, can dismiss it.
	 */
	private static AlertDialog dialog;

	private boolean isliving = true;

	String emailCheck = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_qusetion_respon;
	}
	
	@Override
	protected void initPageView() {
		context = (EditText) findViewById(R.id.activity_question_respon_edittext);
		mobile = (EditText) findViewById(R.id.activity_question_respon_mobile);
		email = (EditText) findViewById(R.id.activity_question_respon_mail);
		back = (Button) findViewById(R.id.activity_question_respon_back);
		commit = (Button) findViewById(R.id.activity_question_respon_conmit);
	}

	@Override
	protected void initPageViewListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏键盘
				Utils.hideKeybord(QuestionResponseActivity.this);
				QuestionResponseActivity.this.finish();
			}
		});

		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty feedback box shows message "0" and nothing is sent.
				if (!checkInfo()) {
					showDialog("0");
				} else {
					commit();
				}
			}
		});
	}

	// 提交
	public void commit() {
		// 隐藏键盘
		Utils.hideKeybord(this);

		emailnum = email.getText().toString();
		phonenum = mobile.getText().toString();
		// An empty email is accepted; only a non-empty one must match emailCheck, and a mismatch
		// stops the submit with message "2".
		if (emailnum == null || emailnum.equals("")) {
			
		} else if (!emailnum.matches(emailCheck)) {
			showDialog("2");
			return;
		}
		// An empty phone is also accepted; a non-empty one must have 11 characters and start with
		// "1", so "13800138000" passes and "23800138000" shows message "1".
		if (phonenum == null || phonenum.equals("")) {
			
		} else if (phonenum.length() != 11 || !phonenum.startsWith("1")) {
			showDialog("1");
			return;
		}

		
		requestNetData(new QusetionResponseNetHelper(
				NetHeaderHelper.getInstance(), QuestionResponseActivity.this));
	}

	/**
	 * Maps a code to its message: "0" empty feedback, "1" bad phone, "2" bad email, "3" empty
	 * email; any other code gives a dialog with no message.
	 */
	public void showDialog(String str) {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle("温馨提示");
		if (str.equals("0")) {
			adb.setMessage("您还没有填写意见和建议，无法提交！");
		} else if (str.equals("1")) {
			adb.setMessage("手机号码有误，11位数字！");
		} else if (str.equals("2")) {
			adb.setMessage("邮箱错误！格式参考：\n example@example.com");
		} else if (str.equals("3")) {
			adb.setMessage("邮箱不能为空！");
		}

		adb.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		adb.create().show();
	}

	public boolean checkInfo() {

		content = context.getText().toString();
		// Only zero length fails, so feedback of just spaces passes and is sent.
		if (content == null || content.length() <= 0) {
			return false;
		}

		return true;
	}

	@Override
	protected void process(Bundle savedInstanceState) {

	}

	/**
	 * 信息提交成功显示的框
	 */
	public void initDate() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.activity_success_dialog,
				null);
		TextView text = (TextView) view.findViewById(R.id.activity_success_dialog);
		ImageView view1 = (ImageView) view.findViewById(R.id.activity_success_dialog_gou);
		text.setText("谢谢您的反馈！");
		builder.setView(view);
		builder.create().show();

		// 延时关闭页面
		Message mssg = new Message();
		// The handler ignores what, so any message it gets closes the page.
		mssg.what = 1001;
		// The page closes 1500 ms after the thank-you dialog appears.
		handler.sendMessageDelayed(mssg, 1500);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// If onStop ran during the 1500 ms delay, isliving is false and the page is left open.
			if (isliving) {
				QuestionResponseActivity.this.finish();
			}
		};
	};

	@Override
	protected void onStop() {
		isliving = false;
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isliving = true;
		// When logged in, phone and email are refilled from the profile on every resume, replacing
		// typed values. When not logged in, the prompt's confirm opens the login tab (the page stays,
		// to send once logged in) and its cancel ends the page.
		if (UserHelper.getInstance(QuestionResponseActivity.this).isLogin()) {
			mobile.setText(UserHelper
					.getInstance(QuestionResponseActivity.this)
					.getUserGroudInfo().getPhone());
			email.setText(UserHelper.getInstance(QuestionResponseActivity.this)
					.getUserGroudInfo().getEmail());
			// A prompt shown on an earlier resume is closed once the user comes back logged in.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} else {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle("温馨提示：");
			adb.setMessage("需要登录才能进行意见反馈，是否现在去登录？");
			adb.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					FragmentIndexActivity.TargetID = 3;
					FragmentIndexActivity.TargetContent = "1";
					startActivity(new Intent(QuestionResponseActivity.this, FragmentIndexActivity.class));
				}
			});
			adb.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					QuestionResponseActivity.this.finish();
				}
			});
			if (isliving) {
				dialog = adb.create();
				dialog.show();
			}
		}
	}

	@Override
	protected String getBIPageName() {
		return "意见反馈页面";
	}

	@Override
	protected String getBIPageClassName() {
		return "QuestionResponseActivity.java";
	}

}
