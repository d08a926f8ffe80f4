/*
 * Holds four strings (id, message, type and content), each returned as last set, with no check
 * that type takes any particular value.
 */
package com.ph.bean;

public class SignMessages {

	private String id;
	private String message;
	private String type;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
