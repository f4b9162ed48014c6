/*
 * Callback with one no-argument method, confirm, for callers to invoke.
 */
package com.ixberix.webservice;

/**
 *	确认按钮监听
 */
public interface OnConfirmClickListener {
	void confirm();
}
