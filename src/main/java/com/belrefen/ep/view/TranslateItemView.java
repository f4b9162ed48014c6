/*
 * Shows a word and its translation, both given as string resource ids in a map.
 */
package com.belrefen.ep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.util.ui.adapter.GenRelativeItem;
import com.garbenor.gdwx3.R;

import java.util.HashMap;

public class TranslateItemView extends GenRelativeItem {
	private TextView tvWords;
	private TextView tvTranslate;

	public TranslateItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		tvWords = (TextView) findViewById(R.id.tv_words);
		tvTranslate = (TextView) findViewById(R.id.tv_trans);
	}

	@Override
	protected void onSetData(Object data) {
		HashMap<String, Integer> map = (HashMap<String, Integer>) data;
		// Both keys must be present, because a missing one unboxes null and throws
		// NullPointerException; the ints go to setText(int), so they are looked up as string
		// resources.
		int words = map.get("words");
		int content = map.get("content");
		tvTranslate.setText(content);
		tvWords.setText(words);
	}
}
