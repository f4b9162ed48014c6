/*
 * Draws a horizontal scale of six ticks with a round thumb and lets the user drag the thumb to
 * choose one of them. onSizeChanged derives the tick spacing from the width, and onDraw uses it
 * for the ticks, the baseline and the thumb. onTouch follows the finger while dragging, snaps to
 * the nearest tick on release and reports the index to OnPosListener. mode decides whether the
 * thumb is drawn under the finger or at the selected tick.
 */
package com.belrefen.course.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PlanBar extends View implements View.OnTouchListener {
    private OnPosListener onPosListener;

    public PlanBar(Context context) {
        this(context, null);
    }

    public PlanBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    public PlanBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.GRAY);
        mPaint.setStyle(Paint.Style.STROKE);
        // Field initializers run before this body, so strokeWidth is already 6 here.
        mPaint.setStrokeWidth(strokeWidth);
        setOnTouchListener(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scaleH = 10;
        offsetY = scaleH + 12;
        offsetX = scaleH + strokeWidth;
        // Example: width 400 with no padding gives scaleH 10, offsetY 22, offsetX 16 and scale
        // (400 - 32) / 5 = 73 after integer division. Ticks fall at x = 16, 89 and on up to 381.
        scale = (getWidth() - getPaddingLeft() - getPaddingRight() - 2 * offsetX) / (
                length -
                        1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(Color.GRAY);
        mPaint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < length; i++) {
            // Each tick runs from y = offsetY up to the baseline at offsetY + scaleH, which is 32
            // in the example.
            canvas.drawLine(scale * i + offsetX,
                    0 + scaleH + offsetY,
                    scale * i + offsetX,
                    0 + offsetY,
                    mPaint);
        }
        canvas.drawLine(0 + offsetX,
                0 + scaleH + offsetY,
                scale * (length - 1) + offsetX,
                0 + scaleH + offsetY,
                mPaint);

        // The shadow layer stays set on the shared paint, so it also applies to the white fill
        // below and to every later frame.
        mPaint.setShadowLayer(scaleH, 5, 5, Color.GRAY);
        if (mode == DRAG) {
            // The outer stroked ring has radius scaleH + 3 (13); the white fill drawn next has
            // radius scaleH (10).
            canvas.drawCircle(curr.x,
                    0 + scaleH + offsetY,
                    scaleH + 3, mPaint);
        } else {
            canvas.drawCircle(scale * position + offsetX,
                    0 + scaleH + offsetY,
                    scaleH + 3, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(Color.WHITE);
        if (mode == DRAG) {
            canvas.drawCircle(curr.x,
                    0 + scaleH + offsetY,
                    scaleH, mPaint);
        } else {
            canvas.drawCircle(scale * position + offsetX,
                    0 + scaleH + offsetY,
                    scaleH, mPaint);
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://按下指示点时进入拖动
                // Dragging starts only when the press lands within scaleH / 2 = 5 px of the thumb
                // centre on both axes. Otherwise mode stays NONE and moves are ignored.
                if (Math.abs(event.getX() - scale * position - offsetX) < scaleH / 2 && Math
                        .abs(event.getY() - scaleH - offsetY) < scaleH / 2) {
                    mode = DRAG;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Runs on every release, dragging or not, so a tap anywhere also moves the thumb.
                // Example: x = 130 with offsetX 16 and scale 73 gives 114 / 73 = 1.56, which
                // rounds to tick 2; the result is then clamped to 0..5.
                position = Math.round(((event.getX() - offsetX)) / scale);
                position = position >= length ? length - 1 : position;
                position = position < 0 ? 0 : position;

                mode = NONE;
                this.postInvalidate();
                if (null != onPosListener) {
                    onPosListener.onPosition(position);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves count only between offsetX / 2 and (length - 1) * scale + 2 * offsetX. The
                // listener receives the old position here, because position changes only on
                // release.
                if (mode == DRAG && event.getX() < ((length - 1) * scale + offsetX * 2) && event
                        .getX() > (offsetX / 2)) {
                    curr.set(event.getX(), event.getY());
                    this.postInvalidate();
                    if (null != onPosListener) {
                        onPosListener.onPosition(position);
                    }
                }
                break;
        }
        // Every event is consumed, including ones outside the thumb.
        return true;
    }

    /**
     * Any value is accepted without clamping, and any drag in progress is cancelled.
     */
    public void setPosition(int position) {
        this.position = position;
        mode = NONE;
        this.postInvalidate();

    }


    public interface OnPosListener {
        void onPosition(int position);
    }

    public void setOnPosListener(OnPosListener onPosListener) {
        this.onPosListener = onPosListener;
    }

    private Paint mPaint;
    private int scale; //每个节点分别的间距
    private int scaleH;
    private int offsetX;
    private int offsetY;
    private final int length = 6;//总的节点个数
    private final int strokeWidth = 6;//轮廓宽度的offset
    /**
     * 选中指示的点当前位置
     */
    private int position = 3;
    private PointF curr = new PointF();
    /**
     * 滑动的状态
     */
    static final int NONE = 0;
    /**
     * 滑动的状态
     */
    static final int DRAG = 1;
    /**
     * 滑动的模式
     */
    int mode = NONE;


}
