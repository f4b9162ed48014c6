/*
 * Collects an error report for the exam's current question: the user picks one of six error types
 * in a radio group and types a description, and the submit button sends both through
 * SubmitErrorTask. onInit wires the views and reads the current question from TikuProcCtrl, and it
 * finishes the page if there is none. onCheckedChanged keeps errType up to date, and onClick
 * validates the input and starts the task. onTaskBack handles the task's result, and onClose
 * detaches and cancels a task that is still pending.
 */
package com.belrefen.tiku.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.request.SubmitErrorTask;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.util.MyLog;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>
 * 提交纠错Fragment
 * </p>
 */
public class SubmitErrorFragment extends AbsTitledFragment implements
		RadioGroup.OnCheckedChangeListener, INetEventListener {

	private RadioGroup mRadioGroup;
	private EditText mEditText;
	private Button mButton;
	/**
	 * Error type sent with the report: 0 means none picked yet; otherwise it is the 1-based
	 * position of the checked button in errorButtonIds.
	 */
	private int errType;
	/**
	 * Order matters: a button's index here plus one becomes errType.
	 */
	private int[] errorButtonIds = { R.id.tk_err_btn1, R.id.tk_err_btn2,
			R.id.tk_err_btn3, R.id.tk_err_btn4, R.id.tk_err_btn5,
			R.id.tk_err_btn6 };
	private Question mQuestion;
	private SubmitErrorTask mTask;
	/**
	 * Request code passed to SubmitErrorTask and matched in onTaskBack.
	 */
	private static final short CODE_SUBMIT_ERROR = 1;

	@Override
	protected int getBody() {
		return R.layout.tk_fm_submit_error;
	}

	@Override
	public void onInit() {
		gpTitle = (RelativeLayout) root.findViewById(R.id.gp_titleview);
		LayoutBuilder.addTextInTitle(R.string.tk_submit_err, getActivity(),
				gpTitle);
		addRightText(getString(R.string.gen_cancel)).setOnClickListener(this);

		mRadioGroup = (RadioGroup) root.findViewById(R.id.tk_err_group);
		mRadioGroup.setOnCheckedChangeListener(this);
		mEditText = (EditText) root.findViewById(R.id.tk_err_edittext);
		mButton = (Button) root.findViewById(R.id.tk_err_btn);
		mButton.setOnClickListener(this);
		// Starting at 0 makes submit ask for a type until a radio button is checked.
		errType = 0;
		mQuestion = TikuProcCtrl.exam().currentQuestion;
		if (mQuestion == null) {
			finish();
		} else {
			if (AppConfig.IS_DEBUGMODE) {
				MyLog.v("submit error question is : " + mQuestion.toString());
			}
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		int id = v.getId();
		// The cancel text in the title bar closes the soft keyboard first, then a one-shot Timer
		// finishes the page 200 ms later and cancels itself.
		if (id == R.id.btn_topr_txt) {
			Utils.closeSoftInput(mActivity);
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					finish();
					timer.cancel();
				}
			}, 200);
		} else if (id == R.id.tk_err_btn) {
			// Validation order is a type first, then a non-blank description; the text is trimmed,
			// so spaces alone count as empty. Each failure only shows a toast.
			if (errType == 0) {
				toast(getString(R.string.tk_err_sel_type));
			} else {
				String error = mEditText.getText().toString().trim();
				if (TextUtils.isEmpty(error)) {
					toast(getString(R.string.tk_err_input_desc));
				} else {
					// The progress dialog stays up until onTaskBack hides it.
					showProgressDialog();

					// The task is kept in mTask so onTaskBack can read its success and msg fields
					// and onClose can cancel it.
					mTask = new SubmitErrorTask(
							mQuestion.getItemId(),
							mQuestion.getItemId(),
							errType,
							error,
							this,
							CODE_SUBMIT_ERROR);
					mTask.start();
				}
			}
		}
	}

	@Override
	public void onClose() {
		// The callback is removed before cancelling, and the field is cleared, so a second close
		// does nothing.
		if (mTask != null) {
			mTask.removeCallback();
			mTask.cancel();
			mTask = null;
		}

	}

	@Override
	@SensorsDataInstrumented
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
		// Linear search for the checked id; for example, checking tk_err_btn3 stops at i = 2 and
		// sets errType to 3.
		int i = 0;
		for (; i < errorButtonIds.length; i++) {
			if (checkedId == errorButtonIds[i]) {
				break;
			}
		}
		if (i >= 0) {
			errType = i + 1;
		}
	}

	@Override
	public void onTaskBack(short which) {
		switch (which) {
		// An accepted report toasts and closes the page; a refused or failed one shows the
		// server's message (or a network error) and leaves the page open for another try.
		case CODE_SUBMIT_ERROR:
			hideProgressDialog();
			if (mTask.success) {
				toast(getString(R.string.tk_se_success));
				finish();
			} else {
				toast(TextUtils.isEmpty(mTask.msg) ? getString(R.string.gen_network_error) : mTask.msg);
			}
			break;

		// Any other code also hides the dialog and shows the task's message.
		default:
			hideProgressDialog();
			toast(mTask.msg);
			break;
		}
	}
}
