/*
 * Submits a finished mock paper, with all request parameters built in the constructor. The
 * constructor walks the current exam's questions into an id|answer string. It wraps that string
 * with time spent, submit timestamp, submit type and pdid into one JSON object, sent as a
 * one-element array under List. For etype 1 or 2, the same walk marks each question right or wrong
 * and fills allQuestions and wrongQuestions; decode only flags the exam as submitted.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.util.framework.AbsJsonNetThread;
import com.belrefen.tiku.util.network.UrlSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 提交模拟练习
 */
public class SubmitMockTask extends AbsJsonNetThread {
    private final String ACT = "submitPaper";
    private String mType;
    private int speedTime;
    private int etype;
    private ArrayMap<String, String> map;

    /**
     * Created only when etype is 1 or 2; otherwise both stay null.
     */
    public List<Question> wrongQuestions, allQuestions;

    public SubmitMockTask(INetEventListener listener, short recode, String getType, int speedTime) {
        super(listener, recode);

        mType = getType;
        this.speedTime = speedTime;
        url = UrlSet.URL_TIKU;
        // etype must be set before initData runs, because taskGetUserAnswer checks isNeedAnswer
        // while filling the lists.
        etype = TikuProcCtrl.exam().etype;
        if (isNeedAnswer()) {
            allQuestions = new ArrayList<>();
            wrongQuestions = new ArrayList<>();
        }
        map = new ArrayMap<>();
        List<String> listMap = new ArrayList<>();
        //将用户答题数据 解析成json对象
        String jsonList = initData(TikuProcCtrl.exam().quesitons);
        listMap.add(jsonList);

        //将json对象集合 转换成json数组字符串
        String answerList = strListToJson(listMap);
        map = new ArrayMap<>();
        map.put("List", answerList);


        UrlSet.setDefParam(map, ACT);
    }

    private boolean isNeedAnswer() {
        return etype == 1 || etype == 2;
    }

    @Override
    protected Map<String, String> getParams() {

        if (AppConfig.IS_DEBUGMODE) {
            MyLog.l(url, map);
        }
        return map;
    }

    /**
     * 将用户答题数据转换成json格式的字符串
     *
     * @param qlist
     * @return
     */
    private String initData(List<Question> qlist) {
        Map<String, String> userDataMap = new ArrayMap<>();
        userDataMap.put("rt", speedTime + "");
        userDataMap.put("ualist", taskGetUserAnswer(qlist).trim());
        // regdate is the submit time in whole seconds since the epoch.
        userDataMap.put("regdate", System.currentTimeMillis() / 1000 + "");
        userDataMap.put("submit_type", mType);
        userDataMap.put("pdid", "" + TikuProcCtrl.exam().pdid);

        return mapToJson(userDataMap);
    }

    @Override
    protected void decode(String result) throws Exception {
        // The reply body is not examined; reaching decode is enough to mark the paper submitted
        // and clear the pending flag.
        TikuProcCtrl.exam().hasSubmitted = true;
        TikuProcCtrl.exam().needToSubmitPager = false;

    }

    /**
     * Map转换成json字符串
     *
     * @param map
     * @return
     */
    private String mapToJson(Map<String, String> map) {
        // Builds a flat object whose values are all quoted strings, e.g. {"rt":"120","pdid":"7"},
        // cutting the trailing comma before the closing brace.
        StringBuilder sb = new StringBuilder();
        String json = null;
        sb.append("{");
        for (String key : map.keySet()) {
            sb.append("\"" + key + "\"");
            sb.append(":");
            sb.append("\"" + escapeJson(map.get(key)) + "\"");
            sb.append(",");
        }
        if (sb.length() > 1) {
            json = sb.substring(0, sb.length() - 1);
        }
        json = json + "}";

        return json;
    }

    private String escapeJson(String value) {
        // Only backslashes and double quotes are escaped, backslashes first so the added ones are
        // not doubled again; a null value becomes the text null.
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * 将字符串集合 转换成 json数组格式的字符串
     *
     * @param sList
     * @return json
     */
    public String strListToJson(List<String> sList) {

        String jsonList = "[";
        for (int i = 0; i < sList.size(); i++) {
            String usList = sList.get(i);
            // Items are joined as given, without quoting, since each is already JSON text; a
            // single item {...} yields [{...}].
            jsonList = jsonList + usList;

            if (sList.size() != i + 1) {
                jsonList = jsonList + ",";
            }
        }
        jsonList = jsonList + "]";

        return jsonList;
    }

    /**
     * 拼接用户答案字符串，需要时记录所有题和答错的题
     *
     * @param qList
     * @return
     */
    private String taskGetUserAnswer(List<Question> qList) {
        if (qList == null) {
            return "";
        }


        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < qList.size(); i++) {
            Question question = qList.get(i);
            // A type 5 parent adds one id|answer pair per child and none of its own, e.g. children
            // 11 and 12 give "11|A;12|B;".
            if (question.getType() == 5) {
                List<Question> sons = question.getSons();
                if (sons != null && sons.size() > 0) {
                    for (Question q : sons) {
                        q.setShowAnswer(true);
                        sb.append(q.getItemId() + "|" + q.getUserAnswer().trim() + ";");
                    }
                }
            } else {
                sb.append(question.getItemId() + "|" + question.getUserAnswer().trim() + ";");
            }
            if (isNeedAnswer()) {
                boolean isRight = question.isMyRight();
                question.setIsTrue(isRight ? 1 : 2);
                question.setShowAnswer(true);

                allQuestions.add(question);

                if (!isRight) {
                    wrongQuestions.add(question);
                }
            }
        }
        // Carriage returns and newlines are removed from the whole string, including any inside
        // answers.
        String ret = sb.toString().replaceAll("\r|\n", "");

        return ret;
    }
}
