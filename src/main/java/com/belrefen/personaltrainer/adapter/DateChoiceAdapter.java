/*
 * Backs a list of selectable dates: the caller supplies the date list and the chosen position, and
 * getView renders each date's text, painting the chosen row white on blue and every other row
 * black on white. Neither setter refreshes the view, so the owner must trigger a redraw after
 * changing them.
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

public class DateChoiceAdapter extends BaseAdapter {

    private List<OrderTimeModel.OrderTime> list;
    private LayoutInflater mInflater;
    /**
     * Defaults to 0, so the first row shows as chosen until setPos is called; a value outside the
     * list highlights no row.
     */
    private int              choicePos;
    private Context          context;

    public DateChoiceAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setList(List<OrderTimeModel.OrderTime> list) {
        this.list = list;
    }
    public void setPos(int pos) {
        this.choicePos = pos;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the OrderTime entry.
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
        // A recycled view without a ViewHolder tag is treated like a fresh one and reinflated.
        if (v == null || v.getTag() == null) {
            vh = new ViewHolder();
            v = mInflater.inflate(R.layout.item_choose_time_date, null);
            vh.tv_date = (TextView) v.findViewById(R.id.tv_day);
            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }
        vh.tv_date.setText(list.get(pos).date);

        if (choicePos == pos) {
            vh.tv_date.setTextColor(context.getResources().getColor(R.color.white));
            vh.tv_date.setBackgroundResource(R.drawable.shape_fill_blue_8);
        } else {
            vh.tv_date.setTextColor(context.getResources().getColor(belrefen.common.R.color.gen_app_text_black));
            vh.tv_date.setBackgroundResource(R.drawable.shape_fill_white_8);
        }
        return v;
    }


    public class ViewHolder {
        TextView tv_date;
    }
}
