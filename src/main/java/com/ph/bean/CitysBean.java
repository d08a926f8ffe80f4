/*
 * Holder for a result, a message and an array of CityData.
 */
package com.ph.bean;

public class CitysBean {

	private String result;
	private String message;
	/**
	 * Starts as an empty array rather than null, so a loop over it before any set runs zero times.
	 */
	private CityData[] cityData = new CityData[0];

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

	public CityData[] getCityData() {
		return cityData;
	}

	public void setCityData(CityData[] cityData) {
		this.cityData = cityData;
	}
}
