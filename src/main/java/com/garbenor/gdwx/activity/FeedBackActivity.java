/*
 * Collects a feedback message, checks it, sends it through the feedback agent and returns to
 * SettingActivity. submit accepts text whose trimmed length is 1 to 100, and only when a network
 * is available. It then calls SendFeedback, which stores the name, account and phone read with
 * getAESSharedPreData as a contact entry before adding the message to the default conversation.
 * Touching the root layout hides the soft keyboard, and both back paths finish with the same slide
 * animation.
 */
package com.garbenor.gdwx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;
import com.umeng.message.PushAgent;
import com.belrefen.db.shared.SharderManager;
import com.garbenor.gdwx3.R;
import com.garbenor.utils.AnimationUtils;
import com.garbenor.utils.GdwxUtils;
import com.belrefen.util.ToastManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/* 设置--意见反馈 */
public class FeedBackActivity extends Activity implements View.OnClickListener {
	private Button btQQFeedBack;
	private EditText etContent;

	private String feedContent;
	private ToastManager toastManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		init();
		PushAgent.getInstance(this).onAppStart();
	}

	private void init() {
		findViewById(R.id.ll_total).setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						GdwxUtils.hideSoftInput(FeedBackActivity.this);
						// Returning false leaves the event unconsumed, so the layout's normal
						// touch handling still runs after the keyboard is hidden.
						return false;
					}
				});

		GdwxUtils.addTextInTitle(R.string.feed_back, this,
				(RelativeLayout) findViewById(R.id.viewTitle));
		GdwxUtils.addTitleBackBtn(this,
				(RelativeLayout) findViewById(R.id.viewTitle));
		toastManager = new ToastManager(this);
		btQQFeedBack = (Button) findViewById(R.id.bt_QQFeedBack);
		btQQFeedBack.setOnClickListener(this);
		etContent = (EditText) findViewById(R.id.et_content);
	}

	/**
	 * 标题栏返回按钮绑定Onclick处理
	 * 
	 * @param view
	 */
	public void back(View view) {
		finish();
		overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
	}

	/**
	 * 标题栏返提交按钮绑定Onclick处理
	 * 
	 * @param view
	 */
	public void submit(View view) {

		feedContent = etContent.getEditableText().toString().trim();

		// The text is trimmed first, so input made only of spaces has length 0 and gets the toast
		// and shake instead of being sent.
		if (feedContent.length() <= 0) {
			
			toastManager.show(R.string.feed_back_content);
			AnimationUtils.shakeAnim(etContent);
			

		} else if (feedContent.length() > 100) {
			
			// The limit is inclusive: 100 characters pass and 101 are rejected.
			toastManager.show(R.string.content_too_long);
		} else if (!GdwxUtils.isNetworkAvailable(this)) {
			
			// The network is checked last, so this message appears only for text that passed both
			// length checks.
			toastManager.show(R.string.net_work_troubles);
		} else {
			
			// The sync inside SendFeedback gets no listener, so the screen switches right away
			// without learning the result.
			SendFeedback();
			
			Intent intent = new Intent(this, SettingActivity.class);
			// CLEAR_TOP brings back an existing SettingActivity and closes any activities above it
			// in the task.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("prompt", "feed_back");
			startActivity(intent);
			GdwxUtils.finishAtv(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_QQFeedBack:

			break;

		}
	}

	private static final String KEY_UMENG_CONTACT_INFO_PLAIN_TEXT = "plain";
	private Conversation c = null;

	private void SendFeedback() {
		
		String userName = SharderManager.getAESSharedPreData(this, "name",
				"");
		String phone = SharderManager.getAESSharedPreData(this, SharderManager.USER_PHONE,
				"");
		String account = SharderManager.getAESSharedPreData(this, SharderManager.ACCOUNT,
				"");
		FeedbackAgent agent = new FeedbackAgent(this);
		UserInfo info = agent.getUserInfo();
		// An earlier UserInfo and its contact map are reused when present, so other contact keys
		// stay and only the "plain" entry is replaced.
		if (info == null) {
			info = new UserInfo();
		}
		Map<String, String> contact = info.getContact();
		if (contact == null) {
			contact = new HashMap<String, String>();
		}

		// The message is read again without trim, so spaces at either end that submit ignored are
		// sent as typed.
		String contact_info = etContent.getEditableText().toString();
		// Missing preferences default to empty strings, so with nothing stored the contact value
		// is "//".
		contact.put(KEY_UMENG_CONTACT_INFO_PLAIN_TEXT, userName + "/" + account
				+ "/" + phone);
		info.setContact(contact);
		agent.setUserInfo(info);
		// Kept in the field c; sync(null) below passes no listener, so nothing here is told
		// whether sending succeeded.
		c = agent.getDefaultConversation();
		c.addUserReply(contact_info);
		c.sync(null);
	}

	void sync() {
		Conversation.SyncListener listener = new Conversation.SyncListener() {
			@Override
			public void onReceiveDevReply(List<DevReply> arg0) {
			}

			@Override
			public void onSendUserReply(List<Reply> arg0) {
			}
		};

		c.sync(listener);
	}

}
