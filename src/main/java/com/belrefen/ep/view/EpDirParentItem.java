/*
 * Renders a group header row of the directory list from a ParentMode. It shows a cleaned title, an
 * arrow whose direction follows isPointDown, and a colored status icon chosen by type. onInit
 * looks up the three views and onSetData fills them.
 */
package com.belrefen.ep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.util.SystemUtils;
import com.belrefen.util.ui.EpTabView.ParentMode;
import com.belrefen.util.ui.adapter.GenRelativeItem;
import com.garbenor.gdwx3.R;

public class EpDirParentItem extends GenRelativeItem {

    TextView tvName;
    ImageView ivStatus;
    private ImageView imageViewPoint;

    public EpDirParentItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutType() {
        return R.layout.item_ep_dir_parent;
    }

    @Override
    protected void onInit() {
        tvName = (TextView) findViewById(R.id.tv_name);
        ivStatus = (ImageView) findViewById(R.id.iv_study_status);
        imageViewPoint = findViewById(R.id.img_point);
    }

    @Override
    protected void onSetData(Object data) {
        // Data must be a non-null ParentMode. Any other object fails the cast, and null fails at
        // getTitle.
        ParentMode parentMode = (ParentMode) data;
        tvName.setText(SystemUtils.filterHtml(parentMode.getTitle()) + "");
        // True shows the downward point icon and false the upward one.
        if(parentMode.isPointDown()){
            imageViewPoint.setImageResource(R.drawable.icon_glive_bottom_point);
        }else {
            imageViewPoint.setImageResource(R.drawable.icon_glive_bottom_point_up);
        }
        // Type 1 shows red, 2 green and 3 yellow. Type 0 and any other value hide the icon, either
        // here or in the default branch.
        if (parentMode.getType() != 0) {
            ivStatus.setVisibility(VISIBLE);
            switch (parentMode.getType()) {
                case 1:
                    ivStatus.setImageResource(R.drawable.ic_project_status_red);
                    break;
                case 2:
                    ivStatus.setImageResource(R.drawable.ic_project_status_green);
                    break;
                case 3:
                    ivStatus.setImageResource(R.drawable.ic_project_status_yellow);
                    break;
                default:
                    ivStatus.setVisibility(GONE);
                    break;
            }
        } else {
            ivStatus.setVisibility(GONE);
        }
    }
}
