/*
 * Two-button confirmation dialog whose highlight line and button labels come from intent extras.
 * The base onClick turns the buttons into events: confirm sends EVENT_CONFIRM and then closes,
 * cancel closes and then sends EVENT_CANCEL. The background can close it at any time.
 */
package com.belrefen.util.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garbenor.gdwx3.R;

/**
 * 通用确认弹框
 */
public final class ConfirmDialogView extends DefaultDialogView {


    private TextView btnCancel;
    private TextView btnConfirm;
    private TextView tvHighlight;


    public ConfirmDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        type = DIALOG_TYPE_CONFIRM;
    }

    @Override
    protected final void onSetData(Intent it) {
        String st = it.getStringExtra(KEY_HILITE);
        if (st != null) {
            tvHighlight = (TextView) findViewById(R.id.tv_hiline);
            tvHighlight.setText(st);
            // The highlight line is made visible only when its extra exists.
            tvHighlight.setVisibility(VISIBLE);
        }

        btnConfirm = (TextView) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
        // Without this extra the layout's default confirm label stays and the colour is left
        // alone.
        st = it.getStringExtra(KEY_BTN_CONFIRM);
        if (st != null) {
            btnConfirm.setText(st);
            String registration_btn_sign = getContext().getString(R.string.zb_once_buy);
            // Only when the label equals the zb_once_buy string resource is the button recoloured
            // with the app's main colour.
            if (st.equals(registration_btn_sign)) {
                btnConfirm.setTextColor(getContext().getResources().getColor(com.belrefen.util.R.color.gen_app_main));
            }
        }

        // Cancel is also dispatched through the base onClick, which closes first and then reports
        // EVENT_CANCEL.
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        st = it.getStringExtra(KEY_BTN_CANCEL);
        if (st != null) {
            btnCancel.setText(st);
        }
    }


    @Override
    public final void onClose() {
        tvHighlight = null;
        btnConfirm = null;
        btnCancel = null;
    }


    @Override
    public final boolean canDismiss() {
        return true;
    }


}
