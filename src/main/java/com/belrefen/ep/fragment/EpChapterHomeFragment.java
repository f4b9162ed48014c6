/*
 * Shows the chapter home screen for the current download section: a grid of chapter steps, a
 * jump-test button and a summary popup. onInit builds the views and popups and registers for
 * EVT_CLOSE_CHAPTER. onResume starts an EpChapterHomeReq when BackgroundManager.shouldDo(24)
 * allows it, and onTaskBack fills the grid, the jump button and the popup from that request's
 * fields. Item clicks push the chosen chapter into the EpControl and EpTikuControl singletons
 * before opening it. The loaded list is also kept in the static navigations field, which canBack
 * clears together with EpControl.
 */
package com.belrefen.ep.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.constant.AppConfig;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.ep.adapter.EpControl;
import com.belrefen.ep.adapter.EpTikuControl;
import com.belrefen.ep.adapter.GuidePopManager;
import com.belrefen.ep.adapter.MaskPopManager;
import com.belrefen.ep.model.Navigation;
import com.belrefen.ep.model.SectionList;
import com.belrefen.ep.task.EpChapterHomeReq;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.ui.adapter.GenListviewAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.EpiphanyCourseActivity;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 章节首页
 */

public class EpChapterHomeFragment extends AbsDownloadEpFragment implements AdapterView.OnItemClickListener {


    /**
     * Latest chapter request; onResume replaces it on each reload, and onClick and onTaskBack read
     * its result fields, treating null as no data yet.
     */
    private EpChapterHomeReq epChapterHomeReq;

    private View downLoad;

    private LinearLayout llChapterJump, llChapterMask;
    private ImageView ivJump;
    private TextView tvJump;
    private GridView gridView;
    /**
     * Created only if canShowGuide() is true during onInit, so it can be null; canBack checks for
     * that before asking whether it is showing.
     */
    private GuidePopManager guidePopManager;
    private MaskPopManager popManager;
    private GenListviewAdapter adapter;
    private EpTikuControl tikuControl;

    /**
     * Task type handed to EpChapterHomeReq and matched in onTaskBack to route its callback.
     */
    private final short CHAPTER = 1;
    private final short REPORT_TYPE = 2;
    /**
     * Event fired by EpChapterJumpAnsFragment to make this screen finish itself.
     */
    public static final String EVT_CLOSE_CHAPTER = "EVT_CLOSE_CHAPTER";
    /**
     * Key returned when the listener is registered in onInit; onDestroyView needs it to remove
     * that same listener.
     */
    private String closeChapterKey;

    /**
     * Values of EpChapterHomeReq.hasTestOut that onTaskBack maps to the jump button's icon and
     * text.
     */
    public static final int NO_TEST = 4;
    public static int NO_PASS_TEST = 3;
    public static final int PASS_TEST = 2;
    /**
     * Last loaded chapter list, set in onTaskBack and cleared in canBack; being static, it is
     * shared across instances and outlives this fragment until cleared.
     */
    public static List<Navigation> navigations;

    @Override
    protected int getBody() {
        return R.layout.fm_ep_chapter_home;
    }

