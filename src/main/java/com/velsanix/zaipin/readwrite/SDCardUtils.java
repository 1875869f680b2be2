/*
 * Resolves the app's storage folders through dir. dir uses the external files directory, or the
 * internal one when that is unavailable, and creates the named subfolder on every call. The path
 * helpers add ".jpg" to the given name, and writeLogs writes into the logs folder.
 */
package com.velsanix.zaipin.readwrite;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The app's folders on external storage (internal storage when none is mounted): portraits,
 * images and logs.
 */
public class SDCardUtils {

    public static void initPath(Context context) {
        dir(context, "portrait");
        dir(context, "img");
        dir(context, "logs");
    }

    public static String getHeadPortraitPath(Context context, String name) {
        return new File(dir(context, "portrait"), name + ".jpg").getAbsolutePath();
    }

    public static String getImgPath(Context context, String name) {
        return new File(dir(context, "img"), name + ".jpg").getAbsolutePath();
    }

    public static void writeLogs(String fileName, String content, Context context) {
        // FileWriter without append replaces any earlier content of the file; try-with-resources
        // closes it even when write fails.
        try (FileWriter writer = new FileWriter(new File(dir(context, "logs"), fileName))) {
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static File dir(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), name);
        // The result of mkdirs is ignored; it is also false when the folder already exists.
        dir.mkdirs();
        return dir;
    }
}
