/*
 * Callback interface that both tab views call; the boolean returns of the click methods become the
 * ExpandableListView click results.
 */
package com.belrefen.util.ui.EpTabView;

import android.view.View;
import android.widget.ExpandableListView;

public interface SlidingTabListener {

    public boolean onChildClick(int groupPosition, int childPostion);

    public boolean onGroupClick(ExpandableListView parent, int groupPosition);

    public void onPageSelected(int position);

    public void update(View convertView, int position);
}
