/*
 * Builds a full-screen PopupWindow whose content depends on a type code, shows it centred over a
 * given view, and dismisses it on any click routed here. The constructor stores the type and
 * context, then initPopuptWindow inflates a mask layout with a back button and configures the
 * window. For each listed type code it swaps in that type's own layout before setting the content
 * view. Callers use getPopupWindow to reach that content and wire its buttons. The context must be
 * an Activity, because the inflater is taken from it.
 */
package com.belrefen.option.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import belrefen.common.R;

/**
 * 自定义弹窗管理
 * */
public class CustPopManager implements OnClickListener {
	/** 管理的类型 */
	private short type;
	/** 上下文 */
	private Context ctx;

	/** LOCAL 本地报告 */
	public final static short POP_MASK_CFA_REPORT = 1;
	/** 本地选科,24限制以及其他 */
	public final static short POP_MASK_CFA_CHOOSE = 2;
	/** 本地 感谢窗口 */
	public final static short POP_MASK_CFA_THX = 3;
	/** 本地是否通过云管课弹框 */
	public final static short POP_MASK_CFA_IS_PASS = 4;
	/** 本地选分数档 */
	public final static short POP_MASK_CFA_CHOOSE_SCORE = 5;
	/** 本地选择人数 */
	public final static short POP_MASK_PICK_NUMBER = 6;
	/** 本地提示重修新课页面 */
	public final static short POP_MASK_OLD_OR_NEW = 7;
	/** 本地提示体验课页面 */
	public final static short POP_MASK_TIYAN_KE = 8;
	/** 本地 感谢窗口 2 */
	public final static short POP_MASK_CFA_THX2 = 9;

	/**
	 * Holds the mask layout when the type matches no case, and otherwise the type's own layout.
	 */
	private View popupWindowView;
	private PopupWindow popupWindow;

	/**
	 * 构造函数
	 * 
	 * @param ctx
	 * @param type
	 *            管理弹窗的类型
	 */
	public CustPopManager(Context ctx, short type, boolean showback,
			boolean isCanback) {
		this.type = type;
		this.ctx = ctx;
		// Runs last so that type and ctx are already set when the switch reads them.
		initPopuptWindow(showback, isCanback);
	}

	/** 初始化弹出框 */
	public void initPopuptWindow(boolean showback, boolean outsideTouchable) {
		LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
		popupWindowView = inflater.inflate(R.layout.fm_gen_mask_bg, null,
				false);
		// These listeners sit on the mask layout, so they only take effect when type matches no
		// case below, since every case replaces popupWindowView.
		popupWindowView.setOnClickListener(this);
		View back = popupWindowView.findViewById(R.id.img_back);
		back.setOnClickListener(this);
		if (showback) {
			back.setVisibility(View.VISIBLE);
		} else {
			back.setVisibility(View.GONE);
		}
		popupWindow = new PopupWindow();
		// The window covers the whole screen.
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x962b2b));
		// Focus and outside touches share one flag: with false, the window neither takes focus nor
		// reacts to touches outside it.
		popupWindow.setFocusable(outsideTouchable);
		popupWindow.setOutsideTouchable(outsideTouchable);
		// Turning clipping off lets the window extend past the screen bounds.
		popupWindow.setClippingEnabled(false);

		switch (type) {
		case POP_MASK_CFA_REPORT:
			popupWindowView = inflater.inflate(com.garbenor.gdwx3.R.layout.ke_pop_cfa_join_exam,
					null, false);
			break;
		case POP_MASK_CFA_CHOOSE:
			popupWindowView = inflater.inflate(com.garbenor.gdwx3.R.layout.ke_pop_cfa_choose_start,
					null, false);
			break;
		case POP_MASK_CFA_THX:
			popupWindowView = inflater
					.inflate(com.garbenor.gdwx3.R.layout.ke_pop_cfa_pop_thx, null, false);
			break;
		case POP_MASK_CFA_THX2:
			popupWindowView = inflater.inflate(com.garbenor.gdwx3.R.layout.ke_pop_cfa_pop_thx2,
					null, false);
			break;
		// Reuses the join-exam layout and only relabels its content text and its two buttons.
		case POP_MASK_CFA_IS_PASS:
			popupWindowView = inflater.inflate(com.garbenor.gdwx3.R.layout.ke_pop_cfa_join_exam,
					null, false);
			((TextView) popupWindowView.findViewById(com.garbenor.gdwx3.R.id.tv_content))
					.setText(com.garbenor.gdwx3.R.string.ep_content_pass);
			((Button) popupWindowView.findViewById(com.garbenor.gdwx3.R.id.btn_join))
					.setText(com.garbenor.gdwx3.R.string.ep_btn_pass);
			((Button) popupWindowView.findViewById(com.garbenor.gdwx3.R.id.btn_not_join))
					.setText(com.garbenor.gdwx3.R.string.ep_btn_not_pass);
			break;
		case POP_MASK_CFA_CHOOSE_SCORE:
			popupWindowView = inflater.inflate(com.garbenor.gdwx3.R.layout.ke_pop_cfa_choose_score,
					null, false);
			break;
		case POP_MASK_PICK_NUMBER:
			popupWindowView = inflater.inflate(com.garbenor.gdwx3.R.layout.ke_pop_pick_number,
					null, false);
			break;
		case POP_MASK_OLD_OR_NEW:
			popupWindowView = inflater.inflate(com.garbenor.gdwx3.R.layout.ke_pop_cfa_pop_old_new_ke,
					null, false);
			break;
		case POP_MASK_TIYAN_KE:
			popupWindowView = inflater.inflate(com.garbenor.gdwx3.R.layout.ke_pop_cfa_pop_tiyan_ke,
					null, false);
			break;
		}
		// 设置View
		popupWindow.setContentView(popupWindowView);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
	}

	/**
	 * 获取弹窗视图
	 * 
	 * @return
	 */
	public View getPopupWindow() {
		// Returns the content view rather than the PopupWindow, so callers can look up its child
		// views and attach listeners.
		return popupWindowView;
	}

	/**
	 * 显示
	 * 
	 * @param view
	 *            根布局
	 */
	public void showPop(View view) {
		if (popupWindow != null) {
			// Centred with no offset; the given view only supplies the window token.
			popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		}
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	/** 隐藏 */
	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Records the click for analytics, and then any click that reaches here closes the popup.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		dismiss();
	}

}
