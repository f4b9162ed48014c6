/*
 * Redraws a view on every animation frame by invalidating it. It holds the view only through a
 * weak reference, so a running animator does not keep the view alive.
 */
package com.belrefen.util.ui.dots;

import android.animation.ValueAnimator;
import android.view.View;

import java.lang.ref.WeakReference;

public class InvalidateViewOnUpdate implements ValueAnimator.AnimatorUpdateListener {

    private final WeakReference<android.view.View> viewRef;

    public InvalidateViewOnUpdate(View view) {
        this.viewRef = new WeakReference<>(view);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

         View view = viewRef.get();
        
        // Once the view has been garbage collected, the redraw is skipped.
        if (view != null) {
            view.invalidate();
        }

    }
}
