package com.belrefen.util;

import android.content.Context;

/**
 * 与 com.belrefen.util.pub.ToastManager 相同，供 com.belrefen.util 下的调用方使用
 */
public class ToastManager extends com.belrefen.util.pub.ToastManager {

	public ToastManager(Context context) {
		super(context);
	}
}
