/*
 * Shows a two-button confirmation dialog whose message, button texts, outside-touch behaviour and
 * listener are stored by chained setters before it is shown. onCreateView removes the dialog's
 * title bar and background and applies the outside-touch flag. onViewCreated then fills the
 * inflated layout from the stored fields. Either button dismisses the dialog and then calls
 * onConfirm or onCancel on the listener, if one is set.
 */
package com.belrefen.tiku.util.framework;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 1.业务 <br>
 * 2.风格<br>
 * <b>确认框窗体</b>
 * 
 */
@SuppressLint("ValidFragment")
public class ConfirmDialogFragment extends DialogFragment {

	/**
	 * A fixed tag passed by show(FragmentManager), so every instance is added under the same tag.
	 */
	private static final String TAG = ConfirmDialogFragment.class
			.getSimpleName();

	private TextView mTitleText;// 文本
	private Button confirmButton, closeButton;
	private boolean isCanceledOnTouchOutside = true;
	private String message;// 信息
	private DialogListener mDialogListener;// 监听器
	private Dialog dialog;
	private String cancelText, confirmText;

	public ConfirmDialogFragment(String strMessage) {
		this.message = strMessage;
	}

	public ConfirmDialogFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The window settings are applied only here, so setCanceledOnTouchOutside must be called
		// before the dialog is shown to take effect.
		dialog = getDialog();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// ColorDrawable(0) is fully transparent, so only the inflated layout is drawn.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);

		return inflater.inflate(R.layout.fm_confirm_dialog, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// 设置文本消息
		mTitleText = (TextView) view.findViewById(R.id.dialog_msg_text);
		// A null or empty value keeps whatever text the layout defines; the two button labels
		// below follow the same rule.
		if (!TextUtils.isEmpty(message)) {
			mTitleText.setText(message);
		}

		confirmButton = (Button) view.findViewById(R.id.dialog_confirm);
		if (!TextUtils.isEmpty(confirmText)) {
			confirmButton.setText(confirmText);
		}
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				// The dialog is dismissed before the listener runs, and the listener is optional.
				dismiss();
				if (mDialogListener != null) {
					mDialogListener.onConfirm();
				}
			}
		});

		closeButton = (Button) view.findViewById(R.id.dialog_cancel);
		if (!TextUtils.isEmpty(cancelText)) {
			closeButton.setText(cancelText);
		}
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
				dismiss();
				if (mDialogListener != null) {
					mDialogListener.onCancel();
				}
			}
		});
	}

	/**
	 * 显示对话框
	 * 
	 * @param manager
	 *            activity管理
	 */
	public void show(FragmentManager manager) {
		super.show(manager, TAG);
	}

	/**
	 * 设置外部点击是否可取消
	 */
	public ConfirmDialogFragment setCanceledOnTouchOutside(boolean b) {
		// Only stored here; the flag is read in onCreateView, so later changes do not affect a
		// dialog that is already created.
		isCanceledOnTouchOutside = b;

		return this;
	}

	/**
	 * 设置信息内容
	 * 
	 * @param title
	 *            文本
	 */
	public ConfirmDialogFragment setMessage(String title) {
		// Only stored here; the text view is filled in onViewCreated, so setting it after that
		// does not change the dialog on screen.
		this.message = title;

		return this;
	}

	/**
	 * 设置点击监听器
	 * 
	 */
	public ConfirmDialogFragment setDialogListener(
			DialogListener mDialogListener) {
		this.mDialogListener = mDialogListener;

		return this;
	}


	public ConfirmDialogFragment setCancelText(String cancelText) {
		this.cancelText = cancelText;
		return this;
	}

	public ConfirmDialogFragment setConfirmText(String confirmText) {
		this.confirmText = confirmText;
		return this;
	}

	/**
	 * 点击监听器
	 * 
	 */
	public interface DialogListener {
		public void onCancel();

		/**
		 * The buttons of this dialog call only onCancel and the no-argument onConfirm.
		 */
		void onConfirm(long code, Object... params);

		public void onConfirm();
	}
}
