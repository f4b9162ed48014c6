/*
 * Requests the project list from the course-center URL and loads it into one of two global lists.
 * The constructor fixes the URL and the action argument, and uses the net code to choose which
 * list gets filled; getParams only returns the prepared map. parse decodes the UTF-8 bytes, maps
 * the status, caches the raw bytes under the action name, then parses into Global.keProjects when
 * the net code is 4 and into Global.tkProjects otherwise.
 */
package com.belrefen.course.request;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.Project;
import com.belrefen.util.Global;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.pub.FileIO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 科目列表请求
 *
 *
 */
public final class ProjectListReq extends AbsJsonReq {

    private Map<String, String> map;
    private boolean iske;
    private Context context;
    private String act;

    /**
     * 科目列表请求
     *
     * @param listener
     * @param context
     * @param netCode
     */
    public ProjectListReq(INetEventListener listener, Context context, short netCode) {
        super(listener, netCode);
        url = URLSet.BASE_URL_COURSE_CENTER;
        dataType = 1;
        // The context must be non-null, and only its application context is kept, for the file
        // cache.
        this.context = context.getApplicationContext();
        map = new HashMap<String, String>();
        // Net code 4 selects keProjects; any other code selects tkProjects.
        iske = netCode == 4;
        if (iske) {
            // Both branches use the same action name, so both lists share one cache file name.
            act = "getListProject";
        } else {
            act = "getListProject";
        }
        URLSet.setApideaArg(map, act);
    }

    @Override
    protected final Map<String, String> getParams() {
        if (AppConfig.IS_DEBUGMODE) {
            System.err.println("ProjectListReq :: " + netcode + "\n" + url);
        }

        return map;
    }

    @Override
    protected final boolean parse(byte[] data) throws Exception {
        if (data != null) {
            String result = new String(data, "utf8");
            JSONObject obj = new JSONObject(result);
            if (AppConfig.IS_DEBUGMODE) {
                MyLog.showLog(map, url, obj.toString());
            }
            // getInt throws when status is missing, so parse exits before any caching.
            int ret = obj.getInt("status");
            mapping1(ret);// 状态码处理

            if (isAvailable()) {
                // 保存
                FileIO.saveToPkg(context, act, data);

                if (iske) {
                    // Each global list is created on first use and then handed to parseProjects to
                    // fill.
                    if (Global.keProjects == null) {
                        Global.keProjects = new ArrayList<Project>();
                    }
                    Project.parseProjects(result, Global.keProjects, iske);
                } else {
                    if (Global.tkProjects == null) {
                        Global.tkProjects = new ArrayList<Project>();
                    }
                    Project.parseProjects(result, Global.tkProjects, iske);

                }
            } else {
                resultDesp = obj.getString("ret");
            }
        }
        return true;
    }

    public void parseString(String data) {

    }

}
