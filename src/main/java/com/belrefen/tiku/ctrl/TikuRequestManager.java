/*
 * Starts the question-bank network tasks and turns their results into ITikuCallback calls. Each
 * public method reports onStart with its request code, keeps the new task in a field and starts
 * it; the four paper loads also store their code in TikuProcCtrl.exam().etype first. When a task
 * finishes, NetCallback finds the stored task by request code. On result 0 it reports onSuccess,
 * after copying the questions into TikuProcCtrl.exam() for loading requests; otherwise it calls
 * onFail with the task's message. The question-info download reports through DownloadInfo instead.
 */
package com.belrefen.tiku.ctrl;

import android.content.Context;

import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.request.CreateMockPaperTask;
import com.belrefen.tiku.request.DownloadQuestionInfoTask;
import com.belrefen.tiku.request.ExportPaperTask;
import com.belrefen.tiku.request.FavorTask;
import com.belrefen.tiku.request.ListItemOneByOneTask;
import com.belrefen.tiku.request.NewExportPaperTask;
import com.belrefen.tiku.request.RepeatExamTask;
import com.belrefen.tiku.request.SubmitMockTask;
import com.belrefen.tiku.request.SubmitPaperTask;
import com.belrefen.tiku.util.framework.AbsJsonNetThread;
import com.belrefen.util.network.INetEventListener;

import java.util.List;

/**
 * 考试模块请求管理类：
 */
public class TikuRequestManager {

    /**
     * These codes travel with each task and come back in onTaskBack, where getMaskedCode recovers
     * them for the switch, so they must stay distinct from one another.
     */
    public static final short REQ_CODE_FAVOR = 1;
    public static final short REQ_CODE_LIST_ITEM = 2;
    public static final short REQ_CODE_DOWNLOAD_INFO = 0x10;
    public static final short REQ_CODE_SUBMIT_ITEM = 4;
    public static final short REQ_CODE_SUBMIT_MOCK = 8;
    public static final short REQ_CODE_START = 0x100;
    public static final short REQ_CODE_EXPORT = 0x200;
    public static final short REQ_NEW_CODE_EXPORT = 0x201;
    public static final short REQ_CODE_REPEAT = 0x400;


    /**
     * The handlers read results from these fields rather than from the finished task, so each kind
     * of request is tracked through its most recently started task.
     */
    private CreateMockPaperTask mCreatePaperTask;
    private ExportPaperTask mExportPaperTask;
    private NewExportPaperTask mNewExportPaperTask;
    private RepeatExamTask mRepeatExamTask;
    private FavorTask mFavorTask;
    private ListItemOneByOneTask mListItemTask;
    private SubmitPaperTask mSubmitPaperTask;
    private SubmitMockTask mSubmitMockTask;

    /**
     * onStart fires before etype is written and before the task starts. paper_id is sent as a
     * decimal string, so 15 becomes "15".
     */
    public CreateMockPaperTask startMock(int code, int paper_id, ITikuCallback callback, String projectId, String subjectId) {
        if (callback != null) {
            callback.onStart(REQ_CODE_START);
        }
        TikuProcCtrl.exam().etype = code;
        mCreatePaperTask = new CreateMockPaperTask(
                new NetCallback(callback), REQ_CODE_START, paper_id + "", projectId, subjectId);
        mCreatePaperTask.start();
        return mCreatePaperTask;
    }

    public ExportPaperTask exportPaper(int code, int pdid, ITikuCallback callback) {
        if (callback != null) {
            callback.onStart(REQ_CODE_EXPORT);
        }
        TikuProcCtrl.exam().etype = code;
        mExportPaperTask = new ExportPaperTask(new NetCallback(callback),
                REQ_CODE_EXPORT, pdid);
        mExportPaperTask.start();
        return mExportPaperTask;
    }


    /**
     * Same flow as exportPaper, with an extra pdlid and its own code 0x201, which NetCallback
     * routes to callbackNewExport.
     */
    public NewExportPaperTask newExportPaper(int code, int pdid, int pdlid, ITikuCallback callback) {
        if (callback != null) {
            callback.onStart(REQ_NEW_CODE_EXPORT);
        }
        TikuProcCtrl.exam().etype = code;
        mNewExportPaperTask = new NewExportPaperTask(new NetCallback(callback),
                REQ_NEW_CODE_EXPORT, pdid, pdlid);
        mNewExportPaperTask.start();
        return mNewExportPaperTask;
    }


