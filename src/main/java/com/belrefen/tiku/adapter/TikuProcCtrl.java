/*
 * Holds the shared state of a question-bank session: the loaded questions, the current paper,
 * course and chapter ids, navigation targets and flags. It also holds the numeric codes used for
 * UI events, fragment ids and practice types. Two lazily created instances are reached through
 * exam() and analyse(), while fields declared static, such as targetFM, are shared by both.
 * Request callbacks and startExam write questions and jumpAction into exam(), then set targetFM
 * and send UIEVENT_FRAGMENT_OPEN_FM so the receiving fragment can read them. backExam and
 * restoreExam park the exam instance and bring it back, so another flow can run on a fresh one in
 * between.
 */
package com.belrefen.tiku.adapter;

import com.belrefen.tiku.model.Category;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.tiku.model.PointNode;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.model.Recommend;
import com.belrefen.tiku.model.RecordItem;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.util.ui.adapter.IUIEventExamListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 题库处理流程控制器
 */
public final class TikuProcCtrl {


    //target  跳转
    public static short targetFM;
    /**
     * Static like targetFM, so it is shared by the exam() and analyse() instances and keeps its
     * value through clear().
     */
    public static PointNode targetInfo;
    /**
     * Question list of the current session; startExam and the successful TikuRequestManager
     * callbacks replace it outright rather than appending.
     */
    public List<Question> quesitons;
    public Question currentQuestion;
    public Question tagQuestion;
    public int questionTotal;
    /**
     * TikuRequestManager stores its code argument here before it starts the startMock,
     * exportPaper, newExportPaper and repeatExam tasks.
     */
    public int etype;
    public Category cat;
    public Chapter chapter;
    //试卷id
    public int paperId;
    public String paperTitle;
    //课程id
    public String projectId;
    public String courseId;
    public String subjectId;
    public Recommend recommend;
    public RecordItem selectedRecordItem;
    /**
     * 模考试卷
     */
    public com.belrefen.tiku.model.Module[] modules;
    public MockPaper selectMockPager;
    public boolean removeWrongSuccess;
    /**
     * 二次启动做题界面flag
     */
    public static boolean isOpenSecondDoFm = false;
    /**
     * 目标fm参数
     */
    public short tagAction = -1;
    /**
     * 做题记录专用
     */
    public String type;
    /**
     * 刷题专用
     */
    public ArrayList<String> pointList;
    //是否展示解析
    public boolean showfaq = true;
    //文章标题 知识点标题
    public String pointTitle;
    //专业
    public String items_type;
    //cs_item_id
    public long cs_item_id;

    public long syllabus_id;// 科目id

    public long part_id;// 章id

    public long knowledge_id;// 知识点id

    public long resource_id;// 课程id

    /**
     * 学习时间
     */
    public int stuTime;
    /**
     * qba test level rank
     */
    public String rank;
    public Question.Video video;

    public String imageUrl;
    /**
     * 刷题点击的Index;
     */
    public int selectedIndex = -1;
    /**
     * 是否需要自动提交试卷
     */
    public boolean needToSubmitPager = false;
    public boolean hasSubmitted = false;
    /**
     * -1 until a jump is requested; startExam and the successful paper loads in TikuRequestManager
     * set it to 132 before the do-question screen is opened.
     */
    public short jumpAction = -1;
    public short jumpFrom = -1;
    /**
     * 首页展示完成题数
     */
    public boolean isShowFinishNum = false;
    public boolean isRefPage = false;
    /**
     * 模考倒计时
     */
    public int mockPaperTime;
    /**
     * 错题
     */
    public List<Question> wrongQuestions;

    public List<Question> doneQuestions;
    /**
     * 自由组卷
     */
    public List<Category> freeComboCategories;
    public IUIEventExamListener listener;
    public boolean isRefExerciseList = false;//是否刷新练习列表
    //跳转来源为 刷题 模考 离线包
    public short from;
    public static final short FROM_SCAN = 0x004e;

    /**
     * 上次选择的icids 如果下次进入可以自动带上
     */
    public String selectIcids;


