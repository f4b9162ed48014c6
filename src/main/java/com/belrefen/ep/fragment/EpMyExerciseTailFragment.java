/*
 * Lists the filter entries for one practice-report group and opens the questions behind a tapped
 * entry. The group comes from EpTikuControl's eType, which EpMyExerciseFragment sets before
 * opening this screen. onInit turns the group into the title, and onResume requests the entries
 * with EpFilterReq. Tapping an entry that has questions starts the question request, and
 * onTaskBack opens the results through the controller under the same group type.
 */
package com.belrefen.ep.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.model.MyCourse;
import com.belrefen.ep.adapter.EpTikuControl;
import com.belrefen.ep.model.EpFilter;
import com.belrefen.ep.task.EpFilterReq;
import com.belrefen.ep.task.EpMySeeQuestionReq;
import com.belrefen.util.framework.view.AbsGreenTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.GenListviewAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;

/**
 * 我的练习报告-->按类型过滤的题目详情列表
 */
public class EpMyExerciseTailFragment extends AbsGreenTitledFragment implements INetEventListener,
        AdapterView.OnItemClickListener {
    /**
     * Task code for the filter list request, matched in onTaskBack.
     */
    private final short REQ_FILTER = 0x1;
    private GenListviewAdapter adapter;
    protected EpFilterReq filterReq;
    private EpMySeeQuestionReq getQuestionsReq;
    private EpTikuControl ctrl;
    protected MyCourse course;

    @Override
    protected int getBody() {
        return R.layout.fm_exercise_tail;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onInit() {
        ctrl = EpTikuControl.me();
        ctrl.setCtx(getActivity());
        // Types other than 23 to 26 leave the title at 0.
        int title = 0;
        switch (ctrl.getEType()) {
            case 25:
                title = R.string.ep_i_see;
                break;
            case 23://一刷正确
                title = R.string.ep_one_pass;
                break;
            case 24://二刷正确
                title = R.string.ep_redo_right;
                break;
            case 26:// 我还不理解
                title = R.string.ep_not_understand;
                break;
        }
        initTitleAndBack(title, null);
        course = CourseCenterControl.mine().viewCourse;
        ListView lv = (ListView) root.findViewById(R.id.lv_tail);
        lv.setOnItemClickListener(this);
        adapter = new GenListviewAdapter(R.layout.item_ep_filter);
        lv.setAdapter(adapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The entries are fetched again on each resume with the controller's exam filter type, so
        // returning from a question screen reloads the counts.
        filterReq = new EpFilterReq(this, REQ_FILTER, getActivity(),
                course.getId(), "exercises", ctrl.getExamFilterType());
        filterReq.start();
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onTaskBack(short taskCode) {
        // Any open wait dialog is dismissed before the result is checked.
        CustDialogActivity.dimissDialog();
        switch (taskCode) {
            case REQ_FILTER:
                if (filterReq != null
                        && filterReq.resultCode == 1) {
                    // Clean then add replaces the whole list; a failed request leaves the previous
                    // entries in place.
                    adapter.clean();
                    adapter.addAllItem(filterReq.list);
                    adapter.notifyDataSetChanged();
                }
                break;
            // The case label reuses EpMyExerciseFragment's constant for the question request.
            case EpMyExerciseFragment.REQ_GET_QUESTIONS:
                if (getQuestionsReq != null && getQuestionsReq.resultCode == 1) {
                    // The group type is read again from the controller rather than kept in this
                    // fragment.
                    ctrl.startSeeAllFm(ctrl.getEType(), getQuestionsReq.list, getQuestionsReq.paperId, getQuestionsReq.answerIdsCode);
                }
                break;


        }
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        EpFilter filter = (EpFilter) parent.getItemAtPosition(position);
        // Entries with a count of 0 only show a toast; otherwise the entry id is sent as a string.
        if (filter.getNum() > 0) {
            getQuestionsReq = ctrl.startMyEaxmReq(this, course.getId(), filter.getId() + "", null, "exercisetype");
        } else {
            toast(R.string.ep_no_questions);
        }
    }

    @Override
    public boolean canBack() {
        // Clearing both requests makes onTaskBack ignore results that arrive after leaving this
        // screen.
        getQuestionsReq = null;
        filterReq = null;
        return super.canBack();
    }
}
