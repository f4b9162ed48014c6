/*
 * Shows the details of one mock paper handed over through TikuProcCtrl.exam().selectMockPager and,
 * when the start button is pressed, sends one of three exam requests chosen by the paper's
 * stuStatus. onInit takes the paper from the shared exam state and clears it there, fills the
 * score and time views, and creates the request manager that loadingPager uses later. The manager
 * reports back through the ITikuCallback methods. On success they hide the progress dialog, point
 * the shared state at the question page and close this fragment after a short delay. On failure
 * they hide the dialog and show a toast or open login.
 */
package com.belrefen.tiku.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrefen.account.model.Customer;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.ctrl.TikuRequestManager;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.tiku.request.CreateMockPaperTask;
import com.belrefen.tiku.request.ExportPaperTask;
import com.belrefen.tiku.request.RepeatExamTask;
import com.belrefen.tiku.util.framework.AbsJsonNetThread;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 模拟试卷详情
 * 
 */
public class MockDetailFragment extends AbsTitledFragment implements
		TikuRequestManager.ITikuCallback {

	/** 标题 */
	private TextView titleText;
	/** 试卷总分 */
	private TextView totalScoreText;
	/** 合格分数 */
	private TextView passScoreText;
	/** 最高分数 */
	private TextView maxScoreText;
	/** 你的分数 */
	private TextView yourScoreText;
	/** 答题时间 */
	private TextView totalTimeText;
	/** 开始按钮 */
	private Button startButton;
	/** 数据 */
	private MockPaper mPager;
	/**
	 * Created once in onInit and reused for every press of the start button.
	 */
	private TikuRequestManager mRequestManager;
	/**
	 * Only the task of the branch taken in loadingPager is assigned; onClose passes all three
	 * fields to Utils.closeTasks.
	 */
	private CreateMockPaperTask mCreateTask;
	private ExportPaperTask mExportTask;
	private RepeatExamTask mRepeatTask;

	/**
	 * Any message delivered here finishes the fragment, whatever its what or content; onSuccess is
	 * its only sender.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			finish();
		}
	};

	@Override
	protected int getBody() {
		return R.layout.tk_fm_mock_detail;
	}

	@Override
	public void onInit() {
		addBackImage();
		super.initTitleAndBack(R.string.tk_mock_detail, null);
		titleText = (TextView) root.findViewById(R.id.tk_mock_title);
		totalScoreText = (TextView) root.findViewById(R.id.tk_mock_score);
		passScoreText = (TextView) root.findViewById(R.id.tk_mock_pass_score);
		maxScoreText = (TextView) root.findViewById(R.id.tk_mock_max_score);
		totalTimeText = (TextView) root
				.findViewById(R.id.tk_mock_total_time);
		yourScoreText = (TextView) root.findViewById(R.id.tk_mock_your_score);
		startButton = (Button) root.findViewById(R.id.tk_mock_start_btn);
		// The fragment is its own listener, and onClick acts only on this button's id.
		startButton.setOnClickListener(this);
		// 设置数据
		mPager = TikuProcCtrl.exam().selectMockPager;
		// The selection is a one-shot handoff that is cleared right after reading, so
		// selectMockPager must be set before this fragment initializes; otherwise mPager is null
		// and the next line throws a NullPointerException.
		TikuProcCtrl.exam().selectMockPager = null;
		titleText.setText(mPager.paperTitle);
		totalScoreText.setText(getString(R.string.tk_mock_format_score,
				mPager.paperScore));
		passScoreText.setText(getString(R.string.tk_mock_format_score, mPager.passScore));
		maxScoreText.setText(getString(R.string.tk_mock_format_score, mPager.highestScore));
		// A stored score of exactly 0 shows the tk_mock_undo text instead of a formatted score.
		yourScoreText.setText(0 == mPager.stuScore ? getString(R.string.tk_mock_undo) : getString(R.string.tk_mock_format_score, mPager.stuScore));
		totalTimeText.setText(getString(R.string.tk_mock_format_minute,
				mPager.answerTime));
		mRequestManager = new TikuRequestManager();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
		int id = view.getId();
		if (id == R.id.tk_mock_start_btn) {
			loadingPager();
		}
	}

	/**
	 * The dialog opened here is closed only in onSuccess or onFail, and only for REQ_CODE_START,
	 * REQ_CODE_EXPORT and REQ_CODE_REPEAT.
	 */
	private void loadingPager() {
		this.showProgressDialog();
		// The exam type is read from shared state when the button is pressed, not at init.
		int type = TikuProcCtrl.exam().etype;

		// stuStatus 0 exports and 1 repeats, both keyed by pdId; any other value, for example 2,
		// starts a new mock keyed by paperId with the logged-in customer's project and subject.
		if (mPager.stuStatus == 0) {
			mExportTask = mRequestManager.exportPaper(type,
					mPager.pdId, this);
		} else if (mPager.stuStatus == 1) {
			mRepeatTask = mRequestManager.repeatExam(type,
					mPager.pdId, this);
		} else {
			mCreateTask = mRequestManager.startMock(type,
					mPager.paperId, this, Customer.me().getProjectId(), Customer.me().getSubjectId());
		}

	}

	@Override
	public void onClose() {
		Utils.closeTasks(mExportTask, mRepeatTask, mCreateTask);

	}

	@Override
	public void onStart(short reqCode) {
		// 进度框已在 loadingPager 中显示
	}

	@Override
	public void onSuccess(short reqCode) {
		switch (reqCode) {
		case TikuRequestManager.REQ_CODE_START:
		case TikuRequestManager.REQ_CODE_EXPORT:
		case TikuRequestManager.REQ_CODE_REPEAT:
			this.hideProgressDialog();
			// Shared state is written before sendUIEvent, so the event goes out with
			// FM_ID_DO_QUESTION already set as target.
			TikuProcCtrl.exam().isRefPage = true;
			TikuProcCtrl.targetFM = TikuProcCtrl.FM_ID_DO_QUESTION;
			sendUIEvent(TikuProcCtrl.UIEVENT_FRAGMENT_OPEN_FM);
			// 空回调的延时消息会交给 handleMessage，从而关闭当前页面
			mHandler.postDelayed(null, 318);
			break;
		}
	}

	@Override
	public void onFail(short reqCode, int status, String msg) {
		switch (reqCode) {
		case TikuRequestManager.REQ_CODE_START:
		case TikuRequestManager.REQ_CODE_EXPORT:
		case TikuRequestManager.REQ_CODE_REPEAT:
			hideProgressDialog();
			// RESULT_LOGOUT asks for a new login and sends UIEVENT_OPEN_LOGIN, the same event the list sends
			// for a logged-out user. RESULT_ALERT shows the server's own message instead of a fixed
			// one.
			if (status == AbsJsonNetThread.RESULT_LOGOUT) {
				// 重新登陆
				toast(R.string.gen_logout);
				sendUIEvent(TikuProcCtrl.UIEVENT_OPEN_LOGIN);
			} else if (status == AbsJsonNetThread.RESULT_ALERT) {// 返回的RET
				// 错误的提示
				toast(msg);
			} else {
				toast(R.string.gen_network_error);
			}
			break;
		}
	}
}
