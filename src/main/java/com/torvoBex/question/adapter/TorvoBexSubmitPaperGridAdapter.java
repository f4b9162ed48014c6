/*
 * Grid adapter that binds each Question to a TorvoBexSubmitGridItemView, passing it the
 * show-answer and undo-as-wrong flags along with the question and its position.
 */
package com.torvoBex.question.adapter;

import android.view.View;

import com.torvoBex.question.view.TorvoBexSubmitGridItemView;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.framework.adapter.AbsListAdapter;
import com.garbenor.gdwx3.R;

import java.util.List;

// 答题卡答案的适配器
public class TorvoBexSubmitPaperGridAdapter extends AbsListAdapter<Question> {

    private boolean isShowAnswer;
    /**
     * Both flags default to false and are read on every bind, so a change applies only to cells
     * bound after it.
     */
    private boolean isUndoAsWrong = false;

    public TorvoBexSubmitPaperGridAdapter(List<Question> lists) {
        super(lists);
    }

    public void setShowAnswer(boolean b) {
        this.isShowAnswer = b;
    }

    public void setUndoAsWrong(boolean u) {
        this.isUndoAsWrong = u;
    }

    @Override
    protected int getLayout(int position) {
        return R.layout.ep_new_item_submit_grid;
    }

    @Override
    protected void setData(View convertView, int position) {
        // The layout returned by getLayout must inflate to TorvoBexSubmitGridItemView, or this cast
        // fails.
        TorvoBexSubmitGridItemView item = (TorvoBexSubmitGridItemView) convertView;
        item.setShowAnswer(isShowAnswer);
        item.setUndoAsWrong(isUndoAsWrong);
        item.setData(mDataLists.get(position), position);
    }

}
