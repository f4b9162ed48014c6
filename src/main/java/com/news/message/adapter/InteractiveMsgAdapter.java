/*
 * Renders a RecyclerView of interaction notices stored as raw JSONObject rows, and one class
 * serves both comment and like notices. The constructor's type only chooses the title wording.
 * Callers fill the list with addData or replaceData, and each of these refreshes the whole list;
 * RecyclerView then calls getItemViewType, onCreateViewHolder and onBindViewHolder for each row. A
 * non-empty list gives every row the inflated message layout, while an empty list maps to a bare
 * image holder. A tap on a bound row goes to the one registered OnItemClickListener with the row's
 * position and JSON object.
 */
package com.news.message.adapter;

import android.annotation.SuppressLint;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.altetra.widget.GlideUtil;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractiveMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //评论提醒
    public static final int COMMENT_MSG = 0;
    //点赞提醒
    public static final int LIKED_MSG = 1;
    /**
     * Owned by the adapter: created once in the constructor and changed only through addData and
     * replaceData.
     */
    private List<JSONObject> list;
    private OnItemClickListener onItemClickListener;
    /**
     * Holds COMMENT_MSG or LIKED_MSG and affects only the title text, since view types come from
     * getItemViewType.
     */
    private int type;

    public InteractiveMsgAdapter(int type) {
        list = new ArrayList<>();
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // View type 0 (the COMMENT_MSG value) is the message row for comment and like lists alike;
        // any other value builds the image-only holder.
        if (viewType == COMMENT_MSG) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v;
            v = inflater.inflate(R.layout.layout_interactive_msg_item, parent, false);
            viewHolder = new MsgViewHolder(v);
        } else {
            // The image holder is built in code at full width and wrapped height, and
            // CENTER_INSIDE scales a large image down to fit without cropping.
            ImageView imageView = new ImageView(parent.getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            viewHolder = new EmptyViewHolder(imageView);
        }

        return viewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Message rows are bound only when data exists, and the instanceof check keeps an image
        // holder from being cast to MsgViewHolder.
        if (list != null && list.size() > 0 && holder instanceof MsgViewHolder) {
            JSONObject msg = list.get(position);
            // Missing keys read as empty strings, so every view of a recycled row is rebound.
            try {
                //发布者头像
                GlideUtil.setImageCircle(GdwxApplication.getInstance(), msg.optString("fromuser_avatar"), ((MsgViewHolder) holder).mImgAvatar);
                ((MsgViewHolder) holder).mTvTitle.setText(Html.fromHtml("<p><font color=\"#00af66\">"
                                + msg.optString("fromuser_nickname") +
                        (type == COMMENT_MSG ? "</font> 对你 的评论</p> " : "</font> 对你 的点赞</p> ")));
                // has() guards getString, which would throw for a missing key; hiding the view
                // when content is absent or empty stops a recycled row from showing an earlier
                // message's text.
                if (msg.has("content") && !TextUtils.isEmpty(msg.getString("content"))) {
                    ((MsgViewHolder) holder).mTvMsg.setVisibility(View.VISIBLE);
                    ((MsgViewHolder) holder).mTvMsg.setText(msg.getString("content"));
                } else {
                    ((MsgViewHolder) holder).mTvMsg.setVisibility(View.GONE);
                }
                ((MsgViewHolder) holder).mTvDate.setText(msg.optString("time"));
                ((MsgViewHolder) holder).mTvComment.setText(Html.fromHtml("<p><font color=\"#00af66\">"
                        + msg.optString("nickname") + "</font>："
                        + msg.optString("parent_content") + "</p>"));

                ((MsgViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    // The listener keeps this bind's position and msg, and a later
                    // notifyDataSetChanged rebinds the row and replaces it.
                    @Override
                    public void onClick(View view) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(view, position, msg);
                        }
                    }
                });
            } catch (JSONException e) {
                // Only getString above can throw JSONException; the trace is printed and the row
                // keeps whatever was set before the failure.
                e.printStackTrace();
            }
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
        // Example: with three rows every position returns 0; with none it returns 1, the same
        // value as LIKED_MSG, which onCreateViewHolder treats as the image view.
        return list != null && list.size() != 0 ? COMMENT_MSG : LIKED_MSG;
    }

    /**
     * Appends a further page; null or empty input leaves the rows as they are but still refreshes.
     */
    public void addData(List<JSONObject> list) {
        if (list != null && list.size() > 0) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void replaceData(List<JSONObject> list) {
        // Clearing comes first, so null or empty input leaves the adapter empty.
        this.list.clear();
        if (list != null && list.size() > 0) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class MsgViewHolder extends RecyclerView.ViewHolder {
        ImageView mImgAvatar;
        AppCompatTextView mTvTitle, mTvMsg, mTvDate, mTvComment;

        public MsgViewHolder(View v) {
            super(v);

            // Each id must exist in the inflated layout, or the field stays null and setting it
            // during binding fails.
            mImgAvatar = v.findViewById(R.id.img_avatar);
            mTvTitle = v.findViewById(R.id.tv_title);
            mTvMsg = v.findViewById(R.id.tv_msg);
            mTvDate = v.findViewById(R.id.tv_date);
            mTvComment = v.findViewById(R.id.tv_msg_comment);
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {

        ImageView mImgEmpty;

        public EmptyViewHolder(ImageView v) {
            super(v);
            mImgEmpty = v;
        }
    }

    /**
     * Receives the clicked view, the adapter position captured at bind time, and the row's JSON
     * object.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, JSONObject msg);
    }
}
