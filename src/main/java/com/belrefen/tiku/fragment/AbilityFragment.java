/*
 * Shows the ability analysis screen: onInit starts an AbilityTask, and when onTaskBack reports
 * success, initData fills the counters, the score trend line, the knowledge share pie with its two
 * lists, and the recommendation list. Tapping a knowledge row reaches update, which starts a
 * TagSimilarTask for that point. Its questions are written into the shared TikuProcCtrl.exam()
 * state before a UI event opens the question fragment. Tapping a recommendation stores it in that
 * same shared state and sends a details event, and canBack clears it again when leaving.
 */
package com.belrefen.tiku.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.LinearLayoutAdapter;
import com.belrefen.tiku.adapter.RecommendAdapter;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.AbilityDetail;
import com.belrefen.tiku.model.Recommend;
import com.belrefen.tiku.request.AbilityTask;
import com.belrefen.tiku.request.TagSimilarTask;
import com.belrefen.tiku.util.framework.AbsJsonNetThread;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.tiku.util.ui.ScrollLessListView;
import com.belrefen.tiku.view.AscendingTextView;
import com.belrefen.tiku.widget.PieChartView;
import com.belrefen.tiku.widget.PolylineChartView;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.IUIEventExamListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * Description ：我的题库--能力分析页
 */
