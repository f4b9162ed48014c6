package com.garbenor.gdwx3;

import org.robolectric.annotation.GraphicsMode;

/** The start runner with Robolectric's native graphics, for shot:FILE.png steps (x86_64 only). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppShot extends AppRun {
}
