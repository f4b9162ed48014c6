/*
 * Displays one exam question and turns the user's input into answer updates and events for a
 * parent listener. setData reads the stored content for the question's item id and works out the
 * part count. initData then picks one of three renderers: a ViewPager of sub-questions for type 5,
 * options drawn inside the title web view when the data carries selects, and otherwise a native
 * option container or a free-text box. Answers from options, web clicks or the text box are
 * written back into the Question and flag the shared exam state for submission. Then either the
 * step button is shown or a save event is posted and the listener may be told to advance. init
 * must run before setData, because every renderer uses the views that init looks up.
 */
package com.torvoBex.question.view;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvoBex.question.adapter.TorvoBexQuestionPaperAdapter;
import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.tiku.adapter.LinearLayoutAdapter;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.Knowlodge;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.util.LogUtils;
import com.belrefen.tiku.util.Util;
import com.belrefen.tiku.util.network.UrlSet;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.tiku.util.ui.ScrollLessListView;
import com.belrefen.tiku.widget.QuestionWebView;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.pub.ToastManager;
import com.belrefen.util.ui.TagGroup;
import com.belrefen.util.ui.adapter.IUIEventExamListener;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.belrefen.util.ui.view.ErasableEditText;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers for the option container, web views, sub-question pager, tags, text box and step
 * button, so each child reports to this object, which holds the current Question as shared state.
 */
public class TorvoBexDoQuestionItemView extends FrameLayout implements TorvoBexOptionContainer.OnCheckedChangedListener, IUIEventExamListener, View.OnClickListener, ViewPager.OnPageChangeListener, TagGroup.OnTagClickListener, IViewEventListener, QuestionWebView.OnWebClickListener, View.OnTouchListener, TorvoBexStepButton.OnStepChangeListener {

    // 知识点列表
    private ScrollLessListView mListView;

    // 试题数据和选中的选项
    private Question mQuestion;

    // 试题数据
    private Question.Data mData;
    // 复合题当前展示的小题
    private Question sonQuestion;

    // 是否需要显示答案
    private boolean canShowAnswer;

    // 当前题目的位置
    private int mPosition;
    // 试卷的所有题目数
    private int mChildrenCount;
    // 复合题状态真正展示的小题index
    private int currentIndex;

    /**
     * Native option list used by showAlong; it is hidden by showNewAlong and for types 4 and 6,
     * where the text box takes its place.
     */
    private TorvoBexOptionContainer mOptionContainer;

    /**
     * Parent receiver of short event codes; every forward checks it for null, so a view without a
     * listener only updates itself.
     */
    private IUIEventExamListener mEventListener;

    // 试题类型和序列号
    private TextView typeText, serialText;
    /**
     * Row showing the user's own answer; hidden for type 4 or when the shared exam flag asks to
     * hide the answer sheet and user answer.
     */
    private LinearLayout llAnswerUser;
    private LinearLayout llUserAnswerJianda;
    private TextView tvUserAnswerJianda, tvUserTextVCount;
    /**
     * Tapping it asks the listener (code 142) to show the composite stem, passing stemContent and
     * stemUrl.
     */
    private TextView mDragView;
    private Context mContext;

    private RelativeLayout compositeLayout;
    private ScrollView alongView;

    // 简答题输入
    private ErasableEditText mEdittext;
    private TextView mEdittextSubmitBtn;
    private TextView hintEditText;

    // 我的答案
    private LinearLayout answerLayout;
    // 答案信息布局
    private LinearLayout answerInfoLayout;
    // 答案解析布局
    private LinearLayout extLayout;
    // 标题页
    private QuestionWebView titleWebView;

    // 底部操作
    private TorvoBexStepButton mStepButton;

    // 答案解析webview
    private QuestionWebView analysisWebView;
    // 正确率和做题数
    private TextView answerTextAccuracy, answerTextDoCount;
    private Button btnBack;
    /**
     * Handed unchanged to the sub-question pager adapter in showComposite.
     */
    private short jumpAction;
    /**
     * When true, revealing the answer in onStepChange skips the code 2 notification to the
     * listener.
     */
    private boolean isChild;
    /**
     * Static, so the tip prefix is loaded from resources on first use and then shared by every
     * instance and by both analysis paths.
     */
    private static String analysisTips;
    // 题干链接
    private String stemUrl;
    // 题干内容
    private String stemContent;
    /**
     * Armed when the trimmed length is exactly 999 and disarmed once it reaches 1000 or more, so
     * code 35 fires once per crossing and not on every later keystroke; a paste that jumps
     * straight from 500 to 1200 never arms it.
     */
    private boolean islMaxCount;//判断是否已经超过了1000

    private LinearLayout stemLayout;
    private QuestionWebView compositeWebView;
    /**
     * Holds the sub-questions in composite mode; its selected page sets currentIndex and
     * sonQuestion through onPageSelected.
     */
    private ViewPager sonViewPager;
    private RelativeLayout rlEditatext;
    private TextView tvTranslate, correctText, answerText;
    private LinearLayout llTranslate;
    /**
     * Clicks toggle tvTranslate between visible and gone; see onClick.
     */
    private CheckBox ckTranslate;
    private LinearLayout llAnswerRight;
    private LinearLayout llJiandaTips;

