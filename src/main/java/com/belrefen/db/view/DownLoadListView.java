/*
 * Builds and drives a collapsible list of course download rows. initData turns each MyCourse into
 * a flat, depth-ordered list of DownloadItem rows in rawData, choosing a builder for each kind of
 * course. updateExpandList then copies into showData only the rows whose ancestors are expanded,
 * and hands that list to the one adapter made for the current mode. Clicks toggle a group open and
 * rebuild showData, toggle selection, or pass a download button to the adapter, and results go out
 * through the registered IUIEventListener. initData must run first, since it creates the lists,
 * manager and adapter that every other method uses.
 */
package com.belrefen.db.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belrefen.constant.Const;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.Gradation;
import com.belrefen.course.model.MyCourse;
import com.belrefen.course.model.Section;
import com.belrefen.course.model.Series;
import com.belrefen.db.adapter.MyDownAdapter;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.db.storage.SdCard;
import com.belrefen.glive.mode.GliveMeeting;
import com.belrefen.util.MyLog;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as its own click handler and also as the IUIEventListener that the adapter calls back into.
 */
public class DownLoadListView extends ListView implements AdapterView.OnItemClickListener, IUIEventListener {

    /**
     * initData creates only one of the two adapters, chosen by its dl flag, so the other one stays
     * null.
     */
    private MyDownAdapter downloadedAdapter;
    private MyDownAdapter downloadingAdapter;
    private DownloadItem currentItem;
    private String locationUrl;
    /**
     * Set to 2 when initData gets dl true and to 1 otherwise.
     */
    public int dtype;
    private DownloadManager downloadManager;
    /**
     * Holds the visible part of rawData. The same list object is kept and cleared on each
     * top-level rebuild, so the adapter never needs a new reference.
     */
    private List<DownloadItem> showData;
    /**
     * Holds every row of every course in pre-order: a row's descendants follow it directly and sit
     * deeper, so the next row at the same or a shallower depth ends its subtree.
     */
    private List<DownloadItem> rawData;
    /**
     * Copied from initData's dl. It picks the adapter and is stamped into each row's isFinish.
     */
    private boolean downloading;
    private IUIEventListener listener;
    /**
     * Scratch state shared by saasKe and its recursive parseSaas calls. saasKe resets both before
     * it parses each course.
     */
    private List<DownloadItem> tempRawData;
    private int mCount=0;

