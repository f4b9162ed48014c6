/*
 * Shows an exam result report: a score label, the question count, the number of correct answers
 * and an answer-card grid. In initViews the "task" intent extra picks one of two paths: task mode
 * copies GdwxApplication.questions and scores them locally through showResult, while the other
 * path reads paperId and starts SubmitAnswersTask with request parameters. Both buttons then set
 * GdwxApplication's answer mode before opening AnswerSheetActivity, and in task mode they also
 * replace its shared question list. The fields taskMode, allQuestions and wrongQuestions carry
 * state from setup into click handling.
 */
package com.garbenor.gdwx3;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.model.AnswerItem;
import com.belrefen.ui.MyGridView;
import com.belrefen.util.AppUtil;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamReportActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private String paperId;
	private String projectId;
	private String studentId;
	private String sessionId;

	private Button submitBtn;
	private Button reviewBtn;
	private MyGridView mgrdQuestions;
	private MyGridView msgrdShortcut;
	com.belrefen.adapter.AnswerCardAdapter mAnswerAdapter;
	com.belrefen.adapter.ShortcutAdapter quickAdapter;

	TextView tvScore;
	TextView tvCount;
	TextView tvCorrect;
	com.belrefen.model.MyCountTimer timer;
	List answerList = new ArrayList();

	com.belrefen.util.ToastHelper alertHelper;
	com.belrefen.util.helper.StatusHelper statusHelper;
	com.belrefen.ui.LoadingDialog progressDialog;

	private ArrayList<AnswerItem> wrongQuestions;

	private ArrayList<AnswerItem> allQuestions;
	TextView tvHint;
	private String taskMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exercise_report);
		initViews();
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}

	/**
	 * Appends runtime to the score label and shows the list size as the count; for example, 10
	 * items of which 7 have matching answers show a correct count of "7" and leave 3 items in
	 * wrongQuestions.
	 */
	private void showResult(String runtime, List answerList) {
		tvScore.setText(getResources().getString(R.string.exercise_score) + runtime);
		tvCount.setText(String.format(getString(R.string.exercise_count), answerList.size()));
		wrongQuestions = new ArrayList<AnswerItem>();
		int correct = 0;
		for (int i = 0; i < answerList.size(); i++) {
			AnswerItem mItem = (AnswerItem) answerList.get(i);
			// An item counts as correct when its user answer equals the correct answer. Every
			// other item goes to wrongQuestions, which is rebuilt on each call.
			if (mItem.getUserAnswer().equals(mItem.getCorrectAnswer())) {
				correct++;
				// Only matching items get their flag set to "1"; wrong items keep whatever flag
				// they already had.
				mItem.setRightFlag("1");
			} else {
				wrongQuestions.add(mItem);
			}
		}
		tvCorrect.setText(correct + "");
		// The adapter receives the full list, correct and wrong items alike.
		mAnswerAdapter.setData(answerList);
	}

	private void submitAnswers(List jArray) {
		SubmitAnswersTask mTask = new SubmitAnswersTask(this, jArray);
		mTask.execute((Void) null);
	}

	private void initViews() {
		alertHelper = new com.belrefen.util.ToastHelper(this);
		progressDialog = new com.belrefen.ui.LoadingDialog(this);
		progressDialog.setIndeterminate(false);
		progressDialog.setCanceledOnTouchOutside(false);
		// The title bar and back button are set up before the fields that showResult and onClick
		// read later.
		AppUtil.setTitle(R.string.exercise_exactly, this, (RelativeLayout) findViewById(R.id.title));
		AppUtil.setBackButton(this, (RelativeLayout) findViewById(R.id.title));
		projectId = com.belrefen.db.prefs.PrefsHelper.getString(this, "projectId", "");
		sessionId = com.belrefen.db.prefs.PrefsHelper.getString(this, "sessionId", (String) null);
		statusHelper = new com.belrefen.util.helper.StatusHelper(this);
		mgrdQuestions = (MyGridView) findViewById(R.id.grid_answersheet_question);
		mAnswerAdapter = new com.belrefen.adapter.AnswerCardAdapter(this);
		mgrdQuestions.setAdapter(mAnswerAdapter);
		msgrdShortcut = (MyGridView) findViewById(R.id.quick_grid);
		msgrdShortcut.setOnItemClickListener(this);
		quickAdapter = new com.belrefen.adapter.ShortcutAdapter(this);
		msgrdShortcut.setAdapter(quickAdapter);
		submitBtn = (Button) findViewById(R.id.btn_submit_paper);
		submitBtn.setOnClickListener(this);
		reviewBtn = (Button) findViewById(R.id.btn_review);
		reviewBtn.setOnClickListener(this);
		tvHint = (TextView) findViewById(R.id.tv_paper_type);
		tvScore = (TextView) findViewById(R.id.tv_score);
		tvCount = (TextView) findViewById(R.id.tv_total);
		tvCorrect = (TextView) findViewById(R.id.tv_correct);
		taskMode = getIntent().getStringExtra("task");
		// This branch runs only after every TextView above has been looked up, because
		// showTaskResult writes to them at once.
		if(taskMode!=null){
			showTaskResult();
		}else{
			readIntent();
			requestPaper();
		}
	}

	private void saveAnswers(List jArray) {
		SaveAnswersTask mTask = new SaveAnswersTask(this, jArray);
		mTask.execute((Void) null);
	}

	private void showTaskResult(){
		tvHint.setVisibility(View.GONE);
		allQuestions = new ArrayList<AnswerItem>();
		// allQuestions is a separate copy, so onClick can clear GdwxApplication.questions and then
		// refill it from allQuestions without losing the items.
		allQuestions.addAll(GdwxApplication.questions);
		showResult(getIntent().getStringExtra("runtime"), allQuestions);
	}
	private void readIntent() {
		paperId = getIntent().getStringExtra("paperId");
		studentId = com.belrefen.db.prefs.PrefsHelper.getString(this, "studentId", (String) null);
	}

	/**
	 * Packs the ids into a single map with source "2", wraps it in a one-element list and hands it
	 * to SubmitAnswersTask through submitAnswers.
	 */
	public void requestPaper() {
		List mArray = new ArrayList();
		Map params = new HashMap();
		params.put("projectId", projectId);
		// Student and session ids come from AppUtil here, not from the studentId and sessionId
		// fields.
		params.put("studentId", AppUtil.getStudentId(this));
		params.put("sessionId", AppUtil.getSessionId(this));
		params.put("subjectId", AppUtil.getSubjectId(this));
		params.put("paperId", paperId);
		params.put("source", "2");
		mArray.add(params);
		submitAnswers(mArray);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		int sid = v.getId();
		Intent intent = new Intent();
		// In task mode each click opens AnswerSheetActivity with the "task" extra; review loads
		// all questions with mode 28, and submit loads only the wrong ones with mode 26.
		if(taskMode != null){
			intent.putExtra("task", "task");
			switch (sid) {
			case R.id.btn_review:
				GdwxApplication.questions.clear();
				GdwxApplication.questions.addAll(allQuestions);
				GdwxApplication.setAnswerMode(28);
				break;
			case R.id.btn_submit_paper:
				GdwxApplication.questions.clear();
				// wrongQuestions is always non-null here, because showTaskResult has already run
				// showResult during initViews.
				GdwxApplication.questions.addAll(wrongQuestions);
				GdwxApplication.setAnswerMode(26);
				break;
			// Any other view id still opens the sheet, with the shared question list and answer
			// mode left unchanged.
			default:
				break;
			}
			AppUtil.openActivity(this, AnswerSheetActivity.class, intent);
			return;
		}
		intent.putExtra("paperId", paperId);
		if (sid == R.id.btn_submit_paper) {
			// When answerList is empty the loop never runs, canSubmit stays false, and the toast
			// is shown.
			int count = answerList.size();
			boolean canSubmit = false;
			// Only items of type "2", "0" or "3" allow opening the answer sheet
			for (int i = 0; i < count; i++) {
				if (((AnswerItem) answerList.get(i)).getType().equals("2") || ((AnswerItem) answerList.get(i)).getType().equals("0") || ((AnswerItem) answerList.get(i)).getType().equals("3")) {
					canSubmit = true;
				}
			}
			if (canSubmit) {
				GdwxApplication.setAnswerMode(7);
				AppUtil.openActivity(this, AnswerSheetActivity.class, intent);
			} else {
				alertHelper.showToast(getString(R.string.exercise_no_subject));
			}
		} else if (sid == R.id.btn_review) {

			// Review uses mode 8 and opens the sheet without checking item types.
			GdwxApplication.setAnswerMode(8);
			AppUtil.openActivity(this, AnswerSheetActivity.class, intent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Lists every activity that resolves for a MAIN intent with the LAUNCHER category.
		PackageManager packageManager = getPackageManager();
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);
		// Searches the launcher activities for the companion app; a match has no effect
		for (ResolveInfo ri : apps) {
			String classname = ri.activityInfo.name;
			if (ri.activityInfo.packageName.equals("com.garbenor.gdwx") && classname.endsWith("com.garbenor.gdwx.activity.WelcomeActivity")) {

			}
		}
	}
}
