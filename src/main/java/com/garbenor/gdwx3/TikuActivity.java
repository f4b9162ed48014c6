/*
 * Hosts the question-bank screens: the launch helpers route here with a short screen id under the
 * "TO" extra, and loadFragment turns that id into a fragment, in some cases first setting fields
 * on the shared TikuProcCtrl.exam() state. When the do-question screen is loaded, the instance
 * records itself in a static field and becomes the exam listener, so fragment UI events reach the
 * two update methods. Those methods dispatch each event to another activity, to a new instance of
 * this one, or to the FAQ, image and live-detail screens, often reading their input from the
 * shared exam state. onDestroy undoes both registrations only while they still point at this
 * instance.
 */
package com.garbenor.gdwx3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torvoBex.question.fragment.TorvoBexAnswerPreviewFragment;
import com.torvoBex.question.fragment.TorvoBexAnswerSheetFragment;
import com.torvoBex.question.fragment.TorvoBexDoQuestionFragment;
import com.torvoBex.question.fragment.TorvoBexKnowledgeFragment;
import com.torvoBex.question.fragment.TorvoBexRecordReportFragment;
import com.torvoBex.question.fragment.TorvoBexReportFragment;
import com.belrefen.faq.adapter.FaqControl;
import com.belrefen.faq.model.Faq;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.gdstatistic.GDStatistic;
import com.belrefen.tiku.adapter.TiKuControl;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.fragment.AbilityFragment;
import com.belrefen.tiku.fragment.AblityAdFragment;
import com.belrefen.tiku.fragment.AnswerPreviewFragment;
import com.belrefen.tiku.fragment.AnswerSheetFragment;
import com.belrefen.tiku.fragment.CategoryFragment;
import com.belrefen.tiku.fragment.ChapterDocDownloadFragment;
import com.belrefen.tiku.fragment.DoQuestionFragment;
import com.belrefen.tiku.fragment.FreeComboPaperFragment;
import com.belrefen.tiku.fragment.FreeComboPaperNewFragment;
import com.belrefen.tiku.fragment.MockDetailFragment;
import com.belrefen.tiku.fragment.MockListFragment;
import com.belrefen.tiku.fragment.MyExerciseFragment;
import com.belrefen.tiku.fragment.PickChapterFragment;
import com.belrefen.tiku.fragment.QuestionStemFragment;
import com.belrefen.tiku.fragment.RecordFragment;
import com.belrefen.tiku.fragment.ReportFragment;
import com.belrefen.tiku.fragment.ScanQuestionFragment;
import com.belrefen.tiku.fragment.SubmitErrorFragment;
import com.belrefen.tiku.fragment.TkPortalFragment;
import com.belrefen.tiku.model.Recommend;
import com.belrefen.util.TextUtil;
import com.belrefen.util.framework.view.AbsFragmentActivity;
import com.belrefen.util.ui.adapter.IUIEventExamListener;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.belrefen.zhibo.roomlist.ZhiboController;
import com.belrefen.zhibo.roomlist.activity.LiveDetailsActivity;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.garbenor.gdwx3.router.Router;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/gd/tk")
public final class TikuActivity extends AbsFragmentActivity implements IUIEventExamListener,IUIEventListener {

    /**
     * Instance that last loaded the do-question screen; set in loadFragment, cleared by
     * finishAnswserAct, by onClose on the answer sheet, and by onDestroy only when it is still
     * this instance.
     */
    private static TikuActivity doQuestionActivity;

