// Stand-in (plain) for the app's ExoPlayer 1.x fork: nothing is loaded, decoded or rendered.
package com.google.android.exoplayer;

import java.io.IOException;

public class SingleSampleSource {

    public interface EventListener {
        void onLoadError(int sourceId, IOException e);
    }
}
