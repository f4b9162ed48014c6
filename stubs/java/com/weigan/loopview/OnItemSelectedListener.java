// Stand-in (small working replacement) for LoopView (com.weigan.loopview).
package com.weigan.loopview;

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
