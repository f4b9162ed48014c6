/*
 * Hosts a live-course web page in a WebView and answers the page's requests for file storage,
 * video download, playback and closing through public methods that take maps and return maps.
 * initWebView reads the launch intent, builds the title bar and starts a header request whose
 * token webPageLoadComplete later hands back to the page. Video downloads flow from saveVideo or
 * saveVideos into the downloadVideos list, through download() and the download manager, and report
 * back to the page as javascript calls to window.notifyDownloadProgress. Download listeners are
 * registered on EventBox per source id and are all removed in close(), which also destroys the
 * WebView.
 */
package com.belrefen.glive.fm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.Const;
import com.belrefen.course.adapter.AppWebViewClient;
import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.request.Get302HeaderReq;
import com.belrefen.course.request.SaveGliveHtmlDataReq;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.download.DownloadDelegate;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.gdstatistic.JsTimer;
import com.belrefen.media.videoplayer.VideoCtrl;
import com.belrefen.option.adapter.WebControl;
import com.belrefen.option.model.WebInfo;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.network.WebUtil;
import com.belrefen.util.pub.FileIO;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ta.utdid2.android.utils.AESUtils;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 直播
 */
public class GliveWebFragment extends AbsPureFragment implements DownloadDelegate,
        INetEventListener {

    /**
     * Page address; set from WebControl.info or the intent, then defaulted and given a scheme in
     * initWebView before loading.
     */
    protected String url;
    protected WebView webView;
    protected ProgressBar pb;

    /**
     * Meeting id from the MEETINGID intent extra, -1 when absent; closeWebView builds the event
     * name it fires from it.
     */
    protected long meetingID;

    private Get302HeaderReq headerReq;
    private SaveGliveHtmlDataReq saveDataReq;

    private String uKey;
    private long courseId;

    /**
     * Keys read from the maps the page passes to saveVideo, saveVideos and playVideo.
     */
    public static final String KEY_SOURCEID = "sourceid";
    public static final String KEY_ENCTYPE = "enctype";
    public static final String KEY_IV = "iv";
    public static final String KEY_KEY = "key";
    public static final String KEY_TITLE = "title";

    private CourseDownloadCtrl courseCtrl;
    private DownloadManager downloadManager;

    /**
     * Video request maps from the page, replaced by saveVideo or saveVideos and walked in order by
     * download().
     */
    private List<Map<String, Object>> downloadVideos;

    /**
     * Source ids that have a download_ listener on EventBox, so close() can remove each one.
     */
    private Set<String> sourceIdSet = new HashSet<String>();
    /**
     * Last progress value sent to the page per source id, used by notifyDownloadProgress to drop
     * repeats.
     */
    private HashMap<String, Integer> progressMap = new HashMap<String, Integer>();

    private RelativeLayout gpTitle;

    /**
     * Guards accountExpired so the login screen is opened and the activity finished only once.
     */
    private boolean isUserPast = true;

    @Override
    public void onInit() {
        // The student id is the key for AESUtils in saveFile and getFile, so files saved under one
        // student cannot be read back under another.
        uKey = Customer.me().getStudentId();

        initWebView();
    }

    protected final void initWebView() {
        WebInfo info = WebControl.info;
        Intent i = mActivity.getIntent();
        // When WebControl.info is unset, page url, title and course id come from the intent and
        // the new info is stored back into WebControl.info; otherwise the course id comes from the
        // course currently viewed in CourseCenterControl.
        meetingID = i.getLongExtra("MEETINGID", -1);
        if (info == null) {
            info = new WebInfo();
            info.url = i.getStringExtra("url");
            info.type = 0;
            info.title = i.getStringExtra("name");
            WebControl.info = info;
            // courseId stays 0 when the intent has no courseId, and a non-numeric value makes
            // parseLong throw.
            if (!TextUtils.isEmpty(i.getStringExtra("courseId")))
                courseId = Long.parseLong(i.getStringExtra("courseId"));
        } else {
            courseId = CourseCenterControl.mine().viewCourse.getId();
        }
        url = info.url;
        gpTitle = (RelativeLayout) root.findViewById(R.id.gp_titleview);
        LayoutBuilder.addRightTopTxt(mActivity, gpTitle, R.string.close).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        close();
                    }
                });
        LayoutBuilder.addTextInTitle(info.title, gpTitle);
        View leftTitleView = LayoutBuilder.addLeftTopImg(getActivity(), gpTitle, R.drawable.btn_back_intitle);
        leftTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back only closes when canBack allows it, so in landscape the first press just
                // returns to portrait.
                if (canBack()) {
                    close();

                }


            }
        });

        // Created before the WebView setup because download() and checkLocalVideos rely on these
        // objects.
        downloadVideos = new ArrayList<Map<String, Object>>();
        courseCtrl = new CourseDownloadCtrl(mActivity, this);
        downloadManager = DownloadManager.getDownloadManager(mActivity);
        webView = (WebView) root.findViewById(R.id.forum_context);
        pb = (ProgressBar) root.findViewById(R.id.pb);

        if (webView != null) {

            // Alpha 0x00 makes the WebView background fully transparent.
            webView.setBackgroundColor(0x00ffffff);
            webView.removeJavascriptInterface("searchBoxJavaBredge_");
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(false);
            webSettings.setDomStorageEnabled(true);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setBlockNetworkImage(false);
            webView.setHorizontalScrollbarOverlay(true);
            webView.setVerticalScrollbarOverlay(true);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);


            // When a load error event arrives the cached copy of the page is shown instead;
            // close() removes this listener.
            EventBox.getInstance().addEventListener(WEBVIEW_LOAD_ERROR, new EventBox.EventListener() {

                @Override
                public void onEventTriggered(Map<String, Object> object) {
                    loadLocal();
                }
            }, true);

            AppWebViewClient webViewClient = new AppWebViewClient(webView, this);
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(new NewWebChromeClient());
            if (url == null) {
                url = "http://www.belrefen.com";
            }
            if (!url.startsWith("http")) {
                url = "https://" + url;
            }
            // The header request runs alongside the page load; its token is only read later, when
            // the page calls webPageLoadComplete.
            headerReq = new Get302HeaderReq(this, (short) 0, mActivity, url);
            headerReq.start();
            webView.loadUrl(url);
        }


    }

    @Override
    protected int getBody() {
        return R.layout.fm_glive_webview;
    }

    /**
     * Package file holding the cached page that loadLocal shows after a load error.
     */
    public String gliveFileName = "glivehtml";
    public static String WEBVIEW_LOAD_ERROR = "webview_load_error";


    /**
     * 加载本地缓存的页面
     */
    private void loadLocal() {
        // Nothing is loaded when the file is missing or empty, so the failed page stays as it was.
        byte[] byteHtml = FileIO.loadFromPkg(mActivity, gliveFileName);
        if (byteHtml != null && byteHtml.length > 0) {
            String htmlData = new String(byteHtml);
            webView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
        }
    }

    @Override
    public void onClick(View v) {


    }


    /**
     * Each source id gets a listener for its "download_<sourceId>" event that turns total and
     * current bytes into a percent and passes it to the page.
     */
    protected void createEventListener(String sourceId) {
        sourceIdSet.add(sourceId);
        EventBox.getInstance().addEventListener("download_" + sourceId, new EventBox.EventListener() {

            @Override
            public void onEventTriggered(Map<String, Object> object) {
                Long total = (Long) object.get("total");
                Long current = (Long) object.get("current");
                String sourceId = (String) object.get("sourceId");
                int p = 0;
                // Example: current 512 of total 2048 gives 512*100/2048 = 25; no bytes yet leaves
                // 0. Unlike notifyDownloadProgress, these values are not checked against
                // progressMap.
                if (current > 0) {
                    p = (int) (current * 100 / total);
                }
                if (AppConfig.IS_DEBUGMODE) {
                    MyLog.e("download----------> onLoading : " + p + "%");
                }
                final String url = String.format("javascript:window.notifyDownloadProgress('%s', %d);", sourceId, p);
                JsTimer.setTimeout(new JsTimer.TimerCallback() {

                    @Override
                    public void onJsTimerCallback() {
                        webView.loadUrl(url);
                    }
                }, 0L);
            }
        }, true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Returns "" when the key is missing or maps to null, so later string building never sees
     * null.
     */
    private String getMapString(Map<String, Object> map, String string) {
        return map.get(string) != null ? map.get(string).toString() : "";
    }

    /*********************** 下载相关 *********************************************************************/

    @Override
    public void download() {
        // For each requested video, starts a new download, pauses one that is running, resumes one
        // that was cancelled or failed, and leaves a finished one alone, based on the download
        // manager's state for that file.
        UserDownloadDao udDao = GreenDaoUtils.getUserDownloadDao(mActivity);
        GDownloadInfoDao downloadDao = GreenDaoUtils.getDownloadDao(mActivity);
        Map<String, DownloadInfo> downloadMap = downloadManager.getDownloadInfoMap();
        Map<String, DownloadInfo> dontNotifyMap = downloadManager.getDontNotifyMap();
        for (int i = 0; i < downloadVideos.size(); i++) {
            Map<String, Object> map = downloadVideos.get(i);
            String title = "";
            String sourceId = getMapString(map, KEY_SOURCEID);
            int enType = 1; // 默认是单密码

            if (map.containsKey(KEY_ENCTYPE)) {
                String type = getMapString(map, KEY_ENCTYPE);
                // A present but non-numeric enctype makes parseInt throw and stops the loop for
                // the remaining videos.
                enType = Integer.parseInt(type);
            }
            String key = getMapString(map, KEY_KEY);
            String iv = getMapString(map, KEY_IV);
            StringBuilder sb = new StringBuilder();
            // Key and iv are joined as "key|iv", for example "k1|v1", or just "|" when both are
            // missing.
            sb.append(key).append("|").append(iv);

            // The file name from Const.getFileName is the key into the download manager's maps, so
            // lookups here and in checkLocalVideos match.
            String fileName = Const.getFileName(sourceId, null);
            DownloadInfo xutilInfo = downloadMap.get(fileName);
            DownloadCallBack callBack = new DownloadCallBack();
            // No entry in the manager means this video was never queued, so a progress listener is
            // registered before the download starts.
            if (xutilInfo == null) {
                createEventListener(sourceId);
                dontNotifyMap.put(fileName, xutilInfo);
                courseCtrl.downloadVideo(downloadManager, udDao, downloadDao, enType, sb.toString(), title,
                        sourceId, 3, courseId, callBack);
            } else {
                HttpHandler.State state = xutilInfo.getState();
                switch (state) {

                    case WAITING:
                    case STARTED:
                    case LOADING:
                        if (AppConfig.IS_DEBUGMODE) {
                            MyLog.e("LOADING -------------> : " + sourceId + "/ " + xutilInfo.toString());
                        }
                        // A running download is stopped, so asking again for the same video pauses
                        // it; if stopping fails the page gets -1.
                        try {
                            downloadManager.stopDownload(xutilInfo);
                        } catch (DbException e) {
                            e.printStackTrace();
                            notifyDownloadProgress(sourceId, -1);

                        }
                        break;
                    case CANCELLED:
                    case FAILURE:
                        /** 失败的包括暂停的，继续下载 **/
                        if (AppConfig.IS_DEBUGMODE) {
                            MyLog.e("FAILURE -------------> : " + sourceId + "/ " + xutilInfo.toString());
                        }
                        // Resumes with a fresh callback so completion and failure reach the page
                        // again.
                        courseCtrl.resume(callBack, downloadManager, xutilInfo);
                        break;
                    case SUCCESS:
                        if (AppConfig.IS_DEBUGMODE) {
                            MyLog.e("SUCCESS -------------> : " + sourceId + " ready done");
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * @Description 页面加载完成，返回 token 和课程 id
     */
    public Map<String, String> webPageLoadComplete(Map<String, Object> params) {
        Map<String, String> returnMap = new HashMap<String, String>();
        String token = "";
        // The token is "" when offline, when the header request was never made, or when it
        // returned null; courseId is sent as text, "0" if none was set.
        if (WebUtil.isNetworkAvailable(mActivity) && headerReq != null) {
            token = headerReq.getToken();
            if (token == null) {
                token = "";
            }
        }
        String courseIdStr = String.valueOf(courseId);
        returnMap.put("key", token);
        returnMap.put("courseId", courseIdStr);
        return returnMap;
    }

    /**
     * @Description 删除文件
     */
    public Map<String, String> deleteFiles(List<String> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                String name = list.get(i);
                // Names with a directory part, or "." and "..", are skipped.
                if (isPlainFileName(name)) {
                    FileIO.deleteFileToPkg(mActivity, name);
                }
            }
        }
        return null;
    }

    /**
     * @Description 保存文件
     */
    public Map<String, String> saveFile(Map<String, Object> map) {
        String name = "" + map.get("name");
        String data = map.get("data") != null ? map.get("data").toString() : null;

        // The data is AES encrypted with the student id and stored under the plain name; a missing
        // data value writes nothing.
        if (data != null && isPlainFileName(name)) {
            String aesEncode = AESUtils.encrypt(uKey, data);
            FileIO.saveToPkg(mActivity, name, aesEncode.getBytes());
        }
        return null;
    }

    /**
     * @Description 获取文件
     */
    public Map<String, String> getFile(Map<String, Object> map) {
        String name = "" + map.get("name");
        Map<String, String> returnMap = new HashMap<String, String>();
        // Invalid names are treated like missing files, so the reply still carries net and name
        // with empty data.
        byte[] fileBytes = isPlainFileName(name) ? FileIO.loadFromPkg(mActivity, name) : null;

        String aesDecodeData = null;
        if (fileBytes != null) {
            aesDecodeData = AESUtils.decrypt(uKey, new String(fileBytes));
        }

        // net is "1" when a network is available, otherwise "0".
        returnMap.put("net", WebUtil.isNetworkAvailable(mActivity) ? String.valueOf(1)
                : String.valueOf(0));
        returnMap.put("name", name);
        // Both a missing file and an empty decryption result give data "".
        if (TextUtil.isEmpty(aesDecodeData)) {
            aesDecodeData = "";
        }
        returnMap.put("data", aesDecodeData);

        return returnMap;
    }

    /**
     * A name passes only when it equals its own last path segment: "notes.txt" passes,
     * "a/notes.txt" fails because getName gives "notes.txt", and "." and ".." are rejected
     * outright because getName would keep them.
     */
    private static boolean isPlainFileName(String name) {
        return name != null && name.length() > 0 && !".".equals(name) && !"..".equals(name)
                && name.equals(new File(name).getName());
    }

    /**
     * @Description 下载视频
     */
    public Map<String, String> saveVideo(Map<String, Object> map) {
        // Offline, a toast is shown and nothing is queued.
        if (!WebUtil.isNetworkAvailable(mActivity)) {
            toast(R.string.video_net_broken);

        } else {
            if (map != null) {
                // download() reads downloadVideos, so the list is replaced with this single
                // request before downVideo is called; the page is then sent 0 for the source id.
                downloadVideos.clear();
                downloadVideos.add(map);
                courseCtrl.downVideo();
                Object sourceId = map.get(KEY_SOURCEID);
                if (sourceId != null) {
                    notifyDownloadProgress(sourceId.toString(), 0);
                }
            }

        }
        return null;
    }

    /**
     * @return Map<String, String>
     * @Description h5 关闭窗口事件
     */
    public Map<String, String> closeWebView(Map<String, Object> params) {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("MEETINGID", meetingID);
        // With meetingID 42 the event is "UPDATE_MEETING_UI_42"; without the intent extra it is
        // "UPDATE_MEETING_UI_-1". The event fires before close() finishes the activity.
        String eventName = String.format("UPDATE_MEETING_UI_%s", meetingID);
        EventBox.getInstance().triggerEvent(eventName, map);
        close();
        return null;
    }

    /**
     * @Description 下载视频
     */
    public Map<String, String> saveVideos(List<Map<String, Object>> list) {
        if (!WebUtil.isNetworkAvailable(mActivity)) {
            toast(R.string.video_net_broken);

        } else {
            // An empty or null list changes nothing; otherwise the whole list replaces earlier
            // requests and each source id is sent 0.
            if (list != null && list.size() > 0) {
                downloadVideos.clear();
                downloadVideos.addAll(list);
                courseCtrl.downVideo();
                for (Map<String, Object> map : list) {
                    Object sourceId = map.get(KEY_SOURCEID);
                    if (sourceId != null) {
                        notifyDownloadProgress(sourceId.toString(), 0);
                    }
                }
            }

        }
        return null;
    }

    // 检测本地已下载和未下载完成的视频
    public Map<String, String> checkVideos(List<String> sources) {
        return checkLocalVideos(sources);
    }

    /**
     * @Description 播放视频
     */
    public Map<String, String> playVideo(Map<String, Object> map) {
        return play(map);
    }

    /**
     * @param map : 视频 sourceId
     */
    public Map<String, String> pauseDownloadVideo(Map<String, Object> map) {
        // Replies with status "0" and msg "ok" whatever the map holds.
        Map<String, String> backMap = new HashMap<String, String>();
        backMap.put("status", "0");
        backMap.put("msg", "ok");
        return backMap;
    }

    /**
     * @param map : 视频 sourceId
     */
    public Map<String, String> resumeDownloadVideo(Map<String, Object> map) {
        Map<String, String> backMap = new HashMap<String, String>();
        backMap.put("status", "0");
        backMap.put("msg", "ok");
        return backMap;
    }

    /**
     * @param map : 视频 sourceId
     */
    public Map<String, String> deleteVideo(Map<String, Object> map) {
        // A missing sourceid key throws here, since toString is called on the result of get.
        String sourceId = map.get(KEY_SOURCEID).toString();
        boolean isOk = delected(map);
        Map<String, String> backMap = new HashMap<String, String>();
        // On success the page gets -1 for the source id; on failure it gets 404 and status "500".
        if (isOk) {
            backMap.put("status", "0");
            backMap.put("msg", "ok");
            notifyDownloadProgress(sourceId, -1);

        } else {
            backMap.put("status", "500");
            backMap.put("msg", "file not found");
            // 404 表示本地文件不存在
            notifyDownloadProgress(sourceId, 404);
        }
        return backMap;
    }

    /**
     * @param map : 无效参数
     * @return Map<String, String>
     * @Description 用户登录过期
     */
    public Map<String, String> accountExpired(Map<String, Object> map) {
        // Only the first call redirects; later calls return null without effect.
        if (isUserPast) {
            if (AppConfig.IS_DEBUGMODE)
                toast(R.string.login_past);
            LoginActivity.startLogin(mActivity);
            isUserPast = false;
            mActivity.finish();

        }
        return null;
    }

    /**
     * @param progress : -1 : 下载有问题， 100： 下载完成，0 ~ 100 之间下载进度
     * @Description 通过javaSrcipte 告知页面，下载进度
     */
    public void notifyDownloadProgress(String sourceId, int progress) {
        // Values are sent only when they differ enough from the last one: with 25 stored, 25 is
        // dropped and 26 is sent; -1 and 0 are always sent, and with nothing stored the old value
        // counts as -1.
        if (sourceId != null && !sourceId.equals("")) {
            Integer progressOldValue = progressMap.get(sourceId);
            if (progressOldValue == null) {
                progressOldValue = -1;
            }
            if (((progress - progressOldValue >= 1)) || (progress == -1) || (progress == 0)) {
                final String url = String.format(
                        "javascript:window.notifyDownloadProgress('%s', %d);", sourceId, progress);
                // The javascript call is posted through JsTimer rather than run directly, and is
                // skipped if close() has already cleared webView.
                JsTimer.setTimeout(new JsTimer.TimerCallback() {

                    @Override
                    public void onJsTimerCallback() {
                        if (webView != null)
                            webView.loadUrl(url);
                    }
                }, 0L);
                // Only values actually sent are stored, so a dropped value never raises the
                // threshold.
                progressMap.put(sourceId, progress);
            }
            if (AppConfig.IS_DEBUGMODE) {
                MyLog.e("-------------->sourceId : " + sourceId + " / progress ： " + progress);
            }
        }
    }

    // 打印h5 中传递的值
    public Map<String, String> log(Map<String, Object> map) {
        try {
            if (AppConfig.IS_DEBUGMODE) {
                // A missing msg key throws inside the try and is only printed.
                Log.i("hybird", map.get("msg").toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reports each source id as "-1" when unknown to the download manager, "200" when cancelled or
     * failed, "100" when done, or the current percent while active.
     */
    public Map<String, String> checkLocalVideos(List<String> list) {
        Map<String, String> returnMap = new HashMap<String, String>();
        Map<String, DownloadInfo> map = downloadManager.getDownloadInfoMap();
        String D_NOT = "-1";
        String D_CONTINUE = "200";
        String D_FINISH = "100";

        for (int i = 0; i < list.size(); i++) {
            String sourceId = list.get(i);
            String fileName = Const.getFileName(list.get(i), null);
            DownloadInfo xutilInfo = map.get(fileName);
            if (xutilInfo == null) {
                returnMap.put(sourceId, D_NOT);
            } else {
                if (AppConfig.IS_DEBUGMODE) {
                    MyLog.e("getHandler----------------------->" + xutilInfo.getHandler());

                }
                HttpHandler.State state = xutilInfo.getState();
                switch (state) {
                    case WAITING:
                    case STARTED:
                    case LOADING:
                        long totalLength = xutilInfo.getFileLength();
                        long downloaded = xutilInfo.getProgress();
                        // An active download gets a progress listener so the page keeps receiving
                        // updates after this check.
                        createEventListener(sourceId);
                        int p = 0;
                        // Example: 300 of 1200 bytes gives "25"; an unknown length reports "0".
                        if (totalLength > 0) {
                            p = (int) (downloaded * 100 / totalLength);
                        }
                        returnMap.put(sourceId, String.valueOf(p));
                        break;
                    case CANCELLED:
                    case FAILURE:
                        returnMap.put(sourceId, D_CONTINUE);
                        break;
                    case SUCCESS:
                        returnMap.put(sourceId, D_FINISH);
                        break;
                    // States outside the listed ones leave that source id out of the result.
                    default:
                        break;
                }
            }
        }
        if (returnMap != null && AppConfig.IS_DEBUGMODE) {
            MyLog.e("returnMap----------------------->" + returnMap.toString());
        }
        return returnMap;
    }

    /**
     * Plays from local storage when the first stored download row for the source id has state
     * SUCCESS, and otherwise streams it if the network is up.
     */
    public Map<String, String> play(Map<String, Object> map) {
        VideoCtrl videoCtrl = VideoCtrl.getVideoInfo();
        videoCtrl.setContext(mActivity);
        String sourceId, iv, enctype, key, title;
        Map<String, String> ret = new HashMap<String, String>();
        // These casts throw ClassCastException if the page sends a value that is not a String.
        sourceId = (String) map.get(KEY_SOURCEID);
        iv = (String) map.get(KEY_IV);
        enctype = (String) map.get(KEY_ENCTYPE);
        key = (String) map.get(KEY_KEY);
        title = (String) map.get(KEY_TITLE);
        if (!TextUtil.isEmpty(sourceId)) {
            GDownloadInfoDao downloadDao = GreenDaoUtils.getDownloadDao(mActivity);
            List<GDownloadInfo> infoList = downloadDao.queryBuilder()
                    .where(GDownloadInfoDao.Properties.SourceId.eq(sourceId)).list();
            if (infoList != null && infoList.size() > 0
                    && infoList.get(0).getState() == HttpHandler.State.SUCCESS.value()) { // 从本地播放
                DownloadItem item = new DownloadItem();
                item.copy(infoList.get(0));
                videoCtrl.play(null, item);
                ret.put("status", "0");
                ret.put("msg", "ok");

            } else { // 从网络播放
                // The streaming branch and the offline branch return an empty map, unlike local
                // playback which returns status "0".
                if (!WebUtil.isNetworkAvailable(mActivity)) {
                    toast(R.string.video_net_broken);
                } else {
                    ClassHour ch = new ClassHour();
                    ch.setName(title);
                    videoCtrl.playOne(title, iv, sourceId, key, enctype);
                }

            }

        } else {
            String err = "sourceId is null";
            if (AppConfig.IS_DEBUGMODE) {
                toast(err);
            }
            ret.put("status", "500");
            ret.put("msg", "error : " + err);

        }
        return ret;
    }

    /**
     * Deletes through courseCtrl using the same file name key as the download manager, and returns
     * its result.
     */
    private boolean delected(Map<String, Object> map) {
        String sourceId = map.get(KEY_SOURCEID).toString();
        String fileName = Const.getFileName(sourceId, null);
        boolean isOk = courseCtrl.deleteVideo(sourceId, downloadManager, mActivity, fileName);
        if (isOk) {
            if (AppConfig.IS_DEBUGMODE)
                toast(R.string.delete_success);

        } else {
            if (AppConfig.IS_DEBUGMODE)
                toast("delected fail 404");

        }
        return isOk;
    }

    /**
     * Gets each download's result and reports 100 on success and -1 on failure or cancel, reading
     * the source id from the callback's user tag.
     */
    public class DownloadCallBack extends RequestCallBack<File> {

        @Override
        public void onStart() {
            if (AppConfig.IS_DEBUGMODE) {
                MyLog.e("download----------> onStart");
            }

        }

        /**
         * Byte progress reaches the page through the download_ listeners from createEventListener.
         */
        @Override
        public void onLoading(long total, long current, boolean isUploading) {
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            String sourceId = (String) getUserTag();
            notifyDownloadProgress(sourceId, 100);
            if (AppConfig.IS_DEBUGMODE) {
                MyLog.e("download----------> onSuccess : " + sourceId);
            }

        }

        @Override
        public void onFailure(HttpException error, String msg) {
            String sourceId = (String) getUserTag();
            notifyDownloadProgress(sourceId, -1);
            if (AppConfig.IS_DEBUGMODE) {
                MyLog.e("download----------> onFailure");
            }
        }

        @Override
        public void onCancelled() {
            String sourceId = (String) getUserTag();
            notifyDownloadProgress(sourceId, -1);
            if (AppConfig.IS_DEBUGMODE) {
                MyLog.e("download----------> onCancelled");
            }
        }
    }


    @Override
    public boolean canBack() {
        // In landscape it switches to portrait, shows the title bar again and returns false; only
        // in other orientations does it return true.
        boolean result = false;
        // 横屏时先切回竖屏
        if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            gpTitle.setVisibility(View.VISIBLE);
        } else {
            result = true;
        }
        return result;

    }

    /**
     * The activity is finished first, then the WebView is stopped and destroyed and the field
     * cleared, so notifyDownloadProgress stops posting to it.
     */
    protected void close() {
        getActivity().finish();
        if (webView != null) {
            webView.getSettings().setBuiltInZoomControls(false);
            webView.setVisibility(View.GONE);
            webView.stopLoading();
            webView.clearHistory();
            webView.clearFormData();
            webView.destroyDrawingCache();
            webView.destroy();
            webView = null;
        }
        // Removes every per-download listener and the load error listener so EventBox holds no
        // callbacks into this fragment after it closes.
        for (String sourceId : sourceIdSet) {
            EventBox.getInstance().removeEvent("download_" + sourceId);
        }
        EventBox.getInstance().removeEvent(WEBVIEW_LOAD_ERROR);
        sourceIdSet.clear();
    }

    /**
     * Request codes that tell onActivityResult which stored callback to answer.
     */
    public static final int FILECHOOSER_RESULTCODE = 1;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    /**
     * Pending upload callbacks, held from opening the chooser until its result arrives.
     */
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;

    public class NewWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("提示").setMessage(message).setPositiveButton("确定", null);

            // 禁止响应按back键的事件
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            // The alert is confirmed right away, so page script continues without waiting for the
            // user to dismiss the dialog.
            result.confirm();
            return true;

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (pb != null) {
                // The bar hides at 100 and is shown again when a new load reports less.
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);

                } else {
                    if (pb.getVisibility() == View.GONE)
                        pb.setVisibility(View.VISIBLE);
                    pb.setProgress(newProgress);
                }
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooserImpl(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooserImpl(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooserImpl(uploadMsg);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
            openFileChooserImplForAndroid5(uploadMsg);
            return true;
        }


    }

    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        // The callback is kept so onActivityResult can answer it once the chooser returns.
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
    }

    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        mUploadMessageForAndroid5 = uploadMsg;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");

        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            // A cancelled chooser or empty result reports null, and the callback is cleared so it
            // is answered only once.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMessageForAndroid5)
                return;
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            // Android 5 and later get an empty array rather than null when nothing was picked.
            if (result != null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            } else {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
            }
            mUploadMessageForAndroid5 = null;
        }
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onTaskBack(short act) {

        switch (act) {
            default:
                break;

        }
    }

}
