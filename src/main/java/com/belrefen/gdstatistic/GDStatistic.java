/*
 * Collects usage statistics by posting JSON heartbeats for app-online time and video-play time to
 * the server picked by the ServerMode. initialize builds the single instance and registers
 * EventBox listeners for base info, online and video specials, type switches and video start and
 * stop. It also schedules a foreground check every 60 seconds plus a one-shot check after 1
 * second. The public notify methods only trigger those events, and the listeners change the shared
 * fields while holding the instance lock. Each heartbeat tick stamps the current time into
 * baseInfo, builds a payload with its special and TypeInfo, and enqueues an asynchronous POST.
 * initialize must run before any other static method, since they all dereference instance.
 */
package com.belrefen.gdstatistic;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.belrefen.gdstatistic.data.BaseInfo;
import com.belrefen.gdstatistic.data.OnlineData;
import com.belrefen.gdstatistic.data.OnlineSpecial;
import com.belrefen.gdstatistic.data.TypeInfo;
import com.belrefen.gdstatistic.data.VideoData;
import com.belrefen.gdstatistic.data.VideoSpecial;
import com.belrefen.gdstatistic.statistics.VideoStatistics;
import com.belrefen.util.network.OkClient;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 统计类
 * 包含了所有的统计接口，所处理的统计信息并不是由俺接口发送，而是内部进行发送
 */

public class GDStatistic {
    /**
     * 字符串常量
     */
    private static final String DataVersion = "1.0.0"; // 统计接口数据版本
    /**
     * Both heartbeats are started with setInterval, whose first run comes after one full period,
     * so the first payload is sent 15 seconds after a heartbeat starts, not at once.
     */
    private static final long OnlineTimerInterval = 15000; // 在线时长计时器间隔 15秒
    private static final long VideoTimerInterval = 15000; // 视频时长计时器间隔 15秒
    /**
     * Together with the 1-second one-shot check this bounds how late the online heartbeat starts:
     * if base info arrives 5 seconds after initialize, the next check runs at 60 seconds and the
     * first online payload goes out at about 75 seconds.
     */
    private static final long AppBackgroundCheckInterval = 60000; // 应用后台检测定时器间隔 60秒
    /**
     * Category strings are written into BaseInfo as the category name by switchStatisticType,
     * chosen through getCategoryStringByCurrentType.
     */
    public static final String CategoryZhibo = "zhibo.site.example";
    public static final String CategoryTiku = "tiku.site.example";
    public static final String CategoryCourse = "v.site.example";
    public static final String CategoryCare = "care.site.example";
    public static final String CategoryOther = "other";
    /**
     * Model strings are written into BaseInfo as the model name; StatisticsType.Other maps to
     * ModelOnline, not to a model named "other".
     */
    public static final String ModelZhibo = "zhibo";
    public static final String ModelTiku = "tiku";
    public static final String ModelCourse = "course";
    public static final String ModelCare = "care";
    public static final String ModelOnline = "online";
    public static final String SourceIOS = "ios";
    public static final String SourceAndroid = "android";
    public static final String SourceIPad = "ipad";
    public static final String SourcePC = "pc";
    /**
     * These event name and type pairs are loaded once into onlineTypeInfo and videoTypeInfo in
     * initialize and go out unchanged in every payload of that kind.
     */
    private static final String EventAppOnline = "env_appruntime"; // 在线事件事件
    private static final String EventVideoTime = "env_videotime"; // 视频播放事件
    private static final String EventTypeVideo = "video on line time"; // 视频时长事件子事件
    private static final String EventTypeApp = "app on line time"; // app在线时长事件
    /**
     * switchServer copies one of these into serverUrl; each heartbeat tick reads serverUrl afresh,
     * so a switch takes effect on the next post.
     */
    private static final String ServerUrlTest = "http://t.stats.example:6003/env";
    private static final String ServerUrlPre = "http://pre.stats.example:6003/env";
    private static final String ServerUrlProduct = "http://pro.stats.example:6003/env";

