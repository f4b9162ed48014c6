/*
 * Platform Dialog with a title, a message, an OK button and an optional cancel button. Texts, the
 * confirm callback and cancel visibility are captured by the constructors and applied in onCreate
 * when the layout is inflated. OK runs the callback and then closes; cancel only closes.
 * setDialogWidth can fix the window width from a base size and a scale.
 */
package com.belrefen.util.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.belrefen.util.Global;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

/**
 * 自定义dialog提示
 */
public class MyDialog extends Dialog {

    private String title;
    private String message;
    private String okStr;
    private String cancleStr;
    private OnConfirmClickListener onConfirmClickListener;
    private boolean isShowCancelBtn;
    private Drawable titleDrawable;

    /**
     * @param context
     * @param title   标题的String
     * @param onListener 点击回调
     * @param okStr   ok按钮的String
     * @param cancleStr 类似okStr
     * 
     */

    public MyDialog(Context context, int theme, OnConfirmClickListener onListener, String okStr, String cancleStr, String title, boolean isShowCancelBtn) {
        // Only stores values; views are bound later in onCreate.
        super(context, theme);
        onConfirmClickListener = onListener;
        this.cancleStr = cancleStr;
        this.title = title;
        this.okStr = okStr;
        this.isShowCancelBtn = isShowCancelBtn;
    }

    /** 带正文 message 的提示框 */
    public MyDialog(Context context, int theme, OnConfirmClickListener onListener, String okStr, String cancleStr, String title, boolean isShowCancelBtn, String message) {
        this(context, theme, onListener, okStr, cancleStr, title, isShowCancelBtn);
        // With the shorter constructor message stays null and the message view gets no text.
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update);
        TextView mTvTitleDia = (TextView) findViewById(com.belrefen.util.R.id.tv_title);
        TextPaint tp1 = mTvTitleDia.getPaint();
        tp1.setFakeBoldText(true);
        mTvTitleDia.setText(title);
        TextView tvMessage = (TextView) findViewById(R.id.tv_update_details);
        // The message view also carries titleDrawable on its left when one is set.
        tvMessage.setText(message);
        if (titleDrawable != null) {
            titleDrawable.setBounds(0, 0, titleDrawable.getMinimumWidth(), titleDrawable.getMinimumHeight());
            tvMessage.setCompoundDrawables(titleDrawable, null, null, null);
        }
        Button btnOk = (Button) findViewById(R.id.dialog_ok);
        btnOk.setOnClickListener(confirmClickListener);
        TextPaint tp = btnOk.getPaint();
        tp.setFakeBoldText(true);
        // A null label keeps the layout's default button text.
        if (okStr != null) {
            btnOk.setText(okStr);
        }
        Button btnCancle = (Button) findViewById(R.id.dialog_cancel);
        btnCancle.setOnClickListener(cancleClickListener);
        TextPaint tp2 = btnCancle.getPaint();
        tp2.setFakeBoldText(true);
        if (cancleStr != null) {
            btnCancle.setText(cancleStr);
        }
        // Hidden with GONE, so the cancel button takes no space.
        if (!isShowCancelBtn) {
            btnCancle.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    /**
     * 设置dialog宽度
     */
    public final void setDialogWidth() {
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        // The width is 280 multiplied by Global.DeviceScale; a scale of 2 gives 560.
        p.width = (int) (280 * Global.DeviceScale);
        getWindow().setAttributes(p); // 设置生效
    }

    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            // The callback runs before dismiss, and the dialog closes even without a listener.
            if (onConfirmClickListener != null) {
                onConfirmClickListener.confirm();
            }
            dismiss();
        }
    };

    private View.OnClickListener cancleClickListener = new android.view.View.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            // Cancel only closes and does not notify onConfirmClickListener.
            MyDialog.this.dismiss();
        }
    };

    /**
     * Called only from the OK button, never from cancel or from dismissing the dialog.
     */
    public interface OnConfirmClickListener {
        void confirm();
    }

}
