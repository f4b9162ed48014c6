/*
 * One subject tag: shows the subject name and marks the label selected when the subject's id
 * equals the second element of the customer's stored question-bank pair.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.account.model.Customer;
import com.belrefen.course.model.Subject;
import com.belrefen.util.ui.adapter.GenLinearItem;
import com.garbenor.gdwx3.R;

public final class TkSubjectItem extends GenLinearItem {
    private TextView tv;
    private int checkSubjectId;

    public TkSubjectItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void onInit() {
        tv = (TextView) findViewById(R.id.tv_sub);
    }

    @Override
    protected final void onSetData(Object o) {
        Subject sub = (Subject) o;
        tv.setText(sub.getSubjectName());
        int[] ids = Customer.me().getTkProject();
        // The choice is read on every bind, so a reused row picks up the current choice rather
        // than an old one.
        checkSubjectId = ids[1];
        if ( sub.getId() == checkSubjectId ) {
            tv.setSelected(true);
        } else {
            tv.setSelected(false);
        }
    }

}
