/*
 * Runs one question session on a ViewPager. It loads questions from the server as a generated
 * paper, a paper by id, a wrong or favorite list, or a practice-task set, and builds one page per
 * question. The user can answer, star and submit from these pages. Control goes from onCreate
 * through init and either getIntentData or the task branch to the AsyncTask loaders, whose
 * onPostExecute callbacks build answering pages (initDoQuesViewPage, taskInitPaper) or read-only
 * analysis pages (judgeAnalysisView, errorCollectAnalysisView). A sliding answer card above the
 * pager mirrors the list and opens a submit popup that goes through collectPaperData,
 * commitPaperDataPost and finishPaper to a report screen. Fields such as serverQuesList,
 * severQues, contextState and mPaperId, several public statics and a small calculator's state are
 * shared across these steps.
 */
package com.garbenor.gdwx.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrefen.util.network.GdwxTaskPost;
import com.belrefen.util.ui.dialog.MyDialog.OnConfirmClickListener;
import com.belrefen.util.network.OnPostListenner;
import com.ixberix.xutils.DownloadManager;
import com.umeng.message.PushAgent;
import com.garbenor.gdwx.adapter.AnswerSheetCardAdapter;
import com.garbenor.gdwx.adapter.OptionsAdapter;
import com.garbenor.gdwx.adapter.ViewAnalysisAdapter;
import com.belrefen.util.framework.adapter.ViewPagerAdapter;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx.model.ConfirmFillBlanks;
import com.garbenor.gdwx.model.Option;
import com.garbenor.gdwx.model.Paper;
import com.garbenor.gdwx.model.Question;
import com.garbenor.gdwx.model.QuestionArray;
import com.belrefen.db.shared.SharderManager;
import com.garbenor.gdwx.views.CountdownChronometer;
import com.belrefen.util.ui.dialog.MyDialog;
import com.belrefen.util.ui.dialog.MyWatingDialog;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;
import com.garbenor.utils.AnimationUtils;
import com.garbenor.utils.GdwxUtils;
import com.belrefen.util.MyLog;
import com.garbenor.utils.SystemUtils;
import com.garbenor.utils.TimerUtils;
import com.belrefen.util.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 答题详情右划卡
 * 
 */
