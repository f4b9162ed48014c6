/*
 * Joins the presentation's voice conference over RTMP and plays its audio. onDoing builds the
 * stream name, connects to the SIP URL and then blocks until the listener closes, after which it
 * tears down and sends event 49. Once connected, onSucceed places the voice conference call, and
 * when the server answers through successfullyJoinedVoiceConferenceCallback, an audio-only
 * NetStream plays the returned stream into the AudioRouter and event 48 is sent.
 */
package com.belrefen.zhibo.rtmp.runner;

import android.content.Context;
import android.media.AudioManager;

import com.belrefen.media.player.PlayDelegate;
import com.belrefen.util.task.RunnerContext;
import com.belrefen.zhibo.rtmp.client.AudioRouter;
import com.belrefen.zhibo.rtmp.client.RtmpCallback;
import com.belrefen.zhibo.rtmp.client.RtmpEventListener;
import com.belrefen.zhibo.rtmp.model.PresentationPlayer;
import com.smaxe.uv.client.NetConnection;
import com.smaxe.uv.client.NetStream;

/**
 * sip 认证连接
 * 
 */
public final class SipConnect extends AbsRtmpRunner implements RtmpCallback {
	private static final String VOICE_CONF_CALL = "voiceconf.call";

	private String streamName;
	private AudioRouter audioRouter;
	// audio stream
	private NetStream netStream;

	public SipConnect(RunnerContext ctx, PresentationPlayer presentation) {
		super(ctx, (short) 82);
		this.presentation = presentation;
		// Created per runner; once close releases and nulls it, initVolume returns null and
		// setPlayDelegate does nothing.
		audioRouter = new AudioRouter(ctx);
	}

	/**
	 * close all open streams and connection
	 */
	public final void close() {
		// release audio router
		if (audioRouter != null) {
			audioRouter.release();
			audioRouter = null;
		}

		// release listener
		if (listener != null) {
			listener.close();
		}

		// close stream
		if (netStream != null) {
			netStream.close();
			netStream = null;
		}
	}

	public final AudioManager initVolume(Context context) {
		if (audioRouter == null) {
			return null;
		}
		return audioRouter.initVolume(context);
	}

	@Override
	public final void onDoing() {
		// For example, params "user1" and "room7" give the stream name "user1-bbbID-room7".
		streamName = presentation.getParam(4) + "-bbbID-" + presentation.getParam(0);
		listener = new RtmpEventListener(this);
		connection = new NetConnection();
		connection.addEventListener(listener);
		connection.client(this);
		String ipAddress = presentation.getSipUrl(0);
		connection.connect(ipAddress, presentation.getParam(4), streamName);
		// Unlike RedFiveConnect there is no separate wait for the connect; setup is driven by the
		// onSucceed callback while this loop blocks.
		while (!listener.closed) {
			try {
				Thread.sleep(defaultTimeout);
			} catch (Exception e) {
			}
		}
		// reset
		connection.close();
		connection = null;
		close();
		listener = null;
		presentation = null;
		notifyEvent((short) 49);
		callback = null;
	}

	@Override
	public final void onFailed() {
	}

	/**
	 * when connection success
	 */
	@Override
	public final void onSucceed() {
		// Calls arriving after teardown has nulled the connection are ignored.
		if (connection != null) {
			String email = presentation.getParam(7);
			connection.call(VOICE_CONF_CALL, null, "default", streamName, email);
		}
	}

	/**
	 * set voice playing delegate
	 * 
	 * @param delegate
	 */
	public final void setPlayDelegate(PlayDelegate delegate) {
		if (audioRouter != null) {
			audioRouter.setPlayDelegate(delegate);
		}
	}

	@Override
	public final void successfullyJoinedVoiceConferenceCallback(
			String conference, String stream, String userId) {
		RtmpEventListener currentListener = listener;
		// Skips stream setup when the session has already been closed.
		if (currentListener != null && !currentListener.closed) {
			netStream = new NetStream(connection);
			// Video is turned off so only the conference audio is received.
			netStream.receiveAudio(true);
			netStream.receiveVideo(false);
			netStream.client(this);
			// set audio router
			netStream.play(audioRouter, stream);
			notifyEvent((short) 48);
		}
	}
}
