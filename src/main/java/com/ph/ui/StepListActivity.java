/*
 * Shows a list of steps that the caller passes in as a JSON array string under the "array" intent
 * extra. The list is bound to StepListAdapter, and the status bar uses dark icons on a fixed tint.
 */
package com.ph.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.ph.R;
import com.ph.ui.adapter.StepListAdapter;
import com.ph.util.SystemBarTintManager;

import org.json.JSONArray;
import org.json.JSONException;

public class StepListActivity extends Activity {

	private ListView lv_step;

	protected SystemBarTintManager mTintManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_routedetail);
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
		mTintManager = new SystemBarTintManager(this);
		// enable status bar tint
		mTintManager.setStatusBarDarkMode(true, this);		
		mTintManager.setStatusBarTintEnabled(true);
		// Set the fixed status bar color.
		mTintManager.setStatusBarTintResource(R.color.statusbartint);
		initView();
	}
	
	@TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

	private void initView() {
		lv_step = (ListView) findViewById(R.id.lv_route);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			try {
				// If the extras are missing or the string is not a valid JSON array, the list is
				// left without an adapter and shows nothing.
				JSONArray stepArray = new JSONArray(bundle.getString("array"));
				StepListAdapter stepAdapter = new StepListAdapter(stepArray, this);
				lv_step.setAdapter(stepAdapter);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Takes a View so it can serve as a click handler; it just closes this screen.
	 */
	public void goBack(View v) {
		finish();
	}
}
