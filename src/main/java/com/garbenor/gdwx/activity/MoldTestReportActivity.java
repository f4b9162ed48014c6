/*
 * Shows a student's report for one mock-test paper. On creation the screen builds five
 * single-column lists and an answer-sheet grid. If the network is up, it posts the student,
 * subject, project, session and paper ids in the background and parses the reply into a Report
 * made of QuestionArray groups. Back on the UI thread, the report fills the score labels, appends
 * one row per group to each of the five lists and gives the grid every question, flattened in
 * group order. Two buttons then open AnswerSheetActivity for the same paperId.
 */
package com.garbenor.gdwx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixberix.xutils.DownloadManager;
import com.umeng.message.PushAgent;
import com.garbenor.gdwx.adapter.AnswerSheetCardAdapter;
import com.garbenor.gdwx.adapter.InspactKnowledgeAdapter;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx.model.Question;
import com.garbenor.gdwx.model.QuestionArray;
import com.garbenor.gdwx.model.Report;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.tiku.view.MyGridView;
import com.belrefen.tiku.view.MyListView;
import com.garbenor.gdwx3.R;
import com.garbenor.utils.GdwxUtils;
import com.belrefen.util.MyLog;
import com.belrefen.util.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoldTestReportActivity extends Activity implements View.OnClickListener {

	private Context context;
	private ToastManager mToastManager;
	/**
	 * The five lists are the columns of one table: knowledge point, right count, my score, total
	 * score and percentage. Row i of each column describes the same question group, so the columns
	 * must be filled together.
	 */
	private MyListView lvPoint, lvRight, lvMyScore, lvTotalScore, lvProbability;
	private InspactKnowledgeAdapter adapterPoint;
	private InspactKnowledgeAdapter adapterRight;
	private InspactKnowledgeAdapter adapterMyScore;
	private InspactKnowledgeAdapter adapterTotalScore;
	private InspactKnowledgeAdapter adapterProbability;
	private AnswerSheetCardAdapter mAnswerSheetCardAdapter;

	/**
	 * Each column's backing list: init puts a header string at index 0, and getListData appends
	 * the data rows after it.
	 */
	private ArrayList<String> listPoint;
	private ArrayList<String> listRight;
	private ArrayList<String> listMyScore;
	private ArrayList<String> listTotalScore;
	private ArrayList<String> listProbability;
	private MyGridView mGVAnswerSheet;
	private Button mBtnWrongAnalysis;
	private Button mBtnAllAnalysis;

	/**
	 * Paper id taken from the launching intent; it is sent in the report request and passed on by
	 * both analysis buttons.
	 */
	private String paperId;
	private TextView mTVYourScore, mTVAvgScore, mTVBeatProbability,
			mTVAllRanking;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mold_test_report);
		context = this;
		init();
		PushAgent.getInstance(this).onAppStart();
	}

	/**
	 * Must run after setContentView because it looks up every view. The download starts only when
	 * the network is available; otherwise a toast is shown and each column keeps only its header
	 * row.
	 */
	private void init() {
		mToastManager = new ToastManager(this);
		GdwxUtils.addTextInTitle(getResources().getString(R.string.reportMoldTest),
				this,
				(RelativeLayout) findViewById(R.id.viewTitle));
		GdwxUtils.addTitleBackBtn(this,
				(RelativeLayout) findViewById(R.id.viewTitle));

		mTVYourScore = (TextView) findViewById(R.id.mTVYourScore);
		mTVAvgScore = (TextView) findViewById(R.id.mTVAvgScore);
		mTVBeatProbability = (TextView) findViewById(R.id.mTVBeatProbability);
		mTVAllRanking = (TextView) findViewById(R.id.mTVAllRanking);

		lvPoint = (MyListView) findViewById(R.id.list);
		adapterPoint = new InspactKnowledgeAdapter(this);
		lvPoint.setAdapter(adapterPoint);
		listPoint = new ArrayList<String>();
		listPoint.add(getString(R.string.knowledge_point));

		lvRight = (MyListView) findViewById(R.id.list1);
		adapterRight = new InspactKnowledgeAdapter(this);
		lvRight.setAdapter(adapterRight);
		listRight = new ArrayList<String>();

		listRight.add(getString(R.string.right_num));

		lvMyScore = (MyListView) findViewById(R.id.list2);
		adapterMyScore = new InspactKnowledgeAdapter(this);
		lvMyScore.setAdapter(adapterMyScore);
		listMyScore = new ArrayList<String>();
		listMyScore.add(getString(R.string.my_score));

		lvTotalScore = (MyListView) findViewById(R.id.list3);
		adapterTotalScore = new InspactKnowledgeAdapter(this);
		lvTotalScore.setAdapter(adapterTotalScore);
		listTotalScore = new ArrayList<String>();
		listTotalScore.add(getString(R.string.count_score));

		lvProbability = (MyListView) findViewById(R.id.list4);
		adapterProbability = new InspactKnowledgeAdapter(this);
		lvProbability.setAdapter(adapterProbability);
		listProbability = new ArrayList<String>();
		listProbability.add(getString(R.string.probability));

		mGVAnswerSheet = (MyGridView) findViewById(R.id.mGVAnswerSheet);
		mAnswerSheetCardAdapter = new AnswerSheetCardAdapter(this);
		mGVAnswerSheet.setAdapter(mAnswerSheetCardAdapter);

		mBtnWrongAnalysis = (Button) findViewById(R.id.mBtnWrongAnalysis);
		mBtnWrongAnalysis.setOnClickListener(this);
		mBtnAllAnalysis = (Button) findViewById(R.id.mBtnAllAnalysis);
		mBtnAllAnalysis.setOnClickListener(this);

		paperId = getIntent().getStringExtra("paperId");
		if (DownloadManager.isNetworkAvailable(getApplicationContext())) {
			// The progress dialog shown here is dismissed in onPostExecute whether or not the
			// report was parsed.
			GdwxUtils.getMyDialog(context).show();
			downloadData();
		} else {
			mToastManager.show(R.string.no_net);
		}
	}

	private void downloadData() {
		// The student id is read with a null default, so a missing stored id is posted as null.
		String studentId = SharderManager.getAESSharedPreData(this,
				SharderManager.STUDENT_ID, null);
		final List<Map<String, String>> postList = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("studentId", studentId);
		map.put("subjectId", GdwxUtils.getSubjectId(this));
		map.put("projectId", GdwxUtils.getProjectId(this));
		map.put("sessionId", GdwxUtils.getSessionId(this));
		map.put("paperId", paperId);
		map.put("source", "17");
		postList.add(map);

		// Parsing happens on the worker thread and views are touched only in onPostExecute; str is
		// kept as a field so the raw reply can reach the error handler.
		new AsyncTask<Void, Void, Report>() {

			private Report examReport;

			String str;

			@Override
			protected Report doInBackground(Void... params) {
				str = DownloadManager.doPost(
						"http://api.exam-service.example/tk/moldTestReport", postList);
				MyLog.i("URL:http://api.exam-service.example/tk/moldTestReport" + postList + "\n" + str);
				// Null is returned when there is no reply, when ret is not "100", or when any
				// expected key is missing, since getString and getJSONObject throw JSONException
				// for absent keys.
				if (null != str) {
					try {
						JSONObject obj = new JSONObject(str);
						String ret = obj.getString("ret");
						if ("100".equals(ret)) {

							JSONObject paperDataObj = obj
									.getJSONObject("paperData");
							List<QuestionArray> qrList = new ArrayList<QuestionArray>();
							JSONArray paper_dataObj = paperDataObj
									.getJSONArray("paper_data");
							// Each paper_data entry is one question group; its pdata array becomes
							// that group's question list, kept in server order.
							for (int i = 0; i < paper_dataObj.length(); i++) {
								JSONObject erObj = paper_dataObj
										.getJSONObject(i);
								JSONArray qarr = erObj.getJSONArray("pdata");
								List<Question> qList = new ArrayList<Question>();
								for (int j = 0; j < qarr.length(); j++) {
									JSONObject qObj = qarr.getJSONObject(j);
									// Only the seven fields read from the reply are set; the
									// remaining constructor arguments stay null.
									Question q = new Question(
											qObj.getString("ID"),
											qObj.getString("ExamID"),
											qObj.getString("userAnswer"),
											qObj.getString("scoreses"),
											qObj.getString("userScore"),
											qObj.getString("isture"),
											qObj.getString("type"), null, null,
											null, null, null, null, null);
									qList.add(q);
								}
								QuestionArray qarray = new QuestionArray(
										erObj.getString("id"),
										erObj.getString("type"),
										erObj.getString("len"),
										erObj.getString("lens"),
										erObj.getString("isture"),
										erObj.getString("examtype"),
										erObj.getString("usertypesocre"),
										erObj.getString("typesocre"),
										erObj.getString("typepercentum"), qList);
								qrList.add(qarray);
							}

							JSONObject paperDetailObj = obj
									.getJSONObject("paperDetail");
							// Paper fields come from paperData and the score summary from
							// paperDetail; "%" is appended to jb here, so getJb() already ends
							// with it.
							examReport = new Report(paperDataObj
									.getString("id"), paperDataObj
									.getString("score"), paperDataObj
									.getString("modifydate"), paperDataObj
									.getString("type"), paperDataObj
									.getString("itemcount"), qrList,
									paperDetailObj.getString("userScore"),
									paperDetailObj.getString("avgnum"),
									paperDetailObj.getString("jb") + "%",
									paperDetailObj.getString("pnum"),
									paperDetailObj.getString("passscore"),
									paperDetailObj.getString("highest"));
							return examReport;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Report result) {
				// Each label is its resource prefix followed by the value, and the value's length
				// is passed so that only the value gets the highlight color.
				if (null != result) {
					setTextColor(mTVAvgScore, getResources().getString(
							R.string.score_avg)
							+ result.getAvgnum(), result.getAvgnum().length());
					setTextColor(mTVBeatProbability, getResources().getString(
							R.string.beat_probability)
							+ result.getJb(), result.getJb().length());
					setTextColor(mTVAllRanking,
							getResources().getString(R.string.all_ranking)
									+ result.getPnum(), result.getPnum()
									.length());
					mTVYourScore.setText(result.getUserScore());
					getListData(result);
					List<Question> serverList = getServerQuestions(result);
					mAnswerSheetCardAdapter.replaceAll(serverList);
				} else {
					// On failure the raw reply, which may be null, is handed to
					// GdwxUtils.getWrongLoginInfo.
					GdwxUtils.getWrongLoginInfo(str, MoldTestReportActivity.this);
				}
				GdwxUtils.getMyDialog(context).dismiss();
			}

		}.execute((Void) null);
	}

	/**
	 * 获取列表所需数据
	 * 
	 * @param result
	 */
	private void getListData(final Report result) {
		// Rows are appended after the headers added in init. Example: a group with getRightCount()
		// 7 and getLen() 10 adds "7/10" to the right column, and a typepercentum of 70 adds "70%"
		// to the probability column.
		List<QuestionArray> qArrayList = result.getqArray();
		for (int i = 0; i < qArrayList.size(); i++) {
			QuestionArray qArr = qArrayList.get(i);
			listPoint.add(qArr.getExamtype());
			listRight.add(qArr.getRightCount() + "/" + qArr.getLen());
			listMyScore.add(qArr.getUsertypesocre());
			listTotalScore.add(qArr.getTypesocre());
			listProbability.add(qArr.getTypepercentum() + "%");
		}
		setKnowdgeTable(listPoint, adapterPoint);
		setKnowdgeTable(listRight, adapterRight);
		setKnowdgeTable(listMyScore, adapterMyScore);
		setKnowdgeTable(listTotalScore, adapterTotalScore);
		setKnowdgeTable(listProbability, adapterProbability);
	}

	/**
	 * 设置知识点列表
	 * 
	 * @param serverList
	 * @param adapter
	 */
	private void setKnowdgeTable(List<String> serverList,
			InspactKnowledgeAdapter adapter) {
		// The whole list, header included, is given to the adapter, so the header appears as the
		// first row.
		adapter.replaceAll(serverList);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 获取服务端题目集合
	 */
	private List<Question> getServerQuestions(final Report result) {
		// Questions are concatenated group by group, so a grid position follows paper_data order
		// first and pdata order second.
		List<Question> serverList = new ArrayList<Question>();
		List<QuestionArray> qArray = result.getqArray();
		for (int i = 0; i < qArray.size(); i++) {
			List<Question> qList = qArray.get(i).getmQuestionList();
			serverList.addAll(qList);
		}
		return serverList;
	}

	/**
	 * 设置textView中某一区段的字体颜色
	 * 
	 * @param mText
	 * @param str
	 * @param end
	 */
	private void setTextColor(TextView mText, String str, int end) {

		// The value occupies the last end characters. Example: a 5-character label plus "72.5"
		// gives length 9; blue covers indexes 5 to 9 and gray covers 1 to 5, leaving index 0 in
		// the view's default color.
		SpannableString s = new SpannableString(str);
		int length = str.length();
		s.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.button_press_blue)), length - end, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		s.setSpan(new ForegroundColorSpan(Color.GRAY), 1, length - end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mText.setText(s);
	}

	@Override
	public void onClick(View v) {
		// Both buttons open AnswerSheetActivity with this paperId; they differ only in the value
		// passed to GdwxApplication.setState before the launch.
		int vId = v.getId();
		Intent i = new Intent();
		i.putExtra("paperId", paperId);

		if (vId == R.id.mBtnWrongAnalysis) {

			GdwxApplication.setState(15);
			GdwxUtils.startAty(this, AnswerSheetActivity.class, i);

		} else if (vId == R.id.mBtnAllAnalysis) {

			GdwxApplication.setState(16);
			GdwxUtils.startAty(this, AnswerSheetActivity.class, i);

		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		GdwxUtils.finishAtv(MoldTestReportActivity.this);
	}
}
