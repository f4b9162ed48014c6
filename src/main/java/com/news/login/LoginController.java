/*
 * Runs user sign-in by phone code, by account and password, or through WeChat. Phone and password
 * logins, and a WeChat login the server accepts, all go through afterLogin, which stores the
 * session and refreshes the data that depends on it. loadTags and enterMain then decide whether
 * the interest-tag screen comes first before listeners are told. Every login request needs the
 * session id gdssid, which is read from preferences or fetched when the controller is built. login
 * fills the shared LoginMap with credentials and device fields, then either logs in at once or
 * waits for one Baidu location fix to add an address.
 */
package com.news.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.belrefen.account.adapter.AccountControl;
import com.belrefen.account.adapter.GenerateJwt;
import com.belrefen.account.model.Customer;
import com.belrefen.account.pub.ShenCeStatistics;
import com.belrefen.account.request.GliveLoginReq;
import com.belrefen.account.task.GetGdssidTask;
import com.belrefen.account.task.NewLoginReq;
import com.belrefen.account.task.SendCodeNewTask;
import com.belrefen.account.task.SetExamTimeReq;
import com.belrefen.constant.URLSet;
import com.belrefen.course.request.SummaryInfoReq;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.ep.adapter.MaskPopManager;
import com.belrefen.gdstatistic.GDStatistic;
import com.belrefen.gdstatistic.data.BaseInfo;
import com.belrefen.util.AnimationUtils;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.Global;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.ToastManager;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.network.OkClient;
import com.belrefen.util.pub.Utils;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.galtaren.controller.IntegralRuleManager;
import com.altetra.activity.InfoTagActivity;
import com.altetra.base.EventCenter;
import com.altetra.controller.UserController;
import com.altetra.request.IntegralGetRequest;
import com.news.request.LoginInfoReq;
import com.news.request.SmsLoginReq;
import com.news.request.WxLoginReq;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.ta.utdid2.android.utils.AESUtils;
import com.garbenor.gdwx3.AccountActivity;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx3.R;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginController {
    /**
     * Request parameters shared by every login call. The map is never cleared, so a key put by an
     * earlier call stays until the same key is written again.
     */
    private HashMap<String, String> LoginMap = new HashMap<>();
    /**
     * Code or password from the latest login call. It is reused for the strength check, the
     * secondary request and the encrypted value saved after success.
     */
    private String mPass;
    private Context mContext;
    private String mAccount;
    private SmsLoginReq smsLoginReq;
    private NewLoginReq mNewLoginReq;
    private GliveLoginReq gliveLoginReq;
    private SendCodeNewTask sendcodeTask;
    private ToastManager mToast;
    /**
     * Set by login; startLogin uses it to choose SmsLoginReq over NewLoginReq.
     */
    private boolean isLoginByPhone;
    private SetExamTimeReq modifyTimeTask;

    private LoginCallback loginCallback;
    /**
     * Static so it outlives the activity that opened the login screen. callback notifies it at
     * most once and then clears it, and startLogin(Context) resets it.
     */
    private static IUIEventListener listener;
    /**
     * WeChat caller to notify; like listener, callback clears it after one update.
     */
    private static IUIEventListener wxListener;
    private LocationClient mLocationClient;
    /**
     * First non-empty address from a location fix. Once set, later logins reuse it without
     * starting location again.
     */
    private String locationAddr;
    private MaskPopManager popManager;
    private GetGdssidTask gdssidTask;
    private String gdssid;
    private LoginInfoReq loginInfoReq;
    private WxLoginReq wxLoginReq;

    /**
     * initGdssid may only start an asynchronous fetch, so a login made right after construction
     * can still find gdssid empty.
     */
    public LoginController(Context ctx) {
        mContext = ctx;
        mToast = new ToastManager(mContext);
        initGdssid();
        mAccount = getAccountInfo();
    }

    /**
     * The account is read through the AES preference helper, with an empty string as the default.
     */
    public String getAccountInfo() {
        return SharderManager.getAESSharedPreData(mContext, "account", "");
    }

    /**
     * Returns the saved account only when it is exactly 11 digits. For example "12345678901" is
     * returned, while a 10-digit value or an e-mail address gives null.
     */
    public String getPhone() {
        String account = getAccountInfo();
        return (TextUtils.isEmpty(account) || !TextUtils.isDigitsOnly(account) || account.length() != 11)
                ? null
                : account;
    }

    /**
     * Sends a verification code. Any pending send task is cancelled first, so only the newest
     * request reports back.
     */
    public void countDown(String phone, final LoginCallback<Boolean> callback) {
        if (sendcodeTask != null) {
            sendcodeTask.cancel();
            sendcodeTask = null;
        }
        sendcodeTask = new SendCodeNewTask(new INetEventListener() {
            @Override
            public void onTaskBack(short err) {
                // sendcodeTask is the task started below, because the previous one was cancelled
                // and replaced before it started.
                JSONObject res = sendcodeTask.result;
                try {
                    if (res != null) {
                        int status = res.getInt("status");
                        // Only these three statuses count as sent and reach the callback with
                        // true. Any other status shows nothing, and a missing status key is only
                        // logged.
                        if (status == 0 || status == 100 || status == 2100) {
                            mToast.show("短信发送成功！");
                            if (callback != null) {
                                callback.call(true);
                            }
                        }
                    } else {
                        mToast.show("短信发送失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, (short) 13, mContext, phone, gdssid, GenerateJwt.getInstance()
                .makeJwt(gdssid));
        sendcodeTask.start();
    }

    /**
     * Creates a new client on each call. The listener acts only on the first fix while
     * locationAddr is empty, and stops the client after any fix.
     */
    private void baiduInit() {
        mLocationClient = new LocationClient(mContext.getApplicationContext());
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // If the fix has no address, locationAddr stays empty and the login proceeds with
                // an empty device_address.
                if (TextUtils.isEmpty(locationAddr)) {
                    locationAddr = bdLocation.getAddrStr();
                    startLogin(locationAddr);
                }
                mLocationClient.stop();

            }
        });
    }

    /**
     * Adds the device address and sends the login request. Without a gdssid it only starts
     * fetching one and sends nothing, so the user has to submit again.
     */
    private void startLogin(String address) {
        if (TextUtil.isEmpty(address)) {
            LoginMap.put("device_address", "");
        } else {
            LoginMap.put("device_address", "" + address);
        }
        if (!TextUtils.isEmpty(gdssid)) {
            // The cast requires mContext to be an Activity; the same holds for every wait dialog
            // and popup in this class.
            CustDialogActivity.showWaitAnim((Activity) mContext, 0);
            if (isLoginByPhone) {
                if (smsLoginReq != null) {
                    smsLoginReq.cancel();
                    smsLoginReq = null;
                }
                smsLoginReq = new SmsLoginReq(mContext, new INetEventListener() {
                    @Override
                    public void onTaskBack(short err) {
                        CustDialogActivity.dimissDialog();
                        // The secondary request built in login runs once the main login returns,
                        // whatever the result.
                        gliveLoginReq.start();
                        String result = smsLoginReq.getResult();
                        Customer user = smsLoginReq.getUser();
                        int ret = smsLoginReq.getStatuss();
                        // Status, body and parsed user all come from the finished request and go
                        // to afterLogin.
                        afterLogin(result, ret, user);
                    }
                }, (short) 1003, LoginMap, gdssid, GenerateJwt.getInstance()
                        .makeJwt(gdssid));
                smsLoginReq.start();
            } else {
                if (mNewLoginReq != null) {
                    mNewLoginReq.cancel();
                    mNewLoginReq = null;
                }
                mNewLoginReq = new NewLoginReq(mContext, new INetEventListener() {
                    @Override
                    public void onTaskBack(short err) {
                        CustDialogActivity.dimissDialog();

                        gliveLoginReq.start();
                        String result = mNewLoginReq.getResult();
                        Customer user = mNewLoginReq.getUser();
                        int ret = mNewLoginReq.getStatuss();
                        afterLogin(result, ret, user);
                    }
                }, (short) 1002, LoginMap, gdssid, GenerateJwt.getInstance()
                        .makeJwt(gdssid));
                mNewLoginReq.start();
            }
        } else {
            initGdssid();
        }
    }

    /**
     * Does nothing when result is null. Case 100 completes the login, case 109 shows the device
     * popup, and any other status passes a server message to loginCallback.
     */
    private void afterLogin(String result, int ret, Customer user) {
        if (null != result) {
            switch (ret) {
                case 100:
                    if (user != null) {
                        Customer.me().login(mContext, user);
                        BackgroundManager.getInstance().resetTime(8, false);
                        mToast.show(R.string.login_success);
                        // 密码
                        String asePwd = AESUtils.encrypt(user.getStudentId(), mPass);
                        SharderManager.setSharedPreData(mContext, "mi", asePwd);
                        assignStatisticBaseInfo(user);
                        ShenCeStatistics.loginUser(mContext);
                    }
                    // These refreshes run even when user is null, because only the block above
                    // checks it.
                    IntegralRuleManager.getInstance()
                            .requestGetIntegral();
                    UserController.getInstance()
                            .getUserInfo();
                    SummaryInfoReq mHeaderInfoReq = new SummaryInfoReq(null, mContext);
                    mHeaderInfoReq.start();
                    refreshFM();
                    setTaskExamDate();
                    // Subscribers on the default EventBus receive a "login_success" event.
                    EventBus.getDefault()
                            .post(new EventCenter<String>("login_success"));
                    try {
                        // The Sensors Data login id falls back to an empty string when the student
                        // id is empty. Any exception here is logged so that loadTags still runs.
                        String id = Customer.me()
                                .getStudentId();
                        if (TextUtil.isEmpty(id)) {
                            id = "";
                        }
                        SensorsDataAPI.sharedInstance(mContext)
                                .login(id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Leads through updateTags and enterMain to the listener notifications in
                    // callback.
                    loadTags();
                    break;
                case 109:
                    showPop();
                    break;
                default:
                    // "ret" wins over "info". For example {"info":"x"} yields "x", and a body with
                    // neither yields null. On success callback also sends null, so receivers
                    // cannot tell a message-less failure from success by null alone.
                    try {
                        JSONObject j = new JSONObject(result);
                        String desc = null;
                        if (j.has("ret")) {
                            desc = j.optString("ret");
                        } else if (j.has("info")) {
                            desc = j.optString("info");
                        }
                        if (loginCallback != null) {
                            loginCallback.call(desc);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * bool selects phone-code mode. With no network only a toast is shown and no state beyond the
     * three fields below changes.
     */
    public void login(String account, String password, boolean bool) {
        isLoginByPhone = bool;
        mAccount = account;
        mPass = password;
        if (!AbsOkHttpReq.isConnected()) {
            mToast.show(belrefen.common.R.string.no_network);
        } else {
            if (isLoginByPhone) {
                LoginMap.put("phone", account);
                LoginMap.put("code", mPass);
            } else {
                // Returns only when all three tests hold. "abc" returns here, while "user@x" or
                // "12345" passes on.
                if (!account.contains("@") && !TextUtils.isDigitsOnly(account) && account.length() != 11) {
                    return;
                }
                LoginMap.put("account", account);
                LoginMap.put("password", mPass);
            }
            // device_type is always "1"; the other fields describe this device and its push token.
            String model = Build.MODEL;
            LoginMap.put("device_type", "" + 1);
            LoginMap.put("device_code", Utils.getIMEI(mContext));
            LoginMap.put("device_info", "" + model);
            LoginMap.put("device_tokens", "" + GdwxApplication.device_tokens);

            // In phone mode the strength is computed on the SMS code, because mPass holds it.
            String strength = Customer.checkPassword(mPass);
            SharderManager.setSharedPreData(mContext, "pwdStrength", strength);

            // Built before the main request so that its callback can start it.
            gliveLoginReq = new GliveLoginReq(null, (short) 13,
                    mContext);
            gliveLoginReq.setLogin(account, mPass);
            // With GPS off the login goes without an address. With GPS on, a cached address is
            // reused; otherwise one location request runs and its listener starts the login.
            LocationManager locManager = (LocationManager) mContext
                    .getSystemService(Context.LOCATION_SERVICE);
            assert locManager != null;
            if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                startLogin("");
            } else {
                if (locationAddr != null) {
                    startLogin(locationAddr);
                } else {
                    InitLocation();
                }
            }
        }
    }

    /**
     * Sets up one high-accuracy request in gcj02 coordinates with address lookup. baiduInit must
     * run first because it creates mLocationClient.
     */
    private void InitLocation() {
        baiduInit();
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("gcj02");
        int span = 0;
        option.setScanSpan(span);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        // 定位
        mLocationClient.start();
    }

    /**
     * Tags later statistics events with this user's student and session ids and fixed module,
     * category and source values.
     */
    private void assignStatisticBaseInfo(Customer user) {
        BaseInfo info = new BaseInfo();
        info.setStudentId(user.getStudentId());
        info.setSessionId(user.getSessionId());
        info.setModelName("online");
        info.setCategoryName("other");
        info.setOperation("");
        info.setSourceName("android");
        GDStatistic.notifyChangeBaseData(info);
    }

    /**
     * Raises Global.checkAccount and resets a fixed set of BackgroundManager timers so their data
     * reloads for the new account.
     */
    private void refreshFM() {
        Global.checkAccount = true;
        BackgroundManager.getInstance()
                .resetTime(14, false);
        BackgroundManager.getInstance()
                .resetTime(10, false);
        BackgroundManager.getInstance()
                .resetTime(11, false);
        BackgroundManager.getInstance()
                .resetTime(0, false);
        BackgroundManager.getInstance()
                .resetTime(1, false);
        BackgroundManager.getInstance()
                .resetTime(9, false);
        BackgroundManager.getInstance()
                .resetTime(18, false);
        BackgroundManager.getInstance()
                .resetTime(19, false);
    }

    /**
     * Detaches the previous task's callback. It sends a new request only when both the project id
     * and the exam time are set and the time is not "0".
     */
    private void setTaskExamDate() {
        String pid = SharderManager.getSharedPreData(mContext, "course_project_id", "");
        String pickTime = SharderManager.getSharedPreData(mContext, "examTime", "");
        if (modifyTimeTask != null) {
            modifyTimeTask.removeCallback();
        }
        if (!TextUtil.isEmpty(pid) && !TextUtil.isEmpty(pickTime) && !pickTime
                .equals("0")) {
            modifyTimeTask = new SetExamTimeReq(null, pickTime, pid);
            modifyTimeTask.start();
        }
    }

    /**
     * Shown for status 109. The show-devices button reads its list from mNewLoginReq, the
     * password-login request, so when that is null or its list is empty the click does nothing and
     * the popup stays open.
     */
    public void showPop() {
        popManager = new MaskPopManager(mContext, (short) 7, false, false);
        View pop = popManager.getPopupWindow();
        pop.findViewById(R.id.tv_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        popManager.dismiss();
                    }
                });
        pop.findViewById(R.id.tv_show_devices)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        if (mNewLoginReq != null) {
                            if (mNewLoginReq.getDeviceInfosList() != null && mNewLoginReq.getDeviceInfosList()
                                    .size() > 0) {
                                AccountControl.me()
                                        .setDeviceInfosList(mNewLoginReq.getDeviceInfosList());
                                AccountActivity.startMeByType(mContext,
                                        (short) 8);
                                popManager.dismiss();
                            }
                        }
                    }
                });
        popManager.showPop((((Activity) mContext).getWindow()).getDecorView());
    }

    /**
     * Reads the saved session id. If it is empty, it fetches one in the background and fills the
     * field only when the task returns.
     */
    private void initGdssid() {
        gdssid = SharderManager.getSharedPreData((null), "gdssid", "");
        if (TextUtils.isEmpty(gdssid)) {
            gdssidTask = new GetGdssidTask(new INetEventListener() {
                @Override
                public void onTaskBack(short err) {
                    gdssid = gdssidTask.getGdssid();
                }
            }, (short) 1001, mContext);
            gdssidTask.start();
        }
    }

    /**
     * Raw type: afterLogin calls it with a String message, and callback calls it with null after
     * success.
     */
    public void setLoginCallback(LoginCallback callback) {
        loginCallback = callback;
    }

    /**
     * Clearing listener keeps a stale caller from being notified. The slide animation is used only
     * when ctx is an Activity.
     */
    public static void startLogin(Context ctx) {
        listener = null;
        ctx.startActivity(new Intent(ctx, AccLoginActivity.class));
        if (ctx instanceof Activity) {
            AnimationUtils.showWinFromBottom((Activity) ctx);
        }
    }

    /**
     * Opens the login screen; the listener is kept statically so it is still
     * notified after the calling activity has finished.
     */
    public static void startLogin(Activity ctx, IUIEventListener mListener) {
        listener = mListener;
        ctx.startActivity(new Intent(ctx, AccLoginActivity.class));
        AnimationUtils.showWinFromBottom(ctx);
    }


    /**
     * Shows a toast if the WeChat client is not installed. With valid authorization and a stored
     * user id it skips authorization and goes straight to the server login; otherwise it asks for
     * authorization.
     */
    public void wxLogin(IUIEventListener listener) {
        wxListener = listener;
        final Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        if (!wechat.isClientValid()) {
            mToast.show("您还未安装微信客户端");
        } else if (wechat.isAuthValid()) {
            String openid = wechat.getDb()
                    .getUserId();
            if (openid != null) {
                authCallback(wechat, wechat.getDb());
            } else {
                authorize(wechat);
            }
        } else {
            authorize(wechat);
        }
    }

    /**
     * showUser triggers the authorization flow, and only a completion with action 8 continues to
     * the server login. Errors and cancels just show a toast, and wxListener stays set.
     */
    private void authorize(final Platform wechat) {
        wechat.SSOSetting(false);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> hashMap) {
                if (action == 8) {
                    PlatformDb platDB = platform.getDb();
                    authCallback(wechat, platDB);
                }
            }

            @Override
            public void onError(Platform platform, int code, Throwable t) {
                mToast.show("授权错误");
            }

            @Override
            public void onCancel(Platform platform, int code) {
                mToast.show("取消授权");
            }
        });
        wechat.showUser(null);
    }

    /**
     * Cancels any pending WeChat request first. On status 0 the UserData object becomes the user
     * and afterLogin runs with a forced 100. Any other status or exception leads to phone binding.
     */
    private void authCallback(final Platform wechat, final PlatformDb platDB) {
        if (wxLoginReq != null) {
            wxLoginReq.cancel();
            wxLoginReq = null;
        }
        CustDialogActivity.showWaitAnim((Activity) mContext, 0);
        wxLoginReq = new WxLoginReq(new INetEventListener() {
            @Override
            public void onTaskBack(short err) {
                CustDialogActivity.dimissDialog();
                try {
                    JSONObject res = wxLoginReq.result;
                    MyLog.w("wxlogin" + res);
                    if (res != null && (res.getInt("status") == 0)) {
                        // parse returns the user that is passed on, so its return value is
                        // assigned rather than ignored.
                        Customer user = Customer.me();
                        user = user.parse(res.getJSONObject("result")
                                .getJSONObject("UserData"));
                        afterLogin(res.toString(), 100, user);
                    } else {
                        bindLogin(wechat, platDB);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    bindLogin(wechat, platDB);
                }
            }
        }, (short) 1004, mContext, gdssid, platDB);
        wxLoginReq.start();
    }

    /**
     * Posts to the UI thread so the phone screen is opened there whatever thread delivered the
     * network callback. Binding starts only when that screen reports back.
     */
    private void bindLogin(final Platform wechat, final PlatformDb platDB) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TelLoginActivity.start((Activity) mContext, true, new LoginCallback<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        bindPhone(wechat, platDB);
                    }
                });
            }
        });

    }

    /**
     * Sends the form on a new thread. It links the WeChat openid, avatar and nickname to the uid
     * of the current user together with the session id. An empty reply is ignored.
     */
    private void bindPhone(final Platform wechat, final PlatformDb platDB) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Customer user = Customer.me();
                HashMap<String, String> map = new HashMap<>();
                map.put("GDSSID", gdssid);
                map.put("PHPSESSIONID", "");
                map.put("appid", "YOUR_APP_ID");
                map.put("openid", platDB.getUserId());
                map.put("source", "2");
                map.put("user_id", user.getUid());
                map.put("picture_url", platDB.getUserIcon());
                map.put("nickname", platDB.getUserName());
                OkClient.post(URLSet.getBaseCodeUrl() + "sso/editpartner", map,
                        new OkClient.Callback<String>() {
                            @Override
                            public void call(String body) {
                                MyLog.w("-----bindphone-----:     " + body);
                                if (!TextUtils.isEmpty(body))
                                    bindPhoneResult(wechat, body);
                            }

                            @Override
                            public void error(String err) {
                                MyLog.w("-----bindphone-----error:    " + err);
                                // On a transport error the stored WeChat authorization is removed,
                                // so the next wxLogin asks for authorization again.
                                wechat.removeAccount(true);
                                mToast.show("绑定手机号错误!");
                            }
                        });
            }
        })
                .start();
    }

    /**
     * On status 0, tags are loaded and an integral event is requested with an empty listener. Any
     * other status removes the WeChat account and logs the user out. A reply that is not JSON only
     * removes the account.
     */
    private void bindPhoneResult(Platform wechat, String strBody) {
        try {
            JSONObject obj = new JSONObject(strBody);
            if (obj.getInt("status") == 0) {
                loadTags();
                IntegralGetRequest.getInstance()
                        .requestGetEvent(32,
                                "eventweichatprofile")
                        .setmOnIntegralDataListener(new IntegralGetRequest.OnIntegralDataListener() {
                            @Override
                            public void onIntegralData(String message) {
                            }
                        });
            } else {
                mToast.show("绑定手机号错误!");
                wechat.removeAccount(true);
                Customer.me()
                        .logout(mContext);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            wechat.removeAccount(true);
        }
    }

    /**
     * Passes the application's first-login flag to updateTags.
     */
    private void loadTags() {
        updateTags(GdwxApplication.isFirstLogin);
    }

    /**
     * When no interest tags are flagged, it opens InfoTagActivity and waits for that screen to
     * report before notifying callers; otherwise it notifies them at once.
     */
    private void enterMain(final int to) {
        if (!SharderManager.getSharedPreDataBoolean(mContext, "interset_tag", false)) {
            mContext.startActivity(new Intent(mContext, InfoTagActivity.class));
            InfoTagActivity.setListener(new IUIEventListener() {
                @Override
                public void update(short arg0) {
                    callback((short) to);
                }
            });
        } else {
            callback((short) to);
        }

    }

    /**
     * Each static listener is notified once and then cleared. loginCallback stays set, so it fires
     * again after any later login.
     */
    private void callback(short to) {
        if (wxListener != null) {
            wxListener.update(to);
            wxListener = null;
        }

        if (listener != null) {
            listener.update(to);
            listener = null;
        }

        if (loginCallback != null) {
            loginCallback.call(null);
        }
    }

    /**
     * Both the normal path and any exception reach enterMain, so a failed tag request never blocks
     * the end of the login.
     */
    private void updateTags(boolean is_first_login) {
        CustDialogActivity.showWaitAnim((Activity) mContext, 0);
        loginInfoReq = new LoginInfoReq(
                new INetEventListener() {
                    @Override
                    public void onTaskBack(short err) {
                        CustDialogActivity.dimissDialog();

                        try {
                            JSONObject res = loginInfoReq.result;
                            saveTags(res);
                            enterMain(0);
                        } catch (Exception e) {
                            enterMain(0);
                        }
                    }
                }, (short) 101, mContext);
        loginInfoReq.start();
    }


    /**
     * interset_tag becomes true only for a non-empty "tags" array. A null reply, a missing key or
     * an empty array all set it false, which makes enterMain show the tag screen. The tag data is
     * reset to empty in every case.
     */
    private void saveTags(JSONObject res) {
        if (res != null) {
            try {
                JSONArray arr = res.getJSONArray("tags");
                if (arr != null && arr.length() > 0) {
                    SharderManager
                            .setSharedPreData(mContext, "interset_tag_data", "");
                    SharderManager
                            .setSharedPreDataBoolean(mContext, "interset_tag", true);
                } else {
                    SharderManager
                            .setSharedPreData(mContext, "interset_tag_data", "");
                    SharderManager
                            .setSharedPreDataBoolean(mContext, "interset_tag", false);
                }
            } catch (JSONException e) {
                SharderManager
                        .setSharedPreData(mContext, "interset_tag_data", "");
                SharderManager
                        .setSharedPreDataBoolean(mContext, "interset_tag", false);
            }

        } else {
            SharderManager
                    .setSharedPreData(mContext, "interset_tag_data", "");
            SharderManager
                    .setSharedPreDataBoolean(mContext, "interset_tag", false);
        }
    }

    /**
     * Single-method callback. It is used with Boolean for code sending and phone binding, and raw
     * for login results.
     */
    public interface LoginCallback<T> {
        void call(T callback);
    }
}
