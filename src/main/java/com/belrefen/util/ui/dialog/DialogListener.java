package com.belrefen.util.ui.dialog;

/**
 * Told how a dialog was answered: the event code (the iCustDialogListener EVENT_ values), an
 * argument and the id of the request.
 */
public interface DialogListener {
	void onDialogResult(int code, int arg, long id);
}