    /**
     * Only stores the context; child views are not bound until init is called.
     */
    public TorvoBexDoQuestionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Code 1 from this view asks the parent to move on, 100 is sent when the user is not logged
     * in, and 140 carries an image url.
     */
    public void setUIEventListener(IUIEventExamListener listener) {
        mEventListener = listener;
    }

    /**
     * Read by every renderer: with it, answers, analysis and the step button are shown; without
     * it, answers post save events and single-selection types advance on their own.
     */
    public void setCanShowAnswer(boolean canShowAnswer) {
        this.canShowAnswer = canShowAnswer;
    }

    /**
     * Must be set before setData for the first render to use it.
     */
    public void setIsChild(boolean isChild) {
        this.isChild = isChild;
    }

    public void setJumpAction(short jumpAction) {
        this.jumpAction = jumpAction;
    }

    /**
     * Binds every child view by id and wires this object as their listener; must run once, after
     * inflation and before setData, or the renderers dereference null fields.
     */
    public void init() {
        compositeLayout = (RelativeLayout) findViewById(R.id.tk_composite_layout);
        stemLayout = (LinearLayout) findViewById(R.id.tk_question_composite_layout);
        compositeWebView = (QuestionWebView) findViewById(R.id.tk_question_composite_webview);
        compositeWebView.setOnWebClickListener(this);
        sonViewPager = (ViewPager) findViewById(R.id.tk_sons_viewpager);
        sonViewPager.addOnPageChangeListener(this);
        mDragView = (TextView) findViewById(R.id.tk_show_pull_btn);
        mDragView.setOnClickListener(this);
        serialText = (TextView) findViewById(R.id.tk_qustion_serial_text);
        typeText = (TextView) findViewById(R.id.tk_question_type_text);
        llUserAnswerJianda = (LinearLayout) findViewById(R.id.ll_user_jianda);
        tvUserAnswerJianda = (TextView) findViewById(R.id.tv_user_answer);
        tvUserTextVCount = (TextView) findViewById(R.id.tk_do_question_text_count);

        // 知识点展示
        mListView = (ScrollLessListView) findViewById(R.id.tk_knowledge_listview);
        // 整体滑动布局
        alongView = (ScrollView) findViewById(R.id.tk_along_layout);
        // 关闭overscroll ,消除滑动后出现的暗灰色边框
        alongView.setOverScrollMode(OVER_SCROLL_NEVER);

        titleWebView= (QuestionWebView) findViewById(R.id.tk_question_stem_webview);
        titleWebView.setOnWebClickListener(this);

        mOptionContainer = (TorvoBexOptionContainer) findViewById(R.id.tk_option_container);
        mOptionContainer.setOnCheckedChangedListener(this);


        // 答案布局
        answerLayout = (LinearLayout) findViewById(R.id.tk_answer_layout);
        correctText = (TextView ) findViewById(R.id.tk_correct_answer_text);

        answerText = (TextView ) findViewById(R.id.tk_my_answer_text);

        answerInfoLayout = (LinearLayout) findViewById(R.id.tk_answer_info_layout);

        answerTextAccuracy = (TextView) findViewById(R.id.answer_text_accuracy);

        answerTextDoCount = (TextView) findViewById(R.id.answer_text_do_count);

        analysisWebView = (QuestionWebView) findViewById(R.id.tk_question_analysis_webview);
        analysisWebView.setOnWebClickListener(this);

        extLayout = (LinearLayout) findViewById(R.id.tk_question_ext_layout);
        llJiandaTips = (LinearLayout) findViewById(R.id.tk_tv_hint_jiandati_not_can_do);
        // 主观题输入
        mEdittext = (ErasableEditText) findViewById(R.id.tk_do_question_edittext);
        mEdittext.setOnTouchListener(this);
        mEdittextSubmitBtn = (TextView) findViewById(R.id.do_question_edittext_submit);
        mEdittextSubmitBtn.setOnClickListener(this);
        // edittext整体可见区域
        rlEditatext = (RelativeLayout) findViewById(R.id.rl_edittext);
        hintEditText = (TextView) findViewById(R.id.tk_do_question_import_text);

        // 底部按钮
        mStepButton = (TorvoBexStepButton) findViewById(R.id.tk_question_step_btn);

        // The step button gets its labels from a resource array; initStep has to precede the
        // setStep calls made while rendering.
        String[] texts = getResources().getStringArray(R.array.tk_step_btn);
        mStepButton.initStep(texts);
        mStepButton.setOnStepChangeListener(this);
        // 正确答案和用户答案
        llAnswerRight= (LinearLayout) findViewById(R.id.answer_text_right);

        llAnswerUser = (LinearLayout) findViewById(R.id.answer_text_user);
        btnBack = (Button) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        llTranslate = (LinearLayout) findViewById(R.id.ll_translate);
        ckTranslate = (CheckBox) findViewById(R.id.ck_translate);
        ckTranslate.setOnClickListener(this);
        tvTranslate = (TextView) findViewById(R.id.tv_question_translate);
    }

