/*
 * Clears the log and the toasts before each call, so each printout shows only that call's effects.
 * A dialog is printed only when it differs from the one seen after the previous call and is still
 * showing, since the latest dialog stays visible to ShadowDialog across later calls.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;

import core.lib.base.trace.event.TraceEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start under Robolectric, kept out of the default test run: it builds CocosActivity and
 * sends it each bridge call of -Dcalls (separated by ";"), then prints what came back.
 * mvn -q test -Dtest=RunApp -Dcalls='getAppPackageName;Test|a|b|:cb'
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() throws Exception {
        CocosActivity activity = Robolectric.buildActivity(CocosActivity.class).setup().get();
        Dialog lastDialog = null;
        // With no property the split yields one empty call string, and that empty string is still
        // sent.
        for (String call : System.getProperty("calls", "").split(";")) {
            ShadowLog.clear();
            ShadowToast.reset();
            String answer = CocosActivity.callNative(call);
            // Twenty rounds of idling the main looper, waiting on an empty task submitted to the
            // trace executor and sleeping 50 ms, about a second in all, give posted, queued and
            // background work time to finish.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                TraceEvent.executor.submit(() -> { }).get();
                Thread.sleep(50);
            }
            System.out.println("call:    " + call);
            System.out.println("returns: " + answer);
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (item.tag.equals("CocosEngine")) System.out.println("reply:   " + item.msg);
                if (item.tag.equals("SobotApi")) System.out.println("chat:    " + item.msg);
            }
            if (ShadowToast.getTextOfLatestToast() != null) System.out.println("toast:   " + ShadowToast.getTextOfLatestToast());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != lastDialog && dialog.isShowing()) System.out.println("dialog:  " + dialog.getClass().getName());
            lastDialog = dialog;
            // Drains every started intent, since getNextStartedActivity removes each one it
            // returns.
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("started: " + started + " " + started.getExtras());
            }
            long rows = TraceEvent.dbHelper(activity).withDatabase(db -> DatabaseUtils.queryNumEntries(db, "events"));
            System.out.println("stored trace events: " + rows);
        }
    }
}
