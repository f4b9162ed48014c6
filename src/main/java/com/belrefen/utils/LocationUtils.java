/*
 * Answers two checks before location is used: whether either location permission is granted, and
 * whether the GPS or network provider is switched on.
 */
package com.belrefen.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

/**
 * 定位权限和定位开关
 */
public final class LocationUtils {

	/** 已有精确或粗略定位权限 */
	public static boolean checkSelfPermission(Context context) {
		// Either permission is enough, so coarse-only access also returns true.
		return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	/** GPS 或网络定位已打开 */
	public static boolean isLocationEnabled2(Context context) {
		// A null LocationManager counts as disabled rather than throwing.
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
	}
}
