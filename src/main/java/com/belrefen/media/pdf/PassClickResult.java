/*
 * Records whether a click changed something; its visitor hook does nothing here.
 */
package com.belrefen.media.pdf;

class PassClickResult {
	public final boolean changed;

	public PassClickResult(boolean _changed) {
		changed = _changed;
	}

	public void acceptVisitor(PassClickResultVisitor visitor) {
	}
}
