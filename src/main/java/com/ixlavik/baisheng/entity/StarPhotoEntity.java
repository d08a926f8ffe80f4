/*
 * Plain data holder for two string values, person and cephalosome, read and written through
 * getters and setters.
 */
package com.ixlavik.baisheng.entity;

public class StarPhotoEntity {
	private String person;
	private String cephalosome;

	public String getCephalosome() {
		return cephalosome;
	}

	public void setCephalosome(String cephalosome) {
		this.cephalosome = cephalosome;
	}

	public String getPerson() {
		return person;
	}

	public void setPerson(String person) {
		this.person = person;
	}
}
