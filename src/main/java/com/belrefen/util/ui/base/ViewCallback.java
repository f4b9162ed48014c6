package com.belrefen.util.ui.base;

import android.view.View;

/**
 * Told of an action in a view group: the view it happened on and the group's action code.
 */
public interface ViewCallback {
	void onViewAction(View v, int action);
}
