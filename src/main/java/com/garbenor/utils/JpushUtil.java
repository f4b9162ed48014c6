package com.garbenor.utils;

/**
 * Helpers for the push messages the home screen receives.
 */
public class JpushUtil {

	/** True for null, "" and text of blanks only. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
