/*
 * Tracks whether a list is scrolling and shows or hides a trigger view through AnimationUtils,
 * based on the first visible row. While row 0 or 1 is at the top the trigger is hidden; further
 * down it is shown. When scrolling stops at row 0 it is hidden again. A null trigger turns off
 * every visibility change.
 */
package com.belrefen.util.ui.listview;

import android.view.View;
import android.widget.AbsListView;

import com.belrefen.util.AnimationUtils;

public final class XListScrollListener implements AbsListView.OnScrollListener {

    private View triggerr;
    public boolean isScrolling;

    public XListScrollListener(View tr) {
        triggerr = tr;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Every state except idle leaves isScrolling true.
        isScrolling = true;
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                // 正在滚动
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // 停止滚动
                isScrolling = false;
                if (triggerr != null && view.getFirstVisiblePosition() == 0) {
                    AnimationUtils.hidTvTop(triggerr);
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                // 滑行
                break;
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (triggerr != null) {
            // Rows 0 and 1 both count as the top. For example, a first visible item of 2 shows the
            // trigger.
            if (firstVisibleItem == 0 || firstVisibleItem == 1) {
                AnimationUtils.hidTvTop(triggerr);
            } else {
                AnimationUtils.showTvTop(triggerr);
            }
        }
    }
}
