/*
 * Lists wrong questions through RecordItemFragment, setting type 2 after the base init and then
 * loading the list.
 */
package com.belrefen.tiku.fragment;

import android.view.View;

import com.belrefen.tiku.adapter.TikuProcCtrl;

/**
 * 错题集
 */
public class WrongQuestionsFragment extends RecordItemFragment implements View.OnClickListener {

	@Override
	public void onInit() {
		super.onInit();
		type = 2;
		reflush();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The exam flag asks for a single reload after a wrong question is removed; it is cleared
		// before reloading.
		if (TikuProcCtrl.exam().removeWrongSuccess){
			TikuProcCtrl.exam().removeWrongSuccess = false;
			reflush();
		}
	}
}
