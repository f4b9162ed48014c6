/*
 * Reads network and identity facts of the device: the connection kind as a number or as a type
 * name, the first non-loopback IPv4 or IPv6 address of any interface, and the Android id. The
 * network facts come from the active network of ConnectivityManager; the address lookups walk
 * every interface and give an empty string when nothing matches or the walk fails.
 */
package com.geetest.onepass.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device facts for the pre-gateway report: bearer, route, addresses and the Android id.
 */
public class DeviceAttributes {

    /** 1 WIFI, 2 mobile, 0 none. */
    public static int getBearer(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected also counts as none.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Every connected type other than WIFI, such as ethernet, is reported as 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /** The name of the active network type, e.g. "WIFI" or "MOBILE", or "unknown". */
    public static String getRoute(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Unlike getBearer, this does not check that the network is connected.
        return info == null ? "unknown" : info.getTypeName();
    }

    public static String getIpv4Address() {
        return firstAddress(false);
    }

    public static String getIpv6Address() {
        return firstAddress(true);
    }

    private static String firstAddress(boolean v6) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    // Interfaces and their addresses are taken in the order the platform lists
                    // them, so the first match wins; v6 picks the address family, and link-local
                    // addresses are not skipped.
                    if (!a.isLoopbackAddress() && (v6 ? a instanceof Inet6Address : a instanceof Inet4Address)) {
                        return a.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during the walk is logged and falls through to the empty string.
            DebugLog.e("DeviceAttributes", e.toString());
        }
        return "";
    }

    public static String getAndroidId(Context context) {
        // The platform returns null when the setting is absent.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
