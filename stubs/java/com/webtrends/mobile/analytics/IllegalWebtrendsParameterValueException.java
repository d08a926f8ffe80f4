/* Stand-in for the Webtrends SDK's IllegalWebtrendsParameterValueException: an event with a
 * missing or bad parameter. */
package com.webtrends.mobile.analytics;

public class IllegalWebtrendsParameterValueException extends Exception {
	public IllegalWebtrendsParameterValueException(String message) {
		super(message);
	}
}
