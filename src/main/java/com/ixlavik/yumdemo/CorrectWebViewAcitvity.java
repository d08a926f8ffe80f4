/*
 * Shows the reward web page after a correct answer. On back, it opens the index screen on a preset
 * target, then the pocket screen if the user is logged in.
 */
package com.ixlavik.yumdemo;

import android.content.Intent;
import android.os.Bundle;

import com.ixlavik.baisheng.CorrectWebActivity;
import com.ph.FragmentIndexActivity;
import com.ph.MyPocketActivity;
import com.ph.common.UserHelper;

public class CorrectWebViewAcitvity extends CorrectWebActivity {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ixlavik.baisheng.CorrectWebActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		// The page address is loaded directly here, so this class never reads the url extra that
		// AnswerActivity sets.
		getWebView().loadUrl("http://m.brand.example/app/newmenuoba/chou.html");
	}

	@Override
	public void back() {
		Intent intent = new Intent();
		FragmentIndexActivity.TargetID = 3;
		FragmentIndexActivity.TargetContent = "1";
		intent.setClass(this, FragmentIndexActivity.class);
		startActivity(intent);
		if(UserHelper.getInstance(this).isLogin()){
			Intent intent1 = new Intent(this, MyPocketActivity.class);
			startActivity(intent1);
		}
	}
}