    /**
     * Stores the question and its position, then parses the stored content for the item id into
     * mData.
     */
    public void setData(Question question, int position, int childrenCount) {
        mQuestion = question;
        mPosition = position;
        mChildrenCount = childrenCount;
        String content = Util.read(mContext, mQuestion.getItemId());
        mData = Question.Data.parse(content);
        // A part count of 0 is derived: the number of selects when there are any, else the data's
        // own part number; for example 4 selects give partnum 4.
        if (mQuestion.getPartnum() == 0) {
            List<Question.Select> selectList = mData.getSelects();
            if (selectList != null && selectList.size() > 0) {
                mQuestion.setPartnum(selectList.size());
            } else {
                mQuestion.setPartnum(mData.getPartNum());
            }
        }

        // 填充数据期间暂停输入监听
        if (mEdittext != null) {
            // Without this, the setText calls in showAlong would reach onUpdate, which writes the
            // text back as the user answer and shows the submit button.
            mEdittext.setEventListener(null);
        }
        initData();
        if (mEdittext != null) {
            mEdittext.setEventListener(this);
        }
    }

    /**
     * Also called again after a submit or an answer reveal to redraw with the new state; type 5
     * wins over the presence of selects.
     */
    private void initData() {

        List<Question.Select> selectList = mData.getSelects();
        // 复合题、带小题选项的题、普通题分别展示
        if (mQuestion.getType() == 5) {
            showComposite();
        } else if (selectList != null && selectList.size() > 0) {
            showNewAlong();
        } else {
            showAlong();
        }
    }

    /**
     * 查看答案
     *
     * @param startRenderAns 是否只渲染答案
     */
    private void showAnswer(boolean startRenderAns) {
        // Without canShowAnswer, only the title is drawn with the user's checked options. With it,
        // the result options are used and the analysis, both answers, statistics, translation and
        // knowledge points are filled in.
        if (!canShowAnswer) {
            initTitle(mQuestion.getIntCheckedOptions(), startRenderAns);
            titleWebView.renderAnswer(mQuestion.getIntCheckedOptions());
        } else {
            extLayout.setVisibility(VISIBLE);
            initTitle(mQuestion.getResultOptions(), startRenderAns);
                // The analysis shown is the tip, then "<br />", then the parsed analysis text.
                if(analysisTips== null ||  analysisTips.isEmpty()) {
                    analysisTips  = getResources().getString(R.string.tk_analysis_tips);
                }
                 String analys =  analysisTips + "<br />"  +mData.getAnalysis();
                analysisWebView.setTitle(analys).display();
            analysisWebView.setVisibility(VISIBLE);
            String answer = mQuestion.getAnswer(mContext);
            if (TextUtils.isEmpty(answer)) {
                answerText.setText(R.string.tk_question_undo);
            } else {
                answerText.setText(answer);
            }

            correctText.setText(mQuestion.getCorrectAnswer(mContext));
            // 正确率为空时显示为暂无数据
            answerTextAccuracy.setText(TextUtil.isEmpty(mQuestion.getAccuracy()) ? "暂无数据" : mQuestion.getAccuracy() + "%");

            // Like accuracy above, an empty count shows the placeholder text; only accuracy gets a
            // "%" suffix, so "85" shows as "85%".
            answerTextDoCount.setText(TextUtil.isEmpty(mQuestion.getDoCount()) ? "暂无数据" : mQuestion.getDoCount());

            // 翻译
            if (!TextUtil.isEmpty(mQuestion.getTranslate())) {
                llTranslate.setVisibility(VISIBLE);
                tvTranslate.setText(mQuestion.getTranslate());
            } else {
                llTranslate.setVisibility(GONE);
            }
            int qtype = mQuestion.getType();

            // Types 1, 2, 3, 4 and 7 show both answer layouts and type 6 hides them; any other
            // type keeps whatever visibility they had before.
            if (qtype == 1 || qtype == 2 || qtype == 3 || qtype == 4 || qtype == 7) {
                answerLayout.setVisibility(VISIBLE);
                answerInfoLayout.setVisibility(VISIBLE);
            } else if (qtype == 6) {
                answerLayout.setVisibility(GONE);
                answerInfoLayout.setVisibility(GONE);
            }

            // 是否显示用户答案
            boolean needGoneAnsSheetAndUserAns = TikuProcCtrl.exam().needGoneAnsSheetAndUserAns;
            // Hidden for type 4 or when the shared exam flag asks to hide the answer sheet and the
            // user's answer.
            if (qtype == 4 || needGoneAnsSheetAndUserAns) {
                llAnswerUser.setVisibility(GONE);
            } else {
                llAnswerUser.setVisibility(VISIBLE);
            }

            // 知识点数据
            if (mQuestion.getKnowlodges() != null && mQuestion.getKnowlodges().size() > 0) {
                // Adapter events come back through update(), where code 111 forwards the tapped
                // Knowlodge.
                LinearLayoutAdapter<Knowlodge> adapter = new LinearLayoutAdapter<Knowlodge>(mQuestion.getKnowlodges(), R.layout.ep_new_item_knowledge);
                adapter.setUIEventListener(this);
                mListView.setAdapter(adapter);
                mListView.setVisibility(VISIBLE);
                // This check runs last, so an empty knowledge list hides extLayout even though it
                // was made visible at the top of this branch.
                extLayout.setVisibility(VISIBLE);
            } else {
                mListView.setVisibility(GONE);
                extLayout.setVisibility(GONE);
            }
        }
        // Locks the title web view in both modes, reversing setEditable(true) from the answering
        // state of showNewAlong.
        titleWebView.setEditable(false);
    }

