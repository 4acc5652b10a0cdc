package core.lib.base;

import android.content.Context;

/**
 * The application context, handed in at start.
 */
public class AppConfig {
    /**
     * Null until CocosActivity sets it; getAppId throws before then.
     */
    public static Context context;

    public static String getAppId() {
        return context.getPackageName();
    }
}
