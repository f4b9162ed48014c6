/*
 * Lets the user page through a finished exam's questions, read-only, in a ViewPager with a serial
 * number, type label and favorite checkbox. The list comes from TikuProcCtrl.exam().doneQuestions.
 * TikuRequestManager first downloads question info, and the pager is filled in initData only when
 * that download reports success (code 16). Favoriting also goes through the request manager's
 * onStart/onSuccess/onFail callbacks with code 1. Removing a wrong question uses
 * RemoveErrorQuestionTask, whose result arrives in onTaskBack. Static flags are set by other
 * screens before opening this one and reset in onClose.
 */
package com.belrefen.tiku.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ScanQuestionPaperAdapter;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.ctrl.TikuRequestManager;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.request.FavorTask;
import com.belrefen.tiku.request.RemoveErrorQuestionTask;
import com.belrefen.tiku.util.Util;
import com.belrefen.tiku.util.framework.AbsJsonNetThread;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 全解析页 <br/>
 * page index from 0
 * 
 */
public class ScanQuestionFragment extends AbsSeeExamFragment implements ViewPager.OnPageChangeListener,
		TikuRequestManager.ITikuCallback, INetEventListener {

	private static final short REQ_CODE_REMOVE_ERROR = 1;

	private ViewPager mViewPager;
	private TextView serialText, typeText;

	private ScanQuestionPaperAdapter mPagerAdapter;

	private List<Question> mQuestions;
	private FavorTask mFavorTask;
	private RemoveErrorQuestionTask mRemoveErrorTask;
	/**
	 * These statics are shared across instances, so onClose puts them back to their defaults for
	 * the next opening.
	 */
	public static boolean isWrongQuestion = false;
	public static boolean SHOW_MY_ANSWER = false;
	public static int SHOW_INDEX = 0;
	private int mCurrentIndex;
	private TextView answerSheetText;
	private TextView removeWrongText;

	@Override
	public void onInit() {
		super.onInit();

		// The layout's other question pager is hidden, and the v4 ViewPager below is shown in its
		// place.
		root.findViewById(R.id.tk_remove_line).setVisibility(View.VISIBLE);
		root.findViewById(R.id.tk_question_viewpager).setVisibility(View.GONE);

		answerSheetText = (TextView) root.findViewById(R.id.tk_answer_sheet);
		answerSheetText.setOnClickListener(this);

		answerSheetText.setText(getString(R.string.tk_answer_sheet));

		View faqView = root.findViewById(R.id.tk_faq);
		boolean showfaq = TikuProcCtrl.exam().showfaq;
		if (showfaq) {
			faqView.setVisibility(View.VISIBLE);
		} else {
			faqView.setVisibility(View.GONE);
		}
		serialText = (TextView) root.findViewById(R.id.tk_qustion_serial_text);
		typeText = (TextView) root.findViewById(R.id.tk_question_type_text);
		// 移除错题
		removeWrongText = (TextView) root.findViewById(R.id.tk_remove_wrong);
		removeWrongText.setVisibility(isWrongQuestion ? View.VISIBLE : View.GONE);
		removeWrongText.setOnClickListener(this);

		mViewPager = (ViewPager) root.findViewById(R.id.tk_question_v4viewpager);
		mViewPager.setVisibility(View.VISIBLE);
		mViewPager.addOnPageChangeListener(this);

		// A null or empty list closes the screen at once, without any download.
		mQuestions = TikuProcCtrl.exam().doneQuestions;

		if (mQuestions == null || mQuestions.size() == 0) {
			finish();
		} else {

			mRequestManager = new TikuRequestManager();
			// initData waits for onSuccess with code 16, so the pager has no adapter until then.
			mRequestManager.downloadQuestionInfo(mActivity, mQuestions, this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		selectIndex();
	}

	/**
	 * selectedIndex is used once: it is reset to -1 so later resumes do not jump again. An index
	 * at or beyond the list size is ignored.
	 */
	private void selectIndex() {
		if (TikuProcCtrl.exam().selectedIndex >= 0) {
			int selectedIndex = TikuProcCtrl.exam().selectedIndex;
			TikuProcCtrl.exam().selectedIndex = -1;
			if (mQuestions != null && mQuestions.size() > selectedIndex)
				mViewPager.setCurrentItem(selectedIndex, false);
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.gen_btn_topleft) {
			finish();
		} else if (id == R.id.tk_answer_sheet) {
			// The answer sheet is given the same done-question list this screen shows.
			TikuProcCtrl.exam().quesitons = TikuProcCtrl.exam().doneQuestions;
			TikuProcCtrl.targetFM = TikuProcCtrl.FM_ID_ANSER_PREVIEW;
			sendUIEvent(TikuProcCtrl.UIEVENT_FRAGMENT_OPEN_FM);
		} else if (id == R.id.tk_favor) {
			if (mCurrentQuestion == null) {
				if (AppConfig.IS_DEBUGMODE) {
					MyLog.v("current question is null and nothing to favor");
				}
			} else if (!Customer.me().isLogin()) {
				favorCheckBox.setChecked(false);
				login();
			} else {
				// Requests the opposite of the current favorite state. The checkbox stays disabled
				// until case 1 of onSuccess or onFail enables it again.
				mFavorTask = mRequestManager.favor(mCurrentQuestion.getItemId(), !mCurrentQuestion.isFavor(), this);
				favorCheckBox.setEnabled(false);
				TikuProcCtrl.exam().isRefExerciseList = true;
			}
		} else if (id == R.id.tk_remove_wrong) {
			// 移除错题本序列号
			if (mCurrentQuestion != null) {
				showProgressDialog();
				mRemoveErrorTask = new RemoveErrorQuestionTask(this, REQ_CODE_REMOVE_ERROR, mCurrentQuestion);
				mRemoveErrorTask.start();
				TikuProcCtrl.exam().isRefExerciseList = true;
			}
		}
	}

	private void initData() {
		mCurrentIndex = 0;
		mCurrentQuestion = mQuestions.get(mCurrentIndex);
		initQuestionTypeAndSerial();
		mPagerAdapter = new ScanQuestionPaperAdapter(mQuestions);
		mViewPager.setAdapter(mPagerAdapter);
		// A SHOW_INDEX of 0 or out of range leaves the pager on the first page.
		if (SHOW_INDEX > 0 && SHOW_INDEX < mQuestions.size()) {
			mViewPager.setCurrentItem(SHOW_INDEX, false);
		}
	}

	@Override
	public void onClose() {
		SHOW_MY_ANSWER = false;
		SHOW_INDEX = 0;
		isWrongQuestion = false;
	}

	private void initQuestionTypeAndSerial() {
		if (mCurrentQuestion == null)
			return;
		TikuProcCtrl.exam().currentQuestion = mCurrentQuestion;
		// For example, the third of ten questions shows "3 / 10".
		String text = (mCurrentIndex + 1) + " / " + mQuestions.size();
		serialText.setText(text);
		typeText.setText(Util.getQuestionType(mCurrentQuestion.getType()));

		favorCheckBox.setChecked(mCurrentQuestion.isFavor());
		favorCheckBox.setText(getString(mCurrentQuestion.isFavor() ? R.string.tk_favored : R.string.tk_favor));

	}

	@Override
	public void onPageSelected(int position) {
		mCurrentIndex = position;
		// The page position indexes mQuestions directly, because the adapter was built from this
		// same list.
		mCurrentQuestion = mQuestions.get(position);
		initQuestionTypeAndSerial();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onTaskBack(short which) {
		switch (which) {
		case REQ_CODE_REMOVE_ERROR:
			hideProgressDialog();
			if (mRemoveErrorTask != null) {
				if (mRemoveErrorTask.success) {
					// mQuestions is the same list object as doneQuestions, so the removal also
					// shows there. The adapter is set again to rebuild the pages, and the view
					// returns to the first question. If the list becomes empty the screen closes,
					// though the toast is still shown.
					mQuestions.remove(mCurrentIndex);
					if (mQuestions.size() == 0) {
						finish();
					} else {
						mCurrentIndex = 0;
						mViewPager.setAdapter(mPagerAdapter);
						mCurrentQuestion = mQuestions.get(mCurrentIndex);
						initQuestionTypeAndSerial();
					}
					toast(R.string.tk_remove_done);
				} else {
					toast(R.string.tk_remove_err);
				}
				mRemoveErrorTask = null;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onStart(short what) {
		switch (what) {
		// Codes 1 (favor) and 16 (question data) both show the progress dialog, and each is hidden
		// again in its result callback.
		case 1: // 收藏
		case 16: // 题目数据
			showProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(short what) {
		switch (what) {
		case 16:
			hideProgressDialog();
			initData();
			break;
		case 1:
			// The network-error text stays unless netStatus is 100. Either way the checkbox is
			// then synced to the question's stored favorite state.
			int resid = R.string.gen_network_error;
			hideProgressDialog();
			favorCheckBox.setEnabled(true);
			if (mFavorTask.netStatus == 100) {
				if (mFavorTask.isFavor) {
					resid = R.string.tk_favor_succ;
					mCurrentQuestion.setFavor(true);
					favorCheckBox.setText(getString(R.string.tk_favored));
				} else {
					resid = R.string.tk_unfavor_succ;
					mCurrentQuestion.setFavor(false);
					favorCheckBox.setText(getString(R.string.tk_favor));
				}
			}
			favorCheckBox.setChecked(mCurrentQuestion.isFavor());
			toast(getString(resid));
			break;
		default:
			break;
		}
	}

	@Override
	public void onFail(short what, int status, String msg) {
		switch (what) {
		case 1:
			hideProgressDialog();
			favorCheckBox.setEnabled(true);
			// On failure the checkbox is set to the inverse of mFavorTask.isFavor.
			favorCheckBox.setChecked(mFavorTask.isFavor ? false : true);
			// A logout status shows the logout message and opens login. An alert shows the
			// server's message, and anything else shows the generic network error.
			if (status == AbsJsonNetThread.RESULT_LOGOUT) {
				toast(R.string.gen_logout);
				sendUIEvent(TikuProcCtrl.UIEVENT_OPEN_LOGIN);
			} else if (status == AbsJsonNetThread.RESULT_ALERT) {
				toast(msg);
			} else {
				toast(R.string.gen_network_error);
			}
			break;
		default:
			break;
		}

	}
}
