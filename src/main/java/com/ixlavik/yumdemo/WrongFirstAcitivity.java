/*
 * First wrong-answer screen, opened by AnswerActivity for a result. It hands identification and
 * the random value back with result code 20, or sends the user home.
 */
package com.ixlavik.yumdemo;

import android.content.Intent;
import android.os.Bundle;

import com.ixlavik.baisheng.WrongActivity;

/**
 * 第一次答错
 */
public class WrongFirstAcitivity extends WrongActivity {
	@Override
	public void setIntent() {
		Intent intent=new Intent(this, AnswerActivity.class);
		int rd=getBundle().getInt("random");
		int id=getBundle().getInt("identification");
		Bundle bundle=new Bundle();
		bundle.putInt("identification", id);
		// The random value arrives under the key random but is returned under rd.
		bundle.putInt("rd", rd);
		intent.putExtras(bundle);
		setResult(20, intent);
		finish();
	}
	/**
	 * 		返回按钮
	 */
	@Override
	public void back() {
		Intent intent = new Intent(this, HomePageActivity.class);
		startActivity(intent);
	}

	@Override
	public void backBundle() {
		Intent intent=new Intent(this,HomePageActivity.class);
		Bundle bundle=new Bundle();
		// A fixed value of 200 is returned here, not the value that was received.
		bundle.putInt("random", 200) ;
		intent.putExtras(bundle);
		setResult(20, intent);
	}

}
