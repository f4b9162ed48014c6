/*
 * Holds process-wide static state, a title, a path and three reload flags, that any code can read
 * or set.
 */
package com.belrefen.course.adapter;

public class EliteCourseControl {
	
	/** 标题 */
	public static String title;
	/** 路径 */
	public static String path;
	
	/** 加载新地址 */
	public static boolean isLoadNewUrl = false;
	
	/** 重新加载地址 */
	public static boolean isReloadUrl = false;
	
	/** 重新登录 */
	public static boolean isReloadLogin;
	
}
