/*
 * Builds the loopback URL of the local media server, decrypts AES-CBC data into a string, and
 * holds the buffer sizes the posting code uses.
 */
package com.belrefen.media.io;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * create media out-flow UrlLink
 * 
 */
public final class LinkConfig {

	private static final String AES                  = "AES";
	private static final String CIPHER_ALGORITHM_CBC = "AES/CBC/NoPadding";

	public static final int     DOWNLOAD_CHUNK       = 1024 * 1024 * 4;
	public static final int     POST_BUFFERSIZE      = 1024 * 1024 * 8;
	public static final int     LOCAL_BUFFERSIZE     = 1024 * 128;

	public static final String getMServUrl(int port) {
		// Appending the current millisecond time as t makes each returned URL differ, even for the
		// same port.
		return new StringBuilder().append("http://127.0.0.1:").append(port).append("/video.mp4?t=")
				.append(System.currentTimeMillis()).toString();
	}

	public static final String decodeAES(byte[] data, String keyStr, String ivStr) {
		String decstr = null;
		try{
		// Key and IV bytes come from the platform default charset; NoPadding needs data whose
		// length is a multiple of 16, and any failure returns null.
		SecretKeySpec key = new SecretKeySpec(keyStr.getBytes(), AES);
		IvParameterSpec iv = new IvParameterSpec(ivStr.getBytes());
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM_CBC);
		cipher.init(Cipher.DECRYPT_MODE, key, iv);
		byte[] dec = new byte[data.length + 16];
		int len  = cipher.doFinal(data, 0, data.length, dec);
		decstr = new String(dec, 0, len);
		}catch (Exception e) {
		}
		return decstr;
	}

}
