/*
 * A list row that shows one course name for card selection. onSetData gives selected courses green
 * text on the selected background, and others grey text on white. Each call sets both text color
 * and background, so a row bound again never keeps the look of its earlier course.
 */
package com.belrefen.option.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.course.model.CourseInfo;
import com.belrefen.util.ui.adapter.GenRelativeItem;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;

public class CardChooseItemView extends GenRelativeItem {
    private TextView tvChooseKe;
    public ArrayList<CourseInfo> courseList;

    public CardChooseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        tvChooseKe = (TextView) findViewById(R.id.tv_ke);
    }

    @Override
    public int getLayoutType() {
        return R.layout.card_choose_item_view;
    }

    @Override
    protected void onSetData(Object o) {
        // Any object that is not a CourseInfo makes this cast throw ClassCastException.
        CourseInfo ci = (CourseInfo) o;
        tvChooseKe.setText(ci.getCourseName());
        // isSelected is read as a field directly, so the row reflects it only when onSetData is
        // called again after it changes.
        if (ci.isSelected) {
            tvChooseKe.setTextColor(Color.parseColor("#13a967"));
            tvChooseKe.setBackgroundColor(getResources().getColor(R.color.my_card_bg_sel));
        } else {
            tvChooseKe.setTextColor(Color.parseColor("#9b9b9b"));
            tvChooseKe.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }
}
