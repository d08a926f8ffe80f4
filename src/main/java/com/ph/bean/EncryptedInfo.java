/*
 * Holder for an id and a question string with plain getters and setters.
 */
package com.ph.bean;

public class EncryptedInfo {

	private String id;
	private String question;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}
}
