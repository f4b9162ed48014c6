/*
 * Binds a list of EpQuestion items to an answer grid and uses the ep_item_ans_grid layout at every
 * position. The two flags set through the setters are pushed into each EpAnsGridItemView during
 * binding, so a flag change only reaches rows that are bound afterwards.
 */
package com.belrefen.ep.adapter;

import android.view.View;

import com.belrefen.ep.model.EpQuestion;
import com.belrefen.ep.view.EpAnsGridItemView;
import com.belrefen.util.framework.adapter.AbsListAdapter;
import com.garbenor.gdwx3.R;

import java.util.List;

/**
 * 答案  网格
 */
public class EpAnsGridAdapter extends AbsListAdapter<EpQuestion> {
    private boolean isUndoAsWrong = false;//是否把未做认为是做错了
    private boolean isShowAnswer;

    public EpAnsGridAdapter(List<EpQuestion> datas) {
        super(datas);
    }

    public void setShowAnswer(boolean isShowAnswer) {
        this.isShowAnswer = isShowAnswer;
    }

    public void setUndoAsWrong(boolean isUndoAsWrong) {
        this.isUndoAsWrong = isUndoAsWrong;
    }

    @Override
    protected int getLayout(int pos) {
        return R.layout.ep_item_ans_grid;
    }

    @Override
    protected void setData(View v, int pos) {
        EpAnsGridItemView itemView = (EpAnsGridItemView) v;
        // Both flags are applied before setData, so they are already in place when the item view
        // receives its question.
        itemView.setShowAnswer(isShowAnswer);
        itemView.setUndoAsWrong(isUndoAsWrong);
        itemView.setData(mDataLists.get(pos), pos);
    }
}
