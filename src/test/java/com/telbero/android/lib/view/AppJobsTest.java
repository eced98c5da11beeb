/*
 * Runs the app's jobs end to end under Robolectric: launching through the startup page, GCM
 * messages through the receiver and service, the push extra on the main activity, the debug server
 * config dialog, crash reporting and the lifecycle flag. Before each test a recording default
 * exception handler is installed and the app version is cleared, so crashes forwarded by
 * SGCrashHandler land in handedOn and any version seen later was set during that test.
 */
package com.telbero.android.lib.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.telbero.android.app10138.R;
import com.telbero.android.lib.controller.SGActivityLifecycleHandler;
import com.telbero.android.lib.controller.SGAppController;
import com.telbero.android.lib.controller.SGCrashHandler;
import com.telbero.android.lib.view.custom.container.SGPushOverlayContainer;
import com.telbero.android.push.GcmIntentService;
import com.telbero.android.view.SGActivitySmartphone;
import com.telbero.android.view.SGActivityTablet;
import com.telbero.android.view.SGStartupPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs each job of the app from its start. In the package of SGActivityAbstract, to read its containers.
 */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    /** Exceptions handed on to the handler that was the default before the crash handler. */
    private static final List<Throwable> handedOn = new CopyOnWriteArrayList<>();
    /**
     * A single static instance, so the crash handler singleton, which captures the default handler
     * only once, forwards to the same recorder in every test.
     */
    private static final Thread.UncaughtExceptionHandler EARLIER_HANDLER = (thread, throwable) -> handedOn.add(throwable);

    /** A main activity in debug mode. */
    public static class DebugSmartphone extends SGActivitySmartphone {
        /**
         * Forcing debug mode makes the activity either show the server config dialog or apply the
         * stored config, as the tests below expect.
         */
        @Override
        public boolean isDebugMode() {
            return true;
        }
    }

    @Before
    public void setUp() {
        // Reinstalled before each test because a launched activity replaces the default handler
        // with its crash handler.
        Thread.setDefaultUncaughtExceptionHandler(EARLIER_HANDLER);
        // Clearing the version lets later assertions show that the activity under test set it to
        // 1.0.
        SGAppController.getInstance(null).setAppVersion(null);
    }

    private SGActivityAbstract launch() throws Exception {
        // setup drives create, start and resume; the startup page must finish itself after
        // starting the main activity.
        SGStartupPage startupPage = Robolectric.buildActivity(SGStartupPage.class).setup().get();
        assertTrue(startupPage.isFinishing());
        Intent started = shadowOf(startupPage).getNextStartedActivity();
        // The startup page chooses the class, phone or tablet, so it is loaded by name and built
        // with the same intent.
        Class<? extends Activity> activityClass = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        return (SGActivityAbstract) Robolectric.buildActivity(activityClass, started).setup().get();
    }

    private void assertMainScreen(SGActivityAbstract activity, int... containerIds) {
        // The order matches the id arguments: content, navigation bar, menu bar, navigation bar
        // with content, splash screen, push overlay.
        View[] containers = {activity.mainContentContainer, activity.navigationBarContainer, activity.menuBarContainer,
                activity.navigationBarAndContentContainer, activity.splashScreenContainer, activity.pushOverlayContainer};
        for (int i = 0; i < containers.length; i++) {
            assertEquals(containerIds[i], containers[i].getId());
        }
        // With no push extra in the launch intent the overlay must stay hidden.
        assertEquals(View.GONE, activity.pushOverlayContainer.getVisibility());
        // The activity must have installed its crash handler as the process default.
        assertSame(activity.crashHandler, Thread.getDefaultUncaughtExceptionHandler());
        assertTrue(activity.crashHandler instanceof SGCrashHandler);
        assertEquals("1.0", SGAppController.getInstance(null).getAppVersion());
    }

    @Test
    public void launcherBringsUpPhoneScreen() throws Exception {
        SGActivityAbstract activity = launch();
        assertTrue(activity instanceof SGActivitySmartphone);
        // The default test qualifiers give a phone-sized screen, so the startup page must pick the
        // smartphone activity and its layout ids.
        assertMainScreen(activity, R.id.flMainContentSmartphone, R.id.flNavigationBarSmartphone, R.id.flMenuBarSmartphone,
                R.id.navigationBarAndContentContainerSmartphone, R.id.sgSplashScreenContainerSmartphone,
                R.id.sgPushOverlayContainerSmartphone);
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void launcherBringsUpTabletScreenOnXlarge() throws Exception {
        SGActivityAbstract activity = launch();
        assertTrue(activity instanceof SGActivityTablet);
        assertMainScreen(activity, R.id.flMainContentTablet, R.id.flNavigationBarTablet, R.id.flMenuBarTablet,
                R.id.navigationBarAndContentContainerTablet, R.id.sgSplashScreenContainerTablet,
                R.id.sgPushOverlayContainerTablet);
    }

    /** Delivers a GCM broadcast, runs the service it starts and gives the notifications posted. */
    private List<Notification> receivePush(Bundle extras) {
        Application application = RuntimeEnvironment.getApplication();
        // Idling the main looper delivers the broadcast to GcmBroadcastReceiver, which only starts
        // the service.
        application.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(extras));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(application).getNextStartedService();
        // Runs the service's intent handling synchronously on the test thread, with the intent the
        // receiver started.
        Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
        // The wake lock taken for the receiver must be released once the service has handled the
        // intent.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        return shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Bundle message(String messageType, String notificationId) {
        Bundle extras = new Bundle();
        extras.putString("message_type", messageType);
        // The notification id travels under the extra key telbero, the same key the main activity
        // reads for its overlay.
        extras.putString("telbero", notificationId);
        extras.putString("title", "Title");
        extras.putString("text", "Text");
        return extras;
    }

    private void assertNotificationOpens(Class<? extends Activity> activityClass) {
        // A null type makes the stub report gcm, the ordinary message type.
        List<Notification> notifications = receivePush(message(null, "n1"));
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text", notification.extras.getString(Notification.EXTRA_TEXT));
        // The saved intent of the PendingIntent shows which activity a tap would open and that the
        // id rides along.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(activityClass.getName(), opened.getComponent().getClassName());
        assertEquals("n1", opened.getStringExtra("telbero"));
    }

    @Test
    public void gcmMessageWithIdPostsNotificationOpeningPhoneScreen() {
        assertNotificationOpens(SGActivitySmartphone.class);
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void gcmMessageOnXlargeOpensTabletScreen() {
        assertNotificationOpens(SGActivityTablet.class);
    }

    @Test
    public void messagesWithoutIdOrOfOtherTypesPostNothing() {
        // Three cases that must post nothing: an ordinary message lacking the id, and the
        // send_error and deleted_messages types even with an id.
        assertTrue(receivePush(message("gcm", null)).isEmpty());
        assertTrue(receivePush(message("send_error", "n2")).isEmpty());
        assertTrue(receivePush(message("deleted_messages", "n3")).isEmpty());
    }

    @Test
    public void pushExtraOpensOverlayOnceForEachId() {
        ActivityController<SGActivitySmartphone> controller =
                Robolectric.buildActivity(SGActivitySmartphone.class, new Intent().putExtra("telbero", "push-1")).setup();
        SGPushOverlayContainer overlay = controller.get().getPushOverlayContainer();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("push-1", overlay.getNotificationId());

        // Hidden by hand, so any second open would show again.
        overlay.setVisibility(View.GONE);
        // The same id delivered again through a new intent must not reopen the overlay.
        controller.newIntent(new Intent().putExtra("telbero", "push-1"));
        assertEquals(View.GONE, overlay.getVisibility());

        // A new id opens it again and replaces the stored id.
        controller.newIntent(new Intent().putExtra("telbero", "push-2"));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("push-2", overlay.getNotificationId());
    }

    private AlertDialog serverConfigDialog() {
        DebugSmartphone activity = Robolectric.buildActivity(DebugSmartphone.class).setup().get();
        // Idling lets the fragment transaction that shows the dialog run before the fragment is
        // looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SGServerConfigDialog");
        return (AlertDialog) fragment.getDialog();
    }

    @Test
    public void serverConfigOkStoresAndAppliesBothAndReportsVersion() {
        AlertDialog dialog = serverConfigDialog();
        // While the dialog waits for an answer the version is not set yet; it is checked again
        // after OK.
        assertNull(SGAppController.getInstance(null).getAppVersion());
        ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
        EditText serverUrl = (EditText) fields.getChildAt(0);
        EditText appIdentifier = (EditText) fields.getChildAt(1);
        // Prefilled from the controller, which the activity filled from its initialize values.
        assertEquals("https://api.vendor.example/", serverUrl.getText().toString());
        assertEquals("app10138", appIdentifier.getText().toString());

        serverUrl.setText("http://localhost:8080/api/");
        appIdentifier.setText("typed-app");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work posted during the click's handling finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences config = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals("http://localhost:8080/api/", config.getString("sg_api_server_url", null));
        assertEquals("typed-app", config.getString("sg_app_identifier", null));
        SGAppController appController = SGAppController.getInstance(null);
        assertEquals("http://localhost:8080/api/", appController.getServerUrl());
        assertEquals("typed-app", appController.getAppIdentifier());
        // The confirmation reaching the activity leads it to set the version.
        assertEquals("1.0", appController.getAppVersion());
    }

    @Test
    public void serverConfigCancelClosesActivity() {
        AlertDialog dialog = serverConfigDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel must make the activity finish itself.
        assertTrue(((Activity) dialog.getOwnerActivity()).isFinishing());
    }

    @Test
    public void storedServerConfigIsAppliedWithoutDialog() {
        // show_server_config_dialog set to 0, with stored values, makes the debug activity skip
        // the dialog and use them; commit writes before the activity reads.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("show_server_config_dialog", 0).putString("sg_api_server_url", "http://localhost:9090/")
                .putString("sg_app_identifier", "stored-app").commit();
        DebugSmartphone activity = Robolectric.buildActivity(DebugSmartphone.class).setup().get();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SGServerConfigDialog"));
        SGAppController appController = SGAppController.getInstance(null);
        assertEquals("http://localhost:9090/", appController.getServerUrl());
        assertEquals("stored-app", appController.getAppIdentifier());
        assertEquals("1.0", appController.getAppVersion());
    }

    @Test
    public void crashIsPostedWithStackTraceAndHandedOn() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, read back when building the crash URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Records method and body; the handler replies with an empty 200 response.
            requests.add(exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            SGActivityAbstract activity = launch();
            ((SGCrashHandler) activity.crashHandler).setCrashReportUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/crash");
            IllegalStateException crash = new IllegalStateException("boom");
            // A thread with no handler of its own passes its uncaught exception to the default
            // handler, the activity's SGCrashHandler.
            Thread crashing = new Thread(() -> {
                throw crash;
            });
            crashing.start();
            // join returns after uncaughtException has finished, and that waited for the post, so
            // the request is already recorded.
            crashing.join();
            assertEquals(1, requests.size());
            // The body starts with the printed exception line and holds a frame from this test
            // class, the lambda that threw.
            assertTrue(requests.get(0).startsWith("POST java.lang.IllegalStateException: boom"));
            assertTrue(requests.get(0).contains("at com.telbero.android.lib.view.AppJobsTest"));
            // The same throwable must reach the earlier default handler.
            assertSame(crash, handedOn.get(handedOn.size() - 1));
        } finally {
            // Stopped in finally, so a failed assertion does not leave the port bound.
            server.stop(0);
        }
    }

    @Test
    public void mainActivityIsActiveOnlyWhileResumed() {
        ActivityController<SGActivitySmartphone> controller = Robolectric.buildActivity(SGActivitySmartphone.class).setup();
        // Pausing the main activity clears the static flag; resuming sets it again.
        controller.pause();
        assertFalse(SGActivityLifecycleHandler.isAppActive());
        controller.resume();
        assertTrue(SGActivityLifecycleHandler.isAppActive());
        // Reads the application's private callback list by reflection; the same list object is
        // checked before and after destroy.
        List<?> callbacks = ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "mActivityLifecycleCallbacks");
        int registered = callbacks.size();
        controller.destroy();
        // Destroying the main activity must remove one callback, as the lifecycle handler
        // unregisters itself.
        assertEquals(registered - 1, callbacks.size());
    }
}
