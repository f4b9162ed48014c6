package com.belrefen.option.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.account.model.Customer;
import com.belrefen.account.pub.ShenCeStatistics;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.UmentEventName;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.option.task.PrivateOrderEntryReq;
import com.belrefen.util.TextUtil;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.pub.Utils;
import com.belrefen.util.ui.AbsPortalFragment;
import com.belrefen.utils.GdwxUtils;
import com.altetra.activity.CollectionActivity;
import com.altetra.activity.TagsActivity;
import com.news.message.MessageActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.AccountActivity;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.OptionsActivity;
import com.garbenor.gdwx3.R;

/**
 * Portal "my space" tab. It implements INetEventListener so that PrivateOrderEntryReq reports back
 * through onTaskBack.
 */
@SuppressLint("ValidFragment")
public final class MySpaceFragment extends AbsPortalFragment implements
		INetEventListener {
	/**
	 * Request code passed to PrivateOrderEntryReq and matched in onTaskBack. It must differ from
	 * any other code handled there.
	 */
	private final short ENTERY = 1;	
	private final int DEFAULT = 0;

	private Window window;
	private int count;

	private ImageView headImg;
	private TextView tvLogin;
	private TextView tvUserName;

	private RelativeLayout rlInvestigate;
	private TextView tvLable;

	// 私教菜单入口
	private RelativeLayout privateOrder;
	private TextView tv_label;
	private PrivateOrderEntryReq enteryReq;
	private String investigatePath;
	private String investigateTitle;
	private int investigateType;
	private RelativeLayout faqGroup;
	private TextView tv_new_faq_num;
	private TextView tv_private_order_new;
	// 未打开Push提示
	private RelativeLayout mLayoutNotification;

	@Override
	protected final int getBody() {
		return R.layout.study_fm_portal;
	}

	@Override
	public final void onInit() {
		window = getActivity().getWindow();

		// The showMask preference is written only while it still holds DEFAULT, so after the first
		// init it stays at 1 and is never raised further here.
		int temp = SharderManager.getSharedPreInt(getActivity(), "showMask",
				DEFAULT);
		if (temp == DEFAULT) {
			SharderManager.setSharedPreDataInt(getActivity(), "showMask",
					++temp);
		}

		// 设置
		root.findViewById(R.id.iv_setting).setOnClickListener(this);
		// 我的订单
		root.findViewById(R.id.rl_mine_order).setOnClickListener(this);
		// 我的收藏
		root.findViewById(R.id.rl_mine_collect).setOnClickListener(this);
		// 我的兴趣
		root.findViewById(R.id.rl_mine_hobby).setOnClickListener(this);

		// 邀请有礼
		root.findViewById(R.id.rl_mine_invite).setOnClickListener(this);

		headImg = (ImageView) root.findViewById(R.id.iv_head_image);
		headImg.setOnClickListener(this);

		// 登录
		tvLogin = (TextView) root.findViewById(R.id.tv_sign);
		tvLogin.setOnClickListener(this);

		// 用户名
		tvUserName = (TextView) root.findViewById(R.id.tv_user_name);

		// 未开启消息通知
		mLayoutNotification=(RelativeLayout) root.findViewById(R.id.layout_notification);
		root.findViewById(R.id.btn_open_notification).setOnClickListener(this);
		root.findViewById(R.id.img_close).setOnClickListener(this);

		// ITEMS_ID and TEXTRES_ID are paired by index. Every id must exist in the layout and
		// contain a tv_label, or the lookup below returns null.
		for (int i = 0; i < ITEMS_ID.length; i++) {
			if (ITEMS_ID[i] == R.id.item_private) {
				/** 私教菜单 */
				privateOrder = (RelativeLayout) root.findViewById(ITEMS_ID[i]);
				tv_label = (TextView) privateOrder.findViewById(R.id.tv_label);
				// Stays hidden until onTaskBack reports that booking should be shown.
				privateOrder.setVisibility(View.GONE);
			}
			if (ITEMS_ID[i] == R.id.item_investigate) {
				rlInvestigate = (RelativeLayout) root.findViewById(ITEMS_ID[i]);
				tvLable = (TextView) rlInvestigate.findViewById(R.id.tv_tips);
				tvLable.setBackgroundResource(R.drawable.ic_investigate_bonus);
			}
			View item = root.findViewById(ITEMS_ID[i]);
			item.setOnClickListener(this);
			TextView textView = (TextView) item.findViewById(R.id.tv_label);
			textView.setText(TEXTRES_ID[i]);
		}

		// 调试模式
		View gpDebug = root.findViewById(R.id.gp_debug);
		if (AppConfig.IS_DEBUGMODE) {
			gpDebug.setVisibility(View.VISIBLE);
		} else {
			gpDebug.setVisibility(View.GONE);
		}
		View vNotiMessage = root.findViewById(R.id.v_noti);
		// 通知
		root.findViewById(R.id.ic_ke_list_message).setOnClickListener(this);
		if (Customer.me().noticeNum > 0) {
			vNotiMessage.setVisibility(View.VISIBLE);
		} else {
			vNotiMessage.setVisibility(View.GONE);
		}
	}

	@Override
	public final void toResume() {
		super.toResume();
		// A new request is made on every resume. onTaskBack reads this field, so it must point at
		// the latest request.
		enteryReq = new PrivateOrderEntryReq(this, ENTERY, mActivity);
		enteryReq.start();

		// 判断是否登录
		if (Customer.me().isLogin()) {
			tvLogin.setVisibility(View.GONE);
			tvUserName.setText(Customer.me().getNickName());
			tvUserName.setTextColor(getResources().getColor(
					belrefen.common.R.color.gen_app_text_black));
			ImageLoader.getInstance().displayImage(Customer.me().getAvatar(),
					headImg);
		} else {
			tvLogin.setVisibility(View.VISIBLE);
			tvUserName.setText(getResources().getString(
					R.string.mine_space_login_tips));
			tvUserName.setTextColor(getResources().getColor(
					R.color.gen_app_text_gray));
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.iv_deafult_avator, headImg);
		}
		// Rechecked on resume so the banner follows a setting changed on the screen opened by
		// goToSet.
		checkNotification();
	}

	@Override
	@SensorsDataInstrumented
	public final void onClick(View view) {
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
		int id = view.getId();
		// The cases in this outer switch work without login. Everything in default needs a
		// logged-in customer and otherwise opens login.
		switch (id) {
		case R.id.img_close:
			// Clearing the shared flag keeps the banner hidden while the flag stays false, even if
			// notifications are still off.
			Utils.notificationEnabled=false;
			checkNotification();
			break;
		case R.id.btn_open_notification:
			Utils.goToSet(getActivity());
			break;
		case R.id.iv_setting:
			OptionsActivity.startMe(getActivity(), OptionsActivity.FM_SETTING);
			break;
		case R.id.ic_ke_list_message:
			UmentEventName.onEvent(mActivity, "click_home_message");
			GdwxUtils.startActivity(mActivity, new Intent(mActivity,
					MessageActivity.class));
			break;
		case R.id.item_qrcode:
			OptionsActivity.startMe(getActivity(), OptionsActivity.FM_MY_QR_CODE);
			break;
		case R.id.item_debug:
			OptionsActivity.startMe(getActivity(), OptionsActivity.FM_DEBUG);
			break;
		case R.id.item_investigate:
			/** 用户调查 */
			UmentEventName.onEvent(mActivity, "click_mine_questionnaire");
			Bundle bundle = new Bundle();
			bundle.putString("investigate_path", investigatePath);
			bundle.putString("investigate_title", investigateTitle);
			bundle.putInt("investigate_type", investigateType);
			OptionsActivity.startMe(getActivity(), OptionsActivity.FM_MY_QR_INVESTIGATE,
					bundle);
			break;
		default:
			if (Customer.me().isLogin()) {
				switch (id) {
				case R.id.iv_head_image:
					/** 我的头像 */
					UmentEventName.onEvent(mActivity, "click_mine_headImg");
					AccountActivity.startMeByType(
							getActivity(),
							AccountActivity.FM_MODIFYINFO);
					break;
				case R.id.tv_sign:
					/** 登录 */
					LoginActivity.startLogin(getActivity());
					break;
				case R.id.rl_mine_order:
					/** 我的订单 */
					OptionsActivity.startMe(getActivity(),
							OptionsActivity.FM_MY_ORDER);
					break;
				case R.id.rl_mine_hobby:
					/** 我的兴趣 */
					UmentEventName.onEvent(mActivity, "click_mine_interest");
					TagsActivity.start(mActivity, 0);
					break;
				case R.id.rl_mine_collect:
					/** 我的收藏 */
					startActivity(new Intent(getActivity(),
							CollectionActivity.class));
					break;
				case R.id.rl_mine_invite:
					/** 邀请有礼 */
					toast(getString(R.string.mine_space_invite_toast));
					break;
				case R.id.item_my_coupon:
					/** 我的优惠券 */
					OptionsActivity.startMe(getActivity(),
							OptionsActivity.FM_MY_COUPON);
					break;
				case R.id.item_my_gdcoin:
					/** 我的币 */
					OptionsActivity.startMe(getActivity(),
							OptionsActivity.FM_MY_GDCOIN);
					break;
				case R.id.item_my_card:
					/** 我的卡片 */
					OptionsActivity.startMe(getActivity(),
							OptionsActivity.FM_MY_CARD);
					break;
				case R.id.item_private:
					/** 我的私教 **/
					if (tv_private_order_new != null)
						tv_private_order_new.setVisibility(View.GONE);
					OptionsActivity.startMe(getActivity(),
							OptionsActivity.FM_MY_PRIVATE_ORDER);
					// count starts at 0 for each fragment instance, so the stored value counts
					// taps since this fragment was created.
					SharderManager.setSharedPreDataInt(mActivity,
							"enteryBooking", ++count);
					break;
				case R.id.item_bbs:
					OptionsActivity.startMe(getActivity(),
							OptionsActivity.FM_BBS);
					break;
				case R.id.item_callback:
					OptionsActivity.startMe(mActivity,
							OptionsActivity.FM_FEEDBACK);
					break;
				default:
				}
			} else {
				LoginActivity.startLogin(getActivity());
			}
			break;
		}
	}

	@Override
	public void onClose() {

	}

	@Override
	public void onTaskBack(short which) {
		switch (which) {
		case ENTERY:
			// Results are applied only when the request is available. Otherwise both entries keep
			// their previous visibility.
			if(enteryReq!=null&&enteryReq.isAvailable()){
				 if (enteryReq.isBookingShow()) {
					 privateOrder.setVisibility(View.VISIBLE);
				 } else {
					 privateOrder.setVisibility(View.GONE);
				 }
				 // The investigate entry shows only when both path and title are non-empty. The
				 // click handler sends whatever these fields last held, which is null if they were
				 // never set.
				 if (!TextUtil.isEmpty(enteryReq.getInvestigatePath())
				 && !TextUtil.isEmpty(enteryReq.getInvestigateTitle())) {
				 investigatePath = enteryReq.getInvestigatePath();
				 investigateTitle=enteryReq.getInvestigateTitle();
				 investigateType=enteryReq.getInvestigateType();
				 // 设置气泡
				 if(investigateType==2){
					 tvLable.setVisibility(View.VISIBLE);
				 }else{
					 tvLable.setVisibility(View.GONE);
				 }
				 rlInvestigate.setVisibility(View.VISIBLE);
				 } else {
				 rlInvestigate.setVisibility(View.GONE);
				 }
				 break;
				}
			break;
		default:
			break;
		}
	}
	/**
	 * The banner shows only when system notifications are off and the close button has not cleared
	 * Utils.notificationEnabled. The current on/off state is reported on every call.
	 */
	private void checkNotification(){
		if(Utils.isNotificationEnabled(getActivity())){
			mLayoutNotification.setVisibility(View.GONE);
		}else{
			if(Utils.notificationEnabled){
				mLayoutNotification.setVisibility(View.VISIBLE);
			}else{
				mLayoutNotification.setVisibility(View.GONE);
			}
		}
		ShenCeStatistics.shenCeBaseMethod(getActivity(), "isCLoseAppPush", Utils.isNotificationEnabled(getActivity())?"on":"off");
	}

	/**
	 * Order must match ITEMS_ID entry for entry; the two arrays must keep the same length.
	 */
	private static final int[] TEXTRES_ID = { R.string.mine_space_coupon,
			R.string.mine_space_gd_coin, R.string.mine_space_study_card,
			R.string.mine_space_private_order, R.string.mine_space_community,
			R.string.mine_space_investigate, R.string.mine_space_callback,
			R.string.mine_space_concern, R.string.debug };

	private static final int[] ITEMS_ID = { R.id.item_my_coupon,
			R.id.item_my_gdcoin, R.id.item_my_card, R.id.item_private,
			R.id.item_bbs, R.id.item_investigate, R.id.item_callback,
			R.id.item_qrcode, R.id.item_debug };
}
