/*
 * Plain public-field holder describing one web page to show.
 */
package com.belrefen.option.model;

/**
 * Web页面信息
 */
public class WebInfo {
	/**
	 * 0 通用网页, >=1 特殊网页
	 */
	public int from;
	
	public String title;
	public String imgUrl;
	public String url;
	public short type;



}
