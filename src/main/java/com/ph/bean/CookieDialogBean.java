/*
 * Holder for a result string and one nested Popup. Popup has seven string fields: id, popup text,
 * two button labels, type, content and sweepstake URL. Each field has a plain getter and setter.
 * The outer popup field stays null until it is set.
 */
package com.ph.bean;

public class CookieDialogBean {

	private String result;
	private Popup popup;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public Popup getPopup() {
		return popup;
	}

	public void setPopup(Popup popup) {
		this.popup = popup;
	}

	/**
	 * Static nested class, so it can be created without an enclosing CookieDialogBean instance.
	 */
	public static class Popup {
		private String id;
		/**
		 * Has the same name as the outer field but is a plain string inside Popup.
		 */
		private String popup;
		private String button1;
		private String button2;
		private String type;
		private String content;
		private String sweepstakeUrl;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getPopup() {
			return popup;
		}

		public void setPopup(String popup) {
			this.popup = popup;
		}

		public String getButton1() {
			return button1;
		}

		public void setButton1(String button1) {
			this.button1 = button1;
		}

		public String getButton2() {
			return button2;
		}

		public void setButton2(String button2) {
			this.button2 = button2;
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
}