@SuppressLint("UseSparseArrays")
public class AnswerSheetActivity extends Activity implements
		OnPageChangeListener, OnClickListener {
	/**
	 * Public static so other classes can reach the pager; init replaces it with this layout's
	 * pager each time an instance is created.
	 */
	public static ViewPager mTabPager;
	/**
	 * Index of the selected page, written in onPageSelected and reset to 0 in onDestroy; being
	 * static, it keeps its value between instances until that reset.
	 */
	public static int mPosition = 0;
	/** 做题页的题目，交卷后报告页读取 */
	public static List<Question> qList = new ArrayList<Question>();
	private ViewPagerAdapter mPagerAdapter;
	/** 答题卡布局 */
	public static View mAnswerSheetCardLayout;
	private View mSheetCardBtn;
	private TextView mTimerTextView;
	private View mClockView;
	private CountdownChronometer chronometerClock;
	private Context mContext;
	/**
	 * Backs the answer-card grid; every replaceAll call in this class passes the list whose order
	 * the pager pages follow.
	 */
	public static AnswerSheetCardAdapter mAnswerSheetCardAdapter;
	private GridView mSheetCardGridView;
	private Button mBtnConfirmAnswerSheet;
	private Button mCancelAnswerSheet;
	private View mEnshrineQuestionImg;
	private TextView mEnshrineQuestionTextView;
	private View mEnshrineQuestion;
	private GridView mOptionsGridView;
	private OptionsAdapter optionAdapter;
	private MyWatingDialog mProgressDialog;
	private ToastManager mToastManager;
	private TextView tvAnswerSheet;
	private String paperTitle;
	/**
	 * Null until the intent supplies it or a successful paper creation fills it; downloadData and
	 * collectPaperData branch on or send this value.
	 */
	private String mPaperId = null;
	/**
	 * Set by getPaperInfo's background task; getQuestionList and getPaperDataJson read its
	 * question groups from here rather than from their arguments.
	 */
	private Paper mPaper = null;
	private String projectId;
	private String mStudentId;
	/**
	 * Set to false when the current question shows a selected star and true otherwise, and flipped
	 * on each star click.
	 */
	private boolean selectedStar = true;
	private String questionId = null;
	/**
	 * Sent as isdel with the favorite request: "1" after un-starring a question, "2" after
	 * starring it.
	 */
	private String isdel = null;
	/**
	 * Prefix shown before a typed answer; saveUserAnswers strips it again, so the stored answer
	 * never contains it.
	 */
	private String mAnswer = "\n 答案 :\n ";
	/**
	 * The question on the current page; the star click, the wrong-question cancel and the favorite
	 * rollback act on it.
	 */
	private Question severQues;
	/**
	 * Answering pages handed to mPagerAdapter by reference, so pages appended later appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	/**
	 * Read-only analysis pages, cleared and refilled every time an analysis view is built.
	 */
	private ArrayList<View> answerviews = new ArrayList<View>();
	/**
	 * Type label written by checkWithType and read by showTitle, so a title must be drawn after
	 * the type check for the same question.
	 */
	private String questionTypeText;
	/** 任务的课时ID */
	private String classHourId;
	private View mViewCorrect;
	private LinearLayout ll;
	/**
	 * Lets the help overlay react only to its first tap.
	 */
	private boolean isClick;
	/** 纠错还是退出 */
	private boolean errorCorrection = true;
	/**
	 * Replaces mPagerAdapter on the pager once analysis pages are built; mPagerAdapter itself
	 * stays assigned.
	 */
	private ViewAnalysisAdapter analysisAdapter;
	private EditText et;
	/**
	 * Copy of the application-wide state, taken in getIntentData and onBackPressed; it selects the
	 * load path and the kind of pages built. On the task path it stays 0 unless onBackPressed has
	 * run.
	 */
	private int contextState;
	/**
	 * Any non-null task extra puts the screen in practice-task mode, which pages, counts and
	 * submits from questionTasks instead of serverQuesList.
	 */
	private String isTask;
	/**
	 * Flattened questions of the loaded paper, or the fetched wrong/favorite list; outside task
	 * mode, page positions and card cells follow this list.
	 */
	private List<Question> serverQuesList = new ArrayList<Question>();
	/**
	 * Requested question count as text; taken from the intent, or from the loaded list size when
	 * the intent gave none.
	 */
	private String mQuestionTotal;
	/**
	 * Chosen point ids joined by commas, e.g. the list [a, b] becomes "a, b" after the brackets
	 * are removed.
	 */
	private String strList;
	/**
	 * Parameters built in init or getIntentData; createPaper and TaskCreatePaper post this list as
	 * the paper-creation request.
	 */
	private List<Map<String, String>> postList = new ArrayList<Map<String, String>>();
	/**
	 * Type sent when fetching the wrong/favorite list: "2" in state 14 and "3" otherwise; it is
	 * also stored as each fetched question's favorite value.
	 */
	private String favorite;
	/**
	 * Last ViewPager scroll state, -1 until the first change; onPageScrolled uses it to detect a
	 * drag.
	 */
	private int scrollState = -1;
	/**  考试中的类型 */
	private int examType;
	/**
	 * Internal type codes that checkWithType folds server codes onto; the suffixed constants are
	 * the alternate server codes mapped into the five base values.
	 */
	private final int QT_SINGLE = 1;
	private final int QT_MULTIPLE = 2;
	private final int QT_JUDGE = 3;
	private final int QT_SHORT_ANSWER = 4;
	private final int QT_COMPREHENSIVE = 5;
	private final int QT_SINGLE_51 = 51;
	private final int QT_MULTIPLE_7 = 7;
	private final int QT_MULTIPLE_52= 52;
	private final int QT_MULTIPLE_57 = 57;
	private final int QT_JUDGE_53 =53;
	private final int QT_SHORT_ANSWER_6 = 6;
	private final int QT_SHORT_ANSWER_54 = 54;
	private final int QT_SHORT_ANSWER_56 = 56;
	/**
	 * Cached by getSessionId; getWrongOrCollQuestions reads this field directly and relies on
	 * getIntentData having called getSessionId first.
	 */
	private String sessionId;
	private TextView tv_popContext;
	/**
	 * Full-screen confirmation popup for submitting; tv_popContext holds its message text.
	 */
	private PopupWindow popPhoneWindown;
	/** 课后练习的问题数据 */
	private List<Question> questionTasks = new ArrayList<Question>();
	/**
	 * Shared by collectPaperData, which adds the runtime extra, and by post, which adds the task
	 * extra, so both values reach the report screen.
	 */
	Intent taskIntent = new Intent();
	/**
	 * Callback for the task submission; it publishes questionTasks through the static qList and
	 * opens the report with a task marker, without reading the result text.
	 */
	OnPostListenner post = new OnPostListenner() {

		@Override
		public void onPostExecute(String result) {
			AnswerSheetActivity.qList = questionTasks;
			taskIntent.putExtra("task", "task");
			GdwxUtils.startAty(mContext, ExamReportActivity.class, taskIntent);
		}

	};
	/**
	 * Builds the screen in this order: layout, StrictMode on newer SDKs, init for views and data
	 * loading, the calculator panel, then the keyboard service that onClick uses to hide the soft
	 * keyboard.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer_sheet);
		if (SystemUtils.getSdkVersion() >= 14) {
			strictModeFunction();
		}
		init();
		initCalc();
		//获取输入的键盘
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Reports an app start to the push library.
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}
	/**
	 * The thread policy only logs disk and network access on this thread; the VM policy logs a
	 * leaked SQLite object and then kills the process through penaltyDeath.
	 */
	private void strictModeFunction() {
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build());
	}

	/**
	 * Finds and wires every view and shows the one-time help overlay. It then starts loading: task
	 * mode either reuses the static list or creates a task paper, and the normal path goes through
	 * getIntentData.
	 */
	private void init() {
		findViewById(R.id.backImg).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GdwxUtils.finishAtv(AnswerSheetActivity.this);
			}
		});
		// The submit popup has to exist before any click can reach showDialog.
		initPopupWindow();

		tvCaulator = findViewById(R.id.tvCaulator);
		tvCaulator.setOnClickListener(this);
		lvCaulator = findViewById(R.id.lvCaulator);

		mProgressDialog = new MyWatingDialog(this);
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCanceledOnTouchOutside(false);

		mToastManager = new ToastManager(this);
		mTabPager = (ViewPager) this.findViewById(R.id.tabpager);
		mTabPager.setOnPageChangeListener(this);

		mPagerAdapter = new ViewPagerAdapter(views);
		mTabPager.setAdapter(mPagerAdapter);

		// Assigned here, before any async callback or adapter reads mContext.
		mContext = this;

		mSheetCardBtn = findViewById(R.id.sheetCardBtn);
		mSheetCardBtn.setOnClickListener(this);

		mTimerTextView = (TextView) findViewById(R.id.timerTextView);
		mClockView = findViewById(R.id.clockView);

		chronometerClock = (CountdownChronometer) findViewById(R.id.chronometer);
		// The base is set 7,200,000 ms (two hours) after now; the chronometer only starts later,
		// in getIntentData, for exam types 3 and 4.
		chronometerClock.setBase(System.currentTimeMillis() + 7200000);

		// The listener passed through setOnCompleteListener calls timeUp, which forces the
		// submission dialog.
		chronometerClock
				.setOnCompleteListener(new Chronometer.OnChronometerTickListener() {

					@Override
					public void onChronometerTick(Chronometer chronometer) {
						timeUp();
					}
				});

		tvAnswerSheet = (TextView) findViewById(R.id.tvAnswerSheet);

		mAnswerSheetCardLayout = findViewById(R.id.answerSheetCardView);
		// Tapping the card's own background hides the card while it is on screen and sets the
		// timer flag again.
		mAnswerSheetCardLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A top of zero or more means the card is showing; a negative top means it has
				// slid away.
				if(mAnswerSheetCardLayout.getTop() >=0){
					AnimationUtils.TopVerticalHiddent(mAnswerSheetCardLayout);
					TimerUtils.isUpdate=true;
				}
				
			}
		});
		mBtnConfirmAnswerSheet = (Button) mAnswerSheetCardLayout
				.findViewById(R.id.btnConfirmAnswerSheet);
		mBtnConfirmAnswerSheet.setOnClickListener(this);

		mCancelAnswerSheet = (Button) mAnswerSheetCardLayout
				.findViewById(R.id.cancelAnswerSheet);
		mCancelAnswerSheet.setOnClickListener(this);

		mSheetCardGridView = (GridView) mAnswerSheetCardLayout
				.findViewById(R.id.sheetCardGridView);
		mSheetCardGridView.setOnItemClickListener(itemClickListen);
		mAnswerSheetCardAdapter = new AnswerSheetCardAdapter(this);
		mSheetCardGridView.setAdapter(mAnswerSheetCardAdapter);

		mEnshrineQuestionImg = findViewById(R.id.mEnshrineQuestionImg);
		mEnshrineQuestionTextView = (TextView) findViewById(R.id.mEnshrineQuestionTextView);

		mEnshrineQuestion = findViewById(R.id.mEnshrineQuestion);
		mEnshrineQuestion.setOnClickListener(this);

		mViewCorrect = findViewById(R.id.mViewCorrect);
		mViewCorrect.setOnClickListener(this);

		ll = (LinearLayout) findViewById(R.id.ll_prompt);
		// A missing help value means the overlay has never been dismissed on this device.
		String help = SharderManager.getSharedPreData(AnswerSheetActivity.this,
				  SharderManager.HELP, null);
		if (help == null) {
			ll.setVisibility(View.VISIBLE);
			ll.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!isClick) {
						isClick = true;
						// Slides the overlay to the left by its own width over 1000 ms.
						TranslateAnimation translateAnimation = new TranslateAnimation(
								TranslateAnimation.RELATIVE_TO_SELF, 0f,
								TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
								TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
								TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
						translateAnimation.setDuration(1000);
						ll.startAnimation(translateAnimation);
						// Hides the overlay after 990 ms, just before the animation ends, so the
						// view does not return to its start position once the animation stops.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								ll.setVisibility(View.GONE);
							}
						}, 500 * 2 - 10);

						// The elapsed timer only starts after the help is dismissed; storing
						// "false" keeps the overlay from showing on later visits.
						TimerUtils.isUpdate=true;
						TimerUtils.startTimer(mTimerTextView);
						SharderManager.setSharedPreData(AnswerSheetActivity.this, SharderManager.HELP,
																"false");
					}
				}
			});
		} else {
			ll.setVisibility(View.GONE);
			TimerUtils.isUpdate=true;
			TimerUtils.startTimer(mTimerTextView);
		}
		
		isTask = getIntent().getStringExtra("task");
		// Sent as partId when a task is submitted.
		classHourId = getIntent().getStringExtra("classHourId");
		if (isTask != null) {
			//状态为26或28时直接使用已缓存的题目
			if(GdwxApplication.getState()==26||GdwxApplication.getState()==28){
				// Reuses the static list as read-only analysis pages instead of requesting a new
				// paper.
				questionTasks = AnswerSheetActivity.qList;
				errorCollectAnalysisView(questionTasks);
			}else{
				// Builds the paper-creation request for the task; TaskCreatePaper posts it and
				// loads the paper when a pdid comes back.
				Map<String, String> m = new HashMap<String, String>();
				String paperId = getIntent().getStringExtra("paperId");
				String projectId = getIntent().getStringExtra("projectId");
				String subjectId = getIntent().getStringExtra("subjectId");
				String etype = getIntent().getStringExtra("etype");
				m.put("pid", paperId);
				m.put("projectId", projectId);
				m.put("subjectId", subjectId);
				m.put("studentId", getStudentId());
				m.put("sessionId", getSessionId());
				m.put("source", "17");
				m.put("etype", etype);
				postList.add(m);
				TaskCreatePaper(postList);
			}
		} else {
			getIntentData();
		}

	}

	/**
	 * Loads task questions passed as a serializable array under the Question extra. It makes the
	 * first one current, builds the pages and refreshes the pager; an empty array makes get(0)
	 * throw.
	 */
	private void getTaskQuestion() {
		Object[] objects = (Object[]) getIntent().getSerializableExtra(
				"Question");
		questionTasks = new ArrayList<Question>();
		for (Object object : objects) {
			questionTasks.add((Question) object);
		}
		severQues = questionTasks.get(0);
		//初始化试卷
		taskInitPaper();
		mPagerAdapter.notifyDataSetChanged();
	}
	/**
	 * Builds the submit popup once. Yes dismisses it, shows the shared waiting dialog and submits
	 * with the elapsed-time text as runtime; Cancel only dismisses it.
	 */
	private void initPopupWindow() {
		View popPhoneView;
		LayoutInflater factory = LayoutInflater.from(this);
		popPhoneView = factory.inflate(R.layout.pop_submit_paper,null);
		popPhoneWindown = new PopupWindow(popPhoneView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popPhoneWindown.setBackgroundDrawable(null);
		popPhoneWindown.setOutsideTouchable(true);
		popPhoneWindown.setAnimationStyle(android.R.style.Animation_Dialog);
		tv_popContext = (TextView) popPhoneView.findViewById(R.id.tv_info);
		Button btnYes = (Button) popPhoneView.findViewById(R.id.btn_yes);
		btnYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popPhoneWindown.dismiss();
				String runTime=mTimerTextView.getText().toString();
				GdwxUtils.getMyDialog(mContext).show();
				// With isBack false, a successful upload goes on to finishPaper and the report
				// screen.
				collectPaperData(runTime, false);
			}
		});
		Button btnCancel = (Button) popPhoneView.findViewById(R.id.btn_popCancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popPhoneWindown.dismiss();
			}
		});
	}
	/**
	 * Shows a dialog that cannot be cancelled; its only action submits with an empty runtime and
	 * then routes a click of the card's confirm button through onClick.
	 */
	private void timeUp() {
		MyDialog md = new MyDialog(this, R.style.dialog,new OnConfirmClickListener() {
			@Override
			public void confirm() {
				collectPaperData("", false);
				AnswerSheetActivity.this.onClick(mBtnConfirmAnswerSheet);
			}
		}, getString(R.string.submit_paper), null, getString(R.string.time_up),false);
		md.setCancelable(false);
		md.setCanceledOnTouchOutside(false);
		md.show();
	}

	/** 初始化获取Intent的数据 */
	private void getIntentData() {
		// Reads the paper id, exam type and title and picks the countdown or the elapsed timer.
		// When no paper id is given, it fills postList with the creation parameters before
		// starting the load.
		Intent intent = getIntent();
		//获取的是全局中保存的状态值
		contextState = GdwxApplication.getState();
		mPaperId = intent.getStringExtra("paperId");
		String contextFlag = intent.getStringExtra("etype");
		// Without an etype extra, examType stays 0, which selects the elapsed timer.
		if (contextFlag != null) {
			examType = Integer.parseInt(contextFlag);
		}
		paperTitle = intent.getStringExtra("paperTitle");
		if (examType == 3||examType == 4) {
			chronometerClock.setVisibility(View.VISIBLE);
			chronometerClock.start();
			mTimerTextView.setVisibility(View.GONE);
		}else{
			chronometerClock.setVisibility(View.GONE);
			mTimerTextView.setVisibility(View.VISIBLE);
		}
		// Without a paper id, a paper must be generated or a wrong/favorite list fetched, and both
		// requests use these parameters.
		if (mPaperId == null) {
			mQuestionTotal = intent.getStringExtra("questionTotal");
			if (intent.getStringArrayListExtra("chooseList")!= null) {
				strList=intent.getStringArrayListExtra("chooseList").toString();
				strList = strList.replace("[", "").replace("]", "");
			}
			String from = intent.getStringExtra("from");
			String type = intent.getStringExtra("type");
			String items_type = intent.getStringExtra("items_type");
			
			Map<String, String> map = new HashMap<String, String>();
			if (type!= null) {
				map.put("type", type);
			}
			if(items_type!= null){
				map.put("items_type", items_type);
			}
			map.put("subjectId", GdwxUtils.getSubjectId(AnswerSheetActivity.this));
			projectId = SharderManager.getAESSharedPreData(AnswerSheetActivity.this,
					SharderManager.PROJECT_ID_TIKU, "");
			map.put("projectId", projectId);
			map.put("num", mQuestionTotal);
			map.put("etype", examType + "");
			map.put("icids", strList);
			map.put("from", from);
			map.put("studentId", getStudentId());
			map.put("sessionId", getSessionId());
			map.put("source", "17");
			
			postList.add(map);
		}
		// init is the only caller and the field starts true, so loading always starts from here.
		if (errorCorrection) {
			contextState = GdwxApplication.getState();
			errorCorrection = true;
			accessNetwork();
		}
	}

	/** 访问网络 */
	private void accessNetwork() {
		// Without a network only a toast appears; the progress dialog is shown only when a request
		// actually starts, and each load path dismisses it.
		if (DownloadManager.isNetworkAvailable(getApplicationContext())) {
			mProgressDialog.show();
			downloadData();
		} else {
			mToastManager.show(R.string.no_net);
		}
	}

	/**
	 * 获取问题列表
	 * 
	 * @param paper
	 */
	private void getQuestionList(Paper paper) {
		// Appends every group's questions from mPaper, not from the argument, to serverQuesList in
		// group order, then makes the first question current and draws its star. The list is not
		// cleared first, and an empty paper makes get(0) throw.
		List<QuestionArray> questionList = mPaper.getmQuestionArray();
		for (int i = 0; i < questionList.size(); i++) {
			serverQuesList.addAll(questionList.get(i).getmQuestionList());
		}
		severQues=serverQuesList.get(0);
		if(severQues!=null){
			changeFavoriteQues(severQues);
		}
		
	}

	/**
	 * 初始化收藏和错题库的数据
	 * 
	 * @param qList
	 */
	private void errorCollectAnalysisView(List<Question> qList) {
		// Builds one read-only analysis page per question and puts them on the pager. The header
		// reads wrong-question card in state 14 and favorite card otherwise, and the user-answer
		// row is hidden on every page. getExamId at index 0 needs a non-empty list.
		getExamId(qList, 0);
		answerviews.clear();
		int size = qList.size();
		for (int i = 0; i < size; i++) {
			LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
			Question question = qList.get(i);
			// paperIndex is the 1-based position shown as the question number, e.g. the third
			// question shows "3".
			question.paperIndex = i+1 +"";
			View inflaterView = mLayoutInflater.inflate(
					R.layout.answer_sheet_analysis, null);
			if (contextState == 14) {
				tvAnswerSheet.setText("错题卡");
				mEnshrineQuestionImg
						.setBackgroundResource(R.drawable.pen);
				mEnshrineQuestionTextView
						.setText("取消错题");
				mEnshrineQuestionTextView.setTextColor(getResources()
						.getColor(R.color.green));
			} else {
				mEnshrineQuestionImg
					.setBackgroundResource(R.drawable.title_star_selected);
				tvAnswerSheet.setText("收藏卡");
				mEnshrineQuestionTextView.setTextColor(getResources()
						.getColor(R.color.green));
			}

			initAnalysisView(inflaterView, question, size);
			inflaterView.findViewById(R.id.viewUserAnswer).setVisibility(
					View.GONE);
			answerviews.add(inflaterView);
		}
		analysisAdapter = new ViewAnalysisAdapter(answerviews);

		mAnswerSheetCardAdapter.replaceAll(qList);
		setAnalysisView();

	}
	/**
	 * 客观题纠错，错题解析和所有解析
	 * 
	 * @param paper
	 */
	private void judgeAnalysisView(Paper paper) {
		answerviews.clear();
		// States 8, 10 and 16 show analysis for every question, and 7 and 15 only for wrong ones;
		// any other state just shows the clock.
		if (contextState == 8 || contextState == 10 || contextState == 16) {
			int size = serverQuesList.size();
			for (int i = 0; i < size; i++) {
				LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
				Question question = serverQuesList.get(i);
				question.paperIndex=i+1 +"";
				View inflaterView = mLayoutInflater.inflate(
						R.layout.answer_sheet_analysis, null);
				initAnalysisView(inflaterView, question, size);
				answerviews.add(inflaterView);
			}
			analysisAdapter = new ViewAnalysisAdapter(answerviews);
			mAnswerSheetCardAdapter.replaceAll(serverQuesList);
			setAnalysisView();
			
		} else if(contextState == 7 || contextState == 15){
			List<Question> wrongQuestionList = new ArrayList<Question>();
			int questionCount = serverQuesList.size();
			for (int i = 0; i < questionCount; i++) {
				// A question with a null answer is skipped, so an unanswered question never counts
				// as wrong here.
				if (serverQuesList.get(i).getmUserAnswer() != null
						&& !serverQuesList.get(i).getmIsTrue().equals("1")) {
					wrongQuestionList.add(serverQuesList.get(i));
				}
			}

			int size = wrongQuestionList.size();
			for (int i = 0; i < size; i++) {
				LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
				Question question = wrongQuestionList.get(i);
				question.paperIndex =i+1 + "";
				View inflaterView = mLayoutInflater.inflate(
						R.layout.answer_sheet_analysis, null);
				initAnalysisView(inflaterView, question, size);
				answerviews.add(inflaterView);
			}
			mAnswerSheetCardAdapter.replaceAll(wrongQuestionList);
			// Replacing serverQuesList with the filtered list keeps the indexes used by
			// onPageSelected and the star click aligned with the pages shown.
			serverQuesList = wrongQuestionList;
			analysisAdapter = new ViewAnalysisAdapter(answerviews);
			setAnalysisView();
		}else{
			mClockView.setVisibility(View.VISIBLE);
		}
	}
	/** 答题卡试题状态解析 */
	private void setAnalysisView() {
		// Switches to review mode: no submit button, no clock, and the analysis adapter on the
		// pager.
		mBtnConfirmAnswerSheet.setVisibility(View.GONE);
		mClockView.setVisibility(View.GONE);
		mTabPager.setAdapter(analysisAdapter);
		mAnswerSheetCardAdapter.notifyDataSetChanged();
	}

	/** 下载数据 */
	private void downloadData() {
		// An existing paper id goes straight to getPaperInfo; otherwise states 14 and 17 fetch a
		// wrong/favorite list and every other state creates a paper first.
		if (mPaperId == null) {
			if(contextState == 14||contextState == 17){
				getWrongOrCollQuestions();
			}else{
				createPaper(postList);
			}
		} else {
			getPaperInfo(mPaperId);
		}
	}
