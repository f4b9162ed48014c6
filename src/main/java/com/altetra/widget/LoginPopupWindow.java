/*
 * Shows a bottom sheet offering a login, through one shared instance reached by getPopupWindow.
 * setContext must run before each initPopView, because initPopView reads the stored Activity and
 * anchor, shows the popup and then sets both fields to null, so the shared instance holds no
 * Activity afterwards. All three buttons close the popup through popDismiss, which plays a
 * slide-out and dismisses 200 ms later; the login button then passes the Activity to
 * LoginController.startLogin.
 */
package com.altetra.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.news.login.LoginController;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

public class LoginPopupWindow {

    public static LoginPopupWindow popupWindow;
    private Activity mActivity;
    private View parentView;

    /**
     * Creates the instance lazily on the first call and returns the same one after that.
     */
    public static LoginPopupWindow getPopupWindow() {
        if (popupWindow == null) {
            popupWindow = new LoginPopupWindow();
        }
        return popupWindow;
    }


    /**
     * Returns the shared popupWindow rather than this, which matches chaining from
     * getPopupWindow().
     */
    public LoginPopupWindow setContext(Activity mActivity, View parentView) {
        this.mActivity = mActivity;
        this.parentView = parentView;
        return popupWindow;
    }


    public void initPopView() {
        // Local copy for the login click, because mActivity is set to null at the end of this
        // method, before any click can run.
        final Activity activity = mActivity;
        final PopupWindow mPop = new PopupWindow(mActivity);
        final View view = LayoutInflater.from(mActivity).inflate(R.layout.popup_login, null);
        final LinearLayout ll_popup = view.findViewById(R.id.ll_popup);
        mPop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        mPop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // A non-null background lets this focusable, outside-touchable popup close on outside taps
        // on older platform versions.
        mPop.setBackgroundDrawable(new BitmapDrawable());
        mPop.setFocusable(true);
        mPop.setOutsideTouchable(true);
        mPop.setContentView(view);
        view.findViewById(R.id.empyt).setOnClickListener(new View.OnClickListener() {//隐藏
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                popDismiss(ll_popup, mPop);
            }
        });
        //取消按钮
        view.findViewById(R.id.btn_pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                //隐藏动画
                popDismiss(ll_popup, mPop);
            }
        });
        //登录按钮
        view.findViewById(R.id.btn_pop_login).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                popDismiss(ll_popup, mPop);
                LoginController.startLogin(activity);
            }
        });
        //显示PopupWindow
        //加载动画
        ll_popup.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.activity_translate_in));
        // Anchored to the bottom of parentView's window with no offset, so parentView must already
        // be set by setContext.
        mPop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        // After this, a second initPopView without a new setContext has no Activity or anchor to
        // use.
        mActivity = null;
        parentView = null;

    }

    /**
     * Starts the slide-out and posts the dismiss 200 ms later on the calling thread's Handler, so
     * the animation can play before the window closes.
     */
    public void popDismiss(final LinearLayout ll_popup, final PopupWindow pop) {
        ll_popup.startAnimation(AnimationUtils.loadAnimation(ll_popup.getContext(), R.anim.activity_translate_out));
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ll_popup.clearAnimation();
                pop.dismiss();
            }
        }, 200);
    }
}
