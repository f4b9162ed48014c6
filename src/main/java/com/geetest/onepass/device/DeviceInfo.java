/*
 * Collects app, locale, display, network, identifier and SIM facts into a caller-owned JSONObject,
 * and maps phone numbers to the carrier codes "CM", "CU" and "CT". fillDeviceInfo writes mostly
 * string values, fixed to "unknown" for fields it does not read, and draws on DeviceUtils,
 * DeviceAttributes and SimCardUtils. resolveCarrier and carrierOf both rely on the three number
 * patterns. buildErrorResponse returns the error code and message for a carrier and a failure
 * stage.
 */
package com.geetest.onepass.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.geetest.onepass.common.DeviceAttributes;
import com.geetest.onepass.common.DeviceUtils;
import com.geetest.onepass.common.SimCardUtils;

import java.net.URLEncoder;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

    public static void fillDeviceInfo(Context context, JSONObject jsonObject) {
        // One try wraps every put, so an exception stops filling at that point while keys already
        // written stay in the object.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int build = packageInfo.versionCode == 0 ? 0 : packageInfo.versionCode;
            String vendor = packageInfo.packageName;
            String app = (String) packageManager.getApplicationLabel(context.getApplicationInfo());
            // Null fallbacks store "unknown" instead of null, which JSONObject.put would treat as
            // removing the key.
            String androidDm = Build.BRAND == null ? "unknown" : Build.BRAND;
            String lang = Locale.getDefault().getLanguage() == null ? "unknown" : Locale.getDefault().getLanguage();
            String androidOsVer = Build.VERSION.RELEASE == null ? "unknown" : Build.VERSION.RELEASE;
            String coun = Locale.getDefault().getCountry() == null ? "unknown" : Locale.getDefault().getCountry();

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int width = dm.widthPixels == 0 ? 0 : dm.widthPixels;
            int height = dm.heightPixels == 0 ? 0 : dm.heightPixels;

            // versionCode is used as is; 42 writes "build" as "42" and "release" as "42.0".
            jsonObject.put("build", "" + build);
            jsonObject.put("release", build + ".0");

            jsonObject.put("br", "" + DeviceAttributes.getBearer(context));
            jsonObject.put("bs", "unknown");
            jsonObject.put("carrier", "unknown");
            // cell is "WIFI", "2G", "3G", "4G" or "NULL", as chosen by getNetworkTypeName.
            jsonObject.put("cell", DeviceUtils.getNetworkTypeName(context));

            jsonObject.put("coun", coun);
            jsonObject.put("dh", "" + height);
            jsonObject.put("dm", androidDm);
            jsonObject.put("dns", "unknown");
            jsonObject.put("dw", "" + width);
            jsonObject.put("dn", "unknown");

            // On M and later the runtime permission is checked before getDeviceId. Even with the
            // grant that call can throw SecurityException (Android 10 and later); it is caught so
            // the later fields are still filled.
            String imei;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    imei = "unknown";
                    jsonObject.put("imei", imei);
                } else {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null) {
                        try {
                            imei = tm.getDeviceId() == null ? "unknown" : tm.getDeviceId();
                        } catch (SecurityException e) {
                            imei = "unknown";
                        }
                        jsonObject.put("imei", imei);
                    } else {
                        imei = "unknown";
                        jsonObject.put("imei", imei);
                    }
                }
            } else {
                // Before M no runtime check is made, and a SecurityException from getDeviceId here
                // reaches only the outer catch, leaving the later fields unwritten.
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    imei = tm.getDeviceId() == null ? "unknown" : tm.getDeviceId();
                    jsonObject.put("imei", imei);
                } else {
                    imei = "unknown";
                    jsonObject.put("imei", imei);
                }
            }

            jsonObject.put("lang", lang);
            jsonObject.put("mac", "unknown");
            jsonObject.put("mems", "unknown");
            jsonObject.put("ostype", "android");
            jsonObject.put("osver", "" + androidOsVer);
            jsonObject.put("py", "unknown");
            jsonObject.put("route", DeviceAttributes.getRoute(context));

            jsonObject.put("uuid", "unknown");
            jsonObject.put("ts", "" + System.currentTimeMillis());
            jsonObject.put("vendor", vendor);
            // The label is URL-encoded as UTF-8, so spaces become '+' and non-ASCII characters
            // become %XX escapes.
            jsonObject.put("app", URLEncoder.encode(app, "UTF-8"));
            jsonObject.put("gop", "1.4.0");

            // ip holds a nested object serialized to a string, not a nested JSONObject.
            jsonObject.put("ip", new JSONObject().put("ipv6", "" + DeviceAttributes.getIpv6Address()).put("ipv4", "" + DeviceAttributes.getIpv4Address()).toString());

            jsonObject.put("androidId", DeviceAttributes.getAndroidId(context));

            // isTwoCard is "true" only when both SIM slots report ready.
            jsonObject.put("isTwoCard", "" + SimCardUtils.isSimReady(context));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static JSONObject buildErrorResponse(String carrier, boolean yesOrNo) {
        JSONObject errorJsonObject = new JSONObject();
        // Codes: "CM" 254/251, "CU" 255/252, any other carrier 256/253; yesOrNo true picks the
        // verify failure and false the token failure.
        if ("CM".equals(carrier)) {
            try {
                if (yesOrNo) {
                    errorJsonObject.put("error_code", "254");
                    errorJsonObject.put("error", "CM verify fail");
                } else {
                    errorJsonObject.put("error_code", "251");
                    errorJsonObject.put("error", "Get CM token fail");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("CU".equals(carrier)) {
            try {
                if (yesOrNo) {
                    errorJsonObject.put("error_code", "255");
                    errorJsonObject.put("error", "CU verify fail");
                } else {
                    errorJsonObject.put("error_code", "252");
                    errorJsonObject.put("error", "Get CU token fail");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (yesOrNo) {
                    errorJsonObject.put("error_code", "256");
                    errorJsonObject.put("error", "CT verify fail");
                } else {
                    errorJsonObject.put("error_code", "253");
                    errorJsonObject.put("error", "Get CT token fail");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return errorJsonObject;
    }

    public static String resolveCarrier(Context mContext, String userPhone){
        // "CT" is the result whenever no checked pattern matches.
        String carrier = "CT";
        // Without READ_PHONE_STATE only the CU pattern is tried, so "13812345678" resolves to "CT"
        // here but to "CM" when the permission is granted.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            if (isChinaUnicomNumber(userPhone)) {
                carrier = "CU";
            }
        } else {
            if (isChinaMobileNumber(userPhone)) {
                carrier = "CM";
            } else if (isChinaUnicomNumber(userPhone)) {
                carrier = "CU";
            }
        }
        return carrier;
    }

    private static boolean isChinaMobileNumber(String phoneNumber) {
        // Eleven digits in total: a listed three-digit prefix followed by exactly eight digits;
        // the pattern is compiled on every call.
        Pattern p = Pattern.compile("^((13[4-9])|(15[0-2,7-9])|(18[2-4,7-8])|(172)|(178)|(14[7-8])|(198))\\d{8}$");
        Matcher m = p.matcher(phoneNumber);
        return m.matches();
    }

    private static boolean isChinaUnicomNumber(String phoneNumber) {
        Pattern p = Pattern.compile("^((13[0-2])|(15[5-6])|(18[5-6])|(17[1,5-6])|(166)|(14[5-6]))\\d{8}$");
        Matcher m = p.matcher(phoneNumber);
        return m.matches();
    }

    private static boolean isChinaTelecomNumber(String phoneNumber){
        Pattern p = Pattern.compile("^((133)|(153)|(18[0-1,9])|(17[3-4,7])|(149)|(199))\\d{8}$");
        Matcher m = p.matcher(phoneNumber);
        return m.matches();
    }

    public static String carrierOf(String phoneNumber){
        String carrier;
        // Checks CT, then CU, then CM; a number matching none, such as one with ten digits, gives
        // "UNKNOWN", and a null number makes the matcher throw NullPointerException.
        if (isChinaTelecomNumber(phoneNumber)){
            carrier = "CT";
        }else if (isChinaUnicomNumber(phoneNumber)){
            carrier = "CU";
        }else if (isChinaMobileNumber(phoneNumber)){
            carrier = "CM";
        }else {
            carrier = "UNKNOWN";
        }
        return carrier;
    }
}
