/*
 * Holds a result, a message and one nested UserInfo. UserInfo extends UserGroudInfo, so it carries
 * that class's five user strings plus a medal URL, a medal count string and three arrays. The
 * outer userInfo field starts null, while each inner array starts empty.
 */
package com.ph.bean;

public class PersonCenterBean {

	private String result;
	private String message;
	private UserInfo userInfo;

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

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * Static nested, so it is created on its own and referred to as PersonCenterBean.UserInfo; the
	 * inherited fields are private to UserGroudInfo and reached only through its accessors.
	 */
	public static class UserInfo extends UserGroudInfo {
		private String medalUrl;
		private String medalNum;
		/** 只取条数 */
		private Object[] userSignNumber = new Object[0];
		private UserPocket[] userPocket = new UserPocket[0];
		/**
		 * Like the other two arrays here, starts at zero length so the getters never return null
		 * unless a setter is given null.
		 */
		private IdsInfo[] userNews = new IdsInfo[0];

		public String getMedalUrl() {
			return medalUrl;
		}

		public void setMedalUrl(String medalUrl) {
			this.medalUrl = medalUrl;
		}

		public String getMedalNum() {
			return medalNum;
		}

		public void setMedalNum(String medalNum) {
			this.medalNum = medalNum;
		}

		public Object[] getUserSignNumber() {
			return userSignNumber;
		}

		public void setUserSignNumber(Object[] userSignNumber) {
			this.userSignNumber = userSignNumber;
		}

		public UserPocket[] getUserPocket() {
			return userPocket;
		}

		public void setUserPocket(UserPocket[] userPocket) {
			this.userPocket = userPocket;
		}

		public IdsInfo[] getUserNews() {
			return userNews;
		}

		public void setUserNews(IdsInfo[] userNews) {
			this.userNews = userNews;
		}
	}
}
