/*
 * Submits the answers typed in FPAnserQuestionActivity for its nickname and routes the reply back
 * to that activity. It follows the same hook sequence as FPAnserQuestionNetHelper: form from
 * initParameter, endpoint from initServerUrl, and a bean from getModel that requestSuccess reads.
 * It differs in posting to FPAnswer_url and in handling an extra "-3" result code.
 */
package com.ph.nethelper;

import android.app.Activity;

import com.ph.FPAnserQuestionActivity;
import com.ph.R;
import com.ph.bean.AnswerQuestionSucessBean;
import com.ph.common.PizzaHutNetHelper;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class FPSubmitAnswerNetHelper extends PizzaHutNetHelper {

	private String id;
	private FPAnserQuestionActivity activity;
	private AnswerQuestionSucessBean model;
	private boolean isShow = true;

	/**
	 * Only an FPAnserQuestionActivity may be passed, or the cast throws; isShow is what
	 * isShowDialog reports to the base class.
	 */
	public FPSubmitAnswerNetHelper(HeaderInterface headers, Activity activity, boolean isShow) {
		super(headers, activity);
		this.activity = (FPAnserQuestionActivity) activity;// 获取到调用它的activity
														// ,
														// 用于结果返回给UI层
		AbsInitApplication.SAMULATION = false;
		this.isShow = isShow;

	}


	@Override
	public HashMap<String, String> initParameter() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("nickName", activity.name);
		// Both values come from public fields of the activity, so they must be filled in before
		// the request builds its parameters.
		map.put("answers", activity.answer);
		// userId is always sent empty, so in this form the user is identified only by nickName.
		map.put("userId", "");
		return map;
	}

	@Override
	public Object initParser() {
		return null;
	}

	@Override
	public String initServerUrl() {
		return activity.getString(R.string.FPAnswer_url);
	}

	@Override
	public void requestSuccess(Object data) {
		// Three-way dispatch on the result code: "0" passes the bean to answerSuccese, "-3" passes
		// only the message to weblogidInvaluable, and anything else shows an alert. For example, a
		// "-3" reply never reaches showSimpleAlertDialog.
		if(model.getResult().equals("0")){
			activity.answerSuccese(model);
		}else if(model.getResult().equals("-3")){
			activity.weblogidInvaluable(model.getMessage());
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
		model = new AnswerQuestionSucessBean();
		return model;
	}

}
