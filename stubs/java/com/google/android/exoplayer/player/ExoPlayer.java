// Stand-in (plain) for the app's ExoPlayer 1.x fork: nothing is loaded, decoded or rendered.
// The player keeps its state (prepared, play/pause, position) and reports state changes to its
// listeners on the calling thread; the media's duration stays unknown.
package com.google.android.exoplayer.player;

import com.google.android.exoplayer.renderer.TrackRenderer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExoPlayer {

    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;
    public static final long UNKNOWN_TIME = -1;

    private final List<IExoPlayListener> listeners = new CopyOnWriteArrayList<IExoPlayListener>();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long position;

    ExoPlayer() {
    }

    public void addListener(IExoPlayListener listener) {
        listeners.add(listener);
    }

    /**
     * The player passes through PREPARING to READY within this call and reports both changes, and
     * the renderers are ignored; ExoPlayer 1.x instead prepares them on its playback thread and
     * reports the states later.
     */
    public void prepare(TrackRenderer... renderers) {
        position = 0;
        setState(STATE_PREPARING);
        setState(STATE_READY);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            report();
            for (IExoPlayListener listener : listeners) {
                listener.onPlayWhenReadyCommitted();
            }
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    public void seekTo(long positionMs) {
        position = positionMs;
    }

    public long getCurrentPosition() {
        return position;
    }

    public long getDuration() {
        return UNKNOWN_TIME;
    }

    public int getBufferedPercentage() {
        return 0;
    }

    /**
     * No message, such as a video Surface, reaches any renderer in this stub.
     */
    public void sendMessage(TrackRenderer target, int messageType, Object message) {
    }

    public void blockingSendMessage(TrackRenderer target, int messageType, Object message) {
    }

    public void stop() {
        setState(STATE_IDLE);
    }

    public void release() {
        listeners.clear();
        state = STATE_IDLE;
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            report();
        }
    }

    private void report() {
        for (IExoPlayListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
