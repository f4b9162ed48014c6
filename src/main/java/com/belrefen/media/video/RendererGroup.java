/*
 * Builds a video and an audio renderer that share one ExtractorSampleSource reading a URI, and
 * keeps them so the caller can send the surface to the video renderer and set audio speed. It also
 * listens to the sample source, both renderers and the bandwidth meter, turning a few of their
 * callbacks into short signals for an ISignalListener. Size changes are stored in videoInfo and
 * videoRatio before the signal goes out, so the listener can read them when it is called. Most
 * other callbacks are ignored.
 */
package com.belrefen.media.video;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Handler;
import android.view.Surface;

import com.belrefen.media.adapter.ISignalListener;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.SingleSampleSource;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.audio.WriteException;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.renderer.AudioEventListener;
import com.google.android.exoplayer.renderer.DecoderInitializationException;
import com.google.android.exoplayer.renderer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.renderer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.renderer.TrackRenderer;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

import java.io.IOException;

public final class RendererGroup implements ExtractorSampleSource.EventListener,
        SingleSampleSource.EventListener, ChunkSampleSource.EventListener,
        MediaCodecVideoTrackRenderer.EventListener, BandwidthMeter.EventListener,
        AudioEventListener {

    // 当前渲染器总数量
    public static final int RENDERER_COUNT = 2;

    /**
     * Codes passed to ISignalListener.onGetSignal; ExoPlayerManager acts only on
     * SIGN_VIDEO_SCREENSIZE.
     */
    public static final short SIGN_VIDEO_SCREENSIZE = 1;
    public static final short SIGN_DECODER_ERROR = 2;
    public static final short SIGN_AUDIO_ERROR = 3;
    public static final short SIGN_LOADER_ERROR = 4;

    /**
     * Indexes of each renderer in the array returned by buildRenderers.
     */
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_AUDIO = 1;

    /**
     * Held by ExoPlayerManager to track how far renderer building has got.
     */
    public static final int RENDERER_BUILDING_STATE_IDLE = 1;
    public static final int RENDERER_BUILDING_STATE_BUILDING = 2;
    public static final int RENDERER_BUILDING_STATE_BUILT = 3;

    /**
     * 64 KiB segments times 256 segments gives a buffer target of 16,777,216 bytes for the sample
     * source.
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    private static final int BUFFER_SEGMENT_COUNT = 256;

    private final Context appCtx;
    private String userAgent;

    private ISignalListener signalCallback;

    private MediaCodecVideoTrackRenderer videoRenderer;
    private MediaCodecAudioTrackRenderer audioRenderer;
    public float videoRatio;
    /**
     * Indexes 0 to 2 are written by onVideoSizeChanged.
     */
    public int[] videoInfo;// width, height, rotationDegrees

    public RendererGroup(Context context, String userAgent, ISignalListener listener) {
        // Holding the application context keeps the group from pinning a shorter-lived context.
        this.appCtx = context.getApplicationContext();
        this.userAgent = userAgent;
        this.signalCallback = listener;
        videoInfo = new int[4];
    }

    /**
     * Each call replaces both stored renderers. The Handler is bound to the calling thread's
     * Looper, so listener callbacks arrive on that thread and it must have a Looper.
     */
    public final TrackRenderer[] buildRenderers(Uri uri) {
        Handler mainHandler = new Handler();
        Allocator allocator = new DefaultAllocator(BUFFER_SEGMENT_SIZE);
        // Build the video and audio renderers.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(mainHandler, null);

        DataSource dataSource = new DefaultUriDataSource(appCtx, bandwidthMeter, userAgent);
        // One sample source feeds both renderers, so audio and video come from the same extracted
        // stream.
        ExtractorSampleSource sampleSource = new ExtractorSampleSource(
                uri, dataSource, allocator, BUFFER_SEGMENT_COUNT * BUFFER_SEGMENT_SIZE,
                mainHandler, this, 0);

        // 5000 is the joining time and 50 the dropped-frame count that triggers onDroppedFrames.
        videoRenderer = new MediaCodecVideoTrackRenderer(
                appCtx, sampleSource, MediaCodecSelector.DEFAULT,
                MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT, 5000,
                mainHandler, this, 50);
        audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource,
                MediaCodecSelector.DEFAULT, null, true, mainHandler, this,
                AudioCapabilities.getCapabilities(appCtx), AudioManager.STREAM_MUSIC);

        // The array length and slot order are those the player is prepared with.
        TrackRenderer[] renderers = new TrackRenderer[RENDERER_COUNT];
        renderers[TYPE_VIDEO] = videoRenderer;
        renderers[TYPE_AUDIO] = audioRenderer;
        return renderers;
    }

    public final void cancel() {
        // do nothing

    }

    @Override
    public final void onDecoderInitialized(String decoderName,
            long elapsedRealtimeMs, long initializationDurationMs) {
        sendSignal(SIGN_DECODER_ERROR);
    }

    @Override
    public final void onDecoderInitializationError(DecoderInitializationException e) {
        sendSignal(SIGN_DECODER_ERROR);
    }

    @Override
    public final void onCryptoError(MediaCodec.CryptoException e) {
        // do nothing
    }

    @Override
    public final void onDroppedFrames(int count, long elapsedMs) {
        // do nothing
    }

    @Override
    public final void onVideoSizeChanged(int width, int height,
            int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // The values are stored before the signal is sent, so the listener reads the new size.
        this.videoInfo[0] = width;
        this.videoInfo[1] = height;
        this.videoInfo[2] = unappliedRotationDegrees;
        this.videoRatio = pixelWidthHeightRatio;
        sendSignal(SIGN_VIDEO_SCREENSIZE);
    }

    @Override
    public final void onDrawnToSurface(Surface surface) {
        // do nothing

    }

    @Override
    public final void onAudioTrackInitializationError(AudioTrack.InitializationException e) {
        sendSignal(SIGN_AUDIO_ERROR);
    }

    @Override
    public final void onAudioTrackWriteError(WriteException e) {
        sendSignal(SIGN_AUDIO_ERROR);
    }

    @Override
    public final void onAudioTrackUnderrun(int bufferSize,
            long bufferSizeMs, long elapsedSinceLastFeedMs) {
        // An underrun is reported with the same code as audio track errors.
        sendSignal(SIGN_AUDIO_ERROR);
    }

    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {
        // do nothing
    }

    @Override
    public final void onLoadError(int sourceId, IOException e) {
        sendSignal(SIGN_LOADER_ERROR);
    }

    @Override
    public final void onLoadStarted(int sourceId, long length, int type,
            int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs) {
        // do nothing
    }

    @Override
    public final void onLoadCompleted(int sourceId, long bytesLoaded, int type,
            int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs,
            long elapsedRealtimeMs, long loadDurationMs) {
        // do nothing
    }

    @Override
    public final void onLoadCanceled(int sourceId, long bytesLoaded) {
        // do nothing

    }

    @Override
    public final void onUpstreamDiscarded(int sourceId, long mediaStartTimeMs,
            long mediaEndTimeMs) {
        // do nothing
    }

    @Override
    public final void onDownstreamFormatChanged(int sourceId, Format format,
            int trigger, long mediaTimeMs) {
        // do nothing
    }

    /**
     * Signals are dropped when no listener is set.
     */
    private final void sendSignal(short sig) {
        if (signalCallback != null) {
            signalCallback.onGetSignal(sig);
        }
    }

    /**
     * Null until buildRenderers has run; pushSurface checks for this.
     */
    public final TrackRenderer getVideoRenderer() {
        return videoRenderer;
    }

    public final void setSpeed(int spd) {
        // Before the first build there is no audio renderer and the speed is ignored.
        if (audioRenderer != null)
            audioRenderer.setSpeed(spd);
    }
}
