/*
 * Drives a popup flow over three requests: refresh loads the popup data, join sends the user's
 * choice about joining a course, and pass reports scores. Each request is built with this
 * presenter as listener and its own code, and onTaskBack uses that code to read the matching
 * request's parsed result and hand it to the manager. join and pass read the first popup item and
 * order info from the last refresh result, so a refresh with a non-null result must come first.
 */
package com.belrefen.course.cfaassign.presenter;

import com.belrefen.course.cfaassign.request.CpaAssginPopup;
import com.belrefen.course.cfaassign.request.CpaAssginPopupReq;
import com.belrefen.course.cfaassign.request.CpaAssignJoin;
import com.belrefen.course.cfaassign.request.CpaAssignJoinReq;
import com.belrefen.course.cfaassign.request.CpaAssignPass;
import com.belrefen.course.cfaassign.request.CpaAssignPassReq;
import com.belrefen.course.cfaassign.view.CpaAssginManager;
import com.belrefen.util.network.INetEventListener;

public class CpaAssginPresenter implements INetEventListener {
    private CpaAssginManager mCpaAssginManager;

    /**
     * Last non-null refresh result; a failed refresh keeps the previous value.
     */
    private CpaAssginPopup mCpaAssginPopup;

    /**
     * These codes tell the three requests apart in onTaskBack, so they must stay distinct.
     */
    private static short REFRESH_POPUP_REQ  = 1;   //刷新弹窗
    private static short FIRST_ASSGIN_REQ   = 2;   //用户选择是否加入课程
    private static short SECEND_ASSGIN_REQ  = 3;      //直接通过考试

    private CpaAssginPopupReq cpaAssginPopupReq;

    private boolean hasJoin = false;

    CpaAssignJoinReq   cpaAssignJoinReq;

    private CpaAssignPassReq cpaAssignPassReq;

    public CpaAssginPresenter(CpaAssginManager cpaAssginManager) {
        mCpaAssginManager = cpaAssginManager;
    }

    public void refresh() {
        cpaAssginPopupReq = new CpaAssginPopupReq(this, REFRESH_POPUP_REQ);
        cpaAssginPopupReq.start();
    }

    public void join(String courseId, String isJoin) {
        // Requires at least one joinPopup item, since only the first is sent.
        cpaAssignJoinReq = new CpaAssignJoinReq(this, FIRST_ASSGIN_REQ, mCpaAssginPopup.result.joinPopup.get(0), mCpaAssginPopup.result.orderInfo.freeze, mCpaAssginPopup.result.orderInfo.overdue, courseId, isJoin);
        cpaAssignJoinReq.start();


    }

    public void pass(int bandScore, String subscore, boolean hasJoin) {
        // Kept in a field so onTaskBack can hand it to onPass along with the response.
        this.hasJoin = hasJoin;
        cpaAssignPassReq = new CpaAssignPassReq(this, SECEND_ASSGIN_REQ, mCpaAssginPopup.result.joinPopup.get(0), mCpaAssginPopup.result.orderInfo.freeze
                ,mCpaAssginPopup.result.orderInfo.overdue, bandScore, subscore);
        cpaAssignPassReq.start();
    }


    @Override
    public void onTaskBack(short which) {
        // After detach the manager is null, so results arriving later are dropped.
        if(!isDetach()) {
            if(which == REFRESH_POPUP_REQ) {
                CpaAssginPopup cpaAssginPopup = cpaAssginPopupReq.cpaAssginPopup();
                // A null parse result leaves both the saved popup and the view unchanged.
                if(cpaAssginPopup != null) {
                    mCpaAssginPopup = cpaAssginPopup;
                    mCpaAssginManager.update(cpaAssginPopup);
                }
            } else if (which == FIRST_ASSGIN_REQ) {
                CpaAssignJoin cpaAssignJoin = cpaAssignJoinReq.cpaAssignJoin();
                // Unlike refresh, join and pass results reach the manager even when null.
                mCpaAssginManager.onJoin(cpaAssignJoin);
            } else if(which == SECEND_ASSGIN_REQ) {
                CpaAssignPass cpaAssignPass = cpaAssignPassReq.cpaAssignPass();
                mCpaAssginManager.onPass(cpaAssignPass, hasJoin);
            }
        }
    }

    public void detach() {
        // isDetach and onTaskBack both key off this null.
        mCpaAssginManager = null;
    }

    public boolean isDetach() {
        return mCpaAssginManager == null;
    }
}
