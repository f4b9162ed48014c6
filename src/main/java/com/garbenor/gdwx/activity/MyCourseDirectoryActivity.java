/*
 * Shows a course's directory as nested series, sections (chapters) and class hours (missions), and
 * lets the user play them or queue videos for download. On creation it posts a course-info
 * request; postTask parses the JSON reply, writes every series, section and class hour into local
 * greenDAO tables, and picks a view. With more than one series it shows the series list; otherwise
 * it opens the only (or last) series straight into the animated expandable list. A tapped class
 * hour either toggles its download selection, when checkboxes are shown, or reports a study record
 * and opens a player, answer sheet or knowledge screen by its mission type. Selected hours collect
 * in chooseClassMap, which the download button turns into download jobs under the Wi-Fi
 * preference.
 */
package com.garbenor.gdwx.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.ixberix.ccplay.PlayUtils;
import com.belrefen.util.network.GdwxTaskPost;
import com.belrefen.util.network.OnPostListenner;
import com.ixberix.xutils.DownloadManager;
import com.ixberix.xutils.DownloadService;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.message.PushAgent;
import com.belrefen.db.greendao.DClassHour;
import com.belrefen.db.greendao.GClassHour;
import com.belrefen.db.greendao.GClassHourDao;
import com.garbenor.gdwx.adapter.GdwxItemTreeViewAdapter;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx.adapter.SeiresAdapter;
import com.garbenor.gdwx.adapter.TaskClassTreeAdapter;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.Knowledge;
import com.garbenor.gdwx.model.Practise;
import com.belrefen.course.model.Section;
import com.belrefen.course.model.Series;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.ui.listview.AnimatedExpandableListView;
import com.garbenor.gdwx3.R;
import com.garbenor.utils.GdwxUtils;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.util.MyLog;
import com.belrefen.util.NetUtil;
import com.belrefen.db.storage.SdCard;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的课程目录界面 二级列表
 */
