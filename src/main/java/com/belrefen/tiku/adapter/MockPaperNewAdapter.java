/*
 * Shows MockPaper items through AbsListAdapter as NewPaperCellGroup rows from
 * item_tk_new_mocklist. Each bind passes the paper with its position and then the current event
 * listener.
 */
package com.belrefen.tiku.adapter;

import android.view.View;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.tiku.view.NewPaperCellGroup;
import com.belrefen.util.framework.adapter.AbsListAdapter;
import com.belrefen.util.ui.adapter.IUIEventExamListener;

import java.util.List;

public final class MockPaperNewAdapter extends AbsListAdapter<MockPaper> {

    private IUIEventExamListener mEventListener;
    public void setUIEventListener(IUIEventExamListener uiEventListener) {
        this.mEventListener = uiEventListener;
    }

    public MockPaperNewAdapter(List<MockPaper> lists) {
        super(lists);
    }

    @Override
    protected int getLayout(int position) {
        return R.layout.item_tk_new_mocklist;
    }

    @Override
    protected void setData(View convertView, int position) {
        NewPaperCellGroup group = (NewPaperCellGroup) convertView;
        group.setData(mDataLists.get(position), position);
        // The listener is set after the data, so the row holds whatever listener is current at
        // bind time. It may be null if none has been set yet.
        group.setUIEventListener(mEventListener);
    }

}
