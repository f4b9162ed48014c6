/*
 * A 500-character question box built on a RelativeLayout. onTextChanged notes any insertion that
 * pushes the text past the limit and shows a toast, and afterTextChanged removes that insertion.
 * afterTextChanged then updates the remaining-character counter, toggles the hint panel and sends
 * the listener one of two codes for non-empty or empty text. initView must run after inflation and
 * before any typing.
 */
package com.belrefen.faq.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.util.ui.adapter.IUIEventListener;
import com.belrefen.utils.GdwxUtils;
import com.garbenor.gdwx3.R;

public class FaqEditText extends RelativeLayout implements TextWatcher{
	private EditText et_msg_content;
	private TextView tv_surplus_text;
	private LinearLayout ll_hint_question;
	public IUIEventListener lis;
	/**
	 * The range of the insertion that went over the limit, saved in onTextChanged for
	 * afterTextChanged to remove.
	 */
	private int start, count;
	private TextView tv_hint;
	private final int FAQ_MAX = 500;
	private boolean force;
	
	public FaqEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void initView(String titleName, IUIEventListener lis){
		this.lis = lis;
		et_msg_content = (EditText) findViewById(R.id.et_msg_content);
		et_msg_content.addTextChangedListener(this);
		tv_surplus_text = (TextView) findViewById(R.id.tv_surplus_text);
		tv_surplus_text.setText(String.format(getContext().getString(R.string.surplus_text), String.valueOf(FAQ_MAX)));
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		tv_hint.setText(titleName);
		ll_hint_question = (LinearLayout) findViewById(R.id.ll_hint_question);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Example: 498 chars with a 5-char paste at the end gives length 503. count 5 is more than
		// before 0, so start 498 and count 5 are saved. A toast shows whenever the text is over
		// the limit, even on deletion.
		if(s.length()> FAQ_MAX){
			if (count > before) {
				force = true;
				this.start = start;
				this.count = count;
			}
			GdwxUtils.getToastManger(getContext()).show(R.string.hint_pass_limit);
		}	
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (force) {
			force = false;
			// Removes just the inserted text, so the 498-char example returns to 498 with the
			// prior content kept. The deletion fires these callbacks again, this time under the
			// limit.
			s.delete(start, start + count);
		}
		if (s.length() > 0) {
			ll_hint_question.setVisibility(View.GONE);
			tv_surplus_text.setText(String.format(getContext().getString(R.string.surplus_text), FAQ_MAX-s.length()));
			if(lis != null)lis.update((short) 69);
		} else {
			ll_hint_question.setVisibility(View.VISIBLE);
			tv_surplus_text.setText(String.format(getContext().getString(R.string.surplus_text), String.valueOf(FAQ_MAX)));
			if(lis != null)lis.update((short) 70);
		}
	}
	
	/**
	 * Leading and trailing whitespace is trimmed away.
	 */
	public String getContent(){
		return et_msg_content.getText().toString().trim();
	}

	public EditText getEt_msg_content() {
		return et_msg_content;
	}

}
