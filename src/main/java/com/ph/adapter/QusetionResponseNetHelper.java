/*
 * Submits the feedback form held by QuestionResponseActivity: phone, email, content and the
 * current user id are sent as parameters to the URL in the HttpQuestionResponse string resource.
 * requestSuccess reads the AdviceBean created by the latest getModel call, so getModel must run
 * first. A result of "0" calls activity.initDate, and any other result shows the bean's message.
 */
package com.ph.adapter;

import android.app.Activity;

import com.ph.QuestionResponseActivity;
import com.ph.R;
import com.ph.bean.AdviceBean;
import com.ph.common.UserHelper;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.net.ConnectNetHelper;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class QusetionResponseNetHelper extends ConnectNetHelper {

	private QuestionResponseActivity activity;
	private boolean isShow=true;
   /**
    * The activity must be a QuestionResponseActivity or the cast throws. SAMULATION is static, so
    * setting it to false affects the whole process.
    */
   public QusetionResponseNetHelper( HeaderInterface headers, Activity activity) {
		   super( headers, activity);
		    this.activity=(QuestionResponseActivity) activity;
		   AbsInitApplication.SAMULATION=false;
	   }


	 public HashMap<String, String> initParameter() {
	     
       HashMap<String, String> params = new HashMap<String, String>();
       params.put("phone", activity.phonenum);
       params.put("email", activity.emailnum);
       params.put("content", activity.content);
       params.put("userId", UserHelper.getInstance( activity).getUserId());
       
		return params;
	}

	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public String initServerUrl() {
		return activity.getString(R.string.HttpQuestionResponse);
	}

	private AdviceBean model;
	@Override
	public void requestSuccess(Object result) {
		if(model.getResult().equals("0"))
		{
			activity.initDate();
		}
		else
		{
			activity.showSimpleAlertDialog(model.getMessage());
		}
	}

	@Override
	public boolean isShowDialog() {
		return isShow;
	}

	@Override
	public Object getModel() {
		model = new AdviceBean();
		return model;
	}
	
	@Override
	public String simulationData() {
		 return "ActivityDetailDate.json";
	}
}
