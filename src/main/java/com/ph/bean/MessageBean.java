/*
 * Holds a result, a message and a UserMessages array that starts empty, so getUserMessages returns
 * a zero-length array rather than null until a setter replaces it.
 */
package com.ph.bean;

public class MessageBean {

	private String result;
	private String message;
	private UserMessages[] userMessages = new UserMessages[0];

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public UserMessages[] getUserMessages() {
		return userMessages;
	}

	public void setUserMessages(UserMessages[] userMessages) {
		this.userMessages = userMessages;
	}
}
