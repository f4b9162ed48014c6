/*
 * A TextView tile that draws its own overlays: when disabled it covers itself with a dark mask and
 * two centered lines of notice text, and when pressed it uses a lighter mask. init picks the pad
 * or phone look, which also decides whether the mask covers the whole view or only the area inside
 * the padding.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.belrefen.util.Global;
import com.garbenor.gdwx3.R;

public final class TikuFieldView extends TextView {

    private Rect rDst;

    /** 字体大小 */
    private int fontSize;

    private Paint mp;

    private String unable1, unable2;
    private boolean maskAll;

    public TikuFieldView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        rDst = new Rect();
        // The overlay text size in pixels scales with Global.DeviceScale; at a scale of 2 it is
        // 44.
        fontSize = (int) (22 * Global.DeviceScale);
        mp = new Paint();
        mp.setStyle(Paint.Style.FILL);
        mp.setTextAlign(Paint.Align.CENTER);
        mp.setTextSize(fontSize);
        mp.setAntiAlias(true);

        maskAll = false;

        // The string resource must contain a newline: the part before it becomes the first line
        // and the rest the second; without one, indexOf gives -1 and substring(0, -1) throws.
        unable1 = ctx.getString(R.string.tk_txt_unable);
        int idx = unable1.indexOf('\n');
        unable2 = unable1.substring(idx + 1);
        unable1 = unable1.substring(0, idx);
    }

    public final void init(boolean isPad) {
        setTextColor(Color.WHITE);
        if ( isPad ) {
            setTextSize(24f);
            setGravity(Gravity.CENTER);
        } else {
            setTextSize(18f);
            setGravity(Gravity.LEFT | Gravity.TOP);
            maskAll = true;
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制文本
        if ( !isEnabled() ) {
            setMaskRect();
            mp.setColor(0xCC000000);
            canvas.drawRect(rDst, mp);
            mp.setColor(0xFFFFFFFF);
            // The first baseline sits a quarter font size above the center and the second 1.5 font
            // sizes lower; with fontSize 44 and centerY 100 they fall at 89 and 155.
            int cp = rDst.centerY() - fontSize / 4;
            canvas.drawText(unable1, rDst.centerX(), cp, mp);
            cp += fontSize;
            cp += fontSize / 2;
            canvas.drawText(unable2, rDst.centerX(), cp, mp);

        }
        // 绘制蒙盖
        else if ( isPressed() ) {
            setMaskRect();
            mp.setColor(0x66000000);
            canvas.drawRect(rDst, mp);
        }
    }

    @Override
    public final void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Forces a redraw so the pressed mask appears and disappears with the press state.
        postInvalidate();
    }

    private final void setMaskRect() {
        if ( maskAll ) {
            rDst.set(0, 0, getWidth(), getHeight());
        } else {
            rDst.set(getPaddingLeft(), getPaddingTop(), getWidth()
                    - getPaddingRight(), getHeight() - getPaddingBottom());
        }

    }

}
