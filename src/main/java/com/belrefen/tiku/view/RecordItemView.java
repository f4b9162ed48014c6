/*
 * An item view that shows a question's title in the one text view found in onInit.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;

public class RecordItemView extends AbsLinearLayout {

	private TextView mTextView;

	public RecordItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecordItemView(Context context) {
		super(context);
	}

	@Override
	protected void onInit() {

		mTextView = (TextView) findViewById(R.id.tk_record_item_text);
	}

	@Override
	protected void onSetData(Object obj) {
		// The data object must be a Question, since anything else fails the cast.
		Question question = (Question) obj;
		mTextView.setText(question.getTitle());
	}

	@Override
	protected void onClose() {

	}

}
