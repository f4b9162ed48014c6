/*
 * Shows teacher results in a RecyclerView, each row with an avatar, a name and a brief
 * introduction, and opens FindTeacherDetailActivity when a row is tapped. setData swaps in a new
 * list and redraws every row. onCreateViewHolder stores the parent ViewGroup, and onBindViewHolder
 * and onClick later take their Context from it, so both rely on a holder having been created
 * first. Each bound row keeps its Result as the view tag, and the one adapter-wide click listener
 * reads that tag back into the "teacher_detail" extra.
 */
package com.altetra.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.altetra.activity.FindTeacherDetailActivity;
import com.altetra.bean.FindTeacherListResponse;
import com.altetra.widget.CollectionsUtil;
import com.altetra.widget.GlideUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.List;

public class RvTeacherAdapter extends RecyclerView.Adapter implements View.OnClickListener
{

    /**
     * Holds the caller's list reference; null until setData is called, and getItemCount then
     * reports 0.
     */
    private List<FindTeacherListResponse.Result> lists;
    /**
     * Set to the most recent parent passed to onCreateViewHolder and used only for its Context.
     */
    private ViewGroup parentF;

    public void setData(List<FindTeacherListResponse.Result> homeBeans)
    {
        lists = homeBeans;

        notifyDataSetChanged();
    }

    private static class TeacherHolder extends RecyclerView.ViewHolder
    {
        TextView tv_item_teacher_name;
        TextView tv_item_teacher_title;
        ImageView riv_item_teacher;

        public TeacherHolder(View itemView)
        {
            super(itemView);

            tv_item_teacher_name = (TextView) itemView.findViewById(R.id.tv_item_teacher_name);
            tv_item_teacher_title = (TextView) itemView.findViewById(R.id.tv_item_teacher_title);
            riv_item_teacher = (ImageView) itemView.findViewById(R.id.riv_item_teacher);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view)
    {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        //老师详情
        Intent intent = new Intent(parentF.getContext(), FindTeacherDetailActivity.class);

        // Reads back the tag set in onBindViewHolder, so the Intent carries whichever item the
        // tapped row was last bound to.
        intent.putExtra("teacher_detail",(FindTeacherListResponse.Result)view.getTag());

        parentF.getContext().startActivity(intent);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        parentF = parent;

        return new TeacherHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_teacher, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Positions past the end of the list are skipped, so such a row keeps whatever it showed
        // before.
        if (position < this.lists.size())
        {
            TeacherHolder teacherHolder = (TeacherHolder) holder;

            FindTeacherListResponse.Result bean = lists.get(position);

            GlideUtil.setImageTeacher(parentF.getContext(),bean.BigAvatar,teacherHolder.riv_item_teacher);

            CollectionsUtil.setTextView(teacherHolder.tv_item_teacher_name, bean.Name);
            CollectionsUtil.setTextView(teacherHolder.tv_item_teacher_title, bean.BriefIntroduction);

            // The tag is replaced on every bind, so a recycled row always reports its current item
            // to the shared listener.
            holder.itemView.setTag(bean);
            holder.itemView.setOnClickListener(this);
        }
    }

    @Override
    public int getItemCount()
    {
        // Returns 0 for a null or empty list, otherwise the list size.
        return lists != null && lists.size() > 0 ? lists.size() : 0;
    }
}
