/*
 * Callback for UI events that carries a short code and optional parameters.
 */
package com.belrefen.util.ui.adapter;

/**
 * IUIEventExamListener.
 */
public interface IUIEventExamListener {
	public void update(short eventCode, Object... params);
}