    /**
     * 统计模块类型
     */
    public enum StatisticsType {
        /**
         * Each value selects one model string and one category string, for example Tiku gives
         * model "tiku" together with CategoryTiku.
         */
        Zhibo, // 直播
        Tiku, // 题库
        Course, // 课程
        Care, // 关怀
        Other // 其他
    }

    /**
     * 统计服务器类型
     */
    public enum ServerMode {
        /**
         * Each mode maps to exactly one of the three server URL constants in switchServer.
         */
        Test,
        Pre,
        Product
    }

    /**
     * 本类实例
     */
    private static GDStatistic instance = null;

    /**
     * 计数器和GUID
     */
    private static volatile int counter = 0;
    /**
     * Set to a fresh random UUID by each start and read by the following stop, so a start and stop
     * pair report the same id; a stop with no earlier start passes null, and a second start before
     * a stop replaces the id.
     */
    private static String guid;

    /**
     * 各种数据及参数
     */
    private String serverUrl; // 服务器地址
    /**
     * Stays null until the first BASE_INFO_CHANGED event; while it is null tryToStart never starts
     * the online heartbeat.
     */
    private BaseInfo baseInfo; // 基础信息，该对象由外部传入
    /**
     * Kept even while baseInfo is null, so the BaseInfo that arrives later still gets the model
     * and category of the last chosen type.
     */
    private StatisticsType type; // 统计类型
    private OnlineSpecial onlineSpecial; // 在线信息
    private VideoSpecial videoSpecial; // 视频信息
    private TypeInfo onlineTypeInfo; // 在线事件类型
    private TypeInfo videoTypeInfo; // 视频事件类型

    /**
     * 各定时器事件ID
     */
    private static volatile int backgroundCheckTimerHandler; // 应用后台检测计时器事件ID
    /**
     * Zero means no timer is running; JsTimer ids start at 1, so 0 never names a live timer.
     */
    private static volatile int onlineTimerHandler; // 在线时长计时器事件ID
    private static volatile int videoTimerHandler; // 视频时长计时器事件ID

    /**
     * HTTP网络请求参数
     */
    private OkHttpClient http;

    /**
     * 应用Application
     */
    private WeakReference<? extends Application> appRef;

    /**
     * 当前服务器地址类型
     */
    private ServerMode mode;

    /**
     * Optional; start and stop are forwarded to it only while it is non-null.
     */
    public static VideoStatistics mStatistics;

    /**
     * 前台事件定义
     */
    public static final String EVT_STA_VIDEO_SPECIAL_CHANGED = "VIDEO_SPECIAL_CHANGED";
    /**
     * Not an event name: it is the map key under which every notify method places its payload and
     * every listener reads it back.
     */
    public static final String EVT_STA_DATA_PARAMETERS = "DATA_PARAMETERS";
    private static final String EVT_STA_BASE_INFO_CHANGED = "BASE_INFO_CHANGED";
    private static final String EVT_STA_ONLINE_SPECIAL_CHANGED = "ONLINE_SPECIAL_CHANGED";
    private static final String EVT_STA_SWITCH_MODEL_CATEGORY = "SWITCH_MODEL_CATEGORY";
    private static final String EVT_STA_START_VIDEO_HEART_BEAT = "START_VIDEO_HEART_BEAT";
    private static final String EVT_STA_STOP_VIDEO_HEART_BEAT = "STOP_VIDEO_HEART_BEAT";

    /**
     * 日志文件相关定义
     */
    private static final String LOG_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/GDStatistic/";

