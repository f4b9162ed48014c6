/*
 * Expandable list adapter over Section groups, each holding ClassHour children. Group rows show
 * the section name and an arrow icon that follows the expanded state. Child rows show the class
 * hour name, a type label taken from getMission, and a divider that the last child of a group
 * leaves out. Both row kinds recycle views through the same ViewHolder type, but each fills
 * different fields from a different layout.
 */
package com.belrefen.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.Section;
import com.garbenor.gdwx3.R;

import java.util.List;

public class KeDetialTimeTableAdapter extends TimeTableAdapter {


    /**
     * @param groups  为所有目录,而不是列表内章节
     */
    public KeDetialTimeTableAdapter(Context context, List<Section> groups, short mCEid) {
        super(context, groups, mCEid);
    }

    /**
     * Declared final, so subclasses cannot replace this group row.
     */
    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded,
                                   View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.ke_item_parent, parent, false);
            vh.chapterNameTv = (TextView) convertView.findViewById(R.id.tv_ke_chapter_name);
            vh.studyStateIv = (ImageView) convertView.findViewById(R.id.img_point);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        Section section = sections.get(groupPosition);
        vh.chapterNameTv.setText(section.getName());

        // The icon is chosen on every bind, so a recycled group row always matches its own
        // expanded state.
        if (isExpanded) {
            vh.studyStateIv.setImageResource(R.drawable.icon_glive_bottom_point);
        } else {
            vh.studyStateIv.setImageResource(R.drawable.icon_glive_bottom_point_up);
        }
        return convertView;

    }

    @Override
    public final View getRealChildView(int groupPosition, int childPosition,
                                       boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ke_item_child,
                    parent, false);
            vh.tvType = (TextView) convertView.findViewById(R.id.tv_type);
            vh.classHourNameTv = (TextView) convertView.findViewById(R.id.tv_classhour);
            vh.downloadTv = (TextView) convertView.findViewById(R.id.tv_download);
            vh.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // The divider separates children; the final child in a group gets none.
        if (isLastChild) {
            vh.divider.setVisibility(View.GONE);
        } else {
            vh.divider.setVisibility(View.VISIBLE);
        }

        Section sec = sections.get(groupPosition);
        ClassHour classHour = null;
        if (sec.getChList().size() >= childPosition) {
            classHour = sections.get(groupPosition).getChList()
                    .get(childPosition);
            // Keeps the bound ClassHour on the holder, where it can be reached through the view's
            // tag.
            vh.ch = classHour;
        }

        vh.classHourNameTv.setText(classHour.getName());
        int type = classHour.getMission();
        // Reset to visible on every bind because the default case hides it and rows are recycled.
        vh.tvType.setVisibility(View.VISIBLE);
        String tvTypeC = "";
        // Missions 1, 2, 3 and 5 get a label. Any other value, 4 for example, sets "其他" but hides
        // the label.
        switch (type) {
            case 1:
                tvTypeC = "视频";
                break;
            case 2:
                tvTypeC = "练习题";
                break;
            case 3:
                tvTypeC = "知识点";
                break;
            case 5:
                tvTypeC = "直播";
                break;
            default:
                tvTypeC = "其他";
                vh.tvType.setVisibility(View.GONE);
                break;
        }
        vh.tvType.setText(tvTypeC);
        return convertView;
    }
}
