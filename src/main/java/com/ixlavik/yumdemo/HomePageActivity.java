/*
 * Entry page of the campaign. The scan button logs an event, stops the inherited media playback,
 * opens the answer screen and closes itself. The rules button opens the rules screen.
 */
package com.ixlavik.yumdemo;

import android.content.Intent;

import com.ixlavik.baisheng.HomepageActivity;
import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;

import java.util.HashMap;
import java.util.Map;

/**
 * 活动入口页面
 */
public class HomePageActivity extends HomepageActivity {
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ixlavik.baisheng.HomepageActivity#setButton()
	 */
	@Override
	public void setButton() {
		Map<String, String> eventData = new HashMap<String, String>();
		eventData.put("wt.event", "扫描二维码");
		try {
			WebtrendsDataCollector.getInstance().onButtonClick("AR活动入口页面",
					"HomePageActivity.java", "click", eventData);
		} catch (IllegalWebtrendsParameterValueException e) {
		}
		// Playback is stopped first because this screen finishes right after and does not come
		// back.
		stopMedia();
		Intent intents = new Intent(this, AnswerActivity.class);
		startActivity(intents);
		finish();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ixlavik.baisheng.HomepageActivity#setGui()
	 */
	@Override
	public void setGui() {
		// Without finish(), the home page stays beneath the rules screen.
		Intent intent = new Intent(this, GuiZeActivity.class);
		startActivity(intent);
	}

}
