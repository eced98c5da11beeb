/*
 * Handles a GCM message intent on the service's worker thread. For a data message ("gcm" type)
 * that carries a "telbero" extra, it posts a system notification whose tap opens the tablet or
 * smartphone main activity with that id. Send errors are logged and deleted-message notices are
 * ignored. Every path ends by calling GcmBroadcastReceiver.completeWakefulIntent, so the service
 * must be started through that receiver's wakeful intent.
 */
package com.telbero.android.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.telbero.android.app10138.R;
import com.telbero.android.lib.constants.LibConstants;
import com.telbero.android.view.SGActivitySmartphone;
import com.telbero.android.view.SGActivityTablet;

public class GcmIntentService extends IntentService implements LibConstants {
    private NotificationManager notificationManager;
    private boolean isTablet;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    /**
     * Uses the runtime class's simple name, so log lines are tagged "GcmIntentService".
     */
    private String logTag = getClass().getSimpleName();

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        // An intent with an empty extras bundle is not examined at all and goes straight to
        // releasing the wake lock.
        if (!extras.isEmpty()) {
            if ("send_error".equals(messageType)) {
                Log.e(logTag, "PushMessageType : Error");
            } else if ("deleted_messages".equals(messageType)) {
                // nothing to do for deleted messages
            } else if ("gcm".equals(messageType)) {
                //check if application should be open in tablet mode or smartphone mode
                final int screenLayout = this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                // Only the size bits of screenLayout are compared, so both LARGE (3) and XLARGE
                // (4) pass, while NORMAL (2) fails.
                final boolean isLarge = screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
                // Tablet mode needs all three conditions: a large screen, API 11 or later, and the
                // isTabletApp resource set to true. SGStartupPage and SGActivityMain use the same
                // test, so a tap opens the same activity class that a normal launch would.
                isTablet = isLarge && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && this.getResources().getBoolean(R.bool.isTabletApp);

                notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

                // The "telbero" extra is the notification id; a message without it produces no
                // notification.
                String notificationId = extras.getString("telbero");
                if (notificationId != null) {
                    String messageTitle = extras.getString("title");
                    String messageText = extras.getString("text");

                    //create bundle
                    Bundle bundle = new Bundle();
                    // Only the id is forwarded, under the same key that
                    // SGActivityMain.checkPushMessage reads.
                    bundle.putString("telbero", notificationId);

                    Intent notificationIntent = null;
                    //create intent for notification container depending if we are on a tablet or smartphone
                    if (isTablet) {
                        notificationIntent = new Intent(this, SGActivityTablet.class);
                    } else {
                        notificationIntent = new Intent(this, SGActivitySmartphone.class);
                    }
                    notificationIntent.putExtras(bundle);
                    // With CLEAR_TOP and SINGLE_TOP, an instance that is already running receives
                    // the intent through onNewIntent instead of a second instance being created.
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    // Using the id's hashCode as the request code gives each id its own
                    // PendingIntent. FLAG_UPDATE_CURRENT refreshes the extras of one that already
                    // exists, and FLAG_ONE_SHOT lets it fire only once. Two ids with equal hashes
                    // share a single PendingIntent.
                    PendingIntent intentPending = PendingIntent.getActivity(this, notificationId.hashCode(), notificationIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);

                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.telbero_icon)
                            .setContentTitle(messageTitle)
                            .setContentText(messageText)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setAutoCancel(true);

                    mBuilder.setContentIntent(intentPending);
                    // The tag is the id and the number is its hash, so a repeated message with the
                    // same id replaces its earlier notification instead of adding a second one.
                    notificationManager.notify(notificationId, notificationId.hashCode(), mBuilder.build());

                } else {
                    Log.w(logTag, "can not perform sendNotificationTest() => notificationId is null.");
                }
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
