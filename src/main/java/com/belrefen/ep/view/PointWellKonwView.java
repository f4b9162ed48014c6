/*
 * Binds an EpPointSection to a row: the title text and a read-only bar of whole stars scored from
 * the section's green share.
 */
package com.belrefen.ep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.ep.model.EpPointSection;
import com.belrefen.faq.view.RatingStarBar;
import com.belrefen.util.ui.adapter.GenLinearItem;
import com.garbenor.gdwx3.R;

public class PointWellKonwView extends GenLinearItem {
	 TextView tvTitle;
	private RatingStarBar starBar;

	@Override
	public int getLayoutType() {
		return R.layout.item_ep_well_know;
	}

	public PointWellKonwView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		tvTitle = (TextView) findViewById(R.id.tv_title);

		starBar = (RatingStarBar) findViewById(R.id.starBar);
		starBar.setIntegerMark(true);
		// Disabled so the user cannot change the shown rating.
		starBar.setEnabled(false);

	}

	@Override
	protected void onSetData(Object t) {
		EpPointSection data = ((EpPointSection) t);
		tvTitle.setText(data.getTitle());
		double maxRate=data.getRed();
		double minRate=data.getGrey();
		double okRate=data.getGreen();
		// Green share of red + grey + green; red 1, grey 1, green 2 give 0.5, and floor(3 * 0.5)
		// shows one star.
		double sumRate=okRate/(maxRate+minRate+okRate);
		double starCount=Math.floor(3*sumRate);
		starBar.setStarMark((float) starCount);
	}

	private void setText(TextView tvTitle, int str) {
		tvTitle.setText(String.valueOf(str));
	}

}
