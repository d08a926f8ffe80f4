/*
 * Holds a result, a message and one nested MenuDetail with six string fields. The outer menuDetail
 * field starts null.
 */
package com.ph.bean;

public class MenuDetailBean {

	private String result;
	private String message;
	/**
	 * Null until setMenuDetail is called, so getMenuDetail must be checked before any of the inner
	 * strings are read.
	 */
	private MenuDetail menuDetail;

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

	public MenuDetail getMenuDetail() {
		return menuDetail;
	}

	public void setMenuDetail(MenuDetail menuDetail) {
		this.menuDetail = menuDetail;
	}

	/**
	 * Static, so it is referred to as MenuDetailBean.MenuDetail and can be created without an
	 * outer instance; its six strings are stored and returned unchanged.
	 */
	public static class MenuDetail {
		private String name;
		private String declare;
		private String introduce;
		private String sign;
		private String imageUrl;
		private String favoriteTag;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDeclare() {
			return declare;
		}

		public void setDeclare(String declare) {
			this.declare = declare;
		}

		public String getIntroduce() {
			return introduce;
		}

		public void setIntroduce(String introduce) {
			this.introduce = introduce;
		}

		public String getSign() {
			return sign;
		}

		public void setSign(String sign) {
			this.sign = sign;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getFavoriteTag() {
			return favoriteTag;
		}

		public void setFavoriteTag(String favoriteTag) {
			this.favoriteTag = favoriteTag;
		}
	}
}
