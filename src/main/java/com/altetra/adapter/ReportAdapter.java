/*
 * Lists report reasons in a RecyclerView where each row toggles between two states held in the
 * bean's tag field. A row with tag 1 shows a greyed "已举报" title plus a clickable text view; any
 * other tag shows the plain name as a clickable title. A click flips the tag on the shared bean
 * and redraws the whole list, so the state lives in the data list, not in the views.
 */
package com.altetra.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altetra.bean.ReportBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.List;

/**
 * 举报
 */
public class ReportAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, so getData returns the same list whose tag fields the clicks change.
     */
    private List<ReportBean> lists;
    private ReportAdapter.OnFabulouListener mOnFabulouListener;

    public interface OnFabulouListener {

    }

    public void setData(List<ReportBean> homeBeans) {
        lists = homeBeans;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewHear = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_report_layout, parent, false);
        return new MyHolder(viewHear);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        // A null list never reaches here, because getItemCount reports 0 for it.
        if (position < lists.size()) {
            ReportBean reportBean = lists.get(position);
            if (holder1 instanceof ReportAdapter.MyHolder) {
                MyHolder mMyHolder = (MyHolder) holder1;
                if (reportBean != null) {
                    if (1 == reportBean.tag) {
                        // Enabling one view and disabling the other decides which listener fires:
                        // a disabled view does not run a click listener left on it by an earlier
                        // bind of this recycled row.
                        mMyHolder.adapter_report_layout_text.setEnabled(true);
                        mMyHolder.adapter_report_layout_title.setEnabled(false);
                        mMyHolder.adapter_report_layout_text.setOnClickListener(new MyOnClick(reportBean, position, 1));
                        mMyHolder.adapter_report_layout_text.setVisibility(View.VISIBLE);
                        // An empty name shows the prefix alone, so the title text and colour
                        // never keep what the recycled row had.
                        mMyHolder.adapter_report_layout_title.setTextColor(Color.parseColor("#a3a3a3"));
                        if (!TextUtils.isEmpty(reportBean.name)) {
                            mMyHolder.adapter_report_layout_title.setText("已举报 " + reportBean.name);
                        } else {
                            mMyHolder.adapter_report_layout_title.setText("已举报");
                        }
                    } else {
                        mMyHolder.adapter_report_layout_text.setVisibility(View.GONE);
                        mMyHolder.adapter_report_layout_title.setTextColor(Color.parseColor("#242B36"));
                        if (!TextUtils.isEmpty(reportBean.name)) {
                            mMyHolder.adapter_report_layout_title.setText(reportBean.name);
                        } else {
                            mMyHolder.adapter_report_layout_title.setText("");
                        }
                        mMyHolder.adapter_report_layout_text.setEnabled(false);
                        mMyHolder.adapter_report_layout_title.setEnabled(true);
                        mMyHolder.adapter_report_layout_title.setOnClickListener(new MyOnClick(reportBean, position, 0));
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both give 0.
        return lists != null && lists.size() > 0 ? lists.size() : 0;
    }

    public List<ReportBean> getData() {
        return lists;
    }

    /**
     * Carries the bean and the branch it was bound in; type 1 (the text view of a tag-1 row) sets
     * tag back to 0, and any other type sets it to 1.
     */
    private class MyOnClick implements View.OnClickListener {
        ReportBean mReportBean;
        int position = 0;
        int type = 0;

        public MyOnClick(ReportBean mReportBean, int position, int type) {
            this.position = position;
            this.type = type;
            this.mReportBean = mReportBean;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            // Records the click with the Sensors analytics SDK before the state change.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            switch (type){
                case 1:
                    mReportBean.tag = 0;
                    break;
                default:
                    mReportBean.tag = 1;
                    break;
            }

            // Rebinds every row rather than only this one, so the toggled row redraws with its new
            // tag.
            notifyDataSetChanged();
        }
    }

    /**
     * Finds the row's views once per created row, so rebinds only set text, colour and listeners.
     */
    private static class MyHolder extends RecyclerView.ViewHolder {
        TextView adapter_report_layout_title;
        TextView adapter_report_layout_text;
        View view;

        public MyHolder(View itemView) {
            super(itemView);
            adapter_report_layout_title = itemView.findViewById(R.id.adapter_report_layout_title);
            adapter_report_layout_text = itemView.findViewById(R.id.adapter_report_layout_text);
            view = itemView.findViewById(R.id.stick_view_view);
        }
    }
}
