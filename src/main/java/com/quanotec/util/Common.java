/*
 * Holds the static base addresses that request URLs, such as URLUtil's, are built from.
 */
package com.quanotec.util;

public class Common {
	/**
	 * 服务器地址
	 * */
	public static String url="http://news-server.example/zone/";
	/**
	 * 图片服务器地址
	 * */
	public static String tupian_url1="http://news-server.example/zone/files/photo/";
}
