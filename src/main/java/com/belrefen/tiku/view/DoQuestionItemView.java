/*
 * Shows one question in a pager of questions and turns the user's input into answer state on the
 * Question model. init() binds the child views and registers this object as their listener, so it
 * must run before setData(). setData() reads the stored item content by item id, fills in a
 * missing option count, and then initData() chooses one of three layouts: type 5 shows a stem with
 * a nested ViewPager of child questions; questions whose parsed data has selects show the options
 * inside the stem web view; all others use the native OptionContainer or a text box. The answer
 * callbacks write the user answer into mQuestion and set needToSubmitPager on the shared
 * TikuProcCtrl exam object, the step button switches to analysis mode and redraws through
 * initData(), and other events go up to mEventListener as numeric ids.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.QuestionPaperAdapter;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.util.LogUtils;
import com.belrefen.tiku.util.Util;
import com.belrefen.tiku.util.network.UrlSet;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.tiku.widget.NewStepButton;
import com.belrefen.tiku.widget.OptionContainer;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 做题界面的每道试题View，包括单选、复合等多种类型的试题
 */
public class DoQuestionItemView extends FrameLayout implements OptionContainer.OnCheckedChangedListener,
        IUIEventExamListener, View.OnClickListener, ViewPager.OnPageChangeListener, TagGroup.OnTagClickListener,
        NewStepButton.OnStepChangeListener, IViewEventListener, QuestionWebView.OnWebClickListener,
        View.OnTouchListener {
    /**
     * Context from the constructor, used to read the stored question files and to format the user
     * and correct answers.
     */
    private Context mContext;
    /**
     * Parent receiver for forwarded events; every call to it is preceded by a null check, so the
     * view also works without one.
     */
    private IUIEventExamListener mEventListener;
    /**
     * mPosition and mChildrenCount are read only in the test mPosition < mChildrenCount - 1, which
     * shows the step button at step 1 once the answer is shown; e.g. position 4 of 5 gives 4 < 4,
     * false, so the button is hidden.
     */
    private int mPosition;
    private int mChildrenCount;
    /**
     * Model that this view mutates (user answer, show-answer flag, part count, current son index);
     * mData is the parsed stored content for the same item.
     */
    private Question mQuestion;
    private Question.Data mData;

    // 复合型试题
    private RelativeLayout compositeLayout;
    private LinearLayout stemLayout;
    private QuestionWebView compositeWebView;
    private ViewPager sonViewPager;
    private TextView serialText, typeText, isarightText, mDragView;
    /**
     * Child question on the currently selected page of sonViewPager, with its index in
     * currentIndex; both are set in onPageSelected.
     */
    private Question sonQuestion;
    private int currentIndex;
    /**
     * Only one of stemUrl and stemContent is assigned in showComposite, depending on where the
     * stem came from; both are sent with event 142 when the drag view is clicked.
     */
    private String stemUrl, stemContent;

    // 公共部分
    private LinearLayout extLayout;
    private TagGroup mTagGroup;
    private TextView tvHintJdtNotCanDo, tvUserTextVCount;
    private ErasableEditText mEdittext;// 输入框内容
    private TextView mEdittextSubmitBtn;// 提交按钮
    private TextView hintEditText;// 提示文案

    private NewStepButton mStepButton;
    /**
     * When false, correct answers, analysis and tags are never shown, and answers are reported
     * upward as they are given.
     */
    private boolean canShowAnswer;

    // 单选、多选、判断、不定项型试题
    private ScrollView alongView;
    private QuestionWebView titleWebView;
    private OptionContainer mOptionContainer;
    private LinearLayout answerLayout, llAnswerRight, llAnswerUser;
    private TextView answerText, correctText, mTvAnalysisTip;
    private QuestionWebView analysisWebView;
    private RelativeLayout rlEditetext;
    /**
     * Static, so the analysis prefix string is loaded from resources once and shared by all
     * instances.
     */
    private static String analysisTips;// 解析提示
    private boolean isChild;
    /**
     * Set when the trimmed text length is exactly 999 and cleared when event 35 is sent in
     * onUpdate.
     */
    private boolean isMaxCount;

    /**
     * Only stores the context; child views are looked up later in init(), after the layout has
     * been inflated.
     */
    public DoQuestionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setUIEventListener(IUIEventExamListener listener) {
        mEventListener = listener;
    }

    public void setCanShowAnswer(boolean canShowAnswer) {
        this.canShowAnswer = canShowAnswer;

    }

    public void setIsChild(boolean isChild) {
        this.isChild = isChild;
    }

    /**
     * Must run once on the inflated layout before setData(); every later method uses these fields
     * without null checks, except setData's checks on mEdittext.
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
        isarightText = (TextView) findViewById(R.id.tv_isaright);
        alongView = (ScrollView) findViewById(R.id.tk_along_layout);
        alongView.setOverScrollMode(OVER_SCROLL_NEVER);
        titleWebView = (QuestionWebView) findViewById(R.id.tk_question_stem_webview);
        titleWebView.setOnWebClickListener(this);
        mOptionContainer = (OptionContainer) findViewById(R.id.tk_option_container);
        mOptionContainer.setOnCheckedChangedListener(this);
        answerLayout = (LinearLayout) findViewById(R.id.tk_answer_layout);
        answerText = (TextView) findViewById(R.id.tk_my_answer_text);
        correctText = (TextView) findViewById(R.id.tk_correct_answer_text);
        analysisWebView = (QuestionWebView) findViewById(R.id.tk_question_analysis_webview);
        analysisWebView.setOnWebClickListener(this);
        rlEditetext = (RelativeLayout) findViewById(R.id.rl_edittext);
        extLayout = (LinearLayout) findViewById(R.id.tk_question_ext_layout);
        mTagGroup = (TagGroup) findViewById(R.id.tk_tag_group);
        mTagGroup.setOnTagClickListener(this);
        tvHintJdtNotCanDo = (TextView) findViewById(R.id.tk_tv_hint_jiandati_not_can_do);
        tvUserTextVCount = (TextView) findViewById(R.id.tk_do_question_text_count);
        mEdittext = (ErasableEditText) findViewById(R.id.tk_do_question_edittext);
        mEdittext.setOnTouchListener(this);
        mEdittextSubmitBtn = (TextView) findViewById(R.id.do_question_edittext_submit);
        mEdittextSubmitBtn.setOnClickListener(this);
        hintEditText = (TextView) findViewById(R.id.tk_do_question_import_text);


        mStepButton = (NewStepButton) findViewById(R.id.tk_question_step_btn);
        // Step labels come from a string array resource; elsewhere the code uses only step indices
        // 0 and 1.
        String[] texts = getResources().getStringArray(R.array.tk_step_btn);
        mStepButton.initStep(texts);
        mStepButton.setOnStepChangeListener(this);

        llAnswerRight = (LinearLayout) findViewById(R.id.answer_text_right);
        llAnswerUser = (LinearLayout) findViewById(R.id.answer_text_user);
        mTvAnalysisTip = (TextView) findViewById(R.id.tk_do_question_analysis_text);

    }

    /**
     * position and childrenCount only feed the step-button rule; the question text is read from
     * local storage by item id rather than taken from the Question object.
     */
    public void setData(Question question, int position, int childrenCount) {
        mQuestion = question;
        mPosition = position;
        mChildrenCount = childrenCount;
        String content = Util.read(mContext, mQuestion.getItemId());
        mData = Question.Data.parse(content);

        // 获取选项数量
        if (mQuestion.getPartnum() == 0) {
            List<Question.Select> options = mData.getSelects();
            if (options != null && options.size() > 0) {
                mQuestion.setPartnum(options.size());
            } else {
                mQuestion.setPartnum(mData.getPartNum());
            }
        }

        // 加载数据前先解绑事件监听
        if (mEdittext != null) {
            mEdittext.setEventListener(null);
        }
        initData();
        // 加载数据后 再重新绑定事件监听
        if (mEdittext != null) {
            mEdittext.setEventListener(this);
        }
    }

    /**
     * Also re-run from onClick and onStepChange to redraw after the answer state changes. Type 5
     * is tested first, so a composite question never takes the web-option path even if its data
     * has selects.
     */
    private void initData() {
        List<Question.Select> options = mData.getSelects();
        if (mQuestion.getType() == 5) {
            showComposite();
        } else if (options != null && options.size() > 0) {
            showNewAlong();
        } else {
            showAlong();
        }
    }

    /**
     * Called only from showNewAlong. In practice mode it fills the analysis area, answers,
     * right/wrong mark and tags; otherwise it only re-renders the user's checked options. Both
     * branches end by making the stem read-only.
     */
    private void showAnswer(boolean isShowIcon) {
        if (canShowAnswer) {
            extLayout.setVisibility(View.VISIBLE);
            initTitle(mQuestion.getResultOptions(), isShowIcon);
            String tips;
            // Lazy fill of the shared static prefix, then joined to the analysis with an HTML line
            // break because the web view renders HTML.
            if (TextUtils.isEmpty(analysisTips)) {
                analysisTips = getResources().getString(R.string.tk_analysis_tips);
            }
            tips = analysisTips + "<br />" + mData.getAnalysis();
            analysisWebView.setTitle(tips).display();
            analysisWebView.setVisibility(View.VISIBLE);
            String answer = mQuestion.getAnswer(mContext);
            answerText.setText(answer);
            correctText.setText(mQuestion.getCorrectAnswer(mContext));
            int type = mQuestion.getType();
            // Type 5 leaves answerLayout as it was, type 6 hides it, and every other type shows
            // it.
            if (type != 5 && type != 6) {
                answerLayout.setVisibility(View.VISIBLE);
            } else if (type == 6) {
                answerLayout.setVisibility(View.GONE);
            }
            // The exam-wide flag hides the user-answer row in the same way as type 4.
            final boolean isPager = TikuProcCtrl.exam().needGoneAnsSheetAndUserAns;
            if (type == 4 || isPager) {
                llAnswerUser.setVisibility(View.GONE);
            } else {
                llAnswerUser.setVisibility(View.VISIBLE);
            }

            // Types 4 and 6 get no mark; the others compare the correct-answer string with the
            // user's exactly, so "AB" against "AB" shows √ and "AB" against "A" shows ×.
            if (mQuestion.getType() == 6 || mQuestion.getType() == 4) {
                isarightText.setVisibility(View.GONE);
            } else {
                showIcRightOrWrong(mQuestion.getCorrectAnswer(mContext).equals(answer));
            }
            String[] tag = mQuestion.getTagTitles();
            if (tag == null || tag.length == 0) {
                mTagGroup.setVisibility(View.GONE);
            } else {
                mTagGroup.setVisibility(View.VISIBLE);
                mTagGroup.setTags(tag);
            }
        } else {
            initTitle(mQuestion.getIntCheckedOptions(), isShowIcon);
            titleWebView.renderAnswer(mQuestion.getIntCheckedOptions());
        }
        titleWebView.setEditable(false);
    }

    /**
     * With isShowIcon true, only the answer marks are redrawn on the content already loaded; with
     * false, the whole stem is rebuilt. Type 3 goes through setJudge, and its first argument is
     * always true inside this branch.
     */
    private void initTitle(int[] user, boolean isShowIcon) {
        if (isShowIcon) {
            titleWebView.renderAnswer(user);
        } else {
            String title = mData.getTitle();
            if (mQuestion.getType() == 3) {
                titleWebView
                        .setJudge(mQuestion.getType() == 3, user)
                        .setTitle(title)
                        .display();
            } else {
                titleWebView
                        .setTitle(title)
                        .setOptions(mQuestion.getType(), true, mData.selects(), user)
                        .display();
            }
        }
    }

    /**
     * Web-rendered option layout: all native answer widgets are hidden and the stem is drawn with
     * the user's current choices before the answer state is applied.
     */
    private void showNewAlong() {
        compositeLayout.setVisibility(View.GONE);
        alongView.setVisibility(View.VISIBLE);
        mEdittextSubmitBtn.setVisibility(View.GONE);
        rlEditetext.setVisibility(GONE);
        analysisWebView.setVisibility(View.GONE);
        answerLayout.setVisibility(GONE);
        mOptionContainer.setVisibility(GONE);
        tvHintJdtNotCanDo.setVisibility(GONE);
        initTitle(mQuestion.getIntCheckedOptions(), false);

        if (mQuestion.isShowAnswer()) {
            // Same step rule as in showAlong: step 1 appears only in practice mode and only when
            // this is not the last child.
            if (canShowAnswer && mPosition < mChildrenCount - 1) {
                mStepButton.setVisibility(View.VISIBLE);
                mStepButton.setStep(1);
            } else {
                mStepButton.setVisibility(View.GONE);
            }
            showAnswer(false);
        } else {
            extLayout.setVisibility(View.GONE);
            titleWebView.setEditable(true);
            // INVISIBLE keeps the button's space until an answer exists; in this branch
            // isShowAnswer() is false, so setStep always receives 0.
            mStepButton.setVisibility(TextUtils.isEmpty(mQuestion.getUserAnswer()) || !canShowAnswer ? INVISIBLE : VISIBLE);
            mStepButton.setStep(mQuestion.isShowAnswer() ? 1 : 0);
        }
    }

    /**
     * 初始化复合型试题
     */
    private void showComposite() {
        // The stem comes from the parsed title if present, otherwise from the cached title file,
        // otherwise from the info URL; the text or URL used is kept for the drag event.
        compositeLayout.setVisibility(View.VISIBLE);
        alongView.setVisibility(View.GONE);
        String title = mData.getTitle();
        if (!Utils.isStringEmpty(title)) {
            compositeWebView.setOptions("");
            compositeWebView.setQuestionType(mQuestion.getType());
            compositeWebView.setTitle(mData.getTitle()).display();
            stemContent = mData.getTitle();
        } else {
            String stemText = readQuestionData(1);
            if (TextUtils.isEmpty(stemText)) {
                compositeWebView.loadUrl(infoUrl(1));
                stemUrl = infoUrl(1);
            } else {
                compositeWebView.loadFromText(stemText);
                stemContent = stemText;
            }
        }

        // The child adapter gets this view as its listener, so child events come back into
        // update(). Page 0 is selected by hand to store the son index and fill the serial and type
        // header for the first child.
        QuestionPaperAdapter adapter = new QuestionPaperAdapter(mQuestion.getSons(), this, canShowAnswer, true);
        sonViewPager.setAdapter(adapter);
        onPageSelected(0);
        initQuestionTypeAndSerial();
    }


    /**
     * 初始化单选、多选、判断、不定项型试题
     */
    private void showAlong() {
        // Native layout for choice, judge and text questions; visibilities are reset first because
        // the same view is filled again on each setData or initData call.
        compositeLayout.setVisibility(View.GONE);
        alongView.setVisibility(View.VISIBLE);
        mEdittextSubmitBtn.setVisibility(View.GONE);
        rlEditetext.setVisibility(GONE);
        mOptionContainer.setVisibility(View.VISIBLE);

        // Both strings are read once and reused below for the answer rows and the right/wrong
        // comparison.
        String answer = mQuestion.getAnswer(mContext), trueAnswer = mQuestion.getCorrectAnswer(mContext);
        int type = mQuestion.getType();
        titleWebView.setQuestionType(type);
        String title = mData.getTitle();
        // Types 4 and 5 render the title with an empty options string; other types pass the parsed
        // options into the stem web view.
        if (!Utils.isStringEmpty(title)) {
            if (type == 4 || type == 5) {
                titleWebView.setOptions("");
                titleWebView.setTitle(mData.getTitle()).display();
            } else {
                titleWebView.setOptions(mData.getOption());
                titleWebView.setTitle(title).display();
            }
        } else {
            // Without a parsed title, the cached title file is used, and the URL is loaded only
            // when that file yields nothing.
            String titleText = readQuestionData(1);
            if (TextUtils.isEmpty(titleText)) {
                titleWebView.loadUrl(infoUrl(1));
            } else {
                titleWebView.loadFromText(titleText);
            }
        }

        // Types 3 and 1 allow one selection; 2 and 7 allow several. Old option views are removed
        // first so a reused container does not keep the previous question's options.
        mOptionContainer.setSingleSelection(type == 3 || type == 1);
        mOptionContainer.removeAllViews();
        if (type == 3) {// 判断题
            mOptionContainer.initJudge();
        } else if (type == 1 ||
                type == 2 ||
                type == 7) {// 选择题，不是判断题
            mOptionContainer.initChoice(mQuestion.getPartnum());
        } else if (type == 6 || type == 4) {
            rlEditetext.setVisibility(View.VISIBLE);
            if (mEdittext.getText() == null
                    || Utils.isStringEmpty(mEdittext.getText().toString().trim())) {
                mEdittextSubmitBtn.setVisibility(View.VISIBLE);
            }
            mOptionContainer.setVisibility(GONE);
            if (!mQuestion.getAnswer(mContext).isEmpty()) {
                mEdittext.setText(mQuestion.getAnswer(mContext));
                mEdittextSubmitBtn.setVisibility(View.GONE);
                int detailLength = mEdittext.getText().toString().trim().length();
                tvUserTextVCount.setText(detailLength + "/1000");
            } else {
                mEdittext.setText("");
            }
            if (mQuestion.isFromSaas()) {
                mEdittext.setHint(getResources().getString(R.string.tk_saas_subject_question_hint));
            }
        }
        // 不是saas题目且 type == 6 时显示提示信息框
        if (type == 6 && !mQuestion.isFromSaas()) {
            tvHintJdtNotCanDo.setVisibility(View.VISIBLE);
        } else {
            tvHintJdtNotCanDo.setVisibility(View.GONE);
        }

        // In practice mode, type 6 starts with the step button at step 0 whether or not anything
        // was typed; outside practice mode the button is hidden here.
        if (canShowAnswer) {
            if (type == 6) {
                mStepButton.setVisibility(VISIBLE);
                mStepButton.setStep(0);
            }
        } else {
            mStepButton.setVisibility(GONE);
        }

        // 关于回答与提交按钮
        final boolean isPager = TikuProcCtrl.exam().needGoneAnsSheetAndUserAns;
        if (mQuestion.isShowAnswer()) {// 答案显示
            // Once the answer is shown the options are locked, and in practice mode the correct
            // options are highlighted.
            if (canShowAnswer && mPosition < mChildrenCount - 1) {
                mStepButton.setVisibility(View.VISIBLE);
                mStepButton.setStep(1);
            } else {
                mStepButton.setVisibility(View.GONE);
            }

            mOptionContainer.setEnabled(false);
            if (canShowAnswer) {// 用户在练习状态下，显示正确答案
                mOptionContainer.setResultOptionStatus(mQuestion.getResultOptions());
                // The analysis comes from the cached file when present, prefixed like in
                // showAnswer; if that is empty, a tip is shown and the analysis URL is loaded.
                String analysis = readQuestionData(2);
                if (TextUtils.isEmpty(analysis)) {
                    mTvAnalysisTip.setVisibility(View.VISIBLE);
                    analysisWebView.loadUrl(infoUrl(2));
                } else {
                    mTvAnalysisTip.setVisibility(View.GONE);
                    String tips;
                    if (TextUtils.isEmpty(analysisTips)) {
                        analysisTips = getResources().getString(R.string.tk_analysis_tips);
                    }

                    tips = analysisTips + "<br />" + analysis;
                    analysisWebView.loadFromText(tips);
                }

                extLayout.setVisibility(View.VISIBLE);

                analysisWebView.setVisibility(View.VISIBLE);
                // Same visibility rules as showAnswer: type 5 leaves answerLayout alone and type 6
                // hides it.
                if (type != 5 && type != 6) {
                    answerLayout.setVisibility(View.VISIBLE);
                } else if (type == 6) {
                    answerLayout.setVisibility(GONE);
                }

                // For types 4 and 6, or when the exam hides user answers, the user-answer row,
                // submit button, counter and hint are hidden and the text box stops taking focus.
                if (type == 4 || isPager || type == 6) {
                    llAnswerUser.setVisibility(GONE);
                    mEdittextSubmitBtn.setVisibility(GONE);
                    mEdittext.setFocusable(false);
                    tvUserTextVCount.setVisibility(GONE);
                    hintEditText.setVisibility(GONE);
                } else {
                    llAnswerUser.setVisibility(View.VISIBLE);
                }

                // Type 6 shows an empty correct answer; other types show the value read at the top
                // of the method.
                boolean needGoneRight = type == 6;
                if (needGoneRight) {
                    correctText.setText("");
                } else {
                    correctText.setText(trueAnswer);
                }

                // An empty answer shows the "not answered" string instead of a blank row.
                if (TextUtils.isEmpty(answer)) {
                    answerText.setText(R.string.tk_question_undo);
                } else {
                    answerText.setText(answer);
                }

                if (mQuestion.getType() == 4 || mQuestion.getType() == 6) {
                    isarightText.setVisibility(View.GONE);
                } else {
                    showIcRightOrWrong(trueAnswer.equals(answer));
                }

                String[] tag = mQuestion.getTagTitles();
                if (tag == null || tag.length == 0) {
                    mTagGroup.setVisibility(View.GONE);
                } else {
                    mTagGroup.setVisibility(View.VISIBLE);
                    mTagGroup.setTags(tag);
                }
            } else {// 末尾交卷后，不显示正确答案
                // Outside practice mode only the user's own choices are redrawn, with no answer
                // rows and no submit button.
                answerLayout.setVisibility(View.GONE);
                mEdittextSubmitBtn.setVisibility(GONE);
                mOptionContainer.setUserOptionStatus(mQuestion.getCheckedOptions());
            }
        } else {
            // Answering state: options are enabled with the user's current choices, and all answer
            // and analysis areas are hidden.
            mOptionContainer.setEnabled(true);
            mOptionContainer.setUserOptionStatus(mQuestion.getCheckedOptions());
            answerLayout.setVisibility(View.GONE);
            extLayout.setVisibility(View.GONE);
            analysisWebView.setVisibility(View.GONE);

            if (!canShowAnswer) {
                mEdittextSubmitBtn.setVisibility(View.GONE);
            }

            // Type 6 keeps the step state set above; other types show the button once an answer
            // exists, and setStep gets 0 because isShowAnswer() is false here.
            if (type != 6) {
                if (!canShowAnswer) {
                    mStepButton.setVisibility(GONE);
                } else {
                    mStepButton.setVisibility(TextUtils.isEmpty(mQuestion.getUserAnswer()) ? INVISIBLE : VISIBLE);
                    mStepButton.setStep(mQuestion.isShowAnswer() ? 1 : 0);
                }
            }
        }
    }

    /**
     * Correct and wrong use different glyphs, sizes (15 vs 25) and colours on the same TextView,
     * which is also made visible here.
     */
    private void showIcRightOrWrong(boolean isRight) {
        isarightText.setVisibility(View.VISIBLE);
        if (isRight) {// 正确
            isarightText.setText("√");
            isarightText.setTextSize(15);
            isarightText.setTextColor(0xFF8CC49D);
        } else {
            isarightText.setText("×");
            isarightText.setTextSize(25);
            isarightText.setTextColor(0xFFFE706F);
        }
    }

    /**
     * 用户选中、取消后回调函数
     */
    @Override
    public void onCheckedChanged(OptionContainer view, String options) {
        // The container reports the selection as one string, which is stored as the user answer;
        // an empty string means everything was cleared.
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.d("my answer: " + options + " and right answer: " + mQuestion.getCorrectAnswer(mContext)
                    + "; can " + canShowAnswer);
        }
        mQuestion.setUserAnswer(options);
        TikuProcCtrl.exam().needToSubmitPager = true;
        // In practice mode the step button follows whether an answer exists. In exam mode SaaS
        // questions raise a save event, and single-choice or judge questions ask the parent to
        // move on with event 1 right away.
        if (canShowAnswer) {
            if (TextUtils.isEmpty(options)) {
                mStepButton.setVisibility(GONE);
            } else {
                mStepButton.setVisibility(VISIBLE);
            }
        } else {
            int type = mQuestion.getType();
            if (mQuestion.isFromSaas() && !TextUtils.isEmpty(mQuestion.getUserAnswer())) {
                Map<String, Object> item = new HashMap<>();
                item.put("event", "SAAS_DO_QUESTION_SAVE_ITEM");
                item.put("question", mQuestion);
                EventBox.getInstance().triggerEvent("SAAS_DO_QUESTION_SAVE_ITEM", item);
            }
            if ((type == 1 || type == 3) &&//单选或判断
                    mEventListener != null && !TextUtils.isEmpty(mQuestion.getUserAnswer())) {//用户答案非空
                mEventListener.update((short) 1);
            }
        }
    }

    /**
     * 读取题目文本信息
     *
     * @param type 1 为题干，其他为解析
     */
    private String readQuestionData(int type) {
        // Any type other than 1 reads the analysis, so callers pass 2 for analysis.
        return type == 1
                ? Util.readTitle(mContext, mQuestion.getItemId())
                : Util.readAnalysis(mContext, mQuestion.getItemId());
    }

    /**
     * 获取题目或解析的url
     *
     * @param type 1 为题干，其他为解析
     */
    private String infoUrl(int type) {
        // Builds the request for one item's title or analysis. The token is derived from the
        // action name, and type 1 asks for "title" while any other value asks for "analysis", as
        // in readQuestionData.
        String act = "getItemInfoByUrl";
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("act", act);
        params.put("session_id", "");
        params.put("source", "2");
        params.put("item_id", "" + mQuestion.getItemId());
        params.put("token", UrlSet.getIdeaToken(null, null, act));
        if (type == 1) {
            params.put("type", "title");
        } else {
            params.put("type", "analysis");
        }

        return UrlSet.URL_TIKU + Utils.splitUrl(params);
    }

    /**
     * 处理子试题及各控件传上来的事件
     */
    @Override
    public void update(short id, Object... obj) {
        // Case 1 moves the child pager forward by one page and stops at the last page; with 3 sons
        // and current item 2 it does nothing. Nothing is forwarded to the parent in this case.
        switch (id) {
            case 1:
                int curr = sonViewPager.getCurrentItem();

                if (mQuestion.getSons() != null) {
                    int count = mQuestion.getSons().size();
                    if (curr < count - 1) {
                        sonViewPager.setCurrentItem(++curr);
                    }
                }

                break;
            // The position falls back to 0 when obj is empty or its first value is not an Integer,
            // because the exception is swallowed.
            case 8:
                if (mEventListener != null) {
                    int pos = 0;
                    try {
                        pos = (Integer) obj[0];
                    } catch (Exception e) {
                    }
                    mEventListener.update((short) 8, pos);
                }
                break;
            case 32:
                if (mEventListener != null) {
                    // Events 32, 100 and 140 are passed up; 32 sends this question's video instead
                    // of any payload from the child.
                    mEventListener.update((short) 32, mData.getVideo());
                }
                break;
            case 100:
                if (mEventListener != null)
                    mEventListener.update((short) 100);
                break;
            case 140:
                if (mEventListener != null)
                    mEventListener.update((short) 140);
                break;
            default:
                break;
        }
    }

    /**
     * Range is the laid-out text height and extent is the visible height minus the compound
     * paddings. E.g. range 600 and extent 400 give a difference of 200, and scrollY 0 returns true
     * because 0 < 199. Text shorter than the box, e.g. range 100 and extent 400, gives -300, and
     * scrollY 0 returns false.
     */
    private boolean canVerticalScroll(EditText editText) {
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight();
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        int scrollDifference = scrollRange - scrollExtent;

        if (scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    @Override
    public void onTagClick(int position, String tag) {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.i("tag clicked, position = " + position + "; tag = " + tag);
        }
        if (mEventListener != null) {
            mEventListener.update((short) 8, position);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The tracking call comes first so every click is recorded, even when validation returns
        // early.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        int id = v.getId();
        if (id == R.id.do_question_edittext_submit) {
            // The trimmed text must be non-empty and at most 1000 characters; exactly 1000 passes
            // and 1001 shows a toast and returns without saving.
            String content = mEdittext.getText().toString().trim();
            ToastManager toastManager = new ToastManager(getContext());
            if (TextUtil.isEmpty(content)) {
                toastManager.show(getContext().getString(R.string.tk_answer_empty));
                return;
            } else {
                if (content.length() > 1000) {
                    toastManager.show("已经达到输入上限1000字了！");
                    return;
                }
            }

            mQuestion.setUserAnswer(content);
            // Practice mode redraws at once through initData; otherwise a save event is raised for
            // any non-empty answer, and types 4 and 6 show a success toast.
            if (canShowAnswer) {
                initData();
            } else {
                if (!TextUtils.isEmpty(mQuestion.getUserAnswer())) {
                    Map<String, Object> item = new HashMap<>();
                    item.put("event", "SAAS_DO_QUESTION_SAVE_ITEM");
                    item.put("question", mQuestion);
                    EventBox.getInstance().triggerEvent("SAAS_DO_QUESTION_SAVE_ITEM", item);
                }
                if (mQuestion.getType() == 4
                        || mQuestion.getType() == 6) {
                    toastManager.show("提交成功！");
                }
            }

            // Non-SaaS questions hide submit after a save, while SaaS questions keep it.
            if (!mQuestion.isFromSaas()) {
                mEdittextSubmitBtn.setVisibility(GONE);
            }
            hideSoftInput();
        }
        if (id == R.id.tk_show_pull_btn) {
            if (mEventListener != null) {
                // Concatenating with "" turns a null stem text or URL into the text "null" before
                // it is sent.
                mEventListener.update((short) 142, "" + stemContent, "" + stemUrl);
            }
        }

        if (id == R.id.tk_video_image) {
            if (mEventListener != null) {
                mEventListener.update((short) 32, mData.getVideo());
            }
        }
    }

    /**
     * Enabled state and both focus flags change together; requestFocus is called in both cases
     * after focus is found or cleared.
     */
    private void setEditAble(boolean enable) {
        mEdittext.setEnabled(enable);
        mEdittext.setFocusable(enable);
        mEdittext.setFocusableInTouchMode(enable);
        if (enable) {
            mEdittext.findFocus();
        } else {
            mEdittext.clearFocus();
        }
        mEdittext.requestFocus();
    }


    /**
     * 隐藏键盘
     */
    private void hideSoftInput() {
        // The keyboard is hidden after a 200 ms delay on a Timer thread, and the timer cancels
        // itself after its one run so its thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) mEdittext
                        .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEdittext.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();
            }
        }, 200);
    }

    @Override
    public void onStepChange(NewStepButton button, int step) {
        if (step == 0) {
            if (!Customer.me().isLogin()) {
                if (mEventListener != null) {
                    mEventListener.update((short) 100);
                }
                mStepButton.setStep(step);
            } else {
                mQuestion.setShowAnswer(true);
                initData();
                if (mQuestion.getType() == 6) {
                    mQuestion.setUserAnswer(" ");
                    TikuProcCtrl.exam().needToSubmitPager = true;
                } else {
                    if (!isChild) {
                        if (mEventListener != null) {
                            mEventListener.update((short) 2);
                        }
                    }
                }
            }
        } else {
            // Any other step asks the parent to move on, but only when an answer exists or
            // practice mode is on.
            if ((!TextUtils.isEmpty(mQuestion.getUserAnswer()) || canShowAnswer) && mEventListener != null) {
                mEventListener.update((short) 1);
            }
        }
    }

    @Override
    public void onOptionSelected(QuestionWebView webView, String option) {
        if (AppConfig.IS_DEBUGMODE) {
            LogUtils.d("my answer: " + option + " and right answer: " + mQuestion.getCorrectAnswer(mContext)
                    + "; canShowAnswer = " + canShowAnswer);
        }
        mQuestion.setUserAnswer(option);
        TikuProcCtrl.exam().needToSubmitPager = true;
        if (canShowAnswer) {
            mStepButton.setVisibility(TextUtils.isEmpty(option) ? GONE : VISIBLE);
        } else {
            int type = mQuestion.getType();
            if (mQuestion.isFromSaas() && !TextUtils.isEmpty(mQuestion.getUserAnswer())) {
                Map<String, Object> item = new HashMap<>();
                item.put("event", "SAAS_DO_QUESTION_SAVE_ITEM");
                item.put("question", mQuestion);
                EventBox.getInstance().triggerEvent("SAAS_DO_QUESTION_SAVE_ITEM", item);
            }

            if ((type == 1 || type == 3) &&//单选或判断
                    mEventListener != null) {
                this.postDelayed(new Runnable() {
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

    @Override
    public void onImgClick(QuestionWebView webView, String imgsrc) {
        if (mEventListener != null) {
            TikuProcCtrl.exam().imageUrl = imgsrc;
            mEventListener.update((short) 140, imgsrc);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        //保存选中的父题下面的index,用于答题卡判断
        mQuestion.setCurrentDisplaySonIndex(position);
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.i("question = " + mQuestion);
        }
        currentIndex = position;
        if (mQuestion.getSons() != null && mQuestion.getSons().size() > 0) {
            sonQuestion = mQuestion.getSons().get(position);
            initQuestionTypeAndSerial();
        }
    }

    /**
     * The selected child becomes the exam's current question. The serial is 1-based because
     * currentIndex + 1 is added as integers before the string joins, so index 0 of 3 sons shows
     * "1/3".
     */
    private void initQuestionTypeAndSerial() {
        if (sonQuestion != null) {
            TikuProcCtrl.exam().currentQuestion = sonQuestion;
            String serial = currentIndex + 1 + "/" + mQuestion.getSons().size();
            serialText.setText(serial);
            typeText.setText(Util.getQuestionType(sonQuestion.getType()));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onUpdate(View view, int event) {
        if (view.getId() == R.id.tk_do_question_edittext) {
            switch (event) {
                case 3:
                    mQuestion.setUserAnswer(mEdittext.getText().toString().trim());
                    TikuProcCtrl.exam().needToSubmitPager = true;
                    // SaaS questions always show submit while typing; non-SaaS questions outside
                    // practice mode hide it.
                    if (mQuestion.isFromSaas()) {
                        mEdittextSubmitBtn.setVisibility(VISIBLE);
                    } else {
                        if (!canShowAnswer) {
                            mEdittextSubmitBtn.setVisibility(GONE);
                        }
                    }

                    int detailLength = mEdittext.getText().toString().trim().length();
                    tvUserTextVCount.setText(detailLength + "/1000");
                    // Event 35 fires once each time the length passes through 999 and then reaches
                    // 1000 or more; e.g. typing from 999 to 1000 sends it, while pasting from 500
                    // straight to 1000 never sets the flag, so nothing is sent.
                    if (detailLength == 999) {
                        isMaxCount = true;
                    }
                    //输入监听
                    if (detailLength < 1000 || !isMaxCount) {
                        //再输入中
                    } else {
                        if (isMaxCount) {
                            isMaxCount = false;
                            if (mEventListener != null) {
                                mEventListener.update((short) 35);
                            }
                        }
                    }
                    // Both branches enable submit, so an empty trimmed text is caught by the check
                    // in onClick instead.
                    if (detailLength > 0) {
                        mEdittextSubmitBtn.setEnabled(true);
                    } else {
                        mEdittextSubmitBtn.setEnabled(true);
                    }
                    break;
                case 4:
                    tvUserTextVCount.setText("0/1000");
                    mEdittextSubmitBtn.setEnabled(false);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 防止输入框内的滑动被父控件拦截
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the text can scroll, the parent is asked not to steal the gesture until the finger
        // lifts; returning false lets the EditText still handle the touch itself.
        if (v.getId() == R.id.tk_do_question_edittext) {
            if (canVerticalScroll(mEdittext)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return false;
    }
}
