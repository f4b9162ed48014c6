/*
 * Runs one HTTP request on an AsyncTask and reports the task code back to a listener on the main
 * thread. doInBackground optionally sleeps for delay milliseconds, fills HttpUtil with getParams,
 * and either uploads or sends. dataType picks the text or byte HttpUtil call and the matching
 * parse hook. Exceptions from the request or from parsing go to onException. onPostExecute passes
 * netCode to the listener once, while a cancelled task reaches onCancelled and skips the callback;
 * both paths drop their references and call onClose.
 */
package com.belrefen.tiku.util.framework;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.util.network.HttpUtil;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

/**
 * 网络异步任务抽象类
 */
public abstract class AbsNetTask extends AsyncTask<Void, Void, Void> {
    /**
     * Stays 0 unless setRequestType is called, and doSend treats 0 as POST.
     */
    private int requestType;

    protected static final int REQUEST_GET = 1;
    protected static final int REQUEST_POST = 2;
    protected static final int DATATYPE_TEXT = 1;
    protected static final int DATATYPE_BYTES = 2;

    private INetEventListener mTaskCallback;
    private boolean isUpload;
    private boolean canSleep = true;
    private boolean useExector = false;

    /**
     * 任务码
     */
    private short netCode;
    /**
     * 线程延迟时间
     */
    protected int delay = 386;

    public void setRequestType(int requestType) {
        // Only the two constants are accepted, so requestType is always GET, POST or the untouched
        // default of 0.
        if (requestType != REQUEST_GET && requestType != REQUEST_POST) {
            throw new IllegalArgumentException("requestType must be GET or POST");
        }

        this.requestType = requestType;
    }


    /**
     * 请求地址
     */
    protected String url;
    /**
     * 响应的数据类型
     */
    protected int dataType;

    /**
     * 请求逻辑对象
     */
    protected HttpUtil mHttpUtil;

    public AbsNetTask(INetEventListener l, short code) {
        netCode = code;
        mTaskCallback = l;
        // Text is the default, so the String parse hook runs unless a subclass sets dataType to
        // DATATYPE_BYTES.
        dataType = DATATYPE_TEXT;
        mHttpUtil = new HttpUtil();
    }

    /**
     * 上传方式处理
     */
    protected final void enableUpload() {
        isUpload = true;
    }

    /**
     * 使用{@link java.util.concurrent.Executor}处理任务<br>
     * 调用了该方法后{@link #start()}不再执行任务
     */
    protected void enableExector() {
        // After this, start() does nothing, so the task has to be launched some other way, such as
        // AsyncTask.executeOnExecutor.
        useExector = true;
    }

    /**
     * 禁用休眠
     */
    protected final void disableSleep() {
        canSleep = false;
    }

    public final void cancel() {
        // The HTTP call is cancelled and the listener dropped before AsyncTask.cancel(true). A
        // cancelled AsyncTask runs onCancelled instead of onPostExecute, so onTaskBack is not
        // called.
        if (mHttpUtil != null) {
            mHttpUtil.cancel();
        }
        removeCallback();
        cancel(true);
    }

    public final void removeCallback() {
        mTaskCallback = null;
    }

    /**
     * 启动
     */
    public final void start() {
        if (!useExector) {
            execute((Void)null);
        }
    }

    @Override
    protected final Void doInBackground(Void... params) {
        if (canSleep) {// 休眠一段时间
            try {
                // cancel(true) interrupts this sleep; the exception is only printed and the method
                // carries on.
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Map<String, String> map = getParams();

        // Parameters are fetched and set before the url check, so getParams runs even when the
        // task then returns without making a request.
        mHttpUtil.setParam(map);

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // Upload takes priority over requestType, and doUpload always posts.
        if (isUpload) {
            if (AppConfig.IS_DEBUGMODE) {
                System.out.println("do upload");
            }
            doUpload();
        } else {
            if (AppConfig.IS_DEBUGMODE) {
                System.out.println("do send");
            }
            doSend();
        }

        return null;
    }

    private void doUpload() {
        String json;
        byte[] rawData;
        // getUploader returns null unless a subclass overrides it.
        HttpUtil.IUploader uploader = getUploader();
        mHttpUtil.setUploader(uploader);
        try {
            switch (dataType) {
                case DATATYPE_BYTES:
                    rawData = mHttpUtil.doPostRaw(url);
                    // A task cancelled while the request was running skips parsing the response it
                    // has already received.
                    if (!isCancelled()) {
                        parse(rawData);
                    }
                    break;
                case DATATYPE_TEXT:
                default:
                    json = mHttpUtil.doPost(url);
                    if (!isCancelled()) {
                        parse(json);
                    }
                    break;
            }
        } catch (Exception e) {
            onException(e);
        }
    }

    private void doSend() {
        String json;
        byte[] rawData;

        boolean isGetRequest = false;
        // Anything other than REQUEST_GET, including the unset 0, is sent as POST.
        if (requestType == REQUEST_GET) {
            isGetRequest = true;
        }


        try {
            switch (dataType) {
                case DATATYPE_BYTES:
                    if (isGetRequest) {
                        rawData = mHttpUtil.doGetRaw(url);
                    } else {
                        rawData = mHttpUtil.doPostRaw(url);
                    }
                    if (!isCancelled()) {
                        parse(rawData);
                    }

                    break;
                case DATATYPE_TEXT:
                default:
                    if (isGetRequest) {
                        json = mHttpUtil.doGet(url);
                    } else {
                        json = mHttpUtil.doPost(url);
                    }
                    if (!isCancelled()) {
                        parse(json);
                    }

                    break;
            }
        } catch (Exception e) {
            onException(e);
        }
    }

    @Override
    protected final void onCancelled() {
        if (AppConfig.IS_DEBUGMODE) {
            System.out.println("Task invoke onCancelled");
        }
        // Clearing the listener here means a cancelled task never reports back; onClose still runs
        // so subclasses can release resources.
        mTaskCallback = null;
        mHttpUtil = null;
        onClose();
    }

    @Override
    protected final void onPostExecute(Void result) {
        if (AppConfig.IS_DEBUGMODE) {
            System.out.println("Task invoke onPostExecute");
        }
        // The null check covers removeCallback having been called earlier; clearing the field
        // afterwards limits the listener to a single call.
        if (null != mTaskCallback) {
            mTaskCallback.onTaskBack(netCode);
            mTaskCallback = null;
        }
        mHttpUtil = null;
        onClose();
    }

    /**
     * 获取上传逻辑
     *
     * @return {@link HttpUtil.IUploader} 子类
     */
    public HttpUtil.IUploader getUploader() {
        return null;
    }

    /**
     * 获取请求参数
     *
     * @return {@link Map}
     */
    protected abstract Map<String, String> getParams();

    /**
     * json响应处理
     *
     * @param data {@link String}
     */
    protected void parse(String data) throws Exception {
    }

    /**
     * 字节返回处理
     *
     */
    protected void parse(byte[] data) throws Exception {
    }

    /**
     * 异常处理
     *
     */
    protected void onException(Exception e) {
    }

    /**
     * 任务完成/取消,可以关闭资源
     */
    protected void onClose() {
    }

}
