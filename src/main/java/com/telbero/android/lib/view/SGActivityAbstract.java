/*
 * Gives the main activities a shared base: a subclass calls initialize with its launch values
 * before onCreate runs here, because onCreate copies the API URL and app identifier from those
 * fields into the app controller. The protected container, handler and logger fields are left for
 * subclasses to fill. The config helpers read the default shared preferences, the same store the
 * server config dialog writes to.
 */
package com.telbero.android.lib.view;

import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telbero.android.lib.controller.SGAppController;
import com.telbero.android.lib.controller.SGErrorLogger;
import com.telbero.android.lib.view.custom.container.SGPushOverlayContainer;
import com.telbero.android.lib.view.custom.container.SGSplashScreenContainer;

/**
 * Base of the main activities. It keeps the values given to initialize, the containers that the
 * subclasses bind and the app controller, and reads the app's stored config.
 */
public abstract class SGActivityAbstract extends FragmentActivity {
    protected Thread.UncaughtExceptionHandler crashHandler;
    protected SGErrorLogger errorLogger;
    protected SGAppController appController;
    /**
     * Simple name of the runtime subclass, since the initializer runs with the actual class of the
     * instance.
     */
    protected String logTag = getClass().getSimpleName();

    protected FrameLayout mainContentContainer;
    protected FrameLayout navigationBarContainer;
    protected FrameLayout menuBarContainer;
    protected ViewGroup navigationBarAndContentContainer;
    protected SGSplashScreenContainer splashScreenContainer;
    protected SGPushOverlayContainer pushOverlayContainer;

    private String appKey;
    private String providerAuthority;
    private String libraryVersion;
    private boolean debugMode;
    private boolean tabletMode;
    private String appIdentifier;
    private String apiUrl;

    /**
     * Only stores the values; it must run before this class's onCreate, or the controller receives
     * null for the URL and identifier.
     */
    protected void initialize(String appKey, String providerAuthority, String libraryVersion, boolean debugMode,
                              boolean tabletMode, String appIdentifier, String apiUrl) {
        this.appKey = appKey;
        this.providerAuthority = providerAuthority;
        this.libraryVersion = libraryVersion;
        this.debugMode = debugMode;
        this.tabletMode = tabletMode;
        this.appIdentifier = appIdentifier;
        this.apiUrl = apiUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing this makes the activity the controller's main activity when it implements
        // SGMainActivityInterface; the URL and identifier set next overwrite whatever the
        // controller held, including values from an earlier activity.
        appController = SGAppController.getInstance(this);
        appController.setServerUrl(apiUrl);
        appController.setAppIdentifier(appIdentifier);
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Example: on API level 21, isApiLevelAtLeast(21) is true and isApiLevelAtLeast(23) is false.
     */
    protected boolean isApiLevelAtLeast(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    protected int getIntConfig(String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(this).getInt(key, defaultValue);
    }

    protected String getStringConfig(String key) {
        // Gives null when the key is missing; a non-string value stored under the key makes
        // getString throw ClassCastException.
        return PreferenceManager.getDefaultSharedPreferences(this).getString(key, null);
    }

    public SGPushOverlayContainer getPushOverlayContainer() {
        return pushOverlayContainer;
    }
}
