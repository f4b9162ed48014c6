/*
 * Returns fixed strings that are used as the session id and the student id.
 */
package com.garbenor.utils;

public class TkUtils {

	/**
	 * 获取sessionId
	 * 
	 */
	public static String getTkSession() {
		return "YOUR_TK_SESSION_ID";
	}

	/**
	 * 获取studentId
	 * 
	 */
	public static String getTkStudentId() {
		return "00000";
	}
}
