/*
 * Shows a flat list of Chapter objects through AbsListAdapter. Every position inflates
 * tk_item_chapter_doc, and each chapter is passed with its position to the row's
 * ChapterDocItemView.
 */
package com.belrefen.tiku.adapter;

import android.view.View;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.view.ChapterDocItemView;
import com.belrefen.util.framework.adapter.AbsListAdapter;

import java.util.List;

public class ChapterDocAdapter extends AbsListAdapter<Chapter> {

    public ChapterDocAdapter(List<Chapter> lists) {
        super(lists);
    }

    @Override
    protected int getLayout(int position) {
        return R.layout.tk_item_chapter_doc;
    }

    @Override
    protected void setData(View convertView, int position) {
        ChapterDocItemView docItem = (ChapterDocItemView) convertView;
        docItem.setData(this.mDataLists.get(position), position);
    }
}
