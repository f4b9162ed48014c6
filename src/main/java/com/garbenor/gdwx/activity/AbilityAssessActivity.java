/*
 * Shows an ability assessment report: init finds the views and hides the chart, then accessNetwork
 * either shows a toast when there is no network, or shows a progress dialog and starts a request.
 * getAssesData posts the subject, project, student and session ids on an AsyncTask. The background
 * step parses the JSON reply into an AbilityAssess holding the trend list and a recommended course
 * name. onPostExecute fills the text views and plots the trend scores as one gray line on the
 * MAChart, or passes the raw reply to GdwxUtils.getWrongLoginInfo when the result is null, and
 * then dismisses the dialog in both cases.
 */
package com.garbenor.gdwx.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.tiku.chart.ChartLine;
import com.belrefen.tiku.chart.MAChart;
import com.ixberix.xutils.DownloadManager;
import com.umeng.message.PushAgent;
import com.garbenor.gdwx3.GdwxApplication;
import com.belrefen.tiku.model.AbilityAssess;
import com.belrefen.tiku.model.TrendAnalysis;
import com.garbenor.gdwx.update.UpdateManager;
import com.garbenor.gdwx3.R;
import com.garbenor.utils.GdwxUtils;
import com.belrefen.util.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 能力评估
 * 
 */
