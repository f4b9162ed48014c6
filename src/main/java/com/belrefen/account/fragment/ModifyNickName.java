/*
 * Edits the user's nickname. init fills the editor with the current nickname, and a TextWatcher
 * enables the commit button only when the text differs from it and is not empty. On commit, a
 * trimmed name of 1 to 20 characters is either written into ModifyInfoFragment.mUser with change
 * item 21, closing the page, or set on Customer.me() and uploaded through ModifyInfoManager. That
 * manager gets this fragment as its listener; onUpdate closes the page on 10000 and only dismisses
 * the wait dialog on 10001.
 */
package com.belrefen.account.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;

import com.belrefen.account.model.Customer;
import com.belrefen.account.task.ModifyInfoManager;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.belrefen.util.ui.view.ErasableEditor;
import com.belrefen.utils.GdwxUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;

/**
 * 修改昵称页
 */
public class ModifyNickName extends AbsTitledFragment implements View.OnClickListener, IViewEventListener {

	private ErasableEditor mEditor;
	private View saveBtn;
	private String nickName;

	@Override
	public void onInit() {
		init();
	}

	@Override
	public void onClose() {

	}

	/**
	 * Reports whether the character takes two or more bytes in the default charset, UTF-8 on
	 * Android: 'a' is 1 byte and gives false, a CJK character is 3 bytes and gives true.
	 */
	public static boolean march(char c) {
		int max = 2;
		if (String.valueOf(c).getBytes().length >= max) {
			return true;
		} else {
			return false;
		}
	}
	@Override
	protected int getBody() {
		return R.layout.fm_acct_user_nickname;
	}

	private void init() {
		RelativeLayout rl = (RelativeLayout) root.findViewById(R.id.gp_titleview);
		addBackImage();
		LayoutBuilder.addTextInTitle(R.string.modify_nickname, mActivity, rl);
		LayoutBuilder.addRightTopTxt(mActivity, rl, R.string.commit_in_title).setOnClickListener(this);

		nickName = Customer.me().getNickName();

		mEditor = (ErasableEditor) root.findViewById(R.id.et_nickname);
		mEditor.setText(nickName);
		MyWatcher watcher = new MyWatcher();
		mEditor.addTextChangedListener(watcher);
		saveBtn = root.findViewById(R.id.btn_topr_txt);
		// Stays disabled until the watcher sees a change.
		saveBtn.setEnabled(false);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
		switch (view.getId()) {
		case R.id.btn_topr_txt:
			String nickName = mEditor.getText().toString().trim();
			// Length is counted in chars after trimming, so "  ab  " passes as 2.
			if (nickName.length() >= 1 && nickName.length() <= 20) {
				// With mUser present the name only goes into that shared object; the upload path
				// is used when it is null.
				if (ModifyInfoFragment.mUser != null) {
					ModifyInfoFragment.mUser.setNickName(mEditor.getText().toString().trim());
					ModifyInfoFragment.setChangeItem((short) 21);
					mActivity.finish();
				} else {
					Customer.me().setNickName(nickName);
					CustDialogActivity.showWaitAnim(mActivity, 0);
					ModifyInfoManager modifyInfoManager = new ModifyInfoManager(mActivity, this);
					modifyInfoManager.uploadUserData((short) 21, Customer.me());
				}
			} else {
				GdwxUtils.getToastManger(mActivity).show(R.string.nickname_length_limit);
			}
			break;
		}
	}

	private class MyWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (!s.toString().equals(nickName)) {
				saveBtn.setEnabled(true);
			} else {
				saveBtn.setEnabled(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (!s.toString().equals(nickName)) {
				saveBtn.setEnabled(true);
			}
			if(s.toString().isEmpty()){
				saveBtn.setEnabled(false);
			}
		}
	}
	
	@Override
	public void onUpdate(View v, int data) {
		switch (data) {
		case 10000:
			CustDialogActivity.dimissDialog();
			finish();
			break;
		case 10001:
			// The request failed: the page stays open to try again.
			CustDialogActivity.dimissDialog();
			break;
		default:
			break;
		}
	}
}
