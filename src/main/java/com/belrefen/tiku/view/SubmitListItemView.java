/*
 * Shows one group of questions on a submit-paper screen: a label naming the question type above a
 * grid with one cell per question. setData binds the views on first use, sets the label and gives
 * the grid a new SubmitPaperGridAdapter over the list. Tapping a cell stores that question's list
 * index as the exam's selected index and sends event 129 to the UI listener.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.SubmitPaperGridAdapter;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.util.Util;
import com.belrefen.tiku.util.ui.ScrollLessGridView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 带有gridview的item
 */
public class SubmitListItemView extends AbsLinearLayout implements OnItemClickListener {
    private TextView mTextView;
    private ScrollLessGridView mGridView;
    private List<Question> mQuestions;

    public SubmitListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SubmitListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubmitListItemView(Context context) {
        super(context);
    }

    /**
     * Binds the views lazily through the inherited isInited flag, so it works whether or not
     * onInit already ran; each call builds a fresh adapter instead of refreshing the old one.
     */
    public void setData(List<Question> questions, int questionType) {
        if (!isInited) {
            onInit();
            isInited = true;
        }

        mQuestions = questions;
        mTextView.setText(Util.getQuestionType(questionType));

        SubmitPaperGridAdapter adapter = new SubmitPaperGridAdapter(mQuestions);
        mGridView.setAdapter(adapter);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        // The grid position indexes mQuestions directly, which holds because the adapter was built
        // from this same list.
        Question question = mQuestions.get(position);
        TikuProcCtrl.exam().selectedIndex = question.getIndexInList();
        if (mUIEventListener != null) {
            mUIEventListener.update((short) 129);
        }
    }

    @Override
    protected void onSetData(Object o) {
    }

    @Override
    protected void onClose() {
    }

    @Override
    protected void onInit() {
        mTextView = (TextView) findViewById(R.id.tk_question_type_text);
        mGridView = (ScrollLessGridView) findViewById(R.id.tk_item_grid);
        mGridView.setOnItemClickListener(this);
    }
}
