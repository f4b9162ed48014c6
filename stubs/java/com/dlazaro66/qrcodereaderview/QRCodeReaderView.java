// Stand-in (plain) for QRCodeReaderView (com.dlazaro66.qrcodereaderview): an empty camera view
// with no camera, so it never decodes anything; a decoded text reaches the app only when a caller
// invokes the OnQRCodeReadListener itself.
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
    }

    public void stopCamera() {
    }
}
