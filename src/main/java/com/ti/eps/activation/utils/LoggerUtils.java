package com.ti.eps.activation.utils;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Sends the log to a file.
 */
public class LoggerUtils
{
    private static FileHandler handler;

    /**
     * Appends every log record from now on to the named file, instead of an earlier one.
     */
    public static void setupLogging(String javaLogFileName) throws IOException {
        Logger root = Logger.getLogger("");
        if (handler != null) {
            root.removeHandler(handler);
            handler.close();
        }
        handler = new FileHandler(javaLogFileName, true);
        handler.setFormatter(new SimpleFormatter());
        root.addHandler(handler);
    }
}
