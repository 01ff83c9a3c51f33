/*
 * Each call becomes one line that is printed to logcat only when showLog is set and is always
 * appended to log.txt with a millisecond timestamp. Writing and readLines share one lock, so a
 * read never sees a line this class is halfway through writing.
 */
package com.valdelix.baselibrary.utils;

import android.util.Log;

import com.valdelix.baselibrary.base.BaseApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Logs to logcat when shown, and always appends each line to a file in the app's files folder,
 * which the hidden log list screen reads back.
 */
public class LogUtils {
    private static final String TAG = "LogUtils";
    private static final String LOG_FILE = "log.txt";
    private static boolean showLog = false;

    public static void setShowLog(boolean show) {
        showLog = show;
    }

    public static void i(Object... objects) {
        log(Log.INFO, objects);
    }

    public static void d(Object... objects) {
        log(Log.DEBUG, objects);
    }

    public static void e(Object... objects) {
        log(Log.ERROR, objects);
    }

    public static void print(String message) {
        log(Log.INFO, message);
    }

    /**
     * Arguments are joined with single spaces through String.valueOf, so e("fail", null) gives
     * "fail null".
     */
    private static synchronized void log(int priority, Object... objects) {
        StringBuilder builder = new StringBuilder();
        for (Object object : objects) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(object);
        }
        // Newlines become spaces so each call stays one line in the file, which readLines relies
        // on.
        String line = builder.toString().replace('\n', ' ');
        if (showLog) {
            Log.println(priority, TAG, line);
        }
        File file = getLogFile();
        // Before the application instance exists there is no file, and only logcat can get the
        // line.
        if (file == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(new Date());
        // The file is opened in append mode and closed again on every call.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(time + " " + line + "\n");
        } catch (IOException e) {
            Log.e(TAG, "log file", e);
        }
    }

    /**
     * The saved lines, oldest first.
     */
    public static synchronized List<String> readLines() {
        List<String> lines = new ArrayList<>();
        File file = getLogFile();
        // With no file yet, the list comes back empty.
        if (file == null || !file.exists()) {
            return lines;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            Log.e(TAG, "log file", e);
        }
        return lines;
    }

    private static File getLogFile() {
        BaseApplication app = BaseApplication.getInstance();
        return app == null ? null : new File(app.getFilesDir(), LOG_FILE);
    }
}
