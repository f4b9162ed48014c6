/*
 * A rounded-rect button styled as a flat list cell, with square corners and cell colours.
 */
package com.belrefen.util.ui.listview;

import android.content.Context;
import android.util.AttributeSet;

import com.belrefen.constant.Const;
import com.belrefen.util.ui.view.RoundRectButton;

public final class ListCellButton extends RoundRectButton {

	public ListCellButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The normal and disabled colours are the same cell colour, so only pressing changes the
		// background.
		setColors(Const.CLR_BG_GEN_CELL, Const.CLR_BG_GEN_CELLPRESS, Const.CLR_BG_GEN_CELL);
		setCorner(0);
	}

}
