/*
 * Forwards to FragmentIndexActivity with static TargetID set to 1 and immediately finishes itself,
 * showing only a transparent layout in between.
 */
package com.ph;

import android.content.Intent;
import android.os.Bundle;

import com.yek.android.base.BaseActivity;

public class MenuActivity extends BaseActivity {

	@Override
	protected void process(Bundle savedInstanceState) {
		Intent it = new Intent(this, FragmentIndexActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		FragmentIndexActivity.TargetID = 1;
		startActivity(it);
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
