// Stand-in (plain) for the app's ExoPlayer 1.x fork: nothing is loaded, decoded or rendered.
package com.google.android.exoplayer.renderer;

public class DecoderInitializationException extends Exception {

    public DecoderInitializationException(String message) {
        super(message);
    }
}
