/*
 * Takes a card number, sends it to be checked with CardCheckReq, and when the check succeeds
 * shares the request through CourseCenterControl and opens the activation screen. Any reply with a
 * description is shared, and failures are shown as messages. The static CardBean.isCardUsed flag,
 * set after a successful activation, makes this screen close itself when it comes back into view.
 */
package com.belrefen.option.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.option.model.CardBean;
import com.belrefen.option.task.CardCheckReq;
import com.belrefen.util.AnimationUtils;
import com.belrefen.util.TextUtil;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.utils.GdwxUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.OptionsActivity;
import com.garbenor.gdwx3.R;

/**
 * 我的卡校验
 */

public class MyCardCheckFragment extends AbsTitledFragment implements
		INetEventListener {

	private CardCheckReq checReq;

	private EditText etNum;

	private TextView tvConfirm;
	
	/**
	 * Identifies the check reply in onTaskBack; any other id is ignored.
	 */
	private static final short REQ_CARDCHECK = 22;
	private String cardNum;
	public boolean ISUSED = false;

	@Override
	protected int getBody() {
		return R.layout.fm_my_card_check;
	}

	@Override
	public void onInit() {
		initTitleAndBack(R.string.my_card_active, null);
		root.findViewById(R.id.root_view).setOnClickListener(this);
		etNum = (EditText) root.findViewById(R.id.et_num);
		tvConfirm = (TextView) root.findViewById(R.id.tv_confirm);
		tvConfirm.setOnClickListener(this);
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
		case R.id.tv_confirm:
			GdwxUtils.hideSoftInput(mActivity);
			cardNum = etNum.getEditableText().toString().trim();
			if (!TextUtil.isEmpty(cardNum)) {
				// An empty or blank number is refused with a shake before any request is made.
				checReq = new CardCheckReq(this, cardNum, REQ_CARDCHECK,mActivity);
				toast(R.string.my_card_checking);
				checReq.start();
			} else {
				toast(R.string.my_card_nodata);
				AnimationUtils.shakeAnim(etNum);
			}
			break;
		case R.id.root_view:
			GdwxUtils.hideSoftInput(mActivity);
		default:
			break;
		}
	}

	@Override
	public void onClose() {
		// Clears the flag so that a later visit to the check screen does not close at once.
		CardBean.isCardUsed = false;
	}

	@Override
	public boolean canBack() {
		// Dropping the request makes a late reply fall through the null check in onTaskBack and be
		// ignored.
		if (checReq != null) {
			checReq = null;
		}
		return true;
	}

	@Override
	public void onTaskBack(short id) {
		switch (id) {

		case REQ_CARDCHECK:
			CustDialogActivity.dimissDialog();
			if (checReq != null) {
				if (checReq.resultDesp != null) {
					// The request is published whenever a reply arrives, even for failure codes;
					// MyCardActiveFragment reads its card number.
					CourseCenterControl.mine().checReq = checReq;
					switch (checReq.resultCode) {
					case 1:
						toast(R.string.my_card_check_success);
						// Only code 1 moves on to activation; code 2 requires a new login, and
						// codes 3 and 4 show the server's description.
						OptionsActivity.startMe(getActivity(),OptionsActivity.FM_MY_CARD_ACTIVE);
						break;
					case 2:
						LoginActivity.startLogin(getActivity());
						break;
					case 3:
					case 4:
						toast(checReq.resultDesp);
						AnimationUtils.shakeAnim(etNum);
						break;
					}
				} else {
					toast(belrefen.common.R.string.net_not_use);
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Set by MyCardActiveFragment after a successful activation, so returning here closes this
		// screen as well.
		ISUSED = CardBean.isCardUsed;
		if (ISUSED == true) {
			finishSelf();
		}
	}
}
