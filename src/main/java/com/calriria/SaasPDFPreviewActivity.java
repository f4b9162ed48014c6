/*
 * Displays a PDF resource passed in the intent, keeping a local copy named after the resource id
 * so later visits open it without downloading. On create, judgeNetWork chooses between showing the
 * cached file, showing a download prompt, starting a download at once, or showing the empty view
 * when offline. The button and the DownloadThread callbacks then move the screen between these
 * states. Leaving the screen cancels a running download and deletes its file.
 */
package com.calriria;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.constant.AppConfig;
import com.belrefen.course.view.PDFShowView;
import com.belrefen.tiku.util.network.DownloadThread;
import com.belrefen.tiku.util.network.HttpUtil;
import com.belrefen.tiku.util.pub.FileUtil;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.ToastManager;
import com.belrefen.util.ui.view.CustomEmptyView;
import com.calriria.model.SaasResource;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.io.File;

/**
 * desc :pdf预览
 */

public class SaasPDFPreviewActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String ACTION_TITLE="FileResourceTitle";
    public static final String ACTION_FILE="FileResource";

    /**
     * Required: its id names the cached file, its path forms the download URL and its title is
     * passed to the viewer.
     */
    private SaasResource resource;
    private String title,path;
    private RelativeLayout rlPdfPreview;
    private TextView tvPdfTitle;
    private ProgressBar pbDownPdf;
    private Button btnDownPdf;


    private PDFShowView pdfShowView;
    private ToastManager toastManager;
    private DownloadThread mDownloadThread;
    /**
     * Cached PDF location, handout/pdf/<id>.pdf under FileUtil's directory; for id 42 the file is
     * 42.pdf. Whether this file exists decides whether the viewer opens it or a download is
     * needed.
     */
    private File pdfSavedPath;

    private String mTitle;
    private CustomEmptyView mEmptyView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_preview);
        findViewById(R.id.gen_btn_topleft).setOnClickListener(this);
        toastManager=new ToastManager(this);
        // The empty view is set up before the intent is checked, and its button is hidden so it
        // shows only the image and text.
        mEmptyView = (CustomEmptyView) findViewById(R.id.saas_pdf_empty);
        mEmptyView.setEmptyImage(R.drawable.iv_ke_list_empty);
        mEmptyView.setEmptyText(getResources().getString(R.string.saas_my_pdf_none));
        mEmptyView.getEmptyBtn().setVisibility(View.GONE);
        Intent intent = getIntent();
        resource = (SaasResource) intent.getSerializableExtra(ACTION_FILE);
        title = intent.getStringExtra(ACTION_TITLE);
        if (resource == null){
            finish();
            return;
        }
        initViews();
    }

    private void initViews() {
        // A null or empty title becomes an empty string so the header never shows null.
        if (TextUtil.isEmpty(title))
            title="";
        tvPdfTitle= (TextView) findViewById(R.id.tv_pdf_title);
        tvPdfTitle.setText(title);
        rlPdfPreview= (RelativeLayout) findViewById(R.id.rl_preview_pdf);
        pbDownPdf= (ProgressBar) findViewById(R.id.pb_pdf_download);
        btnDownPdf= (Button) findViewById(R.id.btn_down_pdf);
        btnDownPdf.setOnClickListener(this);
        pdfShowView= (PDFShowView) findViewById(R.id.pdf_show_view);
        // pdfSavedPath must be built before judgeNetWork, which tests whether it exists.
        pdfSavedPath=new File(FileUtil.getFileDir(this,"handout/pdf"),"" + resource.getId() + ".pdf");
        judgeNetWork();
    }

    private void judgeNetWork() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is connected, which leads to the
        // offline branch below.
        if (info != null) {//有网络
            mEmptyView.setVisibility(View.GONE);
            switch (info.getType()) {
                // On mobile data nothing downloads automatically. Without a cached file, the
                // prompt panel with the download button is shown and the download waits for a
                // press.
                case ConnectivityManager.TYPE_MOBILE:
                    if (!pdfSavedPath.exists()) {
                        rlPdfPreview.setVisibility(View.VISIBLE);
                        pdfShowView.setVisibility(View.GONE);
                    } else {
                        rlPdfPreview.setVisibility(View.GONE);
                        pdfShowView.setVisibility(View.VISIBLE);
                        pdfShowView.setData(new String[]{pdfSavedPath.getAbsolutePath(), resource.getTitle()}, 0);
                    }
                    break;
                // Any other connection type downloads immediately when the file is missing,
                // without showing the prompt. With an empty path nothing starts, and neither panel
                // is turned on here.
                default:
                    rlPdfPreview.setVisibility(View.GONE);
                    if (!pdfSavedPath.exists()) {
                        if (!TextUtil.isEmpty(resource.getPath())) {
                            // Only the https: scheme is prepended to the stored path to form the
                            // URL.
                            mDownloadThread = new DownloadThread("https:" + resource.getPath(), pdfSavedPath);
                            mDownloadThread.setDownloadListener(new DownloadCallback());
                            mDownloadThread.start();
                        }
                    } else {
                        pdfShowView.setVisibility(View.VISIBLE);
                        pdfShowView.setData(new String[]{pdfSavedPath.getAbsolutePath(), resource.getTitle()}, 0);
                    }
                    break;
            }
        } else {
            // When offline, the empty view replaces both panels, even if a cached file exists.
            new ToastManager(this).show(belrefen.common.R.string.net_not_use);
            // 没有网络
            mEmptyView.setVisibility(View.VISIBLE);
            rlPdfPreview.setVisibility(View.GONE);
            pdfShowView.setVisibility(View.GONE);
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()){
            case R.id.btn_down_pdf:// 点击下载
                // A press starts a download thread and disables the button until it fails; an empty
                // path shows the empty view instead.
                if (!TextUtil.isEmpty(resource.getPath())){
                    btnDownPdf.setEnabled(false);
                    mDownloadThread = new DownloadThread("https:"+resource.getPath(), pdfSavedPath);
                    mDownloadThread.setDownloadListener(new DownloadCallback());
                    mDownloadThread.start();
                } else {
                    mEmptyView.setVisibility(View.VISIBLE);
                    rlPdfPreview.setVisibility(View.GONE);
                    pdfShowView.setVisibility(View.GONE);
                }
                break;
            case R.id.gen_btn_topleft:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A download thread that was started and not cancelled is cancelled, and the file at
        // pdfSavedPath is deleted. The next visit's exists() checks then find no file and go back
        // to downloading.
        if (mDownloadThread != null && !mDownloadThread.isCancelled()) {
            mDownloadThread.cancel();
            if (null != pdfSavedPath && pdfSavedPath.exists()) {
                pdfSavedPath.delete();
            }
        }
    }

    /**
     * Listener for both places a download starts. onEnd switches from the prompt to the viewer on
     * the saved file; onError re-enables the button disabled in onClick and shows the exception
     * message.
     */
    class DownloadCallback implements HttpUtil.DownloadListener {
        @Override
        public void onStart() {
            if (AppConfig.IS_DEBUGMODE)
                MyLog.i("Download start");
        }

        @Override
        public void onLoading(long current, long total) {
            if (AppConfig.IS_DEBUGMODE)
                MyLog.i("Download loading; current = " + current + "; total = " + total);
            // DownloadThread passes the percentage as current, out of the bar's default maximum 100.
            pbDownPdf.setProgress((int) current);
        }

        @Override
        public void onEnd() {
            if (AppConfig.IS_DEBUGMODE)
                MyLog.i("Download end");
            rlPdfPreview.setVisibility(View.GONE);
            pdfShowView.setVisibility(View.VISIBLE);
            pdfShowView.setData(new String[]{pdfSavedPath.getAbsolutePath(), resource.getTitle()}, 0);
        }

        @Override
        public void onCancelled() {
            if (AppConfig.IS_DEBUGMODE)
                MyLog.i("Download cancel");
        }

        @Override
        public void onError(Exception e) {
            if (AppConfig.IS_DEBUGMODE)
                MyLog.e("Download pdf", e);
            // Re-enabling lets the user press the download button again to retry.
            btnDownPdf.setEnabled(true);
            toastManager.show(e.getMessage());
        }
    }

}
