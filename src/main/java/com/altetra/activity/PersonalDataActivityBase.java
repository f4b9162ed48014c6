/*
 * Backs a profile-editing screen for the signed-in user. It binds the profile rows and opens
 * bottom dialogs for picking sex, full birth date, year and month, work status, education and
 * avatar source. It fills the rows from a Customer. initData must run before copyToMap or any use
 * of the request, because it creates userDataMap and mUser. Every dialog button sends its click to
 * this activity's onClick, which a subclass supplies. The two date dialogs leave their result in
 * chooseYear, chooseMonth and chooseDay for that handler to read. Static helpers turn a picked
 * image URI into a file path, read and undo its EXIF rotation, and overwrite the avatar file with
 * a JPEG.
 */
package com.altetra.activity;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.belrefen.account.fragment.ModifyInfoFragment;
import com.belrefen.account.model.Customer;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.Project;
import com.belrefen.util.ToastManager;
import com.belrefen.util.ui.view.RoundImageView;
import com.altetra.base.BaseActivity;
import com.altetra.request.PersonalDataRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Declared abstract and listed as View.OnClickListener without an onClick body here, so each
 * subclass decides what every dialog button and row click does.
 */
public abstract class PersonalDataActivityBase extends BaseActivity implements View.OnClickListener,PersonalDataRequest.PersonalDataListener {
	protected PersonalDataRequest mPersonalDataRequest;
	protected ToastManager mToastManager;
	/**
	 * Working copy of the profile that edits are written to, instead of changing the object
	 * returned by Customer.me() directly.
	 */
	public Customer mUser;
	/**
	 * Form fields for the save request. It is created by initData with the "saveUserInfo" act and
	 * later filled by copyToMap.
	 */
	protected HashMap<String, String> userDataMap ;
	protected ArrayList<Project> projectList;
	/**
	 * Date chosen in a date dialog. chooseMonth is 0-based like Calendar and DatePicker, so July
	 * is stored as 6.
	 */
	protected int chooseYear;
	protected int chooseMonth;
	protected int chooseDay;
	protected RoundImageView iv_avatar;
	protected TextView nickName;
	protected TextView sexTv;	
	protected TextView biirthday;
	protected TextView location;	
	protected TextView currentState;
	protected TextView school;
	protected TextView major;
	protected TextView educationTv;
	protected TextView enrollment_Year;
	protected TextView graduation_Year;
	protected TextView occupation;
	protected TextView company;
	protected TextView tv_position;
	
	
	/**
	 * Exposed for subclasses; nothing in this class reads either value.
	 */
	public static final short TAKE_PICTURE = 0xe9;
	public static final short CHOOSE_PICTURE = 0xf4;
	
