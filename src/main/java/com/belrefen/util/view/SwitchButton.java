/*
 * A CheckBox drawn as a sliding switch from six bitmaps decoded in the constructor. onMeasure
 * sizes the view to the background bitmap and derives the thumb limits minX and maxX, and onDraw
 * draws nothing until onMeasure has set ready. onTouchEvent records the press, turns movement past
 * touchSlop into a drag, and on release sets the checked state. Checked draws the thumb at minX,
 * unchecked at maxX.
 */
package com.belrefen.util.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CheckBox;

import com.belrefen.util.SdkVersion;
import com.garbenor.gdwx3.R;

/**
 * 滑动开关控件
 */
public final class SwitchButton extends CheckBox {
	// 外形
	private static final int INDEX_THUMB = 0;
	// 游标-未按下
	private static final int INDEX_THUMB_PRESSED = INDEX_THUMB + 1;
	// 游标-按下
	private static final int INDEX_TRACK_ON = INDEX_THUMB_PRESSED + 1;
	// 轨迹-左侧
	private static final int INDEX_TRACK_LEFT = INDEX_TRACK_ON + 1;
	// 轨迹-右侧
	private static final int INDEX_TRACK_RIGHT = INDEX_TRACK_LEFT + 1;
	// 背景
	private static final int INDEX_BACKGROUND = INDEX_TRACK_RIGHT + 1;

	// 资源ID
	private static final int[] resourceIds = { R.drawable.switch_thumb,
			R.drawable.switch_thumb_pressed, R.drawable.switch_track_on,
			R.drawable.switch_track_left_off,
			R.drawable.switch_track_right_off, R.drawable.switch_background, };

	private static Bitmap[] bitmaps = null;
	// 合并的缓存
	private Bitmap cacheBitmap = null;
	// 画布
	private Canvas cacheCanvas = null;
	private Paint paint = null;
	// 图片混合
	private PorterDuffXfermode xfermode = null;

	// 是否已完成测量
	private boolean ready;
	// 按下时间
	private long pressTime;
	// 容忍的移动范围
	private int touchSlop;

	// 拖动中
	private boolean dragging;
	/**
	 * downX holds the press x during a touch and 0 otherwise, and onDraw uses it to pick the knob
	 * bitmap; baseX is the thumb position a drag starts from.
	 */
	private int downX;
	private int baseX;
	private int minX;
	private int maxX;
	// 拖动偏移量
	private int dragDelta;

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		bitmaps = new Bitmap[resourceIds.length];
		for (int i = 0; i < resourceIds.length; i++) {
			bitmaps[i] = BitmapFactory.decodeResource(context.getResources(),
					resourceIds[i]);
		}

		cacheBitmap = Bitmap.createBitmap(
				bitmaps[INDEX_BACKGROUND].getWidth(),
				bitmaps[INDEX_BACKGROUND].getHeight(), Bitmap.Config.ARGB_8888);
		cacheCanvas = new Canvas(cacheBitmap);

		paint = new Paint();
		xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
		// 4 dp, e.g. 8 px at density 2; a smaller move still counts as a tap rather than a drag.
		touchSlop = (int) (4 * SdkVersion.density);

		downX = 0;

		ready = false;
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		if (bitmaps[INDEX_BACKGROUND] == null || !ready) {
			return;
		}

		int top = (getHeight() - bitmaps[INDEX_BACKGROUND].getHeight()) >> 1;
		int centerX = getWidth() >> 1;
		int centerY = getHeight() >> 1;

		// 保存游标水平坐标
		int thumbX;

		// 计算游标坐标
		if (dragging) {
			// While dragging, the thumb follows the finger from baseX; past either limit it is
			// clamped and baseX is moved to that limit, which the release check then uses.
			thumbX = baseX + dragDelta;
			if (thumbX < minX) {
				thumbX = minX;
				baseX = thumbX;
			} else if (thumbX > maxX) {
				thumbX = maxX;
				baseX = thumbX;
			}
		} else {
			if (isChecked()) {
				thumbX = minX;
			} else {
				thumbX = maxX;
			}
		}