    // isDisplay: 只渲染答案，不重新加载标题
    private void initTitle(int[] cop, boolean isDisplay) {
        // When isDisplay is true, cop is only re-applied to the title already loaded; otherwise
        // the title is rebuilt. Type 3 uses judge rendering, and other types get options from the
        // selects, with cop marking the chosen ones.
        if (isDisplay) {
            titleWebView.renderAnswer(cop);
        } else {
            String title = mData.getTitle();
            if (mQuestion.getType() == 3) {
                titleWebView.setJudge(mQuestion.getType() == 3, cop).setTitle(title).display();
            } else {
                titleWebView.setTitle(title).setOptions(mQuestion.getType(), true, mData.selects(), cop).display();
            }
        }
    }

    /**
     * 带小题选项的题目展示
     */
    private void showNewAlong() {
        // The native options and the text box are hidden here because the choices are drawn inside
        // titleWebView and come back through onOptionSelected.
        compositeLayout.setVisibility(GONE);
        alongView.setVisibility(VISIBLE);

        mEdittextSubmitBtn.setVisibility(GONE);
        rlEditatext.setVisibility(GONE);
        analysisWebView.setVisibility(GONE);
        answerLayout.setVisibility(GONE);
        answerInfoLayout.setVisibility(GONE);
        mOptionContainer.setVisibility(GONE);
        llJiandaTips.setVisibility(GONE);
        initTitle(mQuestion.getIntCheckedOptions(), false);
        int step = 0;
        if (!mQuestion.isShowAnswer()) {
            extLayout.setVisibility(GONE);
            titleWebView.setEditable(true);
            // While answering, the button is shown only with canShowAnswer and a non-empty user
            // answer; otherwise it is INVISIBLE, which keeps its layout space.
            mStepButton.setVisibility(!TextUtils.isEmpty(mQuestion.getUserAnswer()) && canShowAnswer ? VISIBLE : INVISIBLE);
            step = mQuestion.isShowAnswer() ? 1 : 0;
            mStepButton.setStep(step);

        } else {
            // After the reveal, step 1 is offered only when there is a next question; for example
            // position 9 of 10 fails 9 < 9, so the back button is shown instead.
            if (canShowAnswer && mPosition < mChildrenCount - 1) {
                mStepButton.setVisibility(VISIBLE);
                step = 1;
                mStepButton.setStep(step);
                btnBack.setVisibility(GONE);
            } else {
                mStepButton.setVisibility(GONE);
                btnBack.setVisibility(VISIBLE);
            }
            // false makes showAnswer rebuild the title from scratch.
            showAnswer(false);
        }


    }

    /**
     * 复合题展示
     */
    private void showComposite() {
        // The stem is taken from the parsed title, then from the locally stored title text, then
        // from a remote URL; stemContent or stemUrl records the one used, for the drag view.
        compositeLayout.setVisibility(VISIBLE);
        alongView.setVisibility(GONE);
        // 大题题干
        String title = mData.getTitle();

        if (!Utils.isStringEmpty(title)) {
            compositeWebView.setOptions("");
            compositeWebView.setQuestionType(mQuestion.getType());
            compositeWebView.setTitle(mData.getTitle()).display();
            stemContent = mData.getTitle();
        } else {
            String text = readQuestionData(1);
            if (TextUtils.isEmpty(text)) {
                compositeWebView.loadUrl(infoUrl(1));
                stemUrl = infoUrl(1);
            } else {
                compositeWebView.loadFromText(text);
                stemContent = text;
            }
        }
        // The adapter gets this object as its listener, so sub-question events arrive in update();
        // calling onPageSelected(0) straight after sets sonQuestion and the serial for the first
        // sub-question without waiting for a swipe.
        TorvoBexQuestionPaperAdapter adapter = new TorvoBexQuestionPaperAdapter(mQuestion.getSons(), this, canShowAnswer, true, jumpAction);
        sonViewPager.setAdapter(adapter);
        //初始化出type和serial
        onPageSelected(0);
        initQuestionTypeAndSerial();
    }

