/*
 * Base screen for viewing and answering questions: onInit binds the toolbar buttons, calculator,
 * favourite box and the expandable more panel to one click handler, and builds the two scale
 * animations that open and close that panel. onClick routes the error-report, FAQ, calculator and
 * more-panel taps, writing TikuProcCtrl targets and sending UI events. The error and FAQ paths
 * read mCurrentQuestion, which this class declares but never assigns.
 */
package com.belrefen.tiku.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belrefen.account.model.Customer;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.TikuCareCtrl;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.ctrl.TikuRequestManager;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.util.ui.Calculator;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Description ：查看试卷和作答的基类
 * 
 */
public class AbsSeeExamFragment extends AbsPureFragment implements
		View.OnClickListener {

	/**
	 * Every id here must exist in the layout from getBody, since onInit calls setOnClickListener
	 * on each lookup without a null check.
	 */
	protected static final int[] IDS = { R.id.gen_btn_topleft, // 返回
			R.id.tk_more, // 更多
			R.id.tk_faq, R.id.tv_jiucuo, R.id.tk_calc, R.id.tk_remove_wrong };

	/** 更多按钮+加号 */
	protected RelativeLayout gp_more;
	/** 更多按钮+加号View */
	protected LinearLayout gp_more_child;

	protected CheckBox favorCheckBox;

	protected TikuRequestManager mRequestManager;

	protected Calculator mCalculator;

	protected Question mCurrentQuestion;

	/** 缩放动画 */
	protected ScaleAnimation animationShow;

	protected ScaleAnimation animationGone;

	/**
	 * Read once in onInit from the shared exam state to decide whether the FAQ button is visible.
	 */
	private boolean showfaq;

	@Override
	protected int getBody() {
		return R.layout.tk_fm_do_question;
	}

	@Override
	public void onInit() {
		showfaq = TikuProcCtrl.exam().showfaq;
		// Show grows from nothing to 110% around the view centre and gone shrinks from full size
		// to nothing, each over 230 ms.
		animationShow = new ScaleAnimation(0f, 1.1f, 0f, 1.1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);

		animationGone = new ScaleAnimation(1, 0, 1, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);

		animationShow.setDuration(230);
		animationGone.setDuration(230);
		mRequestManager = new TikuRequestManager();
		mCalculator = (Calculator) root.findViewById(R.id.caulator);
		mCalculator.init();

		gp_more = (RelativeLayout) root.findViewById(R.id.gp_more);
		gp_more.setOnClickListener(this);

		gp_more_child = (LinearLayout) root.findViewById(R.id.gp_more_child);

		// tk_favor and tk_remove_wrong get this listener, but no branch of this onClick matches
		// their ids.
		favorCheckBox = (CheckBox) root.findViewById(R.id.tk_favor);
		favorCheckBox.setOnClickListener(this);

		for (int id : IDS) {
			root.findViewById(id).setOnClickListener(this);
		}
		View faqView = root.findViewById(R.id.tk_faq);
		if (showfaq) {
			faqView.setVisibility(View.VISIBLE);
		} else {
			faqView.setVisibility(View.GONE);
		}
	}

	/** 关闭计算器视图 */
	private final void dismissCalculator() {
		if (mCalculator.isShown()) {
			mCalculator.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning to the screen always starts with the calculator hidden.
		dismissCalculator();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		int id = v.getId();
		if (id == R.id.gp_more) {
			if (gp_more.isShown()) {
				goneMoreView();
			}
		} else if (id == R.id.tv_jiucuo) {
			boolean isLogin = Customer.me().isLogin();
			// A logged-in user with no current question gets no response; a logged-out user is
			// sent to login whatever the question.
			if (mCurrentQuestion != null && isLogin) {
				TikuProcCtrl.targetFM = TikuProcCtrl.FM_ID_SUBMIT_ERROR;
				sendUIEvent(TikuProcCtrl.UIEVENT_FRAGMENT_OPEN_FM);

				if (gp_more.isShown()) {
					goneMoreView();
				}
			} else if (!isLogin) {
				login();
			}
		} else if (id == R.id.tk_faq) {
			// From the tiku entry the FAQ needs havePermission, otherwise a toast is shown; the
			// other path opens it directly. Both paths dereference mCurrentQuestion, so it must be
			// set first.
			if (TikuCareCtrl.exam().isTikuInto) {
				if (TikuCareCtrl.exam().havePermission) {
					int itemId = mCurrentQuestion.getItemId();
					TikuProcCtrl.exam().faqItemId = itemId;
					TikuProcCtrl.targetFM = 107;
					sendUIEvent(TikuProcCtrl.UIEVENT_OPEN_FAQ);
				} else {
					toast(R.string.tiku_cannot_faq);
				}
			} else {// 我的题库
				int itemId = mCurrentQuestion.getItemId();
				TikuProcCtrl.exam().faqItemId = itemId;
				TikuProcCtrl.targetFM = 107;
				sendUIEvent(TikuProcCtrl.UIEVENT_OPEN_FAQ);
			}
		} else if (id == R.id.tk_calc) { // 计算器
			if (mCalculator.isShown()) {
				mCalculator.setVisibility(View.GONE);
			} else {
				mCalculator.setVisibility(View.VISIBLE);
			}
		} else if (id == R.id.tk_more) {
			if (gp_more.isShown()) {
				goneMoreView();
			} else {
				showMoreView();
			}
		}
	}

	private void showMoreView() {
		gp_more_child.startAnimation(animationShow);
		gp_more_child.setVisibility(View.VISIBLE);
		gp_more.setVisibility(View.VISIBLE);
	}

	protected void goneMoreView() {
		gp_more_child.startAnimation(animationGone);
		gp_more_child.setVisibility(View.GONE);
		gp_more.setVisibility(View.GONE);
	}

	@Override
	public void onClose() {
	}

	/**
	 * Sends UIEVENT_OPEN_LOGIN, the same event used for the logout result elsewhere.
	 */
	protected void login() {
		// Called from onClick when the error-report button is tapped while logged out.
		toast(getString(R.string.tk_need_login));
		sendUIEvent(TikuProcCtrl.UIEVENT_OPEN_LOGIN);
	}
}
