/*
 * Sends the medal prediction request and passes its outcome to one registered listener through a
 * lazily created shared instance. requestMedal builds a RequestPredictMedal with netcode 0 and
 * hands it to RequestJsonUtil.judgeAuthorize; the request reports back through onTaskBack. For
 * netcode 0, the listener gets the parsed list or onFailure. The listener must be set before the
 * reply arrives, because a missing listener makes the result go unheard.
 */
package com.dorretia.controller;

import com.belrefen.util.network.INetEventListener;
import com.dorretia.bean.MedalResponse;
import com.dorretia.request.RequestPredictMedal;
import com.altetra.utils.RequestJsonUtil;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.HashMap;
import java.util.List;

public class MedalController implements INetEventListener {

    private RequestPredictMedal mRequestPredictMedal;
    public static MedalController controller = null;

    private OnMedalDataListener mOnMedalDataListener;

    public static MedalController getInstance() {
        if (controller == null) {
            controller = new MedalController();
        }
        return controller;
    }

    public MedalController requestMedal(int type, String value) {
        // Each call replaces the stored request, so onTaskBack reads only the latest one.
        mRequestPredictMedal = new RequestPredictMedal(this, (short)0, GdwxApplication.getInstance(), type, value);
        RequestJsonUtil.judgeAuthorize(new HashMap<String, String>(), null, mRequestPredictMedal, GdwxApplication.getInstance());
        // Returns the shared instance, so calls can be chained after getInstance.
        return controller;
    }

    @Override
    public void onTaskBack(short netcode) {
        switch (netcode) {
            case 0:
                // A request that was cancelled (field null) or is not available leads to
                // onFailure. onMedalData can receive null when parsing set no list.
                if(mRequestPredictMedal != null && mRequestPredictMedal.isAvailable()) {
                    if(mOnMedalDataListener != null) {
                        mOnMedalDataListener.onMedalData(mRequestPredictMedal.getMedalList());
                    }
                } else {
                    if(mOnMedalDataListener != null) {
                        mOnMedalDataListener.onFailure();
                    }
                }
                break;
        }
    }

    public interface OnMedalDataListener {
        public void onMedalData(List<MedalResponse.Medal> mMedalList);
        public void onFailure();
    }

    /**
     * After this, a late netcode 0 callback finds the field null and goes to onFailure.
     */
    public void cancle() {
        if (mRequestPredictMedal != null) {
            mRequestPredictMedal.cancel();
            mRequestPredictMedal = null;
        }
    }

    public void setmOnMedalDataListener(OnMedalDataListener mOnMedalDataListener) {
        this.mOnMedalDataListener = mOnMedalDataListener;
    }

}