    /**
     * 普通题目展示
     */
    private void showAlong() {
        // Hides the composite layout and the text box first; the branches below show the parts
        // each type needs.
        compositeLayout.setVisibility(GONE);

        alongView.setVisibility(VISIBLE);
        mEdittextSubmitBtn.setVisibility(GONE);
        rlEditatext.setVisibility(GONE);
        mOptionContainer.setVisibility(VISIBLE);
        llJiandaTips.setVisibility(GONE);

        String mySelf_anser = mQuestion.getAnswer(mContext);
        String correct_answer = mQuestion.getCorrectAnswer(mContext);
        int qtype = mQuestion.getType();
        titleWebView.setQuestionType(qtype);
        String title = mData.getTitle();
        // Falls back to the stored title text and then to a remote URL when the parsed title is
        // empty.
        if (!Utils.isStringEmpty(title)) {
             // Types 4, 5 and 6 get an empty options string; other types get the data's option
             // markup.
             if (qtype == 4 || qtype == 5 || qtype == 6) {
                titleWebView.setOptions("");
                titleWebView.setTitle(title).display();
            } else {
                 titleWebView.setOptions(mData.getOption());
                 titleWebView.setTitle(title).display();
             }
        } else {
            String text = readQuestionData(1);
            if (TextUtils.isEmpty(text)) {
                titleWebView.loadUrl(infoUrl(1));
            } else {
                titleWebView.loadFromText(text);
            }
        }


        // 单选、判断才允许彼此互斥
        mOptionContainer.setSingleSelection(qtype == 3 || qtype == 1);
        // Clearing first keeps a second render through initData from stacking duplicate option
        // rows.
        mOptionContainer.removeAllViews();

        // Type 3 builds judge options, types 1, 2 and 7 build partnum choices, and types 4 and 6
        // use the text box in place of options.
        if (qtype == 3) {
            mOptionContainer.initJudge();
        } else if (qtype == 1 || qtype == 2 || qtype == 7) {

            mOptionContainer.initChoice(mQuestion.getPartnum());

        } else if (qtype == 4 || qtype == 6) {
            // The submit button shows only while the box is empty. A stored answer is loaded into
            // the box, its trimmed length fills the counter (for example "42/1000") and the button
            // is hidden again.
            if (mEdittext.getText() == null || Utils.isStringEmpty(mEdittext.getText().toString().trim()))
                mEdittextSubmitBtn.setVisibility(VISIBLE);
            rlEditatext.setVisibility(VISIBLE);
            mOptionContainer.setVisibility(GONE);
            // 根据用户答案初始化输入框
            if (!mQuestion.getAnswer(mContext).isEmpty()) {
                mEdittext.setText(mQuestion.getAnswer(mContext));
                int length = mEdittext.getText().toString().trim().length();
                tvUserTextVCount.setText(length + "/1000");
                mEdittextSubmitBtn.setVisibility(GONE);
            } else {
                mEdittext.setText("");
            }
        }
        // Type 6 with canShowAnswer gets a step button at step 0 before the reveal state is
        // checked below.
        if (canShowAnswer) {
            if (qtype == 6) {
                mStepButton.setVisibility(VISIBLE);
                int step = 0;
                mStepButton.setStep(step);
            }
        } else {
            mStepButton.setVisibility(GONE);
        }

        // Read once from the shared exam state and used by the reveal branch below.
        boolean needGoneAnsSheetAndUserAns = TikuProcCtrl.exam().needGoneAnsSheetAndUserAns;

        // Reveal state: the options are disabled and the step button or the back button decides
        // where the user goes next.
        if (mQuestion.isShowAnswer()) {
            if (canShowAnswer && mPosition < mChildrenCount - 1) {
                mStepButton.setVisibility(VISIBLE);
                int step = 1;
                mStepButton.setStep(step);
                btnBack.setVisibility(GONE);
            } else {
                mStepButton.setVisibility(GONE);
                btnBack.setVisibility(VISIBLE);
            }

            // 已经显示答案时候，需要禁用选项
            mOptionContainer.setEnabled(false);
            // With canShowAnswer, the options show the result status and the analysis is read from
            // local storage or else loaded from a remote URL; without it, the options only show
            // the user's own checks.
            if (canShowAnswer) {
                mOptionContainer.setResultOptionStatus(mQuestion.getResultOptions());
                String analys = readQuestionData(2);
                if (TextUtils.isEmpty(analys)) {
                    analysisWebView.loadUrl(infoUrl(2));
                } else {
                    if(analysisTips== null ||  analysisTips.isEmpty()) {
                        analysisTips  = getResources().getString(R.string.tk_analysis_tips);
                    }
                     String analysNew =  analysisTips + "<br />"  + analys;
                    analysisWebView.loadFromText(analysNew);

                }

                    // Made visible here, but the knowledge check further down may hide extLayout
                    // again.
                    extLayout.setVisibility(VISIBLE);
                    analysisWebView.setVisibility(VISIBLE);

                // Same type split as in showAnswer: types 1, 2, 3, 4 and 7 show the answer
                // layouts, and type 6 hides them.
                if (qtype == 1 || qtype == 2 || qtype == 3 || qtype == 4 || qtype == 7) {
                    answerLayout.setVisibility(VISIBLE);
                    answerInfoLayout.setVisibility(VISIBLE);
                } else if (qtype == 6) {

                    answerLayout.setVisibility(GONE);
                    answerInfoLayout.setVisibility(GONE);
                }

                // For types 4 and 6, or when the exam flag is set, the text box is made
                // non-focusable and hidden along with its hint and submit button.
                if (qtype == 4 || needGoneAnsSheetAndUserAns || qtype == 6) {
                    mEdittextSubmitBtn.setVisibility(GONE);
                    mEdittext.setFocusable(false);
                    hintEditText.setVisibility(GONE);
                    rlEditatext.setVisibility(GONE);
                } else {
                    llAnswerUser.setVisibility(VISIBLE);
                }
                // Type 6 has no correct answer text; the user's own text is shown in its place,
                // with a fixed message when it is empty.
                if(qtype != 6) {
                    correctText.setText(correct_answer);
                    llJiandaTips.setVisibility(GONE);
                    llUserAnswerJianda.setVisibility(GONE);

                    answerTextAccuracy.setText(TextUtil.isEmpty(mQuestion.getAccuracy()) ? "暂无数据" : mQuestion.getAccuracy() + "%");
                    answerTextDoCount.setText(TextUtil.isEmpty(mQuestion.getDoCount()) ? "暂无数据" : mQuestion.getDoCount());
                }else{
                    correctText.setText("");
                    llJiandaTips.setVisibility(VISIBLE);
                    llUserAnswerJianda.setVisibility(VISIBLE);
                    if(!TextUtil.isEmpty(mQuestion.getUserAnswer())){
                        tvUserAnswerJianda.setText(mQuestion.getUserAnswer());
                    }else{
                        tvUserAnswerJianda.setText("你未作答");
                    }
                }
                // Here the translation is rendered as HTML through Html.fromHtml.
                if (!TextUtil.isEmpty(mQuestion.getTranslate())) {
                    llTranslate.setVisibility(VISIBLE);
                    tvTranslate.setText(Html.fromHtml(mQuestion.getTranslate()));
                }else{
                    llTranslate.setVisibility(GONE);
                }
                if (TextUtils.isEmpty(mySelf_anser)) {
                    answerText.setText(R.string.tk_question_undo);
                } else {
                    answerText.setText(mySelf_anser);
                }
                // 知识点数据
                if (mQuestion.getKnowlodges() != null && mQuestion.getKnowlodges().size() > 0) {
                    // Knowledge points shown the same way as in showAnswer, with taps routed
                    // through update().
                    LinearLayoutAdapter<Knowlodge> adapter = new LinearLayoutAdapter<Knowlodge>(mQuestion.getKnowlodges(), R.layout.ep_new_item_knowledge);
                    adapter.setUIEventListener(this);
                    mListView.setAdapter(adapter);
                    mListView.setVisibility(VISIBLE);
                    extLayout.setVisibility(VISIBLE);
                } else {
                    mListView.setVisibility(GONE);
                    extLayout.setVisibility(GONE);
                }
            } else {
                answerLayout.setVisibility(GONE);
                answerInfoLayout.setVisibility(GONE);
                mEdittextSubmitBtn.setVisibility(GONE);
                // Without canShowAnswer, a revealed question only shows the user's checks, and the
                // answer layouts stay hidden.
                mOptionContainer.setUserOptionStatus(mQuestion.getCheckedOptions());
            }
        } else {
            // 此处控制做题时候的显示，选中、输入框的情况
            mOptionContainer.setEnabled(true);

            // Answering state: the options are enabled again and restored from the user's checked
            // options.
            mOptionContainer.setUserOptionStatus(mQuestion.getCheckedOptions());

            answerLayout.setVisibility(GONE);
            answerInfoLayout.setVisibility(GONE);
            extLayout.setVisibility(GONE);
            analysisWebView.setVisibility(GONE);

            // Without canShowAnswer there is no submit button; answers are saved as they are
            // given.
            if (!canShowAnswer) {
                mEdittextSubmitBtn.setVisibility(GONE);
            }
            // The type 6 step button was already set up above; for other types it appears once an
            // answer exists, otherwise it is INVISIBLE.
            if (qtype != 6) {
                if (!canShowAnswer) {
                    mStepButton.setVisibility(GONE);
                } else {
                    mStepButton.setVisibility(!TextUtils.isEmpty(mQuestion.getUserAnswer()) ? VISIBLE : INVISIBLE);
                    int step = mQuestion.isShowAnswer() ? 1 : 0;
                    mStepButton.setStep(step);
                }
            }
        }
    }

