/*
 * Static entry point that routes tagged messages to the ILogger held by a LoggerConfig, and packs
 * finished log files into zip archives for collection. init stores a single instance; until it
 * runs, every logging call returns silently and getLogFiles returns null. The overloads with
 * className and function first build a space-separated line from the current time, USERID, device
 * brand and system version name, plus app name and version when given a Context, then forward it.
 * getLogFiles asks the config for the log directory and current file name, zips the other .log
 * files, deletes them after a successful zip, and lists every .zip in that directory.
 */
package com.torderix.metro.logger;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.torderix.R;
import com.torderix.metro.logger.base.ILogger;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.TimeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Logger {
    /**
     * Set by init; a later init replaces it. Every public method checks it and its mConfig for
     * null before going further.
     */
    private static Logger INSTANCE;
    /**
     * Static and shared by all buildMsg variants, so it can be set before or after init. Null or
     * empty is written as a placeholder: "?" in the two-argument form and "000000" in the others.
     */
    private static String USERID = null;
    private LoggerConfig mConfig;

    public static void init(LoggerConfig config) {
        INSTANCE = new Logger(config);
    }


    public static void setUserId(String userid) {
        USERID = userid;
    }

    private Logger(LoggerConfig config) {
        mConfig = config;
    }

    /**
     * Dereferences INSTANCE without a check, so callers must test INSTANCE and mConfig first, as
     * each public method here does.
     */
    private static ILogger getLogger() {
        return INSTANCE.mConfig.getLogger();
    }

    /**
     * v, d, i, w and both e overloads with only a tag pass tag and msg unchanged to the configured
     * logger's method of the same name.
     */
    public static void v(String tag, String msg) {
        if (INSTANCE == null)
            return;
        if (INSTANCE.mConfig == null)
            return;
        getLogger().v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (INSTANCE == null)
            return;
        if (INSTANCE.mConfig == null)
            return;
        getLogger().d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (INSTANCE == null)
            return;
        if (INSTANCE.mConfig == null)
            return;
        getLogger().i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (INSTANCE == null)
            return;
        if (INSTANCE.mConfig == null)
            return;
        getLogger().w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (INSTANCE == null)
            return;
        if (INSTANCE.mConfig == null)
            return;
        getLogger().e(tag, msg);
    }

    public static void e(String tag, Throwable t) {
        if (INSTANCE == null)
            return;
        if (INSTANCE.mConfig == null)
            return;
        getLogger().e(tag, t);
    }

    /**
     * These overloads prefix msg with the header from buildMsg, passing the literal level word
     * log, info, warning or error, the same words h switches on.
     */
    public static void d(String tag, String className, String function, String msg) {
        if (INSTANCE == null)
            return;
        if (INSTANCE.mConfig == null)
            return;
        getLogger().d(tag, buildMsg("log", className, function, msg));
    }

    public static void i(String tag, String className, String function, String msg) {
        if (INSTANCE == null)
            return;
        if (INSTANCE.mConfig == null)
            return;
        getLogger().i(tag, buildMsg("info", className, function, msg));
    }

    public static void w(String tag, String className, String function, String msg) {
        if (INSTANCE == null)
            return;
        if (INSTANCE.mConfig == null)
            return;
        getLogger().w(tag, buildMsg("warning", className, function, msg));
    }

    public static void e(String tag, String className, String function, String msg) {
        if (INSTANCE == null)
            return;
        if (INSTANCE.mConfig == null)
            return;
        getLogger().e(tag, buildMsg("error", className, function, msg));
    }

    /**
     * The Context overloads also read app name and version through the Context, so a null Context
     * throws NullPointerException inside buildMsg.
     */
    public static void d(Context context, String tag, String className, String function, String msg) {
        if (INSTANCE == null)
            return;
        if (INSTANCE.mConfig == null)
            return;
        getLogger().d(tag, buildMsg(context, "log", className, function, msg));
    }

    public static void i(Context context, String tag, String className, String function, String msg) {
        if (INSTANCE == null)
            return;
        if (INSTANCE.mConfig == null)
            return;
        getLogger().i(tag, buildMsg(context, "info", className, function, msg));
    }

    public static void w(Context context, String tag, String className, String function, String msg) {
        if (INSTANCE == null)
            return;
        if (INSTANCE.mConfig == null)
            return;
        getLogger().w(tag, buildMsg(context, "warning", className, function, msg));
    }

    public static void e(Context context, String tag, String className, String function, String msg) {
        if (INSTANCE == null)
            return;
        if (INSTANCE.mConfig == null)
            return;
        getLogger().e(tag, buildMsg(context, "error", className, function, msg));
    }

    /**
     * Maps the level word to a one-letter tag: info to i, log to l, warning to w, error to e, and
     * any other word keeps the default i. For example, h("warning", "x") forwards tag w. Every
     * level is delivered through the logger's e method, and a null level throws
     * NullPointerException at the switch.
     */
    public static void h(String level, String msg) {
        if (INSTANCE == null) {
            return;
        }
        if (INSTANCE.mConfig == null) {
            return;
        }
        String tag = "i";
        switch (level) {
            case "info":
                tag = "i";
                break;
            case "log":
                tag = "l";
                break;
            case "warning":
                tag = "w";
                break;
            case "error":
                tag = "e";
                break;
            default:
                break;
        }
        getLogger().e(tag, buildMsg(level, msg));
    }

    private synchronized static String buildMsg(String level, String msg) {
        // Produces USERID or "?", the word Android and msg, each separated by a single space, for
        // example "42 Android hello". All three buildMsg methods are static synchronized, so they
        // share the Logger class lock and run one at a time.
        StringBuilder sb = new StringBuilder();
        sb.append(TextUtils.isEmpty(USERID) ? "?" : USERID);
        sb.append(" ");
        sb.append("Android");
        sb.append(" ");
        sb.append(msg);
        return sb.toString();
    }

    //yyyyMMddHHmmss USERID Android BRAND SYSTEM_VERSION LEVEL CLASSNAME FUNCTION MSG
    private synchronized static String buildMsg(String level, String className, String functionName, String msg) {
        // Fields are joined by single spaces in the order given by the comment above; the first
        // one is the text TimeUtil returns for that pattern.
        StringBuilder sb = new StringBuilder();
        sb.append(TimeUtil.getCurrDate("yyyyMMddHHmmss"));
        sb.append(" ");
        sb.append(TextUtils.isEmpty(USERID) ? "000000" : USERID);
        sb.append(" ");
        sb.append("Android");
        sb.append(" ");
        sb.append(Build.BRAND);
        sb.append(" ");
        // CommonUtil turns the SDK integer into a name, so the line carries that returned name
        // rather than the raw number.
        sb.append(CommonUtil.transformSystemVersionToName(Build.VERSION.SDK_INT));
        sb.append(" ");
        sb.append(level);
        sb.append(" ");
        sb.append(className);
        sb.append(" ");
        sb.append(functionName);
        sb.append(" ");
        sb.append(msg);
        return sb.toString();
    }

    private synchronized static String buildMsg(Context context, String level, String className, String functionName, String msg) {
        // Same layout as the four-argument form, with app name, version and version code inserted
        // between the system version and the level.
        StringBuilder sb = new StringBuilder();
        sb.append(TimeUtil.getCurrDate("yyyyMMddHHmmss"));
        sb.append(" ");
        sb.append(TextUtils.isEmpty(USERID) ? "000000" : USERID);
        sb.append(" ");
        sb.append("Android");
        sb.append(" ");
        sb.append(Build.BRAND);
        sb.append(" ");
        sb.append(CommonUtil.transformSystemVersionToName(Build.VERSION.SDK_INT));
        sb.append(" ");
        // Reads through context, which throws NullPointerException if context is null.
        sb.append(context.getResources().getString(R.string.app_name));
        sb.append(" ");
        sb.append(CommonUtil.getVersion(context));
        sb.append(" ");
        sb.append(CommonUtil.getVersionCode(context));
        sb.append(" ");
        sb.append(level);
        sb.append(" ");
        sb.append(className);
        sb.append(" ");
        sb.append(functionName);
        sb.append(" ");
        sb.append(msg);
        return sb.toString();
    }

    /**
     * Returns null when Logger is not initialised, when the config has no file logger, and when
     * the directory lists as null or empty, because zipList stays null in that case; otherwise the
     * result is a list that may be empty.
     */
    public static List<File> getLogFiles() {
        if (INSTANCE == null) {
            return null;
        }
        if (INSTANCE.mConfig == null) {
            return null;
        }
        String dirStr = INSTANCE.mConfig.getFileLogDir();
        if (dirStr == null) {
            return null;
        }
        List<File> zipList = null;
        File dir = new File(dirStr);
        File[] files = dir.listFiles();
        if (files != null && files.length != 0) {
            // The current file name is cut at its first dot below, and every file starting with
            // that stem is left alone because it may still be written to.
            String currLogFileName = INSTANCE.mConfig.getCurrLogFileName();
            int i = -1;
            List<File> filesToZip = new ArrayList<>();
            for (File file : files) {
                //只处理log
                String fileName = file.getName();
                // Only names containing .log are considered; among those not skipped, names ending
                // in .lck are deleted rather than zipped.
                if (fileName.contains(".log")) {
                    if (currLogFileName != null) {
                        // Example: current name cur.log gives i = 3 and stem cur, so cur.log and
                        // cur.log.lck are both skipped; later passes find no dot and keep the
                        // stem.
                        i = currLogFileName.indexOf(".");
                    }
                    if (i != -1) {
                        currLogFileName = currLogFileName.substring(0, i);
                    }
                    //去掉当前的log文件
                    if (TextUtils.isEmpty(currLogFileName)
                            || !file.getName().startsWith(currLogFileName)) {
                        if (file.getName().endsWith(".lck")) {
                            file.delete();
                        } else {
                            filesToZip.add(file);
                        }
                    }
                }
            }

            // Originals are deleted only when zipFiles returned a name, so a failed or empty zip
            // leaves them for the next call.
            String zipName = zipFiles(dirStr, filesToZip);

            if (zipName != null) {
                for (File file : filesToZip) {
                    file.delete();
                }
            }
            //利用zip的文件名称筛选zip
            zipList = new ArrayList<>();
            // The directory is listed again so the result contains the zip just written as well as
            // zips left from earlier calls.
            files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.getName().endsWith(".zip")) {
                        zipList.add(file);
                    }
                }
            }
        }
        return zipList;
    }

    /**
     * Writes each file as one entry named by its bare file name into a new archive in dir, named
     * from System.currentTimeMillis, copying through a 1024-byte buffer. Returns that archive's
     * name, or null for a null or empty list or after any IOException.
     */
    private static String zipFiles(String dir, List<File> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        byte[] buffer = new byte[1024];
        String zipFileName = null;
        FileInputStream fis = null;
        ZipOutputStream out = null;
        File zipFIle = null;

        try {
            //生成的压缩文件
            zipFileName = System.currentTimeMillis() + ".zip";

            zipFIle = new File(dir, zipFileName);
            out = new ZipOutputStream(new FileOutputStream(zipFIle));
            for (File file : list) {
                fis = new FileInputStream(file);
                out.putNextEntry(new ZipEntry(file.getName()));
                int len;
                //读入文件的内容，打包到zip文件
                while ((len = fis.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                out.closeEntry();
                // Each input is closed before the next is opened; fis still refers to the last
                // stream, and a second close in finally is a no-op for FileInputStream.
                fis.close();
            }
            out.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            zipFileName = null;
        } catch (IOException e) {
            e.printStackTrace();
            zipFileName = null;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return zipFileName;
    }
}
