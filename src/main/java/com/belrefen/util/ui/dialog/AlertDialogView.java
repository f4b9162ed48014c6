/*
 * Single-button message dialog: the base class sets up content and clicks, then this hook wires
 * the done button and an optional highlight line. A tap on the background closes it at once.
 */
package com.belrefen.util.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garbenor.gdwx3.R;

/**
 * 消息展示，仅一个按钮
 */
public final class AlertDialogView extends DefaultDialogView {

    private TextView btnConfirm;
    private TextView tvHiline;

    public AlertDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reported as the type argument of every listener event from this dialog.
        type = DIALOG_TYPE_ALERT;
    }

    @Override
    protected final void onSetData(Intent it) {

        btnConfirm = (TextView) findViewById(R.id.btn_done);
        btnConfirm.setOnClickListener(this);
        // The layout's own label stays when the intent carries no button text.
        String st = it.getStringExtra(KEY_BTN_DONE);
        if (st != null) {
            btnConfirm.setText(st);
        }

        st = it.getStringExtra(KEY_HILITE);
        if (st != null) {
            // The highlight view is looked up only when a highlight string is supplied.
            tvHiline = (TextView) findViewById(R.id.tv_hiline);
            tvHiline.setText(st);
        }
    }


    @Override
    public final void onClose() {
        btnConfirm = null;
    }


    @Override
    public final boolean canDismiss() {
        // Overrides the base timed rule, so a background tap dismisses immediately.
        return true;
    }
}
