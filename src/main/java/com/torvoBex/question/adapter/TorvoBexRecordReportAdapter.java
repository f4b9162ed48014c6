/*
 * Shows a question list as ViewPager pages of up to twenty GridView cells. Each grid is backed by
 * a TorvoBexSubmitPaperGridAdapter with answers shown and unanswered questions marked wrong. A
 * tapped cell resolves to its question's position in the full list, and showScan stores that index
 * and jump action 130 in TikuProcCtrl.exam() and renumbers every question. requestQuestionInfo
 * then sends the whole list, with the course id and saved access token, through
 * SaasRequestUtil.judgeAuthorize.
 */
package com.torvoBex.question.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.torvoBex.question.request.TorvoBexAllQuestionInfoReq;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.Question;
import com.calriria.util.SaasRequestUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TorvoBexRecordReportAdapter extends PagerAdapter implements AdapterView.OnItemClickListener {
    List<Question> chlidStatsList;
    private final List<Question> statsList;
    private Context context;
    private String course_id;


    public TorvoBexRecordReportAdapter(List<Question> statsList, Context context, String course_id) {
        this.statsList = statsList;
        this.context = context;
        this.course_id = course_id;
    }

    @Override
    public int getCount() {
        // The page count is the list size divided by twenty, rounded up. 45 questions give 45 % 20
        // = 5, so 2 + 1 = 3 pages; 40 give exactly 2; an empty list gives 0.
        int dotSize = statsList.size() % 20;
        return dotSize == 0 ? statsList.size() / 20 : statsList.size() / 20 + 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View reportView = View.inflate(container.getContext(), R.layout.report_pager_gridview, null);
        GridView gridView = (GridView) reportView.findViewById(R.id.tk_report_grid);
        // The field is replaced on each instantiation, so it holds only the most recently built
        // page's slice.
        chlidStatsList = new ArrayList<Question>();
        for (int i = 0; i < 20; i++) {
            // Page 2 of 45 questions takes indexes 40 to 44. The bound check skips 45 to 59, so
            // the last page can hold fewer than twenty cells.
            int index = position * 20 + i;
            if (index < statsList.size()) {
                chlidStatsList.add(statsList.get(index));
            }
        }
        TorvoBexSubmitPaperGridAdapter submitPaperGridAdapter = new TorvoBexSubmitPaperGridAdapter(chlidStatsList);
        gridView.setAdapter(submitPaperGridAdapter);
        submitPaperGridAdapter.setShowAnswer(true);
        submitPaperGridAdapter.setUndoAsWrong(true);
        gridView.setAdapter(submitPaperGridAdapter);
        gridView.setOnItemClickListener(this);
        gridView.setSelector(R.color.transparent);
        container.addView(reportView);
        return reportView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are removed when destroyed and rebuilt from statsList when they are instantiated
        // again.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @SensorsDataInstrumented
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
        // The grid position is relative to its page, so the question itself is looked up in the
        // full list.
        Object object = adapterView.getItemAtPosition(position);
        if (object != null && object instanceof Question) {
            Question question = (Question) object;
            showScan(statsList, statsList.indexOf(question));
        }
    }

    private void showScan(List<Question> qs, int index) {
        if (qs != null) {
            // The selected index is the tapped question's position in the full list, which the
            // renumbering below also assigns as its indexInList.
            TikuProcCtrl.exam().selectedIndex = index;
            TikuProcCtrl.exam().jumpAction = 130;
            for (int i = 0; i < qs.size(); i++) {
                // This mutates the Question objects in statsList itself. For example, the 23rd
                // question gets indexInList 22, although it sits at grid position 2 on the second
                // page.
                qs.get(i).setIndexInList(i);
            }
            requestQuestionInfo(qs);
        }
    }

    private void requestQuestionInfo(List<Question> questions) {
        String access_token = SharderManager.getSharedPreData(null, "access_token", "");
        TorvoBexAllQuestionInfoReq questionInfoReq = new TorvoBexAllQuestionInfoReq(
                null, (short) 1234, context, questions, course_id, access_token, true);
        SaasRequestUtil.judgeAuthorize(new HashMap<>(),
                null, questionInfoReq, context);
    }
}
