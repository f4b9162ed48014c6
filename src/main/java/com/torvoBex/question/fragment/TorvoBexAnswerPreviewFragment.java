/*
 * Answer-sheet preview built on the question list held by TikuProcCtrl.exam(); with no list it
 * closes at once. Otherwise it fills a grid adapter and a list adapter grouped by question type,
 * and the tab bar switches between them through a ViewFlipper. When exam().from is 103 a submit
 * button counts unanswered questions into a confirm dialog, and confirming either asks for login
 * or fires the submit-paper event through EventBox. A grid tap, update id 129 or the
 * CLOSE_ANSWER_PREVIEW event closes the screen; the first two also record state on the exam first.
 */
package com.torvoBex.question.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torvoBex.question.adapter.TorvoBexSubmitPaperGridAdapter;
import com.torvoBex.question.adapter.TorvoBexSubmitPaperListAdapter;
import com.belrefen.account.model.Customer;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.ctrl.TikuRequestManager;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.util.ui.ScrollLessGridView;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.ui.adapter.IUIEventExamListener;
import com.belrefen.util.ui.view.tabview.GdTabView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件：TorvoBexAnswerPreviewFragment.java
 * <p>
 * 功能：答题卡未批阅
 */
public class TorvoBexAnswerPreviewFragment extends AbsTitledFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, IUIEventExamListener, GdTabView.OnItemChangeListener {


    /**
     * EventBox key whose listener, registered in onInit, sends the close-do-question UI event and
     * then finishes this screen.
     */
    public static String CLOSE_ANSWER_PREVIEW = "CLOSE_ANSWER_PREVIEW";
    private TikuRequestManager mRequestManager;
    private List<Question> questions;
    private ViewFlipper mFlipper;
    private GdTabView mTabBar;
    private ScrollLessGridView mGridView;
    private Button submitBtn;
    private ListView mListView;
    private TorvoBexSubmitPaperGridAdapter mGridAdapter;
    private TorvoBexSubmitPaperListAdapter mListAdapter;
    /**
     * Questions grouped by getType(), built by initListView; inside each group the questions keep
     * their order from the exam list.
     */
    private ArrayMap<Integer, List<Question>> listData;
    private Dialog submitDialog;
    private TextView tvSubmitTips;
    /**
     * Read from the launching intent's isFromReport extra. When true the grid shows answers and
     * counts unanswered questions as wrong, and the flag is also passed to the list adapter.
     */
    boolean mIsFromReport = false;

    public void setArgs(Intent intent) {

    }

    @Override
    protected int getBody() {
        return R.layout.ep_new_fm_answer_preview;
    }