/***
 * 从收藏卡和错题卡中获取数据
 */
	private void getWrongOrCollQuestions() {
		// Fetches a wrong or favorite question list and, when ret is 100, builds Question objects
		// from its desc array. A non-empty result becomes serverQuesList and is shown as analysis
		// pages. An empty result leaves the screen with a toast, and a failed request passes the
		// raw response to getWrongLoginInfo.
		if (contextState == 14) {
			favorite = "2";
		} else {
			favorite = "3";
		}
		final ArrayList<Map<String, String>> pList = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("icid", strList);
		map.put("num", mQuestionTotal);
		map.put("studentId", getStudentId());
		map.put("subjectId", GdwxUtils.getSubjectId(AnswerSheetActivity.this));
		// Uses the cached field, which getIntentData filled on the only path that reaches this
		// method.
		map.put("sessionId", sessionId);
		map.put("type", favorite);
		pList.add(map);
		new AsyncTask<Void, Void, List<Question>>() {

			private String str;

			@Override
			protected List<Question> doInBackground(Void... params) {
				str = DownloadManager.doPost("http://api.exam-platform.example/tk/itemlist",
						pList);
				System.out.println("http://api.exam-platform.example/tk/itemlist");
				try {
					if (str!= null) {
						JSONObject object = new JSONObject(str);
						int ret = object.getInt("ret");
						if (ret== 100) {
							List<Question> list = new ArrayList<Question>();
							JSONArray jsonArray = object.getJSONArray("desc");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject qObj = jsonArray.getJSONObject(i);
								// Only ExamID, type, title, option, yanswer and answerAnalysis
								// come from the response; the request's type value is stored as
								// each question's favorite.
								Question q = new Question("", qObj.getString("ExamID"),
										"", "", "", "", qObj.getString("type"),qObj.getString("title"),
										qObj.getString("option"), null, null,
										qObj.getString("yanswer"),
						qObj.getString("answerAnalysis"), favorite);
								list.add(q);
							}
							return list;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// A parse error or any ret other than 100 ends here with null.
				return null;
			}

			@Override
			protected void onPostExecute(List<Question> result) {
				if (result != null) {
					if (result.size() > 0) {
						serverQuesList = result;
						severQues = serverQuesList.get(0);
						errorCollectAnalysisView(serverQuesList);
					} else {
						// The screen is left before the toast shows; onBackPressed may also upload
						// answers, according to its own conditions.
						onBackPressed();
						if (favorite.equals("2")) {
							mToastManager.show("暂无收藏！");
						} else {
							mToastManager.show("暂无错题！");
						}
					}
				} else {
					GdwxUtils.getWrongLoginInfo(str, AnswerSheetActivity.this);
				}
				// Dismissed on every outcome.
				SystemUtils.dismissProgressDialog(mProgressDialog);
			}
		}.execute((Void) null);
	}

	@Override
	public void onClick(View v) {
		// Routes clicks by whether the answer card is hidden. While it is hidden, the card button
		// slides it in, the star toggles a favorite or cancels a wrong question, and the
		// correction item opens CorrectActivity. While it is shown, confirm hides the keyboard and
		// the card and asks for submission, and cancel only hides the card. The calculator toggle
		// works in both states.
		int vId = v.getId();
		if (mAnswerSheetCardLayout.getTop() < 0) {// 答题卡处于隐藏状态
			if (vId == R.id.sheetCardBtn) { 
					AnimationUtils.TopVerticalShow(mAnswerSheetCardLayout);
					TimerUtils.isUpdate=false;
			} else if (vId == R.id.mEnshrineQuestion) {
				// Ignores a quick second tap, so a single star toggle is not sent twice.
				if (SystemUtils.isFastDoubleClick()) {
					return;
				}
				//取消错题
				if (contextState == 14) {
					// In state 14 only a question whose favorite is "2" can be cancelled; it
					// becomes "1" and the cancel request is posted.
					if (severQues.getFavorite().equals("2")) {
						severQues.setFavorite("1");
						setWrongViewCancle();
					}

				} else {// 收藏或取消收藏真题
					if(serverQuesList != null){
						Question question = serverQuesList.get(mPosition);
						// "2" and "3" both count as starred: a click sets "1", draws the plain
						// star and sends isdel "1"; otherwise the click sets "2" and sends isdel
						// "2". The UI changes before the server replies, and postCollectTask rolls
						// the value back if the reply's ret is not 100.
						if (question.getFavorite().equals("2")|| question.getFavorite().equals("3")) {
							question.setFavorite("1");
							isdel = "1";
							//取消收藏样式
							setCollectViewCancle();
							mToastManager.show(getString(R.string.collect_cancel));
						}else{
							question.setFavorite("2");
							setCollectViewSelected();
							isdel = "2";
							mToastManager.show(getString(R.string.collect_succeed));
						}
						postCollectTask(isdel);
						selectedStar = (!selectedStar);
					}
				}
			
			} else if (vId == R.id.mViewCorrect) {
				Intent i = new Intent(this, CorrectActivity.class);
				// Cleared before leaving for the correction screen.
				errorCorrection = false;
				i.putExtra("examId", questionId);
				startActivity(i);
			}

		} else {
			//确定
			if(vId == R.id.btnConfirmAnswerSheet){
				// Hides any soft keyboard a fill-in answer opened before the popup appears.
				if(imm.isActive()){
					imm.hideSoftInputFromWindow(mTabPager.getWindowToken(), 0);
				}
				AnimationUtils.TopVerticalHiddent(mAnswerSheetCardLayout);
				// Task mode counts answers in questionTasks; the normal mode counts them in
				// serverQuesList.
				if (isTask != null) {
					subTitleInfo(questionTasks,v);
				}else{
					subTitleInfo(serverQuesList,v);
				}
			}else if(vId == R.id.cancelAnswerSheet){
				//否则取消
				AnimationUtils.TopVerticalHiddent(mAnswerSheetCardLayout);
			}
			// Set after every click while the card is shown.
			TimerUtils.isUpdate=true;
		}
		//切换计算器的显示
		if (vId  == R.id.tvCaulator) {
			if(lvCaulator.isShown()){
			lvCaulator.setVisibility(View.GONE);
			}else{
				lvCaulator.setVisibility(View.VISIBLE);
			}
		}
	}

	private void subTitleInfo(List<Question> qList,View v) {
		// Counts questions with a non-empty answer and builds the popup message: a plain prompt
		// when every question is answered, otherwise three formatted parts. For example, 10
		// questions with 7 answered give 10, "7" and "3".
		int finishCount = 0;
		int qSize = qList.size();
		for (int i = 0; i < qSize; i++) {
			Question q = qList.get(i);
			if (q.getmUserAnswer()!= null&& !q.getmUserAnswer().equals("")) {
				finishCount++;
			}
		}
		String submitStr;
		if (finishCount == qSize) {
			submitStr = getString(R.string.is_submit_paper);
		} else {
			submitStr = String.format(getString(R.string.is_submit_unfinished_head), qSize)
					+ String.format(getString(R.string.is_submit_unfinished),finishCount + "")+String.format(getString(R.string.is_submit_unfinished_end), qSize-finishCount+ "");
		}
		showDialog(v,submitStr);
	}

	private void showDialog(View v,String titleStr) {
			// Centres the submit popup over the clicked view with the given text.
			tv_popContext.setText(titleStr);
			popPhoneWindown.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	public String getSessionId() {
		// Reads the stored session id on every call and caches it in sessionId.
		sessionId = SharderManager.getAESSharedPreData(this, "sessionId", "");
		return sessionId;
	}

	/***
	 * 获取学生ID
	 */
	private String getStudentId() {
		mStudentId = GdwxUtils.getStudentId(this);
		return mStudentId;
	}

	/** 错题库取消操作 */
	private void setWrongViewCancle() {
		// Hides the star item at once, then posts the cancel for severQues. A ret of 100 shows the
		// server's desc; anything else passes the raw response to getWrongLoginInfo.
		mEnshrineQuestion.setVisibility(View.INVISIBLE);
		ArrayList<Map<String, String>> pList = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("projectId", projectId);
		map.put("studentId", getStudentId());
		map.put("subjectId", GdwxUtils.getSubjectId(AnswerSheetActivity.this));
		map.put("sessionId", getSessionId());
		map.put("questionId", severQues.getmQuestionId());
		pList.add(map);
		new AsyncTask<Void, Void, String>() {
			private String str;

			@Override
			protected String doInBackground(Void... params) {
				str = DownloadManager.doPost("http://api.exam-platform.example/tk/cancelErrorItem", pList);
				MyLog.i("URL:http://api.exam-platform.example/tk/cancelErrorItem" + pList + "\n" + str);
				try {
					if (str != null) {
						JSONObject o = new JSONObject(str);
						int ret = o.getInt("ret");
						if (ret == 100) {
							return o.getString("desc");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					mToastManager.show(result);
				} else {
					GdwxUtils
							.getWrongLoginInfo(str, AnswerSheetActivity.this);
				}
			}
		}.execute((Void) null);
	}

	/* 收藏卡收藏样式 */
	private void setCollectViewSelected() {
		mEnshrineQuestionImg.setBackgroundResource(R.drawable.title_star_selected);
		mEnshrineQuestionTextView.setTextColor(getResources().getColor(R.color.green));
	}
	/* 收藏卡取消样式 */
	private void setCollectViewCancle() {
		mEnshrineQuestionImg.setBackgroundResource(R.drawable.title_star);
		mEnshrineQuestionTextView.setTextColor(getResources().getColor(R.color.gray));
	}
	private void postCollectTask(String isdel) {
		
		// Posts the star change for severQues in the background. A null response shows a network
		// error. A parsed reply whose ret is not 100 flips the favorite back ("1" when isdel was
		// "2", otherwise "2"), redraws the star from severQues and shows desc.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		String subjectId = GdwxUtils.getSubjectId(AnswerSheetActivity.this);
		map.put("projectId", projectId);
		map.put("subjectId", subjectId);
		map.put("studentId", getStudentId());
		map.put("itemId", severQues.getmQuestionId());
		map.put("isdel", isdel);
		map.put("source", "17");
		map.put("sessionId", getSessionId());
		list.add(map);
		// Captured now, so the rollback applies to the question that was clicked even if the page
		// changes first; the redraw still uses the current question.
		final Question ques = severQues;
		new AsyncTask<Void, Void, Map<String, String>>() {
			String strData = null;
			@Override
			protected Map<String, String> doInBackground(Void... params) {
				String s = DownloadManager.doPost("http://api.exam-platform.example/tk/favoriteExam",list);
				strData=s;
				if (s != null) {
					try {
						JSONObject jsonObject = new JSONObject(s);
						Map<String, String> map = new HashMap<String, String>();
						map.put("ret", jsonObject.getString("ret"));
						map.put("desc", jsonObject.getString("desc"));
						return map;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Map<String, String> map) {
				if (strData == null) {
					mToastManager.show(getString(R.string.no_net_exception));
				} else if (map != null && !"100".equals(map.get("ret"))) {
					ques.setFavorite("2".equals(isdel) ? "1" : "2");
					changeFavoriteQues(severQues);
					mToastManager.show(map.get("desc"));
				}
			}
		}.execute((Void) null);
	}

	public void getExamId(List<Question> qList, int position) {
		// Stores the id of the question at position; it is later sent as examId to the correction
		// screen, so position must be valid for the list.
		Question question=qList.get(position);
		questionId = question.getmQuestionId();
	}
	/** 提交整份试卷数据 
	 * @param runTime */
	private void collectPaperData(String runTime, boolean isBack) {
		// Builds the common submission fields and sends them one of two ways. Task mode joins the
		// answers into a string and posts through the task helper with post as callback. Otherwise
		// the paper is serialized to JSON and sent with its paper id through commitPaperDataPost,
		// the only receiver of isBack.
		String studentId = GdwxUtils.getStudentId(this);
		// Stored on taskIntent so the report opened by post receives the runtime.
		taskIntent.putExtra("runtime", runTime);
		List<Map<String, String>> postList = new ArrayList<Map<String, String>>();
		Map<String, String> userDataMap = new HashMap<String, String>();
		userDataMap.put("studentId", studentId);
		userDataMap.put("sessionId", getSessionId());
		userDataMap.put("rt", runTime);
		userDataMap.put("source", "17");

		if (isTask != null) {
			String answerList = taskGetUserAnswer();
			userDataMap.put("answerList", answerList);
			userDataMap.put("act", "checkTaskExam");
			userDataMap.put("partId", classHourId);
			GdwxTaskPost.taskGdwxLearnSpace(this, post, userDataMap);
		} else {
			String answerStr = getPaperDataJson(mPaper);
			userDataMap.put("pdid", mPaperId);
			userDataMap.put("ualist", answerStr);
			postList.add(userDataMap);
			commitPaperDataPost(postList, isBack);
		}

	}

	private String taskGetUserAnswer() {
		// Joins answers as "id|answer;" and prepends each entry, so the string lists questions in
		// reverse order. For example, q1 answered A and q2 answered B give "q2|B;q1|A;", and a
		// null answer appears as the text null.
		String answerList="";
		for(int i=0;i<questionTasks.size();i++){
			String aswer="";
			Question q=questionTasks.get(i);
			 aswer=q.getmQuestionId()+"|"+q.getmUserAnswer()+";";
			answerList=aswer+answerList;
		}
		return answerList;
	}

	/**
	 * 获取试卷各类型对应的JSON数据
	 * 
	 * @param paper
	 * @return
	 */
	private String getPaperDataJson(Paper paper) {
		// Serializes the paper as a JSON array with one object per question group, holding id,
		// type, len, lens and a pdata array of per-question fields. A null paper gives an empty
		// string.
		if (paper != null) {
			StringBuffer allDataSb = new StringBuffer();
			List<QuestionArray> qAarrayList = paper.getmQuestionArray();
			for (int i = 0; i < qAarrayList.size(); i++) {
				List<Map<String, Object>> jsonPdataList = new ArrayList<Map<String, Object>>();
				QuestionArray questionArray = qAarrayList.get(i);
				List<Question> qList = questionArray.getmQuestionList();
				List<Map<String, Object>> jsonQuestionList = new ArrayList<Map<String, Object>>();

				for (int k = 0; k < qList.size(); k++) {
					Question q = qList.get(k);
					// Each question becomes a map of ID, ExamID, user answer, scores, user score,
					// isture, an empty link_ExamID and type.
					Map<String, Object> questionMap = new HashMap<String, Object>();
					questionMap.put("ID", q.getmId());
					questionMap.put("ExamID", q.getmQuestionId());
					questionMap.put("userAnswer", q.getmUserAnswer());
					questionMap.put("scoreses", q.getmScores());
					questionMap.put("userScore", q.getmUserScore());
					questionMap.put("isture", q.getmIsTrue());
					questionMap.put("link_ExamID", "");
					questionMap.put("type", q.getmQuestionType());
					jsonQuestionList.add(questionMap);
				}

				// The group's question array is serialized first so it can be spliced in as text.
				String jsonPdata = listMapToJsonString(jsonQuestionList);

				Map<String, Object> paperDataMap = new HashMap<String, Object>();
				paperDataMap.put("id", questionArray.getmId());
				paperDataMap.put("type", questionArray.getmQuestionArrayType());
				paperDataMap.put("len", questionArray.getLen());
				paperDataMap.put("lens", questionArray.getLens());
				jsonPdataList.add(paperDataMap);
				String paperData = listMapToJsonString(jsonPdataList);

				// Splices pdata into the one-object array by cutting before its last "}]", e.g.
				// [{"id":"1"}] becomes [{"id":"1","pdata":[...]}].
				String userAnswer = paperData.substring(0,
						paperData.lastIndexOf("}]"));
				StringBuffer paperSb = new StringBuffer();
				paperSb.append(userAnswer);
				paperSb.append(",\"pdata\":" + jsonPdata + "}]");

				// Later groups are merged by cutting the running text before its last "]" and the
				// new text after its leading "[", so [{A}] and [{B}] give [{A},{B}].
				if (i > 0) {
					String firstStr = allDataSb.substring(0,
							allDataSb.lastIndexOf("]"));
					String nextStr = paperSb.substring(1, paperSb.length());
					allDataSb.delete(0, allDataSb.length());
					allDataSb.append(firstStr + "," + nextStr);
				} else {
					allDataSb.append(paperSb);
				}
			}
			return allDataSb.toString();
		}
		return "";
	}

	/** 将ListMap数据转化为json字符串 */
	private String listMapToJsonString(List<Map<String, Object>> list) {
		// Turns each map into a JSONObject and collects the objects into one array string; a key
		// whose put fails is logged and skipped.
		JSONArray json_arr = new JSONArray();
		for (Map<String, Object> map : list) {
			JSONObject json_obj = new JSONObject();

			for (Entry<String, Object> entry : map.entrySet()) {
				String key = entry.getKey();
				Object value = entry.getValue();
				try {
					json_obj.put(key, value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			json_arr.put(json_obj);
		}
		return json_arr.toString();
	}

	/**
	 * 提交试卷各种题型数据
	 * 
	 * @param list
	 * @param isBack
	 */
	private void commitPaperDataPost(final List<Map<String, String>> list,
			final boolean isBack) {

		// Uploads the answers and acts on ret. 100 goes on to finishPaper unless isBack is set;
		// 105 logs out and opens the login screen; any other value shows desc and closes the
		// screen. A missing response only shows a network error and keeps the screen open.
		new AsyncTask<Void, Void, String>() {
			private int retNum = 0;
			private String desc;

			@Override
			protected String doInBackground(Void... params) {
				try {
					String str = DownloadManager.doPost("http://api.exam-platform.example/tk/endPaperData",
							list);
					MyLog.i("URL:http://api.exam-platform.example/tk/endPaperData" + list + "\n" + str);
					if (str != null) {
						JSONObject o = new JSONObject(str);
						retNum = o.getInt("ret");
						desc = o.getString("desc");
						// ret is returned as text so that null can signal a failed request.
						return retNum+"";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					switch (Integer.parseInt(result)) {
					case 100:
						if (!isBack) {
							finishPaper();
						}
						break;
					case 105:
						Intent ii = new Intent(AnswerSheetActivity.this,
								LoginActivity.class);
						GdwxUtils.commitLoginOut(AnswerSheetActivity.this);
						startActivity(ii);
						mToastManager.show(desc);
						finish();
						break;
					default:
						mToastManager.show(desc);
						finish();
						break;
					}
				} else {
					mToastManager
							.show(getString(R.string.no_net_exception));
				}
			}
		}.execute((Void) null);

	}

	private void finishPaper() {
		// Asks the server to finalize the paper, then opens a report with paperId: the mock test
		// report for exam types 3 and 4, and the exam report otherwise. 103 shows desc and backs
		// out, 105 logs out, and any other value only dismisses the progress dialog.
		List<Map<String, String>> postList = new ArrayList<Map<String, String>>();
		Map<String, String> userDataMap = new HashMap<String, String>();
		userDataMap.put("studentId", getStudentId());
		userDataMap.put("sessionId", getSessionId());
		userDataMap.put("pdid", mPaperId);
		userDataMap.put("source", "17");
		postList.add(userDataMap);
		new AsyncTask<Void, Void, String>() {
			private String oStr = null;
			@Override
			protected String doInBackground(Void... params) {
				String s = DownloadManager.doPost("http://api.exam-platform.example/tk/subPaperData",
						postList);
				oStr = s;
				MyLog.i("URL:http://api.exam-platform.example/tk/subPaperData" + postList + "\n" + s);
				try {
					if (s != null) {
						JSONObject o = new JSONObject(s);
						return o.getString("desc");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// Re-parses the raw response kept in oStr, because the background result only
				// carries desc; a parse error leaves ret at 0, which matches no case.
				int ret = 0;
				String desc = null;
				if (oStr != null) {
					try {
						JSONObject obj = new JSONObject(oStr);
						ret = obj.getInt("ret");
						desc = obj.getString("desc");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Intent i = new Intent();
					switch (ret) {
					case 100:
						i.putExtra("paperId", mPaperId);
						// The activity finishes first, and the report is started from the
						// finishing activity.
						finish();
						if(examType == 3||examType ==4){
							i.setClass(AnswerSheetActivity.this,
									MoldTestReportActivity.class);
							startActivity(i);
						}else{
							i.setClass(AnswerSheetActivity.this,
									ExamReportActivity.class);
							startActivity(i);
						}
						break;
					case 103:
						mToastManager.show(desc);
						// Backing out here may upload the answers again through onBackPressed,
						// with isBack set.
						onBackPressed();
						break;
					case 105:
						GdwxUtils
						.commitLoginOut(AnswerSheetActivity.this);
						i.setClass(AnswerSheetActivity.this,LoginActivity.class);
						startActivity(i);
						mToastManager.show(desc);
						finish();
						break;
					}
				} else {
					mToastManager.show(getString(R.string.no_net_exception));
				}
				SystemUtils.dismissProgressDialog(mProgressDialog);
			}
		}.execute((Void) null);
	}

	/**
	 * 创建试卷
	 * 
	 * @param list
	 */
	private void createPaper(final List<Map<String, String>> list) {
		
		
		// Creates a paper from the posted parameters. A ret of 100 stores the returned pdid in
		// mPaperId, and getPaperInfo then loads it. Any other ret, or a reply without ret, returns
		// null, and the switch picks the message. The progress dialog is dismissed here only on
		// failure, because getPaperInfo dismisses it on success.
		new AsyncTask<Void, Void, String>() {
            int ret = 0;
            String errorStr;
            String status;
			@Override
			protected String doInBackground(Void... params) {
				String s = DownloadManager.doPost("http://api.exam-platform.example/tk/createpaper",
						list);
				MyLog.i("URL:http://api.exam-platform.example/tk/createpaper" + list + "\n" + s);
				try {
					if (s != null) {
						JSONObject ob = new JSONObject(s);
						if (!ob.isNull("desc")) {
							errorStr = ob.getString("desc");
						}
                        if(!ob.isNull("ret")){
                            ret = ob.getInt("ret");
                            if(ob.getString("ret").equals("100")){
                            	// Written on the background thread; the field is then returned and
                            	// read in onPostExecute.
                            	mPaperId = ob.getInt("pdid") + "";
                            }

                        }else {
                            // A reply without ret leaves ret at 0, so the default branch closes
                            // the screen.
                            status = ob.getString("status");
                            return null;
                        }
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Any reply other than 100 leaves mPaperId null here, because this path only runs
				// while it is null.
				return mPaperId;
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					getPaperInfo(result);
				} else {
					switch (ret) {
					case 102:
						mToastManager.show(getString(R.string.choose_other_point));
						onBackPressed();
						break;
					case 104:
						mToastManager.show(errorStr);
						onBackPressed();
						break;
					case 105:
						Intent i = new Intent();
						i.setClass(AnswerSheetActivity.this, LoginActivity.class);
						GdwxUtils
								.commitLoginOut(AnswerSheetActivity.this);
						startActivity(i);
						mToastManager.show(GdwxUtils.desc);
						finish();
						break;
					default:
						mToastManager.show("暂无此类型题目");
						finish();
						GdwxUtils.finishAtyAnimation(AnswerSheetActivity.this);
						break;
					}

					SystemUtils.dismissProgressDialog(mProgressDialog);
				}
			}
		}.execute((Void) null);
	}
	/**
	 * 课后练习 创建试卷
	 */
	private void TaskCreatePaper(final List<Map<String, String>> list) {
		// Creates the task paper and parses the reply on the UI thread. A pdid starts getPaperInfo
		// with that id without storing it in mPaperId. ret then picks a message and may close the
		// screen, while 100 does nothing more. The dismiss call only runs for a non-null reply.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String s = DownloadManager.doPost("http://api.exam-platform.example/tk/createpaper",
						list);
				MyLog.i("URL:http://api.exam-platform.example/tk/createpaper" + list + "\n" + s);

				return s;
			}

			@Override
			protected void onPostExecute(String result) {
				try {
					if (result != null) {
						JSONObject ob = new JSONObject(result);
						if (!ob.isNull("pdid")) {
							String mPaperId = ob.getString("pdid");
							getPaperInfo(mPaperId);
						}
						if (!ob.isNull("ret")) {
							String desc = ob.getString("desc");
							int ret = ob.getInt("ret");
							switch (ret) {
							case 100:
								break;
							case 102:
								mToastManager
										.show(getString(R.string.choose_other_point));
								onBackPressed();
								break;
							case 104:
								mToastManager.show(desc);
								onBackPressed();
								break;
							case 105:
								Intent i = new Intent();
								i.setClass(AnswerSheetActivity.this,
										LoginActivity.class);
								GdwxUtils
										.commitLoginOut(AnswerSheetActivity.this);
								startActivity(i);

								mToastManager.show(GdwxUtils.desc);
								finish();
								break;
							default:
								mToastManager.show("暂无此类型题目");
								finish();
								GdwxUtils.finishAtyAnimation(AnswerSheetActivity.this);
								break;
							}
						
						}
						SystemUtils.dismissProgressDialog(mProgressDialog);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.execute((Void) null);
	}

	/**
	 * 获取试卷详情
	 * 
	 * @param mPaperId
	 */
	private void getPaperInfo(final String mPaperId) {
		// Loads a paper by id. The background task builds a Question per pdata entry, groups them
		// into QuestionArray objects and a Paper stored in mPaper, and also appends every question
		// to questionTasks. onPostExecute then flattens the paper into serverQuesList and builds
		// pages according to contextState.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("studentId", getStudentId());
		map.put("sessionId", getSessionId());
		map.put("pdid", mPaperId);
		map.put("source", "17");
		list.add(map);
		new AsyncTask<Void, Void, Paper>() {
			private String str;
			@Override
			protected Paper doInBackground(Void... params) {
				str = DownloadManager.doPost("http://api.exam-platform.example/tk/export", list);
				MyLog.i("URL:http://api.exam-platform.example/tk/export" + list + "\n" + str);
				try {
					if (str != null) {
						JSONObject ob = new JSONObject(str);
						if (!ob.isNull("paper")) {
							List<QuestionArray> testQuestionTypeList = new ArrayList<QuestionArray>();
							JSONObject paperObj = ob.getJSONObject("paper");
							if (!paperObj.isNull("paper_data")) {
								JSONArray paperTypeArray = paperObj
										.getJSONArray("paper_data");
								for (int i = 0; i < paperTypeArray.length(); i++) {
									List<Question> questionTypeList = new ArrayList<Question>();
									JSONObject testQuestionObj = paperTypeArray
											.getJSONObject(i);
									if (!testQuestionObj.isNull("pdata")) {
										JSONArray questionArray = testQuestionObj
												.getJSONArray("pdata");
										for (int j = 0; j < questionArray
												.length(); j++) {
											JSONObject questionObj = questionArray
													.getJSONObject(j);

											if (!questionObj.getString(
													"userAnswer").equals("")) {
												Map<String, String> childMap = new HashMap<String, String>();
												List<Map<String, String>> mUserAnswerList = new ArrayList<Map<String, String>>();
												childMap.put("answer ",
														questionObj.getString("userAnswer"));
												mUserAnswerList.add(childMap);
											}
											Question q = new Question(
													questionObj.getString("ID"),
													questionObj.getString("ExamID"),
													questionObj.getString("userAnswer"),
													questionObj.getString("scoreses"),
													questionObj.getString("userScore"),
													questionObj.getString("isture"),
													questionObj.getString("type"),
													questionObj.getString("title"),
													questionObj.getString("option"),
													questionObj.getString("partnum"),
													null,
													questionObj.getString("yanswer"),
													questionObj.getString("answerAnalysis"),
													questionObj.getString("favorite"));
											questionTypeList.add(q);
										}
									}
									// Each group's questions also go into questionTasks, which
									// task mode pages and submits from.
									questionTasks.addAll(questionTypeList);
									QuestionArray questionArr;
									// lens is optional; without it an empty string is stored.
									if(testQuestionObj.isNull("lens")){
										questionArr = new QuestionArray(
												testQuestionObj.getString("id"),
												testQuestionObj.getString("type"),
												testQuestionObj.getString("len"),
												"",
												"",
												"", 
												"", 
												"",
												"",
												questionTypeList);
									}else {
										questionArr = new QuestionArray(
												testQuestionObj.getString("id"),
												testQuestionObj.getString("type"),
												testQuestionObj.getString("len"),
												testQuestionObj.getString("lens"),
												"", 
												"",
												"",
												"", 
												"",
												questionTypeList);
									}
									testQuestionTypeList.add(questionArr);
								}
							}
							mPaper = new Paper(paperObj.getString("id"),
									paperObj.getString("student_id"),
									paperObj.getString("paper_id"),
									paperObj.getString("subject_id"),
									paperObj.getString("project_id"),
									paperObj.getString("title"),
									paperObj.getString("runtime"),
									paperObj.getString("score"),
									paperObj.getString("type"),
									paperObj.getString("itemcount"),
									testQuestionTypeList);
						}
						// If the reply has no paper, mPaper keeps its prior value, which is null
						// on a first load.
						return mPaper;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return mPaper;
			}

			@Override
			protected void onPostExecute(Paper result) {
				if (result != null) {
					// 根据 contextState 区分进入的界面，再进行相应的处理
					getQuestionList(result);
					// States 7, 8, 10, 15 and 16 build analysis through judgeAnalysisView, and 14
					// and 17 through errorCollectAnalysisView; every other state, including the
					// task path's 0, builds answering pages.
					if (contextState == 14 || contextState == 17|| contextState == 15 || contextState == 16|| contextState == 8 || contextState == 7
						|| contextState == 10) {
						
						if (contextState == 10 || contextState == 15|| contextState == 16 || contextState == 8||contextState == 7) {
							judgeAnalysisView(result);
						} else {
							errorCollectAnalysisView(serverQuesList);
						}
					
					} else {
						initDoQuesViewPage(result);
						mPagerAdapter.notifyDataSetChanged();
						Log.v("xxxx", mAnswerSheetCardAdapter+"");
						// The card is filled only after the pages exist, so cell positions match
						// page positions.
						mAnswerSheetCardAdapter.replaceAll(serverQuesList);
						getExamId(serverQuesList, 0);
					
						// When the intent gave no count, the loaded size is used.
						if (mQuestionTotal == null) {
							mQuestionTotal = serverQuesList.size() + "";
						}
					}

				} else {
					// A null paper passes the raw response to getWrongLoginInfo.
					GdwxUtils.getWrongLoginInfo(str, AnswerSheetActivity.this);
				}
				SystemUtils.dismissProgressDialog(mProgressDialog);
			}
		}.execute((Void) null);
	}


	/**
	 * 初始化答题界面
	 */
	private void initDoQuesViewPage(Paper result) {
		
		// Builds one answering page per question according to its mapped type. Single, multiple
		// and judge questions get option grids, short answers get an edit box with a confirm
		// toggle, and comprehensive questions get a plain page. A question with a null type or an
		// unmapped code gets no page.
		LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
		// State 19 keeps only questions whose favorite is "2".
		if (contextState == 19) {
			List<Question> collectList = new ArrayList<Question>();
			for (int i = 0; i < serverQuesList.size(); i++) {
				if (serverQuesList.get(i).getFavorite().equals("2")) {
					collectList.add(serverQuesList.get(i));
				}
			}
			serverQuesList.clear();
			serverQuesList = collectList;
		}
			int size = serverQuesList.size();
			for (int i = 0; i < size; i++) {
				Question question = serverQuesList.get(i);
				if(question.getmQuestionType()!=null){
					int questionType = Integer.parseInt(question.getmQuestionType());
					
					int type=checkWithType(questionType);
					
					// A new adapter is created per question; the field keeps only the last one.
					optionAdapter = new OptionsAdapter(mContext,type, question, size);
					
					switch (type) {
					case QT_SINGLE:
						View singleSelectionView = mLayoutInflater.inflate(
								R.layout.answer_sheet_single_selection, null);
						mOptionsGridView = (GridView) singleSelectionView
								.findViewById(R.id.optionsGridView);
						mOptionsGridView.setOnItemClickListener(itemClickListen);
						mOptionsGridView.setAdapter(optionAdapter);
						optionAdapter.replaceAll(getWordList(question));
						optionAdapter.notifyDataSetChanged();
						
						initViewAndSetData(singleSelectionView, question, result);

						views.add(singleSelectionView);
						break;
					case QT_MULTIPLE:
						View multipleChoiceView = mLayoutInflater.inflate(
								R.layout.answer_sheet_multiple_choice, null);
						initViewAndSetData(multipleChoiceView, question, result);

						mOptionsGridView = (GridView) multipleChoiceView.findViewById(R.id.optionsGridView);
						mOptionsGridView.setAdapter(optionAdapter);
						optionAdapter.replaceAll(getWordList(question));
						optionAdapter.notifyDataSetChanged();
						views.add(multipleChoiceView);
						break;
					case QT_JUDGE:
						View judgeView = mLayoutInflater.inflate(
								R.layout.answer_sheet_judge, null);
						// Normalises code 53 to "3" so later code sees a single judge code.
						question.setmQuestionType("3");
						initViewAndSetData(judgeView, question, result);
						
						mOptionsGridView = (GridView) judgeView.findViewById(R.id.optionsGridView);
						mOptionsGridView.setOnItemClickListener(itemClickListen);
						mOptionsGridView.setAdapter(optionAdapter);
						optionAdapter.replaceAll(getGudgeList());
						
						views.add(judgeView);
						break;
					case QT_SHORT_ANSWER:
						View shortAnswer = mLayoutInflater.inflate(
								R.layout.answer_sheet_fill_blanks, null);
						EditText mFillBlanksEditText = (EditText) shortAnswer
								.findViewById(R.id.mFillBlanksEditText);
						final TextView mFillBlanksTextView = (TextView) shortAnswer
								.findViewById(R.id.mFillBlanksTextView);
						final TextView mConfirmTextView = (TextView) shortAnswer
								.findViewById(R.id.mFillBlanksConfirmTextView);
						// Each tap flips between editing and showing. Both directions first save
						// the edit-box text, then switch which view is visible, so toggling back
						// keeps the last typed answer.
						mConfirmTextView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								ConfirmFillBlanks mBlanks = (ConfirmFillBlanks) v
										.getTag();
								Question q = mBlanks.getQuestion();
								TextView textView = mBlanks.getmShowUserAnswerTextView();

								// 确认用户输入的答案
								if (q.isEditVisible) {
									saveUserAnswers(mBlanks, q);
									textView.setVisibility(View.VISIBLE);
									mBlanks.getmGetUserAnswerEditView().setVisibility(
											View.GONE);
									mBlanks.getConfirmTextView().setText("修改");
									String userAnswer = q.getmUserAnswer();
									textView.setText(mAnswer + userAnswer);
								} else {
									textView.setVisibility(View.GONE);
									mBlanks.getmGetUserAnswerEditView().setVisibility(
											View.VISIBLE);
									saveUserAnswers(mBlanks, q);
									String userAnswer = q.getmUserAnswer();
									mBlanks.getmGetUserAnswerEditView().setText(
											userAnswer);
									mBlanks.getConfirmTextView().setText("确定");
								}

								q.isEditVisible = (!q.isEditVisible);
								mAnswerSheetCardAdapter.notifyDataSetChanged();

							}
						});
						mConfirmTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

						// A saved answer starts the page in showing mode, with the prefixed answer
						// and the 修改 label.
						String userAnswer = question.getmUserAnswer();
						if (userAnswer != null && !userAnswer.equals("")) {
							mFillBlanksTextView.setText(mAnswer + userAnswer);
							mFillBlanksEditText.setText(mAnswer + userAnswer);
							mFillBlanksEditText.setVisibility(View.GONE);
							mFillBlanksTextView.setVisibility(View.VISIBLE);
							mConfirmTextView.setText("修改");
						}
						// The tag carries the views and the question, so the shared click handler
						// needs no captured state.
						ConfirmFillBlanks mBlanks = new ConfirmFillBlanks(
								mFillBlanksTextView, mFillBlanksEditText,
								mConfirmTextView, question);
						mConfirmTextView.setTag(mBlanks);

						initViewAndSetData(shortAnswer, question, result);
						views.add(shortAnswer);
						break;
					case QT_COMPREHENSIVE:
						// Reuses the judge layout without filling its option grid.
						View comprehensiveView = mLayoutInflater.inflate(
								R.layout.answer_sheet_judge, null);
						initViewAndSetData(comprehensiveView, question, result);
						views.add(comprehensiveView);
						break;
					}
				}
			}
		
	}    

	private void taskInitPaper() {
		// Builds pages the same way as initDoQuesViewPage, but over questionTasks, without the
		// state-19 filter, and with a fixed practice title when no paper title was passed.
		LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);

			for (int i = 0; i < questionTasks.size(); i++) {
				Question question = questionTasks.get(i);
				if(question.getmQuestionType()!=null){
					int questionType = Integer.parseInt(question.getmQuestionType());
					
					int type=checkWithType(questionType);
					
					optionAdapter = new OptionsAdapter(mContext,type, question, questionTasks.size());
					switch (type) {
					case QT_SINGLE:
						View singleSelectionView = mLayoutInflater.inflate(
								R.layout.answer_sheet_single_selection, null);
						mOptionsGridView = (GridView) singleSelectionView
								.findViewById(R.id.optionsGridView);
						mOptionsGridView
								.setOnItemClickListener(itemClickListen);
						mOptionsGridView.setAdapter(optionAdapter);
						optionAdapter.replaceAll(getWordList(question));
						optionAdapter.notifyDataSetChanged();
						taskInitViewAndSetData(singleSelectionView, question,"课后练习");

						views.add(singleSelectionView);
						break;
					case QT_MULTIPLE:
						View multipleChoiceView = mLayoutInflater.inflate(
								R.layout.answer_sheet_multiple_choice, null);
						taskInitViewAndSetData(multipleChoiceView,question,"课后练习");

						mOptionsGridView = (GridView) multipleChoiceView
								.findViewById(R.id.optionsGridView);
						mOptionsGridView.setAdapter(optionAdapter);
						optionAdapter.replaceAll(getWordList(question));
						optionAdapter.notifyDataSetChanged();

						views.add(multipleChoiceView);
						break;
					case QT_JUDGE:
						View judgeView = mLayoutInflater.inflate(
								R.layout.answer_sheet_judge, null);
						question.setmQuestionType("3");
						taskInitViewAndSetData(judgeView,question,"课后练习");

						mOptionsGridView = (GridView) judgeView
								.findViewById(R.id.optionsGridView);
						mOptionsGridView
								.setOnItemClickListener(itemClickListen);
						mOptionsGridView.setAdapter(optionAdapter);
						optionAdapter.replaceAll(getGudgeList());

						views.add(judgeView);
						break;
					case QT_SHORT_ANSWER:
						View shortAnswer = mLayoutInflater.inflate(
								R.layout.answer_sheet_fill_blanks, null);
						EditText mFillBlanksEditText = (EditText) shortAnswer
								.findViewById(R.id.mFillBlanksEditText);
						final TextView mFillBlanksTextView = (TextView) shortAnswer
								.findViewById(R.id.mFillBlanksTextView);
						final TextView mConfirmTextView = (TextView) shortAnswer
								.findViewById(R.id.mFillBlanksConfirmTextView);
						mConfirmTextView
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										ConfirmFillBlanks mBlanks = (ConfirmFillBlanks) v
												.getTag();
										Question q = mBlanks.getQuestion();
										TextView textView = mBlanks
												.getmShowUserAnswerTextView();

										// 确认用户输入的答案
										if (q.isEditVisible) {
											saveUserAnswers(mBlanks, q);
											textView
													.setVisibility(View.VISIBLE);
											mBlanks.getmGetUserAnswerEditView()
													.setVisibility(View.GONE);
											mBlanks.getConfirmTextView()
													.setText("修改");
											String userAnswer = q
													.getmUserAnswer();
											textView.setText(mAnswer
													+ userAnswer);
										} else {
											textView.setVisibility(View.GONE);
											mBlanks.getmGetUserAnswerEditView()
													.setVisibility(
															View.VISIBLE);
											saveUserAnswers(mBlanks, q);
											String userAnswer = q
													.getmUserAnswer();
											mBlanks.getmGetUserAnswerEditView()
													.setText(userAnswer);
											mBlanks.getConfirmTextView()
													.setText("确定");
										}

										q.isEditVisible = (!q.isEditVisible);
										mAnswerSheetCardAdapter
												.notifyDataSetChanged();

									}
								});
						mConfirmTextView.getPaint().setFlags(
								Paint.UNDERLINE_TEXT_FLAG);

						String userAnswer = question.getmUserAnswer();
						if (userAnswer != null && !userAnswer.equals("")) {
							mFillBlanksTextView.setText(mAnswer + userAnswer);
							mFillBlanksEditText.setText(mAnswer + userAnswer);
							mFillBlanksEditText.setVisibility(View.GONE);
							mFillBlanksTextView.setVisibility(View.VISIBLE);
							mConfirmTextView.setText("修改");
						}
						ConfirmFillBlanks mBlanks = new ConfirmFillBlanks(
								mFillBlanksTextView, mFillBlanksEditText,
								mConfirmTextView, question);
						mConfirmTextView.setTag(mBlanks);

						taskInitViewAndSetData(shortAnswer,question,"课后练习");
						
						views.add(shortAnswer);
						break;
					case QT_COMPREHENSIVE:
						View comprehensiveView = mLayoutInflater.inflate(
								R.layout.answer_sheet_judge, null);
						taskInitViewAndSetData(comprehensiveView,question,"课后练习");
						views.add(comprehensiveView);
						break;
					}
				}
			}
		
	}
	/** 记录滑动的状态（有滑动、滑动结束、停止） */
	@Override
	public void onPageScrollStateChanged(int state) {
		// Stored so onPageScrolled can tell a drag from a settle.
		scrollState = state;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
		// Dragging on the last page while the offset stays at 0 means the user is pulling past the
		// end, which slides the answer card in and clears the timer flag. With 20 pages, for
		// example, this only happens when mPosition is 19.
		if(mPagerAdapter!=null){
			if(mPosition == (mPagerAdapter.getCount()-1)&& positionOffsetPixels == 0
					&& scrollState == ViewPager.SCROLL_STATE_DRAGGING&&mAnswerSheetCardLayout.getTop()<0){
				AnimationUtils.TopVerticalShow(mAnswerSheetCardLayout);
				TimerUtils.isUpdate=false;
			}
		}
		
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps mPosition, severQues and the correction id in step with the page, then sets the
		// star. In state 14 the star item is visible only for favorite "2"; otherwise
		// changeFavoriteQues draws it. Task mode reads questionTasks and also refills the card
		// from it.
		mPosition = position;
		if (isTask != null) {
			severQues = questionTasks.get(position);
			if (questionTasks.size() > 0) {
				getExamId(questionTasks, position);
			}
			severQues = questionTasks.get(mPosition);
			if (contextState == 14 ) {
				if (!severQues.getFavorite().equals("2")) {
					mEnshrineQuestion.setVisibility(View.INVISIBLE);
				} else {
					mEnshrineQuestion.setVisibility(View.VISIBLE);
				}
			} else {
				changeFavoriteQues(severQues);
			}
			mAnswerSheetCardAdapter.replaceAll(questionTasks);
		} else {
			if(serverQuesList.size()>0){
				getExamId(serverQuesList, position);
			}
			severQues = serverQuesList.get(mPosition);
			if (contextState == 14) {
				if (!severQues.getFavorite().equals("2")) {
					mEnshrineQuestion.setVisibility(View.INVISIBLE);
				} else {
					mEnshrineQuestion.setVisibility(View.VISIBLE);
				}
			} else {
				changeFavoriteQues(severQues);
			}
		}
		mAnswerSheetCardAdapter.notifyDataSetChanged();
	}

	/** 改变选中状态 */
	private void changeFavoriteQues(Question ques) {
		// "2" and "3" both draw the selected star; any other value, null included, draws the plain
		// one.
		if ("2".equals(ques.getFavorite())||"3".equals(ques.getFavorite())) {
			selectedStar = false;
			setCollectViewSelected();
		} else {
			selectedStar = true;
			setCollectViewCancle();
		}
	}

	/**
	 * Shared by the card grid and the single-choice and judge option grids. A Question item moves
	 * the pager, and any item that is not an Option also hides the card first. A click on an
	 * Option only sets the timer flag here.
	 */
	OnItemClickListener itemClickListen = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapter, View view,
				int position, long id) {
			
			Object object = adapter.getItemAtPosition(position);
			if (object instanceof Question && mPagerAdapter != null) {
				mTabPager.setCurrentItem(position);
			}
			
			if (!(object instanceof Option) && mPagerAdapter != null) {
				AnimationUtils.TopVerticalHiddent(mAnswerSheetCardLayout);
				mTabPager.setCurrentItem(position);
			}
			TimerUtils.isUpdate=true;
		}
	};

	/** answerview设置数据 */
	private void initViewAndSetData(View inflaterView, Question question,
			Paper paper) {
		// Fills a page header: the total as "/size" of serverQuesList, the intent title or else
		// the paper's title, the question HTML, and the question's own id as its number.
		WebView questionTitle = (WebView) inflaterView
				.findViewById(R.id.questionTitle);
		TextView questionId = (TextView) inflaterView
				.findViewById(R.id.questionId);
		TextView questionCounts = (TextView) inflaterView
				.findViewById(R.id.questionCounts);
		TextView choiceQuestionType = (TextView) inflaterView
				.findViewById(R.id.choiceQuestionType);

		questionCounts.setText("/" + serverQuesList.size());
		if (paperTitle != null) {
			choiceQuestionType.setText(paperTitle);
		} else {
			// Here paper must not be null, because no title came from the intent.
			choiceQuestionType.setText(paper.getPaperTitle());
		}
		showTitle(question, questionTitle);
		questionId.setText(question.getmId());
	}

	private void taskInitViewAndSetData(View inflaterView, Question question,String title) {
		WebView questionTitle = (WebView) inflaterView.findViewById(R.id.questionTitle);
		TextView questionId = (TextView) inflaterView.findViewById(R.id.questionId);
		TextView questionCounts = (TextView) inflaterView.findViewById(R.id.questionCounts);
		TextView choiceQuestionType = (TextView) inflaterView.findViewById(R.id.choiceQuestionType);
		// Counts against questionTasks instead of serverQuesList.
		questionCounts.setText("/" + questionTasks.size());
		if (paperTitle != null) {
			choiceQuestionType.setText(paperTitle);
		} else {
			choiceQuestionType.setText(title);
		}
		showTitle(question, questionTitle);
		questionId.setText(question.getmId());

	}
	/********* 题目样式处理 ******************/
	/**
	 * @param question
	 * @param questionTitleView
	 */
	private void showTitle(Question question, WebView questionTitleView) {
		// Wraps the type label, the title and any options in a grey div and loads the result into
		// the WebView as UTF-8 HTML against a fixed base address.
		questionTitleView.getSettings().setDefaultTextEncodingName("UTF-8");
		String s;
		if (question.getOptions() != null) {
			s = "<div style=\"color:#9C9C9C\">" + questionTypeText + "<br />"+ question.getmQuestionTitle()
					+ question.getOptions() + "</div>";
			questionTitleView.loadDataWithBaseURL("http://questions.exam-platform.example/",s, "text/html", "UTF-8",null);
		} else {
			s = "<div style=\"color:#9C9C9C\">" + questionTypeText + "<br />" + question.getmQuestionTitle()
					+ "</div>";
			questionTitleView.loadDataWithBaseURL("http://questions.exam-platform.example/",s, "text/html", "UTF-8",null);

		}

	}
	/**区分题型*/
	private int checkWithType(int questionType) {
		// Folds server type codes onto five internal codes and sets the matching label, e.g. 52
		// gives 2 with the multiple-choice label and 54 gives 4. Code 5 keeps its value; an
		// unknown code comes back unchanged, with the label left over from the previous question.
		if(questionType == QT_SINGLE_51||questionType == QT_SINGLE){
			questionType = QT_SINGLE;
			questionTypeText = "单选题：";
		}else if (questionType == QT_MULTIPLE_7||questionType == QT_MULTIPLE_52||questionType == QT_MULTIPLE||questionType == QT_MULTIPLE_57) {
			questionType = QT_MULTIPLE;
			questionTypeText = "多选题:";
		} else if(questionType == QT_JUDGE_53||questionType == QT_JUDGE){
			questionType = QT_JUDGE;
			questionTypeText = "判断题:";
		}else if(questionType == QT_SHORT_ANSWER_6||questionType == QT_SHORT_ANSWER_54||questionType == QT_SHORT_ANSWER||questionType == QT_SHORT_ANSWER_56){
			questionType = QT_SHORT_ANSWER;
			questionTypeText = "简答题:";
		}else if(questionType == QT_COMPREHENSIVE){
			questionTypeText = "综合题:";
		}
		return questionType; 
	}
	
	/**
	 * @param question
	 */
	private List<Option> getWordList(Question question) {
		List<Option> listOption = new ArrayList<Option>();
		// Creates one Option per unit of the question's option total, lettered from 'A' (char 65),
		// so a total of 4 gives A, B, C and D; a non-numeric total throws.
		for (int i = 0; i < Integer.parseInt(question.getOptionTotal()); i++) {
			Option o = new Option(null, (char) (i + 65) + "", null);
			listOption.add(o);
		}
		return listOption;
	}

	private List<Option> getGudgeList() {
		// Judge options are √ first, then X.
		List<Option> listOption = new ArrayList<Option>();
		Option rightOption = new Option(null, "√", null);
		listOption.add(rightOption);
		Option wrongOption = new Option(null, "X", null);
		listOption.add(wrongOption);
		return listOption;
	}

	/**
	 * 保存用户输入的答案
	 * 
	 * @param mBlanks
	 * @param q
	 */
	private void saveUserAnswers(ConfirmFillBlanks mBlanks, Question q) {
		// Removes the prefix that restoring puts into the edit box, e.g. the prefix followed by
		// "abc" stores "abc".
		String mBlanksUserAnswer=mBlanks.getmGetUserAnswerEditView().getEditableText().toString().replace(mAnswer, "");
				q.setmUserAnswer(mBlanksUserAnswer);
	}

	private void initAnalysisView(View inflaterView, Question question, int size) {
		WebView questionTitle = (WebView) inflaterView
				.findViewById(R.id.questionTitle);
		TextView questionId = (TextView) inflaterView
				.findViewById(R.id.questionId);
		TextView questionCounts = (TextView) inflaterView
				.findViewById(R.id.questionCounts);
		TextView choiceQuestionType = (TextView) inflaterView
				.findViewById(R.id.choiceQuestionType);
		TextView mtvUserAnswer = (TextView) inflaterView
				.findViewById(R.id.mtvUserAnswer);
		TextView mtvRightAnswer = (TextView) inflaterView
				.findViewById(R.id.mtvRightAnswer);
		WebView mWVAnswerAnalysis = (WebView) inflaterView
				.findViewById(R.id.mWVAnswerAnalysis);
		ImageView mImgWrong = (ImageView) inflaterView
				.findViewById(R.id.mImgWrong);

		// Fills an analysis page: it marks right answers in green, shows the user's and the
		// correct answers, and loads the analysis HTML. For judge codes 3 and 53, both answers are
		// mapped from 0 and 1 to X and √.
		String isTrue = question.getmIsTrue();
		if (isTrue.equals("1")) {
			mImgWrong.setBackgroundResource(R.drawable.right_icon);
			mtvUserAnswer.setTextColor(getResources().getColor(R.color.green));
		}

		String userAswer = getUserAnswerStr(question);
		String rightAnswer = question.getRightAnswer();
		// The text "null" is treated like a missing answer.
		if (rightAnswer.equals("null") || rightAnswer.equals("")) {
			rightAnswer = "请参照解析";
		}
		String analysisStr;

		if (question.getmQuestionType().equals("3") || question.getmQuestionType().equals("53")) {
			// A missing user answer arrives here as "无答案", so it shows as 未做答.
			if (userAswer.equals("0")) {
				userAswer = "X";
			} else if (userAswer.equals("1")) {
				userAswer = "√";
			} else {
				userAswer = "未做答";
			}

			if (rightAnswer.equals("0")) {
				rightAnswer = "X";
			} else if (rightAnswer.equals("1")) {
				rightAnswer = "√";
			} else {
				rightAnswer = "暂无答案";
			}
		}
		mtvUserAnswer.setText(userAswer);

		// A correct answer over 30 characters moves into the analysis block, and the label points
		// there instead. Shorter ones are shown directly with <br> removed, so "A<br>" shows "A".
		if (rightAnswer.length() > 30) {
			analysisStr = "<div style=\"color:#9C9C9C\">" + rightAnswer
					+ "<br>" + question.getAnswerAnalysis() + "</div>";
			rightAnswer = "请参照解析";
		} else {
			analysisStr = "<div style=\"color:#9C9C9C\">" + question.getAnswerAnalysis()+ "</div>";
			rightAnswer = rightAnswer.replace("<br>", "");
		}
		mtvRightAnswer.setText(rightAnswer);
		if (analysisStr != null) {
			mWVAnswerAnalysis.loadDataWithBaseURL("http://questions.exam-platform.example/",analysisStr, "text/html", "UTF-8",null);
		}
		// This overwrites paperTitle, which the answering page header also reads.
		if (contextState == 7 || contextState == 15) {
			paperTitle = "错题解析";
		} else if (contextState == 8 || contextState == 16) {
			paperTitle = "所有解析";
		}

		questionCounts.setText("/" + size);
		choiceQuestionType.setText(paperTitle);
		addQuestionTypeAndShowTitle(question, questionTitle);
		// paperIndex must have been set by the caller.
		questionId.setText(question.paperIndex);
	}

	private String getUserAnswerStr(Question question) {
		// A null or empty answer is shown as "无答案".
		String userAnser = question.getmUserAnswer();
		if (userAnser == null || userAnser.length() < 1) {
			userAnser = "无答案";
		}
		return userAnser;
	}

	/**
	 * 添加试题类型 题目标题显示在 Webview内
	 * 
	 * @param question
	 * @param questionTitleView
	 */
	private void addQuestionTypeAndShowTitle(Question question,
			WebView questionTitleView) {
		// Uses its own label, set only for raw codes 1 to 4, so a code such as 51 shows no label;
		// the field set by checkWithType is left untouched.
		String questionTypeText = "";

		questionTitleView.getSettings().setDefaultTextEncodingName("UTF-8");
		
		if (question.getmQuestionType().equals("1")) {
			questionTypeText = "单选题：";
		} else if (question.getmQuestionType().equals("2")) {
			questionTypeText = "多选题:";
		} else if (question.getmQuestionType().equals("3")) {
			questionTypeText = "判断题:";
		} else if (question.getmQuestionType().equals("4")) {
			questionTypeText = "填空题:";
		}

		if (question.getOptions() != null) {
			String s = "<div style=\"color:#9C9C9C\">" + questionTypeText
					+ question.getmQuestionTitle() + question.getOptions() + "</div>";
			questionTitleView.loadDataWithBaseURL("http://questions.exam-platform.example/",s, "text/html", "UTF-8",null);
		} else {
			String s = "<div style=\"color:#9C9C9C\">" + questionTypeText
					+ question.getmQuestionTitle() + "</div>";
			questionTitleView.loadDataWithBaseURL("http://questions.exam-platform.example/",s, "text/html", "UTF-8",null);
		}
	}
	@Override
	public void onBackPressed() {
		// Refreshes the state, then uploads the current answers with isBack set for exam types 1
		// to 4 or states 11 and 12, so a successful upload does not finalize the paper. The normal
		// back handling follows.
		contextState = GdwxApplication.getState();
		if (serverQuesList != null) {
			if (examType == 1 || examType == 2 || examType == 3||contextState==12||contextState==11||examType == 4) {
				collectPaperData(mTimerTextView.getText().toString(), true);
			}
		}
		super.onBackPressed();
	}

	/**
	 * Running result of the calculator, carried into the next operation.
	 */
	private double accumulator = 0;
	/**
	 * Number most recently read from the display.
	 */
	private double operand = 0;
	private double result = 0;
	private String displayText="";
	/**
	 * Operator waiting for the next operand: 0 none, 1 add, 2 subtract, 3 multiply, 4 divide, 5
	 * remainder, as calculater applies them.
	 */
	private int pendingOperator = 0;
	private View tvCaulator;
	private View lvCaulator;
	/**
	 * Last button that changed the input state; operator handlers use it to tell a repeated
	 * operator from a new number.
	 */
	private View vi;
	/**
	 * 1 after a result is shown, so the next digit starts a new number.
	 */
	private int showingResult = 0;
	private InputMethodManager imm;


	public double calculater() {
		// Applies the pending operator to accumulator and operand, stores the result back as
		// accumulator and clears the operator. With no operator pending, the operand is taken as
		// it is. Double arithmetic gives Infinity or NaN for a zero divisor instead of throwing.
		switch (pendingOperator) {
		case 0:
			result = operand;
			break;
		case 1:
			result = accumulator + operand;
			break;
		case 2:
			result = accumulator - operand;
			break;
		case 3:
			result = accumulator * operand;
			break;
		case 4:
			result = accumulator / operand;
			break;
		case 5:
			result = accumulator%operand;
			break;
		default:
			break;
		}
		accumulator = result;
		pendingOperator = 0;
		return result;
	}

	private void initCalc() {

		// Index order matters: digits by value, and symbols 0 clear, 1 mod, 2 sign, 3 divide, 4
		// multiply, 5 subtract, 6 add, 7 equals, 8 dot.
		Button[] number = new Button[10];
		Button[] symbol = new Button[9];
		number[0] = (Button) findViewById(R.id.zero);
		number[1] = (Button) findViewById(R.id.one);
		number[2] = (Button) findViewById(R.id.two);
		number[3] = (Button) findViewById(R.id.three);
		number[4] = (Button) findViewById(R.id.four);
		number[5] = (Button) findViewById(R.id.five);
		number[6] = (Button) findViewById(R.id.six);
		number[7] = (Button) findViewById(R.id.seven);
		number[8] = (Button) findViewById(R.id.eight);
		number[9] = (Button) findViewById(R.id.nine);
		symbol[0] = (Button) findViewById(R.id.clear);
		symbol[1] = (Button) findViewById(R.id.mod);
		symbol[2] = (Button) findViewById(R.id.add_cut);
		symbol[3] = (Button) findViewById(R.id.divide);
		symbol[4] = (Button) findViewById(R.id.multi);
		symbol[5] = (Button) findViewById(R.id.cut);
		symbol[6] = (Button) findViewById(R.id.add);
		symbol[7] = (Button) findViewById(R.id.equal);
		symbol[8] = (Button) findViewById(R.id.dot);

		et = (EditText) findViewById(R.id.et_result);
		
		et.setText(displayText);
		number[0].setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// After a result, 0 replaces the display; otherwise a lone 0 is not repeated, so
				// "0" stays "0" while "10" becomes "100".
				if (showingResult == 1) {
					displayText = "";
					displayText += 0;
					et.setText(displayText);
					showingResult = 0;
				} else {
					char[] ch1 = displayText.toCharArray();
					if (ch1.length == 1 && ch1[0] == '0') {
						;
					} else {
						displayText += 0;
						et.setText(displayText);
					}
				}
				vi = v;
			}
		});
		number[1].setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Each digit button starts a new number after a result and appends otherwise, e.g.
				// "12" then 3 gives "123".
				if (showingResult == 1) {
					displayText = "";
					displayText += 1;
					et.setText(displayText);
					showingResult = 0;
				} else {
					displayText += 1;
					et.setText(displayText);
				}
				vi = v;
			}
		});
		number[2].setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (showingResult == 1) {
					displayText = "";
					displayText += 2;
					et.setText(displayText);
					showingResult = 0;
				} else {
					displayText += 2;
					et.setText(displayText);
				}
				vi = v;
			}
		});
		number[3].setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (showingResult == 1) {
					displayText = "";
					displayText += 3;
					et.setText(displayText);
					showingResult = 0;
				} else {
					displayText += 3;
					et.setText(displayText);
				}
				vi = v;
			}
		});
		number[4].setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (showingResult == 1) {
					displayText = "";
					displayText += 4;
					et.setText(displayText);
					showingResult = 0;
				} else {
					displayText += 4;
					et.setText(displayText);
				}
				vi = v;
			}
		});
		number[5].setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (showingResult == 1) {
					displayText = "";
					displayText += 5;
					et.setText(displayText);
					showingResult = 0;
				} else {
					displayText += 5;
					et.setText(displayText);
				}
				vi = v;
			}
		});
		number[6].setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (showingResult == 1) {
					displayText = "";
					displayText += 6;
					et.setText(displayText);
					showingResult = 0;
				} else {
					displayText += 6;
					et.setText(displayText);
				}
				vi = v;
			}
		});
		number[7].setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (showingResult == 1) {
					displayText = "";
					displayText += 7;
					et.setText(displayText);
					showingResult = 0;
				} else {
					displayText += 7;
					et.setText(displayText);
				}
				vi = v;
			}
		});
		number[8].setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (showingResult == 1) {
					displayText = "";
					displayText += 8;
					et.setText(displayText);
					showingResult = 0;
				} else {
					displayText += 8;
					et.setText(displayText);
				}
				vi = v;
			}
		});
		number[9].setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (showingResult == 1) {
					displayText = "";
					displayText += 9;
					et.setText(displayText);
					showingResult = 0;
				} else {
					displayText += 9;
					et.setText(displayText);
				}
				vi = v;
			}
		});
		symbol[0].setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Clear resets everything except result, showingResult and the last-button marker.
				accumulator = 0;
				pendingOperator = 0;
				operand = 0;
				displayText = "";
				et.setText(displayText);
			}
		});
		symbol[1].setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Right after add, subtract, multiply or divide, mod only swaps the pending
				// operator; otherwise it computes first, as the other operators do.
				if (displayText == "") {
					;
				} else if (vi == symbol[6] || vi == symbol[5]
						|| vi == symbol[4] || vi == symbol[3]) {
					pendingOperator = 5;
				} else {
					operand = Double.parseDouble(displayText);
					calculater();
					displayText = result + "";
					et.setText(displayText);
					pendingOperator = 5;
					showingResult = 1;
					vi = v;
				}
			}
		});
		symbol[2].setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (displayText == "") {
					;
				} else if(vi== symbol[8]){
						;
				}else{
					// Toggles a leading minus; the toggle is skipped right after the dot button.
					if (displayText.charAt(0) == '-') {
						displayText = displayText.replace("-", "");
					} else {
						displayText = "-" + displayText;
					}
					et.setText(displayText);

				}
			}
		});
		symbol[3].setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (displayText == "") {
					;
				} else if (vi == symbol[6] || vi == symbol[5]
						|| vi == symbol[4] || vi == symbol[3]) {
					pendingOperator = 4;
				} else {
					// Computes with the previous operator, shows the result and then waits on
					// divide; e.g. 12, +, 3, ÷ shows 15.0 with divide pending.
					operand = Double.parseDouble(displayText);
					calculater();
					displayText = result + "";
					et.setText(displayText);
					pendingOperator = 4;
					showingResult = 1;
					vi = v;
				}
			}
		});
		symbol[4].setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				if (displayText == "") {
					;
				} else if (vi == symbol[6] || vi == symbol[5]
						|| vi == symbol[4] || vi == symbol[3]) {
					pendingOperator = 3;
				} else {
					operand = Double.parseDouble(displayText);
					calculater();
					displayText = result + "";
					et.setText(displayText);
					pendingOperator = 3;
					showingResult = 1;
					vi = v;
				}
			}
		});
		symbol[5].setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				if (displayText == "") {
					;
				} else if (vi == symbol[6] || vi == symbol[5]
						|| vi == symbol[4] || vi == symbol[3]) {
					pendingOperator = 2;
				} else {
					operand = Double.parseDouble(displayText);
					calculater();
					displayText = result + "";
					et.setText(displayText);
					pendingOperator = 2;
					showingResult = 1;
					vi = v;
				}
			}
		});
		symbol[6].setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				if (displayText == "") {
					;
				} else if (vi == symbol[6] || vi == symbol[5]
						|| vi == symbol[4] || vi == symbol[3]) {
					pendingOperator = 1;
				} else {
					// Trace: display "12" with no operator gives result 12, shown as "12.0" with
					// add pending; typing 3 and then = gives 15.0.
					operand = Double.parseDouble(displayText);
					calculater();
					displayText = result + "";
					et.setText(displayText);
					pendingOperator = 1;
					showingResult = 1;
					vi = v;
				}
			}
		});
		symbol[7].setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Equals is ignored right after an operator, so pressing + and then = keeps the
				// operator pending.
				if (displayText == ""
						|| (vi == symbol[6] || vi == symbol[5]
								|| vi == symbol[4] || vi == symbol[3])) {
					;
				} else {
					operand = Double.parseDouble(displayText);
					calculater();
					displayText = result + "";
					et.setText(displayText);
					showingResult = 1;
					vi = v;
				}
			}
		});
		symbol[8].setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Dot starts "0." on empty input and is ignored when the number already contains a
				// dot.
				if (displayText == "") {
					displayText += "0.";
					et.setText(displayText);
				} else {
					int x = 0;
					char[] ch1 = displayText.toCharArray();
					for (int i = 0; i < ch1.length; i++) {
						if (ch1[i] == '.') {
							x++;
						}
					}
					if (x == 0) {
						displayText += ".";
						et.setText(displayText);
					}
				}
			}
		});
	}
	@Override
	protected void onDestroy() {
		// Resets the static page index so the next session starts on the first page, and dismisses
		// the shared waiting dialog that the submit button may have shown.
		mPosition = 0;
		if(GdwxUtils.getMyDialog(mContext).isShowing()){
			GdwxUtils.getMyDialog(mContext).dismiss();
		}
		super.onDestroy();
	}

}
