/*
 * Appends timestamped lines to ridesdk.log under the directory passed to setDir. Nothing is
 * written until both setEnabled(true) and setDir have been called.
 */
package com.torderix.sdk.qrcode.util.filelog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SDK文件日志：打开后每条日志追加到 files/ridesdk.log
 */
public class FileLogger {
    private static boolean sEnabled;
    private static File sFile;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void setDir(File dir) {
        sFile = new File(dir, "ridesdk.log");
    }

    /**
     * Synchronized so lines from concurrent threads do not interleave. The file is opened in
     * append mode and closed on every call, and write errors are silently dropped.
     */
    public static synchronized void write(String msg) {
        if (!sEnabled || sFile == null) {
            return;
        }
        try (FileWriter w = new FileWriter(sFile, true)) {
            w.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()) + " " + msg + "\n");
        } catch (IOException ignored) {
        }
    }
}
