/*
 * A full-screen host activity that shows one screen, picked by a short code from the FM_
 * constants, and creates a new fragment for that code in loadFragment. The startMe methods put the
 * code in an intent under the "TO" extra and start this activity. loadFragment saves the code in
 * type and saves this instance in the static ep, which mine() returns and onDestroy clears. update
 * reacts to event 108 by saving the current study state through TiKuControl. onActivityResult
 * sends a successful photo result to the subject-question fragment.
 */
package com.garbenor.gdwx3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belrefen.ep.fragment.ChapterReportFragment;
import com.belrefen.ep.fragment.DefaultDoQuesFragment;
import com.belrefen.ep.fragment.EpAddNoteFragment;
import com.belrefen.ep.fragment.EpAllNotesFragment;
import com.belrefen.ep.fragment.EpAnswerSheetFragment;
import com.belrefen.ep.fragment.EpCalendarFragment;
import com.belrefen.ep.fragment.EpChapterHomeFragment;
import com.belrefen.ep.fragment.EpChapterJumpAnsFragment;
import com.belrefen.ep.fragment.EpChapterJumpFragment;
import com.belrefen.ep.fragment.EpDoQuestionSeeAllFragment;
import com.belrefen.ep.fragment.EpGoTestFragment;
import com.belrefen.ep.fragment.EpHomeFragment;
import com.belrefen.ep.fragment.EpKonwWellFragment;
import com.belrefen.ep.fragment.EpMockExplanFragment;
import com.belrefen.ep.fragment.EpMyExerciseFragment;
import com.belrefen.ep.fragment.EpMyExerciseTailFragment;
import com.belrefen.ep.fragment.EpPrevKnowledgePointFragment;
import com.belrefen.ep.fragment.EpPreviewFragment;
import com.belrefen.ep.fragment.EpStartTestResultFragment;
import com.belrefen.ep.fragment.EpStrengThenPreFragment;
import com.belrefen.ep.fragment.EpStrengThenReportFm;
import com.belrefen.ep.fragment.EpStrengthenVideoFragment;
import com.belrefen.ep.fragment.EpStudyReportFragment;
import com.belrefen.ep.fragment.EpSubjectModuleFragment;
import com.belrefen.ep.fragment.EpSurveryFragment;
import com.belrefen.ep.fragment.GenImageChooseFragment;
import com.belrefen.ep.fragment.GenLookDelImgFragment;
import com.belrefen.ep.fragment.MyExamReportFragment;
import com.belrefen.ep.fragment.NoteDeatilFragment;
import com.belrefen.ep.fragment.PhotoFragment;
import com.belrefen.ep.fragment.ScroeBoxReportFragment;
import com.belrefen.tiku.adapter.TiKuControl;
import com.belrefen.util.framework.view.AbsFullScreenFragmentActivity;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.belrefen.utils.GdwxUtils;

