/*
 * Asks the system to install an APK file: run builds a view intent for the file path in args[0]
 * with the APK MIME type and starts it from activity.
 */
package app.bridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.List;

/**
 * Hands the APK at args[0] to the package installer.
 */
public class InstallApkTask implements Runnable {
    public final CocosCommandHandler handler;
    public final List<String> args;
    public final Activity activity;

    public InstallApkTask(CocosCommandHandler handler, List<String> args, Activity activity) {
        this.handler = handler;
        this.args = args;
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Only args[0] is read; the package-archive MIME type is what routes the view intent to
        // the installer.
        intent.setDataAndType(Uri.fromFile(new File(args.get(0))), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
