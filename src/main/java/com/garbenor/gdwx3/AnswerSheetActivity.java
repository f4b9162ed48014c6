/*
 * Runs an exam and practice screen that shows a paper's questions as pages in a ViewPager, with an
 * answer-card grid panel, favourite and wrong-question marking, a timer line and a small
 * calculator keypad. onCreate builds the views. It then either shows the app-wide answer list
 * directly, or builds request parameters from the launching Intent and starts a background task to
 * fetch questions. The build methods turn a loaded Paper or question list into pages:
 * buildQuestionViews makes answering pages, while showCards and showCardsByType make review cards.
 * The shared state is questionList or favoriteListItems, currentQuestion and the static pager,
 * answerPanel, sheetAdapter and currentPosition. Page changes keep currentQuestion and examId in
 * step. Going back submits the elapsed time with the answers.
 */
package com.garbenor.gdwx3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrefen.adapter.AnswerCardAdapter;
import com.belrefen.adapter.OptionGridAdapter;
import com.belrefen.adapter.QuestionPagerAdapter;
import com.belrefen.adapter.QuestionViewAdapter;
import com.belrefen.common.AnimUtils;
import com.belrefen.common.AppLogger;
import com.belrefen.common.AppUtil;
import com.belrefen.common.ExamUiHelper;
import com.belrefen.common.NetworkUtil;
import com.belrefen.common.ToastHelper;
import com.belrefen.db.prefs.PrefsHelper;
import com.belrefen.http.HttpCallback;
import com.belrefen.http.HttpRequest;
import com.belrefen.model.AnswerHolder;
import com.belrefen.model.AnswerItem;
import com.belrefen.model.OptionItem;
import com.belrefen.model.Paper;
import com.belrefen.model.QuestionGroup;
import com.belrefen.ui.ConfirmDialog;
import com.belrefen.ui.CountdownChronometer;
import com.belrefen.ui.LoadingDialog;
import com.belrefen.util.SdkVersion;
import com.ixberix.xutils.NetworkChecker;
import com.umeng.message.PushAgent;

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
 * The activity listens to its own page changes and view clicks. The lint suppression silences the
 * check that suggests SparseArray over HashMap.
 */