    @Override
    public void onInit() {
        super.onInit();
        // EpTikuControl is a shared singleton; its context is set here so that later startPage
        // calls from item clicks run against this activity.
        tikuControl = EpTikuControl.me();
        tikuControl.setCtx(mActivity);
        initTitleAndBack(0, downloadSection.getName());
        downLoad = LayoutBuilder.addRightTopImg(mActivity, gpTitle, R.drawable.ke_ic_timetable_download);
        downLoad.setOnClickListener(this);

        llChapterJump = (LinearLayout) root.findViewById(R.id.ll_chapter_jump);
        llChapterJump.setOnClickListener(this);
        ivJump = (ImageView) root.findViewById(R.id.iv_jump);
        tvJump = (TextView) root.findViewById(R.id.tv_jump);

        llChapterMask = (LinearLayout) root.findViewById(R.id.ll_chapter_mask);
        llChapterMask.setOnClickListener(this);

        gridView = (GridView) root.findViewById(R.id.ep_chapter_grid);
        adapter = new GenListviewAdapter(R.layout.ep_chapter_grid_item);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        initPopViews();

        // Resets key 24, the key onResume passes to shouldDo before it loads the chapter data.
        BackgroundManager.getInstance().resetTime(24, false);

        // Any trigger of EVT_CLOSE_CHAPTER finishes this fragment; the listener stays registered
        // until onDestroyView.
        closeChapterKey = EventBox.getInstance().addEventListener(EVT_CLOSE_CHAPTER, new EventBox.EventListener() {

            @Override
            public void onEventTriggered(Map<String, Object> params) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a section there is nothing to request, so the screen stays empty and the case is
        // only logged in debug builds.
        if (null != downloadSection) {
            // The wait animation is shown only when a request actually starts; onTaskBack is the
            // matching callback.
            if (BackgroundManager.getInstance().shouldDo(24)) {
                CustDialogActivity.showWaitAnim(mActivity, 0);
                epChapterHomeReq = new EpChapterHomeReq(this, CHAPTER, mActivity, downloadSection);
                epChapterHomeReq.start();
            }
        } else {
            if (AppConfig.IS_DEBUGMODE) {
                MyLog.e("downloadSection = NULL ");
            }
        }
    }

    private void initPopViews() {
        popManager = new MaskPopManager(mActivity, (short) 1, true, false);
        if (canShowGuide())
            guidePopManager = new GuidePopManager(mActivity, (short) 2, true);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_chapter_mask:

                // The summary popup opens only when a request exists and returned at least one
                // section; before the first load, or with an empty list, a no-tips toast appears
                // instead.
                if (null != epChapterHomeReq) {

                    if (epChapterHomeReq.secList.size() > 0) {
                        popManager.showPop(view);
                    } else {
                        toast(R.string.no_tips);
                    }

                } else {
                    toast(R.string.no_tips);
                }

                break;
            case R.id.ll_chapter_jump:
                BackgroundManager.getInstance().resetTime(25, false);
                EpiphanyCourseActivity.startMe(mActivity, EpiphanyCourseActivity.FM_EP_CHAPTER_JUMP);
                break;
        }
    }

    @Override
    protected void topRightClick() {
        getKeListReq();
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        // Items come from the list reordered by initChapterViews, so the position follows the grid
        // order rather than the server order, and a placeholder copy carries only its title.
        Navigation navigation = (Navigation) parent.getItemAtPosition(position);
        // Chapter and part ids are stored in the shared controllers before the lock check, so even
        // a locked item updates them.
        EpControl.me().chapter_id = String.valueOf(navigation.getChapterId());
        EpTikuControl.me().setPartId(navigation.getPartId());

        // Lock value 3 blocks entry with a finish-the-previous-step toast; any other value sets
        // the chapter type and opens the page.
        if (navigation.getLock() == 3) {
            toast(R.string.ep_need_last_step);
        } else {
            int type = navigation.getChapter_type();
            tikuControl.setEType(type);
            tikuControl.startPage(navigation);
        }
        // These resets run whether or not the item opened, including key 24, which gates the
        // reload in onResume.
        BackgroundManager.getInstance().resetTime(25, false);
        BackgroundManager.getInstance().resetTime(24, false);
        BackgroundManager.getInstance().resetTime(27, false);
    }

    @Override
    public void onTaskBack(short taskType) {
        super.onTaskBack(taskType);
        switch (taskType) {
            case CHAPTER:
                // Only result code 1 updates the screen; on any other code the views from the
                // previous load stay as they are.
                if (epChapterHomeReq != null && epChapterHomeReq.resultCode == 1) {
                    navigations = epChapterHomeReq.navList;
                    initChapterViews(epChapterHomeReq.navList);
                    // Each of the three known states disables the jump button through
                    // setJumpState; any other hasTestOut value leaves it clickable with its layout
                    // defaults.
                    if (epChapterHomeReq.hasTestOut == NO_TEST) {
                        ivJump.setVisibility(View.GONE);
                        tvJump.setText(R.string.ep_no_jump);
                        setJumpState();

                    } else if (epChapterHomeReq.hasTestOut == NO_PASS_TEST) {
                        ivJump.setImageResource(R.drawable.ic_jump_forbidden);
                        tvJump.setText(R.string.ep_not_pass_jump);
                        setJumpState();

                    } else if (epChapterHomeReq.hasTestOut == PASS_TEST) {
                        ivJump.setImageResource(R.drawable.ic_jump_done);
                        tvJump.setText(R.string.ep_pass_jump);
                        setJumpState();
                    }

                    View popRoot = popManager.getPopupWindow();
                    LinearLayout gpTvs = (LinearLayout) popRoot.findViewById(R.id.gp_tvs);
                    TextView tvTitle = (TextView) popRoot.findViewById(R.id.tv_mask_title);
                    TextView tvVidoeCount = (TextView) popRoot.findViewById(R.id.tv_video_count);
                    TextView tvTiNum = (TextView) popRoot.findViewById(R.id.tv_ti_count);

                    TextView tvTimeCount = (TextView) popRoot.findViewById(R.id.tv_time_count);

                    // 设置数据
                    if (epChapterHomeReq.secList.size() > 0) {
                        // Old section rows are removed first so that a reload does not append a
                        // second copy of the list.
                        if (gpTvs.getChildCount() != 0) {
                            gpTvs.removeAllViews();
                        }

                        // One gray TextView with a point drawable and a 10 px bottom margin is
                        // added per section, in list order.
                        for (int j = 0; j < epChapterHomeReq.secList.size(); j++) {
                            SectionList sec = epChapterHomeReq.secList.get(j);
                            TextView tv = new TextView(mActivity);
                            tv.setTextColor(Color.GRAY);
                            // Appending an empty string turns a null title into the text "null"
                            // instead of passing null to setText.
                            tv.setText(sec.getTitle() + "");
                            LayoutBuilder.setTextViewDrawable(mActivity, tv, 0, R.drawable.ke_ic_ep_point);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            lp.setMargins(0, 0, 0, 10);
                            tv.setLayoutParams(lp);
                            gpTvs.addView(tv, j);
                        }
                    }

                    tvTitle.setText(epChapterHomeReq.title);
                    // Concatenation with an empty string makes each count a string for setText.
                    tvVidoeCount.setText(epChapterHomeReq.videoNum + "");
                    tvTiNum.setText(epChapterHomeReq.itemNums + "");
                    tvTimeCount.setText(epChapterHomeReq.chapterStudyTime + "");

                    // The guide popup is shown after every successful load while the showChapter
                    // preference is still at or below zero.
                    if (canShowGuide()) {
                        guidePopManager.showPop(root);
                    }
                }
                break;
        }
    }

    private boolean canShowGuide() {
        // A missing showChapter preference reads as 0, so the guide counts as unseen until a
        // positive value is stored.
        int showCount = SharderManager.getSharedPreInt(getActivity(), "showChapter", 0);
        return showCount <= 0;
    }

    private void setJumpState() {
        // Shared by all three test states: the background and text color change and clicks are
        // disabled, so ll_chapter_jump no longer opens the jump screen.
        llChapterJump.setBackgroundResource(R.drawable.ep_jump_no_data);
        llChapterJump.setClickable(false);
        tvJump.setTextColor(Color.parseColor("#66666666"));
    }

    /**
     * 章节数据处理
     */
    private void initChapterViews(List<Navigation> navigations) {
        // Reorders the steps in blocks of four so that the third and fourth of each block swap
        // places: indices 0 to 7 come out as 0,1,3,2,4,5,7,6.
        int length = navigations.size();
        List<Navigation> nameInfos = new ArrayList<Navigation>();

        for (int i = 0; i < length; i++) {
            Navigation step = navigations.get(i);
            // Each step is linked to the next one in server order, before reordering; the last
            // step gets no next link.
            if (i < length - 1) {
                step.setNextNavtion(navigations.get(i + 1));
            }

            int currIndex = (i % 4);
            switch (currIndex) {
                case 0:
                case 1:
                    nameInfos.add(step);
                    break;

                case 2:
                    // When the list ends on the third item of a block, that item has no partner to
                    // swap with, so a hidden copy holding only its title goes before it: length 3
                    // gives 0,1,copy,2 and length 7 gives 0,1,3,2,4,5,copy,6.
                    if (i == (length - 1)) {
                        step.setShow(true);
                        Navigation stepCopy = new Navigation();
                        stepCopy.setTitle(step.getTitle());
                        stepCopy.setShow(false);
                        nameInfos.add(stepCopy);

                        nameInfos.add(step);
                    } else {
                        nameInfos.add(step);
                    }

                    break;

                case 3:
                    // Trace from [0,1,2]: appending 3 gives [0,1,2,3], inserting 3 at size-2 gives
                    // [0,1,3,2,3], and dropping the last entry leaves [0,1,3,2].
                    nameInfos.add(step);
                    nameInfos.add(nameInfos.size() - 2, step);
                    nameInfos.remove(nameInfos.size() - 1);
                    break;
            }

        }
        // The adapter is emptied first so that a reload replaces the grid rather than extending
        // it.
        adapter.clean();
        adapter.addAllItem(nameInfos);
    }

    @Override
    public void onDestroyView() {
        // Removes the listener registered in onInit, using the saved key, before the view is torn
        // down.
        EventBox.getInstance().removeEventListener(EVT_CLOSE_CHAPTER, closeChapterKey);
        super.onDestroyView();
    }

    @Override
    public void onClose() {
        // Clears the chapter state held by the shared controllers, and the section, so that none
        // of it carries over after this screen closes.
        tikuControl.setList(null);
        downloadSection = null;
        EpControl.me().chapter_id = null;
    }


    @Override
    public boolean canBack() {
        // Shared chapter state and navigations are cleared before the guide check, so they are
        // gone even when an open guide popup makes this return false and blocks the back press.
        EpControl.me().clear();
        navigations = null;
        if (guidePopManager != null && guidePopManager.isShowing())
            return false;
        return super.canBack();
    }
}
