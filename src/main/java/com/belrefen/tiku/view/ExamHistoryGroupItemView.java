/*
 * Row for a grouped exam history: binds the title and submit date, shows the finished or the
 * unfinished button group by status, and maps its three buttons to listener codes 100 (redo), 102
 * (continue) and 101 (report), each sent with the bound history.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.ExamHistory;
import com.belrefen.util.DateUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * @Description 组试卷的Item
 */
public class ExamHistoryGroupItemView extends AbsLinearLayout implements View.OnClickListener {

	public ExamHistoryGroupItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private TextView title;
	private TextView date;
	private Button redo;
	private Button goon;
	private Button repot;
	private ExamHistory mHistory;
	private LinearLayout llFinish;
	private LinearLayout llUnFinish;
	private TextView unfinished;

	@Override
	protected void onInit() {
		title = (TextView) findViewById(R.id.tk_paper_title);
		date = (TextView) findViewById(R.id.tk_paper_date);
		redo = (Button) findViewById(R.id.tk_redo_btn);
		goon = (Button) findViewById(R.id.tk_continue_btn);
		repot = (Button) findViewById(R.id.tk_repot_btn);
		unfinished = (TextView) findViewById(R.id.tk_unfinished_btn);
		llFinish = (LinearLayout) findViewById(R.id.ll_finish);
		llUnFinish = (LinearLayout) findViewById(R.id.ll_unfinish);
		// Only these three buttons route to onClick, which tells them apart by view id.
		redo.setOnClickListener(this);
		repot.setOnClickListener(this);
		goon.setOnClickListener(this);
	}

	@Override
	protected void onSetData(Object obj) {
		mHistory = (ExamHistory) obj;
		title.setText(mHistory.getTitle());
		String time = DateUtil.formatYearMouthDate(mHistory.getSubTime());
		date.setText(time);
		int status = mHistory.getStatus();
		// 状态0为未完成
		llFinish.setVisibility((status == 0) ? View.GONE : View.VISIBLE);
		llUnFinish.setVisibility((status == 0) ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onClose() {

	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		int id = v.getId();
		// Each branch does nothing when no listener is set; the history sent is the one from the
		// latest bind.
		if (id == R.id.tk_redo_btn) { // 再做一遍
			if (mUIEventListener != null) {
				mUIEventListener.update((short) 100, mHistory);
			}
		} else if (id == R.id.tk_continue_btn) {// 继续做
			if (mUIEventListener != null) {
				mUIEventListener.update((short) 102, mHistory);
			}
		} else if (id == R.id.tk_repot_btn) {// 查看试卷报告
			if (mUIEventListener != null) {
				mUIEventListener.update((short) 101, mHistory);
			}
		}
	}
}
