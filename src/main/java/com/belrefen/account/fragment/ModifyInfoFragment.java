/*
 * Lets the current user (Customer.me()) edit their profile: avatar, nickname, sex, birthday,
 * current state, education level and interests. Row taps open a bottom dialog or EditActivity, and
 * choices are written into the static draft mUser. A confirm button sets changeItem and calls
 * uploadUserData, which puts the changed field into the shared request map and starts a
 * ModifyUserInfoTask. The reply reaches onTaskBack: on success it copies the draft value into
 * Customer.me(), the row label and shared preferences, and on failure it resets the draft from
 * Customer.me(). onResume can restart the info or avatar upload when BackgroundManager reports
 * slot 4 or 3 as due, and onEvent handles a switch to the login screen.
 */
package com.belrefen.account.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.account.model.Customer;
import com.belrefen.account.task.ModifyAvatarTask;
import com.belrefen.account.task.ModifyUserInfoTask;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.Project;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.Global;
import com.belrefen.util.TextUtil;
import com.belrefen.util.ToastManager;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.network.WebUtil;
import com.belrefen.util.ui.dialog.iCustDialogListener;
import com.belrefen.util.ui.view.RoundImageView;
import com.belrefen.utils.GdwxUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.EditActivity;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**修改个人信息*/
public final class ModifyInfoFragment extends AbsTitledFragment implements
		INetEventListener, iCustDialogListener {

	/**条目视图ID*/
	private static final int[] VIEW_ID = { R.id.btn_nickName, R.id.btn_sex,
		R.id.btn_birthday, R.id.btn_currentState, R.id.btn_eduLevel,
		R.id.btn_interested };

	/**条目名称*/
	private static final int[] TEXT_ID = { R.string.nick_name, R.string.sex, R.string.birthday, R.string.current_state,
		R.string.education_level, R.string.interested };
	private RoundImageView avatarIamge;
	private RelativeLayout changeAvatarRel;
	/**
	 * Option views of the state, education and sex dialogs; each is reassigned whenever its dialog
	 * is built, so click handlers always act on the views of the most recently opened dialog.
	 */
	private TextView tvOther;
	private TextView tvUniversity;
	private TextView tvWork;
	private TextView tvKaoyan;
	private TextView tvEduJunior;
	private TextView tvEduCollege;
	private TextView tvEduMaster;
	private TextView tvEduDoctor;
	private TextView btnWoman;
	private TextView btnMan;
	private ToastManager mToastManager;
	/**
	 * Each dialog is created anew on every open, and its cancel or confirm handler dismisses the
	 * one held here.
	 */
	private Dialog bottomSexDialog;
	private Dialog bottomPhotoDialog;
	private Dialog bottomBirthDialog;
	private Dialog bottomStatusDialog;
	private Dialog bottomEduDialog;
	/**
	 * Date shown in the birthday dialog. chooseMonth is zero-based as in Calendar, so 0 is
	 * January; the confirm handler adds one before formatting.
	 */
	private int chooseYear;
	private int chooseMonth;
	private int chooseDay;
	/**
	 * Kept so onTaskBack can read getRet and getDesc from the task that produced the reply.
	 */
	private ModifyUserInfoTask mUserInfoTask;
	/**
	 * Read for its result in onTaskBack, then set back to null there.
	 */
	private ModifyAvatarTask mAvatarTask;
	/* 当前修改的哪一项 */
	public static short changeItem;
	/** 用户信息（要提交给服务器的） */
	public static Customer mUser;
	/**
	 * Projects used to turn interest ids into display names through Project.isSame.
	 */
	private ArrayList<Project> projectList;
	/**
	 * Content text views of the six rows in VIEW_ID order. uploadUserData builds this array and
	 * onTaskBack indexes it, so an info reply is only handled correctly after an upload.
	 */
	private TextView[] labels;
	/**
	 * One request map for the fragment's whole life; each upload adds or overwrites only the
	 * changed key, so earlier fields stay in it and are sent again.
	 */
	private HashMap<String, String> userDataMap;
	/**提交用户修改头像   */
	public static final short REQ_COMMIT_AVATAR = 17;

	/**
	 * Task id handed to ModifyUserInfoTask and matched in onTaskBack. It equals the sex changeItem
	 * code only by number; the two are switched on separately.
	 */
	public static final short REQ_COMMIT_INFO = 16;

	/**
	 * Records which item is being changed and resets BackgroundManager slot 3 for code 15, or slot
	 * 4 for any other code. These are the same slots onResume polls with shouldDo and onTaskBack
	 * resets with true once a reply arrives.
	 */
	public static void setChangeItem(short mChangeItem) {
		changeItem = mChangeItem;
		if(changeItem == 15){
			BackgroundManager.getInstance().resetTime(3, false);
		}else{
			BackgroundManager.getInstance().resetTime(4, false);
		}
	}

	@Override
	protected final int getBody() {
		return R.layout.fm_modify_personal_info;
	}

	@Override
	public final void onInit() {
		// The draft is a copy so edits in the dialogs do not touch Customer.me() until the server
		// accepts them.
		mUser = new Customer();
		mUser.copy(Customer.me());
		// Each row gets this fragment as click listener and its title from TEXT_ID at the same
		// index.
		int length = VIEW_ID.length;
		for (int j = 0; j < length; j++) {
			View v = root.findViewById(VIEW_ID[j]);// 项目设置项目
			v.setOnClickListener(this);// 注册点击事件
			((TextView) v.findViewById(R.id.tv_label)).setText(TEXT_ID[j]);// 设置项目名称
		}

		changeAvatarRel = (RelativeLayout) root
				.findViewById(R.id.rl_changeAvatar);
		changeAvatarRel.setOnClickListener(this);
		avatarIamge = (RoundImageView) root.findViewById(R.id.iv_avatar);

		initTitleAndBack(R.string.modify_info, null);
		mToastManager = new ToastManager(mActivity);
		
		// The act name is given both to URLSet.setApideaArg and as the "act" key; every later
		// upload reuses this map.
		userDataMap = new HashMap<String, String>();
		String act = "saveUserInfo";
		URLSet.setApideaArg(userDataMap, act);
		userDataMap.put("act", act);
	}
	
	

	/**
	 * Only runs the uploads when a network is available. Slot 4 repeats the info upload for the
	 * current changeItem, slot 3 restarts the avatar upload from mUser.getImg().
	 */
	@Override
	public final void onResume() {
		super.onResume();
		if (WebUtil.isNetworkAvailable(mActivity)) {// 当前有网络
			// Only the avatar branch turns the wait animation on; an info retry runs without it.
			boolean showWait = false;
			if(BackgroundManager.getInstance().shouldDo(4)){
				showWait = false;
				uploadUserData();
			}
			if(BackgroundManager.getInstance().shouldDo(3)){
				showWait = true;
				mAvatarTask=new ModifyAvatarTask(this,mUser.getImg());
				mAvatarTask.start();
			}
			if(showWait){
				CustDialogActivity.showWaitAnim(mActivity, 0);
			}
		}
	}

	/**
	 * Builds the sex dialog and preselects the saved value. A tap on an option only updates mUser;
	 * the confirm button uploads it.
	 */
	private void showSexBottom() {
		bottomSexDialog = new Dialog(mActivity, R.style.BottomDialogStyle);
		View contentView = LayoutInflater.from(mActivity).inflate(
				R.layout.modify_sex_dialog_content, null);
		((TextView) contentView.findViewById(R.id.btn_man)).setOnClickListener(this);
		btnMan= ((TextView) contentView.findViewById(R.id.btn_man));
		btnWoman = ((TextView) contentView.findViewById(R.id.btn_female));
		btnWoman.setOnClickListener(this);
		((TextView) contentView.findViewById(R.id.tv_sex_cancel))
				.setOnClickListener(this);
		((TextView) contentView.findViewById(R.id.tv_sex_confirm))
				.setOnClickListener(this);
		// The saved sex may be the code or the localized text: "1" or the "man" string selects
		// man, any other non-empty value selects woman, and null or empty leaves both unselected.
		String eduStr = Customer.me().getSex();
		if(eduStr!=null && !eduStr.isEmpty()) {
			if(eduStr.equals("1")||eduStr.equals(getResources().getString(R.string.man))) {
				btnMan.setSelected(true);
				btnMan.setTextColor(getResources().getColor(belrefen.common.R.color.gen_app_text_black));
			}else {
				btnWoman.setSelected(true);
				btnWoman.setTextColor(getResources().getColor(belrefen.common.R.color.gen_app_text_black));
			}
		}
		bottomSexDialog.setContentView(contentView);
		// The layout params exist only after setContentView has placed the view in the dialog
		// window, so this cast has to follow that call. The width is the screen width less 80
		// pixels, e.g. 1080 gives 1000.
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView
				.getLayoutParams();
		layoutParams.width = getResources().getDisplayMetrics().widthPixels - 80;
		layoutParams.bottomMargin = 30;
		contentView.setLayoutParams(layoutParams);
		bottomSexDialog.getWindow().setGravity(Gravity.BOTTOM);
		bottomSexDialog.getWindow().setWindowAnimations(
				R.style.bottomDialogAnim);

		bottomSexDialog.show();
	}

	/**
	 * Three choices: take a photo, pick one from the phone, or cancel; each is handled in onClick.
	 */
	private void showPhotoBottom() {
		bottomPhotoDialog = new Dialog(mActivity, R.style.BottomDialogStyle);
		View contentView = LayoutInflater.from(mActivity).inflate(
				R.layout.modify_photo_dialog_content, null);

		((TextView) contentView.findViewById(R.id.tv_photo_cancel))
				.setOnClickListener(this);
		((TextView) contentView.findViewById(R.id.tv_take_photo))
				.setOnClickListener(this);
		((TextView) contentView.findViewById(R.id.tv_select_from_phone))
				.setOnClickListener(this);
		bottomPhotoDialog.setContentView(contentView);
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView
				.getLayoutParams();
		layoutParams.width = getResources().getDisplayMetrics().widthPixels - 80;
		layoutParams.bottomMargin = 30;
		contentView.setLayoutParams(layoutParams);
		bottomPhotoDialog.getWindow().setGravity(Gravity.BOTTOM);
		bottomPhotoDialog.getWindow().setWindowAnimations(
				R.style.bottomDialogAnim);

		bottomPhotoDialog.show();
	}

	/**
	 * Builds the birthday dialog with a DatePicker that starts on the saved date and refuses
	 * future dates.
	 */
	private void showBirthBottom() {
		bottomBirthDialog = new Dialog(mActivity, R.style.BottomDialogStyle);
		View contentView = LayoutInflater.from(mActivity).inflate(
				R.layout.modify_birth_dialog_content, null);

		((TextView) contentView.findViewById(R.id.tv_birth_cancel))
				.setOnClickListener(this);
		((TextView) contentView.findViewById(R.id.tv_birth_confirm))
				.setOnClickListener(this);
		// The birthday is read as "yyyy-MM-dd" by fixed offsets, so a shorter string uses today. The
		// month is lowered by one because Calendar and DatePicker count months from 0. For
		// example, "1990-03-07" gives 1990, 2, 7.
		String birthStr = Customer.me().getBirthday();
		if (birthStr != null && birthStr.length() >= 10) {
			chooseYear = Integer.parseInt(birthStr.substring(0, 4));
			chooseMonth = Integer.parseInt(birthStr.substring(5, 7)) - 1;
			chooseDay = Integer.parseInt(birthStr.substring(8, 10));
		} else {
			Calendar c = Calendar.getInstance();
			chooseYear = c.get(Calendar.YEAR);
			chooseMonth = c.get(Calendar.MONTH);
			chooseDay = c.get(Calendar.DAY_OF_MONTH);
		}
		DatePicker mDatePicker = ((DatePicker) contentView.findViewById(R.id.datePicker));
		mDatePicker.init(chooseYear, chooseMonth, chooseDay,
				new OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year,
							int month, int day) {
						Calendar cal = Calendar.getInstance();
						int calYear = cal.get(Calendar.YEAR);
						int calMonth = cal.get(Calendar.MONTH);
						int calDay = cal.get(Calendar.DAY_OF_MONTH);
						// A date after now is replaced by today, with a warning toast. Passing
						// this listener to init again keeps it attached after the reset.
						if (isDateAfter(view)) {
							chooseYear = calYear;
							chooseMonth = calMonth;
							chooseDay = calDay;
							mToastManager.show(R.string.modify_birth_warnning);
							view.init(calYear, calMonth, calDay, this);
						} else {
							chooseYear = year;
							chooseMonth = month;
							chooseDay = day;
						}
					}
				});
		bottomBirthDialog.setContentView(contentView);
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView
				.getLayoutParams();
		layoutParams.width = getResources().getDisplayMetrics().widthPixels - 80;
		layoutParams.bottomMargin = 30;
		contentView.setLayoutParams(layoutParams);
		bottomBirthDialog.getWindow().setGravity(Gravity.BOTTOM);
		bottomBirthDialog.getWindow().setWindowAnimations(
				R.style.bottomDialogAnim);

		bottomBirthDialog.show();
	}

	/**
	 * Builds the picked date at 00:00:00 of that day and compares it with the current moment.
	 * Picking today therefore gives a time before now and is accepted, while tomorrow is rejected.
	 */
	private boolean isDateAfter(DatePicker tempView) {
		Calendar mCalendar = Calendar.getInstance();
		Calendar tempCalendar = Calendar.getInstance();
		tempCalendar.set(tempView.getYear(), tempView.getMonth(),
				tempView.getDayOfMonth(), 0, 0, 0);
		return tempCalendar.after(mCalendar);
	}

	/**
	 * Builds the current-state dialog with four options, preselecting the saved one.
	 */
	private void showStatusBottom() {
		bottomStatusDialog = new Dialog(mActivity, R.style.BottomDialogStyle);
		View contentView = LayoutInflater.from(mActivity).inflate(
				R.layout.modify_status_dialog_content, null);
		tvKaoyan=((TextView) contentView.findViewById(R.id.tv_status_kaoyan));
				tvKaoyan.setOnClickListener(this);
		tvWork=((TextView) contentView.findViewById(R.id.tv_status_work));
				tvWork.setOnClickListener(this);
		tvUniversity = ((TextView) contentView.findViewById(R.id.tv_status_university));
				tvUniversity.setOnClickListener(this);
		tvOther =((TextView) contentView.findViewById(R.id.tv_status_other));
				tvOther.setOnClickListener(this);
		((TextView) contentView.findViewById(R.id.tv_status_cancel))
				.setOnClickListener(this);
		((TextView) contentView.findViewById(R.id.tv_status_confirm))
				.setOnClickListener(this);
		// The saved state may be a code or localized text: "1" or work, "2" or student, "3" or
		// prepare_exam; any other non-empty value selects "other".
		String statusStr = Customer.me().getWorkstatus();
		if (statusStr != null && !statusStr.isEmpty()) {
			if (statusStr.equals("1") || statusStr.equals(getResources().getString(R.string.work))) {
				tvWork.setSelected(true);
				tvWork.setTextColor(getResources().getColor(belrefen.common.R.color.gen_app_text_black));
			}else if(statusStr.equals("2") || statusStr.equals(getResources().getString(R.string.student))){
				tvUniversity.setSelected(true);
				tvUniversity.setTextColor(getResources().getColor(belrefen.common.R.color.gen_app_text_black));
			}else if(statusStr.equals("3") || statusStr.equals(getResources().getString(R.string.prepare_exam))){
				tvKaoyan.setSelected(true);
				tvKaoyan.setTextColor(getResources().getColor(belrefen.common.R.color.gen_app_text_black));
			}else{
				tvOther.setSelected(true);
				tvOther.setTextColor(getResources().getColor(belrefen.common.R.color.gen_app_text_black));
			}
		}
		bottomStatusDialog.setContentView(contentView);
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView
				.getLayoutParams();
		layoutParams.width = getResources().getDisplayMetrics().widthPixels - 80;
		layoutParams.bottomMargin = 30;
		contentView.setLayoutParams(layoutParams);
		bottomStatusDialog.getWindow().setGravity(Gravity.BOTTOM);
		bottomStatusDialog.getWindow().setWindowAnimations(
				R.style.bottomDialogAnim);

		bottomStatusDialog.show();
	}

	/**
	 * Builds the education dialog with four levels, preselecting the saved one by code "1" to "4"
	 * or by localized text, and falling back to doctor for any other non-empty value.
	 */
	private void showEduBottom() {
		bottomEduDialog = new Dialog(mActivity, R.style.BottomDialogStyle);
		View contentView = LayoutInflater.from(mActivity).inflate(
				R.layout.modify_edu_dialog_content, null);

		((TextView) contentView.findViewById(R.id.tv_edu_cancel))
				.setOnClickListener(this);
		((TextView) contentView.findViewById(R.id.tv_edu_confirm))
				.setOnClickListener(this);
		tvEduJunior=((TextView) contentView.findViewById(R.id.tv_edu_junior));
				tvEduJunior.setOnClickListener(this);
		tvEduCollege=((TextView) contentView.findViewById(R.id.tv_edu_college));
				tvEduCollege.setOnClickListener(this);
		tvEduMaster = ((TextView) contentView.findViewById(R.id.tv_edu_master));
				tvEduMaster.setOnClickListener(this);
		tvEduDoctor =((TextView) contentView.findViewById(R.id.tv_edu_doctor));
				tvEduDoctor.setOnClickListener(this);
		String eduStr = Customer.me().getEducation();
		if (eduStr != null && !eduStr.isEmpty()) {
			if (eduStr.equals("1") || eduStr.equals(getResources().getString(R.string.junior_college))) {
				tvEduJunior.setSelected(true);
				tvEduJunior.setTextColor(getResources().getColor(belrefen.common.R.color.gen_app_text_black));
			}else if(eduStr.equals("2") || eduStr.equals(getResources().getString(R.string.undergraduate)) ){
				tvEduCollege.setSelected(true);
				tvEduCollege.setTextColor(getResources().getColor(belrefen.common.R.color.gen_app_text_black));
			}else if(eduStr.equals("3") || eduStr.equals( getResources().getString(R.string.master))){
				tvEduMaster.setSelected(true);
				tvEduMaster.setTextColor(getResources().getColor(belrefen.common.R.color.gen_app_text_black));
			}else{
				tvEduDoctor.setSelected(true);
				tvEduDoctor.setTextColor(getResources().getColor(belrefen.common.R.color.gen_app_text_black));
			}
		}
		bottomEduDialog.setContentView(contentView);
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView
				.getLayoutParams();
		// This dialog is narrower and sits higher than the others: screen width less 100 pixels
		// and a 40 pixel bottom margin.
		layoutParams.width = getResources().getDisplayMetrics().widthPixels - 100;
		layoutParams.bottomMargin = 40;
		contentView.setLayoutParams(layoutParams);
		bottomEduDialog.getWindow().setGravity(Gravity.BOTTOM);
		bottomEduDialog.getWindow().setWindowAnimations(
				R.style.bottomDialogAnim);

		bottomEduDialog.show();
	}

	/**
	 * Maps a state code to its text: "1" work, "2" student, "3" prepare exam, "4" other, anything
	 * else an empty label. A string switch on null throws NullPointerException, so value must not
	 * be null.
	 */
	private void showStatusTextViewData(TextView tv, String value) {
		String status = null;
		switch (value) {
			case "1":
				status = getString(R.string.work);
				break;
			case "2":
				status = getString(R.string.student);
				break;
			case "3":
				status = getString(R.string.prepare_exam);
				break;
			case "4":
				status = getString(R.string.other);
				break;
			default:
				status = "";
				break;
		}
		tv.setText(status);
	}

	/**
	 * Maps an education code to its text: "1" junior college, "2" undergraduate, "3" master, "4"
	 * doctor, anything else an empty label. value must not be null for the string switch.
	 */
	private void showEducationTextViewData(TextView tv, String value) {
		String status = null;
		switch (value) {
			case "1":
				status = getString(R.string.junior_college);
				break;
			case "2":
				status = getString(R.string.undergraduate);
				break;
			case "3":
				status = getString(R.string.master);
				break;
			case "4":
				status = getString(R.string.doctor);
				break;
			default:
				status = "";
				break;
		}
		tv.setText(status);
	}
	/**
	 * Fills the six row labels from taskUser and copies the same fields into mUser, recreating
	 * mUser from Customer.me() if onClose has already cleared it.
	 */
	private void setUserData(Customer taskUser) {
		TextView[] labels = new TextView[VIEW_ID.length];
		int i;
		for ( i = 0; i < VIEW_ID.length; i++) {
			labels[i] = ((TextView) root.findViewById(VIEW_ID[i])
					.findViewById(R.id.tv_content));
		}
		if (taskUser.getNickName() != null && !taskUser.getNickName().isEmpty()) {
			labels[0].setText(taskUser.getNickName());
		}
		if (mUser == null) {
			mUser = new Customer();
			mUser.copy(Customer.me());
		}
		mUser.setNickName(taskUser.getNickName());
		// getSex must not be null; only codes "2" and "1" change the label, other values leave it
		// as it was.
		if (taskUser.getSex().equals("2")) {
			labels[1].setText(R.string.female);
		} else if(taskUser.getSex().equals("1")){
			labels[1].setText(R.string.man);
		}
		mUser.setSex(taskUser.getSex());
		if (taskUser.getBirthday() != null && !taskUser.getBirthday().isEmpty()) {
			labels[2].setText(taskUser.getBirthday());
		}
		mUser.setBirthday(taskUser.getBirthday());
		showStatusTextViewData(labels[3], taskUser.getWorkstatus());
		mUser.setWorkstatus(taskUser.getWorkstatus());
		showEducationTextViewData(labels[4],
				taskUser.getEducation());
		mUser.setEducation(taskUser.getEducation());
		// Interest is a comma-separated list of project ids. With two or more, the label is the
		// first project's full name, a space, the first two characters of the second's name and
		// "...", e.g. names "Accounting" and "Finance" give "Accounting Fi..."; ids after the
		// second are not shown.
		if (taskUser.getInterest() != null && !taskUser.getInterest().isEmpty()) {
			String proStr = "";
			String str = taskUser.getInterest();
			String[] strs = str.split(",");
			StringBuilder sb = new StringBuilder();
			mUser.setInterest(str);
			if (strs.length > 1) {
				for ( i = 0; i < projectList.size(); i++) {
					if (projectList.get(i).isSame(strs[0])) {
						sb.append(projectList.get(i).getName());
					}

				}
				for ( i = 0; i < projectList.size(); i++) {
					if (projectList.get(i).isSame(strs[1])) {
						// substring(0, 2) needs a project name of at least two characters.
						sb.append(" ").append(projectList.get(i).getName().substring(0, 2)).append("...");
					}

				}
				labels[5].setText(sb.toString());
			} else {
				for ( i = 0; i < projectList.size(); i++) {
					if (projectList.get(i).isSame(strs[0])) {
						proStr = projectList.get(i).getName();
					}
				}
				labels[5].setText(proStr);
			}

		}
		if (taskUser.getImg() != null && !taskUser.getImg().isEmpty()) {
			// The time query makes each request a new URI, so ImageLoader loads the image again
			// instead of reusing what it cached under the previous one.
			String uri = taskUser.getImg()+"?"+System.currentTimeMillis();
			ImageLoader.getInstance().displayImage(uri, avatarIamge);
		}
		// Closes the wait dialog once the labels are filled.
		CustDialogActivity.dimissDialog();
	}

	/**
	 * mUser is static, so clearing it here affects every reader; setUserData recreates it, while
	 * onClick and uploadUserData use it without a null check.
	 */
	@Override
	public final void onClose() {
		mUser = null;

	}

	/**
	 * intent and itNext are only reassigned per use; toNext arms the login switch between the two
	 * onEvent events.
	 */
	private Intent intent;
	private Intent itNext;
	private boolean toNext;

	/**
	 * Dispatches every click in the fragment and its dialogs by view id. Option taps only change
	 * mUser and the highlight; confirm taps set changeItem and upload.
	 */
	@Override
	@SensorsDataInstrumented
	public final void onClick(View view) {
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
		switch (view.getId()) {
		case R.id.btn_topl_img:{
			finishSelf();
			break;
		}
		case R.id.rl_changeAvatar: {
			showPhotoBottom();
			break;
		}
		// Nickname and interest are edited in EditActivity and chosen by the TO extra.
		case R.id.btn_nickName:{// 设置基本信息
			intent = new Intent(mActivity, EditActivity.class);
			intent.putExtra("TO", EditActivity.FM_NICKNAME);
			startActivity(intent);
			break;
		}
		case R.id.btn_sex: {
			showSexBottom();
			break;
		}
		case R.id.btn_birthday: {
			showBirthBottom();
			break;
		}

		case R.id.btn_currentState: {
			showStatusBottom();
			break;
		}

		// Sex is stored as code "1" for man and "2" for woman; the confirm button sends it.
		case R.id.btn_man: {
			mUser.setSex("1");
			btnMan.setSelected(true);
			btnWoman.setSelected(false);
			btnMan.setTextColor(getResources().getColor(belrefen.common.R.color.gen_app_text_black));
			btnWoman.setTextColor(getResources().getColor(R.color.gen_app_text_gray));
			break;
		}
		case R.id.btn_female: {
			mUser.setSex("2");
			btnWoman.setSelected(true);
			btnMan.setSelected(false);
			btnWoman.setTextColor(getResources().getColor(belrefen.common.R.color.gen_app_text_black));
			btnMan.setTextColor(getResources().getColor(R.color.gen_app_text_gray));
			break;
		}
		case R.id.btn_eduLevel: {
			showEduBottom();

			break;
		}
		case R.id.btn_interested:{// 项目设置图标
			intent = new Intent(mActivity, EditActivity.class);
			intent.putExtra("TO", EditActivity.FM_INTEREST);
			startActivity(intent);
			break;
		}
		case R.id.tv_birth_cancel: {
			bottomBirthDialog.dismiss();
			break;
		}
		case R.id.tv_birth_confirm: {
			// Month and day are zero-padded to two digits so the value keeps the "yyyy-MM-dd"
			// offsets that showBirthBottom and onTaskBack read. For example year 1990, chooseMonth
			// 2 and day 7 give "1990-03-07".
			if (((chooseMonth + 1) < 10) && (chooseDay < 10)) {
				mUser.setBirthday(chooseYear + "-" + "0" + (chooseMonth + 1)
						+ "-" + "0" + chooseDay);
			} else if (((chooseMonth + 1) < 10) && (chooseDay > 9)) {
				mUser.setBirthday(chooseYear + "-" + "0" + (chooseMonth + 1)
						+ "-" + chooseDay);
			} else if (((chooseMonth + 1) > 9) && (chooseDay < 10)) {
				mUser.setBirthday(chooseYear + "-" + (chooseMonth + 1) + "-"
						+ "0" + chooseDay);
			} else {
				mUser.setBirthday(chooseYear + "-" + (chooseMonth + 1) + "-"
						+ chooseDay);
			}
			CustDialogActivity.showWaitAnim(mActivity, 0);
			// changeItem has to be set before uploadUserData, which decides by it which field goes
			// into the request.
			setChangeItem((short)19);
			uploadUserData();
			bottomBirthDialog.dismiss();
			break;
		}

		case R.id.tv_edu_cancel: {
			bottomEduDialog.dismiss();
			break;
		}
		case R.id.tv_edu_confirm: {
			// Requires a non-empty education; mUser starts as a copy of Customer.me(), so a saved
			// value counts even if no option was tapped.
			if (!TextUtil.isEmpty(mUser.getEducation())) {
				CustDialogActivity.showWaitAnim(mActivity, 0);
				setChangeItem((short)17);
				uploadUserData();
				bottomEduDialog.dismiss();
			} else {
				toast(getString(R.string.mine_space_please_choose_edu));
			}

			break;
		}
		case R.id.tv_edu_junior: {
			mUser.setEducation("1");
			changeEduTvStatus(tvEduJunior, tvEduMaster, tvEduCollege, tvEduDoctor);
			break;
		}
		case R.id.tv_edu_college: {
			mUser.setEducation("2");
			changeEduTvStatus(tvEduCollege, tvEduMaster, tvEduJunior, tvEduDoctor);
			break;
		}
		case R.id.tv_edu_master: {
			mUser.setEducation("3");
			changeEduTvStatus(tvEduMaster, tvEduCollege, tvEduJunior, tvEduDoctor);
			break;
		}
		case R.id.tv_edu_doctor: {
			mUser.setEducation("4");
			changeEduTvStatus(tvEduDoctor, tvEduCollege, tvEduJunior, tvEduMaster);
			break;
		}
		case R.id.tv_take_photo: {
			// The photo path is the application's local path plus the student id and ".jpg". It is
			// stored in mUser now so a later avatar upload reads it from there.
			String avatarPath = GdwxApplication.localPath + GdwxUtils.getStudentId(mActivity) + ".jpg";
			if(AppConfig.IS_DEBUGMODE){
				System.err.println("avatarPath ## "+avatarPath);
			}
			mUser.setImg(avatarPath);
			Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File imageFile = new File(avatarPath);
			// Any old file at the path is deleted and an empty one created, so the camera writes
			// into a new file at the same location; an IOException is only printed.
			try {
				if(imageFile.exists()){
					imageFile.delete();
				}
				imageFile.createNewFile();
			} catch (IOException e) {e.printStackTrace();}
			Uri outputFileUri = Uri.fromFile(imageFile);
			i.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
			// Started through mActivity, so the results for codes 233 and 244 are delivered to the
			// activity rather than to this fragment.
			mActivity.startActivityForResult(i, 233);
			bottomPhotoDialog.dismiss();
			break;
		}
		case R.id.tv_select_from_phone:{
			Intent innerIntent = new Intent(Intent.ACTION_PICK);
			innerIntent.setType("image/*");
			mActivity.startActivityForResult(innerIntent, 244);
			bottomPhotoDialog.dismiss();
			break;
		}
		case R.id.tv_photo_cancel:{
			bottomPhotoDialog.dismiss();
			break;
		}
		case R.id.tv_sex_cancel: {
			bottomSexDialog.dismiss();
			break;
		}
		case R.id.tv_sex_confirm: {
			// Requires a non-empty sex before showing the wait animation and uploading with code
			// 16.
			if (!TextUtil.isEmpty(mUser.getSex())) {
				CustDialogActivity.showWaitAnim(mActivity, 0);
				setChangeItem((short)16);
				uploadUserData();
				bottomSexDialog.dismiss();
			} else {
				toast(getString(R.string.mine_space_please_choose_sex));
			}
			break;
		}
		case R.id.tv_status_cancel: {
			bottomStatusDialog.dismiss();
			break;
		}
		case R.id.tv_status_confirm: {
			// Requires a non-empty state before uploading with code 18.
			if (!TextUtil.isEmpty(mUser.getWorkstatus())) {
				CustDialogActivity.showWaitAnim(mActivity, 0);
				setChangeItem((short)18);
				uploadUserData();
				bottomStatusDialog.dismiss();
			} else {
				toast(getString(R.string.mine_space_please_choose_status));
			}
			break;
		}
			// State codes: "1" work, "2" university, "3" exam preparation, "4" other; the
			// education highlight helper is reused for these four views.
			case R.id.tv_status_work:{
				mUser.setWorkstatus("1");
				changeEduTvStatus(tvWork, tvUniversity, tvOther, tvKaoyan);
				break;
			}
		case R.id.tv_status_university: {
			mUser.setWorkstatus("2");
			changeEduTvStatus(tvUniversity, tvWork, tvOther, tvKaoyan);
			break;
		}
		case R.id.tv_status_kaoyan:{
			mUser.setWorkstatus("3");
			changeEduTvStatus(tvKaoyan, tvWork, tvOther, tvUniversity);
			break;
		}
		case R.id.tv_status_other: {
			mUser.setWorkstatus("4");
			changeEduTvStatus(tvOther, tvWork, tvKaoyan, tvUniversity);
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Selects tv1 in black and deselects the other three in gray; the caller lists the chosen view
	 * first and the rest in any order.
	 */
	public void changeEduTvStatus(TextView tv1, TextView tv2, TextView tv3, TextView tv4) {
		tv2.setSelected(false);
		tv3.setSelected(false);
		tv1.setSelected(true);
		tv4.setSelected(false);
		tv2.setTextColor(getResources().getColor(R.color.gen_app_text_gray));
		tv3.setTextColor(getResources().getColor(R.color.gen_app_text_gray));
		tv1.setTextColor(getResources().getColor(belrefen.common.R.color.gen_app_text_black));
		tv4.setTextColor(getResources().getColor(R.color.gen_app_text_gray));
	}

	/**
	 * Receives task replies: the wait dialog is closed first, and nothing else runs once the
	 * fragment has lost its activity.
	 */
	@Override
	public final void onTaskBack(short taskId) {
		CustDialogActivity.dimissDialog();
		if(mActivity!=null){
			switch (taskId) {
				case REQ_COMMIT_INFO:{
					// Slot 4 is reset with true once any info reply arrives, whatever its result.
					BackgroundManager.getInstance().resetTime(4, true);
	                if(mUserInfoTask!=null){
	                	int ret = mUserInfoTask.getRet();
	                	String desc = mUserInfoTask.getDesc();
	                	// ret 100 counts as success. The draft value for changeItem is then copied
	                	// into Customer.me(), the row label and a shared-preference key: 16 sex,
	                	// 17 education, 18 state, 19 birthday, 20 interest, 21 nickname.
	                	if(ret == 100){
							switch (changeItem){
								case 16:{
									if(mUser!=null){
										String sex=mUser.getSex();
										Customer.me().setSex(sex);
										// sex must not be null here; a value other than "2" or "1"
										// is shown as it is.
										if(sex.equals("2")){
											labels[1].setText(R.string.female);
										}else if(sex.equals("1")){
											labels[1].setText(R.string.man);
										}else{
											labels[1].setText(sex);
										}

										SharderManager.setSharedPreData(mActivity,"sexId", sex);
									}
									break;
								}case 17:{
									if(mUser!=null){
										String education=mUser.getEducation();
										Customer.me().setEducation(education);
										showEducationTextViewData(labels[4],education);
										SharderManager.setSharedPreData(mActivity,"educationId", education);
									}
									break;
								}
								case 18:{
									if(mUser!=null){
										String workstatus=mUser.getWorkstatus();
										Customer.me().setWorkstatus(workstatus);
										showStatusTextViewData(labels[3],workstatus);
										SharderManager.setSharedPreData(mActivity,"stateId", workstatus);
									}
									break;
								}
								case 19:{
									if(mUser!=null){
										String birthday=mUser.getBirthday();
										Customer.me().setBirthday(birthday);
										labels[2].setText(birthday);
										String year ="";
										String month ="";
										
										// year and month are read by the "yyyy-MM-dd" offsets,
										// e.g. "1990-03-07" stores "1990" and "03"; a birthday of
										// "0" or "" stores two empty strings.
										if((!birthday.equals("0"))&&(!birthday.equals(""))){
											year = birthday.substring(0, 4);
											month  = birthday.substring(5, 7);
										}
										
										SharderManager.setSharedPreData(mActivity,"birthyear", year);
										SharderManager.setSharedPreData(mActivity,"birthmonth", month);
									}
									break;
								}
								case 20:{
									if(mUser!=null){
										String interest = mUser.getInterest();
										Customer.me().setInterest(interest);
										String proStr = "";
										String str = interest;
										String[] strs = str.split(",");
										StringBuilder sb = new StringBuilder();
										if (projectList == null) {
											// No project list to name the ids against; the label keeps its text.
										} else if (strs.length > 1) {
											int i;
											for (i = 0; i < projectList.size(); i++) {
												if (projectList.get(i).isSame(strs[0])) {
													sb.append(projectList.get(i).getName());
												}
											}
											for (i = 0; i < projectList.size(); i++) {
												if (projectList.get(i).isSame(strs[1])) {
													sb.append(" ").append(projectList.get(i).getName().substring(0, 2)).append("...");
												}
											}
											labels[5].setText(sb.toString());
										} else {
											for (int i = 0; i < projectList.size(); i++) {
												if (projectList.get(i).isSame(strs[0])) {
													proStr = projectList.get(i).getName();
												}
											}
											labels[5].setText(proStr);
										}
										SharderManager.setSharedPreData(mActivity,"interest", interest);
									}
									break;
								}
								case 21:{
									if(mUser!=null){
										String name = mUser.getNickName();
										Customer.me().setNickName(name);
										labels[0].setText(name);
										SharderManager.setSharedPreData(mActivity,"name", name);
									}
									break;
								}
							}
	                	}else{
	                		// On failure the draft is reset from Customer.me() and the map rebuilt
	                		// from it, so the rejected value is not sent with the next upload; the
	                		// server's description is shown.
	                		if(mUser!=null){
						mUser.copy(Customer.me());
		                		copyToMap(mUser);
							mToastManager.show(desc);
	                		}
					}

				}
				break;
				}
				case REQ_COMMIT_AVATAR:{
						BackgroundManager.getInstance().resetTime(3, true);
						if(mAvatarTask!=null) {
							if(mAvatarTask.resultCode==1){
								if(mUser!=null){
									final String filepath = "file://"+mUser.getImg();
									SharderManager.put("userImg", filepath);
									ImageLoader.getInstance().displayImage(filepath, avatarIamge);
									mToastManager.show(R.string.modify_avatar_success);
								}
						}else{
								GdwxUtils.dealRequest(mActivity, mAvatarTask.resultCode, mAvatarTask.resultDesp);
						}}
						// Cleared so a later onResume creates a new task instead of reusing this
						// one.
						mAvatarTask = null;
						break;
				}
			}
		}
	}

	/**
	 * Overwrites the six profile keys in the request map with the given user's values.
	 */
	private void copyToMap(Customer user) {
		userDataMap.put("nickname", user.getNickName());
		userDataMap.put("sex", user.getSex());
		userDataMap.put("birthday", user.getBirthday());
		userDataMap.put("workstatus", user.getWorkstatus());
		userDataMap.put("education", user.getEducation());
		userDataMap.put("interest", user.getInterest());
	}
	
	
	/**
	 * Event -1021 only prepares the switch: it commits the logout, builds a LoginActivity intent
	 * with TO = 1, arms toNext and sets Global.checkAccount. Event -1020 then starts that intent
	 * and finishes the activity, so -1021 has to come first.
	 */
	@Override
	public void onEvent(int event, int type, long session) {
		if(mActivity!=null){
			switch (event) {
				case -1021:{
	                SharderManager.commitLogout(mActivity);
					itNext = new Intent();
	                itNext.setClass(mActivity, LoginActivity.class);
				itNext.putExtra("TO", (short) 1);
					toNext = true;
	                Global.checkAccount = true;
	                break;
				}
				case -1020:
	                if (toNext) {
	                    // toNext is cleared before launching, so one -1021 leads to at most one
	                    // launch.
	                    toNext = false;
						if(itNext!=null){
			                		GdwxUtils.startActivity(mActivity, itNext);
			                		GdwxUtils.finishAtv(mActivity);
	                }
	                }
	                break;
			}
		}
	}

	/**
	 * Rebuilds the labels array for onTaskBack, puts only the changed field into the request map
	 * and starts a new ModifyUserInfoTask that reports back with REQ_COMMIT_INFO.
	 */
	private final void uploadUserData(){
		labels = new TextView[VIEW_ID.length];
		for (int j = 0; j < VIEW_ID.length; j++) {
			View v = root.findViewById(VIEW_ID[j]);// 项目设置项目
			labels[j] = ((TextView) v.findViewById(R.id.tv_content));
		}
		// A changeItem without a case here still sends the map as it stands.
		switch (changeItem) {
			case 16:{
			    	userDataMap.put("sex", mUser.getSex());
				
				break;
			}case 17:{
				String education=mUser.getEducation();
				userDataMap.put("education", education);
				break;
			}
			case 18:{
				String workStatus = mUser.getWorkstatus();
				userDataMap.put("workstatus", workStatus);
				// The state label changes before the reply; onTaskBack sets it again on success.
				showStatusTextViewData(labels[3],workStatus);
				
				break;
			}
			case 19:{
			    // String concatenation turns a null value into the text "null"; the same holds for
			    // interest and nickname below.
			    userDataMap.put("birthday", ""+mUser.getBirthday());
				
				break;
			}
			case 20:{
			    	userDataMap.put("interest", ""+mUser.getInterest());
				
				break;
			}
			case 21:{
			    	userDataMap.put("nickname", ""+mUser.getNickName());
				break;
			}
		}
		// The task gets the same map object, so later puts are seen by any task that reads it
		// afterwards.
		mUserInfoTask= new ModifyUserInfoTask(this, REQ_COMMIT_INFO, userDataMap, mActivity);
        mUserInfoTask.start();
	}
}
