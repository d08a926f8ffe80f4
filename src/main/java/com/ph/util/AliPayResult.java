/*
 * Extracts the status between "resultStatus={" and the next "}"; a null raw string or a missing
 * key leaves it null.
 */
package com.ph.util;

/**
 * 解析支付宝 PayTask.pay 返回的结果串，形如
 * resultStatus={9000};memo={...};result={...}
 */
public class AliPayResult {

	private String resultStatus;

	public AliPayResult(String raw) {
		String key = "resultStatus={";
		int start = raw == null ? -1 : raw.indexOf(key);
		if (start >= 0) {
			start += key.length();
			int end = raw.indexOf('}', start);
			// With no closing brace, the rest of the string is taken.
			resultStatus = end >= 0 ? raw.substring(start, end) : raw.substring(start);
		}
	}

	/** "9000" 成功，"8000" 确认中，其他为失败；串中没有时为 null */
	public String getResultStatus() {
		return resultStatus;
	}
}
