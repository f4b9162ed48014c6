/*
 * Renders booking records as rows showing a subject title, a booking time line built from
 * booking_date and time_range, and a status label whose text and colour depend on status and
 * is_like. The record list is held by reference, so setList and clean act on the caller's own
 * list, and neither notifies the attached view.
 */
package com.belrefen.personaltrainer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrefen.personaltrainer.bean.OrderRecordModel;
import com.garbenor.gdwx3.R;

import java.util.List;

public class OrderRecodeAdapter extends BaseAdapter {

    private List<OrderRecordModel.OrderRecordData> list;
    private LayoutInflater mInflater;
    private Context context;

    public OrderRecodeAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setList(List<OrderRecordModel.OrderRecordData> list) {
        this.list = list;
    }
    /**
     * Empties the shared list in place; getCount then reports 0 once the view refreshes.
     */
    public void clean() {
        if (list != null) {
            list.clear();
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(final int pos, View v, ViewGroup parent) {
        ViewHolder vh;
        // Views lacking the holder tag are rebuilt so the cast below always finds a ViewHolder.
        if (v == null || v.getTag() == null) {
            vh = new ViewHolder();
            v = mInflater.inflate(R.layout.item_order_recode, null);
            vh.tv_subject_name = (TextView) v
                    .findViewById(R.id.tv_subject_name);
            vh.tv_evaluate = (TextView) v.findViewById(R.id.tv_evaluate);
            vh.tv_order_time = (TextView) v.findViewById(R.id.tv_order_time);
            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }
        vh.tv_subject_name.setText(list.get(pos).subject_title);
        // Joins booking_date and time_range with one space after a fixed prefix.
        vh.tv_order_time.setText("预约时间："+list.get(pos).booking_date+" "+list.get(pos).time_range);
        // Status 1 picks the label from is_like: 0 uses the theme colour, while 1, 2 and 3 each
        // have their own label in mine_tv_color.
        int status = list.get(pos).status;
        if (status == 1) {
             int  is_like = list.get(pos).is_like;
             if (is_like == 0) {
                 vh.tv_evaluate.setText("待评价");
                 vh.tv_evaluate.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
             }else if(is_like == 1){
                 vh.tv_evaluate.setText("好评");
                 vh.tv_evaluate.setTextColor(ContextCompat.getColor(context, R.color.mine_tv_color));
             }else if(is_like == 2){
                 vh.tv_evaluate.setText("差评");
                 vh.tv_evaluate.setTextColor(ContextCompat.getColor(context, R.color.mine_tv_color));
             }else if(is_like == 3){
                 vh.tv_evaluate.setText("一般");
                 vh.tv_evaluate.setTextColor(ContextCompat.getColor(context, R.color.mine_tv_color));
             }
        }else if(status == 0) {
            vh.tv_evaluate.setText("等待私教响应, 请保持电话畅通哦~");
            vh.tv_evaluate.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
        }else {
            vh.tv_evaluate.setText("等待私教响应, 请保持电话畅通哦~");
            vh.tv_evaluate.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
        }
        return v;
    }


    public class ViewHolder {
        TextView tv_subject_name;
        TextView tv_evaluate;
        TextView tv_order_time;
    }
}
