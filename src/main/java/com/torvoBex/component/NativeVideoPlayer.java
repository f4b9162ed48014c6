/*
 * Hosts a native video player inside a Weex page as a RelativeLayout inflated from layout_video.
 * Weex pushes sourceId, enctype and courseId in as props, or a script calls changeVideoInfo, and
 * these fields are only read when the banner image is tapped. After rendering finishes,
 * onRenderFinish wires the banner and continue views to this listener and prepares the VideoCtrl.
 * A banner tap builds a one-item ClassHour list from the stored fields and hands it to VideoCtrl
 * to play. Activity destruction flags the controller with isCloseMedia.
 */
package com.torvoBex.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.belrefen.course.model.ClassHour;
import com.belrefen.media.videoplayer.VideoCtrl;
import com.belrefen.util.TextUtil;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;

public class NativeVideoPlayer extends WXComponent<RelativeLayout> implements IViewEventListener, View.OnClickListener {
    private String sourceId;
    private String enctype;
    private VideoCtrl vctrl;
    private String courseId;
    private String vid;
    private Context context;

    public NativeVideoPlayer(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    public NativeVideoPlayer(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, int type) {
        super(instance, dom, parent, type);
    }


    @Override
    protected RelativeLayout initComponentHostView(@NonNull Context context) {
        // Keeps the inflation context so setVideoCtrlKe can configure a VideoCtrl created later,
        // outside initVideoView.
        this.context = context;
        RelativeLayout gpVideos = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_video, null);
        return gpVideos;
    }

    @WXComponentProp(name = "sourceId")
    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    @WXComponentProp(name = "enctype")
    public void setEnctype(String enctype) {
        this.enctype = enctype;
    }

    @WXComponentProp(name = "courseId")
    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    /**
     * Only replaces the stored values and does not restart playback; the new values take effect on
     * the next banner tap.
     */
    @JSMethod
    public void changeVideoInfo(String sourceId, String courseId, String enctype) {
        this.courseId = courseId;
        this.enctype = enctype;
        this.sourceId = sourceId;
    }


    @Override
    public void onUpdate(View v, int flag) {
    }


    @Override
    public void onRenderFinish(int size) {
        super.onRenderFinish(size);
        // Runs here rather than in initComponentHostView so that the host view exists and the
        // props have been applied before listeners are attached.
        initVideoView(getContext(), getHostView());
    }

    /**
     * Any exception from finding views or getting the controller is printed and swallowed, so
     * vctrl may stay null; setVideoCtrlKe covers that case by creating it on demand.
     */
    private void initVideoView(Context context, View gpVideos) {
        try {
            initItemView(context, gpVideos);
            vctrl = VideoCtrl.getVideoInfo();
            vctrl.setContext(context);
            // Cleared here and set back to true in onActivityDestroy.
            vctrl.isCloseMedia = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initItemView(Context context, View gpVideos) {
        ImageView ivBanner = (ImageView) gpVideos.findViewById(R.id.iv_banner);
        ivBanner.setOnClickListener(this);
        Glide.with(context).load(R.drawable.ic_player_plachoder).into(ivBanner);
        // Both views report to onClick, but only iv_banner starts playback there.
        gpVideos.findViewById(R.id.iv_continue).setOnClickListener(this);

    }

    /**
     * Does nothing when initVideoInfo returns an empty list, which happens when building the
     * ClassHour threw, for example on a non-numeric courseId.
     */
    private void setVideoCtrlKe() {
        ArrayList<ClassHour> vlist = initVideoInfo();
        if (vlist.isEmpty())
            return;
        if (vctrl == null) {
            vctrl = VideoCtrl.getVideoInfo();
            vctrl.setContext(context);
            vctrl.isCloseMedia = false;
        }
        // The single built item is both the playlist and the entry to start from.
        vctrl.playQr(vlist, vlist.get(0));
        vctrl.startPlayerofSaas(2);
    }

    /**
     * Turns the stored string props into one ClassHour, with defaults for empty values: courseId
     * "123", sourceId "abc" and no enctype give course 123, vid and sourceId "abc", and encrypt
     * type 1. Long.valueOf or Integer.valueOf failing on text skips the add, so the list comes
     * back empty.
     */
    private ArrayList<ClassHour> initVideoInfo() {
        ArrayList<ClassHour> mVlist = new ArrayList<>();
        try {
            ClassHour cls = new ClassHour();
            cls.showFaq = false;
            cls.setCourseId(TextUtil.isEmpty(courseId) ? 0L : Long.valueOf(courseId));
            cls.setMissionType(1);
            cls.canDownload = false;//不可以下载
            cls.setVid(TextUtil.isEmpty(sourceId) ? "" : sourceId);
            cls.setSourceId(TextUtil.isEmpty(sourceId) ? "" : sourceId);
            cls.setEncyptType(TextUtil.isEmpty(enctype) ? 1 : Integer.valueOf(enctype));
            // The id is fixed at 2 whatever the props are.
            cls.setId(2L);
            mVlist.add(cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mVlist;
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (vctrl != null)
            vctrl.isCloseMedia = true;

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Reports the click to Sensors analytics before the view id is handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.iv_banner:
                setVideoCtrlKe();
                break;
            default:
                break;
        }
    }
}
