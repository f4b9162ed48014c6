/*
 * Base screen shared by the question-doing fragments. onInit builds two centre-pivoted scale
 * animations, creates a request manager, finds and initialises the calculator view, and wires
 * every id in IDS to this click listener. onClick then toggles the calculator for the calculator
 * button, and onResume hides it each time the screen returns. login() shows the need-login toast
 * and sends the open-login UI event.
 */
package com.torvoBex.question.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.ctrl.TikuRequestManager;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.util.ui.Calculator;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

/*
 * 文件：TorvoBexAbsSeeExamFragment.java

 * 功能：刷题界面的公用基类，这个界面的模板部分
 */
public class TorvoBexAbsSeeExamFragment extends AbsPureFragment implements
		View.OnClickListener {

	/**
	 * Protected so subclasses can read and replace the current question, request manager and
	 * calculator; this class assigns only the last two, and only in onInit.
	 */
	protected Question mCurrentQuestion;
    protected TikuRequestManager mRequestManager;
    protected Calculator mCalculator;

    protected ScaleAnimation animationShow;
    protected ScaleAnimation animationGone;

	/**
	 * Ids that onInit wires to this listener; each must exist in the inflated layout, or
	 * findViewById returns null and setOnClickListener throws.
	 */
	protected static final int IDS[] = new int[] {R.id.gen_btn_topleft,
			R.id.tk_faq, R.id.tk_calc};


	@Override
	public void onInit() {
        // Grows from nothing to 110% of full size, pivoting at 0.5 of the view's own width and
        // height, which is its centre.
        animationShow = new ScaleAnimation(0.0f, 1.1f, 0.0f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        // Shrinks from full size to nothing around the same centre; both animations run for 230
        // ms.
        animationGone = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animationShow.setDuration(230);
        animationGone.setDuration(230);
        mRequestManager = new TikuRequestManager();
        // onResume and onClick both dereference mCalculator, so it has to be assigned and
        // initialised here before they run.
        mCalculator = (Calculator) root.findViewById(R.id.caulator);
        mCalculator.init();

		for (int resId : IDS) {
			root.findViewById(resId).setOnClickListener(this);
		}
	}

    @Override
    public void onResume() {
        super.onResume();
        dismissCalculator();
    }

	@Override
	protected int getBody() {
		return R.layout.ep_new_fm_do_question;
	}

	@Override
	public void onClose() {}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		int id = v.getId();
		// Only the calculator id is acted on; the other ids in IDS reach this method and fall
		// through. isShown also needs every ancestor to be visible, so a hidden parent sends this
		// to the show branch.
		if (id == R.id.tk_calc) {
			if (mCalculator.isShown()) {
				mCalculator.setVisibility(View.GONE);
			} else {
				mCalculator.setVisibility(View.VISIBLE);
			}
		}
    }


    /**
     * Hides the calculator only when it is currently shown, so each resume starts with it closed.
     */
    private final void dismissCalculator() {
        if (mCalculator.isShown()) {
        	mCalculator.setVisibility(View.GONE);
        }
    }
    
    protected void login() {
		toast(getString(R.string.tk_need_login));
		sendUIEvent(TikuProcCtrl.UIEVENT_OPEN_LOGIN);
	}


}
