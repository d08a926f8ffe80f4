/* Stand-in for the Webtrends SDK's WebtrendsDataCollector: events are recorded in memory, in
 * order, instead of being sent to the Webtrends collection server. */
package com.webtrends.mobile.analytics;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebtrendsDataCollector {
	private static final WebtrendsDataCollector instance = new WebtrendsDataCollector();

	/** Each event's custom data plus "path", "description" and "type". */
	public final List<Map<String, String>> events = new ArrayList<Map<String, String>>();

	public static WebtrendsDataCollector getInstance() {
		return instance;
	}

	public void onCustomEvent(String path, String description, Map<String, String> customData)
			throws IllegalWebtrendsParameterValueException {
		onButtonClick(path, description, "custom", customData);
	}

	public void onButtonClick(String path, String description, String type, Map<String, String> customData)
			throws IllegalWebtrendsParameterValueException {
		if (path == null || description == null) {
			throw new IllegalWebtrendsParameterValueException("event path and description are required");
		}
		Map<String, String> e = new HashMap<String, String>(customData);
		e.put("path", path);
		e.put("description", description);
		e.put("type", type);
		synchronized (events) {
			events.add(e);
		}
	}

	/** The SDK bridges a page's own Webtrends tags into the collector; no page here carries them. */
	public void extendsWebView(WebView view) {
	}
}
