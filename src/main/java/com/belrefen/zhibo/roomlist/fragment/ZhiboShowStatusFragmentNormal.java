/*
 * Shows the status of the controller's look Zhibo in up to two rows, each with a start time and a
 * status button. With a non-empty series list, filterData splits the series into an upcoming slot
 * and a replay slot. Row one shows the upcoming slot, else the replay slot, else zb; row two shows
 * the replay slot only when both slots are filled. Both buttons go through onClick, which requires
 * a login, chooses the Zhibo its row shows and dispatches on getRoomState(). An order result from
 * OrderZbReq relabels the pressed button and re-enables it while the screen stays open, and
 * onClose clears the controller's series list.
 */
package com.belrefen.zhibo.roomlist.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.media.videoplayer.VideoCtrl;
import com.belrefen.option.adapter.WebControl;
import com.belrefen.option.model.WebInfo;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.DateUtil;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.utils.GdwxUtils;
import com.belrefen.zhibo.roomlist.ZhiboController;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.belrefen.zhibo.roomlist.request.OrderZbReq;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.WebViewActivity;
import com.garbenor.gdwx3.ZhiboRoomActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * describle: 查看多个直播的显示页面
 *
 */
public class ZhiboShowStatusFragmentNormal extends AbsPureFragment implements INetEventListener {

    private TextView tvTitle;
    /**
     * Container for the second row; it is visible only when both filter slots are filled.
     */
    private RelativeLayout rlZhiboTwo;
    private Button btnStatusOne;
    /**
     * Gets its click listener only when the second row is shown, so a tap on it always finds
     * filterZhibos[1] non-null.
     */
    private Button btnStatusTwo;
    private TextView tvTimeOne;
    private TextView tvTimeTwo;

    private Zhibo zb;
    /**
     * Same list object as the controller's zbSeriesList, read once in onInit.
     */
    private List<Zhibo> seriesZhiboList;
    /**
     * Remains null in single mode, because filterData runs only for a non-empty series; onClick
     * uses this null to pick zb.
     */
    private Zhibo[] filterZhibos;
    /**
     * Zhibo whose order is in flight; onTaskBack marks it as ordered.
     */
    private Zhibo clickZhibo;
    /**
     * Button pressed for an order, cast back to a Button and re-enabled in onTaskBack.
     */
    private View clickView;

    private OrderZbReq orderZbReq;

    @Override
    protected int getBody() {
        return R.layout.zhibo_fm_show_status_normal;
    }

    @Override
    public void onInit() {
        zb = ZhiboController.getLookInstance().getLookZb();
        seriesZhiboList = ZhiboController.getLookInstance().zbSeriesList;

        tvTitle = (TextView) root.findViewById(R.id.tv_title);
        rlZhiboTwo = (RelativeLayout) root.findViewById(R.id.rl_zhibo_two);
        btnStatusOne = (Button) root.findViewById(R.id.btn_one_status);
        btnStatusTwo = (Button) root.findViewById(R.id.btn_two_status);
        tvTimeOne = (TextView) root.findViewById(R.id.tv_one_time);
        tvTimeTwo = (TextView) root.findViewById(R.id.tv_two_time);

        root.findViewById(R.id.rl_parent_view).setOnClickListener(this);
        // The listener makes the content area clickable, so taps inside it are consumed there and
        // do nothing in onClick instead of closing the screen through rl_parent_view.
        root.findViewById(R.id.ll_content).setOnClickListener(this);

        tvTitle.setText("" + zb.title);
        if (seriesZhiboList != null && seriesZhiboList.size() > 0) {
            // Must run before the slot checks below, because it creates filterZhibos.
            filterData();
            // Example: a series with only replay states fills slot 1 alone, so row two is hidden
            // and row one shows that replay.
            if (filterZhibos[0] != null && filterZhibos[1] != null) {
                int[] stateTwo = showButtonState(filterZhibos[1].getRoomState());
                rlZhiboTwo.setVisibility(View.VISIBLE);
                tvTimeTwo.setText(DateUtil.formatDateMonth(filterZhibos[1].startTime));
                btnStatusTwo.setText(getResources().getString(stateTwo[0]));
                btnStatusTwo.setBackgroundResource(R.drawable.zhibo_bg_status);
                LayoutBuilder.changeViewBgcolor(btnStatusTwo, getResources().getColor(stateTwo[1]));
                btnStatusTwo.setOnClickListener(this);
            } else {
                rlZhiboTwo.setVisibility(View.GONE);
            }
            Zhibo mZB;
            // Row one prefers the upcoming room and falls back to the replay slot, then to zb.
            if (filterZhibos[0] != null) {
                mZB = filterZhibos[0];
            } else {
                mZB = filterZhibos[1] != null ? filterZhibos[1] : zb;
            }
            // If no series entry falls in either state group, both slots stay null and row one
            // shows zb.
            int[] stateOne = showButtonState(mZB.getRoomState());
            tvTimeOne.setText(DateUtil.formatDateMonth(mZB.startTime));
            btnStatusOne.setText(getResources().getString(stateOne[0]));
            btnStatusOne.setBackgroundResource(R.drawable.zhibo_bg_status);
            LayoutBuilder.changeViewBgcolor(btnStatusOne, getResources().getColor(stateOne[1]));
        } else {
            rlZhiboTwo.setVisibility(View.GONE);
            int[] stateOne = showButtonState(zb.getRoomState());

            tvTimeOne.setText(DateUtil.formatDateMonth(zb.startTime));
            btnStatusOne.setText(getResources().getString(stateOne[0]));
            btnStatusOne.setBackgroundResource(R.drawable.zhibo_bg_status);
            LayoutBuilder.changeViewBgcolor(btnStatusOne, getResources().getColor(stateOne[1]));
        }

        // Set in both branches, so the first button always responds.
        btnStatusOne.setOnClickListener(this);
    }

