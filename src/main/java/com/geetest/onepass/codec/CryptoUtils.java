/*
 * Encrypts a UTF-8 string with AES in CBC mode with PKCS5 padding and renders the ciphertext as
 * Base64 through its own encoder, which also breaks the text with spaces.
 */
package com.geetest.onepass.codec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
	private static final char[] base64Alphabet=
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	public static String encryptAes(String data, String key) {
		String result = null;
		try {
			String encoding = "UTF-8";

			// The key's bytes are taken in the platform default charset and must come to 16, 24 or
			// 32 bytes for AES; otherwise init throws, the stack trace is printed and null is
			// returned.
			SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(),"AES");

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));

			byte[] encrypted = cipher.doFinal(data.getBytes(encoding));

			result = base64Encode(encrypted);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// Base64 encoding that inserts a space after every 15 full groups.
	public static String base64Encode(byte[] data) {
		int ipos = 0;

		int length = data.length;

		StringBuffer sb = new StringBuffer(data.length * 3 / 2);

		int b = 0; //space count
		int eolStart = 14;

		// Only whole 3-byte groups are read here. An empty array skips the loop and both tail
		// cases and gives an empty string. Since b reaches 14 on the 15th group, 45 input bytes
		// yield 60 chars followed by a trailing space.
		for (int i = length - 3; ipos <= i; ipos += 3) {
			int d = (data[ipos] & 0xff) << 16 | (data[ipos + 1] & 0xff) << 8 | data[ipos + 2] & 0xff;

			sb.append(base64Alphabet[(d >> 18) & 63]);
			sb.append(base64Alphabet[(d >> 12) & 63]);
			sb.append(base64Alphabet[(d >> 6) & 63]);
			sb.append(base64Alphabet[d & 63]);

			if (b++ >= eolStart) {
				sb.append(" ");

				b = 0;
			}
		}

		if (ipos == (length - 2)) {
			int d = (data[ipos] & 0xff) << 16 | (data[ipos + 1] & 0xff) << 8;

			sb.append(base64Alphabet[(d >> 18) & 63]);
			sb.append(base64Alphabet[(d >> 12) & 63]);
			sb.append(base64Alphabet[(d >> 6) & 63]);

			sb.append("=");
		} else if (ipos == (length - 1)) {
			int d = (data[ipos] & 0xff) << 16;

			sb.append(base64Alphabet[(d >> 18) & 63]);
			sb.append(base64Alphabet[(d >> 12) & 63]);

			sb.append("==");
		}

		return sb.toString();
	}
}
