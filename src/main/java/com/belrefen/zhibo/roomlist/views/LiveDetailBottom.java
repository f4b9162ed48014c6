package com.belrefen.zhibo.roomlist.views;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.util.ui.dialog.iCustDialogListener;
import com.belrefen.zhibo.roomlist.ZhiboController;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;

/**
 * A bottom bar for a live-session detail screen with an advisory area and an order area. init
 * stores the session and listener and sets the order area's text, colour and enabled state from
 * getStateInList. Taps go to onClick, which either asks the user to buy an unpaid paid session or
 * stores the session in ZhiboController and calls the listener method for its state. The purchase
 * dialog reports back through onEvent, which opens a screen for the stored session.
 */
public class LiveDetailBottom extends LinearLayout implements View.OnClickListener, iCustDialogListener {

    private RelativeLayout mRlAdvisory;
    private RelativeLayout mRlOrder;
    private TextView mTvliveStatue;
    // 数据
    private Zhibo mZhibo;
    private OnLiveListener mOnLiveListener;

    public LiveDetailBottom(@NonNull Context context) {
        super(context);
        initView();
    }

    public LiveDetailBottom(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LiveDetailBottom(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Attaching to this view makes the inflated children part of it, and both clickable areas
        // route to this class's onClick.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.partial_live_detail_bottom, this, true);
        mRlAdvisory = (RelativeLayout) v.findViewById(R.id.rl_advisory);
        mRlOrder = (RelativeLayout) v.findViewById(R.id.rl_order);
        mTvliveStatue = (TextView) v.findViewById(R.id.tv_live_statue);
        mRlAdvisory.setOnClickListener(this);
        mRlOrder.setOnClickListener(this);
    }

    /**
     * A null zb is ignored, so the previous session and listener stay in place. onClick reads
     * mZhibo without a check, so init with a real session must come before the order area can be
     * tapped.
     */
    public void init(Zhibo zb, OnLiveListener listener) {
        if (zb != null) {
            mZhibo = zb;
            mOnLiveListener = listener;
            initLiveStatue();
        }
    }

    private void initLiveStatue() {
        // States 0 and 2 show the entry text and state 3 shows replay, all enabled in the theme
        // colour. State 1 depends on hasOrder. Any other value shows the ended text on gray and is
        // disabled.
        switch (mZhibo.getStateInList()) {
            case 0:
            case 2:
                // 积分

                mTvliveStatue.setText(R.string.details_entry);
                mRlOrder.setBackgroundResource(R.color.theme_color);
                mRlOrder.setEnabled(true);
                break;
            case 1:
                // 预定

                if (mZhibo.hasOrder()) {
                    // 已预定
                    mTvliveStatue.setText(R.string.details_order);
                    mRlOrder.setBackgroundResource(R.color.gen_app_text_gray);
                    // A disabled view does not deliver clicks, so already-ordered and ended
                    // sessions never reach the order branch in onClick.
                    mRlOrder.setEnabled(false);
                } else {
                    mTvliveStatue.setText(R.string.details_not_order);
                    mRlOrder.setBackgroundResource(R.color.theme_color);
                    mRlOrder.setEnabled(true);
                }
                break;

            case 3:
                // 回放

                mTvliveStatue.setText(R.string.details_replay);
                mRlOrder.setBackgroundResource(R.color.theme_color);
                mRlOrder.setEnabled(true);
                break;
            default:
                // 结束
                mTvliveStatue.setText(R.string.details_end);
                mRlOrder.setBackgroundResource(R.color.gen_app_text_gray);
                mRlOrder.setEnabled(false);
                break;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            // The advisory tap only forwards to the listener and does not depend on mZhibo.
            case R.id.rl_advisory:
                // 在线咨询
                if (mOnLiveListener != null) {
                    mOnLiveListener.liveConsult();
                }
                break;
            case R.id.rl_order:

                // 判断课程是否已经购买了
                if (mZhibo.isNeedPay && !mZhibo.isBuy && mZhibo.price > 0) {
                    CustDialogActivity.showConfirm((Activity) getContext(), getContext().getString(R.string.hint_buy_live),
                            null, getContext().getString(R.string.zb_once_buy));
                    // Registering this view makes it receive the dialog's result in onEvent.
                    CustDialogActivity.setListener(this);
                } else {
                    // The session is stored in the controller's look instance before any state
                    // callback runs.
                    ZhiboController.getLookInstance().setLookZb(mZhibo);
                    switch (mZhibo.getStateInList()) {
                        case 0:
                        case 2:
                            // 积分
                            if (mOnLiveListener != null) {
                                mOnLiveListener.liveIntegral();
                            }
                            break;
                        case 1:
                            // In state 1, an already-ordered session does nothing here. States
                            // outside 0 to 3 get no callback beyond setLookZb.
                            if (!mZhibo.hasOrder()) {
                                if (mOnLiveListener != null) {
                                    mOnLiveListener.liveOrder();
                                }
                            }
                            // 预定
                            break;

                        case 3:
                            if (mOnLiveListener != null) {
                                mOnLiveListener.replayIntegral(mZhibo);
                            }
                            // 回放
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void onEvent(int id, int flag, long param) {
        // Only id -1021 is acted on, opening screen code 27 for the stored session. All other ids
        // are ignored.
        switch (id) {
            case -1021:
                ZhiboController.getLookInstance().jumpActivity((byte) 27, getContext(), mZhibo);
                break;
        }
    }

    /**
     * liveConsult serves the advisory area. The other three are chosen by the session's list state
     * when the order area is tapped.
     */
    public interface OnLiveListener {

        void liveConsult();

        void liveOrder();

        void liveIntegral();

        void replayIntegral(Zhibo zhibo);

    }
}
