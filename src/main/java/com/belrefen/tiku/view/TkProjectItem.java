/*
 * List row for one course project: shows the project name and a flow of tags, one per subject.
 * Tapping a subject looks the project up again by its stored id, saves the project and subject ids
 * as the customer's question-bank choice, and sends event 1588 to the row's callback.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.account.model.Customer;
import com.belrefen.course.model.Project;
import com.belrefen.course.model.Subject;
import com.belrefen.util.Global;
import com.belrefen.util.SystemUtils;
import com.belrefen.util.ui.adapter.GenLinearItem;
import com.belrefen.util.ui.adapter.GenListviewAdapter;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.garbenor.gdwx3.R;

public final class TkProjectItem extends GenLinearItem implements
        FlowTagLayout.OnTagClickListener {

    public TkProjectItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private TextView tvProjectName;
    private FlowTagLayout subjectViews;
    private GenListviewAdapter adapter;
    private IViewEventListener callback;
    private int projectid;

    @Override
    protected final void onInit() {
        tvProjectName = (TextView) findViewById(R.id.tv_project_name);
        subjectViews = (FlowTagLayout) findViewById(R.id.rl_subjects);
        adapter = new GenListviewAdapter(R.layout.tk_item_subject);
        subjectViews.setTagCheckedMode(0);
        subjectViews.setAdapter(adapter);
        subjectViews.setOnTagClickListener(this);
    }

    @Override
    protected final void onSetData(Object o) {
        setId(com.belrefen.tiku.R.id.gp_subject);
        Project p = (Project) o;

        projectid = p.getID();
        String name = p.getName();
        // A four-character name that passes SystemUtils.isChineseChar is split into two lines of
        // two, so a name ABCD shows as AB over CD.
        if ( name.length() == 4 && SystemUtils.isChineseChar(name) ) {
            name = name.substring(0, 2) + "\n"
                    + name.substring(2, name.length());
        }
        tvProjectName.setText(name);

        adapter.replaceAll(p.getmSubjectList());
    }

    @Override
    public final void onItemClick(FlowTagLayout parent, View view, int position) {
        // The position indexes the subject list of the project returned by Global.getProject, so
        // that list must have the same order as the one passed to the adapter in onSetData.
        Project p = Global.getProject(projectid, false);
        Subject s = p.getmSubjectList().get(position);
        Customer.me().setTkProject(p.getID(), s.getId());
        if ( callback != null ) {
            callback.onUpdate(this, 1588);
        }
    }

    @Override
    public final void setViewCallback(IViewEventListener callback) {
        this.callback = callback;
    }
}
