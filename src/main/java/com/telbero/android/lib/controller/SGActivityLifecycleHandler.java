/*
 * Keeps one app-wide flag that is true only between a resume and a pause of the exact main
 * activity the handler was built with; callbacks for any other activity change nothing. When that
 * activity is destroyed the handler unregisters itself, so a later main activity needs a new
 * handler.
 */
package com.telbero.android.lib.controller;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.telbero.android.lib.controller.Interface.SGMainActivityInterface;

/**
 * Tracks whether the app is active: its main activity is active after it resumes and inactive
 * after it pauses.
 */
public class SGActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    /**
     * Static, so isAppActive reads it without a handler instance; it starts false and is shared by
     * every handler.
     */
    private static boolean appActive;
    private final SGMainActivityInterface mainActivity;

    public SGActivityLifecycleHandler(SGMainActivityInterface mainActivity) {
        this.mainActivity = mainActivity;
    }

    public static boolean isAppActive() {
        return appActive;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity == mainActivity) {
            appActive = true;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity == mainActivity) {
            appActive = false;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == mainActivity) {
            // Removing the callback here stops the application from keeping this handler, and
            // through its field the destroyed activity.
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }
}
