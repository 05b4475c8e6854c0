// Replacement for the logging library com.glory.bro.logs, which no registry serves:
// keeps each line, with its time, in a file of the app's.
package com.glory.bro.logs;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Logger {

    public static synchronized void info(Context context, String msg) {
        try (FileWriter writer = new FileWriter(file(context), true)) {
            writer.write(new SimpleDateFormat("MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + msg + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static synchronized String read(Context context) throws IOException {
        return file(context).exists() ? new String(Files.readAllBytes(file(context).toPath())) : "";
    }

    private static File file(Context context) {
        return new File(context.getFilesDir(), "logs.txt");
    }
}
