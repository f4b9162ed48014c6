/*
 * Hashes the given bytes with SHA-1 and spells the 20-byte digest as 40 hex characters; instances
 * hold no state.
 */
package com.belrefen.zhibo.bbb.model;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 摘要，用于加入会议室请求的 checksum
 */
public final class ShaOne {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * SHA-1 of the bytes as 40 lowercase hex digits.
	 */
	public String getDigestOfString(byte[] data) throws NoSuchAlgorithmException {
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(data);
		char[] out = new char[digest.length * 2];
		for (int i = 0; i < digest.length; i++) {
			// The mask is needed because >> sign-extends a negative byte: 0xAF gives 'a' then 'f'.
			out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
			out[i * 2 + 1] = HEX[digest[i] & 0x0f];
		}
		return new String(out);
	}
}
