/*
 * Shows a full-screen mask popup with a transparent background and inflates a layout chosen by a
 * type constant into one of the body containers of a shared base layout. Constructor flags decide
 * whether the back image is visible and whether the popup is focusable and closes on outside
 * touches, though several types force focus off. The mask root and the back image both route
 * clicks to onClick, which always dismisses. For two types, onClick also finishes the activity of
 * a fragment held in a static field.
 */
package com.belrefen.ep.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.belrefen.ep.fragment.EpDirFragment;
import com.belrefen.ep.fragment.EpHomeFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import belrefen.common.R;

/**
 * 各种蒙板弹窗
 * 
 */
public class MaskPopManager implements OnClickListener {

	/** 蓝钻卡章节浏览蒙版 */
	public static final short	POP_MASK_EP_CHAPTER					= 1;
	/** 蓝钻卡中、英文翻译蒙版 */
	public static final short	POP_MASK_EP_TRANSLATE				= 2;
	/** 蓝钻卡学习 领取盒子蒙版 */
	public static final short	POP_MASK_EP_BOX						= 3;
	/** 蓝钻卡学习 切换大小知识点蒙版 */
	public static final short	POP_MASK_EP_POINT					= 4;
	/** 蓝钻卡选择学习卡模式蒙版 */
	public static final short	POP_MASK_EP_CHOOSE_STUDY_FUNCTION	= 5;
	/** 蓝钻卡首页开始学习蒙版 */
	public static final short	POP_MASK_EP_STUDY_START				= 6;
	/** 超过所有设备的告警弹出 */
	public static final short	POP_MASK_DEVICES_ALERT				= 7;
	/** 在PC锁定设备的基础上，不允许在移动设备登录 */
	public static final short	POP_MASK_DEVICES_UNCLOCKED			= 8;
	/** 学习计划 购买蒙版*/
	public static final short   POP_MASK_EP_PLAN  = 9;
	/** 选择日期 */
	public static final short 	POP_MASK_EP_SEL_DATE =10;
	
	/** 开启听课点和考官点，带X */
	public static final short   POP_MASK_MOCK_POINT = 11;
	/** 模考 FQA  */
	public static final short  POP_MASK_FAQ  = 12;
	
	/**
	 * Must be an Activity, because initPopuptWindow casts it to get the LayoutInflater.
	 */
	private Context				ctx;
	private View				popupWindowView;
	private PopupWindow			popupWindow;

	/**
	 * Read both when building the body layout and in onClick to choose extra behaviour.
	 */
	private short				type;

	/**
	 * showback controls the visibility of img_back; outsideTouchable sets both focusable and
	 * outside-touch before the type switch can override focus.
	 */
	public MaskPopManager(Context ctx, short type, boolean showback, boolean outsideTouchable) {
		this.type = type;
		this.ctx = ctx;
		initPopuptWindow(showback, outsideTouchable);
	}

