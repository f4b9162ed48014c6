/*
 * Draws a checkbox as a sliding switch built from four bitmaps: a border, a mask shaping the
 * track, and a knob image for the released and pressed states. Each draw clears an offscreen
 * buffer and paints the mask into it. It then uses SRC_IN to fill the mask with green right of the
 * knob and white left of it, so the colors follow the knob. A quick tap toggles the switch. A drag
 * past a small threshold moves the knob with the finger, and on release the half the knob ends in
 * sets the state. onMeasure must run before drawing because it sets the knob's travel limits.
 */
package com.belrefen.util.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CheckBox;

import com.belrefen.util.Global;
import com.garbenor.gdwx3.R;

public final class SwitchButton extends CheckBox {

	private static final int RES_BORD = 0, RES_CAP1 = 1, RES_CAP2 = 2,
			RES_MASK = 3;

	private static final int[] RID = new int[] {R.drawable.switch_img_bord,
			R.drawable.switch_img_cap1, R.drawable.switch_img_cap2,
			R.drawable.switch_img_mask };

	/**
	 * Shared by all instances and reloaded by each constructor; it is indexed by the RES_
	 * constants in the order of RID.
	 */
	private static Bitmap[] imgs;

	/** 缓冲画布 */
	private Canvas cBuffer;

	/** 缓冲区 */
	private Bitmap imgMod;

	/** 画笔 */
	private Paint mp;
	
	/** 设定滚动的阀值 */
	private int dragGap;
	
	/**
	 * Knob center limits in pixels, half the knob width in from each side of the mask; a mask of
	 * 100 and a knob of 40 give 20 and 80. Checked puts the knob at lside.
	 */
	private int lside, rside;

	/** 设定模式 */
	private PorterDuffXfermode mXfermode;

	/** 当前按钮的x坐标 */
	private int startX;

	/** 按压时的x坐标,此值大于0说明已经按下,反之未按下 */
	private int pressX;

	/** 标识当前是否进入了拖动模式 */
	private boolean isDrag;

	/** 记录拖动的轴向距离 */
	private int dist;

	/** 标记按下的时间 */
	private long pressTime;

	private boolean isInit;

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		imgs = new Bitmap[RID.length];
		for (int i = 0; i < RID.length; i++) {
			imgs[i] = BitmapFactory.decodeResource(context.getResources(),
					RID[i]);
		}
		// The buffer has the mask's size, so the track is composed at the mask's resolution.
		imgMod = Bitmap.createBitmap(imgs[RES_MASK].getWidth(),
				imgs[RES_MASK].getHeight(), Bitmap.Config.ARGB_8888);
		cBuffer = new Canvas(imgMod);
		mp = new Paint();
		mp.setStyle(Paint.Style.FILL);
		mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
		// The drag threshold is 4 times Global.DeviceScale, in pixels.
		dragGap = (int) (4 * Global.DeviceScale);
		pressX = 0;
		isInit = false;
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is twice the item gap plus the low 16 bits of the height spec, which hold the
		// requested size for sizes under 65536. The width is always the mask width.
		int gap = getResources().getDimensionPixelOffset(R.dimen.vgap_op_item) << 1;
		gap += 0xffff & heightMeasureSpec;
		int width = imgs[RES_MASK].getWidth();
		rside = width - (imgs[RES_CAP1].getWidth() >> 1);
		lside = imgs[RES_CAP1].getWidth() >> 1;
		setMeasuredDimension(width, gap);
		isInit = true;
	}

	@Override
	protected final void onDraw(Canvas c) {
		if (imgs[RES_MASK] == null || !isInit) {
			return;
		}
		Bitmap tmo;

		// Subtraction binds before the shift, so this is half the spare height, which centers the
		// mask and border vertically.
		int sy = getHeight() - imgs[RES_MASK].getHeight() >> 1;
		int cx = getWidth() >> 1;
		int cy = getHeight() >> 1;
		int sx = 0;
		if (isDrag) {
			sx = startX + dist;
			// Clamping also stores the limit in startX, so later drag positions are measured from
			// that edge.
			if (sx < lside) {
				sx = lside;
				startX = sx;
			} else if (sx > rside) {
				sx = rside;
				startX = sx;
			}

		} else if (isChecked()) {
			sx = lside;
		} else {
			sx = rside;
		}
		// The buffer persists between frames, so it is cleared before the mask is drawn again.
		cBuffer.drawColor(0, PorterDuff.Mode.CLEAR);
		mp.setXfermode(null);
		cBuffer.drawBitmap(imgs[RES_MASK], 0, 0, mp);
		// With SRC_IN, the rectangles below keep only the mask's shape and alpha.
		mp.setXfermode(mXfermode);
		// At rside (unchecked) no green is drawn, and at lside (checked) no white.
		if (sx < rside) {
			mp.setColor(0XFF76C88D);
			cBuffer.drawRect(sx, 0, sx + imgs[RES_MASK].getWidth(),
					imgs[RES_MASK].getHeight(), mp);
		}
		if (sx > lside) {
			mp.setColor(Color.WHITE);
			cBuffer.drawRect(sx - imgs[RES_MASK].getWidth(), 0, sx
					- imgs[RES_MASK].getWidth() + imgs[RES_MASK].getWidth(),
					imgs[RES_MASK].getHeight(), mp);
		}
		c.drawBitmap(imgMod, cx - imgMod.getWidth() / 2, sy, null);
		c.drawBitmap(imgs[RES_BORD], cx - imgs[RES_BORD].getWidth() / 2, sy, null);
		// A pressX above zero marks a press in progress, which selects the pressed knob image.
		if (pressX > 0) {
			tmo = imgs[RES_CAP2];
		} else {
			tmo = imgs[RES_CAP1];
		}
		c.drawBitmap(tmo, sx - (tmo.getWidth() >> 1), cy - tmo.getHeight()
				/ 2, null);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		int act = event.getAction();
		int ox = (int) event.getX();
		switch (act) {
		case MotionEvent.ACTION_DOWN:
			pressX = ox;
			// A drag starts from the resting knob position of the current state.
			startX = isChecked() ? lside : rside;
			pressTime = System.currentTimeMillis();
			isDrag = false;
			postInvalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			long time = System.currentTimeMillis() - pressTime;
			// A release within 300 ms counts as a tap and toggles, even if the move was long
			// enough to start a drag.
			if (act == MotionEvent.ACTION_UP && time < 300) {
				setChecked(!isChecked());
			} else if (isDrag) {
				if (act == MotionEvent.ACTION_UP) {
					dist = ox - pressX;
				}
				// A knob left of the view's middle means checked. With width 100, start 80 and a
				// drag of -45 the knob is at 35, below 50, so the switch is checked. On cancel,
				// dist keeps the last move's value.
				boolean b = (startX + dist) < getWidth() / 2;
				if (isChecked() != b) {
					setChecked(b);
				}
			} else if (act == MotionEvent.ACTION_UP) {
				setChecked(!isChecked());
			}
			pressX = 0;
			isDrag = false;
			pressTime = 0;
			postInvalidate();
			return true;
		default:
			if (!isDrag) {
				// Drag mode starts only once the finger is more than dragGap pixels from the press
				// point, in either direction.
				if (pressX - ox > dragGap) {
					isDrag = true;
				} else if (ox - pressX > dragGap) {
					isDrag = true;
				}
			}
			if (isDrag) {
				this.dist = ox - pressX;
				postInvalidate();
			}
		}
		return true;
	}
}
