/*
 * Computes the lowercase hex MD5 of a string's UTF-8 bytes.
 */
package com.belrefen.tiku.util.pub;

import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public final class Md5Encrypt {

	/** 小写十六进制的 MD5，UTF-8 编码；null 按空串处理 */
	public static String getMD5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((str == null ? "" : str).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Adding 0x100 and dropping the first digit keeps leading zeros: byte 0x0A becomes
				// "10a", then "0a".
				sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