    /**
     * 1 reads the stored title, and any other value reads the stored analysis; an empty result
     * means nothing is stored locally.
     */
    private String readQuestionData(int type) {
        return (type == 1) ? Util.readTitle(mContext, mQuestion.getItemId()) : Util.readAnalysis(mContext, mQuestion.getItemId());
    }

    /**
     * Builds a request URL for the title (type 1) or the analysis (any other value) of this item,
     * sent as act, source, item_id and token parameters.
     */
    private String infoUrl(int type) {
        String act_get = "getItemInfoByUrl";

        Map<String, String> values = new ArrayMap<String, String>();
        values.put("act", act_get);
        // The session id is always sent empty; the token is derived by UrlSet from the action
        // name.
        values.put("session_id", "");
        values.put("source", "2");
        values.put("item_id", mQuestion.getItemId() + "");
        values.put("token", UrlSet.getIdeaToken(null, null, act_get));
        // 1 题干，2解析
        if (type == 1) {
            values.put("type", "title");
        } else {
            values.put("type", "analysis");
        }
        // The map is serialized by Utils.splitUrl and appended to the base URL.
        return UrlSet.URL_TIKU + Utils.splitUrl(values);
    }

    @Override
    public void update(short code, Object... params) {
        // Receives events from the sub-question pager and the knowledge list adapters.
        int position = 0;
        switch (code) {
            case 1:
                // Code 1 moves to the next sub-question and stops at the last one; for example,
                // with 3 sons and index 2, 2 < 2 fails and nothing moves.
                position = sonViewPager.getCurrentItem();
                if (mQuestion.getSons() != null) {
                    int count = mQuestion.getSons().size();
                    if (position < count - 1)
                        sonViewPager.setCurrentItem(position + 1);
                }
                break;
            case 32:
                // 视频解析
                if (mEventListener != null) {
                    // Whatever params came in, this question's own video is forwarded.
                    mEventListener.update((short) 32, mData.getVideo());
                }
                break;
            case 100:
                if (mEventListener != null) {
                    mEventListener.update((short) 100);
                }
                break;
            case 111:
                if (mEventListener != null) {
                    // The first parameter is expected to be the tapped Knowlodge.
                    Knowlodge kn = (Knowlodge) params[0];
                    mEventListener.update((short) 111, kn);
                }
                break;
            case 140:
                if (mEventListener != null) {
                    mEventListener.update((short) 140);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Reports whether the text box has content taller than its visible area.
     */
    private boolean canVerticalScroll(EditText editText) {

        // 滚动的距离
        int scrollY = editText.getScrollY();

        // 控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        // 控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        // 控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;
        // When content height equals visible height, nothing can scroll.
        if (scrollDifference == 0) {
            return false;
        }

        // Example: content 500 and visible 300 give a difference of 200, so at scrollY 0 the test
        // 0 < 199 holds. Content of 200 gives -100, so 0 < -101 fails and the method returns
        // false.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    @Override
    public void onTagClick(int position, String tag) {
        // Tag clicks are logged only in debug mode and reach the listener as code 8 with the tag
        // position.
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.i("tag clicked, position = " + position + "; tag = " + tag);
        }

        if (mEventListener != null) {
            mEventListener.update((short) 8, position);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Analytics hook for the click, run before the click is handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v); /*埋点*/

        switch (v.getId()) {
            case R.id.do_question_edittext_submit:
                // 主观题，填空题，点击提交事件
                String subjectText = mEdittext.getText().toString().trim();
                // An empty trimmed text or one longer than 1000 characters shows a toast and
                // returns without storing anything.
                ToastManager toastManager = new ToastManager(getContext());
                if (TextUtil.isEmpty(subjectText)) {
                    toastManager.show(getContext().getString(R.string.tk_answer_empty));
                    return;
                }
                if(subjectText.length()> 1000){
                    toastManager.show("已经达到输入上限1000字了！");
                    return;
                }

                // With canShowAnswer, the question is re-rendered right away. Otherwise a
                // non-empty answer posts a save event to the answer sheet, and types 4 and 6 also
                // get a confirmation toast.
                mQuestion.setUserAnswer(subjectText);
                if (canShowAnswer) {
                    initData();
                } else {
                    if (!TextUtils.isEmpty(mQuestion.getUserAnswer())) {
                        // 通知保存到答题卡
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("event", "EP_NEW_DO_QUESTION_SAVE_ITEM");
                        params.put("question", mQuestion);
                        EventBox.getInstance().triggerEvent("EP_NEW_DO_QUESTION_SAVE_ITEM", params);
                    }
                    if (mQuestion.getType() == 4 || mQuestion.getType() == 6) {
                        toastManager.show("提交成功！");
                    }
                }
                // The keyboard is closed on both paths.
                hideSoftInput(); /*收起键盘*/


                break;
            case R.id.tk_show_pull_btn:
                if (mEventListener != null) {
                    // Prefixing with "" turns each field into a String; a null field is sent as
                    // the text "null".
                    mEventListener.update((short) 142, "" + stemContent, "" + stemUrl);
                }
                break;
            case R.id.tk_video_image:
                if (mEventListener != null) {
                    mEventListener.update((short) 32, mData.getVideo());
                }
                break;
            case R.id.btn_back:
                if (mEventListener != null) {
                    mEventListener.update((short) 34);
                }
                break;
            case R.id.ck_translate:
                if(tvTranslate.getVisibility()== View.VISIBLE){
                    tvTranslate.setVisibility(View.GONE);
                }else{
                    tvTranslate.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void hideSoftInput() {
        // Hides the keyboard after 200 ms on a Timer thread; the timer cancels itself after its
        // single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {

                InputMethodManager inputManager = (InputMethodManager) mEdittext.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(mEdittext.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();
            }
        }, 200);
    }

    @Override
    public void onOptionSelected(QuestionWebView option, String 选择的答案) {
        // Answer callback for options drawn inside the title web view in showNewAlong.
        if (AppConfig.IS_DEBUGMODE) {
            LogUtils.d("my answer: " + 选择的答案 + " and right answer: " + mQuestion.getCorrectAnswer(mContext) + "; canShowAnswer = " + canShowAnswer);
        }
        // The answer is stored first, so the checks below and the save event see the new value.
        mQuestion.setUserAnswer(选择的答案);

        // 记录用户改变过试卷信息
        TikuProcCtrl.exam().needToSubmitPager = true;
        // With canShowAnswer, an empty answer hides the step button and a non-empty one shows it;
        // nothing is saved here.
        if (canShowAnswer) {
            mStepButton.setVisibility(TextUtils.isEmpty(选择的答案) ? GONE : VISIBLE);
        } else {
            int qtype = mQuestion.getType();

            if (!TextUtils.isEmpty(mQuestion.getUserAnswer())) {
                // 通知保存到答题卡
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("event", "EP_NEW_DO_QUESTION_SAVE_ITEM");
                params.put("question", mQuestion);
                EventBox.getInstance().triggerEvent("EP_NEW_DO_QUESTION_SAVE_ITEM", params);

            }

            // 单选、判断题直接滑动
            if ((qtype == 1 || qtype == 3)) {
                if (mEventListener != null) {
                    // Types 1 and 3 advance after 100 ms, and the answer is checked again when the
                    // delay ends, so clearing it in the meantime cancels the advance.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(mQuestion.getUserAnswer())) {
                                mEventListener.update((short) 1);
                            }
                        }
                    }, 100);
                }

            }
        }
    }

