/*
 * Converts a density-independent size to whole pixels for the current display.
 */
package com.garbenor.gdwx.jazzyviewpager;

import android.content.res.Resources;
import android.util.TypedValue;

public class Util {
  public static int dpToPx(Resources res, int dp) {
    // The cast truncates, so with a density of 1.5 a value of 3 dp gives 4.5 and returns 4.
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
  }
}
