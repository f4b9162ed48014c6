/*
 * Shows the details of one mock exam, received as the serializable "mold" extra, and on request
 * asks the server for an answer paper for it. The start button sets the application state, then
 * runs accessNetwork, downloadData and createPaper in turn. The background post returns a map that
 * always holds the paper id and, if the exam was sat before, the finish flag and its description.
 * onPostExecute either offers a dialog leading to MyExerciseActivity when the paper was already
 * submitted, or opens AnswerSheetActivity with the paper id and the exam type.
 */
package com.garbenor.gdwx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.util.ui.dialog.MyDialog.OnConfirmClickListener;
import com.ixberix.xutils.DownloadManager;
import com.umeng.message.PushAgent;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx.model.MoldTestExam;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.ui.dialog.MyDialog;
import com.garbenor.gdwx3.R;
import com.garbenor.utils.GdwxUtils;
import com.belrefen.util.MyLog;
import com.garbenor.utils.SystemUtils;
import com.belrefen.util.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模拟考试详情
 */
public class PastExamDetailsActivity extends Activity {

	private TextView mTVPastExamTitle,mTVPaperTotalScore,mTVPassScore,mTVHighestScore,
	mTVTime;
	private Button mBtnStartAnswer;
	private MoldTestExam mold;
	private ToastManager mToastManager;
	private String pid;
	private Context context;
	private int etype;
	/**
	 * Only "1" is compared; any other isfinish value, or none, leads to the answer sheet.
	 */
	private String SUBMIT_DO_NOT = "0",SUBMIT_IS_READY_ = "1";//0未提交,1已经提交不参与考试
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_past_exam_details);
		context = this;
		init();//初始化各个控件
		PushAgent.getInstance(this).onAppStart();
	}

	/**
	 * 初始化各个控件
	 */
	private void init() {
		GdwxUtils.addTitleBackBtn(this,
				(RelativeLayout)findViewById(R.id.viewTitle));
		mToastManager=new ToastManager(this);
		
		Intent intent = getIntent();
		// The starting intent must carry this extra, because its getters are called below as soon
		// as the views are found.
		mold = (MoldTestExam) intent.getSerializableExtra("mold");
		pid = intent.getStringExtra("pid");
		// The list page passes its own type here, so 4 selects the group-paper title and any other
		// value selects the past-paper title.
		etype = intent.getIntExtra("etype", 3);//用来区分是组卷还是真题模拟,4是组卷,3是真题模拟
		
		if(etype==4){
			GdwxUtils.addTextInTitle(
					"组卷模考", 
					PastExamDetailsActivity.this,
					(RelativeLayout)findViewById(R.id.viewTitle));
		}else{
			GdwxUtils.addTextInTitle(
					"真题模考", 
					PastExamDetailsActivity.this,
					(RelativeLayout)findViewById(R.id.viewTitle)
					);
		}
		
		mTVPastExamTitle=(TextView) findViewById(R.id.mTVPastExamTitle);
		mTVPastExamTitle.setText(mold.getMoldTestTitle());
		mTVPaperTotalScore=(TextView) findViewById(R.id.mTVPaperTotalScore);
		mTVPaperTotalScore.setText(mold.getPaperTotalScore());
		mTVPassScore=(TextView) findViewById(R.id.mTVPassScore);
		mTVPassScore.setText(mold.getPass());
		mTVHighestScore=(TextView) findViewById(R.id.mTVHighestScore);
		mTVHighestScore.setText(mold.getHighestScore());
		mTVTime=(TextView) findViewById(R.id.mTVTime);
		mTVTime.setText(mold.getTime());
		mBtnStartAnswer=(Button) findViewById(R.id.mBtnStartAnswer);
		mBtnStartAnswer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The state is set before the network check, so it changes even when no request is
				// sent.
				GdwxApplication.setState(3);
				accessNetwork();
			}
		});
	}
	
	/**
	 * 访问网络
	 */
	protected void accessNetwork() {
		if(DownloadManager.isNetworkAvailable(getApplicationContext())){
			GdwxUtils.getMyDialog(context).show();
			downloadData();
		}else{
			mToastManager.show(R.string.no_net);
		}
		
	}

	//下载数据
	protected void downloadData() {
		// The int type is sent as text; for example, 4 becomes "4".
		createPaper(mold,etype+"");
	}
	//创建试卷,并检查是否已经交卷
	private void createPaper(final MoldTestExam mold,final String examType) {
		final List<Map<String, String>> postList=new ArrayList<Map<String, String>>();
		final String mStudentId = SharderManager.getAESSharedPreData(this,SharderManager.STUDENT_ID, null);
		final Map<String, String> map=new HashMap<String,String>();
		map.put("subjectId",GdwxUtils.getSubjectId(PastExamDetailsActivity.this));
		map.put("projectId",GdwxUtils.getProjectId(PastExamDetailsActivity.this));
		map.put("studentId",mStudentId);
		map.put("sessionId",GdwxUtils.getSessionId(PastExamDetailsActivity.this));
		map.put("source", "17");
		// The selected exam's paper id, not the "pid" extra, identifies the exam to the server.
		map.put("pid", mold.getMoldTestPaperId());
		map.put("etype", examType);
		postList.add(map);
		new AsyncTask<Void, Void, Map<String,String>>(){
			private String str;
			// Written in doInBackground and read in onPostExecute; AsyncTask makes the background
			// writes visible on the UI thread.
			String paperId = null;
			@Override
			protected Map<String,String> doInBackground(Void... params) {
				String url="http://api.exam-service.example/tk/createpaper";
				str=DownloadManager.doPost(url, postList);
				MyLog.i("URL:" + url + postList + "\n" + str);
				try {
					if(str!=null){
						Map<String, String> map = new HashMap<String, String>();
						final JSONObject ob = new JSONObject(str);
						// isNull is true both when the key is absent and when it holds JSON null;
						// a missing pdid in either branch throws and ends in the null return.
						if(ob.isNull("isfinish")){//如果返回的数据没有考试过这个字段
							paperId = ob.getString("pdid");
							map.put("paperId", paperId);
							return map;
						}else{//考试过
							String isfinish = ob.getString("isfinish");//0未交卷 1已经交卷
							String desc = ob.getString("desc");//返回“未交卷”、“已经交卷”状态
							paperId = ob.getString("pdid");
							map.put("isfinish", isfinish);
							map.put("desc", desc);
							map.put("paperId", paperId);
							return map;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Map<String, String> result) {
				if(result!=null){
					String isfinish = result.get("isfinish");
					// A null isfinish from a first attempt, or a value such as "0", falls through
					// to the else branch.
					if(isfinish!=null&&isfinish.equals(SUBMIT_IS_READY_)){//如果已经交卷
						final MyDialog md = new MyDialog(PastExamDetailsActivity.this, R.style.dialog, new OnConfirmClickListener() {
							@Override
							public void confirm() {
								// This page is finished first, then the exercise page is started
								// with the exam title, so this page is no longer on the back
								// stack.
								PastExamDetailsActivity.this.onBackPressed();
								Intent intent = new Intent();
								intent.putExtra("title", mold.getMoldTestTitle());
								GdwxUtils.startAty(PastExamDetailsActivity.this, MyExerciseActivity.class, intent);
							}
						}, 
						getString(R.string.confirm),
						getString(R.string.btn_cancel_exam),
						getString(R.string.is_go_on_report),
						true);
						md.show();
						SystemUtils.setDialogWidth(PastExamDetailsActivity.this, md);
					}else{//如果没有交卷
						Intent intent = new Intent();
						intent.putExtra("paperId", paperId);
						// Sent as a String, unlike the int extra this page received.
						intent.putExtra("etype", etype+"");//用来区分是组卷还是真题模拟,4是组卷,3是真题模拟
						GdwxUtils.startAty(PastExamDetailsActivity.this, AnswerSheetActivity.class, intent);
					}
				}else{
					// Unlike the list page, a failure here leaves the page open, so the button can
					// be pressed again.
					GdwxUtils.getWrongLoginInfo(str, PastExamDetailsActivity.this);
				}
				// Runs after either branch, including when the already-submitted dialog is shown.
				GdwxUtils.getMyDialog(context).dismiss();
			}
	}.execute(new Void[]{null});
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		GdwxUtils.finishAtyAnimation(this);
	}

	
	
}
