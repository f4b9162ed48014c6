package com.belrefen.util.ui.base;

import android.view.View;

/**
 * Told of an event of a view: the view it came from (or null) and the event code.
 */
public interface IViewListener {
	void onViewEvent(View oViewSrc, int subTag);
}
