/*
 * Lists PointNode knowledge points as indented ExerciseCellGroup rows and passes on their actions.
 * setData binds each row, registers the adapter as the row's view event listener, and indents the
 * row by its depth. When a row reports an action, onUpdate stores the node in
 * TikuProcCtrl.targetInfo if it has questions and forwards action 258 or 259 to the exam listener.
 */
package com.belrefen.tiku.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.PointNode;
import com.belrefen.tiku.view.ExerciseCellGroup;
import com.belrefen.util.framework.adapter.AbsListAdapter;
import com.belrefen.util.ui.adapter.IUIEventExamListener;
import com.belrefen.util.ui.adapter.IViewEventListener;

public final class ExerciseListAdapter extends AbsListAdapter<PointNode> implements
        IViewEventListener {

    private IUIEventExamListener listener;

    public ExerciseListAdapter(IUIEventExamListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayout(int position) {
        return R.layout.item_myexercise_expendlist;
    }

    @Override
    protected void setData(View convertView, int position) {
        PointNode info = (PointNode) getItem(position);
        ExerciseCellGroup group = (ExerciseCellGroup) convertView;
        group.setViewEventListener(this);
        group.setData(info, position);
        // The indent grows by 50 pixels per level: hierarchy 0 gives 50 and hierarchy 2 gives 150.
        // The same value sets the node view's width and the left margins of the divider and the
        // body, so both start after the node view.
        final int width = (info.hierarchy + 1) * 50;
        group.nodeView.getLayoutParams().width = width;

        ViewGroup.MarginLayoutParams mall = (ViewGroup.MarginLayoutParams) group.spliteView
                .getLayoutParams();
        mall.leftMargin = width;

        mall = (ViewGroup.MarginLayoutParams) group.gp_body.getLayoutParams();
        mall.leftMargin = width;

    }

    @Override
    public final void onUpdate(View view, int action) {
        // The row's stored position selects the node, so the view must have been bound through
        // setData first.
        PointNode info = (PointNode) getItem(((ExerciseCellGroup) view)
                .getPosition());
        // Nodes with a total of zero or less are ignored: targetInfo keeps its previous value and
        // the listener is not told. Action codes other than 258 and 259 are ignored as well.
        if (info.getTotal() > 0) {// 选中
            TikuProcCtrl.targetInfo = info;
        } else {
            info = null;
        }
        if (info != null) {
            switch (action) {
                case 258:// online exercise
                    if (this.listener != null) {
                        this.listener.update((short) 258);
                    }
                    break;
                case 259:// offline exercise
                    if (this.listener != null) {
                        this.listener.update((short) 259);
                    }
                    break;
            }
        }
    }

}
