/*
 * Draws a marker made of an outlined circle 10 dp from the top-left corner, a filled inner circle,
 * and vertical dotted lines above and below. The outline and dots use the line colour from
 * attributes. setOGreen and setONormal switch the fill between green and white and change the
 * inner radius. setLineVsb turns either dotted line on or off.
 */
package com.belrefen.util.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.garbenor.gdwx3.R;

public class DottedLineView extends View {
    /**画笔*/
    private Paint paint;
    /**
     * The spacing unit in raw pixels for dot y positions; it is not scaled by density.
     */
    private int step = 5;
    private int paintSize = 3;
    /**
     * The outer circle radius in dp, multiplied by density when drawn.
     */
    private int radioXY = 3;
    /**
     * The inner fill radius in pixels. At density 2 the outer radius is 6 px, and the inner radius
     * is 4 px when normal or 6 px when green.
     */
    private float circleSize;
    private float scale;
    private float marginTop;
    private float marginLeft;
    private boolean isShowTopLine = true;
    private boolean isShowBottomLine = true;
    /**
     * A raw-pixel offset: the lower dots start below it, and the upper dotted segment spans it.
     */
    private int topSize = 20;
    private int lineColor;
    /**当前状态的颜色，(绿色为默认)*/
    private int circleColor = 0xff35C25E;

    public DottedLineView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Every constructor creates the paint and reads the line colour, which is attribute index
     * 1 of DottedLine.
     */
    public DottedLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(paintSize);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DottedLine, 0,0);
        lineColor = a.getColor(1,0xffB0B2B8);
        a.recycle();
        paint.setColor(lineColor);
        scale = getResources().getDisplayMetrics().density;
        // Starts with the smaller inner radius even though the fill colour starts green.
        circleSize = radioXY * scale - 2;
    }

    public DottedLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    /**
     * 设置线的显示或隐藏
     * @param isTop
     * @param isBottom
     */
    public void setLineVsb(boolean isTop,boolean isBottom) {
        this.isShowTopLine = isTop;
        this.isShowBottomLine = isBottom;
        // postInvalidate allows this to be called from a non-UI thread.
        this.postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /**左边XY坐标*/
        marginTop = 10 * scale;
        marginLeft = 10 * scale;
        // The lines are drawn before the circles so the circles paint over them.
        if ( isShowBottomLine ) drawBottomLine(canvas);
        if (isShowTopLine) drawTopLine(canvas);
        /**描边大圆*/
        canvas.drawCircle(marginLeft, marginTop, radioXY * scale, paint);
        // A separate fill paint leaves the shared stroke paint intact for the outline and dots.
        Paint paintG = new Paint();
        paintG.setStyle(Paint.Style.FILL);
        paintG.setColor(circleColor);
        /**用当前状态颜色填满小圆*/
        canvas.drawCircle(marginLeft, marginTop, circleSize, paintG);
    }

    /**设置为绿色*/
    public void setOGreen() {
        circleColor = 0xff35C25E;
        // Green fills out to the full outer radius, covering the outline's inner half.
        circleSize = radioXY * scale;
        postInvalidate();
    }

    /**设置为白色*/
    public void setONormal() {
        circleColor = 0xffffffff;
        // White leaves a 2 px gap inside the outline.
        circleSize = radioXY * scale - 2;
        postInvalidate();
    }

    /**
     * 绘制底部点线
     * @param canvas
     */
    private void drawBottomLine(Canvas canvas) {
        /**根据步长算出要绘制多少个点*/
        int pointY = (getHeight() / step) ;
        // The array holds x,y pairs as drawPoints expects. Each odd index i gets y = step * i +
        // topSize, so dots sit 10 px apart starting at y 25 (i = 1), then 35 (i = 3), one dot per
        // step of height.
        float[] mPoints = new float[pointY * 2 ];
        for(int i = 0; i < pointY * 2 ; i ++) {
            if(i % 2 == 0){
                mPoints[i] = marginLeft;
            } else {
                mPoints[i] = step * i + topSize;
            }
        }
        /**传入数组坐标*/
        canvas.drawPoints(mPoints , paint);
    }
    /**
     * 绘制顶部点线
     * @param canvas
     */
    private void drawTopLine(Canvas canvas) {
        // With topSize 20 and step 5 this makes 4 floats, that is two dots at y 5 and 15, above
        // where the bottom dots begin.
        int pointY = (topSize / step) ;
        float[] mPoints = new float[pointY ];
        for(int i = 0; i < pointY ; i ++) {
            if(i % 2 == 0){
                mPoints[i] = marginLeft;
            } else {
                mPoints[i] = step * i ;
            }
        }
        canvas.drawPoints(mPoints , paint);
    }

}
