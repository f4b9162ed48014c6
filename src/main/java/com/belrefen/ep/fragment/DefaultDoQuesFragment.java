/*
 * Variant of the question-answering fragment. For type 5 when answers are hidden, it shows a popup
 * counting rank-1 questions as blue and all others as orange, e.g. 3 and 2 out of five. The popup
 * appears after 200 ms and is dismissed at 3000 ms. On the last page, mock exams (type 8) with a
 * live class swap the Next button for a live-class button.
 */
package com.belrefen.ep.fragment;

import android.view.View;
import android.widget.TextView;

import com.belrefen.ep.adapter.MaskPopManager;
import com.belrefen.ep.model.EpQuestion;
import com.garbenor.gdwx3.R;

public class DefaultDoQuesFragment extends AbsDoQuestionFragment {
	MaskPopManager popManager;

	@Override
	protected void init() {
		switch (type) {
		case 5:
			if (!showAnswer) {
				initPopViews();
			}
		default:
			break;
		}
	}

	private void initPopViews() {
		popManager = new MaskPopManager(getActivity(), (short) 3, false, true);
		View root = popManager.getPopupWindow();
		TextView tvOrangeEgg = (TextView) root.findViewById(R.id.tv_orange_egg);
		TextView tvBlueEgg = (TextView) root.findViewById(R.id.tv_blue_egg);

		int size = itemList.size();
		int blue = 0;
		int orange = 0;
		for (int i = 0; i < size; i++) {
			EpQuestion epQues = itemList.get(i);
			if (epQues.getRank() == 1) {
				blue++;
			} else {
				orange++;
			}
		}

		// A zero count leaves that label in its layout visibility, so only types present are
		// announced.
		if (blue != 0) {
			tvBlueEgg.setVisibility(View.VISIBLE);
			tvBlueEgg.setText(getString(R.string.ep_blue_egg, blue));
		}

		if (orange != 0) {
			tvOrangeEgg.setVisibility(View.VISIBLE);
			tvOrangeEgg.setText(getString(R.string.ep_orange_egg, orange));
		}
		mViewPager.postDelayed(new Runnable() {

			@Override
			public void run() {
				popManager.showPop(mViewPager);
			}
		}, 200);
		// Both delays are measured from now, so the popup stays visible about 2.8 s.
		mViewPager.postDelayed(new Runnable() {

			@Override
			public void run() {
				popManager.dismiss();
			}
		}, 3000);
	}

	@Override
	protected void onPageSel(int position) {
		showBottomView();
		// True on the last page, e.g. position 9 of 10 items.
		if (position >= itemList.size() - 1) {
			if (type == 8) {
				if (report != null && report.isHasZhibo()) {
					btnNext.setVisibility(View.GONE);
					// The live-class button stays hidden while llShowGet is on screen.
					if (llShowGet.isShown()) {
						btnStartZhibo.setVisibility(View.GONE);
					} else {
						btnStartZhibo.setVisibility(View.VISIBLE);
					}
				} else {
					btnNext.setVisibility(View.VISIBLE);
				}
			} else {
				btnNext.setVisibility(View.VISIBLE);
			}
		} else {
			btnStartZhibo.setVisibility(View.GONE);
			btnNext.setVisibility(View.VISIBLE);
		}
	}
}
