/*
 * Shows the student's locally stored courses in two tabs, finished downloads and unfinished ones,
 * and lets the user play or batch-delete lessons. Selecting a tab sets `downloading`. A background
 * task in `filterData` then reads the student's UserDownload rows, loads each course's cached JSON
 * from package files and parses it against the GDownloadInfo rows for that tab. `setDataList`
 * passes the result to the list view. Selected lessons sit in `itemMap`, keyed by file name, until
 * the delete button removes them. Before playback, `playVideo` checks the local past-course table
 * and may ask the server, with a five-second fallback through `run`. Two MediaEventBox listeners
 * registered in `onInit` upload study progress and are removed in `canBack`.
 */
package com.belrefen.db.fragment;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.StatFs;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.torvoBex.model.EpUtils;
import com.torvoBex.question.request.TorvoBexSyncKeReq;
import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.Const;
import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.MyCourse;
import com.belrefen.course.request.CourseDetailsReq;
import com.belrefen.course.request.EpiphanyMenuTask;
import com.belrefen.course.request.OutdateCourseReq;
import com.belrefen.course.request.SyncEpKeReq;
import com.belrefen.course.request.SyncStudyStateReq;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.adapter.MyDownAdapter;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.download.DownloadDelegate;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.PastCourse;
import com.belrefen.db.greendao.SyncEpData;
import com.belrefen.db.greendao.SyncEpDataDao;
import com.belrefen.db.greendao.SyncTorvoBexData;
import com.belrefen.db.greendao.SyncTorvoBexDataDao;
import com.belrefen.db.greendao.UserDownload;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.db.storage.SdCard;
import com.belrefen.db.storage.StorageInfo;
import com.belrefen.db.view.DownLoadListView;
import com.belrefen.glive.req.GetGliveMeetingReq;
import com.belrefen.media.adapter.Constant;
import com.belrefen.media.adapter.MediaEventBox;
import com.belrefen.media.videoplayer.VideoCtrl;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.util.AnimationUtils;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.network.WebUtil;
import com.belrefen.util.pub.FileIO;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.belrefen.utils.GdwxUtils;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.belrefen.zhibo.roomlist.request.LiveInfoReq;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;
import com.lidroid.xutils.http.HttpHandler;
import com.calriria.request.SaasContinueStudyReq;
import com.calriria.util.SaasRequestUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 获取本地下载列表
 */
