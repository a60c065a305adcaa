/*
 * Appends timestamped lines to one text file per day. Each writeLog call opens the file in append
 * mode, writes one line and closes the file again, so no writer stays open between calls. The file
 * name is the current date followed by logFileName, inside logDir.
 */
package org.mitatix.utils.device;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogger {
    private static Boolean enabled = true;
    private static Boolean verbose = true;
    private static char levelChar = 'v';
    private static String logDir = "/sdcard/";
    private static int fileIndex = 0;
    private static String logFileName = "Log.txt";

    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static void writeLog(String level, String tag, String message) {
        Date date = new Date();
        String day = dateFormat.format(date);
        String time = dateTimeFormat.format(date);
        // Fields are joined by four spaces in the order time, level, tag, message, so every record
        // fits on one line.
        String log = time + "    " + level + "    " + tag + "    " + message;

        // The date prefix starts a new file each day, for example the current day followed by
        // "Log.txt", so earlier days' files are never appended to.
        File file = new File(logDir, day + logFileName);
        try {
            FileWriter fileWriter = new FileWriter(file, true);
            BufferedWriter writer = new BufferedWriter(fileWriter);
            writer.write(log);
            // 换行
            writer.newLine();
            // Closing the BufferedWriter flushes the buffered line and also closes the FileWriter
            // it wraps.
            writer.close();
            fileWriter.close();
        } catch (IOException e) {
            // An IOException, such as an unwritable logDir, loses the line after printing the
            // trace, and the caller is not told.
            e.printStackTrace();
        }

    }
}
