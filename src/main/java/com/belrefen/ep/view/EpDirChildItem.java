/*
 * Renders one child row of a directory list from a ChildMode: a cleaned title, a study-state icon,
 * an optional download icon and an optional live label. onInit looks up the views and attaches
 * click handlers. onSetData keeps the bound ChildMode in childMode, and the handlers later read it
 * to tag the tapped view before passing it to listener. The handlers call listener directly, so
 * setViewCallback must run before any tap.
 */
package com.belrefen.ep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.util.SystemUtils;
import com.belrefen.util.ui.EpTabView.ChildMode;
import com.belrefen.util.ui.EpTabView.EpDirSlidingTabView;
import com.belrefen.util.ui.adapter.GenLinearItem;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.garbenor.gdwx3.R;

public class EpDirChildItem extends GenLinearItem {

    /**
     * Codes passed as the second argument of onUpdate so the listener can tell which control was
     * tapped.
     */
    public static final short CHILD_DOWNLOAD = 0;
    public static final short CHILD_ZB_LIVE = 1;

    TextView tvClasshour;
    TextView tvZhibo;
    ImageView ivStudyState;
    ImageView ivDownload;
    IViewEventListener listener;
    /**
     * Last object bound by onSetData; it stays null until then, so a tap before binding reaches
     * the listener with no tag set.
     */
    ChildMode childMode;

    public EpDirChildItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutType() {
        return R.layout.item_ep_dir_child;
    }

    @Override
    protected void onInit() {
        tvClasshour = findViewById(R.id.tv_classhour);
        tvZhibo = findViewById(R.id.tv_zhibo);

        // A tap on the live label tags the view with the bound zhibo id and reports it as
        // CHILD_ZB_LIVE.
        tvZhibo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (childMode != null) {
                    v.setTag(childMode.getZhiboId());
                }
                listener.onUpdate(v, CHILD_ZB_LIVE);
            }
        });
        ivStudyState = findViewById(R.id.iv_study_state);
        ivDownload = findViewById(R.id.iv_download);

        tvZhibo = findViewById(R.id.tv_zhibo);
        tvZhibo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (childMode != null) {
                    v.setTag(childMode.getZhiboId());
                }
                listener.onUpdate(v, CHILD_ZB_LIVE);
            }
        });

        // A tap on the download icon tags the view with the value getExtData returns for this
        // row's title, so the listener gets the data filed under that title.
        ivDownload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (childMode != null) {
                    v.setTag(childMode.getExtData().get(childMode.getTitle()));
                }
                listener.onUpdate(v, CHILD_DOWNLOAD);
            }
        });
    }

    @Override
    public void setViewCallback(IViewEventListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSetData(Object data) {
        // Null data returns early, leaving the earlier views and childMode as they were.
        if (data == null) {
            return;
        }
        childMode = (ChildMode) data;
        boolean isShowDown = childMode.isShowDownload();
        String name = childMode.getTitle();
        int type = childMode.getIconType();
        // The live label shows only for a positive zhibo id, so 0 or a negative id hides it.
        if (childMode.getZhiboId() > 0) {
            tvZhibo.setVisibility(VISIBLE);
        } else {
            tvZhibo.setVisibility(GONE);
        }
        if(childMode.getZhiboId() > 0) {
            tvZhibo.setVisibility(VISIBLE);
        } else {
            tvZhibo.setVisibility(GONE);
        }
        tvClasshour.setText(SystemUtils.filterHtml(name) + "");
        if (!isShowDown) {
            ivDownload.setVisibility(GONE);
        } else {
            ivDownload.setVisibility(VISIBLE);
        }
        // The static from flag picks the icon set. When from is 1, types 1 to 5 show the audition
        // icon and 6 shows the lock. Otherwise 1 and 2 show finished, 3 studying, 4 not begun and
        // 6 the lock, while 5 falls to default. For example, type 3 shows audition when from is 1
        // and studying otherwise.
        if(EpDirSlidingTabView.from == 1){
            switch (type) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    ivStudyState.setImageResource(R.drawable.ke_icon_ep_audition);
                    break;
                case 6:
                    ivStudyState.setImageResource(R.drawable.ke_ic_ep_lock);
                    break;
                // Type 0 and any type not listed hide the icon.
                case 0:
                default:
                    ivStudyState.setVisibility(GONE);
                    break;
            }
        } else {
            switch (type) {
                case 1:
                case 2:
                    ivStudyState.setImageResource(R.drawable.ke_ic_study_finish);
                    break;
                case 3:
                    ivStudyState.setImageResource(R.drawable.ke_ic_studying);
                    break;
                case 4:
                    ivStudyState.setImageResource(R.drawable.ke_ic_study_not_begin);
                    break;
                case 6:
                    ivStudyState.setImageResource(R.drawable.ke_ic_ep_lock);
                    break;
                case 0:
                default:
                    ivStudyState.setVisibility(GONE);
                    break;
            }
        }
    }
}
