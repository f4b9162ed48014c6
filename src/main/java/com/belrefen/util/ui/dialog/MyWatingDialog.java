/*
 * Progress dialog that shows a GIF animation while waiting, starting playback on show and pausing
 * it on dismiss. The GIF view exists only once onCreate has run.
 */
package com.belrefen.util.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.belrefen.util.ui.view.GifView;
import com.garbenor.gdwx3.R;

public class MyWatingDialog extends ProgressDialog {

    private GifView gifView;


    public MyWatingDialog(Context context) {
        super(context, R.style.WaitDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wating);
        gifView = (GifView) findViewById(R.id.gif_view);
    }

    @Override
    public void show() {
        // super.show triggers onCreate on first show, so gifView is bound before play is called.
        super.show();
        gifView.play();
    }

    @Override
    public void dismiss() {
        // dismiss can run before the dialog was ever shown, when onCreate has not bound gifView.
        if (gifView != null) {
            if (gifView.isPlaying()) {
                gifView.pause();
            }
        }
        super.dismiss();
    }
}
