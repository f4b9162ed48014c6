/*
 * Answer sheet for the question list held by EpTikuControl. It shows a grid of the questions, and
 * tapping a cell stores that index and a select-index jump action in EpTikuControl, then closes
 * the sheet. The submit button shows only when every question is done, and pressing it calls
 * BackgroundManager's resetTime and then finishSelf. When EpTikuControl has no list, the fragment
 * finishes at once.
 */
package com.belrefen.ep.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.belrefen.ep.adapter.EpAnsGridAdapter;
import com.belrefen.ep.adapter.EpTikuControl;
import com.belrefen.ep.model.EpQuestion;
import com.belrefen.tiku.util.ui.ScrollLessGridView;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.framework.view.AbsGreenTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;

import java.util.List;

public class EpAnswerSheetFragment extends AbsGreenTitledFragment implements View.OnClickListener, AdapterView.OnItemClickListener,INetEventListener {


	private ScrollLessGridView mGridView;
	private EpAnsGridAdapter mGridAdapter;
	private List<EpQuestion> itemList;
	private Button submitBtn;
	
	@Override
	protected int getBody() {
		return R.layout.fm_ep_ans_sheet;
	}
	
	@Override
	public void onInit() {
		itemList = EpTikuControl.me().getList();
		initTitleAndBack(0,getResources().getString(R.string.ep_chapter_card));
		// With no list the fragment closes without wiring the grid or the button.
		if(itemList == null){
			finish();
		} else {
			mGridView = (ScrollLessGridView) root.findViewById(R.id.ep_submit_grid);
			mGridView.setOnItemClickListener(this);
			submitBtn = (Button) root.findViewById(R.id.ep_btn_sub);
			submitBtn.setOnClickListener(this);
			mGridAdapter = new EpAnsGridAdapter(itemList);
			mGridView.setAdapter(mGridAdapter);	
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
		case R.id.ep_btn_sub:
			BackgroundManager.getInstance().resetTime(26, false);
			finishSelf();
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Checked again on every resume, so the button follows the done state of the list at that
		// moment.
		if(isRemain()){
			submitBtn.setVisibility(View.GONE);
		} else {
			submitBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClose() {
		// Clears only this fragment's reference to the list.
		itemList = null;
	}

	@Override
	@SensorsDataInstrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
		// The grid position is stored as it stands, as the question index to jump to.
		EpTikuControl.me().setSelectedIndex(position);
		goback();
	}
	
	private void goback() {
		// The jump action is set next to the index stored in onItemClick, and both are set before
		// finish.
		EpTikuControl.me().setJumpAction(AbsDoQuestionFragment.JUMP_ACTION_SELECT_INDEX);
		finish();
	}

	@Override
	public void onTaskBack(short which) {
	}
	
	
	private void login() {
		toast(getString(R.string.tk_need_login));
		LoginActivity.startLogin(getActivity());
	}
	
	/**
	 * Returns true if any question is not done; for example, 10 questions with one left undone
	 * give true, which hides submit. An empty list gives false.
	 */
	private boolean isRemain(){
		boolean remin = false;
		for(int i = 0; i < itemList.size(); i++){
			EpQuestion item = itemList.get(i);
			if(!item.isDone()){ // 有没做的题
				remin = true;
				continue;
			}
		}
		return remin;
	}
}
