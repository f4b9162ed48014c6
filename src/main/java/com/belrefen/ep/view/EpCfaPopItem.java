/*
 * Renders one rating entry as a title with three mutually exclusive buttons and keeps the chosen
 * letter in the bound PopOtion. onSetData clears all buttons and reselects the one matching the
 * stored string. A click clears them, selects the clicked button, writes its text into the object
 * bound last and plays a short shrink animation. The selection is therefore shown again when the
 * same object is bound later.
 */
package com.belrefen.ep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.belrefen.course.model.PopOtion;
import com.belrefen.util.ui.adapter.GenLinearItem;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

/**
 * @说明 评分框
 */
public class EpCfaPopItem extends GenLinearItem implements View.OnClickListener {

    private PopOtion option;

    TextView title;

    /**
     * Shrinks from full size to 80% about the view's own centre, because pivot type 1 is relative
     * to self. One instance is shared by all three buttons.
     */
    ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, 1, 0.5f, 1, 0.5f);

    Button btnA;
    Button btnB;
    Button btnC;

    public EpCfaPopItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final int getLayoutType() {
        return R.layout.item_ep_pop_score;
    }

    @Override
    protected final void onInit() {

        title = (TextView) findViewById(R.id.sectionTitle);
        btnA = (Button) findViewById(R.id.btn_a);
        btnA.setOnClickListener(this);

        btnB = (Button) findViewById(R.id.btn_b);
        btnB.setOnClickListener(this);

        btnC = (Button) findViewById(R.id.btn_c);
        btnC.setOnClickListener(this);

        scaleAnimation.setDuration(100);
    }

    @Override
    protected final void onSetData(Object obj) {
        option = (PopOtion) obj;
        title.setText(option.getTitle());
        setBtnSelectedFalse();
        // A null string leaves every button unselected, and so does any string other than A, B or
        // C, since the switch has no default.
        if (option.getOptionString() == null)
            return;
        switch (option.getOptionString()) {
            case "A":
                btnA.setSelected(true);
                break;
            case "B":
                btnB.setSelected(true);
                break;
            case "C":
                btnC.setSelected(true);
                break;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Reports the click to the analytics helper before handling it.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        Button btn = (Button) v;
        setBtnSelectedFalse();
        btn.setSelected(true);
        // The button's label becomes the stored value, so onSetData can restore the selection only
        // when the label is exactly A, B or C.
        String st = btn.getText().toString();
        if (st != null) {
            option.setOptionString(st);
        }
        btn.startAnimation(scaleAnimation);
    }

    private void setBtnSelectedFalse() {
        btnA.setSelected(false);
        btnB.setSelected(false);
        btnC.setSelected(false);
    }
}
