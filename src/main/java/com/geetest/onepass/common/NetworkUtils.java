/*
 * Finds the device's local IPv4 address as dotted text, choosing the source from the active
 * network. On mobile it takes the first non-wlan interface address; on Wi-Fi it does the same when
 * the app holds CHANGE_NETWORK_STATE and mobile data is enabled, and otherwise asks WifiManager
 * and converts its packed int with intToIp. getLocalIp drives the other methods, and lookup
 * failures end in an empty string rather than an exception.
 */
package com.geetest.onepass.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetworkUtils {
    public static String getLocalIp(Context context) {
        String ipString = "";
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // No active network, or one that is not connected, gives "" without further lookups.
            if (info == null || !info.isConnected()) {
                return ipString;
            }
            // Network types other than mobile and Wi-Fi match neither branch and end with "".
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // 移动网络下获取非wlan的ipv4
                return getNonWlanIpv4();
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                // 如果打开了mobile data,但连接的是wifi,则获取此非wlan的ipv4
                if (hasPermission(context, "android.permission.CHANGE_NETWORK_STATE") && isMobileDataEnabled(cm)) {
                    return getNonWlanIpv4();
                } else {
                    // 否则获取wlan下的ipv4
                    return getWifiIpAddress(context);
                }
            }
        } catch (Exception e) {
        }
        return ipString;
    }

    public static String getNonWlanIpv4() {
        String ip = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                // Interfaces whose lowercased name contains "wlan" are skipped; the first
                // non-loopback IPv4 address in enumeration order is returned.
                if (!intf.getName().toLowerCase().contains("wlan")) {
                    Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                    while (enumIpAddr.hasMoreElements()) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                            ip = inetAddress.getHostAddress();
                            return ip;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return ip;
    }

    public static String getWifiIpAddress(Context context) {
        String ipAddress = "";
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // getIpAddress packs the first octet into the low byte, which intToIp reads back; any
            // exception leaves "".
            ipAddress = intToIp(wifiInfo.getIpAddress());
        } catch (Exception e) {
        }
        return ipAddress;
    }

    public static boolean hasPermission(Context context, String aPermission) {
        PackageManager pm = context.getPackageManager();
        // Checks the grant for this app's own package name.
        if (pm.checkPermission(aPermission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    public static boolean isMobileDataEnabled(ConnectivityManager connectivityManager) {
        boolean mobileDataEnabled = false;
        try {
            // Reads getMobileDataEnabled by reflection; on any failure the trace is printed and
            // false is returned.
            Class oClass = Class.forName(ConnectivityManager.class.getName());
            Method oMethod = oClass.getDeclaredMethod("getMobileDataEnabled");
            oMethod.setAccessible(true);
            mobileDataEnabled = (Boolean) oMethod.invoke(connectivityManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mobileDataEnabled;
    }

    public static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }
}
