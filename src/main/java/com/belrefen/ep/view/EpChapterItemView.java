/*
 * Draws one chapter cell: a title, a status icon or lock, and four border lines coloured by study
 * state. onSetData chooses the icon from getLock. If the step is shown, it calls end or notEnd
 * with the position modulo 4, which decides which edges to draw in the step's colour. In notEnd,
 * setGrayLineColor turns one edge gray when the next step's lock is 3. tempIndex is kept in a
 * field because setGrayLineColor reads it directly rather than as a parameter.
 */
package com.belrefen.ep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.ep.model.Navigation;
import com.belrefen.util.ui.adapter.GenRelativeItem;
import com.garbenor.gdwx3.R;

public class EpChapterItemView extends GenRelativeItem {

	int tempIndex;

	/** 透明*/
	private final int TRANSPARENCY = 0x00000000;
	/** 灰色*/
	private final int GRAY = 0x88000000;
	/** 白色 */
	private final int WHITE = 0xffffffff;

	private RelativeLayout gpItem;
	private TextView tvName;
	private ImageView imgLogo;
	private View lineLeft, lineTop, lineRight, lineBottom, gpLock;
	private RelativeLayout gpRect;

	public EpChapterItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}	
	
	@Override
	protected void onInit() {
		imgLogo = (ImageView) findViewById(R.id.iv_done);
		tvName = (TextView) findViewById(R.id.tv_preview);
		gpItem = (RelativeLayout) findViewById(R.id.gp_item);
		gpRect = (RelativeLayout) findViewById(R.id.gp_rect);
		lineRight = findViewById(R.id.line_right);
		lineTop = findViewById(R.id.line_top);
		lineLeft = findViewById(R.id.line_left);
		lineBottom =findViewById(R.id.line_bottom);
		gpLock = findViewById(R.id.gp_lock);
	}

	@Override
	protected void onSetData(Object obj) {
		Navigation  step = (Navigation) obj;
		
		// The position within a group of four picks the edge pattern; for example, an index of 6
		// gives 2.
		tempIndex =index%4;
		tvName.setText(step.getTitle());

		int studyStatus = step.getLock();
		imgLogo.setVisibility(View.VISIBLE);
		switch (studyStatus) {
		case 1:// 完成
			imgLogo.setImageResource(R.drawable.ep_chapter_item_done);
			gpLock.setVisibility(View.GONE);
			break;
		case 2:// 当前节

			imgLogo.setImageResource(R.drawable.ep_chapter_home_item_doing);
			gpLock.setVisibility(View.GONE);
			break;
		default:// 未学
			imgLogo.setVisibility(View.INVISIBLE);
			gpLock.setVisibility(View.VISIBLE);
			break;
		}

		// A hidden step collapses the whole item and leaves the border colours unchanged from the
		// previous bind.
		if (!step.getShow()) {
			gpItem.setVisibility(View.GONE);
		} else {
			gpItem.setVisibility(View.VISIBLE);
			if (step.getNextNavtion() == null) {
				end(step, tempIndex);
			} else {
				notEnd(step, tempIndex);
			}
		}

	}

	/**
	 * 适配边框颜色
	 * @param t
	 * @param b
	 * @param l
	 * @param r
	 */
	private void setcolor(int t, int b, int l, int r) {

		// A zero argument means that edge is not drawn: it becomes the fully transparent colour,
		// whose alpha is 0.
		if (t == 0) {
			t = TRANSPARENCY;
		} 
		if (b == 0) {
			b = TRANSPARENCY;
		} 
		if (l == 0) {
			l = TRANSPARENCY;
		}
		if (r == 0) {
			r = TRANSPARENCY;
		}
		lineTop.setBackgroundColor(t);
		lineBottom.setBackgroundColor(b);
		lineLeft.setBackgroundColor(l);
		lineRight.setBackgroundColor(r);
	}

	private void notEnd(Navigation navigation, int index) {

		Navigation next = navigation.getNextNavtion();
		int color = getColor(navigation);

		// The item at inherited index 0 draws only its right edge, where case 0 would also draw
		// the top.
		if (this.index == 0) {
			setGrayLineColor(next, 0, 0, 0, color);
		} else {
			// Example: index 5 with lock 1 gives tempIndex 1 and colour WHITE, so white bottom and
			// left edges are drawn. If the next step's lock is 3, the bottom edge becomes gray.
			switch (index) {
			case 0:
				setGrayLineColor(next, color, 0, 0, color);
				break;
			case 1:
				setGrayLineColor(next, 0, color, color, 0);
				break;
			case 2:
				setGrayLineColor(next, 0, color, 0, color);
				break;
			case 3:
				setGrayLineColor(next, color, 0, color, 0);
				break;
			}
		}

	}

	/**
	 * 设置灰色线颜色
	 * @param next
	 * @param t
	 * @param b
	 * @param l
	 * @param r
	 */
	private void setGrayLineColor(Navigation next, int t, int b, int l, int r) {

		if (next != null) {
			// Only a next step with lock 3 changes anything. The edge chosen by tempIndex is
			// forced to GRAY, replacing the step's own colour on that edge.
			if (next.getLock() == 3) {
				switch (tempIndex) {
				case 0:
					setcolor(t, b, l, GRAY);
					break;
				case 1:
					setcolor(t, GRAY, l, r);
					break;
				case 2:
					setcolor(t, GRAY, l, r);
					break;
				case 3:
					setcolor(t, b, GRAY, r);
					break;

				default:
					break;
				}
			} else {
				setcolor(t, b, l, r);
			}
		} else {
			setcolor(t, b, l, r);
		}
	}

	private void end(Navigation section, int index) {

		int color = getColor(section);

		// The last step draws at most one edge, and none at index 0.
		if (this.index == 0) {
			setcolor(0, 0, 0, 0);
		} else {
			switch (index) {
			case 0:
				setcolor(color, 0, 0, 0);
				break;
			case 1:
				setcolor(0, 0, color, 0);
				break;
			case 2:
				setcolor(0, 0, 0, color);
				break;
			case 3:
				setcolor(color, 0, 0, 0);
				break;
			}
		}

	}

	/**
	 * 获取边框颜色
	 * @param step
	 * @return
	 */
	private int getColor(Navigation step) {
		// Done (1) and current (2) steps get white borders; every other lock value, including 3,
		// gets gray.
		int studyStatus = step.getLock();
		int color;
		switch (studyStatus) {
		case 1:// 完成
			color = WHITE;
			break;
		case 2:// 当前节
			color = WHITE;
			break;
		default:// 未学
			color = GRAY;
			break;
		}
		return color;
	}

}
