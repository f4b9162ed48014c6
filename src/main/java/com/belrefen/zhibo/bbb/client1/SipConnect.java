/*
 * Runs the voice part of a meeting over RTMP on the runner's thread. After a one-second pause it
 * connects with a username built from meeting values, and onSucceed places the voice conference
 * call. successfullyJoinedVoiceConferenceCallback then opens an audio-only stream that feeds
 * audioAdapter. onDoing blocks until the adapter reports a disconnect, then tears everything down
 * and sends the audio close event.
 */
package com.belrefen.zhibo.bbb.client1;

import android.content.Context;
import android.media.AudioManager;

import com.belrefen.media.audio.SipAudioPlay;
import com.belrefen.util.runner.IRunListener;
import com.belrefen.zhibo.bbb.librtmp.AbsRtmpRunner;
import com.belrefen.zhibo.bbb.librtmp.RtmpConnectionAdapter;
import com.belrefen.zhibo.bbb.librtmp.RtmpController;
import com.belrefen.zhibo.bbb.model.MeetingInfo;
import com.belrefen.zhibo.bbb.player.AudioDataAdapter;
import com.smaxe.uv.client.NetConnection;
import com.smaxe.uv.client.NetStream;

public final class SipConnect extends AbsRtmpRunner {

	private final static String CALL = "voiceconf.call";
	private NetStream stream;
	private AudioDataAdapter audioAdapter;
	private String username;

	public SipConnect(IRunListener l, MeetingInfo info) {
		super(l, RtmpController.RUNCODE_SIP);
		this.info = info;
		// Created in the constructor, so initVolume and setPlayDelegate work before onDoing runs.
		// After close clears it, initVolume returns null and setPlayDelegate does nothing.
		audioAdapter = new AudioDataAdapter(l);
	}

	public final AudioManager initVolume(Context c) {
		if ( audioAdapter != null ){
			return audioAdapter.initVolume(c);
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.belrefen.util.runner.AbsRunner#onDoing()
	 */
	@Override
	public final void onDoing() {
		try {
			// An interrupt during this pause is ignored and the connect goes ahead.
			Thread.sleep(1000);
		} catch (Exception e) {
		}
		// Joins meeting value 4, the text "-bbbID-" and meeting value 0; values "u1" and "42" give
		// "u1-bbbID-42".
		username = info.getMeetValue(4) + "-bbbID-" + info.getMeetValue(0);
		connAdapter = new RtmpConnectionAdapter(this);
		connection = new NetConnection();
		connection.addEventListener(connAdapter);
		connection.client(this);

		String url = info.getUri(0);
		if (Macro.IS_DEBUG) {
			System.err.println("SipConnect :: \n" + url + "\n"
					+ info.getMeetValue(5));
		}
		// Both settings go into the configuration before connect, so they apply from the start.
		connection.configuration().put("inactivityTimeout", -1);
		connection.configuration().put("IOTimeout", 20);
		// New-style links also pass meeting value 9 first; otherwise only value 4 and the username
		// follow the URL.
		if (info.isNewLink) {
			connection.connect(url, info.getMeetValue(9),
					info.getMeetValue(4), username);
		} else {
			connection
					.connect(url, info.getMeetValue(4), username);
		}

		// There is no wait for connected(); the thread sleeps until the adapter flags a
		// disconnect, ignoring interrupts.
		while (!connAdapter.disconnected) {
			try {
				Thread.sleep(31);
			} catch (Exception e) {
			}
		}
		connection.close();
		connection = null;

		close();
		connAdapter = null;
		info = null;
		// TASK_AUDIO_CLOSE is sent before callback is cleared.
		sendEvent(RtmpController.TASK_AUDIO_CLOSE);
		callback = null;
	}

	@Override
	public final void successfullyJoinedVoiceConferenceCallback(
			String publishName, String playName, String codec) {
		if (Macro.IS_DEBUG) {
			System.err.println("SipConnect\npublishName:" + publishName
					+ "\nplayName:" + playName + "\ncodec:" + codec);
		}
		// Plays audio only, into audioAdapter, and sends TASK_AUDIO_START when the stream starts.
		RtmpConnectionAdapter adapter = connAdapter;
		// The local copy keeps the check and its use on one object; a join reply after a
		// disconnect opens no stream.
		if (adapter != null && !adapter.disconnected) {
			stream = new NetStream(connection);
			stream.receiveAudio(true);
			stream.receiveVideo(false);
			stream.client(this);
			stream.play(audioAdapter, playName);
			connection.call("play", this, playName);
			sendEvent(RtmpController.TASK_AUDIO_START);
		}
	}

	@Override
	public final void onSucceed() {
		if (connection != null) {
			String voicebridge = info.getMeetValue(7);
			if (Macro.IS_DEBUG) {
				System.err.println("SipConnect call :: " + username + "\n"
						+ voicebridge);
			}
			// Passes "default", the username, meeting value 7 and the string "true", with no
			// responder for the reply.
			connection.call(CALL, null, "default", username, voicebridge,
					"true");
		}
	}

	@Override
	public final void close() {
		// audioAdapter is nulled and cannot be reused; connAdapter is only closed here and is
		// cleared later in onDoing.
		if (audioAdapter != null) {
			audioAdapter.close();
			audioAdapter = null;
		}
		if (connAdapter != null) {
			connAdapter.close();
		}
		if (stream != null) {
			stream.close();
			stream = null;
		}
	}

	public final void setPlayDelegate(SipAudioPlay delegate) {
		if (audioAdapter != null) {
			audioAdapter.setDelegate(delegate);
		}
	}

	@Override
	public final void sendMsg(Object data) {

	}

}
