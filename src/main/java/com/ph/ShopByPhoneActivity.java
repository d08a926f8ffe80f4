/*
 * Shows nothing itself: it sets FragmentIndexActivity.TargetID to 4, brings the index activity to
 * the front and finishes at once over a transparent layout.
 */
package com.ph;

import android.content.Intent;
import android.os.Bundle;

import com.yek.android.base.BaseActivity;

/**
 * 启动入口：打开主页并切换到第 4 个页面后立即关闭自身。
 */
public class ShopByPhoneActivity extends BaseActivity {

	@Override
	protected void process(Bundle savedInstanceState) {
		Intent intent = new Intent(this, FragmentIndexActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		// Static, so it must be set before startActivity; the intent does not carry it.
		FragmentIndexActivity.TargetID = 4;
		startActivity(intent);
		finish();
	}

	@Override
	protected void initPageView() {

	}

	@Override
	protected void initPageViewListener() {
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_transparent;
	}

}
