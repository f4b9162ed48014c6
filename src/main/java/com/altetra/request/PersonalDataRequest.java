/*
 * Runs the personal-data network calls, routing each result through onTaskBack to a
 * PersonalDataListener. The calls fetch the user, edit profile fields, update info and upload an
 * avatar. Each call keeps its request or task in a field, and onTaskBack reads that field by the
 * code the call uses: 0 for a profile edit, 1 for an info update, 2 for a user fetch and
 * REQ_COMMIT_AVATAR for an avatar upload.
 */
package com.altetra.request;

import com.belrefen.account.model.Customer;
import com.belrefen.account.task.ModifyAvatarTask;
import com.belrefen.account.task.ModifyUserInfoTask;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.network.WebUtil;
import com.altetra.bean.JsonPersonInfo;
import com.altetra.bean.UpdateResponse;
import com.altetra.controller.UserController;
import com.altetra.utils.RequestJsonUtil;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.HashMap;

public class PersonalDataRequest implements INetEventListener {

    /**
     * onTaskBack handles avatar results under this code, while ModifyAvatarTask is built here with
     * no code argument.
     */
    public static final short REQ_COMMIT_AVATAR = 17;
    private ModifyUserInfoTask mUserInfoTask;
    private RequestUpdataInfo mRequestUpdataInfo;
    private RequestUserInfo mRequestUserInfo;
    private PersonalDataListener mPersonalDataListener;
    private ModifyAvatarTask mAvatarTask;

    public PersonalDataRequest(PersonalDataListener mPersonalDataListener) {
        this.mPersonalDataListener = mPersonalDataListener;
        // The user fetch starts only when a network is available at construction; otherwise
        // nothing loads until getDataInfo is called.
        if (WebUtil.isNetworkAvailable(GdwxApplication.getInstance())) {
            getDataInfo();
        }
    }

    public void modifyUserInfoTask(HashMap<String, String> userDataMap) {
        mUserInfoTask = new ModifyUserInfoTask(this, (short) 0, userDataMap, GdwxApplication.getInstance());
        // The result arrives with code 0, and the listener gets the task's ret and desc whatever
        // their values.
        mUserInfoTask.start();
    }

    public void modifyUserHeadImageTask(String path) {
        mAvatarTask = new ModifyAvatarTask(this, path);
        mAvatarTask.start();
    }

    public void upDataInfo(JsonPersonInfo mJsonPersonInfo) {
        mRequestUpdataInfo = new RequestUpdataInfo(this, (short) 1, GdwxApplication.getInstance(), mJsonPersonInfo);
        RequestJsonUtil.judgeAuthorize(new HashMap<String, String>(), null, mRequestUpdataInfo, GdwxApplication.getInstance());
    }

    public void getDataInfo() {
        mRequestUserInfo = new RequestUserInfo(this, (short) 2, GdwxApplication.getInstance());
        RequestJsonUtil.judgeAuthorize(new HashMap<String, String>(), null, mRequestUserInfo, GdwxApplication.getInstance());
    }

    @Override
    public void onTaskBack(short which) {
        // The dialog is dismissed before the switch, so it closes for every code, including codes
        // that no case handles.
        CustDialogActivity.dimissDialog();
        switch (which) {
            case 0:
                // 修改用户资料
                BackgroundManager.getInstance().resetTime(4, true);
                if (mUserInfoTask != null) {
                    int ret = mUserInfoTask.getRet();
                    String descStr = mUserInfoTask.getDesc();
                    if (mPersonalDataListener != null) {
                        // ret and desc are passed on without any success check; the listener must
                        // interpret them itself.
                        mPersonalDataListener.mUserInfoTask(ret, descStr);
                    }
                }
                break;
            case 2:
                // 请求用户信息
                if (mRequestUserInfo != null && mRequestUserInfo.isAvailable()) {
                    Customer userData = mRequestUserInfo.getUser();
                    if (null != mPersonalDataListener && null != userData) {
                        mPersonalDataListener.infoReq(userData);
                        UserController.getInstance().setUser(userData);
                    }
                }
                break;
            case REQ_COMMIT_AVATAR:
                BackgroundManager.getInstance().resetTime(3, true);
                if (null != mAvatarTask) {
                    // Only resultCode 1 reaches the listener; any other value is dropped without a
                    // callback.
                    if (1 == mAvatarTask.resultCode) {
                        if (null != mPersonalDataListener)
                            mPersonalDataListener.mAvatarTask();
                    }
                }
                // Cleared after every avatar result, so a repeated avatar code with no new task
                // does nothing.
                mAvatarTask = null;
                break;
            case 1:
                if (null != mRequestUpdataInfo) {
                    // newUserInfo gets the response only when the request reports itself
                    // available.
                    if (mRequestUpdataInfo.isAvailable()) {
                        if (null != mPersonalDataListener)
                            mPersonalDataListener.newUserInfo(mRequestUpdataInfo.getResponse());
                    }
                }
                break;
        }
    }

    public interface PersonalDataListener {
        void mUserInfoTask(int ret, String descStr);

        void infoReq(Customer userData);

        void mAvatarTask();

        void newUserInfo(UpdateResponse response);
    }
}