    /**
     * 初始化统计模块
     */
    public static void initialize(Application application, ServerMode mode) {
        // Locking on the class makes concurrent initialize calls create at most one instance.
        synchronized (GDStatistic.class) {
            if(instance != null) {
                // 假如实例已存在，直接退出，不重复创建
                return;
            }
            if(++counter > 1) {
                // 只支持创建一个实例，假如多次创建，报错
                FileLogger.log("statistic", "duplicated GDStatistic instance!!!");
                throw new NullPointerException("duplicated GDStatistic instance!!!");
            }

            // 创建日志文件
            Date dt = new Date();
            // Every initialize writes to a new log file named by the current epoch milliseconds
            // plus ".txt".
            String logFileName = dt.getTime() + ".txt";
            FileLogger.initialize(LOG_FILE_PATH, logFileName);
            FileLogger.enable(false); // 禁止日志打印

            // 初始化本类实例和变量
            instance = new GDStatistic();
            instance.http = OkClient.getInstance(); // 初始化网络连接
            // Held weakly so this module does not keep the Application alive; once it is cleared
            // isAppInBackground reports foreground.
            instance.appRef = new WeakReference<Application>(application); // 保存Application对象

            instance.type = StatisticsType.Other;

            instance.mode = mode;
            // switchServer writes through instance, so it may only run after the instance above is
            // created.
            GDStatistic.switchServer(mode);

            instance.onlineTypeInfo = new TypeInfo(); // 初始化在线信息
            instance.onlineTypeInfo.setEventName(EventAppOnline);
            instance.onlineTypeInfo.setEventType(EventTypeApp);

            instance.videoTypeInfo = new TypeInfo(); // 初始化视频信息
            instance.videoTypeInfo.setEventName(EventVideoTime);
            instance.videoTypeInfo.setEventType(EventTypeVideo);

            // 添加EventBox前台事件触发器
            EventBox.getInstance().addEventListener(GDStatistic.EVT_STA_BASE_INFO_CHANGED, new EventBox.EventListener() {
                @Override
                public void onEventTriggered(Map<String, Object> eventParams) {
                    // Every listener locks the instance, so updates from different events cannot
                    // interleave with each other or with a type switch.
                    synchronized (instance) {
                        BaseInfo info = (BaseInfo) eventParams.get(GDStatistic.EVT_STA_DATA_PARAMETERS);
                        // This replaces the reference, then writes the model and category of the
                        // current type into the newly supplied BaseInfo.
                        instance.baseInfo = info;
                        instance.switchStatisticType(instance.type);
                    }
                }
            }, true);
            EventBox.getInstance().addEventListener(GDStatistic.EVT_STA_ONLINE_SPECIAL_CHANGED, new EventBox.EventListener() {
                @Override
                public void onEventTriggered(Map<String, Object> eventParams) {
                    synchronized (instance) {
                        // A missing parameter yields null here, which clears the online special
                        // for the following payloads.
                        OnlineSpecial special = (OnlineSpecial) eventParams.get(GDStatistic.EVT_STA_DATA_PARAMETERS);
                        instance.onlineSpecial = special;
                    }
                }
            }, true);
            EventBox.getInstance().addEventListener(GDStatistic.EVT_STA_VIDEO_SPECIAL_CHANGED, new EventBox.EventListener() {
                @Override
                public void onEventTriggered(Map<String, Object> eventParams) {
                    synchronized (instance) {
                        VideoSpecial special = (VideoSpecial) eventParams.get(GDStatistic.EVT_STA_DATA_PARAMETERS);
                        instance.videoSpecial = special;
                    }
                }
            }, true);

            EventBox.getInstance().addEventListener(GDStatistic.EVT_STA_START_VIDEO_HEART_BEAT, new EventBox.EventListener() {
                @Override
                public void onEventTriggered(Map<String, Object> eventParams) {
                    synchronized (instance) {
                        // The timer is started before forwarding; if the video heartbeat is
                        // already running this call does nothing, so a repeated start event only
                        // creates a new guid and forwards again.
                        instance.startVideoHeartBeat();
                        if (eventParams != null) {
                            Object videoId = eventParams.get("videoId");
                            Object pageName = eventParams.get("pageName");
                            // Null ids and page names are passed on and turned into empty strings
                            // in start.
                            GDStatistic.start(videoId, pageName);
                        }
                    }
                }
            }, true);

            EventBox.getInstance().addEventListener(GDStatistic.EVT_STA_STOP_VIDEO_HEART_BEAT, new EventBox.EventListener() {
                @Override
                public void onEventTriggered(Map<String, Object> eventParams) {
                    synchronized (instance) {
                        // The video timer is cleared even if no start was received, and the stop
                        // is still forwarded with the last guid.
                        instance.stopVideoHeartBeat();
                        if (eventParams != null) {
                            Object videoId = eventParams.get("videoId");
                            Object pageName = eventParams.get("pageName");
                            GDStatistic.stop(videoId, pageName);
                        }
                    }
                }
            }, true);

            EventBox.getInstance().addEventListener(GDStatistic.EVT_STA_SWITCH_MODEL_CATEGORY, new EventBox.EventListener() {
                @Override
                public void onEventTriggered(Map<String, Object> eventParams) {
                    synchronized (instance) {
                        StatisticsType switchType = (StatisticsType) eventParams.get(GDStatistic.EVT_STA_DATA_PARAMETERS);
                        instance.switchStatisticType(switchType);
                    }
                }
            }, true);

            // 定时进行后台运行判定
            backgroundCheckTimerHandler = JsTimer.setInterval(new JsTimer.TimerCallback() {
                @Override
                public void onJsTimerCallback() {
                    // JsTimer posts callbacks to its Handler, so this check runs on that handler's
                    // thread and outside the instance lock.
                    GDStatistic.tryToStart();
                }
            }, AppBackgroundCheckInterval);
            JsTimer.setTimeout(new JsTimer.TimerCallback() {
                @Override
                public void onJsTimerCallback() {
                    // Runs the first check after 1 second so a foreground app does not wait a full
                    // 60-second interval before the online heartbeat can start.
                    GDStatistic.tryToStart();
                }
            }, 1000); // 时间极短的一次性定时器
        }
    }

