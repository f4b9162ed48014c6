/*
 * A RecyclerView adapter listing MyCourse items, each row showing name, expiry date, progress and
 * cover image. addData appends items, replaceData swaps the whole list, and both refresh every
 * row. A tap passes the row's current position and item to an optional listener.
 */
package com.belrefen.course.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belrefen.course.model.MyCourse;
import com.belrefen.util.DateUtil;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.List;

public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.ViewHolder> {
    private List<MyCourse> list;
    private OnItemClickListener onItemClickListener;
    private Context mContext;

    public CourseAdapter(Context context) {
        mContext = context;
        list = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_my_course_item, parent, false);
        return new CourseAdapter.ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(CourseAdapter.ViewHolder holder, int position) {
        MyCourse course = list.get(position);
        holder.mTvDesc.setText(course.getName());
        // The end time is read as seconds and multiplied by 1000 for the millisecond formatter.
        String endTime = DateUtil.formatDate(Long.valueOf(course.getEndTime()) * 1000, "yyyy/MM/dd");
        holder.mTvDate.setText(String.format(mContext.getString(R.string.overdue_prompt), endTime));
        // Example: a progress of 40 shows "已学40%".
        holder.mTvStatus.setText("已学" + course.getCourseProgress() + "%");
        Glide.with(mContext).load(course.getPicUrl()).centerCrop().
                diskCacheStrategy(DiskCacheStrategy.ALL).
                placeholder(R.drawable.gen_img_default_ke)
                .dontAnimate().into(holder.mImgCoursePic);
        final CourseAdapter.ViewHolder viewHolder = holder;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time instead of bind time, so it stays correct
                // after rows move; NO_POSITION clicks are ignored.
                int pos = viewHolder.getAdapterPosition();
                if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, pos, list.get(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 arises only for an empty list, when getItemCount is 0, so no row is bound with
        // it; onCreateViewHolder ignores the type.
        return list != null && list.size() != 0 ? 0 : 1;//0 正常视图，1 空视图
    }

    public void addData(List<MyCourse> list) {
        // A null list adds nothing but still refreshes.
        if (list != null)
            this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void replaceData(List<MyCourse> list) {
        // A null list keeps the current items while still refreshing.
        if (list != null) {
            this.list.clear();
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImgCoursePic;
        TextView mTvDesc, mTvDate, mTvStatus;

        public ViewHolder(View view) {
            super(view);

            mImgCoursePic = (ImageView) view.findViewById(R.id.img_course_pic);
            mTvDesc = (TextView) view.findViewById(R.id.tv_desc);
            mTvDate = (TextView) view.findViewById(R.id.tv_date);
            mTvStatus = (TextView) view.findViewById(R.id.tv_status);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos, MyCourse kaoConfig);
    }
}
