/*
 * Shows one home entry as an image and a caption. Both come from a map of Android resource ids
 * keyed "img" and "name".
 */
package com.belrefen.ep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.util.ui.adapter.GenLinearItem;
import com.garbenor.gdwx3.R;

import java.util.HashMap;

public class EpHomeItemView extends GenLinearItem {

    private ImageView imgLogo;
    private TextView tvName;

    public EpHomeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        imgLogo = (ImageView) findViewById(R.id.iv_item_view);
        tvName = (TextView) findViewById(R.id.tv_item_view);
    }

    @Override
    protected void onSetData(Object data) {
        HashMap<String, Integer> mapData = (HashMap<String, Integer>) data;
        // Both keys must be present: a missing key returns null, and unboxing it into int throws
        // NullPointerException.
        int img = mapData.get("img");
        int title = mapData.get("name");
        imgLogo.setBackgroundResource(img);
        // The int overload of setText treats the value as a string resource id, not as text.
        tvName.setText(title);
    }
}
