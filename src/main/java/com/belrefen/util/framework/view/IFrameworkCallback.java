package com.belrefen.util.framework.view;

import com.belrefen.util.ui.adapter.IUIEventListener;

/**
 * 基础回调接口
 */
public interface IFrameworkCallback {

    /**
     * 设置是否可以退出
     *
     * @return true--退出当前视图，false--不退出，自行处理
     */
    boolean canBack();

    /**
     * 关闭
     */
    void onClose();

    /**
     * 视图加载
     */
    void onInit();

    /**
     * 注册事件监听
     *
     * @param listener 事件回调接口
     */
    void setUIListener(IUIEventListener listener);
}
