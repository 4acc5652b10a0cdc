package core.lib.base.utils.common;

import android.content.pm.PackageManager;

import core.lib.base.AppConfig;

public class AppInfoUtils {
    /**
     * The manifest's versionCode, or 0 when the package can't be read.
     */
    public static int getVersionCode() {
        try {
            // Needs AppConfig.context set first, or it throws a NullPointerException.
            return AppConfig.context.getPackageManager().getPackageInfo(AppConfig.getAppId(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
