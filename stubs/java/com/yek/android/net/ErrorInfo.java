/* Stand-in for the yek framework's ErrorInfo: why a request failed.
 * errorCode: 1 network unstable (I/O), 2 parse error, 3 no network, 4 unknown request (bad URL),
 * 5 system error, 6 HTTP error status, 7 message from the server (in errorMsg). */
package com.yek.android.net;

public class ErrorInfo {
	public int errorCode;
	public String errorMsg;

	public ErrorInfo(int errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}
}
