/*
 * Immutable pair of a followed direction's id and name, both fixed in the constructor.
 */
package com.garbenor.gdwx.model;

/**
 * <p>Title: Interest</p>
 * 
 * @Description:用户关注的方向（id 和名称）
 */
public class Interest {
	private String id;
	private String name;

	public Interest(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
