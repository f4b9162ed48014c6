/*
 * Callback receiving the TagLayout, the clicked child view and its position.
 */
package com.altetra.widget;

import android.view.View;

public interface OnTagClickListener {
    public void onItemClick(TagLayout tagLayout, View view, int position);
}
