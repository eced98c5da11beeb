package com.telbero.android.constants;

/**
 * Constants of the app; none is needed yet.
 */
public interface AppConstants {
}