    /**
     * 若应用未处于后台状态，开启计时器
     */
    private static void tryToStart() {
        // In the background both heartbeats stop; back in the foreground only the online heartbeat
        // restarts, while the video heartbeat waits for a new start event.
        if (GDStatistic.isAppInBackground()) {
            // 应用处于后台情况下
            // 停止在线事件计时器和视频事件计时器
            instance.stopOnlineHeartBeat();
            instance.stopVideoHeartBeat();
        } else {
            // 前台状态下
            // 必须baseInfo不为空，否则不进行启动
            if (onlineTimerHandler == 0 && instance.baseInfo != null) {
                instance.startOnlineHeartBeat();
            }
        }
    }

    /**
     * 销毁数据
     */
    public static void destroy() {
        // instance is not cleared here, so a later initialize returns at its first check and
        // registers no listeners or timers.
        JsTimer.clearInterval(backgroundCheckTimerHandler);
        instance.stopOnlineHeartBeat();
        instance.stopVideoHeartBeat();
        EventBox.getInstance().removeEvent(GDStatistic.EVT_STA_BASE_INFO_CHANGED);
        EventBox.getInstance().removeEvent(GDStatistic.EVT_STA_ONLINE_SPECIAL_CHANGED);
        EventBox.getInstance().removeEvent(GDStatistic.EVT_STA_VIDEO_SPECIAL_CHANGED);
        EventBox.getInstance().removeEvent(GDStatistic.EVT_STA_SWITCH_MODEL_CATEGORY);
        EventBox.getInstance().removeEvent(GDStatistic.EVT_STA_START_VIDEO_HEART_BEAT);
        EventBox.getInstance().removeEvent(GDStatistic.EVT_STA_STOP_VIDEO_HEART_BEAT);
        FileLogger.destroy();
    }


