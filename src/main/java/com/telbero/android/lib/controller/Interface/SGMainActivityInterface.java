/*
 * Lets the app controller reach the push overlay without knowing the activity class.
 */
package com.telbero.android.lib.controller.Interface;

import com.telbero.android.lib.view.custom.container.SGPushOverlayContainer;

/**
 * What the app controller needs of the main activity.
 */
public interface SGMainActivityInterface {
    SGPushOverlayContainer getPushOverlayContainer();
}
