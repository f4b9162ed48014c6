/*
 * Shows the user agreement: the title comes from a string resource, the body text is read from the
 * agreement asset, and tapping btn_topl_txt closes the activity.
 */
package com.belrefen.account.fragment;

import android.view.View;
import android.widget.TextView;

import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.pub.FileIO;
import com.belrefen.utils.GdwxUtils;
import com.garbenor.gdwx3.R;

public final class UserAgreementFragment extends AbsTitledFragment implements View.OnClickListener
{

	@Override
	public final void onClick(View v) {
		switch (v.getId())
		{
			case R.id.btn_topl_txt:
				GdwxUtils.finishAtv(getActivity());
				break;
		}
	}
	@Override
	public void onInit()
	{
		initTitleAndBack(R.string.agreement, null);
		String value = FileIO.loadTextFromAssets(getActivity(), "agreement");
		// If the asset cannot be read, the text view keeps its layout content.
		if(value != null)
		{
			TextView  tv = (TextView)root.findViewById(R.id.tv_user_agreeinfo);
			tv.setText(value);
		}
	}

	@Override
	public void onClose()
	{
		
	}

	@Override
	protected int getBody()
	{
		return R.layout.acct_fm_agreement;
	}

}
