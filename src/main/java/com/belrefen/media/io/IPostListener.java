/*
 * Receives chunks posted by an IFilePostDelegate, each with its length and offset, plus negative
 * error codes.
 */
package com.belrefen.media.io;

/**
 * post listener
 * 
 */
public interface IPostListener {

	public static final short ERROR_LINKFAIL = -1;
	public static final short ERROR_NOFAIL   = -2;
	public static final short ERROR_END      = -3;

	void onDataBack(byte[] data, int backBits, long countBits);

	void onPostError(short errorCode);
}
