/*
 * Describes one payment option as an icon resource, a name, an explanation and a selected flag,
 * all fixed at construction because the class has no setters.
 */
package com.belrefen.option.model;

/**
 * 支付方式
 */
public class PayInfo {

	/** 图标 */
	private int imgRes;
	/** 名称 */
	private String name;
	/** 说明 */
	private String info;
	/** 是否选中 */
	private boolean selected;

	public PayInfo(int imgRes, String name, String info, boolean selected) {
		this.imgRes = imgRes;
		this.name = name;
		this.info = info;
		this.selected = selected;
	}

	public int getImgRes() {
		return imgRes;
	}

	public String getName() {
		return name;
	}

	public String getInfo() {
		return info;
	}

	public boolean isSelected() {
		return selected;
	}
}
