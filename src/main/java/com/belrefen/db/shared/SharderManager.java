/*
 * Keeps login, profile, guide-flag and other app settings in one SharedPreferences file named by
 * SP_NAME, under the key constants declared here. init must run first, because it caches the
 * preferences and a single Editor in static fields that almost every other method reads directly.
 * The exceptions are put and get(String, Object), which check for null and then do nothing or
 * return null. Every write goes through that shared editor and calls commit right away, so each
 * value is written synchronously on its own. The Context arguments of the plain getters and
 * setters are not read, while get(Context) opens the file through its own context.
 */
package com.belrefen.db.shared;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrefen.account.model.Customer;
import com.belrefen.util.DateUtil;
import com.belrefen.util.pub.Utils;

import java.util.Map;

public final class SharderManager {

    public static final String SHOW_FACEBOOK_DEBUG_ON_CHROMW = "chrome_debug";
    // 登陆用户信息
    public static final String LAST_STUID = "last_stuid";
    public static final String STUDENT_ID = "studentId";
    public static final String SESSION_ID = "sessionId";
    public static final String USER_PHONE = "user_phone";
    public static final String UID = "uid";
    public static final String USER_MAIL = "mail";
    public static final String NICK_NAME = "name";
    public static final String USER_AVATAR = "userImg";
    public static final String PERMISSION = "permission";
    // 新官网参数，登陆后写入
    public static final String GDSSID = "gdssid";
    // 课程中心：新官网虚拟专属课程学生session
    public static final String EDUCATION_STUDENT_ID = "education_student_id";
    // 课程中心：新官网虚拟专属课程id
    public static final String EDUCATION_ID = "educationId";
    public static final String PWD_STRENGTH = "pwdStrength";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String REFRESH_TOKEN = "refresh_token";
    // 所缓存的问答提示语条数
    public static final String FAQ_NO_LOOK_NUM = "faq_num";
    // 加入计划的类型
    public static final String COURSE_CENTER_SELECT = "course_center_select";
    // 保存兴趣标签数量
    public static final String INTEREST = "interest";
    // 计划分享连接图片
    public static final String SIGN_SHARE_IMAGE = "SIGN_SHARE_IMAGE";
    // 首页切换的是哪个课程的tag
    public static final String INTERSET_TAG = "interset_tag";
    public static final String INTERSET_TAG_NEW_ID = "interset_tag_new_id";
    public static final String INTERSET_TAG_ID = "interset_tag_id";
    public static final String INTERSET_TAG_NAME = "interset_tag_name";
    public static final String INTERSET_TAG_VALUE = "interset_tag_value";
    public static final String INTERSET_TAG_DATA = "interset_tag_data";

    // 视频缓存中类型
    public static final String VIDEO_CATCH_URL = "save_type";
    public static final String IS_LOGINOUT = "IS_LOGINOUT";
    /*** 餐宿相关 ****/
    public static final String MI = "mi";
    /**
     * Written by saveLoginData with the MD5 of the student id joined to the device IMEI.
     */
    public static final String USERID_MD5UID = "UserMd5UidMIEI";
    public static final String STATE_ID = "stateId";
    public static final String SEX_ID = "sexId";
    public static final String BIRTHYEAR = "birthyear";
    public static final String BIRTHMONTH = "birthmonth";
    public static final String ACCOUNT = "account";
    public static final String LAST_STUDENT_ID = "lastStudentId";
    public static final String RECORD_TIME = "record_time";
    public static final String DEVICETOKEN = "deviceToken";
    public static final String ENTERY_BOOKING = "enteryBooking";

