/*
 * List row that titles a group of questions by type and shows them as a grid of numbered cells.
 * Tapping a cell selects that question in the shared exam controller and then raises event 129.
 * setData builds a new TorvoBexSubmitPaperGridAdapter on every call and switches it to report mode
 * if setIsFromReport was called first.
 */
package com.torvoBex.question.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torvoBex.question.adapter.TorvoBexSubmitPaperGridAdapter;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.util.Util;
import com.belrefen.tiku.util.ui.ScrollLessGridView;
import com.belrefen.tiku.view.AbsLinearLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.List;

public class TorvoBexSubmitListItemView extends AbsLinearLayout implements AdapterView.OnItemClickListener {

    public TorvoBexSubmitListItemView(Context context) {
        super(context);
    }

    public TorvoBexSubmitListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TorvoBexSubmitListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private TextView mTextView;
    private ScrollLessGridView mGridView;

    private List<Question> mQuestions;

    private boolean mIsFromReport = false;

    public void setData(List<Question> data, int type) {
        // Looks the views up once, guarded by the inherited isInited flag, so mTextView and
        // mGridView are non-null in the lines below.
        if (!isInited) {
            onInit();
            isInited = true;
        }
        mQuestions = data;
        mTextView.setText(Util.getQuestionType(type));
        TorvoBexSubmitPaperGridAdapter adapter = new TorvoBexSubmitPaperGridAdapter(mQuestions);
        // The report flag is read only here, so it must be set before setData to affect the
        // adapter.
        if (mIsFromReport) {
            adapter.setShowAnswer(true);
            adapter.setUndoAsWrong(true);
        }
        mGridView.setAdapter(adapter);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        // select the clicked question, then notify the listener
        Question q = mQuestions.get(position);
        // The question's index in the full list, not its position in this group, is written to the
        // shared exam controller before the event is raised.
        TikuProcCtrl.exam().selectedIndex = q.getIndexInList();
        if (null != mUIEventListener) {
            mUIEventListener.update((short) 129);
        }
    }

    @Override
    protected void onInit() {
        mTextView = (TextView) findViewById(R.id.tk_question_type_text);
        mGridView = (ScrollLessGridView) findViewById(R.id.tk_item_grid);
        mGridView.setOnItemClickListener(this);
    }

    @Override
    protected void onSetData(Object obj) {
    }

    @Override
    protected void onClose() {

    }

    public void setIsFromReport(boolean isFromReport) {
        this.mIsFromReport = isFromReport;
    }
}
