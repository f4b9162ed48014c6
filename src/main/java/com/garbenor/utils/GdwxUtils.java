/*
 * Static helpers shared across the app's screens: session and account values read from and written
 * to SharderManager, request arguments and MD5 tokens, reactions to server JSON codes, title-bar
 * widgets, slide animations, and small date, network and display calculations. Login state moves
 * in a cycle: saveLoginData stores the user's fields, getSessionId, getStudentId and getToken read
 * them back for requests, and commitLoginOut clears them. Server replies are parsed as JSON whose
 * int "ret" picks the reaction, with "desc" often shown as a toast. Several static fields hold
 * shared, lazily created objects (toast manager, image loader, cached screen density, one waiting
 * dialog per Context) that live as long as the class.
 */
package com.garbenor.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixberix.webservice.GdwxWebservice;
import com.ixberix.webservice.ShareClickListener;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.GdwxApplication;
import com.belrefen.course.model.Project;
import com.belrefen.course.model.Series;
import com.garbenor.gdwx.model.User;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.ui.dialog.MyWatingDialog;
import com.garbenor.gdwx.views.PromptDialog;
import com.garbenor.gdwx3.R;
import com.garbenor.imgcache.GetImageUtils;
import com.belrefen.tiku.util.pub.Md5Encrypt;
import com.belrefen.util.MyLog;
import com.belrefen.util.ToastManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GdwxUtils {

	/**
	 * Set to true only when getWrongLoginInfo receives ret 108.
	 */
	public static boolean isExpire = false;

	public static String desc;

	public static ShareClickListener mShareClickListener;

	public static void setPromptDialog(Context context, String promptInfo) {
		// The dialog closes itself 1500 ms after showing, via a Handler on the calling thread's
		// looper, so call this from a thread with a Looper such as the UI thread.
		final PromptDialog mPromptDialog = new PromptDialog(context, promptInfo);
		mPromptDialog.setCancelable(true);
		mPromptDialog.setCanceledOnTouchOutside(true);
		mPromptDialog.show();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mPromptDialog.dismiss();
			}
		}, 1500);

	}

	/**
	 * Nothing here assigns these; cancelNotification only acts once other code has set
	 * notificationManager.
	 */
	public static NotificationManager notificationManager = null;
	public static PendingIntent pendingIntent = null;
	public static Notification notification = null;

	/**
	 * Created once by getToastManger with the first Context passed in and reused afterwards.
	 */
	private static ToastManager mToast;

	/**
	 * Zero means the density has not been read yet; dipToPixel fills it on first use.
	 */
	private static float sDensity = 0;

	public static void hideSoftInput(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		try {
			// The Context must be an Activity; if nothing has focus, getCurrentFocus returns null
			// and the resulting exception is caught and printed.
			imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void dismissProgressDialog(ProgressDialog pd) {
		if (pd != null) {
			try {
				pd.dismiss();
			} catch (Exception e) {
			}
		}
	}

	public static String getUid(Context c) {
		String uid = SharderManager.getAESSharedPreData(c, SharderManager.UID, "");
		return uid;
	}

	public static void getSchoolePhoneNum(final Context context) {
		// The web request runs off the UI thread in doInBackground; onPostExecute parses the reply
		// on the UI thread and stores the number.
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				String phoneNumber = GdwxWebservice.getGdwxPhoneNum();
				return phoneNumber;
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					try {
						JSONObject obj = new JSONObject(result);
						int ret = obj.getInt("ret");
						switch (ret) {
						// Only ret 100 stores a number; this case has no break and continues into
						// default, which just breaks, so other codes and a null result leave the
						// stored value untouched.
						case 100:
							String phoneNum = obj.getJSONObject("data").getString("servicePhone");
							if (phoneNum.equals("")) {
								// fall back to a default number when the server sends none
								SharderManager.setSharedPreData(context, SharderManager.PHONE_GDWX, "4001234567");
							} else {
								SharderManager.setSharedPreData(context, SharderManager.PHONE_GDWX, phoneNum);
							}

						default:
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.execute((Void) null);
	}

	/**
	 * Registers a listener that, when the animation ends, moves the view for real by toX - fromX
	 * with layout(), so its clickable bounds match where the fill-after animation drew it.
	 * Example: left 0, fromX 0, toX -200 gives layout(-200, top, -200 + width, top + height).
	 */
	public static void setLayoutParams(Animation translteAnimation, final int fromX, final int toX, final View v) {
		translteAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				v.clearAnimation();
				int left = v.getLeft() + (toX - fromX);
				int top = v.getTop();
				int width = v.getWidth();
				int height = v.getHeight();
				v.clearAnimation();
				v.layout(left, top, left + width, top + height);

			}
		});
	}

	public static void cancelNotification() {
		if (notificationManager != null) {
			notificationManager.cancelAll();
		}
	}

	public static void back(int listWidth, View v) {
		// Slides the view right by listWidth over 300 ms; move does the mirror slide left by the
		// same width.
		Animation translteAnimation = new TranslateAnimation(0, listWidth, 0, 0);
		translteAnimation.setFillAfter(true);
		translteAnimation.setDuration(300);
		v.startAnimation(translteAnimation);
		setLayoutParams(translteAnimation, 0, listWidth, v);

	}

	public static void move(int listWidth, View v) {
		Animation translteAnimation = new TranslateAnimation(0, -listWidth, 0, 0);
		translteAnimation.setFillAfter(true);
		translteAnimation.setDuration(300);
		v.startAnimation(translteAnimation);
		setLayoutParams(translteAnimation, 0, -listWidth, v);

	}

	/**
	 * Integer division truncates toward zero: e1 350, e2 100 gives 250 / 100 = 2, while e1 100, e2
	 * 350 gives -2.
	 */
	public static int volValue(int e1, int e2) {
		int value = e1 - e2;
		MyLog.d(" e1 - e2:" + value / 100);
		return value / 100;
	}

	public static void setVolume(AudioManager mAudioManager, int value) {
		// The value goes straight to the music stream as an absolute level, and FLAG_PLAY_SOUND
		// plays the feedback sound.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (value), AudioManager.FLAG_PLAY_SOUND);
	}

	public static void saveLoginData(Context c, User user) {
		String studentId = user.getStudentId();
		String sessionId = user.getSessionId();
		String nickName = user.getNickName();
		String uid = user.getUid();
		String userEmail = user.getUserEmail();
		String userPhone = user.getUserPhone();
		String userImgPath = user.getUserImg();
		String membersId = user.getMembersId();

		// Each field is written under its own key; the name and image path use literal keys rather
		// than SharderManager constants.
		String loginDate = GdwxUtils.getLocalSystemDate();
		SharderManager.setSharedPreData(c, SharderManager.LOGIN_DATE, loginDate);
		SharderManager.setSharedPreData(c, SharderManager.MEMBERSID, membersId);
		SharderManager.setSharedPreData(c, SharderManager.STUDENT_ID, studentId);
		SharderManager.setSharedPreData(c, "name", nickName);
		SharderManager.setSharedPreData(c, SharderManager.SESSION_ID, sessionId);
		SharderManager.setSharedPreData(c, SharderManager.UID, uid);
		SharderManager.setSharedPreData(c, SharderManager.USER_MAIL, userEmail);
		SharderManager.setSharedPreData(c, SharderManager.USER_PHONE, userPhone);
		SharderManager.setSharedPreData(c, "userImg", userImgPath);
		// The stored hash is MD5 of the student id joined to the device id from getMIEI, written
		// with a synchronous commit.
		String userMd5 = Md5Encrypt.getMD5Str(studentId + GdwxUtils.getMIEI(c));

		SharderManager.getSharedPreferences(c).edit().putString(SharderManager.USERID_MD5UID, userMd5).commit();
	}

	public static String getMIEI(Context context) {
		TelephonyManager telephonemanage = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonemanage.getDeviceId();
	}

	public static ToastManager getToastManger(Context c) {
		// Lazy single instance: later calls return the manager built for the first Context,
		// whatever Context they pass.
		if (mToast == null) {
			mToast = new ToastManager(c);
		}
		return mToast;
	}

	public static String getProjectId(Context c) {
		String pid = SharderManager.getAESSharedPreData(c, SharderManager.PROJECT_ID_TIKU, "");
		return pid;
	}

	public static String getSubjectId(Context c) {
		String sid = SharderManager.getAESSharedPreData(c, SharderManager.SUBJECT_ID_TIKU, "");
		return sid;
	}

	public static String getCourseProjectId(Context c) {
		String pid = SharderManager.getAESSharedPreData(c, SharderManager.PROJECT_ID_COURSE, "");
		return pid;
	}

	public static String getToken(String act, Context c) {

		// The token is MD5 of sessionId + act + studentId concatenated in that order; a different
		// act string yields a different token for the same session.
		String token = Md5Encrypt.getMD5Str(getSessionId(c) + act + getStudentId(c));
		return token;
	}

	public static String getStudentId(Context c) {
		String studentId = SharderManager.getSharedPreData(c, SharderManager.STUDENT_ID, null);
		return studentId;
	}

	public static String getMembersId(Context c) {
		String s = SharderManager.getSharedPreData(c, SharderManager.MEMBERSID, null);
		return s;
	}

	public static String getSessionId(Context c) {
		String sessionId = SharderManager.getAESSharedPreData(c, SharderManager.SESSION_ID, "");
		return sessionId;
	}

	public static String getDeviceId(Context c) {
		TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);

		return tm.getDeviceId();
	}

	public static String getUserPhone(Context c) {
		String phone = SharderManager.getAESSharedPreData(c, SharderManager.USER_PHONE, "");
		return phone;
	}

	public static void startAty(Context c, Class<?> cls, Intent i) {
		// Mutates the caller's Intent by setting its target class, then requires c to be an
		// Activity for the slide-in transition.
		i.setClass(c, cls);
		c.startActivity(i);
		((Activity) c).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public static void otherRet(String result, Context c) {
		try {
			// A reply without an int "ret" or a string "desc" throws JSONException, which is only
			// printed.
			JSONObject j = new JSONObject(result);
			int ret = j.getInt("ret");
			// This local desc hides the static field of the same name, which stays unchanged.
			String desc = j.getString("desc");
			switch (ret) {
			case 101:
				getToastManger(c).show(R.string.no_class_hour);
				break;
			case 102:
				break;
			// Session-level reply: shows desc, opens the login screen and clears the stored login
			// fields, then returns.
			case 104:
				getToastManger(c).show(desc + "");

				startLoginAtv(c);
				commitLoginOut(c);

				return;
			case 105:

				getToastManger(c).show(desc + "");

				return;
			case 1001:
				getToastManger(c).show(R.string.collect_succeed);
				return;
			case 1002:
				getToastManger(c).show(R.string.collect_cancel);
				return;
			case 1005:
			case 1006:
				getToastManger(c).show(desc + "");

				return;
			default:
				getToastManger(c).show(desc + "");

				return;
			}
			// Reached only by cases 101 and 102, which break rather than return, so ret 101 shows
			// the no-class-hour toast followed by desc and ret 102 shows only desc.
			getToastManger(c).show(desc + "");

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	public static String getLocalSystemDate() {
		long date = System.currentTimeMillis();

		return formatDate(date);
	}

	@SuppressLint("SimpleDateFormat")
	public static String formatDate(long date) {

		// A new formatter per call avoids sharing a SimpleDateFormat across threads; output looks
		// like year-month-day hour:minute:second in 24-hour form.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = new Date(date);
		String s = dateFormat.format(d);

		return s;
	}

	/**
	 * Returns the number of days in the given 1-based month. Setting day 1 first stops a lenient
	 * Calendar on day 31 from rolling into the next month when month is changed; for example month
	 * 2 of a leap year gives 29.
	 */
	public static int judgeDay(Calendar calendar, int year, int month) {

		calendar.set(Calendar.DATE, 1);// 把日期设置为当月第一天

		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);

		return calendar.getActualMaximum(Calendar.DATE);

	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

	public static void addTextInTitle(int nResId, Context c, RelativeLayout mRelativeLayoutTitle) {
		TextView titleView = (TextView) LayoutInflater.from(c).inflate(R.layout.title_textview, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mRelativeLayoutTitle.addView(titleView, lp);
		titleView.setText(nResId);
	}

	/**
	 * True only when c falls in the current year and 1-based month and today equals the current
	 * day of the month.
	 */
	public static boolean isCurrentMonth(Calendar c, int today) {
		Calendar currCalen = Calendar.getInstance();
		int cm = currCalen.get(Calendar.MONTH) + 1; // 当前月份
		int cy = currCalen.get(Calendar.YEAR); // 当前年
		int cd = currCalen.get(Calendar.DAY_OF_MONTH); // 当前号

		int pm = c.get(Calendar.MONTH) + 1;
		int py = c.get(Calendar.YEAR);
		if (cy == py && cm == pm && cd == today) {
			// 是当前月份,需要显示当前号已选中
			return true;
		} else {
			return false;
		}
	}

	public static boolean getWifiState(Context c) {
		// Reads the app's own Wi-Fi preference, defaulting to true when nothing has been stored;
		// isSysWifiOpen instead asks the system whether Wi-Fi is on.
		boolean SharedPreferenceWifiState = SharderManager.getSharedPreferences(c)
				.getBoolean(SharderManager.WIFI_STATE, true);
		return SharedPreferenceWifiState;
	}

	public static boolean isSysWifiOpen(Context c) {

		WifiManager wm = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);

		boolean wifiOpen = wm.isWifiEnabled(); // wifi开启
		return wifiOpen;

	}

	public static long getSystemTime() {
		// Whole seconds since the epoch, truncated from milliseconds.
		long time = System.currentTimeMillis() / 1000;// 获取系统时间的10位的时间戳
		return time;
	}

	public static void addTextInTitle(String s, Context c, RelativeLayout mRelativeLayoutTitle) {
		TextView titleView = (TextView) LayoutInflater.from(c).inflate(R.layout.title_textview, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mRelativeLayoutTitle.addView(titleView, lp);
		titleView.setText(s);
	}

	public static void addTitleBackBtn(final Context c, RelativeLayout mRelativeLayoutTitle) {

		ImageButton btn = (ImageButton) LayoutInflater.from(c).inflate(R.layout.title_backbutton, null);
		// The back button finishes the hosting activity, so c must be an Activity.
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishAtv(c);
			}
		});
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_LEFT);
		// A 10 dip margin converted to pixels for the current screen density.
		lp.leftMargin = dipToPixel(c, 10);

		mRelativeLayoutTitle.addView(btn, lp);
	}

	/**
	 * This parameter hides the static mShareClickListener field; the passed listener attaches the
	 * click handling to the new share image.
	 */
	public static void addShareBtn(Context context, RelativeLayout relativeLayout, ShareClickListener mShareClickListener) {
		ImageView ivShare = new ImageView(context);
		ivShare.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_share));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivShare.setLayoutParams(lp);
		ivShare.setBackgroundDrawable(context.getResources().getDrawable(R.color.lightgray));
		relativeLayout.addView(ivShare, lp);
		mShareClickListener.shareSetOnClick(ivShare);
	}

	public static int dipToPixel(Context context, int nDip) {
		// Density is read from the display once and cached, so later calls ignore the Context. The
		// product is truncated: density 1.5 and 7 dip gives 10.5, returned as 10.
		if (0 == sDensity) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			sDensity = dm.density;
		}
		int nPixelValue = (int) (sDensity * nDip);

		return nPixelValue;
	}

	public static void finishAtv(Context c) {
		final Activity activity = (Activity) c;
		activity.finish();
		finishAtyAnimation(activity);
	}

	public static void finishAtyAnimation(Activity a) {
		a.overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
	}

	public static void startAtyAnimation(Activity a) {
		a.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Tests the patterns in a fixed order and returns the first score that matches, so order
	 * decides overlaps. Examples: "123" gives 20, "abc" gives 30, "!!" gives 40, "ab!" gives 50,
	 * "1!" gives 60, "a1" gives 70 and "a1!" gives 80. Since \w includes underscore, "_" fails the
	 * letter and \W patterns and scores 50. An empty string matches \d* and scores 20.
	 */
	public static int checkPassword(String passwordStr) {
		String regexZ = "\\d*";
		String regexS = "[a-zA-Z]+";
		String regexT = "\\W+$";
		String regexZT = "\\D*";
		String regexST = "[\\d\\W]*";
		String regexZS = "\\w*";
		String regexZST = "[\\w\\W]*";

		if (passwordStr.matches(regexZ)) {
			return 20;// 纯数字
		} else if (passwordStr.matches(regexS)) {
			return 30;// 纯字母
		} else if (passwordStr.matches(regexT)) {
			return 40;// 纯特殊符号
		} else if (passwordStr.matches(regexZT)) {
			return 50;// 字母+特殊符号
		} else if (passwordStr.matches(regexST)) {
			return 60;// 特殊符号+数字
		} else if (passwordStr.matches(regexZS)) {
			return 70;// 字母数字混合
		} else if (passwordStr.matches(regexZST)) {
			return 80;// 字母数字特殊符号混合
		}

		return 0;
	}

	public static boolean isLogin(Context c) {
		String sessionId = GdwxUtils.getSessionId(c);
		// Any non-empty stored session id counts as logged in.
		if (sessionId.equals("") || sessionId == null) {
			return false;
		} else {
			return true;
		}
	}

	public static void startLoginAtv(Context c) {
		Intent i = new Intent(c, LoginActivity.class);
		c.startActivity(i);
		((Activity) c).overridePendingTransition(R.anim.anim_top_in, R.anim.anim_top_out);
	}

	public static void setDefAccount(Context c) {
	}

	public static void commitLoginOut(Context context) {
		// Session, student id, uid and phone are cleared through the AES setter, name and mail
		// through the plain one, and the login date is reset to now.
		SharderManager.setAESSharedPreData(context, SharderManager.SESSION_ID, "");
		SharderManager.setAESSharedPreData(context, SharderManager.STUDENT_ID, "");
		SharderManager.setAESSharedPreData(context, SharderManager.UID, "");
		SharderManager.setAESSharedPreData(context, SharderManager.USER_PHONE, "");
		SharderManager.setSharedPreData(context, "name", "");
		SharderManager.setSharedPreData(context, SharderManager.USER_MAIL, "");
		SharderManager.setSharedPreData(context, SharderManager.LOGIN_DATE, GdwxUtils.getLocalSystemDate());
	}

	public static void callPhone(Context context, String gdwxPhoneNumber) {
		// ACTION_DIAL opens the dialer with the number filled in and does not place the call
		// itself.
		Intent mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel: " + gdwxPhoneNumber));
		context.startActivity(mIntent);
	}

	public static void getWrongLoginInfo(String s, Context context) {

		ToastManager mToastManager = new ToastManager(context);

		try {
			if (s != null) {

				JSONObject json = new JSONObject(s);
				int ret = json.getInt("ret");
				String desc = null;
				// desc stays null when the key is absent or JSON null, and the 105 and 107 toasts
				// then receive null.
				if (!json.isNull("desc")) {
					desc = json.getString("desc");
				}
				switch (ret) {
				case 105:
					mToastManager.show(desc);
					break;
				case 106:
					break;
				// Shows desc and then triggers the activity's back action, so context must be an
				// Activity.
				case 107:
					mToastManager.show(desc);
					((Activity) context).onBackPressed();
					break;

				case 108:// 出现secretKey过期错误

					isExpire = true;
					// The current activity is finished and another started unless its local class
					// name equals the listed one.
					if (!((Activity) context).getLocalClassName().equals(
							"com.ixberix.tiku.library.activity.ChooseQuestionTypeActivity")) {
						((Activity) context).finish();
						Intent intent = new Intent();
						context.startActivity(intent);
					}

					break;

				default:
					mToastManager.show(context.getString(R.string.no_net_exception));
					break;
				}
			} else {
				mToastManager.show(context.getString(R.string.no_net_exception));
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}

	}

	public static GetImageUtils getImgUtils;

	public static GetImageUtils loadImgTask(Context c) {
		// Lazy single instance, built with the first Context passed in.
		if (getImgUtils == null) {
			getImgUtils = new GetImageUtils(c);
		}
		return getImgUtils;
	}

	public static String getProjectJson(Context c) {

		String pJsonString = SharderManager.getSharedPreData(c, "ProjectList", null);

		return pJsonString;
	}

	public static void setDefPSid(Context c, Project p) {
		String projectId = SharderManager.getSharedPreData(c, SharderManager.PROJECT_ID_TIKU, null);
		// Defaults are written only when no question-bank project id is stored yet; the subject
		// comes from the project's first subject, so an empty subject list throws.
		if (projectId == null) {
			SharderManager.setSharedPreData(c, SharderManager.PROJECT_ID_TIKU, p.getID() + "");
			SharderManager.setSharedPreData(c, SharderManager.SUBJECT_ID_TIKU,
					p.getmSubjectList().get(0).getId() + "");
		}
		String cProjectId = SharderManager.getSharedPreData(c, SharderManager.PROJECT_ID_COURSE, null);
		// The course project and subject are defaulted independently of the question-bank ones,
		// with the same first-subject rule.
		if (cProjectId == null) {
			SharderManager.setSharedPreData(c, SharderManager.PROJECT_ID_COURSE, p.getID() + "");
			SharderManager.setSharedPreData(c, SharderManager.SUBJECT_ID_COURSE,
					p.getmSubjectList().get(0).getId() + "");

		}
	}

	public static String getTkSubjectId(Context c) {
		String s = SharderManager.getSharedPreData(c, SharderManager.SUBJECT_ID_TIKU, null);
		return s;
	}

	public static String getProjectName(String idx) {
		String projectName[] = { "ACCA", "CMA", "USCPA", "CFA", "会计从业", "", "", "CPA", "证券从业", "银行从业", "期货从业", "股票操盘", "", "初级职称",
				"CIMA", "FRM", "内审师CIA", "注册税务师", "", "经济师", "资产评估师", "全部", "银行初级职业资格", "USCPA补分学", "CFA学前测试", "网校体验课", "竞赛", "职业发展",
				"中级职称", "高级职称", "非财课程", };
		// Ids are 1-based: "1" reads index 0 and "8" reads index 7. Empty entries return an empty
		// name, and an id outside 1 to the array length throws.
		int id =Integer.parseInt(idx);
		String s = projectName[id-1];
		return s;
	}

	public static void setProjectName(String pojectId, TextView tv, Context c) {
		
		Drawable d = c.getResources().getDrawable(R.drawable.btn_drop_item);
		// Bounds must be set before setCompoundDrawables, which draws the drop-down icon to the
		// right of the text.
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		tv.setCompoundDrawables(null, null, d, null);
		String name = GdwxUtils.getProjectName(pojectId);
		tv.setText(name);
	}

	public static void setDefArg(Map<String, String> map, Context c, String act) {
		// The token is derived from act, so the same act must be used by whatever checks it;
		// source is always "17".
		map.put("studentId", GdwxUtils.getStudentId(c));
		map.put("sessionId", GdwxUtils.getSessionId(c));
		map.put("token", GdwxUtils.getToken(act, c));
		map.put("source", 17 + "");
	}
	public static void setSeriesTitle(TextView tv,Series s){
		String name =s.getName();
		// An empty series name falls back to a fixed default title.
		if(name.equals("")){	tv.setText("系列课程");}else{
			tv.setText(name);
		}
	
	}
	/**
	 * Keys are Contexts, so each screen gets its own waiting dialog, reused on later calls.
	 */
	public static Map<Context, MyWatingDialog> cMap = new HashMap<Context, MyWatingDialog>();

	public static MyWatingDialog getMyDialog(Context c) {
		MyWatingDialog mProgressDialog;
		if (cMap.containsKey(c)) {
			mProgressDialog = cMap.get(c);
		} else {
			mProgressDialog = new MyWatingDialog(c);
			cMap.put(c, mProgressDialog);
		}
		// These settings are reapplied every time, including to a dialog taken from the map.
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		return mProgressDialog;
	}
	public static void setTextDefColor(TextView tv,String str){
		SpannableString spanText = new SpannableString(str);
		// 字号作用于前 3 个字符
		spanText.setSpan(new AbsoluteSizeSpan(14, true), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// 前景颜色作用于前 3 个字符
		spanText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		tv.append(spanText);
	}
	public static void setImgSize(ImageView img){
		// Width is two fifths and height one quarter of the screen width, for example 432 by 270
		// pixels on a 1080-pixel-wide screen; the image must sit in a LinearLayout for these
		// params to apply.
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(GdwxApplication.getScreemWidth()*2/5,
				GdwxApplication.getScreemWidth()/4);
		img.setLayoutParams(ll);
	}
}
