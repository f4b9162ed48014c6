/*
 * Lists knowledge points as checkboxes, coloured green when the status is 1 and light grey
 * otherwise. Check states are held in the static list GdwxApplication.isChecks, indexed by
 * position, which the constructor empties. Each bind pads that list up to the position, restores
 * the box from it, and attaches a listener that writes the new state back and recolours the box.
 */
package com.garbenor.gdwx.adapter;

import com.belrefen.util.ui.adapter.SetBaseAdapter;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.garbenor.gdwx.application.GdwxApplication;
import com.garbenor.gdwx.model.Knowledge;
import com.garbenor.gdwx3.R;
import com.belrefen.util.MyLog;

/**
 * 说明：知晓率面板的知识点展示布局Adapter
 */
public class CheckKnowledageAdapter extends SetBaseAdapter<Knowledge> {
    private Context context;

    public CheckKnowledageAdapter(Context cxt) {
        this.context = cxt;
        // A new adapter starts with every box unchecked, since the static list holds only one
        // adapter's states.
        GdwxApplication.isChecks.clear();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_check_knowledage, null);
            viewHolder = new ViewHolder();
            viewHolder.cb = (CheckBox) convertView.findViewById(R.id.knowledage_checkId);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Knowledge knowledge = (Knowledge) getItem(position);
        // When the title is null the text is left alone, so a recycled row keeps its old title.
        if (knowledge.getTitle() != null) {
            viewHolder.cb.setText(knowledge.getTitle());
        }
        MyLog.e(knowledge.getStatus() + "<----");
        //在知晓率统计面板中，显示示判断的通过状态显示不同的背景颜色
        if (knowledge.getStatus() == 1) {
            viewHolder.cb.setBackgroundColor(context.getResources().getColor(R.color.green));
        } else {
            viewHolder.cb.setBackgroundColor(context.getResources().getColor(R.color.lightgray));
        }
        // Entries are appended only up to this position, so index and position always agree.
        while (GdwxApplication.isChecks.size() <= position) {
            // For example, binding position 4 while the list is empty adds five false entries, for
            // indexes 0 to 4.
            GdwxApplication.isChecks.add(false);
        }
        // Detached first so that setChecked on a recycled box does not run the old listener and
        // write into another position.
        viewHolder.cb.setOnCheckedChangeListener(null);
        viewHolder.cb.setChecked(GdwxApplication.isChecks.get(position));
        viewHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    buttonView.setBackgroundColor(context.getResources().getColor(R.color.green));
                } else {
                    buttonView.setBackgroundColor(context.getResources().getColor(R.color.lightgray));
                }
                // position is an int, so remove deletes by index; the following add puts the new
                // value at the same index and the list size stays the same.
                GdwxApplication.isChecks.remove(position);
                GdwxApplication.isChecks.add(position,isChecked);
                MyLog.e("isChecked-->"+isChecked+"---postion-->"+position);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's checkbox so that a recycled row needs no lookup.
     */
    private class ViewHolder{
        public CheckBox cb; //checkbox
    }
}
