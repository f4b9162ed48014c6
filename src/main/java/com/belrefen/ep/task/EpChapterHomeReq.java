/*
 * Loads the structure of one chapter, identified by the given Section's course id, series id and
 * id, and parses it into public fields. Each data.navigation item becomes a Navigation through
 * parseEpChapter. It is then given the Section's course and series ids, which parseEpChapter does
 * not read. data.sectionList items are bound to SectionList objects through fastjson, and
 * dateStatistics fills the item, video and study-time figures.
 */
package com.belrefen.ep.task;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.Section;
import com.belrefen.ep.model.Navigation;
import com.belrefen.ep.model.SectionList;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学前章节首页
 *
 */

public class EpChapterHomeReq extends AbsOkHttpReq {

    /**
     * The constructor creates both lists and parse only appends to them, so they are never null
     * but grow if parse runs twice.
     */
    public List<Navigation> navList;
    public int hasTestOut;
    public List<SectionList> secList;
    public String title;//返回标题
    public String nextLink;
    public int itemNums;
    public int videoNum;
    public double chapterStudyTime;
    private Section section;

    public EpChapterHomeReq(INetEventListener listener, short tag,
                            Context ctx, Section section) {
        super(listener, tag, ctx);
        url = URLSet.URL_BASE_EP;

        map.put("course_id", "" + section.getCourseId());
        // part_id is the section's series id, the same value later set as each Navigation's
        // partId.
        map.put("part_id", "" + section.getSeriesId());
        map.put("chapter_id", "" + section.getId());
        URLSet.setEpArg(map, "structure");

        navList = new ArrayList<>();
        secList = new ArrayList<>();
        this.section = section;
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject jsonObject) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, jsonObject.toString());
        }
        JSONObject dataJson = jsonObject.optJSONObject("data");
        if (dataJson.has("navigation")) {
            JSONArray array = dataJson.optJSONArray("navigation");
            for (int i = 0; i < array.length(); i++) {
                Navigation navigation = new Navigation();
                navigation.parseEpChapter(array.optJSONObject(i));
                navigation.setCourseId(section.getCourseId());
                navigation.setPartId(section.getSeriesId());
                navList.add(navigation);
            }
        }
        // optInt and optString give 0 and an empty string when these keys are absent.
        hasTestOut = dataJson.optInt("hasTestOut");
        nextLink = dataJson.optString("nextLink");
        title = dataJson.optString("title");
        if (dataJson.has("sectionList")) {
            JSONArray jsonArray = dataJson.optJSONArray("sectionList");
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each org.json object is turned back into a string so fastjson can bind it to
                // SectionList.
                String jsonString = String.valueOf(jsonArray.optJSONObject(i));
                SectionList sectionList = JSON.parseObject(jsonString, SectionList.class);
                secList.add(sectionList);
            }
        }
        if (dataJson.has("dateStatistics")) {
            JSONObject jsobj = dataJson.getJSONObject("dateStatistics");
            // getInt throws if itemsNum or videoNum is missing or not numeric, while
            // chapterStudyTime uses optDouble and becomes NaN when absent.
            itemNums =jsobj.getInt("itemsNum");
            videoNum=jsobj.getInt("videoNum");
            chapterStudyTime=jsobj.optDouble("chapterStudyTime");
        }
    }
}
