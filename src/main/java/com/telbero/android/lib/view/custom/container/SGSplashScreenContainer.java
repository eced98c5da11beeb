/*
 * A plain FrameLayout subtype that adds nothing but a distinct class for the splash screen
 * container in layouts.
 */
package com.telbero.android.lib.view.custom.container;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container of the main layout for the splash screen.
 */
public class SGSplashScreenContainer extends FrameLayout {
    public SGSplashScreenContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
