/*
 * Submits the answers of the current practice session in one request and grades them locally for
 * the result screen. getParams walks the exam's questions and sends each answered question not
 * already in history as an id/userAnswer pair in do_item_record. It also marks the graded
 * questions to show their answer and collects them into allQuestions and wrongQuestions. decode
 * then only flags the exam as submitted.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.util.framework.AbsJsonNetThread;
import com.belrefen.tiku.util.network.UrlSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考试题目答案提交
 */
public class SubmitPaperTask extends AbsJsonNetThread {
    /**
     * Hold only the questions graded in the latest getParams call; wrongQuestions is the subset
     * that isMyRight rejects.
     */
    public List<Question> allQuestions, wrongQuestions;// 本次考试所有详情列表

    public SubmitPaperTask(final INetEventListener listener, final short recode) {
        super(listener, recode);
        url = UrlSet.URL_TIKU;
    }

    @Override
    protected Map<String, String> getParams() {
        List<Question> questions = TikuProcCtrl.exam().quesitons;
        // Rebuilt on every getParams call, so the lists reflect the question state at the latest
        // call.
        allQuestions = new ArrayList<>();
        wrongQuestions = new ArrayList<>();
        JSONArray array = new JSONArray();
        boolean isdone;
        if (questions != null) {
            List<Question> sons;
            for (int i = 0; i < questions.size(); i++) {
                Question q = questions.get(i);

                // A type 5 parent is sent only through its done, non-history children; it is
                // graded and listed once if at least one child was sent.
                if (q.getType() == 5) {
                    isdone = false;
                    sons = q.getSons();
                    if (sons != null && sons.size() > 0) {
                        for (Question son : sons) {
                            if (!son.isHistory() && son.isDone()) {
                                addAnswer(array, son);
                                son.setShowAnswer(true);
                                isdone = true;
                            }
                        }

                    }
                    if (isdone) {
                        q.setShowAnswer(true);
                        boolean isRight = q.isMyRight();
                        q.setIsTrue(isRight ? 1 : 2);
                        allQuestions.add(q);
                        if (!q.isMyRight()) {
                            wrongQuestions.add(q);
                        }
                    }
                } else if (!q.isHistory() && q.isDone()) {
                    q.setShowAnswer(true);
                    boolean isRight = q.isMyRight();
                    q.setIsTrue(isRight ? 1 : 2);
                    addAnswer(array, q);

                    allQuestions.add(q);
                    if (!isRight) {
                        wrongQuestions.add(q);
                    }
                }


            }
        }
        Map<String, String> param = new ArrayMap<>();
        Chapter chapter = TikuProcCtrl.exam().chapter;
        // With no chapter, icid is sent as 0 and the type parameter is left out, with only an
        // error log.
        int icid = chapter == null ? 0 : chapter.getIcid();
        param.put("icid", icid + "");
        param.put("project_id", Customer.me().getProjectId());
        param.put("subject_id", Customer.me().getSubjectId());
        param.put("do_item_record", array.toString());
        if (chapter != null) {
            param.put("type", chapter.getType());
        } else {
            MyLog.e("chapter NULL");
        }
        UrlSet.setDefParam(param, "doItemOneByOneSubmit");
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.l(url, param);
        }
        return param;
    }

    /**
     * A JSONException while building the pair is printed, and that answer is left out of the
     * array.
     */
    private void addAnswer(JSONArray array, Question q) {
        try {
            JSONObject json = new JSONObject();
            json.put("id", q.getItemId());
            json.put("userAnswer", q.getUserAnswer());
            array.put(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void decode(String result) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            // In debug mode getParams runs again, which rebuilds allQuestions and wrongQuestions
            // from the questions' current state.
            MyLog.showLog(getParams(), url, result);
        }
        TikuProcCtrl.exam().hasSubmitted = true;
    }

}
