/*
 * Gives the fixed authority string under which the app's content provider is named.
 */
package com.telbero.android.controller.provider;

/**
 * Names the authority of the app's content provider.
 */
public class SGClientContentProvider {
    public static String getProviderAuthority() {
        return "com.telbero.android.app10138.provider";
    }
}
