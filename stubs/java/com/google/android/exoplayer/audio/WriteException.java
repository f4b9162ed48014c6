// Stand-in (plain) for the app's ExoPlayer 1.x fork: nothing is loaded, decoded or rendered.
package com.google.android.exoplayer.audio;

public class WriteException extends Exception {

    public WriteException(String message) {
        super(message);
    }
}
