package com.belrefen.pay.ali;

/**
 * Base64 用于支付信息和密钥的编解码
 */
public final class Base64 {

	private Base64() {
	}

	/** The bytes as Base64 text on one line. */
	public static String encode(byte[] data) {
		if (data == null) {
			return null;
		}
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	/** The bytes of Base64 text (line breaks and spaces are skipped); null when it cannot be decoded. */
	public static byte[] decode(String encoded) {
		if (encoded == null) {
			return null;
		}
		try {
			return android.util.Base64.decode(encoded, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
