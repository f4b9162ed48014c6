package com.belrefen.util.ui.listener;

/**
 * Told which option was chosen, by its code.
 */
public interface OptionSelectListener {
	void onOptionSelected(short code);
}
