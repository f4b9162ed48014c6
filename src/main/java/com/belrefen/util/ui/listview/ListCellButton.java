package com.belrefen.util.ui.listview;

import android.content.Context;
import android.util.AttributeSet;

import com.belrefen.util.ui.view.RoundRectButton;

/**
 * A flat white list cell that turns light grey when pressed. A corner of 0 draws square edges.
 */
public final class ListCellButton extends RoundRectButton {

	public ListCellButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setColors(0xFFFFFFFF, 0xFFE6E6E6, 0xFFFFFFFF);
		setCorner(0);
	}

}
