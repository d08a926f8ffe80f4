/*
 * Rules screen; its back button starts the home page without finishing itself.
 */
package com.ixlavik.yumdemo;

import android.content.Intent;

import com.ixlavik.baisheng.GuiActivity;

/**
 * 规则界面
 */
public class GuiZeActivity extends GuiActivity {

	// 返回按钮
	@Override
	public void back() {
		Intent intent = new Intent(this, HomePageActivity.class);
		startActivity(intent);
	}

}
