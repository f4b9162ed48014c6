/*
 * Holds the question-bank flow's request codes, UI event codes, paper states and origin codes. It
 * also keeps two lazily created instances, exam() and analyse(), whose public fields carry the
 * current paper, subject and origin between screens. Static jumpActivity gates entry to the
 * question bank on login. The two queryAndInsertState methods read or create a per-student
 * StudyState row in greenDAO and save it with a new status. The instance overload caches that row
 * in studyState for a later insertDone, which marks it status 2 and clears the cache.
 */
package com.belrefen.tiku.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.course.model.ClassHour;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.StudyState;
import com.belrefen.db.greendao.StudyStateDao;
import com.belrefen.tiku.model.PointNode;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.task.AbilityAssessTask;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.utils.GdwxUtils;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.TikuActivity;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public final class TiKuControl {

	public static final char UNIT_DAO = 0x9053;
	public static final char UNIT_TI = 0x9898;

	public static final short ACTION_DOEXAM = 1;
	public static final short ACTION_DOANALYZE = 2;

	// 答题信息
	public static final short PAPERSTATE_NEW = 0x0001;
	public static final short PAPERSTATE_HAS = 0x0002;
	public static final short PAPERSTATE_FINISH = 0x0003;

	// 是否走任务优先流程
	public static final short MASK_TASK = 0x0100;

	// 考试类型
	public static final short FROM_DEFAULT = 0x0000;
	public static final short FROM_HISTORY = 0x0001;
	public static final short FROM_STUDY = 0x0002;
	public static final short FROM_ERRORS = 0x0003;
	public static final short FROM_COLLECT = 0x0004;
	public static final short FROM_FAQ = 0x0005;
	public static final short FROM_REPORT_ALL = 0x0006;
	public static final short FROM_REPORT_WRONG = 0x0007;
	public static final short FROM_ADV = 0x0008;
	public static final short FROM_COURSE = 0x0009;

	// 考试完成情况
	public static final short EXAM_STATUS_NOT_START = 0x03e7;
	public static final short EXAM_STATUS_DONE = 0x0001;
	public static final short EXAM_STATUS_DOING = 0x0000;

	// 综合报告
	public static final short UIEVENT_DOFIFTEEN = 1;
	public static final short UIEVENT_VIEWREPORT = 2;
	public static final short UIEVENT_DOAGAIN = 3;
	public static final short UIEVENT_ANALYZE = 4;
	public static final short UIEVENT_DOEXAM = 5;

	public static final short UIEVENT_CREATEEXAM = 6;

	public static final int ETYPE_NOOPSYCHE = 1;
	public static final int ETYPE_POINTNODE = 2;
	public static final int ETYPE_PASTPAPER = 3; // 行测真题
	public static final int ETYPE_GROUPPAPER = 4;

	public static final String ITKEY_ETYPE = "etype";
	public static final String ITKEY_EXAMID = "eid";

	public static final String ITKEY_RUNTIME = "runtime";

	public static final short UIEVENT_DISMISSDIALOG = 1361;
	public static final short UIEVENT_CLOSEWINDOW = 1362;

	public static final short UIEVENT_EMPTYVIEW = 1363;

	public static final short UIEVENT_NETERROR = 1364;

	public static final short VIEWEVENT_PICKSUBJECT = 1588;

	public static final int NOOPSYCHE_UNKONWN = 0;
	public static final int NOOPSYCHE_ACTIVITY = 1;
	public static final int KNOWLEDGE_POINT_ACTIVITY = 2;
	public static final int PASTEXAM_ACTIVITY = 3;
	public static final int GROUP_ACTIVITY = 4;

	public static final short REQ_ABILITY_ASSESS = 0x001d;
	public static final short REQ_REPORT = 0x001b;
	public static final short REQ_PAST_GROUP = 0x001e; // 获取页面数据
	public static final short REQ_CHOOSE_POINT_NODE = 0x001f; // 获取页面数据
	public static final short REQ_HISTORY = 0x0020; // 答题记录
	public static final short REQ_ERROR = 0x0021; // 错题记录
	public static final short REQ_COLLECT = 0x0022; // 收藏记录
	public static final short REQ_CLEAN_ANSWER = 0x0023; // 0.清空 1隐藏答案
	public static final short REQ_CREATEPAPER = 0x0024; // 创建考场
	public static final short REQ_COMMIT_PAPER = 0x0025; // 提交
	public static final short REQ_GET_PAPER_INFO = 0x0026; // 答题情况
	public static final short REQ_CORRECT = 0x0027; // 订正
	public static final short REQ_COLLECT_QUESTION = 0x0029; // 收藏题目
	public static final short REQ_QUESTSUM = 0x0028; // 题量
	public static final short REQ_REMOVE_WRONG_QUESTION = 0x002a;// 删除错题例
	public static final short REQ_CREATE_GROUP_PAPER = 0x002b;//创建小组赛场
	public static final short REQ_CREATE_TASK_PAPER = 0x002c;//继续做以往赛场(游客)
	public static final short REQ_CONTINUE_EXAM = 0x002d;//继续做以往赛场(登录用户)

	public static final int MY_EXER_ERROR = 2; // 错题记录
	public static final int MY_EXER_COLLECT = 3; // 收藏记录
	public static final int QUESTION_WRONG = 2;// 错题标记
	public static final int QUESTION_WRONG_CANCEL = 1;// 错题标记撤销
	public static final int QUESTION_FAVRO = 3;// 收藏

	private static TiKuControl _exam;
    /** 进行时答题数据*/
	public static List<Question> qList = new ArrayList<>();
    /**学习状态*/
	public StudyState studyState;

	/**
	 * Creates the exam instance on the first call and returns the same one afterwards. analyse()
	 * keeps a separate instance, so state set on one is not seen through the other.
	 */
	public static final TiKuControl exam() {
		if (null == _exam) {
			_exam = new TiKuControl();
		}
		return _exam;
	}

	private static TiKuControl _analyse;

	public static final TiKuControl analyse() {
		if (null == _analyse) {
			_analyse = new TiKuControl();
		}
		return _analyse;
	}

	/** 试卷ID */
	public String pdid;

	public String etype;

	public ArrayList<String> pointList;

	public AbilityAssessTask abilityReq;

	/** 当前试卷的名字 **/
	public String paperTitle;

	public int subjectId;

	public String pointTitle;

	public short from;

	public int questionTotal;

	public String type;

	public String rank;

	public String items_type;

	public static PointNode targetInfo;

	public Intent newit;

	private TiKuControl() {

	}

	/**
	 * Starts at 0 as an int field, and getTargetQuest hands out a non-negative value once before
	 * resetting it to -1.
	 */
	private int forceQuestIndex;

	/** 未登录时跳转登录，否则打开题库页面 */
	public static final void jumpActivity(Context c, short to) {
		// A user who is not logged in always gets the login screen, whatever the value of to. A
		// logged-in user with a to of 0 or less gets nothing opened.
		if (!GdwxUtils.isLogin(c)) {
			LoginActivity.startLogin(c);
		} else if (to > 0) {
			TikuActivity.startMe(c, to);
		}
	}

	/** 拼接所选知识点 */
	public final void startAnswerByChoice(INetEventListener listener) {
		StringBuffer param = new StringBuffer();
		for (int i = 0; i < pointList.size(); i++) {
			String id = pointList.get(i).toString();
			param.append(id);
			if (i > 0) {
				param.append(",");
			}
		}
	}

	/** 按试卷开始做题 */
	public final void startAnswerByPaper(Activity act) {
		if (AppConfig.IS_DEBUGMODE) {
			System.err.println("startAnswerByPaper :: " + etype + " # " + pdid);
		}
		Intent it = new Intent();
		it.putExtra(ITKEY_ETYPE, etype);
		it.putExtra(ITKEY_EXAMID, pdid);
		// Besides type and paper id, the intent carries FM_ID_ANSER_SHEET under the key TO as the
		// target.
		it.putExtra("TO", TikuProcCtrl.FM_ID_ANSER_SHEET);
		GdwxUtils.startAty(act, TikuActivity.class, it);
	}

	public final void setTaskMask() {
		// MASK_TASK sits above the low byte that holds the FROM_ codes, so FROM_STUDY becomes
		// 0x0102 and checkExamBack still reads it as FROM_STUDY.
		from |= MASK_TASK;
	}

	public final int getTargetQuest() {
		// This is a one-shot read: a value of 0 or more is returned once and replaced by -1, so
		// following calls return -1.
		if (forceQuestIndex >= 0) {
			int qi = forceQuestIndex;
			forceQuestIndex = -1;
			return qi;
		}
		return -1;
	}

	/** 检测考试后返回是否要自动继续考试 */
	public final boolean checkExamBack(Activity aty) {
		// Masking with 0xff drops MASK_TASK, so both 0x0102 and 0x0002 match FROM_STUDY. In that
		// case the activity is finished, FM_MY_EXERCISE is requested through jumpActivity, and
		// false is returned.
		if ((0xff & from) == FROM_STUDY) {
			aty.finish();
			jumpActivity(aty, TikuProcCtrl.FM_MY_EXERCISE);
			return false;
		}
		return true;
	}

	/**
	 * 查询课时的学习状态，不存在则新建，并标记为开始学习后保存
	 *
	 * @param c 上下文
	 * @param hour 章节实例
	 */
	public final void queryAndInsertState(Context c, ClassHour hour) {
		StudyState state;
		QueryBuilder<StudyState> qb = GreenDaoUtils.getstudyStateDao(c).queryBuilder();
		// Matches on class-hour id and current student id, and if several rows match, the first
		// one returned is used.
		qb.where(StudyStateDao.Properties.Id.eq(hour.getId()),
				StudyStateDao.Properties.StudentId.eq(GdwxUtils
						.getStudentId(c)));
		List<StudyState> li = qb.list();
		if (null != li && li.size() > 0) {
			state = li.get(0);
		} else {
			// A new row copies the course, section, series and class-hour ids from hour, and its
			// id and student id let the same query find it next time.
			state = new StudyState();
			state.setCourseId(hour.getCourseId());
			state.setSectionId(hour.getSectionId());
			state.setSeriesId(hour.getSeriesId());
			state.setId(hour.getId());
			state.setStudentId(GdwxUtils.getStudentId(c));
		}
		// Status 1 is written whether the row is new or existing, and the row is cached in
		// studyState for insertDone.
		state.setStatus(1);
		state.setModifydate(System.currentTimeMillis());
		studyState = state;
		// insertOrReplace overwrites an existing row with the same key or inserts a new one.
		GreenDaoUtils.getstudyStateDao(c).insertOrReplace(state);
	}

	public final void insertDone(Context c, StudyState state) {
		// A null state is ignored. Otherwise status becomes 2, the row is saved, and studyState is
		// cleared even if it held a different object.
		if (null != state) {
			state.setStatus(2);
			state.setModifydate(System.currentTimeMillis());
			GreenDaoUtils.getstudyStateDao(c).insertOrReplace(state);
			studyState = null;
		}
	}

	public static final void queryAndInsertState(Context c, long courseId,
			long seriesId, long sectionId, long classId, int status) {
		try {
			// Unlike the instance overload, this one takes the student id from Customer.me() and
			// uses the caller's status. Any exception, such as a failing query, is printed and
			// swallowed.
			String studentId = Customer.me().getStudentId();
			QueryBuilder<StudyState> qb = GreenDaoUtils.getstudyStateDao(c)
					.queryBuilder();
			StudyState state;
			List<StudyState> li = qb.where(
					StudyStateDao.Properties.Id.eq(classId),
					StudyStateDao.Properties.StudentId.eq(studentId)).list();
			if (li != null && li.size() > 0) {
				state = li.get(0);
			} else {
				state = new StudyState();
				state.setCourseId(courseId);
				state.setSeriesId(seriesId);
				state.setSectionId(sectionId);
				state.setId(classId);
				state.setStudentId(studentId);
			}
			state.setStatus(status);
			state.setModifydate(System.currentTimeMillis());
			GreenDaoUtils.getstudyStateDao(c).insertOrReplace(state);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
