/*
 * Chooses its mode once in init from the "task" extra, and in either mode fills the same three
 * summary texts and the answer-sheet grid. Task mode grades a copy of AnswerSheetActivity.qList on
 * the UI thread and keeps the wrong questions in wrongList. Server mode posts one parameter map
 * from a background AsyncTask, parses the JSON into a Report and updates the views in
 * onPostExecute. onClick then opens AnswerSheetActivity after setting a GdwxApplication state
 * code: task mode reassigns the static qList, and server mode passes paperId. The fields that
 * onClick reads are filled by the loading step, so the buttons depend on that step having
 * finished.
 */
package com.garbenor.gdwx.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixberix.xutils.DownloadManager;
import com.umeng.message.PushAgent;
import com.garbenor.gdwx.adapter.AnswerSheetCardAdapter;
import com.garbenor.gdwx.adapter.RecommendCourseAdapter;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx.model.Question;
import com.garbenor.gdwx.model.QuestionArray;
import com.garbenor.gdwx.model.RecommendCourse;
import com.garbenor.gdwx.model.Report;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.tiku.view.MyGridView;
import com.belrefen.util.ui.dialog.MyWatingDialog;
import com.garbenor.gdwx3.R;
import com.garbenor.imgcache.GetImageUtils;
import com.garbenor.utils.GdwxUtils;
import com.belrefen.util.MyLog;
import com.garbenor.utils.SystemUtils;
import com.belrefen.util.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the result of an exam in one of two modes. When the intent carries a "task" extra, the
 * questions come from AnswerSheetActivity.qList and are graded on the device. Otherwise the report for
 * the "paperId" extra is fetched from the server.
 */
