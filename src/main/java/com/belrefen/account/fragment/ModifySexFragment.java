/*
 * Lets the user choose a sex and passes the choice back to ModifyInfoFragment. setData highlights
 * the button matching the stored Customer value. A click on either sex button writes the localized
 * label into ModifyInfoFragment.mUser, flags change item 16 and finishes the host activity.
 */
package com.belrefen.account.fragment;

import android.view.View;
import android.widget.Button;

import com.belrefen.account.model.Customer;
import com.belrefen.util.ui.AbsPortalFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

public class ModifySexFragment extends AbsPortalFragment implements View.OnClickListener {
	
	@Override
	protected int getBody() {
		return  R.layout.fm_acct_user_sex;
	}
	
	@SensorsDataInstrumented
	@Override
	public void onClick(View v){
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch(v.getId()){
		case R.id.btn_man:
			ModifyInfoFragment.mUser.setSex(getResources().getString(R.string.man));
			ModifyInfoFragment.setChangeItem((short)16);
			break;
		case R.id.btn_female:
			ModifyInfoFragment.mUser.setSex(getResources().getString(R.string.female));
			ModifyInfoFragment.setChangeItem((short)16);
			break;
		}
		
		// Runs for every click, so the cancel button, which matches no case, just closes the
		// screen without changing mUser.
		mActivity.finish();
	}
	
	private Button btnMale;
	private Button btnFemale;
	@Override
	public void onInit() {
		root.findViewById(R.id.btn_sex_cancel).setOnClickListener(this);
		
		btnMale = (Button) root.findViewById(R.id.btn_man);
		btnMale.setOnClickListener(this);
		
		btnFemale = (Button) root.findViewById(R.id.btn_female);
		btnFemale.setOnClickListener(this);
		
		setData();
	}

	private void setData() {
		String sexStr = Customer.me().getSex();
		// With no stored value, neither button is highlighted.
		if((sexStr == null) || (sexStr.isEmpty()))
		{
			return;
		}
		
		// The stored value may be the code "1" or the localized male label; any other non-empty
		// value, e.g. "2", highlights the female button.
		if(sexStr.equals("1") ||sexStr.equals(getResources().getString(R.string.man)) )
		{
			btnMale.setSelected(true);
			btnMale.setTextColor(getResources().getColor(belrefen.common.R.color.gen_app_main));
		}
		else{
			btnFemale.setSelected(true);
			btnFemale.setTextColor(getResources().getColor(belrefen.common.R.color.gen_app_main));
		}		
	}

	@Override
	public void onClose() {
		
	}

	
}
