/*
 * Shows one card record as its name plus the invalid time, formatted as "yyyy-MM-dd  HH:mm:ss" in
 * the device's default time zone.
 */
package com.belrefen.option.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.option.model.CardBean;
import com.belrefen.util.ui.adapter.GenRelativeItem;
import com.garbenor.gdwx3.R;

import java.text.SimpleDateFormat;

public class CardRecItemView extends GenRelativeItem {
	private TextView tvRec;
	private TextView tvUseTime;

	public CardRecItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		tvRec = (TextView) findViewById(R.id.tv_rec);
		tvUseTime = (TextView) findViewById(R.id.tv_time);
	}

	@Override
	public int getLayoutType() {
		return R.layout.card_item_view;
	}

	@Override
	protected void onSetData(Object o) {
		CardBean cardBean = (CardBean) o;
		tvRec.setText(cardBean.getCouname());
		String time = cardBean.getInvalidtime();

		// The pattern has two spaces between the date and the time, and a new formatter is created
		// on every bind.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
		// The string is taken as seconds since the epoch and multiplied by 1000 for milliseconds,
		// e.g. "1" becomes 1000 ms. A null or non-numeric value makes parseLong throw
		// NumberFormatException.
		String dateStr = simpleDateFormat.format(Long.parseLong(time) * 1000);
		tvUseTime.setText(dateStr);
	}
}