	public void initPopuptWindow(boolean showback, boolean outsideTouchable) {
		LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
		popupWindowView = inflater.inflate(R.layout.fm_gen_mask_bg, null, false);
		// Root and back image share this listener, so a click on the mask outside any child that
		// handles clicks itself, or on the back image, ends in onClick.
		popupWindowView.setOnClickListener(this);
		View back = popupWindowView.findViewById(R.id.img_back);
		back.setOnClickListener(this);
		if (showback) {
			back.setVisibility(View.VISIBLE);
		}else {
			back.setVisibility(View.GONE);
		}

		popupWindow = new PopupWindow();
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		// A transparent background is set because older Android versions ignore outside-touch
		// closing for a PopupWindow that has no background.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// POP_MASK_EP_CHOOSE_STUDY_FUNCTION, POP_MASK_EP_STUDY_START and
		// POP_MASK_DEVICES_UNCLOCKED set this back to false below, whatever outsideTouchable was.
		popupWindow.setFocusable(outsideTouchable);
		popupWindow.setOutsideTouchable(outsideTouchable);

		// Most types inflate into gp_body with attachToRoot true. POP_MASK_EP_POINT and
		// POP_MASK_MOCK_POINT hide gp_body and use gen_ll_body, and POP_MASK_FAQ uses
		// gen_ll_body_two. Any other type value leaves the body empty.
		switch (type) {
			// Layouts and gp_body come from com.garbenor.gdwx3.R, while the base layout, img_back
			// and the gen_ll_body ids come from belrefen.common.R.
			case POP_MASK_EP_CHAPTER:
				// 蓝钻卡章节浏览蒙版
				inflater.inflate(com.garbenor.gdwx3.R.layout.layout_ep_chap_mask, (ViewGroup) popupWindowView.findViewById(com.garbenor.gdwx3.R.id.gp_body),
						true);
				break;
			case POP_MASK_EP_TRANSLATE:
				// 蓝钻卡中、英文翻译蒙版
				inflater.inflate(com.garbenor.gdwx3.R.layout.layout_ep_translat_mask, (ViewGroup) popupWindowView.findViewById(com.garbenor.gdwx3.R.id.gp_body),
						true);
				break;
			case POP_MASK_EP_BOX:
				// 蓝钻卡学习 领取盒子蒙版提示
				inflater.inflate(com.garbenor.gdwx3.R.layout.layout_ep_get_box, (ViewGroup) popupWindowView.findViewById(com.garbenor.gdwx3.R.id.gp_body), true);
				break;
			case POP_MASK_EP_POINT:
				// 学习菜单 知识点
				popupWindowView.findViewById(com.garbenor.gdwx3.R.id.gp_body).setVisibility(View.GONE);
				popupWindowView.findViewById(R.id.gen_ll_body).setVisibility(View.VISIBLE);
				inflater.inflate(com.garbenor.gdwx3.R.layout.layout_ep_point_list, (ViewGroup) popupWindowView.findViewById(R.id.gen_ll_body),
						true);
				break;
			case POP_MASK_EP_CHOOSE_STUDY_FUNCTION:
				// 蓝钻卡 选择学习卡模式
				inflater.inflate(com.garbenor.gdwx3.R.layout.layout_ep_pop_choose_study, (ViewGroup) popupWindowView.findViewById(com.garbenor.gdwx3.R.id.gp_body),
						true);
				popupWindow.setFocusable(false);
				break;
			case POP_MASK_EP_STUDY_START:
				// 进入首页自动弹出 带切换按钮的提示蒙版
				inflater.inflate(com.garbenor.gdwx3.R.layout.mask_home_start_test, (ViewGroup) popupWindowView.findViewById(com.garbenor.gdwx3.R.id.gp_body), true);
				popupWindow.setFocusable(false);
				break;
			case POP_MASK_DEVICES_ALERT:
				// 告警弹框
				inflater.inflate(com.garbenor.gdwx3.R.layout.layout_account_devices_alert, (ViewGroup) popupWindowView.findViewById(com.garbenor.gdwx3.R.id.gp_body), true);
				break;
			case POP_MASK_DEVICES_UNCLOCKED:
				// 解锁设备提示
				inflater.inflate(com.garbenor.gdwx3.R.layout.layout_unlock_device,
						(ViewGroup) popupWindowView.findViewById(com.garbenor.gdwx3.R.id.gp_body), true);
				popupWindow.setFocusable(false);
				break;
				
			case POP_MASK_EP_PLAN:
				// 学习计划复习提醒蒙层
				// 弹框
				inflater.inflate(com.garbenor.gdwx3.R.layout.ep_view_select_week,
						(ViewGroup) popupWindowView.findViewById(com.garbenor.gdwx3.R.id.gp_body), true);
				break;
				
			case POP_MASK_EP_SEL_DATE:
				// 选择日期
				setInflate(inflater, com.garbenor.gdwx3.R.layout.ep_plan_sel_date);
				break;
				
			case POP_MASK_MOCK_POINT:
				// 模考 弹个知识点 支持操作 ，取消蒙布后 模考 全屏幕 ，不能点击
				popupWindowView.findViewById(com.garbenor.gdwx3.R.id.gp_body).setVisibility(View.GONE);
				popupWindowView.findViewById(R.id.gen_ll_body).setVisibility(View.VISIBLE);
				inflater.inflate(com.garbenor.gdwx3.R.layout.layout_ep_mock_point_list, (ViewGroup) popupWindowView.findViewById(R.id.gen_ll_body),
						true);
				break;
				
			case POP_MASK_FAQ:
				// 考试报名和考兑注意事项  
				popupWindowView.findViewById(com.garbenor.gdwx3.R.id.gp_body).setVisibility(View.GONE);
				popupWindowView.findViewById(R.id.gen_ll_body_two).setVisibility(View.VISIBLE);
				inflater.inflate(com.garbenor.gdwx3.R.layout.layout_faq_reminder, (ViewGroup) popupWindowView.findViewById(R.id.gen_ll_body_two),
						true);
				break;
				
		}

		// The content view is set only after the body has been filled, so the popup shows the
		// finished tree.
		popupWindow.setContentView(popupWindowView);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
	}
	
	/**
	 * Inflates the given layout into gp_body and attaches it there; only POP_MASK_EP_SEL_DATE uses
	 * it.
	 */
	private void setInflate(LayoutInflater inflater, int viewID){
		inflater.inflate(viewID,
				(ViewGroup) popupWindowView.findViewById(com.garbenor.gdwx3.R.id.gp_body), true);
	}

	public View getPopupWindow() {
		return popupWindowView;
	}

	public boolean isShowing() {
		// No null check is needed because the constructor always creates popupWindow.
		return popupWindow.isShowing();
	}

	public void showPop(View v) {
		if (popupWindow != null) {
			// The anchor view only supplies the window token; the mask is centred with no offset.
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		}
	}

	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Every type dismisses first; two types then also close a host activity.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (type) {
			case POP_MASK_EP_CHOOSE_STUDY_FUNCTION:
				dismiss();
				// dismiss runs before finish, so the popup is gone before its host activity is
				// torn down; isFirstChangeMode and dirFragment are static fields of EpDirFragment.
				if(EpDirFragment.isFirstChangeMode){ //如果是从Mode进入，就直接返回
					EpDirFragment.dirFragment.getActivity().finish();
				}
				break;
			case POP_MASK_EP_STUDY_START:
				dismiss();
				// Finishes whatever activity the static EpHomeFragment.epHomeFragment is attached
				// to at the time of the click.
				EpHomeFragment.epHomeFragment.getActivity().finish();//点击图片退出
				break;
			default:
				dismiss();
				break;
		}

	}
}