public class ExamReportActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private MyGridView mAnswerSheetGridView;
	private AnswerSheetCardAdapter mAnswerSheetCardAdapter;
	private Report examReport;

	private String mStudentId;
	private String projectId;
	private String sessionId;
	private GetImageUtils getImageUtils;
	private MyWatingDialog mProgressDialog;

	private TextView mTvReCourseTitle;
	private TextView mTvSubTime;
	private TextView mTvQuestionTotal;
	private TextView mTvRightCount;

	private ToastManager mToastManager;
	private MyGridView mRecommendCourseGridView;
	private RecommendCourseAdapter mRecommendCourseAdapter;

	private Button mBtnAnalysis;
	private Button mBtnALLAnalysis;

	private String paperId;
	/**
	 * Starts as an empty list rather than null, so pressing a button before the report arrives
	 * finds no wrong question instead of throwing; onPostExecute later replaces it with the first
	 * section's list.
	 */
	private List<Question> serverqList = new ArrayList<Question>();
	
	/**
	 * Any non-null value selects task mode; init and onClick only test for null and never compare
	 * the value itself.
	 */
	private String isTask;
	/**
	 * Filled only in task mode. In server mode questionTasks and wrongList stay null, and the
	 * onClick branch that reads them is not reached.
	 */
	private ArrayList<Question> questionTasks;
	private ArrayList<Question> wrongList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_exam_report);

		init();
		PushAgent.getInstance(this).onAppStart();
	}

	private void init() {
		mToastManager = new ToastManager(this);

		mProgressDialog = new MyWatingDialog(this);
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		
		GdwxUtils.addTextInTitle(R.string.test_report, this,
				(RelativeLayout) findViewById(R.id.viewTitle));
		GdwxUtils.addTitleBackBtn(this,
				(RelativeLayout) findViewById(R.id.viewTitle));
		// The project id falls back to an empty string when nothing is stored, while the session
		// id falls back to null.
		projectId = SharderManager.getAESSharedPreData(this,SharderManager.PROJECT_ID_TIKU, ""); // 项目
		sessionId = SharderManager.getAESSharedPreData(this,SharderManager.SESSION_ID, null);
		getImageUtils = new GetImageUtils(this);

		mAnswerSheetGridView = (MyGridView) findViewById(R.id.mAnswerSheetGridView);
		mAnswerSheetCardAdapter = new AnswerSheetCardAdapter(this);
		mAnswerSheetGridView.setAdapter(mAnswerSheetCardAdapter);

		mRecommendCourseGridView = (MyGridView) findViewById(R.id.mRecommendCourseGridView);
		mRecommendCourseGridView.setOnItemClickListener(this);

		mRecommendCourseAdapter = new RecommendCourseAdapter(this);
		mRecommendCourseGridView.setAdapter(mRecommendCourseAdapter);

		mBtnAnalysis = (Button) findViewById(R.id.mBtnAnalysis);
		mBtnAnalysis.setOnClickListener(this);
		mBtnALLAnalysis = (Button) findViewById(R.id.mBtnALLAnalysis);
		mBtnALLAnalysis.setOnClickListener(this);

		mTvReCourseTitle = (TextView) findViewById(R.id.mTvReCourseTitle);
		mTvSubTime = (TextView) findViewById(R.id.mTvSubTime);
		mTvQuestionTotal = (TextView) findViewById(R.id.mTvQuestionTotal);
		mTvRightCount = (TextView) findViewById(R.id.mTvRightCount);
		
		// getTaskQuestion fills the summary at once, while the server branch leaves the summary
		// views at their layout values until onPostExecute runs.
		isTask = getIntent().getStringExtra("task");
		
		if(isTask != null){
			getTaskQuestion();
		}else{
			getIntentData();//获取跳转传递数据
			
			downloadData(); //下载页面数据
		}
	}
	
	/**
	 * 获取任务的题目数据
	 */
	private void getTaskQuestion() {
		// Hides the recommended-course title in task mode; the server branch leaves it visible.
		mTvReCourseTitle.setVisibility(View.GONE);
		questionTasks = new ArrayList<Question>();
		// Copies the shared list into a new list. Reassigning AnswerSheetActivity.qList later, in
		// onClick, then leaves the list shown here unchanged.
		questionTasks.addAll(AnswerSheetActivity.qList);
		// If the "runtime" extra is missing, this is null and string concatenation in setViewData
		// appends the text "null" to the submit-time label.
		String time = getIntent().getStringExtra("runtime");
		setViewData(time,questionTasks);
	}

	/** 获取跳转过来的数据 */
	private void getIntentData() {
		paperId = getIntent().getStringExtra("paperId");
		mStudentId = SharderManager.getAESSharedPreData(this,SharderManager.STUDENT_ID, null);
	}

	/** 发送请求 */
	public void downloadData() {
		
		// The request body is a list holding a single map. studentId, sessionId and subjectId are
		// taken from GdwxUtils at call time, while projectId is the value read in init.
		List<Map<String,String>> postData = new ArrayList<Map<String,String>>();
		Map<String,String> map = new HashMap<String,String>();
		map.put("projectId",projectId);
		map.put("studentId", GdwxUtils.getStudentId(this));
		map.put("sessionId", GdwxUtils.getSessionId(this));
		map.put("subjectId", GdwxUtils.getSubjectId(this));
		// Without a "paperId" extra this value is null; HashMap accepts null values, so the
		// request is still built.
		map.put("paperId",paperId);
		map.put("source", "17");
		postData.add(map);

		getReport(postData);

	}

	/** 查询考试报告 */
	private void getReport(final List<Map<String,String>> postData) {
		
		new AsyncTask<Void, Void, Report>() {
			// Written on the background thread and read in onPostExecute, which runs after
			// doInBackground returns, so the error path can hand the raw response on.
			private String str;
			protected Report doInBackground(Void... params) {
				str = DownloadManager.doPost("https://api.tiku.example/tk/moldTestReport",postData);
				MyLog.i("URL:https://api.tiku.example/tk/moldTestReport" + postData + "\n" + str);
				try {
					// A null response, a ret other than "100", or any JSONException all produce a
					// null result, which onPostExecute treats as the error case.
					if (str != null) {
						JSONObject obj = new JSONObject(str);
						if (obj.getString("ret").equals("100")) {
							JSONObject paperDataObj = obj.getJSONObject("paperData");
							List<QuestionArray> qrList = new ArrayList<QuestionArray>();
							JSONArray paper_dataObj = paperDataObj.getJSONArray("paper_data");
							// Each paper_data entry becomes one QuestionArray section, and each
							// entry of its pdata array becomes one Question. A missing key
							// anywhere throws JSONException and discards the whole report.
							for (int i = 0; i < paper_dataObj.length(); i++) {
								JSONObject erObj = paper_dataObj.getJSONObject(i);
								JSONArray qarr = erObj.getJSONArray("pdata");
								 List<Question> qList = new ArrayList<Question>();
								for (int j = 0; j < qarr.length(); j++) {
									JSONObject qObj = qarr.getJSONObject(j);
									// Only the first seven arguments come from the JSON; the
									// remaining ones are passed as null in server mode.
									Question q = new Question(qObj.getString("ID"),
															  qObj.getString("ExamID"),
															  qObj.getString("userAnswer"), 
															  qObj.getString("scoreses"), 
															  qObj.getString("userScore"), 
															  qObj.getString("isture"), 
															  qObj.getString("type"),
															  null, null, null, null, null, null,null);
									qList.add(q);
								}
								QuestionArray qarray = new QuestionArray(
										erObj.getString("id"),
										erObj.getString("type"),
										erObj.getString("len"), "",
										erObj.getString("isture"), "", "", "",
										"", qList);
								qrList.add(qarray);
							}
							examReport = new Report(
									paperDataObj.getString("id"),
									paperDataObj.getString("score"),
									paperDataObj.getString("modifydate"),
									paperDataObj.getString("type"),
									paperDataObj.getString("itemcount"),
									qrList, null, null, null, null, null, null);
							return examReport;
						} else {
							return null;
						}
					} else {
						return null;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			}

			protected void onPostExecute(Report result) {
				if (result != null) {
					mTvSubTime.setText(getResources().getString(R.string.sub_time) + result.getModifydate());
					mTvQuestionTotal.setText(String.format(getString(R.string.question_count),result.getItemCount()));
					// Only the first section, at index 0, supplies the right count and the
					// answer-sheet questions, so this expects paper_data to hold at least one
					// section. Any later sections are parsed but not shown.
					mTvRightCount.setText(result.getqArray().get(0).getRightCount());
					serverqList = result.getqArray().get(0).getmQuestionList();
					mAnswerSheetCardAdapter.replaceAll(serverqList);
				}else{
					// str holds the raw server response here, or null when the request itself
					// returned nothing.
					GdwxUtils.getWrongLoginInfo(str,ExamReportActivity.this);
				}
				// Runs on both paths, so the dialog is dismissed whether or not the report loaded.
				SystemUtils.dismissProgressDialog(mProgressDialog);
			}
		}.execute((Void) null);
	}

	/**
	 * Grades task questions locally. A question counts as right when the user answer equals the
	 * right answer. For example, user "AB" against right "B" counts as wrong. Both answers must be
	 * non-null.
	 */
	private void setViewData(String rm,List<Question> qList) {
		mTvSubTime.setText(getResources().getString(R.string.sub_time) + rm);
		// The total is the list size, so every task question counts toward it.
		mTvQuestionTotal.setText(String.format(getString(R.string.question_count),qList.size()));
		int rightCounts = 0;
		// Rebuilt on each call, so it holds only this grading's wrong questions for onClick's
		// wrong-only analysis.
		wrongList = new ArrayList<Question>();
		for (int i = 0; i < qList.size(); i++) {
			
			Question q = qList.get(i);
			if(q.getmUserAnswer().equals(q.getRightAnswer())){
				rightCounts++;
				// Marks a right question with "1" on the Question object itself. Because addAll
				// copied only references, the same objects in AnswerSheetActivity.qList change
				// too, and wrong questions keep their earlier flag. Example: answers A, C, BD
				// against A, B, BD give rightCounts 2, with the second question in wrongList.
				q.setmIsTrue("1");
			}else{
				wrongList.add(q);
			}
		}
		// Appending an empty string turns the int into its decimal text for setText(CharSequence);
		// an int on its own would be taken as a resource id.
		mTvRightCount.setText(rightCounts+"");
		mAnswerSheetCardAdapter.replaceAll(qList);
	}

	/** 下载推荐课程 */
	private void getRecCourse(final List<Map<String, String>> postData) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return DownloadManager.doPost("https://api.tiku.example/tk/recomCourse",postData);
			}

			@Override
			protected void onPostExecute(String result) {
				
				try {
					if (result != null) {
						JSONObject jsonStr = new JSONObject(result);
						int ret = jsonStr.getInt("ret");
						switch (ret) {
						case 100:
							JSONArray jArray = jsonStr.getJSONArray("courseHot");
							List<RecommendCourse> recList = new ArrayList<RecommendCourse>();
							int jArrayCounts = jArray.length();
							if(jArrayCounts>0){
								// 解析推荐字段
								for (int i = 0; i < jArrayCounts; i++) {
									JSONObject recomCourseObj = jArray.getJSONObject(i);
									RecommendCourse rc = new RecommendCourse(
											recomCourseObj.getString("id"),
											recomCourseObj.getString("name"),
											getImageUtils.downImage(recomCourseObj.getString("thumb")),
											recomCourseObj.getString("teacher_name")
									);
									recList.add(rc);
								}
								mRecommendCourseAdapter.replaceAll(recList);
							} else {
								// 为空的时候的提示
								mTvReCourseTitle.setText("暂无推荐课程！");
							}
							break;
						case 104:
							mTvReCourseTitle.setText("暂无推荐课程！");
							break;
						default:
							mToastManager.show(getString(R.string.no_net_exception));
							break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}.execute((Void) null);
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		Intent intent = new Intent();
		
		if(isTask != null){
			
			// The literal "task" goes to the next screen under the same key that selected task
			// mode here.
			intent.putExtra("task", "task");
			
			switch (vId) {
				case R.id.mBtnAnalysis: // 错题解析
					// Replaces the shared list, so the next screen sees only the wrong questions.
					// Full analysis puts the full question list back into the shared list.
					AnswerSheetActivity.qList = wrongList;
					// Each button sets its own state code before startAty. These codes differ from
					// the 7 and 8 used in server mode.
					GdwxApplication.setState(26);
					break;
				case R.id.mBtnALLAnalysis: // 全部解析
					AnswerSheetActivity.qList = questionTasks;
					GdwxApplication.setState(28);
					break;
			}
			
			// Reached for either button; these two buttons are the only views in this activity
			// that register this listener.
			GdwxUtils.startAty(this, AnswerSheetActivity.class, intent);
			
		}else{
			
			// Server mode hands over only the paper id, not a question list.
			intent.putExtra("paperId", paperId);
			 if (vId == R.id.mBtnAnalysis) {
				
				boolean isExist = false; // 是否存在错题
				int size = serverqList.size();
				for (int i = 0; i < size; i++) {
					// Flags "0", "2" and "3" count as wrong, and any other value, such as "1",
					// does not. Example: flags 1, 1, 2 set isExist to true. Every question needs a
					// non-null flag here.
					if(serverqList.get(i).getmIsTrue().equals("2")||serverqList.get(i).getmIsTrue().equals("0")||serverqList.get(i).getmIsTrue().equals("3")){
						isExist = true;
					}
				}
				
				if(isExist){
					GdwxApplication.setState(7);
					GdwxUtils.startAty(this, AnswerSheetActivity.class, intent);
									
				} else {
					// With no wrong question, which includes the case where the report has not
					// loaded yet, only a toast appears and no screen opens.
					mToastManager
							.show(getString(R.string.no_wrong_question));
				}
			} else if (vId == R.id.mBtnALLAnalysis) {
				// Full analysis opens without checking the list, even when it is empty.
				GdwxApplication.setState(8);
				GdwxUtils.startAty(this, AnswerSheetActivity.class, intent);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position,
			long id) {
		PackageManager pm = getPackageManager();
		Intent mainIntent = new Intent();
		mainIntent.setAction(Intent.ACTION_MAIN);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> appList = pm.queryIntentActivities(mainIntent, 0);
		Iterator<ResolveInfo> iterator = appList.iterator();

		while (iterator.hasNext()) {
			ResolveInfo resolveInfo = iterator.next();
			String nameapp = resolveInfo.activityInfo.name;

			if (resolveInfo.activityInfo.packageName.equals("com.garbenor.gdwx")) {
				if (nameapp.endsWith("com.garbenor.gdwx.activity.WelcomeActivity")) {
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
	}
}
