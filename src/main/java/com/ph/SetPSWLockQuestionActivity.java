/*
 * Lets the user pick two different security questions from a list loaded by process, type an
 * answer to each and submit them. initDate fills the parallel arrays questions and questionsInfo,
 * whose shared index lets a chooser dialog map the tapped row to a question ID kept in q1ID or
 * q2ID. Submit checks that both IDs and both answers are set, packs them into answers and sends a
 * second request. setSuccess shows a toast and, two seconds later through loginHandler, opens
 * FragmentIndexActivity and closes this screen.
 */
package com.ph;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ph.bean.CommonBean;
import com.ph.bean.EncryptedInfo;
import com.ph.bean.QuestionsBean;
import com.ph.common.CommonToast;
import com.ph.common.NetHeaderHelper;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.Utils;
import com.ph.nethelper.GetAllPSWQuestionNetHelper;
import com.ph.nethelper.SetPSWQuestionNetHelper;

import java.util.Timer;
import java.util.TimerTask;

public class SetPSWLockQuestionActivity extends PizzaHutBaseActivity {

	private LinearLayout spinner1, spinner2;
	private ImageView arrow1, arrow2;
	private TextView question1, question2, back;
	private EditText answer1, answer2;
	private Button submit;
	/**
	 * Question records from initDate; entry i matches questions[i], so a dialog's which index
	 * gives both the shown text and the ID. Null until the list arrives.
	 */
	private EncryptedInfo[] questionsInfo;
	private ArrayAdapter adapter;
	private ListView spinnerlist;
	/**
	 * Which slot the list in showDialog fills: "0" for question 1, any other value for question 2.
	 * Set by the row and arrow taps.
	 */
	private String tapTag = "0";
	/**
	 * Placeholder texts shown until initDate replaces them; while questionsInfo is null a pick
	 * from them is ignored.
	 */
	private String[] questions = new String[] { "你父亲的生日", "你母亲的生日", "你的生日",
			"你的生日", "你的生日", "你的生日", "你的生日" };
	private int popWigth = 0;
	/**
	 * Chosen question IDs, typed answers and the packed request text; an empty ID means that slot
	 * has no valid choice.
	 */
	public String q1ID = "", q2ID = "", a1Str = "", a2Str = "", answers = "";

