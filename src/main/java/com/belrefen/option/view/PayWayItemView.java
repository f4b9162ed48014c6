/*
 * Renders one payment-method row from a PayInfo. The selected flag sets both the row background
 * and the check mark, while the icon, name and description come straight from the model.
 */
package com.belrefen.option.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.option.model.PayInfo;
import com.belrefen.util.ui.adapter.GenRelativeItem;
import com.garbenor.gdwx3.R;

public class PayWayItemView extends GenRelativeItem {

	public PayWayItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Nothing is cached here, so onSetData looks up its child views on every bind.
	 */
	@Override
	protected void onInit() {

	}

	@Override
	protected void onSetData(Object data) {
		// The data must be a non-null PayInfo, because the cast and the calls below rely on it.
		PayInfo pay = (PayInfo) data;

		View gpPay = findViewById(R.id.gp_pay);
		gpPay.setBackgroundResource(pay.isSelected() ? R.drawable.shap_choose_pay_way : R.drawable.white);

		ImageView img = (ImageView) findViewById(R.id.icon_zhaoshang);
		img.setBackgroundResource(pay.getImgRes());

		ImageView imgGou = (ImageView) findViewById(R.id.img_gou);
		// INVISIBLE rather than GONE keeps the check mark's space, so rows line up whether or not
		// they are selected.
		imgGou.setVisibility(pay.isSelected() ? View.VISIBLE : View.INVISIBLE);

		TextView name = (TextView) findViewById(R.id.name);
		name.setText(pay.getName());

		TextView info = (TextView) findViewById(R.id.info);
		info.setText(pay.getInfo());
	}
}
