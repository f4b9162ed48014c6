/*
 * Shows one exam question and sends the user's actions back to a shared event listener. setData
 * binds an EpQuestion and chooses one of two layouts. A plain question goes to showAlong, a scroll
 * view with options and an analysis area. A composite question goes to showComposite, where a
 * resizable stem web view sits above a pager of sub-questions. For plain questions, the mode from
 * EpTikuControl and the canShowAnswer flag decide whether results, analysis, answers and knowledge
 * tags appear and whether options stay editable. init must run before setData, because it looks up
 * every child view and creates sonList.
 */
package com.belrefen.ep.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.constant.AppConfig;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.view.FlowLayout;
import com.belrefen.ep.adapter.EpPointControl;
import com.belrefen.ep.adapter.EpQuestionPaperAdapter;
import com.belrefen.ep.adapter.EpTikuControl;
import com.belrefen.ep.model.EpKnowledge;
import com.belrefen.ep.model.EpQuestion;
import com.belrefen.ep.widget.EpOptionContainer;
import com.belrefen.ep.widget.EpScrollView;
import com.belrefen.ep.widget.EpSonViewPager;
import com.belrefen.media.videoplayer.VideoCtrl;
import com.belrefen.tiku.widget.DragView;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.ToastManager;
import com.belrefen.util.ui.InnerWebView;
import com.belrefen.util.ui.adapter.IUIEventExamListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own option-change, click, pager-event and page-change listener, so all input from
 * its children is handled in this one class.
 */