@SuppressLint("UseSparseArrays") public class AnswerSheetActivity extends Activity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private LinearLayout titleLayout;
	private TextView titleText;
	private ImageView arrowIcon;
	private View dropdownPanel;

	TextView timeText;
	private View loadingView;
	private GridView answerGrid;
	private Button cancelButton;
	Button submitButton;
	private View closeView;
	private TextView cardTitle;
	private View markLayout;
	private TextView markText;
	private View correctView;
	LinearLayout helpLayout;
	EditText searchInput;
	/**
	 * Parsed from the Intent's "etype" extra and left at 0 when it is missing. The values 3 and 4
	 * switch on the countdown, and the values 1 to 4 make onBackPressed submit the runtime.
	 */
	int etype;
	Context context;
	Intent intent = new Intent();
	/**
	 * Operator code read by calculate: 0 none, 1 add, 2 subtract, 3 multiply, 4 divide, 5
	 * remainder.
	 */
	int pendingOperator;
	int keypadState = 0;
	/**
	 * Left operand of the keypad calculation; calculate also stores its result here so that
	 * calculations can be chained.
	 */
	double operandA;
	/**
	 * Static so other classes can reach it. The sign of its getTop() decides which group of clicks
	 * onClick and onPageScrolled act on.
	 */
	public static View answerPanel;
	public static ViewPager pager;
	private QuestionPagerAdapter pagerAdapter;
	public static AnswerCardAdapter sheetAdapter;
	QuestionViewAdapter viewPagerAdapter;
	private OptionGridAdapter optionAdapter;
	private GridView optionGrid;
	View placeholderView;
	/**
	 * Index of the selected page, written by onPageSelected. Because it is static it outlives the
	 * activity, so onDestroy resets it to 0.
	 */
	public static int currentPosition = 0;
	private String projectId;
	private String chooseList;
	String questionTotal;
	private String typeTitle;
	private String paperTitle;
	/**
	 * Prepended to restored short answers for display; saveAnswer strips it again so that only the
	 * typed text is stored.
	 */
	String answerPrefix ="\n 答案 :\n ";
	private String studentId;
	private String sessionId;
	String answerType;
	/**
	 * Copied from GdwxApplication.getExamType(). 7/15 review wrong answers only, 8/10/16 review
	 * every question, 14 is the wrong-question card, 19 keeps only favourites marked "2", and
	 * 11/12 submit on back.
	 */
	int examType;

	String paperId = null;
	Paper paper = null;
	AnswerItem currentQuestion;
	private String examId = null;
	private String taskId;
	private String classHourId;

	/**
	 * Answering pages shown through viewPagerAdapter. buildQuestionViews only appends to this list
	 * and never clears it.
	 */
	private ArrayList pagerViews = new ArrayList();
	/**
	 * Review cards, cleared and rebuilt by showCards and showCardsByType and then wrapped in a
	 * fresh pagerAdapter.
	 */
	private ArrayList cardViews = new ArrayList();
	/**
	 * All questions of the paper flattened group by group in order; page positions index into it
	 * when no task id is set.
	 */
	List questionList = new ArrayList();
	private List paramsList = new ArrayList();
	/**
	 * True while the current question is not a favourite; updateFavoriteState sets it and a mark
	 * click flips it.
	 */
	private boolean autoStartFlag = true;
	LoadingDialog loadingDialog;
	/**
	 * Raw question type codes that mapType folds into five groups. They must stay final with
	 * constant initializers, because they serve as switch case labels.
	 */
	private final int typeSingle = 1;
	private final int typeMulti = 2;
	private final int typeJudge = 3;
	private final int typeShort = 4;
	private final int typeComprehensive = 5;
	private final int typeSingleAlt = 51;
	private final int typeWrong = 7;
	private final int typeMultiAlt = 52;
	private final int typeMultiAlt2 = 57;
	private final int typeJudgeAlt = 53;
	private final int typeShortAlt = 6;
	private final int typeShortAlt2 = 54;
	private final int typeShortAlt3 = 56;

	/**
	 * While true, readIntent loads data and onStop finishes the screen and clears the session. The
	 * correction click sets it false before starting CorrectActivity.
	 */
	private boolean autoStartEnabled = true;
	boolean answerLoading = false;

	/**
	 * Value sent as "isdel" by deleteQuestion: "1" after removing a favourite, "2" after adding
	 * one.
	 */
	private String markState = null;
	/**
	 * Last scroll state from onPageScrollStateChanged; onPageScrolled compares it with 1, which is
	 * ViewPager's dragging state.
	 */
	private int selectedPageState = -1;
	private View wrongCancelView;
	/**
	 * Question list used in task mode; in wrong mode initViews points it at
	 * GdwxApplication.answerList.
	 */
	List favoriteListItems = new ArrayList();
	PopupWindow popup;
	private TextView popupText;
	ToastHelper toastHelper;
	/**
	 * Callback passed to HttpRequest.post when submitRuntime runs in task mode.
	 */
	HttpCallback responseListener = new PaperLoadTask(this);

	/**
	 * One listener shared by the answer-card grid and by the option grids of single-choice and
	 * judge pages.
	 */
	private AdapterView.OnItemClickListener gridClickListener = new GridClickListener(
			this);

	/**
	 * Fills a review card with the user's answer, the correct answer or a placeholder, the
	 * analysis HTML, the title, the stem and the index. The caller must set answer.index
	 * beforehand and pass the count shown after the slash.
	 */
	private void fillCard(View view, AnswerItem answer, int total) {

		WebView question = (WebView) view.findViewById(R.id.card_info);
		TextView index = (TextView) view.findViewById(R.id.card_index);
		TextView questionTotal = (TextView) view.findViewById(R.id.question_total);
		TextView cardType = (TextView) view.findViewById(R.id.card_type);
		TextView rightAnswer = (TextView) view.findViewById(R.id.card_answer);
		TextView analysis = (TextView) view.findViewById(R.id.analysis);
		WebView answerContent = (WebView) view.findViewById(R.id.answer_content);
		ImageView collectIcon = (ImageView) view.findViewById(R.id.tv_collect);

		// getIsTrue() must not be null here. "1" marks a correctly answered question, which gets
		// the plain collect icon and an orange answer colour.
		if(answer.getIsTrue().equals("1")){
			collectIcon.setBackgroundResource(R.drawable.answer_collect_normal);
			rightAnswer.setTextColor(getResources().getColor(R.color.orange));
		}

		// answerText swaps a missing answer for a placeholder, so the judge mapping below sends
		// unanswered judge questions to its last branch.
		String answerTemp = answerText(answer);
//		答案
		String analysisTemp = answer.getRightAnswer();
		// Both an empty string and the literal text "null" count as no correct answer and show the
		// see-analysis placeholder.
		if(analysisTemp.equals("null")||analysisTemp.equals("")){
			analysisTemp = "请参照解析";
		}else {
			analysisTemp = answer.getRightAnswer();
		}
		// 判断题
		if (answer.getType().equals("3")) {
			// Judge answers are stored as digits: "1" becomes the check mark, "0" becomes X and
			// anything else the unanswered label. The correct answer below maps the same way, with
			// a no-answer label as its fallback.
			if (answerTemp.equals("0")) {
				answerTemp = "X";
			} else if (answerTemp.equals("1")) {
				answerTemp = "√";
			} else {
				answerTemp = "未做答";
			}
			if (analysisTemp.equals("0")) {
				analysisTemp = "X";
			} else {
				if (analysisTemp.equals("1")) {
					analysisTemp = "√";
				} else {
					analysisTemp = "暂无答案";
				}
			}
		}
		rightAnswer.setText(answerTemp);
		String htmlAnswer;
		String htmlAnalysis;
		// Correct answers longer than 30 characters go into the HTML block above the analysis and
		// the label shows the placeholder. For example, a 45-character answer gives a block
		// holding that answer, a <br> and the analysis. Shorter answers stay in the label with
		// their <br> tags removed.
		if(analysisTemp.length() > 30){
//			判断答案长度
			htmlAnalysis= "<div style=\"color:#9C9C9C\">"+analysisTemp+"<br>" + answer.getAnalysis() + "</div>";
			analysisTemp = "请参照解析";
			analysis.setText(analysisTemp);
		}else {
			htmlAnalysis= "<div style=\"color:#9C9C9C\">"+ answer.getAnalysis() + "</div>";
			analysisTemp = analysisTemp.replace("<br>","");
			analysis.setText(analysisTemp);
		}
		htmlAnswer = htmlAnalysis;
		if (htmlAnswer != null) {
			answerContent.loadDataWithBaseURL("http://question-bank.example/", htmlAnswer,
					"text/html", "UTF-8", null);
		}
		// Writes to the paperTitle field, so exam types 7/15 and 8/16 also change the title that
		// later fillCardWithPaper calls show.
		if(examType == 7||examType ==15){
			paperTitle = "错题解析";
		}else {
			if(examType == 8||examType ==16){
				paperTitle = "所有解析";
			}
		}
		// total is the count the caller passes, so in wrong-only review a card reads "/2" when two
		// of the questions were wrong.
		questionTotal.setText("/" + total);
		cardType.setText(paperTitle);
		loadQuestionHtml(answer, question);
		index.setText(answer.index);
	}

	/**
	 * Fills an answering page. The total always comes from questionList, the title falls back to
	 * the paper name when paperTitle is null, and the index shows the question's id rather than
	 * its position.
	 */
	private void fillCardWithPaper(View view, AnswerItem answer, Paper paper) {
		WebView question = (WebView) view.findViewById(R.id.card_info);
		TextView index = (TextView) view.findViewById(R.id.card_index);
		TextView questionTotal = (TextView) view.findViewById(R.id.question_total);
		TextView cardType = (TextView) view.findViewById(R.id.card_type);
		questionTotal.setText("/" + questionList.size());
		if (paperTitle != null) {
			cardType.setText(paperTitle);
		} else {
			cardType.setText(paper.getPaperName());
		}
		// loadAnalysis prefixes the stem with typeTitle, so mapType must run for this same
		// question first, as buildQuestionViews does.
		loadAnalysis(answer, question);
		index.setText(answer.getId());
	}

	/**
	 * initPopup must have run first, because popup and popupText are created there.
	 */
	private void showPopup(View anchor, String message) {
		popupText.setText(message);
		popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}

	/**
	 * Stores the edited short answer without the display prefix: prefix + "abc" is saved as "abc".
	 */
	private void saveAnswer(AnswerHolder holder, AnswerItem response) {
		String text = holder.getInputView().getEditableText().toString().replace(answerPrefix,"");
		response.setUserAnswer(text);
	}

	/**
	 * Appends the questions of every group of the paper field to questionList without clearing it,
	 * so calling it twice duplicates the questions. At least one question is required, because
	 * element 0 is read straight away.
	 */
	private void loadQuestions(Paper result) {
		List groups = paper.getGroups();
		for (int i = 0; i < groups.size(); i++) {
			QuestionGroup group = (QuestionGroup) groups.get(i);
			questionList.addAll(group.getQuestions());
		}
		currentQuestion = (AnswerItem) questionList.get(0);
		if (currentQuestion != null) {
			updateFavoriteState(currentQuestion);
		}
	}

	/**
	 * Favourite values "2" and "3" both count as collected; any other value, including one that is
	 * not recognised, counts as uncollected.
	 */
	private void updateFavoriteState(AnswerItem qd) {
		if ("2".equals(qd.getFavorite()) || "3".equals(qd.getFavorite())) {
			autoStartFlag = false;
			setCollectedStyle();
		} else {
			autoStartFlag = true;
			setUncollectedStyle();
		}
	}

	/**
	 * Shows typeTitle, the stem and any extra HTML in a grey div, with UTF-8 as the WebView's
	 * default encoding.
	 */
	private void loadAnalysis(AnswerItem qd, WebView web) {
		web.getSettings().setDefaultTextEncodingName("UTF-8");
		String stem;
		String html;
		if (qd.getExtraHtml() != null) {
			stem = qd.getStem() + qd.getExtraHtml();
			html = "<div style=\"color:#9C9C9C\">"+typeTitle+"<br />" + stem+ "</div>";
			web.loadDataWithBaseURL("http://question-bank.example/", html,
					"text/html", "UTF-8", null);
		} else {
			stem = qd.getStem();
			html = "<div style=\"color:#9C9C9C\">"+typeTitle+"<br />" + stem + "</div>";
			web.loadDataWithBaseURL("http://question-bank.example/", html,
					"text/html", "UTF-8", null);
		}
	}

	/**
	 * Sends the favourite or wrong mark of the current question, with isdel as given, through a
	 * background task.
	 */
	private void deleteQuestion(String isdel) {
		// 用于传参数给删除题目的接口
		List reqList = new ArrayList();
		Map params = new HashMap();
		String subjectId = AppUtil.getSubjectId(this);
		params.put("projectId", projectId);
		params.put("subjectId", subjectId);
		params.put("studentId", getStudentId());
		// In wrong mode with no page selected yet, falls back to the first item of the app-wide
		// answer list. In every other case currentQuestion must already be set.
		if(isWrongMode()&& currentQuestion == null)
		{
			currentQuestion = (AnswerItem)GdwxApplication.answerList.get(0);
		}
		params.put("itemId", currentQuestion.getExamId());
		params.put("isdel", isdel);
		params.put("source", "2");
		params.put("sessionId",getSessionId());

		reqList.add(params);
		WrongQuestionTask task = new WrongQuestionTask(this, reqList);
		task.execute((Void) null);
	}

	/**
	 * Reports the elapsed time together with the answers. The time is also kept on the intent
	 * field as "runtime".
	 */
	private void submitRuntime(String runTime, boolean stat) {

		String userId = AppUtil.getStudentId(this);
		intent.putExtra("runtime", runTime);
		List reqList = new ArrayList();
		Map params = new HashMap();
		params.put("studentId", userId);
		params.put("sessionId",getSessionId());
		params.put("rt", runTime);
		params.put("source", "2");
		// Without a task id the whole paper is sent as JSON under "ualist" through
		// SubmitAnswersTask2, and stat is passed on unchanged.
		if (taskId == null) {
			String union = buildAnswerJson(paper);
			params.put("pdid", paperId);
			params.put("ualist", union);
			reqList.add(params);
			submitAnswers(reqList, stat);
		} else {
			// In task mode the answers go as one flat string with act "checkTaskExam" and the
			// class-hour id as partId, posted directly with responseListener.
			params.put("answerList", buildAnswerList());
			params.put("act", "checkTaskExam");
			params.put("partId", classHourId);
			HttpRequest.post(this, responseListener, params);
		}
	}

	/**
	 * Builds one review card per question and installs them; the list must not be empty, because
	 * examId is read from element 0.
	 */
	private void showCards(List questionList) {
		updateExamId(questionList, 0);
		cardViews.clear();
		int total = questionList.size();
		AnswerItem answer;
		for (int i = 0; i < total; i++) {
			LayoutInflater inflater = LayoutInflater.from(context);
			answer = (AnswerItem) questionList.get(i);
			// Indexes shown on the cards are 1-based: the first question reads "1".
			answer.index = new StringBuilder(String.valueOf(i+1)).toString();
			View view = inflater.inflate(R.layout.card, null);
			// With examType 14 every card shares the wrong-question title and the cancel-wrong
			// mark style. Other types switch to the favourite title only for items marked "3".
			if(examType==14){
				cardTitle.setText("错题卡");
				markLayout.setBackgroundResource(R.drawable.bg_cancel_wrong);
				markText.setText("取消错题");
				markText.setTextColor(getResources().getColor(R.color.orange));
			}else {
				if(answer.getFavorite().equals("3")){
					updateFavoriteState(answer);
					cardTitle.setText("收藏卡");
				}
				AppLogger.debug("question--收藏标记-->"+answer.getFavorite());
			}
			fillCard(view, answer, total);
			// Review cards built here always hide the chart area.
			view.findViewById(R.id.chart_layout).setVisibility(View.GONE);
			cardViews.add(view);
		}

		// In wrong mode the mark button starts collected when the first shared item is marked "2".
		if(isWrongMode() == true && GdwxApplication.answerList!= null && ((AnswerItem)GdwxApplication.answerList.get(0)).getFavorite().equals("2"))
		{
			setCollectedStyle();
		}

		// A new adapter is created on each call; refreshViews then installs it on the pager.
		pagerAdapter = new QuestionPagerAdapter(cardViews);
		sheetAdapter.setQuestions(questionList);

		refreshViews();
	}

	/**
	 * Counts the questions whose user answer is neither null nor empty and shows a summary popup.
	 * With 10 questions and 7 answered, the parts get 10, "7" and "3".
	 */
	private void showScore(List questionList, View anchor) {
		int total = questionList.size();
		int completed = 0;

		for (int i = 0; i < total; i++) {
			AnswerItem currentQuestion = (AnswerItem) questionList.get(i);
			if (currentQuestion.getUserAnswer() != null
					&& !currentQuestion.getUserAnswer().equals("")) {
				completed++;
			}
		}
		String message;
		// When every question is answered, a single all-solved message replaces the three counts.
		if (completed == total) {
			message = getString(R.string.all_solved);
		} else {
			String message1 = String.format(getString(R.string.total_question),
					total);
			String message2 = String.format(getString(R.string.complete_question),
					String.valueOf(completed));
			String message3 = String.format(
					getString(R.string.uncomplete_question), String.valueOf(total - completed));
			message = message1 + message2 + message3;
		}
		showPopup(anchor, message);

	}

	/**
	 * stat is passed through unchanged from submitRuntime.
	 */
	private void submitAnswers(List reqList,boolean stat) {
		new SubmitAnswersTask2(this,reqList, stat).execute((Void) null);
	}

	/**
	 * 将List中保存的Map数据转换为json数据
	 * 
	 */
	private String toJson(List tmps) {
		// Turns each Map into one JSONObject inside a JSONArray. The key order inside each object
		// follows HashMap iteration, so it is not fixed.
		JSONArray array = new JSONArray();
		for (Iterator iter = tmps.iterator(); iter.hasNext();) {
			Map tmp = (Map) iter.next();
			JSONObject obj = new JSONObject();
			for (Iterator it = tmp.entrySet().iterator(); it.hasNext();) {
				Entry entry = (Entry) it.next();
				String key = (String) entry.getKey();
				Object value = entry.getValue();
				// A pair that JSONObject rejects is printed and skipped, and the rest of the
				// object is still written.
				try {
					obj.put(key, value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			array.put(obj);
		}
		return array.toString();
	}

	/**
	 * Makes one option per counted answer, labelled from 'A' (code 65) upward: a count of 4 gives
	 * A, B, C, D. A count that is not numeric makes parseInt throw.
	 */
	private List buildOptions(AnswerItem questionDetail) {
		int optionCount = Integer.parseInt(questionDetail.getOptionCount());
		List options = new ArrayList();
		OptionItem option;
		for (int j = 0; j < optionCount; j++) {
			option = new OptionItem(null, new StringBuilder(String.valueOf(
					(char) (65 + j))).toString(), null);
			options.add(j, option);
		}
		return options;
	}

	/**
	 * Builds the review cards for exam types 8/10/16 (every question) and 7/15 (wrong answers
	 * only). Any other type only shows the loading view.
	 */
	private void showCardsByType(Paper paper) {
		AnswerItem answer;
		cardViews.clear();
		if (examType == 8 || examType == 10 || examType == 16) {
			int total = questionList.size();
			for (int i = 0; i < total; i++) {
				LayoutInflater inflater = LayoutInflater.from(context);
				answer = (AnswerItem) questionList.get(i);
				answer.index = new StringBuilder(String.valueOf(i+1)).toString();
				View view = inflater.inflate(R.layout.card, null);
				fillCard(view, answer, total);
				cardViews.add(view);
			}
			pagerAdapter = new QuestionPagerAdapter(cardViews);
			sheetAdapter.setQuestions(questionList);

			refreshViews();
		} else {
			// A question counts as wrong when it has a user answer and its isTrue is not "1". Of 5
			// questions with 3 answered and 1 of those right, 2 cards are made, numbered 1 and 2
			// and showing "/2".
			if (examType == 7 || examType ==15) {
				List wrongList = new ArrayList();
				int total = questionList.size();
				for (int i = 0; i < total; i++) {
					if (((AnswerItem) questionList.get(i)).getUserAnswer() != null
							&& !((AnswerItem) questionList.get(i)).getIsTrue()
									.equals("1")) {
						wrongList.add(((AnswerItem) questionList.get(i)));
					}
				}
				int totals = wrongList.size();
				for (int i = 0; i < totals; i++) {
					LayoutInflater inflater = LayoutInflater.from(context);
					answer = (AnswerItem) wrongList.get(i);
					answer.index = new StringBuilder(String.valueOf(i+1)).toString();
					View view = inflater.inflate(R.layout.card, null);
					fillCard(view, answer, totals);
					cardViews.add(view);
				}
				sheetAdapter.setQuestions(wrongList);
				pagerAdapter = new QuestionPagerAdapter(cardViews);
				refreshViews();
			} else {
				// No cards are made in this case, so the pager keeps whatever adapter it had.
				loadingView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Like loadAnalysis, but the label comes from the raw type codes 1 to 4, and other codes get
	 * no label.
	 */
	private void loadQuestionHtml(AnswerItem qd, WebView web) {
		String stem;
		String html;
		String tp = "";
		web.getSettings().setDefaultTextEncodingName("UTF-8");
		if (qd.getType().equals("1")) {
			tp = "单选题：";
		} else {
			if (qd.getType().equals("2")) {
				tp = "多选题:";
			} else {
				if (qd.getType().equals("3")) {
					tp = "判断题:";
				} else {
					if (qd.getType().equals("4")) {
						tp = "填空题:";
					}
				}
			}
		}
		if (qd.getExtraHtml() != null) {
			stem = qd.getStem() + qd.getExtraHtml();
			html = "<div style=\"color:#9C9C9C\">"+tp + stem + "</div>";
			web.loadDataWithBaseURL("http://question-bank.example/", html,
					"text/html", "UTF-8", null);
		} else {
			stem = qd.getStem();
			html = "<div style=\"color:#9C9C9C\">"+tp + stem + "</div>";
			web.loadDataWithBaseURL("http://question-bank.example/", html,
					"text/html", "UTF-8", null);
		}
	}

	/**
	 * Requests one paper by id; the loading dialog is shown before the task starts.
	 */
	private void requestPaper(String pid) {
		List reqList = new ArrayList();
		Map params = new HashMap();
		params.put("studentId", getStudentId());
		params.put("sessionId",getSessionId());
		params.put("pdid", pid);
		params.put("source", "2");
		reqList.add(params);
		loadingDialog.show();
		RequestPaperTask task = new RequestPaperTask(this, reqList);
		task.execute((Void) null);
	}

	/**
	 * Folds a raw type into 1 to 5 and sets typeTitle as a side effect. For example 52 becomes 2
	 * with the multi-choice label, and 7 also counts as multi-choice.
	 */
	private int mapType(int type) {
		// 未知题型原样返回
		int newType = type;
		switch (type) {
		case typeSingle:
		case typeSingleAlt:
			newType = typeSingle;
			typeTitle = "单选题：";
			break;
		case typeMulti:
		case typeWrong:
		case typeMultiAlt:
		case typeMultiAlt2:
			newType = typeMulti;
			typeTitle = "多选题:";
			break;
		case typeJudge:
		case typeJudgeAlt:
			newType = typeJudge;
			typeTitle = "判断题:";
			break;
		case typeShort:
		case typeShortAlt:
		case typeShortAlt2:
		case typeShortAlt3:
			newType = typeShort;
			typeTitle = "简答题:";
			break;
		case typeComprehensive:
			newType = typeComprehensive;
			typeTitle = "综合题:";
			break;
		// An unknown code such as 9 comes back unchanged and leaves typeTitle at its previous
		// value.
		default:
			break;
		}
		return newType;
	}

	/**
	 * Builds a JSON array with one object per group: the group's id, type, len and lens plus
	 * "pdata", an array of its question objects. A null paper, or one with no groups, gives "".
	 */
	private String buildAnswerJson(Paper paper) {
		List paragraphMaps = null;
		String paragraph;
		String question = null;
		// 从结果载入数据
		if (paper != null) {
			StringBuffer union = new StringBuffer();
			// 段落信息集合
			List groups = paper.getGroups();
			for (int i = 0; i < groups.size(); i++) {
				// 一个段落信息
				paragraphMaps = new ArrayList();
				Map paraMap = null;
				QuestionGroup group = (QuestionGroup) groups.get(i);
				List questions = group.getQuestions();// 段落中的所有问题
				List questionList = new ArrayList();
				Map questionMap = null;
				// 加载段落下的所有问题
				for (int j = 0; j < questions.size(); j++) {
					AnswerItem qd = (AnswerItem) questions.get(j);
					questionMap = new HashMap();
					questionMap.put("ID", qd.getId());
					questionMap.put("ExamID", qd.getExamId());
					questionMap.put("userAnswer", qd.getUserAnswer());
					questionMap.put("scoreses", qd.getScores());
					questionMap.put("userScore", qd.getUserScore());
					questionMap.put("isture", qd.getIsTrue());
					questionMap.put("link_ExamID", "");
					questionMap.put("type", qd.getType());
					questionList.add(questionMap);
				}
				// Question maps carry the keys ID, ExamID, userAnswer, scoreses, userScore,
				// isture, link_ExamID (always empty) and type.
				question = toJson(questionList);
				// 加载段落信息数据
				paraMap = new HashMap();
				paraMap.put("id", group.getId());
				paraMap.put("type", group.getType());
				paraMap.put("len", group.getLen());
				paraMap.put("lens", group.getLens());
				paragraphMaps.add(paraMap);

				// The group is serialised alone as "[{...}]". The text up to its last "}]" is kept
				// so that "pdata" can be spliced in before the object closes again.
				paragraph = toJson(paragraphMaps);
				// 获取段落参数json
				String content = paragraph.substring(0,
						paragraph.lastIndexOf("}]"));
				// For example, group 1 gives [{"id":..,"pdata":[..]}].
				StringBuffer sb = new StringBuffer();
				sb.append(content);
				sb.append(",\"pdata\":" + question + "}]");
				// From the second group on, the trailing "]" of the result so far and the leading
				// "[" of the new piece are removed and the two are joined with a comma, giving
				// [{g1},{g2}].
				if (i > 0) {
					// 去掉一个段落最后的“]”
					String start = union.substring(0, union.lastIndexOf("]"));
					// 去掉一个段落最前面的“[”
					String last = sb.substring(1, sb.length());
					union.delete(0, union.length());
					union.append(start + "," + last);
				} else {
					union.append(sb);
				}
			}
			return union.toString();
		}
		return "";
	}

	/**
	 * Returns the user's answer, or a no-answer placeholder for null or empty input.
	 */
	private String answerText(AnswerItem answer) {
		// 答案
		String answerText = answer.getUserAnswer();
		// 当用户没有答案的时候为null，此处判断是否是null
		if (answerText == null || answerText.length() < 1) {
			answerText = "无答案";
		}
		return answerText;
	}

	/**
	 * 设置StrictMode
	 */
	private void setupStrictMode() {
		// Disk and network access on the main thread is only logged.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		// penaltyDeath ends the process as soon as a leaked SQLite object is detected.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build());

		
	}

	/**
	 * fetchData uses this to request practice questions, with the parameters readIntent built,
	 * when there is no paper id and the exam type is neither 14 nor 17.
	 */
	private void uploadAnswers(List reqList) {
		UploadAnswersTask task = new UploadAnswersTask(this, reqList);
		task.execute((Void) null);
	}

	private void initViews() {
		// 返回按钮
		View backView = findViewById(R.id.img_back);
		// Wires the views in dependency order: the popup, the dialogs, the pager and the answer
		// card must exist before any loading starts, because the loaders feed them.
		backView.setOnClickListener(new BackClickListener(this));
		initPopup();
		titleText = (TextView) findViewById(R.id.answer_title);
		// 初始化标题和下拉箭头
		titleLayout = (LinearLayout) findViewById(R.id.answer_title_ll);
		arrowIcon = (ImageView) findViewById(R.id.arrow);
		titleLayout.setOnClickListener(this);
		// 初始化下拉面板
		dropdownPanel = findViewById(R.id.dropdown_panel);
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setIndeterminate(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		toastHelper = new ToastHelper(this);
		// 初始化QuestionPager
		pager = (ViewPager) findViewById(R.id.pager);
		// viewPagerAdapter starts on the empty pagerViews list; refreshViews later swaps in
		// pagerAdapter.
		pager.setOnPageChangeListener(this);
		viewPagerAdapter = new QuestionViewAdapter(pagerViews);
		pager.setAdapter(viewPagerAdapter);
		// context has to be set before the branches below, because the card builders inflate
		// through it.
		context = this;
		// 关闭按钮
		closeView = findViewById(R.id.answer_sheet_close);
		closeView.setOnClickListener(this);

		timeText = (TextView) findViewById(R.id.answer_time);
		// Loading view
		loadingView = findViewById(R.id.card_loading);
		// 倒计时
		countdownTimer = (CountdownChronometer) findViewById(R.id.exam_countdown);
		// The countdown base is set 7,200,000 ms, that is two hours, after the current time.
		countdownTimer.setBase(System.currentTimeMillis() + 7200000L);
		countdownTimer.setOnCompleteListener(new CountdownFinishListener(this));
		cardTitle = (TextView) findViewById(R.id.card_title);
		// 初始化答题卡面板
		answerPanel = findViewById(R.id.sheet_layout);
		answerPanel.setOnClickListener(new PanelClickListener(this));

		submitButton = (Button) answerPanel.findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		cancelButton = (Button) answerPanel.findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);
		answerGrid = (GridView) answerPanel.findViewById(R.id.answer_grid);
		answerGrid.setOnItemClickListener(gridClickListener);

		// Static, so other classes can reach the answer-card adapter shared with the grid.
		sheetAdapter = new AnswerCardAdapter(this);
		answerGrid.setAdapter(sheetAdapter);

		// 收藏/取收藏标记按钮
		markLayout = findViewById(R.id.answer_mark_ll);
		markText = (TextView) findViewById(R.id.answer_mark_text);
		wrongCancelView = findViewById(R.id.answer_cancel_wrong);
        wrongCancelView.setOnClickListener(this);
		correctView = findViewById(R.id.answer_correct_iv);
		correctView.setOnClickListener(this);

		helpLayout = (LinearLayout) findViewById(R.id.tip_layout);
		// A missing "help" preference shows the tip layout. Otherwise the tip flag is set and the
		// time bar style is applied.
		String showTip = PrefsHelper.getOptional(this, "help", null);
		if (showTip == null) {
			helpLayout.setVisibility(View.VISIBLE);
			helpLayout.setOnClickListener(new HelpClickListener(this));
		} else {
			helpLayout.setVisibility(View.GONE);
			ExamUiHelper.tipVisible = true;
			// 更改时间条样式
			ExamUiHelper.applyTimeStyle(timeText);
		}

		// A "task" extra switches to task mode, which works on favoriteListItems instead of a
		// paper requested by id.
		taskId = getIntent().getStringExtra("task");
		classHourId = getIntent().getStringExtra("classHourId");
		// In wrong mode the shared answer list is shown at once. Otherwise a paper is fetched with
		// ids taken from the Intent.
		if (taskId != null) {
			if (isWrongMode()) {
				favoriteListItems = GdwxApplication.answerList;
				showCards(favoriteListItems);
			} else {
				Map params = new HashMap();
				String paperId = getIntent().getStringExtra("paperId");
				String projectId = getIntent().getStringExtra("projectId");
				String subjectId = getIntent().getStringExtra("subjectId");
				String etype = getIntent().getStringExtra("etype");
				params.put("pid", paperId);
				params.put("projectId", projectId);
				params.put("subjectId", subjectId);
				params.put("studentId", getStudentId());
				params.put("sessionId",getSessionId());
				params.put("source", "2");
				params.put("etype", etype);
				paramsList.add(params);
				loadPaper(paramsList);
			}
		} else {
			readIntent();
		}
	}

	/**
	 * Builds one answering page per question into pagerViews, choosing the layout by the mapped
	 * type.
	 */
	private void buildQuestionViews(Paper paper) {
		AnswerItem question;
		EditText answerSubmit;
		TextView answerText;
		int questionType;
		View questionView;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Exam type 19 keeps only the questions marked "2". The old list is cleared and
		// questionList then points at the filtered list.
		if (examType == 19) {
			List multiQuestionList = new ArrayList();
			for (int i = 0; i < questionList.size(); i++) {
				if (((AnswerItem) questionList.get(i)).getFavorite().equals("2")) {
					multiQuestionList.add((AnswerItem) questionList.get(i));
				}
			}
			questionList.clear();
			questionList = multiQuestionList;
		}
		int totalNum = questionList.size();
		for (int j = 0; j < totalNum; j++) {
			question = (AnswerItem) questionList.get(j);
			if (null != question.getType()) {
				// The type must be numeric, or parseInt throws. mapType also sets the typeTitle
				// that fillCardWithPaper shows.
				questionType = mapType(Integer.parseInt(question.getType()));
				optionAdapter = new OptionGridAdapter(context, questionType,
						question, totalNum);
				switch (questionType) {
				case 1:
					questionView = inflater.inflate(R.layout.option_single,
							null);
					optionGrid = (GridView) questionView
							.findViewById(R.id.option_grid);
					// Single-choice grids get the shared click listener; multi-choice grids below
					// get none.
					optionGrid.setOnItemClickListener(gridClickListener);
					optionGrid.setAdapter(optionAdapter);
					optionAdapter.setOptions(buildOptions(question));
					optionAdapter.notifyDataSetChanged();
					fillCardWithPaper(questionView, question, paper);
					pagerViews.add(questionView);
					break;
				case 2:
					questionView = inflater
							.inflate(R.layout.option_multi, null);
					fillCardWithPaper(questionView, question, paper);
					optionGrid = (GridView) questionView
							.findViewById(R.id.option_grid);
					optionGrid.setAdapter(optionAdapter);
					optionAdapter.setOptions(buildOptions(question));
					optionAdapter.notifyDataSetChanged();
					pagerViews.add(questionView);
					break;
				case 3:// 判断题
					questionView = inflater
							.inflate(R.layout.option_judge, null);
					// Judge questions are tagged with subtype "3" and get two fixed options, check
					// mark first and X second.
					question.setSubType("3");
					fillCardWithPaper(questionView, question, paper);
					optionGrid = (GridView) questionView
							.findViewById(R.id.option_grid);
					optionGrid.setOnItemClickListener(gridClickListener);
					optionGrid.setAdapter(optionAdapter);
					optionAdapter.setOptions(buildJudgeOptions());
					pagerViews.add(questionView);
					break;
				case 4:
					questionView = inflater
							.inflate(R.layout.short_answer, null);
					answerSubmit = (EditText) questionView
							.findViewById(R.id.answer_input_tv);
					answerText = (TextView) questionView
							.findViewById(R.id.answer_content_tv);
					TextView answerTag = (TextView) questionView
							.findViewById(R.id.answer_submit_tag);
					answerTag.setOnClickListener(new ClickAnalysisListener(this));
					answerTag.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					// 恢复答案
					String userAnswer = question.getUserAnswer();
					// A saved short answer is restored in both views. The scrolling TextView
					// replaces the EditText and the link shows the edit label.
					if (userAnswer != null && !userAnswer.equals("")) {
						answerText.setText(answerPrefix + userAnswer);
						// 恢复EditText previous answer
						answerSubmit.setText(answerPrefix + userAnswer);
						// 将editText变为TextView,以便可以滚动查看所有答案
						answerSubmit.setVisibility(View.GONE);
						answerText.setVisibility(View.VISIBLE);
						answerTag.setText("修改");
					}
					// The holder links both views, the link and the question, and is stored as the
					// link's tag for ClickAnalysisListener to read.
					AnswerHolder holder = new AnswerHolder(answerText,
							answerSubmit, answerTag, question);
					answerTag.setTag(holder);
					fillCardWithPaper(questionView, question, paper);
					pagerViews.add(questionView);
					break;
				// Comprehensive questions reuse the judge layout but get no options.
				case 5:
					questionView = inflater
							.inflate(R.layout.option_judge, null);
					fillCardWithPaper(questionView, question, paper);
					pagerViews.add(questionView);
					break;
				// Types that mapType leaves outside 1 to 5 add no page.
				default:
					break;
				}
			}
		}
	}

	/**
	 * Starts a background task that loads the paper with the parameters initViews built in task
	 * mode.
	 */
	private void loadPaper(List params) {
		LoadPaperTask task = new LoadPaperTask(this, params);
		task.execute((Void) null);
	}

	/**
	 * True only in task mode when the app-wide exam type is 26 or 28.
	 */
	private boolean isWrongMode() {
		return taskId != null
				&& (GdwxApplication.getExamType() == 26 || GdwxApplication.getExamType() == 28);
	}

	/**
	 * Creates a full-screen, focusable popup with a message text and confirm and cancel buttons;
	 * showPopup depends on it.
	 */
	private void initPopup() {
		// 创建窗口内容
		View view = LayoutInflater.from(this).inflate(R.layout.dialogs, null);
		// 初始化窗口属性
		popup = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		popup.setBackgroundDrawable(null);
		popup.setOutsideTouchable(true);
		popup.setAnimationStyle(android.R.style.Animation_Dialog);
		// 获取控件
		popupText = (TextView) view.findViewById(R.id.message);
		Button confirm = (Button) view.findViewById(R.id.confirm);
		confirm.setOnClickListener(new PopupConfirmListener(this));
		Button cancel = (Button) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new PopupCancelListener(this));
	}

	/**
	 * The exit confirmation can be closed only through its button, not by back or an outside
	 * touch.
	 */
	final void showExitDialog() {
		ConfirmDialog mDialog = new ConfirmDialog(this, R.style.dialog,
				new ExitConfirmListener(this), getString(R.string.exit_action),
				null, getString(R.string.confirm), false);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}

	private CountdownChronometer countdownTimer;
	double operandB;
	double calcResult;
	/**
	 * Wires the calculator keypad. The order of the operators array decides which listener each
	 * button gets: 0 clear, 1 to 7 the operators and brackets, 8 delete.
	 */
	private void initKeypad() {
		// 数字键
		Button digit0 = (Button) findViewById(R.id.key_0);
		Button digit1 = (Button) findViewById(R.id.key_1);
		Button digit2 = (Button) findViewById(R.id.key_2);
		Button digit3 = (Button) findViewById(R.id.key_3);
		Button digit4 = (Button) findViewById(R.id.key_4);
		Button digit5 = (Button) findViewById(R.id.key_5);
		Button digit6 = (Button) findViewById(R.id.key_6);
		Button digit7 = (Button) findViewById(R.id.key_7);
		Button digit8 = (Button) findViewById(R.id.key_8);
		Button digit9 = (Button) findViewById(R.id.key_9);
		// 运算符号
		Button operatorEqual = (Button) findViewById(R.id.operation_equal);
		Button operatorPlus = (Button) findViewById(R.id.operation_plus);
		Button operatorMinus = (Button) findViewById(R.id.operation_minus);
		Button operatorMul = (Button) findViewById(R.id.operation_mul);
		Button operatorDevide = (Button) findViewById(R.id.operation_devide);
		Button operatorDel = (Button) findViewById(R.id.operation_del);
		Button operatorLeft = (Button) findViewById(R.id.operation_left);
		Button operatorRight = (Button) findViewById(R.id.operation_right);
		Button operatorClear = (Button) findViewById(R.id.operation_clear);
		Button operators[] = { operatorClear, operatorPlus, operatorMinus,
				operatorMul, operatorDevide, operatorEqual, operatorLeft,
				operatorRight, operatorDel };
		// 输入框
		searchInput = (EditText) findViewById(R.id.edt_search_num);
		// inputBuffer's "" initializer runs with the field initializers, before onCreate calls
		// this method, so the field starts empty rather than null.
		searchInput.setText(inputBuffer);
		digit0.setOnClickListener(new KeyDigitListener(this));
		digit1.setOnClickListener(new KeyDigitListener2(this));
		digit2.setOnClickListener(new KeyDigitListener3(this));
		digit3.setOnClickListener(new KeyDigitListener4(this));
		digit4.setOnClickListener(new KeyDigitListener5(this));
		digit5.setOnClickListener(new KeyDigitListener6(this));
		digit6.setOnClickListener(new KeyDigitListener7(this));
		digit7.setOnClickListener(new KeyDigitListener8(this));
		digit8.setOnClickListener(new KeyDigitListener9(this));
		digit9.setOnClickListener(new KeyDigitListener0(this));
		operators[0].setOnClickListener(new KeyClearListener(this));
		operators[1].setOnClickListener(new OperatorListener1(this, operators));
		operators[2].setOnClickListener(new OperatorListener2(this, operators));
		operators[3].setOnClickListener(new OperatorListener3(this, operators));
		operators[4].setOnClickListener(new OperatorListener4(this, operators));
		operators[5].setOnClickListener(new OperatorListener5(this, operators));
		operators[6].setOnClickListener(new OperatorListener6(this, operators));
		operators[7].setOnClickListener(new OperatorListener7(this, operators));
		operators[8].setOnClickListener(new OperatorListener8(this));

	}

	/**
	 * Reads the session id from preferences on every call, with "" as the default, and caches it
	 * in the field.
	 */
	public String getSessionId() {
		sessionId = PrefsHelper.getString(this, "sessionId", "");
		return sessionId;
	}

	String inputBuffer = "";

	/**
	 * Reads the paper id, the type and the title from the Intent. For practice without a paper id
	 * it builds the question request, then starts loading.
	 */
	private void readIntent() {
		Intent intent = getIntent();
		examType = GdwxApplication.getExamType();
		// 获取paperId
		paperId = intent.getStringExtra("paperId");
		// 获取试题类型信息
		String tp = intent.getStringExtra("etype");
		// A non-numeric "etype" extra makes parseInt throw; a missing one leaves etype at 0.
		if (tp != null) {
			etype = Integer.parseInt(tp);
		}

		// 获取试卷标题
		paperTitle = intent.getStringExtra("paperTitle");
		// Types 3 and 4 run the countdown; all others show the plain time text instead.
		if (etype == 3 || etype == 4) {
			countdownTimer.setVisibility(View.VISIBLE);
			countdownTimer.start();
			timeText.setVisibility(View.GONE);
		} else {
			countdownTimer.setVisibility(View.GONE);
			timeText.setVisibility(View.VISIBLE);
		}
		if (paperId == null) {
			questionTotal = intent.getStringExtra("questionTotal");
			if (intent.getStringArrayListExtra("chooseList") != null) {
				chooseList = intent.getStringArrayListExtra("chooseList")
						.toString();
			}
			// The list's toString is stripped of its brackets: [12, 15] becomes "12, 15", space
			// included.
			if (chooseList != null) {
				chooseList = chooseList.replace("[", "").replace("]", "");
			}
			String from = intent.getStringExtra("from");
			String type = intent.getStringExtra("type");
			String itemsType = intent.getStringExtra("items_type");
			Map params = new HashMap();
			if (type != null) {
				params.put("type", type);
			}
			if (itemsType != null) {
				params.put("items_type", itemsType);
			}
			params.put("subjectId", AppUtil.getSubjectId(this));
			projectId = PrefsHelper.getString(this, "projectId", "");
			params.put("projectId", projectId);
			params.put("num", questionTotal);
			params.put("etype", etype + "");
			params.put("icids", chooseList);
			params.put("from", from);
			params.put("studentId", getStudentId());
			params.put("sessionId",getSessionId());
			params.put("source", "2");
			paramsList.add(params);
		}
		// 加载试题
		if (autoStartEnabled) {
			// The exam type is read again just before loading, so fetchData uses the current
			// app-wide value.
			examType = GdwxApplication.getExamType();
			autoStartEnabled = true;
			loadData();
		}
	}

	/**
	 * Without a network, only a toast is shown and nothing is fetched.
	 */
	private void loadData() {
		if (NetworkChecker.isAvailable(getApplicationContext())) {
			loadingDialog.show();
			fetchData();
		} else {
			toastHelper.showMessage(R.string.message_networkWeak);
		}
	}

	/**
	 * Installs the review cards: hides the submit button and the loading view, sets pagerAdapter
	 * on the pager and refreshes the answer card.
	 */
	private void refreshViews() {
		submitButton.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		pager.setAdapter(pagerAdapter);
		sheetAdapter.notifyDataSetChanged();
	}

	/**
	 * Picks the request: with a paper id, that paper; otherwise exam types 14/17 fetch wrong
	 * questions, and every other type fetches practice questions.
	 */
	private void fetchData() {
		if (paperId == null) {
			if (examType == 14 || examType == 17) {
				requestWrongQuestions();
			} else {
				uploadAnswers(paramsList);
			}
		} else {
			requestPaper(paperId);
		}
	}

	/**
	 * Sends type "2" for exam type 14 and "3" for exam type 17, along with the chapter ids and the
	 * count from the Intent.
	 */
	private void requestWrongQuestions() {
		if (examType == 14) {
			// 错题
			answerType = "2";
		} else {
			answerType = "3";
		}
		String source = "2";
		List requestList = new ArrayList();
		Map params = new HashMap();
		params.put("icid", chooseList);
		params.put("num", questionTotal);
		params.put("studentId", getStudentId());
		params.put("subjectId", AppUtil.getSubjectId(this));
		params.put("sessionId",getSessionId());
		params.put("source", source);
		params.put("type", answerType);
		requestList.add(params);
		RequestWrongTask task = new RequestWrongTask(this, requestList);
		task.execute((Void) null);
	}

	/**
	 * Reads the student id on every call and caches it in the field.
	 */
	private String getStudentId() {
		studentId = AppUtil.getStudentId(this);
		return studentId;
	}

	/**
	 * Hides the cancel-wrong control, then sends the current question's exam id in the mark
	 * request. projectId is set only by readIntent's practice path, so it can be null.
	 */
	private void requestMarkQuestion() {
        wrongCancelView.setVisibility(View.INVISIBLE);
		List reqList = new ArrayList();
		Map params = new HashMap();
		params.put("projectId", projectId);
		params.put("studentId", getStudentId());
		params.put("subjectId", AppUtil.getSubjectId(this));
		params.put("sessionId",getSessionId());
		params.put("questionId", currentQuestion.getExamId());
		params.put("source", "2");
		reqList.add(params);
		MarkQuestionTask task = new MarkQuestionTask(this, reqList);
		task.execute((Void) null);
	}

	/**
	 * Collected style: favourite background, favourite text, orange colour.
	 */
	private void setCollectedStyle() {
		markLayout.setBackgroundResource(R.drawable.bg_answer_marked_favorite);
		markText.setText(R.string.favorite);
		markText.setTextColor(getResources().getColor(R.color.orange));
	}

	/**
	 * Uncollected style: plain background, remove text, grey colour.
	 */
	private void setUncollectedStyle() {
		markLayout
				.setBackgroundResource(R.drawable.bg_answer_favorite);
		markText.setText(R.string.favorite_remove);
		markText.setTextColor(getResources().getColor(R.color.gray));
	}

	/**
	 * Builds "examId|answer;" entries, each placed in front of the earlier ones, so the order
	 * comes out reversed. Items (e1, B) and (e2, C) give "e2|C;e1|B;", and a null answer appears
	 * as the text null.
	 */
	private String buildAnswerList() {
		String list = "";
		for (int i = 0; i < favoriteListItems.size(); i++) {

			AnswerItem item = (AnswerItem) favoriteListItems
					.get(i);
			String temp = item.getExamId() + "|" + item.getUserAnswer() + ";";
			list = temp + list;
		}
		return list;
	}

	/**
	 * Submits the paper by id in a background task.
	 */
	final void requestSubmit() {
		List reqList = new ArrayList();
		Map params = new HashMap();
		params.put("studentId", getStudentId());
		params.put("sessionId",getSessionId());
		params.put("pdid", paperId);
		params.put("source","2");
		reqList.add(params);
		SubmitPaperTask task = new SubmitPaperTask(this, reqList);
		task.execute((Void) null);
	}

	/**
	 * Position 0 is the check mark and position 1 is X.
	 */
	private List buildJudgeOptions() {
		List candidateOptions = new ArrayList();
		OptionItem rightOption = new OptionItem(null, "√", null);
		OptionItem wrongOption = new OptionItem(null, "X", null);
		candidateOptions.add(rightOption);
		candidateOptions.add(wrongOption);
		return candidateOptions;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		selectedPageState = state;
	}

	/**
	 * Applies the pending operator to operandA and operandB. For example, operator 1 with 3 and 4
	 * gives 7. The result becomes operandA and the operator resets to 0, so the next call returns
	 * operandB alone. Double division by zero gives Infinity or NaN and throws nothing.
	 */
	public double calculate() {
		switch (pendingOperator) {
		case 0:
			calcResult = operandB;
			break;
		case 1:
			calcResult = operandA + operandB;
			break;
		case 2:
			calcResult = operandA - operandB;
			break;
		case 3:
			calcResult = operandA * operandB;
			break;
		case 4:
			calcResult = operandA / operandB;
			break;
		case 5:
			calcResult = operandA % operandB;
			break;
		default:
			break;
		}
		operandA = calcResult;
		pendingOperator = 0;
		return calcResult;
	}

	/**
	 * On the last page of viewPagerAdapter, a drag that leaves the offset at 0 (pushing past the
	 * end) hides the answer panel when its top is above 0.
	 */
	@Override
	public void onPageScrolled(int idx, float offset, int offsetPixels) {
		if (viewPagerAdapter != null
				&& currentPosition == viewPagerAdapter.getPageCount() - 1) {
			if (offsetPixels == 0 && selectedPageState == 1) {

				if (answerPanel.getTop() < 0) {
					AnimUtils.hideView(answerPanel);
					ExamUiHelper.tipVisible = false;
				}
			}
		}
	}

	/**
	 * Keeps currentQuestion and examId in step with the page and updates the mark controls. Task
	 * mode reads favoriteListItems; otherwise questionList is used.
	 */
	@Override
	public void onPageSelected(int position) {
		currentPosition = position;
		if (taskId != null) {
			currentQuestion = (AnswerItem) favoriteListItems
					.get(position);
			if (favoriteListItems.size() > 0)
				updateExamId(favoriteListItems, position);
			currentQuestion = (AnswerItem) favoriteListItems
					.get(currentPosition);
			// Exam type 14 shows the cancel-wrong control only for items marked "2"; every other
			// type updates the favourite style.
			if (examType == 14) {
				if (!currentQuestion.getFavorite().equals("2")) {
					wrongCancelView.setVisibility(View.INVISIBLE);
				} else {
					wrongCancelView.setVisibility(View.VISIBLE);
				}
			} else {
				updateFavoriteState(currentQuestion);
			}
			// In task mode the answer card is pointed at favoriteListItems again on each page
			// change.
			sheetAdapter.setQuestions(favoriteListItems);
		} else {
			if (questionList.size() > 0)
				updateExamId(questionList, position);
			currentQuestion = (AnswerItem) questionList
					.get(currentPosition);
			if (examType == 14) {
				if (!currentQuestion.getFavorite().equals("2")) {
					wrongCancelView.setVisibility(View.INVISIBLE);
				} else {
					wrongCancelView.setVisibility(View.VISIBLE);
				}
			} else {
				updateFavoriteState(currentQuestion);
			}
		}
		sheetAdapter.notifyDataSetChanged();
	}

	/**
	 * Stores the exam id at the given position for the correction screen; the position must be
	 * inside the list.
	 */
	public void updateExamId(List list, int position) {
		// 获得当前questionDetail的examID，以便传给CorrectActivity
		AnswerItem currentQuestion = (AnswerItem) list.get(position);
		examId = currentQuestion.getExamId();
	}

	/**
	 * Before the usual back handling, submits the text of the time view as the runtime when etype
	 * is 1 to 4 or the exam type is 11 or 12.
	 */
	@Override
	public void onBackPressed() {
		examType = GdwxApplication.getExamType();
		if (questionList != null
				&& (etype == 1 || etype == 2 || etype == 3 || examType == 12
						|| examType == 11 || etype == 4)) {
			submitRuntime(timeText.getText().toString(), true);
		}
		super.onBackPressed();
	}

	/**
	 * Clicks split on the panel position. With its top above 0, the close, mark and correction
	 * controls act; otherwise submit and cancel show the panel and set the tip flag. The title
	 * dropdown toggles in both cases.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (answerPanel.getTop() < 0) {
			if (id == R.id.answer_sheet_close) {
				AnimUtils.hideView(answerPanel);
				ExamUiHelper.tipVisible = false;
			} else if (id == R.id.answer_cancel_wrong) {
				// This branch runs only when NetworkUtil.isOnline() returns true.
				if (NetworkUtil.isOnline()) {
					// For exam type 14 only a "2" mark is cleared, set to "1" and sent; other
					// types toggle the favourite below.
					if (examType == 14) {// 错题

						if (currentQuestion.getFavorite().equals("2")) {
							currentQuestion.setFavorite("1");
							requestMarkQuestion();
						}
					} else {
						if (questionList != null) {
							AnswerItem questionItem;
							// In wrong mode the item comes from the app-wide list at
							// currentPosition; otherwise it comes from questionList.
							if (isWrongMode() == true) {
								questionItem = (AnswerItem) GdwxApplication.answerList
										.get(currentPosition);
							} else {
								questionItem = (AnswerItem) questionList.get(currentPosition);
							}
							// "2" or "3" becomes "1" (removed); anything else becomes "2" (added).
							// The style, toast and markState follow, and markState is then sent as
							// isdel.
							if (questionItem.getFavorite().equals("2")
									|| questionItem.getFavorite().equals("3")) {
								questionItem.setFavorite("1");
								markState = "1";
								setUncollectedStyle();
								toastHelper
										.showMessage(getString(R.string.favorite_type_failed));
							} else {
								questionItem.setFavorite("2");
								setCollectedStyle();
								markState = "2";
								toastHelper
								.showMessage(getString(R.string.favorite_type_success));
							}
							deleteQuestion(markState);
							autoStartFlag = !autoStartFlag;
						}
					}
				}
			} else if (id == R.id.answer_correct_iv) {
				Intent intent = new Intent(this, CorrectActivity.class);
				// Clearing the flag stops onStop from finishing this screen and clearing the
				// session while the correction screen is open.
				autoStartEnabled = false;
				intent.putExtra("examId", examId);
				startActivity(intent);
			}
		} else {
			if (id == R.id.btn_submit) {

				// The soft keyboard is hidden before the panel is shown. inputManager is set in
				// onCreate, before any click can arrive.
				if (inputManager.isActive()) {
					inputManager.hideSoftInputFromWindow(
							pager.getWindowToken(), 0);
				}
				AnimUtils.showView(answerPanel);
				if (taskId != null) {
					showScore(favoriteListItems, view);
				} else {
					showScore(questionList, view);
				}
			} else if (id == R.id.btn_cancel) {
				AnimUtils.showView(answerPanel);
			}
			ExamUiHelper.tipVisible = true;
		}

		// Toggles the dropdown; the arrow icon and the title colour follow its state.
		if (id == R.id.answer_title_ll) {
			if (dropdownPanel.isShown()) {
				dropdownPanel.setVisibility(View.GONE);
				arrowIcon
						.setBackgroundResource(R.drawable.icon_arrow_down_highlight);
				titleText.setTextColor(getResources().getColor(R.color.gray));
			} else {
				dropdownPanel.setVisibility(View.VISIBLE);
				arrowIcon.setBackgroundResource(R.drawable.icon_arrow_up);
				titleText.setTextColor(getResources().getColor(R.color.orange));
			}
		}
	}

	/**
	 * Sets the layout, turns on StrictMode from API 14 upward, builds the views and keypad, gets
	 * the input manager and reports app start to the push agent. Loading starts inside initViews,
	 * before inputManager is assigned.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_sheet);
		if (SdkVersion.sdkVersion >= 14) {
			setupStrictMode();
		}

		initViews();
		initKeypad();
		inputManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		PushAgent.getInstance(this).onAppStart();

	}

	private InputMethodManager inputManager;

	@Override
	protected void onDestroy() {
		// Resets the static position so the next screen starts at page 0, and dismisses any
		// progress dialog still showing.
		currentPosition = 0;
		if (AppUtil.getProgressDialog(context).isShowing()) {
			AppUtil.getProgressDialog(context).dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		com.umeng.analytics.MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		com.umeng.analytics.MobclickAgent.onResume(this);
		super.onResume();
	}

	/**
	 * Unless the correction screen was opened, leaving this screen finishes it and clears the
	 * session.
	 */
	@Override
	protected void onStop() {
		if (autoStartEnabled) {
			finish();
			AppUtil.clearSession(this);
		}
		super.onStop();
	}

}
