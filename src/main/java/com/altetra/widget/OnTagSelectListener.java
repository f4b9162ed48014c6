/*
 * Callback receiving a TagLayout plus two lists of integer positions, selectedList and
 * delectilList.
 */
package com.altetra.widget;

import java.util.List;

public interface OnTagSelectListener {
    public void onItemSelect(TagLayout parent, List<Integer> selectedList, List<Integer> delectilList);
}
