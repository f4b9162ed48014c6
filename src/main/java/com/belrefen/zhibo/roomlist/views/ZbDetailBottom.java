/*
 * Bottom action bar for a live-session detail screen. initView binds a Zhibo and a ZhiboListener
 * and labels the single status button from the session's list state. onClick then does one of four
 * things: enters the room through the listener, starts a booking request, plays a replay, or shows
 * a message. A booking request gets this view as its callback, and onTaskBack writes the booking
 * result back into the Zhibo, tells the listener, and relabels the button. initView must run
 * before any click, because onClick reads zb, lis and the button field that initView sets.
 */
package com.belrefen.zhibo.roomlist.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.constant.AppConfig;
import com.belrefen.media.videoplayer.VideoCtrl;
import com.belrefen.option.adapter.WebControl;
import com.belrefen.option.model.WebInfo;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.dialog.iCustDialogListener;
import com.belrefen.utils.GdwxUtils;
import com.belrefen.zhibo.roomlist.ZhiboController;
import com.belrefen.zhibo.roomlist.adapter.ZhiboListener;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.belrefen.zhibo.roomlist.request.OrderZbReq;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.WebViewActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ZbDetailBottom extends LinearLayout implements View.OnClickListener,
        iCustDialogListener, INetEventListener {
    public ZbDetailBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Session shown by this bar. It is read by every click and callback, and its order state is
     * changed by onTaskBack.
     */
    private Zhibo zb;
    private TextView tv_zb_price, tv_zb_detail_status, tv_price_tag;
    private View bottom_view;
    private ZhiboListener lis;
    /**
     * Booking request started by the last click in state 1. It stays null until such a click
     * happens.
     */
    public OrderZbReq orderZbReq;

    /**
     * Looks up the child views here rather than in the constructor, so it must be called after the
     * layout has been inflated. With a null zb the button keeps its layout text, but it still gets
     * the click handler.
     */
    public void initView(Zhibo zb, ZhiboListener lis) {
        this.zb = zb;
        this.lis = lis;
        bottom_view = findViewById(R.id.ll_bottom_view);
        tv_zb_detail_status = (TextView) findViewById(R.id.tv_zb_detail_status);
        tv_zb_detail_status.setOnClickListener(this);
        if (zb != null) {
            setBtnString(tv_zb_detail_status, zb);

        }

    }

    /**
     * Maps the session's list state to a label and background. States 0 and 2 give the entry
     * label; state 1 gives booked (grey, disabled) or not booked (blue); state 3 gives replay; any
     * other value, such as 4 or -1, gives the ended label (grey, disabled). This method only ever
     * disables the button, so re-enabling it is left to callers such as onTaskBack.
     */
    public final void setBtnString(TextView tv, Zhibo zb) {
        int state = zb.getStateInList();
        switch (state) {
            case 0:
            case 2:
                tv.setText(R.string.details_entry);
                tv.setBackgroundResource(R.drawable.shape_fill_blue_25);
                break;
            case 1:
                if (zb.hasOrder()) {
                    tv.setText(R.string.details_order);
                    tv.setBackgroundResource(R.drawable.shape_fill_gray_25);
                    tv.setEnabled(false);
                } else {
                    tv.setText(R.string.details_not_order);
                    tv.setBackgroundResource(R.drawable.shape_fill_blue_25);
                }
                break;

            case 3:
                tv.setText(R.string.details_replay);
                tv.setBackgroundResource(R.drawable.shape_fill_blue_25);
                break;
            default:
                tv.setText(R.string.details_end);
                tv.setBackgroundResource(R.drawable.shape_fill_gray_25);
                tv.setEnabled(false);
                break;
        }

    }

    /**
     * Uses its own state numbering. Only state 0 enables the view; states 2 and 3 set selector
     * drawables; state 4 sets a flat colour; state 1 and any unknown state fall to default, where
     * hasOrder picks a flat colour or the order selector.
     */
    public final void changeZhiBoDtlsBtnBg(View v, int state, boolean hasOrder,
                                      Zhibo zb) {
        switch (state) {
            case 0:
                v.setEnabled(true);
                v.setBackgroundResource(R.drawable.sel_zb_detail_count_down);
                break;
            case 2:
                v.setBackgroundResource(R.drawable.sel_zb_detail_come_room);
                break;
            case 3:
                v.setBackgroundResource(R.drawable.sel_zb_detail_have_replay);
                break;
            case 4:
                v.setBackgroundColor(getResources().getColor(
                        R.color.zb_detail_end_bg));
                break;
            default:
                if (hasOrder) {
                    v.setBackgroundColor(getResources().getColor(
                            R.color.zb_detail_yet_bg));
                } else {
                    v.setBackgroundResource(R.drawable.sel_zb_detail_order);
                }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The login check comes first, so a user who is not logged in never reaches the purchase
        // dialog or any state handling.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        if (!GdwxUtils.isLogin(getContext())) {
            LoginActivity.startLogin(getContext());
            return;
        }
        // All three conditions must hold before the buy dialog appears. For example, a session
        // with isNeedPay set but a price of 0 goes straight on to state handling. This view
        // registers itself as the dialog listener, and the click ends there.
        if (zb.isNeedPay && !zb.isBuy && zb.price > 0) {
            CustDialogActivity.showConfirm((Activity) getContext(), getContext().getString(
                    R.string.hint_buy_live), null, getContext().getString(R.string.zb_once_buy));
            CustDialogActivity.setListener(this);
            return;
        }
        // Stores the session in the controller singleton before dispatching, so screens opened
        // below can read it from there.
        ZhiboController.getLookInstance().setLookZb(zb);
        int state = zb.getStateInList();
        if (AppConfig.IS_DEBUGMODE) {
            System.err.println("getStateInList :: " + state);
        }

        switch (state) {
            case 0:
            case 2:
                lis.liveIntegral(zb);
                break;
            case 1:
                if (!zb.hasOrder()) {
                    // Disabling the button stops repeated taps from starting a second booking. It
                    // stays disabled until onTaskBack runs.
                    tv_zb_detail_status.setEnabled(false);
                    orderZbReq = new OrderZbReq(this, zb, getContext());
                    orderZbReq.start();
                }
                break;
            case 3:
                VideoCtrl vCtrl = VideoCtrl.getVideoInfo();
                vCtrl.setContext(getContext());
                // For a series entry that has neither a vid nor a genseeUrl, the code plays the
                // controller's zbDownList instead. It works on a copy, so removing items does not
                // change the controller's list.
                if (zb.isSeries) {
                    if (TextUtils.isEmpty(zb.vid) && TextUtils.isEmpty(zb.genseeUrl)) {

                        List<Zhibo> zbList = new ArrayList<>();
                        zbList.addAll(ZhiboController.getLookInstance().zbDownList);
                        Iterator<Zhibo> iter = zbList.iterator();
                        // Drops entries without a vid. For example, three entries where the middle
                        // one has none leave two, and playback starts at the first of them. If
                        // nothing is left, nothing plays.
                        while (iter.hasNext()) {
                            Zhibo szb = iter.next();
                            if (TextUtils.isEmpty(szb.vid)) {
                                iter.remove();
                            }
                        }
                        if (zbList != null && zbList.size() > 0) {
                            vCtrl.playZhibo(zbList, zbList.get(0));
                        }
                    } else {
                        // These two checks are independent. A series entry with both a vid and a
                        // genseeUrl starts the player and also opens the web view.
                        if (!TextUtils.isEmpty(zb.vid)) {
                            List<Zhibo> zbs = new ArrayList<>();
                            zbs.add(zb);
                            vCtrl.playZhibo(zbs, zb);
                        }
                        if (!TextUtils.isEmpty(zb.genseeUrl)) {
                            WebInfo info = new WebInfo();
                            info.url = zb.genseeUrl;
                            info.type = 2;
                            info.title = (String) getContext().getResources().getText(R.string.zb_replay);
                            // The page details are handed over through this static field, which
                            // must be set before the web activity is started.
                            WebControl.info = info;
                            WebViewActivity.startMe(getContext(), WebViewActivity.FM_ID_X5_WEB);
                        }
                    }
                } else if (!TextUtils.isEmpty(zb.vid)) {
                    List<Zhibo> zbs = new ArrayList<>();
                    zbs.add(zb);
                    vCtrl.playZhibo(zbs, zb);
                } else if (!TextUtils.isEmpty(zb.genseeUrl)) {
                    WebInfo info = new WebInfo();
                    info.url = zb.genseeUrl;
                    info.type = 2;
                    info.title = (String) getContext().getResources().getText(R.string.zb_replay);
                    WebControl.info = info;
                    WebViewActivity.startMe(getContext(), WebViewActivity.FM_ID_X5_WEB);
                } else {
                    String message = GdwxUtils.getMessage("暂无回放~",
                            new Throwable().getStackTrace()[0].getLineNumber());
                    GdwxUtils.getToastManger(getContext()).show(message);
                }
                break;
            default:
                break;

        }

    }

    /**
     * Reacts only to event -1021, asking the controller to switch screens with this session. Every
     * other event is ignored.
     */
    @Override
    public void onEvent(int event, int result, long session) {
        switch (event) {
            case -1021:
                ZhiboController.getLookInstance().jumpActivity((byte) 27,
                        getContext(), zb);
                break;
        }
    }

    @Override
    public void onTaskBack(short code) {
        // Re-enables the button, which was disabled when the booking started, whatever the result.
        tv_zb_detail_status.setEnabled(true);
        switch (code) {
            // Result 29 counts as a successful booking: it resets two BackgroundManager timers,
            // marks the session as ordered, and reports update 3. Any other code marks it as not
            // ordered and reports update 4.
            case 29:
                BackgroundManager.getInstance().resetTime(0, false);
                BackgroundManager.getInstance().resetTime(1, false);
                zb.changeOrderState(true);
                lis.update((short) 3);
                break;
            default:
                zb.changeOrderState(false);
                lis.update((short) 4);
                break;
        }
        // Relabels the button from the updated order state.
        setBtnString(tv_zb_detail_status, zb);
    }
}