public class MyCourseDirectoryActivity extends Activity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Sections are its groups and class hours its children; jupeUseAdapter swaps in a task or
     * normal adapter each time a series is opened.
     */
    private AnimatedExpandableListView exlistView;
    int SPIN_SUBJECTS = 0;
    int SPIN_ORDER = 1;
    private Button btnDownloadVideo;
    /**
     * Selected class hours, keyed by video id (getVid). setChooseView adds and removes entries,
     * startDownload reads them, cancelDownClass clears them, and the size becomes the count on the
     * download button. Two hours with the same video id share one entry.
     */
    private Map<String, ClassHour> chooseClassMap = new HashMap<String, ClassHour>();
    /**
     * Confirm bar holding the download and cancel buttons; it is swapped in for llBottomDown while
     * checkboxes are shown.
     */
    private View llConfirm;
    private View llDownView;
    private View llBottomDown;
    /**
     * The launching intent. It is also reused to start the answer sheet and knowledge screens, so
     * extras put on it pile up across launches.
     */
    private Intent i;
    private Context c;
    private List<Series> seriesList;
    private SeiresAdapter seirsAdapter;
    /**
     * Series id used when reporting study records in task mode; only jupeUseAdapter sets it, and
     * only in task mode.
     */
    private Long curSeriesId;
    private List<Section> taskSections;
    private TaskClassTreeAdapter taskAdapter;
    /**
     * Set from the "isTask" extra: "0" keeps normal mode, any other value turns on task mode, and
     * a missing extra leaves it false.
     */
    private boolean isTask = false;
    private String isContinue = null;
    /**
     * Static, so it is shared by every instance of this screen and outlives it. onItemClick
     * refills it with the sections of the series just tapped.
     */
    public static List<Section> videoSection = new ArrayList<Section>();
    /**
     * True when the reply had at most one series, so the series back arrow closes the screen
     * instead of returning to a series list.
     */
    private boolean flag = false;
    private ImageView imgSeriesBack;
    private TextView tvTitleSeriesName;
    private ListView listView;
    private View llSeriesTitle;
    /**
     * Created once on first use by showDialog; later calls reuse it and overwrite its message and
     * buttons.
     */
    private AlertDialog.Builder builder;
    private GdwxItemTreeViewAdapter tAdapter;
    /**
     * Knowledge list of the last knowledge mission opened. onActivityResult clears and refills
     * this same list object.
     */
    private List<Knowledge> knowledge;
    /**
     * Built by setContinueView from the "next" entry of the study status; the continue label scans
     * for its video id.
     */
    private ClassHour continueClass;
    private TextView tvContinue;
    private DownloadManager downloadManager;

    private Button btnYes;
    private Button btnCancel;
    private TextView tv_popContext;
    private PopupWindow popPhoneWindown;
    private View popPhoneView;
    private String gdwxPhoneNumber;
    private String courseId;
    /**
     * Request code for the knowledge screen; onActivityResult only reacts to replies carrying it.
     */
    private static final int REQUEST_CODE = 1;
	private ProgressBar lodingProgressBar;
	/**
	 * Parameters of the course-info request, kept so startStudy can send the same request again.
	 */
	Map<String, String> postMap=null;

    /**
     * Builds the screen, then posts the course-info request; the reply is handled asynchronously
     * in postTask.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 不显示系统的标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // This must follow requestWindowFeature, because Android rejects window features requested
        // after the content is set.
        setContentView(R.layout.activity_mycourse_directory);
        c = this;
        // Must run before courseId is read, because init assigns the intent field i.
        init();
        PushAgent.getInstance(this).onAppStart();


        // postTask later parses this with Long.parseLong, so a missing or non-numeric id throws
        // there and is swallowed by its catch.
        courseId = i.getStringExtra("courseId");
        postMap = new HashMap<String, String>();
        postMap.put("courseId", courseId);
        String act = "nsListCourseInfo";
        postMap.put("act", act);
        postMap.put("isLearning", "1");
		GdwxUtils.setDefArg(postMap, this, act);
        // The reply goes to postTask, which also hides the loading progress bar on success.
        GdwxTaskPost.nsCourseCenter(this, postTask, postMap);
    }
    /**
     * Reads the intent extras, binds the title, the bottom bars and both lists, and installs the
     * click handlers. It must run before any request, since the handlers and views it sets are
     * used when replies arrive.
     */
    private void init() {
        i = getIntent();
        isContinue = i.getStringExtra("isContinue");
        String name = i.getStringExtra("courseName");
        String isTasks = i.getStringExtra("isTask");
        // Example: isTask "1" or "yes" gives task mode, "0" gives normal mode.
        if (isTasks != null) {
            if (isTasks.equals("0"))
                isTask = false;
            else
                isTask = true;
        }
        // 设置该界面title内容
        GdwxUtils.addTextInTitle(name, this,
                (RelativeLayout) findViewById(R.id.viewTitle));
        // 设置该界面title左边返回按钮
        GdwxUtils.addTitleBackBtn(this,
                (RelativeLayout) findViewById(R.id.viewTitle));
        btnDownloadVideo = (Button) findViewById(R.id.btn_download_video);
        // setButtonCounts later rewrites this label with the number of selected hours.
        btnDownloadVideo.setText("下载");

        btnDownloadVideo.setOnClickListener(this);

        Button btnCancelDownload = (Button) findViewById(R.id.btn_cancel_download);
        btnCancelDownload.setOnClickListener(this);

        // Tapping the bottom bar turns on checkbox selection (see onClick).
        llDownView = findViewById(R.id.ll_down_view);
        llDownView.setOnClickListener(this);
        llBottomDown = findViewById(R.id.ll_bottom_downview);
        llConfirm = findViewById(R.id.ll_bottom_yes_btn);
        llConfirm.setOnClickListener(this);

        // 继续学习初始化
        tvContinue = (TextView) findViewById(R.id.text_continue);
        tvContinue.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.listview_course);
        listView.setOnItemClickListener(this);

        seirsAdapter = new SeiresAdapter(this);
        // The animation wrapper ends up as the list's adapter, while its items still come from
        // seirsAdapter, which postTask fills through replaceAll.
        SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
                seirsAdapter);
        listView.setAdapter(seirsAdapter);
        swingBottomInAnimationAdapter.setAbsListView(listView);
        listView.setAdapter(swingBottomInAnimationAdapter);

        exlistView = (AnimatedExpandableListView) findViewById(R.id.exlistview_course);

        // 展开效果
        exlistView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {

                // Toggles the group with animation. Returning true consumes the click, so the
                // list's own instant expand or collapse does not also run.
                if (exlistView.isGroupExpanded(groupPosition)) {
                    exlistView.collapseGroupWithAnimation(groupPosition);
                } else {
                    exlistView.expandGroupWithAnimation(groupPosition);
                }
                return true;
            }
        });

        // 子选项点击事件(包括播放和checkbox事件)
        exlistView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {

                // The row's tag shows which adapter drew it. A GdwxItemTreeViewAdapter holder
                // means normal mode; anything else is handled as a task row.
                Object o = v.getTag();

                if (o instanceof GdwxItemTreeViewAdapter.ViewHolder) {

                    GdwxItemTreeViewAdapter.ViewHolder vh = (GdwxItemTreeViewAdapter.ViewHolder) v
                            .getTag();

                    // Each row keeps its ClassHour as the tag of its checkbox.
                    ClassHour ch = (ClassHour) vh.cb.getTag();
                    // A visible checkbox means selection mode: the tap toggles selection and
                    // refreshes the count. Otherwise the tap reports a study record and opens the
                    // hour.
                    if (vh.cb.isShown()) {
                        setChooseView(ch);
                        tAdapter.notifyDataSetChanged();
                        setButtonCounts();
                    } else {
                        // In normal mode the series and section ids come from the hour itself. A
                        // null section is passed on, so knowledge missions open nothing from here.
                        upToServer(
                                ch.getSeriesId(),
                                ch.getSectionId(),
                                ch.getId(),
                                courseId);
                        playVideoOrQuestion(ch, groupPosition, childPosition,
                                null);
                    }
                } else { // 任务type

                    // Task rows are handled only once a series' sections have been loaded into
                    // task mode.
                    if (taskSections != null) {

                        TaskClassTreeAdapter.ViewHolder vh = (TaskClassTreeAdapter.ViewHolder) v
                                .getTag();

                        Section section = taskSections.get(groupPosition);

                        ClassHour classHour = (ClassHour) vh.cb.getTag();
                        int type = classHour.getMissionType();

                        Intent i = new Intent();
                        i.putExtra("task", "task");
                        i.putExtra("classHourId", classHour.getId()
                                + ""); // classhour Id

                        classHour.getP();
                        // In selection mode only mission type 1 can be toggled; taps on other
                        // types change nothing.
                        if (taskAdapter.getShoBox()) {
                            switch (type) {
                            case 1:
                                setChooseView(classHour);
                                taskAdapter.notifyDataSetChanged();
                                setButtonCounts();
                                break;

                            }

                        } else {

                            // In task mode the series id comes from curSeriesId, and the section
                            // is passed so knowledge missions (type 4) can open.
                            upToServer(curSeriesId,
                                    section.getId(), classHour.getId(),
                                    courseId);
                            playVideoOrQuestion(classHour, groupPosition,
                                    childPosition, section);
                        }
                    }
                }
                return true;
            }
        });

        lodingProgressBar = (ProgressBar) findViewById(R.id.lodingProgressBar);
        imgSeriesBack = (ImageView) findViewById(R.id.img_series_back);
        tvTitleSeriesName = (TextView) findViewById(R.id.tv_title_series_name);
        llSeriesTitle = findViewById(R.id.ll_series_title);

        imgSeriesBack.setOnClickListener(this);

        // Used by startDownload to queue files.
        downloadManager = DownloadService.getDownloadManager(this);
        // 初始化phonePop
        initPopupWindow();
    }

    /**
     * Opens the answer sheet for a practise, carrying paper, project and subject ids, with etype
     * "3" set on the reused intent i. A null practise shows the no-question toast instead.
     */
    private void startTkAnswerSheet(Practise practise) {

        if (practise != null) {
            String paperId =practise.getPaperId();

            i.putExtra("paperId",paperId);
            i.putExtra("projectId", practise.getProjectId());
            i.putExtra("task", "task");
            i.putExtra("etype", "3"); //设置etype做答题类型区分
            i.putExtra("subjectId", practise.getSubjectId());

            GdwxUtils
                    .startAty(c, AnswerSheetActivity.class, i);
        } else {
            GdwxUtils.getToastManger(c).show(
                    R.string.no_question);

        }

    }

    /**
     * Toggles one hour's selection. An unselected hour is marked and added under its video id. A
     * selected hour is deselected only if its GClassHour row has download state 0. Example: after
     * startDownload sets state 1 on a row, tapping that hour keeps it selected and shows the
     * already-downloaded toast. postTask writes a row for every parsed hour, which this lookup
     * relies on.
     */
    private void setChooseView(ClassHour ch) {

        if (ch.getIsSelected() == false) {
            ch.setIsSelected(true);
            chooseClassMap.put(ch.getVid(), ch);
        } else {
            GClassHour tempCh = GreenDaoUtils.getGClassHourDao(c)
                    .queryBuilder()
                    .where(GClassHourDao.Properties.Id.eq(ch.getId()))
                    .unique();
            if (tempCh.getDState() != 0) {
                GdwxUtils.getToastManger(c).show("课程已经下载");
            } else {
                ch.setIsSelected(false);
                if (chooseClassMap.containsKey(ch.getVid())) {
                    chooseClassMap.remove(ch.getVid());
                }
            }
        }
    }

	/**
	 * Posts an addStudentRecord with status "1". The section id goes under coursewareId and the
	 * hour id under coursewarepartId. The reply is ignored, so the caller plays the hour without
	 * waiting for it.
	 */
	private void upToServer(long seriesId, long wartId,
			long partId, String courseId) {
		 Map<String, String> map=new HashMap<String, String>();
		String act = "addStudentRecord";
		map.put("coursewarepartId", partId + "");
		map.put("coursewareId", wartId + "");
		map.put("seriesId", seriesId + "");
		map.put("courseId", courseId);
		map.put("act", act);
		map.put("status", "1");
		GdwxUtils.setDefArg(map, c, act);
		GdwxTaskPost.taskGdwxLearnSpace(c, new OnPostListenner() {
			@Override
			public void onPostExecute(String result) {
			}
		}, map);
	}

    /**
     * Example: three selected hours give the label "下载(3)"; an empty map restores plain "下载".
     */
    private void setButtonCounts() {
        int size = chooseClassMap.size();
        if (size == 0) {
            btnDownloadVideo.setText("下载");
        } else {
            btnDownloadVideo.setText("下载" + "(" + size + ")");
        }
    }

    /**
     * 初始化popupWindow
     */
    private void initPopupWindow() {
        // The popup fills the whole window and is focusable (last constructor argument). Its text
        // is set by the 205 reply handling.
        popPhoneView = LayoutInflater.from(this).inflate(
                R.layout.pop_phone, null);
        popPhoneWindown = new PopupWindow(popPhoneView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
        popPhoneWindown.setBackgroundDrawable(null);
        popPhoneWindown.setOutsideTouchable(true);
        popPhoneWindown.setAnimationStyle(android.R.style.Animation_Dialog);// 设置一个动画

        //初始化
        tv_popContext = (TextView) popPhoneView.findViewById(R.id.tv_info);

        btnYes = (Button) popPhoneView.findViewById(R.id.btn_yes);
        // Confirm only closes the popup and leaves the user on this screen.
        btnYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                popPhoneWindown.dismiss();
            }
        });
        btnCancel = (Button) popPhoneView.findViewById(R.id.btn_popCancel);
        // Cancel closes the popup and then leaves the screen through onBackPressed.
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                popPhoneWindown.dismiss();
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows a dialog that cannot be cancelled; its only button leaves the screen, so the user
     * cannot stay after this notice.
     */
    public void outOfDateDialog(final String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(message).setTitle(R.string.outofdatenotice)

        .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                onBackPressed();
            }
        });

        builder.show();

    }


    /**
     * Converts epoch milliseconds with the device's default time zone. Example: 0 in UTC gives
     * "1970-01-01 00:00:00".
     */
    @SuppressLint("SimpleDateFormat")
    protected String formatDate(long date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date d = new Date(date);
        String s = dateFormat.format(d);

        return s;
    }

    /**
     * Asks whether to start the course. Confirming calls startStudy; cancelling closes the dialog
     * and leaves the screen. Because the builder is cached, each call replaces its message and
     * buttons before showing it.
     */
    public void showDialog(final String message) {

        if (builder == null) {
            builder = new AlertDialog.Builder(this);
        }
        builder.setMessage(message).setTitle(R.string.start_class_notice)
                .setCancelable(false)

                .setPositiveButton("开始学习", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        startStudy();

                    }

                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        onBackPressed();

                    }
                });

        builder.show();

    }

    /**
     * 开始学习
     */
    private void startStudy() {
    	// Posts executeStartStudy for this course, then asks for the course info again whatever
    	// the reply. The new reply goes through postTask, which rebuilds the lists.
    	Map<String, String> map=new HashMap<String, String>();
    	String act = "executeStartStudy";
    	map.put("courseId", courseId);
        GdwxUtils.setDefArg(map, c, act);
		GdwxTaskPost.nsCourseCenter(c, new OnPostListenner() {

			@Override
			public void onPostExecute(String result) {
				// 重新请求课程目录
				GdwxTaskPost.nsCourseCenter(c, postTask, postMap);
			}
		}, map);
    }

    /**
     * Handles every course-info reply. A null result is ignored, and the "ret" code picks the
     * branch. Any exception while parsing is printed and dropped; the progress bar is hidden only
     * at the end of the success branch, so it stays visible after a failure.
     */
    OnPostListenner postTask = new OnPostListenner() {
		
		@Override
		public void onPostExecute(String result) {
			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					switch (json.getInt("ret")) {
                    case 100:
                        // The success payload holds "courseInfo" with the series tree and
                        // "studyStatus" with the next hour to continue.
                        JSONObject data = json.getJSONObject("data");
                        JSONObject sData = data.getJSONObject("courseInfo");

                        JSONObject studyStatue = data.getJSONObject("studyStatus");
                        JSONObject next = studyStatue.getJSONObject("next");
                        // This runs before the tree is parsed, so a missing "next" object aborts
                        // the whole success branch through the catch.
                        setContinueView(next);

                        long cid = Long.parseLong(courseId);
                        seriesList = new ArrayList<Series>();
			            
                        // 所有系列信息
                        JSONArray seriesArray = sData.getJSONArray("listSeries");
                        // After the loop this holds the last series parsed, which is opened
                        // directly when there is at most one series.
                        Series series = null;
			            if (seriesArray.length() > 0) {
				            // 加载所有信息
				            for (int i = 0; i < seriesArray.length(); i++) {
					            JSONObject obj = seriesArray.optJSONObject(i);
					            long seriesId = obj.optLong("seriesId");
					            series = new Series(seriesId, obj.optString("seriesName"), cid);
					            // Each series, section and hour is written with insertOrReplace,
					            // so a repeated reply updates rows instead of duplicating them.
					            GreenDaoUtils.getGSeriesDao(c).insertOrReplace(series);
					            // 得到某个系列下的所有节
					            List<Section> sections = new ArrayList<Section>();
					            // Sections are read from "listChapter"; a missing or empty array
					            // gives the series an empty section list.
					            JSONArray sectionArray = obj.optJSONArray("listChapter");
					            if (sectionArray != null && sectionArray.length() > 0) {
					            	for (int j = 0; j < sectionArray.length(); j++) {
							            JSONObject ob = sectionArray.optJSONObject(j);
							            long sectionId = ob.optLong("chapterId");
							            Section section = new Section(sectionId, ob.optString("chapterName"), cid, seriesId, null);
							            GreenDaoUtils.getGSectionDao(c).insertOrReplace(section);
							            // 每节课下面的视频和题目
							            JSONArray partArray = ob.optJSONArray("listMission");
							            // Without "listMission" the section gets no hour list.
							            // setChList is also skipped when the array is empty.
							            if (partArray != null) {
								            List<ClassHour> classList = new ArrayList<ClassHour>();
								            if (partArray.length() > 0) {
									            for (int k = 0; k < partArray.length(); k++) {
									            	JSONObject o = partArray.getJSONObject(k);
									            	// The vid comes from "partpath", with selection off,
									            	// an empty local url and download state 0.
									            	// getString, getLong and getInt throw on missing
									            	// keys and abort the parse.
									            	ClassHour classHour = new ClassHour(o.getString("missionName"), o.getLong("missionId"), o.getString("partpath"), false, sectionId, cid, seriesId, "", 0, o.getInt("missionType"));
									            	classList.add(classHour);
									            	// This replaces any stored row with the same id,
									            	// download state included, with the freshly parsed
									            	// values.
									            	GreenDaoUtils.getGClassHourDao(c).insertOrReplace(new GClassHour(classHour.getName(), classHour.getId(), classHour.getVid(), classHour.getIsSelected(), classHour.getSectionId(), classHour.getCourseId(), classHour.getSeriesId(), classHour.getLocalUrl(), classHour.getDState(), classHour.getMissionType()));
									            	//获得知识点
									            	List<Knowledge> knowList = new ArrayList<Knowledge>();
									            	// Knowledge points are optional; a missing or empty
									            	// array leaves the hour with an empty list.
									            	JSONArray knowArray = o.optJSONArray("listKnowledge");
									            	if (knowArray != null && knowArray.length() > 0) {
									            		for (int l = 0; l < knowArray.length(); l++) {
									            			JSONObject knowObj = knowArray.getJSONObject(l);
									            			Knowledge knowledge = new Knowledge();
									            			knowledge.setTitle(knowObj.optString("knowledgeTitle"));
									            			knowledge.setStatus(knowObj.optLong("knowledgeStatus"));
									            			knowledge.setKnowledge_id(knowObj.optLong("knowledgeId"));
									            			knowList.add(knowledge);
									            		}
									            	}
									            	classHour.setKnowList(knowList);
									            	//封装习题
									            	if(!o.isNull("listPractise")){
									            		// isNull skips both a missing key and an explicit
									            		// JSON null, so the hour's practise stays unset in
									            		// either case.
									            		JSONObject jobj=o.getJSONObject("listPractise");
									            		Practise p=new Practise(jobj.getString("paperId"), jobj.getString("projectId"), jobj.getString("subjectId"));
									            		classHour.setP(p);
									            	}
									            }
									            section.setChList(classList);
								            }
							            }
							            sections.add(section);
					            	}
					            }
						            series.setSectionList(sections);
						            seriesList.add(series);
					            }
					        }
					        // Example: two series fill the series list; one series opens its
					        // sections at once and sets flag, so back then closes the screen.
					        if (seriesList != null && seriesList.size() > 1) {
					        	seirsAdapter.replaceAll(seriesList);
					        	flag = false;
					        } else {
					        	jupeUseAdapter(series);
					        	flag = true;
					        }
					        lodingProgressBar.setVisibility(View.GONE);
					        break;

                        case 205:
                            String message = json.getString("desc");
                            String tips = "\n建议同一时间不要开通多门课程!";
                            SpannableStringBuilder builder = new SpannableStringBuilder(message+tips);
                            //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                            ForegroundColorSpan orange = new ForegroundColorSpan(c.getResources().getColor(R.color.orange));
                            // The orange span covers only the appended tip. Example: a
                            // 10-character desc and the 16-character tip give a span from 10 to
                            // 26.
                            builder.setSpan(orange,message.length(),message.length()+tips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv_popContext.setText(builder);

                            // The popup is shown a second later through popupHandler.
                            popupHandler.sendEmptyMessageDelayed(0, 1000);
                            break;
                        case 206:
                        	outOfDateDialog(json.getString("desc"));
                        	break;
                        // Code 109 reuses the closing notice dialog, with a local string in place
                        // of the server's desc.
                        case 109:
                        	// 此课程不支持直播
                        	outOfDateDialog(getString(R.string.no_support_live));
                        	break;

                        default:
                            // Any other ret code is passed, with the raw reply, to
                            // GdwxUtils.otherRet.
                            GdwxUtils.otherRet(result, MyCourseDirectoryActivity.this);
                            break;
                    }

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			
		}
	};
    /**
     * 设置开始继续学习的Classhour
     * @param next
     * @throws JSONException
     */
    private void setContinueView(JSONObject next) throws JSONException {
    	// Fills continueClass and the continue label from the "next" object; all six keys are
    	// required, and a missing one throws to the caller. If a GClassHour row with that id
    	// exists, its stored fields are used, including download state and local url. Otherwise
    	// the hour is built from the JSON with series id 0. The label always uses the JSON name.
    	ClassHour cHour;
    	String continueVid = next.getString("partpath");
        String continueName = next.getString("name");
        Long   continueClassHourId = next.getLong("id");
        Long   courseId = next.getLong("course_id");
        Long   sectionId = next.getLong("courseware_id");
        int    missionType = next.getInt("type");
    	
        //查询数据库	
        GClassHour ch = GreenDaoUtils.getGClassHourDao(c).queryBuilder()
                .where(GClassHourDao.Properties.Id.eq(continueClassHourId))
                .unique();
        if (ch == null) {
        	//数据库没有
        	cHour = new ClassHour(continueName, continueClassHourId, continueVid, false, sectionId, courseId, 0L, "", 0, missionType);
        	continueClass = cHour;
        } else {
        	//数据库有
        	cHour = new ClassHour(ch.getName(), ch.getId(), ch.getVid(), ch.getIsSelected(), ch.getSectionId(), ch.getCourseId(), ch.getSeriesId(), ch.getLocalUrl(), ch.getDState(), ch.getMissionType());
        	continueClass = cHour;
        }
        tvContinue.setText("继续学习：" + continueName + "课程");
    }

    /**
     * 播放视频或考试
     * @param ch             ClassHour实体
     * @param groupPosition  点击的父位置
     * @param childPosition  点击的子位置
     * @param section        当前的章节
     */
	private void playVideoOrQuestion(ClassHour ch, int groupPosition,
			int childPosition, Section section) {
		// Dispatches on mission type: 1 and 5 go to the video player, 2 and 3 to the answer sheet
		// for the hour's practise, and 4 to the knowledge screen. Any other type does nothing.
		int type = ch.getMissionType();
		switch (type) {
		case 1: //视频
		case 5: //视频直播
			PlayUtils.playVideo(ch, c, groupPosition, childPosition);
			break;
		case 2: //tk考试	
		case 3: // zht考试
			startTkAnswerSheet(ch.getP());
			break;
		case 4: //知识点
			// Knowledge needs the section, because the list is read from the section's hour at
			// childPosition and kept in the knowledge field for onActivityResult.
			if (section != null) {
				knowledge = section.getChList().get(childPosition)
						.getKnowList();
				if (knowledge != null) {
					// The list travels as an array. The knowledge screen's reply arrives in
					// onActivityResult under REQUEST_CODE.
					i.putExtra("knowledge", knowledge.toArray());
					i.putExtra("wareName",section.getName());
					i.putExtra("parthId",ch.getId());
					i.putExtra("wareId",section.getId());
					i.setClass(c, CheckKnowledageActivity.class);
					startActivityForResult(i,REQUEST_CODE);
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
     * Routes clicks on the series back arrow, the continue label, the download bar, the download
     * button and the cancel button.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.img_series_back:
                // With a single series there is no series list to return to, so the screen closes.
                if (flag) {
                    finish();
                    GdwxUtils.finishAtyAnimation(this);
                } else {
                    // Hides the series title and brings the series list back. If the confirm bar
                    // is up, it is swapped back for the bottom bar.
                    llSeriesTitle.setVisibility(View.GONE);
                    llSeriesTitle.setAnimation(AnimationUtils.loadAnimation(
                            this, R.anim.anim_right_out));
                    com.belrefen.util.AnimationUtils.showView(this, exlistView, listView, R.anim.anim_right_in, R.anim.anim_right_out);
                    if (llConfirm.isShown())
                        com.belrefen.util.AnimationUtils
                                .hidView(this, llConfirm, llBottomDown, R.anim.anim_left_in, R.anim.anim_left_out);
                }

                break;
            case R.id.text_continue:
                // 继续学习

                for (int i = 0; seriesList != null && i < seriesList.size(); i++) {
                    // Scans every series, section and hour for the continue hour's video id and
                    // opens each match with its section index and hour index. The break ends only
                    // the scan of the current section, so later sections are still searched.
                    Series series = seriesList.get(i);
                    for (int j = 0; seriesList != null && j < series.getSectionList().size(); j++) {
                        Section section = series.getSectionList().get(j);
                        for (int k = 0; section != null && k < section.getChList().size(); k++) {
                            ClassHour classHour = section.getChList().get(k);
                            if (classHour.getVid() != null && classHour.getVid().equals(continueClass.getVid())) {
                                playVideoOrQuestion(classHour, j, k, section);
                                break;
                            }
                        }
                    }
                }

                break;
            case R.id.ll_down_view:

                // Selection needs an opened series, which the visible series title shows. It then
                // turns on checkboxes and swaps the bottom bar for the confirm bar.
                if (!isTask) {
                    if (!llSeriesTitle.isShown()) {
                        GdwxUtils.getToastManger(this).show("请选择系列");
                    } else {
                        tAdapter.showCbox(true);
                        tAdapter.notifyDataSetChanged();
                        com.belrefen.util.AnimationUtils
                                .showView(this, llBottomDown, llConfirm, R.anim.anim_right_in, R.anim.anim_right_out);
                    }
                } else {
                    // In task mode nothing happens until a series has been opened into
                    // taskAdapter.
                    if (taskAdapter != null) {
                        if (!llSeriesTitle.isShown()) {
                            GdwxUtils.getToastManger(this).show("请选择系列");
                        } else {
                            taskAdapter.showCbox(true);
                            taskAdapter.notifyDataSetChanged();
                            com.belrefen.util.AnimationUtils.showView(this, llBottomDown,
                                    llConfirm, R.anim.anim_right_in, R.anim.anim_right_out);
                        }
                    }
                }

                break;
            case R.id.btn_download_video:

                // An empty selection only shows a toast. Otherwise the confirm bar is hidden and
                // the network check in downVideo decides whether to download.
                if (chooseClassMap.size() == 0) {
                    GdwxUtils.getToastManger(this).show("请选择课程下载");
                } else {
                    llConfirm.setVisibility(View.GONE);
                    downVideo();
                }

                break;
            case R.id.btn_cancel_download:

                // Undoes selection mode: swaps the bars back, hides checkboxes in the adapter for
                // the current mode, clears every selection and resets the button label.
                com.belrefen.util.AnimationUtils.hidView(this, llConfirm,
                        llBottomDown, R.anim.anim_left_in, R.anim.anim_left_out);
                if (isTask) {
                    taskAdapter.showCbox(false);
                    taskAdapter.notifyDataSetChanged();
                } else {
                    tAdapter.showCbox(false);
                    tAdapter.notifyDataSetChanged();
                }

                cancelDownClass();
                setButtonCounts();

                break;
            default:
                break;
        }
    }

    /**
     * Applies the Wi-Fi preference WIFI_STATE, which defaults to true. Wi-Fi-only with Wi-Fi
     * connected downloads at once. Wi-Fi-only without Wi-Fi shows a notice and downloads nothing.
     * Not Wi-Fi-only without Wi-Fi asks first. Not Wi-Fi-only with Wi-Fi downloads at once.
     */
    private void downVideo() {

        boolean SharedPreferenceWifiState = SharderManager
                .getSharedPreferences(this).getBoolean(
                        SharderManager.WIFI_STATE, true);

        // This checks that a Wi-Fi connection is up, not only that the radio is enabled.
        boolean wifiOpen = NetUtil.isWifiConnection(this);
        // True means downloads are limited to Wi-Fi.
        if (SharedPreferenceWifiState) {// 开启了wifi下载

            if (wifiOpen) { // wifi下载且wifi打开了

                startDownload();
            } else {

                // wifi关闭了
                AlertDialog.Builder d = new AlertDialog.Builder(this);
                // The notice has only a confirm button with no listener, so the selection stays as
                // it was.
                d.setMessage(R.string.no_wifi);
                d.setTitle(R.string.outofdatenotice);
                d.setPositiveButton(R.string.confirm, null);
                d.show();

            }

        } else {
            if (!wifiOpen) {
                AlertDialog.Builder d = new AlertDialog.Builder(this);
                // Only the download button goes on to startDownload; cancel just closes the
                // dialog.
                d.setMessage(R.string.is_go_on);
                d.setTitle(R.string.outofdatenotice);

                d.setPositiveButton(R.string.download,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                startDownload();
                                dialog.dismiss();
                            }
                        });
                d.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }
                        });
                d.show();
            } else {
                startDownload();
            }
        }

    }

    /**
     * For each selected hour: marks download state 1 and stores it in the GClassHour table, builds
     * the save path from the hour id, and queues the file under the hour id as its key. It then
     * records a DClassHour row with the student id and the save path. A DbException from the
     * manager is printed, and the loop moves on to the next hour. After the loop the activity is
     * passed to GdwxUtils.finishAtv.
     */
    private void startDownload() {
        for (Map.Entry<String, ClassHour> e : chooseClassMap.entrySet()) {
            ClassHour ch = e.getValue();
            // 设置本地下载状态
            ch.setDState(1);
            // State 1 is what setChooseView later reads to keep a downloaded hour selected.
            GreenDaoUtils.getGClassHourDao(c).insertOrReplace(new GClassHour(ch.getName(), ch.getId(), ch.getVid(), ch.getIsSelected(), ch.getSectionId(), ch.getCourseId(), ch.getSeriesId(), ch.getLocalUrl(), ch.getDState(), ch.getMissionType()));

            // 以classHour ID做Key，插入本地下载课程数据库
            String target = SdCard.getUserSetUrl(this, ch.getId() + "", GdwxApplication.isChangeExSdCard());
            // The remote file is named by the hour's video id.
            String url = "http://union.bokecc.com/file/YOUR_CC_USER_ID/" + ch.getVid();
            MyLog.i(url);
            MyLog.i(target);
            try {
                downloadManager.addNewDownload(url,
                        ch.getId() + "", // 以classhour作为id(本地识别码)
                        target, // 下载文件保存的路径
                        true, // 当文件已经存在时, 是否断点续传.
                        false, // 如果从请求返回信息中获取到文件名，下载完成后是否自动重命名.
                        new DownloadRequestCallBack(), ch.getName());

                // The GClassHour row was written before setLocalUrl, so it keeps the earlier local
                // url, while this download row carries the target path.
                DClassHour dCh = new DClassHour(ch.getName(), ch.getId(),
                        ch.getVid(), false, ch.getSectionId(), ch
                        .getCourseId(), ch.getSeriesId(), target, ch
                        .getDState(), ch.getMissionType(), GdwxUtils.getStudentId(c), null, null, null);
                ch.setLocalUrl(target);
                GreenDaoUtils.getDClassHourDao(this).insertOrReplace(dCh);

            } catch (DbException e1) {
                e1.printStackTrace();
            }
        }
        GdwxUtils.finishAtv(this);
    }

    /**
     * Clears the selected flag on each hour before emptying the map, so the adapters stop drawing
     * those hours as checked.
     */
    private void cancelDownClass() {
        for (Map.Entry<String, ClassHour> entry : chooseClassMap.entrySet()) {
            ClassHour value = entry.getValue();
            value.setIsSelected(false);
        }
        chooseClassMap.clear();
    }

    /**
     * Only Series items react. The static videoSection list is replaced with the tapped series'
     * sections, and the series is opened in the expandable list.
     */
    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int position,
            long arg3) {
        Object o = adapter.getItemAtPosition(position);

        if (o instanceof Series) {
            videoSection.clear();

            Series s = (Series) o;
            
            videoSection.addAll(s.getSectionList());

            jupeUseAdapter(s);
            llSeriesTitle.setAnimation(AnimationUtils.loadAnimation(
                    this, R.anim.anim_right_in));
            setSeriesTitle(position, s);

        }
    }

    /**
     * Opens one series' sections in the expandable list. Task mode installs a TaskClassTreeAdapter
     * and records the series id; normal mode installs a GdwxItemTreeViewAdapter. Either way the
     * series title bar is shown and the series list animates out.
     */
    private void jupeUseAdapter(Series s) {

        if (isTask) {
            // In task mode the series list is hidden at once and the expandable list shown
            // directly, before the shared animation below.
            listView.setVisibility(View.GONE);

            taskSections = s.getSectionList();
            curSeriesId = s.getId();
            taskAdapter = new TaskClassTreeAdapter(this, taskSections);
            exlistView.setAdapter(taskAdapter);
            exlistView.setVisibility(View.VISIBLE);
        } else {
            tAdapter = new GdwxItemTreeViewAdapter(this, s.getSectionList());
            exlistView.setAdapter(tAdapter);
        }
        llSeriesTitle.setVisibility(View.VISIBLE);
        // A null indicator removes the default expand arrow from groups.
        exlistView.setGroupIndicator(null);
        com.belrefen.util.AnimationUtils.hidView(this, listView, exlistView, R.anim.anim_left_in, R.anim.anim_left_out);
        setSeriesTitle(0, s);
    }
    
 
    /**
     * 接收知识点接口
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On result code 1 from the knowledge screen, the returned array replaces the contents of
        // the same list object the section's hour holds, so later reads of that hour see the
        // update.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            if (resultCode == 1) {
                // 用返回的知识点替换当前知识点列表
                knowledge.clear();
                // Each element is cast to Knowledge; any other element type throws a
                // ClassCastException here.
                Object[] objs = (Object[]) data.getSerializableExtra("knowledge");
                for (Object object : objs) {
                    knowledge.add((Knowledge)object);
                }
                MyLog.e(knowledge.toString());
                
            }
        }
    }
    

    /**
     * An empty series name falls back to "系列课程".
     */
    private void setSeriesTitle(int p, Series s) {
        String name = s.getName();
        if (name.equals(""))
            tvTitleSeriesName.setText("系列课程");
        else
            tvTitleSeriesName.setText(name);
    }

    /**
     * Plays the screen's closing animation after the normal back handling; the popup and the
     * notice dialogs also leave through here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        GdwxUtils.finishAtyAnimation(this);
    }

    /**
     * Receives the events of each queued download from the download manager. Each event calls
     * refreshListItem, which returns early when userTag is null.
     */
    private class DownloadRequestCallBack extends
            RequestCallBack<File> {

        private void refreshListItem() {
            if (userTag == null) {
                return;
            }
        }

        @Override
        public void onStart() {
            refreshListItem();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            // Logs the bytes received so far.
            MyLog.d(current + "");
            refreshListItem();
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            refreshListItem();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            refreshListItem();
        }

        @Override
        public void onCancelled() {
            refreshListItem();
        }
    }
    /**
     * Message 0 shows the phone popup centred over the series title bar, unless the screen is
     * finishing.
     */
    private Handler popupHandler = new Handler() {
        // Message 0 is the only one handled; other codes are ignored.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0 :
                    // Because the message is delayed, the screen may already be finishing.
                    // showAtLocation uses the view only to find its window, and Gravity.CENTER
                    // with 0,0 offsets centres the full-size popup in that window.
                    if (!isFinishing())
                        popPhoneWindown.showAtLocation((View) findViewById(R.id.ll_series_title), Gravity.CENTER, 0, 0);
                    break;

            }

        };
    };
}