    /**
     * 通知开启视频心跳包定时器开始计时
     */
    public static void notifyStartVideoHeartBeat(String videoId, String pageName) {
        Map<String, Object> eventParams = new HashMap<>();
        // Video id and page name use the literal keys "videoId" and "pageName", which the start
        // and stop listeners read back; DATA_PARAMETERS is not used for these two events.
        eventParams.put("videoId", videoId);
        eventParams.put("pageName", pageName);
        EventBox.getInstance().triggerEvent(GDStatistic.EVT_STA_START_VIDEO_HEART_BEAT, eventParams);
    }

    /**
     * 通知停止视频心跳包定时器开始计时
     */
    public static void notifyStopVideoHeartBeat(String videoId, String pageName) {
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("videoId", videoId);
        eventParams.put("pageName", pageName);
        EventBox.getInstance().triggerEvent(GDStatistic.EVT_STA_STOP_VIDEO_HEART_BEAT, eventParams);
    }

    /**
     * 通知修改基础数据
     */
    public static void notifyChangeBaseData(BaseInfo info) {
        Map<String, Object> eventParams = new HashMap<>();
        // The listener casts this entry to BaseInfo and assigns it as the shared base info, then
        // reapplies the current model and category to it.
        eventParams.put(GDStatistic.EVT_STA_DATA_PARAMETERS, info);
        EventBox.getInstance().triggerEvent(GDStatistic.EVT_STA_BASE_INFO_CHANGED, eventParams);
    }

    /**
     * 通知修改在线信息
     */
    public static void notifyChangeOnlineSpecial(OnlineSpecial special) {
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put(GDStatistic.EVT_STA_DATA_PARAMETERS, special);
        EventBox.getInstance().triggerEvent(GDStatistic.EVT_STA_ONLINE_SPECIAL_CHANGED, eventParams);
    }

    /**
     * 通知切换统计模块和类型
     */
    public static void notifySwitchModelAndCategory(StatisticsType type) {
        Map<String, Object> eventParams = new HashMap<>();
        // The listener casts this entry to StatisticsType and passes it to switchStatisticType.
        eventParams.put(GDStatistic.EVT_STA_DATA_PARAMETERS, type);
        EventBox.getInstance().triggerEvent(GDStatistic.EVT_STA_SWITCH_MODEL_CATEGORY, eventParams);
    }

    /**
     * 通知修改视频信息
     */
    public static void notifyChangeVideoSpecial(VideoSpecial special) {
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put(GDStatistic.EVT_STA_DATA_PARAMETERS, special);
        EventBox.getInstance().triggerEvent(GDStatistic.EVT_STA_VIDEO_SPECIAL_CHANGED, eventParams);
    }

    /**
     * 启动在线时长计时器
     */
    private void startOnlineHeartBeat() {
        // Guards against a second interval: while a timer id is stored, repeated calls leave the
        // running timer alone.
        if (onlineTimerHandler <= 0) {
            FileLogger.log("statistic", "??????????????????startOnlineHeartBeat????????????????");
            onlineTimerHandler = JsTimer.setInterval(new JsTimer.TimerCallback() {
                @Override
                public void onJsTimerCallback() {
                    // Runs every 15 seconds on the handler's thread; a payload that fails isValid
                    // is only logged and never posted.
                    OnlineData data = GDStatistic.this.createOnlineData();
                    if (data.isValid()) {
                            String jsonData = JSON.toJSONString(data);
                            // The body is the JSON text of the payload, sent with a
                            // form-urlencoded content type header.
                            Request.Builder requestBuilder = new Request.Builder().
                                    url(serverUrl).
                                    post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8"), jsonData));
                            Call call = GDStatistic.this.http.newCall(requestBuilder.build());
                            // The POST is asynchronous and failures are ignored, so a tick whose
                            // request fails is lost and not retried.
                            call.enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    // The body is closed only to release the connection; status
                                    // and content are not inspected.
                                    if (response != null && response.body() != null) {
                                        try {
                                            response.body().close();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            });
                            FileLogger.log("statistic-online", "" + jsonData);
                    } else {
                        FileLogger.log("statistic-online", "invalid data");
                    }
                }
            }, OnlineTimerInterval);
            FileLogger.log("statistic", "startOnlineHeartBeat");
        }
    }

