/*
 * Static helpers shared by the app's pages, with three pieces of process-wide state: one
 * ToastManager, the time of the last accepted click, and a map from each Context to its reusable
 * MyWatingDialog. Login data is read from Customer.me(). Request results pass through dealRequest
 * or otherRet, which show the message and, on a logout code, call loginOut to clear the session
 * and route to the splash page. Navigation helpers pair each activity start or finish with its
 * transition animation. The layout helpers size course images and shorten TabLayout tab indicators
 * through reflection.
 */
package com.belrefen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.Project;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.Global;
import com.belrefen.util.ToastManager;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.ui.AnimationUtils;
import com.belrefen.util.ui.dialog.MyWatingDialog;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.router.Router;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 全局常用方法：登录状态、页面跳转、提示、等待框、请求结果处理
 */
public final class GdwxUtils {

	/** 小程序原始 id（占位） */
	private static final String MINI_PROGRAM_ID = "YOUR_MINI_PROGRAM_ID";

	/**
	 * Built from the Context of the first getToastManger call; every later call, whatever Context
	 * it passes, gets this same instance.
	 */
	private static ToastManager mToast;

	/**
	 * Milliseconds of the last click that isFastClick let through; it starts at 0, so the first
	 * call always passes.
	 */
	private static long lastClickTime;

	/** 每个 Context 一个等待框，重复使用 */
	private static final Map<Context, MyWatingDialog> cMap = new HashMap<Context, MyWatingDialog>();

	/** 整个进程共用一个 ToastManager */
	public static ToastManager getToastManger(Context c) {
		if (mToast == null) {
			mToast = new ToastManager(c);
		}
		return mToast;
	}

