/*
 * Source that streams a file's bytes to an IPostListener; MediaServerRunner calls setFileOffset,
 * waitHead, getFileLens, setStartOS, then startPost.
 */
package com.belrefen.media.io;

/**
 * Post To Play
 * 
 */
public interface IFilePostDelegate {
	public void close();

	public void stop();

	public void waitHead();

	public long getFileLens();

	public void setFileOffset(int offset);

	public void setStartOS(long start, long end);

	public void startPost(IPostListener listener);
}
