/*
 * Lets the user redeem a card that an earlier check step has already accepted: the shared
 * CourseCenterControl supplies the checked request and the card's rules, which decide whether a
 * phone and verification code are needed and whether a course must be chosen. Fields are filled
 * from the form in a fixed order: checkViewVisibility copies phone, code and course id into fields
 * before checkPhoneAndCode validates them and startReq sends UseCardReq. A verification code
 * request fills sessionId through the non-activation branch of onTaskBack. On success a static
 * flag is set so that the check screen closes itself as well.
 */
package com.belrefen.option.fragment;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.account.task.AuthCodeTask;
import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.option.model.CardBean;
import com.belrefen.option.task.CardCheckReq;
import com.belrefen.option.task.UseCardReq;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.util.AnimationUtils;
import com.belrefen.util.TextUtil;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.view.ErasableEditor;
import com.belrefen.utils.GdwxUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.OptionsActivity;
import com.garbenor.gdwx3.R;

/**
 * 我的卡激活
 */

public class MyCardActiveFragment extends AbsTitledFragment implements
		INetEventListener {

	/**
	 * Taken from CourseCenterControl, where the check screen stores it; only its card number is
	 * read here.
	 */
	private CardCheckReq checReq;
	
	private TextView tvChooseKe,tvSendCode;
	private ErasableEditor etActiveNumber,etCardNum,etPhone,etSendCode;
	private RelativeLayout rlChooseKe;
	private LinearLayout llPhone;
	private AuthCodeTask authCodeTask;

	private UseCardReq useCardReq;
	
	private CourseInfo courseInfo;
	
	private CardBean cardBean;

	/**
	 * cardNum is the number already checked, used to prefill the form, while num is what the field
	 * holds when activation is pressed and is the value actually sent.
	 */
	private String cardNum, cardActiveNum,phone,sendCode,num;
	
	/**
	 * isonlyone uses "0" for a single-course card and "1" for a card where a course must be
	 * chosen; isphonecheck uses "0" when a phone and code are needed and "1" when they are not.
	 */
	private static final String ONE_TASK = "0";
	private static final String MORE_TASK = "1";
	private static final String ONE_TASK_ID = "0";
	
	private static final String NEED_PHONE = "0";
	private static final String NEED_NO_PHONE = "1";
	private static final String TYPE = "course";
	/**
	 * sessionId comes from a successful code request and is sent along with the activation;
	 * courseId is "0" for single-course cards or the chosen course's id.
	 */
	private String sessionId,isonlyone,isphonecheck,courseId;
	
	private static final String TAG = "2";
	
	private static final short REQ_CARDUSE = 1;

	@Override
	protected int getBody() {
		return R.layout.fm_my_card_active;
	}

	@Override
	public void onInit() {
		initTitleAndBack(R.string.my_card_active, null);
		root.findViewById(R.id.root_view).setOnClickListener(this);
		llPhone = (LinearLayout) root.findViewById(R.id.ll_phone);
		root.findViewById(R.id.tv_active_card).setOnClickListener(this);
		tvChooseKe = (TextView) root.findViewById(R.id.tv_choose_ke);
		tvChooseKe.setOnClickListener(this);
		tvSendCode = (TextView) root.findViewById(R.id.tv_send_code);
		tvSendCode.setOnClickListener(this);
		etCardNum = (ErasableEditor) root.findViewById(R.id.et_card_num);
		etActiveNumber = (ErasableEditor) root.findViewById(R.id.et_active_number);
		etPhone = (ErasableEditor) root.findViewById(R.id.et_phone);
		etSendCode = (ErasableEditor) root.findViewById(R.id.et_send_code);
		rlChooseKe = (RelativeLayout) root.findViewById(R.id.rl_choose_ke);
		rlChooseKe.setOnClickListener(this);
		
		// Both values are shared state filled by earlier screens and cleared again in canBack.
		checReq = CourseCenterControl.mine().checReq;
		cardBean = CourseCenterControl.mine().cardBean;
		cardNum = checReq.getCardNum();
		// Without a card bean the number is not prefilled and every phone and course control stays
		// visible.
		if (cardBean!=null) {
			isphonecheck = cardBean.getIsphonecheck();
			isonlyone = cardBean.getIsonlyone();
			etCardNum.setText(cardNum);
			// The fourth combination, a phone and a chosen course, is left with every control
			// visible.
			if (isphonecheck.equals(NEED_NO_PHONE) && isonlyone.equals(ONE_TASK)) {//不需要手机   单课
				llPhone.setVisibility(View.GONE);
				rlChooseKe.setVisibility(View.INVISIBLE);
			} else if (isphonecheck.equals(NEED_PHONE) && isonlyone.equals(ONE_TASK)) {//需要手机   单课
				rlChooseKe.setVisibility(View.INVISIBLE);
			} else if (isphonecheck.equals(NEED_NO_PHONE) && isonlyone.equals(MORE_TASK)) {//不需要手机   多课
				llPhone.setVisibility(View.GONE);
			}
		}
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
		case R.id.root_view:
			GdwxUtils.hideSoftInput(mActivity);
			break;
		case R.id.tv_send_code: // 发送验证码
			phone = etPhone.getEditableText().toString().trim();
			if (TextUtil.isEmpty(phone)) {
				toast(R.string.correct_mobile_input);
				AnimationUtils.shakeAnim(etPhone);
				return;
			}
			// Disabled until the code reply arrives; the error branches in onTaskBack enable it
			// again, and a success keeps it disabled through the countdown.
			tvSendCode.setEnabled(false);
			getAuthCode(phone);
			break;
		case R.id.rl_choose_ke: //选择课程
			OptionsActivity.startMe(getActivity(), OptionsActivity.FM_MY_CARD_CHOOSE);
			break;
		case R.id.tv_choose_ke: //选择课程
			OptionsActivity.startMe(getActivity(), OptionsActivity.FM_MY_CARD_CHOOSE);
			break;
		case R.id.tv_active_card:
			cardActiveNum = etActiveNumber.getEditableText().toString().trim();
			num = etCardNum.getEditableText().toString().trim();//卡号
			if (TextUtil.isEmpty(num)) {
				toast(R.string.my_card_nodata);
				AnimationUtils.shakeAnim(etCardNum);
				return;
			}
			if (TextUtil.isEmpty(cardActiveNum)) {
				toast(R.string.my_card_code_nodata);
				AnimationUtils.shakeAnim(etActiveNumber);
				return;
			}
			// Must run before the checks below, because checkPhoneAndCode reads the phone and
			// sendCode fields that it fills.
			checkViewVisibility();
			if (isonlyone.equals("1")) { //多科
				String name = tvChooseKe.getText() + "";
				// The label still shows the placeholder text that onResume sets when no course has
				// been picked, so matching it means no course was chosen.
				if (!name
						.equals(mActivity.getResources().getString(R.string.my_card_choose_ke))) {
					checkPhoneAndCode();
				} else {
					toast(R.string.my_card_nochoose_ke);
				}
			} else { //单科
				checkPhoneAndCode();
			}
			break;
		}
	}
	
	private void checkPhoneAndCode() {
		// Only the phone-required case checks the phone and the code; an empty phone is reported
		// before an empty code.
		if (isphonecheck.equals("0")) {//需要手机
			if (TextUtil.isEmpty(phone)) {
				AnimationUtils.shakeAnim(etPhone);
				toast(R.string.correct_mobile_input);
			} else {
				if (TextUtil.isEmpty(sendCode)) {
					toast(R.string.my_card_send_nodata);
					AnimationUtils.shakeAnim(etSendCode);
				} else {
					startReq();
				}
			}
		} else { //不需要手机
			startReq();
		}		
	}
	
	private void startReq(){
		// The course id is "0" for single-course cards, or the chosen course's id as set in
		// onResume; phone, code and session are empty strings when no phone is needed.
		useCardReq = new UseCardReq(this, num, cardActiveNum, courseId, TYPE,
				phone, sendCode, sessionId, REQ_CARDUSE, mActivity);
		CustDialogActivity.showWaitDialog(getActivity(), R.string.my_card_activing);
		useCardReq.start();
	}

	private void getAuthCode(String mobile) {
		// The second argument is the fixed TAG value; this task reports back through onTaskBack
		// with an id other than REQ_CARDUSE.
		authCodeTask = new AuthCodeTask(mobile, TAG, this);
		authCodeTask.execute((Void) null);
	}

	@Override
	public void onClose() {

	}

	@Override
	public boolean canBack() {
		// Stops both tasks and clears the shared check request and chosen course, so the next
		// activation starts without stale data.
		Utils.closeTasks(authCodeTask,useCardReq);
		CourseCenterControl.mine().checReq = null;
		CourseCenterControl.mine().info = null;
		return true;
	}

	@Override
	public void onTaskBack(short id) {
		switch (id) {
		case REQ_CARDUSE:
			if (useCardReq!=null) {
				CustDialogActivity.dimissDialog();
				// A null description means no usable reply, which is reported as a network
				// problem; the chosen course is deselected once any reply arrives.
				if (useCardReq.resultDesp!=null) {
					if (courseInfo!=null) {
						courseInfo.isSelected = false;
					}
					switch (useCardReq.resultCode) {
					case 1://激活卡成功
						CustDialogActivity.showAlertDialog(getActivity(),R.string.my_card_active_success);
						// This static flag makes MyCardCheckFragment.onResume close that screen
						// too, so a successful activation returns past both screens.
						CardBean.isCardUsed = true;
						CourseCenterControl.mine().info = null;
						finishSelf();
						break;
					// Code 2 sends the user to log in again; codes 3 and 4 show the server's
					// description, and any other code is ignored after the dialog closes.
					case 2://令牌异常
						toast(useCardReq.resultDesp);
						LoginActivity.startLogin(getActivity());
						finishSelf();
						break;
					case 3:
					case 4:
							CustDialogActivity.showAlertDialog(getActivity(),useCardReq.resultDesp);
						break;
					default:
						break;
					}
				} else {
					toast(belrefen.common.R.string.net_not_use);
				}
			}
			break;

		default:
			// Any id other than REQ_CARDUSE is treated as the verification code reply.
			if (authCodeTask.getResult() != null) {
				switch (authCodeTask.getRet()) {
				// Return value 100 means the code was sent; the result then holds the session id
				// that the activation request needs.
				case 100:
					toast(R.string.send_request_code);
					sessionId = authCodeTask.getResult();
					countDown(tvSendCode);
					break;

				default:
					CustDialogActivity.showAlertDialog(getActivity(),
							authCodeTask.getResult());
					tvSendCode.setEnabled(true);
					return;
				}
			} else {
				toast(belrefen.common.R.string.net_not_use);
				tvSendCode.setEnabled(true);
			}
			break;
		}
	}

	private void countDown(final TextView tv) {
		// Runs for 60 seconds and ticks every second; a tick at 42500 ms left shows "42秒" because
		// of integer division.
		new CountDownTimer(60 * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				tv.setText(millisUntilFinished / 1000 + "秒");
				tv.setEnabled(false);
			}

			@Override
			public void onFinish() {
				// The timer can outlive the fragment, so the label is reset only while the
				// fragment is still attached and getString can be used.
				boolean flag = isAdded();
				if (flag) {
					tv.setEnabled(true);
					tv.setText(getString(R.string.send_auth_code));
				}
			}

		}.start();
	}
	
	public void checkViewVisibility() {
		// Phone-free cards send empty phone, code and session values, and single-course cards
		// always send course id "0". Multi-course cards keep the courseId set by onResume.
		if (isphonecheck.equals("1") && isonlyone.equals("0")) {//不需要手机      单科
			phone = "";
			sendCode = "";
			sessionId = "";
			courseId = ONE_TASK_ID;
		} else if (isphonecheck.equals("0") && isonlyone.equals("0")) {//需要手机    单科
			phone = etPhone.getEditableText().toString().trim();
			sendCode = etSendCode.getEditableText().toString().trim();
			courseId = ONE_TASK_ID;
		} else if (isphonecheck.equals("0") && isonlyone.equals("1")) {//需要手机   多科
			phone = etPhone.getEditableText().toString().trim();
			sendCode = etSendCode.getEditableText().toString().trim();
		} else if (isphonecheck.equals("1") && isonlyone.equals("1")) {//不需要手机    多科
			phone = "";
			sendCode = "";
			sessionId = "";
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-read on every resume so a course picked on the selection screen is shown when the
		// user comes back.
		courseInfo = CourseCenterControl.mine().info;
		if (courseInfo!=null) {
			// The numeric id is sent as text; an id of 42 becomes "42".
			courseId = String.valueOf(courseInfo.getId());
			if (!TextUtil.isEmpty(courseInfo.getCourseName())) {
				tvChooseKe.setText(courseInfo.getCourseName());
			} else {
				tvChooseKe.setText(R.string.my_card_choose_ke);
			}
		} else {
			tvChooseKe.setText(R.string.my_card_choose_ke);
		}
	}
}
