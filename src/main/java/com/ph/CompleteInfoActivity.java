/*
 * A form where the user completes a profile with nickname, phone and password, and must accept the
 * user agreement. When a field loses focus it is checked, and a failure shows in the info line for
 * three seconds through showInfo, a Timer and a handler. On submit the checks run in order with
 * toast messages, and the first failure stops the chain. When all pass, the values go into an
 * EditAccountNet request sent by requestNetData. registerSuccse later sets result 1111 and closes
 * the screen after two seconds.
 */
package com.ph;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ph.common.NetHeaderHelper;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.UserHelper;
import com.ph.common.Utils;
import com.ph.nethelper.EditAccountNet;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CompleteInfoActivity extends PizzaHutBaseActivity implements OnClickListener {
	
	private TextView title;
	private TextView leftBtn;
	private TextView rightBtn;
	private TextView buttomHint;
	private TextView submit;
	
	private EditText nick;
	private EditText phone;
	private EditText password;
	private CheckBox check1;
	private TextView tiaokuanBtn;
	/**
	 * process renders this through Html.fromHtml, so the font tags colour the two key words.
	 */
	private String buttomHintTxt="完善个人信息后，就可以直接凭 <font color='#e53a25'>昵称</font> 和 <font color='#e53a25'>密码</font>登录了！";
	private TextView info;
	/**
	 * The Timer from the latest showInfo call, cancelled by handler when its message arrives.
	 */
	private Timer timer;
	private EditAccountNet editAccountNet;

	@Override
	protected void process(Bundle arg0) {
		// Pre-fills the nickname with the stored user name unless that name is empty.
		if(!"".equals(UserHelper.getInstance(this).getUserGroudInfo().getUserName()))nick.setText(UserHelper.getInstance(this).getUserGroudInfo().getUserName());
		buttomHint.setText(Html.fromHtml(buttomHintTxt));
	}

	@Override
	protected void initPageView() {
		title = (TextView) this.findViewById(R.id.title);
		title.setText("完善个人信息");
		leftBtn = (TextView) this.findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		rightBtn = (TextView) this.findViewById(R.id.rightBtn);
		rightBtn.setText("提交");
		rightBtn.setVisibility(View.VISIBLE);
		buttomHint =(TextView) this.findViewById(R.id.buttomhint);
		submit = (TextView) this.findViewById(R.id.submit);
		nick = (EditText) this.findViewById(R.id.nick);
		phone = (EditText) this.findViewById(R.id.phone);
		password = (EditText) this.findViewById(R.id.psd_edit);
		info = (TextView) this.findViewById(R.id.info);
		check1 = (CheckBox) this.findViewById(R.id.check1);
		tiaokuanBtn = (TextView) this.findViewById(R.id.tiaokuanBtn);
	}

	@Override
	protected void initPageViewListener() {
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		submit.setOnClickListener(this);
		tiaokuanBtn.setOnClickListener(this);
		// Checks on focus loss pass true, so errors appear in the info line rather than as toasts.
		nick.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					checkText(nick.getText().toString(),"昵称有误！中英文或数字，20个字符以内！",true);
				}
			}
		});
		phone.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					checkPhone(phone.getText().toString().trim(),true);
				}
			}
		});
		password.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					checkPsd(password.getText().toString().trim(),true);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden before closing or submitting so it does not stay open over the
		// next screen.
		InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		switch (v.getId()) {
		case R.id.tiaokuanBtn:
			Intent intent = new Intent(this,ClauseActivity.class);
			startActivity(intent);
			break;
		case R.id.leftBtn:
			if(imm.isActive()){  
			     imm.hideSoftInputFromWindow( v.getApplicationWindowToken(),0);
			}
			finish();
			break;
		case R.id.rightBtn:
		case R.id.submit:
			if(imm.isActive()){  
			     imm.hideSoftInputFromWindow( v.getApplicationWindowToken(),0);
			}
			String strN = nick.getText().toString().trim();
			String strP = phone.getText().toString().trim();
			String pas = password.getText().toString().trim();
			// Nested so that only the first failing check shows its message. A new EditAccountNet
			// is built for each submit that passes all four checks.
			if(checkText(strN,"昵称有误！中英文或数字，20个字符以内！",false)){
				if(checkPhone(strP,false)){
					if(this.checkPsd(pas, false)){
						if(this.checkClause()){
							editAccountNet = new EditAccountNet(NetHeaderHelper.getInstance(),this);
							editAccountNet.setNickname(strN);
							editAccountNet.setPhone(strP);
							editAccountNet.setPassword(pas);
							this.requestNetData(editAccountNet);
							
						}
					}
				}
			}
		default:
			break;
		}
		
	}
	/**
	 * The Timer thread cannot touch views, so after 2000 ms it only posts 1001. loginHandler does
	 * the finishing on the UI thread.
	 */
	public void registerSuccse(){
		Timer t = new Timer();
		t.schedule(new TimerTask() {
			
			@Override
			public void run() {
				loginHandler.sendEmptyMessage(1001);
			}
		}, 2000);
	}
	/**
	 * Reacts the same way to any message: sets result code 1111 for the caller and finishes.
	 */
	private Handler loginHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			setResult(1111);
			finish();
		}
	};
	/**
	 * Shows the text at once and schedules message 100 after 3000 ms, which handler uses to hide
	 * it again.
	 */
	private void showInfo(String str){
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
		}, 3000);
	}
	// hides the info text once the showInfo timer fires
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 100:
				if(info.getVisibility()==View.VISIBLE){
					info.setVisibility(View.INVISIBLE);
				}
				// Ends the Timer's background thread once its single task has run.
				timer.cancel();
				break;
			}
		};
	};
	/**
	 * Needs exactly 11 digits: a 1, then a digit from 1 to 9, then nine more. "13812345678"
	 * passes, and "10812345678" fails at the second digit.
	 */
	public boolean checkPhone(String phoneNumber ,boolean whichShow) {
		boolean flag = false;
		Pattern p = Pattern.compile("^(1[1-9])\\d{9}$");
		Matcher m = p.matcher(phoneNumber);
		if (m.matches()){
			flag = true;
		}else{
			if(whichShow)showInfo("手机号码有误！11位数字！");
			else				Toast.makeText(this,"手机号码有误！11位数字！",Toast.LENGTH_SHORT).show();
		}
		return flag;
	}
	
	/**
	 * Accepts any string of six or more characters. No upper length or character set is checked,
	 * so "abc123" passes and "abc12" fails.
	 */
	private boolean checkPsd(String str,boolean whichShow){
		boolean flag =false;
		if(str.length()>5){
			flag=true;
		}else{
			if(whichShow)showInfo("密码有误！英文或数字，6-20位字符！");
			else				Toast.makeText(this,"密码有误！英文或数字，6-20位字符！",Toast.LENGTH_SHORT).show();
		}
		return flag;
	}
	private boolean checkEmail(String str,boolean whichShow){
		boolean flag =false;
		String strPattern ="^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";  
		Pattern p = Pattern.compile(strPattern);  
		Matcher m = p.matcher(str);  
		if (m.matches()){
			flag = true;
		}else{
			if(whichShow)showInfo("邮箱错误！格式参考：example@example.com");
			else				Toast.makeText(this,"邮箱错误！格式参考：example@example.com",Toast.LENGTH_SHORT).show();
		}
		return flag;
	}
	/**
	 * The rule itself lives in Utils.isName, and the caller supplies the error text.
	 */
	private boolean checkText(String str1,String output,boolean whichShow){
		boolean flag =false;
		if(Utils.isName(str1)){
			flag = true;
		}else{
			if(whichShow)showInfo(output);
			else				Toast.makeText(this,output,Toast.LENGTH_SHORT).show();
		}
		return flag;
	}
	/**
	 * Always reports through the info line, even on submit, where the other checks use toasts.
	 */
	private boolean checkClause(){
		boolean flag =false;
		if(check1.isChecked()){
			flag =true;
		}else{
			showInfo("需要同意《用户协议》才能完成注册！");
		}
		return flag;
	}
	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_completeinfo;
	}
	@Override
	protected String getBIPageName() {
		return "完善个人信息页面";
	}
	@Override
	protected String getBIPageClassName() {
		return "CompleteInfoActivity.java";
	}

}
