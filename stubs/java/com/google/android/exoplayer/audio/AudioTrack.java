// Stand-in (plain) for the app's ExoPlayer 1.x fork: nothing is loaded, decoded or rendered.
package com.google.android.exoplayer.audio;

public class AudioTrack {

    public static class InitializationException extends Exception {
        public InitializationException(String message) {
            super(message);
        }
    }
}
