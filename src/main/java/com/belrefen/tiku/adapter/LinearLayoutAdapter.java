/*
 * A generic AbsListAdapter whose rows all use one layout id chosen by the caller. That layout's
 * root must be an AbsLinearLayout, which receives the event listener and then its element and
 * position.
 */
package com.belrefen.tiku.adapter;

import android.view.View;

import com.belrefen.tiku.view.AbsLinearLayout;
import com.belrefen.util.framework.adapter.AbsListAdapter;
import com.belrefen.util.ui.adapter.IUIEventExamListener;

import java.util.List;

public class LinearLayoutAdapter<E> extends AbsListAdapter<E> {

    /**
     * Returned for every position, so the list has only one row layout.
     */
    private int layoutId;
    private IUIEventExamListener mUIEventListener;

    public LinearLayoutAdapter(List<E> list, int layoutId) {
        super(list);
        this.layoutId = layoutId;
    }

    /**
     * Rows bound before this call keep the listener they had until they are bound again.
     */
    public void setUIEventListener(IUIEventExamListener uiEventListener) {
        this.mUIEventListener = uiEventListener;
    }

    @Override
    protected int getLayout(int position) {
        return layoutId;
    }

    @Override
    protected void setData(View convertView, int position) {
        AbsLinearLayout layout = (AbsLinearLayout) convertView;
        layout.setUIEventListener(mUIEventListener);
        layout.setData(mDataLists.get(position), position);
    }
}
