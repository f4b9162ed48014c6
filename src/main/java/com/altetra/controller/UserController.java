/*
 * Fetches the signed-in user's profile from the network and saves it locally. getUserInfo sends a
 * new request with request code 0, and the network layer later calls onTaskBack, which, if the
 * request is still available, keeps the returned Customer in user and stores it through
 * Customer.me().saveUser. A single shared instance comes from getInstance.
 */
package com.altetra.controller;

import com.belrefen.account.model.Customer;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;
import com.altetra.request.RequestUserInfo;
import com.altetra.utils.RequestJsonUtil;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.HashMap;

public class UserController implements INetEventListener {

    public static UserController controller;
    public Customer user;
    private RequestUserInfo mRequestUserInfo;

    /**
     * Creates the shared controller on the first call and returns that same object afterwards; the
     * static field is also public and can be read directly.
     */
    public static UserController getInstance() {
        if (controller == null)
            controller = new UserController();
        return controller;
    }

    public void getUserInfo() {
        MyLog.e("UserController---------新接口-获取用户信息");
        // Cancels any earlier request before replacing it, so mRequestUserInfo always refers to
        // the newest request, the one onTaskBack reads.
        if (null != mRequestUserInfo)
            mRequestUserInfo.cancel();
        // Request code 0 must match case 0 in onTaskBack, or the result is never read.
        mRequestUserInfo = new RequestUserInfo(this, (short) 0, GdwxApplication.getInstance());
        RequestJsonUtil.judgeAuthorize(new HashMap<>(), null, mRequestUserInfo, GdwxApplication.getInstance());
    }

    @Override
    public void onTaskBack(short what) {
        switch (what) {
            case 0:
                // An unavailable or missing request leaves user unchanged and saves nothing.
                if (mRequestUserInfo == null || !mRequestUserInfo.isAvailable())
                    return;
                user = mRequestUserInfo.getUser();
                if (user != null) {
                    MyLog.e("UserController---------新接口-保存用户信息saveUser");
                    Customer.me().saveUser(user);
                }
                break;
            default:
                break;
        }
    }

    public Customer getUser() {
        return user;
    }

    public void setUser(Customer user) {
        this.user = user;
    }
}
