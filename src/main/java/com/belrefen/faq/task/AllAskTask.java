/*
 * Fetches one page of the question list. The constructor turns the caller's Faq (its type and ids)
 * and the page number into a parameter map. getParams supplies that map with the shared Q&A URL.
 * parse turns the JSON reply into a fresh faqList of new Faq objects and writes status, ret and
 * permission back onto the caller's Faq, so the outcome is read from both objects. It also stores
 * the unread count in shared preferences under faq_num.
 */
package com.belrefen.faq.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.faq.model.Faq;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsNetTask;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.utils.GdwxUtils;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取提问列表
 */
public class AllAskTask extends AbsNetTask {
    /**
     * 上下文对象
     */
    private Context mContext;

    /**
     * 提问列表
     */
    public List<Faq> faqList;

    /**
     * 网络请求的参数
     */
    private Map<String, String> argPK;

    /**
     * The caller's own object: it supplies the query fields, and parse writes the overall result
     * onto it rather than onto the list items.
     */
    private Faq faq;


    /**
     * faq must be non-null, since its type is read at once. Example: type 3 with courseId 12 and
     * pageNum 2 gives act=dayiList, tag=source, type=3, course_id=12 and page_num=2, and then the
     * map is handed to URLSet.setDefArgNew with the action name.
     */
    public AllAskTask(INetEventListener tiku, short what, String source, int pageNum, Faq faq, Context context) {
        super(tiku, what);
        this.faq = faq;
        this.mContext = context;

        argPK = new HashMap<String, String>();
        argPK.put("act", "dayiList");
        argPK.put("tag", source);
        argPK.put("type", faq.getType() + "");

        // Types 1, 3 and 6 send course_id; 1, 5 and 6 send part_id; 2 sends only item_id; any
        // other type, including 0 and 4, sends no id.
        switch (faq.getType()) {
            case 1:
                argPK.put("part_id", faq.getPartid());//章节id
                argPK.put("course_id", faq.getCourseId());//试听课程id
                break;
            case 2:
                argPK.put("item_id", faq.getItemId());
                break;
            case 3:
                argPK.put("course_id", faq.getCourseId());//试听课程id
                break;
            case 5:
                argPK.put("part_id", faq.getPartid());//章节id
                break;
            case 6:
                argPK.put("part_id", faq.getPartid());//章节id
                argPK.put("course_id", faq.getCourseId());//试听课程id
                argPK.put("glive_class_id", faq.getGlive_class_id());
                // glive_video_id is taken from sourceId, not from the glive_video_id field.
                argPK.put("glive_video_id", faq.getSourceId());
                break;
            default:
                break;
        }

        argPK.put("page_num", pageNum + "");

        URLSet.setDefArgNew(argPK, context, "dayiList");
    }

    @Override
    protected Map<String, String> getParams() {
        // The list fetch and the ask upload share this URL and are told apart by their act
        // parameter, dayiList versus ask.
        url = URLSet.URL_ANSWER_QUESTION;
        return argPK;
    }

    @Override
    protected boolean parse(String result) throws Exception {

        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(argPK, url, result);
        }
        // A fresh list on every call, so a failed or non-100 reply leaves faqList empty, never
        // null and never holding an earlier page.
        faqList = new ArrayList<Faq>();
        if (result != null) {
            try {
                JSONObject ja = new JSONObject(result);
                // 解析请求状态
                int status = ja.getInt("status");
                this.faq.setStatus(status);
                switch (status) {
                    case 100:
                        // data.permission and no_view_count are required; if either key is
                        // missing, an exception is thrown and the catch below handles it.
                        JSONObject data = ja.getJSONObject("data");
                        this.faq.setPermission(data.getInt("permission"));
                        SharderManager.setSharedPreDataInt(mContext,"faq_num",data.getInt("no_view_count"));
                        JSONArray ja1 = data.getJSONArray("list");
                        if (ja1 != null && ja1.length() > 0) {
                            for (int i = 0; i < ja1.length(); i++) {
                                Faq tik = new Faq();
                                JSONObject j1 = ja1.getJSONObject(i);
                                // id, content, reply_num, ask_time, source_name, avatar,
                                // student_id and type are read with get methods, so one entry
                                // missing any of them discards the whole page through the catch.
                                // The other keys are optional and are checked with isNull first.
                                tik.setId(j1.getLong("id"));
                                tik.setContent(j1.getString("content"));
                                tik.setReplyNum(j1.getString("reply_num"));
                                if(!j1.isNull("reply")){
                                    tik.setLasteReply(j1.getString("reply"));
                                }
                                tik.setAskTime(j1.getLong("ask_time"));
                                tik.setSource(j1.getString("source_name"));
                                tik.setUserImg(j1.getString("avatar"));
                                tik.setStudentId(j1.getString("student_id"));
                                // A single source_id value fills both itemId and sourceId.
                                if (!j1.isNull("source_id")) {
                                    tik.setItemId(j1.getString("source_id"));
                                    tik.setSourceId(j1.getString("source_id"));
                                }
                                if (!j1.isNull("course_id")) {
                                    tik.setCourseId(j1.getString("course_id"));
                                }
                                if (!j1.isNull("courseware_part_id")) {
                                    tik.setEpFaqId(j1.getString("courseware_part_id"));
                                }
                                if(!j1.isNull("is_view")){
                                    tik.setIsLook(j1.getInt("is_view"));
                                }
                                if(!j1.isNull("is_top")){
                                    // optInt gives 0 when is_top is present but not a number,
                                    // where getInt would throw.
                                    tik.setIsTop(j1.optInt("is_top"));
                                }
                                tik.setType((short) j1.getInt("type"));
                                faqList.add(tik);
                            }
                        }
                        break;
                    default:
                        // Any status other than 100 keeps the server's code, copies ret and drops
                        // permission to 0; if ret is missing, the catch replaces this with status
                        // 0.
                        this.faq.setRet(ja.getString("ret"));
                        this.faq.setPermission(0);
                        break;
                }
            } catch (Exception e) {
                if (AppConfig.IS_DEBUGMODE) {
                    e.printStackTrace();
                }
                // A reply that cannot be read whole shows as a data error, with no partial list.
                faqList = new ArrayList<Faq>();
                this.faq.setStatus(0);
                this.faq.setRet(mContext.getString(R.string.ep_data_exception));
            }
        } else {
            // A null result is treated as no network: a toast is shown, status is set to 7 and ret
            // is set empty.
            GdwxUtils.getToastManger(mContext).show(R.string.no_net_exception);
            this.faq.setStatus(7);
            this.faq.setPermission(0);
            this.faq.setRet("");
        }
        // Returns true whether or not the reply was usable; the outcome is carried by faq's status
        // instead.
        return true;
    }

}