	protected Dialog bottomSexDialog;
	protected TextView btnMan;
	protected TextView btnWoman;
	protected Dialog bottomBirthDialog;
	protected Dialog bottomStatusDialog;
	protected TextView tvKaoyan;
	protected TextView tvWork;
	protected TextView tvUniversity;
	protected TextView tvOther;
	protected Dialog bottomEduDialog;
	protected TextView tvEduJunior;
	protected TextView tvEduCollege;
	protected TextView tvEduMaster;
	protected TextView tvEduDoctor;
	protected Dialog bottomPhotoDialog;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The ToastManager is built here, so toast() and the date-dialog warnings need
		// super.onCreate to have run first.
		this.mToastManager = new ToastManager(this);
	}

	/**
	 * Uses findViewById, so it must be called after the subclass has set its content view; earlier
	 * calls leave every row field null.
	 */
	protected void initView(){
		iv_avatar = (RoundImageView) findViewById(R.id.iv_avatar);//头像
		nickName = (TextView) findViewById(R.id.tv_nickName);//昵称
		sexTv = (TextView) findViewById(R.id.tv_sex);//性别
		biirthday = (TextView) findViewById(R.id.tv_birthday);//生日
		location = (TextView) findViewById(R.id.tv_location);//所在地区
		
		currentState = (TextView) findViewById(R.id.tv_currentState);//当前状态
		school = (TextView) findViewById(R.id.tv_school);//学校
		major = (TextView) findViewById(R.id.tv_major);//专业
		educationTv = (TextView) findViewById(R.id.tv_Education);//学历
		enrollment_Year = (TextView) findViewById(R.id.tv_Enrollment_Year);//入学年份
		graduation_Year = (TextView) findViewById(R.id.tv_Graduation_Year);//毕业年份
		occupation = (TextView) findViewById(R.id.tv_Occupation);//职业
		company = (TextView) findViewById(R.id.tv_company);//公司
		tv_position = (TextView) findViewById(R.id.tv_position);//职位
		
		// Passes this activity and the ids of the back button, the avatar row and each edit row to
		// addOnClickListeners, so all those taps arrive in the subclass's onClick.
		addOnClickListeners(this, R.id.activity_details_article_back
				,R.id.rl_changeAvatar, R.id.btn_nickName,R.id.btn_sex,R.id.btn_birthday
				,R.id.btn_location,R.id.btn_currentState ,R.id.btn_school ,R.id.btn_major
				,R.id.btn_Education,R.id.btn_Enrollment_Year,R.id.btn_Graduation_Year
				,R.id.btn_Occupation,R.id.btn_company,R.id.btn_position);
	}
	
	protected void initData() {
		userDataMap = new HashMap<String, String>();
		String act = "saveUserInfo";
		// The same act string is given to URLSet.setApideaArg and also stored under the "act" key
		// below.
		URLSet.setApideaArg(userDataMap, act);
		userDataMap.put("act", act);
		mUser = new Customer();
		// mUser is filled by copying Customer.me(), so edits made on this screen start from the
		// current profile without being applied to it.
		mUser.copy(Customer.me());

		mPersonalDataRequest = new PersonalDataRequest(this);
	}
	
	/**
	 * 性别选择
	 */
	protected void showSexBottom() {
		// Each call builds a new dialog and replaces the field, so only the latest dialog can be
		// reached through bottomSexDialog.
		bottomSexDialog = new Dialog(this, R.style.BottomDialogStyle);
		View contentView = LayoutInflater.from(this).inflate(R.layout.modify_sex_dialog_content, null);
		btnMan = (TextView) contentView.findViewById(R.id.btn_man);
		btnMan.setOnClickListener(this);
		btnWoman = (TextView) contentView.findViewById(R.id.btn_female);
		btnWoman.setOnClickListener(this);
		
		TextView tvSexCancel = (TextView) contentView.findViewById(R.id.tv_sex_cancel);
		tvSexCancel.setOnClickListener(this);
		TextView tvSexConfirm = (TextView) contentView.findViewById(R.id.tv_sex_confirm);
		tvSexConfirm.setOnClickListener(this);
		
		// Despite its name, eduStr holds the sex code. "1" or the localized man string selects
		// man; any other non-empty value selects woman; null or empty leaves both unselected.
		String eduStr = Customer.me().getSex();
		if(eduStr != null && !eduStr.isEmpty()){
			if(eduStr.equals("1") || eduStr.equals(getResources().getString(R.string.man))){	//男
				btnMan.setSelected(true);
				btnMan.setTextColor(getResources().getColor(belrefen.common.R.color.gen_app_text_black));
			}else{	//女
				btnWoman.setSelected(true);
				btnWoman.setTextColor(getResources().getColor(belrefen.common.R.color.gen_app_text_black));
			}
		}
		bottomSexDialog.setContentView(contentView);
		// Layout params only exist after setContentView, because the view was inflated with a null
		// root. Reading them before that call would give null.
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
		// The sheet is the screen width minus 80 pixels. On a 1080-pixel-wide screen that gives
		// 1000 pixels, lifted 30 pixels off the bottom edge.
		layoutParams.width = getResources().getDisplayMetrics().widthPixels - 80;
		layoutParams.bottomMargin = 30;
		contentView.setLayoutParams(layoutParams);
		bottomSexDialog.getWindow().setGravity(Gravity.BOTTOM);
		bottomSexDialog.getWindow().setWindowAnimations(R.style.bottomDialogAnim);
		bottomSexDialog.show();
	}
	
	/**
	 * 生日选择
	 */
	protected void showBirthBottom() {
		bottomBirthDialog = new Dialog(this, R.style.BottomDialogStyle);
		View contentView = LayoutInflater.from(this).inflate(R.layout.modify_birth_dialog_content, null);
		
		TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_birth_cancel);
		tvCancel.setOnClickListener(this);
		TextView tvConfirm = (TextView) contentView.findViewById(R.id.tv_birth_confirm);
		tvConfirm.setOnClickListener(this);
		
		String birthStr = Customer.me().getBirthday();
		// The birthday is read as "yyyy-MM-dd". For example, "1995-07-23" gives year 1995, month 6
		// (after the -1), day 23. A shorter or null value falls back to today. Non-digits in those
		// positions throw NumberFormatException.
		if(birthStr != null && birthStr.length() >= 10){
			chooseYear = Integer.parseInt(birthStr.substring(0, 4));
			chooseMonth = Integer.parseInt(birthStr.substring(5, 7)) - 1;
			chooseDay = Integer.parseInt(birthStr.substring(8, 10));
		}else{
		    Calendar c = Calendar.getInstance();
		    chooseYear = c.get(Calendar.YEAR);
		    chooseMonth = c.get(Calendar.MONTH);
		    chooseDay = c.get(Calendar.DAY_OF_MONTH);
		}
		
		DatePicker mDatePicker = (DatePicker) contentView.findViewById(R.id.datePicker);
		// The picker starts at the parsed or current date, and this listener keeps the choose
		// fields in step with each change.
		mDatePicker.init(chooseYear, chooseMonth, chooseDay, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar cal = Calendar.getInstance();
				int calYear = cal.get(Calendar.YEAR);
				int calMonth = cal.get(Calendar.MONTH);
				int calDay = cal.get(Calendar.DAY_OF_MONTH);
				// A date later than now snaps back to today. The fields are set to today, a
				// warning is shown, and the picker is re-initialised with this same listener so it
				// visibly returns.
				if(isDateAfter(view)){
					chooseYear = calYear;
					chooseMonth = calMonth;
					chooseDay = calDay;
					mToastManager.show(R.string.modify_birth_warnning);
					view.init(calYear, calMonth, calDay, this);
				}else{
					chooseYear = year;
					chooseMonth = monthOfYear;
					chooseDay = dayOfMonth;
				}
			}
		});
		bottomBirthDialog.setContentView(contentView);
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
		layoutParams.width = getResources().getDisplayMetrics().widthPixels - 80;
		layoutParams.bottomMargin = 30;
		contentView.setLayoutParams(layoutParams);
		bottomBirthDialog.getWindow().setGravity(Gravity.BOTTOM);
		bottomBirthDialog.getWindow().setWindowAnimations(R.style.bottomDialogAnim);
		bottomBirthDialog.show();
	}
	
	
	/**
	 * 年月选择
	 */
	protected void showDateBottom() {
		// This dialog reuses the birth layout and the bottomBirthDialog field, so the same cancel
		// and confirm ids reach onClick for both dialogs.
		bottomBirthDialog = new Dialog(this, R.style.BottomDialogStyle);
		View contentView = LayoutInflater.from(this).inflate(R.layout.modify_birth_dialog_content, null);
		
		TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_birth_cancel);
		tvCancel.setOnClickListener(this);
		TextView tvConfirm = (TextView) contentView.findViewById(R.id.tv_birth_confirm);
		tvConfirm.setOnClickListener(this);
		
		String birthStr = Customer.me().getBirthday();
		if(birthStr != null && birthStr.length() >= 10){
			// Year, month and day are read here, with the same "yyyy-MM-dd" layout and 0-based
			// month as in showBirthBottom.
			chooseYear = Integer.parseInt(birthStr.substring(0, 4));
			chooseMonth = Integer.parseInt(birthStr.substring(5, 7)) - 1;
			chooseDay = Integer.parseInt(birthStr.substring(8, 10));
		}else{
		    Calendar c = Calendar.getInstance();
		    chooseYear = c.get(Calendar.YEAR);
		    chooseMonth = c.get(Calendar.MONTH);
		    chooseDay = c.get(Calendar.DAY_OF_MONTH);
		}
		
		DatePicker mDatePicker = (DatePicker) contentView.findViewById(R.id.datePicker);
		// Only year and month are tracked here. chooseDay keeps the value set when the dialog
		// opened.
		mDatePicker.init(chooseYear, chooseMonth, chooseDay, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar cal = Calendar.getInstance();
				int calYear = cal.get(Calendar.YEAR);
				int calMonth = cal.get(Calendar.MONTH);
				// On a future date the fields take the current year and month and a warning is
				// shown. Unlike showBirthBottom, the picker itself is not re-initialised.
				if(isDateAfter(view)){
					chooseYear = calYear;
					chooseMonth = calMonth;
					mToastManager.show(R.string.modify_birth_warnning);
				}else{
					chooseYear = year;
					chooseMonth = monthOfYear;
				}
			}
		});
		bottomBirthDialog.setContentView(contentView);
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
		layoutParams.width = getResources().getDisplayMetrics().widthPixels - 80;
		layoutParams.bottomMargin = 30;
		contentView.setLayoutParams(layoutParams);
		bottomBirthDialog.getWindow().setGravity(Gravity.BOTTOM);
		bottomBirthDialog.getWindow().setWindowAnimations(R.style.bottomDialogAnim);
		bottomBirthDialog.show();
	}

	/**
	 * Compares midnight at the start of the picker's date with the present moment. Today at
	 * 00:00:00 is not after now, so today passes, while tomorrow returns true.
	 */
	protected boolean isDateAfter(DatePicker tempView) {
		Calendar mCalendar = Calendar.getInstance();
		Calendar tempCalendar = Calendar.getInstance();
		tempCalendar.set(tempView.getYear(), tempView.getMonth(), tempView.getDayOfMonth(), 0, 0, 0);
		return tempCalendar.after(mCalendar);
	}

	/**
	 * 当前状态选择
	 */
	protected void showStatusBottom() {
		bottomStatusDialog = new Dialog(this, R.style.BottomDialogStyle);
		View contentView = LayoutInflater.from(this).inflate(R.layout.modify_status_dialog_content, null);
		
		tvKaoyan = (TextView) contentView.findViewById(R.id.tv_status_kaoyan);
		tvKaoyan.setOnClickListener(this);
		tvWork = (TextView) contentView.findViewById(R.id.tv_status_work);
		tvWork.setOnClickListener(this);
		tvUniversity = (TextView) contentView.findViewById(R.id.tv_status_university);
		tvUniversity.setOnClickListener(this);
		tvOther = (TextView) contentView.findViewById(R.id.tv_status_other);
		tvOther.setOnClickListener(this);
		TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_status_cancel);
		tvCancel.setOnClickListener(this);
		TextView tvConfirm = (TextView) contentView.findViewById(R.id.tv_status_confirm);
		tvConfirm.setOnClickListener(this);
		
		// Work status codes map to buttons as follows: "1" or the work string selects Work, "2" or
		// the student string selects University, and "3" or the exam string selects tvKaoyan. Any
		// other non-empty value selects Other.
		String statusStr = Customer.me().getWorkstatus();
		if(statusStr != null && !statusStr.isEmpty()){
			if(statusStr.equals("1") || statusStr.equals(getResources().getString(R.string.work))){	//工作
				tvWork.setSelected(true);
				tvWork.setTextColor(getResources().getColor(belrefen.common.R.color.gen_app_text_black));
			}else if(statusStr.equals("2") || statusStr.equals(getResources().getString(R.string.student))){	//学生
				tvUniversity.setSelected(true);
				tvUniversity.setTextColor(getResources().getColor(belrefen.common.R.color.gen_app_text_black));
				
			}else if(statusStr.equals("3") || statusStr.equals(getResources().getString(R.string.prepare_exam))){	//备考
				tvKaoyan.setSelected(true);
				tvKaoyan.setTextColor(getResources().getColor(belrefen.common.R.color.gen_app_text_black));
			}else{
				tvOther.setSelected(true);
				tvOther.setTextColor(getResources().getColor(belrefen.common.R.color.gen_app_text_black));
			}
		}
		
		bottomStatusDialog.setContentView(contentView);
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
		layoutParams.width = getResources().getDisplayMetrics().widthPixels - 80;
		layoutParams.bottomMargin = 30;
		contentView.setLayoutParams(layoutParams);
		bottomStatusDialog.getWindow().setGravity(Gravity.BOTTOM);
		bottomStatusDialog.getWindow().setWindowAnimations(R.style.bottomDialogAnim);
		bottomStatusDialog.show();
	}
	
	/**
	 * 学历选择
	 */
	protected void showEduBottom() {
		// Same layout steps as the other sheets, but this one is 100 pixels narrower than the
		// screen with a 40-pixel bottom margin.
		bottomEduDialog = new Dialog(this, R.style.BottomDialogStyle);
		View contentView = LayoutInflater.from(this).inflate(R.layout.modify_edu_dialog_content, null);
		
		TextView tvSexCancel = (TextView) contentView.findViewById(R.id.tv_edu_cancel);
		tvSexCancel.setOnClickListener(this);
		TextView tvSexConfirm = (TextView) contentView.findViewById(R.id.tv_edu_confirm);
		tvSexConfirm.setOnClickListener(this);
		
		tvEduJunior = (TextView) contentView.findViewById(R.id.tv_edu_junior);
		tvEduJunior.setOnClickListener(this);
		tvEduCollege = (TextView) contentView.findViewById(R.id.tv_edu_college);
		tvEduCollege.setOnClickListener(this);
		tvEduMaster = (TextView) contentView.findViewById(R.id.tv_edu_master);
		tvEduMaster.setOnClickListener(this);
		tvEduDoctor = (TextView) contentView.findViewById(R.id.tv_edu_doctor);
		tvEduDoctor.setOnClickListener(this);
		
		// Education codes map as follows: "1" or junior college selects Junior, "2" or
		// undergraduate selects College, and "3" or master selects Master. Any other non-empty
		// value selects Doctor. Null or empty leaves all four unselected.
		String eduStr = Customer.me().getEducation();
		if(eduStr != null && !eduStr.isEmpty()){
			if(eduStr.equals("1") || eduStr.equals(getResources().getString(R.string.junior_college))){	//专科
				tvEduJunior.setSelected(true);
				tvEduJunior.setTextColor(getResources().getColor(belrefen.common.R.color.gen_app_text_black));
			}else if(eduStr.equals("2") || eduStr.equals(getResources().getString(R.string.undergraduate))){	//本科
				tvEduCollege.setSelected(true);
				tvEduCollege.setTextColor(getResources().getColor(belrefen.common.R.color.gen_app_text_black));
				
			}else if(eduStr.equals("3") || eduStr.equals(getResources().getString(R.string.master))){	//硕士
				tvEduMaster.setSelected(true);
				tvEduMaster.setTextColor(getResources().getColor(belrefen.common.R.color.gen_app_text_black));
			}else{
				tvEduDoctor.setSelected(true);
				tvEduDoctor.setTextColor(getResources().getColor(belrefen.common.R.color.gen_app_text_black));
			}
		}
		
		bottomEduDialog.setContentView(contentView);
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
		layoutParams.width = getResources().getDisplayMetrics().widthPixels - 100;
		layoutParams.bottomMargin = 40;
		contentView.setLayoutParams(layoutParams);
		bottomEduDialog.getWindow().setGravity(Gravity.BOTTOM);
		bottomEduDialog.getWindow().setWindowAnimations(R.style.bottomDialogAnim);
		bottomEduDialog.show();
	}
	
	/**
	 * 根据状态值显示字符串
	 */
	protected void showStatusTextViewData(TextView tv, String s) {
		String status = "";
		switch (s) {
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
			break;
		}
		tv.setText(status);
	}
	
	/**
	 * 根据学历值显示字符串
	 */
	protected void showEducationTextViewData(TextView tv, String s) {
		String status = "";
		switch (s) {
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
			break;
		}
		tv.setText(status);
	}

	/**
	 * 根据用户信息更新TextView数据
	 */
	protected void setUserData(Customer taskUser) {
		// An empty nickname keeps the row's current text, yet mUser still receives the empty value
		// on the next statement.
		if (!taskUser.getNickName().isEmpty())
			nickName.setText(taskUser.getNickName());
		// mUser is rebuilt from Customer.me() if initData has not run yet, so the setters below
		// have a target.
		if(mUser==null){
			mUser = new Customer();
			mUser.copy(Customer.me());
		}
		mUser.setNickName(taskUser.getNickName());
		
		// Only codes "2" and "1" change the sex row. Any other code leaves the previous text while
		// still being copied into mUser.
		if(taskUser.getSex().equals("2")){
			sexTv.setText(R.string.female);
		}else if(taskUser.getSex().equals("1")){
			sexTv.setText(R.string.man);
		}
		mUser.setSex(taskUser.getSex());
		
		if (!taskUser.getBirthday().isEmpty())
			biirthday.setText(taskUser.getBirthday());
		mUser.setBirthday(taskUser.getBirthday());
		
		showStatusTextViewData(currentState, taskUser.getWorkstatus());
		
		mUser.setWorkstatus(taskUser.getWorkstatus());
		showEducationTextViewData(educationTv, taskUser.getEducation());
		mUser.setEducation(taskUser.getEducation());
		if (!taskUser.getImg().isEmpty()) {
			// The current time is appended as a query, for example "a.jpg?123456". This makes the
			// URI differ on each call, so ImageLoader loads the image again instead of reusing an
			// entry cached under the same URI.
			String uri = taskUser.getImg() + "?" + System.currentTimeMillis();
			ImageLoader.getInstance().displayImage(uri, iv_avatar);
		}

		// Runs last, after every row and the avatar request have been set up.
		CustDialogActivity.dimissDialog();
	}
	
	protected final void toast(String msg) {
		mToastManager.show(msg);
	}
	
	//处理学历选择改变
	public void changeEduTvStatus(TextView tv1,TextView tv2,TextView tv3,TextView tv4) {
		tv2.setSelected(false);
		tv3.setSelected(false);
		tv1.setSelected(true);
		tv4.setSelected(false);
		tv2.setTextColor(getResources().getColor(R.color.gen_app_text_gray));
		tv3.setTextColor(getResources().getColor(R.color.gen_app_text_gray));
		// The black colour comes from the common module's resources, while the grey comes from
		// this app's R.
		tv1.setTextColor(getResources().getColor(belrefen.common.R.color.gen_app_text_black));
		tv4.setTextColor(getResources().getColor(R.color.gen_app_text_gray));
	}
	
	/**
	 * copy本地对象中的基本信息数据
	 */
	protected void copyToMap(Customer user) {
		userDataMap.put("nickname", user.getNickName());
		userDataMap.put("sex", user.getSex());
		userDataMap.put("birthday", user.getBirthday());
		userDataMap.put("workstatus", user.getWorkstatus());
		userDataMap.put("education", user.getEducation());
		userDataMap.put("interest", user.getInterest());
		
	}
	
	/**
	 * 更改头像弹窗选择
	 */
	protected void showPhotoBottom() {
		// Offers take-photo, pick-from-phone and cancel, and each reaches onClick through its own
		// id.
		bottomPhotoDialog = new Dialog(this, R.style.BottomDialogStyle);
		View contentView = LayoutInflater.from(this).inflate(R.layout.modify_photo_dialog_content, null);
		
		TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_photo_cancel);
		tvCancel.setOnClickListener(this);
		TextView tvTakePhoto = (TextView) contentView.findViewById(R.id.tv_take_photo);
		tvTakePhoto.setOnClickListener(this);
		TextView tvSelectFromPhone = (TextView) contentView.findViewById(R.id.tv_select_from_phone);
		tvSelectFromPhone.setOnClickListener(this);
		
		bottomPhotoDialog.setContentView(contentView);
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
		layoutParams.width = getResources().getDisplayMetrics().widthPixels - 80;
		layoutParams.bottomMargin = 30;
		contentView.setLayoutParams(layoutParams);
		bottomPhotoDialog.getWindow().setGravity(Gravity.BOTTOM);
		bottomPhotoDialog.getWindow().setWindowAnimations(R.style.bottomDialogAnim);
		bottomPhotoDialog.show();
	}

	
	public String getImagePath(Uri uri) {
		// Reads the first column of the URI's first row as a document id and keeps only the text
		// after its last colon. For example, "image:42" becomes "42". An empty cursor fails here,
		// because moveToFirst's result is not checked.
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		cursor.moveToFirst();
		String document_id = cursor.getString(0);
		document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
		cursor.close();
		// Looks the id up among external images by _ID to get the file path from the DATA column.
		cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
				MediaStore.Images.Media._ID + " = ? ", new String[] { document_id }, null);
		boolean found = cursor.moveToFirst();
		int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		String path = "";
		// An empty string comes back when no row matches or the DATA column is absent.
		if (found && index >= 0) {
			path = cursor.getString(index);
		}
		cursor.close();
		return path;
	}
	
	/**
	 * Returns 90, 180 or 270 for the matching EXIF orientation. It returns 0 for normal or other
	 * orientations and when the file cannot be read.
	 */
	public static int getBitmapDegree(String path) {
		int degree = 0;
		try {
			// 从指定路径下读取图片，并获取其EXIF信息
			ExifInterface exifInterface = new ExifInterface(path);
			// 获取图片的旋转信息
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 将图片纠正到正确方向
	 * 
	 * @param filePath
	 *            ：需纠正方向的图片路径
	 * @param degree
	 *            :图片被系统旋转的角度
	 * @return 纠向后的图片
	 */
	public static Bitmap rotateBitmapByDegree(String filePath, int degree) {
		Bitmap returnBm = null;

		// Decodes the whole file at full size before rotating it.
		Bitmap bm = BitmapFactory.decodeFile(filePath);
		// 根据旋转角度，生成旋转矩阵
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		try {
			// 将原始图片按照旋转矩阵进行旋转，并得到新的图片
			returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
		}
		if (returnBm == null) {
			returnBm = bm;
		}
		// With degree 0, createBitmap can hand back bm itself. This identity check stops the
		// returned bitmap from being recycled.
		if (bm != returnBm) {
			bm.recycle();
		}
		return returnBm;
	}
	
	/**
	 *  保存Bitmap到头像图片路径  覆盖原图片
	 */
	public void saveBitmapFile(Bitmap bitmap){
	  // The bitmap overwrites the file named by ModifyInfoFragment.mUser's image path. Any
	  // existing file there is deleted first. A write failure is only printed and the partial
	  // file is deleted, so the caller is not told.
	  File file = new File(ModifyInfoFragment.mUser.getImg());
	  // Any old file is removed before writing, so a failed write leaves no avatar file at that
	  // path.
	  if(file.exists()){
		  file.delete();
	  }
	  BufferedOutputStream bos = null;
	  try {
	   bos = new BufferedOutputStream(new FileOutputStream(file));
	   // JPEG at quality 100. A false result is turned into an IOException, so the catch below
	   // also deletes the partly written file.
	   if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)) {
	    throw new IOException("compress failed");
	   }
	   bos.flush();
	  } catch (IOException e) {
	   e.printStackTrace();
	   file.delete();
	  } finally {
	   if (bos != null) {
	    try {
	     bos.close();
	    } catch (IOException e) {
	     e.printStackTrace();
	    }
	   }
	  }
	}
	
}
