package com.telbero.android.lib.constants;

/**
 * Constants of the library; none is needed yet.
 */
public interface LibConstants {
}
