/*
 * Dialog view shown after a successful sign-in: it spins an image once and, when given both texts,
 * fills a formatted count line. Background taps close it immediately.
 */
package com.belrefen.util.ui.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.gdwx3.R;

public class SignDialogView extends DefaultDialogView {

    public SignDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        type = DIALOG_TYPE_SIGN_SUCCESS;
    }

    @Override
    protected void onSetData(Intent it) {
        String color = it.getStringExtra(KEY_HILITE);
        String txs = it.getStringExtra(KEY_CONTENT);

        ImageView imgBig = (ImageView) findViewById(R.id.registration_img_big);
        ObjectAnimator objAnima = new ObjectAnimator();
        ObjectAnimator negativeY = ObjectAnimator.ofFloat(imgBig,
                "rotation", 0,360);
        negativeY.setDuration(1000);
        // The image turns one full circle over 1000 ms each time data is set.
        negativeY.start();
        // The count line is filled and made visible only when both extras are present.
        if (txs != null && color != null) {
            signCount = (TextView) findViewById(R.id.tv_content);
            Resources res = getContext().getResources();
            // The KEY_HILITE value is the first format argument and the content text the second.
            txs = String.format(res.getString(R.string.sign_count_text), color, txs);
            signCount.setText(txs);
            signCount.setVisibility(VISIBLE);
        }
    }

    @Override public final void onClose() {
        signCount = null;
    }

    @Override
    public final boolean canDismiss(){
        // Overrides the base timed rule, so the dialog can be closed at once.
        return true;
    }

    private TextView signCount;

}
