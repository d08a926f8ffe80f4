/*
 * Answer screen that fills in the outcome hooks of its base question page. Each outcome is logged
 * to Webtrends before the screen navigates. A correct answer opens the reward web page and closes
 * this screen. A first wrong answer opens WrongFirstAcitivity for a result under request code 200.
 * A second wrong answer opens WrongSecondAcitivity and closes this screen.
 */
package com.ixlavik.yumdemo;

import android.content.Intent;
import android.os.Bundle;

import com.ixlavik.baisheng.PhotographActivity;
import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;

import java.util.HashMap;
import java.util.Map;

/**
 * 问题回答界面
 */
public class AnswerActivity extends PhotographActivity {

	/**
	 * 问题回答正确
	 */
	@Override
	public void setCorrect() {
		// Each handler builds a fresh event map. A rejected Webtrends parameter is caught and
		// ignored, so the navigation after it still runs.
		Map<String, String> eventData = new HashMap<String, String>();
		eventData.put("wt.event", "答对");
		try {
			WebtrendsDataCollector.getInstance().onButtonClick("回答问题页面",
					"AnswerActivity.java", "click", eventData);
		} catch (IllegalWebtrendsParameterValueException e) {
		}
		Intent intent = new Intent(this, CorrectWebViewAcitvity.class);
		intent.putExtra("url", "http://m.brand.example/app/newmenuoba/chou.html");
		startActivity(intent);
		finish();
	}

	/**
	 * 返回界面
	 */
	@Override
	public void back() {
		Intent intent2 = new Intent(this, HomePageActivity.class);
		startActivity(intent2);
	}

	/**
	 * 问题回答错误
	 */
	@Override
	public void setWrong() {
		Map<String, String> eventData = new HashMap<String, String>();
		eventData.put("wt.event", "答错");
		try {
			WebtrendsDataCollector.getInstance().onButtonClick("回答问题页面",
					"AnswerActivity.java", "click", eventData);
		} catch (IllegalWebtrendsParameterValueException e) {
		}
		Intent intent = new Intent(this, WrongFirstAcitivity.class);
		Bundle bundle = new Bundle();
		// The inherited random and identification values go to the first wrong-answer screen.
		bundle.putInt("random", random);
		bundle.putInt("identification", identification);
		intent.putExtras(bundle);
		// WrongFirstAcitivity replies with result code 20, returning identification and the random
		// value under the key rd.
		startActivityForResult(intent, 200);
	}

	// 第二次回答错误的结果
	@Override
	public void setWrongTwo() {
		Map<String, String> eventData = new HashMap<String, String>();
		eventData.put("wt.event", "答错");
		try {
			WebtrendsDataCollector.getInstance().onButtonClick("回答问题页面",
					"AnswerActivity.java", "click", eventData);
		} catch (IllegalWebtrendsParameterValueException e) {
		}
		Intent intent = new Intent(this, WrongSecondAcitivity.class);
		startActivity(intent);
		finish();
		onDestroy();
	}

	/**
	 * 回答问题
	 */
	@Override
	public void addAnswer(Intent data) {
		// The base handling runs first, and then the answer event is logged.
		super.addAnswer(data);
		Map<String, String> eventData = new HashMap<String, String>();
		eventData.put("wt.event", "回答问题");
		try {
			WebtrendsDataCollector.getInstance().onButtonClick("回答问题页面",
					"AnswerActivity.java", "click", eventData);
		} catch (IllegalWebtrendsParameterValueException e) {
		}
	}

}
