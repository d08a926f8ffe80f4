/*
 * Plain data holder with five string fields and a getter and setter for each. Nothing is
 * validated, so every field stays null until its setter is called.
 */
package com.ixlavik.baisheng.entity;

/**
 * assets/xml/question.xml 中的一道题(一个 details 节点)：题目图片、两个选项图片，
 * optionA/optionB 为 "yes" 表示该选项正确。
 */
public class QuestionEntity {
	/**
	 * The setters accept any value, including null.
	 */
	private String question;
	private String optionA;
	private String optionB;
	private String picA;
	private String picB;

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getOptionA() {
		return optionA;
	}

	public void setOptionA(String optionA) {
		this.optionA = optionA;
	}

	public String getOptionB() {
		return optionB;
	}

	public void setOptionB(String optionB) {
		this.optionB = optionB;
	}

	public String getPicA() {
		return picA;
	}

	public void setPicA(String picA) {
		this.picA = picA;
	}

	public String getPicB() {
		return picB;
	}

	public void setPicB(String picB) {
		this.picB = picB;
	}
}
