/*
 * Shows a student's exercise records on three swipeable pages: exam history, wrong questions and
 * collected questions. Each time the activity resumes, and the first time a page is visited, it
 * posts a request for the current page only. The JSON reply is turned into models and handed to a
 * list adapter. flag_1, flag_2 and flag_3 record which pages have received non-empty data, so
 * switching tabs does not download again, while onResume and pull-to-refresh always reload the
 * visible page. Row buttons start answer-sheet or report screens through intent extras, and the
 * static selection indices are shared with the adapters.
 */
package com.garbenor.gdwx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixberix.xutils.DownloadManager;
import com.umeng.message.PushAgent;
import com.garbenor.gdwx.adapter.CETreeViewAdapter;
import com.belrefen.util.framework.adapter.ViewPagerAdapter;
import com.garbenor.gdwx.adapter.MyExerciesHistoryAdapter;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx.model.CollectionAndErrorExercises;
import com.belrefen.tiku.model.ExerciesHistory;
import com.belrefen.db.shared.SharderManager;
import com.garbenor.gdwx.views.XExpandableListView;
import com.belrefen.util.ui.listview.XListView;
import com.belrefen.util.ui.listview.IXListViewListener;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;
import com.garbenor.utils.GdwxUtils;
import com.belrefen.util.MyLog;
import com.belrefen.util.ToastManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The single onRefresh/onLoadMore pair below serves both listener interfaces, so the history
 * XListView and the two XExpandableListViews share one refresh path that branches on the current
 * page.
 */
