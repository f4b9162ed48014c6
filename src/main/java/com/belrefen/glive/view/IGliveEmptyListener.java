/*
 * Two callbacks for a yes or no choice, each given the clicked view.
 */
package com.belrefen.glive.view;

import android.view.View;

public interface IGliveEmptyListener {
    void clickYes(View view);

    void clickNo(View view);
}