    @Override
    public void onInit() {
        initTitleAndBack(R.string.tk_answer_sheet, null);
        // Reads the exam's question list by reference; with no list there is nothing to show, so
        // the screen closes right away.
        questions = TikuProcCtrl.exam().quesitons;
        if (questions == null) {
            finish();
        } else {
            mRequestManager = new TikuRequestManager();
            mTabBar = ((GdTabView) root.findViewById(R.id.tk_tabbar));
            mTabBar.setModel(getResources().getStringArray(R.array.tk_answer_sheet_tabs));
            mTabBar.setListener(this);
            mFlipper = (ViewFlipper) root.findViewById(R.id.tk_view_flipper);
            mGridView = (ScrollLessGridView) root.findViewById(R.id.tk_submit_grid);
            mGridView.setOnItemClickListener(this);

            submitBtn = ((Button) root.findViewById(R.id.tk_submit_btn));
            submitBtn.setOnClickListener(this);

            // The submit button appears only when the exam's from value is 103; otherwise the
            // confirm dialog can never be opened from this screen.
            if (TikuProcCtrl.exam().from == 103) {
                submitBtn.setVisibility(View.VISIBLE);
            } else {
                submitBtn.setVisibility(View.GONE);
            }

            mListView = (ListView) root.findViewById(R.id.tk_submit_list);
            // Starts on child 0; onCurrentChanged moves to child 1 only for tab index 1.
            mFlipper.setDisplayedChild(0);
            mGridAdapter = new TorvoBexSubmitPaperGridAdapter(questions);
            mGridView.setAdapter(mGridAdapter);

            // The intent and its extras can each be null, so both are checked; when either is
            // missing the flag stays false.
            if (getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {
                mIsFromReport = getActivity().getIntent().getExtras().getBoolean("isFromReport", false);
            }

            if (mIsFromReport) {
                // 从答题报告里跳转过来的，所有题都需要显示答案，所有没做的题也显示为错
                mGridAdapter.setShowAnswer(true);
                mGridAdapter.setUndoAsWrong(true);
            }

            // initListView passes mIsFromReport to the list adapter, so the flag has to be settled
            // before this call.
            initListView();

            // When CLOSE_ANSWER_PREVIEW is triggered, this screen sends UIEVENT_FRAGMENT_CLOSE_DO_QUESTION and then
            // closes.
            EventBox.getInstance().addEventListener(CLOSE_ANSWER_PREVIEW, new EventBox.EventListener() {
                @Override
                public void onEventTriggered(Map<String, Object> params) {
                    sendUIEvent(TikuProcCtrl.UIEVENT_FRAGMENT_CLOSE_DO_QUESTION);
                    finish();
                }
            }, true);
            // Builds the dialog once; the submit click only fills its tip text and shows it.
            showConfirmCenter();
            // Selects tab 0 so that the tab bar matches the flipper's first child.
            mTabBar.setCurrent(0);
        }
    }

    /**
     * Groups questions by type in one pass. For example, types [1, 1, 2] give {1: [q0, q1], 2:
     * [q2]}. An ArrayMap stores its keys in ascending hash order, which for Integer keys means
     * ascending type.
     */
    private void initListView() {
        listData = new ArrayMap<>();

        int listSize = questions.size();
        for (int i = 0; i < listSize; i++) {
            Question question = questions.get(i);
            if (listData.containsKey(question.getType())) {
                List<Question> list = listData.get(question.getType());
                list.add(question);
            } else {
                List<Question> data = new ArrayList<>();
                data.add(question);
                listData.put(question.getType(), data);
            }
        }

        mListAdapter = new TorvoBexSubmitPaperListAdapter(mActivity, listData, this);
        mListAdapter.setIsFromReport(mIsFromReport);
        mListView.setAdapter(mListAdapter);
    }

    /**
     * 展示中心的对话框
     */
    private void showConfirmCenter() {

        // Dialog layout params only exist after setContentView attaches the view, so the width is
        // changed afterwards: screen width minus 180 px, e.g. 1080 gives 900.
        submitDialog = new Dialog(mActivity, R.style.NormalDialogStyle);

        View contentView = LayoutInflater.from(mActivity)
                .inflate(R.layout.center_submit_paper_dialog, null);

        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_confirm).setOnClickListener(this);
        tvSubmitTips = (TextView) contentView.findViewById(R.id.tv_submit_tips);

        submitDialog.setContentView(contentView);
        ViewGroup.LayoutParams mLayoutParams = contentView.getLayoutParams();
        mLayoutParams.width = getResources().getDisplayMetrics().widthPixels - 180;
        contentView.setLayoutParams(mLayoutParams);

        Window dialogWindow = submitDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {

        // tv_cancel and tv_confirm come from the dialog layout; tk_submit_btn is on the screen
        // itself.
        case R.id.tv_cancel:
            if (submitDialog != null && submitDialog.isShowing()) {
                submitDialog.dismiss();
            }
            break;
        case R.id.tv_confirm:
            // Submit runs only if the dialog was open when confirm was tapped; a confirm click
            // after dismissal does nothing.
            if (submitDialog != null && submitDialog.isShowing()) {
                submitDialog.dismiss();
                submit();
            }
            break;
        // Counts unanswered questions. For example, 3 of 10 not done gives the un-done tip with
        // "3"; with none left the all-done tip is used instead.
        case R.id.tk_submit_btn: {
            String tips;
            boolean isNotDone = false;
            int count = 0;
            for (Question question : questions) {
                if (!question.isDone()) {
                    isNotDone = true;
                    ++count;
                }
            }
            if (isNotDone) {
                tips = getString(R.string.ep_my_test_un_done_info, "" + count);
            } else {
                tips = getString(R.string.ep_my_test_done_all);
            }

            // tvSubmitTips is assigned together with submitDialog in showConfirmCenter, so
            // checking the dialog also covers the text view.
            if (submitDialog != null) {
                tvSubmitTips.setText(tips);
                submitDialog.show();
            }
        }
            break;
        }
    }

    private void login() {
        toast(getString(R.string.tk_need_login));
        sendUIEvent(TikuProcCtrl.UIEVENT_OPEN_LOGIN);
    }

    /**
     * Without login the user is sent to log in and the button stays enabled. Otherwise the button
     * is disabled and the submit-paper event is fired carrying the exam's full question list.
     */
    private void submit() {
        if (!Customer.me().isLogin()) {
            login();
        } else {
            submitBtn.setEnabled(false);
            String eventID = "EP_NEW_DO_QUESTION_SUBMIT_PAPER";
            Map<String, Object> info = new HashMap<>();
            info.put("event", eventID);
            info.put("questionList", TikuProcCtrl.exam().quesitons);

            EventBox.getInstance().triggerEvent(eventID, info);
        }
    }

    @Override
    public void onClose() {
        // Drops this screen's references; the exam's own list in TikuProcCtrl is left untouched.
        questions = null;
        listData = null;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);

        // Stores the tapped grid position as the exam's selected index before closing.
        TikuProcCtrl.exam().selectedIndex = position;

        goback();
    }

    /**
     * Sets the exam's jumpAction to 129 and closes; grid taps and update id 129 both take this
     * path.
     */
    private void goback() {
        TikuProcCtrl.exam().jumpAction = 129;
        finish();
    }

    @Override
    public void update(short id, Object... args) {
        // Only id 129 is handled; any other id is ignored.
        if (id == 129) {
            goback();
        }
    }

    @Override
    public void onCurrentChanged(int index) {
        // Tab index 1 shows flipper child 1, and every other index shows child 0.
        if (index == 1) {
            mFlipper.setDisplayedChild(1);
        } else {
            mFlipper.setDisplayedChild(0);
        }
    }

}
