/*
 * Shows a list of mock exams fetched from the server, in one of two modes chosen by the int extra
 * "imgContext": 4 selects the group-paper mode, and any other value selects the past-paper mode.
 * init reads the mode once into type, sets the title and attaches the adapter. Every onResume then
 * checks the network, shows a progress dialog and posts the request from an AsyncTask. Tapping a
 * row hands the chosen exam and the same type to PastExamDetailsActivity.
 */
package com.garbenor.gdwx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixberix.xutils.DownloadManager;
import com.umeng.message.PushAgent;
import com.garbenor.gdwx.adapter.PastExamAdapter;
import com.garbenor.gdwx.model.MoldTestExam;
import com.belrefen.db.shared.SharderManager;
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

/**
 * 真题模考与组卷共用同一个页面,用type区别
 *
 */
public class PastAndGroupExamActivity extends Activity implements AdapterView.OnItemClickListener{

	/**
	 * Starts empty; its contents are replaced only in onPostExecute, after a successful response.
	 */
	private PastExamAdapter mPastExamAdapter;
	
	private ListView mPastExamList;
	private ToastManager mToastManager;
	private String studentId;
	private Context context;
	/**
	 * Set once in init and read again by the request builder and by onItemClick, so both see the
	 * same mode.
	 */
	private int type;
	/**
	 * Server-side type codes: "2" is sent when type is 4, and "1" for any other type.
	 */
	private String PASTEXAM_ACTIVITY="1",GROUP_ACTIVITY="2";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_past_exam);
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
		mPastExamList=(ListView) findViewById(R.id.mPastExamList);
		mPastExamList.setOnItemClickListener(this);
		mPastExamAdapter=new PastExamAdapter(this);
		mPastExamList.setAdapter(mPastExamAdapter);
		
		type = getIntent().getIntExtra("imgContext", 3);//区分是组卷过来的还是真题模拟过来的，4表示是组卷,其他表示是真题
		if(type==4){
			GdwxUtils.addTextInTitle(
					"组卷模考", 
					PastAndGroupExamActivity.this,
					(RelativeLayout)findViewById(R.id.viewTitle));
		}else{
			GdwxUtils.addTextInTitle(
					"真题模考", 
					PastAndGroupExamActivity.this,
					(RelativeLayout)findViewById(R.id.viewTitle)
					);
		}
		
		
	}

	@Override
	protected void onResume() {
		// Running the fetch here loads the list on first display and again whenever the page
		// resumes, for example after returning from the details page.
		accessNetwork();//访问网络
		super.onResume();
	}
	
	/**
	 * 访问网络
	 */
	private void accessNetwork() {
		if(DownloadManager.isNetworkAvailable(getApplicationContext())){//如果网络有效
			// The dialog is dismissed in onPostExecute; when offline it is never shown and only
			// the toast appears.
			GdwxUtils.getMyDialog(context).show();
			getMoldTestList();
		}else{//如果网络无效
			mToastManager.show(R.string.no_net);
		}
		
	}
	
	//获取试题列表
	private void getMoldTestList() {
		final List<Map<String, String>> postList = new ArrayList<Map<String, String>>();
		Map<String, String> map  = new HashMap<String, String>();
		studentId = SharderManager.getAESSharedPreData(this,SharderManager.STUDENT_ID, null);
		map.put("projectId", GdwxUtils.getProjectId(this));
		map.put("subjectId", GdwxUtils.getSubjectId(context));
		map.put("sessionId", GdwxUtils.getSessionId(this));
		map.put("studentId", studentId);
		if(type==4){//区分是组卷过来的还是真题模拟过来的，4表示是组卷,其他表示是真题
			map.put("type", GROUP_ACTIVITY);
		}else{
			map.put("type", PASTEXAM_ACTIVITY);
		}
		
		postList.add(map);
		// The post and the parsing run off the UI thread; the raw response is kept in str so
		// onPostExecute can pass it on when parsing yields nothing.
		new AsyncTask<Void, Void, ArrayList<MoldTestExam>>() {
			private String str;

			@Override
			protected ArrayList<MoldTestExam> doInBackground(Void... params) {
				String url = "http://api.exam-service.example/tk/moldTestExam";
				str = DownloadManager.doPost(url, postList);
				MyLog.i("URL:" + url + postList + "\n" + str);
				try {
					// A list is returned only when ret is 100; a null response, any other ret, or
					// a JSONException all end in the null return below.
					if(str != null) {
						JSONObject jsObj = new JSONObject(str);
						int ret = jsObj.getInt("ret");
						if(ret == 100){
							ArrayList<MoldTestExam> list = new ArrayList<MoldTestExam>();
							JSONArray jArr = jsObj.getJSONArray("moldTestList");
							int counts = jArr.length();
							for(int i=0;i<counts;i++){
								// getString throws when a key is missing, so one item lacking any
								// of these nine fields discards the whole list.
								JSONObject moldObj = jArr.getJSONObject(i);
								String moldTestPaperId = moldObj.getString("moldTestPaperId");
								String moldTestTitle = moldObj.getString("moldTestTitle");
								String peopleTotal = moldObj.getString("peopleTotal");
								String avgScore = moldObj.getString("avgScore");
								String paperTotalScore = moldObj.getString("paperTotalScore");
								String pass = moldObj.getString("pass");
								String highestScore = moldObj.getString("highestScore");
								String time = moldObj.getString("time");
								String source = moldObj.getString("source");
								MoldTestExam mold = new MoldTestExam(moldTestPaperId, moldTestTitle,
										peopleTotal, avgScore, paperTotalScore, pass, highestScore, time,source);
								list.add(mold);
							}
							return list;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(ArrayList<MoldTestExam> result) {
				if(result != null){
					mPastExamAdapter.replaceAll(result);
				}else{
					// The response text, possibly null, goes to getWrongLoginInfo, then the page
					// is left through onBackPressed so the exit animation also runs.
					GdwxUtils.getWrongLoginInfo(str, PastAndGroupExamActivity.this);
					onBackPressed();
				}
				GdwxUtils.getMyDialog(context).dismiss();
			}
		}.execute(new Void[]{null});
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		MoldTestExam moldTest = (MoldTestExam)adapter.getItemAtPosition(position);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("mold", moldTest);
		intent.putExtras(bundle);
		// The details page reads this with getIntExtra and the same default of 3, so a value other
		// than 4 shows the past-paper title there too.
		intent.putExtra("etype", type);//用来区分是组卷还是真题模拟,4是组卷,3是真题模拟
		GdwxUtils.startAty(this, PastExamDetailsActivity.class, intent);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		GdwxUtils.finishAtyAnimation(this);
	}

	
}
