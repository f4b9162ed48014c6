/*
 * Lets the user change their password. init reads the stored member id and other session values
 * from shared preferences and makes touches on the root layout hide the keyboard. submit checks
 * the old password, then the new one, then the confirmation, and only then calls modifyPass.
 * modifyPass sends the old and new passwords with membersId on an AsyncTask and handles the JSON
 * reply on the UI thread. ret 100 opens AccountSecurityActivity with the "modify_pass" prompt,
 * another ret shows the server's desc, and a null reply shows the network-unavailable toast.
 */
package com.garbenor.gdwx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ixberix.webservice.GdwxWebservice;
import com.umeng.message.PushAgent;
import com.belrefen.db.shared.SharderManager;
import com.garbenor.gdwx3.R;
import com.garbenor.utils.AnimationUtils;
import com.garbenor.utils.ClearEdit;
import com.garbenor.utils.GdwxUtils;
import com.belrefen.util.ToastManager;

import org.json.JSONObject;

public class ModifyPassActivity extends Activity {
	private EditText newPass, confirmPass, etOldPass;
	/**
	 * Set by submit and read later by modifyPass's background task, so submit must run first.
	 */
	private String pass,oldpass;
	private String studentId, uid, membersId;
	protected String sessionId, userPhone;
	protected ToastManager mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pass);
		init();
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}

	/**
	 * Returning false lets the touch continue to other handlers after the keyboard is hidden.
	 */
	View.OnTouchListener l = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			GdwxUtils.hideSoftInput(ModifyPassActivity.this);
			return false;
		}
	};

	private void init() {
		mToast = new ToastManager(this);
		findViewById(R.id.ll_modify_pass).setOnTouchListener(l);
		GdwxUtils.addTextInTitle(R.string.modify_pwd, this,
				(RelativeLayout) findViewById(R.id.viewTitle));
		GdwxUtils.addTitleBackBtn(this,
				(RelativeLayout) findViewById(R.id.viewTitle));
		newPass = (EditText) findViewById(R.id.et_newPass);
		ClearEdit.setEditClear(this, (RelativeLayout) findViewById(R.id.rl_newPass), newPass);
		confirmPass = (EditText) findViewById(R.id.et_confirmPass);
		ClearEdit.setEditClear(this, (RelativeLayout) findViewById(R.id.rl_confirmPass), confirmPass);
		etOldPass = (EditText) findViewById(R.id.et_oldPass);
		ClearEdit.setEditClear(this, (RelativeLayout) findViewById(R.id.rl_oldPass), etOldPass);
		// Each value defaults to "" when nothing has been stored under its key.
		studentId = SharderManager.getSharedPreData(this,
				SharderManager.STUDENT_ID, "");
		sessionId = SharderManager.getSharedPreData(this,
				SharderManager.SESSION_ID, "");
		uid = SharderManager.getSharedPreData(this,
				SharderManager.UID, "");
		userPhone = SharderManager.getSharedPreData(this,
				SharderManager.USER_PHONE, "");
		membersId = SharderManager.getSharedPreData(this,
				SharderManager.MEMBERSID, "");
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		GdwxUtils.finishAtyAnimation(this);
	}

	/**
	 * 提交
	 * @param view
	 */
	public void submit(View view) {
		// Values are trimmed, so spaces at either end do not count toward the length limits or the
		// comparisons.
		pass = newPass.getText().toString().trim();
		String pass2 = confirmPass.getText().toString().trim();
		oldpass = etOldPass.getText().toString().trim();
		// Checks run in a fixed order, and only the first failure is reported: old-password
		// length, new-password length, new equal to old, then confirmation mismatch.
		if (checkPassLength(oldpass)) {
			mToast.show(R.string.pwd_length);
			AnimationUtils.shakeAnim(etOldPass);
		} else if (TextUtils.isEmpty(pass) || checkPassLength(pass)) {
			mToast.show(R.string.pwd_length);
			AnimationUtils.shakeAnim(newPass);
		} else if (pass.equals(oldpass)) {
			mToast.show(R.string.old_dif_new);
		}else {
			if (!checkPassIfSame(pass, pass2)) {
				mToast.show(R.string.pwd_Inconsistent);
				AnimationUtils.shakeAnim(confirmPass);
			} else {
				modifyPass(oldpass);
			}
		}
	}

	/**
	 * 判断两次密码是否一致
	 * @param pass1
	 * @param pass2
	 * @return
	 */
	private Boolean checkPassIfSame(String pass1, String pass2) {
		if (pass1.equals(pass2))
			return true;
		else
			return false;
	}

	/**
	 * 判断密码长度
	 * @param pass
	 * @return
	 */
	private Boolean checkPassLength(String pass) {
		// Returns true when the length is out of range: lengths 5 and 21 fail, while 6 and 20
		// pass.
		if (pass.length() < 6 || pass.length() > 20) {
			return true;
		} else {

			return false;
		}
	}
	
	/**
	 * 更改密码
	 * @param oldpass
	 */
	protected void modifyPass(final String oldpass) {
		new AsyncTask<Void,Void,String>() {
			@Override
			protected String doInBackground(Void... params) {
				// A null return is taken as a network failure in onPostExecute.
				return GdwxWebservice.modifyPass(oldpass, pass, membersId);
			}
			
			@Override
			protected void onPostExecute(String result) {
				if(result!=null){
					try {
						JSONObject jsonObject = new JSONObject(result);
						String ret = jsonObject.getString("ret");
						// A non-numeric ret, or a missing "ret" or "desc" key, throws and is only
						// logged by the catch, with no toast.
						switch (Integer.parseInt(ret)) {
						case 100:
							Intent intent = new Intent(ModifyPassActivity.this, AccountSecurityActivity.class);
							intent.putExtra("prompt", "modify_pass");
							// If AccountSecurityActivity is already in the task, the activities
							// above it, this one included, are cleared and the existing instance
							// receives the intent.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							GdwxUtils.startAtyAnimation(ModifyPassActivity.this);
							break;
						default:
							mToast.show(jsonObject.getString("desc"));
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					mToast.show(R.string.net_not_use);
				}
			}
		}.execute((Void)null);
	}
	
}
