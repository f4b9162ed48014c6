/*
 * Drives an ExoPlayer behind the IPlayAdapter interface as one shared instance, reporting playback
 * to an IPlayCallback as short event codes. init creates the player and a RendererGroup; reset
 * turns a MediaInfo into a URI and runs prepare then play. The player's state callbacks go through
 * getPlaybackState, which blends the renderer-building state into the player's own state. The
 * first READY after a PREPARING performs any pending seek and sends event 1, while ENDED either
 * releases with an error or closes. release drops the player and group, so init must run again
 * before a later reset can play anything.
 */
package com.belrefen.media.video;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.belrefen.media.adapter.Constant;
import com.belrefen.media.adapter.IPlayAdapter;
import com.belrefen.media.adapter.IPlayCallback;
import com.belrefen.media.adapter.ISignalListener;
import com.belrefen.media.adapter.MediaEventBox;
import com.belrefen.media.adapter.MediaInfo;
import com.belrefen.media.io.MediaServerRunner;
import com.google.android.exoplayer.player.ExoFactory;
import com.google.android.exoplayer.player.ExoPlaybackException;
import com.google.android.exoplayer.player.ExoPlayer;
import com.google.android.exoplayer.player.IExoPlayListener;
import com.google.android.exoplayer.renderer.TrackRenderer;
import com.google.android.exoplayer.util.Util;

import java.util.HashMap;
import java.util.Map;

