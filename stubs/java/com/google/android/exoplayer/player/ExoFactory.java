// Stand-in (plain) for the app's ExoPlayer 1.x fork: nothing is loaded, decoded or rendered.
package com.google.android.exoplayer.player;

public class ExoFactory {

    public static ExoPlayer newInstance(int rendererCount, int minBufferMs, int minRebufferMs) {
        return new ExoPlayer();
    }
}
