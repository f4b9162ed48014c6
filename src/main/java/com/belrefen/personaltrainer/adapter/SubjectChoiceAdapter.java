/*
 * Lists subjects by title and marks one chosen position by text colour alone: black for the chosen
 * row, grey for the rest. The list and position come from the setters, which do not refresh the
 * view themselves.
 */
package com.belrefen.personaltrainer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrefen.personaltrainer.bean.SubjectModel;
import com.garbenor.gdwx3.R;

import java.util.List;

public class SubjectChoiceAdapter extends BaseAdapter {

    private List<SubjectModel.Subject> list;
    private LayoutInflater mInflater;
    /**
     * Starts at 0, so the first subject reads as chosen until setPos changes it.
     */
    private int              choicePos;
    private Context          context;

    public SubjectChoiceAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setList(List<SubjectModel.Subject> list) {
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
        // Recycled rows reuse their ViewHolder; untagged ones are reinflated with a null root, so
        // the layout's own root layout parameters are not applied.
        if (v == null || v.getTag() == null) {
            vh = new ViewHolder();
            v = mInflater.inflate(R.layout.adapter_subject_choice, null);
            vh.tv_subject_name = (TextView) v.findViewById(R.id.tv_subject_name);
            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }
        vh.tv_subject_name.setText(list.get(pos).title);

        // Both branches set the colour so a recycled row never keeps its previous highlight.
        if (choicePos == pos) {
            vh.tv_subject_name.setTextColor(context.getResources().getColor(belrefen.common.R.color.gen_app_text_black));
        } else {
            vh.tv_subject_name.setTextColor(context.getResources().getColor(R.color.gen_app_text_gray));
        }
        return v;
    }


    public class ViewHolder {
        TextView tv_subject_name;
    }
}
