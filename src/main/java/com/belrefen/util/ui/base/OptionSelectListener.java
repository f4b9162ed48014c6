package com.belrefen.util.ui.base;

/**
 * Told which option was chosen, by its code.
 */
public interface OptionSelectListener {
	void onOptionSelected(short code);
}
