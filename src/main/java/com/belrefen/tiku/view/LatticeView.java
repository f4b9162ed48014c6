/*
 * Draws a grid of numbered square cells, each marked right or wrong by a per-state drawable and
 * text color, and reports which cell was tapped. init sets the cell count and listener, setColumn
 * derives the row count, and onMeasure sizes the cells from the available width. onDraw and
 * onTouchEvent walk the same left-to-right, top-to-bottom layout, so the drawn cells and the hit
 * areas match. A tap stores the cell index, which the listener reads through getFocusIndex after
 * receiving EVENT_CLICK.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belrefen.constant.AppConfig;
import com.belrefen.util.ui.adapter.IViewEventListener;

public final class LatticeView extends View {

    /**
     * Event code passed to the listener when a cell is tapped.
     */
    public final static int EVENT_CLICK = 0x1591;

    private int row; // 行数
    private int column; // 列数
    private int cellSize; // 方格边长
    private Rect rTmp; // 方格区域
    private int gapSize; // 方格间距
    private int fontSize; // 字号
    private int clrTrue, clrFalse; // 字体颜色
    private boolean[] state; // 方格状态（正误）
    // 分别对应正，误题的背景资源
    private Drawable trueDraw, falseDraw;
    private float scale = 1.0f; // px 及 dip为单位计量转换
    private int countCell;
    private Paint mp;
    private IViewEventListener listener;

    /**
     * Index of the last tapped cell, zero-based; it stays 0 until a tap reaches a listener.
     */
    private int lastItem;

    public LatticeView(Context ctx, AttributeSet attr) {
        super(ctx, attr);
        // Density must be read before setGap, which converts dip to pixels with it.
        scale = ctx.getResources().getDisplayMetrics().density;
        setGap(24);
        // The column count must be set before init, since init calls setColumn(column) and a zero
        // column count would divide by zero.
        column = 5;
        // Defaults to 60 cells and no listener until the caller calls init again.
        init(60, null);
        mp = new Paint();
        mp.setAntiAlias(true);
        mp.setTextAlign(Paint.Align.CENTER);
        // One rectangle is reused for every cell in both drawing and hit testing.
        rTmp = new Rect();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = 0;
        int top = 0;
        int i = 0;
        int sum = 0;
        mp.setTextSize(fontSize);
        for (i = 0; i < countCell; i++) {
            rTmp.set(left, top, left + cellSize, top + cellSize);
            if (state[i]) {
                if (trueDraw != null) {
                    trueDraw.setBounds(rTmp);
                    trueDraw.draw(canvas);
                }
                mp.setColor(clrTrue);
            } else {
                if (falseDraw != null) {
                    falseDraw.setBounds(rTmp);
                    falseDraw.draw(canvas);
                }
                mp.setColor(clrFalse);
            }
            // Numbers are 1-based; drawText places the baseline, so adding a third of the font
            // size moves the digits toward the vertical center of the cell.
            canvas.drawText(String.valueOf(i + 1), rTmp.centerX(),
                    rTmp.centerY() + fontSize / 3, mp);

            ++sum;
            // With 5 columns, cells 0 to 4 fill the first row, and cell 5 starts back at left 0,
            // lower by one cell plus one gap.
            if (sum >= column) {
                left = 0;
                sum = 0;
                top += cellSize;
                top += gapSize;
            } else {
                left += cellSize;
                left += gapSize;
            }
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the low 16 bits of the spec as the width, which matches the measured size while it
        // stays below 65536 pixels. For example, width 1080, gap 72 (24 dip at density 3) and 5
        // columns give cellSize (1080 - 288) / 5 = 158, a height of 158 * 12 + 72 * 11 = 2688 for
        // 12 rows, and fontSize 79.
        int width = widthMeasureSpec & 0xFFFF;
        cellSize = (width - gapSize * (column - 1)) / column;
        int height = cellSize * row + gapSize * (row - 1);
        fontSize = cellSize / 2;
        setMeasuredDimension(width, height);
        postInvalidate();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            int sum = 0;
            int left = 0;
            int top = 0;
            int i = 0;
            // Repeats onDraw's walk; a point inside a gap matches no cell and leaves i equal to
            // countCell.
            for (i = 0; i < countCell; i++) {
                rTmp.set(left, top, left + cellSize, top + cellSize);
                if (rTmp.contains(x, y)) {
                    break;
                }
                ++sum;
                if (sum >= column) {
                    left = 0;
                    sum = 0;
                    top += cellSize;
                    top += gapSize;
                } else {
                    left += cellSize;
                    left += gapSize;
                }
            }
            // lastItem is only updated when a listener is present.
            if (i < countCell) {
                if (listener != null) {
                    lastItem = i;
                    listener.onUpdate(this, EVENT_CLICK);
                }
            }

        }
        // Returning true for every action keeps the gesture coming to this view, so the ACTION_UP
        // arrives.
        return true;
    }

    /**
     * 初始化格子数
     * 
     * @param cellCount
     */
    public final void init(final int cellCount, IViewEventListener l) {
        if (AppConfig.IS_DEBUGMODE) {
            System.err.println("LatticeView.init :: " + cellCount);
        }
        listener = l;
        // Any later changeState call must use an index from 0 to cellCount - 1.
        countCell = cellCount;
        setColumn(column);
        // A new array sets every cell back to false, the wrong state.
        state = new boolean[cellCount];
    }

    public final void setColumn(int col) {
        column = col;
        // Rounds up: 60 cells in 5 columns give 12 rows, and 62 cells give 12 rows plus 1 for the
        // remaining 2 cells.
        row = countCell / col;
        if ((countCell % col) != 0) {
            ++row;
        }
        // Asks for a new measure so the height follows the new row count.
        requestLayout();
    }

    /**
     * 设置间隙大小，单位dip
     * 
     * @param gap
     */
    public final void setGap(int gap) {
        // Converts dip to pixels and truncates, so 24 dip at density 1.5 gives 36. It does not
        // request a layout, so the new gap applies from the next measure.
        gapSize = (int) (gap * scale);
    }

    /**
     * 设置正确(错误)状态方格的颜色及背景资源
     * 
     * @param textColor
     *            文字的颜色
     * @param drawid
     *            方格背景资源的id , 0为无背景
     */
    public final void setTrueDrawable(final int textColor, final int drawid) {
        clrTrue = textColor;
        // A resource id of 0 clears the drawable, and onDraw then draws only the number in this
        // text color.
        if (drawid != 0) {
            trueDraw = getContext().getResources().getDrawable(drawid);
        } else {
            trueDraw = null;
        }
    }

    public final void setFalseDrawable(final int textColor, final int drawid) {
        clrFalse = textColor;
        if (drawid != 0) {
            falseDraw = getContext().getResources().getDrawable(drawid);
        } else {
            falseDraw = null;
        }
    }

    /**
     * 修改第index个小格子的状态
     * 
     * @param index
     * @param newStat
     *            new state , true = 正确的题目， false = 错误的题目
     */
    public final void changeState(final int index, boolean newStat) {
        // Out-of-range indexes throw ArrayIndexOutOfBoundsException; the cell is redrawn on the
        // next frame.
        state[index] = newStat;
        postInvalidate();
    }

    /**
     * Returns the cell from the most recent tap that had a listener, meant to be read when
     * EVENT_CLICK arrives.
     */
    public final int getFocusIndex() {
        return lastItem;
    }
}
