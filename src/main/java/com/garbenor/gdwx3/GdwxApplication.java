/*
 * Sets up the whole process at startup and watches every activity through lifecycle callbacks.
 * onCreate runs in a fixed order: debug flags and logging, then cache, shared preferences and
 * server environment, then push, global data, the customer record, image loading, statistics, the
 * Weex engine, the router and the crash handler. setDebugUrl must run before createGDStatistic
 * because it picks the statistics server mode. The callbacks end the process when an activity is
 * created before any WelcomeActivity, stop all downloads when MainActivity is created or
 * destroyed, and record the resumed activity. getResources pins the font scale to the default, so
 * the system font size does not change the layout.
 */
package com.garbenor.gdwx3;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.multidex.MultiDex;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torvoBex.component.NativeVideoPlayer;
import com.example.takt.Seat;
import com.example.takt.Takt;
import com.facebook.stetho.Stetho;
import com.belrefen.account.model.Customer;
import com.belrefen.account.pub.ShenCeStatistics;
import com.belrefen.constant.AppConfig;
import com.belrefen.course.model.Subject;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.gdstatistic.GDStatistic;
import com.belrefen.gdstatistic.data.BaseInfo;
import com.belrefen.gdstatistic.data.OnlineSpecial;
import com.belrefen.util.Global;
import com.belrefen.util.MyLog;
import com.belrefen.util.SystemUtils;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.util.network.WebUtil;
import com.belrefen.weex.ImageAdapter;
import com.belrefen.weex.WeexCallNative;
import com.belrefen.weex.WeexCustomHttpAdapter;
import com.ixberix.xutils.DownloadManager;
import com.lidroid.xutils.exception.DbException;
import com.mob.MobSDK;
import com.altetra.utils.CrashHandler;
import com.altetra.widget.ACache;
import com.altetra.widget.LogUtil;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.belrefen.util.network.ServerImageDownloader;
import com.calsario.util.AppStatisticsUtil;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.garbenor.gdwx3.log.LogConfig;
import com.garbenor.gdwx3.push.PushConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class GdwxApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /** 映像等应保存路径 **/
    public static String localPath;
    public static String device_tokens;
    /**
     * Set in onCreate; getInstance returns null and the screen-size getters throw before that.
     */
    private static GdwxApplication sInstance = null;
    public static boolean isFirstLogin = true;
    /** 列表正在滑动(旧课程页) */
    public static boolean isScrolling = false;
    /** 做题页的状态 */
    private static int state;
    /** 当前学科 */
    public static String subjectId = "1";
    public static ArrayList<Boolean> isChecks = new ArrayList<Boolean>();
    /** 从 1 开始 */
    public static int playTimes = 1;
    private String apkName;// apk下载到本地的名字
    private Context mContext;
    private String recDownApkName;
    /**缓存*/
    public ACache mACache;
    /** 是否改变存储设备 */
    private static boolean isChangeExSdCard = false;

    public static boolean isChangeExSdCard() {
        return isChangeExSdCard;
    }

    public static void setChangeExSdCard(boolean isChangeExSdCard) {
        GdwxApplication.isChangeExSdCard = isChangeExSdCard;
    }

    private List<Subject> subjectList = null;

    public static IWXAPI mWxApi;

    private ArrayList<Activity> activitys;
    private String name;

    public String getRecDownApkName() {
        return recDownApkName;
    }

    public void setRecDownApkName(String recDownApkName) {
        this.recDownApkName = recDownApkName;
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Must run here, before onCreate and before classes from secondary dex files are loaded.
        MultiDex.install(context);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Both flags are fixed here, so every later step sees debug mode off and Umeng on;
        // logging, Takt, Stetho and ARouter debugging all key off IS_DEBUGMODE.
        AppConfig.IS_DEBUGMODE = false;
        AppConfig.HAS_UMENG = true;

        LogUtil.Builder builder = new LogUtil.Builder(this)
                .isLog(AppConfig.IS_DEBUGMODE)
                .isLogBorder(true)
                .setLogType(LogUtil.TYPE.E)
                .setTag("gd");
        LogUtil.init(builder);
        if(AppConfig.IS_DEBUGMODE){
            Takt.stock(this)
                    .seat(Seat.TOP_LEFT)
                    .interval(500)
                    .color(Color.RED)
                    .size(14)
                    .alpha(0.5f)
                    .useCustomControl();
        }
        mACache = ACache.get(getApplicationContext(), false);
        mContext = this;
        sInstance = this;
        SharderManager.init(this);
        setDebugUrl();
        // Log files go under logs/ at the external storage root.
        LogConfig.init(this, Environment.getExternalStorageDirectory() + "/logs/");
        PushConfig.init(this);
        MobSDK.init(this);
        Global.initGlobal(this);
        // Built after Global.initGlobal(this), giving "android/examplesoft/" followed by
        // Global.VerName.
        WebUtil.appUserAgent = "android/examplesoft/" + Global.VerName;
        Customer.me().load(this);
        // True when no stored customer is logged in; onActivityDestroyed sets it back to true when
        // MainActivity is destroyed.
        isFirstLogin = !Customer.me().isLogin();
        Customer.me().setAppVersion(SystemUtils.getVersionCode(this));
        Customer.me().setAppVersionName(SystemUtils.getVersionName(this));
        initlocalPath();
        this.registerActivityLifecycleCallbacks(this);
        initImageLoader();
        createGDStatistic();
        // Runs after Customer.load and createGDStatistic, so statistics receive the stored student
        // and session ids; nothing is sent without a student id.
        tryToAssignStatisticBaseInfo(Customer.me());
        if (AppConfig.IS_DEBUGMODE) {
            Stetho.initializeWithDefaults(this);
        }
        initWeexEngine();
        initStatistics();
        registerWx();
        registerARouter();
        CrashHandler.getInstance().init();
    }

    private void initWeexEngine() {
        InitConfig config=new InitConfig.Builder().setImgAdapter(new ImageAdapter()).setHttpAdapter(new WeexCustomHttpAdapter()).build();
        // Adapters are fixed before initialize. The module and component below are registered
        // under the names Weex pages use to reach them, and a registration failure is only
        // printed.
        WXSDKEngine.initialize(this,config);
        try {
            WXSDKEngine.registerModule("WeexCallNative",WeexCallNative.class);
            WXSDKEngine.registerComponent("NativeVideoPlayer", NativeVideoPlayer.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    /** 建立统计 */
    private void createGDStatistic() {
        // statisticServerMode comes from setDebugUrl, which onCreate calls first; if called
        // earlier, it would still be null here.
        GDStatistic.initialize(this, statisticServerMode);
        OnlineSpecial special = new OnlineSpecial();
        special.setAppName("示例学院");
        special.setAppId("2");
        GDStatistic.notifyChangeOnlineSpecial(special);
    }

    private GDStatistic.ServerMode statisticServerMode;

    /** 设置接口环境 */
    private void setDebugUrl() {
        // 0 is online ;1 is pre ; 2 is test;
        int product = 0;
        // product is fixed at 0 (Product), so the release values always apply: IS_PRE and IS_T are
        // false and the Product statistics server is used. A value of 1 or 2 would select Pre or
        // Test.
        switch (product) {
            case Product:
                // release,do not modify
                AppConfig.IS_PRE = false;
                AppConfig.IS_T = false;
                statisticServerMode = GDStatistic.ServerMode.Product;
                break;
            case Pre:
                AppConfig.IS_PRE = true;
                AppConfig.IS_T = true;
                statisticServerMode = GDStatistic.ServerMode.Pre;
                break;
            case Test:
                AppConfig.IS_PRE = false;
                AppConfig.IS_T = true;
                statisticServerMode = GDStatistic.ServerMode.Test;
                break;
        }
    }

    /**
     * initiate ImageLoader
     */
    private void initImageLoader() {
        // A weak memory cache lets the garbage collector reclaim decoded bitmaps; images load
        // through ServerImageDownloader, with debug logs always on.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this).memoryCache(
                new WeakMemoryCache()).imageDownloader(new ServerImageDownloader(this)).writeDebugLogs().build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(configuration);
    }

    public List<Subject> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(List<Subject> homeLiveList) {
        this.subjectList = homeLiveList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Constant case labels for the switch in setDebugUrl.
     */
    private static final int Product = 0;
    private static final int Pre = 1;
    private static final int Test = 2;

    public static void setmFlag(boolean mFlag) {
        GdwxApplication.mFlag = mFlag;
    }


    private static boolean mFlag = false;


    public static boolean getmFlag() {
        return mFlag;
    }

    public static int getState() {
        return state;
    }

    public static void setState(int state) {
        GdwxApplication.state = state;
    }

    public String getApkName() {
        return apkName;
    }

    public static int getScreemWidth() {
        // Depends on sInstance from onCreate; before that it throws NullPointerException.
        return sInstance.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreemHight() {
        return sInstance.getResources().getDisplayMetrics().heightPixels;
    }

    public static GdwxApplication getInstance() {
        return sInstance;
    }

    /** 退出所有堆栈中的activity */
    public void exit() {
        // Finishes each activity held in activitys, then kills this process by its pid and exits
        // the VM.
        if (activitys != null && activitys.size() > 0) {
            for (Activity ac : activitys) {
                ac.finish();
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle arg1) {
        // Only a WelcomeActivity sets isFromLunchanger, and it stays true for the life of the
        // process, so any activity created before a WelcomeActivity ends the process.
        if (activity instanceof WelcomeActivity) {
            isFromLunchanger = true;
        }
        if (!isFromLunchanger) {
            this.exit();
            this.unregisterActivityLifecycleCallbacks(this);
            System.exit(0);
        }
        // Creating or destroying MainActivity stops every running download; a DbException is
        // printed only in debug mode.
        if (activity instanceof MainActivity) {
            try {
                DownloadManager.getDownloadManager(activity).stopAllDownload();
            } catch (DbException e) {
                if (AppConfig.IS_DEBUGMODE) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof MainActivity) {
            isFirstLogin = true;
            try {
                DownloadManager.getDownloadManager(activity).stopAllDownload();
            } catch (DbException e) {
                if (AppConfig.IS_DEBUGMODE) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity arg0) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        MyLog.w("currentActivity:   " + activity.getLocalClassName());
        // Records the most recently resumed activity in the public currentActivity field.
        this.currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity arg0, Bundle arg1) {
    }

    @Override
    public void onActivityStarted(Activity arg0) {
    }

    @Override
    public void onActivityStopped(Activity arg0) {
    }

    @Override
    public void onTerminate() {
        GDStatistic.destroy();
        super.onTerminate();

    }

    /** 关联用户数据 */
    private void tryToAssignStatisticBaseInfo(Customer user) {
        // Returns without sending anything when there is no customer or the student id is null or
        // empty.
        if (user == null || user.getStudentId() == null || user.getStudentId().equals("")) {
            return;
        }
        BaseInfo baseInfo = new BaseInfo();
        baseInfo.setStudentId(user.getStudentId());
        baseInfo.setSessionId(user.getSessionId());
        baseInfo.setModelName("online");
        baseInfo.setCategoryName("other");
        baseInfo.setOperation("");
        baseInfo.setSourceName("android");
        GDStatistic.notifyChangeBaseData(baseInfo);
    }

    public Activity currentActivity;
    private boolean isFromLunchanger = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A non-default font scale calls getResources, which resets it before the superclass
        // handles the change.
        if (newConfig.fontScale != 1)//非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // A fontScale other than 1 means the system font size was changed. A default
        // Configuration, with fontScale 1, is applied to these resources so text keeps its
        // designed size. On API 17 and up createConfigurationContext is also called; older
        // versions update the resources a second time.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                createConfigurationContext(newConfig);
            } else {
                res.updateConfiguration(newConfig, res.getDisplayMetrics());
            }
        }
        return res;
    }

    private void initStatistics() {
        ShenCeStatistics.initShenCeStatistics(this);
        AbsPureFragment.setStatistics(AppStatisticsUtil.getApp());
        GDStatistic.setStatistics(AppStatisticsUtil.getApp());
    }

    private void initlocalPath() {
        // Creating the directory runs off the main thread, and localPath is assigned inside run(),
        // so it is set only once the thread starts.
        new Thread(new Runnable() {

            @Override
            public void run() {
                File sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
                String sdPath = sdDir.getAbsolutePath();
                localPath = sdPath + "/examplesoft/com.garbenor.gdwx3/img/";
                File filePath = new File(localPath);
                if (!filePath.exists()) {
                    filePath.mkdirs();
                }
            }
        }).start();
    }

    private void registerWx() {
    }


    private void registerARouter() {
        // In debug mode, logging and debug mode are switched on before ARouter.init, because
        // ARouter requires them before initialization.
        if (AppConfig.IS_DEBUGMODE) {
            ARouter.openLog();     // 打印日志
            ARouter.openDebug();     // 开启调试模式
        }
        ARouter.init(this);
    }

}
