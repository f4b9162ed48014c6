/*
 * A report table row with five text columns. The row is filled through the map overload of
 * onSetData: it looks up the columns on first use, resets all five to black text, and copies the
 * type, count, score, total and rank entries into them.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.tiku.R;

import java.util.Map;

public class ReportItem extends AbsLinearLayout {

	private TextView typeText;
	private TextView countText;
	private TextView scoreText;
	private TextView totalText;
	private TextView rankText;

	public ReportItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReportItem(Context context) {
		super(context);
	}

	public void setData(Map<String, String> data, int position) {

	}

	@Override
	protected void onInit() {
		typeText = (TextView) findViewById(R.id.tk_report_item_type);
		countText = (TextView) findViewById(R.id.tk_report_item_count);
		scoreText = (TextView) findViewById(R.id.tk_report_item_score);
		totalText = (TextView) findViewById(R.id.tk_report_item_total);
		rankText = (TextView) findViewById(R.id.tk_report_item_rank);

	}

	public void onSetData(Map<String, String> data, int position) {
		// Without this check the columns would still be null if the map overload runs before the
		// base class has called onInit.
		if (!isInited) {
			onInit();
			isInited = !isInited;
		}
		// The colour is set on every call, so the row always shows black text whatever colour it
		// had before.
		typeText.setTextColor(getContext().getResources().getColor(R.color.gen_app_text_black));
		countText.setTextColor(getContext().getResources().getColor(R.color.gen_app_text_black));
		scoreText.setTextColor(getContext().getResources().getColor(R.color.gen_app_text_black));
		totalText.setTextColor(getContext().getResources().getColor(R.color.gen_app_text_black));
		rankText.setTextColor(getContext().getResources().getColor(R.color.gen_app_text_black));
		// A missing key yields null, which TextView shows as empty text.
		typeText.setText(data.get("type"));
		countText.setText(data.get("count"));
		scoreText.setText(data.get("score"));
		totalText.setText(data.get("total"));
		rankText.setText(data.get("rank"));
	}

	@Override
	protected void onSetData(Object obj) {

	}

	@Override
	protected void onClose() {

	}

}
