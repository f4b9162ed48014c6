/*
 * Shows one course name in a chooser list, using the card_choose_item_view layout. The text turns
 * black when the CourseInfo is marked selected and gray when it is not. onInit caches the text
 * view that onSetData later fills in.
 */
package com.belrefen.option.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.course.model.CourseInfo;
import com.belrefen.course.model.Subject;
import com.belrefen.util.ui.adapter.GenRelativeItem;
import com.garbenor.gdwx3.R;

import java.util.List;

public class PrivateChooseItemView extends GenRelativeItem {
    private TextView tvChooseKe;
    public List<Subject> courseList;

    public PrivateChooseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        tvChooseKe = (TextView) findViewById(R.id.tv_ke);
    }

    @Override
    public int getLayoutType() {
        // The layout resource this item inflates, which must contain the tv_ke view that onInit
        // looks up.
        return R.layout.card_choose_item_view;
    }

    @Override
    protected void onSetData(Object obj) {
        // A null value leaves the text unchanged. A non-null value that is not a CourseInfo makes
        // this cast throw.
        CourseInfo ci = (CourseInfo) obj;
        if (ci != null) {
            tvChooseKe.setText(ci.getCourseName());
            if (ci.isSelected) {
                // The black color comes from the shared common resources, while the gray comes
                // from this module's own resources.
                tvChooseKe.setTextColor(getResources().getColor(belrefen.common.R.color.gen_app_text_black));
            } else {
                tvChooseKe.setTextColor(getResources().getColor(R.color.gen_app_text_gray));

            }
        }
    }
}
