/*
 * A contract for fetching the content at a URI as a byte array.
 */
package com.ph.bitmaptools;

/**
 * 下载器的定义，可以扩展其他的实现方案，比如多线程下载
 */
public interface IDownloader {
	byte[ ] download(String uri);
}
