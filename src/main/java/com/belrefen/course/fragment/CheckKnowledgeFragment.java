/*
 * Runs the knowledge-point check shown when a practice is submitted: the user marks each knowledge
 * point and sends the marks to the server. The constructor copies course, courseware and part ids
 * from the launching intent and from the shared CourseCenterControl instance. onInit builds the
 * list, header and submit button in code and records the "done" state. Submitting serializes every
 * knowledge item into one string, posts it, records the "submitted" state and sets hasSubmit; the
 * post callback then closes the fragment. Until hasSubmit is true, leaving goes through a confirm
 * dialog whose events arrive in onEvent and are gated by hasConfirm.
 */
package com.belrefen.course.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.constant.AppConfig;
import com.belrefen.course.adapter.CheckKnowledageAdapter;
import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.Knowledge;
import com.belrefen.faq.adapter.FaqControl;
import com.belrefen.faq.model.Faq;
import com.belrefen.tiku.adapter.TiKuControl;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.Global;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.network.GdwxTaskPost;
import com.belrefen.util.network.OnPostListenner;
import com.belrefen.util.ui.dialog.iCustDialogListener;
import com.belrefen.util.ui.view.RoundRectButton;
import com.belrefen.utils.GdwxUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.FAQActivity;
import com.garbenor.gdwx3.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小题快测知识点（练习提交时）
 */
@SuppressLint("ValidFragment")
public final class CheckKnowledgeFragment extends AbsTitledFragment implements iCustDialogListener {

    /**
     * Set only by the dialog's -1021 event and reset each time canBack opens the dialog, so a
     * -1020 event closes the page only after that confirmation.
     */
    private boolean hasConfirm;
    /**
     * Stays false until submitChoice runs; while it is false, canBack blocks leaving and asks for
     * confirmation.
     */
    private boolean hasSubmit;
    private CheckKnowledageAdapter adapter;
    /**
     * Runs when the submit post finishes. It closes the fragment and calls resetTime(8, false),
     * the same steps as the confirmed back path, whatever string comes back.
     */
    private OnPostListenner post = new OnPostListenner() {
        
        @Override
        public void onPostExecute(String ret) {
              finishSelf();
              BackgroundManager.getInstance().resetTime(8, false);
        }
    };

    private String courserId;
    private String courseWareId;
    private String parthId;
    private String strTitle;
    
    /**
     * 小题快测，提交时记录状态的对象
     */
    private ClassHour mClassHour;

    /**
     * @param it
     *            携带课件ID和课程ID的Intent
     */
    public CheckKnowledgeFragment(Intent it) {
        // The title and the part, series and section ids come from the shared CourseCenterControl
        // state, so that state must already hold the current lesson when this constructor runs.
        strTitle = CourseCenterControl.mine().nextTitle;
        parthId = String.valueOf(CourseCenterControl.mine().partID);
        // A missing "wareId" extra gives the string "-1", which is still sent as courseWareId on
        // submit.
        courseWareId = String.valueOf(it.getLongExtra("wareId", -1));
        courserId = it.getStringExtra("course_id");

        List<Knowledge> kls = CourseCenterControl.mine().knowledge;
        // mapping() is called on each knowledge item before the adapter shows the items and before
        // submitChoice reads them.
        for (Knowledge info : kls) {
            info.mapping();
        }
        hasSubmit = false;
        
        mClassHour = new ClassHour();
        // "course_id" must hold a decimal number; if it is missing or not numeric, Long.parseLong
        // throws here and the fragment is not built.
        mClassHour.setCourseId(Long.parseLong(courserId));
        mClassHour.setId(CourseCenterControl.mine().partID);
        mClassHour.setSeriesId(CourseCenterControl.mine().seriesID);
        mClassHour.setSectionId(CourseCenterControl.mine().sectionID);
    }

    @Override
    protected final int getBody() {
        return 0;
    }

    @Override
    public final void onInit() {

        initTitleAndBack(0, strTitle);
        
        // 答疑开启时显示右上角按钮
        boolean isAsk = CourseCenterControl.mine().isAsk;
        if (isAsk) {
            LayoutBuilder.addRightTopImg(getActivity(), gpTitle,
                    R.drawable.ic_checke_konwelge).setOnClickListener(this);
        }

        // Gaps scale with the device. With a DeviceScale of 2, hgap is 28 and vgap is 8, so the
        // header gets 28 on each side, 16 on top (vgap shifted left once) and 8 below.
        int hgap = (int) (14 * Global.DeviceScale);
        int vgap = (int) (4 * Global.DeviceScale);

        TextView tv = new TextView(getActivity());
        tv.setText(R.string.check_title);
        tv.setTextColor(0xFF999999);
        tv.setTextSize(12);
        tv.setPadding(hgap, vgap << 1, hgap, vgap);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setBackgroundColor(0xfff2f2f2);

        // hgap is reused for the button. At scale 2 it becomes 90, so the button has 90 on each
        // side and the footer gets 180 above and 90 below.
        hgap = (int) (45 * Global.DeviceScale);
        RoundRectButton btn = new RoundRectButton(getActivity());
        btn.setCorner(12);

        // Passes three colours to RoundRectButton; that class decides what each colour is used
        // for.
        btn.setColors(0xFF76C88D, 0xFF076400, 0xFFB9B9B9);

        btn.setText(R.string.submit);
        btn.setTextColor(Color.WHITE);
        btn.setTextSize(14);
        btn.setId(R.id.btn_submit);
        btn.setOnClickListener(CheckKnowledgeFragment.this);
        btn.setPadding(hgap, vgap, hgap, vgap);

        LinearLayout ll = new LinearLayout(getActivity());
        ll.setPadding(0, hgap << 1, 0, hgap);
        ll.setGravity(Gravity.CENTER);
        ll.setBackgroundColor(Color.WHITE);
        ll.addView(btn);

        lv = new ListView(getActivity());
        lv.setBackgroundColor(Color.WHITE);
        lv.setDivider(new ColorDrawable(Color.TRANSPARENT));
        lv.setSelector(new ColorDrawable(0xffe6e6e6));

        // The header and footer are added before setAdapter, which older Android versions require
        // for ListView.
        lv.addHeaderView(tv);
        lv.addFooterView(ll);

        adapter = new CheckKnowledageAdapter(getActivity());
        lv.setAdapter(adapter);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The list is attached to the gp_body container in the root view rather than to a layout
        // from getBody.
        ViewGroup gp = (ViewGroup) root.findViewById(R.id.gp_body);
        gp.addView(lv, lp);

        adapter.addAllItem(CourseCenterControl.mine().knowledge);
        
        // 记录状态：（小题快测 做过）
        recordState(mClassHour, 1);
    }

