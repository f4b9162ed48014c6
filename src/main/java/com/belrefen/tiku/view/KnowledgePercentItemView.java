/*
 * Reuses the knowledge row and puts a percentage line above the title, computed from the point's
 * rate and total rate.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;

public class KnowledgePercentItemView extends KnowledgeItemView {

    public KnowledgePercentItemView(Context c, AttributeSet attr) {
        super(c, attr);
    }

    @Override
    protected void onSetData(Object obj) {
        super.onSetData(obj);
        if (mKnowledge != null)
            if (mKnowledge.getRate() == 0) {
                title.setText("0" + "%\n" + mKnowledge.getTitle());
            } else {
                title.setText(
                        (int) (mKnowledge.getRate() * 100
                                / mKnowledge.getTotalRate()) + "%\n"
                                + mKnowledge.getTitle());
            }
    }

}
