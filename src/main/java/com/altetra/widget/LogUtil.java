/*
 * Logs through android.util.Log under a single tag and level that init sets from a Builder, with
 * an optional frame around each message and an indented form for JSON text; nothing is printed
 * until init enables logging.
 */
package com.altetra.widget;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 日志工具，由 GdwxApplication 用 Builder 配置（开关、边框、级别、TAG）
 */
public final class LogUtil {

	public enum TYPE {
		V, D, I, W, E
	}

	/**
	 * Defaults keep logging off at error level until init is called.
	 */
	private static boolean isLog = false;
	private static boolean isLogBorder = false;
	private static TYPE logType = TYPE.E;
	private static String tag = "LogUtil";

	public static final class Builder {
		private boolean log;
		private boolean border;
		private TYPE type = TYPE.E;
		private String tag = "LogUtil";

		public Builder(Context context) {
		}

		public Builder isLog(boolean log) {
			this.log = log;
			return this;
		}

		public Builder isLogBorder(boolean border) {
			this.border = border;
			return this;
		}

		public Builder setLogType(TYPE type) {
			this.type = type;
			return this;
		}

		public Builder setTag(String tag) {
			this.tag = tag;
			return this;
		}
	}

	/**
	 * Copies the builder's settings into the static fields, so a later init replaces every earlier
	 * setting.
	 */
	public static void init(Builder builder) {
		isLog = builder.log;
		isLogBorder = builder.border;
		logType = builder.type;
		tag = builder.tag;
	}

	/**
	 * log, debug and both e overloads all go through print, so each of them logs at the configured
	 * level, not at the level its name suggests.
	 */
	public static void log(String msg) {
		print(msg);
	}

	public static void debug(String msg) {
		print(msg);
	}

	public static void e(String msg) {
		print(msg);
	}

	public static void e(String msg, Object value) {
		print(msg + value);
	}

	public static void json(String json) {
		json("", json);
	}

	/** 把 JSON 文本缩进后输出 */
	public static void json(String msg, String json) {
		// Checked here as well as in print so that JSON is not parsed when logging is off.
		if (!isLog) {
			return;
		}
		String text = json;
		try {
			// A leading "[" is read as an array, anything else as an object; toString(2) indents
			// by two spaces, and on any failure, including a null json, the raw text is printed
			// instead.
			String s = json.trim();
			text = s.startsWith("[") ? new JSONArray(s).toString(2) : new JSONObject(s).toString(2);
		} catch (Exception e) {
			// 不是 JSON，原样输出
		}
		print(msg + "\n" + text);
	}

	private static void print(String msg) {
		if (!isLog) {
			return;
		}
		if (isLogBorder) {
			msg = "╔════════\n" + msg + "\n╚════════";
		}
		// Every message uses the one configured level; E and any unmatched value fall to Log.e.
		switch (logType) {
		case V:
			Log.v(tag, msg);
			break;
		case D:
			Log.d(tag, msg);
			break;
		case I:
			Log.i(tag, msg);
			break;
		case W:
			Log.w(tag, msg);
			break;
		default:
			Log.e(tag, msg);
			break;
		}
	}
}
