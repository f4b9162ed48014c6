/*
 * Holds a shared queue of medals that are waiting to be shown in MedalDialogUtil. show opens a
 * dialog for the head of the queue and then removes that head. When the dialog closes, its dismiss
 * listener calls show(Activity) again, so the queue drains one dialog at a time. addMedal replaces
 * the queue with a single medal, and setMedalList replaces it with a copy of the given list.
 */
package com.dorretia.util;

import android.app.Activity;

import com.dorretia.bean.MedalResponse;
import com.altetra.widget.SharePopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 勋章管理类
 */
public class MedalManager {

    private static MedalManager mMedalManager;

    private List<MedalResponse.Medal> mMedalList;

    public static MedalManager getIntence() {
        if(mMedalManager == null) {
            mMedalManager = new MedalManager();
        }
        return mMedalManager;
    }

    /**
     * 展示勋章获取弹窗
     */
    public void show(Activity mContext) {
        MedalResponse.Medal mMedal = getFirstMedal();
        if (mMedal != null) {
            MedalDialogUtil mMedalDialogUtil = new MedalDialogUtil(mContext);
            // This variant forces status to true, so the medal is shown as earned with rotation
            // and sharing; the variant with a listener keeps the medal's own status.
            mMedal.status = true;
            mMedalDialogUtil.setMedal(mMedal);
            mMedalDialogUtil.init();
            // The head is removed right after init. The dismiss listener runs later, so the next
            // show already reads the following medal.
            removeFirstMedal();
        }
    }

    public void show(Activity mContext, SharePopupWindow.MyShareResultListener shareResultListener) {
        MedalResponse.Medal mMedal = getFirstMedal();
        if (mMedal != null) {
            MedalDialogUtil mMedalDialogUtil = new MedalDialogUtil(mContext);
            mMedalDialogUtil.setMedal(mMedal);
            mMedalDialogUtil.setCallback(shareResultListener);
            mMedalDialogUtil.init();
            removeFirstMedal();
        }
    }

    /**
     * 获取第一个勋章
     */
    private MedalResponse.Medal getFirstMedal() {
        // Returns null when the list is null or empty, so show then does nothing.
        return mMedalList != null && mMedalList.size() > 0? mMedalList.get(0): null;
    }

    /**
     * 删除第一个勋章
     */
    public void removeFirstMedal() {
        if(mMedalList != null && mMedalList.size() > 0) {
            mMedalList.remove(0);
        }
    }

    /**
     * 添加新的勋章
     */
    public MedalManager addMedal(MedalResponse.Medal medal) {
        if(medal == null) {
            // A null medal leaves the queue untouched; the instance is still returned for
            // chaining.
            return mMedalManager;
        }
        if(mMedalList == null) {
            mMedalList = new ArrayList<>();
        }
        // Clearing first leaves only the new medal, so a queue of [A, B] becomes [C] after
        // addMedal(C).
        clearMedal();
        mMedalList.add(medal);
        return mMedalManager;
    }

    /**
     * 添加新的勋章列表
     */
    public void setMedalList(List<MedalResponse.Medal> medalList) {
        // Empties the old list object before keeping a copy of the caller's list, so the
        // caller's lists are never emptied here.
        clearMedal();
        // A null list leaves no queue, and show then opens nothing.
        mMedalList = medalList == null ? null : new ArrayList<>(medalList);
    }

    /**
     * 清空勋章列表
     */
    private void clearMedal() {
        if(mMedalList != null) {
            mMedalList.clear();
        }
    }

}
