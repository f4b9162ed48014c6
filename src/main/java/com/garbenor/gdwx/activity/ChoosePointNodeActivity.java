/*
 * Lets a student pick knowledge-point chapters and exam filters, then opens an answer sheet built
 * from those choices. On creation it reads the stored session and student ids and the launch
 * intent, wires the expandable tree list, the filter panel and the 15/30/60 question buttons,
 * then, if a network is available, downloads the category tree in a background task. That task
 * fills the shared static listPointNode, which the static TreeViewAdapter renders. The filter
 * panel's three check box groups are kept single-choice by onCheckedChanged, and getExamType turns
 * the checked boxes into a summary label plus the items_type, rank and type values. A
 * question-count click collects the selected node ids recursively, sums their finished and total
 * counts, and starts AnswerSheetActivity with the ids and filter values as extras.
 */
package com.garbenor.gdwx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixberix.xutils.DownloadManager;
import com.umeng.message.PushAgent;
import com.garbenor.gdwx.adapter.TreeViewAdapter;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx.model.Node;
import com.garbenor.gdwx.model.PointNode;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.ui.listview.AnimatedExpandableListView;
import com.belrefen.util.ui.dialog.MyWatingDialog;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;
import com.garbenor.utils.AnimationUtils;
import com.garbenor.utils.GdwxUtils;
import com.belrefen.util.MyLog;
import com.garbenor.utils.SystemUtils;
import com.belrefen.util.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择题目
 */
