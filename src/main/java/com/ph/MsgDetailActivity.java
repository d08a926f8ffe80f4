/*
 * Shows one message in a web view and lets the user delete it. The base activity's hooks set the
 * layout, find the views, attach the click listeners and then run process(), which reads the
 * extras and loads the page. The delete button asks for confirmation before sending a delete
 * request through requestNetData. initDate() then confirms success, sets RESULT_OK and closes the
 * page.
 */
package com.ph;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ph.bean.SaveCouponBean;
import com.ph.common.NetHeaderHelper;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.nethelper.MsgDelNetHelper;
import com.ph.views.CommonWebView;

/**
 * 消息详情：在CommonWebView中显示消息页面（extras：url、messageId），可删除该消息
 */
public class MsgDetailActivity extends PizzaHutBaseActivity implements View.OnClickListener {
	/**
	 * Overwritten in process() by the intent extra, so it becomes null when that extra is absent.
	 */
	public String messageId = "";
	private CommonWebView web;

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_msgdetail;
	}

	@Override
	protected void initPageView() {
		((TextView) findViewById(R.id.title)).setText("消息详情");
		web = (CommonWebView) findViewById(R.id.msgdetail_web);
	}

	@Override
	protected void initPageViewListener() {
		findViewById(R.id.leftBtn).setOnClickListener(this);
		findViewById(R.id.rightBtn).setOnClickListener(this);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		messageId = getIntent().getStringExtra("messageId");
		String url = getIntent().getStringExtra("url");
		// Without a url extra the web view is left empty instead of loading null.
		if (url != null) {
			web.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leftBtn) {
			finish();
		} else if (v.getId() == R.id.rightBtn) {
			// The negative button has no listener, so choosing cancel only dismisses the dialog
			// and nothing is sent.
			new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("确定删除这条消息吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							requestNetData(new MsgDelNetHelper(NetHeaderHelper.getInstance(), MsgDetailActivity.this, true));
						}
					}).setNegativeButton("取消", null).show();
		}
	}

	/** 删除成功 */
	public void initDate(SaveCouponBean data) {
		Toast.makeText(this, "消息已删除", Toast.LENGTH_SHORT).show();
		// The result is set before finish() so that the caller receives RESULT_OK.
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * This string and the class name below are handed to the base activity as this page's
	 * identifiers.
	 */
	@Override
	protected String getBIPageName() {
		return "消息详情页面";
	}

	@Override
	protected String getBIPageClassName() {
		return "MsgDetailActivity.java";
	}
}
