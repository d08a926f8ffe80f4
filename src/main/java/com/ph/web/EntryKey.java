package com.ph.web;

/**
 * 平台应用的 key 与 secret
 */
public interface EntryKey {
	String getKey();

	String getSecret();
}
