/*
 * A grid cell that shows a question's one-based number on a read-only OptionButton. Its status and
 * checked state depend on the two flags and on whether the question has been done.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.widget.OptionButton;

public class SubmitGridItemView extends AbsRelativeLayout {

	private OptionButton mOptionButton;

	private boolean isShowAnswer;

	private boolean isUndoAsWrong = false;

	public SubmitGridItemView(Context context) {
		super(context);
	}

	public SubmitGridItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SubmitGridItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setShowAnswer(boolean b) {
		isShowAnswer = b;
	}

	public void setUndoAsWrong(boolean b) {
		isUndoAsWrong = b;
	}

	@Override
	protected void onInit() {
		mOptionButton = (OptionButton) findViewById(R.id.tk_item_option);
		mOptionButton.setReadOnly(true);
	}

	@Override
	protected void onSetData(Object obj) {
		Question question = (Question) obj;

		// getIndexInList is zero-based, so index 0 is shown as 1.
		mOptionButton.setText((question.getIndexInList() + 1) + "");

		// With answers shown, the checked state is getIsTrue when the question is done or when
		// undone questions count as wrong, and 0 otherwise.
		if (isShowAnswer) {
			mOptionButton.setStatus(17);

			int myAnswer = 0;

			if (isUndoAsWrong || question.isDone()) {
				myAnswer = question.getIsTrue();
			}
			mOptionButton.setCheckedStatus(myAnswer);
		} else {
			mOptionButton.setStatus(9);

			// Without answers, an undone question gets 1, a done history question gets 0, and any
			// other done question gets 2.
			int myAnswer = 1;

			if (question.isDone()) {
				if (question.isHistory()) {
					myAnswer = 0;
				} else {
					myAnswer = 2;
				}
			}
			mOptionButton.setCheckedStatus(myAnswer);
		}
	}

	@Override
	protected void onClose() {

	}

}