    @Override
    public void onClose() {
        // Clears the shared series list on close, so later readers of zbSeriesList find null.
        ZhiboController.getLookInstance().zbSeriesList = null;
        Utils.closeTasks(orderZbReq);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View clickView) {
        SensorsDataAutoTrackHelper.trackViewOnClick(clickView);
        int id = clickView.getId();
        if (id == R.id.rl_parent_view) {
            finishSelf();

        } else if (id == R.id.btn_one_status || id == R.id.btn_two_status) {
            if (!GdwxUtils.isLogin(getActivity())) {
                LoginActivity.startLogin(getActivity());
            } else {
                this.clickView = clickView;
                if (id == R.id.btn_one_status) {
                    // Repeats onInit's choice for row one, so the button acts on the Zhibo whose
                    // time and label it shows.
                    if (filterZhibos == null) {
                        this.clickZhibo = zb;
                    } else {
                        if (filterZhibos[0] == null) {
                            this.clickZhibo = filterZhibos[1] != null ? filterZhibos[1] : zb;
                        } else {
                            this.clickZhibo = filterZhibos[0];
                        }
                    }
                } else {
                    // Only the second button reaches this branch, and it is listened to only when
                    // slot 1 is filled.
                    this.clickZhibo = filterZhibos[1];
                }
                // Only states 1, 2, 3, 4 and 7 act; other states ignore the tap.
                int state = clickZhibo.getRoomState();
                switch (state) {
                    case 1:
                    case 2:
                    case 3:
                        if (clickZhibo.type == 0) {
                            ZhiboController.getLookInstance().openWeb(getActivity(), clickZhibo);
                        } else {
                            ZhiboController.getLookInstance().setLookZb(clickZhibo);
                            Intent i = new Intent();
                            GdwxUtils.startAty(getActivity(), ZhiboRoomActivity.class, i);
                        }
                        break;
                    case 4:
                        VideoCtrl vCtrl = VideoCtrl.getVideoInfo();
                        vCtrl.setContext(getActivity());
                        // A non-empty vid plays through VideoCtrl; otherwise a non-empty genseeUrl
                        // opens a replay page whose info is passed through the static
                        // WebControl.info. With neither, nothing happens.
                        if (!TextUtils.isEmpty(clickZhibo.vid)) {
                            List<Zhibo> zbs = new ArrayList<>();
                            zbs.add(clickZhibo);
                            vCtrl.playZhibo(zbs, clickZhibo);
                        } else if (!TextUtils.isEmpty(clickZhibo.genseeUrl)) {
                            WebInfo info = new WebInfo();
                            info.url = clickZhibo.genseeUrl;
                            info.type = 2;
                            info.title = (String) getResources().getText(R.string.zb_replay);
                            WebControl.info = info;
                            WebViewActivity.startMe(getActivity(), WebViewActivity.FM_ID_X5_WEB);
                        }
                        break;
                    case 7:

                        // Only an unordered Zhibo sends a request; the button is locked until
                        // onTaskBack re-enables it.
                        if (!clickZhibo.hasOrder()) {
                            clickView.setClickable(false);
                            CustDialogActivity.showWaitAnim(mActivity, 0);
                            // This fragment receives the result through onTaskBack with task id
                            // 29.
                            orderZbReq = new OrderZbReq(ZhiboShowStatusFragmentNormal.this, clickZhibo, getActivity());
                            orderZbReq.start();
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onTaskBack(short taskId) {
        // The wait dialog is dismissed before the task id is checked.
        CustDialogActivity.dimissDialog();
        if (taskId == 29) {
            // A ret of 100 resets BackgroundManager timers 0 and 1, marks the Zhibo as ordered,
            // and relabels the pressed button from its updated state.
            if (orderZbReq.ret == 100) {
                BackgroundManager.getInstance().resetTime(0, false);
                BackgroundManager.getInstance().resetTime(1, false);
                clickZhibo.changeOrderState(true);
                // The cast holds because clickView is set only in onClick, which handles nothing
                // but the two Buttons.
                Button btn = (Button) clickView;
                int[] btnState = showButtonState(clickZhibo.getRoomState());
                btn.setText(getResources().getString(btnState[0]));
                btn.setBackgroundResource(R.drawable.zhibo_bg_status);
                LayoutBuilder.changeViewBgcolor(btn, getResources().getColor(btnState[1]));
            } else {
                // An empty reqResult falls back to the generic network-trouble message.
                if (TextUtils.isEmpty(orderZbReq.reqResult)) {
                    toast(R.string.net_work_troubles);
                } else {
                    toast(orderZbReq.reqResult);
                }
            }
            // The button is re-enabled after success and after failure, so a failed order can be
            // retried on the same screen.
            clickView.setClickable(true);
        }
    }

    /**
     * Same mapping as the list variant: states 1 and 2 share a label, 3, 4, 6 and 7 have their
     * own, and everything else falls to zhibo_not_look on zb_detail_end_bg.
     */
    private int[] showButtonState(int state) {
        int[] btnState = new int[2];

        switch (state) {
            case 1:
            case 2:
                btnState[0] = R.string.zhibo_about_start;
                btnState[1] = R.color.zb_detail_room_bg;
                break;
            case 3:
                btnState[0] = R.string.zhibo_during_class;
                btnState[1] = R.color.zb_detail_room_bg;
                break;
            case 4:
                btnState[0] = R.string.zhibo_look;
                btnState[1] = R.color.zb_detail_replay_bg;
                break;
            case 6:
                btnState[0] = R.string.zhibo_order;
                btnState[1] = R.color.zb_detail_yet_order_bg;
                break;
            case 7:
                btnState[0] = R.string.zhibo_not_order;
                btnState[1] = R.color.zb_detail_order_bg;
                break;
            default:
                btnState[0] = R.string.zhibo_not_look;
                btnState[1] = R.color.zb_detail_end_bg;
                break;
        }
        return btnState;
    }

    /**
     * Slot 0 keeps the smallest startTime among states 1, 2, 3, 6 and 7, and slot 1 the largest
     * among states 4 and 5; for example replays starting at 100 and 400 leave the one at 400. Ties
     * keep the first entry seen, and other states are ignored.
     */
    private void filterData() {
        filterZhibos = new Zhibo[2];
        int size = seriesZhiboList.size();
        for (int i = 0; i < size; i++) {
            Zhibo filterZB = seriesZhiboList.get(i);
            int state = filterZB.getRoomState();

            switch (state) {
                case 1:
                case 2:
                case 3:
                case 6:
                case 7:
                    if (filterZhibos[0] == null) {
                        filterZhibos[0] = filterZB;
                    } else {
                        if (filterZB.startTime < filterZhibos[0].startTime) {
                            filterZhibos[0] = filterZB;
                        }
                    }
                    break;
                case 4:
                case 5:
                    if (filterZhibos[1] == null) {
                        filterZhibos[1] = filterZB;
                    } else {
                        if (filterZB.startTime > filterZhibos[1].startTime) {
                            filterZhibos[1] = filterZB;
                        }
                    }
                    break;
            }
        }
    }
}