public final class MyDownFragment extends AbsTitledFragment implements DownloadDelegate, IUIEventListener,
        INetEventListener, Runnable, TabLayout.OnTabSelectedListener {

    /**
     * Static, so the value carries over between fragment instances. `onInit` and `filterData` read
     * it, and `onClose` resets MINE back to ALL.
     */
    public static String from = "all";
    public static final String ALL = "all";
    public static final String MINE = "mine";

    /**
     * Event codes that the list view delivers to `update(short)`; each one selects a branch there.
     */
    public static final short UI_PALY_VIDEO = 17;
    public static final short UI_DELETE = 18;
    public static final short UI_SPACE_IS_NOT_ENOUGH = 19;
    public static final short UI_DOWN_FINISH = 20;

    private TabLayout tabLayout;
    private TextView tvLoaded, tvLoading;

    /**
     * Toggled by the edit text in `onClick`. While true, the bottom bar shows the delete group
     * instead of the capacity group.
     */
    private boolean isEdit; // 是否是批量删除

    private TextView editTv;

    private RelativeLayout gpBottomCapacity;
    private LinearLayout gpBottomDelete;

    private Button btnChooseAll, btnCancelDownload;

    private DownLoadListView listView;
    private LinearLayout ll_empty;

    /**
     * Taken from the list view in `setDataList`. Each stays null until its tab has loaded once,
     * and `hasChild`, `setImg`, `setImg1` and the delete path dereference the one for the current
     * tab.
     */
    private MyDownAdapter mDloadingAdapter, mDoneAdapter; // 适配器
    private ProgressBar progressLocal;

    private TextView totalCapacityTv;
    private CourseDownloadCtrl courseCtrl;
    /**
     * Filled on the background thread by `filterData` (type 1 courses) and read by the
     * VIDEO_SYNC_EP listener. Both sides lock on this list, and `addSyncClassHours` keeps one
     * entry per id.
     */
    private List<ClassHour> syncClassHours = new ArrayList<>();
    private DownloadManager downloadManager;
    /**
     * True while the second tab is current. It chooses the GDownloadInfo state filter in
     * `filterData`, the adapter used everywhere, and the empty-state text.
     */
    private boolean downloading = false;

    /**
     * Set in `onInit` from the available storage list. A path stays null when that volume is not
     * found, and `setTextViewValue` then shows a residue of "0".
     */
    private String sdCardUrl = null;
    private String phoneUrl = null;

    /**
     * Lessons chosen for deletion, keyed by fileName. Selecting the same file twice keeps a single
     * entry, and the map size is the count shown on the delete button.
     */
    private Map<String, DownloadItem> itemMap = new HashMap<>();

    /**
     * Time of the last delayed reload in UI_DOWN_FINISH, used to allow at most one reload per five
     * seconds. It starts at 0, so the first reload always passes.
     */
    private long lasttime;
    /**
     * Set by `playVideo` from the local past-course table and checked by `play`, so a course
     * recorded as past is never played.
     */
    private boolean isPast = false;

    @Override
    protected final int getBody() {
        return R.layout.ke_fm_my_down;
    }

    @Override
    public void onInit() {

        // The lesson-specific title is used only when `from` is MINE and a course is being viewed;
        // otherwise the general download title is shown.
        String title;
        if (from.equals(ALL))
            title = this.getResources().getString(
                    R.string.my_download);
        else {
            if (CourseCenterControl.mine().viewCourse != null) {
                title = this.getResources().getString(
                        R.string.ke_download_thislession);
            } else {
                title = this.getResources().getString(
                        R.string.my_download);
            }
        }

        RelativeLayout rl = (RelativeLayout) root
                .findViewById(R.id.gp_titleview);
        initTitleAndBack(0, title);

        // `onClick` handles the edit toggle under R.id.btn_topr_txt, and `onTabSelected` passes
        // this view to `onClick` to leave edit mode.
        editTv = (TextView) LayoutBuilder.addRightTopTxt(mActivity, rl,
                R.string.text_editing);

        editTv.setOnClickListener(this);
        progressLocal = (ProgressBar) root.findViewById(R.id.pb_local);
        tabLayout = (TabLayout) root.findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.download_has_down)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.download_is_downloading)));
        // The listener is attached after the tabs are added. The explicit `onTabSelected` calls
        // below make sure the first list load happens even if `select()` does not notify the
        // listener, as with a tab that is already selected.
        tabLayout.setOnTabSelectedListener(this);
        GdwxUtils.setIndicator(tabLayout, 35, 35);

        tvLoaded = (TextView) root.findViewById(R.id.tv_loaded);
        tvLoading = (TextView) root.findViewById(R.id.tv_loading);
        gpBottomDelete = (LinearLayout) root
                .findViewById(R.id.ll_bottom_delete);
        gpBottomCapacity = (RelativeLayout) root
                .findViewById(R.id.rl_bottom_capacity);

        btnChooseAll = (Button) root.findViewById(R.id.btn_choose_all);
        btnChooseAll.setOnClickListener(this);
        btnCancelDownload = (Button) root.findViewById(R.id.btn_deleted);
        btnCancelDownload.setOnClickListener(this);

        listView = (DownLoadListView) root.findViewById(R.id.listView);
        listView.setListener(this);
        downloadManager = DownloadManager.getDownloadManager(mActivity);
        courseCtrl = new CourseDownloadCtrl(mActivity, null);

        totalCapacityTv = (TextView) root.findViewById(R.id.tv_total_capacity);

        ll_empty = (LinearLayout) root.findViewById(R.id.ll_empty);

        // One volume is treated as phone storage only. With two volumes, the first is the phone
        // and the second the SD card. Any other count leaves both paths null.
        List<StorageInfo> storageInfos = SdCard.listAvaliableStorage(mActivity);
        if (storageInfos.size() == 1) {
            StorageInfo storageInfo = storageInfos.get(0);
            phoneUrl = storageInfo.path;
            sdCardUrl = null;
        } else if (storageInfos.size() == 2) {
            phoneUrl = storageInfos.get(0).path;
            sdCardUrl = storageInfos.get(1).path;
        }

        // Stops at the first entry whose state is not SUCCESS. Waiting, started, loading, failed
        // and cancelled downloads all count as unfinished, and entries with a null state are
        // skipped.
        final int size = downloadManager.getDownloadInfoListCount();
        for (int i = 0; i < size; i++) {
            DownloadInfo downloadInfo = downloadManager.getDownloadInfo(i);
            HttpHandler.State state = downloadInfo.getState();
            if (state != null) {
                switch (state) {
                    case WAITING:
                    case STARTED:
                    case LOADING:
                    case FAILURE:
                    case CANCELLED:
                        downloading = true;
                        break;
                    case SUCCESS:
                        break;
                }
            }
            if (downloading) {
                break;
            }
        }
        // Any unfinished download opens the downloading tab first; otherwise the finished tab
        // opens.
        if (downloading) {
            tabLayout.getTabAt(1).select();
            onTabSelected(tabLayout.getTabAt(1));
        } else {
            tabLayout.getTabAt(0).select();
            onTabSelected(tabLayout.getTabAt(0));
        }
        updateAvailableSize();

        // Both listeners register with `true` and stay active until `canBack` removes their event
        // keys.
        sync();
        syncTorvoBex();
    }

    private void updateAvailableSize() {
        long phoneAvSize = SdCard.getAvailableSize(phoneUrl);
        long sdAvSize = SdCard.getAvailableSize(sdCardUrl);
        // The student's save-on-SD setting decides which volume the list view stores to and whose
        // capacity is displayed.
        if (!Customer.me().isSaveOnSd()) {
            listView.setLocation(phoneUrl);
            setTextViewValue(phoneUrl, totalCapacityTv, phoneAvSize);
        } else {
            listView.setLocation(sdCardUrl);
            setTextViewValue(sdCardUrl, totalCapacityTv, sdAvSize);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // 同步学习
        if (WebUtil.isNetworkAvailable(mActivity) && BackgroundManager.getInstance().needRefresh(8)) {
            SyncStudyStateReq syncStudyReq = new SyncStudyStateReq(this, mActivity);
            syncStudyReq.start();
        }
        // When `initReLogin` reports that the screen must close, the fragment finishes after a
        // delay.
        boolean needsFinish = GdwxUtils.initReLogin(mActivity);
        if (needsFinish) {
            finishDelay();
        }
    }

    /**
     * descript：设置textview的值和progb
     */
    private void setTextViewValue(String urlPath, TextView tvTitleSize,
                                  long availableSize) {
        // Worked example: block size 4096, 2,621,440 blocks and 655,360 free blocks give totalF
        // 10.00 and availF 2.50 (GiB). Progress is then 25 percent free, so the bar is set to 75,
        // the used share.
        if (urlPath != null) {
            try {
                // An unusable path makes StatFs throw. The catch shows a residue of "0", but only
                // while the fragment is added, because `getString` needs an attached fragment.
                StatFs otherExCardSf = new StatFs(urlPath);
                if (otherExCardSf != null) {
                    long blockSize = otherExCardSf.getBlockSize();
                    long blockCount = otherExCardSf.getBlockCount();
                    long availCount = otherExCardSf.getAvailableBlocks();

                    DecimalFormat decimalFormat = new DecimalFormat("0.00");

                    final float totalF = (float) blockSize * blockCount / 1024
                            / 1024 / 1024;
                    final float availF = (float) availCount * blockSize / 1024
                            / 1024 / 1024;
                    final int progress = (int) ((availF / totalF) * 100);

                    String totalSize = decimalFormat.format(totalF);
                    String availSize = decimalFormat.format(availF);

                    // The bar shows used space, so it is 100 minus the free percentage.
                    progressLocal.setProgress(100 - progress);
                    final StringBuffer sb = new StringBuffer();
                    sb.append(getString(R.string.cache_title2));
                    sb.append(" " + totalSize);
                    sb.append("G    ");
                    sb.append(String.format(getString(R.string.residue), availSize) + "G");
                    tvTitleSize.setText(sb.toString());
                    tvTitleSize.bringToFront();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (isAdded())
                    tvTitleSize.setText(String.format(getString(R.string.residue), "0"));
            }
        } else {
            tvTitleSize.setText(String.format(getString(R.string.residue), "0"));
        }
    }

    /**
     * Reloads the current tab's list without touching selection state; the delete path uses it.
     * `downloading` is read again when the task finishes.
     */
    private void updateData() {
        new AsyncTask<Void, Void, List<MyCourse>>() {
            @Override
            protected List<MyCourse> doInBackground(Void... params) {
                // Runs on a worker thread, so `filterData` must not touch views.
                return filterData();
            }

            @Override
            protected void onPostExecute(
                    List<MyCourse> dCourseList) {
                setDataList(downloading, dCourseList);
            }
        }.execute();
    }

    /**
     * Returns null when the fragment has no activity. Otherwise it returns one MyCourse per stored
     * course that parses and, for the live and meeting types, has at least one matching download.
     */
    private final List<MyCourse> filterData() {
        List<MyCourse> dCourseList = new ArrayList<>();
        if (mActivity == null) {
            dCourseList = null;
        } else {
            String stuId = Customer.me().getStudentId();
            List<UserDownload> courseList;
            // With from equal to MINE, this reads CourseCenterControl.mine().viewCourse. When it
            // is null, all downloads are listed, matching the title onInit falls back to.
            if (from == ALL || CourseCenterControl.mine().viewCourse == null) {
                courseList = GreenDaoUtils.getUserDownloadDao(mActivity).queryBuilder().where(
                        UserDownloadDao.Properties.UserId.eq(stuId)).list();
            } else {
                String cId = String.valueOf(CourseCenterControl.mine().viewCourse.getId());
                courseList = GreenDaoUtils.getUserDownloadDao(mActivity).queryBuilder().where(UserDownloadDao.Properties.UserId.eq(stuId), UserDownloadDao.Properties.CourseId.eq(cId)).list();
            }

            // Finished tab: rows whose state equals SUCCESS. Downloading tab: every other state.
            // This list is handed to each parser together with the course JSON.
            List<GDownloadInfo> downloadList;
            if (downloading) {
                downloadList = GreenDaoUtils.getDownloadDao(mActivity)
                        .queryBuilder().where(GDownloadInfoDao.Properties.State.notEq(HttpHandler.State.SUCCESS.value())).list();
            } else {
                downloadList = GreenDaoUtils.getDownloadDao(mActivity)
                        .queryBuilder().where(GDownloadInfoDao.Properties.State.eq(HttpHandler.State.SUCCESS.value())).list();
            }

            // Guards against a null query result so the loop below simply runs zero times.
            if (courseList == null) {
                courseList = new ArrayList<>();
            }

            // The UserDownload type selects the cache file and the parser. Types 0 and 1 read
            // courseId + ".ke", type 2 reads courseId + ".zb", and types 3 to 5 use
            // `Const.getKeFileName`. Other types are ignored. A missing file triggers a re-save
            // request only for types 0 and 2.
            for (int i = 0; i < courseList.size(); i++) {
                UserDownload ud = courseList.get(i);
                final long courseId = ud.getCourseId();
                byte[] jsonByte;
                String jsonStr;
                switch (ud.getType()) {
                    case 0:
                        jsonByte = FileIO.loadFromPkg(mActivity,
                                courseId + ".ke");
                        if (jsonByte != null) {
                            jsonStr = new String(jsonByte);
                            if (AppConfig.IS_DEBUGMODE) {
                                MyLog.w("解析本地  课程   Json数据：：");
                            }
                            CourseDetailsReq req = new CourseDetailsReq(
                                    null, courseId, mActivity);
                            req.parse(jsonStr, downloadList);
                            if (req.course != null) {
                                dCourseList.add(req.course);
                            }
                        } else {
                            // 本地没有缓存时重新请求保存
                            courseCtrl.startSaveCourseReq(courseId);
                        }
                        break;

                    case 1:
                        jsonByte = FileIO.loadFromPkg(mActivity,
                                courseId + ".ke");
                        if (jsonByte != null) {
                            jsonStr = new String(jsonByte);
                            EpiphanyMenuTask req = new EpiphanyMenuTask(null,
                                    courseId, mActivity);
                            req.parse(jsonStr, downloadList);
                            // Class hours of type 1 courses feed the VIDEO_SYNC_EP listener, which
                            // matches incoming ids against them.
                            addSyncClassHours(req.allClassHours);
                            if (req.course != null) {
                                dCourseList.add(req.course);
                            }
                        }
                        break;

                    case 2:
                        jsonByte = FileIO.loadFromPkg(mActivity, courseId
                                + ".zb");
                        // `tempZb` carries the course id for the re-save request and serves as the
                        // fallback lesson when the parsed list is empty.
                        Zhibo tempZb = new Zhibo();
                        tempZb.id = "" + courseId;
                        if (jsonByte != null) {
                            jsonStr = new String(jsonByte);
                            LiveInfoReq liveReq = new LiveInfoReq(null, tempZb, mActivity);
                            liveReq.parse(jsonStr);
                            MyCourse course = MyCourse.cpoy(tempZb);
                            List<Zhibo> zbList = liveReq.getOriginalList();
                            // An empty parsed list is replaced by the single `tempZb`, so the
                            // course itself is still checked for a download.
                            if (zbList.size() == 0) {
                                zbList.add(tempZb);
                            }
                            course.zbList = new ArrayList<>();
                            for (int j = 0; j < zbList.size(); j++) {
                                final Zhibo zhibo = zbList.get(j);
                                // Each live lesson is looked up by the file name built from its
                                // source id and vid, plus its seriesId. It is kept only when a
                                // record exists whose state matches the tab: SUCCESS for finished,
                                // anything else for downloading.
                                String fileName = Const.getFileName(zhibo.getSourceId(), zhibo.vid);
                                GDownloadInfo downloadInfo = GreenDaoUtils.queryDownloadByVid(mActivity, fileName, zhibo.seriesId);
                                if (!downloading) {
                                    if (downloadInfo != null && downloadInfo.getState() == HttpHandler.State.SUCCESS.value()) {
                                        zhibo.localUrl = downloadInfo.getFileSavePath();
                                        zhibo.state = downloadInfo.getState();
                                        course.zbList.add(zhibo);
                                    }
                                } else {
                                    if (downloadInfo != null && downloadInfo.getState() != HttpHandler.State.SUCCESS.value()) {
                                        zhibo.localUrl = downloadInfo.getFileSavePath();
                                        zhibo.state = downloadInfo.getState();
                                        course.zbList.add(zhibo);
                                    }
                                }
                            }
                            // A live course appears only when at least one lesson matched the tab.
                            if (course.zbList.size() > 0) {
                                dCourseList.add(course);
                            }
                        } else {
                            // 本地没有缓存时重新请求保存
                            courseCtrl.startSaveZbReq(tempZb);
                        }
                        break;
                    case 3:
                        jsonByte = FileIO.loadFromPkg(mActivity,
                                Const.getKeFileName(courseId));
                        if (jsonByte != null) {
                            jsonStr = new String(jsonByte);
                            // A JSONException from parsing drops only this course; the loop
                            // continues with the next row.
                            GetGliveMeetingReq meetingReq = new GetGliveMeetingReq(null, (short) 0, mActivity, null, downloadList);
                            try {
                                meetingReq.parse(jsonStr, courseId);
                                MyCourse course = meetingReq.course;
                                // Needs a parsed course and at least one downloaded meeting; the
                                // meetings list replaces the course's own.
                                if (course != null && meetingReq.getDownloadMeetings().size() > 0) {
                                    course.setMeetings(meetingReq.getDownloadMeetings());
                                    dCourseList.add(course);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 4:
                        jsonByte = FileIO.loadFromPkg(mActivity,
                                Const.getKeFileName(courseId));
                        // Types 4 and 5 also skip zero-length cache files, not just missing ones.
                        if (jsonByte != null && jsonByte.length > 0) {
                            jsonStr = new String(jsonByte);
                            if (AppConfig.IS_DEBUGMODE) {
                                MyLog.w("解析本地  课程   Json数据：" + jsonStr);
                            }
                            SaasContinueStudyReq studyReq = new SaasContinueStudyReq(null,
                                    (short) 0, mActivity, courseId, null);
                            studyReq.parse(jsonStr, downloadList);
                            if (studyReq.course != null) {
                                dCourseList.add(studyReq.course);
                            }
                        }

                        break;

                    case 5:
                        jsonByte = FileIO.loadFromPkg(mActivity, Const.getKeFileName(courseId));
                        if (jsonByte != null && jsonByte.length > 0) {
                            jsonStr = new String(jsonByte);
                            if (AppConfig.IS_DEBUGMODE) {
                                MyLog.w("解析本地  课程   Json数据：" + jsonStr);
                            }
                            MyCourse course = EpUtils.parse(jsonStr, downloadList);
                            if (course != null) {
                                dCourseList.add(course);
                            }
                        }
                        break;
                }
            }
        }
        return dCourseList;
    }

    /**
     * Deduplicates by id with a nested scan, so adding n hours to m known ones costs up to n times
     * m comparisons. The lock is needed because `filterData` calls this off the main thread.
     */
    private void addSyncClassHours(Collection<ClassHour> hours) {
        synchronized (syncClassHours) {
            for (ClassHour ch : hours) {
                long id = ch.getId();
                boolean known = false;
                for (ClassHour old : syncClassHours) {
                    if (old.getId() == id) {
                        known = true;
                        break;
                    }
                }
                if (!known) {
                    syncClassHours.add(ch);
                }
            }
        }
    }

    private void sync() {
        MediaEventBox.getInstance().addEventListener(
                Constant.VIDEO_SYNC_EP,
                new MediaEventBox.EventListener() {

                    @Override
                    public void onEventTriggered(Map<String, Object> params) {
                        // The event must carry a Long under VIDEO_SYNC_KEY; unboxing a missing
                        // value would throw.
                        long syncId = (Long) params.get(Constant.VIDEO_SYNC_KEY);
                        SyncEpData syncData;
                        List<ClassHour> syncClassHours;
                        synchronized (MyDownFragment.this.syncClassHours) {
                            // Copies the list under the lock, so the database and network work
                            // below runs without holding it and is unaffected by concurrent
                            // additions.
                            syncClassHours = new ArrayList<>(MyDownFragment.this.syncClassHours);
                        }
                        if (syncClassHours.size() > 0) {
                            for (int i = 0; i < syncClassHours.size(); i++) {
                                ClassHour ch = syncClassHours.get(i);
                                // Only a class hour whose id equals the event's id is saved; an id
                                // not seen by `filterData` produces no record.
                                if (ch.getId() == syncId) {
                                    // 保存回来的值
                                    syncData = new SyncEpData();
                                    syncData.setId(ch.getId());
                                    syncData.setCourseId(ch.getCourseId());
                                    // Stored in seconds, e.g. 1,700,000,000,500 ms becomes
                                    // 1,700,000,000.
                                    syncData.setModifydate(System
                                            .currentTimeMillis() / 1000);
                                    syncData.setChapter_id(ch.getEpChapterId());
                                    syncData.setPart_id(ch.getSeriesId());
                                    syncData.setUserId(Customer.me()
                                            .getStudentId());
                                    syncData.setType(ch.getEpType());
                                    syncData.setSection_id(ch.getEpSectionId());
                                    // `insertOrReplace` overwrites any existing row with the same
                                    // key instead of adding a duplicate.
                                    GreenDaoUtils.getSyncEpDao(mActivity)
                                            .insertOrReplace(syncData);

                                    // Uploads all of this student's saved rows, not just the new
                                    // one. Offline, the row stays in the database for a later
                                    // upload.
                                    if (WebUtil.isNetworkAvailable(mActivity)) {
                                        List<SyncEpData> epDatas = GreenDaoUtils.getSyncEpDao(mActivity)
                                                .queryBuilder().where(SyncEpDataDao.Properties.UserId.eq(Customer.me().getStudentId())).list();

                                        if (epDatas == null) {
                                            epDatas = new ArrayList<>();
                                        }

                                        SyncEpKeReq epKeReq = new SyncEpKeReq(null, (short) 0, mActivity, epDatas);
                                        epKeReq.start();
                                    }

                                    // Re-reads the student's rows only to log them as JSON when
                                    // debug mode is on.
                                    List<SyncEpData> epDatas = GreenDaoUtils
                                            .getSyncEpDao(mActivity).queryBuilder()
                                            .where(SyncEpDataDao.Properties.UserId.eq(
                                                    Customer.me().getStudentId())).list();
                                    String str = JSON.toJSONString(epDatas);
                                    if (AppConfig.IS_DEBUGMODE) MyLog.e("视频保存---------------------->" + str);

                                }
                            }
                        }

                    }

                }, true);
    }

    /**
     * descript:监听新版学习进度同步事件并上传本地记录
     */
    private void syncTorvoBex() {
        // Ignores the event parameters. On each event it uploads all of the student's
        // SyncTorvoBexData rows with the stored access token, via
        // `SaasRequestUtil.judgeAuthorize`.
        MediaEventBox.getInstance().addEventListener(Constant.VIDEO_SYNC_EP_NEW, new MediaEventBox.EventListener() {

            @Override
            public void onEventTriggered(Map<String, Object> params) {

                List<SyncTorvoBexData> epDatas = GreenDaoUtils.getSyncTorvoBexDao(mActivity)
                        .queryBuilder().where(SyncTorvoBexDataDao.Properties.UserId.eq(Customer.me().getStudentId())).list();

                if (WebUtil.isNetworkAvailable(mActivity)) {
                    if (epDatas == null) {
                        epDatas = new ArrayList<>();
                    }
                    // Falls back to an empty token when none is stored.
                    String access_token = SharderManager.getSharedPreData(null, "access_token", "");
                    TorvoBexSyncKeReq epKeReq = new TorvoBexSyncKeReq(null, (short) 0, mActivity, epDatas, access_token);
                    SaasRequestUtil.judgeAuthorize(new HashMap<>(), null,
                            epKeReq, mActivity);
                }

                String str = JSON.toJSONString(epDatas);
                if (AppConfig.IS_DEBUGMODE)
                    MyLog.e("视频保存---------------------->" + str);
            }
        }, true);
    }

    /**
     * 更新课程下载列表
     */
    private void setDataList(boolean downloading,
                             List<MyCourse> dCourseList) {
        // The third argument is true for the finished tab. The matching adapter is then taken from
        // the list view, and `hasChild` reads it.
        listView.initData(dCourseList, courseCtrl, !downloading);
        if (!downloading)
            mDoneAdapter = listView.getDownloadedAdapter();
        else
            mDloadingAdapter = listView.getDownloadingAdapter();
        // The empty view is shown when there are no courses, or when courses exist but no
        // top-level item has children. Either way the label matching the current tab is made
        // visible.
        if (dCourseList.size() > 0) {
            // 检查存不存在数据
            if (hasChild())
                AnimationUtils.hidTvTop(ll_empty);
            else {
                AnimationUtils.showTvTop(ll_empty);
                if (!downloading) {
                    tvLoading.setVisibility(View.GONE);
                    tvLoaded.setVisibility(View.VISIBLE);
                } else {
                    tvLoading.setVisibility(View.VISIBLE);
                    tvLoaded.setVisibility(View.GONE);
                }
            }

        } else {
            AnimationUtils.showTvTop(ll_empty);
            if (!downloading) {
                tvLoading.setVisibility(View.GONE);
                tvLoaded.setVisibility(View.VISIBLE);
            } else {
                tvLoading.setVisibility(View.VISIBLE);
                tvLoaded.setVisibility(View.GONE);
            }
        }
    }

    /**
     * descript：考虑到可能还有 孩子
     */
    private boolean hasChild() {

        // Returns true as soon as an item whose hierarchy is below 2 has at least one child.
        List<DownloadItem> list;
        if (!downloading)
            list = mDoneAdapter.getmListObject();
        else
            list = mDloadingAdapter.getmListObject();

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).hierarchy < 2) {
                if (list.get(i).getChildCount() > 0) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    @SensorsDataInstrumented
    public void onTabSelected(TabLayout.Tab tab) {
        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
        // Both branches differ only in `downloading`. It is set before the task starts so
        // `filterData` on the worker thread uses the new tab's filter.
        int index = tab.getPosition();
        if (index == 0) {
            downloading = false;

            new AsyncTask<Void, Void, List<MyCourse>>() {

                @Override
                protected List<MyCourse> doInBackground(
                        Void... params) {
                    return filterData();
                }

                @Override
                protected void onPostExecute(
                        List<MyCourse> dCourseList) {
                    // The fragment may be detached by the time loading ends, and the view updates
                    // below need it attached.
                    if (isAdded()) {
                        setDataList(downloading, dCourseList);
                        // Passing editTv toggles edit mode off, so a freshly loaded tab never
                        // starts in selection mode.
                        if (isEdit)
                            onClick(editTv);
                        // The previous tab's selection is dropped, the delete count returns to
                        // zero and the choose-all label is reset.
                        itemMap.clear();
                        setClassHourButtonCounts();
                        setClassHourChoose(false);
                        btnChooseAll.setText(R.string.cho_all);
                    }
                }
            }.execute();

        } else {
            downloading = true;
            new AsyncTask<Void, Void, List<MyCourse>>() {

                @Override
                protected List<MyCourse> doInBackground(
                        Void... params) {
                    return filterData();
                }

                @Override
                protected void onPostExecute(
                        List<MyCourse> dCourseList) {
                    if (isAdded()) {
                        setDataList(downloading, dCourseList);
                        if (isEdit)
                            onClick(editTv);
                        itemMap.clear();
                        setClassHourButtonCounts();
                        setClassHourChoose(false);
                        btnChooseAll.setText(R.string.cho_all);
                    }
                }
            }.execute();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * @param isEdit ：显示或隐藏已下载列表的选择框
     */
    private void setImg(boolean isEdit) {
        // Shows or hides the check boxes on the finished-tab adapter; `setImg1` does the same for
        // the downloading tab.
        mDoneAdapter.showCbox(isEdit);
        mDoneAdapter.notifyDataSetChanged();
    }

    private void setImg1(boolean isEdit) {
        mDloadingAdapter.showCbox(isEdit);
        mDloadingAdapter.notifyDataSetChanged();
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // The choose-all button's label doubles as its state. It is compared with the cho_all
        // string to know whether the next press selects or clears.
        String btnText = btnChooseAll.getText() + "";
        switch (v.getId()) {
            case R.id.btn_topr_txt:
                if (isEdit) {
                    isEdit = false;
                    itemMap.clear();
                    setClassHourChoose(false);
                    editTv.setText(R.string.text_editing);
                    gpBottomCapacity.setVisibility(View.VISIBLE);
                    gpBottomDelete.setVisibility(View.GONE);
                } else {
                    isEdit = true;
                    editTv.setText(R.string.btn_cancel);
                    gpBottomCapacity.setVisibility(View.GONE);
                    gpBottomDelete.setVisibility(View.VISIBLE);
                }
                // If the label still reads invert_selection while nothing is selected, it is put
                // back to cho_all.
                if (!btnText.equals(this.getString(R.string.cho_all))) {
                    int size = itemMap.size();
                    if (size == 0)
                        btnChooseAll.setText(R.string.cho_all);
                }
                setClassHourButtonCounts();

                // Only the current tab's adapter changes. A tab that has not loaded yet has a null
                // adapter and is skipped.
                if (!downloading) {
                    if (mDoneAdapter != null) {
                        setImg(isEdit);
                    }
                } else {
                    if (mDloadingAdapter != null) {
                        setImg1(isEdit);
                    }
                }

                break;
            case R.id.btn_choose_all:
                boolean isChoo;
                // When the label reads cho_all, the press selects every selectable item and shows
                // invert_selection; otherwise it clears them all and shows cho_all.
                if (btnText.equals(this.getString(R.string.cho_all))) {
                    btnChooseAll.setText(R.string.invert_selection);
                    isChoo = true;
                } else {
                    btnChooseAll.setText(R.string.cho_all);
                    isChoo = false;
                }
                setClassHourChoose(isChoo);
                setClassHourButtonCounts();
                break;
            case R.id.btn_deleted:
                // With nothing selected, the press only shows a tab-specific toast.
                int size = itemMap.size();
                if (size > 0) {
                    // Resets the same BackgroundManager key 8 that `onResume` checks before
                    // syncing study state.
                    BackgroundManager.getInstance().resetTime(8, false);
                    for (Map.Entry<String, DownloadItem> enty : itemMap
                            .entrySet()) {
                        DownloadItem item = enty.getValue();
                        if (item != null)
                            courseCtrl.deleteClassHour(item.id, downloadManager, mActivity, item.fileName);
                    }
                    // The reload runs in the background, so the list refreshes after the rest of
                    // this block has already cleared selection and left edit mode.
                    updateData();

                    itemMap.clear();
                    setClassHourButtonCounts();
                    if (!downloading) {
                        mDoneAdapter.showCbox(false);
                    } else {
                        mDloadingAdapter.showCbox(false);
                    }

                    isEdit = false;
                    setClassHourChoose(false);
                    editTv.setText(R.string.text_editing);
                    gpBottomCapacity.setVisibility(View.VISIBLE);
                    gpBottomDelete.setVisibility(View.GONE);
                    toast(R.string.delete_success);

                } else {
                    if (downloading)
                        toast(R.string.delete_class_downloading);
                    else
                        toast(R.string.delete_class);
                }
                break;
            default:
                break;
        }
    }

    private void setClassHourButtonCounts() {
        int size = itemMap.size();
        setBtn(size);
    }

    /**
     * For example, three selected lessons give the delete label followed by "(3)"; zero gives the
     * plain label.
     */
    private void setBtn(int size) {
        String str = null;
        if (size == 0) {
            btnCancelDownload.setText(R.string.delete);
        } else {
            str = this.getString(R.string.delete) + "(" + size + ")";
            btnCancelDownload.setText(str);
        }
    }

    /**
     * Only items with show type 3 and no children are selectable, the same filter
     * `getDownListCount` uses. Each one's isSelecte flag and its presence in itemMap are kept
     * together.
     */
    private void setClassHourChoose(boolean isChooseAll) {
        List<DownloadItem> list = listView.getRawDataList();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                DownloadItem item = list.get(i);
                if (item.getShowType() == 3 && !item.hasChild) {
                    if (isChooseAll) {
                        itemMap.put(item.fileName, item);
                    } else {
                        itemMap.remove(item.fileName);
                    }
                    item.isSelecte = isChooseAll;
                }
            }

            if (!downloading) {
                mDoneAdapter.notifyDataSetChanged();
            } else {
                mDloadingAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClose() {
        // Resets the shared static value so the next opening lists all downloads unless MINE is
        // set again.
        if (from.equals(MINE)) {
            from = ALL;
        }
        // Closes the pending outdate check, if any, when the screen closes.
        Utils.closeTasks(checkReq);

    }

    @Override
    public void download() {

    }

    // 添加需要删除的课时信息
    private void addDelectedClass(DownloadItem item) {
        // Follows the item's current isSelecte flag: false removes it from itemMap, true adds it
        // under its fileName. The button labels are then refreshed.
        if (!item.isSelecte) {
            item.isSelecte = false;
            itemMap.remove(item.fileName);
        } else {
            item.isSelecte = true;
            itemMap.put(item.fileName, item);
        }
        setClassHourButtonCounts();
        setClassHourChoAllBtn();
    }

    /**
     * 判断是否全选中
     */
    private void setClassHourChoAllBtn() {
        // Example: four selectable lessons with four selected show invert_selection; three
        // selected show cho_all.
        int dSize = getDownListCount();
        if (dSize == itemMap.size()) {
            setChooseAllText(true);
        } else {
            setChooseAllText(false);
        }
    }

    /**
     * 获取所有可选课时的数量
     */
    private int getDownListCount() {
        // Counts the selectable items, show type 3 without children, in the list view's data list.
        List<DownloadItem> filterList = new ArrayList<>();
        List<DownloadItem> list = listView.getDataList();
        for (int i = 0; i < list.size(); i++) {
            DownloadItem item = list.get(i);
            if (item.getShowType() == 3 && !item.hasChild) {
                filterList.add(item);
            }
        }
        return filterList.size();
    }

    private void setChooseAllText(boolean equals) {
        if (equals) {
            btnChooseAll.setText(R.string.invert_selection);
        } else {
            btnChooseAll.setText(R.string.cho_all);
        }
    }

    // 检测课程是否过期
    private OutdateCourseReq checkReq;

    /**
     * Posts this fragment's `run` five seconds after an outdate check starts, so playback is not
     * blocked by a slow reply.
     */
    private Handler playHandler = new Handler();

    /**
     * descript：判断课程是否已在本地记录为过期
     */
    private boolean isPast(long courseId) {
        // Loads every PastCourse row and compares its id with courseId, so the cost grows with the
        // table size.
        List<PastCourse> pastList = GreenDaoUtils.getPastCourseDao(mActivity)
                .loadAll();
        for (int i = 0; i < pastList.size(); i++) {
            PastCourse pastCourse = pastList.get(i);
            long pastId = pastCourse.getId();
            if (pastId == courseId) {
                return true;
            }
        }
        return false;
    }

    /**
     * 播放前检查课程是否过期，有网络时向服务器确认
     */
    private final void playVideo() {
        // A course recorded as past is played only after the server check; offline it just shows a
        // toast. Otherwise type 1 plays directly. Other types are checked online first and played
        // at once when offline.
        DownloadItem item = listView.getItem();
        if (isPast(item.courseId)) {
            isPast = true;
            if (WebUtil.isNetworkAvailable(mActivity)) {
                getOutdataTask();
            } else {
                toast(R.string.ke_ask_serv);
            }
        } else {
            isPast = false;
            if (item.type == 1) {
                play();
            } else {
                if (WebUtil.isNetworkAvailable(mActivity)) {
                    getOutdataTask();
                } else {
                    play();
                }
            }
        }
    }

    // 过期课程不播放
    private void play() {
        // Stops playback while `playVideo` has marked the current course as past. This also
        // applies to the five-second fallback.
        if (!isPast) {
            DownloadItem item = listView.getItem();
            List<DownloadItem> items = listView.getDataList();
            VideoCtrl vCtrl = VideoCtrl.getVideoInfo();
            vCtrl.setContext(mActivity);
            // Maps the item type to the player flag: 5 becomes 1, 6 becomes 2, anything else 0.
            vCtrl.isSaas = item.type == 5 ? 1 : item.type == 6 ? 2 : 0;
            vCtrl.play(items, item);
        }
    }

    /**
     * descript: 请求课程过期状态，5秒内未返回则直接播放
     */
    private void getOutdataTask() {
        // The wait dialog and the five-second fallback start before the request, so `run` calls
        // `play` if no successful reply has cancelled it in time.
        CustDialogActivity.showWaitDialog(mActivity, R.string.sync_study);
        playHandler.postDelayed(this, 5000);
        checkReq = new OutdateCourseReq(mActivity, this);
        checkReq.start();
    }

    @Override
    public void update(short uiEvent) {
        switch (uiEvent) {
            case UI_PALY_VIDEO:
                playVideo();
                break;

            case UI_DELETE:
                // Toggles the tapped lesson in the delete selection, then refreshes the free-space
                // display.
                addDelectedClass(listView.getItem());
                updateAvailableSize();
                break;

            case UI_SPACE_IS_NOT_ENOUGH:
                updateAvailableSize();
                toast(R.string.space_isnot_enough);
                break;

            case UI_DOWN_FINISH:
                // On the finished tab the list reloads at once. On the downloading tab the adapter
                // is cleared and, after 50 ms, reloaded only if more than 5000 ms have passed
                // since the last reload. For example, events at 0 s, 3 s and 6 s reload at 0 s and
                // 6 s.
                if (!downloading) {
                    onTabSelected(tabLayout.getTabAt(0));
                } else {
                    mDloadingAdapter.clean();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            long currTime = System.currentTimeMillis();
                            if (currTime - lasttime > 5 * 1000) {
                                updateAvailableSize();
                                onTabSelected(tabLayout.getTabAt(1));
                                lasttime = currTime;
                            }
                        }
                    }, 50);
                }
                break;
        }

    }

    @Override
    public final void onTaskBack(short code) {
        // Only code 7 is handled. It dismisses the wait dialog and, when the check returned
        // resultCode 1, rechecks the local past-course table before playing or showing a toast.
        switch (code) {
            case 7:
                CustDialogActivity.dimissDialog();
                if (checkReq != null && checkReq.resultCode == 1) {
                    DownloadItem item = listView.getItem();
                    if (isPast(item.courseId)) {
                        toast(R.string.ke_ask_serv);
                    } else {
                        // Cancels the pending fallback so `play` is not called a second time by
                        // `run`.
                        playHandler.removeCallbacks(this);
                        play();
                    }
                }
                // Dropped after the reply so `onClose` has no finished request to close.
                checkReq = null;
                break;
        }
    }

    @Override
    public boolean canBack() {
        // Removes the two listeners registered by `sync` and `syncTorvoBex` in `onInit` before the
        // usual back handling.
        MediaEventBox.getInstance().removeEvent(Constant.VIDEO_SYNC_EP);
        MediaEventBox.getInstance().removeEvent(Constant.VIDEO_SYNC_EP_NEW);
        return super.canBack();
    }

    @Override
    public void run() {
        play();
    }
}
