/*
 * Base activity that hosts one Weex page instance and relays app events to its JS. onCreate
 * creates the instance, adds it to a static list shared by every subclass, and calls initListener.
 * Each onStart calls initWeex, which calls setContainerView and then render on the subclass.
 * Lifecycle, permission and activity-result callbacks are passed on to the instance. EventBox
 * events are routed by the prefix of their name, and "W_WEEX" events and back presses are also
 * broadcast through send to every instance still in the list.
 */
package com.calriria;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

import com.belrefen.constant.AppConfig;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.util.MyLog;
import com.belrefen.utils.GdwxUtils;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXFileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class WeexActivity extends AppCompatActivity
        implements IWXRenderListener, EventBox.EventListener {

    /**
     * Static list whose activities finishAllActivity finishes and then clears; it is shared by
     * every subclass.
     */
    protected static List<Activity> activities = new ArrayList<>();
    protected WXSDKInstance mWXSDKInstance;
    private static final String pageName = "SaasWeex";

    /**
     * Static registry of the live instances of all WeexActivity subclasses. onCreate adds to it
     * and onDestroy removes from it, so send reaches every page that has not yet been destroyed.
     */
    protected static List<WXSDKInstance> mWXSDKInstanceList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initListener so that the subclass always receives a non-null instance to
        // attach listeners to.
        mWXSDKInstance = new WXSDKInstance(this);
        mWXSDKInstanceList.add(mWXSDKInstance);
        initListener(mWXSDKInstance);
    }

    /**
     * 设置view以及布局
     * @param mWXSDKInstance
     */
    public abstract void setContainerView(WXSDKInstance mWXSDKInstance);

    /**
     * 渲染
     * @param mWXSDKInstance
     */
    public abstract void render(WXSDKInstance mWXSDKInstance);

    /**
     * 设置监听 WXSDKInstance
     * @param mWXSDKInstance
     */
    public abstract void initListener(WXSDKInstance mWXSDKInstance);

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
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so coming back from another activity calls
        // setContainerView and render again.
        initWeex();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityPause();
        }
        // Hides the soft keyboard whenever the page leaves the foreground.
        GdwxUtils.hideSoftInput(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The instance leaves the shared list before it is destroyed, so a later broadcast from
        // another page does not reach it.
        if (mWXSDKInstanceList.size() > 0) {
            mWXSDKInstanceList.remove(mWXSDKInstance);
        }
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityDestroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The instance sees the result before the framework's own handling in super.
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Order matters: the container view is set up before render so the rendered page has somewhere
     * to attach.
     */
    protected void initWeex() {
        setContainerView(mWXSDKInstance);
        render(mWXSDKInstance);
    }

    /**
     * 渲染
     */
    protected void render(String mUri, HashMap mConfig) {
        if (null != mUri) {
            if (!mUri.startsWith("http")) {
                String template;
                if (mUri.startsWith("file:///android_asset/")) {
                    template = WXFileUtils.loadAsset(
                            mUri.replace("file:///android_asset/", ""), this);

                } else if (mUri.startsWith("file://assets/")) {
                    template = WXFileUtils.loadAsset(
                            mUri.replace("file://assets/", ""), this);
                } else {
                    template = WXFileUtils.loadFileOrAsset(mUri, this);
                }
                mWXSDKInstance.render(pageName, template, mConfig,
                        null, WXRenderStrategy.APPEND_ASYNC);

            } else if (mUri.startsWith("http")) {
                mWXSDKInstance.renderByUrl(
                        pageName,
                        mUri, mConfig,
                        null, WXRenderStrategy.APPEND_ASYNC);
            }
        }
    }

    @Override
    public void onEventTriggered(Map<String, Object> params) {
        // Maps without an "event" key are ignored. Any exception in dispatch, such as a null
        // "event" value failing on toString, is swallowed and only logged in debug mode.
        if (params != null && params.containsKey("event")) {
            try {
                String key = params.get("event").toString();
                // "W_WEEX…" does not start with "WEEX", so it falls through to the next test. It
                // goes to the local handler and is also broadcast to every registered instance.
                if (key.startsWith("WEEX")) {
                    onWeexEvent(key, params);
                } else if (key.startsWith("W_WEEX")) {
                    onWeexEvent(key, params);
                    send(key, params);
                } else {
                    onEventTriggered(key, params);
                }
            } catch (Exception e) {
                if (AppConfig.IS_DEBUGMODE) {
                    MyLog.e(e.toString());
                }
            }
        }
    }

    protected void send(@NonNull String eventName, Map<String, Object> params) {
        // Walks the static list by index, so every live WeexActivity's page gets the global event.
        // params may be null, as with the back-key broadcast.
        for (int i = 0; i < mWXSDKInstanceList.size(); i++) {
            WXSDKInstance instance = mWXSDKInstanceList.get(i);
            instance.fireGlobalEventCallback(eventName, params);
        }
    }

    protected abstract void onWeexEvent(String event, final Map<String, Object> params);

    protected abstract void onEventTriggered(String eventKey, final Map<String, Object> params);

    protected void addListener(@NonNull String eventName, boolean addLater) {
        // With addLater true, the event name is removed from EventBox before this activity
        // registers. With false, it is registered without removing anything first.
        if (addLater) {
            EventBox.getInstance().removeEvent(eventName);
        }
        EventBox.getInstance().addEventListener(eventName, this, addLater);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown runs only when the key is not back or onWeexBack returns false.
        // Otherwise the press is broadcast to all pages as "WEEX_KEYCODE_BACK" and false is
        // returned.
        if (keyCode == KeyEvent.KEYCODE_BACK && onWeexBack()) {
            // 往JS广播返回键被点击了
            send("WEEX_KEYCODE_BACK", null);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected abstract boolean onWeexBack();

    /**
     * 结束所有Activity
     */
    public static void finishAllActivity() {
        // Finishes every activity in the list, then empties it so the same ones are not finished
        // twice.
        if (activities != null) {
            MyLog.w("---size:   " + activities.size());
            for (Activity activity : activities) {
                activity.finish();
            }
            activities.clear();
        }
    }

}
