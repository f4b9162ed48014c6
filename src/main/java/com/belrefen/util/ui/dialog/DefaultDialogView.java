/*
 * Base for full-screen dialog views shown inside their own Activity. setData wires clicks, fills
 * the content text, reads the minimum display time and then calls the subclass hook onSetData.
 * Button taps close the Activity and report an event, together with the dialog type and a request
 * id, to an optional listener. Background taps close it only after the display interval has
 * passed, unless a subclass overrides canDismiss. close releases views, sends EVENT_DISMISS and
 * drops the listener.
 */
package com.belrefen.util.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

/**
 * 通用弹框基类。
 */
public class DefaultDialogView extends RelativeLayout implements View.OnClickListener {

    /**
     * These byte codes are what listeners receive as the type argument in onEvent.
     */
    public static final byte DIALOG_TYPE_DISMISS = 0;
    public static final byte DIALOG_TYPE_CONFIRM = 1;
    public static final byte DIALOG_TYPE_ALERT = 2;
    public static final byte DIALOG_TYPE_WAIT = 3;
    /**
     * 完成答题
     */
    public static final byte DIALOG_TYPE_TK_COMMIT = 4;
    /**
     * 重新录制
     */
    public static final byte DIALOG_TYPE_TK_AGAIN = 8;
    /**
     * 签名成功
     */
    public static final byte DIALOG_TYPE_SIGN_SUCCESS = 6;
    /**
     * 带动画的dialog
     */
    public static final byte DIALOG_TYPE_WAIT_ANIM = 9;
    /**
     * 低字号的dialog
     */
    public static final byte DIALOG_TYPE_CONFIRM_LOW_TEXT_SIZE = 10;

    public static final String KEY_TYPE = "TYPE";
    public static final String KEY_CONTENT = "TXT";
    public static final String KEY_BTN_DONE = "BTN_DONE";
    public static final String KEY_BTN_CANCEL = "BTN_NO";
    public static final String KEY_BTN_CONFIRM = "BTN_YES";
    public static final String KEY_HILITE = "HILITE";
    public static final String KEY_TIME_TYPE = "TIME";
    /**
     * 视频受限制提示
     */
    public static final byte TYPE_VAL_VIDEO = 5;
    public static final String KEY_UPDATE_TYPE = "UPDATE";
    /**
     * showWaitDialog 的最后一个 int 参数（comit）
     */
    public static final String KEY_COLOR = "COLOR";

    /**
     * Defaults to DIALOG_TYPE_WAIT; each subclass overwrites it in its constructor.
     */
    protected int type;
    protected TextView tvContent;
    /**
     * Starts as the construction time and is replaced by a non-zero request id from setListener.
     */
    public long self;
    /**
     * 默认10秒内不关闭
     */
    private long intervalsTime;
    private long startTime;

    public DefaultDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        /* 黑色透明背景 */
        final int bgcolor = context.getResources().getColor(R.color.gen_view_mask);
        setBackgroundColor(bgcolor);
        // The display interval is measured from construction, not from setData.
        startTime = System.currentTimeMillis();
        self = startTime;
        type = DIALOG_TYPE_WAIT;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            // A background tap only closes the dialog and sends no event of its own.
            case com.belrefen.util.R.id.gp_root:
                if (canDismiss()) {
                    dismiss();
                }
                break;
            case R.id.btn_done:
                dismiss();
                sendEvent(iCustDialogListener.EVENT_DONE);
                break;
            case R.id.btn_cancel:
                dismiss();
                sendEvent(iCustDialogListener.EVENT_CANCEL);
                break;
            case R.id.btn_confirm1:
                dismiss();
                sendEvent(iCustDialogListener.EVENT_CONFIRM_1);
                break;
            // Unlike the other buttons, confirm notifies the listener before finishing the
            // Activity.
            case R.id.btn_confirm:
                sendEvent(iCustDialogListener.EVENT_CONFIRM);
                dismiss();
                break;
        }
    }

    /**
     * @param l
     * @param req
     *            请求标识，主要用于区分一级界面上多个请求的应答，所对应的弹框。
     */
    public final void setListener(iCustDialogListener l, long req) {
        listener = l;
        // A zero request id leaves self at the creation timestamp, which then identifies the
        // dialog in events.
        if (req != 0) {
            self = req;
        }
    }

    public final void dismiss() {
        // The view must be hosted directly by an Activity, or this cast fails.
        Activity act = (Activity) getContext();
        // Skipping an Activity that is already finishing avoids a second finish on repeated taps.
        if (!act.isFinishing()) {
            act.finish();
            /* 关闭窗体动画显示 */
            act.overridePendingTransition(0, 0);
        }
    }

    public final void setData(Intent it) {
        setOnClickListener(this);
        // The body gets this listener but has no case in onClick, so taps on it are consumed
        // without closing the dialog.
        findViewById(com.belrefen.util.R.id.gp_body).setOnClickListener(this);
        // The redo and report buttons of the again-or-report dialog, which has no subclass of its own.
        for (int id : new int[] { R.id.btn_confirm1, R.id.btn_confirm }) {
            // Layouts without these buttons return null, so each one is wired only if present.
            if (findViewById(id) != null) findViewById(id).setOnClickListener(this);
        }
        String st = it.getStringExtra(KEY_CONTENT);
        it.getIntExtra(KEY_COLOR, 0);
        if (st != null) {
            tvContent = (TextView) findViewById(R.id.tv_content);
            // 将提示语中\n换成回车键
            String tempContent = st.replace("\\n", "\n");
            tvContent.setText(tempContent);
        }
        long showTime = it.getLongExtra(KEY_TIME_TYPE, 0);
        // With no time extra the background stays locked for 10000 ms; a value of 3000 locks it
        // for 3 seconds.
        if (showTime == 0) {
            // 如果是不延迟的dialog，默认给10秒
            intervalsTime = 10000;
        } else {
            intervalsTime = showTime;
        }
        // Runs last, so subclasses see tvContent filled and the interval set.
        onSetData(it);
    }

    protected void onSetData(Intent it) {

    }

    /**
     * dismiss之前做的事
     */
    public final void close() {
        // EVENT_DISMISS is sent before the listener is cleared; reversing these lines would drop
        // that event.
        onClose();
        tvContent = null;
        sendEvent(iCustDialogListener.EVENT_DISMISS);
        listener = null;
    }

    /**
     * 点击背景时是否可以消失，默认超过显示间隔后才可以。
     *
     * @return true = 点击背景，dismiss弹框。
     */
    public boolean canDismiss() {
        // Example: with the default 10000 ms, a tap 4000 ms after construction is ignored and one
        // at 12000 ms closes.
        long nowTime = System.currentTimeMillis();
        long times = nowTime - startTime;
        if (times > intervalsTime) {
            return true;
        }
        return false;
    }

    public final void sendEvent(int event) {
        // Without a listener every event is silently dropped.
        if (listener != null) {
            listener.onEvent(event, type, self);
        }
    }

    protected void onClose() {

    }

    /**
     * Set by setListener and cleared in close.
     */
    private iCustDialogListener listener;
}