    @Override
    public void onImgClick(QuestionWebView option, String url) {
        if (mEventListener != null) {
            // The url is stored in the shared exam state as well as sent with code 140.
            TikuProcCtrl.exam().imageUrl = url;
            mEventListener.update((short) 140, url);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // 设定用户起始展示点
        mQuestion.setCurrentDisplaySonIndex(position);
        // Also records the chosen sub-question on the parent question, so the starting
        // sub-question is kept.
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.i("question = " + mQuestion);
        }
        // currentIndex drives the serial text; for example index 1 of 5 sons shows "2/5".
        currentIndex = position;
        // 切换小题、赋值
        if (mQuestion.getSons() != null && mQuestion.getSons().size() > 0) {
            sonQuestion = mQuestion.getSons().get(position);
            initQuestionTypeAndSerial();
        }
    }

    // 切换小题、赋值
    private void initQuestionTypeAndSerial() {
        // With no sons, sonQuestion stays null and the serial and type texts are left as they
        // were.
        if (sonQuestion != null) {
            // Publishes the visible sub-question as the current question in the shared exam state.
            TikuProcCtrl.exam().currentQuestion = sonQuestion;
            String num = (currentIndex + 1) + "/" + mQuestion.getSons().size();
            serialText.setText(num);
            typeText.setText(Util.getQuestionType(sonQuestion.getType()));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onUpdate(View v, int event) {
        if (v.getId() == R.id.tk_do_question_edittext) {
            switch (event) {
                // 输入内容变化
                case 3:


                    // Every text change is stored as the trimmed user answer, but no save event is
                    // posted; saving happens on submit.
                    mQuestion.setUserAnswer(mEdittext.getText().toString().trim());
                    mEdittextSubmitBtn.setVisibility(VISIBLE);
                    int length = mEdittext.getText().toString().trim().length();
                    tvUserTextVCount.setText(length + "/1000");
                    // Example: typing from 999 to 1000 characters arms the flag and then fires
                    // code 35 once. Going back below 999 and up again can fire it again.
                    if (length == 999) {
                        islMaxCount = true;
                    }
                    if (length >= 1000 && islMaxCount) {
                        islMaxCount = false;
                        if (mEventListener != null) {
                            mEventListener.update((short) 35);
                        }
                    }
                    break;
                // 输入内容清空
                case 4:
                    tvUserTextVCount.setText("0/1000");
                    mEdittextSubmitBtn.setVisibility(GONE);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // While the text box can scroll, the parent is told not to intercept, so drags scroll the
        // text and not the outer ScrollView; the parent gets the gesture back on ACTION_UP.
        if (v.getId() == R.id.tk_do_question_edittext) {
            if (canVerticalScroll(mEdittext)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }

        // Returning false lets the EditText handle the event as usual.
        return false;
    }

    @Override
    public void onCheckedChanged(TorvoBexOptionContainer container, String userAnswer) {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.d("my answer: " + userAnswer + " and right answer: " + mQuestion.getCorrectAnswer(mContext) + "; can " + canShowAnswer);
        }

        // Stored before the exam flag is set and the save event is posted, so both see the new
        // answer.
        mQuestion.setUserAnswer(userAnswer);

        // 记录用户改变过试卷信息
        TikuProcCtrl.exam().needToSubmitPager = true;

        // With canShowAnswer, an empty answer hides the step button and a non-empty one shows it.
        if (canShowAnswer) {
            if (TextUtils.isEmpty(userAnswer)) {
                mStepButton.setVisibility(GONE);
            } else {
                mStepButton.setVisibility(VISIBLE);
            }
        } else {
            int qtype = mQuestion.getType();

            if (!TextUtils.isEmpty(mQuestion.getUserAnswer())) {
                // 通知保存到答题卡
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("event", "EP_NEW_DO_QUESTION_SAVE_ITEM");
                params.put("question", mQuestion);
                EventBox.getInstance().triggerEvent("EP_NEW_DO_QUESTION_SAVE_ITEM", params);

            }

            // 单选、判断题直接滑动
            if ((qtype == 1 || qtype == 3) && mEventListener != null && !TextUtils.isEmpty(mQuestion.getUserAnswer())) {
                // Types 1 and 3 ask the listener to move on as soon as there is an answer.
                mEventListener.update((short) 1);
            }
        }
    }

    @Override
    public void onStepChange(TorvoBexStepButton container, int step) {
        // Step 0 is a request to reveal the answer, and any other step asks to go on.
        if (step == 0) {
            // A user who is not logged in triggers code 100, and the button is reset to step 0 so
            // the reveal can be tried again.
            if (!Customer.me().isLogin()) {// 未登录时通知外部处理
                if (mEventListener != null) {
                    mEventListener.update((short) 100);
                }

                mStepButton.setStep(0);
            } else {
                // The flag is set before initData, so the redraw takes the reveal branch of the
                // chosen renderer.
                mQuestion.setShowAnswer(true);
                initData();

                if (mQuestion.getType() == 6) {
                    // Type 6 stores a single space after the redraw, so later checks see a
                    // non-empty answer while the text just rendered still shows the previous
                    // value.
                    mQuestion.setUserAnswer(" ");
                    // 记录用户改变过试卷信息
                    TikuProcCtrl.exam().needToSubmitPager = true;
                } else {
                    if (!isChild && mEventListener != null) {
                        mEventListener.update((short) 2);
                    }
                }
            }

        } else {
            // 整体进行下一步操作
            if ((!TextUtils.isEmpty(mQuestion.getUserAnswer()) || canShowAnswer) && mEventListener != null) {
                // Moving on needs an existing answer or canShowAnswer, as well as a listener.
                mEventListener.update((short) 1);
            }

        }
    }

}