		// 绘制背景
		cacheCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
		paint.setXfermode(null);
		// The background is drawn plainly first; the SRC_IN mode set next keeps track pixels only
		// where the background is opaque, so the track takes the background's shape.
		cacheCanvas.drawBitmap(bitmaps[INDEX_BACKGROUND], 0, 0, paint);
		// 进行混合
		paint.setXfermode(xfermode);
		// 绘制轨迹
		if (thumbX < maxX) {
			// The left track image starts at the thumb and the right one ends at it, so each
			// covers one side of the thumb.
			cacheCanvas.drawBitmap(bitmaps[INDEX_TRACK_LEFT], thumbX, 0, paint);
		}
		if (thumbX > minX) {
			cacheCanvas.drawBitmap(bitmaps[INDEX_TRACK_RIGHT], thumbX
					- bitmaps[INDEX_TRACK_RIGHT].getWidth(), 0, paint);
		}

		canvas.drawBitmap(cacheBitmap, centerX - (cacheBitmap.getWidth() >> 1),
				top, null);
		// 绘制外形
		canvas.drawBitmap(bitmaps[INDEX_THUMB],
				centerX - (bitmaps[INDEX_THUMB].getWidth() >> 1), top, null);
		// 绘制游标
		Bitmap thumb;
		// A press in progress shows bitmaps[INDEX_TRACK_ON] as the knob; otherwise
		// bitmaps[INDEX_THUMB_PRESSED] is used.
		if (downX > 0) {
			thumb = bitmaps[INDEX_TRACK_ON];
		} else {
			thumb = bitmaps[INDEX_THUMB_PRESSED];
		}
		canvas.drawBitmap(thumb,
				thumbX - (thumb.getWidth() >> 1), centerY
						- (thumb.getHeight() >> 1), null);
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (heightMeasureSpec & 0xFFFF)
				+ (getResources().getDimensionPixelOffset(
						R.dimen.switch_button_fix_size) << 1);

		int maxLength = bitmaps[INDEX_BACKGROUND].getWidth() >> 1;

		// Example: a 100 px background, a 40 px INDEX_THUMB bitmap and 60 px track bitmaps give
		// maxLength 50, maxX 50 - 20 + 60 = 90 and minX 50 + 20 - 60 = 10.
		maxX = maxLength - (bitmaps[INDEX_THUMB].getWidth() >> 1)
				+ bitmaps[INDEX_TRACK_RIGHT].getWidth();
		minX = maxLength + (bitmaps[INDEX_THUMB].getWidth() >> 1)
				- bitmaps[INDEX_TRACK_LEFT].getWidth();

		// 宽度取背景图的宽度
		setMeasuredDimension(bitmaps[INDEX_BACKGROUND].getWidth(), height);

		ready = true;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int eventX = (int) event.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			downX = eventX;
			baseX = isChecked() ? minX : maxX;
			pressTime = System.currentTimeMillis();
			dragging = false;
			postInvalidate();
			break;
		}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			long temp = System.currentTimeMillis() - pressTime;
			// A release within 300 ms counts as a tap and toggles, even if a drag had started.
			if (action == MotionEvent.ACTION_UP && temp < 300) {
				setChecked(!isChecked());
			} else {
				if (dragging) {
					if (action == MotionEvent.ACTION_UP) {
						dragDelta = eventX - downX;
					}
					// On a slower release, or a cancel after dragging, the state follows the
					// thumb: checked when it ends left of the view's centre. A cancel keeps the
					// last dragDelta from the move events.
					boolean newState = baseX + dragDelta < getWidth() / 2;
					if (isChecked() != newState) {
						setChecked(newState);
					}
				} else if (action == MotionEvent.ACTION_UP) {
					setChecked(!isChecked());
				}
			}

			downX = 0;
			dragging = false;
			pressTime = 0;
			postInvalidate();
			break;
		}
		default: {
			if (!dragging) {
				if (downX - eventX > touchSlop) {
					dragging = true;
				} else if (eventX - downX > touchSlop) {
					dragging = true;
				}
			}
			if (dragging) {
				dragDelta = eventX - downX;
				postInvalidate();
			}
		}
		}

		return true;
	}
}
