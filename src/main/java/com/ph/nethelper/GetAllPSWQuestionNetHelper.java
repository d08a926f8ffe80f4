/*
 * Loads the full list of password-lock questions for SetPSWLockQuestionActivity. No parameters are
 * needed. The base class calls getModel to create the QuestionsBean, and requestSuccess later
 * reads that same field and passes it to the activity or shows the server message.
 */
package com.ph.nethelper;

import android.app.Activity;

import com.ph.R;
import com.ph.SetPSWLockQuestionActivity;
import com.ph.bean.QuestionsBean;
import com.ph.common.PizzaHutNetHelper;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class GetAllPSWQuestionNetHelper extends PizzaHutNetHelper {

	private String id;
	private SetPSWLockQuestionActivity activity;
	private QuestionsBean model;
	private boolean isShow = true;

	public GetAllPSWQuestionNetHelper(HeaderInterface headers, Activity activity, boolean isShow) {
		super(headers, activity);
		// The cast requires a SetPSWLockQuestionActivity. The static SAMULATION flag is forced to
		// false for every helper.
		this.activity = (SetPSWLockQuestionActivity) activity;// 获取到调用它的activity
														// ,
														// 用于结果返回给UI层
		AbsInitApplication.SAMULATION = false;
		this.isShow = isShow;

	}


	@Override
	public HashMap<String, String> initParameter() {
		// Returns an empty map: this endpoint takes no form fields.
		HashMap<String, String> map = new HashMap<String, String>();
		return map;
	}

	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public String initServerUrl() {
		return activity.getString(R.string.FPAllQuestion_url);
	}

	@Override
	public void requestSuccess(Object data) {
		// Result "0" passes the bean to initDate; any other result shows the message. The model
		// field must have been set by getModel first.
		if(model.getResult().equals("0")){
			activity.initDate(model);
		}else {
			activity.showSimpleAlertDialog(model.getMessage());
		}
	}

	@Override
	public boolean isShowDialog() {
		return isShow;
	}


	@Override
	public Object getModel() {
		model = new QuestionsBean();
		return model;
	}

}
