/*
 * Holds the shared state and helpers that the personal-data screen's subclasses build on. initView
 * binds the profile views, sends the back button and every row's clicks to this activity's
 * onClick, and builds the pickers. initData must run before any pick, because the pick listeners
 * write into mUser and send through userDataMap and mPersonalDataRequest, which it creates. List
 * and birthday picks go to saveUserInfo, while a school-year pick goes to uploadUserData(1).
 * setUserData copies a fetched user back into the views and mUser, and the avatar helpers turn a
 * gallery pick into a file path and rewrite a bitmap as JPEG.
 */
package com.altetra.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.Project;
import com.altetra.base.BaseActivity;
import com.altetra.bean.JsonPersonInfo;
import com.altetra.request.PersonalDataRequest;
import com.garbenor.gdwx3.AccountActivity;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Base of the personal-data screen: the profile views, the pickers (sex, birthday, current state,
 * education, school years) and the avatar helpers. A pick is saved at once: sex, birthday, state and
 * education through saveUserInfo (answered in mUserInfoTask, told apart by changeItem), the text
 * fields through the profile update (answered in newUserInfo, told apart by mType).
 */
public abstract class PersonalDataActivityBaseNew extends BaseActivity implements View.OnClickListener,
		PersonalDataRequest.PersonalDataListener {

	/**
	 * Created in initData with this activity as its listener; it carries both the saveUserInfo map
	 * and the profile-group uploads.
	 */
	protected PersonalDataRequest mPersonalDataRequest;
	/**
	 * Working copy of the signed-in customer: the pickers write into it and saveUserInfo reads
	 * from it, while this class only ever reads Customer.me().
	 */
	public Customer mUser;
	/**
	 * Parameters for the saveUserInfo request, first prepared by URLSet.setApideaArg in initData;
	 * each save overwrites the six profile keys in place, so any other keys already in the map
	 * stay as they are.
	 */
	protected HashMap<String, String> userDataMap;
	protected ArrayList<Project> projectList;
	/** The screen's root, where the snackbars are shown. */
	protected View viewRoot;

	protected ImageView iv_avatar;
	protected TextView nickNameTv;
	protected TextView sexTv;
	protected TextView birthdayTv;
	protected TextView locationTv;
	protected TextView currentStateTv;
	protected TextView educationTv;
	protected TextView schoolTv;
	protected TextView majorTv;
	protected TextView enrollmentYearTv;
	protected TextView graduationYearTv;
	protected TextView occupationTv;
	protected TextView companyTv;
	protected TextView positionTv;

	protected Dialog bottomPhotoDialog;
	protected Dialog pvSexOptions;
	protected Dialog pvTime;
	protected Dialog pvCurrentOptions;
	protected Dialog pvEducationOptions;
	/** The school-year picker, for the enrollment year while isInDate is set, else the graduation year. */
	protected Dialog yndTime;
	/** The region picker; the app has no region list, so it is never loaded. */
	protected Dialog pvOptions;
	protected boolean isLoaded;
	protected boolean isInDate;

	/** Which saveUserInfo field is waiting for its answer, e.g. "btn_sex_f". */
	protected String changeItem = "";
	/** Which profile group is waiting for its answer: 0 nickname, 1 education, 2 career. */
	protected int mType;
	/**
	 * Whether the education group has a school or major; set from server data in setUserData and
	 * from the views on each group-1 upload.
	 */
	protected boolean isEdu;
	/**
	 * Whether any career field has text; set from server data in setUserData and from the views on
	 * each group-2 upload.
	 */
	protected boolean isCareer;
	/** Whether the points for the education / career data were already given on this screen. */
	protected boolean isEduInte;
	protected boolean isCareerInte;
	/** The nickname before an edit, put back when the server refuses it. */
	protected String oldUserName;

	/**
	 * Each lookup runs against the subclass's content layout, so setContentView must come first;
	 * an id missing from the layout leaves that field null.
	 */
	protected void initView() {
		viewRoot = findViewById(android.R.id.content);
		iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
		nickNameTv = (TextView) findViewById(R.id.tv_nickName);
		sexTv = (TextView) findViewById(R.id.tv_sex);
		birthdayTv = (TextView) findViewById(R.id.tv_birthday);
		locationTv = (TextView) findViewById(R.id.tv_location);
		currentStateTv = (TextView) findViewById(R.id.tv_currentState);
		educationTv = (TextView) findViewById(R.id.tv_Education);
		schoolTv = (TextView) findViewById(R.id.tv_school);
		majorTv = (TextView) findViewById(R.id.tv_major);
		enrollmentYearTv = (TextView) findViewById(R.id.tv_Enrollment_Year);
		graduationYearTv = (TextView) findViewById(R.id.tv_Graduation_Year);
		occupationTv = (TextView) findViewById(R.id.tv_Occupation);
		companyTv = (TextView) findViewById(R.id.tv_company);
		positionTv = (TextView) findViewById(R.id.tv_position);

		// Ids not in the layout return null and are skipped by the loop below, so a layout may
		// leave out any of these rows.
		int[] ids = { R.id.activity_details_article_back, R.id.rl_changeAvatar, R.id.btn_nickName, R.id.btn_sex,
				R.id.btn_birthday, R.id.btn_location, R.id.btn_currentState, R.id.btn_school, R.id.btn_major,
				R.id.btn_Education, R.id.btn_Enrollment_Year, R.id.btn_Graduation_Year, R.id.btn_Occupation,
				R.id.btn_company, R.id.btn_position };
		for (int id : ids) {
			View v = findViewById(id);
			if (v != null) {
				v.setOnClickListener(this);
			}
		}
		// The birthday picker's start date is read from Customer.me() at this point, so a birthday
		// saved later does not move where the picker opens.
		initPickers();
	}

	/**
	 * Must run before any picker is used: the pick listeners and saveUserInfo use mUser,
	 * userDataMap and mPersonalDataRequest, and all three are created here.
	 */
	protected void initData() {
		userDataMap = new HashMap<String, String>();
		// The map is prepared once for the "saveUserInfo" action; saveUserInfo later adds the
		// profile keys to this same map.
		String act = "saveUserInfo";
		URLSet.setApideaArg(userDataMap, act);
		mUser = new Customer();
		mUser.copy(Customer.me());
		copyFields(Customer.me(), mUser);
		mPersonalDataRequest = new PersonalDataRequest(this);
	}

	/** copy() leaves out these fields, which the pickers change. */
	private static void copyFields(Customer from, Customer to) {
		to.setSex(from.getSex());
		to.setBirthday(from.getBirthday());
		to.setWorkstatus(from.getWorkstatus());
		to.setEducation(from.getEducation());
		to.setInterest(from.getInterest());
	}

	/**
	 * Every list picker stores which + 1 as a string code, so the first item is "1". setUserData,
	 * showStatusTextViewData and showEducationTextViewData map the same codes back, so the item
	 * order here must match theirs.
	 */
	private void initPickers() {
		final String[] sexes = { getString(R.string.man), getString(R.string.female) };
		pvSexOptions = new AlertDialog.Builder(this).setItems(sexes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// For example, tapping the second item (which = 1) stores sex "2", which
				// setUserData shows as female.
				mUser.setSex(String.valueOf(which + 1));
				saveUserInfo("btn_sex_f");
			}
		}).create();

		// The order must match showStatusTextViewData: work "1", student "2", prepare_exam "3",
		// other "4".
		final String[] states = { getString(R.string.work), getString(R.string.student),
				getString(R.string.prepare_exam), getString(R.string.other) };
		pvCurrentOptions = new AlertDialog.Builder(this).setItems(states, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mUser.setWorkstatus(String.valueOf(which + 1));
				saveUserInfo("btn_currentState_f");
			}
		}).create();

		// The order must match showEducationTextViewData: junior college "1" up to doctor "4".
		final String[] edus = { getString(R.string.junior_college), getString(R.string.undergraduate),
				getString(R.string.master), getString(R.string.doctor) };
		pvEducationOptions = new AlertDialog.Builder(this).setItems(edus, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mUser.setEducation(String.valueOf(which + 1));
				saveUserInfo("btn_Education_f");
			}
		}).create();

		Calendar c = Calendar.getInstance();
		// The picker opens on the stored birthday ("yyyy-MM-dd", months from 0), today when none is stored ("" or "0").
		Calendar b = Calendar.getInstance();
		String birthStr = Customer.me().getBirthday();
		// The fixed substrings need exactly the yyyy-MM-dd layout. For example, "1990-03-15" gives
		// year 1990, month index 3 - 1 = 2 and day 15.
		if (!TextUtils.isEmpty(birthStr) && !"0".equals(birthStr)) b.set(Integer.parseInt(birthStr.substring(0, 4)),
				Integer.parseInt(birthStr.substring(5, 7)) - 1, Integer.parseInt(birthStr.substring(8, 10)));
		DatePickerDialog birth = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// The picker's month is 0-based, hence month + 1. The zero-padded format gives
				// back the layout the opening parse expects, e.g. year 1990, month 2, day 5
				// becomes "1990-03-05".
				mUser.setBirthday(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
				saveUserInfo("btn_birthday_f");
			}
		}, b.get(Calendar.YEAR), b.get(Calendar.MONTH), b.get(Calendar.DAY_OF_MONTH));
		// A birthday cannot lie in the future.
		birth.getDatePicker().setMaxDate(System.currentTimeMillis());
		pvTime = birth;

		int thisYear = c.get(Calendar.YEAR);
		// The years run newest first, from thisYear + 5 down to 1970. With thisYear = 2000 there
		// are 2000 + 6 - 1970 = 36 entries: index 0 is 2005 and index 35 is 1970.
		final String[] years = new String[thisYear + 6 - 1970];
		for (int i = 0; i < years.length; i++) {
			years[i] = String.valueOf(thisYear + 5 - i);
		}
		yndTime = new AlertDialog.Builder(this).setItems(years, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				(isInDate ? enrollmentYearTv : graduationYearTv).setText(years[which]);
				// The year goes into the view first because uploadUserData(1) reads all four
				// education fields from the views, not from mUser. The new year is therefore sent
				// together with the current school, major and the other year.
				uploadUserData(1);
			}
		}).create();
	}

	/** Sends mUser's basic fields through saveUserInfo; changeItem names the one that changed. */
	private void saveUserInfo(String item) {
		changeItem = item;
		userDataMap.put("nickname", mUser.getNickName());
		userDataMap.put("sex", mUser.getSex());
		userDataMap.put("birthday", mUser.getBirthday());
		userDataMap.put("workstatus", mUser.getWorkstatus());
		userDataMap.put("education", mUser.getEducation());
		userDataMap.put("interest", mUser.getInterest());
		CustDialogActivity.showWaitAnim(this, 0);
		mPersonalDataRequest.modifyUserInfoTask(userDataMap);
	}

	/**
	 * Sends a profile group: -1 the nickname, 1 school, major and school years, 2 occupation,
	 * company and position, as they stand in the views.
	 */
	protected void uploadUserData(int type) {
		// -1 is stored as 0, so mType never holds -1. Any value outside 0-2 passes through
		// unchanged and sends an empty JsonPersonInfo.
		mType = type == -1 ? 0 : type;
		oldUserName = Customer.me().getNickName();
		JsonPersonInfo info = new JsonPersonInfo();
		switch (mType) {
			case 0:
				info.nickName = nickNameTv.getText().toString();
				break;
			case 1:
				info.school = schoolTv.getText().toString();
				info.major = majorTv.getText().toString();
				info.enrollment_year = enrollmentYearTv.getText().toString();
				info.graduation_time = graduationYearTv.getText().toString();
				// Either school or major is enough to set isEdu; the two years alone do not count.
				isEdu = !TextUtils.isEmpty(info.school) || !TextUtils.isEmpty(info.major);
				break;
			case 2:
				info.profession = occupationTv.getText().toString();
				info.company = companyTv.getText().toString();
				info.company_position = positionTv.getText().toString();
				// Any one of the three career fields is enough to set isCareer.
				isCareer = !TextUtils.isEmpty(info.profession) || !TextUtils.isEmpty(info.company)
						|| !TextUtils.isEmpty(info.company_position);
				break;
			default:
				break;
		}
		mPersonalDataRequest.upDataInfo(info);
	}

	/**
	 * A null view is skipped as well, which covers layouts that lack that row.
	 */
	private static void setText(TextView tv, String s) {
		if (tv != null && !TextUtils.isEmpty(s)) {
			tv.setText(s);
		}
	}

	/** Fills the views from a user; empty values leave the view as it is. */
	protected void setUserData(Customer taskUser) {
		// Guards against a call before initData. This fallback skips copyFields, but the null
		// checks below then fill sex, birthday, state and education from taskUser.
		if (mUser == null) {
			mUser = new Customer();
			mUser.copy(Customer.me());
		}
		setText(nickNameTv, taskUser.getNickName());
		// Only the codes "1" and "2" change sexTv; any other value leaves its old text.
		if ("1".equals(taskUser.getSex())) {
			sexTv.setText(R.string.man);
		} else if ("2".equals(taskUser.getSex())) {
			sexTv.setText(R.string.female);
		}
		setText(birthdayTv, taskUser.getBirthday());
		setText(locationTv, taskUser.getCity());
		// Unlike setText, showCode writes an empty string for an unknown code, so a non-null value
		// outside "1"-"4" blanks the view.
		if (taskUser.getWorkstatus() != null) {
			showStatusTextViewData(currentStateTv, taskUser.getWorkstatus());
		}
		if (taskUser.getEducation() != null) {
			showEducationTextViewData(educationTv, taskUser.getEducation());
		}
		setText(schoolTv, taskUser.getSchool());
		setText(majorTv, taskUser.getMajor());
		setText(enrollmentYearTv, taskUser.getEnrollmentYear());
		setText(graduationYearTv, taskUser.getGraduationTime());
		setText(occupationTv, taskUser.getProfession());
		setText(companyTv, taskUser.getCompany());
		setText(positionTv, taskUser.getCompanyPosition());
		// These are worked out from the server values, not from the views, so a view that kept
		// older text because of an empty value does not count.
		isEdu = !TextUtils.isEmpty(taskUser.getSchool()) || !TextUtils.isEmpty(taskUser.getMajor());
		isCareer = !TextUtils.isEmpty(taskUser.getProfession()) || !TextUtils.isEmpty(taskUser.getCompany())
				|| !TextUtils.isEmpty(taskUser.getCompanyPosition());

		// Only null is skipped here, so an empty string still replaces the working value. School
		// and career fields are not copied into mUser because they are sent from the views by
		// uploadUserData.
		if (taskUser.getNickName() != null) {
			mUser.setNickName(taskUser.getNickName());
		}
		if (taskUser.getSex() != null) {
			mUser.setSex(taskUser.getSex());
		}
		if (taskUser.getBirthday() != null) {
			mUser.setBirthday(taskUser.getBirthday());
		}
		if (taskUser.getWorkstatus() != null) {
			mUser.setWorkstatus(taskUser.getWorkstatus());
		}
		if (taskUser.getEducation() != null) {
			mUser.setEducation(taskUser.getEducation());
		}
		if (!TextUtils.isEmpty(taskUser.getImg()) && iv_avatar != null) {
			// The timestamp makes every load a new address, so no cached avatar is shown.
			ImageLoader.getInstance().displayImage(taskUser.getImg() + "?" + System.currentTimeMillis(), iv_avatar);
		}
		CustDialogActivity.dimissDialog();
	}

	/** 根据状态值显示字符串: 1 work, 2 student, 3 preparing an exam, 4 other. */
	protected void showStatusTextViewData(TextView tv, String s) {
		int[] names = { R.string.work, R.string.student, R.string.prepare_exam, R.string.other };
		showCode(tv, s, names);
	}

	/** 根据学历值显示字符串: 1 junior college, 2 undergraduate, 3 master, 4 doctor. */
	protected void showEducationTextViewData(TextView tv, String s) {
		int[] names = { R.string.junior_college, R.string.undergraduate, R.string.master, R.string.doctor };
		showCode(tv, s, names);
	}

	/**
	 * Maps codes "1" to "4" onto indexes 0 to 3 of names; e.g. "3" with the education names gives
	 * master. Null or any other value gives empty text.
	 */
	private void showCode(TextView tv, String s, int[] names) {
		int i = "1".equals(s) ? 0 : "2".equals(s) ? 1 : "3".equals(s) ? 2 : "4".equals(s) ? 3 : -1;
		tv.setText(i < 0 ? "" : getString(names[i]));
	}

	/**
	 * 更改头像弹窗选择
	 */
	protected void showPhotoBottom() {
		// A new dialog is built on each call and replaces bottomPhotoDialog; its three buttons
		// report to this activity's onClick, the same as the profile rows.
		bottomPhotoDialog = new Dialog(this, R.style.BottomDialogStyle);
		View contentView = LayoutInflater.from(this).inflate(R.layout.modify_photo_dialog_content, null);
		contentView.findViewById(R.id.tv_photo_cancel).setOnClickListener(this);
		contentView.findViewById(R.id.tv_take_photo).setOnClickListener(this);
		contentView.findViewById(R.id.tv_select_from_phone).setOnClickListener(this);
		bottomPhotoDialog.setContentView(contentView);
		// The view was inflated without a parent, so it has the layout params this cast needs only
		// after setContentView has added it. The card is 80 px narrower than the screen (raw
		// pixels, not dp) and sits 30 px above the bottom.
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
		layoutParams.width = getResources().getDisplayMetrics().widthPixels - 80;
		layoutParams.bottomMargin = 30;
		contentView.setLayoutParams(layoutParams);
		bottomPhotoDialog.getWindow().setGravity(Gravity.BOTTOM);
		bottomPhotoDialog.getWindow().setWindowAnimations(R.style.bottomDialogAnim);
		bottomPhotoDialog.show();
	}

	/** The file path of a picked gallery image (by its media id). */
	public String getImagePath(Uri uri) {
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		cursor.moveToFirst();
		String documentId = cursor.getString(0);
		documentId = documentId.substring(documentId.lastIndexOf(":") + 1);
		cursor.close();
		cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
				MediaStore.Images.Media._ID + " = ? ", new String[] { documentId }, null);
		String path = "";
		if (cursor.moveToFirst()) {
			path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
		}
		cursor.close();
		return path;
	}

	/**
	 * Both static helpers pass straight through to AccountActivity's versions.
	 */
	public static int getBitmapDegree(String path) {
		return AccountActivity.getBitmapDegree(path);
	}

	public static Bitmap rotateBitmapByDegree(String filePath, int degree) {
		return AccountActivity.rotateBitmapByDegree(filePath, degree);
	}

	/** Writes the bitmap over the file at path as a full-quality JPEG. */
	public void saveBitmapFile(Bitmap bitmap, String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(file));
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)) {
				// Turning a false result from compress into an IOException sends it through the
				// same cleanup as a write error.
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
