/*
 * Category row: onInit looks up the child views and sets up the progress circle with max 100,
 * stroke 2, background and progress colours and a start value of 0; onSetData then fills the
 * title, question count, optional exam share and the study-progress text and circle from a
 * Category.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Category;
import com.belrefen.util.ui.adapter.GenRelativeItem;
import com.belrefen.util.ui.view.StrokeCircleView;

public class CatItemView extends GenRelativeItem {

	public CatItemView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}

	private TextView titleText;
	private TextView tvOccupy; // 分率
	private TextView tvQuestionNum; // 题目数目
	private TextView tvProgress;// 进度条文本
	private RelativeLayout rlNum;
	private RelativeLayout rlRate;
	private StrokeCircleView mProgressBar;

	private static final int CLR_BACK = 0xfff2f2f2;
	private static final int CLR_PROGRESS = 0xff35c25e;

	@Override
	protected void onInit() {
		titleText = (TextView) findViewById(R.id.tk_cat_title);
		rlNum = (RelativeLayout) findViewById(R.id.rl_num);
		tvOccupy = (TextView) findViewById(R.id.tk_percent);
		tvQuestionNum = (TextView) findViewById(R.id.tv_question_num);
		rlRate = (RelativeLayout) findViewById(R.id.rl_rate);
		mProgressBar = (StrokeCircleView) findViewById(R.id.mCircleView);
		mProgressBar.setMax(100);
		mProgressBar.setStrokeSize(2);
		mProgressBar.setColors(CLR_BACK, CLR_PROGRESS);
		mProgressBar.setNow(0);
		tvProgress = (TextView) findViewById(R.id.tv_studyProgress);
	}

	@Override
	protected void onSetData(Object obj) {
		Category mcat = (Category) obj;
		titleText.setText(mcat.getTitle());
		int rate = mcat.getRate();
		rlNum.setVisibility(View.VISIBLE);
		// The count is passed to the format as a string, not an int.
		tvQuestionNum.setText(String.format(getResources().getString(R.string.tk_exam_questions), mcat.getNum() + ""));
		// The exam-share line is hidden when the exam rate is zero or negative.
		if (mcat.getExamRate() > 0) {
			tvOccupy.setVisibility(View.VISIBLE);
			tvOccupy.setText(String.format(getResources().getString(R.string.tk_exam_percent), mcat.getExamRate() + "%"));
		} else {
			tvOccupy.setVisibility(View.GONE);
		}
		// 进度条
		SpannableString ss = new SpannableString(String.valueOf(rate + "%"));
		StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
		// Bold and 1.4x size cover every char except the last, so the trailing "%" keeps normal
		// style; e.g. rate 75 gives "75%" with both spans on [0, 2).
		ss.setSpan(boldSpan, 0, ss.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.4f);
		ss.setSpan(sizeSpan, 0, ss.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		tvProgress.setText(ss);
		// The rate is drawn against the max of 100 set in onInit.
		mProgressBar.setNow(rate);
	}

}
