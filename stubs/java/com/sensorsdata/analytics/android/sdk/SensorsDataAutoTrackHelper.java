// Stand-in (plain) for the SensorsData Analytics SDK: the auto-track hooks do nothing.
package com.sensorsdata.analytics.android.sdk;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;

public class SensorsDataAutoTrackHelper {

    /**
     * Tracks no click here; in the real SDK these hooks record $AppClick events.
     */
    public static void trackViewOnClick(View view) {
    }

    public static void trackListView(AdapterView<?> adapterView, View view, int position) {
    }

    public static void trackExpandableListViewOnGroupClick(ExpandableListView list, View view, int groupPosition) {
    }

    public static void trackExpandableListViewOnChildClick(ExpandableListView list, View view, int groupPosition, int childPosition) {
    }

    public static void trackRadioGroup(RadioGroup group, int checkedId) {
    }

    public static void trackDialog(DialogInterface dialog, int which) {
    }

    public static void trackTabLayoutSelected(Object object, Object tab) {
    }

    public static void onFragmentViewCreated(Object fragment, View rootView, Bundle savedInstanceState) {
    }

    public static void trackFragmentResume(Object fragment) {
    }

    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
    }

    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
    }
}
