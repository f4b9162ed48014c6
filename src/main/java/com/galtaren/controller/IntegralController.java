/*
 * Sends one point-award request per call for an event. On success it shows the awarded score in a
 * snackbar on the stored view and calls the registered listener half a second later. One shared
 * controller keeps the view, object id and listener between calls, so setData must run before
 * requestIntegral for those values to belong to the current screen. With no object id the request
 * is skipped and the listener is told at once.
 */
package com.galtaren.controller;

import android.os.Handler;
import android.view.View;

import com.belrefen.util.MyLog;
import com.altetra.request.IntegralGetRequest;
import com.altetra.widget.TSnackbarUtils;

/**
 * 描述：通过事件请求增加对应个数的积分（类似工具类）
 */
public class IntegralController {

    /**
     * Stays set across calls because the controller is shared; a null value makes requestIntegral
     * skip the network call.
     */
    private String objId;
    private View mView;
    private OnIntegralListener mOnIntegralListener;//请求增加积分成功，用于回调刷新UI等

    private static IntegralController controller = null;

    public static IntegralController getInstance(){
        if ( null == controller )
            controller = new IntegralController();
        return controller;
    }

    /**
     * Returns the shared instance so calls can be chained as setData(...).requestIntegral(...).
     */
    public IntegralController setData(View view,String objId){
        this.mView = view;
        this.objId = objId;
        MyLog.i("IntegralController---->>>view = " + view +", objId = " + objId);
        return controller;
    }

    public IntegralController requestIntegral(int eventId,String eventName){
        MyLog.i("IntegralController---->>>eventId = " + eventId +", eventName = " + eventName);
        // Without an object id nothing is requested, but the listener still fires immediately so a
        // caller waiting on it can carry on.
        if (null == objId){
            if (null != mOnIntegralListener){
                mOnIntegralListener.result();
            }

        }else{
            IntegralGetRequest.getInstance().setObjId(objId).requestGetEvent(eventId, eventName)
                    .setmOnIntegralDataListener(new IntegralGetRequest.OnIntegralDataListener() {
                        @Override
                        public void onIntegralData(String score) {
                            TSnackbarUtils.getInstance().show(mView, "恭喜，您获得了" +score+"积分", TSnackbarUtils.hint_orange);
                            if (null != mOnIntegralListener){
                                // The Handler binds to the looper of the thread running this
                                // callback, and the listener runs 500 ms after the snackbar is
                                // shown.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mOnIntegralListener.result();
                                    }
                                },500);
                            }
                        }
                    });
        }

        return controller;
    }

    public interface OnIntegralListener {
        void result();
    }

    public void cancel(){
        MyLog.i("IntegralController---->>>cancel()  ");
        // Cancels through the shared IntegralGetRequest instance, the same object that
        // requestIntegral uses.
        IntegralGetRequest.getInstance().cancel();
    }

    public void setOnIntegralListener(OnIntegralListener onIntegralListener) {
        this.mOnIntegralListener = onIntegralListener;
    }
}