    @Override
    protected final Fragment loadFragment(short fragmentId) {
        TiKuControl.exam();
        Fragment fragment = null;
        // An id with no matching case leaves fragment null, and that null is returned as is.
        switch (fragmentId) {
            case TikuProcCtrl.FM_TK_PORTAL:
                fragment = new TkPortalFragment();
                break;
            case TikuProcCtrl.FM_ID_CAT:
                fragment = new CategoryFragment();
                break;
            case TikuProcCtrl.FM_ID_PICK_CHAPTER:
                fragment = new PickChapterFragment();
                break;
            case TikuProcCtrl.FM_ID_ANSER_SHEET:
                fragment = new AnswerSheetFragment();
                break;
            case TikuProcCtrl.FM_ID_ANSER_PREVIEW:
                fragment = new AnswerPreviewFragment();
                break;
            case TikuProcCtrl.FM_ID_DO_QUESTION:
                // Registering here, and not in every case, means only an instance showing the
                // do-question screen can be closed by finishAnswserAct or receive exam events
                // through the listener.
                doQuestionActivity = this;
                TikuProcCtrl.exam().listener = this;

                fragment = new DoQuestionFragment();
                break;

            case TikuProcCtrl.FM_ID_CHAPTER_DOWNLOAD:
                fragment = new ChapterDocDownloadFragment();
                break;
            case TikuProcCtrl.FM_ID_SCAN:
                fragment = new ScanQuestionFragment();
                break;
            case TikuProcCtrl.FM_ID_RECORD:
                fragment = new RecordFragment();
                break;
            case TikuProcCtrl.FM_ID_REPORT:
                fragment = new ReportFragment();
                break;
            case TikuProcCtrl.FM_ID_ABILITY:
                fragment = new AbilityFragment();
                break;
            case TikuProcCtrl.FM_ID_SUBMIT_ERROR:
                // The error-submission screen takes typed input; ADJUST_RESIZE shrinks this window
                // when the soft keyboard opens so the input is not covered. It affects only this
                // activity's window.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                fragment = new SubmitErrorFragment();
                break;
            case TikuProcCtrl.FM_ID_QUESTION_STEM:
                fragment = new QuestionStemFragment();
                break;
            case TikuProcCtrl.FM_ID_ABLITY_AD:
                fragment = new AblityAdFragment();
                break;
            // The literal ids 161 and 2 share the switch with the named constants, and Java
            // rejects duplicate case labels, so none of those constants can equal 161 or 2.
            case 161:
                fragment = new FreeComboPaperFragment();
                break;
            case 2:
                fragment = new FreeComboPaperNewFragment();
                break;
            case TikuProcCtrl.FM_ID_PAST:
                // The same MockListFragment class serves both FM_ID_PAST and FM_ID_GROUP; which
                // one it shows depends on etype, so etype must be set before the fragment is
                // created (3 here, 4 for the group id).
                TikuProcCtrl.exam().etype = 3;
                fragment = new MockListFragment();
                break;
            case TikuProcCtrl.FM_MY_EXERCISE:
                fragment = new MyExerciseFragment(0);
                break;
            case TikuProcCtrl.FM_ID_MOCK_DETAIL:
                fragment = new MockDetailFragment();
                break;
            case TikuProcCtrl.FM_ID_GROUP:
                TikuProcCtrl.exam().etype = 4;
                fragment = new MockListFragment();
                break;

            case TikuProcCtrl.FM_ID_DO_QUESTION_EP_NEW:
                // The new-style question and preview fragments get this activity's launching
                // Intent through setArgs, so extras added by startMeByType or the router reach
                // them.
                fragment=new TorvoBexDoQuestionFragment();
                ((TorvoBexDoQuestionFragment)fragment).setArgs(getIntent());
                break;
            case TikuProcCtrl.FM_ID_ANSER_PREVIEW_EP_NEW:
                fragment=new TorvoBexAnswerPreviewFragment();
                ((TorvoBexAnswerPreviewFragment)fragment).setArgs(getIntent());
                break;
            case TikuProcCtrl.FM_ID_REPORT_EP_NEW:
                fragment = new TorvoBexReportFragment();
                break;
            case TikuProcCtrl.FM_ID_KNOELEDGE_EP_NEW:
                fragment=new TorvoBexKnowledgeFragment();
                break;
            case TikuProcCtrl.FM_ID_KNOELEDGE_REPORT_EP_NEW:
                fragment = new TorvoBexAnswerSheetFragment();
                break;
            case TikuProcCtrl.FM_ID_KNOELEDGE_RECORD_REPORT_EP_NEW:
                fragment = new TorvoBexRecordReportFragment();
                break;
        }
        return fragment;
    }

