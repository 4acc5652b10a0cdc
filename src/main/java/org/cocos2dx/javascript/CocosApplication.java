/*
 * Tracks clicks across the app: onCreate sets itself as the click binder's listener and registers
 * for activity lifecycle events. Each resumed activity joins the binder's items and a ScanRunnable
 * is posted on the binder's handler; destroyed activities leave the items. onEvent turns each
 * reported view event into a trace event.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import app.events.ActivityClickBinder;
import app.events.ScanRunnable;
import app.events.ViewEventListener;

import core.lib.base.trace.event.TraceEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * The app: tracks the clicks on each activity it resumes, each click stored as a trace event.
 */
public class CocosApplication extends Application implements Application.ActivityLifecycleCallbacks, ViewEventListener {
    public final ActivityClickBinder clickBinder = new ActivityClickBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        clickBinder.setListener(this);
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onEvent(View view, String eventName, boolean immediate) {
        // The class name is the fallback label, used when the view has no id or its id has no
        // resource entry.
        String name = view.getClass().getName();
        if (view.getId() != View.NO_ID) {
            try {
                // For an id declared as play_button in resources, the label becomes "play_button".
                name = view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                // an id made at run time has no entry name
            }
        }
        Map<String, Object> params = new HashMap<>();
        params.put("view", name);
        // Each event is sent at once with tag "1" and the view label as its only param; immediate
        // is not read.
        new TraceEvent(this, eventName, "1", params).send();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        clickBinder.getItems().add(activity);
        clickBinder.getHandler().post(new ScanRunnable(clickBinder));
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        clickBinder.getItems().remove(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
