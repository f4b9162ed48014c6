/*
 * Speex-decodes incoming audio packets and passes each decoded frame to a play delegate one packet
 * late, so a sounding frame and the single near-silent frame after it are played while longer
 * silence is dropped. onAudioData and close share the decode buffers and synchronize on this
 * instance.
 */
package com.belrefen.zhibo.bbb.player;

import android.content.Context;
import android.media.AudioManager;

import com.belrefen.constant.AppConfig;
import com.belrefen.media.adapter.IMediaPlayDelegate;
import com.belrefen.util.runner.IRunListener;
import com.belrefen.zhibo.bbb.librtmp.RtmpController;
import com.gauss.speex.encode.Speex;
import com.smaxe.uv.client.video.AbstractVideo;
import com.smaxe.uv.stream.MediaData;

import java.io.InputStream;

/**
 * 音频适配器
 */
public final class AudioDataAdapter extends AbstractVideo {
	private IRunListener listener;

	private Speex speexDecoder;

	private byte[] buffer;
	private short decoded[], audiodata[];
	/**
	 * valiDecod is 1 when the current frame has sound; valiAudio is 1 after sound, 0 for one
	 * silent frame after it, -1 while silent.
	 */
	private int valiDecod, valiAudio;

	private static final int MAX_AUDIOBUFFER = 64;
	private static final boolean NEED_FILTER = true;

	private IMediaPlayDelegate mediaDelegate;

	public AudioDataAdapter(IRunListener _listener) {
		listener = _listener;
		buffer = new byte[MAX_AUDIOBUFFER];
		decoded = new short[256];
		audiodata = new short[decoded.length];
		valiDecod = 0;
		// Starting at -1 means the first frame is only forwarded if it has sound.
		valiAudio = -1;
		speexDecoder = new Speex();
		speexDecoder.init();
		isInit = true;
	}

	@Override
	public final void clearPlayBuffer() {
		if (listener != null) {
			// Clearing is reported to the listener as an audio error instead of emptying any
			// buffer here.
			listener.onRunBack(RtmpController.RUNCODE_AUDIO, RtmpController.TASK_AUDIO_ERROR);
		}
	}

	public final AudioManager initVolume(Context context) {
		return (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
	}

	private int decsize;
	private int count;
	private boolean isInit;

	@Override
	public final void onAudioData(MediaData mdate) {
		if (mdate != null && isInit) {
			decsize = count = 0;
			synchronized (this) {
				// Checked again under the lock because close may have run after the unsynchronized
				// check, nulling the buffers.
				if (!isInit) {
					return;
				}
				try {
					InputStream is = mdate.read();
					if (is.available() > 0) {
						// At most MAX_AUDIOBUFFER (64) bytes are read per packet.
						count = is.read(buffer);
					}
				} catch (Exception e) {
					if (AppConfig.IS_DEBUGMODE) {
						e.printStackTrace();
					}
				}
				if (count > 0) {
					decsize = speexDecoder.decode(buffer, decoded, count);
				}
				if (decsize > 0) {
					valiDecod = 1;
					int i = 0;
					for (; i < decsize; i++) {
						// A frame whose samples all lie within -2..2 counts as silence, for
						// example every sample 0 or ±1.
						if (decoded[i] < -2 || decoded[i] > 2) {
							break;
						}
					}
					valiDecod = i >= decsize ? 0 : 1;

					if ((valiAudio >= 0 || valiDecod > 0)
							&& mediaDelegate != null) {
						// The previous frame's samples are passed with the current frame's sample
						// count.
						mediaDelegate.update(audiodata, decsize);
					}
					System.arraycopy(decoded, 0, audiodata, 0, decsize);
					if (valiDecod > 0) {
						valiAudio = 1;
					} else if (valiAudio <= 0) {
						valiAudio = -1;
					} else {
						valiAudio = 0;
					}
				}
			}
		}
	}

	public final synchronized void close() {
		// Cleared first so a waiting onAudioData returns at its second check.
		isInit = false;
		if (mediaDelegate != null) {
			mediaDelegate.stop();
			mediaDelegate = null;
		}
		if (speexDecoder != null) {
			speexDecoder = null;
		}
		buffer = null;
		decoded = null;
		listener = null;
	}

	public final void setDelegate(IMediaPlayDelegate delegate) {
		this.mediaDelegate = delegate;
	}

}
