/*
 * List row for an EpPoint that shows its title and an orange go-to button. The button carries the
 * bound point as its tag, and its click goes to the IViewEventListener with code 0. The listener
 * can read the point from the clicked view. setViewCallback must run before the first click, or
 * onClick has no listener to call.
 */
package com.belrefen.ep.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.ep.model.EpPoint;
import com.belrefen.util.ui.adapter.GenLinearItem;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.belrefen.util.ui.view.RoundRectButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

public class PopMockPointItem extends GenLinearItem implements View.OnClickListener {
    TextView tvTitle;
    RoundRectButton btnGoto;
    IViewEventListener listener;

    @Override
    public int getLayoutType() {
        return R.layout.item_ep_mock_point;
    }

    public PopMockPointItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
    	tvTitle = (TextView)findViewById(R.id.tv_title);
    	btnGoto = (RoundRectButton)findViewById(R.id.btn_goto);
        btnGoto.setTextColor(Color.WHITE);
        btnGoto.setCorner(3);
        btnGoto.setBgColor(0xFFF5A623);
        btnGoto.setOnClickListener(this);
    }

    @Override
    protected void onSetData(Object t) {
    	EpPoint gp= ((EpPoint)t);
        setText(tvTitle, gp.getTitle());
        // The tag holds the point that was bound last, so a recycled row sends its current point
        // when clicked.
        btnGoto.setTag(gp);
    }

    private void setText(TextView tvTitle, int str) {
        tvTitle.setText(String.valueOf(str));
    }
    private void setText(TextView tvTitle, String str) {
        // String concatenation turns a null title into the text "null" rather than passing null to
        // the TextView.
        tvTitle.setText(str + "");
    }

    @Override
    public void setViewCallback(IViewEventListener listener) {
        this.listener = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Passes the button itself, whose tag is the bound EpPoint, so the receiver can tell which
        // point was tapped.
        listener.onUpdate(v, 0);
    }

}
