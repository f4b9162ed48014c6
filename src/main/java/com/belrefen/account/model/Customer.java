/*
 * Holds the signed-in learner's profile and keeps it in step with key-value data reached through
 * SharderManager. One shared instance comes from me(), and setContext must be called on it first,
 * because every storage call passes appCtx. Server JSON becomes a Customer through the JSONObject
 * constructor or parse. login then copies that object into the receiver, writes its profile onto
 * the shared instance and hands it to SharderManager.saveLoginData. isLogin reads back the stored
 * studentId and access_token, which logout resets, and checkPassword is a standalone strength
 * score.
 */
package com.belrefen.account.model;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.constant.AppConfig;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.DateUtil;
import com.belrefen.util.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class Customer {

	/**
	 * Shared instance, created lazily by me() and also written field by field inside saveUser.
	 */
	public static Customer _me;
	/**
	 * Application context handed to every SharderManager call; it stays null until setContext
	 * runs, so storage methods called before that get a null context.
	 */
	private Context appCtx;
	public static final short REQ_USERINFO = 18;

	private int appVersion; // 当前app版本号
	private String deviceId;
	private String versionName;

	public Customer() {

	}

	private String School;
	private String Major;
	private String EnrollmentYear;
	private String GraduationTime;
	private String Profession;
	private String Company;
	private String CompanyPosition;

	public void setSchool(String school) {
		School = school;
	}

	public String getSchool() {
		return School;
	}

	public void setMajor(String major) {
		Major = major;
	}

	public String getMajor() {
		return Major;
	}

	public void setEnrollmentYear(String enrollmentYear) {
		EnrollmentYear = enrollmentYear;
	}

	public String getEnrollmentYear() {
		return EnrollmentYear;
	}

	public void setGraduationTime(String graduationTime) {
		GraduationTime = graduationTime;
	}

	public String getGraduationTime() {
		return GraduationTime;
	}

	public void setProfession(String profession) {
		Profession = profession;
	}

	public String getProfession() {
		return Profession;
	}

	public void setCompany(String company) {
		Company = company;
	}

	public String getCompany() {
		return Company;
	}

	public void setCompanyPosition(String companyPosition) {
		CompanyPosition = companyPosition;
	}

	public String getCompanyPosition() {
		return CompanyPosition;
	}

	public int getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(int appVersion) {
		this.appVersion = appVersion;
	}

	public void setAppVersionName(String verName) {
		this.versionName = verName;
	}

	public String getVersionName() {
		return this.versionName;
	}

	private String lat; // 纬度
	private String lon; // 经度

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static Customer me() {
		if (_me == null) {
			_me = new Customer();
		}
		return _me;
	}

	public final void setContext(Context ctx) {
		if (ctx == null) {
			appCtx = null;
		} else {
			// Keeps the application context rather than the caller's, so holding it in a
			// static-reachable object does not pin an activity.
			appCtx = ctx.getApplicationContext();
		}
	}

	private static final String ACCA = "1";

	/**
	 * Public and updated by copy, saveUser and the JSON constructor, always to the current
	 * studentId.
	 */
	public String lastStudentId = ""; // 最后一次登录的学员id
	private String loginDate = ""; // 最后一次登录时间
	private boolean isCompleteInfo;
	private boolean isSaving;
	private String nickName = "";
	private String studentId = ""; // 学员id
	private String sessionId = ""; // 唯一会话id
	private String uid = "";
	private String email = "";
	private String phone = "";
	private String img = "";
	private String city = "";
	private String projectId = "";
	private String subjectId = "";
	private String subjectName = "";
	private String sex = "";
	private String birthday = "";
	private String workstatus = "";
	private String education = "";
	private String interest = "";
	private long avatarModifyTime;
	private int permission;
	public long examSec;// 秒
	public boolean canSetTime;
	public boolean hasTime;
	public String qiandao;
	public String learingCount;
	public int noticeNum;
	public String projectName;
	public String paperCount;
	public String correct;
	private String wxNickName;
	private String wxAvatar;
	public double score;
	private long videolimit = 0;

	/**
	 * Reads the stored value rather than the loginDate field; returns "0" when nothing has been
	 * saved yet.
	 */
	public String getLoginDate() {
		return SharderManager.getSharedPreData(appCtx, "login_date",
				"0");
	}

	public void reSetLoginDate() {
		SharderManager.setSharedPreData(appCtx, "login_date",
				DateUtil.getLocalSystemDate());
	}

	/**
	 * 是否存储在SD卡上
	 */
	public final boolean isSaveOnSd() {
		int flag = SharderManager.getSharedPreInt(appCtx,
				"save_type", 0);
		// Any stored flag other than 0 counts as SD storage, and a missing key reads as 0, so the
		// default is phone storage.
		return flag != STORAGE_PHONE;
	}

	/**
	 * Returns the milliseconds elapsed since the timestamp stored under checkKey, e.g. stored 1000
	 * and now 5000 give 4000.
	 */
	public final long getPassTime(String checkKey) {
		long oldTime = SharderManager.bindLongData(appCtx, checkKey, 0l);
		// Clamps a negative stored value to 0, so a missing key yields the full current epoch
		// time, which reads as a very long gap.
		if (oldTime < 0) {
			oldTime = 0;
		}
		long nowTime = System.currentTimeMillis();
		if (AppConfig.IS_DEBUGMODE) {
			System.err.println("Check Pass Time :: " + (nowTime - oldTime));
		}
		return nowTime - oldTime;

	}

	public boolean isLogin() {
		String id = SharderManager.getSharedPreData(appCtx,
				"studentId", "0");
		String token = SharderManager.getSharedPreData(appCtx, "access_token",
				"");
		// A missing studentId reads as "0", and logout writes "0", so either case counts as logged
		// out, as does an empty token.
		return !id.isEmpty() && !id.equals("0") && !TextUtils.isEmpty(token);
	}

	public final long getExamTime() {
		// Adds 8 × 3600 = 28800 seconds, e.g. examSec 0 returns 28800.
		return examSec + 8 * 3600;// 转换为东八区时间
	}

	public final void saveKeAndTime(String pickTime, String pid) {
		SharderManager.setSharedPreData(appCtx, "examTime",
				pickTime);
		SharderManager.setSharedPreData(appCtx, "course_project_id",
				pid);
	}

	public final String getDeadline() {
		return SharderManager.getSharedPreData(appCtx, "examTime",
				"");
	}

	/**
	 * Both ids default to "1"; a stored value that is not an integer makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public final int[] getTkProject() {
		int projectId = Integer.parseInt(SharderManager.getSharedPreData(
				appCtx, "projectId", "1"));
		int subjectId = Integer.parseInt(SharderManager.getSharedPreData(
				appCtx, "subjectId", "1"));
		return new int[] { projectId, subjectId };
	}

	public final void setTkProject(int projectId, int subjectId) {
		SharderManager.setSharedPreData(appCtx, "projectId",
				String.valueOf(projectId));
		SharderManager.setSharedPreData(appCtx, "subjectId",
				String.valueOf(subjectId));
	}

	/**
	 * Same parsing rule as getTkProject; logout writes "1" into course_project_id through
	 * saveKeAndTime, so that key parses after a logout.
	 */
	public final int[] getKeProject() {
		int project = Integer.parseInt(SharderManager.getSharedPreData(appCtx,
				"course_project_id", "1"));
		int subject = Integer.parseInt(SharderManager.getSharedPreData(appCtx,
				"course_subject_id", "1"));
		return new int[] { project, subject };
	}

	/**
	 * Order matters: copy fills this object's session and id fields, then saveUser stores the
	 * profile, then the whole Customer goes to saveLoginData.
	 */
	public void login(Context context, Customer cus) {
		copy(cus);
		saveUser(cus);
		SharderManager.saveLoginData(context, cus);
	}

	/**
	 * Writes onto the me() instance, not necessarily the receiver, while storing through the
	 * receiver's appCtx.
	 */
	public final void saveUser(Customer cus) {
		String year = "", month = "";
		String temp = cus.getBirthday();
		// Expects a date string of at least seven characters, e.g. "1995-08-12" gives year "1995"
		// and month "08"; a shorter non-empty value other than "0" throws
		// StringIndexOutOfBoundsException.
		if (!TextUtils.isEmpty(temp) && !temp.equals("0")) {
			year = temp.substring(0, 4);
			month = temp.substring(5, 7);
		}
		Customer.me().studentId = cus.studentId;
		// A null image leaves the previous avatar in place in memory and in storage.
		if (cus.getImg() != null) {
			Customer.me().img = cus.getImg();
		}
		Customer.me().nickName = cus.nickName;
		Customer.me().sex = cus.sex;
		Customer.me().birthday = cus.birthday;
		Customer.me().workstatus = cus.workstatus;
		Customer.me().education = cus.education;
		Customer.me().interest = cus.interest;
		Customer.me().lastStudentId = cus.studentId;
		Customer.me().email = cus.email;
		Customer.me().phone = cus.phone;
		Customer.me().uid = cus.uid;
		SharderManager.setSharedPreData(appCtx, "last_stuid",
				cus.studentId);
		SharderManager.setSharedPreData(appCtx, "studentId",
				cus.studentId);

		if (cus.getImg() != null) {
			SharderManager
					.setSharedPreData(appCtx, "userImg", cus.getImg());
		}
		SharderManager.setSharedPreData(appCtx, "name",
				cus.getNickName());
		SharderManager.setSharedPreData(appCtx, "sexId",
				cus.getSex());
		SharderManager.setSharedPreData(appCtx, "birthyear", year);
		SharderManager
				.setSharedPreData(appCtx, "birthmonth", month);
		SharderManager.setSharedPreData(appCtx, "stateId",
				cus.getWorkstatus());
		SharderManager.setSharedPreData(appCtx, "educationId",
				cus.getEducation());

		// The account is stored through the AES variant and is the phone when it is non-empty,
		// otherwise the email.
		SharderManager.setAESSharedPreData(appCtx, "account",
				!TextUtils.isEmpty(cus.phone) ? cus.phone : cus.email);
		SharderManager.setSharedPreDataInt(appCtx, "permission",
				cus.getPermission());
		if (cus.wxNickName != null) {
			Customer.me().wxNickName = cus.wxNickName;
			SharderManager.setSharedPreData(appCtx, "wx_nickname",
					cus.wxNickName);

		}
		if (cus.wxAvatar != null) {
			Customer.me().wxAvatar = cus.wxAvatar;
			SharderManager.setSharedPreData(appCtx, "wx_avatar",
					cus.wxAvatar);

		}
	}

	/**
	 * optString returns "" for absent keys, so missing fields become empty strings rather than
	 * null.
	 */
	public Customer(JSONObject json) {
		this();
		// Prefers "student_id" and falls back to "studentId" only when the first key is absent.
		if (json.has("student_id"))
		{
			this.studentId = json.optString("student_id");
		} else {
			this.studentId = json.optString("studentId");
		}
		this.nickName = json.optString("nickname");
		this.sessionId = json.optString("sessionId");
		this.uid = json.optString("uid");
		this.img = json.optString("img");
		this.phone = json.optString("phone");
		this.email = json.optString("email");
		this.city = json.optString("city");
		int flag = json.optInt("isUserInfo");
		// Only an isUserInfo of exactly 1 marks the profile complete; a missing key reads as 0.
		isCompleteInfo = flag == 1;
		avatarModifyTime = System.currentTimeMillis();
		lastStudentId = this.studentId;

		this.sex = json.optString("sex");
		this.birthday = json.optString("birthday");
		this.workstatus = json.optString("workstatus");
		this.education = json.optString("education");
		this.interest = json.optString("interest");

	}

	/**
	 * Reads the PascalCase key set and returns this so calls can chain.
	 */
	public Customer parse(JSONObject json) {
		this.studentId = json.optString("StudentId");
		this.nickName = json.optString("NickName");
		this.sessionId = json.optString("SessionID");
		this.uid = json.optString("Uid");
		this.img = json.optString("PictureUrl");
		this.phone = json.optString("Phone");
		this.email = json.optString("Email");
		avatarModifyTime = System.currentTimeMillis();
		lastStudentId = this.studentId;
		if (json.has("UserPartner"))
		{
			// Both reads sit in one try, so if "Nickname" is present but "Picture" is missing,
			// wxNickName is set and wxAvatar keeps its old value.
			try {
				this.wxNickName = json.getJSONObject("UserPartner").getString(
						"Nickname");
				this.wxAvatar = json.getJSONObject("UserPartner").getString(
						"Picture");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return this;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getWorkstatus() {
		return workstatus;
	}

	public void setWorkstatus(String workstatus) {
		this.workstatus = workstatus;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	/**
	 * Falls back to the partner nickname when the own nickname is empty, so the result can be null
	 * if neither is set.
	 */
	public String getNickName() {
		if (!TextUtil.isEmpty(nickName)) {
			return nickName;
		} else {
			return wxNickName;
		}

	}

	public void setNickName(String nickname) {
		this.nickName = nickname;
	}

	public String getStudentId() {
		return studentId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public final String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getUid() {
		return this.uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		// An empty argument is replaced by wxAvatar, so the field may end up null.
		this.img = TextUtil.isEmpty(img) ? wxAvatar : img;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setAvatarModifyTime(long time) {
		avatarModifyTime = time;
	}

	public long getAvatarModifyTime() {
		return avatarModifyTime;
	}

	/**
	 * Picks one of three forms: upload paths get the image-host prefix, null or absolute
	 * http/https values return unchanged, and anything else gets the share prefix.
	 */
	public String getAvatar() {
		if (img != null
				&& (img.startsWith("/uploadimgs/") || img
						.startsWith("/uploadfiles/"))) {
			return "http://img.learning-site.example" + img;
		}
		if (img == null || img.startsWith("http:") || img.startsWith("https:")) {
			return img;
		}
		return "http://v.learning-site.example/share/v" + img;

	}

	public void logout(Context context) {
		this.city = "";
		this.email = "";
		this.img = "";
		this.nickName = "";
		this.phone = "";
		this.sessionId = "";
		// studentId "0" and uid "0" match the value isLogin treats as logged out.
		this.studentId = "0";
		this.uid = "0";
		SharderManager.setSharedPreData(appCtx, "studentId", "0");
		SharderManager.setSharedPreData(appCtx, "access_token", "");
		isCompleteInfo = false;
		// Clears the stored exam time and resets the course project id to ACCA.
		saveKeAndTime("", ACCA);
		this.wxNickName = "";
		this.wxAvatar = "";
	}

	@Override
	public String toString() {
		return "Customer [nickName=" + nickName + ", studentId=" + studentId
				+ ", sessionId=" + sessionId + ", uid=" + uid + ", email="
				+ email + ", phone=" + phone + ", img=" + img + ", city="
				+ city + ", projectId=" + projectId + ", subjectId="
				+ subjectId + ", subjectName=" + subjectName
				+ ", isCompleteInfo=" + isCompleteInfo + ", sex=" + sex
				+ ", birthday=" + birthday + ", workstatus=" + workstatus
				+ ", education=" + education + ", interest=" + interest
				+ ", avatarModifyTime=" + avatarModifyTime + ", permission="
				+ permission + "]";
	}

	/**
	 * Keeps the current fields when SharderManager.get returns null.
	 */
	public void load(Context context) {
		Customer cus = SharderManager.get(context);
		if (cus != null) {
			copy(cus);
		}
	}

	/**
	 * Copies the session and id fields only; sex, birthday, permission and the partner fields stay
	 * as they were.
	 */
	public void copy(Customer cus) {
		city = cus.city;
		email = cus.email;
		img = cus.img;
		nickName = cus.nickName;
		phone = cus.phone;
		sessionId = cus.sessionId;
		studentId = cus.studentId;
		lastStudentId = studentId;
		uid = cus.uid;
		projectId = cus.projectId;
		subjectId = cus.subjectId;
		subjectName = cus.subjectName;
		isCompleteInfo = cus.isCompleteInfo;
		avatarModifyTime = cus.avatarModifyTime;
		loginDate = cus.loginDate;
	}

	private int days;

	public void setProjectId(String pid) {
		this.projectId = pid;
	}

	public int getPermission() {
		return permission;
	}

	public void setPermission(int permission) {
		this.permission = permission;
	}

	public String getProjectId() {
		return projectId;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public boolean isCompleteInfo() {
		return isCompleteInfo;
	}

	public void setCompleteInfo(boolean isCompleteInfo) {
		this.isCompleteInfo = isCompleteInfo;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public int getDays() {
		return days;
	}

	private static final int COUNT_RUNTIME = 5;
	private int runtimes;

	private static final int STORAGE_PHONE = 0;

	/*
	 * 密码强度检测
	 */
	public static final String checkPassword(String passwordStr) {
		String regexZ = "\\d*";
		String regexS = "[a-zA-Z]+";
		String regexT = "\\W+$";
		String regexZT = "\\D*";
		String regexST = "[\\d\\W]*";
		String regexZS = "\\w*";
		String regexZST = "[\\w\\W]*";

		int val = 0;
		// An empty password matches "\\d*" and scores 20, and a null password throws
		// NullPointerException.
		if (passwordStr.matches(regexZ)) {
			val = 20;
		} else if (passwordStr.matches(regexS)) {
			val = 30;
		} else if (passwordStr.matches(regexT)) {
			val = 40;
		} else if (passwordStr.matches(regexZT)) {
			val = 50;
		} else if (passwordStr.matches(regexST)) {
			val = 60;
		} else if (passwordStr.matches(regexZS)) {
			val = 70;
		} else if (passwordStr.matches(regexZST)) {
			val = 80;
		}
		return String.valueOf(val);
	}
}
