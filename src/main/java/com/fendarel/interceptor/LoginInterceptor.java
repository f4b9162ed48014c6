/*
 * ARouter interceptor at priority 1 that stops navigation to any path outside a fixed whitelist
 * while no customer is logged in. It sends the user to the splash route with the blocked request's
 * URI and extras attached. It also drops a splash navigation while the splash activity is current,
 * and starts web preloading for /gd/web before any check.
 */
package com.fendarel.interceptor;

import android.content.Context;
import android.net.Uri;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.belrefen.account.model.Customer;
import com.news.util.WebUtil;
import com.fendarel.RouterAction;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx3.router.Router;

import java.util.Arrays;

/**
 * <pre>
 * package：com.fendarel.interceptor
 * describe：登录拦截器
 *
 * </pre>
 */
@Interceptor(priority = 1, name = "拦截未登录")
public class LoginInterceptor implements IInterceptor {

    public static final String TAG = "loginInterceptor::";
    private Context mContext;
    private String[] whitelist;

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        String path = postcard.getPath();
        Router.logger(TAG, path);
        // 页面预加载
        preloading(path, postcard.getUri());
        // When logged out, /gd/mine is not whitelisted, so the request is interrupted and
        // /gd/splash is opened instead. Whitelisted paths pass even when logged out.
        if (!isFilter(path) && !Customer.me().isLogin()) {
            callback.onInterrupt(null);
            // 跳转至启动页.
            reLogin(postcard);
        } else if("/gd/splash".equals(path)&&isSplashPage()) { // 过滤重复启动
            callback.onInterrupt(null);
        }else {
            callback.onContinue(postcard);
        }
    }

    @Override
    public void init(Context context) {
        Router.logger(TAG, "init");
        this.mContext = context;
        whitelist = new String[]{"/gd/splash", "/gd/login", "/login/account", "/login/quick", "/gd/web"};
    }

    private boolean isFilter(String path) {
        // Before init fills the whitelist, no path counts as whitelisted, so every request then
        // needs a login.
        if (whitelist != null) {
            return Arrays.asList(whitelist).contains(path);
        }
        return false;
    }

    /**
     * 系统登录.
     */
    private void reLogin(Postcard postcard) {
        Uri uri = postcard.getUri();
        // greenChannel skips the interceptors, so this splash navigation is not checked again
        // here.
        Router.build("/gd/splash")
                .withBundle(RouterAction.ORIGIN_BUNDLE, postcard.getExtras())
                .withString(RouterAction.ORIGIN_URI, uri != null ? uri.toString() : null)
                .greenChannel()
                .navigation(mContext);
    }

    private boolean isSplashPage(){
        // Matches by substring of the current activity's local class name.
        return GdwxApplication.getInstance() != null && GdwxApplication.getInstance().currentActivity != null && GdwxApplication.getInstance().currentActivity.getLocalClassName().contains("SplashActivity");
    }

    private void preloading(String path, Uri uri) {
        Router.logger(TAG, "preloading-path: " + path);
        if ("/gd/web".equals(path) && uri != null) {
            WebUtil.webPreloading(uri);
        }
    }

}
