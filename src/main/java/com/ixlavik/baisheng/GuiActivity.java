/*
 * Shows a screen of three styled text lines and returns to HomepageActivity when its button or the
 * back key is pressed. Each string is looked up by name, wrapped in HTML font spans that alternate
 * between two colors, and rendered with Html.fromHtml. Both exit paths run the same steps in the
 * same order: start HomepageActivity, drop the view references, finish, and call onDestroy.
 * onDestroy removes the activity from the SysApplication registry.
 */
package com.ixlavik.baisheng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixlavik.baisheng.util.MResource;
import com.ixlavik.baisheng.util.SysApplication;

public class GuiActivity extends Activity {
	private Button button_back;
	private TextView jiangshe,getjiang,actime,huo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout, and every view and string below, is found by name through MResource, so each
		// name must match a resource in the package.
		setContentView(MResource.getIdByName(getApplicationContext(),"layout","layout_gui"));
		
		button_back = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "button_back"));
		jiangshe=(TextView) findViewById(MResource.getIdByName(getApplication(), "id", "jiangshe"));
		getjiang=(TextView) findViewById(MResource.getIdByName(getApplication(), "id", "getjiang"));
		actime=(TextView) findViewById(MResource.getIdByName(getApplication(), "id", "actime"));
		huo=(TextView) findViewById(MResource.getIdByName(getApplication(), "id", "huo"));
		
		
		// The first span is in #fce700 and the second in #fffaeb.
		getjiang.setText(Html.fromHtml("<font color='#fce700'>"+getApplicationContext().getString(
				MResource.getIdByName(getApplicationContext(), "string",
						"ljangfonttwocolor")) + "</font><font color='#fffaeb'>"
				+ getApplicationContext().getString(MResource.getIdByName(getApplicationContext(), "string",
						"jiangfontnone")) + "</font>"));
		// Passing an int to setText resolves it as a string resource id.
		actime.setText(MResource.getIdByName(getApplicationContext(),"string","time"));
		huo.setText(Html.fromHtml("<font color='#fffaeb'>"+getApplicationContext().getString(MResource.getIdByName(getApplicationContext(), "string",
						"acitivitytiem"))+"</font><font color='#fce700'>"+getApplicationContext().getString(
				MResource.getIdByName(getApplicationContext(), "string",
						"acitivitytiemfont"))+"</font>"));
		// Three spans, with only the middle string in the #fce700 color.
		jiangshe.setText(Html.fromHtml("<font color='#fffaeb'>"+getApplicationContext().getString(MResource.getIdByName(getApplicationContext(), "string",
						"jiangfontnonezhu"))+"</font><font color='#fce700'>"+getApplicationContext().getString(
				MResource.getIdByName(getApplicationContext(), "string",
						"jiangfontcolor"))+"</font><font color='#fffaeb'>"+getApplicationContext().getString(MResource.getIdByName(getApplicationContext(), "string",
								"jiangfonttwo"))+"</font>"));
		button_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				back();
				button_back=null;
				jiangshe=null;
				getjiang=null;
				huo=null;
				finish();
				onDestroy();
			}
		});
	}
	
	/**
	 * Only the first back event is handled (repeat count 0), so holding the key does not start
	 * several HomepageActivity instances.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			back();
			button_back=null;
			jiangshe=null;
			getjiang=null;
			huo=null;
			finish();
			onDestroy();
		}
		// Returns false for every key, so none is reported as consumed.
		return false;
	}
	
	protected void onDestroy() {
		SysApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
	/**
	 * Starts a new HomepageActivity without finishing this one; both callers call finish
	 * themselves.
	 */
	public void back()
	{
		Intent intent = new Intent(this, HomepageActivity.class);
		startActivity(intent);
		
	}
}
