/*
 * Row for a video class hour. Clicking either the video image or the play icon sends event code 1
 * with the stored class hour to the inherited UI event listener. onSetData only stores the object
 * and displays nothing from it.
 */
package com.torvoBex.question.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.belrefen.course.model.ClassHour;
import com.belrefen.tiku.view.AbsLinearLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

public class TorvoBexKnowledgeVideoItemView extends AbsLinearLayout implements View.OnClickListener{
    public TorvoBexKnowledgeVideoItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TorvoBexKnowledgeVideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TorvoBexKnowledgeVideoItemView(Context context) {
        super(context);
    }
    private ClassHour ch;
    @Override
    protected void onInit() {
        // Both views must exist in the inflated layout, because a null from findViewById would
        // make setOnClickListener throw.
        findViewById(R.id.iv_video).setOnClickListener(this);
        findViewById(R.id.iv_play).setOnClickListener(this);
    }


    @Override
    protected void onSetData(Object obj) {
        ch = (ClassHour) obj;
    }

    @Override
    protected void onClose() {
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        if (null != mUIEventListener) {
            // ch is still null if the click comes before onSetData, and the listener then receives
            // null.
            mUIEventListener.update((short) 1, ch);
        }
    }
}
