/*
 * Grid cell that shows a question's 1-based number on a read-only option button, styled either as
 * a progress sheet or as an answer report. The flags set before onSetData choose the mode. The
 * question's state is turned into a bit value for setCheckedStatus.
 */
package com.torvoBex.question.view;

import android.content.Context;
import android.util.AttributeSet;

import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.view.AbsRelativeLayout;
import com.garbenor.gdwx3.R;

public class TorvoBexSubmitGridItemView extends AbsRelativeLayout {

    public TorvoBexSubmitGridItemView(Context context) {
        super(context);
    }

    public TorvoBexSubmitGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TorvoBexSubmitGridItemView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    private TorvoBexOptionButton mOptionButton;

    private boolean isShowAnswer;

    public void setShowAnswer(boolean showAnswer) {
        isShowAnswer = showAnswer;
    }

    private boolean isUndoAsWrong = false;

    public void setUndoAsWrong(boolean isUndoAsWrong) {
        this.isUndoAsWrong = isUndoAsWrong;
    }

    private boolean isFromAnswerPreview;

    public void setIsFromAnswerPreview(boolean isFromAnswerPreview) {
        this.isFromAnswerPreview = isFromAnswerPreview;
    }

    @Override
    protected void onInit() {
        mOptionButton = (TorvoBexOptionButton) findViewById(R.id.tk_item_option);
        // Read-only, so touches pass to the parent instead of toggling the button.
        mOptionButton.setReadOnly(true);
    }

    @Override
    protected void onSetData(Object obj) {
        Question q = (Question) obj;
        mOptionButton.setText("" + (q.getIndexInList() + 1));
        int status;
        if (isShowAnswer) {
            mOptionButton.setStatus(TorvoBexOptionButton.STATUS_SHOW_REPORT_ANSWER);
            if (isUndoAsWrong || q.isDone()) {
                // In report mode getIsTrue is used directly as the bit value. When isUndoAsWrong
                // is set, an unanswered question also uses it instead of 0.
                status = q.getIsTrue();
            } else {
                status = 0;
            }
            mOptionButton.setCheckedStatus(status);
        } else {
            mOptionButton.setStatus(TorvoBexOptionButton.STATUS_SHOW_DONE);
            // Progress mode: a done question gives 0 if isHistory is true and 2 (checked) if not,
            // and a question not done gives 1 (selected).
            if (q.isDone()) {
                if (q.isHistory()) {
                    status = 0;
                } else {
                    status = 2;
                }
            } else {
                status = 1;
            }
            mOptionButton.setCheckedStatus(status);
        }
        if (isFromAnswerPreview) {
        }
    }

    @Override
    protected void onClose() {

    }

}
