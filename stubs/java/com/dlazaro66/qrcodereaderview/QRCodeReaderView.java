// Stand-in (plain) for QRCodeReaderView (com.dlazaro66.qrcodereaderview): an empty camera view
// with no camera. The code "in front of the camera" is the system property qrcodereaderview.code:
// once the camera starts, the view hands it to its OnQRCodeReadListener as a decoded text.
package com.dlazaro66.qrcodereaderview;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public class QRCodeReaderView extends View {

    public interface OnQRCodeReadListener {
        void onQRCodeRead(String text, PointF[] points);
    }

    private OnQRCodeReadListener listener;

    public QRCodeReaderView(Context context) {
        super(context);
    }

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
        this.listener = listener;
    }

    public void setQRDecodingEnabled(boolean decodingEnabled) {
    }

    public void setAutofocusInterval(long autofocusIntervalInMs) {
    }

    public void setTorchEnabled(boolean enabled) {
    }

    public void setFrontCamera() {
    }

    public void setBackCamera() {
    }

    public void startCamera() {
        final String code = System.getProperty("qrcodereaderview.code");
        if (code != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onQRCodeRead(code, new PointF[0]);
                    }
                }
            });
        }
    }

    public void stopCamera() {
    }
}
