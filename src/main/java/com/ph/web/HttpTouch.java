/*
 * Holds only the checked exception the platform services throw for failures and for unsupported
 * operations.
 */
package com.ph.web;

/**
 * 网络请求工具；调用方只用到它的异常：平台请求失败或平台不支持该操作。
 */
public class HttpTouch {

	public static class HttpTouchException extends Exception {
		private static final long serialVersionUID = 1L;

		public HttpTouchException(String message, Throwable cause) {
			super(message, cause);
		}
	}
}
