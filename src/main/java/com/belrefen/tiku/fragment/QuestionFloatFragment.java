/*
 * Shows a full-screen overlay whose content is picked by the static displayType set before it
 * opens: either the first-time guide, or a right or wrong answer notice. For a right or wrong
 * notice, onResume starts a 1200-unit animation that fades the result image in over the first 200
 * units and out over the last 200, and the animation's end closes the overlay. onPause drops and
 * cancels any running animation. Tapping the guide stores false under the first-time key, so
 * isFirstDoQuestion then returns false.
 */
package com.belrefen.tiku.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class QuestionFloatFragment extends AbsPureFragment implements View.OnClickListener {

	/**
	 * 请求方法：处于引导页的状态
	 */
	public final static int TYPE_GUIDE      = 1;
	/**
	 * 请求方法：处于答对提示的状态
	 */
	public final static int TYPE_RIGHT      = 2;
	/**
	 * 请求方法：处于答错提示的状态
	 */
	public final static int TYPE_WRONG      = 4;
	/**
	 * 第一次做题的sharedpreference保存key
	 */
	private final static String PREF_KEY_FIRST_DO_QUESTION = "first_do_question";

	/**
	 * Static, so every instance reads the same value; the default of 1 equals TYPE_GUIDE.
	 */
	public static int    displayType       = 1;

	private View mGuideView;
	private ImageView mResultImageView;
	private LinearLayout llAnswerToast;
	private TextView tvAswerStatus;
	private ValueAnimator mAnim;

	@Override
	public void onInit() {
		mGuideView = root.findViewById(R.id.tk_question_guide);
		mGuideView.setOnClickListener(this);
		mResultImageView = (ImageView) root.findViewById(R.id.tk_result_img);
		llAnswerToast = (LinearLayout) root.findViewById(R.id.ll_answer_toast);
		tvAswerStatus = (TextView) root.findViewById(R.id.tv_answer_status);
		
		// Any other value makes no view visible.
		switch (displayType) {
			case TYPE_GUIDE:  
				mGuideView.setVisibility(View.VISIBLE);

				break;
			case TYPE_RIGHT:
				llAnswerToast.setVisibility(View.VISIBLE);
				mResultImageView.setImageResource(R.drawable.tk_tips_result_right);
				tvAswerStatus.setText(getString(R.string.tk_answer_right));

				break;
			case TYPE_WRONG:
				llAnswerToast.setVisibility(View.VISIBLE);
				mResultImageView.setImageResource(R.drawable.tk_tips_result_false);
				tvAswerStatus.setText(getString(R.string.tk_answer_false));

				break;
			default:
				break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The guide gets no animation; it stays until it is tapped.
		if (displayType == TYPE_RIGHT || displayType == TYPE_WRONG) {
			showAnim();
		}
	}

	@Override
	public void onPause() {
		// The fade starts again from onResume, so a stopped one must not close the overlay.
		if (mAnim != null) {
			// Listeners are removed before cancel, because cancelling a ValueAnimator also calls
			// onAnimationEnd, which would finish the overlay.
			mAnim.removeAllListeners();
			mAnim.removeAllUpdateListeners();
			mAnim.cancel();
			mAnim = null;
		}
		super.onPause();
	}
	
	private void showAnim() {
		ValueAnimator anim = ValueAnimator.ofInt(0, 1200); 
	    anim.setDuration(1200);
	    anim.setRepeatCount(0);
	    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() { 
	    	
	        @Override 
	        public void onAnimationUpdate(ValueAnimator animation) { 
	            int curValue = (Integer) animation.getAnimatedValue(); 
	            // Fade in: a value of 100 gives alpha 0.5 and 200 gives 1.0. Values from 201 to
	            // 1000 leave the alpha unchanged. Fade out: 1100 gives (1200 - 1100) / 200 = 0.5.
	            if (curValue <= 200) {
	            	float alph = curValue * 1.0f / 200;
	            	mResultImageView.setAlpha(alph);
	            } else if (curValue > 1000) {
	            	float alph = (1200 - curValue) * 1.0f / 200;
	            	mResultImageView.setAlpha(alph);
	            }
	            
	        } 
	    }); 
	    anim.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// Runs only when the animation is neither cancelled nor stripped of its listeners,
				// so the notice closes by itself once the fade-out ends.
				QuestionFloatFragment.this.finish();
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			} 
		});
	    mAnim = anim;
	    anim.start(); 
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		final int id = v.getId();
		switch (displayType) {
			case TYPE_GUIDE:
				if (id == R.id.tk_question_guide) {
					// commit writes the flag at once, before the overlay closes.
					PreferenceManager.getDefaultSharedPreferences(mActivity).edit()
							.putBoolean(PREF_KEY_FIRST_DO_QUESTION, false).commit();
					finish();
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected int getBody() {
		return R.layout.tk_fm_question_float;
	}

	/**
	 * True until the guide has been dismissed once, because the stored default is true.
	 */
	public static final boolean isFirstDoQuestion(Context cxt) {
		return PreferenceManager.getDefaultSharedPreferences(cxt).getBoolean(
				PREF_KEY_FIRST_DO_QUESTION, true);
	}

	@Override
	public void onClose() {
	}
}
