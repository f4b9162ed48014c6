/*
 * Compile-time switches for debug and test behaviour, both off.
 */
package com.belrefen.media.video;

interface Macro {

    public static final boolean IS_DEBUG = false;
    public static final boolean IS_TEST = false;

}