    public static final String LAST_COURSE_ID = "last_course_id";
    /**
     * 变速播放音量.
     */
    public static final String CHANGE_VIDEO_SOURCE = "video_source";
    /**
     * 变速播放倍速.
     */
    public static final String CHANGE_VIDEO_BEISU = "video_beisu";
    /**
     * 变速播放url地址.
     */
    public static final String CHANGE_VIDEO_URL = "video_url";
    /**
     * 网络状态
     */
    public static final String WIFI_STATE = "wifi_STATE";
    /**
     * 环境区分 true--> 测试
     */
    public static final String ENVIRONMENT_DEBUG = "debug";
    /**
     * 本地缓存key
     */
    public static final String SP_NAME = "gdwx";
    /**
     * cookie.
     */
    public static final String WEBVIEW_COOKIE = "cookie";
    /**
     * 更新消息.
     */
    public static final String UPDATE_MESSAGE = "updateMessage";
    /**
     * 根据课程类型显示页面的指引
     */
    public static final String SHOW_APP_GUIDE = "showAppHome";
    public static final String SHOW_APP_GUIDE_FIND = "showAppHomeFind";
    public static final String SHOW_APP_GUIDE_NEWS = "showAppHomeNews";
    /**
     * 播放练习题页面的指引
     */
    public static final String SHOW_EP_GUIDE_STAR = "showStar";
    public static final String SHOW_EP_GUIDE_MODE = "showMode";
    public static final String SHOW_EP_GUIDE_CHAPTER = "showChapter";
    public static final String SHOW_EP_GUIDE_MEDIA = "showSmallMedia";
    public static final String SHOW_EP_GUIDE_MEDIA_FULL_SCREEN = "showFullScreen";
    public static final String SHOW_EP_GUIDE_EXERCISE = "showExercise";
    public static final String SHOW_EP_GUIDE_HOME = "showHome";
    //冲刺warn
    public static final String SHOW_MASK = "showMask";
    /**
     * 课程科目数量
     */
    public static final String SUBJECT_NUM = "subject_num";
    /**
     * 了解的上次学习课程id.
     */
    public static final String PROJECTID_ZHIBO = "projectIdZhibo";
    /**
     * 是否在本机登录过
     */
    public static final String LOGIN_DATE = "login_date";
    /**
     * 签到弹出框展示
     */
    public static final String SIGN_DATE = "SIGN_DATE";
    /**
     * 根据studentids对签到弹框day进行管理
     */
    public static final String SIGN_DIALOG_SHOW_DATE_WITH_STUDENTID = "SIGN_DIALOG_SHOW_DATE_WITH_STUDENTID";
    public static final String IS_NEWCOMER = "IS_NEWCOMER";
    public static final String IS_NEW_SIGN = "IS_NEW_SIGN";
    //签到页提示是否是新功能
    public static final String IS_NEW_JFSC = "IS_NEW_JFSC";
    public static final String IS_NEW_JFZX = "IS_NEW_JFZX";

    /**
     * 模拟考试最后一次同步时间.
     */
    public static final String LASTTIME_SYNC = "last_sync_time";
    /**
     * 保留VIP科目ID
     */
    public static final String PROJECT_EXAM_COURSE = "examTime";
    /**
     * 是否新浪来的用户.
     */
    public static final String IS_SINA = "isSina";
    /**
     * 直播课下载的项目id
     */
    public static final String PROJECT_ID_COURSE = "course_project_id";
    public static final String SUBJECT_ID_COURSE = "course_subject_id";
    /**
     * 题库的项目和科目id
     */
    public static final String PROJECT_ID_TIKU = "projectId";
    public static final String SUBJECT_ID_TIKU = "subjectId";
    /**
     * Unlike its neighbours this is a Boolean value, not a preference key.
     */
    public static final Boolean COURSE_ASK_FLAG = true;
    public static final String SAAS_GUIDE_COURSE = "saas_guide_course";
    /**
     * 微信关注
     */
    public static final String PHONE_GDWX = "schoolePhoneNum";

    /**
     * H5微信登陆返回的 Nickname
     */
    public static final String WX_NICKNAME = "wx_nickname";
    /**
     * H5微信登陆返回的 Avatar
     */
    public static final String WX_AVATAR = "wx_avatar";
    /**
     * 微信订阅状态
     */
    public static final String WX_ONCE_SUBSCRIBE = "wxOnceSubscribe";
    public static final String MEMBERSID = "membersId";
    public static final String RESOLUTION = "resolution";// 分辨率
    public static final String PASS_IF_SHOW = "pass_if_show";//学生密码是否可见
    public static final String HELP = "help";//用来判断是否第一次进入
    public static final String KEEP_PLAYING = "keep_playing";// 是否onstop暂停
    public static final String NO_FINISH_TK = "no_finish_tk";// 答题中断保存该节tk的id
    public static final String IS_SHOW_TK = "ishowtk";// 是否显示实用技巧


    /**
     * Stays null until init runs.
     */
    private static SharedPreferences sharedPreferences;
    /**
     * One editor is shared by every writer, and each write commits at once, with the commit result
     * discarded.
     */
    private static SharedPreferences.Editor editor;


    /**
     * Returns the cached instance whatever context is passed, which means null before init.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return sharedPreferences;
    }

    /**
     * 获取字符串数据.
     *
     * @param getObj      String
     * @param defaultType String
     * @return String
     */
    public static String getAESSharedPreData(Context context, String getObj, String defaultType) {
        // Reads exactly as getSharedPreData does, with no processing of the stored string.
        return sharedPreferences.getString(getObj, defaultType);
    }

    public static void setAESSharedPreData(Context context, String saveObj, String type) {
        editor.putString(saveObj, type)
                .commit();
    }

    public static void setSharedPreData(Context context, String saveObj, String type) {
        editor.putString(saveObj, type)
                .commit();
    }

    /**
     * The Boolean is unboxed for putBoolean, so passing null throws a NullPointerException.
     */
    public static void setSharedPreDataBoolean(Context context, String saveObj, Boolean type) {
        editor.putBoolean(saveObj, type)
                .commit();
    }