    /**
     * 展示加载成功的界面
     */
    public static final short UIEVENT_FRAGMENT_SHOWN = 0x0001;
    /**
     * 展示隐藏后的界面
     */
    public static final short UIEVENT_FRAGMENT_HIDDEN = 0x0002;
    public static final short UIEVENT_FRAGMENT_VIEWBACK = 0x0003;
    /**
     * 答题完成的展示
     */
    public static final short UIEVENT_FRAGMENT_EXAMDONE = 0x0004;
    /**
     * 打开Fragment UI界面
     */
    public static final short UIEVENT_FRAGMENT_OPEN_FM = 0x0005;
    public static final short UIEVENT_FRAGMENT_CLOSE_DO_QUESTION = 0x0006;
    /**
     * 进考场
     */
    public static final short UIEVENT_DOQUESTION = UIEVENT_FRAGMENT_SHOWN << 7 | 0x0002;
    /**
     * one_by_one 练习状态显示select index
     */
    public static final short UIEVENT_DOQUESTION_SELECT_INDEX = UIEVENT_FRAGMENT_SHOWN << 7 | 0x0001;
    /**
     * The shifted codes above evaluate to 1 << 7 | 1 = 129 and 1 << 7 | 2 = 130.
     * UIEVENT_FREE_COMBO_SELECT_ICID below evaluates to 0x01FB (507), because 0x01FB already
     * contains the 0x100 bit that 1 << 8 supplies.
     */
    public static final short UIEVENT_OPEN_LOGIN = 100;
    public static final short UIEVENT_OPEN_ZHIBO = 101;
    public static final short UIEVENT_OPEN_DIALOG = 104;
    public static final short UIEVENT_SELECT_SUBJECTS = 105;
    public static final short UIEVENT_QUESTION_FLOAT = 106;
    public static final short UIEVENT_OPEN_FAQ = 107;
    public static final short UIEVENT_UPDATE_DONEEXAM = 108;
    public static final short UIEVENT_OPEN_ORDER = 103;
    /**
     * 去下单
     */
    public static final short UIEVENT_PAPER_ORDER = 131;
    public static final short UIEVENT_OPEN_QUESTION_STEM = 142;
    public static final short UIEVENT_LOOK_WEB_IMG = 140;
    public static final short UIEVENT_PLAY_VIDEO = 139;
    public static final short UIEVENT_OPEN_AD_DETAILS = 134;
    public static final short UIEVENT_OPEN_ZB_DETAILS = 135;
    public static final short UIEVENT_REPORT = 1311;

    /**
     * 自由组卷选择
     */
    public static final short UIEVENT_FREE_COMBO_SELECT_ICID = (UIEVENT_FRAGMENT_SHOWN << 8) | 0x01FB;

    // FM ID
    public static final short FM_ID_CAT = 101;
    /**
     * 考试标签选择
     */
    public static final short FM_ID_PICK_CHAPTER = 102;
    /**
     * The target that startExam stores in targetFM before sending UIEVENT_FRAGMENT_OPEN_FM.
     */
    public static final short FM_ID_DO_QUESTION = 103;
    public static final short FM_ID_RECORD = 151;
    public static final short FM_ID_REPORT = 7;
    /**
     * 模拟考试报告
     */
    public static final short FM_ID_SCAN = 8;
    /**
     * 正答案解析界面
     */
    public static final short FM_ID_ANSER_PREVIEW = 105;
    /**
     * 正答案列表界面
     */

    public static final short FM_ID_KNOELEDGE_EP_NEW = 114;
    /**
     * 正答案解析界面 g
     */
    public static final short FM_ID_ANSER_PREVIEW_EP_NEW = 112;
    /**
     * 知识点报告界面
     */
    public static final short FM_ID_KNOELEDGE_REPORT_EP_NEW = 115;


    /**
     * 知识点报告做题记录
     */
    public static final short FM_ID_KNOELEDGE_RECORD_REPORT_EP_NEW = 116;

    public static final short FM_ID_ANSER_SHEET = 106;
    /**
     * 考试解析界面
     */
    public static final short FM_EXAM_ANALYSIS = 52;
    /**
     * 题库界面
     */
    public static final short FM_TK_PORTAL = 41;
    /**
     * 我的题库
     */
    public static final short FM_MY_TIKU = 43;
    /**
     * 我的练习
     */
    public static final short FM_MY_EXERCISE = 44;