public class MyExerciseActivity extends Activity implements OnClickListener,
		OnPageChangeListener, OnGroupClickListener, OnChildClickListener,
		IXListViewListener, com.garbenor.gdwx.views.XExpandableListView.IXListViewListener {

	private ViewPager mViewPagerMyExercise;
	private View mViewHistory;
	private TextView mTextViewHistory;
	private View mViewErrorQuestion;
	private TextView mTextViewErrorQuestion;
	private View mViewCollectQuestion;
	private TextView mTextViewCollectQuestion;
	/**
	 * Sent as studentId in every request; it is read from encrypted shared preferences once, in
	 * init.
	 */
	private String mStudentId;

	private XListView mListViewHistory;
	private XExpandableListView mExListViewError;
	private XExpandableListView mExListViewCollect;
	// 历史记录
	private TextView mHistoryTotalTV;
	/**
	 * Replaced by a new instance on every history download; the history callback fills whichever
	 * instance was created for that request.
	 */
	private MyExerciesHistoryAdapter mMyExerciesHistoryAdapter;

	// 错题
	private TextView mTextViewQuestionTotal;
	/**
	 * Title label on the wrong-question page; set once in init and again whenever that list is
	 * rebuilt.
	 */
	private TextView mTvErrorQuesTitle;
	// 收藏
	private TextView mTvCollectTotal;
	/**
	 * Title label on the collect page; it gets its text only when collect data has been applied.
	 */
	private TextView mTvCollectQuesTitle;
	// 错题、收藏 头部
	private View mViewTitle;

	// 考试标题
	private String examTitle;

	private ToastManager mToastManager;
	/**
	 * Created with the activity on the main thread, so the delayed refresh runnables also run on
	 * the UI thread and may touch views.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Same object as this; assigned in onCreate before init, which already reads it.
	 */
	private Context c;

	// 历史记录选中
	public static int selected = -1;
	// 各页面数据是否已加载成功
	private boolean flag_1 = false;
	/**
	 * Each flag becomes true only after its page receives a non-empty list; onPageSelected skips
	 * the download while it is true, but onResume downloads regardless.
	 */
	private boolean flag_2 = false;
	private boolean flag_3 = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_exercise);
		// Must come before init, because init passes c to setProjectName.
		c=this;
		init();
		// Standard Umeng push call made at start-up.
		PushAgent.getInstance(this).onAppStart();
	}
	/**
	 * Shows the current project name; tapping it opens the project chooser with request code 3.
	 */
	private TextView tv_project_view ;
	/**
	 * Wires the title bar, the three tab buttons and the three inflated pages. The order in which
	 * the pages are added gives the indices 0, 1 and 2 that downloadData, onClick, onPageSelected
	 * and the refresh code switch on.
	 */
	private void init() {
		mToastManager = new ToastManager(this);
		
		GdwxUtils.addTextInTitle(
				R.string.my_tk,
				this,
				(RelativeLayout)this.findViewById((R.id.viewTitle)));

		GdwxUtils.addTitleBackBtn(
				this,
				(RelativeLayout)this.findViewById((R.id.viewTitle)));
		tv_project_view = (TextView) findViewById(R.id.tv_project_view);
		tv_project_view.setOnClickListener(this);
		
		// Shows the name of the stored project before any data is downloaded.
		GdwxUtils.setProjectName(GdwxUtils.getProjectId(c), tv_project_view, c);
		mViewPagerMyExercise = (ViewPager) findViewById(R.id.viewPagerMyExercise);
		// Page changes go to onPageSelected, which recolours the tabs and loads pages that have
		// not loaded yet.
		mViewPagerMyExercise.setOnPageChangeListener(this);

		mViewHistory = findViewById(R.id.viewHistory);
		mTextViewHistory = (TextView) findViewById(R.id.textViewHistory);
		mViewHistory.setOnClickListener(this);

		mViewErrorQuestion = findViewById(R.id.viewErrorQuestion);
		mTextViewErrorQuestion = (TextView) findViewById(R.id.textViewErrorQuestion);
		mViewErrorQuestion.setOnClickListener(this);

		mViewCollectQuestion = findViewById(R.id.viewCollectQuestion);
		mTextViewCollectQuestion = (TextView) findViewById(R.id.textViewCollectQuestion);
		mViewCollectQuestion.setOnClickListener(this);

		ArrayList<View> views = new ArrayList<View>();
		LayoutInflater layout = LayoutInflater.from(this);
		/********************************** 加载历史记录适配器 **********************************/
		View inflaterViewHistory = layout.inflate(
				R.layout.layout_myexercise_list_views, null);
		mHistoryTotalTV = (TextView) inflaterViewHistory
				.findViewById(R.id.mQuestionTotal);

		mListViewHistory = (XListView) inflaterViewHistory
				.findViewById(R.id.mListView);
		// Pull-up is enabled, but onLoadMore only stops the indicators after a second; it fetches
		// nothing.
		mListViewHistory.setPullLoadEnable(true);
		mListViewHistory.setXListViewListener(this);

		// HISTORY 标题头
		mViewTitle = inflaterViewHistory.findViewById(R.id.mViewTitle);
		// Hidden at first; getHistoryWrongRet shows it on ret 104.
		mViewTitle.setVisibility(View.GONE);

		/********************************** 加载错题 **********************************/
		View inflaterViewError = layout.inflate(
				R.layout.layout_myexercise_ex_views, null);
		// The error and collect pages inflate the same layout, so their widgets share IDs; each
		// lookup is done on its own inflated root rather than on the activity.
		mExListViewError = (XExpandableListView) inflaterViewError
				.findViewById(R.id.mExListView);
		mExListViewError.setPullLoadEnable(true);
		mExListViewError.setXListViewListener(this);
		mTextViewQuestionTotal = (TextView) inflaterViewError
				.findViewById(R.id.mQuestionTotal);
		mTvErrorQuesTitle = (TextView) inflaterViewError
				.findViewById(R.id.mTvQuesTitle);
		// The collect title is left unset here and only written once collect data arrives.
		mTvErrorQuesTitle.setText(getString(R.string.error_end));
		mExListViewError.setOnChildClickListener(this);
		mExListViewError.setOnGroupClickListener(this);

		/********************************** 加载收藏 **********************************/
		View inflaterViewCollect = layout.inflate(
				R.layout.layout_myexercise_ex_views, null);
		mExListViewCollect = (XExpandableListView) inflaterViewCollect
				.findViewById(R.id.mExListView);
		mExListViewCollect.setPullLoadEnable(true);
		mExListViewCollect.setXListViewListener(this);
		mTvCollectTotal = (TextView) inflaterViewCollect
				.findViewById(R.id.mQuestionTotal);
		mTvCollectQuesTitle = (TextView) inflaterViewCollect
				.findViewById(R.id.mTvQuesTitle);
		mExListViewCollect.setOnChildClickListener(this);
		mExListViewCollect.setOnGroupClickListener(this);

		// The add order fixes page indices: 0 is history, 1 is errors, 2 is collections.
		views.add(inflaterViewHistory);
		views.add(inflaterViewError);
		views.add(inflaterViewCollect);
		ViewPagerAdapter adapter = new ViewPagerAdapter(views);
		mViewPagerMyExercise.setAdapter(adapter);

		// Read before any download can run, because onResume, which starts the first request,
		// comes after onCreate.
		mStudentId = SharderManager.getAESSharedPreData(this,
				SharderManager.STUDENT_ID, null);

		// Must run in onCreate so examTitle is ready before the first history reply is matched
		// against it.
		getIntentData();
		
	}

	/**
	 * 获得意图的标题
	 */
	private void getIntentData() {
		// Null when the launching intent has no "title" extra; in that case no history row is
		// preselected.
		examTitle = getIntent().getStringExtra("title");
	}

	/**
	 * Shows the shared progress dialog before the download; each response handler dismisses it.
	 * Without a network only a toast appears, so the page flag stays false and the next visit to
	 * the page tries again.
	 */
	private void accessNetwork() {
		if (DownloadManager.isNetworkAvailable(getApplicationContext())) {
			GdwxUtils.getMyDialog(c).show();
			downloadData();
		} else {
			mToastManager.show(R.string.no_net);
		}
	}

	@Override
	protected void onResume() {

		// The current page is reloaded on every resume, including the first one after onCreate,
		// whatever the flags say.
		accessNetwork();
		// The reset runs on the main thread before any reply can be handled, so the index that the
		// history callback sets later is kept.
		selected = -1;
		CETreeViewAdapter.selected_no = -1;

		super.onResume();
	}

	/**
	 * 下载数据 分为三个页面的刷新
	 */
	private void downloadData() {

		// Only the visible page is fetched; other pages wait until onPageSelected finds their flag
		// false.
		int page = mViewPagerMyExercise.getCurrentItem();
		switch (page) {
		case 0:
			getMyExerciesHistoryData();// 历史 数据
			break;
		case 1:
			getExListViewCollectAndErrorData(MY_EXER_ERROR);// 错题 数据
			break;
		case 2:
			getExListViewCollectAndErrorData(MY_EXER_COLLECT);// 收藏 数据
			break;
		}
	}

	/**
	 * 获得收藏和错题的ExListView数据（数据结构一样，错题flag=3 收藏 flag= 2）
	 */
	private void getExListViewCollectAndErrorData(final String flag) {

		// The form body is a list holding one map of parameters.
		List<Map<String, String>> postData = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("projectId", GdwxUtils.getProjectId(this));
		map.put("studentId", mStudentId);
		// flag is "3" for wrong questions or "2" for collections; the same string later chooses
		// the page, the count field and the flag to set.
		map.put("type", flag);
		map.put("source", "17");
		map.put("sessionId", GdwxUtils.getSessionId(this));
		map.put("subjectId", GdwxUtils.getSubjectId(this));
		postData.add(map);

		new AsyncTask<Void, Void, String>() {

			private String exceptionStr = null;// 异常错误信息
			private int exceptionRet;// 异常错误代码

			@Override
			protected String doInBackground(Void... params) {
				// Runs on the AsyncTask worker thread; the parsing below runs in onPostExecute on
				// the UI thread.
				String json = DownloadManager.doPost("http://api.tiku.example/tk/myItemList", postData);

				MyLog.i("URL:http://api.tiku.example/tk/myItemList" + postData + "\n" + json);

				return json;
			}

			@Override
			protected void onPostExecute(String result) {
				// The finally block dismisses the dialog on every path: null reply, any ret value,
				// or a JSON parse error.
				try {
					if (result != null) {

						try {
							JSONObject jsob = new JSONObject(result);
							// ret 100 parses the tree; 104 shows desc and then an empty list; 105
							// goes to login; any other value only shows desc as a toast.
							int ret = jsob.getInt("ret");
							switch (ret) {
							case 100:

								// Both wrong questions and collections arrive under the
								// "errorlist" key.
								JSONArray jArray = jsob.getJSONArray("errorlist");
								if (jArray.length() > 0) {

									List<CollectionAndErrorExercises> CEList = new ArrayList<CollectionAndErrorExercises>();

									int jArrayCounts = jArray.length();
									// Builds a tree with up to three levels (group, childlist,
									// nested childlist). Each node passes through filtrateList
									// before it is added, so a node whose count for this flag is
									// "0" is dropped together with its subtree.
									for (int i = 0; i < jArrayCounts; i++) {

										JSONObject jo = jArray.getJSONObject(i);
										List<CollectionAndErrorExercises> childCEList = new ArrayList<CollectionAndErrorExercises>();
										if (!jo.isNull("childlist")) {
											JSONArray childJsonArray = jo
													.getJSONArray("childlist");
											int childCounts = childJsonArray
													.length();
											if (childCounts > 0) {
												for (int j = 0; j < childCounts; j++) {

													JSONObject firstChildObj = childJsonArray
															.getJSONObject(j);
													List<CollectionAndErrorExercises> SecondChildCEList = new ArrayList<CollectionAndErrorExercises>();
													
													if (!firstChildObj.isNull("childlist")) {
														// 第二层是否有孩子列表
														JSONArray SecondChildJsonArray = firstChildObj
																.getJSONArray("childlist");
														int secondChildCounts = SecondChildJsonArray
																.length();
														if (secondChildCounts > 0) {

															for (int k = 0; k < secondChildCounts; k++) {
																JSONObject SecondChildlistObj = SecondChildJsonArray
																		.getJSONObject(k);
																// Arguments are in the order id, title, pid, num,
																// fanum, wrnum, children, flag; only top-level
																// groups carry the flag, deeper levels get "".
																CollectionAndErrorExercises SecondChildCE = new CollectionAndErrorExercises(
																		SecondChildlistObj
																				.getString("id"),
																		SecondChildlistObj
																				.getString("title"),
																		SecondChildlistObj
																				.getString("pid"),
																		SecondChildlistObj
																				.getString("num"),
																		SecondChildlistObj
																				.getString("fanum"),
																		SecondChildlistObj
																				.getString("wrnum"),
																		null, "");

																filtrateList(flag, SecondChildCE, SecondChildCEList);
															}
														}
													}
													
													// Built after its nested children so that
													// SecondChildCEList can be passed into its
													// constructor.
													JSONObject childlistObj = childJsonArray
															.getJSONObject(j);
													CollectionAndErrorExercises childCE = new CollectionAndErrorExercises(
															childlistObj.getString("id"),
															childlistObj.getString("title"),
															childlistObj.getString("pid"),
															childlistObj.getString("num"),
															childlistObj.getString("fanum"),
															childlistObj.getString("wrnum"),
															SecondChildCEList, "");
													filtrateList(flag, childCE, childCEList);

												}
											}
										}
										// The group is built last, from the already filtered
										// childCEList; a group with no "childlist" gets an empty
										// list.
										CollectionAndErrorExercises ce = new CollectionAndErrorExercises(
												jo.getString("id"),
												jo.getString("title"),
												jo.getString("pid"),
												jo.getString("num"),
												jo.getString("fanum"),
												jo.getString("wrnum"),
												childCEList, flag);
										filtrateList(flag, ce, CEList);

									}// end for

									// Only a non-empty result marks the page as loaded; an empty
									// one is still applied, so the total shows 0 and old rows are
									// cleared.
									if (CEList.size() > 0) {
										if (flag.equals(MY_EXER_COLLECT)) {
											flag_3 = true;
											setMyExerciesExListAdapter(CEList,
													flag);
										} else {
											flag_2 = true;
											setMyExerciesExListAdapter(CEList,
													flag);
										}

									} else {
										setMyExerciesExListAdapter(CEList,
												flag);
									}

								} else {
									// An empty array also resets the page to an empty list with
									// total 0, but leaves its flag false.
									setMyExerciesExListAdapter(
											new ArrayList<CollectionAndErrorExercises>(), flag);
								}
								break;
							case 104:

								GdwxUtils.getToastManger(c).show(
										jsob.getString("desc"));
								getEXListWrongRet(ret, jsob.getString("desc"), flag);

								break;
							default:
								// For 105 this branch shows no toast; getEXListWrongRet shows desc
								// and opens the login screen.
								if (ret == 105) {
									getEXListWrongRet(ret, jsob.getString("desc"), flag);
								} else {
									GdwxUtils.getToastManger(c).show(
											jsob.getString("desc"));
								}
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				} finally {
					GdwxUtils.getMyDialog(c).dismiss();
				}
			}

		}.execute((Void) null);
	}

	/**
	 * 收藏数或错题数不为0时才加入列表
	 * 
	 * @param flag
	 *            标志
	 * @param c
	 * @param cList
	 */
	private void filtrateList(String flag, CollectionAndErrorExercises c,
			List<CollectionAndErrorExercises> cList) {
		// The count is compared with the exact string "0": collect mode looks at the collection
		// count, every other flag at the wrong count.
		if (flag.equals(MyExerciseActivity.this.MY_EXER_COLLECT)) {
			if (!c.getmCollectionTotal().equals("0")) {
				cList.add(c);
			}
		} else {
			if (!c.getmWrongTotal().equals("0")) {
				cList.add(c);
			}
		}
	}

	/**
	 * 收藏和错题的ExListView的Adapter
	 */

	private void setMyExerciesExListAdapter(
			List<CollectionAndErrorExercises> list, String flag) {

		// The total counts only top-level groups. For example, collect groups with counts "4" and
		// "7" display 11, and an empty list displays 0.
		if (flag.equals(MY_EXER_COLLECT)) {
			int total = 0;
			int questionTotal = 0;
			for (int i = 0; i < list.size(); i++) {
				CollectionAndErrorExercises c = list.get(i);
				String t = c.getmCollectionTotal();
				total = Integer.parseInt(t);
				questionTotal += total;
			}
			mTvCollectTotal.setText(questionTotal + "");
			mTvCollectQuesTitle.setText(getString(R.string.collect_end));
		} else {
			int questionTotal = 0;
			int total = 0;
			for (int i = 0; i < list.size(); i++) {
				CollectionAndErrorExercises c = list.get(i);
				String t = c.getmWrongTotal();
				total = Integer.parseInt(t);
				questionTotal += total;
			}
			mTvErrorQuesTitle.setText(getString(R.string.error_end));
			mTextViewQuestionTotal.setText(questionTotal + "");
		}
		// The adapter receives exAdapterClickEvent for its row buttons and the flag that tells it
		// which mode it is in.
		final CETreeViewAdapter superAdapter = new CETreeViewAdapter(this, list,
				exAdapterClickEvent, flag);
		if (flag.equals(MY_EXER_COLLECT)) {
			mExListViewCollect.setAdapter(superAdapter);
			// Makes the list an accordion: expanding one group collapses every other group, and
			// CETreeViewAdapter.selected_no records the one left open.
			mExListViewCollect
					.setOnGroupExpandListener(new OnGroupExpandListener() {
						public void onGroupExpand(int groupPosition) {
							for (int i = 0; i < superAdapter.getGroupCount(); i++) {
								if (groupPosition != i) {
									mExListViewCollect.collapseGroup(i);
								}
							}
							// Set after the collapse loop, because collapsing a group that was
							// open fires the collapse listener, which resets selected_no to -1.
							CETreeViewAdapter.selected_no = groupPosition;
						}
					});
			mExListViewCollect
					.setOnGroupCollapseListener(new OnGroupCollapseListener() {
						public void onGroupCollapse(int groupPosition) {
							CETreeViewAdapter.selected_no = -1;
							CETreeViewAdapter.selected = -1;
						}
					});
			// Collapses every group so a freshly loaded list starts closed.
			for (int i = 0; i < list.size(); i++) {
				mExListViewCollect.collapseGroup(i);
			}

		} else if (flag.equals(MY_EXER_ERROR)) {

			mExListViewError.setAdapter(superAdapter);
			mExListViewError
					.setOnGroupExpandListener(new OnGroupExpandListener() {
						public void onGroupExpand(int groupPosition) {
							for (int i = 0; i < superAdapter.getGroupCount(); i++) {
								if (groupPosition != i) {
									mExListViewError.collapseGroup(i);
								}
							}
							CETreeViewAdapter.selected_no = groupPosition;
						}
					});
			mExListViewError
					.setOnGroupCollapseListener(new OnGroupCollapseListener() {
						public void onGroupCollapse(int groupPosition) {
							CETreeViewAdapter.selected_no = -1;
							CETreeViewAdapter.selected = -1;
						}
					});
			for (int i = 0; i < list.size(); i++) {
				mExListViewError.collapseGroup(i);
			}

		}

	}

	/**
	 * 获得"我的考试"的历史记录数据
	 */
	private void getMyExerciesHistoryData() {

		// Same parameters as the question lists but without "type".
		List<Map<String, String>> postData = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("projectId", GdwxUtils.getProjectId(this));
		map.put("studentId", mStudentId);
		map.put("source", "17");
		map.put("sessionId", GdwxUtils.getSessionId(this));
		map.put("subjectId", GdwxUtils.getSubjectId(this));
		postData.add(map);

		// 隐藏标题头
		mViewTitle.setVisibility(View.GONE);
		mMyExerciesHistoryAdapter = new MyExerciesHistoryAdapter(this,
				mAdapterClick);
		mListViewHistory.setAdapter(mMyExerciesHistoryAdapter);

		// 获得历史记录数据
		new AsyncTask<Void, Void, List<ExerciesHistory>>() {
			private String errorStr;
			private int errorRet;

			@Override
			protected List<ExerciesHistory> doInBackground(Void... params) {

				String json = DownloadManager.doPost("http://api.tiku.example/tk/exerciesHistoryList",
						postData);
				MyLog.i("URL:http://api.tiku.example/tk/exerciesHistoryList" + postData + "\n" + json);
				// Unlike the question lists, history JSON is parsed on the worker thread, and only
				// models or null come back to the UI thread.
				if (json != null) {

					try {

						JSONObject strObject = new JSONObject(json);
						int ret = strObject.getInt("ret");

						// A list, possibly empty, means success. null means failure, with errorRet
						// and errorStr holding the details.
						if (ret == 100) {

							List<ExerciesHistory> list = new ArrayList<ExerciesHistory>();

							JSONArray listArray = strObject.getJSONArray("list");
							if (listArray.length() > 0) {

								for (int i = 0; i < listArray.length(); i++) {
									JSONObject exObj = listArray.getJSONObject(i);
									ExerciesHistory exHistory = new ExerciesHistory(
											exObj.getString("id"),
											exObj.getString("title"),
											exObj.getString("status"),
											exObj.getString("subject_id"),
											exObj.getString("project_id"),
											exObj.getString("subTime"),
											exObj.getString("type"));
									list.add(exHistory);
								}// end for

								return list;

							}
							// An empty array returns an empty list: onPostExecute then only
							// dismisses the dialog, leaving the count and flag_1 unchanged and
							// showing no message.
							return list;

						} else {
							errorRet = strObject.getInt("ret");
							// errorStr stays null when "desc" is missing; the same happens for a
							// null reply or a parse error, where errorRet also stays 0, and both
							// cases end in the generic error toast.
							if (!strObject.isNull("desc")) {
								errorStr = strObject.getString("desc");
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				return null;
			}

			@Override
			protected void onPostExecute(List<ExerciesHistory> result) {

				if (result != null && result.size() > 0) {

					flag_1 = true;
					mHistoryTotalTV.setText(result.size() + "");
					mMyExerciesHistoryAdapter.replaceAll(result);

					// Marks the row whose title equals the title passed in the intent and scrolls
					// to it; if several titles match, the last one wins.
					if (examTitle != null) {
						int size = result.size();
						for (int i = 0; i < size; i++) {
							String title = result.get(i).getTitle();
							if (examTitle.equals(title)) {

								selected = i;
								// selected is the static index this class shares; notifying the
								// adapter redraws rows with the new choice.
								mMyExerciesHistoryAdapter.notifyDataSetChanged();
								mListViewHistory.setSelection(i);
							}
						}
					}

				} else {

					if (result == null) {
						getHistoryWrongRet(errorRet, errorStr);
					}
				}
				
				// The history path dismisses the dialog only here, after both the success and the
				// failure branches.
				GdwxUtils.getMyDialog(c).dismiss();
			}

		}.execute((Void) null);
	}

	// 获取历史的异常错误信息
	private void getHistoryWrongRet(int ret, String desc) {
		if (desc != null) {
			switch (ret) {
			case 104:
				mViewTitle.setVisibility(View.VISIBLE);
				break;
			case 105: // 未登陆
				// This local c hides the Context field of the same name within this case.
				Class<LoginActivity> c = LoginActivity.class;
				Intent intent = new Intent();
				GdwxUtils.startAty(this, c, intent);
				mToastManager.show(desc);
				finish();
				break;
			default:
				break;

			}
		} else {
			mToastManager.show(getString(R.string.no_net_exception));
		}
	}

	// 获取列表数据的异常错误信息
	private void getEXListWrongRet(int ret, String desc, String flag) {
		// Same codes as getHistoryWrongRet, but 104 clears the page for the given flag and writes
		// 0 into its total.
		if (desc != null) {
			switch (ret) {
			case 104:
				if (flag.equals(MY_EXER_COLLECT)) {

					List<CollectionAndErrorExercises> result = new ArrayList<CollectionAndErrorExercises>();
					setMyExerciesExListAdapter(result, flag);
					mTvCollectTotal.setText("0");
				} else {
					List<CollectionAndErrorExercises> result = new ArrayList<CollectionAndErrorExercises>();
					setMyExerciesExListAdapter(result, flag);
					mTextViewQuestionTotal.setText("0");
				}
				break;
			case 105: // 未登陆
				Class<LoginActivity> c = LoginActivity.class;
				Intent intent = new Intent();
				GdwxUtils.startAty(this, c, intent);
				mToastManager.show(desc);
				finish();
				break;
			default:
				break;
			}
		} else {
			mToastManager.show(getString(R.string.no_net_exception));
		}
	}

	@Override
	public void onClick(View v) {

		// The three tab headers move the pager, which then calls onPageSelected when the page
		// actually changes.
		switch (v.getId()) {
		case R.id.viewHistory:
			mViewPagerMyExercise.setCurrentItem(0);
			break;
		case R.id.viewErrorQuestion:
			mViewPagerMyExercise.setCurrentItem(1);
			break;
		case R.id.viewCollectQuestion:
			mViewPagerMyExercise.setCurrentItem(2);
			break;
		case R.id.tv_project_view:
			//切换考试项目
			Intent resIntent = new Intent(this,ChooseTkPlistActivity.class);
			// Request code 3 is the one handled in onActivityResult.
			startActivityForResult(resIntent,3);
			overridePendingTransition(
					R.anim.push_left_in,R.anim.push_left_out);
			break;
		}

	}

	/**
	 * Left empty; only page selection matters here.
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Highlights the chosen tab in green, greys the other two, sets the header's visibility, and
	 * downloads the page if its flag is still false.
	 */
	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:// 历史记录
			mTextViewHistory.setTextColor(getResources().getColor(
					R.color.green));
			mTextViewErrorQuestion.setTextColor(Color.GRAY);
			mTextViewCollectQuestion.setTextColor(Color.GRAY);
			mViewTitle.setVisibility(View.GONE);

			if (!flag_1) {
				accessNetwork();
			}
			break;
		case 1:// 错题
			mTextViewErrorQuestion.setTextColor(getResources().getColor(
					R.color.green));
			mTextViewHistory.setTextColor(Color.GRAY);
			mTextViewCollectQuestion.setTextColor(Color.GRAY);
			mViewTitle.setVisibility(View.VISIBLE);

			if (!flag_2) {
				accessNetwork();
			}
			break;
		case 2: // 收藏
			mTextViewCollectQuestion.setTextColor(getResources().getColor(
					R.color.green));

			mTextViewErrorQuestion.setTextColor(Color.GRAY);
			mTextViewHistory.setTextColor(Color.GRAY);
			mViewTitle.setVisibility(View.VISIBLE);

			if (!flag_3) {
				accessNetwork();
			}
			break;
		}

	}

	/**
	 * Returning false leaves the click to ExpandableListView's own handling.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {

		return false;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {

		// false lets a group click expand or collapse the group as usual, which triggers the
		// accordion listeners.
		return false;
	}

	/**
	 * These strings go to the server as "type" and serve as flags throughout; they are compared
	 * with equals.
	 */
	private String MY_EXER_ERROR = "3";
	private String MY_EXER_COLLECT = "2";

	/********************************** listView内部的字点击事件 **********************************/
	private OnClickListener mAdapterClick = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// History rows store their ExerciesHistory in the view tag, and the button's ID picks
			// the action. paperId and etype are added for every action.
			int vId = v.getId();
			Object ob = v.getTag();
			Intent intent = new Intent();

			if (ob instanceof ExerciesHistory) {
				ExerciesHistory eh = (ExerciesHistory) ob;
				final String paper_Id = eh.getId();

				intent.putExtra("paperId", paper_Id);
				intent.putExtra("etype", eh.getType());

				if (vId == R.id.mBtnCheckAnalysis) {// 查看解析

					intent.putExtra("paperTitle", eh.getTitle());
					// Each action sets its own global state value before starting the next screen.
					GdwxApplication.setState(10);
					GdwxUtils.startAty(MyExerciseActivity.this,
							AnswerSheetActivity.class, intent);

				} else if (vId == R.id.mBtnCheckReport) {// 查看报告
					GdwxApplication.setState(9);
					String type = eh.getType();
					// Types "1" and "2" open ExamReportActivity; every other type opens
					// MoldTestReportActivity.
					if (type.equals("2") || type.equals("1")) {
						GdwxUtils.startAty(MyExerciseActivity.this,
								ExamReportActivity.class, intent);

					} else {
						GdwxUtils.startAty(MyExerciseActivity.this,
								MoldTestReportActivity.class, intent);
					}

				} else if (vId == R.id.mBtnOnceAgain) {
					GdwxApplication.setState(12);
					// Retaking first asks the server for a paper ID, so the answer sheet is
					// started later, inside redo's callback.
					redo(paper_Id,intent);

				} else if (vId == R.id.mBtnContinue) {
					GdwxApplication.setState(11);

					GdwxUtils.startAty(MyExerciseActivity.this,
							AnswerSheetActivity.class, intent);

				}
			}

		}
	};

	/********************************** ExListView内部的按钮点击事件 **********************************/
	private OnClickListener exAdapterClickEvent = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int vId = v.getId();
			// The adapter is expected to tag each button with its CollectionAndErrorExercises
			// node.
			CollectionAndErrorExercises c = (CollectionAndErrorExercises) v
					.getTag();
			String questionType = "";
			String questionTotal = "";

			// Chooses error mode only when the collect page is not shown and the wrong count is
			// present and not "0"; on the collect page the mode is always collect.
			if (mViewPagerMyExercise.getCurrentItem() != 2
					&& c.getmWrongTotal() != null && !c.getmWrongTotal().equals("0")) {
				questionType = MY_EXER_ERROR;
				questionTotal = c.getmWrongTotal();
			} else {
				questionType = MY_EXER_COLLECT;
				questionTotal = c.getmCollectionTotal();
			}

			// The practice screen gets a one-item list holding this node's point ID.
			ArrayList<String> stringList = new ArrayList<String>();
			stringList.add(c.getmPointId());
			Intent intent = new Intent();
			intent.putStringArrayListExtra("chooseList", stringList);

			// The 15-question practice always sends questionTotal "15", whatever the node's count,
			// and sends different type and from values for errors and for collections.
			if (vId == R.id.mBtnFifteen) {// 15道练习
				if (questionType.equals(MY_EXER_ERROR)) {
					intent.putExtra("paperTitle", "错题15道");

					GdwxApplication.setState(18);

					intent.putExtra("type", "2");
					intent.putExtra("from", "2");

				} else {
					intent.putExtra("from", "1");
					intent.putExtra("paperTitle", "收藏15道");
					intent.putExtra("type", "3");
					GdwxApplication.setState(19);
				}
				intent.putExtra("questionTotal", "15");
				intent.putExtra("etype", "1");
				GdwxUtils
						.startAty(
								MyExerciseActivity.this, AnswerSheetActivity.class,
								intent);

			} else if (vId == R.id.mBtnCheck) {// 查看

				// Viewing sends the node's full count for the chosen mode, along with a title
				// resource.
				if (questionType.equals(MY_EXER_ERROR)) {
					GdwxApplication.setState(14);
					intent.putExtra("paperTitle",
							getString(R.string.error_analysis));
					intent.putExtra("questionTotal", c.getmWrongTotal());
				} else {
					GdwxApplication.setState(17);
					intent.putExtra("paperTitle",
							getString(R.string.collect_exam));
					intent.putExtra("questionTotal", c.getmCollectionTotal());
				}

				GdwxUtils
						.startAty(
								MyExerciseActivity.this, AnswerSheetActivity.class,
								intent);
			}

		}
	};

	/**
	 * Posts the old paper ID as pdid, shows the dialog, and on ret "100" overwrites the intent's
	 * paperId with the returned pdid before opening the answer sheet. Any other reply gives the
	 * generic error toast.
	 */
	private void redo(final String paper_Id,final Intent intent) {
		GdwxUtils.getMyDialog(c).show();
		
		List<Map<String, String>> postData = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("studentId", mStudentId);
		map.put("source", "17");
		map.put("sessionId", GdwxUtils.getSessionId(this));
		map.put("pdid", paper_Id);
		postData.add(map);

		new AsyncTask<Void, Void, Map<String, String>>() {

			@Override
			protected Map<String, String> doInBackground(Void... params) {

				String json = DownloadManager.doPost("http://api.tiku.example/tk/repeatExam", postData);

				if (json != null) {

					try {

						JSONObject o = new JSONObject(json);
						Map<String, String> map = new HashMap<String, String>();
						// All three keys are read with getString, so if any is missing a
						// JSONException is thrown and the task returns null.
						map.put("ret", o.getString("ret"));
						map.put("desc", o.getString("desc"));
						map.put("paperId", o.getString("pdid"));

						return map;
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}

				return null;
			}

			@Override
			protected void onPostExecute(Map<String, String> result) {

				// The dialog is dismissed after every outcome, including failure.
				if (result != null && result.size() > 0) {
					if (result.get("ret").equals("100")) {
						intent.putExtra("paperId",result.get("paperId"));
						GdwxUtils
								.startAty(
										MyExerciseActivity.this, AnswerSheetActivity.class,
										intent);
					} else {
						mToastManager
								.show(getString(R.string.no_net_exception));
					}
				} else {
					mToastManager
							.show(getString(R.string.no_net_exception));
				}
				GdwxUtils.getMyDialog(c).dismiss();
			}

		}.execute((Void) null);

		
	}

	/********************************** 上拉加载 下拉刷新 回调方法 **********************************/
	@Override
	public void onRefresh() {
		// After a one-second delay on the UI thread, stopRefresh reloads the current page.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				stopRefresh();
			}
		}, 1000);

	}

	@Override
	public void onLoadMore() {
		// Load-more fetches no data; after one second it just closes the indicators on the current
		// page.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				stopLoadMore();
			}
		}, 1000);

	}

	// 加载 刷新
	private void stopRefresh() {

		// 刷新当前页
		int page = mViewPagerMyExercise.getCurrentItem();
		// Starts the asynchronous download and closes the indicators at once, so the new rows
		// appear later, when the task finishes. The refresh time uses the "k:mm:ss" pattern, e.g.
		// 14:05:09.
		switch (page) {
		case 0:

			getMyExerciesHistoryData();

			mListViewHistory.stopRefresh();
			mListViewHistory.stopLoadMore();
			mListViewHistory.setRefreshTime(""
					+ DateFormat.format("k:mm:ss", Calendar.getInstance()));

			break;
		case 1:

			getExListViewCollectAndErrorData(MY_EXER_ERROR);

			mExListViewError.stopRefresh();
			mExListViewError.stopLoadMore();
			mExListViewError.setRefreshTime(""
					+ DateFormat.format("k:mm:ss", Calendar.getInstance()));

			break;
		case 2:

			getExListViewCollectAndErrorData(MY_EXER_COLLECT);

			mExListViewCollect.stopRefresh();
			mExListViewCollect.stopLoadMore();
			mExListViewCollect.setRefreshTime(""
					+ DateFormat.format("k:mm:ss", Calendar.getInstance()));

			break;
		}

	}

	/**
	 * Closes the indicators and stamps the time on the current page's list without downloading
	 * anything.
	 */
	private void stopLoadMore() {

		int page = mViewPagerMyExercise.getCurrentItem();
		switch (page) {
		case 0:

			mListViewHistory.stopRefresh();
			mListViewHistory.stopLoadMore();
			mListViewHistory.setRefreshTime(""
					+ DateFormat.format("k:mm:ss", Calendar.getInstance()));

			break;
		case 1:

			mExListViewError.stopRefresh();
			mExListViewError.stopLoadMore();
			mExListViewError.setRefreshTime(""
					+ DateFormat.format("k:mm:ss", Calendar.getInstance()));

			break;
		case 2:

			mExListViewCollect.stopRefresh();
			mExListViewCollect.stopLoadMore();
			mExListViewCollect.setRefreshTime(""
					+ DateFormat.format("k:mm:ss", Calendar.getInstance()));

			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 3, from the project chooser, is handled; other result codes leave
		// everything as it was.
		switch (requestCode) {
		case 3:
			if (resultCode==RESULT_OK) {
				projectId = data.getExtras().getString("projectId");
				subjectId = data.getExtras().getString("subjectId");

				GdwxUtils.setProjectName(projectId,tv_project_view,c);

				// The chosen IDs are saved under the tiku preference keys, then stopRefresh
				// reloads the visible page; the other pages keep their flags.
				SharderManager.setSharedPreData(this,
						SharderManager.PROJECT_ID_TIKU, projectId);
				SharderManager.setSharedPreData(this,
						SharderManager.SUBJECT_ID_TIKU, subjectId);
				GdwxUtils.setProjectName(projectId, tv_project_view, c);
				stopRefresh();
			}
			break;
		}
	}

	/**
	 * Hold the IDs most recently returned by the project chooser; they are written only in
	 * onActivityResult.
	 */
	private String projectId;
	private String subjectId;
	
	@Override
	public void onBackPressed() {
		// The default back handling runs first, then the helper's exit animation is applied.
		super.onBackPressed();
		GdwxUtils.finishAtyAnimation(this);
	}
	
}
