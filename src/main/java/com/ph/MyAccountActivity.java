/*
 * Shows the logged-in user's name, masked phone and password, and offers edit, password-lock and
 * logout actions. process fills the fields only when UserHelper reports a login. It needs the
 * views found in initPageView. It also sends a question lookup, and VSuccess sets the
 * password-lock entry's visibility. Logging out clears local flags and every social login, then
 * returns result 1111. onActivityResult passes 1111 upward, so a logout that happens in a child
 * screen also closes this one.
 */
package com.ph;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ph.bean.UserGroudInfo;
import com.ph.common.NetHeaderHelper;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.UserHelper;
import com.ph.common.Utils;
import com.ph.nethelper.GetQuestionsByUserIdNetHelper;
import com.ph.web.WeiboServiceFactory;

public class MyAccountActivity extends PizzaHutBaseActivity implements
		View.OnClickListener {
	private TextView leftBtn, userName, phone, rightBtn, exitBtn, pasword,
			title;
	private RelativeLayout phoneLay, setPassLockLay, psdLay;
	private LinearLayout lay;
	private UserGroudInfo userGroudInfo;
	@Override
	protected void process(Bundle savedInstanceState) {
		if (UserHelper.getInstance(this).isLogin()) {
			userGroudInfo = UserHelper.getInstance(this).getUserGroudInfo();
			userName.setText(userGroudInfo.getUserName());
			try {
				// Numbers longer than 8 characters keep the first 3 and everything from index 7.
				// "13812345678" shows as "138****5678". Shorter numbers leave the field untouched,
				// and any exception, such as a null phone, is ignored.
				String str = userGroudInfo.getPhone();
				if (str.length() > 8) {
					phone.setText(str.subSequence(0, 3) + "****"
							+ str.substring(7, str.length()));
				}
			} catch (Exception e) {
			}
			// Any value other than the empty string, including null, is written to the field.
			if (!"".equals(userGroudInfo.getPassword())) {
				pasword.setText(userGroudInfo.getPassword());
			}
			lay.setVisibility(View.VISIBLE);
			//判断是否显示设置密码保护锁
			requestNetData(
			new GetQuestionsByUserIdNetHelper(NetHeaderHelper.getInstance(),this,false));
			}
	}

	@Override
	protected void initPageView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("我的帐号");
		leftBtn = (TextView) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setText("修改");
		rightBtn.setVisibility(View.VISIBLE);
		exitBtn = (TextView) findViewById(R.id.exitBtn);
		userName = (TextView) findViewById(R.id.userName);
		phone = (TextView) findViewById(R.id.phone);
		psdLay = (RelativeLayout) findViewById(R.id.psdLay);
		pasword = (TextView) findViewById(R.id.password);
		phoneLay = (RelativeLayout) findViewById(R.id.phoneLay);
		psdLay.setVisibility(View.VISIBLE);
		lay = (LinearLayout) findViewById(R.id.lay);
		setPassLockLay = (RelativeLayout) findViewById(R.id.setpasslock);
	}

	@Override
	protected void initPageViewListener() {
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		exitBtn.setOnClickListener(this);
		setPassLockLay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setpasslock:
			Intent intent = new Intent(this, SetPSWLockQuestionActivity.class);
			startActivity(intent);
			break;
		// Logout runs only after the user confirms. The negative button just dismisses the dialog.
		case R.id.exitBtn:
			AlertDialog.Builder veradb = new AlertDialog.Builder(this);
			veradb.setTitle("温馨提示");
			veradb.setMessage("您确定要退出登录吗？");
			veradb.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							Utils.setMsgPop(MyAccountActivity.this, false);
							Utils.setPackgePop(MyAccountActivity.this, false);
							Utils.setPackgeNum(
									MyAccountActivity.this.getApplicationContext(), 0);
							Utils.setMessageNum(
									MyAccountActivity.this.getApplicationContext(), 0);
							// The person-centre flag is cleared only when the version flag is
							// false.
							if(!Utils.getVersionPop(MyAccountActivity.this)){
								Utils.setPersonCenterPop(MyAccountActivity.this, false);
							}
							Utils.setMsgPop(MyAccountActivity.this, false);
							UserHelper.getInstance(MyAccountActivity.this)
									.loginOut();
							Utils.setWeblogId(MyAccountActivity.this, "");
							WeiboServiceFactory
									.getSinaService(null)
									.logout(MyAccountActivity.this);
							WeiboServiceFactory.getRenRenService(null)
									.logout(MyAccountActivity.this);
							WeiboServiceFactory.getQQZoneService(null)
									.logout(MyAccountActivity.this);
							WeiboServiceFactory.getTencentService(
									MyAccountActivity.this).logout(
									MyAccountActivity.this);
							// 1111 tells the caller that the user logged out.
							setResult(1111);
							finish();
						}
					});
			veradb.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					});
			veradb.show();
			break;
		case R.id.leftBtn:
			finish();
			break;
		case R.id.rightBtn:
			// An empty source goes straight to editing. Otherwise, a missing password opens
			// CompleteInfoActivity first, and an existing one opens EditAccountActivity. All three
			// paths use request code 1000.
			if (UserHelper.getInstance(this).getSource().equals("")) {
				Intent accountIntent = new Intent(this,
						EditAccountActivity.class);
				startActivityForResult(accountIntent,
						1000);
			} else {
				if ((UserHelper.getInstance(this).getUserGroudInfo()
						.getPassword() == null || UserHelper
						.getInstance(MyAccountActivity.this).getUserGroudInfo()
						.getPassword().equals(""))) {
					Intent accountIntent = new Intent(this,
							CompleteInfoActivity.class);
					startActivityForResult(accountIntent,
							1000);
				} else {
					Intent accountIntent = new Intent(this,
							EditAccountActivity.class);
					startActivityForResult(accountIntent,
							1000);
				}
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Propagates a logout signalled by a child screen and closes this screen as well.
		if (resultCode == 1111) {
			setResult(1111);
			finish();
		}
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_myaccount;
	}

	/**
	 * With bool true the lock entry is hidden. With false it is shown when the source is empty, or
	 * when the source is set and a password exists; if neither holds, its visibility is left as it
	 * was.
	 */
	public void VSuccess(boolean bool) {// bool为false时显示设置密码保护锁入口，否则隐藏
		if (!bool) {
			if ("".equals(UserHelper.getInstance(this).getSource())) {
				setPassLockLay.setVisibility(View.VISIBLE);
			} else {
				if (UserHelper.getInstance(this).getUserGroudInfo()
						.getPassword() != null
						&& UserHelper.getInstance(this).getUserGroudInfo()
								.getPassword().length() > 0) {
					setPassLockLay.setVisibility(View.VISIBLE);
				}
			}
		}else{
			setPassLockLay.setVisibility(View.GONE);
		}
	}

	@Override
	protected String getBIPageName() {
		return "我的帐号页面";
	}

	@Override
	protected String getBIPageClassName() {
		return "MyAccountActivity.java";
	}

}
