/*
 * Hides itself on inflation and becomes visible when open records a notification id, which stays
 * readable afterwards; nothing here hides it again.
 */
package com.telbero.android.lib.view.custom.container;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Overlay of the main layout for a push notification. It stays hidden until it is opened for a
 * notification id.
 */
public class SGPushOverlayContainer extends FrameLayout {
    private String notificationId;

    public SGPushOverlayContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void open(String notificationId) {
        // Each call replaces the previous id, also when the overlay is already visible.
        this.notificationId = notificationId;
        setVisibility(VISIBLE);
    }

    public String getNotificationId() {
        return notificationId;
    }
}
