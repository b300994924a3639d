package com.galnetra.magic.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Log of the mix player: every line goes to logcat and, once initLog has run, is appended to
 * "mix_log.txt" in the app's files folder.
 */
public class Logger {

    public static File logFile;
    public static SimpleDateFormat logSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

    public static void initLog(Context context) {
        logFile = new File(context.getFilesDir(), "mix_log.txt");
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
        // Until initLog has run, only logcat receives the line.
        if (logFile == null) {
            return;
        }
        // The file is opened in append mode for each line and closed at once, so earlier lines are
        // kept.
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(logSdf.format(new Date()) + "    i    " + tag + "    " + message + "\n");
        } catch (IOException e) {
            // A failed file write never reaches the caller; the logcat line has already been
            // written.
            e.printStackTrace();
        }
    }
}