    private ListView lv;

    @Override
    public final void onClose() {
    }
    
    /**
     * 记录 课程(课次)做过的状态
     * @param  classHour
     *           课程(课次)对象
     * @param  state
     *           做过的状态
     */
    private final void recordState(ClassHour classHour, int state) {
        TiKuControl.queryAndInsertState(getActivity(), classHour.getCourseId(), classHour.getSeriesId(),
                classHour.getSectionId(), classHour.getId(), state);
    }
    

    /**
     * Returns true only after a submit. Otherwise it clears hasConfirm, opens the confirm dialog
     * with this fragment as its listener and returns false, leaving the close to onEvent.
     */
    @Override
    public final boolean canBack() {
        if (!hasSubmit) {
            hasConfirm = false;
            CustDialogActivity.showConfirm(getActivity(), R.string.check_back,null);
            CustDialogActivity.setListener(this);
        } else {
            return true;
        }
        return false;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

        switch (v.getId()) {
        case R.id.btn_topl_img:
            if (canBack()) {
                finishSelf();
            }
            break;
        case R.id.btn_topr_img:
            // 打开答疑页面
            if (parthId != null && !parthId.equals("")) {
                Intent it = new Intent();
                it.putExtra("TO", FAQActivity.FM_ALL_FQA);
                Faq q = new Faq();
                q.setEpFaqId(parthId);
                q.setCourseId(courserId);
                q.setType((short) 5);
                FaqControl.getFaqCtrl().faq = q;
                GdwxUtils.startAty(getActivity(), FAQActivity.class, it);
            }
            break;
        case R.id.btn_submit:
            // State 2 is recorded right after submitChoice returns; nothing here checks the
            // server's answer first.
            submitChoice();
            
            // 记录状态：（小题快测  做过, 已交卷）
            recordState(mClassHour, 2);
            break;
        default:
            break;
        }
    }

    @Override
    public final void onEvent(int evtID, int arg1, long arg2) {
        // Event -1021 marks the dialog as confirmed. Event -1020 then closes the page and resets
        // the background timer, but only if that confirmation came first; other ids are ignored.
        switch (evtID) {
        case -1021:
            hasConfirm = true;
            break;
        case -1020:
            if (hasConfirm) {
                finishSelf();
                BackgroundManager.getInstance().resetTime(8, false);
            }
            break;
        default:
            break;
        }

    }

    /**
     * 提交选择的进行提交服务
     */
    private final void submitChoice() {
        // Builds one entry per knowledge item as "kid|<id>,status|<status>", joined by ";" with no
        // separator after the last one. For example, item 5 with status 1 and item 7 with status 0
        // give "kid|5,status|1;kid|7,status|0".
        StringBuffer sb = new StringBuffer();
        List<Knowledge> datas = CourseCenterControl.mine().knowledge;
        for (int i = 0; i < datas.size(); i++) {
            Knowledge k = datas.get(i);
            // applyCheck is called on each item just before its status is read into the string.
            k.applyCheck();
            sb.append("kid|").append(k.getKnowledge_id() + ",")
                    .append("status|").append(k.getStatus());
            if (i < datas.size() - 1) {
                sb.append(";");
            }
        }
        // The serialized string is printed to standard error only in debug mode.
        if (AppConfig.IS_DEBUGMODE) {
            System.err.println("submitChoice :: " + sb.toString());
        }
        Map<String, String> datapacket = new HashMap<String, String>();
        // setDefArg fills in the common request arguments first; act, courseWareId, partId and
        // knowledge are then put on top.
        GdwxUtils.setDefArg(datapacket, getActivity(), "setKnowPoint");
        datapacket.put("act", "setKnowPoint");
        datapacket.put("courseWareId", courseWareId);
        datapacket.put("partId", parthId);
        datapacket.put("knowledge", sb.toString());
        GdwxTaskPost.taskGdwxLearnSpace(getActivity(), 
                        post, datapacket);
        GdwxUtils.getToastManger(getActivity()).show(R.string.sub_service);
        // This is set once the post has been started, so a later back press makes canBack return
        // true without showing the dialog.
        hasSubmit = true;
    }

}
