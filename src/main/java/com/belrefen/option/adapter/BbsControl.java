/*
 * Shared holder, one instance through me(), for the type and address a community page is to open;
 * the values stay until they are overwritten.
 */
package com.belrefen.option.adapter;

/**
 * 社区页面参数: 打开BBSFragment前设置要查看的内容类型和地址
 */
public final class BbsControl {

	private static BbsControl instance;

	/** 内容类型, 6 为指定地址, 其它为社区首页 */
	private int type;
	/** type 为 6 时打开的地址 */
	private String url;

	private BbsControl() {
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized BbsControl me() {
		if (instance == null) {
			instance = new BbsControl();
		}
		return instance;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
