/*
 * Sink for 16-bit PCM samples that can be reset or stopped; SipAudioPlay implements it.
 */
package com.belrefen.media.adapter;

/**
 * 同步、关闭接口，主要用于音视频同步处理
 * 
 * 
 */
public interface IMediaPlayDelegate {
	public void update(short[] data, int length);

	public void reset();

	public void stop();
}
