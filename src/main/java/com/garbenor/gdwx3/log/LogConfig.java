package com.garbenor.gdwx3.log;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * The slf4j loggers of the app write through java.util.logging (slf4j-jdk14); init adds a file
 * handler to its root logger, so the log also goes to rolling files in the given folder.
 */
public final class LogConfig {

    /** Size of one log file; the oldest of the files is overwritten when all are full. */
    private static final int FILE_SIZE = 1024 * 1024;
    private static final int FILE_COUNT = 5;

    private LogConfig() {
    }

    public static void init(Context context, String logDir) {
        File dir = new File(logDir);
        // Without a writable folder the log only goes to the default handler.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        try {
            FileHandler handler = new FileHandler(new File(dir, context.getPackageName() + "%g.log").getPath(),
                    FILE_SIZE, FILE_COUNT, true);
            handler.setFormatter(new SimpleFormatter());
            Logger.getLogger("").addHandler(handler);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
