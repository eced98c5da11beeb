/*
 * Returns the message_type extra, or "gcm" when the intent carries none.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Play services' GoogleCloudMessaging, which no registry serves here. It gives only
 * what the app calls: the type of a received message, "gcm" when the intent names none.
 */
public class GoogleCloudMessaging {
    private static GoogleCloudMessaging instance;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    public String getMessageType(Intent intent) {
        String messageType = intent.getStringExtra("message_type");
        return messageType == null ? "gcm" : messageType;
    }
}