    /**
     * 启动视频时长计时器
     */
    private void startVideoHeartBeat() {
        if (videoTimerHandler <= 0) {
            FileLogger.log("statistic", "??????????????????startVideoHeartBeat????????????????");
            videoTimerHandler = JsTimer.setInterval(new JsTimer.TimerCallback() {
                @Override
                public void onJsTimerCallback() {
                    // Same flow as the online tick, with videoSpecial and the video TypeInfo in
                    // the payload.
                    VideoData data = GDStatistic.this.createVideoData();
                    if (data.isValid()) {
                            String jsonData = JSON.toJSONString(data);
                            Request.Builder requestBuilder = new Request.Builder().
                                url(serverUrl).
                                post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8"), jsonData));
                            Call call = GDStatistic.this.http.newCall(requestBuilder.build());
                            call.enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    if (response != null && response.body() != null) {
                                        try {
                                            response.body().close();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            });
                            FileLogger.log("statistic-video", "" + jsonData);

                    } else {
                        FileLogger.log("statistic-video", "invalid data");
                    }
                }
            }, VideoTimerInterval);
            FileLogger.log("statistic", "startVideoHeartBeat");
        }
    }

    /**
     * 停止在线时长计时器
     */
    private void stopOnlineHeartBeat() {
        // When no timer runs this passes 0, which JsTimer holds no entry for, so only the reset to
        // 0 and the log line take effect.
        JsTimer.clearInterval(onlineTimerHandler);
        onlineTimerHandler = 0;
        FileLogger.log("statistic", "stopOnlineHeartBeat");
    }

    /**
     * 停止视频时长计时器
     */
    private void stopVideoHeartBeat() {
        JsTimer.clearInterval(videoTimerHandler);
        videoTimerHandler = 0;
        FileLogger.log("statistic", "stopVideoHeartBeat");
    }

    /**
     * 切换服务器类型
     */
    public static void switchServer(ServerMode mode) {
        // Callable at any time after initialize; the next heartbeat tick of either kind posts to
        // the new URL.
        instance.mode = mode;
        switch (mode) {
            case Test:
                instance.serverUrl = ServerUrlTest;
                break;
            case Pre:
                instance.serverUrl = ServerUrlPre;
                break;
            case Product:
                instance.serverUrl = ServerUrlProduct;
                break;
        }
    }

    /**
     * 获取当前服务器模式
     */
    public static ServerMode getMode() {
        return instance.mode;
    }

    /**
     * 切换统计类型和模块
     */
    private void switchStatisticType(StatisticsType type) {
        // The type is stored even when baseInfo is null; the base-info listener later reapplies it
        // through this method.
        this.type = type;
        if (baseInfo != null) {
            baseInfo.setModelName(getModelStringByCurrentType());
            baseInfo.setCategoryName(getCategoryStringByCurrentType());
        }
    }

    /**
     * 根据当前选定的类型获取对应的模块字符串
     */
    private String getModelStringByCurrentType() {
        // Maps the stored type to its model string, for example Course gives ModelCourse and Other
        // gives ModelOnline.
        String ret = null;
        switch (this.type) {
            case Zhibo:
                ret = ModelZhibo;
                break;
            case Tiku:
                ret = ModelTiku;
                break;
            case Course:
                ret = ModelCourse;
                break;
            case Care:
                ret = ModelCare;
                break;
            case Other:
                ret = ModelOnline;
                break;
        }
        return ret;
    }

