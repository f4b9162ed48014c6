/*
 * Shows a flat list of Category items through AbsListAdapter. Each position inflates
 * tk_item_fc_select_icid, and the FreeComboSelectIcidItemView gets the category together with its
 * position.
 */
package com.belrefen.tiku.adapter;

import android.view.View;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Category;
import com.belrefen.tiku.view.FreeComboSelectIcidItemView;
import com.belrefen.util.framework.adapter.AbsListAdapter;

import java.util.List;

public class FreeComboSelectIcidAdapter extends AbsListAdapter<Category> {

    public FreeComboSelectIcidAdapter(List<Category> list) {
        super(list);

    }

    @Override
    protected int getLayout(int position) {
        return R.layout.tk_item_fc_select_icid;
    }

    @Override
    protected void setData(View convertView, int position) {
        FreeComboSelectIcidItemView item = (FreeComboSelectIcidItemView) convertView;
        item.setData(this.mDataLists.get(position), position);

    }

}
