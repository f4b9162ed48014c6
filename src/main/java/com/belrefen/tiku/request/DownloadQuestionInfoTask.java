/*
 * Background thread that fetches the title, analysis and info text of each question in a list and
 * stores them through Util, skipping any part Util reports as already saved. run walks the list in
 * order and also fetches the sub-questions of type-5 groups. After each top-level question it
 * posts a progress message to a Handler on the main looper, and at the end it posts a final
 * message that drops the context and list. The listener is told at most once, on the main thread,
 * as soon as five questions are done or the whole list is.
 */
package com.belrefen.tiku.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.ArrayMap;

import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.util.LogUtils;
import com.belrefen.tiku.util.Util;
import com.belrefen.tiku.util.network.HttpUtil;
import com.belrefen.tiku.util.network.UrlSet;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadQuestionInfoTask extends Thread {

    /**
     * Receives progress as (questions finished, list size); it is called on the main thread.
     */
    public interface IDownloadListener {
        void onDownload(int current, int total);
    }

    /**
     * The listener waits for at least this many finished questions unless the list is shorter.
     * With 20 questions it fires at (5, 20); with 3 it fires at (3, 3).
     */
    private static final int MIN_RESPONSE_SIZE = 5;

    private IDownloadListener mListener;
    /**
     * Volatile because cancel() runs on another thread while run() polls this flag between
     * questions.
     */
    private volatile boolean isCancelled;
    private List<Question> mQuestions;

    private Context mContext;
    private String url;

    /**
     * Written by the worker thread and read by the handler on the main thread when a message is
     * handled.
     */
    private int mQuestionSize, mCurrentIndex;
    private Handler mHandler;

    public DownloadQuestionInfoTask(Context context, List<Question> qs,
            IDownloadListener l) {

        mContext = context;
        mListener = l;
        mQuestions = qs;
        url = UrlSet.URL_TIKU;
        isCancelled = false;
        mHandler = new DownloadHanlder();

    }

    /**
     * Also returns true once run() has finished normally, not only after cancel().
     */
    public boolean isCancelled() {
        return isCancelled;
    }

    /**
     * Dropping the listener first means no callback fires even if a progress message is already
     * queued. The loop stops before the next question, not in the middle of one.
     */
    public void cancel() {
        mListener = null;
        isCancelled = true;
    }

    @Override
    public void run() {
        // Pauses about half a second before any request; an interrupt only ends the pause early.
        try {
            Thread.sleep(512L);
        } catch (InterruptedException e) {
        }
        // For a null or empty list the loop is skipped and mQuestionSize stays 0. The end message
        // then satisfies 0 == 0 and reports (0, 0).
        if (mQuestions != null && mQuestions.size() > 0) {
            mQuestionSize = mQuestions.size();
            Question question;
            for (int i = 0; i < mQuestionSize; i++) {
                if (isCancelled) {
                    break;
                }
                question = mQuestions.get(i);
                download(question);
                // type 5: question group, its sub-questions are downloaded too
                if (question.getType() == 5) {
                    List<Question> sons = question.getSons();
                    if (sons != null && sons.size() > 0) {
                        for (Question q : sons) {
                            download(q);
                        }
                    }
                }
                // Counts top-level questions only; sub-questions of a group do not advance
                // progress.
                mCurrentIndex = i + 1;
                mHandler.sendEmptyMessage(DownloadHanlder.DOWNLOAD_ITEM);
            }
        }
        // Sent on both normal finish and cancellation.
        mHandler.sendEmptyMessage(DownloadHanlder.DOWNLOAD_END);
        isCancelled = true;
    }

    /**
     * Runs three independent checks per question: title, analysis, then info. All three share one
     * try, so an exception in an earlier request skips the later ones for this question. The error
     * is only printed, so the loop goes on to the next question.
     */
    private void download(Question question) {
        try {
            String type = "title";
            if (!Util.isTitleDownloaded(mContext, question.getItemId())) {
                String json = new HttpUtil().setParam(getParams(question, type))
                        .doPost(url);
                parse(question, json, type);
            }

            type = "analysis";
            if (!Util.isAnalysisDownloaded(mContext, question.getItemId())) {
                String json = new HttpUtil().setParam(getParams(question, type))
                        .doPost(url);
                parse(question, json, type);
            }

            // Unlike the two text parts, the info part uses GET with its own timeouts and goes
            // through the status-checked parse.
            if (!Util.isQuestionInfoDownloaded(mContext, question.getItemId())) {
                String json = new HttpUtil().setParam(getParams(question))
                        .setConnectionTimeout(30).setReadTimeout(30)
                        .doGet(url);
                parse(question, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the form for the title or analysis request; type is "title" or "analysis" and selects
     * the action "getItemInfoByUrl".
     */
    private Map<String, String> getParams(Question question, String type) {
        Map<String, String> param = new ArrayMap<String, String>();
        param.put("item_id", "" + question.getItemId());
        param.put("type", type);
        UrlSet.setDefParam(param, "getItemInfoByUrl");
        return param;
    }

    /**
     * Builds the form for the item-info request with type "iteminfo" and the action "getItemInfo".
     */
    private Map<String, String> getParams(Question question) {
        Map<String, String> param = new ArrayMap<String, String>();
        param.put("item_id", "" + question.getItemId());
        param.put("type", "iteminfo");
        UrlSet.setDefParam(param, "getItemInfo");
        if (AppConfig.IS_DEBUGMODE) {
            LogUtils.l(url, param);
        }
        return param;
    }

    private void parse(Question question, String text) {
        // After the end message the context is null, so saving stops here.
        if (mContext == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(text);
            // Only a reply with status 100 is stored, and only its "data" string; any other status
            // is ignored without notice.
            if (json.optInt("status") == 100) {
                String data = json.optString("data");
                if (AppConfig.IS_DEBUGMODE) {
                    LogUtils.d("text: " + data);
                }
                Util.saveQuestionInfo(mContext, data, question.getItemId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the raw response body as the title or analysis without inspecting it; any type other
     * than "title" is treated as analysis.
     */
    private void parse(Question question, String text, String type) {
        if (mContext == null) {
            return;
        }
        if ("title".equals(type)) {
            Util.saveTitle(mContext, text, question.getItemId());
        } else {
            Util.saveAnalysis(mContext, text, question.getItemId());
        }
    }

    /**
     * Bound to the main looper, so handleMessage and the listener always run on the UI thread
     * whichever thread posts.
     */
    @SuppressLint("HandlerLeak")
    private class DownloadHanlder extends Handler {

        static final int DOWNLOAD_ITEM = 1;
        static final int DOWNLOAD_END = 2;

        public DownloadHanlder() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case DOWNLOAD_ITEM:
                callback();
                break;
            case DOWNLOAD_END:
                // Releases the context and list on the main thread; later parse calls return early
                // because the context is null.
                mContext = null;
                mQuestions = null;
                callback();
            default:
                break;
            }
        }

        /**
         * Because isResponsed latches true, only the first message that meets the threshold
         * reaches the listener. For example, with 8 questions the calls at counts 1 to 4 do
         * nothing, count 5 fires, and counts 6 to 8 and the end message do nothing.
         */
        private void callback() {
            if (mListener != null
                    && !isResponsed
                    && (mCurrentIndex >= MIN_RESPONSE_SIZE || mCurrentIndex == mQuestionSize)) {
                isResponsed = true;
                mListener.onDownload(mCurrentIndex, mQuestionSize);
            }
        }

    }

    /**
     * Only the handler on the main thread reads or writes this flag.
     */
    private boolean isResponsed;
}