    /**
     * Finishes the recorded do-question activity and forgets it; when nothing is recorded it does
     * nothing. It is static so it can close that screen from another instance or class.
     */
    public static final void finishAnswserAct() {
        if (doQuestionActivity != null) {
            doQuestionActivity.finish();
            doQuestionActivity = null;
        }
    }

    @Override
    protected final void onClose() {
        // When the answer-sheet screen closes, the static reference is dropped without finishing
        // that activity, so a later finishAnswserAct call does nothing.
        if (fmType == TikuProcCtrl.FM_ID_ANSER_SHEET)
            if (doQuestionActivity != null) {
                doQuestionActivity = null;
            }
    }

    public static final void startMe(Context ctx, short to) {
        Router.build("/gd/tk")
                .withShort("TO", to)
                .navigation(ctx);
    }

    /**
     * Same as the two-argument form, plus the isFromReport flag that update reads back and passes
     * on when it opens the next screen.
     */
    public static final void startMe(Context ctx, short to, boolean isFromReport) {
        Router.build("/gd/tk")
                .withShort("TO", to)
                .withBoolean("isFromReport", isFromReport)
                .navigation(ctx);
    }


    @Override
    public void update(short eventType) {
        switch (eventType){
            case TikuProcCtrl.UIEVENT_OPEN_LOGIN:
                LoginActivity.startLogin(this);
                break;
            case TikuProcCtrl.UIEVENT_QUESTION_FLOAT:
                TkCustomDialogActivity.startMeByType(this,TkCustomDialogActivity.TYPE_QUESTION_FLOAT);
                break;
            case TikuProcCtrl.UIEVENT_OPEN_DIALOG:
                TkCustomDialogActivity.startMeByType(this , TkCustomDialogActivity.TYPE_TAG_DISPLAY);
                break;
            case TikuProcCtrl.UIEVENT_FRAGMENT_CLOSE_DO_QUESTION:
                finishAnswserAct();
                break;
            case TikuProcCtrl.UIEVENT_FRAGMENT_OPEN_FM:
                // Opens a new instance at the screen id in TikuProcCtrl.targetFM and carries this
                // instance's isFromReport flag forward (false when absent), so the flag survives a
                // chain of screens.
                startMe(this, TikuProcCtrl.targetFM, getIntent().getBooleanExtra("isFromReport", false));
                break;
            case TikuProcCtrl.UIEVENT_OPEN_FAQ:
                // For exam type "saas" the request is broadcast on EventBox under
                // "UIEVENT_OPEN_FAQ" and the method returns, skipping the Faq setup below.
                if ("saas".equals(TikuProcCtrl.exam().type)) {//SaaS的答题页点击我要提问
                    Map<String,Object> map=new HashMap<>();
                    map.put("event","UIEVENT_OPEN_FAQ");
                    EventBox.getInstance().triggerEvent("UIEVENT_OPEN_FAQ", map);
                    return;
                }
                Faq faq = new Faq();
                faq.setType((short) 2);
                int questionId = TikuProcCtrl.exam().faqItemId;
                String courseId = TikuProcCtrl.exam().courseId;
                String projectId = TikuProcCtrl.exam().projectId;
                String subjectId = TikuProcCtrl.exam().subjectId;
                // Each id is copied only when it is non-empty and not "0"; for example courseId
                // "0" with projectId "12" leaves the course unset and sets the project.
                if (!TextUtil.isEmpty(courseId) && !courseId.equals("0"))
                    faq.setCourseId(courseId);
                if (!TextUtil.isEmpty(projectId) && !projectId.equals("0"))
                    faq.setProjectId(projectId);
                if (!TextUtil.isEmpty(subjectId) && !subjectId.equals("0"))
                    faq.setSubjectId(subjectId);
                // Unlike the ids above, the item id is set even when faqItemId is 0, giving "0".
                faq.setItemId(String.valueOf(questionId));
                // The Faq is handed over through FaqControl's shared faq field before FAQActivity
                // starts.
                FaqControl.getFaqCtrl().faq = faq;

                FAQActivity.startMe(this, FAQActivity.FM_ALL_FQA);
                break;
            case TikuProcCtrl.UIEVENT_LOOK_WEB_IMG:
                ZoomImageActivity.start(this, TikuProcCtrl.exam().imageUrl);
                break;
            case TikuProcCtrl.UIEVENT_UPDATE_DONEEXAM:
                TiKuControl.exam().insertDone(this, TiKuControl.exam().studyState);
                break;
            case TikuProcCtrl.UIEVENT_OPEN_AD_DETAILS:
                Recommend temp = TikuProcCtrl.exam().recommend;
                // With no recommend in the exam state, this event and UIEVENT_OPEN_ZB_DETAILS do
                // nothing.
                if (temp != null) {
                    Intent it = new Intent();
                    it.putExtra("tkAbilityUrl", temp.getLinkUrl());
                    it.putExtra("tkAbilityTitle", temp.getTitle());
                    // Opens a new instance with the link url and title as extras.
                    startMeByType(this, TikuProcCtrl.FM_ID_ABLITY_AD, it);
                }
                break;
            case TikuProcCtrl.UIEVENT_OPEN_ZB_DETAILS:
                Recommend recommend = TikuProcCtrl.exam().recommend;
                if (recommend != null) {
                    //转跳到直播详情
                    Zhibo zb=new Zhibo();
                    // Only the event id is carried over; the Zhibo is stored in ZhiboController's
                    // look instance before LiveDetailsActivity starts.
                    zb.id=String.valueOf(recommend.getEventId());
                    ZhiboController.getLookInstance().setLookZb(zb);
                    LiveDetailsActivity.startActivity(this);
                }
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Statistics switch to Tiku while this screen is in the foreground and back to Other in
        // onPause, so the two calls must stay paired.
        GDStatistic.notifySwitchModelAndCategory(GDStatistic.StatisticsType.Tiku);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GDStatistic.notifySwitchModelAndCategory(GDStatistic.StatisticsType.Other);
    }

    @Override
    protected void onDestroy() {
        // Checking identity keeps a newer instance's registration from being cleared when an older
        // instance is destroyed.
        if (doQuestionActivity == this) {
            doQuestionActivity = null;
        }
        if (TikuProcCtrl.exam().listener == this) {
            TikuProcCtrl.exam().listener = null;
        }
        super.onDestroy();
    }



    @Override
    public void update(short eventType, Object... data) {
        switch (eventType){
            case TikuProcCtrl.UIEVENT_OPEN_QUESTION_STEM:
                // A payload needs at least two entries, the stem content first and the URL second;
                // shorter payloads are ignored.
                if (data.length>1){
                    Intent it=new Intent();
                    it.putExtra("tkContent",data[0].toString());
                    it.putExtra("tkUrl",data[1].toString());
                    startMeByType(this,TikuProcCtrl.FM_ID_QUESTION_STEM,it);
                }
                break;

        }
    }

    /**
     * Starts this activity directly instead of through the router, so any extras already in the
     * caller's Intent travel with the "TO" id; the caller's Intent is modified in place.
     */
    public static final void startMeByType(Activity act, short to, Intent it) {
        it.putExtra("TO", to);
        it.setClass(act, TikuActivity.class);
        act.startActivity(it);
    }
}