    /**
     * 获取字符串数据.
     *
     * @param getObj      String
     * @param defaultType String
     * @return String
     */
    public static final String getSharedPreData(Context context, String getObj, String defaultType) {
        return sharedPreferences.getString(getObj, defaultType);
    }

    public static Boolean getSharedPreDataBoolean(Context context, String getObj, Boolean defaultType) {
        // A null default is unboxed and throws, and a key stored with another type makes
        // getBoolean throw ClassCastException.
        return sharedPreferences.getBoolean(getObj, defaultType);
    }

    public static void setSharedPreDataInt(Context context, String saveObj, int type) {
        editor.putInt(saveObj, type)
                .commit();
    }

    public static int getSharedPreInt(Context c, String key, int defaultInt) {
        return sharedPreferences.getInt(key, defaultInt);
    }

    /**
     * value 为 0 时读取long值，否则写入并返回 0.
     *
     * @param c     Context
     * @param key   String
     * @param value long
     * @return long
     */
    public static final long bindLongData(Context c, String key, long value) {
        // Zero acts as the read signal: bindLongData(c, k, 0) returns the stored long (0 if
        // absent), while bindLongData(c, k, 42) writes 42 and returns 0, so a stored value can
        // never be set to 0 through this method.
        long result = 0;
        if (0 == value) {
            result = sharedPreferences.getLong(key, 0);
        } else {
            editor.putLong(key, value)
                    .commit();
        }

        return result;
    }


    // 保存登录信息
    public static final void saveLoginData(Context c, Customer pageData) {
        String stuId = pageData.getStudentId();
        String sessionId = pageData.getSessionId();
        String nickName = pageData.getNickName();
        String uid = String.valueOf(pageData.getUid());
        String mail = pageData.getEmail();
        String phone = pageData.getPhone();
        String avatar = pageData.getImg();
        // LOGIN_DATE records the local system date at the moment of login.
        String loginDate = DateUtil.getLocalSystemDate();
        // Each setter commits separately, so the login fields are written one after another rather
        // than as a single batch.
        setSharedPreData(c, LOGIN_DATE, loginDate);
        setSharedPreData(c, STUDENT_ID, stuId);
        setSharedPreData(c, NICK_NAME, nickName);
        setSharedPreData(c, SESSION_ID, sessionId);
        setSharedPreData(c, UID, uid);
        setSharedPreData(c, USER_MAIL, mail);
        setSharedPreData(c, USER_PHONE, phone);
        setSharedPreData(c, USER_AVATAR, avatar);
        setSharedPreDataInt(c, PERMISSION, pageData.getPermission());
        // The student id string is concatenated with the IMEI before hashing, so the hash changes
        // if either the account or the device changes.
        String md5MiaoKaoUid = Utils.getMD5Str(stuId + Utils.getIMEI(c));
        editor.putString(USERID_MD5UID, md5MiaoKaoUid).commit();
    }

    /**
     * 提交并更新本地缓存数据.
     */
    public static final void commitLogout(Context context) {
        // The customer's own logout runs first, and then the stored keys are reset.
        Customer.me()
                .logout(context);
        setAESSharedPreData(context, SESSION_ID, "");
        // Student id and uid are reset to "0" rather than empty, matching the "0" defaults that
        // get(Context) uses when the keys are absent.
        setAESSharedPreData(context, STUDENT_ID, "0");
        setAESSharedPreData(context, UID, "0");
        setAESSharedPreData(context, USER_PHONE, "");
        setSharedPreData(context, NICK_NAME, "");
        setSharedPreData(context, USER_MAIL, "");
        // The login date is overwritten with the logout time instead of being cleared.
        setSharedPreData(context, LOGIN_DATE, DateUtil.getLocalSystemDate());
        setSharedPreDataInt(context, FAQ_NO_LOOK_NUM, 0);
        // Passing null to putString removes the key, so later reads fall back to their default.
        setSharedPreData(context, USER_AVATAR, null);
        setSharedPreData(context, ACCESS_TOKEN, "");
        setSharedPreData(context, REFRESH_TOKEN, "");
        setSharedPreData(context, WX_NICKNAME, "");
        setSharedPreData(context, WX_AVATAR, "");
    }

    /**
     * 获取用户的uid.
     *
     * @param c Context
     * @return String
     */
    public static final String getUid(Context c) {
        // Defaults to an empty string, while get(Context) defaults uid to "0".
        return getAESSharedPreData(c, UID, "");
    }

    /**
     * 获取用户的手机号.
     *
     * @param c Context
     * @return String
     */
    public static final String getUserPhone(Context c) {
        return getAESSharedPreData(c, USER_PHONE, "");
    }

