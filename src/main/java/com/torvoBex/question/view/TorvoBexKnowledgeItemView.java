/*
 * Shows one item's title in a row and, when the layout includes the relation button, forwards that
 * button's clicks to the inherited UI event listener. onInit looks up the two views, onSetData
 * stores the item and fills the title, and onClick sends event code 111 with the stored item. Data
 * must therefore be set before a click if the event is to carry an item.
 */
package com.torvoBex.question.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrefen.tiku.model.Knowlodge;
import com.belrefen.tiku.view.AbsLinearLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

public class TorvoBexKnowledgeItemView extends AbsLinearLayout implements View.OnClickListener {

    public TorvoBexKnowledgeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected TextView title;
    private Button relation;

    @Override
    protected void onInit() {
        title = (TextView) findViewById(R.id.tk_knowledge_title_text);
        relation = (Button) findViewById(R.id.tk_knowledge_btn);
        // The button is optional in the layout; when it is absent, nothing in this view registers
        // for its clicks.
        if (relation != null)
            relation.setOnClickListener(this);
    }

    protected Knowlodge mKnowledge;

    @Override
    protected void onSetData(Object obj) {
        // Any other type makes the cast throw ClassCastException; a null obj passes the cast but
        // then fails on getTitle.
        mKnowledge = (Knowlodge) obj;
        title.setText(mKnowledge.getTitle());
    }

    @Override
    protected void onClose() {
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        int id = v.getId();
        if (id == R.id.tk_knowledge_btn
                && null != mUIEventListener) {
            mUIEventListener.update((short) 111, mKnowledge);
        }

    }
}
