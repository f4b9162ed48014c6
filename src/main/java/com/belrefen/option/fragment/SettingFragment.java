/*
 * Drives the settings screen: each row's label, visibility and click handler are set from stored
 * preferences and the login state. onInit and onResume both call updateViews; the video quality,
 * video URL and speed rows cycle a stored value in onClick and then redraw only their own label
 * through setVideoText, setVideoUrl or setBeisuText. Version checks show a wait animation, and
 * onTaskBack with id 28 or onUpdateReturned dismisses it. Logging out clears local data, opens the
 * login screen and starts a sync request whose callback onClose removes, along with the update
 * callback and the hotline dialog.
 */
package com.belrefen.option.fragment;

import android.os.Build;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.request.SyncStudyStateReq;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.option.adapter.HotlineAdapter;
import com.belrefen.option.task.ClearCacheTask;
import com.belrefen.option.view.SlideSwitcher;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.Global;
import com.belrefen.util.ToastManager;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.pub.FileIO;
import com.belrefen.util.pub.Utils;
import com.belrefen.utils.GdwxUtils;
import com.ixberix.xutils.DownloadManager;
import com.google.android.exoplayer.util.Util;
import com.galtaren.bean.EventStatus;
import com.lidroid.xutils.exception.DbException;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.garbenor.gdwx3.AccountActivity;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.OptionsActivity;
import com.garbenor.gdwx3.R;

