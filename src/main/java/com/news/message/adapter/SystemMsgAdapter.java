/*
 * Shows system notices, held as MessageDetail objects, in a RecyclerView with the same flow as the
 * interactive list: addData or replaceData updates the list and refreshes everything, then
 * getItemViewType picks the row layout and onBindViewHolder fills it. Each row shows the
 * registration date twice, once as month and day and once with hours and minutes, along with the
 * content text. Only the open-details text reacts to taps, and it passes the position and
 * MessageDetail to the registered listener.
 */
package com.news.message.adapter;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belrefen.option.model.MessageDetail;
import com.belrefen.util.DateUtil;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.List;

public class SystemMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for a message row; getItemViewType returns the literal 1 for the image holder.
     */
    private final static int MSG_VIEW = 0;
    private List<MessageDetail> list;
    private OnItemClickListener onItemClickListener;

    public SystemMsgAdapter() {
        list = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if (viewType == MSG_VIEW) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.layout_system_msg_item, parent, false);
            viewHolder = new MsgViewHolder(v);
        } else {
            ImageView imageView = new ImageView(parent.getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            viewHolder = new EmptyViewHolder(imageView);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (list != null && list.size() > 0 && holder instanceof MsgViewHolder) {
            // regdate goes through Long.valueOf and DateUtil.formatDate with two patterns: the
            // title gets month and day, and the date field adds hour and minute.
            MessageDetail msg = list.get(position);
            ((MsgViewHolder) holder).mTvTitle.setText(DateUtil.formatDate(Long.valueOf(msg.getRegdate()), "MM月dd日"));
            ((MsgViewHolder) holder).mTvMsg.setText(msg.getContent());
            ((MsgViewHolder) holder).mTvDate.setText(DateUtil.formatDate(Long.valueOf(msg.getRegdate()), "MM月dd日 HH:mm"));

            ((MsgViewHolder) holder).mTvOpenDetails.setOnClickListener(new View.OnClickListener() {
                // Only the open-details view gets a listener, not the whole row, and it keeps the
                // position and msg of this bind.
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, position, msg);
                    }
                }
            });
        }

        if (holder instanceof EmptyViewHolder) {
            ((EmptyViewHolder) holder).mImgEmpty.setImageResource(R.drawable.iv_empty);
        }
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A non-empty list gives 0 for every position; an empty one gives 1, the image holder.
        return list != null && list.size() != 0 ? MSG_VIEW : 1;
    }

    public void addData(List<MessageDetail> list) {
        // Unlike the interactive adapter, this accepts an empty list; appending it changes
        // nothing, but the refresh still runs.
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void replaceData(List<MessageDetail> list) {
        // The clear sits inside the null check, so replaceData(null) keeps the current rows and
        // only refreshes, while an empty list does clear them.
        if (list != null) {
            this.list.clear();
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class MsgViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView mTvTitle, mTvMsg, mTvDate, mTvOpenDetails;

        public MsgViewHolder(View v) {
            super(v);

            // Views are looked up once per holder and reused on every rebind.
            mTvTitle = v.findViewById(R.id.tv_title);
            mTvMsg = v.findViewById(R.id.tv_msg);
            mTvDate = v.findViewById(R.id.tv_date);
            mTvOpenDetails = v.findViewById(R.id.tv_open_details);
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {

        ImageView mImgEmpty;

        public EmptyViewHolder(ImageView v) {
            super(v);
            mImgEmpty = v;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int pos, MessageDetail message);
    }
}
