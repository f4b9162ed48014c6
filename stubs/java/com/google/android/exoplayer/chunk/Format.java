// Stand-in (plain) for the app's ExoPlayer 1.x fork: nothing is loaded, decoded or rendered.
package com.google.android.exoplayer.chunk;

public class Format {
}
