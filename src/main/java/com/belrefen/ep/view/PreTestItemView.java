/*
 * Shows a pre-test report row: the item's title and a row of five lamps. Each bind rebuilds the
 * lamps, lighting one per full fifth of correct answers.
 */
package com.belrefen.ep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.ep.model.EpPreReportItem;
import com.belrefen.util.ui.adapter.GenLinearItem;
import com.garbenor.gdwx3.R;

public class PreTestItemView extends GenLinearItem {

    public PreTestItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context is kept for building lamp ImageViews in setLightImg.
        ctx = context;
    }

    private TextView tvType;
    private LinearLayout llStars;
    private Context ctx;

    @Override
    protected void onInit() {
        tvType = (TextView) findViewById(R.id.tv_type);
        llStars = (LinearLayout) findViewById(R.id.ll_stars);
    }

    @Override
    protected void onSetData(Object t) {
        EpPreReportItem data = (EpPreReportItem) t;
        tvType.setText(data.getTitle());
        // With a zero count the row is rebuilt with all lamps grey.
        if (data.getCount() != 0) {
            float pass = data.getRightCount();
            float all = data.getCount();
            // Example: 7 right of 10 gives 0.7, floor(3.5) = 3, so three yellow and two grey
            // lamps.
            float pre = pass / all;
            // 0 ~ 0.2 :0;0.2 ~ 0.4 :1 ...0.8~1.0 :4;1.0 :5
            double imgNum = Math.floor(pre * 5);
            setLightImg(imgNum);
        } else {
            setLightImg(0);
        }

    }

    /**
     * Yellow lamps come first, then grey ones fill up to five in all.
     */
    private void setLightImg(double imgNum) {
        if (llStars.getChildCount() > 0) {
            // Clears the lamps of the previous bind so repeated binds do not stack them up.
            llStars.removeAllViews();
        }
        // Compares an int against a double count; more right answers than the total gives more
        // than five yellow and no grey.
        for (int i = 0; i < imgNum; i++) {
            ImageView imgStar = new ImageView(ctx);
            imgStar.setImageResource(R.drawable.ic_pre_test_yellow_light);
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Left margin of 40 raw pixels spaces the lamps apart.
            layout.setMargins(40, 0, 0, 0);
            imgStar.setLayoutParams(layout);
            llStars.addView(imgStar);
        }
        for (int j = 0; j < 5 - imgNum; j++) {
            ImageView imgStar = new ImageView(ctx);
            imgStar.setImageResource(R.drawable.ic_pre_test_grey_light);
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.setMargins(40, 0, 0, 0);
            imgStar.setLayoutParams(layout);
            llStars.addView(imgStar);
        }

    }

}
