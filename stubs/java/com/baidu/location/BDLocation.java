/* Stand-in for the Baidu location SDK's BDLocation: a fix's city and address. Only the city is
 * known here, so it is also the address. */
package com.baidu.location;

public class BDLocation {
	private final String city;

	BDLocation(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return city;
	}
}