public final class ExoPlayerManager implements IPlayAdapter, ISignalListener,
        IExoPlayListener {
    private static ExoPlayerManager _now;

    /**
     * Lazily creates the single instance on first call; later calls return the same object, so the
     * state below is shared by every caller.
     */
    public final static ExoPlayerManager now() {
        if (_now == null) {
            _now = new ExoPlayerManager();
        }
        return _now;
    }

    public static final int TRACK_DISABLED = -1;
    public static final int TRACK_DEFAULT = 0;

    /**
     * These values are compared directly with exo.getPlaybackState(), so they must keep the
     * player's own numbering.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;

    public ExoPlayer exo;
    private Surface surface;

    private IPlayCallback listener;
    private RendererGroup group;
    private MediaServerRunner servRunner;
    /**
     * One of RendererGroup's RENDERER_BUILDING_STATE values; getPlaybackState and release read it
     * to decide what to report or clear.
     */
    private int rendererBuildingState;
    /**
     * Position taken from the media in reset and applied once, at the first READY after preparing.
     */
    private int jumpTarget;
    private boolean lastReportedPlayWhenReady;
    private int lastReportedPlaybackState;
    /**
     * Set when PREPARING is seen and consumed at the next READY, so seek-and-notify happens once
     * per prepare rather than after every rebuffer.
     */
    private boolean toCallReady;
    /**
     * Filled from the group's videoInfo when a screen-size signal arrives.
     */
    private Point lastMediaSize = new Point();

    private ExoPlayerManager() {
        // do nothing
    }

    @Override
    public void init(IPlayCallback listener, Context context) {
        // The listener is replaced on every call, but the player and group are only rebuilt when
        // release has cleared them.
        this.listener = listener;
        if (group == null) {
            String userAgent = Util.getUserAgent(context, "ExoPlayerDemo");
            group = new RendererGroup(context, userAgent, this);

            int minBuffer = 1000;
            int minRebuffer = 5000;
            // The first argument, 2, matches RendererGroup.RENDERER_COUNT, the number of renderers
            // prepare hands over.
            exo = ExoFactory.newInstance(2, minBuffer, minRebuffer);

            exo.addListener(this);
            lastReportedPlaybackState = STATE_IDLE;
            rendererBuildingState = RendererGroup.RENDERER_BUILDING_STATE_IDLE;
        }
    }

    @Override
    public void reset(MediaInfo media) {
        if (media.CheckMServ(1)) {
            if (servRunner == null) {
                servRunner = new MediaServerRunner(media);
            }
            // give the local media server time to start
            try {
                Thread.sleep(384);
            } catch (Exception e) {
                // do nothing
            }
        }

        media.resetPlayUrl();
        // Without a player (before init or after release) the call ends here, after the server is
        // started and the URL resolved.
        if (media.uriPlay == null || exo == null)
            return;

        jumpTarget = media.jumpPoint;
        // Cleared so a READY left over from the previous media cannot trigger the start event
        // before the new one has been through PREPARING.
        toCallReady = false;
        Uri uri = Uri.parse(media.uriPlay);
        prepare(uri);
        play();
    }

    @Override
    public void close() {
        release(false);
        if (servRunner != null) {
            servRunner.close();
            servRunner = null;
        }
        // Sent before the listener is cleared so the closing event still reaches it.
        sendEvent((short) 5);
        this.listener = null;
    }

    @Override
    public void play() {
        if (exo != null) {
            exo.setPlayWhenReady(true);
        }
    }

    @Override
    public boolean isPlaying() {
        return exo != null ? exo.getPlayWhenReady() : false;
    }

    @Override
    public boolean pause() {
        if (isPlaying()) {
            exo.setPlayWhenReady(false);
            sendEvent((short) 4);
        }
        // Returns true whether or not the player was playing; event 4 is sent only when it was.
        return true;
    }

    @Override
    public void release(boolean isErr) {
        if (isErr) {
            sendEvent((short) 6);
        }

        // While renderers exist the surface is cleared with a blocking message, so the video
        // renderer stops using it before the player is released.
        if (rendererBuildingState != RendererGroup.RENDERER_BUILDING_STATE_IDLE) {
            blockingClearSurface();
        }
        rendererBuildingState = RendererGroup.RENDERER_BUILDING_STATE_IDLE;
        if (exo != null) {
            exo.release();
            exo = null;
        }
        if (group != null) {
            group.cancel();
            group = null;
        }
        // The server is only stopped here; close also closes it and drops the reference.
        if (servRunner != null) {
            servRunner.stop();
        }
    }

    @Override
    public Point getMediaSize() {
        // Returns a new, empty point on every call.
        return new Point();
    }

    @Override
    public boolean switchDisplay(SurfaceHolder sfh) {
        // Only a changed surface is stored and pushed; the return value then says whether the
        // current surface is usable.
        if (sfh.getSurface() != surface) {
            this.surface = sfh.getSurface();
            // If no player or renderer exists yet, the surface is kept and pushed later by
            // prepare.
            pushSurface(false);
        }
        return surface != null && surface.isValid();
    }

    @Override
    public int getCurPosition() {
        return exo == null ? 0 : (int) exo.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return exo == null ? -1 : (int) exo.getDuration();
    }

    @Override
    public void jumpTo(int position) {
        if (exo != null) {
            exo.seekTo(position);
            // Event 3 follows every seek, including the automatic one at first READY.
            sendEvent((short) 3);
        }
    }

    @Override
    public int getBufferSize() {
        return exo == null ? 0 : exo.getBufferedPercentage();
    }

    @Override
    public void setSpeed(int speed) {
        if (group != null) {
            group.setSpeed(speed);
        }
    }

    @Override
    public void onGetSignal(short signalType) {
        switch (signalType) {
            case RendererGroup.SIGN_VIDEO_SCREENSIZE:
                try {
                    // The catch covers the group being null after release, when a late signal can
                    // still arrive; other signal types are ignored.
                    int[] info = group.videoInfo;
                    this.lastMediaSize.x = info[0];
                    this.lastMediaSize.y = info[1];
                } catch (NullPointerException e) {
                    // do nothing
                }
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        maybeReportPlayerState();
        // Uses the blended state rather than the raw playbackState argument, so the building phase
        // and an idle-but-built player both count as PREPARING.
        switch (getPlaybackState()) {
            case STATE_PREPARING:
                toCallReady = true;
                break;
            case STATE_READY:
                if (toCallReady) {
                    toCallReady = false;
                    // Example: jumpPoint 30000 seeks to 30000 and resets the target to 0, so later
                    // READY states after buffering never seek again.
                    if (jumpTarget > 0) {
                        jumpTo(jumpTarget);
                        jumpTarget = 0;
                    }
                    sendEvent((short) 1);
                }
                break;
            case STATE_ENDED:
                // ended more than a second before the end counts as an error
                if (getCurPosition() + 1000 < getDuration()) {
                    release(true);// error
                } else {
                    sendEvent((short) 2);
                    close();
                }
                break;
            default:
                // do nothing
                break;
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Resetting to idle means the next prepare skips exo.stop.
        rendererBuildingState = RendererGroup.RENDERER_BUILDING_STATE_IDLE;
        Map<String, Object> map = new HashMap<>();
        // The exception object itself is forwarded under the error-code key.
        map.put(Constant.VIDEO_ERROR_CODE, error);
        MediaEventBox.getInstance().triggerEvent(
                Constant.VIDEO_EXCEPTION, map);
    }

    @Override
    public void onPlayWhenReadyCommitted() {
        // do nothing
    }

    public void prepare(Uri uri) {
        // A player that already holds renderers is stopped before new ones are built and passed to
        // prepare.
        if (rendererBuildingState == RendererGroup.RENDERER_BUILDING_STATE_BUILT) {
            exo.stop();
        }
        group.cancel();
        rendererBuildingState = RendererGroup.RENDERER_BUILDING_STATE_BUILDING;
        maybeReportPlayerState();
        TrackRenderer[] renders = group.buildRenderers(uri);
        if (renders != null) {
            // The current surface is queued for the new video renderer before the player is
            // prepared with it.
            pushSurface(false);
            exo.prepare(renders);
            rendererBuildingState = RendererGroup.RENDERER_BUILDING_STATE_BUILT;
        }

    }

    public void setPlayWhenReady(boolean b) {
        exo.setPlayWhenReady(b);
    }

    public void seekTo(long ms) {
        exo.seekTo(ms);
    }

    /**
     * Requires a non-null player unless renderers are being built. Example: while building, state
     * 2 is reported; once built, a player still at STATE_IDLE (1) is also reported as 2.
     */
    public int getPlaybackState() {
        int state;
        if (rendererBuildingState == RendererGroup.RENDERER_BUILDING_STATE_BUILDING) {
            state = STATE_PREPARING;
        } else {
            state = exo.getPlaybackState();
            if (rendererBuildingState == RendererGroup.RENDERER_BUILDING_STATE_BUILT
                    && state == STATE_IDLE) {
                state = STATE_PREPARING;
            }
        }
        return state;
    }

    /**
     * Only records the latest play-when-ready flag and state; nothing is passed on from here.
     */
    private void maybeReportPlayerState() {
        boolean playWhenReady = exo.getPlayWhenReady();
        int playbackState = getPlaybackState();
        if (lastReportedPlayWhenReady != playWhenReady
                || lastReportedPlaybackState != playbackState) {
            lastReportedPlayWhenReady = playWhenReady;
            lastReportedPlaybackState = playbackState;
        }
    }

    /**
     * The null surface is sent with a blocking message, so on return the renderer no longer holds
     * the old one.
     */
    public final void blockingClearSurface() {
        surface = null;
        pushSurface(true);
    }

    private void pushSurface(boolean blockForSurfacePush) {
        // Returns silently when there is nothing to send to; the surface field keeps its value for
        // a later push.
        if (group == null || group.getVideoRenderer() == null || exo == null)
            return;
        // message 1 sets the video renderer's surface
        if (blockForSurfacePush) {
            exo.blockingSendMessage(
                    group.getVideoRenderer(),
                    1,
                    surface);
        } else {
            exo.sendMessage(
                    group.getVideoRenderer(),
                    1,
                    surface);
        }
    }

    private final void sendEvent(short event) {
        if (listener != null) {
            listener.onPlayEvent(event);
        }
    }
}