    public DownLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the view handle its own item clicks.
        setOnItemClickListener(this);
    }

    /**
     * Course now being parsed by saasKe or ep2Ke. parseSaas and parseEp2 read its id, name and
     * download list.
     */
    private MyCourse mCourse;

    /**
     * Rebuilds all rows from dCourseList: one depth-0 header per course, then that course's rows
     * appended right after it by the matching builder. Each builder returns the number of playable
     * leaf rows, and that number becomes the header's child count.
     */
    public void initData(List<MyCourse> dCourseList, CourseDownloadCtrl courseCtrl, boolean dl) {
        downloadManager = DownloadManager.getDownloadManager(getContext());
        rawData = new ArrayList<DownloadItem>();
        showData = new ArrayList<DownloadItem>();
        downloading = dl;

        if (downloading) {
            dtype = 2;
            downloadedAdapter = new MyDownAdapter(getContext(), courseCtrl, this);
            // showData is still empty here; updateExpandList fills it at the end of this method.
            downloadedAdapter.addAllItem(showData);
            setAdapter(downloadedAdapter);
        } else {
            dtype = 1;
            downloadingAdapter = new MyDownAdapter(getContext(), courseCtrl, this);
            downloadingAdapter.addAllItem(showData);
            setAdapter(downloadingAdapter);
        }
        for (int i = 0; i < dCourseList.size(); i++) {
            int childCount = 0;
            MyCourse mc = dCourseList.get(i);
            DownloadItem item = new DownloadItem(mc.getName(), 0, 0);
            item.setImgUrl(mc.getPicUrl());
            item.isFinish = downloading;
            item.hasChild = true;
            // The header goes in before the builder runs, so its rows follow it in rawData. saasKe
            // and ep2Ke take it out again when they match nothing.
            rawData.add(item);
            // With no explicit course type, the flags on the course choose the layout: live first,
            // then gradations, then plain series.
            if (mc.getKeType() == null) {
                if (mc.isZhibo()) {
                    childCount = zhiboke(mc);
                } else if (mc.getGradationList() != null && mc.getGradationList().size() > 0) { //层级课程
                    childCount = epKe(mc);
                } else {//普通课程
                    childCount = normalKe(mc, item);
                }
            } else {
                switch (mc.getKeType()) {
                    case TYPE_ZHIBO:
                        childCount = zhiboke(mc);
                        break;
                    case TYPE_EP:
                        childCount = epKe(mc);
                        break;
                    case TYPE_GLIVE:
                        childCount = gliveKe(mc);
                        break;
                    case TYPE_KE:
                    case TYPE_ELITE:
                        childCount = normalKe(mc, item);
                        break;
                    case TYPE_SAAS:
                        // If parsing throws, childCount stays 0, the rows parsed so far are
                        // dropped because they were never added, and the header remains.
                        try {
                            childCount = saasKe(mc, item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case TYPE_EP2:
                        try {
                            childCount = ep2Ke(mc, item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
            item.setChildCount(childCount);
        }
        MyLog.e(JSON.toJSONString(rawData));
        // First build of the visible list; with nothing expanded yet, it holds the rows at depth
        // 0.
        updateExpandList(0, 0);
    }


    /**
     * Adds one row per gradation at depth 1, then lets initSeries place its series at depth 2,
     * sections at 3 and class hours at 4. Returns the class-hour total over all gradations; the
     * gradation rows themselves get no child count here.
     */
    private int epKe(MyCourse mc) {
        int childCount = 0;
        if (mc.getGradationList() != null && mc.getGradationList().size() > 0) {
            List<Gradation> graList = mc.getGradationList();
            for (int j = 0; j < graList.size(); j++) {
                Gradation gra = graList.get(j);
                DownloadItem item1 = new DownloadItem(gra.getTitle(), 1, 1);
                rawData.add(item1);
                item1.hasChild = true;
                item1.isFinish = downloading;
                List<Series> seriesList = gra.getDownloadSeries();
                childCount += initSeries(item1, seriesList, mc, 2, 2, 2);
            }
        }
        return childCount;
    }

    /**
     * Adds one row per meeting at depth 1 and one per video at depth 2. Returns the total number
     * of videos; each meeting row gets its own video count.
     */
    private int gliveKe(MyCourse mc) {
        int childCount = 0;
        List<GliveMeeting> meetings = mc.getMeetings();
        if (meetings != null) {
            for (int k = 0; k < meetings.size(); k++) {
                int childCount1 = 0;
                GliveMeeting meeting = meetings.get(k);
                DownloadItem item2 = new DownloadItem(meeting.getName(), 1, 2);
                rawData.add(item2);
                item2.isFinish = downloading;
                List<GliveMeeting.Video> videos = meeting.getVideo();
                // A meeting with no videos keeps a child count of 0 and is never marked as having
                // children.
                if (videos == null || videos.size() == 0) {
                    item2.setChildCount(childCount1);
                    continue;
                }
                childCount += videos.size();
                childCount1 += videos.size();
                item2.hasChild = true;
                for (int z = 0; z < videos.size(); z++) {
                    GliveMeeting.Video video = videos.get(z);
                    DownloadItem item3 = new DownloadItem(video.getName(), 2, 3);
                    item3.state = video.getdState();
                    item3.type = 3;
                    item3.showfaq = false;
                    item3.isSelecte = false;
                    item3.isEp = false;
                    item3.courseId = mc.getId();
                    // The file name is built from the video id alone, with null as the second
                    // part.
                    String fileName = Const.getFileName(video.getId(), null);
                    item3.fileName = fileName;
                    item3.parentTitle = mc.getName();
                    item3.isFinish = downloading;
                    item3.setProjectSubjectId(mc.getProjectId(), mc.getSubjectId(),
                            mc.isTask() ? 1 : 0);
                    rawData.add(item3);
                }
                item2.setChildCount(childCount1);
            }
        }
        return childCount;
    }

    /**
     * Plain series hang directly under the course header: series at depth 1, sections at 2, class
     * hours at 3. The header is passed in so initSeries can mark it as having children.
     */
    private int normalKe(MyCourse mc, DownloadItem item) {
        // 普通课程
        List<Series> seriesList = mc.getSeriesList();
        int childCount = initSeries(item, seriesList, mc, 1, 2, 1);
        return childCount;
    }

    /**
     * Adds one flat row per live entry at depth 1, with nothing under it. The count returned is
     * simply the list size.
     */
    private int zhiboke(MyCourse mc) {
        // 直播课
        List<Zhibo> zbList = mc.zbList;
        int childCount = zbList.size();
        for (int j = 0; j < zbList.size(); j++) {
            Zhibo zb = zbList.get(j);
            DownloadItem item1 = new DownloadItem(zb.title, 1, 3);
            // Long.parseLong throws NumberFormatException when the id is not numeric.
            item1.courseId = Long.parseLong(zb.id);
            item1.isFinish = downloading;
            item1.recoderId = zb.recoderId;
            item1.parentTitle = mc.getName();
            item1.setProjectSubjectId(mc.getProjectId(), mc.getSubjectId(),
                    mc.isTask() ? 1 : 0);
            item1.copy(zb);
            String fileName = Const.getFileName(zb.getSourceId(), zb.vid);
            item1.fileName = fileName;
            rawData.add(item1);
        }
        return childCount;
    }

    /**
     * Adds series rows at depth level with show type tye1, their sections at level+1 with type2,
     * and class hours at level+2 with show type 3. Returns the class-hour total. For example, one
     * series with two sections of 2 and 3 hours and a second series with no sections gives counts
     * of 5 and 0 and returns 5.
     */
    private int initSeries(DownloadItem item, List<Series> seriesList, MyCourse mc, int tye1,
                           int type2, int level) {
        int childCount = 0;
        boolean isEp =mc.isDownloadEpKe();
        // seriesList must not be null, because size() is called on it directly.
        if (seriesList.size() != 0) {
            item.hasChild = true;
            for (int j = 0; j < seriesList.size(); j++) {
                Series se = seriesList.get(j);
                DownloadItem item1 = new DownloadItem(se.getName(), level, tye1);
                rawData.add(item1);
                item1.isFinish = downloading;
                item1.setSeriesIndex(j);
                List<Section> sectionList = se.downloadSections;
                int childCount1 = 0;
                // A series without sections gets a count of 0, and its sections loop is skipped.
                if (sectionList == null || sectionList.size() == 0) {
                    item1.setChildCount(childCount1);
                    continue;
                }
                item1.hasChild = true;
                for (int k = 0; k < sectionList.size(); k++) {
                    Section sc = sectionList.get(k);
                    DownloadItem item2 = new DownloadItem(sc.getName(), level + 1, type2);
                    rawData.add(item2);
                    item2.isFinish = downloading;
                    List<ClassHour> cdList = sc.downloadChList;

                    // A section with no class hours still keeps its row, but it is not marked as
                    // having children and adds nothing to the counts.
                    if (cdList == null || cdList.size() == 0) {
                        continue;
                    }
                    childCount += cdList.size();
                    childCount1 += cdList.size();
                    item2.hasChild = true;
                    for (int z = 0; z < cdList.size(); z++) {
                        ClassHour ch = cdList.get(z);

                        DownloadItem item3 = new DownloadItem(ch.getName(), level + 2, 3);
                        // For EP courses this also changes the ClassHour model itself, so the flag
                        // stays on the caller's object.
                        if(isEp){
                            ch.showFaq=true;
                            item3.epPartId=ch.getEpFaqId();
                        }
                        item3.cpoy(ch);
                        item3.isEp = isEp;
                        item3.courseId = mc.getId();
                        item3.seriesId = se.getId();
                        String fileName = Const.getFileName(ch.getSourceId(),
                                ch.getVid());
                        item3.fileName = fileName;
                        item3.parentTitle = mc.getName();
                        item3.isFinish = downloading;
                        item3.sectionId = sc.getId();
                        item3.setProjectSubjectId(mc.getProjectId(), mc.getSubjectId(),
                                mc.isTask() ? 1 : 0);
                        rawData.add(item3);
                    }
                }
                item1.setChildCount(childCount1);
            }
        }
        return childCount;
    }

    public MyDownAdapter getDownloadedAdapter() {
        return downloadedAdapter;
    }

    public MyDownAdapter getDownloadingAdapter() {
        return downloadingAdapter;
    }

    public void setListener(IUIEventListener listener) {
        this.listener = listener;
    }

    public DownloadItem getItem() {
        return currentItem;
    }

    public List<DownloadItem> getDataList() {
        return showData;
    }

    public List<DownloadItem> getRawDataList() {
        return rawData;
    }

    /**
     * Event code that asks for showData to be rebuilt; update handles it, and clicks also send it
     * on to the outer listener.
     */
    public static final short UI_EXPAND = 0x11;

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        DownloadItem item = (DownloadItem) parent.getAdapter().getItem(position);
        currentItem = item;
        int type = item.getShowType();
        if (item.type == 1) {
            if (downloading) {
                switch (type) {
                    case 3:
                        // In checkbox mode a click toggles selection and sends code 18. Otherwise
                        // it sends UI_EXPAND to the outer listener.
                        if (downloadedAdapter.isShowCbox()) {
                            item.changeSelect();
                            if (listener != null) {
                                listener.update((short) 18);
                            }
                        } else if (listener != null) {
                            listener.update(DownLoadListView.UI_EXPAND);
                        }
                        downloadedAdapter.notifyDataSetChanged();
                        break;
                }

            } else {
                switch (type) {
                    case 3:
                        if (!downloadingAdapter.isShowCbox()) {
                            Button downBtn = (Button) view.findViewById(R.id.btn_download);
                            // The row is looked up in the manager's map by id first and by file
                            // name second; the other branch below tries the two keys the other way
                            // round.
                            DownloadInfo downloadInfo = downloadManager
                                    .getDownloadInfoMap().get(
                                            String.valueOf(item.id));
                            if (downloadInfo == null) {
                                downloadInfo = downloadManager
                                        .getDownloadInfoMap().get(
                                                String.valueOf(item.fileName));
                            }
                            // The DownloadInfo, which is null if both lookups miss, goes to the
                            // adapter's onClick on the button's tag.
                            downBtn.setTag(downloadInfo);
                            downloadingAdapter.onClick(downBtn);
                        } else {
                            item.changeSelect();
                            if (listener != null) {
                                listener.update((short) 18);
                            }
                        }
                        downloadingAdapter.notifyDataSetChanged();
                        break;
                }
            }
        } else {
            // The subtree is toggled and showData rebuilt before the expand flag below changes.
            if (item.hasChild) {
                item.turnOnOffChild();
                updateExpandList(0, 0);
            }
            // Show type 2, and show type 3 with children, flip the expand flag; every other row is
            // forced to expanded.
            if (item.getShowType() == 2) {
                item.setExpand(!item.isExpand());
            } else if (item.getShowType() == 3 && item.hasChild) {
                item.setExpand(!item.isExpand());
            } else {
                item.setExpand(true);
            }

            if (downloading) {
                switch (type) {
                    case 3:
                        if (!downloadedAdapter.isShowCbox()) {
                            // Only leaf rows tell the listener; group rows have already rebuilt
                            // the list above.
                            if (listener != null && item.hasChild == false) {
                                listener.update(DownLoadListView.UI_EXPAND);
                            }
                        } else {
                            item.changeSelect();
                            if (listener != null) {
                                listener.update((short) 18);
                            }
                        }
                        downloadedAdapter.notifyDataSetChanged();
                        break;
                }
            } else {
                switch (type) {
                    case 3:
                        if (!downloadingAdapter.isShowCbox()) {
                            // Nothing starts while free space at locationUrl is below 1,000,000.
                            // In that case code 19 is sent and the click ends, so setLocation must
                            // have been called earlier.
                            long l = getCurrentAvailableSize();
                            if (l < 1000000L) {
                                listener.update((short) 19);
                                break;
                            }

                            Button downBtn = (Button) view.findViewById(R.id.btn_download);
                            DownloadInfo downloadInfo = downloadManager
                                    .getDownloadInfoMap().get(item.fileName);
                            if (downloadInfo == null) {
                                downloadInfo = downloadManager
                                        .getDownloadInfoMap().get(
                                                String.valueOf(item.id));
                            }
                            downBtn.setTag(downloadInfo);
                            downloadingAdapter.onClick(downBtn);
                        } else {
                            item.changeSelect();
                            if (listener != null) {
                                listener.update((short) 18);
                            }
                            // In this branch the adapter is refreshed only in checkbox mode; the
                            // download path leaves that to onClick.
                            downloadingAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Recursively copies visible rows from rawData into showData, starting at index os and taking
     * rows at depth level. It recurses into a row only when showChild is set, and returns the
     * index of the first row outside this level's run. Example: depths [0,1,2,1,0] with only row 0
     * open give level 1 from index 1: it adds rows 1 and 3, skips 2, stops at 4 and returns 4.
     * Then the top level adds row 4.
     */
    private final int updateExpandList(int level, int os) {
        if (level == 0) {
            showData.clear();
        }
        int i = os;

        for (; i < rawData.size(); i++) {
            DownloadItem one = rawData.get(i);
            // Flags are cleared on every row scanned, so markers from an earlier rebuild do not
            // linger.
            one.isGroupEnd = false;
            one.isLastItem = false;
            if (level == one.hierarchy) {
                showData.add(one);
                if (level == 0) {
                    // A new depth-0 row makes the row shown just before it the end of the previous
                    // group.
                    if (showData.size() > 1) {
                        showData.get(showData.size() - 2).isGroupEnd = true;
                    }
                }
                if (one.showChild) {
                    int pos = updateExpandList(level + 1, i + 1);
                    // Setting i to pos-1 lets the loop's i++ land exactly on pos, so the rows the
                    // recursion already handled are not looked at again.
                    if (pos > i) {
                        i = pos - 1;
                    }
                }
            } else if (level > one.hierarchy) {
                break;
            }
        }
        // Only the outermost call marks the last row and pushes the list to the adapter, so the
        // recursive calls never repaint halfway through.
        if (level == 0) {
            if (showData.size() > 0) {
                showData.get(showData.size() - 1).isLastItem = true;
            }
            if (downloading) {
                downloadedAdapter.replaceAll(showData);
            } else {
                downloadingAdapter.replaceAll(showData);
            }
        }

        return i;
    }

    /**
     * Only visible rows at depth 3 change. Hidden rows, and rows at other depths such as the
     * depth-4 class hours of gradation courses, keep their state.
     */
    public void setClassHourChoose(boolean isChooseAll) {
        for (int i = 0; i < showData.size(); i++) {
            DownloadItem item = showData.get(i);
            if (item.hierarchy == 3) {
                item.isSelecte = isChooseAll;
            }

        }
        if (downloading) {
            downloadedAdapter.notifyDataSetChanged();
        } else {
            downloadingAdapter.notifyDataSetChanged();
        }
    }

    public final void setLocation(String locationUrl) {
        this.locationUrl = locationUrl;
    }

    @Override
    public void update(short type) {
        switch (type) {
            case DownLoadListView.UI_EXPAND:
                updateExpandList(0, 0);
                break;
            case 20:
                listener.update((short) 20);
                break;
            default:
                break;
        }
    }

    private long getCurrentAvailableSize() {
        return SdCard.getAvailableSize(locationUrl);
    }

    /**
     * Walks the course's gradation JSON and keeps only branches that end in a video found in the
     * course's download list. Returns the number of matched videos; with zero matches the course
     * header row is removed from rawData.
     */
    private int saasKe(MyCourse mc, DownloadItem mItem) throws Exception {
        mCourse = mc;
        mCount = 0;
        tempRawData = new ArrayList<DownloadItem>();
        JSONArray saasGradations = mc.getSaasGradation();
        if (saasGradations != null && saasGradations.size() > 0) { //saas课程
            for (int i = 0; i < saasGradations.size(); i++) {
                    JSONArray ch = saasGradations.getJSONObject(i).getJSONArray("children");
                if(ch!=null&&ch.size()>0){
                    // A gradation row is added only after its children have been parsed, and only
                    // if something under it matched, so the reverse below puts it ahead of them.
                    boolean ret=parseSaas(ch,1);
                    if(ret){
                        DownloadItem item = new DownloadItem(saasGradations.getJSONObject(i).getString("name"), 1, 1);
                        item.hasChild=true;
                        item.isFinish = downloading;
                        item.seriesId=saasGradations.getJSONObject(i).getLong("id");
                        tempRawData.add(item);
                    }
                }
            }
        }
        // Rows were collected children first. Reversing puts each parent before its rows but also
        // reverses sibling order: [a1, G1, a2, G2] becomes [G2, a2, G1, a1].
        Collections.reverse(tempRawData);
        if (mCount > 0) {
            rawData.addAll(tempRawData);
        } else {
            rawData.remove(mItem);
        }
        return mCount;
    }

    /**
     * Depth-first walk that adds matched leaf rows and then their parent row, and returns true
     * when anything under ch matched. Nodes with children recurse; leaf nodes are checked against
     * the download list.
     */
    private boolean parseSaas(JSONArray ch, int level)throws Exception {
        boolean download = false;
        for (int j = 0; j < ch.size(); j++) {
            JSONArray tch=ch.getJSONObject(j).getJSONArray("children");
            if(tch!=null&&tch.size()>0){
               boolean bl= parseSaas(tch,level+1);
               if(bl){
                   // Rows sit one level deeper than the array being parsed. Show type is 2 at
                   // depth 2 and 3 from depth 3 on; for example, parsing at level 1 gives depth 2
                   // and show type 2.
                   DownloadItem item = new DownloadItem(ch.getJSONObject(j).getString("name"), level+1, level+1>2?3:2);
                   item.hasChild = true;
                   item.isFinish = downloading;
                   item.seriesId = ch.getJSONObject(j).getLong("id");
                   tempRawData.add(item);
                   download=true;
               }
            }
            else{
                JSONObject jo = ch.getJSONObject(j);
                JSONObject res=jo.getJSONObject("resource");
                if(res!=null){
                    List<GDownloadInfo> downloadList =mCourse.getDownloadList();
                    if (res.containsKey("video_id") && downloadList != null && downloadList.size() > 0) {
                        // The per-course ask flag comes from shared preferences and defaults to
                        // false.
                        boolean isShowFaq = SharderManager.getSharedPreDataBoolean(null, "COURSE_ASK_FLAG" + mCourse.getId(), false);
                        for(int l=0;l< downloadList.size();l++){
                            GDownloadInfo info=downloadList.get(l);
                            String vid=info.getVid();
                            // A match needs the download entry's vid to equal "sewise_" plus the
                            // resource's video_id. Only the first match counts, and that vid
                            // becomes the row's file name.
                            if(vid.equals("sewise_"+res.getString("video_id"))){
                                DownloadItem item = new DownloadItem(jo.getString("name"), level+1, 3);
                                item.hasChild=false;
                                item.isFinish = downloading;
                                item.fileName = vid;
                                item.parentTitle=mCourse.getName();
                                item.seriesId = jo.getLong("id");
                                item.type=5;
                                item.courseId=mCourse.getId();
                                item.showfaq=isShowFaq;
                                if(jo.containsKey("item_id")){
                                    item.setCs_item_id(jo.getLong("item_id"));
                                }
                                // Both sectionId and id come from resource_id here; parseEp2 takes
                                // id from "id" instead.
                                item.sectionId=jo.getLong("resource_id");
                                item.id=jo.getLong("resource_id");
                                tempRawData.add(item);
                                download=true;
                                mCount++;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return download;
    }


    /**
     * Separate scratch state for ep2Ke and parseEp2, reset for each course just like the SaaS
     * fields.
     */
    private List<DownloadItem> Ep2tempRawData;
    private int mEp2Count=0;

    /**
     * Same flow as saasKe over the same gradation JSON, but it collects into the EP2 fields
     * through parseEp2. Zero matches again remove the course header.
     */
    private int ep2Ke(MyCourse mc, DownloadItem mItem) throws Exception{
        mCourse = mc;
        mEp2Count = 0;
        Ep2tempRawData = new ArrayList<DownloadItem>();
        JSONArray saasGradations = mc.getSaasGradation();
        if (saasGradations != null && saasGradations.size() > 0) { //ep2课程
            for (int i = 0; i < saasGradations.size(); i++) {
                JSONArray ch = saasGradations.getJSONObject(i).getJSONArray("children");
                if(ch!=null&&ch.size()>0){
                    boolean ret=parseEp2(ch,1);
                    if(ret){
                        DownloadItem item = new DownloadItem(saasGradations.getJSONObject(i).getString("name"), 1, 1);
                        item.hasChild=true;
                        item.isFinish = downloading;
                        item.seriesId=saasGradations.getJSONObject(i).getLong("id");
                        Ep2tempRawData.add(item);
                    }
                }
            }
        }
        Collections.reverse(Ep2tempRawData);
        if (mEp2Count > 0) {
            rawData.addAll(Ep2tempRawData);
        } else {
            rawData.remove(mItem);
        }
        return mEp2Count;
    }

    /**
     * Same walk as parseSaas, except that matched rows always show the FAQ without a preferences
     * lookup, get type 6, and take their id from the node's "id".
     */
    private boolean parseEp2(JSONArray ch, int level) throws Exception{
        boolean download=false;
        for (int j = 0; j < ch.size(); j++) {
            JSONArray tch=ch.getJSONObject(j).getJSONArray("children");
            if(tch!=null&&tch.size()>0){
                boolean bl= parseEp2(tch,level+1);
                if(bl){
                    DownloadItem item = new DownloadItem(ch.getJSONObject(j).getString("name"), level+1, level+1>2?3:2);
                    item.hasChild = true;
                    item.isFinish = downloading;
                    item.seriesId = ch.getJSONObject(j).getLong("id");
                    Ep2tempRawData.add(item);
                    download=true;
                }
            }
            else{
                JSONObject jo = ch.getJSONObject(j);
                JSONObject res=jo.getJSONObject("resource");
                if(res!=null){
                    List<GDownloadInfo> downloadList =mCourse.getDownloadList();
                    if (res.containsKey("video_id") && downloadList != null && downloadList.size() > 0) {
                        for(int l=0;l< downloadList.size();l++){
                            GDownloadInfo info=downloadList.get(l);
                            String vid=info.getVid();
                            if(vid.equals("sewise_"+res.getString("video_id"))){
                                DownloadItem item = new DownloadItem(jo.getString("name"), level+1, 3);
                                item.hasChild=false;
                                item.isFinish = downloading;
                                item.fileName = vid;
                                item.parentTitle=mCourse.getName();
                                item.seriesId = jo.getLong("id");
                                item.showfaq=true;
                                item.type=6;
                                item.courseId=mCourse.getId();
                                item.sectionId=jo.getLong("resource_id");
                                item.id=jo.getLong("id");
                                Ep2tempRawData.add(item);
                                download=true;
                                mEp2Count++;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return download;
    }
}
