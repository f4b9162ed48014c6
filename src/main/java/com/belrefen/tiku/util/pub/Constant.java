/*
 * Holds the contact numbers, charset name and file extension used across the app; only QQ_KEFU is
 * not final.
 */
package com.belrefen.tiku.util.pub;

public final class Constant {
	/**
	 * 客服热线
	 */
	public static final String HOT_PHONE_NUM = "4000000000";
	/**
	 * 客服QQ
	 */
	public static  String QQ_KEFU = "4000000001";

	public static final String ENCODING_UTF8 = "utf8";
	
	
	/**
	 * ppt 后缀名
	 */
	public static final String PPT_EXT = ".ppt";
}
