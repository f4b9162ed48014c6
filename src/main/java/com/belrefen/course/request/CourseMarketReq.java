/*
 * Loads the course market home for the project id saved in shared preferences and fills four
 * public lists: projectList, adventList, courseList and miaoshaList. parse walks the projectList,
 * listAdvert, listCourse and mqCourse arrays with one shared index up to the longest length, then
 * returns the base class parse result.
 */
package com.belrefen.course.request;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.AdvertModel;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.course.model.Project;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseMarketReq extends AbsJsonReq {
    public List<Project> projectList;
    public List<AdvertModel> adventList;
    public List<CourseInfo> courseList;
    public List<CourseInfo> miaoshaList;
    private Context ctx;

    public CourseMarketReq(INetEventListener l, short evtType, Context context) {
        super(l, evtType);
        projectList = new ArrayList<>();
        adventList = new ArrayList<>();
        courseList = new ArrayList<>();
        miaoshaList = new ArrayList<>();
        // url is fixed at construction for this request.
        url = URLSet.URL_COURSE;
        this.ctx = context;
    }

    @Override
    protected Map<String, String> getParams() {


        // The map is built fresh on each call, so a changed course_project_id preference is picked
        // up; "1" is used when none is saved.
        HashMap<String, String> map = new HashMap<>();
        String projectId = SharderManager.getSharedPreData(ctx,"course_project_id","1");
        map.put("project_id", projectId);
        URLSet.setApideaArg(map, "courseHome");
        return map;
    }

    @Override
    protected boolean parse(String jsonData) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(getParams(), url, jsonData);
        }
        JSONObject jsobj = new JSONObject(jsonData);
        int status = jsobj.optInt("status");
        mappingKe(status);

        JSONObject datajs = jsobj.getJSONObject("data");
        JSONArray projectArr = datajs.getJSONArray("projectList");
        JSONArray advertArr = datajs.getJSONArray("listAdvert");
        JSONArray courseArr = datajs.getJSONArray("listCourse");
        JSONArray miaoshaArr = datajs.getJSONArray("mqCourse");
        // maxSize is the longest array length; for example, lengths 3, 5, 2 and 0 give 5. Indexes
        // past an array's end are skipped for that array.
        int maxSize;

        //计算四个数组的最大长度
        if (projectArr.length() > advertArr.length()) {
            maxSize = projectArr.length();
        } else {
            maxSize = advertArr.length();
        }
        if (maxSize <= courseArr.length()) {
            maxSize = courseArr.length();
        }
        if (maxSize <= miaoshaArr.length()) {
            maxSize = miaoshaArr.length();
        }

        for (int i = 0; i < maxSize; i++) {
            // Null project slots are skipped; the other arrays expect an object at every index.
            if (i < projectArr.length() && !projectArr.isNull(i)) {
                JSONObject pob = projectArr.getJSONObject(i);
                Project p = new Project(pob);
                projectList.add(p);
            }
            if (i < advertArr.length()) {
                JSONObject adob = advertArr.getJSONObject(i);
                AdvertModel adv = new AdvertModel(adob);

                adventList.add(adv);
            }
            if (i < courseArr.length()) {
                JSONObject courseOb = courseArr.getJSONObject(i);
                CourseInfo course = new CourseInfo(courseOb);
                course.setContentType(7);
                // Only the first listCourse entry gets tips image type 1 and only the first
                // mqCourse entry gets type 2; every entry gets content type 7.
                if (i == 0) {
                    course.setTipsImgType(1);
                }
                courseList.add(course);
            }
            if (i < miaoshaArr.length()) {
                JSONObject courseOb = miaoshaArr.getJSONObject(i);
                CourseInfo course = new CourseInfo(courseOb);
                course.setContentType(7);
                if (i == 0) {
                    course.setTipsImgType(2);
                }
                miaoshaList.add(course);
            }
        }
        // The lists are appended to, so parsing twice on the same instance repeats entries.
        return super.parse(jsonData);
    }

}
