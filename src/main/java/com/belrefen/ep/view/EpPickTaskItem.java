/*
 * Shows a task as a numbered title row. The number comes from the item's index and the title from
 * an EpPickTask. Taps go to the listener given through setViewCallback with code 0.
 */
package com.belrefen.ep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.ep.model.EpPickTask;
import com.belrefen.util.ui.adapter.GenLinearItem;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.garbenor.gdwx3.R;

public class EpPickTaskItem extends GenLinearItem implements View.OnClickListener {
    TextView tvTitle;

    IViewEventListener listener;

    @Override
    public int getLayoutType() {
        return R.layout.item_ep_pick_task;
    }

    public EpPickTaskItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        tvTitle = findViewById(R.id.tv_title);
    }

    @Override
    protected void onSetData(Object data) {
        EpPickTask point = (EpPickTask) data;
        // The number is index plus one, so index 0 shows "1. " followed by the title.
        setText(tvTitle, (index + 1) + ". " + point.getTitle());

    }

    private void setText(TextView tv, String str) {
        tv.setText(str + "");
    }

    @Override
    public void setViewCallback(IViewEventListener listener) {
        this.listener = listener;
    }

    /**
     * Reports the tapped view with code 0. setViewCallback must run first, since listener is used
     * without a check.
     */
    @Override
    public void onClick(View v) {
        listener.onUpdate(v, 0);
    }
}