    public RepeatExamTask repeatExam(int code, int pdid, ITikuCallback callback) {
        if (callback != null) {
            callback.onStart(REQ_CODE_REPEAT);
        }
        TikuProcCtrl.exam().etype = code;
        mRepeatExamTask = new RepeatExamTask(new NetCallback(callback),
                REQ_CODE_REPEAT, pdid);
        mRepeatExamTask.start();
        return mRepeatExamTask;
    }

    /**
     * isFavor true is sent as type 2 and false as type 1; etype is left untouched.
     */
    public FavorTask favor(int item_id, boolean isFavor, ITikuCallback callback) {
        if (callback != null) {
            callback.onStart(REQ_CODE_FAVOR);
        }
        int type = isFavor ? 2 : 1;
        mFavorTask = new FavorTask(item_id, type, new NetCallback(callback), REQ_CODE_FAVOR);
        mFavorTask.start();
        return mFavorTask;
    }

    public SubmitPaperTask submitItem(ITikuCallback callback) {
        if (callback != null) {
            callback.onStart(REQ_CODE_SUBMIT_ITEM);
        }
        mSubmitPaperTask = new SubmitPaperTask(new NetCallback(callback), REQ_CODE_SUBMIT_ITEM);
        mSubmitPaperTask.start();
        return mSubmitPaperTask;
    }

    /**
     * type and sec go to the task unchanged.
     */
    public SubmitMockTask submitMock(String type, int sec, ITikuCallback callback) {
        if (callback != null) {
            callback.onStart(REQ_CODE_SUBMIT_MOCK);
        }
        mSubmitMockTask = new SubmitMockTask(new NetCallback(callback), REQ_CODE_SUBMIT_MOCK, type, sec);
        mSubmitMockTask.start();
        return mSubmitMockTask;
    }

    public ListItemOneByOneTask listItem(Chapter chapter, ITikuCallback callback) {
        if (callback != null) {
            callback.onStart(REQ_CODE_LIST_ITEM);
        }
        mListItemTask = new ListItemOneByOneTask(chapter, new NetCallback(callback),
                REQ_CODE_LIST_ITEM);
        mListItemTask.start();
        return mListItemTask;
    }


    /**
     * The task is not kept in a field, and its progress goes to DownloadInfo rather than
     * NetCallback.
     */
    public DownloadQuestionInfoTask downloadQuestionInfo(Context ctx, List<Question> list, ITikuCallback callback) {
        if (callback != null) {
            callback.onStart(REQ_CODE_DOWNLOAD_INFO);
        }
        DownloadQuestionInfoTask t = new DownloadQuestionInfoTask(ctx, list, new DownloadInfo(callback));
        t.start();
        return t;
    }


    /**
     * reqType carries one of the REQ_ codes, so a single callback can serve several requests. On
     * failure, error is the non-zero result.
     */
    public interface ITikuCallback {
        void onSuccess(short reqType);

        void onFail(short reqType, int error, String msg);

        void onStart(short reqType);
    }

    private class DownloadInfo implements DownloadQuestionInfoTask.IDownloadListener {

        private ITikuCallback callback;

        public DownloadInfo(ITikuCallback callback) {
            this.callback = callback;
        }

        /**
         * Each call becomes onSuccess with the download code, whatever current and all are;
         * nothing is ever reported as a failure from here.
         */
        @Override
        public void onDownload(int current, int all) {
            if (callback != null) {
                callback.onSuccess(REQ_CODE_DOWNLOAD_INFO);
            }
        }
    }

    /**
     * An inner non-static class, so its handlers read the manager's task fields. The wrapped
     * callback may be null, and every report checks for it.
     */
    private class NetCallback implements INetEventListener {
        private ITikuCallback callback;

