/*
 * Shows time ranges as selectable slots whose look depends on three inputs set by the caller: the
 * list, the chosen position and a booked flag. getView greys out every slot when the flag is
 * non-zero, and otherwise greys only slots with no teacher_str, highlighting the chosen one among
 * the rest.
 */
package com.belrefen.personaltrainer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrefen.personaltrainer.bean.OrderTimeModel;
import com.garbenor.gdwx3.R;

import java.util.List;

public class TimeChoiceAdapter extends BaseAdapter {

    private List<OrderTimeModel.Time> list;

    private LayoutInflater mInflater;
    /**
     * Defaults to 0; compared against each row position in getView.
     */
    private int              choicePos;
    private Context          context;
    /**
     * Zero leaves slots choosable; any other value greys every slot. Defaults to 0.
     */
    private int              has_booked;

    public TimeChoiceAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setList(List<OrderTimeModel.Time> list) {
        this.list = list;
    }
    public void setPos(int pos) {
        this.choicePos = pos;
    }
    public void setHasBooked(int has_booked) {
        this.has_booked = has_booked;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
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
        if (v == null || v.getTag() == null) {
            vh = new ViewHolder();
            v = mInflater.inflate(R.layout.item_choose_time_range, null);
            vh.tv_time = (TextView) v.findViewById(R.id.tv_time_range);
            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }
        vh.tv_time.setText(list.get(pos).times);
        if (has_booked == 0) {
            // A null or empty teacher_str marks the slot unavailable, shown grey whatever
            // choicePos is.
            if (list.get(pos).teacher_str == null || list.get(pos).teacher_str.equals("")) {
                vh.tv_time.setTextColor(context.getResources().getColor(R.color.gen_app_text_gray));
                vh.tv_time.setBackgroundResource(R.drawable.bg_shadow_gray);
            } else {
                // Example: with choicePos 2, row 2 with a non-empty teacher_str gets white text on
                // blue, and row 3 gets black text on the white shadow.
                if (choicePos == pos) {
                    vh.tv_time.setTextColor(context.getResources().getColor(R.color.white));
                    vh.tv_time.setBackgroundResource(R.drawable.shape_fill_blue_8);
                } else {
                    vh.tv_time.setTextColor(context.getResources().getColor(belrefen.common.R.color.gen_app_text_black));
                    vh.tv_time.setBackgroundResource(R.drawable.bg_shadow_white);
                }
            }
        }else {
            // A non-zero has_booked overrides the teacher and position checks for every row.
            vh.tv_time.setTextColor(context.getResources().getColor(R.color.gen_app_text_gray));
            vh.tv_time.setBackgroundResource(R.drawable.bg_shadow_gray);
        }
        return v;
    }


    public class ViewHolder {
        TextView tv_time;
    }
}
