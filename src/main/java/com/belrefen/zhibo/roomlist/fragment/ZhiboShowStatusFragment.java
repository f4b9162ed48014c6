/*
 * Shows the schedule status of the Zhibo that ZhiboController's look instance holds. When the
 * controller's zbSeriesList is non-empty, the series is shown in a ListView through
 * GenListviewAdapter; otherwise a single row shows the start time and a status button. The single
 * button, list rows and the adapter's EVENT_PLAY_ZHIBO events all dispatch on getRoomState():
 * states 1–3 enter the room, 4 plays a replay, and 7 without an order sends an OrderZbReq.
 * onTaskBack takes that request's result, relabels the pressed button through showButtonState on
 * success, and then closes the screen. onClose clears the controller's series list and passes the
 * pending request to Utils.closeTasks.
 */
package com.belrefen.zhibo.roomlist.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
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
import com.belrefen.util.ui.adapter.GenListviewAdapter;
import com.belrefen.util.ui.adapter.IViewEventListener;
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
public class ZhiboShowStatusFragment extends AbsPureFragment implements INetEventListener, AdapterView.OnItemClickListener, IViewEventListener {

    /** 点击按钮开始播放 */
    public static final int EVENT_PLAY_ZHIBO = 22;

    private TextView tvTitle;
    private RelativeLayout rlZhiboStatusOne;
    private Button btnStatusOne;
    private TextView tvTimeOne;

    private ListView lvZhiboList;

    /**
     * Taken from getLookZb() in onInit and dereferenced for its title straight away, so the
     * controller must hold a look Zhibo before this fragment initialises; it also backs the
     * single-row view.
     */
    private Zhibo zb;
    /**
     * Same list object as the controller's zbSeriesList, read once in onInit; a non-empty list
     * selects list mode. onClose nulls the controller field, but this reference keeps the list.
     */
    private List<Zhibo> seriesZhiboList;
    /**
     * Two slots filled by filterData: index 0 holds the earliest-starting Zhibo in states 1, 2, 3,
     * 6 or 7, and index 1 the latest-starting one in states 4 or 5. While it is null, onClick
     * falls back to zb.
     */
    private Zhibo[] filterZhibos;
    /**
     * Zhibo whose order request is in flight; onTaskBack marks this one as ordered, so it must be
     * assigned before orderZbReq starts.
     */
    private Zhibo clickZhibo;
    /**
     * View relabelled after a successful order; onClick and onUpdate set it, and onItemClick
     * leaves it as it was.
     */
    private View clickView;

    /**
     * Latest order request; a new order replaces it, onTaskBack reads its ret and reqResult, and
     * onClose hands it to Utils.closeTasks, which may get null if no order was sent.
     */
    private OrderZbReq orderZbReq;

    private GenListviewAdapter adapter;

    @Override
    protected int getBody() {
        return R.layout.zhibo_fm_show_status;
    }

