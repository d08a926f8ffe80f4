/*
 * Holder for a city name and its letter, both plain strings.
 */
package com.ph.bean;

public class CityData {

	private String name;
	private String letter;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}
}
