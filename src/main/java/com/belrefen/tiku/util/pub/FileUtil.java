/*
 * Gives the question bank cache and file directories, creating them on first use, and reads,
 * writes and formats file sizes. The read and write helpers use UTF-8 and turn any exception into
 * null or false instead of throwing.
 */
package com.belrefen.tiku.util.pub;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;

/**
 * 题库的缓存文件与下载文件
 */
public final class FileUtil {

	/** 缓存目录下的子目录（不存在时建立） */
	public static File getCacheDir(Context context, String sub) {
		File dir = new File(context.getCacheDir(), sub);
		dir.mkdirs();
		return dir;
	}

	/** 应用外部文件目录（没有时用内部文件目录）下的子目录（不存在时建立） */
	public static File getFileDir(Context context, String sub) {
		File base = context.getExternalFilesDir(null);
		File dir = new File(base != null ? base : context.getFilesDir(), sub);
		dir.mkdirs();
		return dir;
	}

	/** UTF-8 读出全文；文件不存在或读失败返回 null */
	public static String read(File file) {
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int n;
				// The bytes are collected whole and decoded once at the end, so a multi-byte
				// character split across two 8192-byte reads is still decoded correctly.
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/** UTF-8 写入（覆盖），成功返回 true */
	public static boolean write(File file, String content) {
		try {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(content.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** 文件大小的显示文字，如 512B、12.3KB、1.5MB */
	public static String formatSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		if (size < 1024 * 1024) {
			// For example, 12595 bytes gives 12595 / 1024 ≈ 12.3, shown as 12.3KB; the decimal
			// mark follows the default locale.
			return String.format(Locale.getDefault(), "%.1fKB", size / 1024f);
		}
		return String.format(Locale.getDefault(), "%.1fMB", size / (1024f * 1024f));
	}
}