public class AbilityFragment extends AbsPureFragment implements
        INetEventListener, IUIEventExamListener, AdapterView.OnItemClickListener {

    /**
     * 关联知识点事件
     */
    public static final short UIEVENT_RELATION = 1;

    /**
     * Request codes handed to the two tasks and matched in onTaskBack after getMaskedCode
     * separates them from the result; the two values must stay distinct so each reply reaches its
     * own branch.
     */
    private static final short CODE_ABILITY = 0x100;
    private static final short CODE_SIMILAR = 0x101;

    /**
     * 知识点分析
     */
    private ScrollLessListView mListView, knowPercentListView;
    /**
     * 能力走势图
     */
    private PolylineChartView mLineChartView;
    /**
     * 知识点占比图标
     */
    private PieChartView mPieChartView;
    /**
     * 知识点占比空View
     */
    private LinearLayout mPieEmpty;

    /**
     * Holds the pie chart and its percentage list; initData shows it and hides mPieEmpty when
     * knowledge points exist, and does the reverse otherwise.
     */
    private View pieChartGroup;

    private AscendingTextView mCountText;
    private AscendingTextView mTimeText;
    private AscendingTextView mRatioText;

    private TagSimilarTask mSimilarTask;
    private AbilityDetail mAbilityDetail;
    private AbilityTask mAbilityTask;

    /**
     * Passed as the third setSpan argument for both labelled counters, while ANIM_DURATION is the
     * one animation length given to the three counters and both charts.
     */
    private static final int CRL_NUM = -1;
    private static final int ANIM_DURATION = 1000;

    @Override
    protected int getBody() {
        return R.layout.tk_fm_new_ability;
    }

    @Override
    public void onInit() {

        mCountText = (AscendingTextView) root
                .findViewById(R.id.tk_ablity_count_text);
        mTimeText = (AscendingTextView) root
                .findViewById(R.id.tk_ablity_time_text);
        mRatioText = (AscendingTextView) root
                .findViewById(R.id.tk_ablity_ratio_text);

        mLineChartView = (PolylineChartView) root
                .findViewById(R.id.tk_ablity_line_chart);
        mPieChartView = (PieChartView) root
                .findViewById(R.id.tk_ablity_pie_chart);

        mPieEmpty = (LinearLayout) root.findViewById(R.id.tk_abilitys_pie_empty);

        pieChartGroup = root.findViewById(R.id.tk_ll_pie_chart);

        mListView = (ScrollLessListView) root
                .findViewById(R.id.tk_knowledge_listview);
        knowPercentListView = (ScrollLessListView) root.findViewById(R.id.tk_lv_pie_chart);
        root.findViewById(R.id.sv).setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The progress dialog stays up until onTaskBack handles CODE_ABILITY, which hides it for
        // every result.
        showProgressDialog();
        mAbilityTask = new AbilityTask(this, CODE_ABILITY);
        mAbilityTask.start();

        root.findViewById(R.id.gen_btn_topleft).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        int id = v.getId();
        if (id == R.id.gen_btn_topleft) {
            if (canBack()) {
                finish();
            }
        }
    }

    /**
     * Clears the recommendation stored by onItemClick and always returns true, so the top-left
     * button in onClick always finishes.
     */
    @Override
    public boolean canBack() {
        TikuProcCtrl.exam().recommend = null;
        return true;
    }

    @Override
    public void onClose() {

        // mSimilarTask is null until a knowledge row is tapped, and after several taps it holds
        // only the most recent similar-question task.
        Utils.closeTask(mAbilityTask);
        Utils.closeTask(mSimilarTask);
    }

    /**
     * Called only from onTaskBack after a successful ability result with a non-null
     * mAbilityDetail, so the views bound in onInit are already set.
     */
    private void initData() {
        // The time counter animates up to the number of analysis entries, the count counter up to
        // the total and the ratio counter up to the accuracy; only the first two get a string
        // resource and span.
        mTimeText.setDuration(ANIM_DURATION).setResId(R.string.tk_ablity_time)
                .setSpan(5, 6, CRL_NUM)
                .setNumber(mAbilityDetail.getAnalysises().size());

        mCountText.setDuration(ANIM_DURATION).setResId(R.string.tk_ablity_count)
                .setSpan(4, 0, CRL_NUM).setNumber(mAbilityDetail.getTotal());

        mRatioText.setDuration(ANIM_DURATION).setNumber(
                mAbilityDetail.getAccuracy());

        long[] dates = mAbilityDetail.getDates();
        float[] scores = mAbilityDetail.getScores();
        mLineChartView.setVisibility(View.VISIBLE);
        mLineChartView.setDuration(ANIM_DURATION).setLineColor(Color.WHITE)
                .setScore(scores, dates);

        if (!mAbilityDetail.getKnowledges().isEmpty()) {
            mPieEmpty.setVisibility(View.GONE);
            pieChartGroup.setVisibility(View.VISIBLE);
            mPieChartView.setDuration(ANIM_DURATION).setDatas(
                    mAbilityDetail.getKnowledgeRate());
            List<AbilityDetail.KnowledgePoint> knowledges = mAbilityDetail.getKnowledges();
            // The percentage list gets its own ArrayList copy while the detail list below gets the
            // original list, so the two adapters never hold the same list object; only the detail
            // adapter reports row events to update.
            List<AbilityDetail.KnowledgePoint> l = new ArrayList<>();
            l.addAll(knowledges);
            knowPercentListView.setAdapter(new LinearLayoutAdapter<>(l, R.layout.tk_item_knowledge_percent));

            LinearLayoutAdapter<AbilityDetail.KnowledgePoint> adapter =
                    new LinearLayoutAdapter<>(knowledges,R.layout.tk_item_knowledge);
            adapter.setUIEventListener(this);
            mListView.setAdapter(adapter);
        } else {
            pieChartGroup.setVisibility(View.GONE);
            mPieEmpty.setVisibility(View.VISIBLE);
        }

        // A non-null recList, even an empty one, takes this branch and shows the recommend header;
        // only a null list shows empty_tv.
        if (mAbilityTask != null && mAbilityTask.recList != null) {
            RecommendAdapter recAdapter = new RecommendAdapter();
            recAdapter.addAll(mAbilityTask.recList);

            ScrollLessListView recommend = (ScrollLessListView) root
                    .findViewById(R.id.tk_recommend);
            recommend.setAdapter(recAdapter);
            recommend.setOnItemClickListener(this);
            root.findViewById(R.id.tk_tv_recommend).setVisibility(View.VISIBLE);

        } else {
            root.findViewById(R.id.empty_tv).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void update(short uiEventId, Object... params) {
        switch (uiEventId) {
            case UIEVENT_RELATION:
                // params[0] must be a KnowledgePoint; any other type throws ClassCastException
                // here.
                AbilityDetail.KnowledgePoint kp = (AbilityDetail.KnowledgePoint) params[0];
                showProgressDialog();
                // Each tap builds a new task that replaces mSimilarTask, with the point's id as
                // its last argument; its reply comes back through onTaskBack under CODE_SIMILAR.
                mSimilarTask = new TagSimilarTask(this, CODE_SIMILAR, 0, kp.getId());
                mSimilarTask.start();
                break;

            default:
                break;

        }
    }

    @Override
    public void onTaskBack(short code) {
        // The incoming code carries both the result and the request code; these two calls split
        // them so the outer switch sees only the request code.
        short result = AbsJsonNetThread.getResult(code);
        code = AbsJsonNetThread.getMaskedCode(code);
        switch (code) {
            case CODE_ABILITY:
                hideProgressDialog();
                // 0 is success, RESULT_ALERT shows the task's own message, RESULT_LOGOUT shows the
                // logout text and sends UIEVENT_OPEN_LOGIN, and anything else shows a network error.
                switch (result) {
                    case 0:

                        // A success with a null abilityDetail leaves the screen with its initial
                        // views and shows no message.
                        mAbilityDetail = mAbilityTask.abilityDetail;
                        if (mAbilityDetail != null) {
                            initData();
                        }
                        break;

                    case AbsJsonNetThread.RESULT_ALERT:
                        toast(mAbilityTask.msg);
                        break;

                    case AbsJsonNetThread.RESULT_LOGOUT:
                        toast(R.string.gen_logout);
                        sendUIEvent(TikuProcCtrl.UIEVENT_OPEN_LOGIN);
                        break;

                    default:
                        toast(R.string.gen_network_error);
                        break;

                }

                break;
            case CODE_SIMILAR:
                hideProgressDialog();
                switch (result) {
                    case 0:
                        // A success with no questions only hides the dialog; otherwise backExam
                        // runs first, then the jump action, question list and target fragment are
                        // set before the open event is sent.
                        if (mSimilarTask.questions != null && mSimilarTask.questions.size() > 0) {
                            TikuProcCtrl.exam().backExam();
                            TikuProcCtrl.exam().jumpAction = 133;
                            TikuProcCtrl.exam().quesitons = mSimilarTask.questions;
                            TikuProcCtrl.targetFM = TikuProcCtrl.FM_ID_DO_QUESTION;
                            sendUIEvent(TikuProcCtrl.UIEVENT_FRAGMENT_OPEN_FM);
                        }
                        break;
                    case AbsJsonNetThread.RESULT_ALERT:
                        toast(mSimilarTask.msg);
                        break;
                    case AbsJsonNetThread.RESULT_LOGOUT:
                        toast(R.string.gen_logout);
                        sendUIEvent(TikuProcCtrl.UIEVENT_OPEN_LOGIN);
                        break;
                    default:
                        toast(R.string.gen_network_error);
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        Object po = parent.getItemAtPosition(position);

        // Items that are not Recommend objects are ignored; the chosen item is stored in the
        // shared exam state, then type 3 sends the ZB details event and every other type sends the
        // ad details event.
        if (po != null && po instanceof Recommend) {
            Recommend rc = (Recommend) po;
            TikuProcCtrl.exam().recommend = rc;

            switch (rc.getType()) {
                case 3:

                    sendUIEvent(TikuProcCtrl.UIEVENT_OPEN_ZB_DETAILS);
                    break;

                default:
                    sendUIEvent(TikuProcCtrl.UIEVENT_OPEN_AD_DETAILS);
                    break;
            }
        }
    }

}
