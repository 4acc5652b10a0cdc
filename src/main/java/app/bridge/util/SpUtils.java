/*
 * Saves a string to the "<package>_preferences" file, the default preferences' file; apply writes
 * to disk in the background.
 */
package app.bridge.util;

import android.content.Context;

/**
 * The app's default SharedPreferences.
 */
public class SpUtils {
    public static void putString(Context ctx, String key, String value) {
        ctx.getSharedPreferences(ctx.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }
}
