/*
 * Binds one SaasIntro record to a list row. onInit looks up the four child views once, and
 * onSetData later fills them, so onSetData needs onInit to have run first. A teacher entry shows
 * the teacher block and hides the content text, and any other entry does the reverse. The title is
 * set in both cases.
 */
package com.calriria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.util.TextUtil;
import com.belrefen.util.ui.adapter.GenLinearItem;
import com.calriria.model.SaasIntro;
import com.garbenor.gdwx3.R;

public class SaasIntroItemView extends GenLinearItem {

    private TextView tvTitle;
    private TextView tvContent;
    private LinearLayout llTeacher;
    private TextView tvTeacher;

    public SaasIntroItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        llTeacher = (LinearLayout) findViewById(R.id.ll_teacher);
        tvTeacher = (TextView) findViewById(R.id.tv_teacher);
    }

    @Override
    protected void onSetData(Object object) {
        // The cast throws ClassCastException if the item passed in is not a SaasIntro.
        SaasIntro saasIntro = (SaasIntro) object;
        if (saasIntro.isTeacher()) {
            llTeacher.setVisibility(VISIBLE);
            // When the name is empty nothing is written, so the view keeps whatever text it
            // already held.
            if (!TextUtil.isEmpty(saasIntro.getTeacherName())) {
                tvTeacher.setText(saasIntro.getTeacherName());
            }
            tvContent.setVisibility(GONE);
        } else {
            llTeacher.setVisibility(GONE);
            tvContent.setText(saasIntro.getContent());
            tvContent.setVisibility(VISIBLE);
        }
        tvTitle.setText(saasIntro.getTitle());
    }
}
