/*
 * Video list menu that shows ClassHour items in a ListView with a loading indicator. Its children
 * are found lazily in onInit, which runs on each layout and from setData but does the work only
 * once. setData loads the adapter and hides the progress bar. A tapped row's position is stored
 * and the IUIEventListener gets ITEM_CLICK; the listener then reads that position with getIndex.
 */
package com.belrefen.ep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belrefen.course.adapter.EPVideoAdapter;
import com.belrefen.course.model.ClassHour;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.List;

public class PreVideoMenu extends RelativeLayout implements AdapterView.OnItemClickListener {
    
    
    private ListView listView;
    private EPVideoAdapter epVideoAdapter;
    /**
     * Last list given to setData.
     */
    public List<ClassHour> videoList;
    private IUIEventListener lsn;
    /**
     * Code sent to the listener when a row is tapped.
     */
    public static final short ITEM_CLICK = 0x01;
    /**
     * Position of the last tapped row; 0 until a tap.
     */
    private int chIndex;
    private ProgressBar progress;

    public PreVideoMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // onLayout runs many times; onInit's null check keeps the lookup to one pass.
        onInit();
    }

    protected void onInit() {
        // listView stays null until the first pass, which also sets up the adapter and the click
        // listener.
        if (listView == null) {
            listView = new ListView(getContext());
            listView = (ListView) findViewById(R.id.lv_videos);
            listView.setOnItemClickListener(this);
            progress = (ProgressBar) findViewById(R.id.progress);
            epVideoAdapter = new EPVideoAdapter();
            listView.setAdapter(epVideoAdapter);
        }
    }

    /**
     * 设置监听器
     */
    public final void setListener(IUIEventListener lsn) {
        this.lsn = lsn;
    }

    /**
     * May come before the first layout (a hidden menu is never laid out): the children are looked up here too.
     */
    public final void setData(List<ClassHour> list) {
        onInit();
        this.videoList = list;
        // A null list still hides the progress bar below but leaves the adapter as it was.
        if (this.epVideoAdapter != null && this.videoList != null) {
            this.epVideoAdapter.addAll(list);
            epVideoAdapter.notifyDataSetChanged();
        }
        // The spinner is hidden once any setData call arrives, even with an empty or null list.
        progress.setVisibility(View.GONE);
    }

    public final void refAdapter() {
        // Redraws the rows after the list contents have been changed elsewhere.
        if (this.epVideoAdapter != null) {
            epVideoAdapter.notifyDataSetChanged();
        }
    }

    public final int getIndex() {
        return chIndex;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int index, long arg3) {
        SensorsDataAutoTrackHelper.trackListView(parent, view, index);
        // The index is stored before the callback so the listener can read it through getIndex.
        this.chIndex = index;
        // The listener must be set through setListener before any row is tapped.
        lsn.update(ITEM_CLICK);

    }

}
