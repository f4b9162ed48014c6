/*
 * A row view for one mock paper. onInit looks up the title, score, participant count and status
 * image views. onSetData casts the item to MockPaper and fills them in.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.MockPaper;

public final class PaperCellGroup extends AbsLinearLayout {

	private TextView titleText;
	private TextView scoreText;
	private TextView countText;
	private ImageView statusImage;

	public PaperCellGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		titleText = (TextView) findViewById(R.id.tk_mock_title);
		scoreText = (TextView) findViewById(R.id.tk_mock_score_text);
		countText = (TextView) findViewById(R.id.tk_mock_count_text);
		statusImage = (ImageView) findViewById(R.id.tk_mock_status_img);
	}

	@Override
	protected void onSetData(Object obj) {
		MockPaper pager = (MockPaper) obj;

		titleText.setText(pager.paperTitle);
		// Appending an empty string turns the numbers into text, because an int passed to setText
		// would be read as a string resource id.
		countText.setText(pager.peopleTotal + "");
		scoreText.setText(pager.avgScore + "");

		// Status 999 hides the badge, 0 shows the in-progress image, and any other value shows the
		// finished image.
		if (pager.stuStatus == 999) {
			statusImage.setVisibility(GONE);
		} else if (pager.stuStatus == 0) {
			statusImage.setVisibility(VISIBLE);
			statusImage.setImageResource(R.drawable.tk_exam_status_doing);
		} else {
			statusImage.setVisibility(VISIBLE);
			statusImage.setImageResource(R.drawable.tk_exam_status_done);
		}
	}

	@Override
	protected void onClose() {
	}

}
