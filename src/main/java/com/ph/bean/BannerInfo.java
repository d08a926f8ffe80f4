/*
 * Holder for one banner: an image URL, a type, content and a sweepstake URL. These four strings
 * have plain accessors and are not checked.
 */
package com.ph.bean;

public class BannerInfo {

	private String imageUrl;
	private String type;
	private String content;
	private String sweepstakeUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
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

	public String getSweepstakeUrl() {
		return sweepstakeUrl;
	}

	public void setSweepstakeUrl(String sweepstakeUrl) {
		this.sweepstakeUrl = sweepstakeUrl;
	}
}
