/*
 * Groups a content view and a "no data" view under one parent so callers can switch between them.
 * In the default mode the two views swap visibility. In MODE_COVER the content is left untouched
 * and the empty view is simply shown over it. showWith fills the empty view's icon, message and
 * button from resource ids, then shows it.
 */
package com.belrefen.util.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.util.ui.view.GenBtnView;
import com.garbenor.gdwx3.R;

/**
 * 适用于传统布局中的控制,将内容和无数据Views 编组以方便切换显示
 */
public final class EmptyGroupCtrl  {

	/**
	 * 模式<br>
	 * content以隐藏Visibility来操作 </br>
	 */
	public static final int MODE_SWITCH = 0;
	/**
	 * 模式<br>
	 * content被覆盖 </br>
	 */
	public static final int MODE_COVER = 1;


	private View vContent, vEmpty;

	/** 无数据提示的按钮类型 由于更换按钮文字 */
	public int btnRid;
	/**
	 * Only MODE_COVER is tested; any other value, MODE_SWITCH included, hides and shows the
	 * content.
	 */
	public int mode;

	/**
	 * Both ids must resolve inside v, because every method dereferences the empty view and the
	 * default mode also uses the content view.
	 */
	public EmptyGroupCtrl(View v, int rcontent, int rempty) {
		this.vContent = v.findViewById(rcontent);
		this.vEmpty = v.findViewById(rempty);
	}
	public EmptyGroupCtrl(View v) {
		this.vContent = v.findViewById(R.id.gp_content);
		this.vEmpty = v.findViewById(R.id.gp_empty);
	}

	public final void showEmpty() {
		// Acts only when the empty view is not already visible, so repeated calls leave the
		// content untouched.
		if (vEmpty.getVisibility() != View.VISIBLE) {
			vEmpty.setVisibility(View.VISIBLE);
			switch (mode) {
			case MODE_COVER:
				break;
			default:
				vContent.setVisibility(View.GONE);
				break;
			}
		}
	}

	public final void showContent() {
		// Acts whenever the empty view is not GONE, so an INVISIBLE empty view is also switched
		// back.
		if (vEmpty.getVisibility() != View.GONE) {
			switch (mode) {
			case MODE_COVER:
				break;
			default:
				vContent.setVisibility(View.VISIBLE);
				break;
			}
			vEmpty.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示无数据提示
	 * 
	 * @param icon_rid
	 *            图标的资源id
	 * @param msg_rid
	 *            提示语的资源id
	 * @param btn_rid
	 *            按钮的资源id
	 */
	public final void showWith(int icon_rid, int msg_rid, int btn_rid) {
		ImageView iv = (ImageView) vEmpty.findViewById(R.id.iv_notice);
		if (iv != null) {
			// A zero id hides the part as INVISIBLE, so it still takes up its layout space.
			if (icon_rid != 0) {
				iv.setImageResource(icon_rid);
				iv.setVisibility(View.VISIBLE);
			} else {
				iv.setVisibility(View.INVISIBLE);
			}
		}
		TextView tv = (TextView) vEmpty.findViewById(R.id.tv_notice);
		if (tv != null) {
			if (msg_rid != 0) {
				tv.setText(msg_rid);
				tv.setVisibility(View.VISIBLE);
			} else {
				tv.setVisibility(View.INVISIBLE);
			}
		}
		GenBtnView btn = (GenBtnView) vEmpty.findViewById(R.id.btn_notice);
		if (btn != null) {
			if (btn_rid != 0) {
				// btnRid only changes for a non-zero id, so it keeps the last button text shown.
				btnRid = btn_rid;
				btn.setText(btn_rid);
				btn.setVisibility(View.VISIBLE);
			} else {
				btn.setVisibility(View.INVISIBLE);
			}
		}
		showEmpty();
	}

	/**
	 * 设置emtpy分组的高度
	 * 
	 * @param height
	 */
	public final void setEmptyHeight(int height) {
		// Requires the empty view to already have layout params, as when it sits in a parent.
		vEmpty.getLayoutParams().height = height;

		vEmpty.requestLayout();
	}


	public final void setOnClick(View.OnClickListener clear) {
		vEmpty.setOnClickListener(clear);
		View v = vEmpty.findViewById(R.id.btn_notice);
		if (v != null)
			v.setOnClickListener(clear);
	}

}
