package com.geetest.encryption;

/**
 * The constants of the one-pass requests. The encoded keys and the XOR key are not shipped with
 * the source; placeholders stand in their place.
 */
public final class Encryption {

	private Encryption() {
	}

	public static String getFirstEncoded() {
		return "";
	}

	public static String getSecondEncoded() {
		return "";
	}

	public static String getThirdEncoded() {
		return "";
	}

	public static String getHexDigits() {
		return "0123456789abcdef";
	}

	public static String getXorKey() {
		return "YOUR_XOR_KEY";
	}

	public static String getClientType() {
		return "1";
	}

	public static String getFormat() {
		return "json";
	}

	public static String getVersion() {
		return "1.4.0";
	}
}
