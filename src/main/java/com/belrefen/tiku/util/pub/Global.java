/*
 * Holds process-wide values: device density and app version data, which initGlobal fills, plus the
 * subject list and channel. It also keeps one lazily created instance that carries the isRef flag.
 * close drops that instance, so the next call to tikuVip builds a new one with isRef back to true.
 */
package com.belrefen.tiku.util.pub;

import android.content.Context;
import android.util.DisplayMetrics;

import com.belrefen.tiku.model.Subject;

import java.util.List;

public final class Global {
	public static String appVersionName = "";

	public static int appVersionCode = 0;
	/**
	 * 屏幕比例系数, 密度，density处理像素值时用于与px转换
	 */
	public static float mDeviceScal = 1.0f;

	private static Global _tiku_vip;

	/**
	 * 是否刷新界面标志,默认需要刷新
	 */
	public boolean isRef = true;

	/**
	 * 科目列表
	 */
	public static List<Subject> subjects ;
	public static String mChannel = "";
	
	public static final Global tikuVip() {
		if (_tiku_vip == null)
			_tiku_vip = new Global();

		return _tiku_vip;
	}

	public static final void close() {
		if (_tiku_vip != null) {
			_tiku_vip = null;
		}
	}

	/**
	 * 初始化全局变量信息
	 * 
	 * @param myContext
	 */
	public static final void initGlobal(Context myContext) {
		// With a null context, the defaults stay in place: density 1.0, version code 0 and an
		// empty version name.
		if (myContext != null) {

			DisplayMetrics ds = myContext.getResources().getDisplayMetrics();
			Global.mDeviceScal = ds.density;

			Global.appVersionCode = Utils.getVersionCode(myContext);
			Global.appVersionName = Utils.getVersionName(myContext);

		}

	}

}
