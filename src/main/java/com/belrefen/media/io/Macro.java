package com.belrefen.media.io;

/**
 * Compile-time constants. Code guarded by a false flag is left out of the build.
 */
interface Macro {

	// ======================= Config ============================================
	// for test
	public static final boolean IS_TEST  = false;
	// for Debug
	public static final boolean IS_DEBUG = false;

}