    @Override
    public void onInit() {
        // zbSeriesList is read straight from the controller, so it must be set before this
        // fragment is shown for list mode to appear.
        zb = ZhiboController.getLookInstance().getLookZb();
        seriesZhiboList = ZhiboController.getLookInstance().zbSeriesList;

        // The outer container closes the fragment through onClick.
        root.findViewById(R.id.rl_parent_view).setOnClickListener(this);

        rlZhiboStatusOne = (RelativeLayout) root.findViewById(R.id.rl_zhibo_one);
        tvTitle = (TextView) root.findViewById(R.id.tv_title);
        btnStatusOne = (Button) root.findViewById(R.id.btn_one_status);
        btnStatusOne.setOnClickListener(this);
        tvTimeOne = (TextView) root.findViewById(R.id.tv_one_time);
        lvZhiboList = (ListView) root.findViewById(R.id.lv_zhibo);
        lvZhiboList.setOnItemClickListener(this);

        // Each row is built from layout_zhibo_item; registering this fragment as view-event
        // listener routes row button events to onUpdate.
        adapter = new GenListviewAdapter(R.layout.layout_zhibo_item);
        adapter.setViewEventListener(this);
        // The adapter is filled before the mode is chosen; in single mode the list is simply
        // hidden.
        adapter.addAllItem(seriesZhiboList);
        lvZhiboList.setAdapter(adapter);

        // Concatenating with "" turns a null title into the text "null" rather than throwing.
        tvTitle.setText("" + zb.title);
        // List mode for a non-empty series; with a null or empty list the single row is used.
        if (seriesZhiboList != null && seriesZhiboList.size() > 0) {
            rlZhiboStatusOne.setVisibility(View.GONE);
            lvZhiboList.setVisibility(View.VISIBLE);
        } else {
            // showButtonState returns {string resource, colour resource}; for example state 3
            // gives zhibo_during_class on zb_detail_room_bg.
            int[] stateOne = showButtonState(zb.getRoomState());

            tvTimeOne.setText(DateUtil.formatDateMonth(zb.startTime));
            btnStatusOne.setText(getResources().getString(stateOne[0]));
            btnStatusOne.setBackgroundResource(R.drawable.zhibo_bg_status);
            LayoutBuilder.changeViewBgcolor(btnStatusOne, getResources().getColor(stateOne[1]));

            rlZhiboStatusOne.setVisibility(View.VISIBLE);
            lvZhiboList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClose() {
        // Clears the shared series list, so a later screen reading zbSeriesList finds null until
        // it is set again.
        ZhiboController.getLookInstance().zbSeriesList = null;
        Utils.closeTasks(orderZbReq);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View clickView) {
        SensorsDataAutoTrackHelper.trackViewOnClick(clickView);
        int id = clickView.getId();
        // A tap on the outer container closes the screen without any login check.
        if (id == R.id.rl_parent_view) {
            finishSelf();

        } else if (id == R.id.btn_one_status) {
            // Without a login only the login screen opens; the tap is not remembered and must be
            // repeated afterwards.
            if (!GdwxUtils.isLogin(getActivity())) {
                LoginActivity.startLogin(getActivity());
            } else {
                // Stored so onTaskBack can relabel the pressed button once the order result
                // arrives.
                this.clickView = clickView;
                if (id == R.id.btn_one_status) {
                    // Falls back to zb when no filtering was done; otherwise slot 0 is used, or
                    // slot 1 when slot 0 is empty.
                    if (filterZhibos == null) {
                        this.clickZhibo = zb;
                    } else {
                        if (filterZhibos[0] == null) {
                            this.clickZhibo = filterZhibos[1];
                        } else {
                            this.clickZhibo = filterZhibos[0];
                        }
                    }
                } else {
                    this.clickZhibo = filterZhibos[1];
                }
                // Only states 1, 2, 3, 4 and 7 act; any other state makes the tap do nothing.
                int state = clickZhibo.getRoomState();
                switch (state) {
                    case 1:
                    case 2:
                    case 3:
                        // Type 0 opens through the controller's openWeb; any other type first
                        // makes clickZhibo the controller's look Zhibo and then starts
                        // ZhiboRoomActivity.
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
                        // A non-empty vid takes precedence and plays through VideoCtrl with a
                        // one-item list; genseeUrl is used only when vid is empty. If both are
                        // empty, nothing happens.
                        if (!TextUtils.isEmpty(clickZhibo.vid)) {
                            List<Zhibo> zbs = new ArrayList<>();
                            zbs.add(clickZhibo);
                            vCtrl.playZhibo(zbs, clickZhibo);
                        } else if (!TextUtils.isEmpty(clickZhibo.genseeUrl)) {
                            WebInfo info = new WebInfo();
                            info.url = clickZhibo.genseeUrl;
                            info.type = 2;
                            info.title = (String) getResources().getText(R.string.zb_replay);
                            // The page info is passed through the static WebControl.info, so it
                            // has to be assigned before WebViewActivity.startMe.
                            WebControl.info = info;
                            WebViewActivity.startMe(getActivity(), WebViewActivity.FM_ID_X5_WEB);
                        }
                        break;
                    case 7:

                        // Only an unordered Zhibo sends a request. The button is made unclickable
                        // to block repeat submits and is not re-enabled here, because onTaskBack
                        // closes the screen.
                        if (!clickZhibo.hasOrder()) {
                            clickView.setClickable(false);
                            CustDialogActivity.showWaitAnim(mActivity, 0);
                            // This fragment is passed as the listener, so the result comes back
                            // through onTaskBack with task id 29.
                            orderZbReq = new OrderZbReq(ZhiboShowStatusFragment.this, clickZhibo, getActivity());
                            orderZbReq.start();
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onTaskBack(short taskId) {
        // The wait dialog is dismissed for every callback, before the task id is checked.
        CustDialogActivity.dimissDialog();
        if (taskId == 29) {
            // A ret of 100 resets BackgroundManager timers 0 and 1, marks clickZhibo as ordered,
            // and recomputes the label from its new getRoomState().
            if (orderZbReq.ret == 100) {
                BackgroundManager.getInstance().resetTime(0, false);
                BackgroundManager.getInstance().resetTime(1, false);
                clickZhibo.changeOrderState(true);
                // clickView may be a list row view passed in from onUpdate, so only a Button is
                // relabelled.
                if (clickView instanceof Button) {
                    Button btn = (Button) clickView;
                    int[] btnState = showButtonState(clickZhibo.getRoomState());
                    btn.setText(getResources().getString(btnState[0]));
                    btn.setBackgroundResource(R.drawable.zhibo_bg_status);
                    LayoutBuilder.changeViewBgcolor(btn, getResources().getColor(btnState[1]));
                }
            } else {
                // An empty reqResult falls back to the generic network-trouble message.
                if (TextUtils.isEmpty(orderZbReq.reqResult)) {
                    toast(R.string.net_work_troubles);
                } else {
                    toast(orderZbReq.reqResult);
                }
            }
            // The screen closes after both success and failure.
            finish();
        }
    }

    /**
     * Maps a room state to {label string resource, colour resource}: states 1 and 2 share a label,
     * 3, 4, 6 and 7 each have their own, and 5 or any unlisted state falls to zhibo_not_look on
     * zb_detail_end_bg.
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
     * Example: entries (state 6, start 300), (state 1, start 200), (state 4, start 100) and (state
     * 5, start 400) give slot 0 = start 200 and slot 1 = start 400. Strict comparisons keep the
     * first entry on a tie, other states are skipped, and an empty list leaves both slots null.
     */
    private void filterData() {
        filterZhibos = new Zhibo[2];
        // seriesZhiboList must be non-null here, because its size is read directly.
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

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        // The position indexes seriesZhiboList directly; it matches because the adapter was given
        // this same list and no header views are added.
        Zhibo currentZhibo = seriesZhiboList.get(position);
        // This path skips the login check and the clickable lock that onClick applies.
        playZhibo(currentZhibo);
    }

    @Override
    public void onUpdate(View v, int event) {
        // Only EVENT_PLAY_ZHIBO is handled; other events are ignored.
        switch (event) {
            case EVENT_PLAY_ZHIBO:
                if (v != null) {
                    clickView = v;
                    // The row view's tag must hold a Zhibo; any other tag type makes this cast
                    // throw a ClassCastException.
                    Zhibo zhibo = (Zhibo) v.getTag();
                    playZhibo(zhibo);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs the same state dispatch as onClick for the given Zhibo, but with no login check and
     * without disabling the clicked view during an order.
     */
    private void playZhibo(Zhibo currentZhibo) {
        int state = currentZhibo.getRoomState();
        switch (state) {
            case 1:
            case 2:
            case 3:
                if (currentZhibo.type == 0) {
                    ZhiboController.getLookInstance().openWeb(getActivity(), currentZhibo);
                } else {
                    ZhiboController.getLookInstance().setLookZb(currentZhibo);
                    Intent i = new Intent();
                    GdwxUtils.startAty(getActivity(), ZhiboRoomActivity.class, i);
                }
                break;
            case 4:
                VideoCtrl vCtrl = VideoCtrl.getVideoInfo();
                vCtrl.setContext(getActivity());
                if (!TextUtils.isEmpty(currentZhibo.vid)) {
                    List<Zhibo> zbs = new ArrayList<>();
                    zbs.add(currentZhibo);
                    vCtrl.playZhibo(zbs, currentZhibo);
                } else if (!TextUtils.isEmpty(currentZhibo.genseeUrl)) {
                    WebInfo info = new WebInfo();
                    info.url = currentZhibo.genseeUrl;
                    info.type = 2;
                    info.title = (String) getResources().getText(R.string.zb_replay);
                    WebControl.info = info;
                    WebViewActivity.startMe(getActivity(), WebViewActivity.FM_ID_X5_WEB);
                }
                break;
            case 7:

                if (!currentZhibo.hasOrder()) {
                    // Assigned before the request starts, so onTaskBack marks this Zhibo as
                    // ordered.
                    clickZhibo = currentZhibo;
                    CustDialogActivity.showWaitAnim(mActivity, 0);
                    orderZbReq = new OrderZbReq(ZhiboShowStatusFragment.this, currentZhibo, getActivity());
                    orderZbReq.start();
                }
                break;
        }
    }
}
