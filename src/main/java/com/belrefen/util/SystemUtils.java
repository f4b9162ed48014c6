/*
 * Static helpers that clean and format text, prices and byte sizes, measure views and screens,
 * check the app's processes and URL-encode strings.
 */
package com.belrefen.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 系统与格式化工具
 */
public final class SystemUtils {

	/** 去掉 HTML 标签和常见实体；null 返回 "" */
	public static String filterHtml(String html) {
		if (html == null) {
			return "";
		}
		// Tags go first, then entities, with &amp; last, so an escaped entity such as "&amp;lt;"
		// ends as the text "&lt;" and not "<".
		return html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&amp;", "&").trim();
	}

	/** 价格：去掉多余的 0，如 12.50 为 "12.5"；withSymbol 时前加 "¥" */
	public static String formatDouble(boolean withSymbol, double price) {
		// "0.##" keeps at most two decimals and drops trailing zeros: 12.0 gives "12", and 3.456
		// gives "3.46".
		return (withSymbol ? "¥" : "") + new DecimalFormat("0.##").format(price);
	}

	/** 字节数写成 B/KB/MB/GB，如 "1.50MB" */
	public static String formetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			// 1536 bytes gives 1536 / 1024.0 = 1.5, shown as "1.50KB". Sizes under 1024, negatives
			// included, stay in whole bytes.
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	public static int getVersionCode(Context context) {
		return com.belrefen.tiku.util.pub.Utils.getVersionCode(context);
	}

	public static String getVersionName(Context context) {
		return com.belrefen.tiku.util.pub.Utils.getVersionName(context);
	}

	/** 按内容测量 View 的宽高 */
	public static Point getViewSize(View view) {
		// UNSPECIFIED lets the view take the size its content asks for, so this works before the
		// view has been laid out.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return new Point(view.getMeasuredWidth(), view.getMeasuredHeight());
	}

	/** 本应用有进程在运行 */
	public static boolean isAppRun(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo p : processes) {
				if (context.getPackageName().equals(p.processName)) {
					return true;
				}
			}
		}
		return false;
	}

	/** 全是汉字 */
	public static boolean isChineseChar(String s) {
		// The + needs at least one character, so an empty string gives false.
		return s != null && s.matches("[\\u4e00-\\u9fa5]+");
	}

	/** 平板（屏幕尺寸 large 及以上） */
	public static boolean isPad(Context context) {
		// The mask keeps only the size bits, so xlarge screens also count as pads.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isValidInt(String s) {
		try {
			// Null, non-digit text and values beyond the int range all throw, and the method
			// returns false.
			Integer.parseInt(s);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** 头图铺满屏宽，高为宽的 2/5 */
	public static void setHeaderImage(ImageView image) {
		if (image == null) {
			return;
		}
		ViewGroup.LayoutParams params = image.getLayoutParams();
		// A view that has no layout params yet is left as it is.
		if (params != null) {
			// A 1080-pixel-wide screen gives 1080 * 2 / 5 = 432.
			params.height = image.getResources().getDisplayMetrics().widthPixels * 2 / 5;
			image.setLayoutParams(params);
		}
	}

	public static String urlencoding(String s) {
		try {
			// Null is encoded as the empty string. If encoding throws, the catch returns the input
			// unchanged.
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}
}
