/*
 * Shows one knowledge-point tag as a single text row: onInit binds the text view and onSetData
 * writes the tag's definition into it.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;

/**
 * 考点item
 */
public class TagItemView extends AbsLinearLayout {
    private TextView contentText;

    public TagItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TagItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagItemView(Context context) {
        super(context);
    }

    @Override
    protected void onSetData(Object o) {
        // The data must be a Question.Tag, since any other type fails this cast, and onInit must
        // have run first so that contentText is bound.
        Question.Tag tag = (Question.Tag) o;
        contentText.setText(tag.getDefinition());
    }

    @Override
    protected void onClose() {
    }

    @Override
    protected void onInit() {
        contentText = (TextView) findViewById(R.id.tk_tag_content);
    }
}
