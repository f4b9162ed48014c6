/*
 * Password change form with old, new and confirm fields. onClick validates the three values and,
 * only when all checks pass, starts ModifyPassTask behind a wait animation. onTaskBack dismisses
 * the animation, shows a success toast for REQ_MODFIY_PASS and notifies the public listener with
 * update(0). Touching the form hides the soft keyboard.
 */
package com.belrefen.account.fragment;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.belrefen.account.task.ModifyPassTask;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.AnimationUtils;
import com.belrefen.util.ToastManager;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.belrefen.util.ui.view.ErasableEditor;
import com.belrefen.utils.GdwxUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;

public class ModifyPassFragment extends AbsTitledFragment implements
		View.OnTouchListener, INetEventListener,View.OnClickListener {

	public IUIEventListener listener;
	private EditText newPass;
	private EditText etOldPass;
	private EditText confirmPass;
	private String oldpass, pass;
	protected String sessionId;
	protected String userPhone;
	public static final short REQ_MODFIY_PASS = 1;
	protected ToastManager mToast;
	

	@Override
	protected int getBody() {
		return R.layout.activity_modify_pass;
	}

	@Override
	public void onInit() {
		root.findViewById(R.id.ll_modify_pass).setOnTouchListener(this);
		initTitleAndBack(R.string.modify_pwd, null);
		this.newPass = (ErasableEditor) root.findViewById(R.id.et_newPass);
		this.confirmPass = (ErasableEditor) root.findViewById(R.id.et_confirmPass);
		this.etOldPass = (ErasableEditor) root.findViewById(R.id.et_oldPass);
		this.sessionId = SharderManager.getSharedPreData(getActivity(), "sessionId", "");
		this.userPhone = SharderManager.getSharedPreData(getActivity(), "user_phone", "");
		root.findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClose() {
		
	}

	/**
	 * Returns true when the length is outside 6..20, so 5 characters is rejected and 6 accepted.
	 */
	private Boolean checkPassLength(String trim) {
		return trim.length() < 6 || trim.length() > 20;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		GdwxUtils.hideSoftInput(getActivity());
		// Returning false leaves the touch to normal handling after the keyboard is hidden.
		return false;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		pass = newPass.getText().toString().trim();
		String pass2 = confirmPass.getText().toString().trim();
		// ret stays 0 while every check passes; the first failing check sets a string resource id,
		// which is never 0, and shakes the offending field, except in the same-as-old case.
		int ret = 0;
		oldpass = etOldPass.getText().toString().trim();
		if (checkPassLength(oldpass)) {
			ret = R.string.pwd_length;
			AnimationUtils.shakeAnim(etOldPass);
		} else if ((TextUtils.isEmpty(pass) || checkPassLength(pass))) {
			ret = R.string.pwd_length;
			AnimationUtils.shakeAnim(newPass);
		} else if (pass.equals(oldpass)) {
			ret = R.string.old_dif_new;
		} else if (!pass.equals(pass2)) {
			ret = R.string.pwd_Inconsistent;
			AnimationUtils.shakeAnim(confirmPass);
		}
		if (ret != 0) {
			GdwxUtils.getToastManger(getActivity()).show(ret);
		} else {
			CustDialogActivity.showWaitAnim(mActivity, 0);
			new ModifyPassTask(oldpass, pass, this.getActivity(), this).execute((Void) null);
		}
	}

	@Override
	public void onTaskBack(short tag) {
		// A reply after the fragment has left its activity is ignored, since the toast and the
		// string lookup need it.
		if (getActivity() != null) {
			CustDialogActivity.dimissDialog();
			switch (tag) {
			case REQ_MODFIY_PASS:
				GdwxUtils.getToastManger(getActivity()).show(getString(R.string.modify_pass));
				// listener must have been set by the host before a successful reply arrives.
				listener.update((short) 0);
				break;
			default:
				break;
			}
		}
	}

}