    /**
     * sharedPreferences获取用户信息.
     *
     * @param context Context
     * @return Customer
     */
    public static Customer get(Context context) {
        // Opens the preference file from the given context itself, so it also works before init. A
        // null context returns null after the Customer built above is discarded.
        Context mContext = context;
        Customer mCustomer = new Customer();
        mCustomer.setContext(mContext);
        if (null == context) {
            mCustomer = null;
        } else {
            SharedPreferences mSharedPreferences = context
                    .getSharedPreferences(SharderManager.SP_NAME, Context.MODE_PRIVATE);
            // These literal keys match constants such as SESSION_ID, STUDENT_ID, UID, USER_AVATAR,
            // PROJECT_ID_TIKU and SUBJECT_ID_TIKU, so renaming a constant won't update these
            // reads.
            mCustomer.setCity(mSharedPreferences.getString("city", ""));
            // 获取学生session.
            mCustomer.setSessionId(mSharedPreferences.getString("sessionId", ""));
            // 获取学生id.
            mCustomer.setStudentId(mSharedPreferences.getString("studentId", "0"));
            mCustomer.setUid(mSharedPreferences.getString("uid", "0"));
            mCustomer.setImg(mSharedPreferences.getString("userImg", ""));
            mCustomer.setEmail(mSharedPreferences.getString("mail", ""));
            mCustomer.setNickName(mSharedPreferences.getString("name", ""));
            mCustomer.setPhone(mSharedPreferences.getString("user_phone", ""));
            // 外部
            mCustomer.setSubjectId(mSharedPreferences.getString("subjectId", "0"));
            mCustomer.setProjectId(mSharedPreferences.getString("projectId", "0"));
            mCustomer.setCompleteInfo(mSharedPreferences.getBoolean("isCompleteInfo", false));
            mCustomer.setAvatarModifyTime(mSharedPreferences.getLong("avatarModifyTime", 0L));
            mCustomer.reSetLoginDate();
            // Reads LAST_STUID ("last_stuid"), a different key from LAST_STUDENT_ID
            // ("lastStudentId").
            mCustomer.lastStudentId = mSharedPreferences.getString(LAST_STUID, "");

        }
        return mCustomer;
    }


    /**
     * 初始化SharedPreferences，只执行一次.
     *
     * @param context Context
     */
    public static void init(Context context) {
        // Only the first successful call does any work; later calls with other contexts are
        // ignored, and a null context on the first call throws.
        if (null == sharedPreferences) {
            sharedPreferences = context.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
        }
    }

    /**
     * 将数据存储到SharedPreferences.
     *
     * @param key    String
     * @param object Object
     */
    public static void put(String key, Object object) {
        // Before init the value is silently dropped.
        if (editor != null) {
            if (object instanceof String) {
                editor.putString(key, (String) object);
            } else if (object instanceof Integer) {
                editor.putInt(key, (Integer) object);
            } else if (object instanceof Boolean) {
                editor.putBoolean(key, (Boolean) object);
            } else if (object instanceof Float) {
                editor.putFloat(key, (Float) object);
            } else if (object instanceof Long) {
                editor.putLong(key, (Long) object);
            } else {
                editor.putString(key, object.toString());
            }
            editor.commit();
        }
    }

    /**
     * 按默认值的类型读取数据.
     *
     * @param key           String
     * @param defaultObject Object
     * @return value
     */
    public static Object get(String key, Object defaultObject) {
        Object value = null;
        if (sharedPreferences != null) {
            // The getter is picked from the runtime type of the default: get(k, 0) reads an int,
            // get(k, 0L) reads a long, and get(k, 0.5f) reads a float.
            if (defaultObject instanceof String) {
                value = sharedPreferences.getString(key,
                        (String) defaultObject);
            } else if (defaultObject instanceof Integer) {
                value = sharedPreferences.getInt(key,
                        (Integer) defaultObject);
            } else if (defaultObject instanceof Boolean) {
                value = sharedPreferences.getBoolean(key,
                        (Boolean) defaultObject);
            } else if (defaultObject instanceof Float) {
                value = sharedPreferences.getFloat(key,
                        (Float) defaultObject);
            } else if (defaultObject instanceof Long) {
                value = sharedPreferences.getLong(key, (Long) defaultObject);
            } else {
                // A null default, or a default of any other type, reads a string whose own default
                // is null.
                value = sharedPreferences.getString(key, null);
            }
        }
        return value;
    }

    /**
     * 是否包含该key.
     *
     * @param key String
     * @return boolean
     */
    public static boolean contains(String key) {
        // Like getAll, this needs init first, since it uses the cached instance without a null
        // check.
        return sharedPreferences.contains(key);
    }

    /**
     * 获取全部数据.
     *
     * @return Map<String, ?>
     */
    public static Map<String, ?> getAll() {
        // Returns every entry in the file, whatever its type, keyed by name.
        return sharedPreferences.getAll();
    }

}