        public NetCallback(ITikuCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onTaskBack(short reqCode) {
            // Both the result and the request code are taken from reqCode, and result 0 means
            // success in every handler below. Codes with no case, such as REQ_CODE_DOWNLOAD_INFO,
            // are ignored.
            int result = AbsJsonNetThread.getResult(reqCode);
            int code = AbsJsonNetThread.getMaskedCode(reqCode);
            switch (code) {
                case REQ_CODE_START:
                    callbackCreatePaper(result);
                    break;
                case REQ_CODE_EXPORT:
                    callbackExport(result);
                    break;
                case REQ_NEW_CODE_EXPORT:
                    callbackNewExport(result);
                    break;
                case REQ_CODE_REPEAT:
                    callbackRepeat(result);
                    break;
                case REQ_CODE_FAVOR:
                    callbackFavor(result);
                    break;
                case REQ_CODE_LIST_ITEM:
                    callbackListItem(result);
                    break;
                case REQ_CODE_SUBMIT_ITEM:
                    callbackSubmitItem(result);
                    break;
                case REQ_CODE_SUBMIT_MOCK:
                    callSubmitMock(result);
                    break;
            }
        }


        /**
         * On success the task's list replaces exam().quesitons, but jumpAction is left alone,
         * unlike the paper handlers. A null field drops the report, and the field is cleared
         * afterwards either way.
         */
        private void callbackListItem(int result) {
            if (mListItemTask != null) {
                if (result == 0) {
                    TikuProcCtrl.exam().quesitons = mListItemTask.questions;
                    if (callback != null) {
                        callback.onSuccess(REQ_CODE_LIST_ITEM);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(REQ_CODE_LIST_ITEM, result, mListItemTask.msg);
                    }
                }
                mListItemTask = null;
            }
        }

        /**
         * Unlike most handlers, this one keeps mSubmitPaperTask set after reporting; it is
         * replaced only by the next submitItem.
         */
        private void callbackSubmitItem(int result) {
            if (mSubmitPaperTask != null) {
                if (result == 0) {
                    if (callback != null) {
                        callback.onSuccess(REQ_CODE_SUBMIT_ITEM);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(REQ_CODE_SUBMIT_ITEM, result, mSubmitPaperTask.msg);
                    }
                }
            }
        }

        /**
         * The task is cleared even when no callback is set.
         */
        private void callbackFavor(int result) {
            if (mFavorTask != null) {
                if (callback != null) {
                    if (result == 0) {
                        callback.onSuccess(REQ_CODE_FAVOR);
                    } else {
                        callback.onFail(REQ_CODE_FAVOR, result, mFavorTask.msg);
                    }
                }
                mFavorTask = null;
            }
        }


        /**
         * Like callbackSubmitItem, this leaves mSubmitMockTask in place after reporting.
         */
        private void callSubmitMock(int result) {
            if (mSubmitMockTask != null) {
                if (result == 0) {
                    if (callback != null) {
                        callback.onSuccess(REQ_CODE_SUBMIT_MOCK);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(REQ_CODE_SUBMIT_MOCK, result, mSubmitMockTask.msg);
                    }
                }
            }
        }


        /**
         * On success it loads the questions and sets jumpAction to 132, the same value startExam
         * uses, so the do-question screen treats a repeat like a fresh paper.
         */
        private void callbackRepeat(int result) {
            if (mRepeatExamTask != null) {
                if (result == 0) {
                    TikuProcCtrl.exam().quesitons = mRepeatExamTask.questions;
                    TikuProcCtrl.exam().jumpAction = 132;
                    if (callback != null) {
                        callback.onSuccess(REQ_CODE_REPEAT);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(REQ_CODE_REPEAT, result, mRepeatExamTask.msg);
                    }
                }
                mRepeatExamTask = null;
            }
        }

        /**
         * The result of exportPaper; it stores the questions and sets jumpAction to 132 before
         * onSuccess, so the callback can open the question screen straight away.
         */
        private void callbackExport(int result) {
            if (mExportPaperTask != null) {
                if (result == 0) {
                    TikuProcCtrl.exam().quesitons = mExportPaperTask.questions;
                    TikuProcCtrl.exam().jumpAction = 132;
                    if (callback != null) {
                        callback.onSuccess(REQ_CODE_EXPORT);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(REQ_CODE_EXPORT, result, mExportPaperTask.msg);
                    }
                }
                mExportPaperTask = null;
            }
        }


        private void callbackNewExport(int result) {
            if (mNewExportPaperTask != null) {
                if (result == 0) {
                    TikuProcCtrl.exam().quesitons = mNewExportPaperTask.questions;
                    TikuProcCtrl.exam().jumpAction = 132;
                    if (callback != null) {
                        callback.onSuccess(REQ_NEW_CODE_EXPORT);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(REQ_NEW_CODE_EXPORT, result, mNewExportPaperTask.msg);
                    }
                }
                mNewExportPaperTask = null;
            }
        }


        /**
         * The result of startMock; it follows the same steps as the export handlers, including the
         * jumpAction of 132, and clears mCreatePaperTask whatever the result.
         */
        private void callbackCreatePaper(int result) {
            if (mCreatePaperTask != null) {
                if (result == 0) {
                    TikuProcCtrl.exam().quesitons = mCreatePaperTask.questions;
                    TikuProcCtrl.exam().jumpAction = 132;
                    if (callback != null) {
                        callback.onSuccess(REQ_CODE_START);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(REQ_CODE_START, result, mCreatePaperTask.msg);
                    }
                }
                mCreatePaperTask = null;
            }
        }
    }
}
