/*
 * Shows a test report broken down by question group, plus buttons that open the answer sheet for
 * the same paper. onCreate stores the context and calls initViews. initViews starts five column
 * lists, each headed by a title string, and, if the network is up, shows a loading dialog and
 * starts LoadReportTask with the request parameters. fillReport appends one row per group to every
 * column and rebinds the adapters. collectItems flattens the groups' questions into one list.
 */
package com.garbenor.gdwx3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.adapter.AnswerCardAdapter;
import com.belrefen.adapter.ReportAdapter;
import com.belrefen.db.prefs.PrefsHelper;
import com.belrefen.model.PaperLoader;
import com.belrefen.model.QuestionGroup;
import com.belrefen.ui.MyGridView;
import com.belrefen.ui.MyListView;
import com.belrefen.util.AppUtil;
import com.belrefen.util.ToastHelper;
import com.ixberix.xutils.NetworkChecker;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoldTestReportActivity extends Activity implements
		View.OnClickListener {

	private Button btnAnswerSheet, btnWrongSheet;
	/**
	 * Raw lists, one per report column, kept in step so that the same index in each is the same
	 * group; index 0 always holds the column title.
	 */
	private ArrayList nameList, scoreList, countList, accuracyList, rateList;
	private MyListView nameListView, scoreListView, countListView,
			accuracyListView, rateListView;
	private MyGridView answerGrid;
	private ReportAdapter nameAdapter, scoreAdapter, countAdapter,
			accuracyAdapter, rateAdapter;
	private String paperId;

	TextView tvTotal, tvRight, tvWrong, tvBlank;
	AnswerCardAdapter answerGridAdapter;
	Context context;

	private ToastHelper toaster;

	@SuppressWarnings("unchecked")
	private void initViews() {

		toaster = new ToastHelper(this);

		AppUtil.setTitleText(R.string.i_top, this, (RelativeLayout) findViewById(R.id.title_bar));
		AppUtil.initTitleBar(this, (RelativeLayout) findViewById(R.id.title_bar));

		tvTotal = (TextView) findViewById(R.id.tv_total);
		tvRight = (TextView) findViewById(R.id.tv_right);
		tvWrong = (TextView) findViewById(R.id.tv_wrong);
		tvBlank = (TextView) findViewById(R.id.tv_blank);
		nameListView = (MyListView) findViewById(R.id.mold_name);
		nameAdapter = new ReportAdapter(this);
		nameListView.setAdapter(nameAdapter);
		nameList = new ArrayList();
		nameList.add(getString(R.string.title_name));
		scoreListView = (MyListView) findViewById(R.id.mold_score);
		scoreAdapter = new ReportAdapter(this);
		scoreListView.setAdapter(scoreAdapter);
		scoreList = new ArrayList();
		scoreList.add(getString(R.string.title_score));
		countListView = (MyListView) findViewById(R.id.mold_count);
		countAdapter = new ReportAdapter(this);
		countListView.setAdapter(countAdapter);
		countList = new ArrayList();
		countList.add(getString(R.string.title_totalCount));
		accuracyListView = (MyListView) findViewById(R.id.mold_accuracy);
		accuracyAdapter = new ReportAdapter(this);
		accuracyListView.setAdapter(accuracyAdapter);
		accuracyList = new ArrayList();
		accuracyList.add(getString(R.string.title_accuracy));
		rateListView = (MyListView) findViewById(R.id.mold_rate);
		rateAdapter = new ReportAdapter(this);
		rateListView.setAdapter(rateAdapter);
		rateList = new ArrayList();
		rateList.add(getString(R.string.title_score_rate));

		answerGrid = (MyGridView) findViewById(R.id.answer_grid);
		answerGridAdapter = new AnswerCardAdapter(this);
		answerGrid.setAdapter(answerGridAdapter);

		btnAnswerSheet = (Button) findViewById(R.id.btn_activity_back);
		btnAnswerSheet.setOnClickListener(this);
		btnWrongSheet = (Button) findViewById(R.id.btn_wrong_question);
		btnWrongSheet.setOnClickListener(this);

		// Read before the network check because loadReport sends it and onClick forwards it.
		paperId = this.getIntent().getStringExtra("paperId");

		if (NetworkChecker.isNetworkAvailable(getApplicationContext())) {
			// context is assigned in onCreate before initViews runs; without that it would be null
			// here.
			AppUtil.createLoadingDialog(context).show();
			loadReport();
		} else {
			toaster.showToast(R.string.network_failure);
		}
	}

	// Colors the last "number" characters as a highlight and the rest (from index 1) gray
	final void setColoredText(TextView view, String str, int number) {
		SpannableString ss = new SpannableString(str);
		int len = str.length();
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.text_keypoint)), len - number, len,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.GRAY), 1, len - number,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		view.setText(ss);
	}

	/**
	 * Every group adds one entry to all five lists, so group i lands at index i + 1, just below
	 * the title. The lists are never cleared, so a second call would append the groups again under
	 * the first set.
	 */
	final void fillReport(PaperLoader loader) {
		List groups = loader.getGroups();
		QuestionGroup group;
		for (int i = 0; i < groups.size(); i++) {
			group = (QuestionGroup) groups.get(i);
			nameList.add(group.getName());
			// A score of 18 out of 20 shows as "18/20"; a rate of 90 shows as "90%".
			scoreList.add(group.getScore() + "/" + group.getTotalScore());
			countList.add(group.getCount());
			accuracyList.add(group.getAccuracy());
			rateList.add(group.getScoreRate() + "%");
		}

		bindAdapter(nameList, nameAdapter);
		bindAdapter(scoreList, scoreAdapter);
		bindAdapter(countList, countAdapter);
		bindAdapter(accuracyList, accuracyAdapter);
		bindAdapter(rateList, rateAdapter);
	}

	/**
	 * Hands the list to the adapter and then redraws it; without the notify the list would not
	 * show the new rows.
	 */
	private void bindAdapter(List list, ReportAdapter adapter) {
		adapter.setData(list);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Keeps the group order and each group's question order, so the result lists the first group's
	 * questions first.
	 */
	final List collectItems(PaperLoader loader) {
		List items = new ArrayList();
		List groups = loader.getGroups();
		for (int i = 0; i < groups.size(); i++) {
			items.addAll(((QuestionGroup) groups.get(i)).getQuestions());
		}
		return items;
	}

	private void loadReport() {
		// Falls back to null when no student id is stored, and that null is sent as is.
		String studentId = PrefsHelper.getString(this, "studentId", null);
		List list = new ArrayList();
		Map map = new HashMap();
		map.put("studentId", studentId);
		map.put("subjectId", AppUtil.getSubjectId(this));
		map.put("projectId", AppUtil.getProjectId(this));
		map.put("sessionId", AppUtil.getSessionId(this));
		map.put("paperId", paperId);
		map.put("source", "2");
		// The single parameter map is wrapped in a list because that is what LoadReportTask takes.
		list.add(map);
		new LoadReportTask(this, list).execute(new Void[] { null });
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first, then the app's own report back handling.
		super.onBackPressed();
		AppUtil.handleReportBack(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent data = new Intent();
		data.putExtra("paperId", paperId);
		// Both buttons send the same paperId and differ only in the mode set on GdwxApplication,
		// which has to be set before the answer sheet starts.
		if (id == R.id.btn_activity_back) {
			GdwxApplication.setAnswerSheetMode(15);
			AppUtil.startActivity(this, AnswerSheetActivity.class, data);
		} else if (id == R.id.btn_wrong_question) {
			GdwxApplication.setAnswerSheetMode(16);
			AppUtil.startActivity(this, AnswerSheetActivity.class, data);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moldtest_report);

		this.context = this;
		initViews();
		PushAgent.getInstance(this).onAppStart();

	}

}
