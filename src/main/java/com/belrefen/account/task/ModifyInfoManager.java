/*
 * Saves one edited profile field for the logged-in user through a ModifyUserInfoTask and reports
 * the outcome to a view listener. The constructor seeds a request map with the saveUserInfo
 * action. Each uploadUserData call adds one field to that same map and starts a new task with it.
 * The task calls back onTaskBack, which sends REQ_MONDIFY_SUCCESS or REQ_MONDIFY_FAIL to the
 * listener and then closes the task. Because the map is never cleared, fields set by earlier calls
 * are sent again with later ones.
 */
package com.belrefen.account.task;

import android.content.Context;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.URLSet;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.garbenor.gdwx3.R;

import java.util.HashMap;

// 登陆态下修改个人信息
public class ModifyInfoManager implements INetEventListener {

	/** 请求修改个人信息成功 */
	public static final short REQ_MONDIFY_SUCCESS = 10000;

	/** 请求修改个人信息失败 */
	public static final short REQ_MONDIFY_FAIL = 10001;

	/**
	 * Replaced on every uploadUserData call, so close and onTaskBack only act on the most recently
	 * started task.
	 */
	private ModifyUserInfoTask mUserInfoTask;
	private Context ctx;
	/**
	 * Shared by every upload from this manager and handed by reference to each task, so it holds
	 * every field set since construction.
	 */
	private HashMap<String, String> userDataMap;
	private IViewEventListener listener;

	@Override
	public void onTaskBack(short taskId) {
		// Success is reported only when the task is available. On any other callback the listener
		// is told of the failure.
		if (mUserInfoTask != null && mUserInfoTask.isAvailable()) {
			listener.onUpdate(null, REQ_MONDIFY_SUCCESS);
			// Only after a successful save is background slot 2 reset; the failure branch leaves
			// it alone.
			BackgroundManager.getInstance().resetTime(2, false);
		} else {
			listener.onUpdate(null, REQ_MONDIFY_FAIL);
		}
		// The task is closed after either outcome, so a manager can report once per upload.
		this.close();
	}
	
	public ModifyInfoManager(Context context,IViewEventListener listener) {
		this.listener = listener;
		ctx = context;
		userDataMap = new HashMap<String, String>();
		String act = "saveUserInfo";
		// The apidea argument is added before "act", so an "act" key written by setApideaArg would
		// be overwritten here.
		URLSet.setApideaArg(userDataMap, act);//apidea
		userDataMap.put("act", act);
	}
	
	/**
	 * 登录态下 修改 昵称，性别，学历，工作状态，出生日期，兴趣
	 * @param changeItem
	 * @param mUser
	 */
	public final void uploadUserData(short changeItem, Customer mUser) {
		// Case 21 is nickname, 16 sex, 19 birthday, 17 education, 18 work status and 20 interest.
		// Any other code adds nothing but still re-sends the map.
		switch (changeItem) {
		case 21:
			// The string concatenation turns a null nickname into the text "null" rather than
			// leaving the value empty.
			userDataMap.put("nickname", "" + mUser.getNickName());
			break;
		case 16:

			// Compares against the localized string resource, so the stored text must match the
			// current locale. Any value other than the "man" text, including an empty one, is sent
			// as "2".
			if (mUser.getSex().equals(ctx.getResources().getString(R.string.man))) {
				userDataMap.put("sex", "1");
			} else {
				userDataMap.put("sex", "2");
			}

			break;
		case 19:
			userDataMap.put("birthday", "" + mUser.getBirthday());
			break;
		case 17:

			String  education = mUser.getEducation();
			// Maps the displayed label to a code, for example the undergraduate text gives "2". An
			// unmatched label falls through to "4".
			if (education.equals(ctx.getResources().getString(R.string.junior_college))) {// 专科
				userDataMap.put("education", "1");
			} else if (education.equals(ctx.getResources().getString(R.string.undergraduate))) {// 本科
				userDataMap.put("education", "2");
			} else if (education.equals(ctx.getResources().getString(R.string.master))) {// 硕士
				userDataMap.put("education", "3");
			} else {// 其他
				userDataMap.put("education", "4");
			}

			break;
		case 18:

			String workstatus = mUser.getWorkstatus();
			// Same label-to-code scheme as education: the student text gives "2", and anything
			// unmatched gives "4".
			if (workstatus.equals(ctx.getResources().getString(R.string.work))) {// 工作
				userDataMap.put("workstatus", "1");
			} else if (workstatus.equals(ctx.getResources().getString(R.string.student))) {// 学生
				userDataMap.put("workstatus", "2");
			} else if (workstatus.equals(ctx.getResources().getString(R.string.prepare_exam))) {// 备考
				userDataMap.put("workstatus", "3");
			} else {// 其他
				userDataMap.put("workstatus", "4");
			}

			break;
		case 20:

			userDataMap.put("interest", ""+mUser.getInterest());
			break;
			
		default:
			break;
		}
		// Task id 16 is what the task passes back to onTaskBack. The task gets the shared map
		// itself, so later puts are visible to it.
		mUserInfoTask = new ModifyUserInfoTask(this, (short) 16, userDataMap,ctx);
		mUserInfoTask.start();
		}
	
	public void close() {
		// Closes only the task field; the accumulated request map is kept.
		Utils.closeTasks(mUserInfoTask);
		}
	
}
