/*
 * Holds one process-wide controller that keeps the server URL, app identifier and app version as
 * plain settable fields, plus the latest main activity handed to getInstance. Opening a push
 * notification forwards the id to that activity's overlay container, so a main activity must have
 * passed through getInstance before openPushNotification is called.
 */
package com.telbero.android.lib.controller;

import android.content.Context;

import com.telbero.android.lib.controller.Interface.SGMainActivityInterface;

/**
 * The one controller of the app. It knows the current main activity, the server URL, app
 * identifier and app version it is given, and opens push notifications in the activity.
 */
public class SGAppController {
    private static SGAppController instance;
    private SGMainActivityInterface mainActivity;
    private String serverUrl;
    private String appIdentifier;
    private String appVersion;

    /**
     * A main activity passed in becomes the current one.
     */
    public static synchronized SGAppController getInstance(Context context) {
        if (instance == null) {
            instance = new SGAppController();
        }
        // Any other Context, null included, leaves the stored activity as it was, so callers
        // without an activity can still reach the settings.
        if (context instanceof SGMainActivityInterface) {
            instance.mainActivity = (SGMainActivityInterface) context;
        }
        return instance;
    }

    public void openPushNotification(String notificationId) {
        mainActivity.getPushOverlayContainer().open(notificationId);
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getAppIdentifier() {
        return appIdentifier;
    }

    public void setAppIdentifier(String appIdentifier) {
        this.appIdentifier = appIdentifier;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
