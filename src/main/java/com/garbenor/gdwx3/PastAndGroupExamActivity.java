/*
 * Lists exam papers of one of two kinds, chosen by the integer extra "imgContext": 4 selects the
 * second kind and any other value selects the first. The list is requested again on every resume
 * when the device is connected. The request parameters go into one map, which is wrapped in a
 * one-element list and passed to ExamListTask. Tapping a paper opens PastExamDetailsActivity with
 * the paper and the same type number.
 */
package com.garbenor.gdwx3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belrefen.adapter.ExamListAdapter;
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
 * 历年真题、组卷模考都在这里
 * 点击后，传参数etype和实体对象mold
 * 
 * 
 */
public class PastAndGroupExamActivity extends Activity implements
		OnItemClickListener {
	ExamListAdapter adapter;
	Context context;
	private String studentId;
	/**
	 * Read from "imgContext", default 3; only 4 changes the title and the request type.
	 */
	private int examType;
	private ListView listView;
	private ToastHelper promptHelper;
	/**
	 * These two values are sent as "type": "1" for the default kind and "2" when examType is 4.
	 */
	private String typePast = "1";// 历年列表接口参数
	private String typeGroup = "2";// 模考列表接口参数

	private void initViews() {
		AppUtil.initBarBack(this, (RelativeLayout) this.findViewById(R.id.bar));
		promptHelper = new ToastHelper(this);
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		adapter = new ExamListAdapter(this);
		listView.setAdapter(adapter);
		// If the extra is missing, the value is 3 and the screen behaves as the default kind.
		examType = getIntent().getIntExtra("imgContext", 3);
		if (examType == 4) {
			AppUtil.setBarTitleText("组卷模考", (RelativeLayout) this.findViewById(R.id.bar));
		} else {
			AppUtil.setBarTitleText("真题模考", (RelativeLayout) this.findViewById(R.id.bar));
		}
	}

	private void loadIfOnline() {
		if (NetworkChecker.isConnected(getApplicationContext())) {
			// The loading dialog is shown only on the connected path; offline, only a toast
			// appears.
			AppUtil.getLoadingDialog(context).show();
			requestExamList();// 请求移动考试（历年真题和组卷模考）列表接口
		} else {
			promptHelper.show(R.string.error_network);
		}
	}

	/**
	 * 请求移动考试（历年真题和组卷模考）列表接口
	 */
	private void requestExamList() {
		List list = new ArrayList();
		Map paramsMap = new HashMap();
		// The stored student id may be null, and it is sent as-is.
		studentId = PrefsHelper.getString(this, "studentId", null);
		paramsMap.put("projectId", AppUtil.getProjectId(this));
		paramsMap.put("subjectId", AppUtil.getSubjectId(context));
		paramsMap.put("sessionId", AppUtil.getSessionId(this));
		paramsMap.put("studentId", studentId);
		if (examType == 4) {
			paramsMap.put("type", typeGroup);// 传过去的是组卷模考，请求接口需要type=2
		} else {
			paramsMap.put("type", typePast);// 否则传过去的是历年真题，请求接口需要type=1
		}
		list.add(paramsMap);
		// The map is wrapped in a list because the task takes its parameters as a list.
		new ExamListTask(this,list).execute(new Void[]{null});
	}

	// 返回上个activity
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AppUtil.playBackAnimation(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_past_exam);
		context = this;
		initViews();
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	public void onItemClick(AdapterView parent, View view,
			int position, long id) {
		ExamPaper pe = (ExamPaper) parent.getItemAtPosition(position);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The paper is passed as a Serializable under "mold", and the type as an int under
		// "etype", which the details screen reads back.
		bundle.putSerializable("mold", pe);
		intent.putExtras(bundle);
		intent.putExtra("etype", examType);
		AppUtil.openActivity(this, PastExamDetailsActivity.class, intent);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Loading here instead of in onCreate refetches the list each time the user returns from a
		// details screen.
		loadIfOnline();// 判断网络和请求移动考试（历年真题和组卷模考）列表接口
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
