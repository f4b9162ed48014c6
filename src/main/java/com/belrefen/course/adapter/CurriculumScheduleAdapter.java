/*
 * Fills a list of ClassHour items, reusing convertViews through a holder kept in the view's tag. A
 * chapter header shows above a row only where a new chapter begins. The check compares each row's
 * chapter name with the previous item's, so items must arrive grouped by chapter for each chapter
 * to get a single header.
 */
package com.belrefen.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.course.model.ClassHour;
import com.belrefen.util.ui.adapter.SetBaseAdapter;
import com.garbenor.gdwx3.R;

public class CurriculumScheduleAdapter extends SetBaseAdapter<ClassHour> {

    private Context context;

    public CurriculumScheduleAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler vh;
        // Child views are looked up only when a row is first inflated; a recycled row takes its
        // holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.ke_item_list_child, parent, false);
            vh = new ViewHodler();
            vh.ivStatus = (ImageView) convertView.findViewById(R.id.iv_learn_status);
            vh.tvTitle = (TextView) convertView.findViewById(R.id.tv_ke_title);
            vh.tvDownload = (TextView) convertView.findViewById(R.id.tv_yet_download);
            vh.v_gray_line = convertView.findViewById(R.id.v_gray_line);
            vh.ll_chapter_title = convertView.findViewById(R.id.ll_chapter_title);
            vh.tvChapterTitle = (TextView) convertView.findViewById(R.id.tv_ke_chapter_name);

            convertView.setTag(vh);
        } else {
            vh = (ViewHodler) convertView.getTag();
        }

        ClassHour c = getItem(position);

        // A null item leaves the recycled view showing whatever it held before.
        if (c != null) {
            vh.tvTitle.setText(c.getName());
            vh.tvChapterTitle.setText(c.getChapterName());

            ClassHour classHour = null;
            if(position != 0) {
                classHour = getItem(position - 1);
            }

            // With chapters A, A, B, positions 0 and 2 show the header and position 1 hides it.
            // Visibility is set on every path, so a recycled row never keeps a stale header.
            if (position == 0) {
                vh.ll_chapter_title.setVisibility(View.VISIBLE);
            }else if(position < getCount() && classHour != null){
                if(!c.getChapterName().equals(classHour.getChapterName())){
                    vh.ll_chapter_title.setVisibility(View.VISIBLE);
                }else{
                    vh.ll_chapter_title.setVisibility(View.GONE);
                }
            }else{
                vh.ll_chapter_title.setVisibility(View.GONE);
            }

        }

        return convertView;
    }

    public class ViewHodler {
        ImageView ivStatus;// 学习状态
        TextView tvTitle;// 课时名字
        TextView tvDownload;// 是否下载
        View v_gray_line;
        View ll_chapter_title;
        TextView tvChapterTitle;

    }
}
