/*
 * Hosts the live-broadcast screens under the "/gd/live" route: startMe passes a short screen id
 * under "TO" and loadFragment maps it to one of five fragments, returning null for any other id.
 * onResume and onPause switch the statistics category to Zhibo and back to Other while this screen
 * is in the foreground.
 */
package com.garbenor.gdwx3;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.fragment.ProjectsFragment;
import com.belrefen.gdstatistic.GDStatistic;
import com.belrefen.util.framework.view.AbsFragmentActivity;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.zhibo.roomlist.fragment.CalendarZhiboListFragment;
import com.belrefen.zhibo.roomlist.fragment.ZhiboDetailsFragment;
import com.belrefen.zhibo.roomlist.fragment.ZhiboDownloadFragment;
import com.belrefen.zhibo.roomlist.fragment.ZhiboFragment;
import com.garbenor.gdwx3.router.Router;

@Route(path = "/gd/live")
public class ZhiboActivity extends AbsFragmentActivity {

    /**
     * These ids are switch case labels in loadFragment, so each value must stay distinct; 33 has
     * no screen here.
     */
    public static final short FM_LIVE_DETAIL = 32;
    public static final short FM_ZB_DOWNLOAD = 34;
    public static final short FM_ZHIBO_LIST = 35;
    public static final short FM_ZHIBO_CALENDAR = 36;
    public static final short FM_ZHIBO_PROJECT = 37;

    @Override
    protected final Fragment loadFragment(short fragmentId) {
        AbsPureFragment fragment = null;

        // FM_ZHIBO_PROJECT opens the account module's ProjectsFragment; the other four ids use
        // live-room fragments.
        switch (fragmentId) {
            case FM_LIVE_DETAIL:
                fragment = new ZhiboDetailsFragment();
                break;

            case FM_ZB_DOWNLOAD:
                fragment = new ZhiboDownloadFragment();
                break;

            case FM_ZHIBO_LIST:
                fragment = new ZhiboFragment();
                break;

            case FM_ZHIBO_PROJECT:
                fragment = new ProjectsFragment();
                break;

            case FM_ZHIBO_CALENDAR:
                fragment = new CalendarZhiboListFragment();
                break;
        }
        return fragment;
    }

    public static final void startMe(Context ctx, short to) {
        Router.build("/gd/live")
                .withShort("TO", to).navigation(ctx);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the Other switch in onPause, so statistics are attributed to live broadcasts
        // only while this screen is visible.
        GDStatistic.notifySwitchModelAndCategory(GDStatistic.StatisticsType.Zhibo);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GDStatistic.notifySwitchModelAndCategory(GDStatistic.StatisticsType.Other);
    }
}