public class EpDoQuestionItemView extends FrameLayout implements EpOptionContainer.OnCheckedChangedListener, View.OnClickListener,
        IUIEventExamListener, ViewPager.OnPageChangeListener {

    private InnerWebView titleWebView;

    private EpOptionContainer mOptionContainer;

    private InnerWebView analysisWebView;

    private Button btnGetAnswer;

    private EpScrollView scrollView;

    private LinearLayout answerLayout;
    private TextView correctText, userText, tvAboutPoint;
    private ImageView ivVideoAnalysis;

    private FlowLayout flowKnowledge;

    private EpQuestion mItem;

    private RelativeLayout compositeLayout;
    private LinearLayout stemLayout;
    private InnerWebView compositeWebView;
    private EpSonViewPager sonViewPager;

    /**
     * Index of the sub-question page on screen. onPageSelected sets it, and showLeftTitle and
     * nextJumpSonQuestion read it.
     */
    private int sonCurrentIndex;

    /**
     * Sub-question at the current page. It stays null until onPageSelected runs with a non-empty
     * sonList, and update and showIvStatus dereference it.
     */
    private EpQuestion sonQuestion;

    /**
     * Mode read once in init. onPageSelected and showIvStatus use this cached value, while
     * showAlong reads the mode again from EpTikuControl on every call.
     */
    private int type;

    /**
     * Receives short event codes. It may be null, and most calls check for that first.
     */
    private IUIEventExamListener mEventListener;

    private DragView mDragView;

    // 缓存题干部分的布局参数
    private RelativeLayout.LayoutParams mLayoutParams;

    /**
     * Set by the caller before binding. In modes 6, 10 and 25 it decides whether results are
     * shown. In onCheckedChanged it decides between showing the step button and reporting the
     * change at once.
     */
    private boolean canShowAnswer;
    private boolean canShowAna = false;

    /**
     * Copy of the composite item's sons, used to map a pager position to sonQuestion. It is filled
     * at the same time as the adapter, so positions line up.
     */
    private List<EpQuestion> sonList;

    private ImageView ivStatus;

    private LinearLayout llQuestionType;

    private TextView tvPosition, tvType;

    /**
     * Only passes the arguments to the superclass. Child views are found later in init, so nothing
     * can be bound until that runs after inflation.
     */
    public EpDoQuestionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUIEventListener(IUIEventExamListener listener) {
        mEventListener = listener;
    }

    /**
     * Must be set before setData or showAlong, because the show methods read it while binding
     * rather than reacting to later changes.
     */
    public void setCanShowAnswer(boolean canShow) {
        this.canShowAnswer = canShow;
    }

    /**
     * Looks up every child view by id and registers this view as listener on the options, step
     * button, video icon and sub-question pager. If the layout lacks any of these ids, the later
     * calls on that view fail.
     */
    public void init() {
        titleWebView = (InnerWebView) findViewById(R.id.ep_question_item_webview);
        mOptionContainer = (EpOptionContainer) findViewById(R.id.ep_option_container);
        mOptionContainer.setOnCheckedChangedListener(this);
        analysisWebView = (InnerWebView) findViewById(R.id.ep_question_analysis_webview);
        btnGetAnswer = (Button) findViewById(R.id.ep_question_step_btn);
        btnGetAnswer.setOnClickListener(this);
        scrollView = (EpScrollView) findViewById(R.id.ep_along_layout);
        answerLayout = (LinearLayout) findViewById(R.id.ll_analysis);
        correctText = (TextView) findViewById(R.id.ep_correct_answer_text);
        userText = (TextView) findViewById(R.id.ep_user_answer);
        ivVideoAnalysis = (ImageView) findViewById(R.id.iv_video_analysis);
        ivVideoAnalysis.setOnClickListener(this);
        flowKnowledge = (FlowLayout) findViewById(R.id.flow_knowledge);
        tvAboutPoint = (TextView) findViewById(R.id.tv_about_point);

        compositeLayout = (RelativeLayout) findViewById(R.id.ep_composite_layout);
        stemLayout = (LinearLayout) findViewById(R.id.ep_question_composite_layout);
        compositeWebView = (InnerWebView) findViewById(R.id.ep_question_composite_webview);
        sonViewPager = (EpSonViewPager) findViewById(R.id.ep_sons_viewpager);
        sonViewPager.addOnPageChangeListener(this);
        mDragView = (DragView) findViewById(R.id.ep_show_pull_btn);
        // Limits the drag handle's movement to this view's bounds.
        mDragView.initEdge(this);

        // Captured once here. If EpTikuControl's mode changes later, composite pages keep using
        // this older value.
        type = EpTikuControl.me().getEType();

        ivStatus = (ImageView) findViewById(R.id.iv_status);
        llQuestionType = (LinearLayout) findViewById(R.id.ll_item_tag);
        tvPosition = (TextView) findViewById(R.id.tv_position);
        tvType = (TextView) findViewById(R.id.tv_type);

        sonList = new ArrayList<>();
    }

    /**
     * Clears canShowAna only when a different object is bound, compared by reference. Binding the
     * same item again keeps the revealed analysis, but an equal copy of the item resets it.
     */
    public void setData(EpQuestion item) {
        if (item != mItem) {
            canShowAna = false;
        }
        mItem = item;

        // Composite items never reach showAlong here, so their options are drawn by the pager
        // adapter and not by mOptionContainer.
        if (mItem.isCom()) {
            showComposite();

        } else {
            showAlong();
        }

    }

    //composite question show
    private void showComposite() {
        scrollView.setVisibility(View.GONE);
        llQuestionType.setVisibility(View.VISIBLE);
        compositeLayout.setVisibility(View.VISIBLE);
        if (!TextUtil.isEmpty(mItem.getiUrl())) {
            compositeWebView.loadUrl(mItem.getiUrl());

            // sonList is refilled from the current item, so it matches the sons given to the
            // adapter below.
            sonList.clear();
            sonList.addAll(mItem.getSons());
            // The adapter gets mEventListener directly, so sub-question pages report to the outer
            // listener. Only the pager's own navigation events, 1095 and 1096, come back through
            // update via setIUIEventListener.
            EpQuestionPaperAdapter adapter = new EpQuestionPaperAdapter(mItem.getSons(), mEventListener, canShowAnswer, false, true);
            sonViewPager.setAdapter(adapter);
            sonViewPager.setIUIEventListener(this);

            // A new drag listener is set on each bind. It caches the stem's layout params when a
            // drag starts.
            mDragView.setOnDragListener(new DragListener());
            // This label uses the old sonCurrentIndex, but onPageSelected(0) on the next line
            // resets the index to 0 and rewrites the label when sons exist.
            showLeftTitle();
            onPageSelected(0);
        }
    }

    //options show
    public void showAlong() {
        scrollView.setVisibility(View.VISIBLE);
        llQuestionType.setVisibility(View.GONE);
        compositeLayout.setVisibility(View.GONE);
        if (!TextUtil.isEmpty(mItem.getiUrl())) {
            titleWebView.loadUrl(mItem.getiUrl());
            // This local type is the question's own kind, which shadows the mode field of the same
            // name.
            int type = mItem.getType();
            // Types 3 and 1 allow one selection, so type 2, for example, can keep several options
            // checked.
            mOptionContainer.setSingleSelection(type == 3 || type == 1);
            mOptionContainer.setJudge(type == 3 ? true : false);
            // Clears options left from the previous bind so that initJudge or initChoice doesn't
            // add to them.
            mOptionContainer.removeAllViews();
            if (type == 3) {
                mOptionContainer.initJudge();
            } else if (type == 1 || type == 2 || type == 7) {
                mOptionContainer.initChoice(mItem.getPartNum());
            }
            // Restores the user's saved selection before the mode branch decides whether to
            // overlay results or lock the container.
            mOptionContainer.setUserOptionStatus(mItem.getCheckedOptions());

            // Each mode has its own show method: 6 gotoText, 10 setDefStrengVsb, 23 and 24
            // onceAllRight, 25 readyKnow, 26 notUnderstand, and any other value setDefViewVsb.
            switch (EpTikuControl.me().getEType()) {
                case 6:
                    gotoText();
                    break;

                case 10:
                    setDefStrengVsb();
                    break;

                case 23:
                case 24:
                    onceAllRight();
                    break;

                case 25:
                    readyKnow();
                    break;

                case 26:
                    notUnderstand();
                    break;

                default:
                    setDefViewVsb();
                    break;
            }
        }
    }

    //强化训练
    private void setDefStrengVsb() {
        btnGetAnswer.setVisibility(View.GONE);

        if (canShowAnswer) {
            if (mEventListener != null) {
                mEventListener.update((short) 1638);
            }
            mOptionContainer.setResultOptionStatus(mItem.getResultOptions());

            if (!TextUtils.isEmpty(mItem.getaUrl())) {
                analysisWebView.loadUrl(mItem.getaUrl());
            }
            if (mItem.getChList() != null && mItem.getChList().size() > 0) {
                ivVideoAnalysis.setVisibility(View.VISIBLE);
            } else {
                ivVideoAnalysis.setVisibility(View.GONE);
            }
            setTab();
            analysisWebView.setVisibility(View.VISIBLE);
            answerLayout.setVisibility(VISIBLE);
            correctText.setText(mItem.getYanswer(getContext()));
            userText.setText(mItem.getUserAnswer(getContext()));
            setUserColor();

            mOptionContainer.setEnabled(false);
        } else {
            answerLayout.setVisibility(View.GONE);

            mOptionContainer.setEnabled(true);
            mOptionContainer.setUserOptionStatus(mItem.getCheckedOptions());

            answerLayout.setVisibility(View.GONE);
            analysisWebView.setVisibility(View.GONE);
        }

    }

    //用户答案颜色
    private void setUserColor() {
        if (mItem.isMyRight()) {
            userText.setTextColor(getResources().getColor(R.color.gen_ep_main));
        } else {
            userText.setTextColor(getResources().getColor(R.color.gen_red));
        }
    }

    //尚不理解
    private void notUnderstand() {
        mOptionContainer.setEnabled(false);
        btnGetAnswer.setVisibility(View.GONE);


        if (!TextUtils.isEmpty(mItem.getaUrl())) {
            analysisWebView.loadUrl(mItem.getaUrl());
        }
        if (mEventListener != null) {
            mEventListener.update((short) 1638);
        }
        mOptionContainer.setResultOptionStatus(mItem.getResultOptions());

        if (mItem.getChList() != null && mItem.getChList().size() > 0) {
            ivVideoAnalysis.setVisibility(View.VISIBLE);
        } else {
            ivVideoAnalysis.setVisibility(View.GONE);
        }

        setTab();
        analysisWebView.setVisibility(View.VISIBLE);
        answerLayout.setVisibility(VISIBLE);
        correctText.setText(mItem.getYanswer(getContext()));
        userText.setText(mItem.getUserAnswer(getContext()));
        setUserColor();
    }

    /**
     * Mode 25. Behaves like mode 10, and the final line hides the step button on both branches.
     */
    private void readyKnow() {
        if (canShowAnswer) {
            mOptionContainer.setEnabled(false);
            btnGetAnswer.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(mItem.getaUrl())) {
                analysisWebView.loadUrl(mItem.getaUrl());
            }
            if (mEventListener != null) {
                mEventListener.update((short) 1638);
            }
            mOptionContainer.setResultOptionStatus(mItem.getResultOptions());

            if (mItem.getChList() != null && mItem.getChList().size() > 0) {
                ivVideoAnalysis.setVisibility(View.VISIBLE);
            } else {
                ivVideoAnalysis.setVisibility(View.GONE);
            }
            setTab();
            analysisWebView.setVisibility(View.VISIBLE);
            answerLayout.setVisibility(VISIBLE);
            correctText.setText(mItem.getYanswer(getContext()));
            userText.setText(mItem.getUserAnswer(getContext()));
            setUserColor();

        } else {
            mOptionContainer.setEnabled(true);

            answerLayout.setVisibility(View.GONE);
            analysisWebView.setVisibility(View.GONE);

            mOptionContainer.setUserOptionStatus(mItem.getCheckedOptions());
        }
        btnGetAnswer.setVisibility(View.GONE);
    }

    /**
     * Modes 23 and 24. Like mode 26, it shows the graded view unconditionally and then locks the
     * options.
     */
    private void onceAllRight() {
        btnGetAnswer.setVisibility(View.GONE);
        if (mEventListener != null) {
            mEventListener.update((short) 1638);
        }
        mOptionContainer.setResultOptionStatus(mItem.getResultOptions());
        if (!TextUtils.isEmpty(mItem.getaUrl())) {
            analysisWebView.loadUrl(mItem.getaUrl());
        }

        if (mItem.getChList() != null && mItem.getChList().size() > 0) {
            ivVideoAnalysis.setVisibility(View.VISIBLE);
        } else {
            ivVideoAnalysis.setVisibility(View.GONE);
        }
        setTab();
        analysisWebView.setVisibility(View.VISIBLE);
        answerLayout.setVisibility(VISIBLE);
        correctText.setText(mItem.getYanswer(getContext()));
        userText.setText(mItem.getUserAnswer(getContext()));
        setUserColor();

        mOptionContainer.setEnabled(false);
    }

    /**
     * Mode 6 has three states. With no user answer the item is editable and the step button is
     * hidden. With an answer and a nonzero getAnswerId() it is locked, and results appear only
     * when canShowAnswer holds. With an answer but an answerId of 0, canShowAna chooses between
     * offering the step button and showing the revealed analysis.
     */
    private void gotoText() {
        if (!TextUtils.isEmpty(mItem.getUserAnswer())) {
            if (mItem.getAnswerId() != 0) {
                mOptionContainer.setEnabled(false);
                btnGetAnswer.setVisibility(View.GONE);
                if (mEventListener != null) {
                    mEventListener.update((short) 1638);
                }

                if (canShowAnswer) {
                    mOptionContainer.setResultOptionStatus(mItem.getResultOptions());

                    analysisWebView.setVisibility(View.VISIBLE);
                    answerLayout.setVisibility(VISIBLE);
                    correctText.setText(mItem.getYanswer(getContext()));
                    userText.setText(mItem.getUserAnswer(getContext()));
                    setUserColor();
                } else {
                    answerLayout.setVisibility(View.GONE);
                    mOptionContainer.setUserOptionStatus(mItem.getCheckedOptions());
                }

                if (mItem.getChList() != null && mItem.getChList().size() > 0) {
                    ivVideoAnalysis.setVisibility(View.VISIBLE);
                } else {
                    ivVideoAnalysis.setVisibility(View.GONE);
                }
            } else {
                // canShowAna is set only by the step button, is cleared when another item is
                // bound, and is read only here. This branch
                // reports 1092 rather than the 1638 sent by the other graded branches.
                if (canShowAna) {
                    btnGetAnswer.setVisibility(View.GONE);
                    mOptionContainer.setEnabled(false);

                    answerLayout.setVisibility(View.VISIBLE);
                    analysisWebView.setVisibility(View.VISIBLE);

                    mOptionContainer.setUserOptionStatus(mItem.getCheckedOptions());
                    mOptionContainer.setResultOptionStatus(mItem.getResultOptions());

                    correctText.setText(mItem.getYanswer(getContext()));
                    userText.setText(mItem.getUserAnswer(getContext()));
                    setUserColor();

                    if (mEventListener != null) {
                        mEventListener.update((short) 1092);
                    }

                    if (mItem.getChList() != null && mItem.getChList().size() > 0) {
                        ivVideoAnalysis.setVisibility(View.VISIBLE);
                    } else {
                        ivVideoAnalysis.setVisibility(View.GONE);
                    }
                } else {
                    // Pressing this button sets canShowAna and calls showAlong again, which sends
                    // this item down the revealed branch above.
                    btnGetAnswer.setVisibility(View.VISIBLE);

                    answerLayout.setVisibility(View.GONE);
                    analysisWebView.setVisibility(View.GONE);

                    mOptionContainer.setUserOptionStatus(mItem.getCheckedOptions());
                }
            }
            // Runs for both answered states, so the tags and analysis page load even when the
            // analysis view stays hidden.
            setTab();
            if (!TextUtils.isEmpty(mItem.getaUrl())) {
                analysisWebView.loadUrl(mItem.getaUrl());
            }
        } else {
            btnGetAnswer.setVisibility(View.GONE);
            mOptionContainer.setEnabled(true);

            answerLayout.setVisibility(View.GONE);
            analysisWebView.setVisibility(View.GONE);

            mOptionContainer.setUserOptionStatus(mItem.getCheckedOptions());

        }
    }

    //其他
    private void setDefViewVsb() {
        btnGetAnswer.setVisibility(View.GONE);

        if (mItem.getIstrue() != 0) {
            if (mEventListener != null) {
                mEventListener.update((short) 1638);
            }
            mOptionContainer.setResultOptionStatus(mItem.getResultOptions());

            if (!TextUtils.isEmpty(mItem.getaUrl())) {
                analysisWebView.loadUrl(mItem.getaUrl());
            }

            analysisWebView.setVisibility(View.VISIBLE);
            answerLayout.setVisibility(VISIBLE);
            correctText.setText(mItem.getYanswer(getContext()));
            userText.setText(mItem.getUserAnswer(getContext()));
            setUserColor();
            mOptionContainer.setEnabled(false);

            if (mItem.getChList() != null && mItem.getChList().size() > 0) {
                ivVideoAnalysis.setVisibility(View.VISIBLE);
            } else {
                ivVideoAnalysis.setVisibility(View.GONE);
            }
            setTab();
        } else {
            answerLayout.setVisibility(View.GONE);

            mOptionContainer.setEnabled(true);
            mOptionContainer.setUserOptionStatus(mItem.getCheckedOptions());

            answerLayout.setVisibility(View.GONE);
            analysisWebView.setVisibility(View.GONE);
        }
    }

    /**
     * Called by mOptionContainer whenever the selection changes. The options string is stored on
     * the item first, so the listener and later binds see the new answer.
     */
    @Override
    public void onCheckedChanged(EpOptionContainer view, String options) {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.d("my answer: " + options + " and right answer: " + mItem.getYanswer() + "; can " + canShowAnswer);
        }
        mItem.setUserAnswer(options);

        // With canShowAnswer, grading waits for the step button, which appears only for a
        // non-empty answer. Clearing every option hides it again.
        if (canShowAnswer) {
            if (TextUtils.isEmpty(options)) {
                btnGetAnswer.setVisibility(View.GONE);
            } else {
                btnGetAnswer.setVisibility(View.VISIBLE);
                // The 200 ms delay lets the newly visible button be laid out before scrolling to
                // the bottom, so the scroll reaches it.
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                }, 200);
            }
        } else {
            // Without canShowAnswer the change is reported at once: 2184 for a sub-question and
            // 546 for a top-level item.
            if (mEventListener != null) {
                if (mItem.isSon()) {
                    mEventListener.update((short) 2184);
                } else {
                    mEventListener.update((short) 546);
                }
            }
        }

    }

    /**
     * The three id checks are independent ifs. Each view has only one id, so at most one branch
     * runs per click.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        int id = v.getId();
        if (id == R.id.ep_question_step_btn) {
            // Sets both the view's canShowAna and the item's own show-answer flag. It reports 1911
            // for a sub-question or 819 otherwise, then redraws through showAlong.
            canShowAna = true;
            mItem.setShowAnswer(true);

            if (mEventListener != null) {
                if (mItem.isSon()) {
                    mEventListener.update((short) 1911);
                } else {
                    mEventListener.update((short) 819);
                }
            }
            btnGetAnswer.setVisibility(View.GONE);
            showAlong();
        }

        if (id == R.id.iv_video_analysis) {
            if (mItem.getChList() != null && mItem.getChList().size() > 0) {
                VideoCtrl vcl = VideoCtrl.getVideoInfo();
                vcl.setContext(getContext());
                // Plays the item's whole chapter list, starting from its first entry.
                vcl.play(mItem.getChList(), mItem.getChList().get(0));
            }
        }

        // Knowledge tags built in setTab carry this id and their EpKnowledge as the tag. The
        // chosen knowledge is stored on the EpPointControl singleton before 1365 is sent, so the
        // listener can read it from there.
        if(id == R.id.gen_text){
            EpKnowledge knowledge = (EpKnowledge) v.getTag();
            EpPointControl pointControl = EpPointControl.me();
            if (knowledge != null) {
                pointControl.knowledge = knowledge;
                mEventListener.update((short) 1365);
            }
        }
    }

    /**
     * Rebuilds the knowledge tags from the item's list, clearing earlier ones first so that
     * repeated binds don't stack them. Entries with an empty name are skipped, so the "about
     * point" label can show with fewer tags than the list holds.
     */
    private void setTab() {
        List<EpKnowledge> knowledgeList = mItem.getKnowledgeList();
        if (flowKnowledge.getChildCount() != 0) {
            flowKnowledge.removeAllViews();
        }

        if (knowledgeList != null && knowledgeList.size() > 0) {

            tvAboutPoint.setVisibility(VISIBLE);
            for (int i = 0; i < knowledgeList.size(); i++) {
                EpKnowledge knowledge = knowledgeList.get(i);
                if (!TextUtil.isEmpty(knowledge.getName())) {
                    TextView tv = new TextView(getContext());
                    tv.setText(knowledge.getName());
                    tv.setTextSize(14);
                    tv.setTag(knowledge);
                    tv.setOnClickListener(this);
                    tv.setGravity(Gravity.CENTER);
                    tv.setSingleLine(true);
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                    // setPadding and setMargins take raw pixels, while setTextSize(14) is in
                    // scaled pixels, so the spacing doesn't scale with screen density the way the
                    // text does.
                    tv.setPadding(20, 12, 20, 12);
                    tv.setId(R.id.gen_text);
                    tv.setBackgroundResource(R.drawable.selector_ep_title_item);
                    tv.setTextColor(getContext().getResources().getColor(R.color.gen_ep_main));
                    LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layout.setMargins(0, 30, 40, 0);
                    tv.setLayoutParams(layout);
                    flowKnowledge.addView(tv);
                }
            }
        } else {
            tvAboutPoint.setVisibility(GONE);
        }
    }

    /**
     * Handles navigation requests from the sub-question pager and reads sonQuestion, so it assumes
     * a composite item has selected a page. 1095 moves forward only when getAnswerId() is nonzero
     * and the answer type is neither ANSWER_TYPE_NOT_CHOOSE nor 0. Otherwise it shows the
     * ep_done_next or ep_choose_next toast.
     */
    @Override
    public void update(short code, Object... params) {
        switch (code) {
            case 1095:
                if (sonQuestion.getAnswerId() == 0) {
                    new ToastManager(getContext()).show(R.string.ep_done_next);
                } else {
                    if (sonQuestion.getAnswerType() == EpQuestion.ANSWER_TYPE_NOT_CHOOSE || sonQuestion.getAnswerType() == 0) {
                        new ToastManager(getContext()).show(R.string.ep_choose_next);
                    } else {
                        nextJumpSonQuestion();
                    }
                }
                break;

            case 1096:
                // 1096 moves back freely while the answerId is 0. After that, moving back is
                // blocked by the same answer-type check that 1095 uses.
                if (sonQuestion.getAnswerId() == 0) {
                    onpageTouchLeft();
                } else {
                    if (sonQuestion.getAnswerType() == EpQuestion.ANSWER_TYPE_NOT_CHOOSE || sonQuestion.getAnswerType() == 0) {
                        new ToastManager(getContext()).show(R.string.ep_choose_next);
                    } else {
                        onpageTouchLeft();
                    }
                }
                break;

            default:
                break;
        }
    }

    //show question type change
    public void changeItemType(int type) {
        switch (type) {
            case 1:
                tvType.setText(getResources().getString(R.string.ep_question_type_single));
                break;

            case 2:
                tvType.setText(getResources().getString(R.string.ep_question_type_multi));
                break;

            case 3:
                tvType.setText(getResources().getString(R.string.ep_question_type_judge));
                break;

            case 7:
                tvType.setText(getResources().getString(R.string.ep_question_type_no_direct));
                break;
        }
    }

    //子题序号显示
    private void showLeftTitle() {
        String info = (sonCurrentIndex + 1) + " / " + mItem.getSons().size();
        tvPosition.setText(info);
    }

    /**
     * Resizes the stem area as the handle is dragged. onStart caches the stem's params, and each
     * onDrag builds fresh params from that cache.
     */
    class DragListener implements DragView.OnDragListener {

        @Override
        public void onStart(DragView view) {
            mLayoutParams = (RelativeLayout.LayoutParams) stemLayout.getLayoutParams();
        }

        @Override
        public void onDrag(DragView view, int offset) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mLayoutParams.width,
                    mLayoutParams.height);
            lp.leftMargin = mLayoutParams.leftMargin;
            lp.topMargin = mLayoutParams.topMargin;
            lp.rightMargin = mLayoutParams.rightMargin;
            lp.bottomMargin = mLayoutParams.bottomMargin;
            lp.layoutAnimationParameters = mLayoutParams.layoutAnimationParameters;
            // The offset counts from the start of the drag, so it is added to the cached height
            // and not to the current one. With a cached height of 300 and offsets 50 and then 80,
            // the height becomes 350 and then 380, not 430.
            lp.height = mLayoutParams.height + offset;
            stemLayout.setLayoutParams(lp);


        }

        @Override
        public void onStop(DragView view) {

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Records the page on both the item and this view, picks sonQuestion, refreshes the label,
     * type text and status icon, and reports 2457. It then decides whether the pager may be swiped
     * further.
     */
    @Override
    public void onPageSelected(int position) {
        mItem.setCurrentDisplaySonIndex(position);
        sonCurrentIndex = position;
        if(sonList != null && sonList.size() > 0){
            sonQuestion = sonList.get(position);
            showLeftTitle();
            changeItemType(sonQuestion.getType());
        }

        showIvStatus();

        if (mEventListener != null) {
            mEventListener.update((short) 2457);
        }

        if (sonQuestion != null) {
            // In modes other than 6, swiping is blocked only while the answer type is
            // ANSWER_TYPE_NOT_CHOOSE. Mode 6 also blocks it while the answerId is 0 or the answer
            // type is 0.
            if (type != 6) {
                if (sonQuestion.getAnswerType() == EpQuestion.ANSWER_TYPE_NOT_CHOOSE) {
                    setCanSroll(false);
                } else {
                    setCanSroll(true);
                }
            } else {
                if (sonQuestion.getAnswerId() == 0) {
                    setCanSroll(false);
                } else {
                    if (sonQuestion.getAnswerType() == EpQuestion.ANSWER_TYPE_NOT_CHOOSE || sonQuestion.getAnswerType() == 0) {
                        setCanSroll(false);
                    } else {
                        setCanSroll(true);
                    }
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    //子题作答状态图标
    public void showIvStatus() {
        switch (type) {
            case 5:
            case 6:
                int rank = sonQuestion.getRank();
                if (TextUtil.isEmpty(sonQuestion.getUserAnswer())) {
                    if (rank == 1) {
                        ivStatus.setImageResource(R.drawable.ic_test_start_blue);
                    } else {
                        ivStatus.setImageResource(R.drawable.ic_test_start_yellow);
                    }
                } else {
                    if (sonQuestion.getAnswerId() != 0) {
                        if (sonQuestion.isMyRight()) {
                            if (rank == 1) {
                                ivStatus.setImageResource(R.drawable.ic_test_right_blue);
                            } else {
                                ivStatus.setImageResource(R.drawable.ic_test_right_yellow);
                            }
                        } else {
                            if (rank == 1) {
                                ivStatus.setImageResource(R.drawable.ic_test_wrong_blue);
                            } else {
                                ivStatus.setImageResource(R.drawable.ic_test_wrong_yellow);
                            }
                        }
                    } else {
                        if (rank == 1) {
                            ivStatus.setImageResource(R.drawable.ic_test_start_blue);
                        } else {
                            ivStatus.setImageResource(R.drawable.ic_test_start_yellow);
                        }
                    }
                }
                break;

            default:
                ivStatus.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Stops at page 0 instead of moving to a negative index.
     */
    public void onpageTouchLeft() {
        int page = sonViewPager.getCurrentItem();
        if (page > 0) {
            sonViewPager.setCurrentItem(page - 1);
        }
    }

    /**
     * Moves one page past sonCurrentIndex, which onPageSelected keeps equal to the pager's current
     * page.
     */
    public void nextJumpSonQuestion() {
        if ((sonViewPager.getCurrentItem() < sonList.size())) {
            sonViewPager.setCurrentItem(sonCurrentIndex + 1);
        }
    }

    /**
     * Moves forward only when the current son has a non-empty user answer and the son's type is
     * neither 2 nor 7. The bounds check guards the read of sonList when the pager index is out of
     * range.
     */
    public void nextSonQuestion() {
        boolean isEmpty = true;
        if (sonViewPager.getCurrentItem() > -1 && sonViewPager.getCurrentItem() < sonList.size()) {
            isEmpty = TextUtil.isEmpty(sonList.get(sonViewPager.getCurrentItem()).getUserAnswer());
        }

        if (sonQuestion.getType() != 2 && sonQuestion.getType() != 7) {
            if (sonViewPager.getCurrentItem() < sonList.size() && !isEmpty) {
                sonViewPager.setCurrentItem(sonViewPager.getCurrentItem() + 1);
            }
        }
    }

    /**
     * The change is posted 120 ms later on the pager's message queue, so several calls take effect
     * in the order they were made, and the last one decides.
     */
    public void setCanSroll(final boolean canSroll) {
        sonViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                sonViewPager.canScroll(canSroll);
            }
        }, 120);
    }
}
