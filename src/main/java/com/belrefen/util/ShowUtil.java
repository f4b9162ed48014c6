/*
 * Builds dialogs sized as fractions of the screen. getShowInit hands out one shared instance that
 * holds no state, and the caller shows the returned dialog.
 */
package com.belrefen.util;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

/**
 * 按布局和屏幕比例建对话框
 */
public final class ShowUtil {

	private static final ShowUtil INSTANCE = new ShowUtil();

	public static ShowUtil getShowInit() {
		return INSTANCE;
	}

	/**
	 * 以 style 和 layout 建对话框（未显示）：宽为屏宽乘 widthRatio，高为屏高乘 heightRatio；
	 * cancelable 决定点外部能否关闭。
	 */
	public Dialog createDlg(int style, int layout, boolean cancelable, double widthRatio, double heightRatio, Context context) {
		Dialog dialog = new Dialog(context, style);
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(cancelable);
		Window window = dialog.getWindow();
		// Without a window the dialog keeps the default size of its style.
		if (window != null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			WindowManager.LayoutParams params = window.getAttributes();
			// The int cast truncates: a 1080-pixel-wide screen with widthRatio 0.85 gives 918, and
			// 0.333 gives 359.
			params.width = (int) (dm.widthPixels * widthRatio);
			params.height = (int) (dm.heightPixels * heightRatio);
			window.setAttributes(params);
		}
		return dialog;
	}
}
