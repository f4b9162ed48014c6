/*
 * An erasable edit text preset with a delete icon, plus a helper that configures an existing
 * ErasableEditText with a listener and a different icon.
 */
package com.belrefen.util.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.belrefen.util.R;
import com.belrefen.util.ui.adapter.IViewEventListener;

public final class ErasableEditor extends ErasableEditText {

	public static final ErasableEditText buildEditText(View v, IViewEventListener lis) {
		// v must be an ErasableEditText, otherwise the cast throws ClassCastException.
		ErasableEditText et = (ErasableEditText) v;
		et.setEventListener(lis);
		et.setResID(com.garbenor.gdwx3.R.drawable.ic_del_inpay);
		return et;
	}

	public ErasableEditor(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);

		setResID(R.drawable.ic_del_editor);
	}
}
