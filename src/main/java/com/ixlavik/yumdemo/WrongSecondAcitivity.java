/*
 * Second wrong-answer screen; its back button starts the home page without closing this one.
 */
package com.ixlavik.yumdemo;

import android.content.Intent;

import com.ixlavik.baisheng.WrongTwoActivity;

/**
 * 第二次答错
 */
public class WrongSecondAcitivity extends WrongTwoActivity {
	@Override
	public void back() {
		Intent intent = new Intent(this, HomePageActivity.class);
		startActivity(intent);
	}

}
