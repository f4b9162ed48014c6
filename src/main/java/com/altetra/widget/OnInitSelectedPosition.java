/*
 * Single-method callback reporting whether a given position counts as selected.
 */
package com.altetra.widget;

public interface OnInitSelectedPosition {
    boolean isSelectedPosition(int postion);
}
