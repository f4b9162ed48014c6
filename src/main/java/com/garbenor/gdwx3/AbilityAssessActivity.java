/*
 * Shows an ability assessment screen. onCreate sets the layout, stores the activity as context,
 * binds the views and calls refresh, in that order because refresh uses context for the loading
 * dialog. refresh starts the request only when the network is available, building one parameter
 * map that AbilityAssessTask receives. setupChart configures the MAChart line chart with one grey
 * series drawn against a fixed 0 to 100 scale; the chart starts hidden.
 */
package com.garbenor.gdwx3;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.chart.ChartSeries;
import com.belrefen.chart.MAChart;
import com.belrefen.common.AppUtil;
import com.belrefen.common.ToastHelper;
import com.ixberix.xutils.NetworkChecker;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 能力评估界面
 */
public final class AbilityAssessActivity extends Activity implements
		OnClickListener {
	private ToastHelper toaster;
	TextView tvTotalScore, tvKnowledge, tvSkill, tvAbility;
	private TextView btnBack;
	TextView btnReport, tvLevel, tvRank;
	Context context;
	List dataPoints, axisTitles;
	MAChart chart;

	/**
	 * 绘制图表
	 * 
	 * @param dps
	 * @param ats
	 */
	final void setupChart(List dps, List ats) {

		// A single series holds all points, so the list passed to setLineData contains only that
		// series.
		List datas = new ArrayList();

		ChartSeries s = new ChartSeries();
		s.setColor(0xff888888);
		datas.add(s);
		s.setPoints(dps);

		// Five Y titles at steps of 25 match the 0 to 100 range set by setMaxValue and setMinValue
		// below.
		List axisYTitles = new ArrayList();
		axisYTitles.add("0 ");
		axisYTitles.add("25 ");
		axisYTitles.add("50 ");
		axisYTitles.add("75 ");
		axisYTitles.add("100  ");

		// 设置坐标轴颜色
		chart.setAxisXColor(Color.TRANSPARENT);
		chart.setAxisYColor(0xffcccccc);

		// 设置表格边框颜色
		chart.setBorderColor(0x00000000);

		// 设置距离上方的空白
		chart.setAxisMarginTop(10);
		// 设置距离左边竖轴的空白
		chart.setAxisMarginLeft(20);
		// 设置纵轴标题
		chart.setAxisYTitles(axisYTitles);

		chart.setAxisXTitles(ats);

		// Font sizes and bottom margin grow with screen height in steps: a 720 px height falls in
		// the up to 800 bracket and gets 18 and 40, and anything above 800 gets 22 and 50.
		int pheight = GdwxApplication.getInstance().getScreenHeight();
		if (pheight <= 320) {
			chart.setLongtitudeFontSize(10);
			chart.setLatitudeFontSize(10);
			chart.setAxisMarginBottom(25);
		} else if (pheight <= 480) {
			chart.setLongtitudeFontSize(12);
			chart.setLatitudeFontSize(12);
			chart.setAxisMarginBottom(30);
		} else if (pheight <= 600) {
			chart.setLongtitudeFontSize(15);
			chart.setLatitudeFontSize(15);
			chart.setAxisMarginBottom(36);
		} else if (pheight <= 800) {
			chart.setLongtitudeFontSize(18);
			chart.setLatitudeFontSize(18);
			chart.setAxisMarginBottom(40);
		} else {
			chart.setLongtitudeFontSize(22);
			chart.setLatitudeFontSize(22);
			chart.setAxisMarginBottom(50);
		}
		chart.setLongtitudeFontColor(0xff888888);
		// 横轴颜色
		chart.setLatitudeColor(0xffcccccc);
		chart.setLatitudeFontColor(0xff000000);

		chart.setLongitudeColor(Color.TRANSPARENT);
		chart.setMaxValue(100);
		chart.setMinValue(0);
		// The X range holds exactly as many points as dps supplies.
		chart.setMaxPointNum(dps.size());

		chart.setDisplayAxisXTitle(true);
		chart.setDisplayAxisYTitle(true);
		chart.setDisplayLatitude(true);
		chart.setDisplayLongitude(true);

		chart.setLineData(datas);
	}

	private void initViews() {
		toaster = new ToastHelper(this);
		RelativeLayout titile = (RelativeLayout) findViewById(R.id.aar_rl_head);
		AppUtil.setTitle("能力评估", titile);
		AppUtil.initTitleBar(this, titile);
		// 初始化折线图视图
		chart = (MAChart) findViewById(R.id.aa_chart);
		chart.setVisibility(View.GONE);

		tvTotalScore = (TextView) findViewById(R.id.aa_tv_total_score);
		tvKnowledge = (TextView) findViewById(R.id.aa_tv_knowledge);
		tvAbility = (TextView) findViewById(R.id.aa_tv_ability);
		tvSkill = (TextView) findViewById(R.id.aa_tv_skill);

		btnBack = (TextView) findViewById(R.id.aa_tv_goto_back);
		// Adds the underline flag while keeping the paint's existing flags.
		btnBack.getPaint().setFlags(btnBack.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		btnBack.setOnClickListener(this);

		btnReport = (TextView) findViewById(R.id.aa_tv_eva_abi_report);
		btnReport.getPaint().setFlags(btnReport.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		btnReport.setOnClickListener(this);

		tvLevel = (TextView) findViewById(R.id.aa_tv_level_name);
		tvRank = (TextView) findViewById(R.id.aa_tv_level_rank);

	}

	/** 发送网络请求 */
	private void fetchData() {

		List list = new ArrayList();
		// The request is a list holding one map: the subject, project, student and session ids
		// from AppUtil, plus source set to "2".
		Map reqParams = new HashMap();
		reqParams.put("subjectId", AppUtil.getSubjectId(AbilityAssessActivity.this));
		reqParams.put("projectId", AppUtil.getProjectId(AbilityAssessActivity.this));
		reqParams.put("studentId", AppUtil.getStudentId(AbilityAssessActivity.this));
		reqParams.put("source", "2");
		reqParams.put("sessionId", AppUtil.getSessionId(AbilityAssessActivity.this));
		list.add(reqParams);

		// execute receives a one-element array holding null, since the task's parameter type is
		// Void.
		new AbilityAssessTask(this, list).execute(new Void[] { null });
	}

	/** 有网络时显示加载框并请求数据，否则提示网络不可用 */
	protected void refresh() {

		if (NetworkChecker.isNetworkAvailable(getApplicationContext())) {

			// The loading dialog is created by AppUtil and shown before loadData starts the
			// request.
			AppUtil.getLoadingDialog(context).show();

			loadData();
		} else {
			toaster.show(R.string.net_is_not_available);
		}
	}

	protected void loadData() {
		fetchData();
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first, then AppUtil.onBack.
		super.onBackPressed();
		AppUtil.onBack(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back link calls onBackPressed, so it behaves exactly like the system back key.
		case R.id.aa_tv_goto_back:
			this.onBackPressed();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.act_ability_assess);
		context = this;

		initViews();

		refresh();

		PushAgent.getInstance(this).onAppStart();
	}

}
