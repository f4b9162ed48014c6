/*
 * Lets the user choose a work status and passes it back to ModifyInfoFragment. init binds the
 * cancel button and four status buttons, then setData highlights the one matching the stored
 * Customer status. A click on a status button writes its localized label into
 * ModifyInfoFragment.mUser, flags change item 18 and finishes the activity.
 */
package com.belrefen.account.fragment;

import android.view.View;
import android.widget.Button;

import com.belrefen.account.model.Customer;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

public final class ModifyStateFragment extends AbsPureFragment implements View.OnClickListener
{

	
	@Override
	public void onInit() 
	{
		init();
	}

	@Override
	public void onClose() 
	{
		
	}

	@Override
	protected int getBody() 
	{
		return R.layout.fm_acct_user_status;
	}
	
	
	private Button mBtnCancel;
	private Button mBtnWork;
	private Button mBtnStudy;
	private Button mBtnPreExam;
	private Button mBtnOthers;
	private void init() 
	{
		mBtnCancel = (Button) root.findViewById(R.id.btn_cancel);
		
		mBtnCancel.setOnClickListener(this);
		
		mBtnWork = (Button) root.findViewById(R.id.btn_work);
		mBtnWork.setOnClickListener(this);
		mBtnStudy = (Button) root.findViewById(R.id.btn_study);
		mBtnStudy.setOnClickListener(this);
		
		mBtnPreExam = (Button) root.findViewById(R.id.btn_exam);
		mBtnPreExam.setOnClickListener(this);
		
		mBtnOthers = (Button) root.findViewById(R.id.btn_others);
		mBtnOthers.setOnClickListener(this);
		
		setData();
	}
	
	private void setData() {
		String statusStr = Customer.me().getWorkstatus();
		// A null or empty status leaves all four buttons unselected.
		if((statusStr == null) || (statusStr.isEmpty()))
		{
			return;
		}
		
		// Matches either the numeric codes "1" to "3" or their localized labels; any other
		// non-empty value, including the label written by the Others button, falls to the final
		// branch.
		if(statusStr.equals("1") || statusStr.equals(getResources().getString(R.string.work)) )
		{
			mBtnWork.setSelected(true);
			mBtnWork.setTextColor(getResources().getColor(belrefen.common.R.color.gen_app_main));
		}
		else if(statusStr.equals("2") || statusStr.equals(getResources().getString(R.string.student)) )
		{
			mBtnStudy.setSelected(true);
			mBtnStudy.setTextColor(getResources().getColor(belrefen.common.R.color.gen_app_main));
		}
		else if(statusStr.equals("3") || statusStr.equals(getResources().getString(R.string.prepare_exam)) )
		{
			mBtnPreExam.setSelected(true);
			mBtnPreExam.setTextColor(getResources().getColor(belrefen.common.R.color.gen_app_main));
		}
		else
		{
			mBtnOthers.setSelected(true);
			mBtnOthers.setTextColor(getResources().getColor(belrefen.common.R.color.gen_app_main));
		}		
	}
	
	@SensorsDataInstrumented
	@Override
	public void onClick(View v)
	{
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch(v.getId())
		{
		case R.id.btn_work:
			ModifyInfoFragment.mUser.setWorkstatus(getResources().getString(R.string.work));
			ModifyInfoFragment.setChangeItem((short)18);
			break;
		case R.id.btn_study:
			ModifyInfoFragment.mUser.setWorkstatus(getResources().getString(R.string.student));
			ModifyInfoFragment.setChangeItem((short)18);
			break;
		case R.id.btn_exam:
			ModifyInfoFragment.mUser.setWorkstatus(getResources().getString(R.string.prepare_exam));
			ModifyInfoFragment.setChangeItem((short)18);
			break;
		case R.id.btn_others:
			// The "other" label matches none of the checks in setData, so reopening the screen
			// highlights Others through the final else.
			ModifyInfoFragment.mUser.setWorkstatus(getResources().getString(R.string.other));
			ModifyInfoFragment.setChangeItem((short)18);
			break;			
		}

		// Reached for every click, so cancel closes the screen and leaves mUser and the change
		// flag untouched.
		getActivity().finish();
	}
	
	

}
