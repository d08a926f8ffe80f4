/*
 * Shows the final wrong-answer screen, reached after a miss in the later quiz round. The
 * button_back button, the below image and the back key each start HomepageActivity and finish this
 * screen. It registers with SysApplication in onCreate and unregisters in onDestroy.
 */
package com.ixlavik.baisheng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ixlavik.baisheng.util.MResource;
import com.ixlavik.baisheng.util.SysApplication;

public class WrongTwoActivity extends Activity {
	private Button back;
	private ImageView confirm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(getApplicationContext(), "layout",
				"layout_wrong_two"));
		SysApplication.getInstance().addActivity(this);
		
		back = (Button)findViewById(MResource.getIdByName(getApplication(), "id", "button_back"));
		// The below image is held as confirm and behaves the same as the back button.
		confirm = (ImageView)findViewById(MResource.getIdByName(getApplication(), "id", "below"));
		
		back.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {	
				back();
				finish();
				onDestroy();
			}
		});
		
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
				finish();
				onDestroy();
			}
		});
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Only the first press of a held key navigates; returning false reports the event as not
    	// handled.
    	if (keyCode == KeyEvent.KEYCODE_BACK  
    			&& event.getRepeatCount() == 0) {  
			back();
			finish();
			onDestroy();
    	}  
    	return false;
	}
	
	@Override
	protected void onDestroy() {
		SysApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
	

	public void back(){
		Intent intent = new Intent(this,HomepageActivity.class);
		startActivity(intent);
	}
}