	/**
	 * Created with the activity on the main thread, so the Timer thread in setSuccess can hand it
	 * work that touches views and starts activities; msg.what is not checked.
	 */
	private Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Utils.hideKeybord(SetPSWLockQuestionActivity.this);
			Intent intent = new Intent();
			// TargetID is static, so it is set before startActivity instead of travelling in the
			// intent.
			FragmentIndexActivity.TargetID = 3;
			intent.setClass(SetPSWLockQuestionActivity.this,
					FragmentIndexActivity.class);
			startActivity(intent);
			finish();
		}
	};

	@Override
	protected void process(Bundle arg0) {
		// Starts loading the question list; until it arrives the choosers drop every pick.
		requestNetData(new GetAllPSWQuestionNetHelper(
				NetHeaderHelper.getInstance(), this, true));
	}

	@Override
	protected void initPageView() {
		spinner1 = (LinearLayout) findViewById(R.id.setpswlock_q1);
		spinner2 = (LinearLayout) findViewById(R.id.setpswlock_q2);
		arrow1 = (ImageView) findViewById(R.id.setpswlock_q1arrow);
		arrow2 = (ImageView) findViewById(R.id.setpswlock_q2arrow);
		question1 = (TextView) findViewById(R.id.setpswlock_q1str);
		question2 = (TextView) findViewById(R.id.setpswlock_q2str);
		answer1 = (EditText) findViewById(R.id.setpswlock_a1);
		answer2 = (EditText) findViewById(R.id.setpswlock_a2);
		submit = (Button) findViewById(R.id.setpswlock_btn);
		back = (TextView) findViewById(R.id.setpswlock_back);
	}

	@Override
	protected void initPageViewListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.hideKeybord(SetPSWLockQuestionActivity.this);
				finish();
			}
		});
		// The arrow and the row of each question open the same chooser; tapTag records which slot
		// was tapped.
		arrow1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tapTag = "0";
				AlertDialog.Builder adb = new AlertDialog.Builder(
						SetPSWLockQuestionActivity.this);
				adb.setTitle("请选择您的问题：");

				adb.setItems(questions, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Before initDate runs there are no IDs to map the tap to, so the choice
						// is dropped.
						if (questionsInfo == null) {
							return;
						}
						// The ID is stored before the duplicate check, so the check compares the
						// new pick with the other slot.
						q1ID = questionsInfo[which].getId();
						if (q1ID == null && q1ID.equals("") && q2ID == null
								&& q2ID.equals("")) {
							question1.setText(questions[which]);
						} else {
							// Example: q2ID is "5" and the tapped entry also has ID "5"; q1ID is
							// reset to "", the label and answer are cleared and an alert shown, so
							// submit refuses until another question is picked.
							if (q1ID.equals(q2ID)) {
								q1ID = "";
								question1.setText("请选择的问题");
								answer1.setText("");
								showSimpleAlertDialog("您设置的问题已重复，请重新选择!");
							} else {
								question1.setText(questions[which]);
							}
						}
					}
				});
				adb.create().show();
			}
		});
		// Same handler as arrow1, so tapping anywhere on the row opens the chooser for question 1.
		spinner1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tapTag = "0";
				AlertDialog.Builder adb = new AlertDialog.Builder(
						SetPSWLockQuestionActivity.this);
				adb.setTitle("请选择您的问题：");

				adb.setItems(questions, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (questionsInfo == null) {
							return;
						}
						q1ID = questionsInfo[which].getId();
						if (q1ID == null && q1ID.equals("") && q2ID == null
								&& q2ID.equals("")) {
							question1.setText(questions[which]);
						} else {
							if (q1ID.equals(q2ID)) {
								q1ID = "";
								question1.setText("请选择的问题");
								answer1.setText("");
								showSimpleAlertDialog("您设置的问题已重复，请重新选择!");
							} else {
								question1.setText(questions[which]);
							}
						}
					}
				});
				adb.create().show();
			}
		});

		arrow2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tapTag = "1";
				AlertDialog.Builder adb = new AlertDialog.Builder(
						SetPSWLockQuestionActivity.this);
				adb.setTitle("请选择您的问题：");

				adb.setItems(questions, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (questionsInfo == null) {
							return;
						}
						// Mirror of the first slot: q2ID is compared with q1ID and cleared on a
						// match.
						q2ID = questionsInfo[which].getId();
						if (q1ID == null && q1ID.equals("") && q2ID == null
								&& q2ID.equals("")) {
							question2.setText(questions[which]);
						} else {
							if (q1ID.equals(q2ID)) {
								q2ID = "";
								question2.setText("请选择的问题");
								answer2.setText("");
								showSimpleAlertDialog("您设置的问题已重复，请重新选择!");
							} else {
								question2.setText(questions[which]);
							}
						}
					}
				});
				adb.create().show();
			}
		});

		spinner2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tapTag = "1";
				AlertDialog.Builder adb = new AlertDialog.Builder(
						SetPSWLockQuestionActivity.this);
				adb.setTitle("请选择您的问题：");

				adb.setItems(questions, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (questionsInfo == null) {
							return;
						}
						q2ID = questionsInfo[which].getId();
						if (q1ID == null && q1ID.equals("") && q2ID == null
								&& q2ID.equals("")) {
							question2.setText(questions[which]);
						} else {
							if (q1ID.equals(q2ID)) {
								q2ID = "";
								question2.setText("请选择的问题");
								answer2.setText("");
								showSimpleAlertDialog("您设置的问题已重复，请重新选择!");
							} else {
								question2.setText(questions[which]);
							}
						}
					}
				});
				adb.create().show();
			}
		});

		// Validation runs in two steps with the same message: both question IDs first, then both
		// answers.
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.hideKeybord(SetPSWLockQuestionActivity.this);
				a1Str = answer1.getText().toString();
				a2Str = answer2.getText().toString();
				if (q1ID == null || q1ID.equals("") || q2ID == null
						|| q2ID.equals("")) {
					showSimpleAlertDialog("请正确设置所有问题的答案，方便找回密码");
				} else {
					if (a1Str == null || a1Str.equals("") || a2Str == null
							|| a2Str.equals("")) {
						showSimpleAlertDialog("请正确设置所有问题的答案，方便找回密码");
					} else {
						// Packs as id|answer,id|answer; for example IDs "3" and "5" with answers
						// "cat" and "blue" give "3|cat,5|blue".
						answers = q1ID + "|" + a1Str + "," + q2ID + "|" + a2Str;
						// Sent only after answers is set; the helper receives this activity, and
						// answers is a public field.
						requestNetData(new SetPSWQuestionNetHelper(
								NetHeaderHelper.getInstance(),
								SetPSWLockQuestionActivity.this, true));
					}
				}
			}
		});

	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_setpswquestion;
	}

	/**
	 * Handles a successful save: shows a toast, then after a delay hands off to loginHandler to
	 * leave the screen.
	 */
	public void setSuccess(CommonBean bean) {
		CommonToast.getInstance(this).showToast("密保设置成功！");
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				loginHandler.sendEmptyMessage(1001);
			}
		};
		// Runs once after 2000 ms on the Timer's own thread, which is why the task goes through
		// loginHandler instead of touching views.
		timer.schedule(task, 2000);
	}

	/**
	 * Replaces the placeholder list with the received one; on a null or empty list it returns
	 * early and the old arrays stay.
	 */
	public void initDate(QuestionsBean date) {
		if (date.getEncryptedInfo() == null
				|| date.getEncryptedInfo().length <= 0) {
			return;
		}
		// Both arrays get the same length, keeping the shared index valid. Example: three records
		// give questions of length 3, with questions[2] holding the third record's text.
		questions = new String[date.getEncryptedInfo().length];
		questionsInfo = date.getEncryptedInfo();

		for (int x = 0; x < date.getEncryptedInfo().length; x++) {
			questions[x] = questionsInfo[x].getQuestion();
		}
		// Adapter over the same array, used by the list in showDialog.
		adapter = new ArrayAdapter(this, R.layout.item_spinner,
				R.id.spinner_item, questions);
	}

	/**
	 * Custom-styled dialog listing the questions through adapter; a tap on its background
	 * dismisses it, and a tap on a row writes that text into the slot picked by tapTag.
	 */
	public void showDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.popview_spinner,null);
		final Dialog dialog = new Dialog(this, R.style.customerdialog);
		dialog.setContentView(view);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		spinnerlist = (ListView) view.findViewById(R.id.popview_list);
		spinnerlist.setAdapter(adapter);

		spinnerlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (tapTag.equals("0")) {
					question1.setText(questions[arg2]);
				} else {
					question2.setText(questions[arg2]);
				}
				dialog.dismiss();
			}
		});

		// 设置window属性
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		dialog.getWindow().setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();

		// Width and height come from the default display and are applied after show, so the dialog
		// covers the whole screen, centred.
		WindowManager wm = getWindowManager();
		Display d = wm.getDefaultDisplay();
		lp.width = d.getWidth();
		lp.height = d.getHeight();
		lp.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(lp);
	}
	
	@Override
	protected String getBIPageName() {
		return "设置密保问题页面";
	}

  @Override
  protected String getBIPageClassName() {
    return "SetPSWLockQuestionActivity.java";
  }

}
