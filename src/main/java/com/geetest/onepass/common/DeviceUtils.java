/*
 * Static helpers used while preparing requests: hex HMAC-SHA256, SHA-256 and MD5 digests, a
 * 17-digit local timestamp, host extraction from a URL, an IPv4 lookup packed into an int, and
 * connectivity and SIM checks read from Android system services. No fields exist, so each call
 * gets what it needs and calls do not depend on order. The SHA helpers turn digests into text
 * through toHex, and md5 builds the same two-digit lowercase hex form with its own loop.
 */
package com.geetest.onepass.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class DeviceUtils {
    //$label HMAC SHA256
    public static String hmacSha256(String content, String signKey) {
        // Stays null if anything in the try throws, for example a null key or null content, so
        // callers get null rather than an exception.
        String sha256_HMAC = null;
        try {
            // Key and content are both encoded with the platform default charset, so for non-ASCII
            // text the result depends on the device's default charset.
            byte[] keyBytes = signKey.getBytes();
            SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(signingKey);
            sha256_HMAC = toHex(mac.doFinal(content.getBytes()));
        } catch (Exception e) {
        }
        return sha256_HMAC;
    }

    //$label 使用SHA256算法加密
    public static String sha256(String originalText) {
        // This runs outside the try, so a null input throws NullPointerException to the caller.
        byte[] originalTextBytes = originalText.getBytes();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(originalTextBytes);
            originalText = toHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
        }
        // On NoSuchAlgorithmException the parameter was never reassigned, so the caller gets the
        // input text back instead of a digest.
        return originalText;
    }

    //$label 转换成十六进制
    private static String toHex(byte[] messageDigests) {
        String stmp = null;
        StringBuilder hashValueBuilder = new StringBuilder();
        for (int n = 0; n < messageDigests.length; n++) {
            // Masking with 0xFF maps the signed byte to 0..255 first; byte -1 gives "ff", and byte
            // 10 gives "a", which the next line pads to "0a".
            stmp = (Integer.toHexString(messageDigests[n] & 0xFF));
            hashValueBuilder.append((stmp.length() == 1) ? "0" + stmp : stmp);
        }
        return hashValueBuilder.toString();
    }

    public static String formatTimestamp(long timestamp) {
        // A new formatter on each call means no SimpleDateFormat is shared across threads; the
        // pattern gives 17 digits (year, month, day, hour, minute, second, millisecond) in the
        // default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return dateFormat.format(new Date(timestamp));
    }

    public static String md5(String value) {
        String md5Str = "";
        // A null or empty input returns "" without hashing.
        if (TextUtils.isEmpty(value)) {
            return md5Str;
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(value.getBytes());
            for (byte b : bytes) {
                String tempStr = Integer.toHexString(b & 0xff);
                if (tempStr.length() == 1) {
                    tempStr = "0" + tempStr;
                }
                // Each byte adds two lowercase hex digits, so the 16-byte MD5 digest gives 32
                // characters.
                md5Str += tempStr;
            }
            return md5Str;
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable the trace is printed and "" is returned.
            e.printStackTrace();
        }
        return md5Str;
    }

    public static String extractHost(String url) {
        final String protocolDelim = "://";
        final String portDelim = ":";
        final String urlDelim = "/";
        final String paramsDelim = "?";

        int start = url.indexOf(protocolDelim);
        // The test is > 0, so a string that starts with "://" keeps it, and the ':' cut below then
        // leaves "".
        if (start > 0) {
            url = url.substring(start + protocolDelim.length());
        }

        start = url.indexOf(portDelim);
        if (start >= 0) {
            url = url.substring(0, start);
        }

        start = url.indexOf(urlDelim);
        if (start >= 0) {
            url = url.substring(0, start);
        }

        start = url.indexOf(paramsDelim);
        if (start >= 0) {
            url = url.substring(0, start);
        }
        return url;
    }

    public static int resolveIpv4(String host) {
        // -1 is returned when the name cannot be resolved or the address is not 4 bytes long, as
        // with IPv6.
        int ipv4 = -1;
        InetAddress inetAddress;
        try {
            // getByName may perform a DNS lookup and block until it completes.
            inetAddress = InetAddress.getByName(host);
        } catch (UnknownHostException ex) {
            return ipv4;
        }

        byte[] addrBytes = inetAddress.getAddress();
        if (addrBytes.length != 4) {
            return ipv4;
        }
        ipv4 = (addrBytes[3] & 0xFF) << 24 | (addrBytes[2] & 0xFF) << 16 |
                (addrBytes[1] & 0xFF) << 8 | addrBytes[0] & 0xFF;
        return ipv4;
    }

    public static boolean isNetworkConnected(Context context) {
        // Returns true as soon as any network reports CONNECTED; a null array gives false.
        NetworkInfo[] networkInfos = ((ConnectivityManager) context.getSystemService
                (Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo();
        if (networkInfos != null) {
            for (NetworkInfo networkInfo : networkInfos) {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isMobileDataOn(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // Calls getMobileDataEnabled by reflection on the manager's runtime class; any
            // failure, including a missing method or a null result, yields false.
            Class o = Class.forName(connMgr.getClass().getName());
            Method method = o.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(connMgr);
        } catch (Exception reflectFailed) {
        }
        return false;
    }

    public static boolean isSimAvailable(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = manager.getSimState();
        boolean simAvailable = false;
        // Only ABSENT and UNKNOWN count as unavailable; every other state, such as READY or one
        // needing a PIN, gives true.
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                simAvailable = false;
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                simAvailable = false;
                break;
            default:
                simAvailable = true;
                break;
        }
        return simAvailable;
    }

    public static int getActiveNetworkType(Context context) {
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // Returns 1 only when the active network is Wi-Fi, and 0 otherwise, including when no
        // network is active.
        NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return 1;
            }
        }
        return 0;
    }

    public static String getNetworkTypeName(Context context) {
        // "NULL" is kept for any radio type the switch does not list.
        String strNetworkType = "NULL";
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // Wi-Fi wins even while still connecting, and in that case the telephony type is never
            // read.
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (null != networkInfo && networkInfo.isConnectedOrConnecting()) { //判断是否为WIFI状态
                return "WIFI";
            }
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = telephonyManager.getNetworkType();
        // Cases fall through, so each group of radio types shares one generation label.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                strNetworkType = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                strNetworkType = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                strNetworkType = "4G";
                break;
        }
        return strNetworkType;
    }
}
