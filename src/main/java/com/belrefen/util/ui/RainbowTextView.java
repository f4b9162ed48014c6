/*
 * A centered TextView that draws its own pressed look and can overlay a nine-patch mask. The
 * border rect, paint and mask are released on detach and rebuilt on attach, the mask from the
 * stored resource id, so onDraw relies on attach having run. When pressed, it outlines an inset
 * rectangle and, with a mask, draws the mask and a faint dark fill under the text; otherwise the
 * mask is drawn over the text.
 */
package com.belrefen.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.TextView;

import com.belrefen.util.Global;

/**
 * Description:<br>
 * while the text is pressed the color is changed
 */
public final class RainbowTextView extends TextView {
    private Rect border;
    private Paint mp;
    private NinePatch mask;
    private int strokeWidth;
    private int maskRid;

    public RainbowTextView(Context ctx) {
        super(ctx);
        this.border = new Rect();
        // The outline inset scales with Global.DeviceScale: at 1.5 it is 3 px, so a 100x40 view is
        // outlined from (3,3) to (97,37).
        this.strokeWidth = (int) (2*Global.DeviceScale);
        this.mp = new Paint();
        mp.setStrokeWidth(Global.DeviceScale);
        this.setGravity(Gravity.CENTER);
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (null == border) {
            border = new Rect();
        }
        if (null == mp) {
            mp = new Paint();
            mp.setStrokeWidth(Global.DeviceScale);
        }
        if (null == mask && 0 != maskRid) {
            setMask(maskRid);
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        border = null;
        mp = null;
        mask = null;
    }

    @Override
    protected final void onDraw(Canvas c) {
        border.left = 0;
        border.top = 0;
        border.bottom = getHeight();
        border.right = getWidth();
        if (this.isPressed()) {
            border.left += strokeWidth;
            border.top += strokeWidth;
            border.bottom -= strokeWidth;
            border.right -= strokeWidth;
            mp.setStyle(Style.STROKE);
            mp.setColor(0xee000000);
            c.drawRect(border, mp);
            if (null != mask) {
                // The rect is reset to full size so the mask and the 0x22 black fill cover the
                // whole view, not just the inset outline.
                border.left = 0;
                border.top = 0;
                border.bottom = getHeight();
                border.right = getWidth();
                mask.draw(c, border);
                mp.setColor(0x22000000);
                mp.setStyle(Style.FILL);
                c.drawRect(border, mp);
            }
        }
        super.onDraw(c);
        if (!this.isPressed() && null != mask) {
            mask.draw(c, border);
        }
    }

    public final void setMask(int rid) {
        this.maskRid = rid;
        Bitmap mod = BitmapFactory.decodeResource(getResources(), rid);
        // The resource must be a nine-patch bitmap so that getNinePatchChunk has a chunk to
        // return.
        this.mask = new NinePatch(mod, mod.getNinePatchChunk(), null);
    }

}
