/*
 * Shows a knowledge point as a row with a round tag, a title and an optional button. The tag is
 * colored by the row's inherited mPosition, cycling through five fill colors. Clicking the button
 * sends code 1 and the knowledge point to the inherited mUIEventListener. The point and the title
 * view are protected so that a subclass can change the title after binding.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.AbilityDetail;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class KnowledgeItemView extends AbsLinearLayout implements View.OnClickListener {

    /**
     * Tag fill colors, chosen by position modulo the array length (five).
     */
    private static final int[] FILLED_COLORS = { // *色
    0xffffffff, // *白
            0xffc1c1c1,
            0xffcccccc, // *灰
            0xffd8d8d8,
            0xffededed,
    };

    private View tag;
    protected TextView title;
    private Button relation;
    protected AbilityDetail.KnowledgePoint mKnowledge;

    public KnowledgeItemView(Context c, AttributeSet attr) {
        super(c, attr);
    }

    @Override
    protected void onInit() {
        tag = findViewById(R.id.tk_item_tag);
        title = (TextView) findViewById(R.id.tk_knowledge_title_text);
        relation = (Button) findViewById(R.id.tk_knowledge_btn);
        // The button may be missing from the layout; in that case the row takes no clicks.
        if (relation != null) {
            relation.setOnClickListener(this);
        }
    }

    @Override
    protected void onClose() {
    }

    @Override
    protected void onSetData(Object obj) {
        mKnowledge = (AbilityDetail.KnowledgePoint) obj;
        // A new drawable is built on every bind, so a stroke added for one position does not carry
        // over when the view is reused for another.
        GradientDrawable gradientDraw = new GradientDrawable();
        gradientDraw.setShape(GradientDrawable.OVAL);
        // Positions 0, 5, 10 and so on get the first color and also a 3-pixel outline in the third
        // color; position 7 gives 7 % 5 = 2, so the third color is used with no outline.
        if (mPosition % FILLED_COLORS.length == 0) {
            gradientDraw.setStroke(3, FILLED_COLORS[2]);
        }
        gradientDraw.setColor(FILLED_COLORS[mPosition % FILLED_COLORS.length]);
        gradientDraw.setCornerRadius(4.0f);
        tag.setBackgroundDrawable(gradientDraw);

        title.setText(mKnowledge.getTitle());

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        if (v.getId() == R.id.tk_knowledge_btn) {
            if (mUIEventListener != null) {
                mUIEventListener.update((short) 1, mKnowledge);
            }
        }

    }

}
