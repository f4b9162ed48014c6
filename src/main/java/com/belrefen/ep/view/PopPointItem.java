/*
 * List row for an EpPoint that shows a status icon, the title and a go-to button. The point's
 * colour string picks the icon, and only "red" makes the button visible. The button carries the
 * point as its tag and reports clicks to the IViewEventListener with code 0. setViewCallback must
 * run before a click can be handled.
 */
package com.belrefen.ep.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.ep.model.EpPoint;
import com.belrefen.util.ui.adapter.GenLinearItem;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.belrefen.util.ui.view.RoundRectButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

public class PopPointItem extends GenLinearItem implements View.OnClickListener {
    ImageView imgTips;
    TextView tvTitle;
    RoundRectButton btnGoto;
    IViewEventListener listener;

    @Override
    public int getLayoutType() {
        return R.layout.item_ep_point;
    }

    public PopPointItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
    	// The icon view comes from a shared common resource package, not the app's own R.
    	imgTips = (ImageView)findViewById(belrefen.common.R.id.img_tips);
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
        // Hidden on every bind so a recycled row that showed a red point does not keep its button.
        btnGoto.setVisibility(View.GONE);
        btnGoto.setTag(gp);
        int drawable = 0;
        // Switch on the string's exact value: "red", "green" and "gray" are matched
        // case-sensitively; other values keep drawable 0.
        switch (gp.getColor()) {
            case "red":
                drawable = R.drawable.ke_icon_ep_gantan;
                // Only red points offer the go-to action.
                btnGoto.setVisibility(View.VISIBLE);
                break;
            case "green":
                drawable = R.drawable.ke_icon_ep_get;
                break;
            case "gray":
                drawable = R.drawable.ke_icon_ep_dian;
                break;
            default:
                break;
        }
        // A resource id of 0 sets no image, so an unknown colour clears the icon left by an
        // earlier bind.
        imgTips.setImageResource(drawable);

    }

    private void setText(TextView tvTitle, int str) {
        tvTitle.setText(String.valueOf(str));
    }
    private void setText(TextView tvTitle, String str) {
        // Concatenation shows a null title as the text "null".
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
        // The clicked button's tag carries the EpPoint to the listener.
        listener.onUpdate(v, 0);
    }

}
