/*
 * Fetches the result report for one submitted paper (pdid) and unpacks it into public fields. On
 * status 100, parse reads the rank, average and beat figure from paperDetail, then the score and
 * per-section statistics from paperData. It also builds a flat question list plus the subset
 * marked wrong. Any other status only stores the ret message. get drops entries whose type is
 * outside 1 to 7, and type 5 entries gather their sub-questions before being added.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.util.network.AbsNetThread;
import com.belrefen.tiku.util.network.UrlSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 练习/考试结果解析
 */
public class ReportTask extends AbsNetThread {

    private static final String ACTION = "testReport";
    private int pdid;

    /**
     * Raw status of the last reply; with 100 the report fields are filled, otherwise only msg is.
     */
    public int netStatus;
    public String msg;
    public int rank;
    public String avg;
    public String score;
    public int beat;
    /**
     * One map per section, keyed type, score, count, total and rank, all held as display strings.
     */
    public List<Map<String, String>> statsList;
    public List<Question> questions;
    public List<Question> wrongQuestions;

    public ReportTask(final INetEventListener l, final short recode, final int pdid) {
        super(l, recode);
        this.pdid = pdid;
        url = UrlSet.URL_TIKU;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> param = new ArrayMap<>();
        param.put("pdid", pdid + "");
        UrlSet.setDefParam(param, ACTION);
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.l(url, param);
        }
        return param;
    }

    @Override
    protected void parse(String result) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(getParams(), url, result);
        }
        JSONObject rootJSON = new JSONObject(result);
        netStatus = rootJSON.optInt("status");
        if (netStatus == 100) {
            JSONObject rootDataJSON = rootJSON.optJSONObject("data");

            // pnum平均排名 avgnum平均分 jb击败0%的人,
            JSONObject detailJson = rootDataJSON.optJSONObject("paperDetail");
            if (detailJson != null) {
                beat = detailJson.optInt("jb");
                rank = detailJson.optInt("pnum");
                avg = detailJson.optString("avgnum");
            }

            JSONObject dataJSON = rootDataJSON.optJSONObject("paperData");
            if (dataJSON != null) {
                score = dataJSON.optString("score");

                // The three lists are created only when paper_data is present; otherwise they stay
                // null even with status 100.
                JSONArray dataArr = dataJSON.optJSONArray("paper_data");
                if (dataArr != null) {
                    statsList = new ArrayList<>();
                    questions = new ArrayList<>();
                    wrongQuestions = new ArrayList<>();
                    int length = dataArr.length();
                    int dlength;
                    JSONObject dataJson;
                    Map<String, String> map;
                    JSONArray pdataAray;
                    for (int i = 0; i < length; i++) {
                        dataJson = dataArr.getJSONObject(i);
                        map = new ArrayMap<>();
                        map.put("type", dataJson.optString("examtype"));
                        map.put("score", dataJson.optInt("usertypesocre") + "");
                        // Built as isture over len, so isture 7 and len 10 give "7/10".
                        map.put("count", dataJson.optInt("isture") + "/" + dataJson.optInt("len"));
                        map.put("total", dataJson.optInt("typesocre") + "");
                        // A percent sign is appended, so 85 becomes "85%"; a missing field gives
                        // just "%".
                        map.put("rank", dataJson.optString("typepercentum") + "%");
                        statsList.add(map);
                        pdataAray = dataJson.optJSONArray("pdata");
                        if (pdataAray != null) {
                            dlength = pdataAray.length();
                            for (int j = 0; j < dlength; j++) {
                                JSONObject json = pdataAray.getJSONObject(j);
                                // get returns null for types outside 1 to 7; such entries are
                                // skipped and take no index.
                                Question question = get(json);
                                if (question == null)
                                    continue;

                                // Type 5 entries carry children in sonitem; each child that passes
                                // the same type filter is attached with addSon, and only the
                                // parent goes into questions.
                                if (question.getType() == 5) {
                                    JSONArray sonArray = json.optJSONArray("sonitem");
                                    if (sonArray != null && sonArray.length() > 0) {
                                        int sonCount = sonArray.length();
                                        for (int m = 0; m < sonCount; m++) {
                                            JSONObject sonJson = sonArray.getJSONObject(m);
                                            Question q = get(sonJson);
                                            if (q != null) {
                                                question.addSon(q);
                                            }
                                        }
                                    }

                                }
                                // Set just before the add, so the index equals the question's
                                // position in questions.
                                question.setIndexInList(questions.size());
                                questions.add(question);
                                // get stores isTrue only as 1 or 2, so every question whose flag
                                // was not 1 lands in wrongQuestions.
                                if (question.getIsTrue() == 2) { // 不正确
                                    wrongQuestions.add(question);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            msg = rootJSON.optString("ret");
        }
    }

    /**
     * Builds a question with its answer shown. The correct answer falls back from yanswer to
     * answer when yanswer is empty or the text "null". The correctness flag comes from isture, or
     * from istrue if isture is absent, and any value other than 1 becomes 2.
     */
    private Question get(JSONObject json) {
        int type = json.optInt("type");
        if (!isChioce(type))
            return null;


        Question q = new Question();
        q.setItemId(json.optInt("ExamID"));
        q.setUserAnswer(json.optString("userAnswer"));
        q.setShowAnswer(true);
        String answer = json.optString("yanswer");
        if (TextUtils.isEmpty(answer) || "null".equals(answer))
            answer = json.optString("answer");
        q.setCorrectAnswer(answer);
        int istrue;
        if (json.has("isture")) {
            istrue = json.optInt("isture");
        } else {
            istrue = json.optInt("istrue");
        }
        q.setIsTrue(istrue == 1 ? 1 : 2);

        q.setType(type);
        q.setPartnum(json.optInt("partnum"));
        // A favorite value of 2 marks the question as favoured; any other value, or a missing key,
        // clears it.
        q.setFavor(json.optInt("favorite") == 2);
        q.setNoteNum(json.optInt("notenum"));
        q.parseTags(json.optJSONArray("knowledge_point_tag"));

        return q;
    }

    /**
     * Linear check that type is one of 1 to 7; a missing type field reads as 0 and fails.
     */
    private boolean isChioce(int type) {
        int[] allow = {1, 2, 3, 4, 5, 6, 7};

        boolean found = false;
        for (int t : allow) {
            if (type == t) {
                found = true;
                break;
            }
        }
        return found;
    }
}
