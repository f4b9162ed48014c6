/*
 * Row view for a document chapter: its one text view is looked up once in onInit and set to the
 * chapter title on each bind, and closing does nothing.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Chapter;

/**
 * 文档的子项
 * 
 */
public class ChapterDocItemView extends AbsLinearLayout {

	public ChapterDocItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private TextView mTextView;

	@Override
	protected void onInit() {
		mTextView = (TextView) findViewById(R.id.tk_doc_title);
	}

	@Override
	protected void onSetData(Object obj) {
		Chapter mChapter = (Chapter) obj;
		mTextView.setText(mChapter.getTitle());
	}

	@Override
	protected void onClose() {

	}
}
