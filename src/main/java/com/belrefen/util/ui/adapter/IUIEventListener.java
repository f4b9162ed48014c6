/*
 * Callback for a short UI event code, stored by BaseRecylerViewAdapter for its subclasses.
 */
package com.belrefen.util.ui.adapter;

/**
 * IUIEventListener.
 */
public interface IUIEventListener {
	public void update(short eventCode);
}
