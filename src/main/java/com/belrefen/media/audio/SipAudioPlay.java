/*
 * Plays raw mono 16-bit PCM at 8000 Hz through a streaming AudioTrack on the music stream. The
 * track is created and started in the constructor, so update can write samples at once. reset
 * swaps in a new started track with the same settings, and stop releases it. The volume helpers
 * act on the whole music stream through AudioManager.
 */
package com.belrefen.media.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.belrefen.media.adapter.IMediaPlayDelegate;

/**
 * 音频播放器
 * 
 */
public final class SipAudioPlay implements IMediaPlayDelegate {

	private static final int AUDIO_STREAM = AudioManager.STREAM_MUSIC;
	private static final int AUDIO_CHANNEL = AudioFormat.CHANNEL_OUT_MONO;
	private static final int AUDIO_MODE = AudioTrack.MODE_STREAM;
	private static final int AUDIO_SAMPLE = 8000;
	private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
	
	private AudioManager mAudioManager;
	private AudioTrack track;
	private int minBufferSize;

	public SipAudioPlay(Context context) {
		
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		
		// The track buffer is the smallest size the platform accepts for these settings.
		minBufferSize = AudioTrack.getMinBufferSize(AUDIO_SAMPLE, AUDIO_CHANNEL, AUDIO_FORMAT);
		track = new AudioTrack(AUDIO_STREAM, AUDIO_SAMPLE, AUDIO_CHANNEL, AUDIO_FORMAT, minBufferSize, AUDIO_MODE);
		track.setStereoVolume(0.8f, 0.8f);
		track.play();
	}
	
	/**
	 * 设置当前音量
	 * 
	 * @param volume
	 *            音量值
	 */
	public void setVolume(int volume){
		// Flag 0 shows no volume UI; volume is an index from 0 to getVolumeMaxValue().
		mAudioManager.setStreamVolume(AUDIO_STREAM, volume, 0);
	}
	
	/**
	 * 获取当前音量的最大值
	 * 
	 * @return 音量最大值
	 */
	public int getVolumeMaxValue(){
		int maxValue = mAudioManager.getStreamMaxVolume(AUDIO_STREAM);
		
		return maxValue;
	}
	
	/**
	 * 获取当前音量值
	 * 
	 * @return 音量当前值
	 */
	public int getCurrentVolume(){
		int tempVolume = mAudioManager.getStreamVolume(AUDIO_STREAM);
		
		return tempVolume;
	}

	/**
	 * 音频写入缓存
	 */
	@Override
	public final void update(short[] data, int lens) {
		// lens counts shorts, not bytes; after stop the samples are dropped.
		if (track != null)
			track.write(data, 0, lens);
	}

	/**
	 * 重置音频属性
	 */
	@Override
	public final void reset() {
		// Needs a live track, so it must run before stop, which leaves track null.
		track.release();
		track = new AudioTrack(AUDIO_STREAM, AUDIO_SAMPLE, AUDIO_CHANNEL, AUDIO_FORMAT, minBufferSize, AUDIO_MODE);
		track.setStereoVolume(0.8f, 0.8f);
		track.play();
	}

	/**
	 * 销毁播放器
	 */
	@Override
	public final void stop() {
		if (track != null) {
			track.stop();
			track.release();
			track = null;
		}
		mAudioManager = null;
	}

}
