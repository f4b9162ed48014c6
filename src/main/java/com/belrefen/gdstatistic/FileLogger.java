/*
 * Appends timestamped lines to one log file and echoes each line to Logcat. Nothing happens until
 * enable(true) is called. initialize then opens the writer once, and log writes and flushes each
 * line. destroy closes the file so that initialize can open a new one.
 */
package com.belrefen.gdstatistic;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文件日志
 *
 */
public class FileLogger {

    private static FileWriter fw;
    /**
     * Volatile so that enable can flip it without taking the lock that the other methods hold.
     */
    private volatile static boolean enable = false;
    private final static SimpleDateFormat df = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * Ignored while disabled or already open, so enable(true) must come before this call.
     */
    public static synchronized void initialize(String path, String fileName) {
        if (!enable) {
            return;
        }
        if (fw != null) {
            return;
        }
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The path and name are joined directly, so the path must end in a separator.
            File logFile = new File(path + fileName);
            // FileWriter without an append flag truncates any existing file.
            fw = new FileWriter(logFile);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static synchronized void destroy() {
        if (fw != null) {
            try {
                fw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            fw = null;
        }
    }

    public static synchronized void log(String tag, String msg) {
        if (!enable) {
            return;
        }
        if (fw == null) {
            return;
        }
        Date now = new Date();

        String stamp = df.format(now);

        // Produces lines like "<stamp> --- Net: sent" followed by CRLF.
        String log = String.format("%s --- %s: %s\r\n",
                stamp, tag, msg);

        try {
            fw.write(log);
            // Flushing after each line means no lines are held in the writer's buffer.
            fw.flush();
            Log.i(tag, msg);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static void enable(boolean enable) {
        FileLogger.enable = enable;
    }

}
