/*
 * Shows the result after a paper is submitted, using doneQuestions and wrongQuestions from the
 * shared TikuProcCtrl.exam() state. It derives the right count, picks a smile or sad face at a 60%
 * threshold, and fills a grid with answers shown. Either analysis button or a grid tap writes the
 * chosen list and index back into the shared state and asks the host to open the question screen.
 * Closing the screen clears the shared question list.
 */
package com.belrefen.tiku.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.SubmitPaperGridAdapter;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.util.ui.ScrollLessGridView;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 交卷后的答题卡界面
 */
public class AnswerSheetFragment extends AbsPureFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private int allCount = 0;
	private int rightCount = 0;
	private LinearLayout topLayout;
	private ImageView faceImageView;
	private TextView faceText;
	private TextView rightCountText;
	private TextView nextText;
	private TextView allCountText;
	private ScrollLessGridView mGridView;
	private Button analysisAllButton;
	private Button analysisWrongButton;
	private SubmitPaperGridAdapter mAdapter;
	private static final int COLOR_SMILE = 0xFFA4D077;
	private static final int COLOR_SAD = 0xFFFF8291;
	private List<Question> doneQuestions;
	private List<Question> wrongQuestions;

	@Override
	protected int getBody() {
		return R.layout.tk_fm_answer_sheet;
	}

	@Override
	public void onInit() {
		nextText = (TextView) root.findViewById(R.id.gen_btn_topright);
		nextText.setOnClickListener(this);
		topLayout = (LinearLayout) root.findViewById(R.id.tk_sheet_top_layout);
		faceImageView = (ImageView) root.findViewById(R.id.tk_face_img);
		faceText = (TextView) root.findViewById(R.id.tk_result_text);
		rightCountText = (TextView) root.findViewById(R.id.tk_num_right);
		allCountText = (TextView) root.findViewById(R.id.tk_num_size);
		mGridView = (ScrollLessGridView) root.findViewById(R.id.tk_analysis_grid);
		mGridView.setOnItemClickListener(this);
		analysisAllButton = (Button) root.findViewById(R.id.tk_analysis_all);
		analysisAllButton.setOnClickListener(this);
		analysisWrongButton = (Button) root.findViewById(R.id.tk_analysis_wrong);
		analysisWrongButton.setOnClickListener(this);
		root.findViewById(R.id.gen_btn_topleft).setOnClickListener(this);
		
		doneQuestions = TikuProcCtrl.exam().doneQuestions;
		wrongQuestions = TikuProcCtrl.exam().wrongQuestions;
		// A null or empty done list closes the screen at once, which also keeps allCount above
		// zero for the division in initView.
		if (doneQuestions == null || doneQuestions.size() == 0) {
			finish();
			return;
		}
		allCount = doneQuestions.size();
		// Example: 20 done and 5 wrong give 15 right.
		rightCount = allCount - wrongQuestions.size();
		initView();
	}

	@Override
	public void onClose() {
		// jumpAnalysis sets this list again before it opens the question screen.
		TikuProcCtrl.exam().quesitons = null;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		int id = v.getId();
		if (id == R.id.gen_btn_topleft) {
			finish();
		} else if (id == R.id.tk_analysis_all) {// 查看全部解析
			jumpAnalysis(doneQuestions, 0);
		} else if (id == R.id.tk_analysis_wrong) {// 查看错题解析
			jumpAnalysis(wrongQuestions, 0);
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
		// The grid adapter was built on doneQuestions, so the grid position indexes that list.
		jumpAnalysis(doneQuestions, position);
	}

	/**
	 * Writes the shared exam state first, then sends UIEVENT_FRAGMENT_OPEN_FM to open FM_ID_DO_QUESTION. The index must be
	 * valid in the list passed in, not in doneQuestions.
	 */
	private void jumpAnalysis(List<Question> questions, int index) {
		TikuProcCtrl.exam().selectedIndex = index;
		TikuProcCtrl.exam().jumpAction = 130;
		TikuProcCtrl.exam().quesitons = questions;
		TikuProcCtrl.exam().from = 107;// 来自答题卡
		TikuProcCtrl.targetFM = TikuProcCtrl.FM_ID_DO_QUESTION;
		sendUIEvent(TikuProcCtrl.UIEVENT_FRAGMENT_OPEN_FM);
	}

	private void initView() {
		mAdapter = new SubmitPaperGridAdapter(doneQuestions);
		mAdapter.setShowAnswer(true);
		mAdapter.setUndoAsWrong(true);
		mGridView.setAdapter(mAdapter);
		rightCountText.setText(getString(R.string.tk_num_size, rightCount));
		allCountText.setText(getString(R.string.tk_num_size, allCount));
		// The percentage uses integer arithmetic: 15 of 20 gives 75 and a smile, 12 of 20 gives
		// exactly 60 and a smile, and 11 of 20 gives 55 and a sad face.
		if (rightCount * 100 / allCount >= 60) {
			faceImageView.setImageResource(R.drawable.tk_face_smile);
			faceText.setText(getString(R.string.tk_face_smile));
		} else {
			faceImageView.setImageResource(R.drawable.tk_face_sad);
			faceText.setText(getString(R.string.tk_face_sad));
		}
		// With no wrong answers, the wrong-only button is disabled and grayed; otherwise it is
		// green and enabled. Each branch sets enabled state, background and text color, so the
		// button is fully set either way.
		if (rightCount == allCount) {
			analysisWrongButton.setEnabled(false);
			analysisWrongButton.setBackgroundResource(R.drawable.gen_border_gray);
			analysisWrongButton.setTextColor(getResources().getColor(
					R.color.gen_app_text_gray));
		} else {
			analysisWrongButton.setBackgroundResource(R.drawable.gen_shape_tiku_btn_green);
			analysisWrongButton.setTextColor(getResources().getColor(R.color.white));
			analysisWrongButton.setEnabled(true);
		}
	}
}
