/*
 * Row for one sub-paper of an exam history: the position given to setData picks an entry from the
 * history's list, the row shows that entry's title, its modify time and either a continue or a
 * report button by status, and taps go to the listener.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.ExamHistory;
import com.belrefen.tiku.util.pub.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * @Description 子试卷的item
 */
public class ExamHistoryChildItemView extends AbsLinearLayout implements View.OnClickListener {

	public ExamHistoryChildItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private TextView titleText;
	private TextView timeText;
	private Button button;
	private Button report;
	private ExamHistory mHistory;

	@Override
	protected void onInit() {
		titleText = (TextView) findViewById(R.id.tk_paper_title);
		timeText = (TextView) findViewById(R.id.tk_time_text);
		button = (Button) findViewById(R.id.tk_continue_btn);
		report = (Button) findViewById(R.id.tk_report_btn);

		button.setOnClickListener(this);
		report.setOnClickListener(this);
	}

	@Override
	protected void onSetData(Object obj) {
		mHistory = (ExamHistory) obj;
		// Needs mPosition to be a valid index into getHistories(); the base class stores it before
		// calling this method.
		ExamHistory.History history = mHistory.getHistories().get(mPosition);
		titleText.setText(history.getTitle());
		String time = Utils.timeFormat(history.getModifyDate(), "yyyy-MM-dd HH:mm");
		timeText.setText(time);

		int status = history.getStatus();
		// 状态0为未完成
		button.setVisibility((status == 0) ? View.VISIBLE : View.GONE);
		report.setVisibility((status == 0) ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onClose() {

	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		int id = v.getId();
		if (id == R.id.tk_continue_btn) {// 继续做
			if (mUIEventListener != null) {
				mUIEventListener.update((short) 102, mHistory);
			}
		} else if (id == R.id.tk_report_btn) { // 查看试卷报告
			if (mUIEventListener != null) {
				// Code 101 also carries the position, while continue (102) sends only the history;
				// with no listener, nothing is sent.
				mUIEventListener.update((short) 101, mHistory,mPosition);
			}
		}
	}
}
