/*
 * Only forwards: it sets FragmentIndexActivity.TargetID to 0, starts that activity with
 * FLAG_ACTIVITY_BROUGHT_TO_FRONT and finishes at once. With a transparent layout and empty view
 * hooks, nothing of its own is shown.
 */
package com.ph;

import android.content.Intent;
import android.os.Bundle;

import com.yek.android.base.BaseActivity;

public class NewsActivity extends BaseActivity{

	@Override
	protected void process(Bundle savedInstanceState) {
		Intent intent=new Intent(this,FragmentIndexActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		FragmentIndexActivity.TargetID=0;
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
