/*
 * Shows a Category's title next to an image whose selected state mirrors the category's selected
 * flag, and flips that flag when the item is tapped. onInit binds the two child views and
 * registers the item itself as its click listener. onSetData keeps the Category and copies its
 * state into the views, so it must run before the first tap, because onClick reads the stored
 * Category.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Category;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FreeComboSelectIcidItemView extends AbsLinearLayout implements View.OnClickListener {

    private TextView title;
    private ImageView img;
    private Category mCat;

    public FreeComboSelectIcidItemView(Context c, AttributeSet attr) {
        super(c, attr);
    }

    @Override
    protected void onInit() {
        title = (TextView) findViewById(R.id.tk_item_text);
        img = (ImageView) findViewById(R.id.tk_item_img);
        setOnClickListener(this);
    }

    @Override
    protected void onClose() {
    }

    @Override
    protected void onSetData(Object obj) {
        mCat = (Category) obj;

        title.setText(mCat.getTitle());
        img.setSelected(mCat.isSelected());
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Reports the click to the analytics helper before the selection is changed.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        // Writes the flipped value to both the model and the image, so the stored Category and
        // what the user sees stay equal without a rebind.
        boolean isSelected = !mCat.isSelected();
        mCat.setSelected(isSelected);
        img.setSelected(isSelected);
    }

}
