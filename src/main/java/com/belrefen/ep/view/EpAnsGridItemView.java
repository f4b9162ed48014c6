/*
 * Shows one question of an answer grid as a read-only numbered option button whose checked status
 * comes from the question's state. onInit must run before onSetData because it finds the button.
 * Both setters must be called before onSetData, since it reads the flags they set.
 */
package com.belrefen.ep.view;

import android.content.Context;
import android.util.AttributeSet;

import com.belrefen.ep.model.EpQuestion;
import com.belrefen.ep.widget.EpOptionButton;
import com.belrefen.tiku.view.AbsRelativeLayout;
import com.garbenor.gdwx3.R;

/**
 * @说明 答案网格的符卡option view
 */
public class EpAnsGridItemView extends AbsRelativeLayout {

	private EpOptionButton mOptionButton;

	private boolean isShowAnswer;

	/**
	 * true 未作答的题也按对错状态显示
	 */
	private boolean isUndoAsWrong = false;

	public EpAnsGridItemView(Context context) {
		super(context);
	}

	public EpAnsGridItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EpAnsGridItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setShowAnswer(boolean isShow) {
		this.isShowAnswer = isShow;
	}

	public void setUndoAsWrong(boolean undoAsWrong) {
		isUndoAsWrong = undoAsWrong;
	}

	@Override
	protected void onInit() {
		mOptionButton = (EpOptionButton) findViewById(R.id.ep_item_option);
		mOptionButton.setReadOnly(true);
	}

	@Override
	protected void onSetData(Object obj) {
		EpQuestion question = (EpQuestion)obj;
		// Numbers are one-based, so a question at list index 0 shows "1".
		mOptionButton.setText("" + (question.getIndexInList() + 1));

		if (isShowAnswer) {
			mOptionButton.setStatus(0);

			int checkStatus = 0;
			// With answers shown, an unanswered question passes 0 unless isUndoAsWrong is set;
			// then its getIstrue value is used, as for answered ones.
			if (isUndoAsWrong || question.isDone()) {
				checkStatus = question.getIstrue();
			}
			mOptionButton.setCheckedStatus(checkStatus);
		} else {
			mOptionButton.setStatus(0);
			// Without answers shown: answered history gives 0, answered non-history gives 2,
			// unanswered gives 1.
			mOptionButton.setCheckedStatus(question.isDone() ? (question.isHistory() ? 0 : 2)
					: 1);
		}
	}

	@Override
	protected void onClose() {

	}
}
