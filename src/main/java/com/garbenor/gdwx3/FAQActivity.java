/*
 * Hosts the question-and-answer screens and picks a fragment from the FM_ codes 0x32 to 0x39. The
 * ask-question and photo-browse fragments receive this activity's intent through setArgs. When the
 * all-questions screen is loaded, the activity registers itself in the static allFaqAct so that
 * finishActivity can close it from elsewhere; onDestroy clears that reference. A successful result
 * for request code 1 is passed to the ask-question fragment's listener as event 41.
 */
package com.garbenor.gdwx3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belrefen.course.model.MyCourse;
import com.belrefen.ep.fragment.EpIntelligenceFaqFragment;
import com.belrefen.faq.adapter.FaqControl;
import com.belrefen.faq.fragment.AllAskQuestionsFragment;
import com.belrefen.faq.fragment.AskQuestionFragment;
import com.belrefen.faq.fragment.FaqDetailFragment;
import com.belrefen.faq.fragment.FaqEvaluteFragment;
import com.belrefen.faq.fragment.ImageChooseFragment;
import com.belrefen.faq.fragment.LookDelImgFragment;
import com.belrefen.faq.fragment.MyFaqFragment;
import com.belrefen.faq.model.Faq;
import com.belrefen.util.framework.view.AbsFragmentActivity;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.utils.GdwxUtils;

public class FAQActivity extends AbsFragmentActivity {

	public static boolean isFromNotifyFaq = false;

	public static final short FM_ASK_QUESTION = 0x32;

	public static final short FM_LOOK_DEL_IMG = 0x33;

	public static final short FM_ALL_FQA = 0x34;
	public static final short FM_IMAGE_CHOOSE = 0x35;
	public static final short FM_FAQ_DETAIL = 0x36;

	public static final short FM_MY_FAQ = 0x37;// 我的答疑

	public static final short FM_MY_FAQ_EVA = 0x38;// 我的答疑评价

	public static final short FM_MY_FAQ_CAPACITY = 0x39;

	/**
	 * Kept so that onActivityResult can reach the ask-question page. It stays null unless
	 * FM_ASK_QUESTION was loaded.
	 */
	private AskQuestionFragment askQuestionFragment;

	@Override
	protected Fragment loadFragment(short type) {
		AbsPureFragment fm = null;
		switch (type) {
		case FM_ASK_QUESTION:// 提问界面
			askQuestionFragment = new AskQuestionFragment();
			askQuestionFragment.setArgs(getIntent());
			fm = askQuestionFragment;
			break;
		case FM_LOOK_DEL_IMG:// 浏览或者删除照片
			fm = new LookDelImgFragment();
			((LookDelImgFragment) fm).setArgs(getIntent());
			break;
		case FM_ALL_FQA:// 全部提问
			fm = new AllAskQuestionsFragment();
			// Registers this instance so that finishActivity can close the all-questions screen.
			// Only this code sets allFaqAct.
			allFaqAct = this;
			break;
		case FM_IMAGE_CHOOSE:
			fm = new ImageChooseFragment();
			break;
		case FM_FAQ_DETAIL:
			fm = new FaqDetailFragment();
			break;
		case FM_MY_FAQ:
			fm = new MyFaqFragment();
			break;
		case FM_MY_FAQ_EVA:
			fm = new FaqEvaluteFragment();
			break;
		case FM_MY_FAQ_CAPACITY:
			fm = new EpIntelligenceFaqFragment();
			break;
		// An unknown code leaves fm null, so null is returned.
		default:
			break;
		}
		return fm;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// photo taken: notify the ask-question page
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			// Each link in the chain (the fragment, its control, and the control's listener) is
			// checked. If any is missing, the photo result is dropped without error.
			if (askQuestionFragment != null) {
				if (askQuestionFragment.control != null) {
					if (askQuestionFragment.control.getListener() != null) {
						askQuestionFragment.control.getListener().update(
								(short) 41);
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// allFaqAct is cleared only if it still refers to this instance, so a newer all-questions
		// activity stays registered.
		if (allFaqAct == this) {
			allFaqAct = null;
		}
		super.onDestroy();
	}

	/**
	 * Starts with ctx.startActivity directly and no extra flags, with the code under "TO".
	 */
	public static final void startMe(Context ctx, short type) {
		Intent it = new Intent();
		it.putExtra("TO", type);
		it.setClass(ctx, FAQActivity.class);
		ctx.startActivity(it);
	}

	/**
	 * course must be non-null. The course's id and subject id are stored as strings, with type 3
	 * and the project id. The Faq is stored as FaqControl's shared faq before launch, replacing
	 * any earlier one.
	 */
	public static final void startMe(Context ctx, MyCourse course, short type) {
		Intent intent = new Intent();
		intent.putExtra("TO", type);
		Faq faq = new Faq();
		faq.setCourseId(String.valueOf(course.getId()));
		faq.setType((short) 3);
		faq.setProjectId(course.getProjectId());
		faq.setSubjectId(String.valueOf(course.getSubjectId()));
		FaqControl.getFaqCtrl().faq = faq;
		GdwxUtils.startAty(ctx, FAQActivity.class, intent);
	}

	/**
	 * The all-questions activity registered by loadFragment, or null.
	 */
	private static Activity allFaqAct;

	/**
	 * Finishes the registered all-questions activity and clears the reference. It does nothing
	 * when none is registered.
	 */
	public static final void finishActivity() {
		if (allFaqAct != null) {
			allFaqAct.finish();
			allFaqAct = null;
		}
	}

}
