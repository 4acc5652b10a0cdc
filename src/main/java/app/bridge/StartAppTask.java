/*
 * Launches another installed app by its package name in args[0], using the package manager's
 * launch intent.
 */
package app.bridge;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

/**
 * Starts the launch activity of the package args[0], when it has one.
 */
public class StartAppTask implements Runnable {
    public final CocosCommandHandler handler;
    public final Activity activity;
    public final List<String> args;

    public StartAppTask(CocosCommandHandler handler, Activity activity, List<String> args) {
        this.handler = handler;
        this.activity = activity;
        this.args = args;
    }

    @Override
    public void run() {
        // Null when the package is missing or has no launcher activity; run then does nothing and
        // reports nothing.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(args.get(0));
        if (intent != null) activity.startActivity(intent);
    }
}