    /**
     * 根据当前选定的类型获取对应的类别字符串
     */
    private String getCategoryStringByCurrentType() {
        // Maps the stored type to its category string in the same way, for example Care gives
        // CategoryCare and Other gives CategoryOther.
        String ret = null;
        switch (this.type) {
            case Zhibo:
                ret = CategoryZhibo;
                break;
            case Tiku:
                ret = CategoryTiku;
                break;
            case Course:
                ret = CategoryCourse;
                break;
            case Care:
                ret = CategoryCare;
                break;
            case Other:
                ret = CategoryOther;
                break;
        }
        return ret;
    }


    /**
     * 判断应用是否位于后台
     */
    private static boolean isAppInBackground() {
        // Defaults to foreground: it returns false when the Application is gone, when the process
        // list is null or when no process carries the package name. It returns true only when the
        // app's own process has an importance other than FOREGROUND.
        boolean ret = false;
        Context cxt = instance.appRef.get();
        if (cxt != null) {
            ActivityManager am = (ActivityManager)cxt.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();
            if (processList != null) {
                for (ActivityManager.RunningAppProcessInfo process : processList) {
                    if (process.processName.equals(cxt.getPackageName())) {
                        ret = (process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
                        break;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 创建在线数据
     */
    private OnlineData createOnlineData() {
        OnlineData data = new OnlineData();
        // Refreshes the timestamps on the shared baseInfo before attaching it, so the online and
        // video payloads carry the same object, stamped at their own build time.
        updateBaseInfo();
        data.setBaseInfo(baseInfo);
        data.setSpecial(onlineSpecial);
        data.setType(onlineTypeInfo);
        data.setExtendJson("");
        data.setVersions(DataVersion);
        return data;
    }

    /**
     * 创建视频数据
     */
    private VideoData createVideoData() {
        // Built the same way as the online payload but with the video special and video type info.
        VideoData data = new VideoData();
        updateBaseInfo();
        data.setBaseInfo(baseInfo);
        data.setSpecial(videoSpecial);
        data.setType(videoTypeInfo);
        data.setExtendJson("");
        data.setVersions(DataVersion);
        return data;
    }

    /**
     * 准备数据
     */
    private void updateBaseInfo() {
        if (baseInfo != null) {
            Date dt = new Date();
            // A new formatter is made on each call and formats in the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dtStr = sdf.format(dt);
            // startTime is epoch milliseconds and createTime is the same instant formatted as
            // text, so both fields always describe one moment.
            baseInfo.setStartTime(dt.getTime()); // 报文时间戳
            baseInfo.setCreateTime(dtStr); // 报文生成时间
        }
    }

    /**
     * 构造函数
     */
    private GDStatistic() { }

    /**
     * 绑定统计对象
     * @param s 统计对象
     */
    public static void setStatistics(VideoStatistics s){
        // Passing null stops start and stop from being forwarded.
        mStatistics = s;
    }


    /**
     * 开始统计消息
     * @param videoId 视频ID
     * @param pageName 页面名称
     */
    private static void start(Object videoId, Object pageName){
        if(mStatistics != null) {
            String vid = "";
            String pn = "";
            if (videoId != null) {
                vid = videoId.toString();
            }
            if (pageName != null) {
                pn = pageName.toString();
            }

            guid = UUID.randomUUID().toString();

            // The page name is passed before the video id, the reverse of this method's parameter
            // order.
            mStatistics.start(106, pn, vid, guid);
        }

    }

    /**
     * 停止统计消息
     * @param videoId 视频ID
     * @param pageName 页面名称
     */
    private static void stop(Object videoId, Object pageName){
        if(mStatistics != null) {

            String vid = "";
            String pn = "";
            if (videoId != null) {
                vid = videoId.toString();
            }
            if (pageName != null) {
                pn = pageName.toString();
            }

            // Reuses the guid of the last start so the server can pair the two messages.
            mStatistics.stop(107, pn, vid, guid);
        }
    }
}