	public static MyWatingDialog getMyDialog(Context c) {
		// An explicit Iterator lets entries be removed inside the loop without a
		// ConcurrentModificationException; only finishing Activities other than c are dropped, and
		// keys of any other Context stay in the map.
		Iterator<Context> it = cMap.keySet().iterator();
		while (it.hasNext()) {
			Context k = it.next();
			if (k != c && k instanceof Activity && ((Activity) k).isFinishing()) {
				it.remove();
			}
		}
		MyWatingDialog dialog = cMap.get(c);
		if (dialog == null) {
			dialog = new MyWatingDialog(c);
			cMap.put(c, dialog);
		}
		// Applied on every call, so a cached dialog is also reset to determinate and to ignore
		// touches outside it.
		dialog.setIndeterminate(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public static boolean isLogin(Context c) {
		return Customer.me().isLogin();
	}

	public static String getStudentId(Context c) {
		return Customer.me().getStudentId();
	}

	public static String getSessionId(Context c) {
		return Customer.me().getSessionId();
	}

	public static String getNickName(Context c) {
		return Customer.me().getNickName();
	}

	/** 课程所选项目 id */
	public static String getCourseProjectId(Context c) {
		// Takes the first element of the project array, so an empty array throws
		// ArrayIndexOutOfBoundsException.
		return String.valueOf(Customer.me().getKeProject()[0]);
	}

	/** 课程项目列表里 id 对应的项目名，找不到时为 "" */
	public static String getProjectName(Context c, String projectId) {
		try {
			// A null or non-numeric projectId makes parseInt throw NumberFormatException, which
			// yields ""; "12" looks up project 12.
			Project p = Global.getProject(Integer.parseInt(projectId), true);
			return p == null ? "" : p.getName();
		} catch (NumberFormatException e) {
			return "";
		}
	}

	/** source, student_id, session_id, appVersion, appVersionName, act, token */
	public static void setDefArg(Map<String, String> map, Context c, String act) {
		URLSet.setDefArgNew(map, c, act);
	}

	/** 退出登录：清除会话，回到启动页 */
	public static void loginOut(Context c) {
		SharderManager.commitLogout(c);
		Router.build("/gd/splash").navigation(c);
	}

	/** 未登录时去登录并返回 true，调用方随后关闭当前页 */
	public static boolean initReLogin(Activity act) {
		if (Customer.me().isLogin()) {
			return false;
		}
		LoginActivity.startLogin(act);
		return true;
	}

	/** 新人礼包还没领过（启动页清为 false，礼包框关闭时置 true） */
	public static boolean isNewComer() {
		// The preference defaults to true, so when IS_NEWCOMER was never written this returns
		// false; only a stored false gives true.
		return !SharderManager.getSharedPreDataBoolean(GdwxApplication.getInstance(), SharderManager.IS_NEWCOMER, true);
	}

	/** 两次点击间隔超过 500ms 时返回 true */
	public static boolean isFastClick() {
		long now = System.currentTimeMillis();
		// Example: last accepted click at 1000 and a call at 1300 gives 300, returns false and
		// leaves lastClickTime at 1000, so a call at 1500 already passes; a gap of exactly 500 ms
		// also passes.
		boolean pass = now - lastClickTime >= 500;
		if (pass) {
			lastClickTime = now;
		}
		return pass;
	}

	/** 按请求结果处理：登录失效则提示并退出登录，其它失败提示 desc */
	public static void dealRequest(Context c, int resultCode, String desc) {
		// Any other code does nothing here.
		switch (resultCode) {
		case AbsJsonReq.TODO_LOGOUT:
			getToastManger(c).show(desc);
			loginOut(c);
			break;
		case AbsJsonReq.TODO_TOAST:
			getToastManger(c).show(desc);
			break;
		default:
			break;
		}
	}

	/** 旧接口 {ret, desc} 的结果：104 退出登录，其它提示 desc */
	public static void otherRet(String result, Context c) {
		try {
			JSONObject j = new JSONObject(result);
			String desc = j.optString("desc");
			// A missing ret reads as 0 and a missing desc as "", so such input shows an empty
			// toast; malformed JSON is caught below and shows nothing.
			if (j.optInt("ret") == 104) {
				getToastManger(c).show(desc);
				loginOut(c);
			} else {
				getToastManger(c).show(desc);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 提示文字后附出错位置，如 "网络不可用(1001-148-3)" */
	public static String getMessage(String msg, int... codes) {
		// Example: msg "A" with codes 1001, 148, 3 gives "A(1001-148-3)"; no codes give "A()", and
		// a null msg leaves no text before the bracket.
		StringBuilder sb = new StringBuilder(msg == null ? "" : msg).append('(');
		for (int i = 0; i < codes.length; i++) {
			sb.append(i == 0 ? "" : "-").append(codes[i]);
		}
		return sb.append(')').toString();
	}

	public static String getMessage(Context c, int resId, int... codes) {
		return getMessage(c.getString(resId), codes);
	}

	/** c 须为获得焦点的 Activity，否则什么也不做 */
	public static void hideSoftInput(Context c) {
		if (c instanceof Activity && ((Activity) c).getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(((Activity) c).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public static void startAty(Context c, Class<?> cls, Intent i) {
		// Sets the target class on the caller's Intent itself, then starts it with the same
		// slide-in animation as startActivity.
		i.setClass(c, cls);
		startActivity(c, i);
	}

	/** 从右侧进入 */
	public static void startActivity(Context c, Intent i) {
		c.startActivity(i);
		// Only an Activity can override its transition; any other Context starts the page with the
		// default animation.
		if (c instanceof Activity) {
			((Activity) c).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	/** 从底部进入 */
	public static void startActivityBottom(Activity a, Intent i) {
		a.startActivity(i);
		AnimationUtils.showWinFromBottom(a);
	}

	public static void finishAtv(Activity a) {
		a.finish();
		AnimationUtils.finishAtyAnimation(a);
	}

	/** 打开应用市场中 pkg 的页面 */
	public static void shareAppShop(Activity a, String pkg) {
		try {
			// With no app handling market: links, startActivity throws ActivityNotFoundException,
			// which is caught below and shown as a toast.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			a.startActivity(intent);
		} catch (Exception e) {
			getToastManger(a).show("未找到应用市场");
		}
	}

	/** 打开微信小程序的 path 页，isTest 时打开体验版 */
	public static void openWeixinMiniprogram(Context c, String path, boolean isTest) {
		IWXAPI api = WXAPIFactory.createWXAPI(c, AppConfig.WEIXIN_APP_ID);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = MINI_PROGRAM_ID;
		req.path = path;
		req.miniprogramType = isTest ? WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST
				: WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
		api.sendReq(req);
	}

	/** 课程图：宽为屏宽的 2/5，高为屏宽的 1/4 */
	public static void setImgSize(ImageView img, Context c) {
		// Example: a 1080 px wide screen gives 432 x 270 px; integer division drops any fraction.
		int width = c.getResources().getDisplayMetrics().widthPixels;
		ViewGroup.LayoutParams params = img.getLayoutParams();
		// Params are null when the image has not been given any yet, so new ones are made instead
		// of edited.
		if (params == null) {
			params = new ViewGroup.LayoutParams(width * 2 / 5, width / 4);
		} else {
			params.width = width * 2 / 5;
			params.height = width / 4;
		}
		img.setLayoutParams(params);
	}

	/** 把 TabLayout 每个 tab 的左右外边距设为 leftDip / rightDip，使下划线变短 */
	public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
		LinearLayout strip = null;
		// Tries each field name in turn and stops at the first one the TabLayout class declares;
		// if neither exists, strip stays null and the method returns with nothing changed.
		for (String name : new String[] { "slidingTabIndicator", "mTabStrip" }) {
			try {
				Field field = TabLayout.class.getDeclaredField(name);
				field.setAccessible(true);
				strip = (LinearLayout) field.get(tabs);
				break;
			} catch (Exception e) {
				// 换另一个字段名
			}
		}
		if (strip == null) {
			return;
		}
		// Converts dip to px and truncates, e.g. 10 dip at density 2.75 gives 27.5, stored as 27.
		int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, tabs.getResources().getDisplayMetrics());
		int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, tabs.getResources().getDisplayMetrics());
		for (int i = 0; i < strip.getChildCount(); i++) {
			View child = strip.getChildAt(i);
			// Padding is cleared so only the margins and the equal weight decide each tab's width.
			child.setPadding(0, 0, 0, 0);
			// Width 0 with weight 1 shares the strip equally among the tabs; these new params
			// replace whatever the child had.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			params.leftMargin = left;
			params.rightMargin = right;
			child.setLayoutParams(params);
			child.invalidate();
		}
	}
}
