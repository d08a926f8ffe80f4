/*
 * Holds one icon URL and is Serializable so that SignStoreList, which holds an array of it, can be
 * serialized.
 */
package com.ph.bean;

import java.io.Serializable;

public class StoreActivityIcons implements Serializable {

	private String iconUrl;

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
}