    /**
     * 模拟考试详情界面
     */
    public static final short FM_ID_MOCK_DETAIL = 6;
    /**
     * The hex ids work out to 152, 163, 160 and 161, and the note ids further down to 200 to 203,
     * so they stay apart from the decimal ids such as 151 and 117.
     */
    public static final short FM_ID_ABILITY = 0x0098;
    public static final short FM_ID_ABLITY_AD = 0x00A3;
    public static final short FM_ID_FREE_COMBO_PAPER = 0x00A0;
    public static final short FM_ID_NEW_FREE_COMBO_PAPER = 0x00A1;
    /**
     * 题鼓
     */
    public static final short FM_ID_QUESTION_STEM = 0x00A2;
    public static final short FM_ID_DO_QUESTION_EP_NEW = 111;
    public static final short FM_ID_IMPROVED_PAGER = 117;
    /**
     * 考试报告
     */
    public static final short FM_ID_REPORT_EP_NEW = 113;
    /**
     * 提交错题的流程
     */
    public static final short FM_ID_SUBMIT_ERROR = 104;
    public static final short FM_ID_DO_QUESTION_ANSY = 107;
    public static final short FM_ID_GROUP = 4;
    /**
     * 笔记页面
     */
    public static final short FM_ID_NOTE = 0x00C8;
    /**
     * 我的笔记编辑
     */
    public static final short FM_ID_NOTE_EDIT = 0x00C9;
    /**
     * 笔记权限
     */
    public static final short FM_ID_NOTE_PERMISSION = 0x00CA;
    /**
     * 我的笔记
     */
    public static final short FM_ID_NOTE_MINE = 0x00CB;
    /**
     * 章节配置
     */
    public static final short FM_ID_CHAPTER_DOWNLOAD = 100;
    public static final short FM_ID_PICKPOINT = 2;
    public static final short FM_ID_PAST = 3;

    //刷题类型
    /**按章练习*/
    public static final int ETYPE_DO_ITEM_ONE_BY_ONE = 0;
    /**无心态测试*/
    public static final int ETYPE_NOOPSYCHE = 1;
    /**按知识点练习*/
    public static final int ETYPE_POINTNODE = 2;
    /**真题*/
    public static final int ETYPE_PASTPAPER = 3;
    /**模拟考试*/
    public static final int ETYPE_GROUPPAPER = 4;

    //其他类型
    /**试卷订单试题一次性处理*/
    public static final int ETYPE_MY_PAPER_ORDER = 6;
    /**标签相似题*/
    public static final int ETYPE_TAG_SIMILAR = -1;


    /** CFA启动*/
    public static final int PROJECT_CFA = 4;
    //试题种类
    /**应用题*/
    public static final int TYPE_APP_EXCLUSIVE = 21;
    /**免费组合题*/
    public static final int ETYPE_FREE_COMBO = 20;


    public int pdid;//组卷ID 试卷id


    public int pdlid;
    //isGrouppaper 1模考试卷   0其它
    public int isGrouppaper;
    //通过扫描跳转过来的答题
    public boolean needGoneAnsSheetAndUserAns;

    //题鼓跳过来
    public int faqItemId;
    public String icids;
    /**
     * Backing field for exam(): null until first use, and null again after backExam or clear().
     */
    private static TikuProcCtrl _exam;


    /**
     * Private, so instances come only from exam() and analyse().
     */
    private TikuProcCtrl() {
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards, until backExam
     * or clear() drops it.
     */
    public static final TikuProcCtrl exam() {
        if (_exam == null) {
            _exam = new TikuProcCtrl();
        }
        return _exam;
    }

    /**
     * Holds at most one parked instance; a second backExam without a restore overwrites it.
     */
    private static TikuProcCtrl _examBackup;

    /**
     * Acts on the static fields whichever instance it is called on. The current exam moves to the
     * backup slot, and the next exam() call builds a fresh, empty instance. If no exam exists yet,
     * the backup simply becomes null.
     */
    public final void backExam() {
        _examBackup = _exam;
        _exam = null;
    }

    /**
     * Replaces whatever exam is current with the parked one, discarding the interim instance, and
     * empties the backup. Without a prior backExam it sets _exam to null, so exam() then creates a
     * new instance.
     */
    public final void restoreExam() {
        _exam = _examBackup;
        _examBackup = null;
    }


    private static TikuProcCtrl _analyse;

    /**
     * A second, independent instance created the same lazy way; it shares only the static fields
     * with exam().
     */
    public static final TikuProcCtrl analyse() {
        if (_analyse == null) {
            _analyse = new TikuProcCtrl();
        }
        return _analyse;
    }

    /**
     * Drops both instances so the next exam() or analyse() starts empty. The parked backup and
     * static fields such as targetFM, targetInfo and isOpenSecondDoFm keep their values.
     */
    public void clear() {
        _exam = null;
        _analyse = null;
    }

    /**
     * Always loads into exam(), whichever instance it is invoked on. The list is stored as given
     * and jumpAction gets the same 132 that the paper loads use. targetFM is assigned before the
     * event is sent, so the handler of UIEVENT_FRAGMENT_OPEN_FM finds the target already set.
     */
    public void startExam(List<Question> list, AbsPureFragment fg) {
        exam().quesitons = list;
        exam().jumpAction = 132;
        targetFM = TikuProcCtrl.FM_ID_DO_QUESTION;
        fg.sendUIEvent(UIEVENT_FRAGMENT_OPEN_FM);
    }

}
