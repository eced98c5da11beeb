/*
 * Base activity shared by the tablet and smartphone screens. onCreate configures the error logger,
 * decides tablet mode, and calls initialize with resource values; outside debug mode it installs a
 * crash handler, and only then calls the superclass onCreate. checkPushMessage passes the
 * "telbero" id from the current intent to the app controller once per id. The subclasses' onCreate
 * calls it, and so does onNewIntent. reportAppVersion sends the package version name to the app
 * controller, either straight from the subclass onCreate or after the server-config dialog is
 * confirmed.
 */
package com.telbero.android.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.telbero.android.app10138.R;
import com.telbero.android.constants.AppConstants;
import com.telbero.android.controller.provider.SGClientContentProvider;
import com.telbero.android.lib.controller.SGAppController;
import com.telbero.android.lib.controller.SGCrashHandler;
import com.telbero.android.lib.controller.SGErrorLogger;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialogListener;

public class SGActivityMain extends SGActivityAbstract implements AppConstants, SGServerConfigDialogListener {
    /**
     * Static, so it outlives individual activity instances within the process; a recreated
     * activity that sees the same id again does not reopen it.
     */
    private static String lastNotificationId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        errorLogger =  SGErrorLogger.getInstance(this);
        errorLogger.setErrorReportUrl("https://api.vendor.example/applog/error");
        errorLogger.setLogLevel(Log.ERROR);
        final boolean isLarge = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        // Same three-part tablet test as SGStartupPage and GcmIntentService, so the mode passed to
        // initialize matches the activity class that was launched.
        final boolean isTablet =  isLarge && isApiLevelAtLeast(Build.VERSION_CODES.HONEYCOMB) && getResources().getBoolean(R.bool.isTabletApp);
        final boolean isDebug = getResources().getBoolean(R.bool.debug);
        final String appIdentifier = getResources().getString(R.string.appIdentifier);
        final String apiUrl = getResources().getString(R.string.apiUrl);

        // isDebugMode() is consulted only after this call, which receives the isDebug resource
        // flag.
        this.initialize("testTesttest", SGClientContentProvider.getProviderAuthority(), "1.1.5", isDebug, isTablet, appIdentifier, apiUrl);
        //setup default uncaught exception handler
        if (!isDebugMode()) {
            crashHandler = SGCrashHandler.getInstance(this);
            ((SGCrashHandler)crashHandler).setCrashReportUrl("https://api.vendor.example/applog/crash");
            // Replaces the process-wide default handler, and only when not in debug mode.
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }
        // The superclass onCreate runs last, after all of the setup above.
        super.onCreate(savedInstanceState);
    }

    protected final boolean checkPushMessage() {
        boolean openPushNotificationContainer = false;
        // Extras are null for a plain launch such as the one from SGStartupPage, which adds none,
        // and the method then returns false.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String notificationId = extras.getString("telbero");
            if (notificationId != null) {
                // Example: tapping the notification for id "42" opens it and stores "42"; a later
                // intent carrying "42" again is skipped and returns false.
                if (lastNotificationId != null && notificationId.equals(lastNotificationId)) {
                    // already opened: skipped
                } else {
                    if (isDebugMode()) {
                        Toast.makeText(this, "checkPushMessage => open push notification with notificationId: " + notificationId, Toast.LENGTH_LONG).show();
                    }
                    lastNotificationId = notificationId;
                    appController.openPushNotification(notificationId);
                    openPushNotificationContainer = true;
                }
            } else {
                Log.w(logTag, "checkPushMessage => no notification found with id: " + notificationId);
            }
        }
        // The callers shown here ignore the return value.
        return openPushNotificationContainer;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected final void reportAppVersion() {
        String appVersion = null;
        try {
            // On NameNotFoundException appVersion stays null, and that null is what gets passed to
            // setAppVersion.
            appVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The controller may not be assigned yet when this runs, so the singleton is fetched here.
        if (appController == null) {
            appController =  SGAppController.getInstance(this);
        }

        if (appController != null) {
            appController.setAppVersion(appVersion);
        }
    }

    @Override
    public final void onServerConfigConfirmed() {
        // Confirmation is where the version gets reported if onCreate returned early to show the
        // dialog.
        reportAppVersion();
    }

    @Override
    public final void onServerConfigCanceled() {
        // Cancelling the dialog leaves the screen as if the user had pressed back.
        onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() in checkPushMessage return this new intent, not the original
        // launch intent.
        setIntent(intent);
        checkPushMessage();
    }

}
