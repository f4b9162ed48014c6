/*
 * Collects a mobile number, checks it with SystemUtils.isMobileNum and, when it is valid, opens
 * RegistAccountActivity with the "context" extra set to ConstantAty.BIND_PHONE. While the phone
 * field has text, a clear icon shows at its right: MytextWatcher adds and removes the icon, and
 * MyOnTouchListener empties the field when the icon is tapped.
 */
package com.garbenor.gdwx.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.umeng.message.PushAgent;
import com.garbenor.gdwx.cosnt.ConstantAty;
import com.garbenor.gdwx3.R;
import com.garbenor.utils.GdwxUtils;
import com.garbenor.utils.SystemUtils;
import com.belrefen.util.ToastManager;

/**
 *绑定手机号
 *
 */
public class BindPhoneActivity extends Activity implements View.OnClickListener{

	private EditText etPhone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone);
		init();
		PushAgent.getInstance(this).onAppStart();
	}

	private void init() {
		GdwxUtils.addTextInTitle(R.string.bind_mobile, this, (RelativeLayout) findViewById(R.id.viewTitle));
		GdwxUtils.addTitleBackBtn(this, (RelativeLayout) findViewById(R.id.viewTitle));
		etPhone = (EditText) findViewById(R.id.et_phone);
		etPhone.addTextChangedListener(new MytextWatcher());
		etPhone.setOnTouchListener(new MyOnTouchListener());
	}
	
	/**
	 * The default back handling finishes the activity first; the slide animation then replaces the
	 * default transition.
	 */
	public void onBackPressed(){
		super.onBackPressed();
		overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
	}
	/**
	 * 点击完成，校验手机号码并跳转到注册页
	 * @param view
	 */
	public void submit(View view) {
		// Input is trimmed before validation, so surrounding spaces do not fail the check.
		if (!checkPhone(etPhone.getText().toString().trim())) {
			new ToastManager(this).show(R.string.correct_mobile_input);
		}else {
			Intent mIntent = new Intent(this,RegistAccountActivity.class);
			mIntent.putExtra("context", ConstantAty.BIND_PHONE);
			startActivity(mIntent);
			overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);

		}
	}

	private Boolean checkPhone(String phone) {
		return SystemUtils.isMobileNum(phone);
		
	}
	@Override
	public void onClick(View v) {
		
	}
	
	class MyOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Index 2 of getCompoundDrawables is the right drawable, the clear icon. A tap counts
			// when it is released within the icon's width left of the right padding; for example,
			// width 600, padding 20 and icon 40 give x > 540.
			Drawable mDrawable = etPhone.getCompoundDrawables()[2];
			if (mDrawable != null && event.getAction() == MotionEvent.ACTION_UP) {
				if (event.getX() > etPhone.getWidth()- etPhone.getPaddingRight()- mDrawable.getIntrinsicWidth()) {
					etPhone.setText("");
					etPhone.setCompoundDrawables(null, null, null,null);
				}
			}
			// Returning false lets the EditText still handle the touch for focus and cursor
			// placement.
			return false;
		}

	}

	class MytextWatcher implements TextWatcher {

		/* 输入之前 */
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {

		}

		/* 输入之后 */
		@Override
		public void afterTextChanged(Editable s) {
			String edStr = s.toString();
			if (TextUtils.isEmpty(edStr)) {
				etPhone.setCompoundDrawables(null, null, null, null);
			}
		}

		/* 输入时 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			// Every change sets the icon, sized to its minimum width and height. afterTextChanged
			// runs after this and removes the icon again if the text is now empty, which also
			// covers the setText("") from the touch listener.
			Drawable mDrawable = getResources().getDrawable(R.drawable.img_clear);
			mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable
					.getMinimumHeight());// 位图宽高
			etPhone.setCompoundDrawables(null, null, mDrawable, null);

		}

	}
}
