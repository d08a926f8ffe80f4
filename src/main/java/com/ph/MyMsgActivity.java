/*
 * Lists the logged-in user's messages and keeps per-message flags, plus the message and
 * personal-center pop flags, stored through Utils. Each resume by a logged-in user sends a new
 * MyMsgNet request. init receives the result and rebuilds the list. Tapping a row updates that
 * message's flag, recomputes the message pop and opens the detail page. Users who are not logged
 * in get the same login prompt flow as the badge page.
 */
package com.ph;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ph.adapter.MyMsgAdapter;
import com.ph.bean.MessageBean;
import com.ph.bean.UserMessages;
import com.ph.common.NetHeaderHelper;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.UserHelper;
import com.ph.common.Utils;
import com.ph.nethelper.MyMsgNet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyMsgActivity extends PizzaHutBaseActivity implements
		View.OnClickListener {
	private ListView listView;
	private TextView title;
	private TextView leftBtn;
	private MyMsgNet myMsgNet;
	private MyMsgAdapter myMsgAdapter;
	private List<UserMessages> list;
	private TextView nullText;
	private static AlertDialog dialog;

	@Override
	protected void process(Bundle savedInstanceState) {
		// The list is created here, before any view or listener uses it, and init later refills it
		// in place.
		list = new ArrayList<UserMessages>();
	}

	@Override
	protected void initPageView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("我的消息");
		leftBtn = (TextView) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		nullText = (TextView) findViewById(R.id.nullText);
		listView = (ListView) findViewById(R.id.listView);
	}

	@Override
	protected void initPageViewListener() {
		leftBtn.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				boolean isShow = false;
				// The tapped message's id is stored with false before the scan below, so the scan
				// already sees its new state.
				Utils.addMsgId(MyMsgActivity.this, list.get(position)
						.getMessageId(), false);

				// The message pop stays on only if checkMsgId is true for at least one listed id,
				// and turns off when none are.
				for (int i = 0; i < list.size(); i++) {
					if (Utils.checkMsgId(MyMsgActivity.this,
							list.get(i).getMessageId())) {
						isShow = true;
					}
				}

				Utils.setMsgPop(MyMsgActivity.this, isShow);
				myMsgAdapter.notifyDataSetChanged();
				Intent intent = new Intent(MyMsgActivity.this,
						MsgDetailActivity.class);
				// The detail page gets the message URL and id, and is started for result under
				// request code 1001.
				intent.putExtra("url", list.get(position).getUrl());
				intent.putExtra("messageId", list.get(position).getMessageId());
				startActivityForResult(intent, 1001);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * The list is emptied and refilled from the response array each time, and a new adapter is
	 * attached. Ids not stored yet are stored with true. Stored ids for which checkMsgId is true
	 * are stored again with true. Either case switches on both the message and personal-center pop
	 * flags.
	 */
	public void init(MessageBean messageBean) {
		if (list != null) {
			list.clear();
		}
		list.addAll(Arrays.asList(messageBean.getUserMessages()));
		if (list.size() >= 1) {
			for (int i = 0; i < list.size(); i++) {
				if (Utils.isMsgIdExits(this, list.get(i).getMessageId())) {
					if (Utils.checkMsgId(this, list.get(i).getMessageId())) {
						Utils.addMsgId(MyMsgActivity.this, list.get(i)
								.getMessageId(), true);
						Utils.setMsgPop(MyMsgActivity.this, true);
						Utils.setPersonCenterPop(this, true);
					}
				} else {
					Utils.addMsgId(MyMsgActivity.this, list.get(i)
							.getMessageId(), true);
					Utils.setMsgPop(MyMsgActivity.this, true);
					Utils.setPersonCenterPop(this, true);
				}
			}
			myMsgAdapter = new MyMsgAdapter(this, list);
			listView.setAdapter(myMsgAdapter);
		} else {
			nullText.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_mymsg;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (UserHelper.getInstance(this).isLogin()) {
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			// A new request object is made on each resume, so returning from the detail page
			// reloads the messages.
			myMsgNet = new MyMsgNet(NetHeaderHelper.getInstance(), this);
			requestNetData(myMsgNet);
		} else {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle("温馨提示：");
			adb.setMessage("您还未登录，是否现在去登录？");
			adb.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
					FragmentIndexActivity.TargetID = 3;
					FragmentIndexActivity.TargetContent = "1";
					intent.setClass(MyMsgActivity.this,
							FragmentIndexActivity.class);
					startActivity(intent);
				}
			});
			adb.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			dialog = adb.create();
			dialog.show();
		}
	}

	@Override
	protected String getBIPageName() {
		return "我的消息页面";
	}

	@Override
	protected String getBIPageClassName() {
		return "MyMsgActivity.java";
	}
}
