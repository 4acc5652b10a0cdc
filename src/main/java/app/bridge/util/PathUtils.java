/*
 * Gives the app's internal files folder, as a File from getWritableDir or as that File's absolute
 * path.
 */
package app.bridge.util;

import android.content.Context;

import java.io.File;

/**
 * The app's writable folder: its files folder.
 */
public class PathUtils {
    public static String writablePath;

    public static File getWritableDir(Context ctx) {
        return ctx.getFilesDir();
    }

    public static String getWritableFullPath(Context ctx) {
        return getWritableDir(ctx).getAbsolutePath();
    }
}