public class EpiphanyCourseActivity extends AbsFullScreenFragmentActivity
		implements IUIEventListener {
	/**
	 * Screen codes switched on in loadFragment. The values skip 16 and 36, and codes 2, 3, 4, 5,
	 * 24, 25 and 26 have no case there, so loading them returns null.
	 */
	public static final short FM_EP_TI = 2;
	public static final short FM_EP_FAQ = 3;
	public static final short FM_EP_NOTE = 4;
	public static final short FM_EP_REPORT = 5;
	public static final short FM_EP_POINT_WELL_KNOW = 6;
	public static final short FM_EP_HOME = 7;
	public static final short FM_EP_CHAPTER_HOME = 8;
	public static final short FM_EP_CHAPTER_JUMP = 9;
	public static final short FM_EP_CHAPTER_JUMP_FEED = 10;
	public static final short FM_EP_NOTE_ADD = 11;
	public static final short FM_EP_PREVIEW_KNOW_POINT = 12;
	public static final short FM_EP_ANS_SHEET = 13;
	public static final short FM_EP_DEF_DO_QUES = 14;
	public static final short FM_EP_MY_EXERCISE = 15;
	public static final short FM_EP_CHAPTER_TEST_REPORT = 17;

	public static final short FM_EP_PREVIEW = 18;
	public static final short FM_EP_BOX_REPORT = 19;
	public static final short FM_EP_MOCK_EXPLAN = 20;

	public static final short FM_EP_EXERCISE_TAIL = 21;

	public static final short FM_EP_GO_TEST = 22;

	public static final short FM_MINE_TYPE_ONCE_PASS = 23;
	public static final short FM_MINE_TYPE_REDO_RIGHT = 24;
	public static final short FM_MINE_TYPE_ALREADY_KNOW = 25;
	public static final short FM_MINE_TYPE_NOT_UNDERSTAND = 26;

	public static final short FM_MINE_TYPE_MY_EXAM_REPORT = 27;

	public static final short FM_EP_ALL_NOTES = 28;

	public static final short FM_EP_STUDY_REPORT = 29;

	public static final short FM_MINE_TYPE_MY_STRENGTHEN = 30;

	public static final short FM_EP_NOTE_DEATIL = 31;

	public static final short FM_EP_STRENG_REPORT = 32;

	public static final short FM_EP_PRE_TEST = 33;

	public static final short FM_EP_SURVERY = 34;

	public static final short FM_MINE_TYPE_VIDEO_STRENGTHEN = 35;

	public static final short FM_EP_SUBJECT_QUESTION = 37;

	public static final short FM_EP_CALENDAR = 38;

	public static final short FM_EP_SUBJECT_IMAGE_LIST = 39;

	public static final short FM_EP_SUBJECT_IMAGE_EDIT = 40;

	public static final short FM_EP_SUBJECT_IMAGE = 41;

	/**
	 * The instance that last ran loadFragment, reachable from static code through mine(). It is
	 * cleared in onDestroy.
	 */
	private static EpiphanyCourseActivity ep;

	/**
	 * The code most recently passed to loadFragment, returned by getType.
	 */
	private short type;

	/**
	 * Set only when FM_EP_SUBJECT_QUESTION is loaded, so that onActivityResult can pass it a new
	 * photo. It stays null when another code was loaded.
	 */
	private EpSubjectModuleFragment subjectFragment;

	@Override
	protected Fragment loadFragment(short type) {
		// type and ep are assigned before the switch, so a code with no case still updates them
		// even though the method returns null.
		this.type = type;
		ep = this;
		AbsPureFragment fm = null;
		switch (type) {
		case FM_EP_POINT_WELL_KNOW:
			fm = new EpKonwWellFragment();
			break;
		case FM_EP_HOME:
			fm = new EpHomeFragment();
			break;
		case FM_EP_CHAPTER_HOME:
			fm = new EpChapterHomeFragment();
			break;
		case FM_EP_CHAPTER_JUMP:
			fm = new EpChapterJumpFragment();
			break;
		case FM_EP_CHAPTER_JUMP_FEED:
			fm = new EpChapterJumpAnsFragment();
			break;
		case FM_EP_NOTE_ADD:
			fm = new EpAddNoteFragment();
			break;
		case FM_EP_PREVIEW_KNOW_POINT:
			fm = new EpPrevKnowledgePointFragment();
			break;
		case FM_EP_ANS_SHEET:
			fm = new EpAnswerSheetFragment();
			break;
		case FM_EP_DEF_DO_QUES:
			fm = new DefaultDoQuesFragment();
			break;
		case FM_EP_MY_EXERCISE:
			fm = new EpMyExerciseFragment();
			break;
		case FM_EP_CHAPTER_TEST_REPORT:
			fm = new ChapterReportFragment();
			break;
		case FM_EP_PREVIEW:
			fm = new EpPreviewFragment();
			break;
		case FM_EP_BOX_REPORT:
			fm = new ScroeBoxReportFragment();
			break;
		case FM_EP_MOCK_EXPLAN:
			fm = new EpMockExplanFragment();
			break;
		case FM_EP_EXERCISE_TAIL:
			fm = new EpMyExerciseTailFragment();
			break;
		case FM_EP_GO_TEST:
			fm = new EpGoTestFragment();
			break;
		case FM_MINE_TYPE_ONCE_PASS: // 一次通过
			fm = new EpDoQuestionSeeAllFragment();
			break;
		case FM_MINE_TYPE_MY_EXAM_REPORT:
			fm = new MyExamReportFragment();
			break;
		case FM_EP_ALL_NOTES:
			fm = new EpAllNotesFragment();
			break;
		case FM_EP_STUDY_REPORT:
			fm = new EpStudyReportFragment();
			break;
		case FM_MINE_TYPE_MY_STRENGTHEN:
			fm = new EpStrengThenPreFragment();
			break;
		case FM_EP_NOTE_DEATIL:
			fm = new NoteDeatilFragment();
			break;
		case FM_EP_STRENG_REPORT:
			fm = new EpStrengThenReportFm();
			break;
		case FM_EP_PRE_TEST:
			fm = new EpStartTestResultFragment();
			break;
		case FM_EP_SURVERY:
			fm = new EpSurveryFragment();
			break;
		case FM_MINE_TYPE_VIDEO_STRENGTHEN:
			fm = new EpStrengthenVideoFragment();
			break;
		// The same instance is returned and kept in subjectFragment. Loading this code again
		// replaces the reference with the newest fragment.
		case FM_EP_SUBJECT_QUESTION:
			subjectFragment = new EpSubjectModuleFragment();
			fm = subjectFragment;
			break;
		case FM_EP_CALENDAR:
			fm = new EpCalendarFragment();
			break;
		case FM_EP_SUBJECT_IMAGE_LIST:
			fm = new GenImageChooseFragment();
			break;
		case FM_EP_SUBJECT_IMAGE_EDIT:
			fm = new GenLookDelImgFragment();
			break;
		case FM_EP_SUBJECT_IMAGE:
			fm = new PhotoFragment();
			break;
		default:
			break;
		}
		return fm;
	}

	public short getType() {
		return type;
	}

	/**
	 * Does nothing when ctx is null. An Activity context goes through GdwxUtils.startActivity. Any
	 * other context, such as an application or service, needs FLAG_ACTIVITY_NEW_TASK, because
	 * Android requires that flag when an activity is started from outside an activity's task.
	 */
	public static final void startMe(Context ctx, short type) {
		if (ctx != null) {
			Intent it = new Intent();
			it.putExtra("TO", type);
			it.setClass(ctx, EpiphanyCourseActivity.class);
			if (ctx instanceof Activity) {
				GdwxUtils.startActivity((Activity) ctx, it);
			} else {
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(it);
			}
		}
	}

	/**
	 * ctx must be an Activity, or the cast fails. The bundle's extras are copied first and "TO" is
	 * put afterwards, so if the bundle holds a "TO" key, type overwrites it.
	 */
	public static final void startMe(Context ctx, short type, Bundle bundle) {
		Intent it = new Intent();
		it.putExtras(bundle);
		it.putExtra("TO", type);
		it.setClass(ctx, EpiphanyCourseActivity.class);
		GdwxUtils.startActivity((Activity) ctx, it);
	}

	/**
	 * Returns the registered instance. If none is registered, it builds one with new and stores it
	 * in ep. That object was not launched through an intent, so loadFragment has not run on it.
	 */
	public static final EpiphanyCourseActivity mine() {
		if (ep == null) {
			ep = new EpiphanyCourseActivity();
		}
		return ep;
	}

	/**
	 * Only event 108 has an effect, and every other code is ignored. The activity itself is the
	 * context passed to insertDone, and studyState is read from the same TiKuControl.exam()
	 * object.
	 */
	@Override
	public void update(short i) {
		switch (i) {
		case 108: // record the current study state as done
			TiKuControl.exam().insertDone(
					this, TiKuControl.exam().studyState);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super runs first so the base class sees every result. Any request code other than 1, or
		// any result other than RESULT_OK, stops there.
		super.onActivityResult(requestCode, resultCode, data);
		// photo taken for the subject question page
		if (requestCode == 1
				&& resultCode == Activity.RESULT_OK) {
			subjectFragment.updatePhoto();
		}
	}

	@Override
	protected void onDestroy() {
		// ep is cleared only if it still points to this instance. For example, if instance A runs
		// loadFragment and then instance B runs it, ep is B, and destroying A leaves ep as B.
		if (ep == this) {
			ep = null;
		}
		super.onDestroy();
	}

}
