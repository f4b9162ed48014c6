/*
 * Shows a labelled input row: an optional title, an info label built from the prefix, and an
 * erasable text field. setPrefix, setTitleVisible and setReadOnly must be called before the first
 * layout, because initViews reads them once and never again. Events from the text field come back
 * through onUpdate. It stores the trimmed text as content and switches the label between an
 * enabled "prefix plus colon" form and a disabled "prefix plus full-width space" form.
 */
package com.belrefen.pay;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.util.ui.adapter.IViewEventListener;
import com.belrefen.util.ui.view.ErasableEditText;

public final class CgColorView extends LinearLayout implements IViewEventListener {
	private Context context;
	/** true则显示标题 */
	private boolean titleVisible;
	/** 前缀 */
	private String prefix;
	
	private boolean readOnly;

	private TextView infoView;
	private ErasableEditText editText;
	private TextView titleView;

	private String content;

	/**
	 * Set in the constructor and cleared after the first onLayout, so initViews runs exactly once.
	 */
	private boolean firstLayout;

	public CgColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		firstLayout = true;
	}

	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (firstLayout)
			initViews();
		firstLayout = false;

	}

	/** prepare subviews */
	private void initViews() {
		titleView = (TextView)findViewById(com.garbenor.gdwx3.R.id.tv_starId);
		infoView = (TextView)findViewById(com.garbenor.gdwx3.R.id.tv_stateId);
		if (titleVisible) {
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}
		editText = (ErasableEditText)findViewById(com.garbenor.gdwx3.R.id.et_contentId);
		// A numeric keyboard is used when the prefix contains either of two string resources.
		// prefix must already be set here.
		if (needsNumericInput()) {
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		editText.setEventListener(this);
		editText.setResID(com.garbenor.gdwx3.R.drawable.ic_del_inpay);
		if (readOnly) {
			infoView.setVisibility(View.GONE);
			editText.setEnabled(false);
		} else {
			// The initial label state follows whether the field already holds text.
			setInfoText(editText.getText().length() > 0);
			infoView.setVisibility(View.VISIBLE);
			editText.setEnabled(true);
		}

	}

	/** 根据输入项判断是否使用数字键盘 */
	private boolean needsNumericInput() {
		return prefix.contains(context.getString(com.garbenor.gdwx3.R.string.consignee_phone)) ||
			   prefix.contains(context.getString(com.garbenor.gdwx3.R.string.post_code));
	}

	@Override
	public void onUpdate(View oViewSrc, int subTag) {
		// Content is refreshed on every event, before the read-only check below, so getContent
		// stays current even when the field is read-only.
		setContent(editText.getText().toString().trim());
		switch (subTag) {
		case 3:
			// The enabled state changes even in read-only mode; only the label text is left
			// untouched.
			infoView.setEnabled(true);
			if (readOnly)
				return;
			infoView.setText(prefix + context.getString(com.garbenor.gdwx3.R.string.chinese_colon));
			break;
		case 4:
			infoView.setEnabled(false);
			if (readOnly)
				return;
			infoView.setText(prefix + "　");
			break;
		default:
			break;
		}
	}

	/** 设置提示语 */
	private void setInfoText(boolean iSSucc) {
		if (iSSucc) {
			infoView.setEnabled(true);
			infoView.setText(prefix + context.getString(com.garbenor.gdwx3.R.string.chinese_colon));
			return;
		}
		infoView.setEnabled(false);
		infoView.setText(prefix + "　");
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public void setTitleVisible(boolean titleVisible) {
		this.titleVisible = titleVisible;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/**
	 * Null until the first onUpdate event arrives from the text field.
	 */
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
