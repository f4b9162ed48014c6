package com.belrefen.util.ui.dialog;

/**
 * Event codes are negative. onEvent receives the event, the dialog's type and its request id
 * (self).
 */
public interface iCustDialogListener {
    /**
     * 弹框初始化
     */
    int EVENT_INIT = -1025;
    /**
     * 消失时完成的事
     */
    int EVENT_DISMISS = -1020;
    /**
     * 取消
     */
    int EVENT_CANCEL = -1023;
    /**
     * 确认
     */
    int EVENT_CONFIRM = -1021;
    /**
     * 完成
     */
    int EVENT_DONE = -1024;
    /**
     * 第二个确认按钮
     */
    int EVENT_CONFIRM_1 = -1026;

    /**
     * @param event
     *            事件标识
     * @param type
     *            弹框标识
     * @param req
     *            请求标识
     */
    void onEvent(int event, int type, long req);

}
