// Stand-in (plain) for the app's ExoPlayer 1.x fork: nothing is loaded, decoded or rendered.
package com.google.android.exoplayer.player;

public interface IExoPlayListener {

    void onPlayerStateChanged(boolean playWhenReady, int playbackState);

    void onPlayWhenReadyCommitted();

    void onPlayerError(ExoPlaybackException error);
}
