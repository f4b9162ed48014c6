/*
 * Pairs a PDF download view and a PDF viewer inside a ViewFlipper, hidden behind a lecture entry
 * at first. Tapping the entry reveals the flipper. The download view reports back through update:
 * code 10 switches to the viewer with two strings, and code 11 returns to a reset download view. A
 * url given before the first layout is held in pendingUrl and applied when the views are bound.
 */
package com.belrefen.ep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.belrefen.course.view.PDFDownloadView;
import com.belrefen.course.view.PDFShowView;
import com.belrefen.util.ui.adapter.IUIEventExamListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

public class PreviewPDFView extends RelativeLayout implements IUIEventExamListener, View.OnClickListener {
    /**
     * Child 0 is a PDFDownloadView and child 1 a PDFShowView; update and onInit cast by that
     * order.
     */
    private ViewFlipper viewFlipper;
    private PDFDownloadView pdfDownloadView;
    private LinearLayout llAddLecture;
    private String pendingUrl = "";

    public PreviewPDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        onInit();
    }

    protected void onInit() {
        // The flipper stays null until the first layout, so this block binds the children once.
        if (viewFlipper == null) {
            viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);

            viewFlipper.setDisplayedChild(0);
            pdfDownloadView = (PDFDownloadView) viewFlipper.getCurrentView();
            // Starts the download view with the url from setData, or an empty url if none came yet.
            pdfDownloadView.setData(pendingUrl, 0);
            // Makes this view the receiver of the download view's update codes.
            pdfDownloadView.setUIEventListener(this);
            llAddLecture = (LinearLayout) findViewById(R.id.ll_lecture);
            llAddLecture.setOnClickListener(this);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
        case R.id.ll_lecture:
            // Swaps the entry for the PDF area; nothing switches it back.
            llAddLecture.setVisibility(View.GONE);
            viewFlipper.setVisibility(View.VISIBLE);
            break;

        default:
            break;
        }
    }

    /**
     * Before the first layout the url is kept and applied once the download view is bound.
     */
    public void setData(String url) {
        if (pdfDownloadView != null) {
            pdfDownloadView.setData(url, 0);
        } else {
            pendingUrl = url;
        }

    }

    @Override
    public void update(short code, Object... params) {
        switch (code) {
        case 10:
            // Code 10 shows the viewer with the first two params as strings; fewer than two params
            // would fail on the array access.
            viewFlipper.setDisplayedChild(1);
            PDFShowView pdfShowView = (PDFShowView) viewFlipper.getCurrentView();
            pdfShowView.setData(new String[] { (String) params[0], (String) params[1] }, 0);
            break;
        case 11:
            // Code 11 rebinds the download view from child 0 with an empty url, so later setData
            // calls go to it; other codes are ignored.
            viewFlipper.setDisplayedChild(0);
            pdfDownloadView = (PDFDownloadView) viewFlipper.getCurrentView();
            pdfDownloadView.setData("", 0);
            break;
        }
    }

}