public class ChoosePointNodeActivity extends Activity implements OnChildClickListener ,
		OnCheckedChangeListener,OnClickListener {
	/**
	 * Shows the summary text produced by getExamType once a filter choice is confirmed.
	 */
	private TextView choiceTypeText;
	private View choiceView;//已选择的考试类型
	
	/**
	 * The int extra "imgContext" (default 1) kept as a string; "1" keeps the title views and pops
	 * the filter panel after loading, and the value is also forwarded as the "etype" extra.
	 */
	private String imgContext;
	private AnimatedExpandableListView knowledgePointList;
	/**
	 * Static and recreated on every init, so the collapse and expand listeners and the select-all
	 * handler always reach the adapter of the latest instance.
	 */
	public static TreeViewAdapter mKnowledgeAdapter;
	private ImageView mCancleImg;
	/**
	 * Static tree roots: appended to by the download task, flagged by select-all and read by
	 * getChooseTrueList when a question count is chosen.
	 */
	public static  List<PointNode> listPointNode;
	private String subjectId;
	public static CheckBox selectAll;
	private View fifteenQuestionsView;
	private View thirtyQuestionsView;
	private View sixtyQuestionsView;
	/**
	 * Reassigned for each top-level course while parsing, so every PointNode receives its own
	 * child list.
	 */
	private List<Node> listNode;
	//网络
	private List<Map<String, String>> list;
	private String sessionId;
	private String studentId;
	private MyWatingDialog mProgressDialog;
	private ToastManager mToastManager;
	/**
	 * Set when the server answers with code 108.
	 */
	protected boolean isExpire;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_point_node);
		init();
		PushAgent.getInstance(this).onAppStart();

	}

	/**
	 * The order below matters: the list and adapter must exist before accessNetwork, because the
	 * background task appends to listPointNode and onPostExecute attaches the adapter.
	 */
	private void init() {
		mToastManager = new ToastManager(this);
		mProgressDialog = new MyWatingDialog(this);
		knowledgePointList = (AnimatedExpandableListView) this
				.findViewById(R.id.knowledgeList);
		knowledgePointList.setCacheColorHint(0);
		//屏蔽item折叠箭头
		knowledgePointList.setGroupIndicator(null);
		//一个父亲关闭后，其状态复原
		knowledgePointList.setOnGroupCollapseListener(new OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
				// Clears the adapter's static selection markers whenever a group closes.
				TreeViewAdapter.selected = -1;
				TreeViewAdapter.selected_no = -1;
			}
		});
		//只有一父节点打开
		knowledgePointList.setOnGroupExpandListener(new OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Collapses every other group so only one stays open; expanding group 2 of 4
				// collapses 0, 1 and 3 and leaves selected_no at 2.
				for (int i = 0; i < mKnowledgeAdapter.getGroupCount(); i++) {
					if(groupPosition != i){
						knowledgePointList.collapseGroup(i);
						TreeViewAdapter.selected = -1;
					}
					TreeViewAdapter.selected_no = groupPosition;
				}
			}
		});
		knowledgePointList.setOnChildClickListener(this);
		mCancleImg = (ImageView) findViewById(R.id.cancleImg);
		mCancleImg.setOnClickListener(this);
		fifteenQuestionsView = findViewById(R.id.fifteenQuestionView);
		fifteenQuestionsView.setOnClickListener(this);
		thirtyQuestionsView = findViewById(R.id.thirtyQuestionView);
		thirtyQuestionsView.setOnClickListener(this);
		sixtyQuestionsView = findViewById(R.id.sixtyQuestionView);
		sixtyQuestionsView.setOnClickListener(this);
		listPointNode = new ArrayList<PointNode>();
		mKnowledgeAdapter = new TreeViewAdapter(this, listPointNode);
		selectAll = (CheckBox) findViewById(R.id.chooseAll);
		selectAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Applies the box state to three levels of the tree; the returned list holds the
				// same PointNode objects, so the flags set here are what the adapter shows after
				// notifyDataSetChanged.
				listPointNode =IteratorFunction(listPointNode,selectAll.isChecked());
				mKnowledgeAdapter.notifyDataSetChanged();
			}
		});
		choiceTypeText = (TextView) findViewById(R.id.choiceTypeText);
		choiceView = findViewById(R.id.choiceView);
		// Hidden until a filter choice is confirmed in updateStatus.
		choiceView.setVisibility(View.GONE);
		// getData must run before accessNetwork because the request sends the stored session and
		// student ids, and getNoopsycheView must run before it because onPostExecute may show the
		// filter panel.
		getData();
		getNoopsycheView();
		accessNetwork();//接入网络以便获取数据
	}

	/**
	 * 接入网络以便获取数据
	 */
	private void accessNetwork() {
		// Without a network no download starts, so the tree stays empty and only a toast appears.
		if(DownloadManager.isNetworkAvailable(getApplicationContext())){
			// Dismissed in onPostExecute whatever the result.
			mProgressDialog.show();
			downloadData();
		}else{
			mToastManager.show(R.string.no_net);
		}
	}

	private void getData() {
		// Missing keys yield an empty string.
		sessionId = SharderManager.getSharedPreData(this,SharderManager.SESSION_ID,"");
		studentId = SharderManager.getSharedPreData(this,SharderManager.STUDENT_ID,"");
		Intent intent = getIntent();
		subjectId = GdwxApplication.subjectId;
		// An absent extra gives 1, so imgContext becomes "1".
		imgContext  = intent.getIntExtra("imgContext",1)+"";
		questionTypeToShowView(imgContext);
	}

	/**
	 * 下载数据
	 */
	protected void downloadData() {
		getKnowledgePoint(subjectId);
	}

	//解决一个父节点关闭，其状态复位
	@Override
	protected void onResume() {
		// Resets the selection markers each time the screen returns to the foreground, before the
		// superclass call.
		TreeViewAdapter.selected = -1;
		TreeViewAdapter.selected_no = -1;
		super.onResume();
	}
	
	
	/****************** 自定义方法*********************/
	
	private StringBuffer userChoiceCheckBoxValue = new StringBuffer();//使用动态字符串，只需申请一次内存
	/**
	 * rank, items_type and type hold, as strings, the map key of the checked box in each group;
	 * checking hardBox gives rank "2". They are null after an edit until the next confirm.
	 */
	private String rank;//难易
	private String items_type;
	private String type;//做过
	private View noospycheTitleView;
	
	/***
	 * 问题类型决定显示的VIEW
	 * @param questionType
	 */
	private void questionTypeToShowView(String questionType){
		noospycheTitleView =findViewById(R.id.noospycheTitleView);
		// Any value other than "1" hides both title views.
		if(!questionType.equals("1")){
			View titleView = findViewById(R.id.titleView);
			noospycheTitleView.setVisibility(View.GONE);
			titleView.setVisibility(View.GONE);
		}
	}
	
	private View noopsycheView;//选择题目类型VIEW
	private Button confirmNoopsycheBtn;
	private Button cancelNoopsycheBtn;
	private Button editNoopsycheBtn;//修改题目类型
	
	private CheckBox randomBox;
	private CheckBox singleChoiceBox;
	private CheckBox multipleChoiceBox;
	private CheckBox judgeBox;
	private CheckBox fillBlanksBox;
	private CheckBox synthesizeBox;
	/**
	 * Keyed by the int constants below; the key of the checked box becomes the items_type extra.
	 */
	private Map<Integer, CheckBox> examPaperTypeCheckBoxMap;//试卷类型选择器集合
	private int RANDOM_BOX =0;
	private int SINGLE_BOX =1;
	private int MULTIPLE_BOX =2;
	private int JUDGE_BOX =3;
	private int FILL_BLANKS_BOX =4;
	private int SYNTHESIZE_BOX =5;
	
	private CheckBox easyBox;
	private CheckBox normalBox;
	private CheckBox hardBox;
	private Map<Integer, CheckBox> examDifficultyCheckBoxMap;//试卷难题选择集合
	private int EASY_BOX =0;
	private int NORMAL_BOX =1;
	private int HARD_BOX =2;
	
	private CheckBox allNewQuestionBox;
	private CheckBox doneQuestionBox;
	private Map<Integer, CheckBox> contraposeExamCheckBoxMap;//对应考试选择集合
	private int NEW_QUESTION_BOX =0;
	private int DONE_QUESTION_BOX =1;
	
	/**
	 * The previously clicked box of each group, which onCheckedChanged flips so that one box per
	 * group stays checked.
	 */
	private CheckBox lastExamPaperTypeChooseBox;//最后一次选择的选择框
	private CheckBox lastExamDifficultyChooseBox;
	private CheckBox lastContraposeExamChooseBox;
	
	/**
	 * Each box is both registered for state changes and placed in its group map, which is how
	 * onCheckedChanged knows a box's group.
	 */
	private void getNoopsycheView(){
		noopsycheView = findViewById(R.id.noopsycheView);
		noopsycheView.setOnClickListener(this);
		confirmNoopsycheBtn  = (Button) noopsycheView.findViewById(R.id.confirmNoopsycheBtn);
		confirmNoopsycheBtn.setOnClickListener(this);
		cancelNoopsycheBtn = (Button) noopsycheView.findViewById(R.id.cancelNoopsycheBtn);
		cancelNoopsycheBtn.setOnClickListener(this);
		editNoopsycheBtn = (Button) findViewById(R.id.editNoopsycheBtn);
		editNoopsycheBtn.setOnClickListener(this);
		examPaperTypeCheckBoxMap = new HashMap<Integer, CheckBox>();
		examDifficultyCheckBoxMap = new HashMap<Integer, CheckBox>();
		contraposeExamCheckBoxMap = new HashMap<Integer, CheckBox>();
		//获取值
		randomBox = (CheckBox) noopsycheView.findViewById(R.id.randomBox);
		randomBox.setOnCheckedChangeListener(this);
		examPaperTypeCheckBoxMap.put(RANDOM_BOX, randomBox);
		singleChoiceBox = (CheckBox) noopsycheView.findViewById(R.id.singleChoiceBox);
		singleChoiceBox.setOnCheckedChangeListener(this);
		examPaperTypeCheckBoxMap.put(SINGLE_BOX, singleChoiceBox);
		multipleChoiceBox = (CheckBox) noopsycheView.findViewById(R.id.multipleChoiceBox);
		multipleChoiceBox.setOnCheckedChangeListener(this);
		examPaperTypeCheckBoxMap.put(MULTIPLE_BOX, multipleChoiceBox);
		judgeBox = (CheckBox) noopsycheView.findViewById(R.id.judgeBox);
		judgeBox.setOnCheckedChangeListener(this);
		examPaperTypeCheckBoxMap.put(JUDGE_BOX, judgeBox);
		fillBlanksBox = (CheckBox) noopsycheView.findViewById(R.id.fillBlanksBox);
		fillBlanksBox.setOnCheckedChangeListener(this);
		examPaperTypeCheckBoxMap.put(FILL_BLANKS_BOX, fillBlanksBox);
		synthesizeBox = (CheckBox) noopsycheView.findViewById(R.id.synthesizeBox);
		synthesizeBox.setOnCheckedChangeListener(this);
		examPaperTypeCheckBoxMap.put(SYNTHESIZE_BOX, synthesizeBox);
		easyBox = (CheckBox) noopsycheView.findViewById(R.id.easyBox);
		easyBox.setOnCheckedChangeListener(this);
		examDifficultyCheckBoxMap.put(EASY_BOX, easyBox);
		normalBox = (CheckBox) noopsycheView.findViewById(R.id.normalBox);
		normalBox.setOnCheckedChangeListener(this);
		examDifficultyCheckBoxMap.put(NORMAL_BOX, normalBox);
		hardBox = (CheckBox) noopsycheView.findViewById(R.id.hardBox);
		hardBox.setOnCheckedChangeListener(this);
		examDifficultyCheckBoxMap.put(HARD_BOX, hardBox);
		allNewQuestionBox = (CheckBox) noopsycheView.findViewById(R.id.allNewQuestionBox);
		allNewQuestionBox.setOnCheckedChangeListener(this);
		contraposeExamCheckBoxMap.put(NEW_QUESTION_BOX, allNewQuestionBox);
		doneQuestionBox = (CheckBox) noopsycheView.findViewById(R.id.doneQuestionBox);
		doneQuestionBox.setOnCheckedChangeListener(this);
		contraposeExamCheckBoxMap.put(DONE_QUESTION_BOX, doneQuestionBox);
		// Replaces the listener set at the top of this method, since a view keeps one click
		// listener, so a tap on the panel background hides the panel.
		noopsycheView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				AnimationUtils.TopVerticalHiddent(noopsycheView);
			}
		});
	}
	
	
	
	/**
	 * 更改选择类型列表的状态
	 * @param userChoiceCheckBoxValue
	 */
	private void updateStatus(final StringBuffer userChoiceCheckBoxValue){
		// Refreshes the summary after 500 ms; the tick callback does nothing, so only onFinish
		// matters.
		new CountDownTimer(500, 500) {
			@Override
			public void onTick(long millisUntilFinished) {}
			@Override
			public void onFinish() {
				StringBuffer buffer = getExamType(userChoiceCheckBoxValue);
				// getExamType also recomputes items_type, rank and type from the boxes at this
				// moment.
				choiceTypeText.setText(buffer);
				if(examPaperTypeCheckBoxMap.size()<=0 &&
						examDifficultyCheckBoxMap.size()<=0 &&contraposeExamCheckBoxMap.size()<=0){
					choiceView.setVisibility(View.GONE);
					editNoopsycheBtn.setText("选择题目类型");
				} else {
					choiceView.setVisibility(View.VISIBLE);
					editNoopsycheBtn.setText("修改");
				}
			}
		}.start();
	}
	
	/**
	 * 获取考试试卷类型
	 * @return
	 */
	private StringBuffer getExamType(StringBuffer userChoiceCheckBoxValue){
		// Emptied first so repeated calls do not accumulate text.
		userChoiceCheckBoxValue.delete(0, userChoiceCheckBoxValue.length());
		//试卷类型
		Iterator<Entry<Integer, CheckBox>> iterator = examPaperTypeCheckBoxMap.entrySet().iterator();
		// HashMap order decides the label order; if several boxes of a group are checked, the last
		// one iterated sets the value. Checking singleChoiceBox appends its text and a space and
		// sets items_type to "1".
		while(iterator.hasNext()){
			Entry<Integer, CheckBox> entry = iterator.next();
			if(entry.getValue().isChecked()){
				userChoiceCheckBoxValue.append(entry.getValue().getText() + " ");
				items_type =  ""+entry.getKey();
			}
		}
		//额定难题
		Iterator<Entry<Integer, CheckBox>> iterator2 = examDifficultyCheckBoxMap.entrySet().iterator();
		while(iterator2.hasNext()){
			Entry<Integer, CheckBox> entry = iterator2.next();
			if(entry.getValue().isChecked()){
				userChoiceCheckBoxValue.append(entry.getValue().getText() + " ");
				rank =  ""+entry.getKey();
			}
		}
		//是否对应 试题
		Iterator<Entry<Integer, CheckBox>> iterator3 = contraposeExamCheckBoxMap.entrySet().iterator();
		while(iterator3.hasNext()){
			Entry<Integer, CheckBox> entry = iterator3.next();
			if(entry.getValue().isChecked()){
				userChoiceCheckBoxValue.append(entry.getValue().getText() + " ");
				type =  ""+entry.getKey();
			}
		}
		// Returns the same buffer it was given, so an empty result means no box in any group is
		// checked.
		return userChoiceCheckBoxValue;
	}
	/**
	 * Accumulated by getChooseTrueList and reset on every click.
	 */
	int finshQuestionsTotal = 0;
	int questionTotal = 0;
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		finshQuestionsTotal =0;//重置
		questionTotal =0;//重置
		// Ignores a second tap that arrives too quickly, after the counters have been reset.
		if(SystemUtils.isFastDoubleClick()){
			return;
		}
		if(vId == R.id.confirmNoopsycheBtn){
			StringBuffer buffer = getExamType(userChoiceCheckBoxValue);
			// The panel closes only if at least one box in some group is checked.
			if(buffer.length()>0){
				AnimationUtils.TopVerticalHiddent(noopsycheView);
				updateStatus(userChoiceCheckBoxValue);
			} else{
				mToastManager.show(getString(R.string.choose_one));
			}
		} else if(vId == R.id.cancelNoopsycheBtn){
			AnimationUtils.TopVerticalHiddent(noopsycheView);
		}else if(vId ==R.id.editNoopsycheBtn){
			// Drops the previous values so they come only from the next confirm; the boxes keep
			// their checked state.
			items_type =null;
			rank = null;
			type = null;
			if(userChoiceCheckBoxValue.length() != 0)
				userChoiceCheckBoxValue.delete(0, userChoiceCheckBoxValue.length());
			AnimationUtils.TopVerticalShow(noopsycheView);
			
		} else	if(vId ==R.id.noopsycheView){

		}else if(vId == R.id.cancleImg){
			onBackPressed() ;
		}else{
			// Reached by the three question-count views and by any other click whose id matches no
			// branch above.
			Intent i = new Intent();
			i.putExtra("subjectId", subjectId);
			if (vId == R.id.fifteenQuestionView) {
				// 模拟15套
				i.putExtra("questionTotal","15");
			}  else if(vId == R.id.thirtyQuestionView){
				i.putExtra("questionTotal","30");
			}	else if(vId == R.id.sixtyQuestionView){
				i.putExtra("questionTotal","60");
			}
			// Must run before the condition below because it fills finshQuestionsTotal and
			// questionTotal.
			ArrayList<String> list = getChooseTrueList(listPointNode);
			if(list.size() == 0){
				mToastManager.show("请先选择章节");
			} else if(finshQuestionsTotal < questionTotal || (type !=null && !type.equals("0"))){
				i.putStringArrayListExtra("chooseList",list);
				i.putExtra("items_type", items_type);
				i.putExtra("rank", rank);
				i.putExtra("type", type);
				i.putExtra("etype", imgContext);
				GdwxUtils.startAty(this, AnswerSheetActivity.class,i);
			} else{
				mToastManager.show(getString(R.string.no_unfinish_ques));
			}
		}
	}
	/**
	 * 获取知识点节点
	 * @param subjectId
	 */
	private void getKnowledgePoint(final String  subjectId){
		// doInBackground appends to the static listPointNode off the main thread; onPostExecute
		// then runs on the main thread.
		new AsyncTask<Void, Void, List<PointNode>>(){
			// Keeps the raw response so onPostExecute can pass it to getWrongLoginInfo.
			private String str = null;
			@Override
			protected List<PointNode> doInBackground(Void... params) {
				list = new ArrayList<Map<String, String>>();
				Map<String, String> map = new HashMap<String, String>();
				map.put("source", "17");
				map.put("projectId", GdwxUtils.getProjectId(ChoosePointNodeActivity.this));
				map.put("subjectId", GdwxUtils.getSubjectId(ChoosePointNodeActivity.this));
				map.put("studentId", studentId);
				map.put("sessionId", sessionId);
				
				list.add(map);
				// Posts the form parameters; a null response means the request failed.
				str = DownloadManager.doPost("http://api.tiku.example/tk/itemCategoryList", list);
				MyLog.i("URL:http://api.tiku.example/tk/itemCategoryList" + list + "\n" + str);
				if (str != null) {
					try {
						JSONObject json = new JSONObject(str);
						// Only code "100" is parsed; any other code returns null so the error
						// handler sees the raw response.
						if (json.getString("ret").equals("100")) {
							JSONArray knowledgePointArray = json.getJSONArray("courses");
							int length = knowledgePointArray.length();
							// Four levels: course, its childlist chapters, their sections, then
							// subsections. Each Node gets id, title, pid, num, finum, fanum,
							// wrnum, its child list and a parent id.
							for (int i = 0; i < length; i++) {
								JSONObject knowledgePointObject = knowledgePointArray.getJSONObject(i);//考纲
								listNode = new ArrayList<Node>();
								if (!knowledgePointObject.isNull("childlist")) {//章
									JSONArray sectionArray = knowledgePointObject.getJSONArray("childlist");
									for (int j = 0; j < sectionArray.length(); j++) {
										JSONObject sectionObject = sectionArray.getJSONObject(j);
										ArrayList<Node> sectionNode = new ArrayList<Node>();
										if (!sectionObject.isNull("childlist")) {//节
											JSONArray subArray = sectionObject.getJSONArray("childlist");
											for (int k = 0; k < subArray.length(); k++) {
												ArrayList<Node> fourNode = new ArrayList<Node>();
												JSONObject subObject = subArray.getJSONObject(k);
												if (!subObject.isNull("childlist")) {//小节
													JSONArray fourArray = subObject.getJSONArray("childlist");
													for (int l = 0; l < fourArray.length(); l++) {
														JSONObject fourObj = fourArray.getJSONObject(l);
														// Leaves get a null child list and their own id as
														// the last argument, which is why
														// getChooseTrueNodeList checks for null.
														Node node = new Node(fourObj.getString("id"), fourObj.getString("title"),
																fourObj.getString("pid"), fourObj.getString("num"),
																fourObj.getString("finum"), fourObj.getString("fanum"),
																fourObj.getString("wrnum"), null, fourObj.getString("id"));
														fourNode.add(node);
													}
												}
												Node node = new Node(subObject.getString("id"), subObject.getString("title"),
														subObject.getString("pid"), subObject.getString("num"),
														subObject.getString("finum"), subObject.getString("fanum"),
														subObject.getString("wrnum"), fourNode, sectionObject.getString("id"));
												sectionNode.add(node);
											}
										}
										Node node = new Node(sectionObject.getString("id"), sectionObject.getString("title"),
												sectionObject.getString("pid"), sectionObject.getString("num"),
												sectionObject.getString("finum"), sectionObject.getString("fanum"),
												sectionObject.getString("wrnum"), sectionNode, knowledgePointObject.getString("id"));
										listNode.add(node);
									}
								}
								PointNode mPointNode = new PointNode(knowledgePointObject.getString("id"),
										knowledgePointObject.getString("title"), knowledgePointObject.getString("pid"),
										knowledgePointObject.getString("num"), knowledgePointObject.getString("finum"),
										knowledgePointObject.getString("fanum"), knowledgePointObject.getString("wrnum"),
										listNode);
								listPointNode.add(mPointNode);
							}
						} else {
							return null;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// A null result sends onPostExecute down the error path.
				return str != null ? listPointNode : null;
			}

			@Override
			protected void onPostExecute(List<PointNode> result) {
				if(result !=null){
					knowledgePointList.setAdapter(mKnowledgeAdapter);
				}else{
					getWrongLoginInfo(str);
		    	}
				// Dismissed on both success and failure.
				SystemUtils.dismissProgressDialog(mProgressDialog);
				// Opens the filter panel after loading when imgContext is "1".
				if(imgContext.equals("1"))
					AnimationUtils.TopVerticalShow(noopsycheView);//显示选择选项
			}
			
		}.execute(new Void[]{null});
	}

	/**
	 * 根据服务器返回的错误码处理：重新登录、提示或返回
	 * @param s
	 */
	protected void getWrongLoginInfo(String s) {
    	try {  
            if (s != null) {  
                JSONObject json = new JSONObject(s); 
                // A missing or non-numeric "ret" throws and is caught below, so nothing is shown.
                int ret = json.getInt("ret"); 
                String desc = null;  
                if(!json.isNull("desc")){
                	desc = json.getString("desc");  
                }
                switch (ret) {  
                  // 105 clears the stored credentials, opens the login screen and shows the
                  // server's desc.
                  case 105:
                	  Intent i = new Intent(ChoosePointNodeActivity.this,LoginActivity.class);        
		      		  commitLoginOut();
		      		  startActivity(i);    
		      		  mToastManager.show(desc);
		      		break;  
                  case 106:
              		break;
                  // 107 shows desc and leaves this screen; 106 does nothing.
                  case 107:
                	  mToastManager.show(desc);
                      onBackPressed();
              		break;  
                  // 108 sets isExpire and finishes this activity unless its local class name
                  // equals the given name.
                  case 108:
                	  isExpire = true;
                	  if (!this.getLocalClassName().equals("com.ixberix.tiku.library.activity.ChooseQuestionTypeActivity")) {
                		  this.finish();
                	  }
                	  break;  
                  // Any other code and a null response both show the generic network error.
                  default:  
                	  mToastManager.show(getString(R.string.no_net_exception));  
                  	break;  
                } 
            }else{
            	mToastManager.show(getString(R.string.no_net_exception));  
            } 
        } catch (JSONException e) {  
            e.printStackTrace();  
        }
	}
	/** * 注销 ，清楚本地用户数据 */
	private void commitLoginOut(){
		// Overwrites the ids with a single space instead of removing them, so getData later reads
		// a space rather than its empty default.
		setSharedPreData(this,SharderManager.SESSION_ID, " ");
		setSharedPreData(this,SharderManager.STUDENT_ID," ");
		// Stores the current date through setAESSharedPreData.
		SharderManager.setAESSharedPreData(this,SharderManager.LOGIN_DATE,GdwxUtils.getLocalSystemDate()); 
	}
	/**
	 * 保存key对应的信息
	 * @param context
	 * @param saveObj
	 * @param value
	 */
	protected void setSharedPreData(Context context,String saveObj,String value){
		// commit writes synchronously and blocks until the preference file is saved.
		SharderManager.getSharedPreferences(context).edit().putString(saveObj, value).commit();
	}
	/**
	 * 父子亲选中
	 * @param list
	 * @return
	 */
	private ArrayList<String> getChooseTrueList(List<PointNode> list){
		// Collects the ids of selected top-level nodes and, through getChooseTrueNodeList, of
		// selected descendants at any depth, summing their counts. A selected parent with "3"/"10"
		// and a selected child with "2"/"5" give two ids, 5 finished and 15 total.
		ArrayList<String> stringList = new ArrayList<String>();
		int pSize = list.size();
		for (int i = 0; i < pSize; i++) {
			PointNode p = list.get(i);
			if(p.bSelected) {
				stringList.add(p.getmId());
				// Counts arrive as strings; a non-numeric value makes parseInt throw
				// NumberFormatException.
				finshQuestionsTotal += Integer.parseInt(p.getmFinshQuestionsTotal());//获取完成的题数
				questionTotal += Integer.parseInt(p.getmKnowledgeTotal());//获取知识点总题数
			} 
			// Children are walked whether or not the parent is selected, so individually selected
			// chapters are also collected.
			int nSize = p.getmNodeList().size();
			if (nSize >0) {
				getChooseTrueNodeList(p.getmNodeList(),stringList);
			}
		}
		return stringList;
	}
	/**
	 * 收集选中的儿子节点
	 * @param list
	 * @param stringList
	 */
	private void getChooseTrueNodeList(List<Node> list,ArrayList<String> stringList){
		int pSize = list.size();
		for (int i = 0; i < pSize; i++) {
			Node p = list.get(i);
			if(p.bmNodeSecleted) {
				stringList.add(p.getmId());
				finshQuestionsTotal += Integer.parseInt(p.getmFinshQuestionsTotal());//获取完成的题数
				questionTotal += Integer.parseInt(p.getmKnowledgeTotal());//获取知识点总题数
			} 
			// Leaf nodes carry a null child list, which ends the recursion.
			if(p.getmNodeList() !=null)
				if ( p.getmNodeList().size() >0) {
					getChooseTrueNodeList(p.getmNodeList(),stringList);
				}
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Returning false leaves child clicks to the list's default handling.
		return false;
	}
	/**
	 * 设置box状态
	 * @param buttonView
	 * @param lastChoiceBox
	 * @param isChecked
	 */
	private void changeCheckBoxState(CompoundButton buttonView,CheckBox lastChoiceBox,boolean isChecked){
		// Sets the previous box of the group to the opposite of the new state; checking easy after
		// normal unchecks normal, then checks easy.
		if(lastChoiceBox != null){
			lastChoiceBox.setChecked(isChecked?false:true);
		}
		buttonView.setChecked(isChecked);
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Enforces single choice only while the panel's top edge is at or below its parent's top.
		if(noopsycheView.getTop() >= 0){
			// A box belongs to exactly one map, so only one of the three branches applies to it.
			if(examPaperTypeCheckBoxMap.containsValue(buttonView)){//试卷类别 互斥
				changeCheckBoxState(buttonView, lastExamPaperTypeChooseBox, isChecked);
				lastExamPaperTypeChooseBox = (CheckBox) buttonView;
			}
			if(examDifficultyCheckBoxMap.containsValue(buttonView)){// 试卷难题 互斥
				changeCheckBoxState(buttonView, lastExamDifficultyChooseBox, isChecked);
				lastExamDifficultyChooseBox = (CheckBox) buttonView;
			}
			if(contraposeExamCheckBoxMap.containsValue(buttonView)){// 对应试卷 互斥
				changeCheckBoxState(buttonView, lastContraposeExamChooseBox, isChecked);
				lastContraposeExamChooseBox = (CheckBox) buttonView;
			}
		}
	}
	/**
	 * 全选
	 * @param list
	 * @return
	 */
	private List<PointNode> IteratorFunction(List<PointNode> list,boolean selected){
		// Select-all sets the flag on roots, chapters and sections; subsections are not touched.
		List<PointNode> newList = new ArrayList<PointNode>();//新节点
		int size = list.size();
		for (int i = 0; i < size; i++) {
			PointNode c = list.get(i);
			c.bSelected = selected;
			int csize = c.getmNodeList().size();
			for (int j = 0; j < csize; j++) {
				Node s = c.getmNodeList().get(j);
				s.bmNodeSecleted = selected;
				int ccsize = s.getmNodeList().size();
				for (int k = 0; k < ccsize; k++) {
					Node cc = s.getmNodeList().get(k);
					cc.bmNodeSecleted = selected;
				}
			}
			newList.add(c);
		}
		return newList;
	}
	/**
	 * 返回时，动画返回
	 */

	@Override
	public void onBackPressed() {
		// Runs the exit animation after the default back handling.
		super.onBackPressed();
		GdwxUtils.finishAtyAnimation(this);
	}
}
