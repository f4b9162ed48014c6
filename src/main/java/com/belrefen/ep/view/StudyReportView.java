/*
 * Fills one study-report card from a StudyReport, with one of three fixed layouts picked by the
 * inherited index. Index 0 gives a green card with progress and done, skip and undo counts. Index
 * 1 gives a pink card in the shared red text color with a rate and green, red and gray counts. Any
 * other index gives a blue card with the remaining rate and type counts. onInit must run first,
 * because it looks up every child view and loads the three label arrays that onSetData reads.
 */
package com.belrefen.ep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.ep.model.StudyReport;
import com.belrefen.util.ui.adapter.GenLinearItem;
import com.garbenor.gdwx3.R;

public class StudyReportView extends GenLinearItem {

	/**
	 * Label arrays loaded from resources: element 0 is the title and elements 1 to 3 label the
	 * three rows, so each array needs at least four entries or onSetData throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String[] ONE_GREEN;
	private String[] TWO_RED;
	private String[] THREE_GRAY;

	private RelativeLayout rlLeft;
	private TextView tvProgress;
	private TextView tvTitle;

	private TextView tvOne;
	private TextView tvOneProgress;
	private TextView tvTwo;
	private TextView tvTwoProgress;
	private TextView tvThree;
	private TextView tvThreeProgress;

	public StudyReportView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		rlLeft = (RelativeLayout) findViewById(R.id.rl_left);
		tvProgress = (TextView) findViewById(R.id.tv_progress);
		tvTitle = (TextView) findViewById(R.id.tv_title);

		tvOne = (TextView) findViewById(R.id.tv_one);
		tvOneProgress = (TextView) findViewById(R.id.tv_one_progress);
		tvTwo = (TextView) findViewById(R.id.tv_two);
		tvTwoProgress = (TextView) findViewById(R.id.tv_two_progress);
		tvThree = (TextView) findViewById(R.id.tv_three);
		tvThreeProgress = (TextView) findViewById(R.id.tv_three_progress);

		ONE_GREEN = getResources().getStringArray(R.array.ONE_GREEN);
		TWO_RED = getResources().getStringArray(R.array.TWO_RED);
		THREE_GRAY = getResources().getStringArray(R.array.THREE_GRAY);
	}

	@Override
	protected void onSetData(Object data) {
		// The data must be a StudyReport; anything else fails this cast with ClassCastException.
		StudyReport studyReport = (StudyReport) data;
		if (index == 0) {
			rlLeft.setBackgroundResource(R.drawable.ep_study_report_green);
			tvTitle.setText(ONE_GREEN[0]);
			tvOne.setText(ONE_GREEN[1]);
			tvTwo.setText(ONE_GREEN[2]);
			tvThree.setText(ONE_GREEN[3]);

			tvProgress.setText(studyReport.getProgress());
			tvOneProgress.setText(studyReport.getDone());
			tvTwoProgress.setText(studyReport.getSkip());
			tvThreeProgress.setText(studyReport.getUndo());
		} else if (index == 1) {
			rlLeft.setBackgroundResource(R.drawable.ep_study_report_pink);
			tvTitle.setText(TWO_RED[0]);

			// Text colors are set only in the pink and blue branches; the green branch keeps
			// whatever colors the views already carry.
			tvTitle.setTextColor(getResources().getColor(R.color.gen_red));
			tvOneProgress.setTextColor(getResources().getColor(R.color.gen_red));
			tvTwoProgress.setTextColor(getResources().getColor(R.color.gen_red));
			tvThreeProgress.setTextColor(getResources().getColor(R.color.gen_red));

			tvOne.setText(TWO_RED[1]);
			tvTwo.setText(TWO_RED[2]);
			tvThree.setText(TWO_RED[3]);

			tvProgress.setText(studyReport.getRightRate());
			tvOneProgress.setText(studyReport.getGreen());
			tvTwoProgress.setText(studyReport.getRed());
			tvThreeProgress.setText(studyReport.getGray());
		} else {
			rlLeft.setBackgroundResource(R.drawable.ep_study_report_blue);
			tvTitle.setText(THREE_GRAY[0]);

			tvOne.setText(THREE_GRAY[1]);
			tvTwo.setText(THREE_GRAY[2]);
			tvThree.setText(THREE_GRAY[3]);

			tvProgress.setText(studyReport.getRightrate());
			tvOneProgress.setText(studyReport.getRighttype());
			tvTwoProgress.setText(studyReport.getExamreform());
			tvThreeProgress.setText(studyReport.getIgnorant());

			tvTitle.setTextColor(getResources().getColor(R.color.study_report_blue));
			tvOneProgress.setTextColor(getResources().getColor(R.color.study_report_blue));
			tvTwoProgress.setTextColor(getResources().getColor(R.color.study_report_blue));
			tvThreeProgress.setTextColor(getResources().getColor(R.color.study_report_blue));
		}
	}
}
