/*
 * Renders a group header: the title, followed by the child count in brackets when a child list
 * exists (for example "Chapter(3)"), plus a down or up arrow chosen by isPointDown.
 */
package com.belrefen.glive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.util.ui.EpTabView.ParentMode;
import com.belrefen.util.ui.adapter.GenRelativeItem;
import com.garbenor.gdwx3.R;

public class MeetingViewItem extends GenRelativeItem {
    private TextView textview;
    private ImageView imageViewPoint;

    public MeetingViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        textview = (TextView) findViewById(R.id.tv_title_meeting);
        imageViewPoint = (ImageView) findViewById(R.id.img_point);
    }

    @Override
    public void onSetData(Object data) {
        ParentMode mode = (ParentMode) data;
        // A null child list shows the bare title, while an empty one shows "(0)".
        if (mode.getChildModes() == null) {
            textview.setText(mode.getTitle());
        } else {
            textview.setText(mode.getTitle() + "(" + mode.getChildModes().size() + ")");
        }

        if (mode.isPointDown()) {
            imageViewPoint.setImageResource(R.drawable.icon_glive_bottom_point);
        } else {
            imageViewPoint.setImageResource(R.drawable.icon_glive_bottom_point_up);
        }
    }
}
