/*
 * Shows one exam paper's fields from the Serializable "mold" extra and attaches SubmitExamListener
 * to the submit button. The title depends on the "etype" int, where 4 gives one title and any
 * other value gives the other. onCreate only fills the views from the intent. A server fetch
 * starts at loadIfOnline, which shows the loading dialog and calls reloadDetail, which in turn
 * calls loadDetail. loadDetail builds a single parameter map with the paper id and the type as a
 * string, wraps it in a list and runs ExamDetailTask with the paper.
 */
package com.garbenor.gdwx3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.AppUtil;
import com.belrefen.common.ToastHelper;
import com.belrefen.db.prefs.PrefsHelper;
import com.belrefen.model.ExamPaper;
import com.ixberix.xutils.NetworkChecker;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示历年真题或组卷模考详情的activity
 * 
 * 
 */
public class PastExamDetailsActivity extends Activity {
	private Button submitButton;// 提交按钮
	private TextView nameView;// 试卷名称
	private TextView dateView;// 考试日期
	private TextView countView; // 试题数量
	private TextView statusView;// 试卷状态
	private TextView scoreView;// 考试分数
	private ExamPaper exam;// 实体对象
	private ToastHelper promptHelper;
	Context context;
	private String pid;
	int examType;
	private String defaultType = "0";
	String initialType = "1";

	/**
	 * 加载试卷页详情
	 * @param examPaper 把组卷或模考实体参数传进来
	 * @param etype 是历年真题还是组卷模考
	 */
	private void loadDetail(ExamPaper examPaper, String etype) {
		List arrayList = new ArrayList();
		String stuentId = PrefsHelper.getString(this, "studentId", null);
		Map hashMap = new HashMap();
		hashMap.put("subjectId", AppUtil.getSubjectId(this));
		hashMap.put("projectId", AppUtil.getProjectId(this));
		hashMap.put("studentId", stuentId);
		hashMap.put("sessionId", AppUtil.getSessionId(this));
		// The "source" parameter is always "2".
		hashMap.put("source", "2");
		// The request uses the paper's own id, not the "pid" extra.
		hashMap.put("pid", examPaper.getId());
		// The type goes out as a string, so an examType of 4 becomes "4".
		hashMap.put("etype", etype);
		arrayList.add(hashMap);
		new ExamDetailTask(this,arrayList,examPaper).execute(new Void[]{null});
	}

	private void initViews() {
		AppUtil.initBarBack(this, (RelativeLayout) findViewById(R.id.bar));
		promptHelper = new ToastHelper(this);
		Intent intent = getIntent();
		// initViews dereferences exam right away, so the starting intent must carry an ExamPaper
		// under "mold".
		exam = (ExamPaper) intent.getSerializableExtra("mold");// 接收组卷或模考实体参数
		pid = intent.getStringExtra("pid");
		// Defaults to 3 when the extra is absent, which selects the non-4 title.
		examType = intent.getIntExtra("etype", 3);
		if (examType == 4) {
			AppUtil.setBarTitleText("组卷模考", (RelativeLayout) findViewById(R.id.bar));
		} else {
			AppUtil.setBarTitleText("真题模考", (RelativeLayout) findViewById(R.id.bar));
		}
		nameView = (TextView) findViewById(R.id.name);// 试卷名称
		nameView.setText(exam.getName());
		dateView = (TextView) findViewById(R.id.dtExamTime);// 考试时间
		dateView.setText(exam.getExamTime());
		countView = (TextView) findViewById(R.id.countExam);// 试题数量
		countView.setText(exam.getQuestionCount());
		statusView = (TextView) findViewById(R.id.status);// 试卷状态
		statusView.setText(exam.getStatus());
		scoreView = (TextView) findViewById(R.id.score);// 考试分数
		scoreView.setText(exam.getScore());
		submitButton = (Button) findViewById(R.id.submit);// 提交按钮
		// The listener holds this activity.
		submitButton.setOnClickListener(new SubmitExamListener(this));
	}

	/**
	 * 网络连接上才请求试卷详情
	 */
	protected void loadIfOnline() {
		// When offline, only the toast is shown and no request is made.
		if (NetworkChecker.isConnected(getApplicationContext())) {
			AppUtil.getLoadingDialog(context).show();
			reloadDetail();
		} else {
			promptHelper.show(R.string.error_network);
		}
	}

	/**
	 * 加载试卷详情
	 */
	protected void reloadDetail() {
		// Turns the int type into its decimal text, so 3 becomes "3".
		loadDetail(exam, new StringBuilder(String.valueOf(examType)).toString());
	}

	// 返回上个activity
	@Override
	public void onBackPressed() {
		// The back animation is played after the activity has started finishing.
		super.onBackPressed();
		AppUtil.playBackAnimation(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_past_exam_details);
		context = this;
		initViews();
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
