/*
 * Binds a SectionList to a list row: onInit looks up the text view and dot image once, and each
 * onSetData shows the section's title and resets the dot.
 */
package com.belrefen.ep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.ep.model.SectionList;
import com.belrefen.util.ui.adapter.GenRelativeItem;
import com.garbenor.gdwx3.R;

public class ChapterMaskItemView extends GenRelativeItem {

	private TextView tvContent;


	private ImageView ivDot;
	public ChapterMaskItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	@Override
	protected void onInit() {

		tvContent = (TextView)findViewById(R.id.tv_item_content);

		ivDot = (ImageView)findViewById(R.id.iv_dot);
	}
	@Override
	protected void onSetData(Object obj) {
		SectionList sc = (SectionList) obj;
		// The dot is set on every bind, so a reused row always starts with the unselected image.
		ivDot.setImageResource(R.drawable.online_dotsunselect);
		tvContent.setText(sc.getTitle());
	}
}
