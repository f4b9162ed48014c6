/*
 * Shows a flat list of Category items through AbsListAdapter. Each row inflates tk_item_first_cat
 * as a CatItemView, which receives the category and its position.
 */
package com.belrefen.tiku.adapter;

import android.view.View;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Category;
import com.belrefen.tiku.view.CatItemView;
import com.belrefen.util.framework.adapter.AbsListAdapter;

import java.util.List;

public class FirstCatAdapter extends AbsListAdapter<Category> {

    public FirstCatAdapter(List<Category> lists) {
        super(lists);
    }

    @Override
    protected int getLayout(int position) {
        return R.layout.tk_item_first_cat;
    }

    @Override
    protected void setData(View convertView, int position) {
        CatItemView item = (CatItemView) convertView;
        item.setData(this.mDataLists.get(position), position);

    }

}
