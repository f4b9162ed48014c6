// Stand-in (plain) for the Weex SDK (pre-0.19 API): nothing is rendered.
// The instance accepts render calls and reports them to its render listener; it draws nothing.
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;

import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;

public class WXSDKInstance {

    private final Context context;
    private RenderContainer renderContainer;
    private IWXRenderListener renderListener;
    private boolean destroyed;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        renderListener = listener;
    }

    public void setRenderContainer(RenderContainer container) {
        renderContainer = container;
    }

    /**
     * Renders nothing: unlike Weex, which runs the template's JS and reports later, this at once
     * calls onViewCreated and onRenderSuccess, whose sizes are 0 while the container has had no
     * layout.
     */
    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData,
                       WXRenderStrategy flag) {
        report(template == null ? "template is empty" : null);
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData,
                            WXRenderStrategy flag) {
        report(url == null ? "url is empty" : null);
    }

    private void report(String error) {
        if (destroyed || renderListener == null) {
            return;
        }
        if (error != null) {
            renderListener.onException(this, "wx_render_error", error);
            return;
        }
        if (renderContainer == null) {
            renderContainer = new RenderContainer(context);
        }
        renderListener.onViewCreated(this, renderContainer);
        renderListener.onRenderSuccess(this, renderContainer.getWidth(), renderContainer.getHeight());
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        destroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void destroy() {
        destroyed = true;
        renderListener = null;
        renderContainer = null;
    }
}
