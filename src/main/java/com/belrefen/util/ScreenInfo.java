package com.belrefen.util;

import android.content.res.Resources;

/**
 * Screen figures: ratio is the display density (pixels per dp).
 */
public final class ScreenInfo {

	public static final float ratio = Resources.getSystem().getDisplayMetrics().density;
}
