/*
 * Shows Paper entries through AbsListAdapter, starting from the base class's no-argument
 * construction. Each row inflates tk_item_history_paper as a HistoryPaperItemView, which is given
 * the current event listener before its paper and position.
 */
package com.belrefen.tiku.adapter;

import android.view.View;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Paper;
import com.belrefen.tiku.view.HistoryPaperItemView;
import com.belrefen.util.framework.adapter.AbsListAdapter;
import com.belrefen.util.ui.adapter.IUIEventExamListener;

public class HistoryPaperAdapter extends AbsListAdapter<Paper> {

    private IUIEventExamListener mEventListener;

    /**
     * Only reaches rows bound after this call, because setData pushes the listener on every bind.
     */
    public void setUIEventListener(IUIEventExamListener uiEventListener) {
        mEventListener = uiEventListener;
    }

    public HistoryPaperAdapter() {
        super();
    }

    @Override
    protected int getLayout(int position) {
        return R.layout.tk_item_history_paper;
    }

    @Override
    protected void setData(View convertView, int position) {
        HistoryPaperItemView itemView = (HistoryPaperItemView) convertView;
        itemView.setUIEventListener(mEventListener);
        itemView.setData(this.mDataLists.get(position), position);
    }
}
