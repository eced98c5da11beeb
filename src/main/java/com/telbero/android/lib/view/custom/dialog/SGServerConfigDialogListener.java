/*
 * Called from the dialog's buttons; confirmation comes after the new values are stored.
 */
package com.telbero.android.lib.view.custom.dialog;

/**
 * The activity that shows SGServerConfigDialog hears through this whether it was confirmed or
 * canceled.
 */
public interface SGServerConfigDialogListener {
    void onServerConfigConfirmed();

    void onServerConfigCanceled();
}
