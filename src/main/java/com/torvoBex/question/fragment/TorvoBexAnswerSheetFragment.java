/*
 * Answer-sheet result screen. onInit reads the answered questions, an improve flag, the report
 * type and the course id from the launching intent, and closes if there are no questions. The grid
 * shows answers with unanswered questions counted as wrong, and the face image and second button
 * depend on the report type and improve flag. Tapping a cell or "all" records a selection and jump
 * state on TikuProcCtrl.exam(), numbers the questions, and sends a question-info request behind a
 * wait dialog that onTaskBack dismisses. Both back buttons post RefreshKnowledgeEvent and close,
 * and onClose clears the exam's questions and jumpFrom.
 */
package com.torvoBex.question.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvoBex.model.RefreshKnowledgeEvent;
import com.torvoBex.question.adapter.TorvoBexSubmitPaperGridAdapter;
import com.torvoBex.question.request.TorvoBexAllQuestionInfoReq;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.util.ui.ScrollLessGridView;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.util.network.INetEventListener;
import com.calriria.util.SaasRequestUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 答题卡批阅结果
 * 
 */
public class TorvoBexAnswerSheetFragment extends AbsPureFragment implements
		View.OnClickListener, INetEventListener, AdapterView.OnItemClickListener{
    // 0 普通知识点报告
    public static final int KNOWLEDGE_REPORT = 0;
    // 1 已提升知识点报告
    public static final int IMPROVED_REPORT = 1;


    /**
     * Intent keys read in onInit; the improve flag must be present as a Boolean.
     */
    public static final String EP_NEW_KNOWLEDGE_QUESTIONS = "ep_new_knowledge_questions";
    public static final String EP_NEW_KNOWLEDGE_IS_IMPROVE = "ep_new_knowledge_isimprove";
    public static final String EP_NEW_REPORT_TYPE = "ep_new_report_type"; // 获得报告的类型0代表普通的报告1代表提高的报告
    public static final String EP_NEW_COURSE_ID = "ep_new_course_id";

    private TorvoBexSubmitPaperGridAdapter mAdapter; // 答题卡的adapter
    private ScrollLessGridView mGridView; // 答题卡的gridview
    private Button analysisWrongButton; // 返回按钮
    private Button analysisAllButton; // 查看全部解析
    private ImageView faceImageView; // 表情小人
    private LinearLayout topLayout;
    private ArrayList<Question> doneQuestions; // 所有已做的题

    /**
     * Stays 0 (KNOWLEDGE_REPORT) when the intent carries no report type; 1 selects the improved
     * layout.
     */
    private int reportType = 0; // 获得报告的类型0代表普通的报告1代表提高的报告
    private String course_id; //课程的id

	@Override
	protected int getBody() {
		return R.layout.ep_new_fm_answer_sheet;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onInit() {
        Intent intent = mActivity.getIntent();
        doneQuestions = (ArrayList<Question>) intent.getSerializableExtra(EP_NEW_KNOWLEDGE_QUESTIONS);
        // The launcher must supply this flag: casting to boolean unboxes a Boolean, so a missing
        // extra throws instead of defaulting, unlike the int extra below.
        boolean isImprove = (boolean) intent.getSerializableExtra(EP_NEW_KNOWLEDGE_IS_IMPROVE);
        reportType = intent.getIntExtra(EP_NEW_REPORT_TYPE, KNOWLEDGE_REPORT);
        course_id = (String) intent.getSerializableExtra(EP_NEW_COURSE_ID);
        // With null or empty questions there is no sheet to draw, so the screen closes before any
        // view is looked up.
        if (doneQuestions == null || doneQuestions.size() == 0) {
            finish();
        } else {
            topLayout = (LinearLayout) root.findViewById(R.id.tk_sheet_top_layout);

            faceImageView = (ImageView) root.findViewById(R.id.tk_face_img);
            mGridView = (ScrollLessGridView) root.findViewById(R.id.tk_analysis_grid);
            mGridView.setOnItemClickListener(this);
            analysisAllButton = ((Button) root.findViewById(R.id.tk_analysis_all));
            analysisAllButton.setOnClickListener(this);
            analysisWrongButton = (Button) root.findViewById(R.id.tk_analysis_back);
            analysisWrongButton.setOnClickListener(this);

            root.findViewById(R.id.gen_btn_topleft).setOnClickListener(this);

            initView(isImprove);
        }
	}

	/**
	 * Clears the exam's shared question list and resets jumpFrom to -1 when this screen closes.
	 */
	@Override
	public void onClose() {
        TikuProcCtrl.exam().quesitons = null;
        TikuProcCtrl.exam().jumpFrom = -1;
    }

	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
            // The title back button and tk_analysis_back behave the same way: both post the
            // refresh event, then finish.
            case R.id.gen_btn_topleft:
                // 普通知识点返回
                EventBus.getDefault().post(new RefreshKnowledgeEvent());
                finish();
                break;
            case R.id.tk_analysis_all:
                // "All" opens the analysis at the first question, index 0.
                jumpAnalysis(doneQuestions, 0);
                break;
            case R.id.tk_analysis_back:
                // 普通知识点返回
                EventBus.getDefault().post(new RefreshKnowledgeEvent());
                finish();
                break;
            default:
        }
	}

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        // The tapped cell's position becomes the starting index in doneQuestions.
        jumpAnalysis(doneQuestions, position);
    }

    /**
     * 进入查看解析界面,查看解析
     * 
     * @param questions
     *            要提高的试题
     */
    private void jumpAnalysis(List<Question> questions, int selectedIndex) {
        if (questions != null) {

            // Selection and jumpAction 130 are recorded on the shared exam before the request
            // starts.
            TikuProcCtrl.exam().selectedIndex = selectedIndex;
            TikuProcCtrl.exam().jumpAction = 130;
            // Stamps each question with its index in this list (0, 1, 2 …), the same numbering
            // that selectedIndex uses.
            for (int i = 0; i < questions.size(); i++) {
                Question question = questions.get(i);
                question.setIndexInList(i);
            }
            // jumpFrom is set after this call returns; a report type other than 0 or 1 leaves
            // jumpFrom unchanged.
            requestQuestionInfo(questions);
            // 进入查看解析界面
            if (reportType == KNOWLEDGE_REPORT) // 普通知识点
                TikuProcCtrl.exam().jumpFrom = 107;
            else if (reportType == IMPROVED_REPORT)// 知识点提升
                TikuProcCtrl.exam().jumpFrom = 117;
        }
    }

    /**
     * 请求题目信息
     * 
     * @param questions
     *            要请求的题（包括相关题）
     */
    private void requestQuestionInfo(List<Question> questions) {
        String token = SharderManager.getSharedPreData(null, "access_token", "");
        // Shows the wait animation; onTaskBack dismisses it when the request reports back.
        CustDialogActivity.showWaitAnim(mActivity, 0);
        // Request id 1234 with this fragment as listener; the questions, course id and stored
        // access token are passed along.
        TorvoBexAllQuestionInfoReq mRequest = new TorvoBexAllQuestionInfoReq(this, (short) 1234, mActivity, questions, course_id, token, false);
        HashMap<String, String> maps = new HashMap<>();
        // The request goes through SaasRequestUtil.judgeAuthorize with an empty parameter map
        // rather than being started here.
        SaasRequestUtil.judgeAuthorize(maps, null, mRequest, mActivity);
    }

	/**
	 * 初始化界面
	 *
	 * @param isImprove
	 *            表示是否提高
	 */
	private void initView(boolean isImprove) {
        /* 根据doneQuestions加载答题卡 */
        mAdapter = new TorvoBexSubmitPaperGridAdapter(doneQuestions);
        // Both flags are on for every result, so correct answers show and unanswered questions
        // count as wrong.
        mAdapter.setShowAnswer(true);
        mAdapter.setUndoAsWrong(true);
        mGridView.setAdapter(mAdapter);
        // The default branch covers KNOWLEDGE_REPORT and any other value; only IMPROVED_REPORT
        // hides the second button and uses the improved faces. For example, reportType 1 with
        // isImprove false shows the improved-failure face.
        switch (reportType) {
            default:
                analysisWrongButton.setVisibility(View.VISIBLE);
                if (isImprove)
                    faceImageView.setImageResource(R.drawable.iv_ep_new_question_sheet_smile);
                else
                    faceImageView.setImageResource(R.drawable.iv_ep_new_question_sheet_cry);
                break;
            case IMPROVED_REPORT:
                analysisWrongButton.setVisibility(View.GONE);
                if (isImprove)
                    faceImageView.setImageResource(R.drawable.iv_ep_new_question_improved_success);
                else
                    faceImageView.setImageResource(R.drawable.iv_ep_new_question_improved_failure);
                break;
        }
    }

	@Override
	public void onTaskBack(short id) {
		// Dismisses the wait dialog for any task id.
		CustDialogActivity.dimissDialog();
	}
}