public final class SettingFragment extends AbsTitledFragment implements
        CompoundButton.OnCheckedChangeListener, UmengUpdateListener, INetEventListener,SlideSwitcher.SlideListener {

    /**
     * Created only on logout; kept so onClose can detach its callback.
     */
    private SyncStudyStateReq syncStudyStateReq;

    private SlideSwitcher switchDownload;
    private SlideSwitcher switchNotify;
    /**
     * The two selectable video base URLs; the choice is stored under "video_url" and copied into
     * URLSet.keVideoUrl.
     */
    public final String KE_VIDEO_1 = "http://video1-cdn.example/pub/";
    public final String KE_VIDEO_2 = "http://video2-cdn.example/pub/";

    /**
     * Parallel to TEXT_ID: updateViews reads both at the same index j, so they must keep equal
     * length and order. setVideoText reads TEXT_ID[2] and setVideoUrl reads TEXT_ID[3], so
     * reordering breaks their labels. A 0 in TEXT_ID marks the new-version row.
     */
    private final int[] VIEW_ID = {R.id.btn_account_security,
            R.id.btn_system_loaction,
            R.id.btn_video_source, R.id.btn_video_url, R.id.btn_beisu,
            R.id.btn_clear_cache,
            R.id.btn_hot_line, R.id.btn_about_gdwx, R.id.btn_new_version,};
    private final int[] TEXT_ID = {R.string.account_security,
            R.string.system_path,
            R.string.video_source, R.string.video_source_url, R.string.open_beisu,
            R.string.clear_cache,
            R.string.hot_line, R.string.about_gdwx, 0};

    /**
     * Created on the first hotline click, reused after that, closed and dropped in onClose.
     */
    private HotlineAdapter hotline;

    @Override
    protected final int getBody() {
        return R.layout.opt_fm_setting;
    }

    @Override
    public final void onInit() {
        // The title view is clickable because taps on it are counted to turn on the debug flag in
        // onClick.
        TextView vc = initTitleAndBack(R.string.setting, null);
        vc.setOnClickListener(this);
        switchNotify = (SlideSwitcher) root
                .findViewById(R.id.btn_switch_notify);
        switchNotify.setOnClickListener(this);
        root.findViewById(R.id.gp_notification).setOnClickListener(this);
        updateViews(true);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Rows are rebuilt on every return, and the notification switch follows the system
        // setting, which the user may have changed through goToSet.
        updateViews(true);
        boolean isOpen = Utils.isNotificationEnabled(getActivity());
        switchNotify.setOpen(isOpen);
    }

    /**
     * 更新某些视图，仅open会更新打开或关闭的视图显示状态
     *
     * @param open 打开全部
     */
    private final void updateViews(boolean open) {
        // Label for the row whose TEXT_ID is 0, for example "new version" text plus " v" plus
        // Global.VerName.
        String tmp = getString(R.string.new_version) + " v" + Global.VerName;
        View v;
        if (open) {
            for (int j = 0; j < VIEW_ID.length; j++) {

                v = root.findViewById(VIEW_ID[j]);
                v.setOnClickListener(this);

                // The three rows with a value keep their label view in a field, so their click
                // handlers can redraw them without another lookup.
                if (TEXT_ID[j] != 0) {
                    if (VIEW_ID[j] == R.id.btn_video_source) {
                        tvVideoSource = (TextView) v.findViewById(R.id.tv_label);
                        setVideoText();
                    } else if (VIEW_ID[j] == R.id.btn_beisu) {
                        tvBeisu = (TextView) v.findViewById(R.id.tv_label);
                        setBeisuText();
                    } else if (VIEW_ID[j] == R.id.btn_video_url) {
                        tvVideoUrl = (TextView) v.findViewById(R.id.tv_label);
                        setVideoUrl();
                    } else {
                        ((TextView) v.findViewById(R.id.tv_label))
                                .setText(TEXT_ID[j]);
                    }

                } else {
                    ((TextView) v.findViewById(R.id.tv_label)).setText(tmp);
                }

                // The storage-location row is hidden below API 18; every other row is made visible
                // each time.
                if (VIEW_ID[j] == R.id.btn_system_loaction && Build.VERSION.SDK_INT < 18) {
                    v.setVisibility(View.GONE);
                } else {
                    v.setVisibility(View.VISIBLE);
                }
            }
        }

        boolean islogin = Customer.me().isLogin();
        boolean isSina = false;
        if (islogin) {
            isSina = SharderManager.getSharedPreDataBoolean(getActivity(),
                    "isSina", false);
        }
        // Account security shows only when logged in and isSina is false; for example, logged in
        // with isSina true gives GONE. isSina is only read when logged in.
        int showAcct = islogin ? (isSina ? View.GONE : View.VISIBLE)
                : View.GONE;

        root.findViewById(R.id.gp_acctsecurity).setVisibility(showAcct);
        v = root.findViewById(R.id.btn_exitLogin);
        v.setOnClickListener(this);
        v.setVisibility(islogin ? View.VISIBLE : View.GONE);
        //wifi下保存开关
        boolean ischeck = SharderManager.getSharedPreDataBoolean(
                getActivity(), "wifi_STATE", true);
        // The switch is looked up again on each call, and its state follows "wifi_STATE", which
        // defaults to true; its changes come back through onStatusChanged.
        switchDownload = (SlideSwitcher) root.findViewById(R.id.btn_switch_wifi);
        switchDownload.setOpen(ischeck);
        switchDownload.setSlideListener(this);
    }

    private TextView tvVideoSource;
    private TextView tvVideoUrl;
    private TextView tvBeisu;

    private void setBeisuText() {
        String beisu = (String) SharderManager.get("video_beisu", "1");
        String isBeisu;
        // Below SDK 16 the speed row always shows the unsupported text, whatever is stored;
        // otherwise "1" (the default) shows the yes text and any other value shows no.
        if (Util.SDK_INT < 16) {
            isBeisu = getString(R.string.open_beisu_nosupport);
        } else if (beisu.equals("1")) {
            isBeisu = getString(R.string.video_beisu_yes);
        } else {
            isBeisu = getString(R.string.video_beisu_no);
        }
        tvBeisu.setText(getString(R.string.open_beisu, isBeisu));
    }

    private void setVideoText() {
        // Defaults to "LD"; any stored value other than "LD" or "SD" shows the high-quality label.
        String videoSource = (String) SharderManager.get("video_source", "LD");
        if (videoSource.equals("LD")) {
            videoSource = getString(R.string.video_low);
        } else if (videoSource.equals("SD")) {
            videoSource = getString(R.string.video_sd);
        } else {
            videoSource = getString(R.string.video_hi);
        }
        String str = getString(TEXT_ID[2], videoSource);
        tvVideoSource.setText(str);
    }

    @Override
    public final void onClose() {
        // Removing the callback stops the logout sync from reporting into a closed fragment.
        if (syncStudyStateReq != null) {
            syncStudyStateReq.removeCallback();
            syncStudyStateReq = null;
        }
        BackgroundManager.getInstance().removeUpdateReqCallBack();
        if (hotline != null) {
            hotline.close();
            hotline = null;
        }
    }

    /**
     * Counts taps on the title: taps 1 to 5 raise it to 5, tap 6 stores "chrome_debug" as true and
     * shows "ok", and later taps return at once. It starts again from 0 whenever the fragment is
     * recreated.
     */
    private int showDebugNumber = 0;

    private void setVideoUrl() {
        String urlName;
        // Any stored URL other than KE_VIDEO_1 is shown as "2".
        if (((String) SharderManager.get("video_url", KE_VIDEO_1)).equals(KE_VIDEO_1))
            urlName = "1";
        else
            urlName = "2";
        String videoString = getString(TEXT_ID[3], urlName);
        tvVideoUrl.setText(videoString);
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.btn_topl_img:
                finishSelf();
                break;
            case R.id.tv_title:
                boolean isShowDebug = (Boolean) SharderManager.get("chrome_debug", Boolean.valueOf(false));
                if (isShowDebug) {
                    return;
                }
                if (showDebugNumber >= 5) {
                    SharderManager.put("chrome_debug", true);
                    toast("ok");
                    return;
                }
                showDebugNumber++;
                break;
            case R.id.btn_switch_notify:
            case R.id.gp_notification:
                Utils.goToSet(getActivity());
                break;
            case R.id.btn_account_security:
                AccountActivity.startMeByType(mActivity,
                        AccountActivity.FM_SECURITY);
                break;
            case R.id.btn_system_loaction:
                OptionsActivity.startMe(mActivity, OptionsActivity.FM_CHANGE_STORAGE);
                break;
            case R.id.btn_video_source:// 清晰度
                String videoSource = (String) SharderManager.get(
                        "video_source", "LD");
                // Cycles LD to SD to HD and back to LD; an unknown stored value becomes HD.
                if (videoSource.equals("HD")) {
                    SharderManager.put("video_source", "LD");
                } else if (videoSource.equals("LD")) {
                    SharderManager.put("video_source", "SD");
                } else {
                    SharderManager.put("video_source", "HD");
                }
                setVideoText();
                break;
            case R.id.btn_video_url: // 视频地址
                if (((String) SharderManager.get("video_url", KE_VIDEO_1)).equals(KE_VIDEO_1)) {
                    SharderManager.put("video_url", KE_VIDEO_2);
                    // Updating URLSet.keVideoUrl as well as the preference makes the new source
                    // apply without a restart.
                    URLSet.keVideoUrl = KE_VIDEO_2;
                } else {
                    SharderManager.put("video_url", KE_VIDEO_1);
                    URLSet.keVideoUrl = KE_VIDEO_1;
                }
                setVideoUrl();
                break;
            case R.id.btn_beisu: //视频倍速
                if (((String) SharderManager.get("video_beisu", "1")).equals("1")) {
                    SharderManager.put("video_beisu", "2");
                } else {
                    SharderManager.put("video_beisu", "1");
                }
                setBeisuText();
                break;
            case R.id.btn_clear_cache:
                new ClearCacheTask(mActivity).execute();
                // The toast appears right after the task starts and does not wait for it to
                // finish.
                toast("清除成功");
                break;
            case R.id.btn_new_version:
                // The wait animation stays up until onTaskBack with id 28 or onUpdateReturned
                // dismisses it.
                CustDialogActivity.showWaitAnim(mActivity, 0);
                BackgroundManager.getInstance().setContext(mActivity);
                BackgroundManager.getInstance().updateVersion(this,
                        (short) 28);
                break;
            case R.id.btn_about_gdwx:
                OptionsActivity.startMe(mActivity, OptionsActivity.FM_ABOUT);
                break;
            case R.id.btn_hot_line:
                if (hotline == null) {
                    hotline = new HotlineAdapter(getActivity(), null);
                }
                hotline.show();
                break;
            case R.id.btn_exitLogin:
                // Logout order: clear the cached home-page choice, fire the account-change event,
                // reset EventStatus, mark IS_LOGINOUT, clear data and open login, then start the
                // sync with this fragment as listener.
                GdwxApplication.getInstance().mACache.remove("choose_home_page");
                EventBox.getInstance().triggerEvent("CHANGE_ACCOUNT");
                EventStatus.getInstance().setInit(false);
                SharderManager.setSharedPreDataBoolean(getActivity(),
                        "IS_LOGINOUT", true);
                loginOut();
                syncStudyStateReq = new SyncStudyStateReq(this, mActivity);
                syncStudyStateReq.start();
                break;
        }
    }

    @Override
    @SensorsDataInstrumented
    public final void onCheckedChanged(CompoundButton buttonView,
                                       boolean isChecked) {
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        int rid = isChecked ? R.string.setting_open_wifi_download
                : R.string.setting_close_wifi_download;

        // Turning on Wi-Fi-only download stops every running download; turning it off stops none.
        // The flag is stored either way.
        if (isChecked) {
            DownloadManager dm = DownloadManager.getDownloadManager(getActivity());
            if (dm != null) {
                try {
                    dm.stopAllDownload();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }

        SharderManager.setSharedPreDataBoolean(getActivity(), "wifi_STATE",
                isChecked);
        ToastManager mToast = new ToastManager(getActivity());
        mToast.show(rid);
    }

    @Override
    public final void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        // Status 0 opens the update dialog and status 1 shows a toast; other statuses show
        // neither, but the dialog is dismissed in every case.
        switch (updateStatus) {
            case 0:// has update
                UmengUpdateAgent.showUpdateDialog(getActivity(), updateInfo);
                break;
            case 1:// has no update
                GdwxUtils.getToastManger(getActivity()).show(R.string.new_version_currnet);
                break;
        }
        CustDialogActivity.dimissDialog();
    }


    /**
     * 退出登录
     */
    private final void loginOut() {
        // Commits the logout, deletes "glive" from the package files and stops all downloads. A
        // DbException from stopping is printed only in debug mode, so the login screen opens
        // either way.
        SharderManager.commitLogout(mActivity);
        FileIO.deleteFileToPkg(mActivity, "glive");
        try {
            DownloadManager.getDownloadManager(mActivity).stopAllDownload();
        } catch (DbException e) {
            if (AppConfig.IS_DEBUGMODE) {
                e.printStackTrace();
            }
        }
        LoginActivity.startLogin(mActivity);
    }

    @Override
    public final void onTaskBack(short taskId) {
        // Callbacks after the fragment has lost its activity are ignored.
        if (null == mActivity) {
            return;
        }
        switch (taskId) {

            case 25:
                // Task 25 sets both global flags and resets timers 10, 18 and 19 without
                // refreshing the screen.
                Global.checkAccount = true;
                Global.isHideRecentStudy = true;
                BackgroundManager.getInstance().resetTime(10, false);
                BackgroundManager.getInstance().resetTime(18, false);
                BackgroundManager.getInstance().resetTime(19, false);
                break;

            case 28:
                CustDialogActivity.dimissDialog();
                // The update dialog shows only when updateType is nonzero and isNeedDialog is set;
                // otherwise the user is told the current version is the latest.
                if ((BackgroundManager.getInstance().updateType != 0) && BackgroundManager.getInstance().isNeedDialog) {
                    BackgroundManager.getInstance().showUpdateDialog(mActivity);
                } else {
                    ToastManager mToast = new ToastManager(mActivity);
                    mToast.show(R.string.new_version_currnet);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStatusChanged(SlideSwitcher view, boolean isOpen) {
        int rid = isOpen ? R.string.setting_open_wifi_download
                : R.string.setting_close_wifi_download;

        if (isOpen) {
            DownloadManager dm = DownloadManager.getDownloadManager(getActivity());
            if (dm != null) {
                try {
                    dm.stopAllDownload();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }

        SharderManager.setSharedPreDataBoolean(getActivity(), "wifi_STATE",
                isOpen);
        ToastManager mToast = new ToastManager(getActivity());
        mToast.show(rid);
    }
}
