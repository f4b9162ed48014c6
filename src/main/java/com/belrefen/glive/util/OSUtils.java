/*
 * Guesses the phone's system skin from Build.MANUFACTURER alone. The maker name is lower-cased and
 * tested against maker substrings in a fixed order, and the first match wins. Anything that
 * matches no test, including a missing maker, is ROM.Other.
 */
package com.belrefen.glive.util;

import android.os.Build;

/**
 * <b>手机系统(ROM)的类型，用于打开对应的权限设置页;</b>
 */
public final class OSUtils {

    public enum ROM {
        MIUI, Flyme, EMUI, ColorOS, SamSung, EUI, SmartisanOS, LG, Sony, Other
    }

    private OSUtils() {
    }

    /**
     * The ROM is told by the device maker.
     */
    public static ROM getRomType() {
        // A null maker becomes an empty string, which matches none of the tests below.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (maker.contains("xiaomi")) {
            return ROM.MIUI;
        } else if (maker.contains("meizu")) {
            return ROM.Flyme;
        } else if (maker.contains("huawei") || maker.contains("honor")) {
            return ROM.EMUI;
        } else if (maker.contains("oppo")) {
            return ROM.ColorOS;
        } else if (maker.contains("samsung")) {
            return ROM.SamSung;
        } else if (maker.contains("letv") || maker.contains("leeco")) {
            return ROM.EUI;
        } else if (maker.contains("smartisan")) {
            return ROM.SmartisanOS;
        } else if (maker.contains("lge")) {
            return ROM.LG;
        } else if (maker.contains("sony")) {
            return ROM.Sony;
        }
        return ROM.Other;
    }
}
