/*
 * Shortens text for display and reads numbers written in a 64-symbol alphabet.
 */
package com.belrefen.util;

/**
 * 字符串工具
 */
public final class StringUtil {

	private static final String DIGITS64 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-_";

	/** 超过 max 个字符时截断并加 "..." */
	public static String handleText(String text, int max) {
		if (text == null || text.length() <= max) {
			return text;
		}
		// The result is max + 3 characters long: "abcdef" with max 3 gives "abc...".
		return text.substring(0, max) + "...";
	}

	/** 64 进制串（0-9 A-Z a-z - _）转成数；其它字符按 0 计 */
	public static long str64ToLong(String s) {
		long value = 0;
		for (int i = 0; i < s.length(); i++) {
			// Each character shifts the value up by one digit: "1A" is 1 * 64 + 10 = 74.
			value = value * 64 + Math.max(0, DIGITS64.indexOf(s.charAt(i)));
		}
		return value;
	}
}
