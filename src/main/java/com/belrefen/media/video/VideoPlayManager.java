/*
 * Plays media through Android's MediaPlayer behind the IPlayAdapter interface, as one shared
 * instance that reports short event codes to an IPlayCallback. init creates the player and
 * registers this object for its callbacks; reset loads the media and starts async preparation;
 * onPrepared then seeks to any start point, starts playback and sends event 1. onCompletion
 * decides between a normal end and an error, and onError forwards codes to MediaEventBox. release
 * drops the player, so init must run again before reset can load anything.
 */
package com.belrefen.media.video;

import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.belrefen.media.adapter.Constant;
import com.belrefen.media.adapter.IPlayAdapter;
import com.belrefen.media.adapter.IPlayCallback;
import com.belrefen.media.adapter.MediaEventBox;
import com.belrefen.media.adapter.MediaInfo;
import com.belrefen.media.io.MediaServerRunner;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

public final class VideoPlayManager implements IPlayAdapter, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private MediaPlayer player;
    private IPlayCallback listener;
    private MediaServerRunner servRunner;

    /**
     * Cached in onPrepared and zeroed by reset, so getDuration returns 0 until preparation
     * finishes.
     */
    private int nowDuration;
    /**
     * Last percentage from onBufferingUpdate, returned as is by getBufferSize.
     */
    private int bufferPer;
    private int jumpTarget;

    private static IPlayAdapter _now;

    public static final IPlayAdapter now() {
        if (_now == null) {
            _now = new VideoPlayManager();
        }
        return _now;
    }

    /**
     * The seek comes before start and the target is cleared, so it happens once per prepared
     * media.
     */
    @Override
    public final void onPrepared(MediaPlayer mp) {
        if (mp != null) {
            if (jumpTarget > 0) {
                jumpTo(jumpTarget);
                jumpTarget = 0;
            }
            nowDuration = mp.getDuration();
            mp.start();
            sendEvent((short) 1);
        }
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mp, int percent) {
        this.bufferPer = percent;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        // completing well before the end counts as an error
        if (getCurPosition() > 0 && getCurPosition() + 2000 < nowDuration) {
            release(true);
        } else {
            sendEvent((short) 2);
            close();
        }
    }

    private VideoPlayManager() {
        // do nothing
    }

    @Override
    public final void init(IPlayCallback listener, Context context) {
        this.listener = listener;
        // Only creates a player when none exists; release sets it to null so the next init
        // rebuilds it.
        if (player == null) {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnErrorListener(this);
            player.setOnPreparedListener(this);
            player.setOnBufferingUpdateListener(this);
            player.setOnCompletionListener(this);
        }
    }

    @Override
    public final boolean isPlaying() {
        return player != null ? player.isPlaying() : false;
    }

    @Override
    public final int getCurPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public final int getDuration() {
        return player != null ? nowDuration : -1;
    }

    @Override
    public final void jumpTo(int millis) {
        if (player != null) {
            player.seekTo(millis);
            sendEvent((short) 3);
        }
    }

    @Override
    public final void play() {
        if (player != null) {
            player.start();
        }
    }

    @Override
    public final void release(boolean isErr) {
        // Event 6 marks the error before the player is torn down.
        if (isErr) {
            sendEvent((short) 6);
        }
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        // The server is only stopped; close also closes it and drops the reference.
        if (servRunner != null) {
            servRunner.stop();
        }
    }

    @Override
    public final boolean pause() {
        if (isPlaying()) {
            player.pause();
            sendEvent((short) 4);
            return true;
        }
        // Returns false when nothing was playing, and no event is sent.
        return false;
    }

    @Override
    public Point getMediaSize() {
        Point pp = new Point();
        if (player != null) {
            pp.x = player.getVideoWidth();
            pp.y = player.getVideoHeight();
        }
        return pp;
    }

    @Override
    public final int getBufferSize() {
        return bufferPer;
    }

    @Override
    public final void reset(MediaInfo media) {
        nowDuration = 0;
        // Unlike the ExoPlayer adapter, the delay is only taken when a new server runner is
        // created.
        if (media.CheckMServ(0)) {
            if (servRunner == null) {
                servRunner = new MediaServerRunner(media);
                // give the local media server time to start
                try {
                    Thread.sleep(384);
                } catch (Exception e) {
                    // do nothing
                }
            }
        }
        media.resetPlayUrl();
        // A missing player, before init or after release, ends the call before any data source is
        // set.
        if (media.uriPlay == null || player == null)
            return;

        // Clears the previous data source so a new one can be set on the same player.
        player.reset();
        this.jumpTarget = media.jumpPoint;
        // A failure here releases the player and reports it as an error (event 6), as an early end
        // does.
        try {
            int offset = media.getHeadOffset();
            // local files with a header are played from past the header
            if (!media.needMServ && offset > 0) {
                FileInputStream fis = new FileInputStream(media.uriPlay);
                try {
                    // Example: a 1,000,000-byte file with a 512-byte header plays 999,488 bytes
                    // starting at byte 512.
                    player.setDataSource(fis.getFD(), offset, fis.available() - offset);
                } finally {
                    // The stream is closed whether or not setting the source succeeded.
                    fis.close();
                }
            } else {
                player.setDataSource(media.uriPlay);
            }
            player.setLooping(false);
            player.prepareAsync();
        } catch (Exception ex) {
            release(true);
        }
    }

    @Override
    public final void close() {
        release(false);
        if (servRunner != null) {
            servRunner.close();
            servRunner = null;
        }
        sendEvent((short) 5);
        this.listener = null;
    }

    @Override
    public final boolean switchDisplay(SurfaceHolder sfh) {
        // Returns false when there is no player or setDisplay throws.
        if (player != null)
            try {
                player.setDisplay(sfh);
                return true;
            } catch (Exception ex) {
                // do nothing
            }
        return false;
    }

    @Override
    public final void setSpeed(int speed) {
        // do nothing
    }

    @Override
    public boolean onError(MediaPlayer mp, int code, int ext) {
        Map<String, Object> map = new HashMap<>();
        int[] intArr = {code, ext};
        map.put(Constant.VIDEO_ERROR_CODE, intArr);
        MediaEventBox.getInstance().triggerEvent(
                Constant.VIDEO_EXCEPTION, map);
        // Returning false means MediaPlayer goes on to call onCompletion, which then decides
        // between error and normal end.
        return false;
    }

    private final void sendEvent(short result) {
        if (listener != null) {
            listener.onPlayEvent(result);
        }
    }

}
