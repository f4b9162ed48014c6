/*
 * Lets the user change their bound phone number in two steps. submit checks the current password
 * length and the new number's format, then builds the intent for FillVerificationActivity carrying
 * the phone, the old password and a "fromContext" marker. getAuthCode asks the web service for a
 * code for that number on an AsyncTask, passing "2" as the second argument. Only when the reply's
 * ret is 100 is the prepared intent started and this screen finished; otherwise the reply's desc
 * or a network toast is shown.
 */
package com.garbenor.gdwx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ixberix.webservice.GdwxWebservice;
import com.umeng.message.PushAgent;
import com.garbenor.gdwx3.R;
import com.garbenor.utils.AnimationUtils;
import com.garbenor.utils.ClearEdit;
import com.garbenor.utils.GdwxUtils;
import com.garbenor.utils.SystemUtils;
import com.belrefen.util.ToastManager;

import org.json.JSONObject;

public class ModifyPhoneActivity extends Activity {
	private EditText etPass, etNewPhone;// 用户信息
	private String pass, NewPhone, key;
	private ToastManager mToast;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_phone);
		init();
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}
	
	/**
	 * Returning false keeps the touch flowing to other handlers after the keyboard is hidden.
	 */
	View.OnTouchListener l = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			GdwxUtils.hideSoftInput(ModifyPhoneActivity.this);
			return false;
		}
	};

	private void init() {
		findViewById(R.id.ll_modify_phone).setOnTouchListener(l);
		mToast = new ToastManager(this);
		GdwxUtils.addTextInTitle(R.string.modify_mobile, this, (RelativeLayout) findViewById(R.id.viewTitle));
		GdwxUtils.addTitleBackBtn(this, (RelativeLayout) findViewById(R.id.viewTitle));
		etPass = (EditText) findViewById(R.id.et_pwd);
		etNewPhone = (EditText) findViewById(R.id.et_newPhone);
		ClearEdit.setEditClear(this, (RelativeLayout) findViewById(R.id.rl_pwd), etPass);
		ClearEdit.setEditClear(this, (RelativeLayout) findViewById(R.id.rl_newPhone), etNewPhone);
	}

	/**
	 * 提交
	 * @param view
	 */
	public void submit(View view) {
		pass = etPass.getText().toString().trim();
		NewPhone = etNewPhone.getText().toString().trim();
		// The password must be 6 to 20 characters after trimming; the new number is checked only
		// once the length passes.
		if (pass.length() < 6 || pass.length() > 20) {
			mToast.show(R.string.pwd_length);
			AnimationUtils.shakeAnim(etPass);
		} else if (!SystemUtils.isMobileNum(NewPhone)) {
			mToast.show(R.string.correct_mobile_input);
			AnimationUtils.shakeAnim(etNewPhone);
		} else {
			jumpAuthcodeActivity();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		GdwxUtils.finishAtyAnimation(this);
	}

	/**
	 * 获取验证码
	 */
	private void jumpAuthcodeActivity() {
		// Built before the request but started only after the server answers with ret 100.
		Intent it = new Intent(ModifyPhoneActivity.this, FillVerificationActivity.class);
		it.putExtra("phone", NewPhone);
		it.putExtra("oldPwd", pass);
		it.putExtra("fromContext", "UpdateUserInfoActivity");
		getAuthCode(NewPhone, it);
	}
	
	protected void getAuthCode(final String phone, final Intent it) {
		new AsyncTask<Void,Void,String>() {
			@Override
			protected String doInBackground(Void... params) {
				return GdwxWebservice.getAuthcode(phone, "2");
			}
			
			@Override
			protected void onPostExecute(String result) {
				if(result!=null){
					try {
						JSONObject jsonObject = new JSONObject(result);
						String ret = jsonObject.getString("ret");
						switch (Integer.parseInt(ret)) {
						case 100:
							// Finishing right after startActivity removes this screen from the
							// back stack, and the slide transition replaces the default one.
							startActivity(it);
							finish();
							overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
							break;
						default:
							mToast.show(jsonObject.getString("desc"));
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						mToast.show(R.string.net_not_use);
					}
				}else {
					mToast.show(R.string.net_not_use);
				}
			}
		}.execute((Void)null);
	}
}
