/*
 * An icon-and-label item that takes both as resource ids from a HashMap under "img" and "name".
 */
package com.belrefen.option.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.util.ui.adapter.GenLinearItem;
import com.garbenor.gdwx3.R;

import java.util.HashMap;

public class MineSpaceItemView extends GenLinearItem{
    private ImageView imgLogo;
    private TextView tvName;

    public MineSpaceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        imgLogo = (ImageView) findViewById(R.id.iv_item_view);
        tvName = (TextView) findViewById(R.id.tv_item_view);
    }

    @Override
    protected void onSetData(Object o) {
        // Unchecked cast: the map must hold Integer values, or unboxing below fails.
        HashMap<String, Integer> map = (HashMap<String, Integer>) o;
        // A missing key gives null, and unboxing it into int throws NullPointerException.
        int img = map.get("img");
        int name = map.get("name");
        imgLogo.setBackgroundResource(img);
        // setText(int) treats the value as a string resource id, not a number to print.
        tvName.setText(name);
    }
}
