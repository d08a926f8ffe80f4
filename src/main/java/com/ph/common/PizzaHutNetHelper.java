/*
 * Network helper on top of ConnectNetHelper that turns request failures into alert dialogs on the
 * helper's activity. Both constructors pass the header source, the activity and, in the second, an
 * extra object straight to the parent. requestNetDataFail picks the dialog by errorInfo.errorCode:
 * codes 1 to 6 show fixed title and message resources, code 7 shows the server's own errorMsg, and
 * any other code falls back to the same text as code 1.
 */
package com.ph.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ph.R;
import com.yek.android.base.BaseActivity;
import com.yek.android.net.ConnectNetHelper;
import com.yek.android.net.ErrorInfo;
import com.yek.android.net.HeaderInterface;

public abstract class PizzaHutNetHelper extends ConnectNetHelper {

	public PizzaHutNetHelper(HeaderInterface headerInterface, Activity activity) {
		super(headerInterface, activity);
	}
	
	public PizzaHutNetHelper(HeaderInterface headerInterface, Activity activity, Object object) {
		super(headerInterface, activity, object);
	}

	
	
	/**
	 * Each failure builds and shows a new dialog on the activity held by the parent class; nothing
	 * here is kept between calls.
	 */
	@Override
	public void requestNetDataFail(ErrorInfo errorInfo) {
		switch (errorInfo.errorCode) {
			
		// Code 3 uses the network-unavailable texts; its OK listener is empty, so OK only closes
		// the dialog.
		case 3:
				new AlertDialog.Builder(activity).setTitle(R.string.networking_unavailable)
				.setMessage(R.string.check_your_mobile_networking).setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialoginterface, int i) {
						
					}
				}).show(); 
		        break;
		        
			
			
		// Code 1 uses the same title and message as the default branch.
		case 1:
			new AlertDialog.Builder(activity).setTitle(R.string.networking_wonky)
			        .setMessage(R.string.networking_wonky_and_check_your_mobile_networking)
			        .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialoginterface, int i) {
			            	activity.isFinishing();
			            }
			        }).show();
			break;

		case 6:
			new AlertDialog.Builder(activity).setTitle(R.string.Http_protocol_exception_title)
			.setMessage(R.string.Http_protocol_exception_con).setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialoginterface, int i) {
					activity.isFinishing();
				}
			}).show();
			break;
		case 4:
			new AlertDialog.Builder(activity).setTitle(R.string.Unknown_request_title)
			.setMessage(R.string.Unknown_request_con).setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialoginterface, int i) {
					activity.isFinishing();
				}
			}).show();
			break;
		case 5:
			new AlertDialog.Builder(activity).setTitle(R.string.system_error_title)
			.setMessage(R.string.system_error_con).setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialoginterface, int i) {
					activity.isFinishing();
				}
			}).show();
			break;

		case 2:
			new AlertDialog.Builder(activity).setTitle(R.string.Parse_error_title)
					.setMessage(R.string.Parse_error_con).setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialoginterface, int i) {
							activity.isFinishing();
						}
					}).show();
			break;

				
		// Only code 7 shows text that comes from the failure itself, errorInfo.errorMsg; the null
		// listener means OK simply dismisses it.
		case 7:
			AlertDialog mSimpleAlertDialog  = new AlertDialog.Builder(activity)
					.setTitle(activity.getString(R.string.tip_title1))
					.setMessage(errorInfo.errorMsg)
					.setPositiveButton(activity.getString(R.string.OK), null).create();
			mSimpleAlertDialog.show();
			break;
			
			// Any code outside 1 to 7 shows the same texts as code 1.
			default:
				new AlertDialog.Builder(activity).setTitle(R.string.networking_wonky)
				        .setMessage(R.string.networking_wonky_and_check_your_mobile_networking)
				        .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialoginterface, int i) {
				            	BaseActivity mActivty = (BaseActivity) activity;
				            	mActivty.getmIsTop();
				            }
				        }).show();
			break;
		}
	}

}
