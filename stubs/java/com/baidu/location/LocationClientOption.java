/* Stand-in for the Baidu location SDK's LocationClientOption. Only the address type matters
 * here (an address comes with a fix only for "all"); the position is fixed, so the provider,
 * coordinate and timing choices are taken and not needed. */
package com.baidu.location;

public class LocationClientOption {
	public static final int NetWorkFirst = 2;

	String addrType;

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setOpenGps(boolean open) {
	}

	public void setServiceName(String name) {
	}

	public void setCoorType(String type) {
	}

	public void setScanSpan(int ms) {
	}

	public void disableCache(boolean disable) {
	}

	public void setPriority(int priority) {
	}
}