public class AbilityAssessActivity extends Activity implements
		android.view.View.OnClickListener {
	/**
	 * Holds the activity itself; it is passed to GdwxUtils.getMyDialog when the dialog is shown
	 * and when it is dismissed.
	 */
	private Context mContext;
	private TextView mTVExporeTime;
	private TextView mTVMyScore;
	private TextView mTVQuestionTotal;
	private TextView mTVAssessSuggest;
	private TextView mTVStudySuggest;
	private TextView mTVContinueExam;
	private TextView mTVJumpGdwx;
	private TextView mTVRecStr;
	private MAChart machart;
	private UpdateManager um;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_competent_assessment);
		mContext=this;
		// init must run before accessNetwork, because accessNetwork uses mToastManager and the
		// task's callback writes to the views that init looks up.
		init();
		accessNetwork();
		// 初始化友盟推送
		PushAgent mPushAgent = PushAgent.getInstance(this);
		// 启动推送服务
		mPushAgent.onAppStart();
	}

	private void init() {
		// mToastManager is declared near the end of the class and is set only here.
		mToastManager = new ToastManager(this);
		GdwxUtils.addTextInTitle("能力评估",this,
				(RelativeLayout) findViewById(R.id.viewTitle));
		GdwxUtils.addTitleBackBtn(
				this, (RelativeLayout) findViewById(R.id.viewTitle));
		machart = (MAChart) findViewById(R.id.maChart);
		// The chart stays hidden until onPostExecute has a parsed result.
		machart.setVisibility(View.GONE);
		mTVExporeTime = (TextView) findViewById(R.id.mTVExporeTime);
		mTVMyScore = (TextView) findViewById(R.id.mTVMyScore);
		mTVAssessSuggest = (TextView) findViewById(R.id.mTVAssessSuggest);
		mTVQuestionTotal = (TextView) findViewById(R.id.mTVQuestionTotal);
		mTVContinueExam = (TextView) findViewById(R.id.mTVContinueExam);
		// Paint.setFlags replaces all of the paint's flags with the underline flag alone, so no
		// other flag stays set on this label.
		mTVContinueExam.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mTVContinueExam.setOnClickListener(this);
		mTVJumpGdwx = (TextView) findViewById(R.id.mTVJumpGdwx);
		mTVJumpGdwx.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mTVJumpGdwx.setOnClickListener(this);
		mTVRecStr = (TextView) findViewById(R.id.mtv_rec_str);
		mTVStudySuggest = (TextView) findViewById(R.id.mTVStudySuggest);
	}

	protected void accessNetwork() {
		boolean mIsNetworkAvailable = DownloadManager
				.isNetworkAvailable(getApplicationContext());
		// With no network only a toast appears; no dialog is shown and no request is sent.
		if (mIsNetworkAvailable) {
			GdwxUtils.getMyDialog(mContext).show();
			downloadData();
		} else {
			mToastManager.show(R.string.no_net);
		}
	}

	protected void downloadData() {
		getAssesData();
	}

	private void getAssesData() {
		final String URL_PATH="https://api.exam.example/tk/abilityAssess";
		// The post body is a list holding a single map of form fields.
		final List<Map<String, String>> postList = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("subjectId", GdwxUtils.getSubjectId(this));
		map.put("projectId", GdwxUtils.getProjectId(this));
		map.put("studentId", GdwxUtils.getStudentId(this));
		map.put("source","17");
		map.put("sessionId", GdwxUtils.getSessionId(this));
		postList.add(map);
		// doInBackground runs off the UI thread and returns null on any failure; onPostExecute
		// runs on the UI thread and is the only place the views are touched.
		AsyncTask<Void, Void, AbilityAssess> mAsyncTask = new AsyncTask<Void, Void, AbilityAssess>() {
			// Keeps the raw reply so onPostExecute can hand it to getWrongLoginInfo when parsing
			// gave null.
			private String str;

			@Override
			protected AbilityAssess doInBackground(Void... params) {
				str = DownloadManager.doPost(URL_PATH, postList);
				try {
					if (str != null) {
						JSONObject jObj = new JSONObject(str);
						// Any "ret" other than 100 gives a null result, which onPostExecute
						// handles as a failure.
						if (jObj.getInt("ret") != 100) {
							return null;
						}
						JSONObject assessmentObj = jObj
								.getJSONObject("assessment");
						List<TrendAnalysis> tList = new ArrayList<TrendAnalysis>();
						// A missing or null "trendAnalysis" leaves tList empty, so the chart later
						// gets zero points.
						if(!assessmentObj.isNull("trendAnalysis")){
						JSONArray trendArray = assessmentObj
								.getJSONArray("trendAnalysis");
						int trendArrayCount = trendArray.length();
						for (int i = 0; i < trendArrayCount; i++) {
							JSONObject tObj = trendArray.getJSONObject(i);
							// Each trend item needs "id", "title" and "score"; if one is missing,
							// getString throws, and the catch below turns the whole result into
							// null.
							TrendAnalysis t = new TrendAnalysis(tObj
									.getString("id"), tObj.getString("title"),tObj.getString("score"));
							tList.add(t);
						}
						}
						String recName;
						// Without "recommendCourse", the name falls back to the recName string
						// resource, the same value onPostExecute compares against to hide the
						// course link.
						if(!assessmentObj.isNull("recommendCourse")){
							recName = assessmentObj
								.getJSONObject("recommendCourse").getString(
										"name");
						}else{
							recName=getResources().getString(
									R.string.recName);
					}
						return new AbilityAssess(assessmentObj
								.getString("reportTime"), assessmentObj
								.getString("score"), assessmentObj
								.getString("questionTotal"), assessmentObj
								.getString("assessSuggest"), assessmentObj
								.getString("studySuggest"), recName,
								tList);
					}
				} catch (JSONException e) {
					// JSON errors fall through to the final return null.
					e.printStackTrace();
				}
				return null;
			}

			private List<Float> ohlc;
			private List<String> xtitle;

			@Override
			protected void onPostExecute(AbilityAssess result) {
				if (result != null) {
					// The chart lists are rebuilt for each result, and titles and scores are added
					// in the same order.
					ohlc = new ArrayList<Float>();
					xtitle = new ArrayList<String>();
					mTVExporeTime.setText(getResources().getString(
							R.string.export_time)
							+ result.getReportTime());
					mTVMyScore.setText(result.getScore());
					// getQuestionTotal reads a total that is not a number (such as JSON null) as 0,
					// so this "null" branch is no longer taken.
					if (String.valueOf(result.getQuestionTotal()).equals("null")) {
						mTVQuestionTotal.setText("?");
					} else {
						// A total longer than three characters, such as "1024", gets text size 35
						// so it fits.
						if(String.valueOf(result.getQuestionTotal()).length()>3){
							mTVQuestionTotal.setTextSize(35);
						}
						mTVQuestionTotal.setText(String.valueOf(result.getQuestionTotal()));
					}
					mTVAssessSuggest.setText(result.getAssessSuggest());
					mTVStudySuggest.setText(result.getStudySuggest());
					// A name equal to the fallback resource means no course came back, so the link
					// and its label are hidden.
					if(result.getRecomCourseName().equals(getString(R.string.recName))){
						mTVJumpGdwx.setVisibility(View.GONE);
						mTVRecStr.setVisibility(View.GONE);
					}else{
						mTVJumpGdwx.setText(result.getRecomCourseName());	
					}
					
					List<TrendAnalysis> trendList = result.getTrendList();
					int size = trendList.size();
						for (int j = 0; j < size; j++) {
							TrendAnalysis trend = trendList.get(j);
							xtitle.add(trend.getTitle());
							// Each score string must parse as a float; for example "85" becomes
							// 85.0f and is plotted against the 0 to 100 axis.
							Float f = Float.valueOf(trend.getScore());
							ohlc.add(f);
						}
					initMAChart(ohlc, xtitle);
					machart.setVisibility(View.VISIBLE);
				} else {
					// A null result comes from no reply, a "ret" other than 100, or a JSON error;
					// str is null in the first case.
					GdwxUtils
							.getWrongLoginInfo(str, AbilityAssessActivity.this);
				}
				// Runs after both branches.
				GdwxUtils.getMyDialog(mContext).dismiss();
			}

		};
		mAsyncTask.execute((Void) null);
	}

	/**
	 * 初始化MAChart
	 */
	private void initMAChart(List<Float> scoreList,
			List<String> xtitle) {
		// The chart gets a single line made from the score list.
		List<ChartLine> lines = new ArrayList<ChartLine>();
		ChartLine MA5 = new ChartLine();
		MA5.setLineColor(Color.GRAY);
		lines.add(MA5);
		MA5.setLineData(scoreList);
		List<String> ytitle = new ArrayList<String>();
		// Five evenly spaced labels, matching the 0 to 100 value range set below.
		ytitle.add("0 ");
		ytitle.add("25 ");
		ytitle.add("50 ");
		ytitle.add("75 ");
		ytitle.add("100  ");
		machart.setAxisXColor(Color.TRANSPARENT);
		machart.setAxisYColor(Color.LTGRAY);
		machart.setBorderColor(Color.TRANSPARENT);
		machart.setAxisMarginTop(10);
		machart.setAxisMarginLeft(20);
		machart.setAxisYTitles(ytitle);
		machart.setAxisXTitles(xtitle);
		// Font sizes and the bottom margin grow with screen width; for example, a width of 720
		// falls in the "800 or less" branch, which gives font 18 and margin 40.
		int w = GdwxApplication.getScreemWidth();
		if (w <= 320) {
			machart.setLongtitudeFontSize(10);
			machart.setLatitudeFontSize(10);
			machart.setAxisMarginBottom(25);
		} else if (w <= 480) {
			machart.setLongtitudeFontSize(12);
			machart.setLatitudeFontSize(12);
			machart.setAxisMarginBottom(30);
		} else if (w <= 600) {
			machart.setLongtitudeFontSize(15);
			machart.setLatitudeFontSize(15);
			machart.setAxisMarginBottom(36);
		} else if (w <= 800) {
			machart.setLongtitudeFontSize(18);
			machart.setLatitudeFontSize(18);
			machart.setAxisMarginBottom(40);
		} else {
			machart.setLongtitudeFontSize(22);
			machart.setLatitudeFontSize(22);
			machart.setAxisMarginBottom(50);
		}
		machart.setLongtitudeFontColor(Color.GRAY);
		machart.setLatitudeColor(Color.LTGRAY);
		machart.setLatitudeFontColor(Color.BLACK);
		machart.setLongitudeColor(Color.TRANSPARENT);
		machart.setMaxValue(100);
		machart.setMinValue(0);
		// The point count equals the number of scores, so every trend point is drawn; with an
		// empty list this is 0.
		machart.setMaxPointNum(scoreList.size());
		machart.setDisplayAxisXTitle(true);
		machart.setDisplayAxisYTitle(true);
		machart.setDisplayLatitude(true);
		machart.setDisplayLongitude(true);
		machart.setLineData(lines);
	}
	private ToastManager mToastManager;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The continue-exam label acts like the back button.
		case R.id.mTVContinueExam:
			onBackPressed();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the default back handling.
		GdwxUtils.finishAtv(this);
	}
}
