/*
 * Shows the wrong-answer screen, which PhotographActivity opens for a result with random and
 * identification extras. The below image returns those values, with the question index as rd, so
 * the quiz restarts with a different question and animation. The back button and back key instead
 * return random 200, which sends PhotographActivity home. When there are no extras, each of these
 * paths starts HomepageActivity directly.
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

public class WrongActivity extends Activity {
	private Button back;
	private ImageView below;
	private Bundle bd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(getApplicationContext(), "layout",
				"layout_wrong"));
		SysApplication.getInstance().addActivity(this);	
		
		bd = this.getIntent().getExtras();

		back = (Button)findViewById(MResource.getIdByName(getApplication(), "id", "button_back"));
		back.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {	

				if(bd != null){
					backBundle();
				}else{
					back();
					finish();
					onDestroy();
				}
				finish();
				onDestroy();
			}
		});
		
		below = (ImageView)findViewById(MResource.getIdByName(getApplication(), "id", "below"));
		below.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if(bd==null)
				{
					back();
					finish();
					onDestroy();
				}else{
					setIntent();					
				}
				finish();
				onDestroy();
			}
		});
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK  
    			&& event.getRepeatCount() == 0) {  
    		if(bd != null){
    			backBundle();
    			finish();
				onDestroy();
			}else{
				back();
				finish();
				onDestroy();
			}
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
	
	public void setIntent(){
		Intent intent = new Intent(getApplicationContext(), PhotographActivity.class);
		int random = bd.getInt("random");
		int identification = bd.getInt("identification");
		
		Bundle bundle = new Bundle();  
		bundle.putInt("identification",identification);
		// rd carries the question index so addAnswerInit can avoid showing it again.
		bundle.putInt("rd", random);
		intent.putExtras(bundle); 	
		// PhotographActivity does not check result code 20; it reads only the extras.
		setResult(20,intent);
	}
	
	public Bundle getBundle(){
		return bd;
	}
	

	public void back(){
		Intent intent = new Intent(this,HomepageActivity.class);
		startActivity(intent);
		
	}
	
	public void backBundle(){
		Intent intent = new Intent(this,HomepageActivity.class);		
		Bundle bundle = new Bundle();
		// 200 makes PhotographActivity.onActivityResult go home instead of starting a new round.
		bundle.putInt("random", 200);
		intent.putExtras(bundle);
		setResult(20,intent);
	}
}
