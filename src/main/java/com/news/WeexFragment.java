/*
 * Base fragment that owns a Weex instance and ties it to the fragment lifecycle and to EventBox.
 * onInit calls initWeex, which creates the instance and then calls the subclass hooks in order:
 * initListener, setContainerView, render. Pause, resume, stop and destroy are forwarded to the
 * instance when it exists. render(String, HashMap) loads a bundle over http, from packaged assets
 * or from a file. resetRender destroys the instance and repeats the whole setup. Subclasses
 * receive events as the EventBox listener and can push events to the page with send.
 */
package com.news;

import android.support.annotation.NonNull;
import android.view.View;

import com.belrefen.gdstatistic.EventBox;
import com.belrefen.util.ui.AbsPortalFragment;
import com.belrefen.utils.GdwxUtils;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXFileUtils;

import java.util.HashMap;
import java.util.Map;

/** weex的基类 */

public abstract class WeexFragment extends AbsPortalFragment implements IWXRenderListener, EventBox.EventListener{


    /**
     * Created in initWeex and replaced by resetRender. It is null before onInit, so the lifecycle
     * methods check it first.
     */
    protected WXSDKInstance mWXSDKInstance;
    /**
     * Page name passed to every render call.
     */
    private static final String pageName = "WeexFragment";

    /**
     * @Title: initListener
     * @Description: 注册weex页面事件监听
     */
    public abstract void initListener(WXSDKInstance mInstance);

    /**
     * @param mInstance
     * @Title: render
     * @Description: 设置weex显示的界面的参数,例如:uri等等
     */
    public abstract void render(WXSDKInstance mInstance);

    /**
     * @param mInstance
     * @Title: setContainerView
     * @Description: 设置weex加载的页面放置的容器
     */
    public abstract void setContainerView(WXSDKInstance mInstance);

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {

    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {

    }

    @Override
    public void onInit() {
        initWeex();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityPause();
        }
        // The soft keyboard is hidden on every pause.
        GdwxUtils.hideSoftInput(mActivity);
    }

    @Override
    public void toResume() {
        super.toResume();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityDestroy();
        }
    }

    protected void initWeex(){
        // Listeners are registered first, and the container must exist before render runs.
        mWXSDKInstance = new WXSDKInstance(mActivity);
        initListener(mWXSDKInstance);
        setContainerView(mWXSDKInstance);
        render(mWXSDKInstance);
    }

    /**
     * 渲染新的Weex界面
     *
     * @param mUri
     */
    protected void render(String mUri, HashMap mOptions) {

        // A null URI renders nothing. Any URI starting with "http", https included, is fetched by
        // the SDK; all others are first loaded here as bundle text.
        if ( mUri != null) {
            if (mUri.startsWith("http")) {
                mWXSDKInstance.renderByUrl(pageName, mUri, mOptions, null,
                        WXRenderStrategy.APPEND_ASYNC);
            } else {
                String mWeexBundle;
                String path;

                // file://assets/, file:///android_asset/为Weex约定的前缀
                if (mUri.startsWith("file:///android_asset/")) {
                    path = mUri.replace("file:///android_asset/", "");
                    mWeexBundle = WXFileUtils.loadAsset(path, mActivity);
                } else if (mUri.startsWith("file://assets/")) {
                    path = mUri.replace("file://assets/", "");
                    mWeexBundle = WXFileUtils.loadAsset(path, mActivity);
                } else {
                    // Other schemes and plain paths are passed unchanged to loadFileOrAsset.
                    path = mUri;
                    mWeexBundle = WXFileUtils.loadFileOrAsset(path, mActivity);
                }
                mWXSDKInstance.render(pageName, mWeexBundle, mOptions, null,
                        WXRenderStrategy.APPEND_ASYNC);
            }

        }
    }

    /**
     * 重新加载Weex页面
     *
     * @param mUrl
     */
    protected void resetRender(String mUrl, HashMap mOptions) {
        // After the old instance is destroyed, initWeex reruns initListener, setContainerView and
        // the subclass render hook; only then are the given URL and options rendered.
        mWXSDKInstance.destroy();
        mWXSDKInstance = null;
        initWeex();
        render(mUrl,mOptions);
    }

    /**
     * 发送事件到weex页面
     * @param eventName
     * @param map
     */
    protected void send(@NonNull String eventName, Map<String, Object> map){
        // Needs the instance, so this works only after onInit.
        mWXSDKInstance.fireGlobalEventCallback(eventName,map);
    }

    /**
     * 添加监听
     * @param eventName
     */
    protected void addListener(@NonNull String eventName, boolean isHold){
        // With isHold, removeEvent is called for the name before this fragment is added as its
        // listener; initListener passes through here again on each resetRender.
        if(isHold){
            EventBox.getInstance().removeEvent(eventName);
        }
        EventBox.getInstance().addEventListener(eventName,this,isHold);
    }
}
