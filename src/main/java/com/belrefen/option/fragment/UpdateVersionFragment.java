/*
 * Runs the in-app update dialog: a ViewFlipper with four pages (0 prompt, 1 download progress, 2
 * error, 3 install ready), where currentPosition decides what a button press in update does.
 * Version text, update type and download URL all come from the BackgroundManager singleton; a
 * must-update shows single buttons, and the back key is always refused. When run executes,
 * downloadRequest streams the APK into a per-version file through RemotePostDelegate. Its
 * onDataBack and onPostError callbacks do not touch views but post MSG_* codes to mHandler, which
 * switches pages and draws progress. onClose and the cancel button close the delegate.
 */
package com.belrefen.option.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.belrefen.constant.AppConfig;
import com.belrefen.media.io.IPostListener;
import com.belrefen.media.io.RemotePostDelegate;
import com.belrefen.option.view.UpdateVersionView;
import com.belrefen.util.AnimationUtils;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.SystemUtils;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.EditActivity;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx3.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 版本更新设置界面
 */
public class UpdateVersionFragment extends AbsPureFragment implements
        IUIEventListener, Runnable, IPostListener {

    /**
     * Compared with BackgroundManager's updateType: MUST shows only one button on the prompt,
     * error and install pages, and MAYBE also gets a cancel button on the progress page.
     */
    public final static int TYPE_UPDATE_NOT = 0;
    public final static int TYPE_UPDATE_MAYBE = 1;
    public final static int TYPE_UPDATE_MUST = 2;

    /**
     * Index of the shown flipper page (0 prompt, 1 progress, 2 error, 3 install); update()
     * branches on it, and only onInit's start state and the show* methods set it.
     */
    private int currentPosition = 0;

    // 可变View
    private ViewFlipper viewFlipperUpdate;
    // 显示进度条
    private ProgressBar progressBarDownload;

    //显示进度文本
    private TextView tvProgress;
    /**
     * 更新进度条
     */
    private static final int MSG_SHOW_PROGRESS = 0xD;
    /**
     * 出现错误
     */
    private static final int MSG_ERROR = 0xB;
    /**
     * 开始显示进度条
     */
    private static final int MSG_PROGRESS = 0xC;
    /**
     * 安装本地包
     */
    private static final int MSG_INSTALL = 0xE;

    /**
     * Written by the download callback and read by mHandler for progress and by onPostError for
     * the completeness check; it holds the end offset of the last chunk written.
     */
    private long currentDownloadLength;
    /**
     * Total size taken from the delegate after waitHead; zero is treated as a failure before the
     * output stream is opened.
     */
    public long fileLengths;
    private String localPath;
    /**
     * Appended after the version directory, so the leading slash serves as the path separator.
     */
    private final String APK_FILE_NAME = "/gdwx.apk";

    private FileOutputStream fileOut = null;
    private Thread mDownloadThread;
    private RemotePostDelegate remotePostDelegate;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case MSG_PROGRESS:
                        // 开始显示进度条
                        showProgressView();
                        break;
                    case MSG_ERROR:
                        showErrorView();
                        break;
                    case MSG_SHOW_PROGRESS:
                        if (progressBarDownload != null) {
                            progressBarDownload
                                    .setProgress((int) (100 * currentDownloadLength / fileLengths));
                            StringBuffer sb = new StringBuffer();

                            sb.append(SystemUtils.formetFileSize(currentDownloadLength)).append("/").append(SystemUtils.formetFileSize(fileLengths));
                            tvProgress.setText(sb.toString());
                        }
                        break;
                    case MSG_INSTALL:
                        // 提示安装
                        showInstallView();
                        break;
                    default:
                        break;
                }
            } catch (IllegalStateException e) {
            }

        }
    };

    @Override
    public void onInit() {
        viewFlipperUpdate = (ViewFlipper) root
                .findViewById(R.id.viewFlipper_update);
        // Starts on the prompt page, matching the initial currentPosition of 0.
        viewFlipperUpdate.setDisplayedChild(0);
        UpdateVersionView updateAlertView = (UpdateVersionView) viewFlipperUpdate
                .getCurrentView();
        updateAlertView.initView(getString(R.string.UMUpdateTitle),
                BackgroundManager.getInstance().versionTitle,

                BackgroundManager.getInstance().versionInfo.replace("\\n","\n"));

        if (BackgroundManager.getInstance().updateType == TYPE_UPDATE_MUST) {
            updateAlertView.setSingleBtn(R.string.UMUpdateNow);
        } else {
            updateAlertView.setDoubleBtn(R.string.UMNotNow,
                    R.string.UMUpdateNow);
        }
        // Button presses on this page come back through update(short).
        updateAlertView.setOnListener(this);
    }


    @Override
    public void onClose() {
        // Both calls tolerate a download that never started: the delegate is null-checked here and
        // the stream inside closeFileOut.
        if (remotePostDelegate != null) {
            remotePostDelegate.close();
        }
        closeFileOut();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            // This button is wired only by showProgressView, for optional updates.
            case R.id.btn_progress_cancle:
                if (remotePostDelegate != null) {
                    remotePostDelegate.close();
                }
                finishSelf();
                break;
        }
    }

    @Override
    protected int getBody() {
        return R.layout.fm_update_version;
    }

    @Override
    public void update(short what) {
        switch (what) {
            case -3:
            case -1:
                switch (currentPosition) {
                    case 0:
                    case 2:
                        if (AppConfig.IS_DEBUGMODE) {
                            System.err.println("downloadPath   :: " + BackgroundManager.getInstance().downloadPath);
                        }
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri
                                .parse(BackgroundManager.getInstance().downloadPath));
                        startActivity(intent);
                        finishSelf();

                        break;
                    case 3:
                        installApp();
                        break;
                    default:
                        break;

                }

                break;
            default:
                if (currentPosition == 1) {
                    if (remotePostDelegate != null) {
                        remotePostDelegate.close();
                    }
                } else {
                    finishSelf();
                }

                break;
        }

    }

    /**
     * Sets up the download when reached through run(): it builds the target path, then blocks on
     * waitHead before reading the length. Example: root plus version code 25 plus "/gdwx.apk"
     * gives root + "25/gdwx.apk".
     */
    private final void downloadRequest() {
        if (AppConfig.IS_DEBUGMODE) {
            System.err.println("downloadRequest 进入");
        }
        StringBuffer bf = new StringBuffer();
        bf.append(GdwxApplication.localPath);
        // add make by version dir
        bf.append(BackgroundManager.getInstance().appVersionCode);
        File apkDir = new File(bf.toString());
        if (!apkDir.exists()) {
            apkDir.mkdirs();
        }
        bf.append(APK_FILE_NAME);
        localPath = bf.toString();
        File apkFile = new File(localPath);

        // A leftover file from an earlier attempt is replaced by an empty one; if none exists,
        // FileOutputStream below creates it.
        if (apkFile.exists()) {
            apkFile.delete();
            try {
                apkFile.createNewFile();
            } catch (IOException e) {
                if (AppConfig.IS_DEBUGMODE) {
                    System.err.println("create file Sfail");
                }
                downloadFail();
                return;
            }

        }
        if (AppConfig.IS_DEBUGMODE) {

            System.err.println("downloadPath   :: " + BackgroundManager.getInstance().downloadPath);
        }
        remotePostDelegate = new RemotePostDelegate(
                BackgroundManager.getInstance().downloadPath);
        remotePostDelegate.waitHead();
        fileLengths = remotePostDelegate.getFileLens();
        // A zero length is handled like any other failure: the delegate is closed and MSG_ERROR
        // posted.
        if (fileLengths == 0) {
            downloadFail();
            return;
        }
        try {
            fileOut = new FileOutputStream(apkFile);
        } catch (FileNotFoundException e1) {
            if (AppConfig.IS_DEBUGMODE) {
                System.err.println(e1.getMessage());
            }
            downloadFail();
            return;
        }
        // Requests offsets 0 through fileLengths - 1, e.g. 0 to 1023 for a 1024-byte file; data
        // then arrives in onDataBack and the end is reported through onPostError.
        remotePostDelegate.setStartOS(0L, fileLengths - 1);
        remotePostDelegate.startPost(this);
    }

    /**
     * @name downloadFail(下載失敗方法)
     * @return void
     */
    private void downloadFail() {
        // Shared failure path: closes the transfer and lets mHandler show the error page on its
        // own thread.
        remotePostDelegate.close();
        mHandler.sendEmptyMessage(MSG_ERROR);

    }


    @Override
    public void onDataBack(byte[] t, int len, long offerset) {
        if (AppConfig.IS_DEBUGMODE) {
            System.err.println("downloadRequest :: " + currentDownloadLength);
        }
        // Posted before the write and the length update; the handler reads currentDownloadLength
        // when it runs, not the value at posting time.
        mHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
        try {
            if (fileOut == null) {
                mHandler.sendEmptyMessage(MSG_ERROR);
                return;
            }
            fileOut.write(t, 0, len);
        } catch (FileNotFoundException e) {
            if (AppConfig.IS_DEBUGMODE) {
                System.err.println(e.getMessage());
            }
            downloadFail();
            return;

        } catch (IOException e) {
            if (AppConfig.IS_DEBUGMODE) {
                System.err.println(e.getMessage());
            }
            downloadFail();
            return;
        }
        // offerset is where this chunk starts, so the new total is its end: a 1024-byte chunk at
        // offset 4096 gives 5120. The field is not advanced when the write fails.
        currentDownloadLength = len + offerset;
    }

    @Override
    public void onPostError(short errorType) {
        if (AppConfig.IS_DEBUGMODE) {
            System.err.println("onPostError :: " + errorType);
        }
        switch (errorType) {
            // -3 is handled as the end of the transfer; the download counts as complete only if
            // the last chunk's end equals the advertised length, e.g. 10_485_760 of 10_485_760,
            // otherwise the error page shows.
            case -3:
                try {
                    if (fileOut != null) {
                        fileOut.flush();
                        fileOut.close();
                    }
                } catch (IOException e) {
                    if (AppConfig.IS_DEBUGMODE) {
                        System.err.println("fileOut close fail");
                    }
                }
                if (currentDownloadLength == fileLengths && fileLengths != 0) {

                    mHandler.sendEmptyMessage(MSG_INSTALL);
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);

                }

                break;

            default:
                // Any other code is a failure: the file is closed without an explicit flush and
                // the error page is shown.
                closeFileOut();
                mHandler.sendEmptyMessage(MSG_ERROR);
                break;
        }

    }

    private void closeFileOut() {
        try {
            if (fileOut != null) {
                fileOut.close();
            }
        } catch (IOException e) {
            if (AppConfig.IS_DEBUGMODE) {
                System.err.println("fileOut close fail");
            }
        }
    }

    @Override
    public boolean canBack() {
        // Always refuses the back key, so the dialog leaves only through its buttons and
        // finishSelf.
        return false;
    }

    @Override
    public void run() {
        // Runnable entry point: the whole download setup, including the blocking head request,
        // runs on whichever thread executes this.
        downloadRequest();
    }

    protected void showProgressView() {
        currentPosition = 1;
        viewFlipperUpdate.setDisplayedChild(currentPosition);
        View view = viewFlipperUpdate.getCurrentView();
        progressBarDownload = (ProgressBar) view
                .findViewById(R.id.progressBar_download);
        tvProgress= (TextView) view.findViewById(R.id.tv_progress);
        View cancelView = view.findViewById(R.id.btn_progress_cancle);

        // Only for MAYBE is the cancel button made visible here and routed to onClick.
        if (BackgroundManager.getInstance().updateType == TYPE_UPDATE_MAYBE) {
            cancelView.setVisibility(View.VISIBLE);
            cancelView.setOnClickListener(this);
        }

    }

    /**
     * 错误显示
     */
    protected void showErrorView() {
        // isAdded guards getString, which needs an attached fragment, because this runs from a
        // posted message that can arrive after the fragment was removed.
        if (isAdded()) {
            currentPosition = 2;
            viewFlipperUpdate.setDisplayedChild(currentPosition);
            UpdateVersionView updateAlertView = (UpdateVersionView) viewFlipperUpdate
                    .getCurrentView();
            updateAlertView.initView(getString(R.string.UMUpdateError), null,
                    getString(R.string.UMErrorContent));
            // 设置文字居中
            updateAlertView
                    .setContentGravity(1);
            if (BackgroundManager.getInstance().updateType == TYPE_UPDATE_MUST) {
                updateAlertView.setSingleBtn(R.string.UMUpdateAgain);
            } else {
                updateAlertView.setDoubleBtn(R.string.UMToastCancel,
                        R.string.UMUpdateAgain);
            }
            updateAlertView.setOnListener(this);

        }
    }

    /**
     * 显示下载完成
     */
    private void showInstallView() {
        currentPosition = 3;
        viewFlipperUpdate.setDisplayedChild(currentPosition);
        UpdateVersionView updateAlertView = (UpdateVersionView) viewFlipperUpdate
                .getCurrentView();
        updateAlertView.initView(getString(R.string.UMUpdateInstallTitle),
                null, getString(R.string.UMUpdateInstallContent));

        if (BackgroundManager.getInstance().updateType == TYPE_UPDATE_MUST) {
            updateAlertView.setSingleBtn(R.string.UMUpdateInstall);
        } else {
            updateAlertView.setDoubleBtn(R.string.UMInstallCancel,
                    R.string.UMUpdateInstall);
        }
        updateAlertView.setContentGravity(1);
        updateAlertView.setOnListener(this);
    }

    /**
     * Uses localPath, which is set only by downloadRequest, and starts the system installer in a
     * new task through ACTION_VIEW with the APK MIME type.
     */
    private void installApp() {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(localPath)),
                "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    /**
     * Opens this dialog by starting EditActivity with extra "TO" set to FM_UPDATE_VERSION, then
     * applies a fade; a null activity is ignored.
     */
    public final static void showUpdateDialog(Activity aty) {
        if (aty != null) {
            Intent it = new Intent();
            it.putExtra("TO", EditActivity.FM_UPDATE_VERSION);
            it.setClass(aty, EditActivity.class);
            aty.startActivity(it);
            AnimationUtils.showWinByFade(aty);
        }
    }
}
