/*
 * Hosts web-page screens chosen by a short id under "TO". The page data travels through the static
 * WebControl.info: startMe fills it, preloads the URL for the public web ids and navigates, and
 * onClose clears it. Each fragment load registers an EventBox listener for "notifyJumpToMyCourse"
 * that replies, routes to the course screen and finishes, and onClose removes it. Orientation
 * changes switch the window between fullscreen and non-fullscreen.
 */
package com.garbenor.gdwx3;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.WindowManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.course.fragment.KefuFragment;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.option.adapter.WebControl;
import com.belrefen.option.fragment.PubWebFragment;
import com.belrefen.option.fragment.QRWebViewFragment;
import com.belrefen.option.fragment.TikuAdWebViewFragment;
import com.belrefen.option.model.WebInfo;
import com.belrefen.pay.fragment.PayWebFragment;
import com.belrefen.util.framework.view.AbsFragmentActivity;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.news.util.WebUtil;
import com.fendarel.interceptor.FragmentInterceptor;
import com.garbenor.gdwx3.router.Router;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/gd/web")
public final class WebViewActivity extends AbsFragmentActivity {

    /**
     * FM_ID_PUB_WEB and FM_ID_X5_WEB both map to PubWebFragment, and any unknown id also falls
     * back to it.
     */
    public static final short FM_ID_PUB_WEB = 1;
    public static final short FM_ID_ORDER_WEB = 2;
    public static final short FM_ID_X5_WEB = 3;
    public static final short FM_KEFU = 4;
    public static final short FM_QRWEB = 5;
    public static final short FM_TIKU_AD_WEB = 6;

    @Override
    protected Fragment loadFragment(short fragmentId) {
        // The listener is registered before the fragment is chosen, so it is in place for every
        // screen type.
        initListener();
        AbsTitledFragment fragment = null;
        switch (fragmentId) {
            case FM_ID_PUB_WEB:
                fragment = new PubWebFragment();
                break;
            case FM_ID_X5_WEB:
                fragment = new PubWebFragment();
                break;
            case FM_ID_ORDER_WEB:
                fragment = new PayWebFragment();
                break;
            case FM_KEFU:
                fragment = new KefuFragment();
                break;
            case FM_QRWEB:
                fragment = new QRWebViewFragment();
                break;
            case FM_TIKU_AD_WEB:
                fragment = new TikuAdWebViewFragment();
                break;
            // Because of this default, loadFragment never returns null here, unlike the other
            // activities.
            default:
                fragment = new PubWebFragment();
                break;
        }
        return fragment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {

            // FLAG_FORCE_NOT_FULLSCREEN overrides FLAG_FULLSCREEN, so it is cleared before
            // fullscreen is added; portrait does the reverse. Other orientation values leave the
            // flags as they are.
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//  全屏
                break;
            case Configuration.ORIENTATION_PORTRAIT://竖屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;

            default:
                break;
        }
    }

    public static void startMe(Context ctx, short to) {
        WebInfo info = WebControl.info;
        // Preloading needs a non-empty URL in the current shared info and an id of 1 or 3; for
        // example FM_ID_ORDER_WEB with a URL set navigates without preloading.
        if (info != null && !TextUtils.isEmpty(info.url) && (FM_ID_PUB_WEB == to || FM_ID_X5_WEB == to)) {
            WebUtil.webPreloading(info.url);
        }
        Router.build("/gd/web").withShort("TO", to)
                .withTransition(R.anim.push_left_in, R.anim.push_left_out)
                .navigation(ctx);
    }

    /**
     * Replaces the shared WebInfo with type 0 before delegating, so the preload check and the
     * opened page use this URL and title, and any earlier info is lost.
     */
    public static void startMe(Context ctx, short to, String url, String title) {
        WebInfo info = new WebInfo();
        info.url = url;
        info.type = 0;
        info.title = title;
        WebControl.info = info;
        startMe(ctx, to);
    }

    @Override
    protected void onClose() {
        super.onClose();
        // Clearing the info stops a later startMe(ctx, to) without a URL from reusing this page,
        // and removing the event drops the listener that refers to this activity.
        WebControl.info = null;
        EventBox.getInstance().removeEvent("notifyJumpToMyCourse");
    }

    private void initListener() {
        EventBox.getInstance().addEventListener("notifyJumpToMyCourse",
                new EventBox.EventListener() {
                    @Override
                    public void onEventTriggered(Map<String, Object> map) {
                        // Replies with an empty callback event, routes to "/gd/course" through a
                        // FragmentInterceptor, then finishes this page.
                        EventBox.getInstance().triggerEvent("callback-notifyJumpToMyCourse",new HashMap<String,Object>());
                        Router.build("/gd/course", new FragmentInterceptor())
                                .navigation(WebViewActivity.this);
                        finish();
                    }
                }, true);
    }
}
