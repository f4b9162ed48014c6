/*
 * Shows one course's chapter directory: onCreate posts an nsListCourseInfo request, and
 * requestCallback loads the first returned chapter's sections into the expandable list. Tapping a
 * lesson opens a paper, the player or a knowledge screen according to its type. In edit mode the
 * same tap toggles the lesson into selectedMap instead, and the download button's DownloadManager
 * leads to startDownloads for those lessons. An executeStartStudy request fills lastStudyRecord,
 * which the continue-study text uses to find and reopen that lesson. The static chapterList,
 * groupList and the mode flags are shared state that several handlers read.
 */
package com.garbenor.gdwx3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.adapter.ChapterAdapter;
import com.belrefen.adapter.CourseListAdapter;
import com.belrefen.adapter.TaskChapterAdapter;
import com.belrefen.ccplay.CcPlayLauncher;
import com.belrefen.ccplay.helper.PlayerHelper;
import com.belrefen.db.greendao.ClassHourRecord;
import com.belrefen.db.greendao.DownloadRecord;
import com.belrefen.db.greendao.GClassHourDao;
import com.belrefen.download.core.DownloadListener;
import com.belrefen.download.core.DownloadManager;
import com.belrefen.model.Chapter;
import com.belrefen.model.Knowledge;
import com.belrefen.model.Lesson;
import com.belrefen.model.Paper2;
import com.belrefen.model.Section;
import com.belrefen.net.HttpCallback;
import com.belrefen.net.HttpRequest;
import com.belrefen.ui.AnimatedExpandableListView;
import com.belrefen.util.AnimUtils;
import com.belrefen.util.AppLogger;
import com.belrefen.util.AppUtil;
import com.belrefen.util.DaoProvider;
import com.belrefen.util.PathUtils;
import com.ixberix.xutils.DownloaderFactory;
import com.ixberix.xutils.NetworkChecker;
import com.umeng.message.PushAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCourseDirectoryActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener, DownloadListener {
	/**
	 * Static, so every instance of this activity shares it; loadChapters empties and refills it
	 * with the sections of the chapter being shown.
	 */
	public static List chapterList = new ArrayList();
	Context context;
	/**
	 * Used both as the request code and as the result code onActivityResult expects back from the
	 * knowledge screen.
	 */
	private static final int REQUEST_CODE_KNOWLEDGE = 1;
	int position = 0;
	int mode = 1;
	ChapterAdapter courseAdapter;
	List groupList;
	TaskChapterAdapter taskAdapter;
	AnimatedExpandableListView expandableListView;
	CourseListAdapter listAdapter;
	TextView popupTitle;
	private View popupView;
	private Button popupConfirmButton;
	private Button popupCancelButton;
	private TextView continueText;
	private ListView listView;
	List directoryList;
	private Button downloadButton;
	/**
	 * Maps a lesson's part path to the selected Lesson, so at most one lesson per part path is
	 * selected; its size is the count shown on the download button.
	 */
	private Map selectedMap = new HashMap();
	private boolean taskMode = false;
	private DownloadManager downloadManager;
	
	/**
	 * Holds a Lesson built in showContinueStudy; the continue-study click matches lessons against
	 * its part path.
	 */
	private ClassHourRecord lastStudyRecord;
	
	private View editButton;
	private View bottomBar;
	private View bottomBarAlt;
	private ImageView backButton;
	private TextView titleText;
	private View directoryPanel;
	private List knowledgeList;
	private Intent intent;
	PopupWindow popupWindow;
	/**
	 * Read by the back button in onClick: false makes back close the directory panel, true
	 * finishes the activity.
	 */
	boolean finishOnBack = false;
	String courseId;
	Map requestParams = null;
	ProgressBar progressBar; // 加载进度条
	private NetworkChecker xDownloader;
	

	/**
	 * Shared callback for the directory request made in onCreate; it branches on the API name
	 * carried by the parsed result.
	 */
	HttpCallback requestCallback = new HttpCallback() {
		@Override
		public void beforeApiExecute(String apiName, HttpRequest service, Map extras,
				int connectType) {
			// The loading dialog is shown only for executeStartStudy, so the directory request
			// runs without one.
			if("executeStartStudy".equals(apiName)){
				AppUtil.showExecuteLoadingDailog(apiName, MyCourseDirectoryActivity.this, extras);
			}
		}
		

		@Override
		public void afterReceiveApi(String apiName, HttpRequest service, boolean isNetError, String msg) {
			try {
				Result result = new Result(msg);
				if(isNetError){
					AppUtil.toaster(context).showResource(R.string.net_work_troubles);
				}else{
					// A zero code means success; any other code shows the server's message
					// instead.
					if (result.getCode() == 0) {
						if ("nsListCourseInfo".equals(result.getApiName())) {
							// Nothing fills the chapter list, so back leaves the screen.
							finishOnBack = true;
							List chapters = (List) result.getData();
							
							// A null data list stops here with a toast, leaving the directory
							// unloaded; an empty list only hides the continue-study text.
							if(chapters == null){
								AppUtil.toaster(context).showResource(R.string.no_series);
								return;
							}
							directoryList = chapters;
							if (directoryList.size() == 0) {
								continueText.setVisibility(View.GONE);
							} else {
								// Only the first chapter is opened automatically; the others are
								// reached through onItemClick.
								loadChapters((Chapter) directoryList.get(0));
							}

						} else if ("executeStartStudy".equals(result.getApiName())) {
							JSONObject startData = (JSONObject) result.getData();
							if (startData != null) {
								showContinueStudy(startData);
							}
							// Pending action 5 is the same value openLesson sets after opening a
							// paper.
							GdwxApplication.setPendingAction(5);
						}
					} else {
						AppUtil.toaster(context).show(result.getMessage());
					}
					// Reached only when there was no network error and nothing threw; neither the
					// error branch nor the catch dismisses the dialog.
					AppUtil.dismissLoadingDialog(apiName, MyCourseDirectoryActivity.this);
				}
			} catch (Exception e) {
				AppLogger.logError(e);
				AppUtil.toaster(context).showResource(R.string.server_error);
			}

		}

	};
	
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
		
	};

	/**
	 * The position argument is not read; an empty chapter name falls back to a fixed series-course
	 * title.
	 */
	private void updateTitle(int position, Chapter chapter) {
		String text = chapter.getName();
		if (text.equals("")) {
			titleText.setText("系列课程");
		} else {
			titleText.setText(text);
		}
	}

	/**
	 * Selecting always succeeds, while deselecting first checks the class-hour table so a lesson
	 * whose stored download state is nonzero stays selected.
	 */
	private void toggleSelection(Lesson lesson) {
		if (!lesson.isSelected()) {
			lesson.setSelected(Boolean.valueOf(true));
			// put returns the lesson that held this part path before; if it is a different object
			// it is deselected so only one stays marked.
			Lesson previous = (Lesson) selectedMap.put(lesson.getPartPath(), lesson);
			if (previous != null && previous != lesson) {
				previous.setSelected(Boolean.valueOf(false));
			}
		} else {

			ClassHourRecord chRecord = (ClassHourRecord) DaoProvider.getClassHourDao(context)
					.queryBuilder()
					.where(GClassHourDao.Properties.Id.eq(lesson.getId()))
					.unique();
			// A lesson that was never stored has not been downloaded yet
			if (chRecord != null && chRecord.getDownloadState().intValue() != 0) {
				AppUtil.toaster(context).show("课程已经下载");
			} else {
				lesson.setSelected(Boolean.valueOf(false));
				if (selectedMap.containsKey(lesson.getPartPath())) {
					selectedMap.remove(lesson.getPartPath());
				}
			}
		}

	}

	/**
	 * Dispatches on the lesson type: 2 and 3 open its paper, 1 and 5 start playback with the group
	 * and child positions, 4 opens the knowledge list, and any other type does nothing.
	 */
	final void openLesson(Lesson element, int groupPosition,
			int childPosition, Section courseWare) {
		switch (element.getType()) {
		case 2:
		case 3:
			openPaper(element.getPaper());
			GdwxApplication.setPendingAction(5);
			break;
		case 1:
		case 5:
			(new CcPlayLauncher(context)).play(element, groupPosition,
					childPosition);
			break;
		case 4:
			if (courseWare != null) {
				// The knowledge list is read from the section's lesson at childPosition and kept
				// in the field so onActivityResult can refill that same list.
				knowledgeList = ((Lesson) courseWare.getLessons().get(childPosition))
						.getKnowledgeList();
				if (knowledgeList != null) {
					// The extras go onto the Intent that started this activity, so its courseName,
					// courseId and isTask extras travel to the next screen too.
					intent.putExtra("knowledge", knowledgeList.toArray());
					intent.putExtra("wareName", courseWare.getName());
					intent.putExtra("parthId", element.getId());
					intent.putExtra("wareId", courseWare.getId());
					intent.setClass(context,
							CheckKnowledageActivity.class);
					startActivityForResult(intent,
							REQUEST_CODE_KNOWLEDGE);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A null paper shows a toast; otherwise the paper's ids and fixed task markers are put on the
	 * shared intent before opening the answer sheet.
	 */
	private void openPaper(Paper2 paper) {
		if (paper != null) {
			String paperId = paper.getPaperId();
			intent.putExtra("paperId", paperId);
			intent.putExtra("projectId", paper.getProjectId());
			intent.putExtra("task", "task");
			intent.putExtra("etype", "3");
			intent.putExtra("subjectId", paper.getSubjectId());
			AppUtil.openActivity(context, AnswerSheetActivity.class,
					intent);
		} else {
			AppUtil.toaster(context).showResource(R.string.no_answer_sheet);
		}
	}

	/**
	 * groupList, which child clicks depend on, is assigned in both modes.
	 */
	private void loadChapters(Chapter chapters){
		// Clearing first means chapterList always holds only the current chapter's sections, not
		// an accumulation.
		chapterList.clear();
		chapterList.addAll(chapters.getSections());
		// Task mode also hides the chapter list directly; both branches set groupList to the same
		// sections the adapter shows.
		if (taskMode) {
			listView.setVisibility(View.GONE);
			groupList = chapters.getSections();
			taskAdapter = new TaskChapterAdapter(this, groupList);
			expandableListView.setAdapter(taskAdapter);
			expandableListView.setVisibility(View.VISIBLE);
		} else {
			groupList = chapters.getSections();
			courseAdapter = new ChapterAdapter(this, chapters.getSections());
			expandableListView.setAdapter(courseAdapter);
		}

		// The panel is made visible before the switch, and the edit button later checks this
		// visibility before enabling edit mode.
		directoryPanel.setVisibility(View.VISIBLE);
		AnimUtils.switchViews(this, listView, expandableListView,
				R.anim.anim_left_in, R.anim.anim_left_out);
		updateTitle(0, chapters);
	}

	/**
	 * Reads the last-studied lesson from the JSON. Any missing key throws JSONException, which the
	 * calling callback catches and reports as a server error.
	 */
	private void showContinueStudy(JSONObject json) throws JSONException {
		String partPath = json.getString("partpath");
		String courseName = json.getString("name");
		Long courseId = json.getLong("id");
		Long goodsId = json.getLong("course_id");
		Long wareId = json.getLong("courseware_id");
		int examType = json.getInt("type");
		ClassHourRecord record = (ClassHourRecord) DaoProvider.getClassHourDao(context).queryBuilder()
				.where(GClassHourDao.Properties.Id.eq(courseId)).unique();
		// With no stored row, the lesson starts unselected with progress 0, an empty local path
		// and download state 0; otherwise every value is copied from the stored row.
		if (record == null) {
			lastStudyRecord = new Lesson(
					courseName, courseId, partPath,
					Boolean.valueOf(false), wareId, goodsId,
					Long.valueOf(0), "", Integer.valueOf(0), examType);
		} else {
			lastStudyRecord = new Lesson(
					record.getName(), record.getId(),
					record.getPartPath(), record.isSelected(), record.getCoursewareId(), record.getCourseId(),
					record.getProgress(), record.getLocalPath(), record.getDownloadState(),
					record.getType().intValue());
		}
		continueText.setText("继续学习：" + courseName + "课程");
	}

	/**
	 * Must run after context is set, since PlayerHelper and DownloadManager are built from it, and
	 * it sets intent before onCreate reads courseId.
	 */
	private void initViews() {
		playerHelper = new PlayerHelper(context);
		intent = getIntent();
		String courseName = intent.getStringExtra("courseName");
		String isTask = intent.getStringExtra("isTask");
		// "0" selects course mode, any other non-null value selects task mode, and a missing extra
		// keeps the default false.
		if (isTask != null) {
			if (isTask.equals("0")) {
				taskMode = false;
			} else {
				taskMode = true;
			}
		}

		RelativeLayout anchorView = (RelativeLayout) findViewById(R.id.title_bar_ly);
		AppUtil.initTitle(courseName, anchorView);
		AppUtil.setupTitleBar(this,
				(RelativeLayout) findViewById(R.id.title_bar_ly));

		downloadButton = (Button) findViewById(R.id.nav_button);
		downloadButton.setText("下载");
		downloadButton.setOnClickListener(this);

		Button cancelButtonAlt = (Button) findViewById(R.id.cancel_button_alt);
		cancelButtonAlt.setOnClickListener(this);

		editButton = findViewById(R.id.edit_button);
		editButton.setOnClickListener(this);

		bottomBarAlt = findViewById(R.id.bottom_bar_alt);

		bottomBar = findViewById(R.id.select_count_bar);
		bottomBar.setOnClickListener(this);

		continueText = (TextView) findViewById(R.id.continue_study_button);
		continueText.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.course_list);
		listView.setOnItemClickListener(this);
		listAdapter = new CourseListAdapter(this);
		com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter animationAdapter = new com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter(
				listAdapter);
		// The plain adapter is set first, then replaced by the animation adapter that wraps it
		// once that adapter is bound to the list view.
		listView.setAdapter(listAdapter);
		animationAdapter.setAbsListView(listView);
		listView.setAdapter(animationAdapter);
		expandableListView = (AnimatedExpandableListView) findViewById(R.id.expandable_course_list);
		expandableListView.setGroupIndicator(null);
		expandableListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// We call collapseGroupWithAnimation(int) and
						// expandGroupWithAnimation(int) to animate group
						// expansion/collapse.
						if (expandableListView.isGroupExpanded(groupPosition)) {
							expandableListView
									.collapseGroupWithAnimation(groupPosition);
						} else {
							expandableListView
									.expandGroupWithAnimation(groupPosition);
						}
						// Returning true consumes the click, so the list's own expand and collapse
						// don't run alongside the animated ones.
						return true;
					}

				});

		expandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// groupList stays null until loadChapters runs, so a child click before
						// any chapter is loaded only shows a toast.
						if (groupList == null) {
							AppUtil.toaster(context).showResource(
									R.string.no_series);
							return true;
						}
						Section courseWare = (Section) groupList
								.get(groupPosition);
						Lesson element = (Lesson) courseWare
								.getLessons().get(childPosition);
						// The edit button's visibility is taken as the sign of edit mode. The
						// adapter of the current mode is refreshed here.
						if (editButton.getVisibility() == View.VISIBLE) {
							toggleSelection(element);
							if (taskMode) {
								taskAdapter.notifyDataSetChanged();
							} else {
								courseAdapter.notifyDataSetChanged();
							}
							updateDownloadButton();
						} else {
							openLesson(element, groupPosition,
									childPosition, courseWare);
						}
						return true;
					}
				});

		progressBar = (ProgressBar) findViewById(R.id.loading_spinner);
		backButton = (ImageView) findViewById(R.id.backward_button);
		titleText = (TextView) findViewById(R.id.titleText);
		directoryPanel = findViewById(R.id.direcory_panel);
		backButton.setOnClickListener(this);
		xDownloader = DownloaderFactory.create(this);
		initPopup();
		// This activity is passed as the manager's DownloadListener; startDownloads is its
		// implementation of that interface.
		downloadManager = new DownloadManager(context, this);
	}

	/**
	 * Shows the selection count, for example three selected lessons give 下载(3), and the bare label
	 * when nothing is selected.
	 */
	final void updateDownloadButton() {
		int count = selectedMap.size();
		if (count == 0) {
			downloadButton.setText("下载");
		} else {
			downloadButton.setText("下载(" + count + ")");
		}
	}

	private void initPopup() {
		popupView = LayoutInflater.from(this).inflate(
				R.layout.pop_phone, null);
		// Width and height of -1 are MATCH_PARENT, so the popup covers the screen; true makes it
		// focusable, and both of its buttons only dismiss it.
		popupWindow = new PopupWindow(popupView, -1, -1, true);
		popupWindow.setBackgroundDrawable(null);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupTitle = (TextView) popupView
				.findViewById(R.id.dialogTextBody);
		popupConfirmButton = (Button) popupView
				.findViewById(R.id.dialogButtonPositive);
		popupConfirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});
		popupCancelButton = (Button) popupView
				.findViewById(R.id.dialogButtonNegative);
		popupCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Posts executeStartStudy for the current courseId with its own callback; unlike
	 * requestCallback, this one also dismisses the loading dialog on a network error and in the
	 * catch.
	 */
	final void startStudy() {
		Map map = new HashMap();
		map.put("courseId", courseId);
		AppUtil.addCommonParams(map, context, "executeStartStudy");
		HttpRequest.post(context, new HttpCallback() {
			@Override
			public void beforeApiExecute(String apiName, HttpRequest service, Map extras,
					int connectType) {
				AppUtil.showExecuteLoadingDailog(apiName, MyCourseDirectoryActivity.this, extras);
			}
			

			@Override
			public void afterReceiveApi(String apiName, HttpRequest service, boolean isNetError, String msg) {
				try {
					Result result = new Result(msg);
					if(isNetError){
						AppUtil.toaster(context).showResource(R.string.net_work_troubles);
						AppUtil.dismissLoadingDialog(apiName, MyCourseDirectoryActivity.this);
					}else{
						if (result.getCode() == 0) {
							if ("executeStartStudy".equals(result.getApiName())) {
								JSONObject jsonObj = (JSONObject) result
										.getData();
								if (jsonObj != null) {
									showContinueStudy(jsonObj);
								}
								GdwxApplication.setPendingAction(5);
							}
						} else {
							AppUtil.toaster(context).show(result.getMessage());
						}
						AppUtil.dismissLoadingDialog(apiName, MyCourseDirectoryActivity.this);
					}
				} catch (Exception e) {
					AppLogger.logError(e);
					AppUtil.toaster(context).showResource(R.string.server_error);
					AppUtil.dismissLoadingDialog(apiName, MyCourseDirectoryActivity.this);
				}
			}
		}, map);
	}

	/**
	 * Clears the selected flag on each lesson before emptying the map, so the adapters stop
	 * drawing them as selected.
	 */
	private void clearSelection() {
		Set entries = selectedMap.entrySet();
		Iterator iterator = entries.iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry<String, Lesson>) iterator.next();
			Lesson lesson = (Lesson) entry.getValue();
			lesson.setSelected(Boolean.valueOf(false));
		}
		selectedMap.clear();
	}

	@SuppressLint("SimpleDateFormat")
	protected String formatTime(long time) {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return formatter.format(new Date(time));
	}

	/**
	 * Each lesson is marked as download state 1 and written to the class-hour table before its
	 * transfer starts. From then on toggleSelection refuses to deselect it. The download record is
	 * written only if the download call returns without throwing. A thrown exception skips that
	 * lesson and puts its class-hour row back to state 0.
	 */
	@Override
	public void startDownloads() {
		// The selection bar is hidden before the loop, whatever the outcome for each lesson.
		bottomBar.setVisibility(View.GONE);
		Set entries = selectedMap.entrySet();
		Iterator iterator = entries.iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry<String, Lesson>) iterator.next();
			final Lesson lesson = (Lesson) entry.getValue();
			lesson.setDownloadState(Integer.valueOf(1));

			// The state-1 row is written before the download call, so it is already in the table
			// when toggleSelection checks it.
			DaoProvider.getClassHourDao(context).insertOrReplace(lesson);

			// The local file is named by lesson id, and the remote URL is the fixed prefix plus
			// the lesson's part path.
			String filePath = PathUtils.getVideoFilePath(context, lesson.getId()
					+ "");
			String url = "http://union.bokecc.com/file/YOUR_CC_USER_ID/"
					+ lesson.getPartPath();
			try {
				xDownloader.download(url,
						lesson.getId() + "", filePath,
						true, false, null, lesson.getName());
				// The download record is written unselected and tagged with the current user's id,
				// taking its state, 1, from the lesson.
				DownloadRecord downloadRecord =
						new DownloadRecord(lesson.getName(), lesson.getId(), 
								lesson.getPartPath(), Boolean.valueOf(false), lesson.getCoursewareId(),
								lesson.getCourseId(), lesson.getProgress(), filePath, lesson.getDownloadState(),
								lesson.getType(), AppUtil.getUserId(context));
				lesson.setLocalPath(filePath);
				DaoProvider.getDownloadRecordDao(context).insertOrReplace(downloadRecord);
			} catch (com.lidroid.xutils.exception.DbException e) {
				AppLogger.logError(e);
				lesson.setDownloadState(Integer.valueOf(0));
				DaoProvider.getClassHourDao(context).insertOrReplace(lesson);
			}
		}
		// Called once, after every selected lesson has been handled.
		AppUtil.notifyDownloadsChanged(context);
	}

	/**
	 * The dialog can't be cancelled, so its single button is the only way out, and it finishes the
	 * activity.
	 */
	public void showMessageDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setMessage(msg).setTitle(R.string.tips)
				.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
								AppUtil.playExitAnimation(MyCourseDirectoryActivity.this);
							}
						});
		builder.show();
	}

	public void showStudyDialog(String msg) {
		// The builder is kept and reused, so each call resets its message and buttons before
		// showing a new dialog.
		if (dialogBuilder == null) {
			dialogBuilder = new AlertDialog.Builder(this);
		}
		dialogBuilder.setMessage(msg).setTitle(R.string.study_reminder)
				.setCancelable(false)
				.setPositiveButton("开始学习", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Only the positive button starts study; the negative one just
								// lets the dialog close.
								startStudy();
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
		dialogBuilder.show();
	}

	private AlertDialog.Builder dialogBuilder;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must equal 1; the knowledge list is then cleared and refilled in place with
		// the returned objects.
		if (requestCode == REQUEST_CODE_KNOWLEDGE
				&& resultCode == REQUEST_CODE_KNOWLEDGE) {
			knowledgeList.clear();
			Object[] knowledgeArray = (Object[]) data
					.getSerializableExtra("knowledge");
			for (Object knowledge : knowledgeArray) {
				knowledgeList.add((Knowledge) knowledge);
			}
			AppLogger.log(knowledgeList.toString());
		}
	}

	@Override
	public void onBackPressed() {
		// Hardware back always finishes through super, unlike the on-screen back button, which
		// depends on finishOnBack.
		super.onBackPressed();
		AppUtil.playExitAnimation(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.continue_study_button:
			// Searches every section of every chapter for lessons whose part path matches
			// lastStudyRecord; break leaves only the lesson loop, so later sections and chapters
			// are still searched.
			for (int i = 0; directoryList != null && i < directoryList.size(); i++) {
				Chapter chapter = (Chapter) directoryList.get(i);
				for (int j = 0; directoryList != null
						&& j < chapter.getSections().size(); j++) {
					Section courseware = (Section) chapter.getSections().get(j);
					for (int k = 0; courseware != null
							&& k < courseware.getLessons().size(); k++) {
						Lesson lesson = (Lesson) courseware
								.getLessons().get(k);
						if (lastStudyRecord != null && (lesson.getPartPath() != null)
								&& lesson.getPartPath().equals(
										lastStudyRecord.getPartPath())) {
							// j is the section index within its chapter and is passed as the group
							// position.
							openLesson(lesson, j, k, courseware);
							break;
						}
					}
				}
			}
			break;
		case R.id.edit_button:
			if (!taskMode) {
				// Edit mode is enabled only while the directory panel is on screen; in task mode
				// nothing happens until a task adapter exists.
				if (!directoryPanel.isShown()) {
					AppUtil.toaster(this).showResource(
							R.string.open_directory_first);
				} else {
					courseAdapter.setEditMode(true);
					courseAdapter.notifyDataSetChanged();
					AnimUtils.switchViewsBack(this, bottomBarAlt,
							bottomBar, R.anim.anim_right_in, R.anim.anim_right_out);
				}
			} else if (taskAdapter != null) {
				if (!directoryPanel.isShown()) {
					AppUtil.toaster(this).showResource(
							R.string.open_directory_first);
				} else {
					taskAdapter.setEditMode(true);
					taskAdapter.notifyDataSetChanged();
					AnimUtils.switchViewsBack(this, bottomBarAlt,
							bottomBar, R.anim.anim_right_in, R.anim.anim_right_out);
				}
			}
			break;
		case R.id.nav_button:
			if (selectedMap.size() == 0) {
				AppUtil.toaster(this).showResource(R.string.task_toast_not_select);
			} else {
				// An empty selection stops with a toast before the download manager is asked.
				downloadManager.requestDownload();
			}
			break;
		case R.id.cancel_button_alt:
			AnimUtils.switchViews(this, bottomBar, bottomBarAlt,
					R.anim.anim_left_in, R.anim.anim_left_out);
			if (taskMode) {
				taskAdapter.setEditMode(false);
				taskAdapter.notifyDataSetChanged();
			} else {
				courseAdapter.setEditMode(false);
				courseAdapter.notifyDataSetChanged();
			}
			// Clearing the selection after leaving edit mode resets both the lesson flags and the
			// button count.
			clearSelection();
			updateDownloadButton();
			break;
		case R.id.backward_button:
			// finishOnBack is set once the directory reply arrives; until then back closes the
			// directory panel and the selection bar, returning to the chapter list.
			if (finishOnBack) {
				finish();
				AppUtil.playExitAnimation(this);
			} else {
				directoryPanel.setVisibility(View.GONE);
				directoryPanel.setAnimation(AnimationUtils.loadAnimation(
						this, R.anim.anim_right_out));
				AnimUtils.switchViewsBack(this, expandableListView, listView,
						R.anim.anim_right_in, R.anim.anim_right_out);
				if (bottomBar.isShown()) {
					AnimUtils.switchViews(this, bottomBar, bottomBarAlt,
							R.anim.anim_left_in, R.anim.anim_left_out);
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Created in initViews from context, which is why onCreate sets context before calling it.
	 */
	PlayerHelper playerHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mycourse_directory);
		context = this;
		initViews();
		PushAgent.getInstance(this).onAppStart();
		// intent was assigned in initViews, so courseId can only be read after that call.
		courseId = intent.getStringExtra("courseId");
		requestParams = new HashMap();
		requestParams.put("courseId", courseId);
		requestParams.put("act", "nsListCourseInfo");
		// The common parameters are added last, after the act name and course fields.
		requestParams.put("isLearning", "1");
		AppUtil.addCommonParams(requestParams, MyCourseDirectoryActivity.this, "nsListCourseInfo");
		HttpRequest.post(this,
				requestCallback, requestParams);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Object object = parent.getItemAtPosition(position);
		// Only Chapter items react; loadChapters replaces the directory, then the panel gets its
		// slide-in animation.
		if (object instanceof Chapter) {
			final Chapter chapter = ((Chapter) object);
			loadChapters(chapter);
			directoryPanel.setAnimation(AnimationUtils.loadAnimation(this,
					R.anim.anim_right_in));
			updateTitle(position, chapter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
