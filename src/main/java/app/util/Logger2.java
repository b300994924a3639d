/*
 * Static logging helper that sends each message to Android's Log and, when enabled, appends it to
 * a per-day text file in a Log folder under the app's external files directory. Each short and
 * long named method funnels into log, which calls Log and then writeLogtoFile. delFile prunes day
 * files older than the cutoff computed by getDateBefore. Configuration lives in public static
 * fields that callers may change at runtime.
 */
package app.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Logger2 {

    /**
     * Master switch: when false, log does nothing, neither Logcat nor file.
     */
    public static Boolean MYLOG_SWITCH = true;
    public static Boolean MYLOG_WRITE_TO_FILE = true;
    /**
     * Level filter: 'v' lets each level reach its matching Log method, while any other letter
     * admits only that one level.
     */
    public static char MYLOG_TYPE = 'v';
    /**
     * Retention window in days, used by getDateBefore to place delFile's cutoff.
     */
    public static int SDCARD_LOG_FILE_SAVE_DAYS  = 7;
    public static String fileSuffix  = "_magic_log.txt";
    public static SimpleDateFormat myLogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
    /**
     * Day-granularity format shared by file naming and delFile's parsing, so the two must stay in
     * step.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static void debug(String tag, String message) {
        log(tag, message, 'd');
    }

    public static void d(String tag, Object message) {
        // message must be non-null because toString is called on it, and the same holds for the
        // other Object overloads.
        log(tag, message.toString(), 'd');
    }



    public static void delFile() {
        String logPath = getLogPath();
        if (logPath == null) {
            return;
        }
        File file = new File(logPath);
        if(!file.exists()){
            return;
        }
        long dateBefore = getDateBefore();
        String[] arrayOfFiles = file.list();
        // list returns null when the path is not a directory or cannot be read.
        if(arrayOfFiles == null) return;
        for(String fileName:arrayOfFiles){
            // The part of the name before the first underscore is taken as the file's date. A name
            // that does not parse throws, and the catch skips that file.
            String dateCreate = fileName.split("_")[0];
            try {
                Date date1 = dateFormat.parse(dateCreate);
                // Parsed dates fall at midnight, while the cutoff keeps the current time. At 14:00
                // on day 10 with 7 days kept, the cutoff is 14:00 on day 3, so day 3's file is
                // deleted and day 4's stays.
                if(date1.getTime() <= dateBefore){
                    new File(file,fileName).delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 错误信息
     */
    public static void error(String tag, String message) {
        log(tag, message, 'e');
    }

    public static void e(String tag, Object message) {
        log(tag, message.toString(), 'e');
    }

    public static void e(String tag, Throwable e) {
        log(tag, getStackTrace(e), 'e');
    }

    /**
     * 信息
     */
    public static void info(String tag, String message) {
        log(tag, message, 'i');
    }

    public static void i(String tag, Object message) {
        log(tag, message.toString(), 'i');
    }

    public static long getDateBefore() {
        Date d = new Date();
        Calendar now = Calendar.getInstance();
        now.setTime(d);
        // A lenient Calendar rolls a day number below one into the previous month, so subtracting
        // early in a month still gives a valid date.
        now.set(Calendar.DATE, now.get(Calendar.DATE) - SDCARD_LOG_FILE_SAVE_DAYS);
        return now.getTime().getTime();
    }

    public static String getLogPath() {
        // Returns null only when storage is both unmounted and removable.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
            return null;
        }
        return MgcUtilPlugin.Companion.getContext().getExternalFilesDir(null).getPath() + "/Log";
    }

    public static String getStackTrace(Throwable th) {
        StringWriter info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        try {
            th.printStackTrace(printWriter);
            return info.toString();
        } finally {
            printWriter.close();
        }
    }

    public static void log(String tag, String msg, char level) {
        if (MYLOG_SWITCH) {
            // A level the filter does not admit falls through to Log.v instead of being dropped.
            // For example, 'd' with MYLOG_TYPE 'e' is printed as verbose.
            if ('e' == level && ('e' == MYLOG_TYPE || 'v' == MYLOG_TYPE)) {
                Log.e(tag, msg);
            } else if ('w' == level && ('w' == MYLOG_TYPE || 'v' == MYLOG_TYPE)) {
                Log.w(tag, msg);
            }else if('d' == level && ('d' == MYLOG_TYPE || 'v' == MYLOG_TYPE)){
                Log.d(tag, msg);
            }else if('i' == level && ('i' == MYLOG_TYPE || 'v' == MYLOG_TYPE)){
                Log.i(tag, msg);
            }else {
                Log.v(tag, msg);
            }
            // File writing ignores MYLOG_TYPE: every message logged while the switch is on goes to
            // the file, tagged with its level letter.
            if (MYLOG_WRITE_TO_FILE){
                writeLogtoFile(String.valueOf(level), tag, msg);
            }
        }
    }

    /**
     * 详细信息
     */
    public static void verbose(String tag, String message) {
        log(tag, message, 'v');
    }

    public static void v(String tag, Object message) {
        log(tag, message.toString(), 'v');
    }

    /**
     * 警告信息
     */
    public static void warn(String tag, String message) {
        log(tag, message, 'w');
    }

    public static void w(String tag, Object message) {
        log(tag, message.toString(), 'w');
    }

    /**
     * Appends one tab-spaced line to today's file in the log folder (in the app's own external
     * files directory, which needs no storage permission from API 19); returns silently if no path
     * is available.
     */
    public static void writeLogtoFile(String logType, String tag, String text) {
        // Only before API 19 does the app's own external files folder need the write permission.
        if (Build.VERSION.SDK_INT < 19) {
            if (ContextCompat.checkSelfPermission(MgcUtilPlugin.Companion.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        Date nowtime = new Date();
        String fileDate = dateFormat.format(nowtime);
        String needWritemessage = myLogSdf.format(nowtime) + "    " + logType + "    " + tag + "    " + text;
        String logPath = getLogPath();
        if (TextUtils.isEmpty(logPath)) return;
        try {
            File dir = new File(logPath);
                /*
                 * 如果日志文件夹不存在，就建立该文件夹
                 */
            if (!dir.exists()) {
                dir.mkdir();
            }
            File file = new File(logPath + File.separator + fileDate + fileSuffix);
            // Closing the buffered writer flushes the line; both writers close even when a write fails.
            try (FileWriter filerWriter = new FileWriter(file, true);//后面这个参数代表是不是要接上文件中原来的数据，不进行覆盖
                 BufferedWriter bufWriter = new BufferedWriter(filerWriter)) {
                bufWriter.write(needWritemessage);
                bufWriter.newLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
